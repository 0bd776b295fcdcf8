/*
 * Shows the camera preview as a background layer, visible only while the "back" setting is CAMERA,
 * by hosting one ViewCamera child centered in the frame. While attached to a window it listens to
 * preference changes and shoot events. A lock event asks the camera to autofocus and a capture
 * event asks it to capture; both are skipped when the layer is not shown. The camera reports focus
 * results and finished pictures back through its listener callbacks, and these are forwarded to
 * NotifyShoot.
 */
package com.evdario.decoshot.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdario.decoshot.App;
import com.evdario.decoshot.comm.event.EventShoot;
import com.evdario.decoshot.comm.notify.NotifyShoot;
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.setting.SettingBack;
import com.evdario.decoshot.utility.UtilityLog;

public class BackCamera
	extends FrameLayout
	implements
		OnSharedPreferenceChangeListener,
		EventShoot.OnEventListener,
		ViewCamera.OnEventListener
{
	/**
	 * Created in the constructor. This class drives it through autoFocus and capture, and receives
	 * its focus and picture callbacks through the listener set right after creation.
	 */
	private ViewCamera _camera;
	
//	===============================================================================================
//	インターフェース/コンストラクタ

	public BackCamera(Context context, AttributeSet attrs) {
		super(context, attrs);
		_camera = new ViewCamera(context, attrs);
		_camera.setOnEventListener(this);
		// WRAP_CONTENT with CENTER gravity keeps the preview at its own size in the middle of the
		// layer instead of stretching it to fill the frame.
		addView(_camera, new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			Gravity.CENTER
		));
	}

//	===============================================================================================
//	接続/切断

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// Visibility is applied before registering, so the layer matches the stored setting
			// even if no preference change ever arrives.
			setActive();
			Setting.register(this);
			EventShoot.register(this);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			// Each registration made on attach is undone here before super.onDetachedFromWindow,
			// so a detached view receives no more setting or shoot callbacks.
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
		// Only the "back" key decides which background layer is active; other keys are ignored by
		// this layer.
		if ("back".equals(key)) {
			setActive();
		}
	}

	public void onShootLock() {
		try {
			try {
				// SkipException is a local early exit caught just below. When this view or an
				// ancestor is not visible, the event is dropped silently instead of being logged
				// as an error.
				if (isShown() == false) throw new App.SkipException();
				_camera.autoFocus();
			} catch (App.SkipException e) {
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public void onShootUnlock() {
	}

	public void onShootCapture() {
		try {
			try {
				if (isShown() == false) throw new App.SkipException();
				_camera.capture();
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
			} catch (App.SkipException e) {
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public void onCameraFocus(boolean focus) {
		try {
			NotifyShoot.focus(focus);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public void onCameraPicture(Bitmap picture, int width, int height) {
		try {
			// The last argument is zero here, while the canvas and image layers pass a delay read
			// from resources.
			NotifyShoot.picture2(picture, width, height, 0);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

//	===============================================================================================
//	補助

	private void setActive() {
		try {
			boolean active = false;
			// Every value other than CAMERA leaves active false, so both the frame and the camera
			// view become GONE.
			switch (SettingBack.getValue()) {
			case CAMERA:
				active = true;
				break;
			}
			setVisibility(active ? View.VISIBLE : View.GONE);
			// The camera view's own visibility is set as well, so the child itself sees the change
			// and not only its container.
			_camera.setVisibility(active ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

//	===============================================================================================
}
