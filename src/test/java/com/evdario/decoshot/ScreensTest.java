/*
 * Drives the app's main screen under Robolectric with clicks, MENU key presses and installed
 * intent handlers, and checks which tool bars, buttons and content panels are on screen
 * afterwards. Each test gets a fresh MainScreen in start and closes it in stop, and views are
 * looked up from the window's decor view. Every click goes through shown and then Start.host, so
 * the work a click started is run and the main looper is idle before anything is asserted. toParts
 * needs its steps in order: pages mode, a page added and confirmed, and only then parts mode.
 */
package com.evdario.decoshot;

import static com.evdario.decoshot.MainScreen.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evdario.decoshot.utility.UtilityFonts;
import com.evdario.decoshot.view.GridImages;
import com.evdario.decoshot.view.tools.ToolsMode;
import com.evdario.decoshot.view.tools.ToolsOther;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics: only there does Robolectric report the window visible, which the gallery, grid
 * and list act on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

	/**
	 * Replaced in the gallery test, which rebuilds the screen after installing a gallery app.
	 */
	private MainScreen _screen;
	private View _root;

	@Before
	public void start() {
		_screen = new MainScreen();
		_root = _screen.main.getWindow().getDecorView();
	}

	@After
	public void stop() {
		_screen.close();
	}

	/**
	 * Looks the view up through shown, so the click lands only on a view the test expects on
	 * screen. Start.host then runs every WorkThread intent the click started and idles the main
	 * looper, so callers can assert at once on the returned view.
	 */
	private static View click(View root, int id) {
		View view = shown(root, id);
		view.performClick();
		Start.host();
		return view;
	}

	/** Pages mode, a page added through its confirm dialog, then parts mode. */
	private void toParts() {
		click(_root, R.id.pages);
		click(_root, R.id.add);
		MainScreen.yes();
		// Parts is expected to be enabled only once a page exists, which is why the add and its
		// confirm come first.
		assertTrue(shown(_root, R.id.parts).isEnabled());
		assertTrue(click(_root, R.id.parts).isSelected());
	}

	@Test
	public void mainShowsTheBarsOfEachMode() {
		assertTrue(shown(_root, R.id.shoot).isSelected());
		assertNotNull(shown(_root, R.id.capture));
		assertNotNull(shown(_root, R.id.others));

		assertTrue(click(_root, R.id.pages).isSelected());
		// In pages mode the capture button is expected gone, with shown giving null for it, while
		// next appears.
		assertNull(shown(_root, R.id.capture));
		assertNotNull(shown(_root, R.id.next));

		toParts();
		assertNull(shown(_root, R.id.next));
		assertNotNull(shown(_root, R.id.lclick));
		assertNotNull(shown(_root, R.id.undo));
	}

	@Test
	public void partsAddOpensContentsWithEachContentType() {
		toParts();
		click(_root, R.id.add);
		// The add click only asks for Contents to be started, so the test builds that activity
		// from the recorded intent and runs Start.host for the work it starts.
		Intent intent = shadowOf(_screen.main).getNextStartedActivity();
		ActivityController<Contents> contents = Robolectric.buildActivity(Contents.class, intent).setup();
		Start.host();
		View root = contents.get().getWindow().getDecorView();
		TextView title = (TextView) root.findViewById(R.id.title);

		assertEquals(contents.get().getString(R.string.contents_image_1), title.getText().toString());
		// The first image tab is expected to list at least one image, while the second tab shows
		// its empty view.
		assertTrue(((GridImages) shown(root, R.id.images)).getCount() > 0);

		click(root, R.id.image_2);
		assertEquals(contents.get().getString(R.string.contents_image_2), title.getText().toString());
		assertNotNull(shown(root, R.id.images_empty));

		click(root, R.id.text);
		assertEquals(contents.get().getString(R.string.contents_text), title.getText().toString());
		// The font list is the first child of panel_2 and has one row per entry of
		// UtilityFonts.getData.
		ListView fonts = (ListView) ((ViewGroup) shown(root, R.id.panel_2)).getChildAt(0);
		assertEquals(UtilityFonts.getData().length, fonts.getCount());
		// Contents is built outside MainScreen, so its lifecycle is ended here.
		contents.pause().stop().destroy();
	}

	@Test
	public void menuKeyHidesAndShowsTheToolBarsEachPress() {
		// Expected visibility of the mode bar after each full down and up MENU press: hidden,
		// shown, hidden.
		for (boolean shown : new boolean[] {false, true, false}) {
			_root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			_root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
			MainScreen.idle();
			assertEquals(shown, _screen.view(ToolsMode.class).isShown());
		}
	}

	@Test
	public void galleryButtonShowsOnlyWithAGalleryAppAndOpensIt() {
		assertFalse(_screen.view(ToolsOther.class).findViewById(R.id.gallery).isShown());
		Intent view = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// A handler for ACTION_VIEW on the external images URI is installed, and the screen is
		// rebuilt before the gallery button is clicked.
		MainScreen.install("test.gallery", view);
		_screen.close();
		_screen = new MainScreen();

		click(_screen.main.getWindow().getDecorView(), R.id.gallery);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// filterEquals compares action, data, type, class and categories but ignores extras.
		assertTrue(view.filterEquals(started));
	}
}
