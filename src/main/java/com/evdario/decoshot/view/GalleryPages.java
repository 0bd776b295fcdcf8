/*
 * Shows the stored pages as a one-per-screen gallery, driven by a cursor of page ids in ascending
 * order, with each id bound to a GalleryPage. Attaching to a window registers for setting, shoot
 * and page events and opens the cursor; detaching closes the cursor and unregisters. The gallery
 * is shown only while its window is visible and the mode is SHOOT or PAGES; then the cursor is
 * requeried and the stored page reselected, otherwise the view is hidden and the cursor
 * deactivated. Each selection is saved to SettingPage and reported through NotifyPages. Page
 * commands arrive as EventPages callbacks, and a long press in SHOOT mode locks the shot, with the
 * finger's release triggering the capture.
 */
package com.evdario.decoshot.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.Gallery;

import com.evdario.decoshot.App;
import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.event.EventPages;
import com.evdario.decoshot.comm.event.EventShoot;
import com.evdario.decoshot.comm.notify.NotifyPages;
import com.evdario.decoshot.comm.notify.NotifyShoot;
import com.evdario.decoshot.data.resolver.DataResolverMain;
import com.evdario.decoshot.data.serialize.DataClipboard;
import com.evdario.decoshot.data.serialize.DataValues;
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.setting.SettingMode;
import com.evdario.decoshot.setting.SettingPage;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.win.dialog.DialogMsg;
import com.evdario.decoshot.win.popup.PopupPagesMenu;

import java.util.ArrayList;

