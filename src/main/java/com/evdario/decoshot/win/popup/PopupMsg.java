/*
 * Shows a short toast whose custom layout holds a message and an optional icon. The int overload
 * resolves a string resource and hands it to the String overload, which builds and shows the
 * toast.
 */
package com.evdario.decoshot.win.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;

public class PopupMsg {
  public static class ICON {
    public static final int DEFAULT = 0;
    public static final int ERROR = R.drawable.ic_dialog_caution;
    public static final int ALERT = R.drawable.ic_dialog_important;
    public static final int INFO = R.drawable.ic_dialog_information;
  }

  public static final void notify(Context context, String msg, int icon) {
    try {
      View view = View.inflate(context, R.layout.popup_msg, null);
      ImageView view_icon = (ImageView )view.findViewById(R.id.icon);
      TextView view_text = (TextView )view.findViewById(R.id.text);

      // Only the three ICON drawables show an icon. DEFAULT and any other value hide it, so
      // passing 0 gives a text-only toast.
      switch(icon) {
      case ICON.DEFAULT:
      default:
        view_icon.setVisibility(View.GONE);
        break;
      case ICON.ERROR:
      case ICON.ALERT:
      case ICON.INFO:
        view_icon.setVisibility(View.VISIBLE);
        view_icon.setImageResource(icon);
        break;
      }
      view_text.setText(msg);
   
      Toast popup = new Toast(context);
      popup.setDuration(Toast.LENGTH_SHORT);
      popup.setView(view);
      popup.show();
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }

  public static final void notify(Context context, int msg, int icon) {
    try {
      // An unknown resource id makes getString throw; the error is logged and no toast appears.
      String text = context.getString(msg);
      notify(context, text, icon);
    } catch(Exception e) {
      UtilityLog.error(e);
    }
  }
}
