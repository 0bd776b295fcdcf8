/*
 * Provides a solid-color background layer, visible only while the "back" setting is CANVAS and
 * filled with the color stored in SettingBackCanvas. While attached it follows preference changes
 * and shoot events. A capture renders the whole layer into a bitmap and hands it to NotifyShoot
 * together with a configured delay. The menu event opens a color dialog whose choice is written
 * back to the setting. The layer's color itself is applied from the setting on attach and whenever
 * a "back_canvas" change arrives.
 */
package com.evdario.decoshot.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evdario.decoshot.App;
import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.event.EventShoot;
import com.evdario.decoshot.comm.notify.NotifyShoot;
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.setting.SettingBack;
import com.evdario.decoshot.setting.SettingBackCanvas;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.win.dialog.DialogColor;

public class BackCanvas
	extends FrameLayout
	implements
		OnSharedPreferenceChangeListener,
		EventShoot.OnEventListener
{
	/**
	 * Read once from resources and passed as the last argument of NotifyShoot.picture2 on each
	 * capture.
	 */
	private final long _capture_delay;
	private final DialogColor _dialog_color;
	
//	===============================================================================================
//	インターフェース/コンストラクタ

	public BackCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		_capture_delay = context.getResources().getInteger(R.integer.BackCanvas_CAPTURE_DELAY);
		// Created once and reused for every menu event; the picked color arrives through onColor.
		_dialog_color = new DialogColor(context, R.string.dialog_color_canvas, false);
		_dialog_color.setOnSetListener(onColor);
	}

//	===============================================================================================
//	接続/切断

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// Both visibility and color are applied on attach, so the layer reflects the stored
			// settings before any change event arrives.
			setActive();
			setBackgroundColor();
			Setting.register(this);
			EventShoot.register(this);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			EventShoot.unregister(this);
			Setting.unregister(this);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		super.onDetachedFromWindow();
	}

//	===============================================================================================
//	イベント

	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// "back" toggles visibility and "back_canvas" repaints; other keys are ignored.
		if ("back".equals(key)) {
			setActive();
		} else
		if ("back_canvas".equals(key)) {
			setBackgroundColor();
		}
	}

	public void onShootLock() {
	}

	public void onShootUnlock() {
	}

	public void onShootCapture() {
		try {
			try {
				if (isShown() == false) throw new App.SkipException();
				// The bitmap matches the view size. For example, a 1080×1920 layer yields an
				// ARGB_8888 bitmap of 1080*1920*4 = 8,294,400 bytes. If width or height is zero,
				// createBitmap throws; the outer handler catches and logs that.
				int width = getWidth();
				int height = getHeight();
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				// Renders this view's background color, and any children, into the offscreen
				// canvas instead of the screen.
				draw(canvas);
				NotifyShoot.picture2(bitmap, width, height, _capture_delay);
			} catch (App.SkipException e) {
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public void onShootMenu(View view) {
		try {
			try {
				if (isShown() == false) throw new App.SkipException();
				// The dialog is shown with the currently stored color passed in.
				_dialog_color.show(SettingBackCanvas.getValue());
			} catch (App.SkipException e) {
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

//	===============================================================================================
//	補助

	private void setActive() {
		try {
			boolean active = false;
			// Only CANVAS makes the layer visible; GONE in the other cases also takes it out of
			// layout.
			switch (SettingBack.getValue()) {
			case CANVAS:
				active = true;
				break;
			}
			setVisibility(active ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	/**
	 * A no-argument private helper that calls View.setBackgroundColor(int) with the stored color
	 * and logs instead of throwing on failure.
	 */
	private void setBackgroundColor() {
		try {
			setBackgroundColor(SettingBackCanvas.getValue());
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	/**
	 * Writes the picked color to the setting rather than painting it directly. The layer repaints
	 * through the "back_canvas" path.
	 */
	private final DialogColor.OnSetListener onColor = new DialogColor.OnSetListener() {
		public void onSet(int color) {
			try {
				SettingBackCanvas.setValue(color);
			} catch (Exception e) {
				UtilityLog.error(e);
			}
		}
	};

//	===============================================================================================
}
