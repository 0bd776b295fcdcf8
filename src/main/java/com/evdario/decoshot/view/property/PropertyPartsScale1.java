/*
 * Property panel item that shows and steps the X and Y scale of one scalable part. On attach it
 * takes the single Part.Scalable from the base item, sets the title and fills the two value
 * labels. The four repeat buttons share one listener, which maps the pressed button to a one-unit
 * step on one axis. It passes the step to incrPartScale and then calls modify(this), which
 * onModify answers by reloading the labels. isActive makes the item apply only when exactly one
 * scalable part is among the given views.
 */
package com.evdario.decoshot.view.property;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.ButtonRepeat;
import com.evdario.decoshot.view.part.Part;

import java.util.ArrayList;

public class PropertyPartsScale1 extends PropertyParts.Item {

    private static final class FORMAT {
        /**
         * Shows one digit after the decimal point, for example a scale of 1.0 shows as "1.0".
         * String.format uses the default locale here, so the decimal mark follows the device
         * setting.
         */
        public static final String VALUE = "%.1f"; // 1桁まで
    }

    private final TextView _view_value_x;
    private final ButtonRepeat _view_down_x;
    private final ButtonRepeat _view_up_x;

    private final TextView _view_value_y;
    private final ButtonRepeat _view_down_y;
    private final ButtonRepeat _view_up_y;

    /**
     * Null before attach and after detach, and getPart may also return null. Every use checks for
     * null first, so a press with no part does nothing.
     */
    private Part.Scalable _part; // 単一

    public PropertyPartsScale1(final Context context) {
        super(context);

        inflate(context, R.layout.property_parts_scale_1, this);

        _view_value_x = findViewById(R.id.value_x);
        _view_down_x = findViewById(R.id.down_x);
        _view_up_x = findViewById(R.id.up_x);

        _view_value_y = findViewById(R.id.value_y);
        _view_down_y = findViewById(R.id.down_y);
        _view_up_y = findViewById(R.id.up_y);

        // All four buttons share one listener, which tells them apart by view id.
        _view_down_x.setOnEventListener(onButton);
        _view_up_x.setOnEventListener(onButton);

        _view_down_y.setOnEventListener(onButton);
        _view_up_y.setOnEventListener(onButton);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {

            // Read again on each attach. A null result leaves the labels blank through setView's
            // else branch.
            _part = getPart(Part.Scalable.class); // 単一

            setTitle(R.string.property_parts_scale);

            setView();

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        try {
            // Dropping the part here makes any button event that arrives after detach a no-op in
            // setData.
            _part = null;

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onModify(final PropertyParts.Item item) {

        // Refreshes only for changes this item raised itself. Notifications from other items leave
        // these labels as they are.
        if (item == this) {
            setView();
        }
    }

    private void setView() {

        try {

            if (_part != null) { // 単一

                // The X and Y values come from separate getters and each is formatted on its own.
                final String value_x = String.format(FORMAT.VALUE, _part.getPartScaleX());
                _view_value_x.setText(value_x);

                final String value_y = String.format(FORMAT.VALUE, _part.getPartScaleY());
                _view_value_y.setText(value_y);

            } else {
                _view_value_x.setText(R.string.empty);
                _view_value_y.setText(R.string.empty);
            }

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }
    }

    /*
     * ボタン
     */
    private final ButtonRepeat.OnEventListener onButton = new ButtonRepeat.OnEventListener() {

        @Override
        public void onClick(final View v) {

            try {

                final int id = v.getId();

                // Both start at zero, so an id outside the four cases leaves (0, 0) and the check
                // below skips setData. Each press sets at most one axis, for example up_y gives
                // (0, 1) and down_x gives (-1, 0).
                int x = 0;
                int y = 0;

                switch (id) {
                    case R.id.down_x: // X縮小
                        x = -1;
                        break;

                    case R.id.up_x: // X拡大
                        x = 1;
                        break;

                    case R.id.down_y: // Y縮小
                        y = -1;
                        break;

                    case R.id.up_y: // Y拡大
                        y = 1;
                        break;
                }

                if (x != 0 || y != 0) { // 変更があるなら
                    setData(x, y); // 加減
                }

            } catch (final Exception ex) {

                UtilityLog.error(ex);
            }
        }

        @Override
        public void onRepeat(final View v) {
            // Each repeat tick counts as a full click, so five ticks while up_x is held make five
            // separate +1 steps on X.
            onClick(v);
        }
    };

    private void setData(final int x,
                         final int y) {

        try {

            if (_part != null) { // 単一

                // Only the sign and axis are chosen here. How far one unit moves the scale is up
                // to incrPartScale.
                _part.incrPartScale(x, y);

                // Passes this item as the source, and onModify compares it against this to decide
                // whether to redraw the labels.
                modify(this); // 他のプロパティに反映
            }

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }
    }

    /**
     * Counts views that implement Part.Scalable and returns true only when the count is exactly 1.
     * Zero or two or more give false, and PropertyPartsScale2 covers two or more. An exception,
     * for example from a null list, is logged and gives false.
     */
    public static final boolean isActive(final ArrayList<View> parts) {

        boolean rtn = false;

        try {

            int count = 0;

            for (final View part : parts) {

                if (part instanceof Part.Scalable) {
                    ++count;
                }
            }

            if (count == 1) { // 単一
                rtn = true;
            }

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }

        return rtn;
    }
}