public class GalleryPages extends GalleryEx implements
	SharedPreferences.OnSharedPreferenceChangeListener,
	EventPages.OnEventListener,
	EventShoot.OnEventListener {

	public GalleryPages(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources resources = context.getResources();
        // The adapter starts with no cursor; one is attached in onAttachedToWindow.
        _adapter = new Adapter(context, this);
        setAdapter(_adapter);
        _menu = new PopupPagesMenu(context, attrs);
        _anim_paste = AnimationUtils.loadAnimation(context, R.anim.gallery_pages_paste);
        _touch_start = new PointF();
        setBackgroundColor(resources.getColor(R.color.background_transparent));
	}

	@Override
	protected void onSizeChanged(int width, int height, int width_old, int height_old) {
		super.onSizeChanged(width, height, width_old, height_old);
		try {
			// Pages are two margins narrower than the gallery. Example: a width of 480 gives pages
			// 478 wide, which the gallery centres at left (480 - 478) / 2 = 1, the resting offset
			// that isSlide checks.
			_adapter.setSize(width - getMarginWidth() * 2, height);
		} catch (Exception e){
			UtilityLog.error(e);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			Setting.register(this);
			EventShoot.register(this);
			EventPages.register(this);
			// changeCursor closes any previous cursor; onDetachedFromWindow passes null to close
			// this one.
			_adapter.changeCursor(DataResolverMain.queryPages(TEXT.COLUMN, null, null, TEXT.ORDER.ASC));
		} catch (Exception e){
			UtilityLog.error(e);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		try {
			_adapter.changeCursor(null);
			EventPages.unregister(this);
			EventShoot.unregister(this);
			Setting.unregister(this);
		} catch (Exception e){
			UtilityLog.error(e);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		setActive();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// Only the mode setting changes whether the gallery is active.
		if ("mode".equals(key)){
			setActive();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		super.onItemSelected(parent, view, position, id);
		try {
			// The selected page id is saved so that setActive can restore it later.
			SettingPage.setValue(id);
			NotifyPages.update(position, parent.getCount());
		} catch (Exception e){
			UtilityLog.error(e);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		super.onNothingSelected(parent);
		try {
			// INVALID_POSITION tells listeners that nothing is selected.
			NotifyPages.update(INVALID_POSITION, parent.getCount());
		} catch (Exception e){
			UtilityLog.error(e);
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
		boolean rtn = false;
		try {
			SettingMode.VALUE mode = SettingMode.getValue();
			if (mode == SettingMode.VALUE.SHOOT){
				// _lock keeps the result of the lock event; onTouchEvent only unlocks and captures
				// when it is true.
				_lock = EventShoot.event(EventShoot.VALUE.LOCK);
				rtn = true;
			} else if (mode == SettingMode.VALUE.PAGES){
				// The menu opens where the finger went down, as recorded by onTouchEvent.
				showMenu((int)_touch_start.x, (int)_touch_start.y);
				rtn = true;
			}
		} catch (Exception ex){
			UtilityLog.error(ex);
		}
		// Haptic feedback is given only when one of the two modes handled the press.
		if (rtn == true){
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean rtn = false;
		try {
			int action = event.getAction();
			switch(action){
			case MotionEvent.ACTION_DOWN:
				_touch_start.set(event.getX(), event.getY());
				// Each gesture starts unlocked, so a lock never carries over from an earlier
				// touch.
				_lock = false;
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger after a long press in SHOOT mode releases the lock and then
				// takes the picture.
				if (_lock == true){
					EventShoot.event(EventShoot.VALUE.UNLOCK);
					EventShoot.event(EventShoot.VALUE.CAPTURE);
					_lock = false;
				}
				break;
			default:
				// Any other action, such as a cancel, releases the lock without a capture.
				if (_lock == true){
					EventShoot.event(EventShoot.VALUE.UNLOCK);
					_lock = false;
				}
				break;
			}
		} catch (Exception e){
			UtilityLog.error(e);
		}
		if (rtn == false){
			// rtn is never set above, so the gallery always handles the event too.
			rtn = super.onTouchEvent(event);
		}
		return rtn;
	}

	@Override
	public void onShootLock() {
	}
	
	@Override
	public void onShootUnlock() {
	}

	@Override
	public void onShootCapture() {
		try {
			int width = getWidth();
			int height = getHeight();
			Bitmap bitmap;
			View view = getSelectedView();
			// A page's own picture leaves out its margins; the whole-gallery snapshot is the
			// fallback.
			if (view instanceof GalleryPage){
				bitmap = ((GalleryPage)view).getPicture();
			} else {
				bitmap = getPicture();
			}
			if (bitmap == null){
				// Sends a failed render down the logged error path, so no picture is delivered.
				throw new RuntimeException();
			}
			// The gallery's size is sent along with the bitmap.
			NotifyShoot.picture1(bitmap, width, height);
		} catch (Exception e){
			UtilityLog.error(e);
		}
	}

	@Override
	public void onShootMenu(View view) {
	}

	@Override
	public void onPagesAdd() {
		try {
			// onAdd runs only if the dialog is confirmed.
			DialogMsg.confirm(getContext(),
				R.string.gallery_pages_add,
				R.drawable.ic_dialog_information,
				onAdd, null);
		} catch (Exception e){
			UtilityLog.error(e);
		}
	}

	@Override
	public void onPagesMenu(View view) {
		showMenu(view);
	}

	@Override
	public void onPagesCopy() {
		try {
			try {
				long id = getSelectedItemId();
				if (id == INVALID_ROW_ID){
					// SkipException exits quietly, without logging, when no page is selected;
					// other failures are logged.
					throw new App.SkipException();
				}
				ArrayList<DataValues> data = DataResolverMain.getPage(id);
				DataClipboard.setData(DataClipboard.TYPE.PAGE, data);
			} catch (App.SkipException e){
			}
		} catch (Exception e){
			UtilityLog.error(e);
		}
	}

	@Override
	public void onPagesPaste() {
		try {
			try {
				ArrayList<DataValues> data = DataClipboard.getData(DataClipboard.TYPE.PAGE);
				if (data == null){
					// An empty clipboard is skipped quietly.
					throw new App.SkipException();
				}
				long id = DataResolverMain.addPage(data);
				// addPage returns -1 on failure, which is logged.
				if (id == -1){
					throw new RuntimeException();
				}
				// Delayed, so the new id is looked up on a later pass of the message queue, after
				// this call returns.
				setSelection(id, true);
				startAnimation(_anim_paste);
			} catch (App.SkipException e){
			}
		} catch (Exception e){
			UtilityLog.error(e);
		}
	}

	@Override
	public void onPagesDelete() {
		try {
			DialogMsg.confirm(getContext(),
				R.string.gallery_pages_delete,
				R.drawable.ic_dialog_important,
				onDelete, null);
		} catch (Exception e){
			UtilityLog.error(e);
		}
	}

	@Override
	public void onPagesPrev() {
		try {
			// emulateKey mutes the sound and moves one page, as a fling would.
			emulateKey(KeyEvent.KEYCODE_DPAD_LEFT);
		} catch (Exception e){
			UtilityLog.error(e);
		}
	}

	@Override
	public void onPagesNext() {
		try {
			emulateKey(KeyEvent.KEYCODE_DPAD_RIGHT);
		} catch (Exception e){
			UtilityLog.error(e);
		}
	}

	private void setActive() {
		try {
			int visible = getWindowVisibility();
			SettingMode.VALUE mode = SettingMode.getValue();
			boolean active = false;
			if (visible == VISIBLE){
				// Modes other than SHOOT and PAGES leave active false. Example: a visible window
				// in PAGES mode requeries, shows and reselects; a hidden window in any mode
				// deactivates and hides.
				switch (mode){
				case SHOOT:
				case PAGES:
					active = true;
					break;
				}
			}
			_adapter.setActive(active);
			if (active == true){
				setVisibility(VISIBLE);
				setSelection(SettingPage.getValue(), false);
			} else {
				setVisibility(GONE);
			}
		} catch (Exception e){
			UtilityLog.error(e);
		}
	}
	
	private void setSelection(long id, boolean delay) {
		try {
			if (delay == true){
				// The id travels in the message's int what field and is widened back to long in
				// onSelection.
				onSelection.sendEmptyMessage((int)id);
			} else {
				int count = getCount();
				// A linear scan for the row with this id; if none matches, the selection is left
				// as it is.
				for (int pos = 0;pos < count;pos ++){
					if (getItemIdAtPosition(pos) == id){
						setSelection(pos);
						break;
					}
				}
			}
		} catch (Exception e){
			UtilityLog.error(e);
		}
	}

	private Bitmap getPicture() {
		Bitmap rtn = null;
		try {
			int width = getWidth();
			int height = getHeight();
		    // Renders the whole gallery, including neighbouring pages and margins.
		    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(bitmap);
		    draw(canvas);
		    rtn = bitmap;
		} catch (Exception e){
			UtilityLog.error(e);
		}
		return rtn;
	}

	private void showMenu(View view) {
		try {
			int position = getSelectedItemPosition();
			// Paste is enabled in the menu only when the clipboard holds a page.
			boolean enable = DataClipboard.isData(DataClipboard.TYPE.PAGE);
			_menu.showDropDown(view, position, enable);
		} catch (Exception e){
			UtilityLog.error(e);
		}
	}

	private void showMenu(int x, int y) {
		try {
			int position = getSelectedItemPosition();
			boolean enable = DataClipboard.isData(DataClipboard.TYPE.PAGE);
			// Shows a popup at the given coordinates, unlike the drop-down above, which is
			// anchored to a view.
			_menu.showPopup(this, x, y, position, enable);
		} catch (Exception e){
			UtilityLog.error(e);
		}
	}
	
	/**
	 * Created during construction, so its messages are handled on the constructing thread's
	 * looper.
	 */
	private final Handler onSelection = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				setSelection((long)msg.what, false);
			} catch (Exception e){
				UtilityLog.error(e);
			}
		}
	};

	private final DialogInterface.OnClickListener onAdd = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				// Adds a page with null data and selects it once it can be found.
				long id = DataResolverMain.addPage(null);
				if (id == -1){
					throw new RuntimeException();
				}
				setSelection(id, true);
			} catch (Exception e){
				UtilityLog.error(e);
			}
		}
	};

	private final DialogInterface.OnClickListener onDelete =  new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				try {
					long id = getSelectedItemId();
					if (id == INVALID_ROW_ID){
						throw new App.SkipException();
					}
					// A false result from deletePage is turned into a logged error.
					if (DataResolverMain.deletePage(id) == false){
						throw new RuntimeException();
					}
				} catch (App.SkipException e){
				}
			} catch (Exception e){
				UtilityLog.error(e);
			}
		}
	};

	private static final class Adapter extends CursorAdapter {
		
		private final GalleryPages _view;
		/**
		 * One LayoutParams instance is shared by every page, so setSize resizes them all through
		 * bindView.
		 */
		private final Gallery.LayoutParams _layout;

		public Adapter(Context context, GalleryPages view) {
			super(context, null);
			_layout = new Gallery.LayoutParams(0, 0);
			_view = view;
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			try {
				int position = _view.getSelectedItemPosition();
				int count = _view.getCount();
				// With no pages left, the stored page falls back to SettingPage.DEFAULT.
				if (count <= 0){
					SettingPage.setValue(SettingPage.DEFAULT);
				}
				NotifyPages.update(position, count);
			} catch (Exception e){
				UtilityLog.error(e);
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return new GalleryPage(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			try {
				// Pages are bound by the "_id" column; setPageId rebuilds the page's parts from
				// that id.
				final int ID = cursor.getColumnIndex(TEXT.COLUMN[0]);
				long id = cursor.getLong(ID);
				GalleryPage item = (GalleryPage)view;
				item.setPageId(id);
				view.setLayoutParams(_layout);
			} catch (Exception e){
				UtilityLog.error(e);
			}
		}
		
		public void setSize(int width, int height) {
			try {
				_layout.width = width;
				_layout.height = height;
				// Notifying a change lets the gallery rebind its pages, which picks up the new
				// size.
				notifyDataSetChanged();
			} catch (Exception e){
				UtilityLog.error(e);
			}
		}

		public void setActive(boolean active) {
			try {
				Cursor cursor = getCursor();
				if (cursor != null){
					if (active == true){
						// requery reloads the rows; deactivate releases them until the next
						// requery.
						cursor.requery();
					} else {
						cursor.deactivate();
					}
				}
			} catch (Exception e){
				UtilityLog.error(e);
			}
		}
	}

	private final PointF _touch_start;
	private final Adapter _adapter;
	private final PopupPagesMenu _menu;
    private final Animation _anim_paste;
    /**
     * True while a long-press lock is held in SHOOT mode.
     */
    private boolean _lock;
    private static final class TEXT {
    	public static final String[] COLUMN = new String[]{
    		"_id"
    	};
    	/**
    	 * Sort clause on the single column queried.
    	 */
    	public static final class ORDER {
    		public static final String ASC = "_id asc";
    	}
    }

}
