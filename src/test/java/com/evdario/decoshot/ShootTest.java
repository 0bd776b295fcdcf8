/*
 * Exercises shoot mode: choosing the back view (canvas, image or camera), picking and scaling a
 * back image, capturing into a preview, sizing the preview, and cancelling or saving it. setUp
 * turns the guide setting off before building MainScreen; tests press tool bar buttons with
 * screen.click, choose popup rows with screen.pick, and check stored setting values and which
 * views are shown. One test swaps Robolectric's camera shadow for DeviceCamera, which keeps the
 * JPEG callback so the test can hand over its own picture. Helpers write a 40×30 red PNG to the
 * cache dir, count MediaStore image inserts, read the latest toast's text and wait out the capture
 * delay.
 */
package com.evdario.decoshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdario.decoshot.setting.SettingBack;
import com.evdario.decoshot.setting.SettingBackImageScale;
import com.evdario.decoshot.setting.SettingBackImageUri;
import com.evdario.decoshot.setting.SettingGuide;
import com.evdario.decoshot.setting.SettingPreviewSize;
import com.evdario.decoshot.view.BackCamera;
import com.evdario.decoshot.view.BackCanvas;
import com.evdario.decoshot.view.BackImage;
import com.evdario.decoshot.view.PanelPreview;
import com.evdario.decoshot.view.ViewCamera;
import com.evdario.decoshot.view.ViewPreview;
import com.evdario.decoshot.view.status.StatusShoot;
import com.evdario.decoshot.view.tools.ToolsMode;
import com.evdario.decoshot.view.tools.ToolsPreview;
import com.evdario.decoshot.view.tools.ToolsShoot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShootTest {
	private MainScreen screen;

	/** The device's camera: its JPEG reaches takePicture's callback later, from the test (ShadowCamera hands an empty one at once). */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		/**
		 * Set when the app attaches a preview display, giving the test the shadow of the camera
		 * the app opened; static because Robolectric creates the shadow instance.
		 */
		static DeviceCamera opened;
		/**
		 * Null until the app calls takePicture.
		 */
		static Camera.PictureCallback jpeg;

		@Implementation
		protected void setPreviewDisplay(SurfaceHolder holder) {
			// The super call keeps ShadowCamera's own handling of the display.
			super.setPreviewDisplay(holder);
			opened = this;
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Only stores the callback and never calls it, so the picture stays pending until the
			// test calls onPictureTaken with its own bytes.
			DeviceCamera.jpeg = jpeg;
		}
	}

	@Before
	public void setUp() {
		// Set before the screen is built, so the screen starts with the guide setting false.
		SettingGuide.setValue(false);
		screen = new MainScreen();
	}

	@After
	public void tearDown() {
		screen.close();
	}

	@Test
	public void backSelectShowsTheChosenBackView() {
		SettingBack.VALUE[] rows = SettingBack.VALUE.values();
		// Ordered as the test expects the rows of SettingBack.VALUE: canvas, image, camera.
		View[] views = {screen.view(BackCanvas.class), screen.view(BackImage.class), screen.view(BackCamera.class)};
		// Order 1, 2, 0 makes each pick inside the loop change the back away from the one chosen
		// before it.
		for (int row : new int[]{1, 2, 0}) {
			screen.click(ToolsShoot.class, R.id.back);
			screen.pick(row);
			assertEquals(rows[row], SettingBack.getValue());
			for (int i = 0; i < views.length; i++) {
				// For row 2, for example, only the camera view is expected shown; the value's name
				// labels a failing check.
				assertEquals(rows[i].name(), i == row, views[i].isShown());
			}
			// The menu button is expected enabled for the canvas and image backs and disabled for
			// the camera back.
			assertEquals(rows[row] != SettingBack.VALUE.CAMERA, screen.view(ToolsShoot.class).findViewById(R.id.menu).isEnabled());
		}
	}

	@Test
	public void backImagePickShowsThePickedImage() throws Exception {
		ShadowActivity.IntentForResult started = pickImage();
		assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
		Uri uri = picture();
		// Delivers the result as if the gallery returned the picked file's URI.
		shadowOf(screen.main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
		MainScreen.idle();

		assertEquals(uri.toString(), SettingBackImageUri.getValue());
		ImageView image = screen.view(BackImage.class).findViewById(R.id.image);
		assertTrue(image.isShown());
		// 40 is the width of the bitmap picture writes, so the shown bitmap keeps the picked
		// file's width.
		assertEquals(40, ((BitmapDrawable)image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void backImageScaleChoiceIsStored() throws Exception {
		SettingBackImageUri.setValue(picture().toString());
		screen.click(ToolsShoot.class, R.id.back);
		screen.pick(1);
		ImageView image = screen.view(BackImage.class).findViewById(R.id.image);
		// Before any scale choice the image view is expected as wide as the 40 pixel picture.
		assertEquals(40, image.getLayoutParams().width);

		screen.click(ToolsShoot.class, R.id.menu);
		// Menu row 1 is expected to open the scale dialog; its list item at position 1 chooses
		// FILL.
		screen.pick(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getListView().performItemClick(null, 1, 1);
		MainScreen.idle();

		assertEquals(SettingBackImageScale.VALUE.FILL, SettingBackImageScale.getValue());
		// FILL makes the image view match its parent's width, and the choice also closes the
		// dialog.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, image.getLayoutParams().width);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void captureShowsThePreview() {
		capture();
		assertTrue(screen.view(PanelPreview.class).isShown());
		assertTrue(screen.view(ViewPreview.class).isShown());
		assertTrue(screen.view(ToolsPreview.class).isShown());
		assertFalse(screen.view(ToolsShoot.class).isShown());
	}

	@Test
	public void previewSizePopupSetsTheSize() {
		capture();
		screen.click(ToolsPreview.class, R.id.size);
		screen.pick(1);
		assertEquals(SettingPreviewSize.VALUE.SCREEN, SettingPreviewSize.getValue());
		// Row 1 of the size popup is SCREEN, which is expected to make the preview match its
		// parent's width.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, screen.view(ViewPreview.class).getLayoutParams().width);
	}

	@Test
	public void previewCancelReturnsToShooting() {
		capture();
		screen.click(ToolsPreview.class, R.id.cancel);
		assertFalse(screen.view(PanelPreview.class).isShown());
		assertTrue(screen.view(ToolsShoot.class).isShown());
	}

	@Test
	public void previewSaveInsertsThePictureAndReturns() {
		capture();
		screen.click(ToolsPreview.class, R.id.save);
		// panel_preview_msg_1 is the success toast; the failure test expects panel_preview_msg_2
		// instead.
		assertEquals(screen.main.getString(R.string.panel_preview_msg_1), toast());
		assertEquals(1, saved());
		assertFalse(screen.view(PanelPreview.class).isShown());
		assertTrue(screen.view(ToolsShoot.class).isShown());
	}

	@Test
	public void previewPanelTapOffersSave() {
		capture();
		// A tap on the panel itself is expected to open a popup holding a save button.
		screen.view(PanelPreview.class).performClick();
		MainScreen.idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.save).performClick();
		MainScreen.idle();
		assertEquals(1, saved());
		assertFalse(popup.isShowing());
		assertFalse(screen.view(PanelPreview.class).isShown());
	}

	@Test
	public void pickIsRefusedWithoutAGalleryAndACancelledPickKeepsTheImage() throws Exception {
		screen.click(ToolsShoot.class, R.id.back);
		screen.pick(1);
		screen.click(ToolsShoot.class, R.id.menu);
		screen.pick(0);
		// No gallery is installed at this point, so the pick row starts no activity.
		assertNull(shadowOf(screen.main).getNextStartedActivityForResult());

		String kept = picture().toString();
		SettingBackImageUri.setValue(kept);
		ShadowActivity.IntentForResult started = pickImage();
		// A cancelled result with no data must leave the stored URI as it was.
		shadowOf(screen.main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		MainScreen.idle();
		assertEquals(kept, SettingBackImageUri.getValue());
	}

	@Test
	public void saveWithoutABackPictureReportsFailureAndWritesNothing() {
		// The image back is chosen with no image URI set, so capture is expected to show no
		// preview view and saving to insert nothing.
		screen.click(ToolsShoot.class, R.id.back);
		screen.pick(1);
		capture();
		assertFalse(screen.view(ViewPreview.class).isShown());
		screen.click(ToolsPreview.class, R.id.save);
		assertEquals(0, saved());
		assertEquals(screen.main.getString(R.string.panel_preview_msg_2), toast());
		assertFalse(screen.view(PanelPreview.class).isShown());
	}

	@Test
	public void leavingShootModeClosesThePreview() {
		capture();
		// Switching to pages in the middle of a preview must close it, and returning to shoot
		// shows the shoot bar, not the preview bar.
		screen.click(ToolsMode.class, R.id.pages);
		assertFalse(screen.view(PanelPreview.class).isShown());
		assertFalse(screen.view(ToolsPreview.class).isShown());
		screen.click(ToolsMode.class, R.id.shoot);
		assertTrue(screen.view(ToolsShoot.class).isShown());
		assertFalse(screen.view(ToolsPreview.class).isShown());
	}

	@Test
	@Config(shadows = DeviceCamera.class)
	public void cameraBackPreviewsFocusesAndCapturesItsPicture() {
		// Row 2 selects the camera back; the shadow is installed through the test's Config.
		screen.click(ToolsShoot.class, R.id.back);
		screen.pick(2);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(screen.view(ViewCamera.class)).getFakeSurfaceHolder();
		// The test itself calls surfaceCreated on each registered callback and then emits a
		// 320×240 surfaceChanged, after which the opened camera is expected to be previewing.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		holder.emitSurfaceChanged(PixelFormat.OPAQUE, 320, 240);
		MainScreen.idle();
		assertTrue(DeviceCamera.opened.isPreviewing());

		View capture = screen.view(ToolsShoot.class).findViewById(R.id.capture);
		View focus = screen.view(StatusShoot.class).findViewById(R.id.focus);
		long down = SystemClock.uptimeMillis();
		// Pressing capture at (1, 1) is expected to start autofocus and show the focus mark;
		// reporting autofocus success hides it, and the release then takes the picture.
		capture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		MainScreen.idle();
		assertTrue(focus.isShown());
		DeviceCamera.opened.invokeAutoFocusCallback(true, null);
		MainScreen.idle();
		assertFalse(focus.isShown());
		capture.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		MainScreen.idle();

		// A 64×48 green JPEG is handed to the stored callback; the preview's back image is
		// expected at width 64 and the camera previewing again.
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GREEN);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		DeviceCamera.jpeg.onPictureTaken(out.toByteArray(), null);
		MainScreen.idle();
		assertTrue(screen.view(ViewPreview.class).isShown());
		ImageView back = screen.view(ViewPreview.class).findViewById(R.id.back);
		assertEquals(64, ((BitmapDrawable)back.getDrawable()).getBitmap().getWidth());
		assertTrue(DeviceCamera.opened.isPreviewing());
	}

	/** Sets the image back, registers a gallery for the pick and picks; returns the started pick. */
	private ShadowActivity.IntentForResult pickImage() {
		// Installed before the pick so that a gallery can answer it; without one the pick starts
		// nothing, as the refusal test shows.
		MainScreen.install("test.gallery", new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
		screen.click(ToolsShoot.class, R.id.back);
		screen.pick(1);
		screen.click(ToolsShoot.class, R.id.menu);
		screen.pick(0);
		return shadowOf(screen.main).getNextStartedActivityForResult();
	}

	/** Pictures inserted into MediaStore's images. */
	private int saved() {
		int count = 0;
		// Only inserts on the external images URI count; any other insert is ignored.
		for (ShadowContentResolver.InsertStatement insert : shadowOf(screen.main.getContentResolver()).getInsertStatements()) {
			if (insert.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) count++;
		}
		return count;
	}

	private static String toast() {
		// The toast uses a custom view, so its text is read from the TextView with id text.
		return ((TextView)ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	private void capture() {
		screen.click(ToolsShoot.class, R.id.capture);
		// After the click, the main looper clock is advanced by the BackCanvas_CAPTURE_DELAY
		// resource in milliseconds, so the delayed capture runs before the test checks the
		// preview.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(screen.main.getResources().getInteger(R.integer.BackCanvas_CAPTURE_DELAY)));
	}

	private static Uri picture() throws Exception {
		// Each call rewrites the same cache file with a 40×30 red PNG and returns its file URI.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}
}
