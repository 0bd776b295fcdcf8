/*
 * EditText that reports finished text changes to one listener and can suppress that report for
 * updates made in code. It registers itself as its own TextWatcher only while attached to a
 * window. setText(text, false) raises _watch_off around the super.setText call, so
 * afterTextChanged skips the listener for that one update.
 */
package com.evdario.decoshot.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.evdario.decoshot.utility.UtilityLog;

public class EditTextEx extends EditText implements TextWatcher {
	public interface OnEventListener {
		public void onChanged(Editable text);
	}
	
	private OnEventListener _listener;
	/**
	 * Starts false and is true only during a setText(text, false) call; it is reset right after,
	 * so later edits are reported again.
	 */
	private boolean _watch_off;
	
//	===============================================================================================
//	インターフェース/コンストラクタ
	
	public EditTextEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

//	===============================================================================================
//	公開
	
	public void setOnEventListener(OnEventListener listener) {
		_listener = listener;
	}

	public void setText(CharSequence text, boolean watch) {
		_watch_off = !watch;
		// Suppression works because the TextWatcher callbacks run synchronously inside
		// super.setText, before the flag is reset.
		super.setText(text);
		_watch_off = false;
	}

//	===============================================================================================
//	接続/切断
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// Added on attach and removed on detach, so a view that is detached and reattached
			// does not end up with the watcher registered twice.
			addTextChangedListener(this);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		try {
			removeTextChangedListener(this);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		super.onDetachedFromWindow();
	}
	
//	===============================================================================================
//	イベント

	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	/**
	 * Fires after the edit has been applied and passes the live Editable; the before and during
	 * callbacks report nothing.
	 */
	public void afterTextChanged(Editable text) {
		try {
			if (_watch_off == false) {
				if (_listener != null) {
					_listener.onChanged(text);
				}
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
	
//	===============================================================================================
}
