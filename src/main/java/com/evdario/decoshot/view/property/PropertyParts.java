/*
 * Presents a horizontally paged property editor for the current selection of parts, with one page
 * per kind of edit that the selection supports. start() rebuilds the adapter from the parts,
 * forces one layout and then selects a page through a Handler. The adapter creates each page by
 * reflection from its class, handing it the shared parts list, the page listener and one shared
 * size. When a page changes a part, the outer listener is told first, and then every page
 * currently on screen gets onModify(item) through a second Handler. Page selection is reported to
 * the outer listener by position and simple class name.
 */
package com.evdario.decoshot.view.property;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;

import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.GalleryEx;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class PropertyParts extends GalleryEx
{
	/**
	 * Holds the page classes for the current selection; the adapter and this view's pages are
	 * created once and live as long as the view.
	 */
	private final Adapter _adapter;
	private OnEventListener _listener;
	/**
	 * Set by requestLayout2() and cleared after the next full layout, so onLayout only redoes the
	 * gallery's layout when the size changed or a layout was asked for through requestLayout2().
	 */
	private boolean _layout;

	public PropertyParts(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);

		_adapter = new Adapter(context);

		_adapter.setOnEventListener(onItem, false);

		this.setAdapter(_adapter);
	} // PropertyParts()

	public void setOnEventListener(final OnEventListener listener)
	{
		_listener = listener;
	} // setOnEventListener()

	/**
	 * The clazz argument is matched against each page's simple class name, the same string
	 * onItemSelected reports. For example, with pages [PropertyPartsMove1, PropertyPartsRotate1]
	 * and clazz "PropertyPartsRotate1", position 1 is queued. If nothing matches, or clazz is
	 * null, position 0 is queued instead.
	 */
	public void start(final ArrayList<View> parts, final String clazz)
	{
		try
		{
			PropertyParts.update(_adapter, parts);

			// The override of requestLayout() swallows ordinary requests, so after changing the
			// adapter the layout has to be forced here.
			requestLayout2();

			boolean select = false;

			for (int i=0; i < _adapter.getCount(); i++)
			{
				final Class<?> item = _adapter.getItem(i);
				final String name = item.getSimpleName();

				if (name.equals(clazz))
				{
					// 選択はハンドラ経由で後から行う
					select = onSelection.sendEmptyMessage(i);
					break;
				} // if
			} // for

			if (!select)
			{
				onSelection.sendEmptyMessage(0);
			} // if
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try
	} // start()

	/**
	 * Empties the pages and drops the adapter's parts reference, then forces a layout so the
	 * emptied gallery is laid out again.
	 */
	public void stop()
	{
		try
		{
			PropertyParts.clear(_adapter);

			requestLayout2();
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try
	} // stop()

	public void prev()
	{
		try
		{
			this.emulateKey(KeyEvent.KEYCODE_DPAD_LEFT);
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try
	} // prev()

	public void next()
	{
		try
		{
			this.emulateKey(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try
	} // next()

	public String getTitle()
	{
		String rtn = null;

		try
		{
			final View view = this.getSelectedView();

			if (view instanceof Item)
			{
				final Item page = (Item)view;
				rtn = page.getTitle();
			} // if
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try

		return rtn;
	} // getTitle()

	///////////////////////////////////////////////////////////////////////////

	@Override
	public void requestLayout()
	{
		// Do nothing.
	} // requestLayout()

	// レイアウト要求はこちらからのみ行う
	public void requestLayout2()
	{
		super.requestLayout();
		_layout = true;
	} // requestLayout2()

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
	{
		if (changed || _layout)
		{
			super.onLayout(changed, l, t, r, b);
			_layout = false;
		} // if
	} // onLayout()

	///////////////////////////////////////////////////////////////////////////

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		try
		{
			// The page width is the view width less a margin on each side; for example, w=480 with
			// a margin of 20 gives pages 440 wide and h tall. All pages share this one size.
			_adapter.setSize(w-(this.getMarginWidth() * 2), h);
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try
	} // onSizeChanged()

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		// The name passed on is the page's simple class name, so a caller can pass it back to
		// start() to restore the same page.
		try
		{
			final String name = view.getClass().getSimpleName();

			if (_listener != null)
			{
				_listener.onItemSelected(position, name);
			} // if
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try
	} // onItemSelected()

	@Override
	public void onNothingSelected(final AdapterView<?> parent)
	{
		try
		{
			if (_listener != null)
			{
				_listener.onItemSelected(AdapterView.INVALID_POSITION, null);
			} // if
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try
	} // onNothingSelected()

	@Override
	public void onLongPress(final MotionEvent e)
	{
		// Do nothing.
	} // onLongPress()

	@Override
	public boolean showContextMenuForChild(final View originalView)
	{
		boolean rtn = false;

		try
		{
			// Context menu requests from a page go straight to this view's parent, bypassing the
			// gallery's own handling.
			final ViewParent parent = getParent();

			if (parent != null)
			{
				rtn = parent.showContextMenuForChild(originalView);
			} // if
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try

		return rtn;
	} // showContextMenuForChild()

	///////////////////////////////////////////////////////////////////////////

	private final Handler onSelection = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			try
			{
				PropertyParts.this.setSelection(msg.what);
			}
			catch (Exception ex)
			{
				UtilityLog.error(ex);
			} // try
		} // handleMessage()
	}; // onSelection()

	private final Item.OnEventListener onItem = new Item.OnEventListener()
	{
		@Override
		public void onModify(final Item item)
		{
			try
			{
				// The outer listener is told at once; the pages hear of the change only later,
				// through the onModify handler.
				if (_listener != null)
				{
					_listener.onItemModify();
				} // if

				final Message msg = onModify.obtainMessage(0, item); // ハンドラ経由で子ビューに通知する
				onModify.sendMessage(msg);
			}
			catch (Exception ex)
			{
				UtilityLog.error(ex);
			} // try
		} // onModify()
	}; // onItem()

	/**
	 * Passes the changed page to every child that is currently laid out. Each page decides for
	 * itself whether the change concerns it, usually by checking whether the item is itself.
	 */
	private final Handler onModify = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			try
			{
				final Item item = (Item)msg.obj;

				for (int i=0; i < getChildCount(); i++)
				{
					final View view = PropertyParts.this.getChildAt(i);

					if (view instanceof Item)
					{
						final Item page = (Item)view;
						page.onModify(item);
					} // if
				} // for
			}
			catch (Exception ex)
			{
				UtilityLog.error(ex);
			} // try
		} // handleMessage()
	}; // onModify()

	private static final void clear(final Adapter adapter)
	{
		try
		{
			adapter.clear();
			adapter.setParts(null, false);
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try
	} // clear()

	/**
	 * The order of the adds sets the page order: text, move, size and scale, skew, then rotate.
	 * Each class is added only when its static isActive accepts the parts. Single-part and
	 * multi-part pages test the same interface by count, so one of each pair is added at most.
	 */
	private static final void update(final Adapter adapter, final ArrayList<View> parts)
	{
		try
		{
			adapter.clear();
			adapter.setParts(parts, false);

			// テキスト
			if (PropertyPartsText1.isActive(parts)) adapter.add(PropertyPartsText1.class);
			if (PropertyPartsText2.isActive(parts)) adapter.add(PropertyPartsText2.class);

			// 移動
			if (PropertyPartsMove1.isActive(parts)) adapter.add(PropertyPartsMove1.class);
			if (PropertyPartsMove2.isActive(parts)) adapter.add(PropertyPartsMove2.class);

			// リサイズ
			if (PropertyPartsSize1.isActive(parts)) adapter.add(PropertyPartsSize1.class);
			if (PropertyPartsScale1.isActive(parts)) adapter.add(PropertyPartsScale1.class);
			if (PropertyPartsScale2.isActive(parts)) adapter.add(PropertyPartsScale2.class);

			// スキュー
			if (PropertyPartsSkew1.isActive(parts)) adapter.add(PropertyPartsSkew1.class);
			if (PropertyPartsSkew2.isActive(parts)) adapter.add(PropertyPartsSkew2.class);

			// 回転
			if (PropertyPartsRotate1.isActive(parts)) adapter.add(PropertyPartsRotate1.class);
			if (PropertyPartsRotate2.isActive(parts)) adapter.add(PropertyPartsRotate2.class);
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try
	} // update()

	/**
	 * Items are page classes rather than views. getView ignores the recycled view and builds a
	 * fresh page on every call.
	 */
	private static final class Adapter extends ArrayAdapter<Class<?>> // ArrayAdapter
	{
		private final Gallery.LayoutParams _layout;
		private Item.OnEventListener _listener;
		private ArrayList<View> _parts;

		public Adapter(final Context context)
		{
			super(context, 0);

			// One LayoutParams instance is shared by every page, so setSize resizes all of them by
			// changing it in place and then refreshing.
			_layout = new Gallery.LayoutParams(0, 0);
		} // Adapter()

		public void setSize(final int width, final int height)
		{
			try
			{
				_layout.width = width;
				_layout.height = height;

				this.notifyDataSetChanged();
			}
			catch (Exception ex)
			{
				UtilityLog.error(ex);
			} // try
		} // setSize

		public void setOnEventListener(final Item.OnEventListener listener, final boolean notify)
		{
			try
			{
				_listener = listener;

				if (notify)
				{
					this.notifyDataSetChanged();
				} // if
			}
			catch (Exception ex)
			{
				UtilityLog.error(ex);
			} // try
		} // setOnEventListener()

		public void setParts(final ArrayList<View> parts, final boolean notify)
		{
			try
			{
				_parts = parts;

				if (notify)
				{
					this.notifyDataSetChanged();
				} // if
			}
			catch (Exception ex)
			{
				UtilityLog.error(ex);
			} // try
		} // setParts()

		@Override
		public View getView(final int position, final View view, final ViewGroup parent)
		{
			Item rtn = null;

			try
			{
				final Class<?> item = this.getItem(position);
				// Each page class must declare a constructor taking only a Context. If one does
				// not, the error is logged and null is returned for that position.
				final Constructor<?> constructor = item.getDeclaredConstructor(Context.class);

				rtn = (Item)constructor.newInstance(getContext());
				rtn.setOnEventListener(_listener);
				// Parts are handed over before the page is attached, because pages look up their
				// parts in onAttachedToWindow.
				rtn.setParts(_parts);
				rtn.setLayoutParams(_layout);
			}
			catch (Exception ex)
			{
				UtilityLog.error(ex);
			} // try

			return rtn;
		} // getView()
	} // Adapter

	protected static class Item extends GalleryEx.Item
	{
		private OnEventListener _listener;
		private ArrayList<View> _parts;
		private String _title;

		public Item(final Context context)
		{
			super(context);
		} // Item()

		/**
		 * Drops the reference to the parts list once the page leaves the window; getParts and
		 * getPart then find nothing until setParts is called again.
		 */
		@Override
		protected void onDetachedFromWindow()
		{
			try
			{
				_parts = null;
			}
			catch (Exception ex)
			{
				UtilityLog.error(ex);
			} // try

			super.onDetachedFromWindow();
		} // onDetachedFromWindow()

		public void setOnEventListener(final OnEventListener listener)
		{
			_listener = listener;
		} // setOnEventListener()

		public void setParts(final ArrayList<View> parts)
		{
			_parts = parts;
		} // setParts()

		public void setTitle(final int resId)
		{
			try
			{
				_title = this.getContext().getString(resId);
			}
			catch (Exception ex)
			{
				UtilityLog.error(ex);
			} // try
		} // setTitle()

		public ArrayList<View> getParts()
		{
			return _parts;
		} // getParts()

		/**
		 * Returns a new list with the parts that are instances of clazz, in list order. If no
		 * parts are set, the failure is logged and the list comes back empty.
		 */
		public <T> ArrayList<T> getParts(final Class<T> clazz)
		{
			final ArrayList<T> rtn = new ArrayList<T>();

			try
			{
				for (final View item: _parts)
				{
					if (clazz.isInstance(item))
					{
						rtn.add(clazz.cast(item));
					} // if
				} // for
			}
			catch (Exception ex)
			{
				UtilityLog.error(ex);
			} // try

			return rtn;
		} // getParts()

		/**
		 * Returns the first part that is an instance of clazz, or null if there is none or no
		 * parts are set.
		 */
		public <T> T getPart(final Class<T> clazz)
		{
			T rtn = null;

			try
			{
				for (final View item: _parts)
				{
					if (clazz.isInstance(item))
					{
						rtn = clazz.cast(item);
						break;
					} // if
				} // for
			}
			catch (Exception ex)
			{
				UtilityLog.error(ex);
			} // try

			return rtn;
		} // getPart()

		public String getTitle()
		{
			return _title;
		} // getTitle()

		/**
		 * A page calls this after changing parts. The adapter's listener then passes the change to
		 * the outer listener and, through a Handler, to every visible page's onModify.
		 */
		public void modify(final Item item)
		{
			try
			{
				if (_listener != null)
				{
					_listener.onModify(item);
				} // if
			}
			catch (Exception ex)
			{
				UtilityLog.error(ex);
			} // try
		} // modify()

		/**
		 * Hook run on every visible page after any page reports a change; the default does
		 * nothing.
		 */
		protected void onModify(final Item item)
		{
			// Override
		} // onModify()

		public static interface OnEventListener
		{
			public void onModify(Item item);
		} // OnEventListener
	} // Item

	public static interface OnEventListener
	{
		/**
		 * clazz is the selected page's simple class name; the position is
		 * AdapterView.INVALID_POSITION with a null name when nothing is selected.
		 */
		public void onItemSelected(int position, String clazz);
		public void onItemModify();
	} // OnEventListener
} // PropertyParts
