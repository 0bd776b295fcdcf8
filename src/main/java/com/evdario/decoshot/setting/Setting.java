/*
 * Keeps the application context and gives the other Setting classes the app's default
 * SharedPreferences through preferences(), plus change-listener registration. init must run before
 * any of them, since preferences() builds its result from _context on every call.
 */
package com.evdario.decoshot.setting;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Setting {
	/**
	 * メンバ変数定義
	 */
	private static Context _context = null;

	/**
	 * 設定値のベース
	 */
	public static final void init(Application application) {
		_context = application;
	}
	/**
	 * Listeners attach to the same preferences the Setting classes write, so they hear each
	 * setValue.
	 */
	public static final void register(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		preferences().registerOnSharedPreferenceChangeListener(listener);
	}
	public static final void unregister(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		preferences().unregisterOnSharedPreferenceChangeListener(listener);
	}
	protected static final Context context() {
		return _context;
	}
	protected static final SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(_context);
	}
}
