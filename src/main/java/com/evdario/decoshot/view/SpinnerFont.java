/*
 * Spinner listing the font names from UtilityFonts in their given order; it can be set by name and
 * read back as the selected name. A selection made through setSelection reports the chosen name to
 * an optional listener, while set changes the selection without reporting it. Both paths then
 * force a layout pass.
 */
package com.evdario.decoshot.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityFonts;
import com.evdario.decoshot.utility.UtilityLog;

// スピナーフォント
public class SpinnerFont extends SpinnerEx {

	public interface OnEventListener {
		public void onSelected(String family);
	}

	/**
	 * Optional; while null, selections are not reported.
	 */
	private OnEventListener _listener;

	private final Adapter _adapter;

	//****************************************
	// コンストラクタ
	//****************************************
	public SpinnerFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 設定
		this.setPromptId(R.string.spinner_font);
		// アダプター生成
		_adapter = new Adapter(context);
		_adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		// データ
		UtilityFonts.Data[] data = UtilityFonts.getData();
		for (UtilityFonts.Data p : data) {
			_adapter.add(p.name);
		}
		// アダプター設定
		this.setAdapter(_adapter);
	}

	//****************************************
	// リスナー関連
	//****************************************
	public void setOnEventListener(OnEventListener listener) {
		_listener = listener;
	}

	//****************************************
	// 独自メソッド
	//****************************************
	public void set(String name) {
		try {
			do {
				// 位置
				int position = _adapter.getPosition(name);
				// An unknown name falls back to the first font.
				if (position < 0) position = 0;
				// super.setSelection bypasses this class's override, so no listener call is made.
				super.setSelection(position);
				update();
			}while(false);
		}catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	public String get() {
		String rtn = null;
		try {
			do {
				// 位置
				int position = this.getSelectedItemPosition();
				// Any exception from the lookup is logged and null is returned.
				rtn = _adapter.getItem(position);
			}while(false);
		}catch(Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	//****************************************
	// イベント系
	//****************************************
	@Override
	public void setSelection(int position) {
		try {
			do {
				super.setSelection(position);
				update();
				if (_listener != null) {
					// The listener receives the name read back through get, which can be null.
					_listener.onSelected(get());
				}
			}while(false);
		}catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	//****************************************
	// ヘルパーメソッド
	//****************************************
	private void update() {
		try {
			do {
				// onLayout 呼び出し
				this.onLayout(true, this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
			}while(false);
		}catch(Exception e) {
			UtilityLog.error(e);
		}
	}
}
