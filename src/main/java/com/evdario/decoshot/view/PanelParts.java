/*
 * Hosts the current page's decoration parts (image and text views) as children of a FrameLayout,
 * and is visible only while the setting mode is PARTS. It turns touches into motions, commands
 * from the popup and from EventParts into edits of those children, and edits into saved page data.
 * dispatchTouchEvent records where each touch starts. onInterceptTouchEvent and onTouchEvent
 * switch motions through changeMotion, which ends the previous motion and saves if that motion
 * reports a change. Each edit calls save(), which serializes the children, writes them to
 * DataResolverMain under _page and pushes a HistoryParts snapshot. Undo and redo read a snapshot
 * back and rebuild the children; _page is -1 whenever the panel is inactive, and that blocks all
 * of these.
 */
package com.evdario.decoshot.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.evdario.decoshot.App;
import com.evdario.decoshot.Contents;
import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.event.EventParts;
import com.evdario.decoshot.data.resolver.DataResolverMain;
import com.evdario.decoshot.data.serialize.DataClipboard;
import com.evdario.decoshot.data.serialize.DataValues;
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.setting.SettingMode;
import com.evdario.decoshot.setting.SettingPage;
import com.evdario.decoshot.setting.SettingPartsLClick;
import com.evdario.decoshot.setting.SettingPartsPinch;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.history.HistoryParts;
import com.evdario.decoshot.view.motion.Motion;
import com.evdario.decoshot.view.motion.MotionPartsLClick;
import com.evdario.decoshot.view.motion.MotionPartsLClickMove;
import com.evdario.decoshot.view.motion.MotionPartsLClickProperty;
import com.evdario.decoshot.view.motion.MotionPartsLClickZBack;
import com.evdario.decoshot.view.motion.MotionPartsLClickZFront;
import com.evdario.decoshot.view.motion.MotionPartsPinch;
import com.evdario.decoshot.view.motion.MotionPartsPinchRotate;
import com.evdario.decoshot.view.motion.MotionPartsPinchScale;
import com.evdario.decoshot.view.motion.MotionPartsPinchSkew;
import com.evdario.decoshot.view.motion.MotionPartsSelect;
import com.evdario.decoshot.view.part.Part;
import com.evdario.decoshot.view.part.PartImage;
import com.evdario.decoshot.view.part.PartText;
import com.evdario.decoshot.win.dialog.DialogPropertyParts;
import com.evdario.decoshot.win.popup.PopupPartsMenu;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

