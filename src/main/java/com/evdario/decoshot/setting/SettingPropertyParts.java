/*
 * Keeps a string, passed in as json, under "property_parts" and returns it unchanged; no parsing
 * happens here, and DEFAULT is returned when nothing is stored or the read fails.
 */
package com.evdario.decoshot.setting;

import android.content.SharedPreferences;

import com.evdario.decoshot.utility.UtilityLog;

public class SettingPropertyParts {
	/**
	 * 設定値
	 */
	public static final String KEY     = "property_parts";
	public static final String DEFAULT = "";
	public static final String getValue() {
		String rtn = DEFAULT;

		try {
			rtn = Setting.preferences().getString(KEY, DEFAULT);

		} catch (Exception e) {
			UtilityLog.error(e);
		}

		return rtn;
	}
	public static final void   setValue(String json) {
		try {
			SharedPreferences.Editor editor = Setting.preferences().edit();
			editor.putString(KEY, json);
			editor.commit();

		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
