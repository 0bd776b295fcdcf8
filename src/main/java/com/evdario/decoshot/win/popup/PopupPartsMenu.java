/*
 * Builds the context menu for parts. Four fixed item lists are built once, and each time the menu
 * is shown one of them is picked from the part count and the selection count, with a matching
 * title and Paste enabled or disabled. A tap becomes one EventParts event per item, and the menu
 * itself changes no part. The free-position popup and the anchored drop-down differ only when
 * something is selected, where the drop-down list has no Add item.
 */
package com.evdario.decoshot.win.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.event.EventParts;
import com.evdario.decoshot.utility.UtilityLog;

public class PopupPartsMenu extends PopupMenu implements PopupMenu.OnItemClickListener {

	/**
	 * _adapter1 serves no parts, _adapter2 serves parts with none selected, and _adapter31 and
	 * _adapter32 serve a selection. Each item passes its string resource as both first and third
	 * argument, and onItemClick matches its id against those same resources.
	 */
	private final PopupMenu.Adapter _adapter1;
	private final PopupMenu.Adapter _adapter2;
	private final PopupMenu.Adapter _adapter31;
	private final PopupMenu.Adapter _adapter32;

	public PopupPartsMenu(Context context, AttributeSet attrs) {
		super(context, attrs);

		_adapter1 = new PopupMenu.Adapter(context);
		_adapter1.add(R.string.popup_parts_menu_add, 0, R.string.popup_parts_menu_add);
		_adapter1.add(R.string.popup_parts_menu_paste, 0, R.string.popup_parts_menu_paste);

		_adapter2 = new PopupMenu.Adapter(context);
		_adapter2.add(R.string.popup_parts_menu_add, 0, R.string.popup_parts_menu_add);
		_adapter2.add(R.string.popup_parts_menu_select, 0, R.string.popup_parts_menu_select);
		_adapter2.add(R.string.popup_parts_menu_paste, 0, R.string.popup_parts_menu_paste);

		_adapter31 = new PopupMenu.Adapter(context);
		_adapter31.add(R.string.popup_parts_menu_add, 0, R.string.popup_parts_menu_add);
		_adapter31.add(R.string.popup_parts_menu_select, 0, R.string.popup_parts_menu_select);
		_adapter31.add(R.string.popup_parts_menu_unselect, 0, R.string.popup_parts_menu_unselect);
		_adapter31.add(R.string.popup_parts_menu_copy, 0, R.string.popup_parts_menu_copy);
		_adapter31.add(R.string.popup_parts_menu_paste, 0, R.string.popup_parts_menu_paste);
		_adapter31.add(R.string.popup_parts_menu_zfront, 0, R.string.popup_parts_menu_zfront);
		_adapter31.add(R.string.popup_parts_menu_zback, 0, R.string.popup_parts_menu_zback);
		_adapter31.add(R.string.popup_parts_menu_property, 0, R.string.popup_parts_menu_property);
		_adapter31.add(R.string.popup_parts_menu_reset, 0, R.string.popup_parts_menu_reset);
		_adapter31.add(R.string.popup_parts_menu_delete, 0, R.string.popup_parts_menu_delete);

		_adapter32 = new PopupMenu.Adapter(context);
		_adapter32.add(R.string.popup_parts_menu_select, 0, R.string.popup_parts_menu_select);
		_adapter32.add(R.string.popup_parts_menu_unselect, 0, R.string.popup_parts_menu_unselect);
		_adapter32.add(R.string.popup_parts_menu_copy, 0, R.string.popup_parts_menu_copy);
		_adapter32.add(R.string.popup_parts_menu_paste, 0, R.string.popup_parts_menu_paste);
		_adapter32.add(R.string.popup_parts_menu_zfront, 0, R.string.popup_parts_menu_zfront);
		_adapter32.add(R.string.popup_parts_menu_zback, 0, R.string.popup_parts_menu_zback);
		_adapter32.add(R.string.popup_parts_menu_property, 0, R.string.popup_parts_menu_property);
		_adapter32.add(R.string.popup_parts_menu_reset, 0, R.string.popup_parts_menu_reset);
		_adapter32.add(R.string.popup_parts_menu_delete, 0, R.string.popup_parts_menu_delete);

		// No item stays checked, unlike the single-choice settings popups; this menu only fires
		// actions.
		setChoiceMode(CHOICE_MODE.NONE);
		setOnItemClickListener(this);
	}

