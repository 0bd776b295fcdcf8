/*
 * Shows previous and next page buttons in SHOOT and PAGES modes, except while a preview is active,
 * and enables each button from the current page position. Three sources feed it: the "mode"
 * preference via Setting, page-position updates from NotifyPages, and preview on/off from
 * NotifyPreview. The preview state is cached in _preview and combined with the mode inside
 * setActive. It registers with all three when attached and unregisters in reverse order when
 * detached, before the superclass call. Clicks are sent out as PREV and NEXT events through
 * EventPages.
 */
package com.evdario.decoshot.view.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.event.EventPages;
import com.evdario.decoshot.comm.notify.NotifyPages;
import com.evdario.decoshot.comm.notify.NotifyPreview;
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.setting.SettingMode;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.ButtonTools;

public class ToolsPages2 extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener, NotifyPages.OnNotifyListener, NotifyPreview.OnNotifyListener {
    // Variable
    // Value
    private boolean _preview;

    // View
    private final ButtonTools _view_prev;
    private final ButtonTools _view_next;

    // Constructor
    public ToolsPages2(Context context, AttributeSet attrs) {
        super(context, attrs);

        // View
        LayoutInflater.from(context).inflate(R.layout.tools_pages_2, this, true);
        _view_prev = findViewById(R.id.prev);
        _view_next = findViewById(R.id.next);

        // Event
        _view_prev.setOnClickListener(this);
        _view_next.setOnClickListener(this);
    }

    // Override
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            setActive();
            Setting.register(this);
            NotifyPages.register(this);
            NotifyPreview.register(this);
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            NotifyPreview.unregister(this);
            NotifyPages.unregister(this);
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
    public void onPagesUpdate(int index, int count) {
        try {
            // index is zero-based. With count 3, index 0 disables prev and enables next, and index
            // 2 enables prev and disables next. With count 0, or with a negative index, both
            // buttons stay disabled.
            _view_prev.setEnabled(index > 0 && index < count);
            _view_next.setEnabled(index >= 0 && index < count - 1);
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    @Override
    public void onPreviewActive(boolean active) {
        try {
            // The flag is stored first because setActive reads it. A true value hides the strip
            // even in SHOOT or PAGES mode.
            _preview = active;
            setActive();
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.prev) {
                EventPages.event(EventPages.VALUE.PREV);
            } else if (id == R.id.next) {
                EventPages.event(EventPages.VALUE.NEXT);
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
            // SHOOT falls through to PAGES, so both modes share the preview check. Any other mode
            // hides the strip regardless of _preview.
            switch (mode) {
                case SHOOT:
                case PAGES:
                    active = !_preview;
                    break;
            }

            setVisibility(active ? VISIBLE : GONE);

        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }
}
