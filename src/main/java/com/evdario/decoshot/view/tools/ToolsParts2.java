/*
 * Shows undo and redo buttons only in PARTS mode and keeps their enabled state in step with the
 * parts edit history. NotifyParts reports the history position through onPartsHistory, and Setting
 * reports mode changes. Both are registered on attach after the initial visibility is set, and
 * they are unregistered in reverse order on detach. Clicks go out as UNDO and REDO events through
 * EventParts.
 */
package com.evdario.decoshot.view.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.event.EventParts;
import com.evdario.decoshot.comm.notify.NotifyParts;
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.setting.SettingMode;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.ButtonTools;

public class ToolsParts2 extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener, NotifyParts.OnNotifyListener {
    // Variable
    // View
    private final ButtonTools _view_undo;
    private final ButtonTools _view_redo;

    // Constructor
    public ToolsParts2(Context context, AttributeSet attrs) {
        super(context, attrs);

        // View
        LayoutInflater.from(context).inflate(R.layout.tools_parts_2, this, true);
        _view_undo = findViewById(R.id.undo);
        _view_redo = findViewById(R.id.redo);

        // Event
        _view_undo.setOnClickListener(this);
        _view_redo.setOnClickListener(this);
    }

    // Override
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Visibility is applied from the stored mode here because onSharedPreferenceChanged
            // only runs when the "mode" key changes.
            setActive();
            Setting.register(this);
            NotifyParts.register(this);
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            NotifyParts.unregister(this);
            Setting.unregister(this);
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("mode".equals(key)) {
            setActive();
        }
    }

    @Override
    public void onPartsHistory(int index, int count) {
        try {
            // Undo needs an earlier entry and redo needs a later one. With count 4, index 0 allows
            // only redo, index 3 allows only undo, and index 1 allows both. A count of 0 or a
            // negative index disables both.
            _view_undo.setEnabled(index > 0 && index < count);
            _view_redo.setEnabled(index >= 0 && index < count - 1);
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.undo) {
                EventParts.event(EventParts.VALUE.UNDO);
            } else if (id == R.id.redo) {
                EventParts.event(EventParts.VALUE.REDO);
            }
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    // Method
    private void setActive() {
        try {
            SettingMode.VALUE mode = SettingMode.getValue();
            boolean active = false;
            // Any mode other than PARTS leaves active false and hides the strip.
            switch (mode) {
                case PARTS:
                    active = true;
                    break;
            }

            setVisibility(active ? VISIBLE : GONE);

        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }
}
