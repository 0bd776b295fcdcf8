/*
 * Robolectric tests of Main's parts mode on a page that setUp adds through the pages bar and its
 * confirm alert. Each test acts as a user would, through the parts bars, popup menus, the Contents
 * screen, the property dialog or touch events sent to the panel. It then checks both the panel's
 * children and the part values DataResolverMain stored for that page. Helpers run the main looper
 * after every action, find menu rows by id, and build multi-pointer touch events; tearDown closes
 * Main and fails on any error the app logged.
 */
package com.evdario.decoshot;

import static com.evdario.decoshot.MainScreen.idle;
import static com.evdario.decoshot.MainScreen.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdario.decoshot.comm.event.EventParts;
import com.evdario.decoshot.data.resolver.DataResolverContent;
import com.evdario.decoshot.data.resolver.DataResolverMain;
import com.evdario.decoshot.data.serialize.DataValues;
import com.evdario.decoshot.setting.SettingPage;
import com.evdario.decoshot.setting.SettingPartsLClick;
import com.evdario.decoshot.setting.SettingPartsPinch;
import com.evdario.decoshot.view.GridColors;
import com.evdario.decoshot.view.GridImages;
import com.evdario.decoshot.view.ListFonts;
import com.evdario.decoshot.view.PanelParts;
import com.evdario.decoshot.view.part.PartImage;
import com.evdario.decoshot.view.part.PartText;
import com.evdario.decoshot.view.property.PropertyParts;
import com.evdario.decoshot.view.property.PropertyPartsMove1;
import com.evdario.decoshot.view.property.PropertyPartsRotate1;
import com.evdario.decoshot.view.property.PropertyPartsScale1;
import com.evdario.decoshot.view.property.PropertyPartsSize1;
import com.evdario.decoshot.view.property.PropertyPartsSkew1;
import com.evdario.decoshot.view.property.PropertyPartsText1;
import com.evdario.decoshot.view.tools.ToolsContents;
import com.evdario.decoshot.view.tools.ToolsMode;
import com.evdario.decoshot.view.tools.ToolsPages1;
import com.evdario.decoshot.view.tools.ToolsParts1;
import com.evdario.decoshot.view.tools.ToolsParts2;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Main's parts mode on a new page, driven through its tool bars, popups, property pages and touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartsTest {
	private MainScreen screen;
	/**
	 * Holds the parts as children; the tests read index 0 as the back-most part and the last index
	 * as the newest or front-most.
	 */
	private PanelParts panel;
	/**
	 * Id of the page setUp added, read by stored().
	 */
	private long page;

	@Before
	public void setUp() {
		screen = new MainScreen();
		screen.click(ToolsMode.class, R.id.pages);
		screen.click(ToolsPages1.class, R.id.add);
		MainScreen.yes();
		// Parts mode is enabled only while a page is selected, so the page is added and confirmed
		// first.
		screen.click(ToolsMode.class, R.id.parts);
		panel = screen.view(PanelParts.class);
		page = SettingPage.getValue();
	}

	@After
	public void tearDown() {
		screen.close();
	}

	/** The list of the popup menu shown last. */
	private static ListView popup() {
		// Earlier popups stay recorded, so only the one opened last is read.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
	}

	/**
	 * Menu row ids here are label string ids. Returns the first position whose item id matches, or
	 * -1 when that row is not listed.
	 */
	private static int position(AdapterView<?> list, long id) {
		for (int i = 0; i < list.getCount(); i++) if (list.getItemIdAtPosition(i) == id) return i;
		return -1;
	}

	/** Opens the parts menu from the bar and picks the row of that id. */
	private void menu(int id) {
		screen.click(ToolsParts1.class, R.id.menu);
		// Looked up on each call, because the rows listed change with the parts, the selection and
		// the clipboard.
		int position = position(popup(), id);
		assertTrue("row " + id, position >= 0);
		MainScreen.pick(position);
	}

	/** Adds a text part as ListFonts does when a font is picked in Contents. */
	private PartText addText() {
		// Goes straight to EventParts instead of through Contents; idle lets the part reach the
		// panel before its last child is read.
		EventParts.addText("Serif");
		idle();
		return (PartText) panel.getChildAt(panel.getChildCount() - 1);
	}

	private ArrayList<DataValues> stored() {
		return DataResolverMain.getPage(page);
	}

	/** Sends the panel a touch event with one pointer per x,y pair. */
	private void send(long down, int action, float... xy) {
		// Coordinates come in x,y pairs, one pointer per pair, with the pointer id equal to its
		// index. For example, (x-10, y, x+10, y) makes two pointers.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Every event of one gesture carries the caller's down time. The trailing arguments are
		// meta state, button state, x and y precision, device id, edge flags, source and flags.
		panel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		idle();
	}

	private Dialog property() {
		// The property dialog is the last one shown, and it must still be showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void addImageAndTextPartsThroughContents() throws Exception {
		screen.click(ToolsParts1.class, R.id.add);
		// Robolectric records the started activity instead of running it, so the test builds
		// Contents from that intent itself.
		Intent intent = shadowOf(screen.main).getNextStartedActivity();
		assertEquals(Contents.class.getName(), intent.getComponent().getClassName());
		ActivityController<Contents> contents = Robolectric.buildActivity(Contents.class, intent).setup();
		Start.host();
		GridImages images = shown(contents.get().getWindow().getDecorView(), GridImages.class);
		// The first image's uri is read before the pick, to match against the new part.
		String uri = DataResolverContent.getImage(images.getItemIdAtPosition(0)).uri;
		images.performItemClick(images.getChildAt(0), 0, images.getItemIdAtPosition(0));
		idle();
		// A pick finishes Contents, and the part then appears on Main's panel.
		assertTrue(contents.get().isFinishing());
		contents.pause().stop().destroy();
		PartImage image = (PartImage) panel.getChildAt(0);
		assertEquals(uri, image.getPartUri());
		assertTrue(image.isSelected() && image.getWidth() > 0);

		screen.click(ToolsParts1.class, R.id.add);
		contents = Robolectric.buildActivity(Contents.class, shadowOf(screen.main).getNextStartedActivity()).setup();
		Start.host();
		// The text button switches Contents to its font list; row 1 is the Serif font that the
		// asserts below expect.
		shown(contents.get().getWindow().getDecorView(), ToolsContents.class).findViewById(R.id.text).performClick();
		idle();
		ListFonts fonts = shown(contents.get().getWindow().getDecorView(), ListFonts.class);
		fonts.performItemClick(fonts.getChildAt(1), 1, fonts.getItemIdAtPosition(1));
		idle();
		assertTrue(contents.get().isFinishing());
		contents.pause().stop().destroy();
		PartText text = (PartText) panel.getChildAt(1);
		assertEquals("Serif", text.getPartFont());
		assertEquals(screen.main.getString(R.string.part_text_default), text.getPartText());
		// The newest part takes the selection from the image part.
		assertTrue(text.isSelected() && !image.isSelected() && text.getWidth() > 0);

		ArrayList<DataValues> parts = stored();
		assertEquals(2, parts.size());
		// Parts are stored in panel order, the image first, with its class name under
		// PanelParts.KEY.CLASS.
		assertEquals(PartImage.class.getName(), parts.get(0).get(PanelParts.KEY.CLASS));
		assertEquals(image.getPartUri(), parts.get(0).get("uri"));
		assertEquals("Serif", parts.get(1).get("font"));
	}

	@Test
	public void propertyPagesMoveScaleSkewAndRotateTheSelectedPart() {
		PartText part = addText();
		// Position and width before any edit, to measure the changes against.
		int x = part.getPartX(), width = part.getWidth();
		menu(R.string.popup_parts_menu_property);
		Dialog dialog = property();
		PropertyParts pages = (PropertyParts) dialog.findViewById(R.id.property);
		// The dialog opens on its first page, so prev is disabled.
		assertFalse(dialog.findViewById(R.id.prev).isEnabled());
		// A text part's pages in their order, and the button pressed on each.
		Object[][] steps = {{PropertyPartsText1.class, 0}, {PropertyPartsMove1.class, R.id.right}, {PropertyPartsSize1.class, 0},
			{PropertyPartsScale1.class, R.id.up_x}, {PropertyPartsSkew1.class, R.id.up_y}, {PropertyPartsRotate1.class, R.id.up}};
		// Each step checks the page's class, presses the given button once (0 means none), then
		// goes to the next page. After the move page's right press, the x field shows x + 1.
		for (Object[] step : steps) {
			View page = pages.getSelectedView();
			assertEquals(step[0], page.getClass());
			if ((Integer) step[1] != 0) page.findViewById((Integer) step[1]).performClick();
			idle();
			if (page instanceof PropertyPartsMove1) assertEquals("" + (x + 1), ((TextView) page.findViewById(R.id.pos_x)).getText().toString());
			dialog.findViewById(R.id.next).performClick();
			idle();
		}
		// On the last page next is disabled.
		assertFalse(dialog.findViewById(R.id.next).isEnabled());
		assertEquals(x + 1, part.getPartX());
		assertEquals(1.1f, part.getPartScaleX(), 0.001f);
		assertEquals(0.1f, part.getPartSkewY(), 0.001f);
		assertEquals(1, part.getPartDegrees());
		// The larger scale makes the laid-out width grow.
		assertTrue(part.getWidth() > width);
		// The stored values are read back only after the dialog is closed.
		dialog.findViewById(R.id.close).performClick();
		idle();
		DataValues values = stored().get(0);
		assertEquals(x + 1, values.get("left"));
		assertEquals(1.1f, (Float) values.get("scale_x"), 0.001f);
		assertEquals(0.1f, (Float) values.get("skew_y"), 0.001f);
		assertEquals(1, values.get("degrees"));
	}

	@Test
	public void textPageEditsTheTextAndColour() {
		PartText part = addText();
		menu(R.string.popup_parts_menu_property);
		Dialog dialog = property();
		View page = ((PropertyParts) dialog.findViewById(R.id.property)).getSelectedView();
		((TextView) page.findViewById(R.id.text)).setText("Hello");
		idle();
		// The text reaches the part while the dialog is still open.
		assertEquals("Hello", part.getText().toString());
		page.findViewById(R.id.color).performClick();
		idle();
		AlertDialog colour = (AlertDialog) ShadowDialog.getLatestDialog();
		GridColors grid = (GridColors) colour.findViewById(R.id.colors);
		// A colour picked and then cancelled leaves the page's swatch on the part's colour.
		grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
		// Cancelling discards the picked cell.
		colour.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		ImageView swatch = (ImageView) page.findViewById(R.id.color);
		// The swatch is a GradientDrawable, and its ColorStateList default must still equal the
		// part's text colour.
		assertEquals(part.getCurrentTextColor(), ((GradientDrawable) swatch.getDrawable()).getColor().getDefaultColor());
		// The alert and grid found above are used again, so the test expects this click to show
		// that same colour alert.
		swatch.performClick();
		idle();
		// Finds the red cell by its value. In GridColors' palette 0xFFFF0000 sits at index 12, so
		// the loop stops there.
		int red = 0;
		while (!Integer.valueOf(0xFFFF0000).equals(grid.getItemAtPosition(red))) red++;
		grid.performItemClick(grid.getChildAt(red), red, grid.getItemIdAtPosition(red));
		colour.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button applies the pick to the part.
		assertEquals(0xFFFF0000, part.getCurrentTextColor());
		dialog.findViewById(R.id.close).performClick();
		idle();
		assertEquals("Hello", stored().get(0).get("text"));
		// The colour is stored as its int ARGB value.
		assertEquals(0xFFFF0000, stored().get(0).get("color"));
	}

	@Test
	public void menuBringsTheSelectedPartToTheFrontAndBack() {
		PartText back = addText(), front = addText();
		front.performClick();
		// Clicking front and then back leaves back as the one selected part.
		back.performClick();
		menu(R.string.popup_parts_menu_zfront);
		// Bringing back to the front moves it to the last index, and its stored row there keeps
		// the selected flag.
		assertSame(back, panel.getChildAt(1));
		assertEquals(true, stored().get(1).get(PanelParts.KEY.SELECTED));
		menu(R.string.popup_parts_menu_zback);
		// Sending it back returns it to index 0.
		assertSame(back, panel.getChildAt(0));
		assertEquals(true, stored().get(0).get(PanelParts.KEY.SELECTED));
	}

	@Test
	public void menuCopiesPastesAndDeletesAPart() {
		PartText part = addText();
		menu(R.string.popup_parts_menu_copy);
		menu(R.string.popup_parts_menu_paste);
		// The pasted part is appended last, takes the selection and keeps the original's x.
		PartText copy = (PartText) panel.getChildAt(1);
		assertTrue(copy != part && copy.isSelected() && !part.isSelected());
		assertEquals(part.getPartX(), copy.getPartX());
		assertEquals(2, stored().size());
		// Delete removes the selected copy, leaving the original as the only child.
		menu(R.string.popup_parts_menu_delete);
		assertEquals(1, panel.getChildCount());
		assertSame(part, panel.getChildAt(0));
		assertEquals(1, stored().size());
	}

	@Test
	public void undoAndRedoRestoreThePreviousAndNextState() {
		ToolsParts2 bar = screen.view(ToolsParts2.class);
		addText();
		// One change gives one undo step and nothing to redo.
		assertTrue(bar.findViewById(R.id.undo).isEnabled());
		assertFalse(bar.findViewById(R.id.redo).isEnabled());
		// Undo removes the part from both the panel and the stored page.
		screen.click(ToolsParts2.class, R.id.undo);
		assertEquals(0, panel.getChildCount());
		assertEquals(0, stored().size());
		assertFalse(bar.findViewById(R.id.undo).isEnabled());
		assertTrue(bar.findViewById(R.id.redo).isEnabled());
		screen.click(ToolsParts2.class, R.id.redo);
		// Redo rebuilds the part at child 0; the test reads it there again rather than keeping a
		// reference.
		assertEquals("Serif", ((PartText) panel.getChildAt(0)).getPartFont());
		assertEquals(1, stored().size());
		assertTrue(bar.findViewById(R.id.undo).isEnabled());
		assertFalse(bar.findViewById(R.id.redo).isEnabled());
	}

	/** Long-presses the part and, while held, moves the finger by dy. */
	private void longPress(View part, float dy) {
		// Centre of the part in panel coordinates, because send dispatches to the panel directly.
		float x = part.getLeft() + part.getWidth() / 2f, y = part.getTop() + part.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		send(down, MotionEvent.ACTION_DOWN, x, y);
		// Advances the clock and runs queued tasks for one second while the finger is held, past
		// the long-press delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		send(down, MotionEvent.ACTION_MOVE, x, y);
		// With dy 60 the asserts expect a move of exactly 60, so this one-pixel step does not
		// count toward the part's move.
		send(down, MotionEvent.ACTION_MOVE, x, y + 1);
		send(down, MotionEvent.ACTION_MOVE, x, y + 1 + dy);
		send(down, MotionEvent.ACTION_UP, x, y + 1 + dy);
	}

	@Test
	public void longClickMovesInMoveModeAndRaisesInZFrontMode() {
		PartText back = addText(), front = addText();
		// Top before the drag; the first long press moves the part in the long-click mode the page
		// starts with.
		int y = front.getPartY();
		longPress(front, 60);
		assertEquals(y + 60, front.getPartY());
		assertEquals(y + 60, stored().get(1).get("top"));
		// Row 2 of the long-click popup switches to ZFRONT.
		screen.click(ToolsParts1.class, R.id.lclick);
		MainScreen.pick(2);
		assertEquals(SettingPartsLClick.VALUE.ZFRONT, SettingPartsLClick.getValue());
		// A long press with no drag now raises back to the last index and selects it.
		longPress(back, 0);
		assertSame(back, panel.getChildAt(1));
		assertTrue(back.isSelected() && !front.isSelected());
		assertEquals(true, stored().get(1).get(PanelParts.KEY.SELECTED));
	}

	@Test
	public void pinchInScaleModeGrowsThePart() {
		// Row 1 of the pinch popup selects SCALE, set before the part is added.
		screen.click(ToolsParts1.class, R.id.pinch);
		MainScreen.pick(1);
		assertEquals(SettingPartsPinch.VALUE.SCALE, SettingPartsPinch.getValue());
		PartText part = addText();
		int width = part.getWidth();
		float x = part.getLeft() + width / 2f, y = part.getTop() + part.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// Two fingers 20 px apart spread to 40 px, a ratio of 40 / 20 = 2, which the asserts
		// expect as scale_x 2.
		send(down, MotionEvent.ACTION_DOWN, x - 10, y);
		// The second pointer's index, 1, is shifted into the action's pointer-index bits.
		send(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y);
		send(down, MotionEvent.ACTION_MOVE, x - 10, y, x + 10, y);
		send(down, MotionEvent.ACTION_MOVE, x - 20, y, x + 20, y);
		send(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y);
		send(down, MotionEvent.ACTION_UP, x - 20, y);
		assertEquals(2f, part.getPartScaleX(), 0.01f);
		// One pixel of slack allows for rounding in the laid-out width.
		assertTrue(part.getWidth() >= 2 * width - 1);
		assertEquals(2f, (Float) stored().get(0).get("scale_x"), 0.01f);
	}

	@Test
	public void historyStartsEmptyKeepsTwentyStatesAndDropsRedoOnANewChange() {
		ToolsParts2 bar = screen.view(ToolsParts2.class);
		// A new page starts with no history.
		assertFalse(bar.findViewById(R.id.undo).isEnabled());
		assertFalse(bar.findViewById(R.id.redo).isEnabled());
		for (int i = 0; i < 21; i++) addText();
		int undos = 0;
		// Counts undos until the undo button disables. The cap of 30 ends the loop even if it
		// never does.
		for (; bar.findViewById(R.id.undo).isEnabled() && undos < 30; undos++) screen.click(ToolsParts2.class, R.id.undo);
		// 21 adds make 22 states, from 0 to 21 parts. The 19 undos stop at 2 parts, so twenty
		// states, 2 through 21 parts, are kept.
		assertEquals(19, undos);
		assertEquals(2, panel.getChildCount());
		// A new change after undos drops the redo steps.
		addText();
		assertFalse(bar.findViewById(R.id.redo).isEnabled());
		screen.click(ToolsParts2.class, R.id.undo);
		// One undo returns to 2 parts, which is again the oldest kept state.
		assertEquals(2, panel.getChildCount());
		assertFalse(bar.findViewById(R.id.undo).isEnabled());
	}

	@Test
	public void propertyPagesReopenWhereLeftAndStoreNothingWithoutAChange() {
		ToolsParts2 bar = screen.view(ToolsParts2.class);
		addText();
		addText();
		// The undo leaves a redo step, used below to show that closing the dialog stores nothing.
		screen.click(ToolsParts2.class, R.id.undo);
		menu(R.string.popup_parts_menu_property);
		Dialog dialog = property();
		// Three nexts go from the text page past move and size to the scale page.
		for (int i = 0; i < 3; i++) {
			dialog.findViewById(R.id.next).performClick();
			idle();
		}
		dialog.findViewById(R.id.close).performClick();
		idle();
		// Redo is still enabled, so closing without a change added no history state.
		assertTrue(bar.findViewById(R.id.redo).isEnabled());
		menu(R.string.popup_parts_menu_property);
		idle();
		// The same dialog object reopens, still on the scale page.
		assertSame(dialog, property());
		assertEquals(PropertyPartsScale1.class, ((PropertyParts) dialog.findViewById(R.id.property)).getSelectedView().getClass());
	}

	private static long[] rows(ListView list) {
		// Uses the adapter's ids for every row, not only the laid-out children.
		long[] ids = new long[list.getCount()];
		for (int i = 0; i < ids.length; i++) ids[i] = list.getItemIdAtPosition(i);
		return ids;
	}

	@Test
	public void menuRowsFollowThePartsTheSelectionAndTheClipboard() {
		screen.click(ToolsParts1.class, R.id.menu);
		// With no parts only add and paste are listed, and paste is disabled while the clipboard
		// is empty.
		assertArrayEquals(new long[] {R.string.popup_parts_menu_add, R.string.popup_parts_menu_paste}, rows(popup()));
		assertFalse(popup().getChildAt(1).isEnabled());
		PartText part = addText();
		menu(R.string.popup_parts_menu_unselect);
		assertFalse(part.isSelected());
		screen.click(ToolsParts1.class, R.id.menu);
		// With parts present but none selected, the select row is added.
		assertArrayEquals(new long[] {R.string.popup_parts_menu_add, R.string.popup_parts_menu_select, R.string.popup_parts_menu_paste}, rows(popup()));
		menu(R.string.popup_parts_menu_select);
		assertTrue(part.isSelected());
		menu(R.string.popup_parts_menu_copy);
		screen.click(ToolsParts1.class, R.id.menu);
		// After a copy the paste row is enabled.
		assertTrue(popup().getChildAt(position(popup(), R.string.popup_parts_menu_paste)).isEnabled());
	}

	@Test
	public void reenteringPartsModeRestoresTheStoredPartsUnselected() {
		addText();
		screen.click(ToolsMode.class, R.id.pages);
		// Leaving parts mode hides the panel.
		assertEquals(View.GONE, panel.getVisibility());
		screen.click(ToolsMode.class, R.id.parts);
		// The part comes back from storage unselected, and the history starts empty.
		assertEquals(1, panel.getChildCount());
		assertFalse(panel.getChildAt(0).isSelected());
		assertFalse(screen.view(ToolsParts2.class).findViewById(R.id.undo).isEnabled());
	}
}
