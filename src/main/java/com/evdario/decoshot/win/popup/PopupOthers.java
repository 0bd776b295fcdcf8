/*
 * Drop-down with two fixed entries that turns a tap into an EventOther event rather than calling a
 * listener. The adapter is attached once in the constructor, so show only opens it under the
 * anchor with position 0.
 */
package com.evdario.decoshot.win.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.event.EventOther;
import com.evdario.decoshot.utility.UtilityLog;

public class PopupOthers extends PopupMenu implements PopupMenu.OnItemClickListener {
  public PopupOthers(Context context, AttributeSet attrs) {
    super(context, attrs);
    setTitle(R.string.popup_others);
    PopupMenu.Adapter adapter = new PopupMenu.Adapter(context);
    adapter.add(R.id.popup_others_guide, 0, R.string.popup_others_guide);
    adapter.add(R.id.popup_others_about, 0, R.string.popup_others_about);
    setAdapter(adapter);
    setChoiceMode(CHOICE_MODE.NONE);
    setOnItemClickListener(this);
  }

  public void show(View anchor) {
    try {
      showDropDown(anchor, 0,0, 0);
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }

  @Override
  public void onItemClick(int position, long id) {
    try {
      if(id == R.id.popup_others_guide) {
        EventOther.event(EventOther.VALUE.GUIDE);
      }
      else if(id == R.id.popup_others_about) {
        EventOther.event(EventOther.VALUE.ABOUT);
      }
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }
}
