/*
 * Serves two image menus from one popup, each with its own adapter built once. showDropDown shows
 * the import and delete list, takes the first import entry's enabled state from the caller, and
 * clears the remembered id to -1. showPopup places the transp and delete list at a point and
 * remembers the id of the image it was opened for. onItemClick maps the tapped item id to the
 * matching listener method and hands the remembered id to onTransp and onDelete(long).
 */
package com.evdario.decoshot.win.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.evdario.decoshot.R;
import com.evdario.decoshot.data.DataContent;
import com.evdario.decoshot.utility.UtilityLog;

public class PopupImagesMenu extends PopupMenu implements PopupMenu.OnItemClickListener {
  public interface OnEventListener {
    void onImport1();
    void onImport2();
    void onTransp(long id);
    void onDelete(long id);
    void onDelete();
  }
  private final PopupMenu.Adapter _adapter1;
  private final PopupMenu.Adapter _adapter2;
  private OnEventListener _listener;
  /**
   * Holds the image id captured by showPopup, or -1 after showDropDown. Only entries of _adapter2,
   * which showPopup attaches, pass it on, so they always see the id set by that same showPopup
   * call.
   */
  private long _id;

  public PopupImagesMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
    _adapter1 = new PopupMenu.Adapter(context);
    _adapter1.add(R.id.popup_images_menu_import_1, 0, R.string.popup_images_menu_import_1);
    _adapter1.add(R.id.popup_images_menu_import_2, 0, R.string.popup_images_menu_import_2);
    _adapter1.add(R.id.popup_images_menu_delete_2, 0, R.string.popup_images_menu_delete_2);
    _adapter2 = new PopupMenu.Adapter(context);
    _adapter2.add(R.id.popup_images_menu_transp, 0, R.string.popup_images_menu_transp);
    _adapter2.add(R.id.popup_images_menu_delete_1, 0, R.string.popup_images_menu_delete_1);
    setChoiceMode(CHOICE_MODE.NONE);
    setOnItemClickListener(this);
  }

  public void setOnEventListener(OnEventListener listener) {
    _listener = listener;
  }

  public void showPopup(View parent, int x, int y, long id, int kind) {
    try {
      _id = id;
      // The title is set on every call because the same popup also shows _adapter1 under a
      // different title.
      setTitle(R.string.popup_images_menu_2);
      // Only the COLLECT kind enables transp and delete; any other kind shows both disabled. The flags
      // stay on _adapter2 until the next call sets them again.
      switch(kind) {
      default:
        _adapter2.setEnable(R.id.popup_images_menu_transp, false);
        _adapter2.setEnable(R.id.popup_images_menu_delete_1, false);
        break;
      case DataContent.Image.KIND.COLLECT:
        _adapter2.setEnable(R.id.popup_images_menu_transp, true);
        _adapter2.setEnable(R.id.popup_images_menu_delete_1, true);
        break;
      }
      setAdapter(_adapter2);
      showPopup(parent, Gravity.NO_GRAVITY, x, y, 0);
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }

  public void showDropDown(View anchor, boolean import_1) {
    try {
      _id = -1;
      setTitle(R.string.popup_images_menu_1);
      // Only the first import entry is toggled. The second import entry and the delete entry keep
      // the enabled state they were added with.
      _adapter1.setEnable(R.id.popup_images_menu_import_1, import_1);
      setAdapter(_adapter1);
      showDropDown(anchor, 0,0, 0);
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }

  @Override
  public void onItemClick(int position, long id) {
    try {
      // Every branch skips its call while no listener is set, and an id that matches no entry is
      // ignored.
      if(id == R.id.popup_images_menu_import_1) {
        if(_listener != null) {
          _listener.onImport1();
        }
      }
      else if(id == R.id.popup_images_menu_import_2) {
        if(_listener != null) {
          _listener.onImport2();
        }
      }
      else if(id == R.id.popup_images_menu_transp) {
        if(_listener != null) {
          _listener.onTransp(_id);
        }
      }
      else if(id == R.id.popup_images_menu_delete_1) {
        if(_listener != null) {
          _listener.onDelete(_id);
        }
      }
      else if(id == R.id.popup_images_menu_delete_2) {
        if(_listener != null) {
          _listener.onDelete();
        }
      }
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }
}
