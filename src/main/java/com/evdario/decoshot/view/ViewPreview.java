/*
 * Stacks a page image over a back image and shows the pair only after both have a picture. setPage
 * and setBack store each bitmap with its size and call update, which either sizes this layout to
 * the back image or makes it fill its parent, as the "preview_size" setting chooses. While the
 * view is attached, it listens for changes to that setting and for preview notices; an inactive
 * notice hides the view and drops both images. getPicture draws the visible view into a new
 * bitmap.
 */
package com.evdario.decoshot.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdario.decoshot.App;
import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.notify.NotifyPreview;
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.setting.SettingPreviewSize;
import com.evdario.decoshot.utility.UtilityLog;

public class ViewPreview extends FrameLayout implements SharedPreferences.OnSharedPreferenceChangeListener, NotifyPreview.OnNotifyListener {
	private final ImageView _view_page;
	private final ImageView _view_back;

	public ViewPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_preview, this, true);
		_view_page = (ImageView)findViewById(R.id.page);
		_view_back = (ImageView)findViewById(R.id.back);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// Both listeners are added here and removed on detach, so a detached view gets no
			// setting or preview callbacks.
			Setting.register(this);
			NotifyPreview.register(this);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			NotifyPreview.unregister(this);
			Setting.unregister(this);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
		// A change to the size setting only re-runs update, which does nothing until both images
		// are set.
		if ("preview_size".equals(key)) {
			update();
		}
	}

	@Override
	public void onPreviewActive(boolean active) {
		if (active == false) {
			clear();
		}
	}

	public void setPage(Bitmap bitmap, int width, int height) {
		try {
			// The width and height go into the image view's layout params; in BACK mode, update
			// later copies the back image's values to this layout.
			ViewGroup.LayoutParams params = _view_page.getLayoutParams();
			params.width = width;
			params.height = height;
			_view_page.setImageBitmap(bitmap);
			_view_page.setLayoutParams(params);
			update();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public void setBack(Bitmap bitmap, int width, int height) {
		try {
			ViewGroup.LayoutParams params = _view_back.getLayoutParams();
			params.width = width;
			params.height = height;
			_view_back.setImageBitmap(bitmap);
			_view_back.setLayoutParams(params);
			update();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public Bitmap getPicture() {
		Bitmap rtn = null;
		try {				
			try {
				// A hidden preview gives null. A zero width or height makes createBitmap throw,
				// which is logged and also gives null.
				if (isShown() == false) {
					throw new App.SkipException();
				}
				int width = getWidth();
				int height = getHeight();
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				// Drawing the whole layout captures both images as composed on screen.
				draw(canvas);
				rtn = bitmap;
			}
			catch (App.SkipException e) {}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	private void clear() {
		try {
			setVisibility(View.GONE);
			_view_page.setImageDrawable(null);
			_view_back.setImageDrawable(null);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	private void update() {
		try {				
			try {
				// Both images are needed; with either missing, the layout and visibility stay as
				// they are.
				if (_view_page.getDrawable() == null) {
					throw new App.SkipException();
				}
				if (_view_back.getDrawable() == null) {
					throw new App.SkipException();
				}
				ViewGroup.LayoutParams params = getLayoutParams();
				SettingPreviewSize.VALUE size = SettingPreviewSize.getValue();
				// In BACK mode the layout takes the back image's size; any other value fills the
				// parent.
				if (size == SettingPreviewSize.VALUE.BACK) {
					ViewGroup.LayoutParams back = _view_back.getLayoutParams();
					params.width = back.width;
					params.height = back.height;
				}
				else {
					params.width = LayoutParams.MATCH_PARENT;
					params.height = LayoutParams.MATCH_PARENT;
				}
				setLayoutParams(params);
				setVisibility(View.VISIBLE);
			}
			catch (App.SkipException e) {}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

}
