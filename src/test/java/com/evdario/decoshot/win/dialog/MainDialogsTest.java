/*
 * Drives the main screen's dialogs through the MainScreen harness under Robolectric. Each test
 * opens a dialog the way the screen does, with a tool click followed by MainScreen.pick of a menu
 * row, and then checks the dialog's views and the setting or view it changes. The helper dialog()
 * takes the latest dialog Robolectric has recorded, so each step must open its dialog before
 * looking it up. Settings such as SettingGuide outlive a closed screen within a test, which is why
 * most tests turn the start-up guide off before the screen opens.
 */
package com.evdario.decoshot.win.dialog;

import static com.evdario.decoshot.MainScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdario.decoshot.MainScreen;
import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.event.EventParts;
import com.evdario.decoshot.data.resolver.DataResolverMain;
import com.evdario.decoshot.setting.SettingBack;
import com.evdario.decoshot.setting.SettingBackCanvas;
import com.evdario.decoshot.setting.SettingGuide;
import com.evdario.decoshot.setting.SettingMode;
import com.evdario.decoshot.setting.SettingPage;
import com.evdario.decoshot.view.BackCanvas;
import com.evdario.decoshot.view.SpinnerFont;
import com.evdario.decoshot.view.part.PartText;
import com.evdario.decoshot.view.tools.ToolsOther;
import com.evdario.decoshot.view.tools.ToolsParts1;
import com.evdario.decoshot.view.tools.ToolsShoot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The dialogs of the main screen, opened where Main opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each test assigns this, directly or through textProperty, before tearDown closes it.
	 */
	private MainScreen screen;

	@After
	public void tearDown() {
		screen.close();
	}

	/**
	 * Takes the dialog ShadowDialog saw created last and fails the test unless it is still
	 * showing.
	 */
	private static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Clicks BUTTON_POSITIVE or BUTTON_NEGATIVE of the latest dialog, then runs MainScreen.idle so
	 * the click's effects are settled before the caller checks them.
	 */
	private static void close(int button) {
		((AlertDialog)dialog()).getButton(button).performClick();
		idle();
	}

	/**
	 * Picks a colour by clicking the cell-th child of the dialog's R.id.colors grid, with the cell
	 * index used as both position and id. The width and height check holds every cell square.
	 */
	private static void pick(Dialog dialog, int cell) {
		View view = ((GridView)dialog.findViewById(R.id.colors)).getChildAt(cell);
		assertEquals(view.getWidth(), view.getHeight());
		((GridView)view.getParent()).performItemClick(view, cell, cell);
	}

	@Test
	public void guideShowsAtStartUntilItsBoxTurnsItOff() throws Exception {
		// With SettingGuide at its starting value, opening the screen shows the guide at once, its
		// flag box unticked and coloured like the guide text.
		screen = new MainScreen();
		CheckBox flag = (CheckBox)dialog().findViewById(R.id.flag);
		assertFalse(flag.isChecked());
		assertEquals(((TextView)dialog().findViewById(R.id.guide_2)).getCurrentTextColor(), flag.getCurrentTextColor());
		// Ticking the box turns the setting off right away, before the dialog is closed.
		flag.performClick();
		assertFalse(SettingGuide.getValue());
		close(AlertDialog.BUTTON_POSITIVE);
		Dialog guide = ShadowDialog.getLatestDialog();

		// A second screen with the setting off opens no dialog, so the latest one is still the
		// closed guide.
		screen.close();
		screen = new MainScreen();
		assertSame(guide, ShadowDialog.getLatestDialog());
		// Row 0 of the others menu reopens the guide on demand; the box now shows ticked, and
		// unticking it turns the setting back on.
		screen.click(ToolsOther.class, R.id.others);
		MainScreen.pick(0);
		flag = (CheckBox)dialog().findViewById(R.id.flag);
		assertTrue(flag.isChecked());
		flag.performClick();
		assertTrue(SettingGuide.getValue());
	}

	@Test
	public void aboutShowsTheVersionAndLinksOnlyWhereAnAppTakesThem() throws Exception {
		// The guide is off so the first dialog seen is the one this test opens.
		SettingGuide.setValue(false);
		screen = new MainScreen();
		screen.click(ToolsOther.class, R.id.others);
		MainScreen.pick(1);
		Dialog about = dialog();
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, ((TextView)about.findViewById(R.id.version)).getText().toString());
		// With no app registered for https or mailto, both link views start disabled.
		assertFalse(about.findViewById(R.id.web).isEnabled());
		assertFalse(about.findViewById(R.id.mail).isEnabled());
		close(AlertDialog.BUTTON_POSITIVE);

		// Registers handler activities, then reopens about. The checks go through the first dialog
		// object, so they rely on that same dialog being shown again with its links re-evaluated.
		ShadowPackageManager manager = shadowOf(app.getPackageManager());
		handler(manager, "test.browser", Intent.ACTION_VIEW, "https");
		handler(manager, "test.mail", Intent.ACTION_SENDTO, "mailto");
		screen.click(ToolsOther.class, R.id.others);
		MainScreen.pick(1);
		assertTrue(about.findViewById(R.id.mail).isEnabled());
		about.findViewById(R.id.web).performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(app.getString(R.string.dialog_about_web_url), web.getDataString());
	}

	/**
	 * Registers an activity name/name.Start whose filter takes the given action for data with the
	 * given scheme, so intent resolution finds a handler.
	 */
	private static void handler(ShadowPackageManager manager, String name, String action, String scheme) {
		ComponentName component = new ComponentName(name, name + ".Start");
		manager.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(action);
		filter.addDataScheme(scheme);
		manager.addIntentFilterForActivity(component, filter);
	}

	@Test
	public void canvasColourAppliesOnOkAndNotOnCancel() throws Exception {
		SettingGuide.setValue(false);
		// Starting from the camera background, row 0 of the back menu switches to the canvas
		// background.
		SettingBack.setValue(SettingBack.VALUE.CAMERA);
		screen = new MainScreen();
		screen.click(ToolsShoot.class, R.id.back);
		MainScreen.pick(0);
		assertEquals(SettingBack.VALUE.CANVAS, SettingBack.getValue());

		screen.click(ToolsShoot.class, R.id.menu);
		Dialog dialog = dialog();
		// The canvas colour picker hides its alpha bar.
		assertEquals(View.GONE, dialog.findViewById(R.id.alpha).getVisibility());
		// The test expects cell 12 to read #ff0000; the text shows the picked colour before
		// anything is applied.
		pick(dialog, 12);
		assertEquals("#ff0000", ((TextView)dialog.findViewById(R.id.text)).getText().toString());
		// OK stores the colour and repaints the BackCanvas background with it.
		close(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.RED, SettingBackCanvas.getValue());
		BackCanvas canvas = screen.view(BackCanvas.class);
		assertEquals(Color.RED, ((ColorDrawable)canvas.getBackground()).getColor());

		// Picking another cell and pressing Cancel leaves the stored colour red.
		screen.click(ToolsShoot.class, R.id.menu);
		pick(dialog(), 17);
		close(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Color.RED, SettingBackCanvas.getValue());
	}

	/** Opens the property page of a new text part on a page in parts mode. */
	private Dialog textProperty() throws Exception {
		SettingGuide.setValue(false);
		// Makes a new page current and sets parts mode before the screen opens, so the parts tools
		// are showing.
		SettingPage.setValue(DataResolverMain.addPage(null));
		SettingMode.setValue(SettingMode.VALUE.PARTS);
		screen = new MainScreen();
		// The new text part starts with the Sans-serif font and is selected, which is how the
		// tests find it.
		EventParts.addText("Sans-serif");
		idle();
		screen.click(ToolsParts1.class, R.id.menu);
		// The tests expect row 6 of the parts menu to open the property dialog of the selected
		// part.
		MainScreen.pick(6);
		return dialog();
	}

	@Test
	public void fontSpinnerChangesTheTextPartsFont() throws Exception {
		Dialog property = textProperty();
		SpinnerFont font = (SpinnerFont)property.findViewById(R.id.font);
		// The text part is found as the selected PartText under the main window's decor view.
		PartText part = (PartText)MainScreen.find(screen.main.getWindow().getDecorView(), view -> view instanceof PartText && view.isSelected());
		assertEquals("Sans-serif", part.getPartFont());
		// The spinner opens its own AlertDialog list, and the test expects position 1 to be Serif.
		font.performClick();
		idle();
		ListView fonts = ((AlertDialog)dialog()).getListView();
		fonts.performItemClick(fonts.getChildAt(1), 1, fonts.getItemIdAtPosition(1));
		idle();
		assertEquals("Serif", part.getPartFont());
	}

	@Test
	public void textColourTakesThePickedCellAndTheAlphaBar() throws Exception {
		Dialog property = textProperty();
		PartText part = (PartText)MainScreen.find(screen.main.getWindow().getDecorView(), view -> view instanceof PartText && view.isSelected());
		// The colour view opens a picker that, unlike the canvas one, has an alpha bar.
		property.findViewById(R.id.color).performClick();
		idle();
		Dialog dialog = dialog();
		pick(dialog, 17);
		SeekBar alpha = (SeekBar)dialog.findViewById(R.id.alpha);
		// One DPAD_LEFT press lowers the alpha below 255. The expected ARGB combines that alpha
		// with blue, the test's colour for cell 17.
		alpha.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		int argb = Color.argb(alpha.getProgress(), 0, 0, 255);
		assertTrue(alpha.getProgress() < 255);
		// With alpha, the text shows all eight hex digits, such as #fe0000ff for an alpha of 254.
		assertEquals(String.format("#%08x", argb), ((TextView)dialog.findViewById(R.id.text)).getText().toString());
		close(AlertDialog.BUTTON_POSITIVE);
		assertEquals(argb, part.getPartColor());
	}
}
