/*
 * Shows a user-chosen picture as a background layer, visible only while the "back" setting is
 * IMAGE. setImage reads the URI and scale settings and loads the bitmap through UtilityBackImage.
 * It sizes the ImageView to a fitted size or to fill the layer, and falls back to an "empty" text
 * view when nothing loads. The shoot menu opens a popup that either launches an ACTION_GET_CONTENT
 * picker or opens a scale dialog. The picker's result comes back through NotifyActivity under this
 * view's request code and is stored in the URI setting. A capture renders only the image view into
 * a bitmap for NotifyShoot.
 */
package com.evdario.decoshot.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdario.decoshot.App;
import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.event.EventShoot;
import com.evdario.decoshot.comm.notify.NotifyActivity;
import com.evdario.decoshot.comm.notify.NotifyShoot;
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.setting.SettingBack;
import com.evdario.decoshot.setting.SettingBackImageScale;
import com.evdario.decoshot.setting.SettingBackImageUri;
import com.evdario.decoshot.utility.UtilityActivity;
import com.evdario.decoshot.utility.UtilityBackImage;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.win.dialog.DialogBackImage;
import com.evdario.decoshot.win.popup.PopupBackImage;

public class BackImage
	extends FrameLayout
	implements
		OnSharedPreferenceChangeListener,
		EventShoot.OnEventListener,
		NotifyActivity.OnNotifyListener
{
	/**
	 * The same request code starts the picker and registers and unregisters for its result, so
	 * those three uses must stay in step.
	 */
	private final int REQUEST = NotifyActivity.code();
	private final long _capture_delay;
	/**
	 * Built once and reused both to check whether any activity can handle it and to launch the
	 * picker.
	 */
	private final Intent _intent_pick;
	private final ImageView _view_image;
	private final TextView _view_empty;
	private final FrameLayout.LayoutParams _params_image;
	private final PopupBackImage _popup_menu;
	private final DialogBackImage _dialog_scale;
	
//	===============================================================================================
//	インターフェース/コンストラクタ

	public BackImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		_capture_delay = context.getResources().getInteger(R.integer.BackImage_CAPTURE_DELAY);
		_intent_pick = new Intent(Intent.ACTION_GET_CONTENT);
		_intent_pick.setType("image/*");
		// attachToRoot is true, so the layout's children become children of this frame; the
		// findViewById calls below depend on that.
		LayoutInflater.from(context).inflate(R.layout.back_image, this, true);
		_view_image = (ImageView)findViewById(R.id.image);
		_view_empty = (TextView)findViewById(R.id.empty);
		// setImage mutates this params object and reapplies it with setLayoutParams, because
		// changing the fields alone does not relayout the view.
		_params_image = (FrameLayout.LayoutParams)_view_image.getLayoutParams();
		_popup_menu = new PopupBackImage(context, attrs);
		_dialog_scale = new DialogBackImage(context);
		_popup_menu.setOnEventListener(onMenu);
	}

//	===============================================================================================
//	接続/切断

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			setActive();
			Setting.register(this);
			EventShoot.register(this);
			NotifyActivity.register(REQUEST, this);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			NotifyActivity.unregister(REQUEST);
			EventShoot.unregister(this);
			Setting.unregister(this);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		super.onDetachedFromWindow();
	}

//	===============================================================================================
//	イベント

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);
		try {
			// setImage changes layout params, which requests a new layout. Posting it runs that
			// work after the current layout pass instead of inside onSizeChanged.
			post(onImage);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// "back" toggles visibility and then reloads, because setImage skips its work while the
		// layer is not VISIBLE. The URI and scale keys only reload.
		if ("back".equals(key)) {
			setActive();
			setImage();
		} else
		if ("back_image_uri".equals(key)) {
			setImage();
		} else
		if ("back_image_scale".equals(key)) {
			setImage();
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
				// The image view is GONE when no bitmap loaded, so in that case the capture is
				// skipped rather than rendering the empty placeholder.
				if (_view_image.isShown() == false) throw new App.SkipException();
				// The image view's size is used, not the layer's, so a FIT image yields a bitmap
				// of the fitted dimensions.
				int width = _view_image.getWidth();
				int height = _view_image.getHeight();
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				_view_image.draw(canvas);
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
				// Passed to the popup as whether any installed activity can handle the pick
				// intent.
				boolean usable = UtilityActivity.isStart(getContext(), _intent_pick);
				_popup_menu.showDropDown(view, usable);
			} catch (App.SkipException e) {
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public void onActivityResult(int result_code, Intent data) {
		try {
			try {
				// A cancelled or failed pick leaves the stored URI unchanged.
				if (result_code != Activity.RESULT_OK) throw new App.SkipException();
				String uri = data.getDataString();
				SettingBackImageUri.setValue(uri);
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
			switch (SettingBack.getValue()) {
			case IMAGE:
				active = true;
				break;
			}
			setVisibility(active ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
	
	private void setImage() {
		try {
			try {
				// A hidden layer loads nothing. The "back" handler runs setActive first, so a
				// layer that has just become visible loads its image.
				if (getVisibility() != View.VISIBLE) throw new App.SkipException();
				String uri = SettingBackImageUri.getValue();
				SettingBackImageScale.VALUE scale = SettingBackImageScale.getValue();
				// A null result means nothing could be loaded for the stored URI. The empty text
				// is then shown, and the image view is hidden and cleared.
				Bitmap bitmap = UtilityBackImage.load(uri, this);
				_view_empty.setVisibility(bitmap == null ? View.VISIBLE : View.GONE);
				if (bitmap != null) {
					_view_image.setVisibility(View.VISIBLE);
					_view_image.setImageBitmap(bitmap);
					// FIT takes the size UtilityBackImage computes from the bitmap and this view;
					// FILL stretches the image to the layer with MATCH_PARENT.
					if (scale == SettingBackImageScale.VALUE.FIT) {
						Point size = UtilityBackImage.getFitSize(bitmap, this);
						_params_image.width = size.x;
						_params_image.height = size.y;
					} else
					if (scale == SettingBackImageScale.VALUE.FILL) {
						_params_image.width  = ViewGroup.LayoutParams.MATCH_PARENT;
						_params_image.height = ViewGroup.LayoutParams.MATCH_PARENT;
					}
					_view_image.setLayoutParams(_params_image);
				} else {
					_view_image.setVisibility(View.GONE);
					// Clearing the drawable drops the image view's reference to the previously
					// shown bitmap.
					_view_image.setImageDrawable(null);
				}
			} catch (App.SkipException e) {
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

//	===============================================================================================
//	イベント

	private final PopupBackImage.OnEventListener onMenu = new PopupBackImage.OnEventListener() {
		public void onPick() {
			try {
				// Requires this view's context to be an Activity; otherwise the cast throws and
				// the error is logged.
				Activity activity = (Activity)getContext();
				activity.startActivityForResult(_intent_pick, REQUEST);
			} catch (Exception e) {
				UtilityLog.error(e);
			}
		}
		public void onScale() {
			try {
				_dialog_scale.show();
			} catch (Exception e) {
				UtilityLog.error(e);
			}
		}
	};

	/**
	 * Kept as a field so the same Runnable instance is posted on each size change.
	 */
	private final Runnable onImage = new Runnable() {
		public void run() {
			setImage();
		}
	};

//	===============================================================================================
}
