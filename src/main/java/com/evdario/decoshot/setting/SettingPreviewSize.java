/*
 * Persists the preview size choice, BACK or SCREEN, by constant name under "preview_size";
 * getValue maps it back through valueOf and returns BACK when the key is absent or holds an
 * unknown name.
 */
package com.evdario.decoshot.setting;

import android.content.SharedPreferences;

import com.evdario.decoshot.utility.UtilityLog;

public class SettingPreviewSize {
	/**
	 * VALUE
	 */
	public enum VALUE {
		BACK,
		SCREEN,
	}

	/**
	 * 設定値
	 */
	public static final String KEY     = "preview_size";
	public static final VALUE  DEFAULT = VALUE.BACK;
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
			// Storing name() rather than an ordinal keeps saved values valid if constants are
			// reordered, though not if they are renamed.
			editor.putString(KEY, value.name());
			editor.commit();

		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
