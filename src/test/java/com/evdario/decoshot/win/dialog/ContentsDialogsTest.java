/*
 * Opens the Contents screen on its second image tab, with one collected image inserted before
 * setup, and drives the dialogs for those images: import and delete-all from the menu,
 * transparency and delete from an item's popup. menu and item open those popups and pick a row,
 * and dialog returns the latest dialog after checking it is showing. requested peeks at the next
 * started service intent and turns it into a WorkEvent through WorkClient, so a test can see which
 * work a dialog asked for. tearDown runs Start.host to carry out the started work before ending
 * the activity.
 */
package com.evdario.decoshot.win.dialog;

import static com.evdario.decoshot.MainScreen.idle;
import static com.evdario.decoshot.MainScreen.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdario.decoshot.Contents;
import com.evdario.decoshot.R;
import com.evdario.decoshot.Start;
import com.evdario.decoshot.data.DataContent;
import com.evdario.decoshot.data.resolver.DataResolverContent;
import com.evdario.decoshot.work.WorkClient;
import com.evdario.decoshot.work.WorkEvent;
import com.evdario.decoshot.work.event.WorkImageDelete1;
import com.evdario.decoshot.work.event.WorkImageDelete2;
import com.evdario.decoshot.work.event.WorkImageImport;
import com.evdario.decoshot.work.event.WorkImageTransp;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dialogs of the Contents screen's collected images, opened from its menu and item popup.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentsDialogsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<Contents> controller;
	private Contents contents;

	@Before
	public void setUp() {
		// Inserted before Contents is built so the grid has a first child for item's long click.
		DataResolverContent.insertImage(DataContent.Image.KIND.COLLECT, "file:///images/1000", false);
		controller = Robolectric.buildActivity(Contents.class).setup();
		contents = controller.get();
		// The image_2 tab is where the collected image is listed.
		contents.findViewById(R.id.image_2).performClick();
		idle();
	}

	@After
	public void tearDown() {
		Start.host();
		controller.pause().stop().destroy();
	}

	private void menu(int position) {
		contents.findViewById(R.id.menu).performClick();
		idle();
		pick(position);
	}

	private void item(int position) {
		GridView images = (GridView)contents.findViewById(R.id.images);
		// A long click on the grid's first child opens that image's popup.
		images.getChildAt(0).performLongClick();
		idle();
		pick(position);
	}

	private static AlertDialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return (AlertDialog)dialog;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private static String text(Dialog dialog) {
		return ((TextView)dialog.findViewById(R.id.text)).getText().toString();
	}

	private WorkEvent requested() {
		// Only peeks, leaving the intent queued so Start.host in tearDown still runs it.
		Intent intent = shadowOf(app).peekNextStartedService();
		return intent == null ? null : WorkClient.getEvent(intent);
	}

	@Test
	public void importRefusesEmptyAndSchemelessTextAndStaysOpen() {
		menu(1);
		AlertDialog dialog = dialog();
		EditText uri = (EditText)dialog.findViewById(R.id.uri);

		// With the field empty, OK shows a message dialog with msg_1; a schemeless "image.png"
		// gives msg_2. Dismissing either leaves the import dialog open, and only a URI with a
		// scheme closes it and requests WorkImageImport.
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.dialog_image_import_msg_1), text(dialog()));
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(dialog.isShowing());

		uri.setText("image.png");
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.dialog_image_import_msg_2), text(dialog()));
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(dialog.isShowing());
		assertNull(requested());

		uri.setText("file:///images/a.png");
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		assertTrue(requested() instanceof WorkImageImport);
	}

	@Test
	public void transpRequestsTheValueSetAndStartsFromItNextTime() {
		item(0);
		AlertDialog dialog = dialog();
		SeekBar range = (SeekBar)dialog.findViewById(R.id.range);
		TextView value = (TextView)dialog.findViewById(R.id.value);
		// One DPAD_RIGHT press moves the bar by its key step, and the value label is expected to
		// follow the new progress.
		range.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		String set = String.valueOf(range.getProgress());
		assertEquals(set, value.getText().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		assertTrue(requested() instanceof WorkImageTransp);

		// Reopening starts from the value just requested; the negative button closes the dialog
		// without a new request.
		item(0);
		assertEquals(set, ((TextView)dialog().findViewById(R.id.value)).getText().toString());
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
	}

	@Test
	public void deleteAsksFirstAndRequestsOnlyOnYes() {
		// Popup row 1 asks for confirmation first; the negative button requests nothing.
		item(1);
		AlertDialog dialog = dialog();
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertNull(requested());

		item(1);
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(requested() instanceof WorkImageDelete1);
	}

	@Test
	public void progressAbortConfirmedBreaksTheWork() {
		// Menu row 2, once confirmed, requests WorkImageDelete2 and leaves a progress dialog
		// showing.
		menu(2);
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(requested() instanceof WorkImageDelete2);
		AlertDialog progress = dialog();
		View abort = progress.getButton(AlertDialog.BUTTON_POSITIVE);

		// The first abort click only asks for confirmation and the progress stays open. After
		// confirming, abort is disabled, the work runs as EVENT then BREAK in that order, and the
		// progress dialog closes once the work ends.
		abort.performClick();
		idle();
		assertTrue(progress.isShowing());
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(abort.isEnabled());
		assertTrue(progress.isShowing());
		assertEquals(Arrays.asList(WorkClient.ACTION.EVENT, WorkClient.ACTION.BREAK), Start.host());
		assertFalse(progress.isShowing());
	}
}
