/*
 * Drop-down for choosing how a pinch acts on a part: none, scale, skew or rotate. Opening it looks
 * up the current SettingPartsPinch value to pick its row, and a tap writes the chosen value back
 * to the setting.
 */
package com.evdario.decoshot.win.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evdario.decoshot.R;
import com.evdario.decoshot.setting.SettingPartsPinch;
import com.evdario.decoshot.utility.UtilityLog;

public class PopupPartsPinch extends PopupMenu implements PopupMenu.OnItemClickListener {

	/**
	 * Order must match the adapter rows added in the constructor, because onItemClick maps
	 * position straight into this array.
	 */
	private static final SettingPartsPinch.VALUE _values[] = new SettingPartsPinch.VALUE[] {
		SettingPartsPinch.VALUE.NA,
		SettingPartsPinch.VALUE.SCALE,
		SettingPartsPinch.VALUE.SKEW,
		SettingPartsPinch.VALUE.ROTATE,
	};

	public PopupPartsPinch(Context context, AttributeSet attrs) {
		super(context, attrs);

		setTitle(R.string.popup_parts_pinch);

		Adapter adapter = new Adapter(context);
		adapter.add(0, R.drawable.icon_parts_pinch_na, R.string.popup_parts_pinch_na);
		adapter.add(0, R.drawable.icon_parts_pinch_scale, R.string.popup_parts_pinch_scale);
		adapter.add(0, R.drawable.icon_parts_pinch_skew, R.string.popup_parts_pinch_skew);
		adapter.add(0, R.drawable.icon_parts_pinch_rotate, R.string.popup_parts_pinch_rotate);
		setAdapter(adapter);

		setChoiceMode(CHOICE_MODE.SINGLE);
		setOnItemClickListener(this);
	}

	public void show(View anchor) {
		try {
			SettingPartsPinch.VALUE value = SettingPartsPinch.getValue();
			// Falls back to row 0 (NA) when the stored value is not in the array, for example
			// null.
			int position = 0;
			for (int i = 0; i < _values.length; i++) {
				if (value == _values[i]) {
					position = i;
					break;
				}
			}
			showDropDown(anchor, 0, 0, position);
		}
		catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onItemClick(int position, long id) {
		try {
			// A position outside the four rows throws and is only logged, and the setting is left
			// unchanged.
			SettingPartsPinch.VALUE value = _values[position];
			SettingPartsPinch.setValue(value);
		}
		catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}

//end of file
