/*
 * Activity that shows a title and one of two panels picked by the "content" setting, plus an image
 * grid that falls back to an empty view. It listens for setting changes, contents events and work
 * notifications only between onResume and onPause. While work runs it shows a progress dialog
 * whose cancel action stops the work, and it closes that dialog and reports any error when the
 * work ends.
 */
package com.evdario.decoshot;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdario.decoshot.comm.event.EventContents;
import com.evdario.decoshot.comm.notify.NotifyActivity;
import com.evdario.decoshot.comm.notify.NotifyWork;
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.setting.SettingContent;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.GridImages;
import com.evdario.decoshot.win.dialog.DialogMsg;
import com.evdario.decoshot.win.dialog.DialogProgress;
import com.evdario.decoshot.work.WorkClient;
import com.evdario.decoshot.work.WorkEvent;

public class Contents extends Activity
				implements SharedPreferences.OnSharedPreferenceChangeListener ,
							EventContents.OnEventListener ,
							NotifyWork.OnNotifyListener{
	//-------------------------------------------------
	// 変数(プライベート) 
	//-------------------------------------------------
	private TextView		_view_title;
	/**
	 * Shown for both IMAGE1 and IMAGE2; _view_panel_2 is shown only for TEXT.
	 */
	private View			_view_panel_1;
	private View			_view_panel_2;
	private GridImages		_view_images;
	private View			_view_images_empty;
	
	/**
	 * Shown by onWorkStart and completed by onWorkEnd, or by onResume if the work finished while
	 * this activity was paused.
	 */
	private DialogProgress	_dialog_progress;
	
	/**
	 * Cancelling the progress dialog asks WorkClient to stop the current work for this activity.
	 */
	private final DialogProgress.OnBreakListener onBreak = new DialogProgress.OnBreakListener() {
		@Override
		public void onBreak() {
			WorkClient.break_(Contents.this);
		}
	};
	
	//-------------------------------------------------
	// 初期化
	//-------------------------------------------------
	/**
	 * 作成
	 * @param savedInstanceState 途中保存データ
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A failure here is logged, not rethrown, so fields can stay null; later methods then fail
		// inside their own try blocks and only log.
		try{
			//レイアウト取得
			setContentView( R.layout.contents );
			
			//UI構築
			_view_title			= (TextView)		findViewById(R.id.title);
			_view_panel_1		= findViewById(R.id.panel_1);
			_view_panel_2		= findViewById(R.id.panel_2);
			_view_images 		= (GridImages)		findViewById(R.id.images);
			_view_images_empty	= findViewById(R.id.images_empty);
			
			_dialog_progress = new DialogProgress( this );
			
			//初期化
			_view_images.setEmptyView(_view_images_empty);
			_dialog_progress.setOnBreakListener(onBreak);
			
		}catch( Exception e ){
			UtilityLog.error( e );
		}
		
	}
	
	/**
	 * 一時停止からの再開
	 */
	@Override
	protected void onResume() {
		super.onResume();

		try{
			// Work notifications are not received while paused, so a work end missed in that time
			// would leave the dialog open; it is closed here when no work is busy.
			if(WorkClient.isBusy() == false){
				if(_dialog_progress.isShowing()){
					_dialog_progress.complete();
				}
			}
			
			// Setting changes made while paused were not delivered either, so the panel is
			// refreshed before the listeners are registered again.
			setPanel();
			
			Setting.register(this);
			EventContents.register(this);
			NotifyWork.register(this);
			
		}catch( Exception e ){
			UtilityLog.error( e );
		}
	}
	
	/**
	 * 一時停止
	 */
	@Override
	protected void onPause() {
		try{
			// Listeners are removed before super.onPause so that no event reaches this activity
			// while it is paused.
			NotifyWork.unregister(this);
			EventContents.unregister(this);
			Setting.unregister(this);

		}catch( Exception e ){
			UtilityLog.error( e );
		}
		
		super.onPause();
	}
	
	/**
	 * ダイアログの結果
	 * @param requestCode コード
	 * @param resultCode 結果
	 * @param data データ
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			//デフォルトの処理
			NotifyActivity.result(requestCode, resultCode, data);
			
		}catch( Exception e ){
			UtilityLog.error( e );
		}
	}
	
	//-------------------------------------------------
	// イベント 
	//-------------------------------------------------
	/**
	 * 設定変更
	 * @param prefs 設定
	 * @param key 変更項目
	 */
	@Override
	public void onSharedPreferenceChanged( SharedPreferences prefs, String key ){
		//パネルの変更
		if( "content".equals(key) ){
			setPanel();
		}
	}

	/**
	 * メニュー
	 * @param anchor 基準ビュー
	 */
	@Override
	public void onContentsMenu( View anchor ){
		
	}
	
	/**
	 * 終了
	 */
	@Override
	public void onContentsClose(){
		try{
			finish();
			
		}catch( Exception e ){
			UtilityLog.error( e );
		}
	}

	/**
	 * 作業開始(通知)
	 * @param event イベントデータ
	 */
	@Override
	public void onWorkStart( WorkEvent event ){
		try{
			//ダイアログ
			_dialog_progress.show(null);
			
		}catch( Exception e ){
			UtilityLog.error( e );
		}
	}
	
	/**
	 * 作業終了(通知)
	 * @param event イベントデータ
	 */
	@Override
	public void onWorkEnd( WorkEvent event ){
		try{
			//ダイアログ
			if( _dialog_progress.isShowing() ){
				_dialog_progress.complete();
			}
			
			//エラーメッセージ
			if( event.isError() ){
				DialogMsg.notify( this, event.getMessage(), R.drawable.ic_dialog_caution, null );
			}
			
		}catch( Exception e ){
			UtilityLog.error( e );
		}
	}
	
	//-------------------------------------------------
	// プライベート 
	//-------------------------------------------------
	/**
	 * パネル制御
	 */
	private void setPanel(){
		try{
			//パネルの切り替え
			SettingContent.VALUE value = SettingContent.getValue();
			
			//タイトル
			_view_title.setText(null);
			
			//不可視
			_view_panel_1.setVisibility(View.GONE);
			_view_panel_2.setVisibility(View.GONE);
			
			// A null value makes the enum switch throw NullPointerException, which the catch below
			// logs.
			switch( value ){
			case IMAGE1:
				_view_title.setText(R.string.contents_image_1);
				_view_panel_1.setVisibility(View.VISIBLE);
				break;
			case IMAGE2:
				_view_title.setText(R.string.contents_image_2);
				_view_panel_1.setVisibility(View.VISIBLE);
				break;
			case TEXT:
				_view_title.setText(R.string.contents_text);
				_view_panel_2.setVisibility(View.VISIBLE);
				break;
			}
			
		}catch( Exception e ){
			UtilityLog.error( e );
		}
	}
}
