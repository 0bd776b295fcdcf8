/*
 * Lists the available fonts, drawing each row in its own typeface; tapping a row adds the font's
 * name as a text part and fires a close event. The adapter is rebuilt from UtilityFonts.getData()
 * on every attach. The first visible position is kept in a static field when the window goes GONE
 * and restored on attach through a delayed selection, as in the image grid.
 */
package com.evdario.decoshot.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.event.EventContents;
import com.evdario.decoshot.comm.event.EventParts;
import com.evdario.decoshot.utility.UtilityFonts;
import com.evdario.decoshot.utility.UtilityLog;

public class ListFonts extends ListView implements AdapterView.OnItemClickListener {
	
	/**
	 * Static, so every ListFonts instance shares the saved scroll position.
	 */
	private static int _position;
	
	/**
	 * Handles the queued selection. The position travels in message.what, and false makes this
	 * call do the range check instead of queuing again.
	 */
	private final Handler onSelection = new Handler() {
		@Override
		public void handleMessage(Message message) {
			setSelection(message.what, false);
		}
	};
	
	public ListFonts(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The adapter is set first, so that the queued restore can check the position against a
		// filled list.
		try {
			// アダプタをセットする
			setAdapter();
			
			// 現在のカーソルポジションを復元する
			setSelection(_position, true);
		} catch (Exception e) {
			UtilityLog.error(e);  // エラーが発生した
		}
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == GONE) {
			try {
				
				// 現在のカーソルポジションを保持する
				_position = getFirstVisiblePosition();
				
			} catch (Exception e) {
				UtilityLog.error(e);  // エラーが発生した
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The position indexes straight into the font array. Only the name is passed on, as
			// text.
			Adapter adapter = (Adapter) getAdapter();
			UtilityFonts.Data data = adapter.getItem(position);
			EventParts.addText(data.name);  // フォントの名前をテキストパーツとして追加する
			EventContents.event(EventContents.VALUE.CLOSE);
		} catch (Exception e) {
			UtilityLog.error(e);  // アイテムクリック処理に失敗した
		}
	}
	
	private void setAdapter() {
		try {
			// アダプタを設定する
			Adapter adapter = new Adapter(getContext(), UtilityFonts.getData());
			setAdapter(adapter);
		} catch (Exception e) {
			UtilityLog.error(e);  // アダプタの設定に失敗した
		}
	}
	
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
	 * The resource id passed to super is 0 because getView inflates its own row layout, reusing
	 * the view handed in when there is one.
	 */
	private static final class Adapter extends ArrayAdapter<UtilityFonts.Data> {
		
		private final LayoutInflater _inflater;
		private final String         _mark1;
		private final String         _mark2;
		
		public Adapter(Context context, UtilityFonts.Data[] data) {
			super(context, 0, data);
			_inflater = LayoutInflater.from(context);
			_mark1    = context.getString(R.string.list_fonts_mark_1);
			_mark2    = context.getString(R.string.list_fonts_mark_2);
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			try {
				// 新規ビューを作成する
				if (view == null) {
					view = _inflater.inflate(R.layout.list_fonts_item, null);
				}
				TextView view_text = (TextView) view.findViewById(R.id.text);
				TextView view_name = (TextView) view.findViewById(R.id.name);
				// ビューにデータをバインドする
				UtilityFonts.Data data = getItem(position);
				view_text.setTypeface(data.face);
				view_name.setTypeface(data.face);
				// The sample text and the name both use the font's face, and the name is framed by
				// the two mark strings.
				view_name.setText(_mark1 + data.name + _mark2);
			} catch (Exception e) {
				UtilityLog.error(e);  // ビューの作成に失敗した
			}
			return view;
		}
	}
}
