/*
 * Static helpers that build and show one-off alert dialogs, each with a custom title holding the
 * message and an optional icon: notify offers a single OK button, confirm offers Yes and No. The
 * dialogs are not returned, so callers react only through the click listeners they pass in.
 * Failures are logged rather than thrown.
 */
package com.evdario.decoshot.win.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.TitleDialog;

public class DialogMsg {

    /**
     * Drawable ids for dialog title icons. DEFAULT is 0, which the helpers treat as no icon by
     * skipping setIcon.
     */
    public static class ICON {
        public static final int DEFAULT = 0;
        public static final int ERROR = R.drawable.ic_dialog_caution;
        public static final int ALERT = R.drawable.ic_dialog_important;
        public static final int INFO = R.drawable.ic_dialog_information;
    }

    public static final void notify(Context context, String msg, int icon, DialogInterface.OnClickListener onOk) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            TitleDialog title = new TitleDialog(context);
            title.setText(msg);
            title.setTextSize(TitleDialog.TEXTSIZE.MEDIUM);
            if (icon != 0) {
                title.setIcon(icon);
            }
            dialog.setCustomTitle(title);
            dialog.setPositiveButton(R.string.dialog_ok, onOk);
            dialog.show();
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * Resolves the string resource and delegates. An unknown id makes getString throw, which is
     * logged, and no dialog is shown.
     */
    public static final void notify(Context context, int msgid, int icon, DialogInterface.OnClickListener onOk) {
        try {
            String msg = context.getString(msgid);
            notify(context, msg, icon, onOk);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * A null onYes or onNo still gives a button that just closes the dialog.
     */
    public static final void confirm(Context context, int msgid, int icon,
                                     DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            TitleDialog title = new TitleDialog(context);
            title.setText(msgid);
            title.setTextSize(TitleDialog.TEXTSIZE.MEDIUM);
            if (icon != 0) {
                title.setIcon(icon);
            }
            dialog.setCustomTitle(title);
            dialog.setPositiveButton(R.string.dialog_yes, onYes);
            dialog.setNegativeButton(R.string.dialog_no, onNo);
            dialog.show();
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

}
