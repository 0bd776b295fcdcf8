/*
 * Shows a titled drop-down with two fixed entries and reports the tapped one through
 * OnEventListener. The adapter is built once and reattached on each showDropDown after the pick
 * entry's enabled state is set from the caller. The scale entry stays enabled. onItemClick maps
 * the item id to onPick or onScale and does nothing while no listener is set.
 */
package com.evdario.decoshot.win.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;

public class PopupBackImage extends PopupMenu implements PopupMenu.OnItemClickListener {
  public interface OnEventListener {
    void onPick();
    void onScale();
  }
  private final PopupMenu.Adapter _adapter;
  private OnEventListener _listener;

  public PopupBackImage(Context context, AttributeSet attrs) {
    super(context, attrs);
    setTitle(R.string.popup_back_image);
    _adapter = new PopupMenu.Adapter(context);
    _adapter.add(R.id.popup_back_image_pick, 0, R.string.popup_back_image_pick);
    _adapter.add(R.id.popup_back_image_scale, 0, R.string.popup_back_image_scale);
    setChoiceMode(CHOICE_MODE.NONE);
    setOnItemClickListener(this);
  }

  public void setOnEventListener(OnEventListener listener) {
    _listener = listener;
  }

  public void showDropDown(View anchor, boolean pick) {
    try {
      // The flag stays on the shared adapter, so each call must pass it again. PopupMenu draws a
      // disabled entry greyed and sends no callback when it is tapped.
      _adapter.setEnable(R.id.popup_back_image_pick, pick);
      setAdapter(_adapter);
      showDropDown(anchor, 0,0, 0);
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }

  @Override
  public void onItemClick(int position, long id) {
    try {
      if(id == R.id.popup_back_image_pick) {
        if(_listener != null) {
          _listener.onPick();
        }
      }
      else if(id == R.id.popup_back_image_scale) {
        if(_listener != null) {
          _listener.onScale();
        }
      }
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }
}
