/*
 * Runs once per process in onCreate, before any activity starts, and initializes settings, image
 * utilities, the data resolver and the work client.
 */
package com.evdario.decoshot;

import android.app.Application;

import com.evdario.decoshot.data.resolver.DataResolver;
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.utility.UtilityImages;
import com.evdario.decoshot.work.WorkClient;

public class App extends Application {
	/**
	 * Unchecked exception thrown to leave a try block early; Main catches it and does nothing, so
	 * the remaining steps are skipped without logging.
	 */
	public static final class SkipException extends RuntimeException{
		
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		/**
		 * 初期化
		 */
		Setting.init(this);
		UtilityImages.init(this);
	    DataResolver.init(this);
		WorkClient.init(this);
	}
}
