/*
 * Property panel item that shows and steps the X and Y skew of one skewable part. Attaching
 * fetches the single Part.Skewable, sets the title and writes both skew values. Four repeat
 * buttons feed one listener, which picks an axis and a direction and hands a one-unit step to
 * incrPartSkew. It then calls modify(this), and the resulting onModify redraws the values.
 * isActive limits the item to selections with exactly one skewable part.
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

public class PropertyPartsSkew1 extends PropertyParts.Item {

    private static final class FORMAT {
        /**
         * One decimal place in the default locale, so a skew of 0.0 reads "0.0".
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
     * Null before attach and after detach, or when getPart finds none. setView and setData both
     * check for null before using it.
     */
    private Part.Skewable _part; // 単一

    public PropertyPartsSkew1(final Context context) {
        super(context);

        inflate(context, R.layout.property_parts_skew_1, this);

        _view_value_x = findViewById(R.id.value_x);
        _view_down_x = findViewById(R.id.down_x);
        _view_up_x = findViewById(R.id.up_x);

        _view_value_y = findViewById(R.id.value_y);
        _view_down_y = findViewById(R.id.down_y);
        _view_up_y = findViewById(R.id.up_y);

        // The same listener instance handles all four buttons and branches on the view id.
        _view_down_x.setOnEventListener(onButton);
        _view_up_x.setOnEventListener(onButton);

        _view_down_y.setOnEventListener(onButton);
        _view_up_y.setOnEventListener(onButton);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {

            // Taken fresh on each attach. A null here gives blank value labels and makes the
            // buttons do nothing.
            _part = getPart(Part.Skewable.class); // 単一

            setTitle(R.string.property_parts_skew);

            setView();

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        try {
            // Clearing the part on detach makes late button events no-ops in setData.
            _part = null;

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onModify(final PropertyParts.Item item) {

        // Only notices raised by this item trigger a redraw. Other items' changes are ignored
        // here.
        if (item == this) {
            setView();
        }
    }

    private void setView() {

        try {

            if (_part != null) { // 単一

                final String value_x = String.format(FORMAT.VALUE, _part.getPartSkewX());
                _view_value_x.setText(value_x);

                final String value_y = String.format(FORMAT.VALUE, _part.getPartSkewY());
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

                // Both stay zero for an unknown id, which skips setData. A press sets one axis
                // only, for example up_x yields (1, 0).
                int x = 0;
                int y = 0;

                switch (id) {
                    case R.id.down_x: // X減少
                        x = -1;
                        break;

                    case R.id.up_x: // X増加
                        x = 1;
                        break;

                    case R.id.down_y: // Y減少
                        y = -1;
                        break;

                    case R.id.up_y: // Y増加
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
            // A repeat tick is handled exactly like a click, one unit per tick.
            onClick(v);
        }
    };

    private void setData(final int x,
                         final int y) {

        try {

            if (_part != null) { // 単一

                // The direction and axis are chosen here, while incrPartSkew decides the actual
                // amount per unit.
                _part.incrPartSkew(x, y);

                // Sends this item as the source. onModify recognises it and rereads the skew
                // values.
                modify(this); // 他のプロパティに反映
            }

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }
    }

    /**
     * Returns true only when exactly one view implements Part.Skewable. No match or several
     * matches give false, and PropertyPartsSkew2 handles several. Errors are logged and give
     * false.
     */
    public static final boolean isActive(final ArrayList<View> parts) {

        boolean rtn = false;

        try {

            int count = 0;

            for (final View part : parts) {

                if (part instanceof Part.Skewable) {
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
