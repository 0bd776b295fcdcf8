/*
 * Offers the background choices as a single-choice drop-down bound to the stored SettingBack
 * value. The _values array and the adapter rows share one order, so a list position converts
 * directly to a VALUE and back. show highlights the row of the current setting, and a tap writes
 * the chosen row's value to SettingBack.
 */
package com.evdario.decoshot.win.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evdario.decoshot.R;
import com.evdario.decoshot.setting.SettingBack;
import com.evdario.decoshot.setting.SettingBack.VALUE;
import com.evdario.decoshot.utility.UtilityLog;

public class PopupBackSelect extends PopupMenu implements PopupMenu.OnItemClickListener {
  private final static VALUE[] _values = {
    VALUE.CANVAS,
    VALUE.IMAGE,
    VALUE.CAMERA,
  };

  public PopupBackSelect(Context context, AttributeSet attrs) {
    super(context, attrs);
    setTitle(R.string.popup_back_select);
    PopupMenu.Adapter adapter = new PopupMenu.Adapter(context);
    // Every row has id 0, so rows are told apart only by position, never by id.
    adapter.add(0L, R.drawable.icon_back_canvas, R.string.popup_back_select_canvas);
    adapter.add(0L, R.drawable.icon_back_image, R.string.popup_back_select_image);
    adapter.add(0L, R.drawable.icon_back_camera, R.string.popup_back_select_camera);
    setAdapter(adapter);
    setChoiceMode(CHOICE_MODE.SINGLE);
    setOnItemClickListener(this);
  }

  public void show(View anchor) {
    try {
      VALUE value = SettingBack.getValue();
      // If the setting is not in _values, position stays 0 and the first row is highlighted. For
      // example, IMAGE gives position 1.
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
      VALUE value = _values[position];
      SettingBack.setValue(value);
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }
}
