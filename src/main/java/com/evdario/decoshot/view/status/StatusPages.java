/*
 * A status strip that shows the current page number and page total while the mode setting is
 * PAGES. Position and count are cached from page notifications, and visibility is worked out again
 * whenever they change or the "mode" preference changes. The view registers its listeners on
 * attach and unregisters them on detach in reverse order.
 */
package com.evdario.decoshot.view.status;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.notify.NotifyPages;
import com.evdario.decoshot.setting.Setting;
import com.evdario.decoshot.setting.SettingMode;
import com.evdario.decoshot.utility.UtilityLog;

public class StatusPages extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener, NotifyPages.OnNotifyListener {

    /**
     * Last position and count from a page notification; both start at 0, so before any update the
     * count check keeps the strip hidden.
     */
    private int _position;
    private int _count;
    private final TextView _view_position;
    private final TextView _view_count;

    public StatusPages(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.status_pages, this, true);
        _view_position = findViewById(R.id.position);
        _view_count = findViewById(R.id.count);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Visibility is set once before listening, so the strip matches the current mode right
            // away, using the last position and count it received.
            setActive();
            Setting.register(this);
            NotifyPages.register(this);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            NotifyPages.unregister(this);
            Setting.unregister(this);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        if ("mode".equals(key)) {
            setActive();
        }
    }

    @Override
    public void onPagesUpdate(int position, int count) {
        try {
            _position = position;
            _count = count;
            setActive();
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    private void setActive() {
        try {
            // 有効条件を判定
            SettingMode.VALUE mode = SettingMode.getValue();
            boolean active = false;
            // Only PAGES mode can show the strip; every other mode matches no case and leaves
            // active false.
            switch (mode) {
                case PAGES:
                    // Needs a non-negative position and at least one page, e.g. position 0 with
                    // count 3 shows "1" and "3", while count 0 hides the strip.
                    if (_position >= 0 && _count > 0) active = true;
                    break;
            }
            // 有効状態を更新
            if (active == true) {
                setVisibility(View.VISIBLE);
                // Position is zero-based, so one is added for display.
                _view_position.setText(String.valueOf(_position + 1));
                _view_count.setText(String.valueOf(_count));
            } else {
                setVisibility(View.GONE);
                // The texts are cleared as well as hidden, so stale numbers are not kept while the
                // strip is gone.
                _view_position.setText(null);
                _view_count.setText(null);
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

}
