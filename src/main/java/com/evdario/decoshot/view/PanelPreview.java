/*
 * Overlay panel that shows a captured shot and handles the requests to save or discard it. It
 * listens to shooting events, preview events and the shared settings. A capture makes it visible,
 * and the two picture callbacks hand bitmaps to the inner ViewPreview as page and back. A save or
 * cancel hides it again. Each visibility change is also reported through NotifyPreview, so
 * listeners learn whether the preview is active. A tap anywhere on the panel opens the preview
 * tools popup.
 */
package com.evdario.decoshot.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evdario.decoshot.App;
import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.event.EventPreview;
import com.evdario.decoshot.comm.event.EventShoot;
import com.evdario.decoshot.comm.notify.NotifyPreview;
import com.evdario.decoshot.comm.notify.NotifyShoot;
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.win.popup.PopupMsg;
import com.evdario.decoshot.win.popup.PopupToolsPreview;

public class PanelPreview extends FrameLayout implements
	SharedPreferences.OnSharedPreferenceChangeListener,
	View.OnClickListener,
	EventPreview.OnEventListener,
	EventShoot.OnEventListener,
	NotifyShoot.OnNotifyListener {

	/**
	 * Inner preview that receives the page and back bitmaps and later yields the picture to be
	 * saved.
	 */
	private final ViewPreview _view;
	private final PopupToolsPreview _popup_tools;

	//****************************************
	// コンストラクタ
	//****************************************
	public PanelPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the layout's views become children of this panel and the
		// findViewById below can reach R.id.view.
		LayoutInflater.from(context).inflate(R.layout.panel_preview, this, true);
		_view = (ViewPreview) findViewById(R.id.view);
		_popup_tools = new PopupToolsPreview(context, attrs);
		setBackgroundResource(R.color.background_mute_1);
		setOnClickListener(this);
	}

	//****************************************
	// イベント系(システム)
	//****************************************
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// Start hidden and report the preview inactive before any listener is registered.
			setActive(false);
			Setting.register(this);
			EventShoot.register(this);
			NotifyShoot.register(this);
			EventPreview.register(this);
		}catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			// Unregister in the reverse order of registration, and before super, so no callback
			// arrives after detaching.
			EventPreview.unregister(this);
			NotifyShoot.unregister(this);
			EventShoot.unregister(this);
			Setting.unregister(this);
		}catch(Exception e) {
			UtilityLog.error(e);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A rotation or other configuration change closes an open preview and dismisses the tools
		// popup if it is showing.
		if (isShown()) {
			setActive(false);
		}
		if (_popup_tools.isShowing()) {
			_popup_tools.dismiss(false);
		}
	}

	//****************************************
	// イベント系(リスナー)
	//****************************************

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preference, String key) {
		// Only a change of the mode setting closes the preview; other keys are ignored.
		if ("mode".equals(key)) {
			setActive(false);
		}
	}

	//****************************************
	// イベント系(撮影)
	//****************************************
	@Override
	public void onShootLock() {
	}

	/**
	 * Like onShootLock, the unlock, menu and focus events leave the preview unchanged; only
	 * capture and the two picture callbacks act.
	 */
	@Override
	public void onShootUnlock() {
	}

	@Override
	public void onShootCapture() {
		try {
			setActive(true);
		}catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onShootMenu(View view) {
	}

	@Override
	public void onShootFocus(boolean active) {
	}

	@Override
	public void onShootPicture1(Bitmap bitmap, int width, int height) {
		try {
			do {
				// Bitmaps that arrive while the panel is hidden are dropped. SkipException only
				// leaves the do-while block and is not logged.
				if (!isShown()) throw new App.SkipException();
				_view.setPage(bitmap, width, height);
			}while(false);
		}catch(App.SkipException e) {}
		catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onShootPicture2(Bitmap bitmap, int width, int height) {
		try {
			do {
				if (!isShown()) throw new App.SkipException();
				_view.setBack(bitmap, width, height);
			}while(false);
		}catch(App.SkipException e) {}
		catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	//****************************************
	// イベント系(プレビュー)
	//****************************************
	@Override
	public void onPreviewSave() {
		// path stays null on every failure, including a hidden panel, so finally then shows the
		// caution message. A non-null path means the image was inserted.
		String path = null;
		try {
			do {
				if (!isShown()) throw new App.SkipException();
				path = savePicture();
				// Reached whenever the panel is shown, because savePicture catches its own errors,
				// so the preview closes even when nothing was stored.
				setActive(false);
			}while(false);
		}catch(App.SkipException e) {}
		catch(Exception e) {
			UtilityLog.error(e);
		}finally {
			if (path != null) {
				PopupMsg.notify(getContext(), R.string.panel_preview_msg_1, 0);
			}else{
				PopupMsg.notify(getContext(), R.string.panel_preview_msg_2, R.drawable.ic_dialog_caution);
			}
		}
	}

	@Override
	public void onPreviewCancel() {
		try {
			setActive(false);
		}catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	//****************************************
	// クリックイベント
	//****************************************
	@Override
	public void onClick(View view) {
		try {
			// A tap on the panel opens the tools popup, passing this panel to show.
			_popup_tools.show(this);
		}catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	//****************************************
	// ヘルパーメソッド
	//****************************************
	private void setActive(boolean active) {
		// true maps to VISIBLE and false to GONE, so a closed preview takes no layout space.
		final int visible = (active ? VISIBLE : GONE);
		try {
			setVisibility(visible);
			// Every visibility change is mirrored to NotifyPreview with the same flag.
			NotifyPreview.active(active);
		}catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	private String savePicture() {
		String path = null;
		try {
			do {
				// コンテキスト生成
				Context context = getContext();
				ContentResolver content = context.getContentResolver();
				// The app name serves as both title and description of the stored image.
				String name = context.getString(R.string.app_name);
				// 画像取得
				Bitmap bitmap = _view.getPicture();
				// No picture yet means nothing is stored and null is returned.
				if (bitmap == null) throw new App.SkipException();
				// 画像保存
				path = MediaStore.Images.Media.insertImage(content, bitmap, name, name);
			}while(false);
		}catch(App.SkipException e) {}
		catch(Exception e) {
			UtilityLog.error(e);
		}
		// The URI string from insertImage, or null when there was no bitmap, insertImage returned
		// null, or an exception was logged.
		return path;
	}
}
