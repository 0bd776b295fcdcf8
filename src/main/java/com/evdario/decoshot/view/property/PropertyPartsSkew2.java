/*
 * Property panel item that steps the skew of several skewable parts together. It shows no values,
 * only four repeat buttons. On attach it takes the list of Part.Skewable. Each press becomes a
 * one-unit step on one axis, applied through incrPartSkew to every listed part, and then one
 * modify(this) is sent. isActive switches it on for two or more skewable parts, where
 * PropertyPartsSkew1 handles exactly one.
 */
package com.evdario.decoshot.view.property;

import android.content.Context;
import android.view.View;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.ButtonRepeat;
import com.evdario.decoshot.view.part.Part;

import java.util.ArrayList;

public class PropertyPartsSkew2 extends PropertyParts.Item {

    private final ButtonRepeat _view_down_x;
    private final ButtonRepeat _view_up_x;

    private final ButtonRepeat _view_down_y;
    private final ButtonRepeat _view_up_y;

    /**
     * Null before attach and after detach. The parts may hold different skews, because each is
     * only stepped relative to its own value.
     */
    private ArrayList<Part.Skewable> _parts; // 複数

    public PropertyPartsSkew2(final Context context) {
        super(context);

        inflate(context, R.layout.property_parts_skew_2, this);

        _view_down_x = findViewById(R.id.down_x);
        _view_up_x = findViewById(R.id.up_x);

        _view_down_y = findViewById(R.id.down_y);
        _view_up_y = findViewById(R.id.up_y);

        _view_down_x.setOnEventListener(onButton);
        _view_up_x.setOnEventListener(onButton);

        _view_down_y.setOnEventListener(onButton);
        _view_up_y.setOnEventListener(onButton);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            // Refreshed on each attach. Nothing is drawn because the layout has no value labels.
            _parts = getParts(Part.Skewable.class); // 複数

            setTitle(R.string.property_parts_skew);

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        try {
            _parts = null;

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }

        super.onDetachedFromWindow();
    }

    /*
     * ボタン
     */
    private final ButtonRepeat.OnEventListener onButton = new ButtonRepeat.OnEventListener() {

        @Override
        public void onClick(final View v) {

            try {

                final int id = v.getId();

                int x = 0;
                // Zero on both axes for an unrecognised id, so no step is sent. Each press sets
                // one axis, for example up_y gives (0, 1).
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
            // A held button keeps stepping every part, one unit per repeat tick.
            onClick(v);
        }
    };

    private void setData(final int x,
                         final int y) {

        try {

            // Remains false when the list is null or empty, so modify is not called for a no-op.
            boolean modify = false;

            if (_parts != null) { // 複数

                for (final Part.Skewable part : _parts) {

                    // The same (x, y) step goes to every part in list order.
                    part.incrPartSkew(x, y);

                    modify = true;
                }
            }

            if (modify) {
                // One notice for the whole batch, sent after all parts have been stepped.
                modify(this); // 他のプロパティに反映
            }

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }
    }

    /**
     * True only when more than one view implements Part.Skewable. Errors are logged and give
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

            if (count > 1) { // 複数
                rtn = true;
            }

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }

        return rtn;
    }
}
