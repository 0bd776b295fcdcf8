/*
 * Shows a strip with an add button and a menu button only while the mode setting is PAGES, and
 * hides it (GONE) in every other mode. On attach it sets its visibility from the current mode,
 * then registers itself with Setting as the preference listener, so later changes to the "mode"
 * key re-run the same check. On detach it unregisters. Clicks are not acted on here: add is
 * forwarded to EventPages as an ADD event, and the menu button itself is handed to
 * EventPages.menu.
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
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.setting.SettingMode;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.ButtonTools;

public class ToolsPages1 extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener {
    // Variable
    // View
    private final ButtonTools _view_add;
    private final ButtonTools _view_menu;

    // Constructor
    public ToolsPages1(Context context, AttributeSet attrs) {
        super(context, attrs);

        // View
        LayoutInflater.from(context).inflate(R.layout.tools_pages_1, this, true);
        _view_add = findViewById(R.id.add);
        _view_menu = findViewById(R.id.menu);

        // Event
        _view_add.setOnClickListener(this);
        _view_menu.setOnClickListener(this);
    }

    // Override
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Visibility is set before registering because onSharedPreferenceChanged only runs on
            // later changes. Without this call the strip would keep its layout default until the
            // mode next changes.
            setActive();
            Setting.register(this);
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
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
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.add) {
                EventPages.event(EventPages.VALUE.ADD);
            } else if (id == R.id.menu) {
                EventPages.menu(_view_menu);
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
            // There is no default branch, so every mode other than PAGES leaves active false and
            // hides the strip. A null mode makes the switch throw; the catch logs it and
            // visibility stays as it was.
            switch (mode) {
                case PAGES:
                    active = true;
                    break;
            }

            setVisibility(active ? VISIBLE : GONE);

        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }
}
