package com.evdario.decoshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evdario.decoshot.work.WorkClient;
import com.evdario.decoshot.work.WorkThread;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app as Android would: launches Main, runs the work it starts and writes the screen to
 * target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(Main.class).setup().get();
		host();
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target", "main.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * The host's part: runs each started WorkThread intent, waits (20 s at most) for its response
	 * to reach the main looper, ends the service as its stopSelf asks, then idles the main looper.
	 * Work already running (started by a test's own hand) is waited for too. Returns the actions run.
	 */
	public static List<String> host() {
		List<String> actions = new ArrayList<String>();
		Intent intent;
		do {
			ServiceController<WorkThread> service = null;
			if ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				actions.add(intent.getAction());
				service = Robolectric.buildService(WorkThread.class, intent).create().startCommand(0, actions.size());
			}
			for (long end = System.currentTimeMillis() + 20000; WorkClient.isBusy() && System.currentTimeMillis() < end; ) {
				MainScreen.idle();
				LockSupport.parkNanos(5000000);
			}
			if (WorkClient.isBusy()) throw new AssertionError("work never ended");
			if (service != null) service.destroy();
		} while (intent != null);
		MainScreen.idle();
		return actions;
	}
}
