/*
 * Holds one Serializable value in static fields, tagged with a TYPE; setData replaces both, clear
 * empties both, and getData hands the value back only to a caller naming the same TYPE.
 */
package com.evdario.decoshot.data.serialize;

import java.io.Serializable;

/*
 *
 * シリアライズデータクリップボード
 *
 */
public class DataClipboard {
	// TYPE
	public enum TYPE {
		PAGE,
		PARTS
	}

	/**
	 * メンバ変数定義
	 */
	private static TYPE _type = null;
	private static Serializable _data = null;

	/**
	 * データの状態
	 */
	public static final void clear() {
		_type = null;
		_data = null;
	}
	/**
	 * After clear, only isData(null) is true, since _type is then null.
	 */
	public static final boolean isData(TYPE type) {
		return (_type == type);
	}

	/**
	 * データの取り扱い
	 */
	public static final void setData(TYPE type, Serializable data) {
		_type = type;
		_data = data;
	}
	public static final <T extends Serializable> T getData(TYPE type) {
		T rtn = null;

		try {
			// A different requested type returns null rather than the stored value.
			if (_type == type) {
				rtn = cast(_data);
			}

		} catch (Exception e) {
			// Exception
		}

		return rtn;
	}

	private static final <T extends Serializable> T cast(Object data) {
		return (T)data;
	}
}
