package com.evdario.decoshot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

// スピナー拡張
public class SpinnerEx extends Spinner {

	//****************************************
	// コンストラクタ
	//****************************************
	public SpinnerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Holds the item names as strings, shown one line each.
	 */
	public static class Adapter extends ArrayAdapter<String> {
		public Adapter(Context context) {
			super(context, android.R.layout.simple_spinner_item);
		}
	}
}
