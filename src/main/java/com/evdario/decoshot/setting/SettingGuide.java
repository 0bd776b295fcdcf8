/*
 * Persists a boolean under "guide" that defaults to true; writes commit synchronously, and any
 * read error is logged and answered with the default.
 */
package com.evdario.decoshot.setting;

import android.content.SharedPreferences;

import com.evdario.decoshot.utility.UtilityLog;

public class SettingGuide {
	/**
	 * 設定値
	 */
	public static final String KEY     = "guide";
	public static final boolean DEFAULT = true;
	public static final boolean getValue() {
		boolean rtn = DEFAULT;

		try {
			rtn = Setting.preferences().getBoolean(KEY, DEFAULT);

		} catch (Exception e) {
			UtilityLog.error(e);
		}

		return rtn;
	}
	public static final void    setValue(boolean use) {
		try {
			SharedPreferences.Editor editor = Setting.preferences().edit();
			editor.putBoolean(KEY, use);
			editor.commit();

		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
