/*
 * Page menu in two forms that share the same item ids. The list that showPopup opens at a point
 * has an add entry; the anchored drop-down from showDropDown does not. Before showing, update sets
 * the copy, paste and delete entries from the caller's state. A tap becomes the matching
 * EventPages event.
 */
package com.evdario.decoshot.win.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.event.EventPages;
import com.evdario.decoshot.utility.UtilityLog;

public class PopupPagesMenu extends PopupMenu implements PopupMenu.OnItemClickListener {
  private final PopupMenu.Adapter _adapter1;
  private final PopupMenu.Adapter _adapter2;

  public PopupPagesMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
    _adapter1 = new PopupMenu.Adapter(context);
    _adapter1.add(R.id.popup_pages_menu_add, 0, R.string.popup_pages_menu_add);
    _adapter1.add(R.id.popup_pages_menu_copy, 0, R.string.popup_pages_menu_copy);
    _adapter1.add(R.id.popup_pages_menu_paste, 0, R.string.popup_pages_menu_paste);
    _adapter1.add(R.id.popup_pages_menu_delete, 0, R.string.popup_pages_menu_delete);
    _adapter2 = new PopupMenu.Adapter(context);
    _adapter2.add(R.id.popup_pages_menu_copy, 0, R.string.popup_pages_menu_copy);
    _adapter2.add(R.id.popup_pages_menu_paste, 0, R.string.popup_pages_menu_paste);
    _adapter2.add(R.id.popup_pages_menu_delete, 0, R.string.popup_pages_menu_delete);
    setTitle(R.string.popup_pages_menu);
    setChoiceMode(CHOICE_MODE.NONE);
    setOnItemClickListener(this);
  }

  /**
   * A selected value below 0 means no page is selected: copy and delete are disabled, and paste
   * follows its flag. For example, selected -1 with paste true leaves only add and paste usable.
   * Add is never disabled.
   */
  private static final void update(PopupMenu.Adapter adapter, int selected, boolean paste) {
    try {
      adapter.setEnable(R.id.popup_pages_menu_copy, (selected >= 0));
      adapter.setEnable(R.id.popup_pages_menu_paste, paste);
      adapter.setEnable(R.id.popup_pages_menu_delete, (selected >= 0));
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }

  public void showPopup(View parent, int x, int y, int selected, boolean paste) {
    try {
      // The flags are stored on the adapter, so each show call sets them again for its own adapter
      // only.
      update(_adapter1, selected, paste);
      setAdapter(_adapter1);
      showPopup(parent, Gravity.NO_GRAVITY, x, y, 0);
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }

  public void showDropDown(View anchor, int selected, boolean paste) {
    try {
      update(_adapter2, selected, paste);
      setAdapter(_adapter2);
      showDropDown(anchor, 0,0, 0);
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }

  @Override
  public void onItemClick(int position, long id) {
    try {
      // Both adapters reuse the same ids, so one set of branches serves either form.
      if(id == R.id.popup_pages_menu_add) {
        EventPages.event(EventPages.VALUE.ADD);
      }
      else if(id == R.id.popup_pages_menu_copy) {
        EventPages.event(EventPages.VALUE.COPY);
      }
      else if(id == R.id.popup_pages_menu_paste) {
        EventPages.event(EventPages.VALUE.PASTE);
      }
      else if(id == R.id.popup_pages_menu_delete) {
        EventPages.event(EventPages.VALUE.DELETE);
      }
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }
}
