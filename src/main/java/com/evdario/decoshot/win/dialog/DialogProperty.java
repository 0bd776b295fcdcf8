/*
 * Abstract base for property dialogs: it applies a fixed theme, pins the window height to a
 * dimension resource and lets a touch outside cancel the dialog.
 */
package com.evdario.decoshot.win.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

import com.evdario.decoshot.R;

abstract public class DialogProperty extends Dialog {

    private final int _height;

    public DialogProperty(Context context) {
        super(context, R.style.DialogProperty_Theme);
        Resources resources = context.getResources();
        _height = resources.getDimensionPixelSize(R.dimen.DialogProperty_HEIGHT);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        params.height = _height;
        super.onWindowAttributesChanged(params);
    }

}
