package com.evdario.decoshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evdario.decoshot.work.WorkClient;
import com.evdario.decoshot.work.WorkThread;

import java.io.File;
import java.io.FileOutputStream;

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
	 * The host's part: runs each started WorkThread intent, waits (10 s at most) for its response
	 * to reach the main looper, ends the service as its stopSelf asks, then idles the main looper.
	 */
	static void host() throws InterruptedException {
		Intent intent;
		int id = 0;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			ServiceController<WorkThread> service = Robolectric.buildService(WorkThread.class, intent);
			service.create().startCommand(0, ++id);
			long end = System.currentTimeMillis() + 10000;
			while (WorkClient.isBusy() && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			service.destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
