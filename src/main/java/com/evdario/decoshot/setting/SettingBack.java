/*
 * Persists the background choice under the key "back" as the enum constant's name. getValue parses
 * it back with valueOf, so a missing key yields CANVAS and an unrecognised stored name, such as a
 * renamed constant, is logged and also yields CANVAS.
 */
package com.evdario.decoshot.setting;

import android.content.SharedPreferences;

import com.evdario.decoshot.utility.UtilityLog;

public class SettingBack {
	/**
	 * VALUE
	 */
	public enum VALUE {
		CANVAS,
		IMAGE,
		CAMERA,
	}

	/**
	 * 設定値
	 */
	public static final String KEY      = "back";
	public static final VALUE  DEFAULT  = VALUE.CANVAS;
	public static final VALUE  getValue() {
		VALUE rtn = DEFAULT;

		try {
			String value = Setting.preferences().getString(KEY, DEFAULT.name());
			rtn = VALUE.valueOf(value);

		} catch (Exception e) {
			UtilityLog.error(e);
		}

		return rtn;
	}
	public static final void   setValue(VALUE value) {
		try {
			SharedPreferences.Editor editor = Setting.preferences().edit();
			editor.putString(KEY, value.name());
			editor.commit();

		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
