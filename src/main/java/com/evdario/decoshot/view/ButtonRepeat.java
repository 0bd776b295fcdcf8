/*
 * Adds auto-repeat to a ButtonTools image button. A normal tap goes to the listener's onClick. A
 * long press starts a self-rescheduling Runnable that calls onRepeat once per configured interval
 * for as long as the button stays pressed. The loop ends by itself on the first run after the
 * pressed state is cleared.
 */
package com.evdario.decoshot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evdario.decoshot.App;
import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;

public class ButtonRepeat extends ButtonTools implements View.OnClickListener, Runnable {
	public interface OnEventListener {
		public void onClick(View view);
		public void onRepeat(View view);
	}

	private final int _interval;
	private OnEventListener _listener;
	
//	===============================================================================================
//	インターフェース/コンストラクタ
	
	public ButtonRepeat(Context context, AttributeSet attrs) {
		super(context, attrs);
		_interval = context.getResources().getInteger(R.integer.ButtonRepeat_INTERVAL);
		setLongClickable(true);
		setOnClickListener(this);
	}
	
//	===============================================================================================
//	公開

	public void setOnEventListener(OnEventListener listener) {
		_listener = listener;
	}

	public void onClick(View view) {
		try {
			if (_listener != null) {
				_listener.onClick(view);
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public boolean performLongClick() {
		try {
			// Posting with delay 0 queues the first repeat right away. Returning true marks the
			// long press as handled, so the framework does not also deliver a click on release.
			postDelayed(this, 0);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return true;
	}

	public void run() {
		try {
			try {
				// The pressed state ends the loop. ButtonTools clears it shortly after ACTION_UP,
				// so one more repeat can still fire up to an interval after release.
				if (isPressed() == false) throw new App.SkipException();
				if (_listener != null) {
					_listener.onRepeat(this);
				}
				// For example, an interval of 100 ms gives about ten onRepeat calls per second
				// while the button is held.
				postDelayed(this, _interval);
			} catch (App.SkipException e) {
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