//*******************************************************
// パーツ操作パネル
//*******************************************************
public class PanelParts extends FrameLayout
	implements SharedPreferences.OnSharedPreferenceChangeListener,View.OnLongClickListener, EventParts.OnEventListener
{
	// Key値
	public static class KEY
	{
		/**
		 * Saved per part as its fully qualified class name; setData re-creates the part by
		 * reflection through a (Context) constructor, so renaming or moving a part class makes its
		 * saved entries load as nothing.
		 */
		public static final String CLASS = "clazz";
		/**
		 * Per-part selection flag in saved data; restore forces it to false, while paste keeps it
		 * so pasted parts come back selected.
		 */
		public static final String SELECTED = "selected";
	}

	//--------------------------------------------
	//                 変数
	//--------------------------------------------
	private final Motion _motion_normal;
	/**
	 * Motion currently running, or null when none; while it is set, onInterceptTouchEvent takes
	 * every event away from the child parts.
	 */
	private Motion _motion;
	/**
	 * Long-press motions keyed by SettingPartsLClick value; the one used is looked up each time a
	 * part is long-pressed, so setting changes apply immediately.
	 */
	private final MotionPartsLClick.Map _motions_lclick;
	private final MotionPartsPinch.Map _motions_pinch;
	private final PopupPartsMenu _popup_menu;
	private final DialogPropertyParts _dialog_property;
	/**
	 * Position of the last ACTION_DOWN in panel coordinates, used both to place the long-press
	 * popup and to measure drag distance for cancelling the pressed state.
	 */
	private final PointF _touch_start;
	private final float _touch_margin;
	/**
	 * Undo/redo snapshots of the whole page; they are cleared on every setActive and on detach, so
	 * history never spans pages or modes.
	 */
	private final HistoryParts _history;
	private final Animation _anim_add;
	private final Animation _anim_paste;

	/**
	 * Page ID being edited; -1 means inactive, and save, restore, undo and redo then do nothing.
	 */
	private long _page;

	//--------------------------------------------
	//             構築・破棄
	//--------------------------------------------
	// コンストラクタ
	public PanelParts(Context context, AttributeSet attrs)
	{
		super(context,attrs);

		Resources res = context.getResources();

		// Motion生成
		{
			// Selection motion, started on every first-finger down on the panel.
			_motion_normal = new MotionPartsSelect();

			_motions_lclick = new MotionPartsLClick.Map();

			_motions_lclick.put(
				SettingPartsLClick.VALUE.MOVE,
				new MotionPartsLClickMove()
			);

			_motions_lclick.put(
				SettingPartsLClick.VALUE.ZFRONT,
				new MotionPartsLClickZFront()
			);

			_motions_lclick.put(
				SettingPartsLClick.VALUE.ZBACK,
				new MotionPartsLClickZBack()
			);

			_motions_lclick.put(
				SettingPartsLClick.VALUE.PROPERTY,
				new MotionPartsLClickProperty()
			);

			_motions_pinch = new MotionPartsPinch.Map();

			_motions_pinch.put(
				SettingPartsPinch.VALUE.SCALE,
				new MotionPartsPinchScale()
			);

			_motions_pinch.put(
				SettingPartsPinch.VALUE.SKEW,
				new MotionPartsPinchSkew()
			);

			_motions_pinch.put(
				SettingPartsPinch.VALUE.ROTATE,
				new MotionPartsPinchRotate()
			);
		}

		// Popup生成
		{
			_popup_menu = new PopupPartsMenu(context,attrs);

			_dialog_property = new DialogPropertyParts(context);
		}

		_touch_start = new PointF();
		_touch_margin = res.getDimension(R.dimen.PanelParts_TOUCH_MARGIN);

		_history = new HistoryParts(context);

		_anim_add = AnimationUtils.loadAnimation(
			context,
			R.anim.panel_parts_add
		);

		_anim_paste = AnimationUtils.loadAnimation(
			context,
			R.anim.panel_parts_paste
		);

		// Stays -1 until setActive finds PARTS mode.
		_page = -1L;

		// 設定
		{
			int padding = GalleryEx.getMarginWidth() * 2;

			setClickable(true);
			setLongClickable(true);
			setPadding(padding,0,padding,0);
			setBackgroundColor(res.getColor(R.color.background_transparent));
			// A long press on an empty area, or one forwarded from a part, shows the popup through
			// onLongClick.
			setOnLongClickListener(this);
		}

		// Applying the property dialog calls save, so dialog edits reach page data and history.
		_dialog_property.setOnEventListener(onPartsProperty);
	}

	//--------------------------------------------
	//               Callback
	//--------------------------------------------
	// Viewアタッチ時処理
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		try {
			// Runs before registering, so visibility and loaded page data match the current
			// settings before any mode or parts event arrives.
			setActive();

			// イベント登録
			Setting.register(this);

			EventParts.register(this);

		} catch (Exception e) { UtilityLog.error(e); }
	}

	// Viewデタッチ時処理
	@Override
	protected void onDetachedFromWindow()
	{
		try {
			// History is cleared and listeners removed before super detaches, so no parts event
			// acts on a detached panel.
			_history.reset();

			EventParts.unregister(this);

			Setting.unregister(this);

		} catch (Exception e) { UtilityLog.error(e); }

		super.onDetachedFromWindow();
	}

	// 設定変更時処理
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		// Only a change to the "mode" preference is handled; setActive then clears history and
		// either reloads the page or hides the panel.
		if("mode".equals(key))
		{
			// Mode変更
			setActive();
		}
	}

	//--------------------------------------------
	//           Override (レイアウト禁止)
	//--------------------------------------------
	@Override
	public void requestLayout() {}

	/**
	 * requestLayout is a no-op and onLayout places nothing, so adding, removing or resizing
	 * children never starts a layout pass through this panel.
	 */
	@Override
	protected void onLayout(boolean changed,int l,int t,int r,int b) {}

	//--------------------------------------------
	//                Event
	//--------------------------------------------
	// タッチイベント
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		try
		{
			// The mask strips the pointer-index bits, so ACTION_POINTER_DOWN matches for any
			// additional finger.
			int action = event.getAction() & MotionEvent.ACTION_MASK;

			// Recorded here rather than in onTouchEvent so the start point is set even when a
			// child part consumes the down.
			if(action == MotionEvent.ACTION_DOWN)
			{
				// タッチ位置更新
				_touch_start.set(event.getX(),event.getY());
			}

		} catch (Exception e) { UtilityLog.error(e); }

		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean rtn = false;

		try
		{
			int action = event.getAction() & MotionEvent.ACTION_MASK;

			// First finger down starts the selection motion; another finger switches to the pinch
			// motion chosen by setting; move feeds the current motion; a finger lifting while
			// others remain keeps it; up, cancel and any other action end it, saving if it reports
			// a change.
			if(action == MotionEvent.ACTION_DOWN)
			{
				// 通常モーション変更
				changeMotion(_motion_normal);
			}
			else if(action == MotionEvent.ACTION_POINTER_DOWN)
			{
				// ピンチモーション変更
				Motion motion = MotionPartsPinch.get(_motions_pinch,SettingPartsPinch.getValue());
				changeMotion(motion);
			}
			else if(action == MotionEvent.ACTION_MOVE)
			{
				// モーション更新
				updateMotion(event);
			}
			else if(action != MotionEvent.ACTION_POINTER_UP)
			{
				// モーション変更
				changeMotion(null);
			}

			// A second finger clears the pressed state so the panel neither clicks nor long-clicks
			// when the pinch ends.
			if(action == MotionEvent.ACTION_POINTER_DOWN)
			{
				// 強制Pressed解除
				if(isPressed())
				{
					setPressed(false);
				}
			}
			else if(action == MotionEvent.ACTION_MOVE)
			{
				// タッチ中移動処理
				if(isPressed())
				{
					// Example: margin 10, start (100,100), move to (112,103): x=12 exceeds 10, so
					// pressed is cleared and the pending long press is cancelled.
					float x = Math.abs(event.getX() - _touch_start.x);
					float y = Math.abs(event.getY() - _touch_start.y);

					if((x > _touch_margin)||(y > _touch_margin))
					{
						// 規定値以上移動時はPressed解除
						setPressed(false);
					}
				}
			}
		}
		catch(Exception e) { UtilityLog.error(e); }

		// rtn is never set true above, so super always runs and keeps FrameLayout's click and
		// long-click handling.
		if(!rtn)
		{
			rtn = super.onTouchEvent(event);
		}

		return rtn;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		boolean rtn = false;

		try
		{
			int action = event.getAction() & MotionEvent.ACTION_MASK;

			// A second finger anywhere, even over a part, switches to pinch before the child can
			// handle it.
			if(action == MotionEvent.ACTION_POINTER_DOWN)
			{
				// 条件に合えばPinchモーションへ
				Motion motion = MotionPartsPinch.get(_motions_pinch,SettingPartsPinch.getValue());
				changeMotion(motion);
			}

			// Once any motion is running, whether a pinch started here or a long-press motion
			// started by a part, all further events are taken from the children and routed to
			// onTouchEvent and updateMotion.
			if(isMotion())
			{
				// Pressed解除
				setPressed(false);

				rtn = true;
			}
		}
		catch(Exception e) { UtilityLog.error(e); }

		if(!rtn)
		{
			rtn = super.onInterceptTouchEvent(event);
		}

		return rtn;
	}

	@Override
	public boolean onLongClick(View v)
	{
		boolean rtn = false;

		try
		{
			// ポップアップ表示
			int childs = getChildCount();
			int select = getSelectedParts().size();
			boolean paste = DataClipboard.isData(DataClipboard.TYPE.PARTS);

			// The popup gets the down position together with the child count, the selected count
			// and whether the parts clipboard holds data.
			_popup_menu.showPopup(this,(int)_touch_start.x,(int)_touch_start.y,childs,select,paste);

			rtn = true;

		} catch (Exception e) { UtilityLog.error(e); }

		return rtn;
	}

	// 写真追加
	@Override
	public void onPartsPick()
	{
		try
		{
			// 写真選択画面へ
			Context context = getContext();
			Intent intent = new Intent(context,Contents.class);
			context.startActivity(intent);

		} catch (Exception e) { UtilityLog.error(e); }
	}

	// メニュー表示
	@Override
	public void onPartsMenu(View anchor)
	{
		try
		{
			int childs = getChildCount();
			int select = getSelectedParts().size();
			boolean paste = DataClipboard.isData(DataClipboard.TYPE.PARTS);

			_popup_menu.showDropDown(anchor,childs,select,paste);

		} catch (Exception e) { UtilityLog.error(e); }
	}

	// 画像パーツ追加
	@Override
	public void onPartsAddImage(String path)
	{
		try
		{
			PartImage part = new PartImage(getContext());

			part.setPartUri(path);

			// Centers the part if it is movable and makes it the only selection; the following
			// save records it in page data and history.
			addPart(part,true);

			part.startAnimation(_anim_add);

			save();

		} catch (Exception e) { UtilityLog.error(e); }
	}

	// 文字パーツ追加
	@Override
	public void onPartsAddText(String font)
	{
		try
		{
			PartText part = new PartText(getContext());

			part.setPartDefault(font);

			addPart(part,true);

			part.startAnimation(_anim_add);

			save();

		} catch (Exception e) { UtilityLog.error(e); }
	}

	// パーツ削除
	@Override
	public void onPartsDelete()
	{
		boolean isData = false;

		try
		{
			// getSelectedParts returns a separate list, so removing views inside the loop does not
			// skip entries; save runs only if something was removed.
			for(View part : getSelectedParts())
			{
				removeView(part);

				isData = true;
			}

		} catch (Exception e) { UtilityLog.error(e); }
		finally
		{
			if(isData)
			{
				save();
			}
		}
	}

	// パーツ選択
	@Override
	public void onPartsSelect()
	{
		try
		{
			for(int i=0;i<getChildCount();i++)
			{
				View part = getChildAt(i);

				part.setSelected(true);
			}

		} catch (Exception e) { UtilityLog.error(e); }
	}

	// パーツ選択解除
	@Override
	public void onPartsUnselect()
	{
		try
		{
			for(int i=0;i<getChildCount();i++)
			{
				View part = getChildAt(i);

				part.setSelected(false);
			}

		} catch (Exception e) { UtilityLog.error(e); }
	}

	// パーツコピー
	@Override
	public void onPartsCopy()
	{
		try
		{
			ArrayList<DataValues> data = new ArrayList<DataValues>();

			// only=true collects just the selected serializable parts, each with SELECTED true.
			getData(data,true);

			if(data.size() <= 0)
			{
				// SkipException is a silent exit: with nothing selected the clipboard stays
				// unchanged and nothing is logged.
				throw new App.SkipException();
			}

			DataClipboard.setData(DataClipboard.TYPE.PARTS,data);

		} catch (App.SkipException e) {
		} catch (Exception e) { UtilityLog.error(e); }
	}

	// パーツのペースト
	@Override
	public void onPartsPaste()
	{
		boolean isData = false;

		try
		{
			// パーツクリアボード取得
			ArrayList<DataValues> data = DataClipboard.getData(DataClipboard.TYPE.PARTS);

			if(data == null)
			{
				throw new App.SkipException();
			}

			if(data.size() <= 0)
			{
				throw new App.SkipException();
			}

			// 選択解除
			onPartsUnselect();

			// データセット
			setData(data,false);

			isData = true;

			// ペーストモーションを適用
			for(View part : getSelectedParts())
			{
				part.startAnimation(_anim_paste);
			}

		} catch (App.SkipException e) {
		} catch (Exception e) { UtilityLog.error(e); }
		finally
		{
			if(isData)
			{
				save();
			}
		}
	}

	// 前に全面移動
	@Override
	public void onPartsZFront()
	{
		boolean isData = false;

		try
		{
			// Collected first because bringToFront reorders children during iteration; moving them
			// in their original order keeps the selected parts' relative stacking.
			ArrayList<View> views = new ArrayList<View>();

			for(int i=0;i<getChildCount();i++)
			{
				View part = getChildAt(i);

				if(part.isSelected())
				{
					views.add(part);
				}
			}

			for(View view : views)
			{
				view.bringToFront();

				isData = true;
			}

			// 描画更新
			invalidate();

		} catch (Exception e) { UtilityLog.error(e); }
		finally
		{
			if(isData)
			{
				save();
			}
		}
	}

	// 後ろに全面移動
	@Override
	public void onPartsZBack()
	{
		boolean isData = false;

		try
		{
			// Sends the selection to the back by bringing every unselected part to the front in
			// order; isData becomes true whenever an unselected part exists, even when nothing is
			// selected.
			ArrayList<View> views = new ArrayList<View>();

			for(int i=0;i<getChildCount();i++)
			{
				View part = getChildAt(i);

				if(!part.isSelected())
				{
					views.add(part);
				}
			}

			for(View view : views)
			{
				view.bringToFront();

				isData = true;
			}

			// 描画更新
			invalidate();

		} catch (Exception e) { UtilityLog.error(e); }
		finally
		{
			if(isData)
			{
				save();
			}
		}
	}

	// プロパティー表示
	@Override
	public void onPartsProperty()
	{
		try
		{
			ArrayList<View> parts = getSelectedParts();

			if(parts.size() > 0)
			{
				// Dialog表示
				_dialog_property.show(parts);
			}

		} catch (Exception e) { UtilityLog.error(e); }
	}

	// パーツリセット
	@Override
	public void onPartsReset()
	{
		boolean isData = false;

		try
		{
			for(View part : getSelectedParts())
			{
				// Only parts implementing Part.Resettable are reset, and save runs only if at
				// least one was.
				if(part instanceof Part.Resettable)
				{
					((Part.Resettable)part).resetPart();

					isData = true;
				}
			}

		} catch (Exception e) { UtilityLog.error(e); }
		finally
		{
			if(isData)
			{
				save();
			}
		}
	}

	// Undo
	@Override
	public void onPartsUndo()
	{
		try
		{
			long page = _page;

			if(page == -1L)
			{
				throw new App.SkipException();
			}

			// prev() moves the history cursor; false means there is no earlier snapshot, which
			// skips silently.
			if(!_history.prev())
			{
				throw new App.SkipException();
			}

			ArrayList<DataValues> data = _history.get();

			if(data == null)
			{
				throw new RuntimeException();
			}

			// The snapshot is written to the page store before the views are rebuilt; if the write
			// fails, the views are left as they were. Nothing is added to history, so redo stays
			// available.
			if(!DataResolverMain.setPage(page,data))
			{
				throw new RuntimeException();
			}

			// clear=true replaces every child with the snapshot's parts.
			setData(data,true);

		} catch (App.SkipException e) {
		} catch (Exception e) { UtilityLog.error(e); }
	}

	// Redo
	@Override
	public void onPartsRedo()
	{
		try
		{
			long page = _page;

			if(page == -1L)
			{
				throw new App.SkipException();
			}

			if(!_history.next())
			{
				throw new App.SkipException();
			}

			ArrayList<DataValues> data = _history.get();

			if(data == null)
			{
				throw new RuntimeException();
			}

			if(!DataResolverMain.setPage(page,data))
			{
				throw new RuntimeException();
			}

			setData(data,true);

		} catch (App.SkipException e) {
		} catch (Exception e) { UtilityLog.error(e); }
	}

	//--------------------------------------------
	//               Operator
	//--------------------------------------------
	// アクティブ
	private void setActive()
	{
		try
		{
			// パーツモードか
			boolean active = false;

			// Only SettingMode PARTS activates the panel; every other mode hides it.
			switch(SettingMode.getValue())
			{
				case PARTS:
					active = true;
					break;
			}

			// ヒストリークリア
			_history.reset();

			// アクティブ状態処理
			if(active)
			{
				// 表示
				setVisibility(View.VISIBLE);

				// ページID取得
				_page = SettingPage.getValue();

				// ページデータ復元
				restore();
			}
			else
			{
				// 非表示
				setVisibility(View.GONE);

				// ページID初期化
				_page = -1L;
			}

		} catch (Exception e) { UtilityLog.error(e); }
	}

	// セーブ
	private void save()
	{
		try
		{
			long page = _page;

			if(page == -1L)
			{
				throw new App.SkipException();
			}

			ArrayList<DataValues> data = new ArrayList<DataValues>();

			// only=false captures every serializable part, each with its selection flag.
			getData(data,false);

			// The page store is written first, and the snapshot is added to history only if that
			// write succeeds; each successful save adds one entry.
			if(!DataResolverMain.setPage(page,data))
			{
				throw new RuntimeException();
			}

			if(!_history.add(data))
			{
				throw new RuntimeException();
			}

		} catch (App.SkipException e) {
		} catch (Exception e) { UtilityLog.error(e); }
	}

	// データ復元
	private void restore()
	{
		try
		{
			// Children are removed before the page check, so an inactive panel holds no parts.
			removeAllViews();

			long page = _page;

			if(page == -1L)
			{
				throw new App.SkipException();
			}

			ArrayList<DataValues> data = DataResolverMain.getPage(page);

			if(data == null)
			{
				throw new RuntimeException();
			}

			// 非選択状態
			for(DataValues values : data)
			{
				// Flags are cleared before both the rebuild and the history entry, so undoing back
				// to the loaded state shows nothing selected.
				values.putValue(KEY.SELECTED,false);
			}

			setData(data,true);

			// 履歴に保管
			if(!_history.add(data))
			{
				throw new RuntimeException();
			}

		} catch (App.SkipException e) {
		} catch (Exception e) { UtilityLog.error(e); }
	}

	// データ取得
	private void getData(ArrayList<DataValues> data,boolean only)
	{
		try
		{
			for(int i=0;i<getChildCount();i++)
			{
				View part = getChildAt(i);

				if(part instanceof Part.Serializable)
				{
					String name = part.getClass().getName();
					boolean select = part.isSelected();

					// With only=true unselected parts are skipped; with false every serializable
					// part is kept.
					if((!only)||(select))
					{
						DataValues values = new DataValues();

						// CLASS and SELECTED are written before getPartValues, so a part writing
						// the same keys would overwrite them.
						values.put(KEY.CLASS,name);
						values.put(KEY.SELECTED,select);

						((Part.Serializable)part).getPartValues(values);

						data.add(values);
					}
				}
			}

		} catch (Exception e) { UtilityLog.error(e); }
	}

	// データセット
	private void setData(ArrayList<DataValues> data,boolean clear)
	{
		try
		{
			if(clear)
			{
				removeAllViews();
			}

			for(DataValues values : data)
			{
				View part;

				// 生成できないパーツは読み飛ばす
				try
				{
					// A null name, an unknown class, a missing (Context) constructor or a failing
					// constructor skips just this entry; the rest still load.
					String name = values.getValue(KEY.CLASS,null);
					Class<?> clazz = Class.forName(name);
					Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
					part  = (View)constructor.newInstance(getContext());
				}
				catch(Exception e) { continue; }

				// An instantiated view that is not Part.Serializable is discarded without being
				// added.
				if(part instanceof Part.Serializable)
				{
					// The part is added with its listeners first, then gets its selection, and
					// only then its saved values.
					addPart(part);

					boolean select = values.getValue(KEY.SELECTED,false);
					part.setSelected(select);
					((Part.Serializable)part).setPartValues(values);
				}
			}

		} catch (Exception e) { UtilityLog.error(e); }
	}

	// モーション変更
	private void changeMotion(Motion motion)
	{
		try
		{
			// onEnd returning true means the motion changed something, so a snapshot is saved;
			// _motion is cleared either way.
			if(_motion != null)
			{
				if(_motion.onEnd(this))
				{
					save();
				}

				_motion = null;
			}

			if(motion != null)
			{
				// The new motion becomes current only if onStart accepts it; otherwise no motion
				// runs and isMotion stays false.
				if(motion.onStart(this))
				{
					_motion = motion;
				}
			}

		} catch (Exception e) { UtilityLog.error(e); }
	}

	// モーション更新
	private void updateMotion(MotionEvent event)
	{
		try
		{
			if(_motion != null)
			{
				_motion.onUpdate(event,this);
			}

		} catch (Exception e) { UtilityLog.error(e); }
	}

	// モーションフラグ取得
	private boolean isMotion()
	{
		return _motion != null;
	}

	// パーツクリックリスナー
	private final View.OnClickListener onPartClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			try
			{
				// A tap toggles only this part, so repeated taps build up a multi-selection.
				v.setSelected(!v.isSelected());

			} catch (Exception e) { UtilityLog.error(e); }
		}
	};

	private final View.OnLongClickListener onPartLongClick = new View.OnLongClickListener()
	{
		public boolean onLongClick(View v)
		{
			boolean rtn = false;

			try
			{
				// Long-pressing an unselected part makes it the only selection; long-pressing a
				// selected part keeps the group, so the motion acts on all selected parts.
				if(!v.isSelected())
				{
					// 一旦、全選択解除のち選択状態に
					for(int i=0;i<getChildCount();i++)
					{
						getChildAt(i).setSelected(false);
					}

					v.setSelected(true);
				}

				// 長押し動作実行
				Motion motion = MotionPartsLClick.get(_motions_lclick,SettingPartsLClick.getValue());
				changeMotion(motion);

				// 動作中の場合は長押し無効
				if(isMotion())
				{
					rtn = true;
				}
				else
				{
					rtn = PanelParts.this.performLongClick();
				}

			} catch (Exception e) { UtilityLog.error(e); }

			return rtn;
		}
	};

	private final DialogPropertyParts.OnEventListener onPartsProperty = new DialogPropertyParts.OnEventListener()
	{
		@Override
		public void onApply()
		{
			try
			{
				// データ保存
				PanelParts.this.save();

			} catch (Exception e) { UtilityLog.error(e); }
		}
	};

	private void addPart(View part)
	{
		try
		{
			addView(part);

			// Every child gets these listeners here, both for user additions and for parts rebuilt
			// by setData.
			part.setOnClickListener(onPartClick);
			part.setOnLongClickListener(onPartLongClick);

		} catch (Exception e) { UtilityLog.error(e); }
	}

	// パーツ追加
	private void addPart(View part,boolean select)
	{
		try
		{
			addPart(part);

			if(part instanceof Part.Movable)
			{
				// Example: panel 800x600, part 200x100: cx=400, cy=300, ox=100, oy=50, giving
				// position (300,250); integer division drops any half pixel.
				int cx = getWidth() / 2;
				int cy = getHeight() / 2;
				int ox = part.getWidth() / 2;
				int oy = part.getHeight() / 2;
				int x = cx - ox;
				int y = cy - oy;
				((Part.Movable)part).setPartPos(x,y);
			}

			if(select)
			{
				// Clears every selection, then selects only the new part.
				onPartsUnselect();
				part.setSelected(true);
			}

		} catch (Exception e) { UtilityLog.error(e); }
	}

	// 選択されたパーツを取得
	private ArrayList<View> getSelectedParts()
	{
		// Returns a new list in child order, empty when nothing is selected, and partial if an
		// exception interrupts the scan.
		ArrayList<View> rtn = new ArrayList<View>();

		try
		{
			for(int i=0;i<getChildCount();i++)
			{
				View part = getChildAt(i);

				if(part.isSelected())
				{
					rtn.add(part);
				}
			}

		} catch (Exception e) { UtilityLog.error(e); }

		return rtn;
	}
}
