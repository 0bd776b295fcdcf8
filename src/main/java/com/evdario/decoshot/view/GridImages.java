/*
 * Shows image records from a content query as a grid of thumbnails, and lets the user pick one as
 * an image part or act on it through a popup menu. setCursor picks the query from the current
 * content setting, and the Adapter binds each row's "uri" column into an Item. A tap adds the
 * image through EventParts and fires a close event. A long press opens the popup at the last
 * touch-down point; its import, transparency and delete choices go through dialogs and then become
 * WorkClient requests, unless a work is already running. Listeners are registered on attach and
 * removed on detach, and the scroll position lives in a static field.
 */
package com.evdario.decoshot.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.evdario.decoshot.App;
import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.event.EventContents;
import com.evdario.decoshot.comm.event.EventParts;
import com.evdario.decoshot.comm.notify.NotifyActivity;
import com.evdario.decoshot.comm.notify.NotifyWork;
import com.evdario.decoshot.data.DataContent;
import com.evdario.decoshot.data.resolver.DataResolverContent;
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.setting.SettingContent;
import com.evdario.decoshot.utility.UtilityActivity;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.win.dialog.DialogImageDelete;
import com.evdario.decoshot.win.dialog.DialogImageImport;
import com.evdario.decoshot.win.dialog.DialogImageTransp;
import com.evdario.decoshot.win.dialog.DialogMsg;
import com.evdario.decoshot.win.popup.PopupImagesMenu;
import com.evdario.decoshot.work.WorkClient;
import com.evdario.decoshot.work.WorkEvent;
import com.evdario.decoshot.work.event.WorkImageDelete1;
import com.evdario.decoshot.work.event.WorkImageDelete2;
import com.evdario.decoshot.work.event.WorkImageImport;
import com.evdario.decoshot.work.event.WorkImageTransp;

