/*
 * A shooting status overlay that shows a focus indicator while focus is locked and hides itself
 * otherwise. Both shoot events and shoot notifications are received. Of the callbacks, only
 * onShootFocus and onShootUnlock change the display; the others are empty. setActive takes the
 * view id of the one indicator to show, and 0 means none, which also hides the whole overlay.
 */
package com.evdario.decoshot.view.status;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.event.EventShoot;
import com.evdario.decoshot.comm.notify.NotifyShoot;
import com.evdario.decoshot.utility.UtilityLog;

public class StatusShoot extends FrameLayout implements EventShoot.OnEventListener, NotifyShoot.OnNotifyListener {

    private final TextView _view_focus;

    public StatusShoot(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.status_shoot, this, true);
        _view_focus = findViewById(R.id.focus);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Starts hidden, with id 0, before any listener is registered.
            setActive(0);
            EventShoot.register(this);
            NotifyShoot.register(this);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            NotifyShoot.unregister(this);
            EventShoot.unregister(this);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onShootMenu(View anchor) {
    }

    @Override
    public void onShootFocus(boolean lock) {
        // A locked focus selects the focus indicator's id; an unlock passes 0, which matches no
        // case in setActive and hides the overlay.
        int id;
        if (lock == true) {
            id = R.id.focus;
        } else {
            id = 0;
        }
        try {
            setActive(id);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    public void onShootCapture() {
    }

    @Override
    public void onShootPicture1(Bitmap bitmap, int width, int height) {
    }

    @Override
    public void onShootPicture2(Bitmap bitmap, int width, int height) {
    }

    @Override
    public void onShootLock() {
    }

    @Override
    public void onShootUnlock() {
        // Unlocking also clears the focus indicator and hides the overlay.
        try {
            setActive(0);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * The id chooses one indicator by its view id; any id without a case, including 0, leaves
     * display false, so the overlay itself is hidden too.
     */
    private void setActive(int id) {
        try {
            // 全ビューを非表示
            // Every indicator is hidden first, so only the one chosen by id can end up visible.
            _view_focus.setVisibility(View.GONE);
            // ID別にアクティブ状態を決定
            boolean display = false;
            switch (id) {
                case R.id.focus:
                    _view_focus.setVisibility(View.VISIBLE);
                    display = true;
                    break;
            }
            // ステータスの表示を更新
            setVisibility(display == true ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

}
