/*
 * Provides the shared popup list that the other menus here extend: a PopupWindow holding an
 * optional title and a ListView fed by Adapter. Subclasses fill Adapters with rows, attach one
 * with setAdapter, and open it either anchored with showDropDown or at a point with showPopup. A
 * row tap runs onItemClick. It forwards the position and item id to the registered
 * OnItemClickListener only when the row is enabled, and it dismisses the popup in every case.
 */
package com.evdario.decoshot.win.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;

public class PopupMenu extends PopupWindow implements AdapterView.OnItemClickListener {
  public enum CHOICE_MODE {
    NONE,
    SINGLE,
  }
  /**
   * Row data. The id is what getItemId returns and what setEnable and listeners match on, so rows
   * with equal ids cannot be told apart by id.
   */
  private static final class Item {
    public long id;
    public Drawable icon;
    public String text;
    public boolean enable;
  }
  public static class Adapter extends ArrayAdapter<Item> {
    private final LayoutInflater _inflater;

    public Adapter(Context context) {
      super(context, 0);
      _inflater = LayoutInflater.from(context);
    }

    public void add(long id, int icon, int text) {
      try {
        Context context = getContext();
        Item item = new Item();
        item.id = id;
        item.icon = (icon != 0? context.getResources().getDrawable(icon):null);
        item.text = context.getString(text);
        // New rows start enabled, and setEnable is the only place that changes this.
        item.enable = true;

        add(item);
      } catch(Exception e) {
        UtilityLog.error(e);
      }
    }

    /**
     * Updates only the first row whose id matches, because of the break; an unknown id changes
     * nothing. No change notification is sent, so the new state shows when getView next binds that
     * row.
     */
    public void setEnable(long id, boolean enable) {
      try {
        int count = this.getCount();
        for(int i = 0; i < count; ++i) {
          Item item = getItem(i);
          if(item.id == id) {
            item.enable = enable;
            break;
          }
        }
      } catch(Exception e) {
        UtilityLog.error(e);
      }
    }

    @Override
    public long getItemId(int position) {
      // Returns Long.MIN_VALUE if getItem throws, for example for a position outside the list.
      long rtn = Long.MIN_VALUE;
      try {
        Item item = getItem(position);
        rtn = item.id;
      } catch(Exception e) {
        UtilityLog.error(e);
      }
      return rtn;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      try {
        if(view == null) {
          view = _inflater.inflate(R.layout.popup_menu_item, null);
        }

        PopupMenuIcon view_icon = (PopupMenuIcon)view.findViewById(R.id.icon);
        TextView view_text = (TextView)view.findViewById(R.id.text);
        Item item = getItem(position);
        // The checked state comes from the ListView. It is set by showPopup or showDropDown, or by
        // a tap in single-choice mode.
        boolean checked = ((ListView)parent).isItemChecked(position);

        if(item.icon == null) {
          view_icon.setVisibility(View.GONE);
          view_icon.setImageDrawable(null);
        }
        else {
          view_icon.setVisibility(View.VISIBLE);
          view_icon.setImageDrawable(item.icon);
          view_icon.setEnabled(item.enable);
          view_icon.setChecked(checked);
        }
  
        view_text.setText(item.text);
        view_text.setEnabled(item.enable);
        // onItemClick checks the enabled state of this row view before it calls the listener.
        view.setEnabled(item.enable);
      } catch(Exception e) {
        UtilityLog.error(e);
      }
      return view;
    }
  }
  public interface OnItemClickListener {
    void onItemClick(int position, long id);
  }

  /**
   * These resource offsets are added to every drop-down's own xoff and yoff. For example, a call
   * with 0,0 opens exactly at the resource offsets.
   */
  private final int _xoff;
  private final int _yoff;
  private OnItemClickListener _listener;
  private TextView _view_title;
  private ListView _view_list;

  public PopupMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
    Resources resources = context.getResources();
    int width = resources.getDimensionPixelSize(R.dimen.PopupMenu_WIDTH);
    _xoff = resources.getDimensionPixelSize(R.dimen.PopupMenu_XOFF);
    _yoff = resources.getDimensionPixelSize(R.dimen.PopupMenu_YOFF);

    View layout = LayoutInflater.from(context).inflate(R.layout.popup_menu, null);
    setContentView(layout);
    // Width mode 0 leaves the width to the fixed value set by setWidth.
    setWindowLayoutMode(0, WindowManager.LayoutParams.WRAP_CONTENT);
    setWidth(width);
    setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    setOutsideTouchable(true);
    setFocusable(true);

    _view_title = (TextView)layout.findViewById(R.id.title);
    _view_list = (ListView)layout.findViewById(R.id.list);
    // The title stays hidden until setTitle gets a nonzero resource id, and 0 hides it again.
    _view_title.setVisibility(View.GONE);
    _view_list.setOnItemClickListener(this);
  }

  public void setTitle(int title) {
    if(title != 0) {
      _view_title.setText(title);
      _view_title.setVisibility(View.VISIBLE);
    }
    else {
      _view_title.setText(null);
      _view_title.setVisibility(View.GONE);
    }
  }

  public void setAdapter(Adapter adapter) {
    _view_list.setAdapter(adapter);
  }

  public void setChoiceMode(CHOICE_MODE mode) {
    if(mode == CHOICE_MODE.SINGLE) {
      _view_list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    }
    else {
      _view_list.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    }
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    _listener = listener;
  }

  public void showPopup(View parent, int gravity, int x, int y, int position) {
    try {
      _view_list.setSelection(position);
      // setItemChecked marks a row only in single-choice mode; with NONE it has no effect.
      _view_list.setItemChecked(position, true);
      setAnimationStyle(android.R.style.Animation_Dialog);
      showAtLocation(parent, gravity, x, y);
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }

  public void showDropDown(View anchor, int xoff, int yoff, int position) {
    try {
      _view_list.setSelection(position);
      _view_list.setItemChecked(position, true);
      setAnimationStyle(-1); // Default
      showAsDropDown(anchor, _xoff + xoff, _yoff + yoff);
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }

  private final Runnable onDismiss = new Runnable() {
    public void run() {
      try {
        dismiss();
      } catch(Exception e) {
        UtilityLog.error(e);
      }
    }
  };

  @Override
  public void onItemClick(AdapterView<?> list, View view, int position, long id) {
    try {
      // A disabled row still closes the popup but sends no callback.
      if(view.isEnabled() && _listener != null) {
        _listener.onItemClick(position, id);
      }
      // Posted rather than called directly, so the dismissal runs after this click callback and
      // the listener call have returned.
      list.post(onDismiss);
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }
}
