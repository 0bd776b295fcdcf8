/*
 * Stores a long id under "page"; getValue returns -1 when no id has been saved or the stored entry
 * is not a long.
 */
package com.evdario.decoshot.setting;

import android.content.SharedPreferences;

import com.evdario.decoshot.utility.UtilityLog;

public class SettingPage {
	/**
	 * 設定値
	 */
	public static final String KEY     = "page";
	public static final long   DEFAULT = -1;
	public static final long   getValue() {
		long rtn = DEFAULT;

		try {
			rtn = Setting.preferences().getLong(KEY, DEFAULT);

		} catch (Exception e) {
			UtilityLog.error(e);
		}

		return rtn;
	}
	public static final void   setValue(long id) {
		try {
			SharedPreferences.Editor editor = Setting.preferences().edit();
			// commit writes synchronously; its boolean result is not used.
			editor.putLong(KEY, id);
			editor.commit();

		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
