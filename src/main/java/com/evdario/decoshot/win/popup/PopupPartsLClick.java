/*
 * Single-choice drop-down for the stored long-click action on parts, kept in step with
 * SettingPartsLClick. _values lists the actions in the same order as the adapter rows. show
 * converts the current setting to the row to highlight, and onItemClick converts the tapped row
 * back to a value and saves it.
 */
package com.evdario.decoshot.win.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evdario.decoshot.R;
import com.evdario.decoshot.setting.SettingPartsLClick;
import com.evdario.decoshot.setting.SettingPartsLClick.VALUE;
import com.evdario.decoshot.utility.UtilityLog;

public class PopupPartsLClick extends PopupMenu implements PopupMenu.OnItemClickListener {
  private final static VALUE[] _values = {
    VALUE.NA,
    VALUE.MOVE,
    VALUE.ZFRONT,
    VALUE.ZBACK,
    VALUE.PROPERTY,
  };

  public PopupPartsLClick(Context context, AttributeSet attrs) {
    super(context, attrs);
    setTitle(R.string.popup_parts_lclick);
    PopupMenu.Adapter adapter = new PopupMenu.Adapter(context);
    // All rows have id 0, so they are told apart only by position.
    adapter.add(0L, R.drawable.icon_parts_lclick_na, R.string.popup_parts_lclick_na);
    adapter.add(0L, R.drawable.icon_parts_lclick_move, R.string.popup_parts_lclick_move);
    adapter.add(0L, R.drawable.icon_parts_lclick_zfront, R.string.popup_parts_lclick_zfront);
    adapter.add(0L, R.drawable.icon_parts_lclick_zback, R.string.popup_parts_lclick_zback);
    adapter.add(0L, R.drawable.icon_parts_lclick_property, R.string.popup_parts_lclick_property);
    setAdapter(adapter);
    setChoiceMode(CHOICE_MODE.SINGLE);
    setOnItemClickListener(this);
  }

  public void show(View anchor) {
    try {
      VALUE value = SettingPartsLClick.getValue();
      // The default of 0 highlights NA when the setting is not in _values. For example, ZBACK
      // gives position 3.
      int position = 0;
      for(int i = 0; i < _values.length; ++i) {
        if(value == _values[i]) {
          position = i;
          break;
        }
      }
      showDropDown(anchor, 0,0, position);
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }

  @Override
  public void onItemClick(int position, long id) {
    try {
      // Reordering the rows or _values without changing the other would save the wrong action.
      VALUE value = _values[position];
      SettingPartsLClick.setValue(value);
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }

}
