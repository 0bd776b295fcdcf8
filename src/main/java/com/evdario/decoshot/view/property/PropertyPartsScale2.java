/*
 * Property panel item that steps the scale of several scalable parts at once. It has no value
 * labels, only the four repeat buttons. On attach it takes the list of Part.Scalable from the base
 * item. Each press turns into a one-unit step on one axis, which is applied through incrPartScale
 * to every listed part, followed by a single modify(this). isActive makes it apply when two or
 * more scalable parts are present, the complement of PropertyPartsScale1's exactly-one rule.
 */
package com.evdario.decoshot.view.property;

import android.content.Context;
import android.view.View;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.ButtonRepeat;
import com.evdario.decoshot.view.part.Part;

import java.util.ArrayList;

public class PropertyPartsScale2 extends PropertyParts.Item {

    private final ButtonRepeat _view_down_x;
    private final ButtonRepeat _view_up_x;

    private final ButtonRepeat _view_down_y;
    private final ButtonRepeat _view_up_y;

    /**
     * Null before attach and after detach. The listed parts can have different current scales,
     * since each only gets a relative step and is never set to a shared value.
     */
    private ArrayList<Part.Scalable> _parts; // 複数

    public PropertyPartsScale2(final Context context) {
        super(context);

        inflate(context, R.layout.property_parts_scale_2, this);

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
            // Fetched on each attach. No view needs filling because this layout shows no numbers.
            _parts = getParts(Part.Scalable.class); // 複数

            setTitle(R.string.property_parts_scale);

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

                // Start at zero so that an unrecognised id produces no step. Only one axis changes
                // per press, for example down_x gives (-1, 0).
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
            // Holding a button repeats the click, so every tick steps all parts once more.
            onClick(v);
        }
    };

    private void setData(final int x,
                         final int y) {

        try {

            // Stays false when the list is null or empty, so no change notice goes out when
            // nothing was touched.
            boolean modify = false;

            if (_parts != null) { // 複数

                for (final Part.Scalable part : _parts) {

                    // Every part gets the same incrPartScale(x, y) call. With three parts and up_y
                    // pressed, each one receives (0, 1).
                    part.incrPartScale(x, y);

                    modify = true;
                }
            }

            if (modify) {
                // Called once after the loop, not once per part, so listeners hear of the whole
                // batch in a single notice.
                modify(this); // 他のプロパティに反映
            }

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }
    }

    /**
     * Counts views implementing Part.Scalable and returns true only for a count above 1. A count
     * of 0 or 1 gives false. Errors are logged and give false.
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

            if (count > 1) { // 複数
                rtn = true;
            }

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }

        return rtn;
    }
}
