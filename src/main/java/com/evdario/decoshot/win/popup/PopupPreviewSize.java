/*
 * Drop-down for the preview size setting with two choices, back and screen. Showing it picks the
 * row of the current SettingPreviewSize value, and a tap stores the tapped row's value.
 */
package com.evdario.decoshot.win.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evdario.decoshot.R;
import com.evdario.decoshot.setting.SettingPreviewSize;
import com.evdario.decoshot.utility.UtilityLog;

public class PopupPreviewSize extends PopupMenu implements PopupMenu.OnItemClickListener {

	/**
	 * Index i here is row i of the adapter, so a new choice must be added in both places at the
	 * same position.
	 */
	private static final SettingPreviewSize.VALUE _values[] = new SettingPreviewSize.VALUE[] {
		SettingPreviewSize.VALUE.BACK,
		SettingPreviewSize.VALUE.SCREEN,
	};

	public PopupPreviewSize(Context context, AttributeSet attrs) {
		super(context, attrs);

		setTitle(R.string.popup_preview_size);

		Adapter adapter = new Adapter(context);
		adapter.add(0, R.drawable.icon_preview_size_back, R.string.popup_preview_size_back);
		adapter.add(0, R.drawable.icon_preview_size_screen, R.string.popup_preview_size_screen);
		setAdapter(adapter);

		setChoiceMode(CHOICE_MODE.SINGLE);
		setOnItemClickListener(this);
	}

	public void show(View anchor) {
		try {
			SettingPreviewSize.VALUE value = SettingPreviewSize.getValue();
			// Row 0 (BACK) is used when the stored value matches no entry.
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
			SettingPreviewSize.VALUE value = _values[position];
			SettingPreviewSize.setValue(value);
		}
		catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}

//end of file
