/*
 * Stores the canvas background colour as an int under "back_canvas"; getValue returns opaque white
 * when none is saved, and also when the key holds a non-int value, since that read throws and is
 * logged.
 */
package com.evdario.decoshot.setting;

import android.content.SharedPreferences;
import android.graphics.Color;

import com.evdario.decoshot.utility.UtilityLog;

public class SettingBackCanvas {
	/**
	 * 設定値
	 */
	public static final String KEY     = "back_canvas";
	public static final int    DEFAULT = Color.WHITE;
	public static final int    getValue() {
		int rtn = DEFAULT;

		try {
			rtn = Setting.preferences().getInt(KEY, DEFAULT);

		} catch (Exception e) {
			UtilityLog.error(e);
		}

		return rtn;
	}
	public static final void   setValue(int color) {
		try {
			SharedPreferences.Editor editor = Setting.preferences().edit();
			editor.putInt(KEY, color);
			editor.commit();

		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
