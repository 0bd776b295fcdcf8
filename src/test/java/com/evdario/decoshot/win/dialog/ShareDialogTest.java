/*
 * Starts the Share activity with ACTION_SEND intents and checks the dialog it shows. An image
 * stream queues a WorkImageImport job and Start.host() runs it, after which the dialog shows
 * either the picture or the job's error. Plain text with no URI gets a message and starts no job.
 * start() must come first in each test, because tearDown destroys the activity it creates.
 */
package com.evdario.decoshot.win.dialog;

import static com.evdario.decoshot.MainScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdario.decoshot.Main;
import com.evdario.decoshot.R;
import com.evdario.decoshot.Share;
import com.evdario.decoshot.Start;
import com.evdario.decoshot.work.WorkClient;
import com.evdario.decoshot.work.event.WorkImageImport;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDialogTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<Share> share;

	@After
	public void tearDown() {
		share.destroy();
	}

	/**
	 * Only create() is run, so the dialog is expected to be showing once onCreate returns.
	 */
	private AlertDialog start(Intent intent) {
		share = Robolectric.buildActivity(Share.class, intent).create();
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static String text(AlertDialog dialog) {
		return ((TextView)dialog.findViewById(R.id.text)).getText().toString();
	}

	/**
	 * While the import is pending, the dialog shows the first message with its negative button
	 * disabled, and the queued service intent must carry a WorkImageImport. Start.host() then runs
	 * the job so the dialog can show the outcome.
	 */
	private AlertDialog shareImage(File file) throws Exception {
		AlertDialog dialog = start(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)));
		assertEquals(app.getString(R.string.dialog_image_share_msg_1), text(dialog));
		assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isEnabled());
		assertTrue(WorkClient.getEvent(shadowOf(app).peekNextStartedService()) instanceof WorkImageImport);
		Start.host();
		return dialog;
	}

	@Test
	public void unreadableImageEndsWithTheJobsMessage() throws Exception {
		// A file that doesn't exist makes the import fail with work_event_err_3, shown with the
		// icon in place of the image.
		AlertDialog dialog = shareImage(new File(app.getFilesDir(), "missing.png"));
		assertEquals(app.getString(R.string.work_event_err_3), text(dialog));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.icon).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.image).getVisibility());
	}

	@Test
	public void sharedImageIsImportedShownAndLaunchOpensMain() throws Exception {
		File file = new File(app.getFilesDir(), "shared.png");
		// Writes a real 8x8 PNG so the import has something to decode.
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AlertDialog dialog = shareImage(file);
		assertEquals(app.getString(R.string.dialog_image_share_msg_2), text(dialog));
		assertNotNull(((ImageView)dialog.findViewById(R.id.image)).getDrawable());
		// Once enabled, the negative button starts Main, dismisses the dialog and finishes Share.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		Intent main = shadowOf(share.get()).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		assertFalse(dialog.isShowing());
		assertTrue(share.get().isFinishing());
	}

	@Test
	public void textWithoutUriShowsTheMessageAndStartsNoWork() {
		AlertDialog dialog = start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "no link\nhere"));
		assertEquals(app.getString(R.string.share_msg_1), text(dialog));
		// No service is started, so no job was queued.
		assertNull(shadowOf(app).getNextStartedService());
		// The positive button closes the dialog and finishes the activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(share.get().isFinishing());
	}
}
