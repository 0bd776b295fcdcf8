/*
 * Start activity that sets up analytics, startup setup and popup scheduling, then builds the guide
 * and about dialogs and registers for other events. It requests an image scan; if the request is
 * refused it shows a warning and skips the guide. Otherwise the guide opens when its setting is
 * on. Guide and about events reopen those dialogs. The menu key flips the tools setting instead of
 * opening a menu. On destroy it unregisters and clears the clipboard data.
 */
package com.evdario.decoshot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.evdario.decoshot.comm.event.EventOther;
import com.evdario.decoshot.comm.notify.NotifyActivity;
import com.evdario.decoshot.data.serialize.DataClipboard;
import com.evdario.decoshot.setting.SettingGuide;
import com.evdario.decoshot.setting.SettingTools;
import com.evdario.decoshot.utility.UtilityFonts;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.win.dialog.DialogAbout;
import com.evdario.decoshot.win.dialog.DialogGuide;
import com.evdario.decoshot.win.dialog.DialogMsg;
import com.evdario.decoshot.work.WorkClient;
import com.evdario.decoshot.work.event.WorkImageScan;
import com.umeng.analytics.API;

import vendor.startup.setup.core.SetupHelper;

import app.popup.PopupScheduler;

public class Main extends Activity
				implements EventOther.OnEventListener{
	//-------------------------------------------------
	// 変数(プライベート) 
	//-------------------------------------------------
	private DialogGuide	_dialog_guide;
	/**
	 * Both dialogs are created in onCreate and reused each time a guide or about event arrives.
	 */
	private DialogAbout	_dialog_about;
	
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

		// These three calls sit outside the try blocks, so an exception from them is not caught or
		// logged here.
		API.umeng(this);
		SetupHelper.setup(this);
		PopupScheduler.scheduleShow(this);

		try{
			// The inner try handles only SkipException, which stops the remaining steps silently;
			// the outer try logs every other exception.
			try{
				//レイアウト取得
				setContentView( R.layout.main );

				//UI構築
				_dialog_about 	= new DialogAbout( this );
				_dialog_guide 	= new DialogGuide( this );
				
				//その他イベント
				EventOther.register( this );

				//フォント更新
				UtilityFonts.update( this );
				
				//作業
				if( WorkClient.request( this, new WorkImageScan() ) == false ){
					DialogMsg.notify(this, R.string.main_msg_1, R.drawable.ic_dialog_caution, null);
					throw new App.SkipException();
				}
				
				//ガイド表示
				if( SettingGuide.getValue() ){
					_dialog_guide.show();
				}

			}catch( App.SkipException e ){
				
			}
			
		}catch( Exception e ){
			UtilityLog.error( e );
		}
	}
	
	//-------------------------------------------------
	// 停止
	//-------------------------------------------------
	/**
	 * 終了
	 */
	@Override
	protected void onDestroy(){
		try{
			//イベント解除
			EventOther.unregister( this );

			//クリップボード初期化
			DataClipboard.clear();
		
		}catch( Exception e ){
			UtilityLog.error( e );
		}

		super.onDestroy();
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
	// メニュー 
	//-------------------------------------------------
	/**
	 * メニュー作成
	 * @param menu メニューデータ格納域
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * メニュー
	 * @param menu メニュー
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try{
			//設定の切り替え
			boolean value = SettingTools.getValue();
			SettingTools.setValue(!value);
			
		}catch( Exception e ){
			UtilityLog.error( e );
		}
		
		return false;
	}

	/**
	 * ガイド表示
	 */
	@Override
	public void onOtherGuide() {
		try{
			//表示
			_dialog_guide.show();
			
		}catch( Exception e ){
			UtilityLog.error( e );
		}
	}
	
	/**
	 * 概要表示
	 */
	@Override
	public void onOtherAbout() {
		try{
			//表示
			_dialog_about.show();
			
		}catch( Exception e ){
			UtilityLog.error( e );
		}
	}
}