	private void updatePopup(int num, int select, boolean paste) {
		try {
			int title;
			Adapter adapter;
			// Part count is checked first, so num of 0 or less picks the empty-state list whatever
			// select is. Example: num=3, select=0 gives title popup_parts_menu_2 with _adapter2;
			// num=3, select=1 gives popup_parts_menu_3 with _adapter31.
			if (num <= 0) {
				title = R.string.popup_parts_menu_1;
				adapter = _adapter1;
			}
			else if (select <= 0) {
				title = R.string.popup_parts_menu_2;
				adapter = _adapter2;
			}
			else {
				title = R.string.popup_parts_menu_3;
				adapter = _adapter31;
			}

			setTitle(title);
			setAdapter(adapter);
			// The adapters are shared across shows, so paste is set again on the chosen adapter
			// every time from the caller's flag.
			adapter.setEnable(R.string.popup_parts_menu_paste, paste);
		}
		catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	private void updateDropDown(int num, int select, boolean paste) {
		try {
			int title;
			Adapter adapter;
			if (num <= 0) {
				title = R.string.popup_parts_menu_1;
				adapter = _adapter1;
			}
			else if (select <= 0) {
				title = R.string.popup_parts_menu_2;
				adapter = _adapter2;
			}
			else {
				title = R.string.popup_parts_menu_3;
				// This is the only difference from updatePopup: with a selection, the drop-down
				// uses _adapter32, which lacks the Add item.
				adapter = _adapter32;
			}

			setTitle(title);
			setAdapter(adapter);
			adapter.setEnable(R.string.popup_parts_menu_paste, paste);
		}
		catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public void showPopup(View parent, int x, int y, int num, int select, boolean paste) {
		try {
			updatePopup(num, select, paste);
			showPopup(parent, Gravity.NO_GRAVITY, x, y, 0);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public void showDropDown(View anchor, int num, int select, boolean paste) {
		try {
			updateDropDown(num, select, paste);
			showDropDown(anchor, 0, 0, 0);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	/**
	 * Dispatch is by id, not position, so one handler serves all four lists despite their
	 * different orders; an id that matches no branch does nothing.
	 */
	public void onItemClick(int position, long id) {
		try {
			if (id == R.string.popup_parts_menu_add) {
				EventParts.event(EventParts.VALUE.PICK);
			}
			else if (id == R.string.popup_parts_menu_select) {
				EventParts.event(EventParts.VALUE.SELECT);
			}
			else if (id == R.string.popup_parts_menu_unselect) {
				EventParts.event(EventParts.VALUE.UNSELECT);
			}
			else if (id == R.string.popup_parts_menu_copy) {
				EventParts.event(EventParts.VALUE.COPY);
			}
			else if (id == R.string.popup_parts_menu_paste) {
				EventParts.event(EventParts.VALUE.PASTE);
			}
			else if (id == R.string.popup_parts_menu_zfront) {
				EventParts.event(EventParts.VALUE.ZFRONT);
			}
			else if (id == R.string.popup_parts_menu_zback) {
				EventParts.event(EventParts.VALUE.ZBACK);
			}
			else if (id == R.string.popup_parts_menu_property) {
				EventParts.event(EventParts.VALUE.PROPERTY);
			}
			else if (id == R.string.popup_parts_menu_reset) {
				EventParts.event(EventParts.VALUE.RESET);
			}
			else if (id == R.string.popup_parts_menu_delete) {
				EventParts.event(EventParts.VALUE.DELETE);
			}
		}
		catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}

//end of file
