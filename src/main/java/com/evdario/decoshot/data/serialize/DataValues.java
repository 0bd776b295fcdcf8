/*
 * String-keyed map of Serializable values with typed accessors; getValue falls back to the given
 * default when a key is absent or maps to null.
 */
package com.evdario.decoshot.data.serialize;

import java.io.Serializable;
import java.util.HashMap;

/*
 *
 * シリアライズ値マップ
 *
 */
public class DataValues extends HashMap<String, Serializable> {
	/**
	 * コンストラクタ
	 */
	public DataValues() {
		super();
	}

	/**
	 * 値の取り扱い
	 */
	public <T extends Serializable> void putValue(String key, T value) {
		try {
			super.put(key, value);

		} catch (Exception e) {
			// Exception
		}
	}
	public <T extends Serializable> T getValue(String key, T def) {
		T rtn = def;

		try {
			// The cast is unchecked, so a mismatched type shows up at the caller's assignment, not
			// in this catch.
			T value = cast(super.get(key));
			if (value != null) {
				rtn = value;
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
