package com.evdario.decoshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evdario.decoshot.work.WorkClient;

import java.time.Duration;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Main as the user sees it: finds shown views, clicks bar buttons, picks popup and dialog rows.
 * GalleryPages shows itself only in a visible window, which Robolectric marks so only under
 * @GraphicsMode(NATIVE).
 */
public class MainScreen {
	public final ActivityController<Main> controller;
	public final Main main;

	/** Launches Main as the host would and runs the work it starts (the image scan). */
	public MainScreen() {
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		idle();
		if (!Start.host().contains(WorkClient.ACTION.EVENT)) throw new AssertionError("Main started no image scan");
	}

	/** Runs the main looper until idle, letting time pass as a device would (16 ms a task: the gallery's fling and the property pages' scroll re-post themselves until their scrollers end). */
	public static void idle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; !looper.isIdle(); i++) {
			if (i > 5000) throw new AssertionError("main looper never idles");
			looper.runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		}
	}

	/** The first view of this type, shown ones first (each bar exists twice: h and v bands). */
	public <T extends View> T view(Class<T> type) {
		View root = controller.get().getWindow().getDecorView();
		T shown = shown(root, type);
		return shown != null ? shown : type.cast(find(root, type::isInstance));
	}

	public static <T extends View> T shown(View root, Class<T> type) {
		return type.cast(find(root, view -> type.isInstance(view) && view.isShown()));
	}

	public static View shown(View root, int id) {
		return find(root, view -> view.getId() == id && view.isShown());
	}

	/** The first view under root (itself included) that matches, or null. */
	public static View find(View view, Predicate<View> match) {
		if (match.test(view)) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++) {
			View found = find(((ViewGroup)view).getChildAt(i), match);
			if (found != null) return found;
		}
		return null;
	}

	/** Clicks a button of a tool bar, as a user could: it must be shown and enabled. */
	public void click(Class<? extends View> bar, int id) {
		View button = view(bar).findViewById(id);
		if (!button.isShown() || !button.isEnabled()) throw new AssertionError(bar.getSimpleName() + " button not clickable");
		button.performClick();
		idle();
	}

	/** Picks a row of the popup menu opened last. */
	public static void pick(int row) {
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		idle();
	}

	/** Answers the alert opened last with its positive button. */
	public static void yes() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Registers a device app (a gallery, say) that takes this intent; the host's package manager then finds it. */
	public static void install(String name, Intent intent) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = name;
		app.activityInfo.name = name + ".Start";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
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
	public void close() {
		controller.pause().stop().destroy();
		idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("com.evdario.decoshot")) {
			throw new AssertionError("logged by the app: " + item.msg, item.throwable);
		}
	}
}
