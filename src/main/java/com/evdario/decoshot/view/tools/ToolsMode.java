/*
 * A tool bar for switching between shoot, pages and parts modes. A click stores the mode through
 * SettingMode. The highlight is drawn again from the stored mode and page on attach and whenever
 * the "mode" or "page" preference changes. The parts button is enabled only while the stored page
 * differs from SettingPage.DEFAULT.
 */
package com.evdario.decoshot.view.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evdario.decoshot.R;
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.setting.SettingMode;
import com.evdario.decoshot.setting.SettingPage;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.ButtonTools;

public class ToolsMode extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    private final ButtonTools _view_shoot;
    private final ButtonTools _view_pages;
    private final ButtonTools _view_parts;

    public ToolsMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tools_mode, this, true);
        _view_shoot = findViewById(R.id.shoot);
        _view_pages = findViewById(R.id.pages);
        _view_parts = findViewById(R.id.parts);
        _view_shoot.setOnClickListener(this);
        _view_pages.setOnClickListener(this);
        _view_parts.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            setView();
            Setting.register(this);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            Setting.unregister(this);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        if ("mode".equals(key) || "page".equals(key)) {
            // The redraw is posted to the view's queue, not run inside the preference callback, so
            // setView runs on the UI thread after the callback returns.
            this.post(onMode);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.shoot) {
                SettingMode.setValue(SettingMode.VALUE.SHOOT);
            } else if (id == R.id.pages) {
                SettingMode.setValue(SettingMode.VALUE.PAGES);
            } else if (id == R.id.parts) {
                SettingMode.setValue(SettingMode.VALUE.PARTS);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * Runnable that onSharedPreferenceChanged posts; it is held in a field, so every post reuses
     * one instance.
     */
    private final Runnable onMode = new Runnable() {
        @Override
        public void run() {
            setView();
        }
    };

    private void setView() {
        try {
            // 選択状態を更新
            SettingMode.VALUE mode = SettingMode.getValue();
            long page = SettingPage.getValue();
            // All three buttons are cleared first, so at most one is selected; a mode outside the
            // three cases leaves none selected.
            _view_shoot.setSelected(false);
            _view_pages.setSelected(false);
            _view_parts.setSelected(false);
            switch (mode) {
                case SHOOT:
                    _view_shoot.setSelected(true);
                    break;
                case PAGES:
                    _view_pages.setSelected(true);
                    break;
                case PARTS:
                    _view_parts.setSelected(true);
                    break;
            }
            // 有効状態を更新
            _view_parts.setEnabled(page != SettingPage.DEFAULT);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

}
