/*
 * Robolectric tests of Main's pages mode. They act through the pages bars, the pages popup menu
 * and the confirm alerts, then check the stored page ids, the selected page setting and the pages
 * status bar. A test that needs pages seeds them through DataResolverMain before it calls launch.
 * launch starts Main and switches to pages mode; tearDown closes Main and fails on any error the
 * app logged.
 */
package com.evdario.decoshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdario.decoshot.data.resolver.DataResolverMain;
import com.evdario.decoshot.data.serialize.DataValues;
import com.evdario.decoshot.setting.SettingGuide;
import com.evdario.decoshot.setting.SettingPage;
import com.evdario.decoshot.view.status.StatusPages;
import com.evdario.decoshot.view.tools.ToolsMode;
import com.evdario.decoshot.view.tools.ToolsPages1;
import com.evdario.decoshot.view.tools.ToolsPages2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest {
	/**
	 * Set by launch, so every test must call launch before tearDown closes it.
	 */
	private MainScreen screen;

	@After
	public void tearDown() {
		screen.close();
	}

	@Test
	public void addAsksThenAddsAndSelectsThePage() {
		launch();
		// Each round adds one page: the add button asks first and yes accepts. The new page, last
		// in id order, becomes the selected one, at position n of n.
		for (int n = 1; n <= 2; n++) {
			screen.click(ToolsPages1.class, R.id.add);
			MainScreen.yes();
			assertEquals(n, ids().size());
			assertEquals((long)ids().get(n - 1), SettingPage.getValue());
			assertStatus(n, n);
		}
	}

	@Test
	public void prevAndNextMoveBetweenPages() {
		// Added before launch, so Main starts with two pages and selects the first.
		long first = DataResolverMain.addPage(null);
		long second = DataResolverMain.addPage(null);
		launch();
		assertEquals(first, SettingPage.getValue());
		screen.click(ToolsPages2.class, R.id.next);
		assertEquals(second, SettingPage.getValue());
		assertStatus(2, 2);
		screen.click(ToolsPages2.class, R.id.prev);
		assertEquals(first, SettingPage.getValue());
		assertStatus(1, 2);
	}

	@Test
	public void copyThenPasteDuplicatesThePageParts() {
		// One part with a text value, so the pasted page's parts can be compared to it by
		// equality.
		DataValues part = new DataValues();
		part.putValue("text", "hello");
		ArrayList<DataValues> parts = new ArrayList<DataValues>();
		parts.add(part);
		long first = DataResolverMain.addPage(parts);
		launch();
		screen.click(ToolsPages1.class, R.id.menu);
		// Menu rows are copy, paste and delete in that order: row 0 copies the selected page and
		// row 1 pastes it as a new page.
		screen.pick(0);
		screen.click(ToolsPages1.class, R.id.menu);
		screen.pick(1);

		assertEquals(2, ids().size());
		long copy = ids().get(1);
		assertEquals(copy, SettingPage.getValue());
		assertEquals(parts, DataResolverMain.getPage(copy));
		assertNotEquals(first, copy);
		assertStatus(2, 2);
	}

	@Test
	public void deleteAsksThenRemovesThePage() {
		long first = DataResolverMain.addPage(null);
		DataResolverMain.addPage(null);
		launch();
		screen.click(ToolsPages1.class, R.id.menu);
		// Row 2 is delete. The alert's positive button confirms it, which removes the first page,
		// the one selected at launch.
		screen.pick(2);
		MainScreen.yes();
		assertFalse(ids().contains(first));
		assertEquals(1, ids().size());
		assertStatus(1, 1);
	}

	@Test
	public void partsModeIsEnabledOnlyWhileAPageIsSelected() {
		launch();
		assertFalse(screen.view(ToolsMode.class).findViewById(R.id.parts).isEnabled());
		screen.click(ToolsPages1.class, R.id.add);
		MainScreen.yes();
		assertTrue(screen.view(ToolsMode.class).findViewById(R.id.parts).isEnabled());
		screen.click(ToolsPages1.class, R.id.menu);
		screen.pick(2);
		MainScreen.yes();
		// With the last page gone no page is selected, which reads back as -1.
		assertEquals(-1L, SettingPage.getValue());
		assertFalse(screen.view(ToolsMode.class).findViewById(R.id.parts).isEnabled());
	}

	@Test
	public void prevAndNextAreDisabledAtTheEnds() {
		DataResolverMain.addPage(null);
		DataResolverMain.addPage(null);
		launch();
		ToolsPages2 bar = screen.view(ToolsPages2.class);
		assertFalse(bar.findViewById(R.id.prev).isEnabled());
		assertTrue(bar.findViewById(R.id.next).isEnabled());
		screen.click(ToolsPages2.class, R.id.next);
		assertTrue(bar.findViewById(R.id.prev).isEnabled());
		assertFalse(bar.findViewById(R.id.next).isEnabled());
	}

	@Test
	public void pagesMenuRowsFollowSelectionAndClipboard() {
		launch();
		// For the rows copy, paste and delete: none is enabled with no page; copy and delete are
		// enabled once a page exists; paste joins them after a copy.
		assertEquals(Arrays.asList(false, false, false), menuRows());
		screen.click(ToolsPages1.class, R.id.add);
		MainScreen.yes();
		assertEquals(Arrays.asList(true, false, true), menuRows());
		screen.click(ToolsPages1.class, R.id.menu);
		screen.pick(0);
		assertEquals(Arrays.asList(true, true, true), menuRows());
	}

	@Test
	public void copiedPageOutlivesARotation() {
		DataResolverMain.addPage(null);
		launch();
		screen.click(ToolsPages1.class, R.id.menu);
		screen.pick(0);
		// The copied page can still be pasted after the turn to landscape, giving two pages.
		screen.rotate();
		screen.click(ToolsPages1.class, R.id.menu);
		screen.pick(1);
		assertEquals(2, ids().size());
	}

	private void launch() {
		SettingGuide.setValue(false);
		screen = new MainScreen();
		// Pages mode shows the ToolsPages bars these tests click.
		screen.click(ToolsMode.class, R.id.pages);
	}

	/** Opens the pages menu, reads which of copy, paste, delete are enabled, closes it. */
	private List<Boolean> menuRows() {
		screen.click(ToolsPages1.class, R.id.menu);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(R.id.list);
		List<Boolean> rows = new ArrayList<Boolean>();
		// Reads the laid-out row views, three here, in menu order.
		for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i).isEnabled());
		// Dismissed so the next menu click opens a fresh popup.
		popup.dismiss();
		return rows;
	}

	private void assertStatus(int position, int count) {
		StatusPages status = screen.view(StatusPages.class);
		assertTrue(status.isShown());
		assertEquals(String.valueOf(position), ((TextView)status.findViewById(R.id.position)).getText().toString());
		assertEquals(String.valueOf(count), ((TextView)status.findViewById(R.id.count)).getText().toString());
	}

	private static ArrayList<Long> ids() {
		ArrayList<Long> ids = new ArrayList<Long>();
		// Sorted by ascending id, so the tests read the last entry as the page added last.
		Cursor cursor = DataResolverMain.queryPages(new String[]{"_id"}, null, null, "_id asc");
		while (cursor.moveToNext()) ids.add(cursor.getLong(0));
		cursor.close();
		return ids;
	}
}
