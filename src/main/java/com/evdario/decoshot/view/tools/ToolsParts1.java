/*
 * Shows the parts-editing toolbar only in PARTS mode: an add button, a menu button, and two
 * buttons whose icons reflect the current long-click action and pinch action settings. Tapping
 * either setting button opens its own popup anchored to that button. Add sends a PICK event, and
 * the menu button is handed to EventParts.menu. On attach it applies mode, long-click and pinch
 * state from the current settings and then registers with Setting. After that, the "mode",
 * "parts_lclick" and "parts_pinch" keys each refresh only their own part of the view.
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
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.setting.SettingMode;
import com.evdario.decoshot.setting.SettingPartsLClick;
import com.evdario.decoshot.setting.SettingPartsPinch;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.ButtonTools;
import com.evdario.decoshot.win.popup.PopupPartsLClick;
import com.evdario.decoshot.win.popup.PopupPartsPinch;

public class ToolsParts1 extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener {
    // Variable
    // View
    private final ButtonTools _view_add;
    private final ButtonTools _view_menu;
    private final ButtonTools _view_lclick;
    private final ButtonTools _view_pinch;

    // Menu
    private final PopupPartsLClick _menu_lclick;
    private final PopupPartsPinch _menu_pinch;

    // Constructor
    public ToolsParts1(Context context, AttributeSet attrs) {
        super(context, attrs);

        // View
        LayoutInflater.from(context).inflate(R.layout.tools_parts_1, this, true);
        _view_add = findViewById(R.id.add);
        _view_menu = findViewById(R.id.menu);
        _view_lclick = findViewById(R.id.lclick);
        _view_pinch = findViewById(R.id.pinch);

        // Menu
        _menu_lclick = new PopupPartsLClick(context, attrs);
        _menu_pinch = new PopupPartsPinch(context, attrs);

        // Event
        _view_add.setOnClickListener(this);
        _view_menu.setOnClickListener(this);
        _view_lclick.setOnClickListener(this);
        _view_pinch.setOnClickListener(this);
    }

    // Override
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // All three refreshes run before registering, since the listener only reacts to later
            // changes. Without them the icons and visibility would stay at their layout defaults.
            setActive();
            setLClick();
            setPinch();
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

        } else if ("parts_lclick".equals(key)) {
            // Only the matching piece is refreshed, and keys other than these three are ignored.
            setLClick();

        } else if ("parts_pinch".equals(key)) {
            setPinch();

        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.add) {
                EventParts.event(EventParts.VALUE.PICK);
            } else if (id == R.id.menu) {
                EventParts.menu(_view_menu);
            } else if (id == R.id.lclick) {
                _menu_lclick.show(_view_lclick);
            } else if (id == R.id.pinch) {
                _menu_pinch.show(_view_pinch);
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
            // Only PARTS sets active, so every other mode hides the toolbar. This is the same mode
            // test ToolsParts2 applies to the undo/redo strip.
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

    private void setLClick() {
        try {
            SettingPartsLClick.VALUE value = SettingPartsLClick.getValue();
            // The old icon is cleared first, so a value that matches no case below leaves the
            // button blank instead of showing the icon of the previous setting.
            _view_lclick.setImageDrawable(null);
            // Each value maps to one drawable. A long-click value without a matching case here
            // gets no icon.
            switch (value) {
                case NA:
                    _view_lclick.setImageResource(R.drawable.icon_parts_lclick_na);
                    break;

                case MOVE:
                    _view_lclick.setImageResource(R.drawable.icon_parts_lclick_move);
                    break;

                case ZFRONT:
                    _view_lclick.setImageResource(R.drawable.icon_parts_lclick_zfront);
                    break;

                case ZBACK:
                    _view_lclick.setImageResource(R.drawable.icon_parts_lclick_zback);
                    break;

                case PROPERTY:
                    _view_lclick.setImageResource(R.drawable.icon_parts_lclick_property);
                    break;
            }
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    private void setPinch() {
        try {
            SettingPartsPinch.VALUE value = SettingPartsPinch.getValue();
            // Uses the same clear-then-set pattern as setLClick. NA, SCALE, SKEW and ROTATE each
            // map to their own icon, and any other value leaves the button empty.
            _view_pinch.setImageDrawable(null);
            switch (value) {
                case NA:
                    _view_pinch.setImageResource(R.drawable.icon_parts_pinch_na);
                    break;

                case SCALE:
                    _view_pinch.setImageResource(R.drawable.icon_parts_pinch_scale);
                    break;

                case SKEW:
                    _view_pinch.setImageResource(R.drawable.icon_parts_pinch_skew);
                    break;

                case ROTATE:
                    _view_pinch.setImageResource(R.drawable.icon_parts_pinch_rotate);
                    break;
            }
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }
}
