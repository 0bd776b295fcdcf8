package com.evdario.decoshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evdario.decoshot.setting.SettingGuide;
import com.evdario.decoshot.work.WorkClient;
import com.evdario.decoshot.work.WorkThread;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Main as the user sees it: finds shown views, clicks bar buttons, picks popup and dialog rows.
 * Tests using it run with @GraphicsMode(NATIVE): only then does Robolectric mark windows visible,
 * and GalleryPages shows itself only in a visible window.
 */
class MainScreen {
	final ActivityController<Main> controller;
	final Main main;

	MainScreen() {
		SettingGuide.setValue(false);
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		idle();
		runWork();
	}

	/** The host's part: runs the WorkThread job Main started (the image scan) until WorkClient hears back. */
	private static void runWork() {
		Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(WorkThread.class, job).create().startCommand(0, 1);
		for (long end = System.currentTimeMillis() + 20000; WorkClient.isBusy() && System.currentTimeMillis() < end; ) {
			idle();
			try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
		if (WorkClient.isBusy()) throw new AssertionError("image scan never ended");
	}

	/** Runs the main looper until idle, letting time pass as a device would (the gallery's fling re-posts itself until its scroller ends). */
	static void idle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; !looper.isIdle(); i++) {
			if (i > 5000) throw new AssertionError("main looper never idles");
			looper.runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(2));
		}
	}

	/** The first view of this type, shown ones first (each bar exists twice: h and v bands). */
	<T extends View> T view(Class<T> type) {
		View root = controller.get().getWindow().getDecorView();
		T shown = find(root, type, true);
		return shown != null ? shown : find(root, type, false);
	}

	private static <T extends View> T find(View view, Class<T> type, boolean shown) {
		if (type.isInstance(view) && (!shown || view.isShown())) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				T found = find(((ViewGroup)view).getChildAt(i), type, shown);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Clicks a button of a tool bar, as a user could: it must be shown and enabled. */
	void click(Class<? extends View> bar, int id) {
		View button = view(bar).findViewById(id);
		if (!button.isShown() || !button.isEnabled()) throw new AssertionError(bar.getSimpleName() + " button not clickable");
		button.performClick();
		idle();
	}

	/** Picks a row of the popup menu opened last. */
	void pick(int row) {
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		idle();
	}

	/** Answers the alert opened last with its positive button. */
	static void yes() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Turns the device to landscape; a Main recreated for it is made visible, as the host would. */
	void rotate() {
		Main before = controller.get();
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(new Configuration(before.getResources().getConfiguration()));
		if (controller.get() != before) controller.visible();
		idle();
	}

	/** Closes Main; fails on any error the app caught and logged (UtilityLog.error) meanwhile. */
	void close() {
		controller.pause().stop().destroy();
		idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("com.evdario.decoshot")) {
			throw new AssertionError("logged by the app: " + item.msg, item.throwable);
		}
	}
}
