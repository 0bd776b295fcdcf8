/*
 * Keeps the background image URI as a string under "back_image_uri", returning null until one is
 * saved or when the read fails.
 */
package com.evdario.decoshot.setting;

import android.content.SharedPreferences;

import com.evdario.decoshot.utility.UtilityLog;

public class SettingBackImageUri {
	/**
	 * 設定値
	 */
	public static final String KEY     = "back_image_uri";
	public static final String DEFAULT = null;
	public static final String getValue() {
		String rtn = DEFAULT;

		try {
			rtn = Setting.preferences().getString(KEY, DEFAULT);

		} catch (Exception e) {
			UtilityLog.error(e);
		}

		return rtn;
	}
	public static final void   setValue(String uri) {
		try {
			SharedPreferences.Editor editor = Setting.preferences().edit();
			// A null uri is accepted here, after which getValue again returns null.
			editor.putString(KEY, uri);
			editor.commit();

		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
