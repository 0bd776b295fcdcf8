/*
 * A tool bar for choosing what content is edited: two image slots and a text slot, plus a menu
 * button and a close button. Clicking a slot stores the choice through SettingContent. The
 * highlight is drawn from the stored setting, on attach and whenever the "content" preference
 * changes, not directly by the click. The menu and close buttons pass events to EventContents
 * instead of changing the setting. The menu button is enabled only while the second image slot is
 * the stored content.
 */
package com.evdario.decoshot.view.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.event.EventContents;
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.setting.SettingContent;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.ButtonTools;

public class ToolsContents extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    private final ButtonTools _view_image1;
    private final ButtonTools _view_image2;
    private final ButtonTools _view_text;
    private final ButtonTools _view_menu;
    private final ButtonTools _view_close;

    public ToolsContents(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tools_contents, this, true);
        _view_image1 = findViewById(R.id.image_1);
        _view_image2 = findViewById(R.id.image_2);
        _view_text = findViewById(R.id.text);
        _view_menu = findViewById(R.id.menu);
        _view_close = findViewById(R.id.close);
        // One listener handles every button, and onClick tells them apart by view id.
        _view_image1.setOnClickListener(this);
        _view_image2.setOnClickListener(this);
        _view_text.setOnClickListener(this);
        _view_menu.setOnClickListener(this);
        _view_close.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // The bar is drawn from the current setting before registering, so the first state is
            // correct even before any preference change.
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
        // Changes to other preference keys are ignored.
        if ("content".equals(key)) {
            setView();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.image_1) {
                SettingContent.setValue(SettingContent.VALUE.IMAGE1);
            } else if (id == R.id.image_2) {
                SettingContent.setValue(SettingContent.VALUE.IMAGE2);
            } else if (id == R.id.text) {
                SettingContent.setValue(SettingContent.VALUE.TEXT);
            } else if (id == R.id.menu) {
                // The menu button is passed to EventContents.menu as the anchor for the menu.
                EventContents.menu(_view_menu);
            } else if (id == R.id.close) {
                EventContents.event(EventContents.VALUE.CLOSE);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    private void setView() {
        try {
            // ビューの状態を設定
            SettingContent.VALUE content = SettingContent.getValue();
            // All three slots are cleared first, so at most one is selected; a content value
            // outside the three cases leaves none selected.
            _view_image1.setSelected(false);
            _view_image2.setSelected(false);
            _view_text.setSelected(false);
            switch (content) {
                case IMAGE1:
                    _view_image1.setSelected(true);
                    break;
                case IMAGE2:
                    _view_image2.setSelected(true);
                    break;
                case TEXT:
                    _view_text.setSelected(true);
                    break;
            }
            // メニューの状態を設定
            _view_menu.setEnabled(false);
            switch (content) {
                case IMAGE2:
                    _view_menu.setEnabled(true);
                    break;
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

}
