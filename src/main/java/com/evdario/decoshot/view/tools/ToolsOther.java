/*
 * A tool bar with a gallery button that opens the device's image collection and an others button
 * that opens a popup menu. The gallery intent is built once and reused both for launching and for
 * checking availability. The gallery button is shown only when UtilityActivity.isStart accepts
 * that intent, checked again each time the window becomes visible.
 */
package com.evdario.decoshot.view.tools;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityActivity;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.ButtonTools;
import com.evdario.decoshot.win.popup.PopupOthers;

public class ToolsOther extends LinearLayout implements View.OnClickListener {

    private final Intent _intent_gallery;
    private final ButtonTools _view_gallery;
    private final ButtonTools _view_others;
    private final PopupOthers _menu_others;

    public ToolsOther(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tools_other, this, true);
        // Views images in external media storage; FLAG_ACTIVITY_NEW_TASK lets the view's context
        // start it even when that context is not an Activity.
        _intent_gallery = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        _intent_gallery.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _view_gallery = findViewById(R.id.gallery);
        _view_others = findViewById(R.id.others);
        // The popup is built with the same layout attributes that were passed to this bar.
        _menu_others = new PopupOthers(context, attrs);
        _view_gallery.setOnClickListener(this);
        _view_others.setOnClickListener(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Checked on every return to visible, so the gallery button shows or hides again if the
        // isStart result has changed while the window was hidden.
        if (visibility == View.VISIBLE) {
            try {
                setView();
            } catch (Exception e) {
                UtilityLog.error(e);
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.gallery) {
                // If no app can open the intent, startActivity throws ActivityNotFoundException,
                // which is caught and logged below.
                getContext().startActivity(_intent_gallery);
            } else if (id == R.id.others) {
                // The others button is used as the anchor for the popup.
                _menu_others.show(_view_others);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    private void setView() {
        try {
            // ギャラリーの状態を設定
            Context context = getContext();
            boolean result = UtilityActivity.isStart(context, _intent_gallery);
            _view_gallery.setVisibility(result ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

}
