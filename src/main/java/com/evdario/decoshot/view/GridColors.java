/*
 * Shows a fixed palette of thirty opaque colours as a grid, marks one chosen colour and reports
 * each picked cell. The grid listens to its own clicks: a click looks up the cell's colour by
 * position, marks it through the adapter, then hands it to the listener when one is set. The
 * adapter holds the marked colour and redraws the cells on each change. A cell is marked when its
 * colour equals that value exactly, and the palette has no duplicates, so at most one cell shows
 * the mark.
 */
package com.evdario.decoshot.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;

public class GridColors extends GridView implements AdapterView.OnItemClickListener {

	/**
	 * Receives the opaque colour of the picked cell.
	 */
	public interface OnSelectListener {
		void onSelect(int argb);
	}

	/**
	 * The palette, opaque colours only: greys, then hues light to dark.
	 */
	private static final int[] COLORS = {
		0xFFFFFFFF, 0xFFC0C0C0, 0xFF808080, 0xFF404040, 0xFF000000, 0xFF804000,
		0xFFFF8080, 0xFFFFC080, 0xFFFFFF80, 0xFF80FF80, 0xFF80FFFF, 0xFF8080FF,
		0xFFFF0000, 0xFFFF8000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF,
		0xFF800000, 0xFF804040, 0xFF808000, 0xFF008000, 0xFF008080, 0xFF000080,
		0xFFFF00FF, 0xFFFF80C0, 0xFF8000FF, 0xFF800080, 0xFF400040, 0xFF004040,
	};

	private final Adapter _adapter;
	private OnSelectListener _listener;

	public GridColors(Context context, AttributeSet attrs) {
		super(context, attrs);
		_adapter = new Adapter();
		setAdapter(_adapter);
		// Without this, onItemClick would never receive the grid's picks.
		setOnItemClickListener(this);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		_listener = listener;
	}

	/**
	 * Marks the cell of that colour; a colour not in the palette leaves no cell marked.
	 */
	public void setColor(int argb) {
		_adapter.setColor(argb);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Positions equal palette indexes, because the adapter's count is COLORS.length and
			// each item's id is its position.
			int argb = COLORS[position];
			setColor(argb);
			if (_listener != null) {
				_listener.onSelect(argb);
			}
		} catch (Exception e) {
			// Any exception here is logged and dropped, the listener's included, so a click never
			// throws out of this handler.
			UtilityLog.error(e);
		}
	}

	private static final class Item extends FrameLayout {

		private final ImageView _view_icon_1;
		private final ImageView _view_icon_2;

		public Item(Context context) {
			super(context);
			// Inflating with attachToRoot true places the layout's views inside this FrameLayout,
			// so findViewById on the item finds both icons.
			LayoutInflater.from(context).inflate(R.layout.grid_colors_item, this, true);
			_view_icon_1 = (ImageView) findViewById(R.id.icon_1);
			_view_icon_2 = (ImageView) findViewById(R.id.icon_2);
		}

		/**
		 * icon_1 shows the colour, icon_2 the mark of the chosen cell.
		 */
		public void set(int argb, boolean selected) {
			_view_icon_1.setBackgroundColor(argb);
			_view_icon_2.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private final class Adapter extends BaseAdapter {

		/**
		 * Color.TRANSPARENT has alpha 0 while every palette entry has alpha FF, so at first no
		 * cell is marked.
		 */
		private int _argb = Color.TRANSPARENT;

		public void setColor(int argb) {
			_argb = argb;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return COLORS.length;
		}

		@Override
		public Object getItem(int position) {
			return COLORS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Item item = (view instanceof Item) ? (Item) view : new Item(getContext());
			// This is an exact int comparison: setColor(0xFFFF0000) marks index 12, the first cell
			// of the third row of six, while 0x80FF0000 marks none.
			item.set(COLORS[position], COLORS[position] == _argb);
			return item;
		}
	}
}
