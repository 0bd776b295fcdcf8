/*
 * Focusable popup that hosts one caller-supplied view at a chosen position, using the dialog
 * animation. setView replaces whatever the panel held, and show places it relative to a parent
 * view. dismiss(boolean) closes it either at once or on a later pass of the content view's message
 * queue.
 */
package com.evdario.decoshot.win.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;

public class PopupPanel extends PopupWindow {
  private final ViewGroup _view_root;

  public PopupPanel(Context context, AttributeSet attrs) {
    super(context, attrs);

    _view_root = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.popup_panel, null);
    setContentView(_view_root);
    setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
    setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    setOutsideTouchable(true);
    setFocusable(true);
    setAnimationStyle(android.R.style.Animation_Dialog);
  }

  public void setView(View view) {
    try {
      // Removing the old views first keeps the panel to a single child.
      _view_root.removeAllViews();
      _view_root.addView(view);
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }

  public void show(View parent, int gravity, int x, int y) {
    try {
      showAtLocation(parent, gravity, x, y);
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }

  public void dismiss(boolean async) {
    try {
      if(async) {
        // post delays the dismissal until the current event handling returns. It relies on the
        // content view that the constructor sets.
        getContentView().post(onDismiss);
      }
      else {
        dismiss();
      }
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
}
