/*
 * Image button base class that dims its icon while disabled and clears its pressed state after a
 * touch ends. setEnabled swaps a MULTIPLY color filter, built from a resource color, in and out.
 * onTouchEvent schedules setPressed(false) after the system pressed-state duration on ACTION_UP.
 * ButtonRepeat relies on that cleared pressed state to stop repeating.
 */
package com.evdario.decoshot.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageButton;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;

public class ButtonTools extends ImageButton {
	private final ColorFilter _filter_disable;
	
//	===============================================================================================
//	インターフェース/コンストラクタ
	
	public ButtonTools(Context context, AttributeSet attrs) {
		super(context, attrs);
		int color = context.getResources().getColor(R.color.icon_disable_1);
		// MULTIPLY scales each color channel of the icon by the filter color, so white pixels take
		// on that color and darker pixels get darker.
		_filter_disable = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

//	===============================================================================================
//	公開
	
	@Override
	public void setEnabled(boolean enabled) {
		// super is called first, so the enabled state changes even if applying the filter fails.
		super.setEnabled(enabled);
		try {
			if (enabled) {
				clearColorFilter();
			} else {
				setColorFilter(_filter_disable);
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The superclass result is returned unchanged; this override only adds the delayed reset.
		boolean rtn = super.onTouchEvent(event);
		try {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The reset is delayed by the platform pressed-state duration, so even a quick tap
				// shows its pressed look briefly.
				postDelayed(onUnsetPressed, ViewConfiguration.getPressedStateDuration());
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

//	===============================================================================================
//	イベント
	
	private final Runnable onUnsetPressed = new Runnable() {
		public void run() {
			setPressed(false);
		}
	};
	
//	===============================================================================================
}