public class GridImages extends GridView implements SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
														    EventContents.OnEventListener, NotifyActivity.OnNotifyListener, NotifyWork.OnNotifyListener {
	
	/**
	 * Static, so every GridImages instance shares it. It is written from getFirstVisiblePosition
	 * when the window goes GONE, and read back on the next attach through a delayed selection.
	 */
	private static int _position;
	
	/**
	 * A request code from NotifyActivity.code(). It both starts the picker activity and registers
	 * this view with NotifyActivity, so the picker's result comes back to onActivityResult here.
	 */
	private final int REQUEST;
	
	private final Adapter _adapter;
	/**
	 * Holds the coordinates of the last ACTION_DOWN, because onItemLongClick gets no touch
	 * position of its own.
	 */
	private final PointF _touch_start;
	
	private final PopupImagesMenu _popup_menu;
	private final DialogImageImport _dialog_import;
	private final DialogImageTransp _dialog_transp;
	private final DialogImageDelete _dialog_delete;
	
	/**
	 * Handles delayed selections, with the position carried in message.what. Because the message
	 * is handled later from the creating thread's queue, the grid can receive its items first;
	 * passing false here keeps it from being queued again.
	 */
	private final Handler onSelection = new Handler() {
		@Override
		public void handleMessage(Message message) {
			setSelection(message.what, false);
		}
	};
	
	// イメージメニュー開閉イベント処理
	private final PopupImagesMenu.OnEventListener onMenu = new PopupImagesMenu.OnEventListener() {
		@Override
		public void onImport1() {
			// Launches a content picker for any image type. If the context is not an Activity, the
			// cast fails and is only logged. The picked result arrives through onActivityResult
			// under REQUEST.
			try {
				Activity activity = (Activity) getContext();
				activity.startActivityForResult(_intent_import_1, REQUEST);
			} catch (Exception e) {
				UtilityLog.error(e);  // 取得中にエラーが発生した
			}
		}
		@Override
		public void onImport2() {
			try {
				_dialog_import.show();
			} catch (Exception e) {
				UtilityLog.error(e);  // 取得中にエラーが発生した
			}
		}
		@Override
		public void onTransp(long id) {
			try {
				// The record is fetched only to give the dialog its uri; the dialog's answer comes
				// back through onTransp below.
				DataContent.Image.Record record = DataResolverContent.getImage(id);
				_dialog_transp.show(id, record.uri);
			} catch (Exception e) {
				UtilityLog.error(e);  // ダイアログ表示中にエラーが発生した
			}
		}
		@Override
		public void onDelete(long id) {
			try {
				DataContent.Image.Record record = DataResolverContent.getImage(id);
				_dialog_delete.show(id, record.uri);
			} catch (Exception e) {
				UtilityLog.error(e);  // ダイアログ表示中にエラーが発生した
			}
		}
		@Override
		public void onDelete() {
			try {
				DialogMsg.confirm(getContext(), R.string.dialog_image_delete_2, R.drawable.ic_dialog_important, onDelete2, null);
			} catch (Exception e) {
				UtilityLog.error(e);  // ダイアログ表示中にエラーが発生した
			}
		}
	};
	
	// イメージインポートイベント処理
	private final DialogImageImport.OnImportListener onImport = new DialogImageImport.OnImportListener() {
		@Override
		public void onImport(String uri) {
			try {
				Context context = getContext();
				// Only one work may run at a time. When busy, the user gets a message and nothing
				// is queued. A refused request is turned into an exception so that the catch logs
				// it; the three listeners below follow the same pattern.
				if (WorkClient.isBusy() == false) {  // ワークリクエストが実行できる
					// イメージインポートを開始させる
					if (WorkClient.request(context, new WorkImageImport(uri)) == false) {
						throw new RuntimeException();
					}
				} else {  // ワークリクエストが実行できない
					// サービス中のダイアログを表示する
					DialogMsg.notify(context, R.string.grid_images_msg_1, R.drawable.ic_dialog_information, null);
				}
			} catch (Exception e) {
				UtilityLog.error(e);  // 実行に失敗した
			}
		}
	};
	
	// イメージトランスペアレンシーイベント処理
	private final DialogImageTransp.OnTranspListener onTransp = new DialogImageTransp.OnTranspListener() {
		@Override
		public void onTransp(long id, int transp) {
			try {
				Context context = getContext();
				if (WorkClient.isBusy() == false) {  // ワークリクエストが実行できる
					// イメージトランスペアレンシーを開始させる
					if (WorkClient.request(context, new WorkImageTransp(id, transp)) == false) {
						throw new RuntimeException();
					}
				} else {  // ワークリクエストが実行できない
					// サービス中のダイアログを表示する
					DialogMsg.notify(context, R.string.grid_images_msg_1, R.drawable.ic_dialog_information, null);
				}
			} catch (Exception e) {
				UtilityLog.error(e);  // 実行に失敗した
			}
		}
	};
	
	// イメージデリート1イベント処理
	private final DialogImageDelete.OnDeleteListener onDelete1 = new DialogImageDelete.OnDeleteListener() {
		@Override
		public void onDelete(long id) {
			try {
				Context context = getContext();
				if (WorkClient.isBusy() == false) {  // ワークリクエストが実行できる
					// イメージデリート1を開始させる
					if (WorkClient.request(context, new WorkImageDelete1(id)) == false) {
						throw new RuntimeException();
					}
				} else {  // ワークリクエストが実行できない
					// サービス中のダイアログを表示する
					DialogMsg.notify(context, R.string.grid_images_msg_1, R.drawable.ic_dialog_information, null);
				}
			} catch (Exception e) {
				UtilityLog.error(e);  // 実行に失敗した
			}
		}
	};
	
	// イメージデリート2イベント処理
	private final DialogInterface.OnClickListener onDelete2 = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				Context context = getContext();
				if (WorkClient.isBusy() == false) {  // ワークリクエストが実行できる
					// イメージデリート2を開始させる
					if (WorkClient.request(context, new WorkImageDelete2()) == false) {
						throw new RuntimeException();
					}
				} else {  // ワークリクエストが実行できない
					// サービス中のダイアログを表示する
					DialogMsg.notify(context, R.string.grid_images_msg_1, R.drawable.ic_dialog_information, null);
				}
			} catch (Exception e) {
				UtilityLog.error(e);  // 実行に失敗した
			}
		}
	};
	
	private final Intent _intent_import_1 = new Intent(Intent.ACTION_GET_CONTENT);
	
	public GridImages(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		REQUEST = NotifyActivity.code();
		
		_intent_import_1.setType("image/*");
		
		// The adapter starts without a cursor; onAttachedToWindow supplies the first one through
		// setCursor.
		_adapter = new Adapter(context);
		setAdapter(_adapter);
		_touch_start = new PointF();
		
		_popup_menu      = new PopupImagesMenu(context, attrs);
		_dialog_import   = new DialogImageImport(context);
		_dialog_transp   = new DialogImageTransp(context);
		_dialog_delete   = new DialogImageDelete(context);
		_popup_menu.setOnEventListener(onMenu);
		_dialog_import.setOnImportListener(onImport);
		_dialog_transp.setOnTranspListener(onTransp);
		// Each dialog reports back to one of the listener fields above, so every menu choice ends
		// in the matching WorkClient request.
		_dialog_delete.setOnDeleteListener(onDelete1);
		
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The cursor is set before the selection is restored, and the restore is queued, so its
		// range check runs against a grid that already has items.
		try {
			// カーソルを更新する
			setCursor();
			
			// プリファレンスの変更を監視する
			Setting.register(this);
			EventContents.register(this);
			NotifyActivity.register(REQUEST, this);
			NotifyWork.register(this);
			
			// 現在のカーソルポジションを復元する
			setSelection(_position, true);
			
		} catch (Exception e) {
			UtilityLog.error(e);  // エラーが発生した
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Unregisters in the reverse order of registration, then hands the adapter a null cursor;
		// CursorAdapter.changeCursor closes the old one. super runs last.
		try {
			NotifyWork.unregister(this);
			NotifyActivity.unregister(REQUEST);
			EventContents.unregister(this);
			
			// プリファレンスの変更を監視しない
			Setting.unregister(this);
			
			// カーソルを閉じる
			_adapter.changeCursor(null);
		} catch (Exception e) {
			UtilityLog.error(e);  // エラーが発生した
		}
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		try {
			// VISIBLE requeries the cursor, and GONE saves the position and deactivates it.
			// INVISIBLE changes nothing.
			if (visibility == View.VISIBLE) {
				// クエリーを開始させる
				_adapter.setActive(true);
			} else if (visibility == View.GONE) {
				
				// 現在のカーソルポジションを保持する
				_position = getFirstVisiblePosition();
				
				// クエリーを停止させる
				_adapter.setActive(false);
			}
		} catch (Exception e) {
			UtilityLog.error(e);  // エラーが発生した
		}
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// プリファレンスが変更されたらカーソルを更新する
		if ("content".equals(key)) {
			setCursor();
		}
	}
	
	@Override
	public void onContentsMenu(View parent) {
		try {
			// A menu is shown only for IMAGE2. Whether any activity can handle the picker intent
			// is passed on to the popup, so that it can offer or hold back the first import
			// choice.
			switch (SettingContent.getValue()) {
			case IMAGE2:
				// インポートが可能かチェックする
				boolean valid1 = UtilityActivity.isStart(getContext(), _intent_import_1);
				_popup_menu.showDropDown(parent, valid1);
				break;
			}
		} catch (Exception e) {
			UtilityLog.error(e);  // メニューを表示する際にエラーが発生した
		}
	}
	
	@Override
	public void onContentsClose() {
	// 現在のところ無し
	}
	
	@Override
	public void onActivityResult(int resultCode, Intent data) {
		try {
			try {
				// A non-OK result, such as a cancelled picker, is thrown as SkipException and
				// swallowed, so only real failures are logged. A picked uri then goes through the
				// same busy-checked import path as the dialog.
				if (resultCode != Activity.RESULT_OK) {
					throw new App.SkipException();
				}
				
				String uri = data.getDataString();
				onImport.onImport(uri);
				
			} catch (App.SkipException e) {
			// 現在のところ無し
			}
		} catch (Exception e) {
			UtilityLog.error(e);  // 終了したアクティビティからの復帰に失敗した
		}
	}
	
	@Override
	public void onWorkStart(WorkEvent work) {
	// 現在のところ無し
	}
	
	@Override
	public void onWorkEnd(WorkEvent work) {
		try {
			// After an import or transparency work ends, the grid scrolls to the record whose id
			// the work reports. Other works change no selection.
			if      (work instanceof WorkImageImport) { setSelection(((WorkImageImport) work).getId()); }
			else if (work instanceof WorkImageTransp) { setSelection(((WorkImageTransp) work).getId()); }
		} catch (Exception e) {
			UtilityLog.error(e);  // ワーク完了時の処理に失敗した
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// Only the down point is recorded; the event still goes to super, so scrolling and
			// clicks work as usual.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// ロングプレスの処理にタッチ座標の入手が必要なので上書きする
				_touch_start.set(event.getX(), event.getY());
			}
		} catch (Exception e) {
			UtilityLog.error(e);  // 座標の取得に失敗した
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// id is the row's _id, which CursorAdapter reports as the item id. The record's uri
			// becomes an image part, and the contents close.
			DataContent.Image.Record record = DataResolverContent.getImage(id);
			EventParts.addImage(record.uri);
			EventContents.event(EventContents.VALUE.CLOSE);
		} catch (Exception e) {
			UtilityLog.error(e);  // アイテムクリック処理に失敗した
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			DataContent.Image.Record record = DataResolverContent.getImage(id);
			int x, y;
			// ポップアップ表示位置を決定する
			if (isInTouchMode()) {
				x = (int) _touch_start.x;
				y = (int) _touch_start.y;
			} else {
				x = view.getLeft();
				y = view.getTop();
			}
			_popup_menu.showPopup(this, x, y, id, record.kind);
		} catch (Exception e) {
			UtilityLog.error(e);  // アイテムロングクリック処理に失敗した
		}
		return true;
	}
	
	private void setCursor() {
		try {
			SettingContent.VALUE value = SettingContent.getValue();
			Cursor cursor = null;
			boolean change = false;
			// IMAGE1 queries KIND.RESOURCE and IMAGE2 queries KIND.COLLECT. For any other value
			// the cursor stays null and the grid shows nothing.
			switch (value) {
			case IMAGE1:
			case IMAGE2: change = true; break;
			}
			
			if (change) {
				// カテゴリID
				int category = -1;
				switch (value) {
				case IMAGE1: category = DataContent.Image.KIND.RESOURCE; break;
				case IMAGE2: category = DataContent.Image.KIND.COLLECT; break;
				}
				cursor = DataResolverContent.queryImages(TEXT.COLUMN, category, TEXT.ORDER);
			}
			_adapter.changeCursor(cursor);
		} catch (Exception e) {
			UtilityLog.error(e);  // カーソルの変更に失敗した
		}
	}
	
	/**
	 * Scans positions in order for the first matching item id. If the id is not found, for example
	 * when the record is not in the current kind, the selection stays as it was.
	 */
	private void setSelection(long id) {
		try {
			int count = getCount();
			for (int position = 0; position < count; ++position) {
				if (getItemIdAtPosition(position) == id) {
					setSelection(position);
					break;
				}
			}
		} catch (Exception e) {
			UtilityLog.error(e);  // イメージの選択に失敗した
		}
	}
	
	/**
	 * With delay true, the position is only queued. Otherwise it is range-checked: a saved 12 with
	 * only 5 items is ignored.
	 */
	private void setSelection(int position, boolean delay) {
		try {
			if (delay == true) {
				// レイアウト完了後にカテゴリを選択させる
				onSelection.sendEmptyMessage(position);
			} else {
				int count = getCount();
				if ((position >= 0) && (position < count)) {
					setSelection(position);
				}
			}
		} catch (Exception e) {
			UtilityLog.error(e);  // カテゴリの選択に失敗した
		}
	}
	
	/**
	 * The projection includes "_id", which CursorAdapter needs. The order lists the highest _id
	 * first.
	 */
	private static final class TEXT {
		public static final String[] COLUMN = {"_id",
											   "uri"};
		public static final String   ORDER  = "_id desc";
	}
	
	/**
	 * One grid cell inflated from grid_images_item. setUri loads the image straight from its URI
	 * and falls back to a placeholder when no drawable results.
	 */
	private static final class Item extends FrameLayout {
		
		private final ImageView _view_image;
		
		public Item(Context context) {
			super(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.grid_images_item, this, true);
			_view_image = (ImageView) findViewById(R.id.image);
		}
		
		public void setUri(String uri) {
			try {
				_view_image.setImageURI(Uri.parse(uri));
				
				// 表示失敗したイメージは何か表示する
				if (_view_image.getDrawable() == null)
					_view_image.setImageResource(R.drawable.image_unknown_1);
				
			} catch (Exception e) {
				UtilityLog.error(e);  // 表示用イメージの設定に失敗した
			}
		}
	}
	
	private static final class Adapter extends CursorAdapter {
		
		/**
		 * A single set of layout params from the dimension resources, shared by every cell so that
		 * each one gets the same fixed size.
		 */
		private final AbsListView.LayoutParams _params;
		
		public Adapter(Context context) {
			super(context, null);
			Resources res = context.getResources();
			int width  = res.getDimensionPixelSize(R.dimen.GridImages_ITEM_WIDTH);
			int height = res.getDimensionPixelSize(R.dimen.GridImages_ITEM_HEIGHT);
			_params = new AbsListView.LayoutParams(width, height);
		}
		
		/**
		 * 新規ビューを作成する
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return new Item(context);
		}
		
		/**
		 * ビューにデータをバインドする
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			try {
				// URI
				int index = cursor.getColumnIndex("uri");
				String uri = cursor.getString(index);
				
				// 画像個別の設定
				Item item = (Item) view;
				item.setUri(uri);
				// 表示サイズの設定
				item.setLayoutParams(_params);
			} catch (Exception e) {
				UtilityLog.error(e);  // ビューへのデータバインドに失敗した
			}
		}
		
		/**
		 * A null cursor, as with a non-image setting or after detach, is skipped. Otherwise the
		 * cursor is requeried when active and deactivated when inactive.
		 */
		public void setActive(boolean active) {
			try {
				Cursor cursor = getCursor();
				if (cursor != null) {
					if (active) {
						cursor.requery();
					} else {
						cursor.deactivate();
					}
				}
			} catch (Exception e) {
				UtilityLog.error(e);  // クエリーの開始・停止に失敗した
			}
		}
	}
}
