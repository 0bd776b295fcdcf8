/*
 * Shows or hides two pairs of tool bars from the tools setting and the screen orientation. The h
 * pair is used in portrait and the v pair in landscape, and the two are never visible together.
 * Visibility is recomputed without animation when the panel is attached or the configuration
 * changes. It is recomputed with enter or exit animations when the tools preference changes. The
 * tool bars consume every touch, so no touch passes through them to views underneath.
 */
package com.evdario.decoshot.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.evdario.decoshot.R;
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.setting.SettingTools;
import com.evdario.decoshot.utility.UtilityLog;

public class PanelTools extends FrameLayout implements
	SharedPreferences.OnSharedPreferenceChangeListener,
	View.OnTouchListener {

	/**
	 * The h views serve portrait and the v views serve landscape; each pair is shown or hidden
	 * together.
	 */
	private final View _tools_h1;
	private final View _tools_h2;
	private final View _tools_v1;
	private final View _tools_v2;

	/**
	 * Animations are loaded once here and reused on every animated update.
	 */
	private final Animation _anim_h1_enter;
	private final Animation _anim_h1_exit;
	private final Animation _anim_h2_enter;
	private final Animation _anim_h2_exit;
	private final Animation _anim_v1_enter;
	private final Animation _anim_v1_exit;
	private final Animation _anim_v2_enter;
	private final Animation _anim_v2_exit;

	//****************************************
	// コンストラクタ
	//****************************************
	public PanelTools(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this panel as parent attaches the inflated views to it, so the four tool views
		// below are found among its children.
		LayoutInflater.from(context).inflate(R.layout.panel_tools, this);
		_tools_h1 = findViewById(R.id.tools_h1);
		_tools_h2 = findViewById(R.id.tools_h2);
		_tools_v1 = findViewById(R.id.tools_v1);
		_tools_v2 = findViewById(R.id.tools_v2);
		_anim_h1_enter = AnimationUtils.loadAnimation(context, R.anim.tools_h1_enter);
		_anim_h1_exit = AnimationUtils.loadAnimation(context, R.anim.tools_h1_exit);
		_anim_h2_enter = AnimationUtils.loadAnimation(context, R.anim.tools_h2_enter);
		_anim_h2_exit = AnimationUtils.loadAnimation(context, R.anim.tools_h2_exit);
		_anim_v1_enter = AnimationUtils.loadAnimation(context, R.anim.tools_v1_enter);
		_anim_v1_exit = AnimationUtils.loadAnimation(context, R.anim.tools_v1_exit);
		_anim_v2_enter = AnimationUtils.loadAnimation(context, R.anim.tools_v2_enter);
		_anim_v2_exit = AnimationUtils.loadAnimation(context, R.anim.tools_v2_exit);
		// One listener, this panel, serves all four tool views.
		_tools_h1.setOnTouchListener(this);
		_tools_h2.setOnTouchListener(this);
		_tools_v1.setOnTouchListener(this);
		_tools_v2.setOnTouchListener(this);
	}

	//****************************************
	// イベント系(システム)
	//****************************************
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// false applies the current state without animation.
			setActive(false);
			Setting.register(this);
		}catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			Setting.unregister(this);
		}catch(Exception e) {
			UtilityLog.error(e);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation may have changed, so the h/v choice is recomputed without animation.
		setActive(false);
	}

	//****************************************
	// イベント系
	//****************************************
	@Override
	public void onSharedPreferenceChanged(SharedPreferences preference, String key) {
		// Only the tools key triggers an animated update; the new value is read inside setActive.
		if ("tools".equals(key)) {
			setActive(true);
		}
	}

	//****************************************
	// 操作イベント
	//****************************************
	@Override
	public boolean onTouch(View view, MotionEvent motion) {
		// Returning true consumes every touch on a tool bar, so it never reaches views beneath it.
		return true;
	}

	//****************************************
	// ヘルパーメソッド
	//****************************************
	private void setActive(boolean anim) {
		// anim only decides whether animations run; the shown state always comes from SettingTools
		// and the orientation. Example: tools on in landscape gives active_h false and active_v
		// true, so v1 and v2 become VISIBLE and, with anim set, play their enter animations.
		try {
			do {
				// 取得
				Context context = getContext();
				boolean tools = SettingTools.getValue();
				boolean land = isLandscape(context);
				// 設定
				boolean active_h = false;
				boolean active_v = false;
				// With tools off, both flags stay false and all four views become GONE.
				if (tools) {
					if (!land) {
						active_h = true;
					}else{
						active_v = true;
					}
				}
				// 表示
				_tools_h1.setVisibility(active_h ? VISIBLE : GONE);
				_tools_h2.setVisibility(active_h ? VISIBLE : GONE);
				_tools_v1.setVisibility(active_v ? VISIBLE : GONE);
				_tools_v2.setVisibility(active_v ? VISIBLE : GONE);
				// アニメーション
				if (anim) {
					if (!land) {
						if (active_h) {
							_tools_h1.startAnimation(_anim_h1_enter);
							_tools_h2.startAnimation(_anim_h2_enter);
						}else{
							_tools_h1.startAnimation(_anim_h1_exit);
							_tools_h2.startAnimation(_anim_h2_exit);
						}
					}else{
						if (active_v) {
							_tools_v1.startAnimation(_anim_v1_enter);
							_tools_v2.startAnimation(_anim_v2_enter);
						}else{
							_tools_v1.startAnimation(_anim_v1_exit);
							_tools_v2.startAnimation(_anim_v2_exit);
						}
					}
				}
			}while(false);
		}catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	//****************************************
	// 判定メソッド
	//****************************************
	private static final boolean isLandscape(Context context) {
		// A rotation of 90 or 270 degrees counts as landscape; 0, 180 or any exception gives
		// false.
		boolean rtn = false;
		try {
			WindowManager wmgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wmgr.getDefaultDisplay();
			switch(display.getRotation()) {
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				rtn = true;
				break;
		    }
		}catch(Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
}
