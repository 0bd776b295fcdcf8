/*
 * Read-only property panel item that shows the width and height of one sizable part as whole
 * numbers. On attach it takes the single Part.Sizable from the base item, sets the title and
 * writes both labels. Every change notice, from whichever item raised it, rewrites the labels from
 * the part. isActive makes the item apply only when exactly one sizable part is present.
 */
package com.evdario.decoshot.view.property;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.part.Part;

import java.util.ArrayList;

public class PropertyPartsSize1 extends PropertyParts.Item {

    private final TextView _view_width;
    private final TextView _view_height;

    /**
     * Null before attach and after detach. setView shows blank labels in that case.
     */
    private Part.Sizable _part; // 単一

    public PropertyPartsSize1(final Context context) {
        super(context);

        inflate(context, R.layout.property_parts_size_1, this);

        _view_width = findViewById(R.id.width);
        _view_height = findViewById(R.id.height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {

            _part = getPart(Part.Sizable.class); // 単一

            setTitle(R.string.property_parts_size);

            setView();

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        try {
            _part = null;

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onModify(final PropertyParts.Item item) {

        // Unlike the editable items, this does not filter on item == this. This item never calls
        // modify itself, so refreshing on every notice is how its numbers follow edits made
        // through other items.
        setView();
    }

    private void setView() {

        try {

            if (_part != null) { // 単一

                final int width = _part.getPartWidth(); // 幅
                // String concatenation turns the int into decimal text, for example 320 becomes
                // "320".
                _view_width.setText("" + width);

                final int height = _part.getPartHeight(); // 高さ
                _view_height.setText("" + height);

            } else {
                _view_width.setText(R.string.empty);
                _view_height.setText(R.string.empty);
            }

        } catch (final Exception ex) {

            UtilityLog.error(ex);
        }
    }

    /**
     * Counts views implementing Part.Sizable and returns true only when exactly one is found. Zero
     * or several give false, and an exception is logged and gives false.
     */
    public static final boolean isActive(final ArrayList<View> parts) {

        boolean rtn = false;

        try {

            int count = 0;

            for (final View part : parts) {

                if (part instanceof Part.Sizable) {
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
