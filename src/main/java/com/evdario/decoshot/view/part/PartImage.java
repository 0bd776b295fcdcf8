/*
 * An ImageView that shows one image loaded from a URI and lets the editor move, scale, skew and
 * rotate it in place. Each mutator changes the stored fields, hands scale and skew to UtilityRange
 * with their bounds, and calls update. update rebuilds the image matrix from the drawable's
 * intrinsic size and lays the view out around the stored position. getPartValues and setPartValues
 * copy position, transform and URI to and from a DataValues under the KEY names; size is not
 * stored but re-read from the image on restore.
 */
package com.evdario.decoshot.view.part;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.evdario.decoshot.R;
import com.evdario.decoshot.data.serialize.DataValues;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.utility.UtilityRange;

public class PartImage extends ImageView implements Part.Movable, Part.Resettable, Part.Rotatable, Part.Scalable, Part.Serializable, Part.Sizable, Part.Skewable {

    /**
     * The MATRIX scale type is what makes the matrix passed to setImageMatrix in update apply to
     * the drawable.
     */
    public PartImage(Context context) {
        super(context);
        setBackgroundResource(R.drawable.background_part_1);
        setScaleType(ScaleType.MATRIX);
    }

    @Override public int getPartX() {
        return _left;
    }
    @Override public int getPartY() {
        return _top;
    }
    @Override public int getPartWidth() {
        return _width;
    }
    @Override public int getPartHeight() {
        return _height;
    }
    @Override public float getPartScaleX() {
        return _scale_x;
    }
    @Override public float getPartScaleY() {
        return _scale_y;
    }
    @Override public float getPartSkewX() {
        return _skew_x;
    }
    @Override public float getPartSkewY() {
        return _skew_y;
    }
    @Override public int getPartDegrees() {
        return _degrees;
    }

    /**
     * The position is the top-left of the untransformed image box; update grows the view bounds
     * around it, so the view's own left and top usually differ from these values.
     */
    @Override public void setPartPos(int pos_x, int pos_y) {
        try {
            _left = pos_x;
            _top = pos_y;
            update();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }
    @Override public void offsetPartPos(int dx, int dy) {
        try {
            _left += dx;
            _top += dy;
            update();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }
    @Override public void multiplyPartScale(float factor_x, float factor_y) {
        try {
            _scale_x *= factor_x;
            _scale_y *= factor_y;
            // Example: 0.2 * 0.4 = 0.08 is raised to SCALE_MIN 0.1. No upper limit is passed.
            _scale_x = UtilityRange.value(_scale_x, RANGE.SCALE_MIN, null);
            _scale_y = UtilityRange.value(_scale_y, RANGE.SCALE_MIN, null);
            update();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }
    /**
     * Deltas are added as given, and each sum is passed to UtilityRange.value with -SKEW_MAX and
     * SKEW_MAX (-10 and 10) as bounds.
     */
    @Override public void offsetPartSkew(float dx, float dy) {
        try {
            _skew_x += dx;
            _skew_y += dy;
            _skew_x = UtilityRange.value(_skew_x, -RANGE.SKEW_MAX, RANGE.SKEW_MAX);
            _skew_y = UtilityRange.value(_skew_y, -RANGE.SKEW_MAX, RANGE.SKEW_MAX);
            update();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }
    /**
     * The summed angle goes through UtilityRange.degrees before update reads it.
     */
    @Override public void offsetPartDegrees(int da) {
        try {
            _degrees += da;
            _degrees = UtilityRange.degrees(_degrees);
            update();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * Only the sign of each delta counts: any negative value subtracts one SCALE_UNIT, any
     * positive value adds one, and zero leaves that axis alone. Example: scale_x 0.1 with dx = -3
     * becomes 0.0, and then SCALE_MIN 0.1 is handed to UtilityRange.value as the lower bound.
     */
    @Override public void incrPartScale(int dx, int dy) {
        try {
            if (dx < 0) {
                _scale_x -= RANGE.SCALE_UNIT;
            }
            else if (dx > 0) {
                _scale_x += RANGE.SCALE_UNIT;
            }
            if (dy < 0) {
                _scale_y -= RANGE.SCALE_UNIT;
            }
            else if (dy > 0) {
                _scale_y += RANGE.SCALE_UNIT;
            }
            _scale_x = UtilityRange.value(_scale_x, RANGE.SCALE_MIN, null);
            _scale_y = UtilityRange.value(_scale_y, RANGE.SCALE_MIN, null);
            update();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }
    /**
     * Same sign-only stepping as incrPartScale, using SKEW_UNIT, with the same bounds as
     * offsetPartSkew.
     */
    @Override public void incrPartSkew(int dx, int dy) {
        try {
            if (dx < 0) {
                _skew_x -= RANGE.SKEW_UNIT;
            }
            else if (dx > 0) {
                _skew_x += RANGE.SKEW_UNIT;
            }
            if (dy < 0) {
                _skew_y -= RANGE.SKEW_UNIT;
            }
            else if (dy > 0) {
                _skew_y += RANGE.SKEW_UNIT;
            }
            _skew_x = UtilityRange.value(_skew_x, -RANGE.SKEW_MAX, RANGE.SKEW_MAX);
            _skew_y = UtilityRange.value(_skew_y, -RANGE.SKEW_MAX, RANGE.SKEW_MAX);
            update();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }
    /**
     * Only the transform returns to its defaults; position, URI and image size are kept.
     */
    @Override public void resetPart() {
        try {
            _scale_x = DEFAULT.SCALE_X;
            _scale_y = DEFAULT.SCALE_Y;
            _skew_x = DEFAULT.SKEW_X;
            _skew_y = DEFAULT.SKEW_Y;
            _degrees = DEFAULT.DEGREES;
            update();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * Width and height are not written because setUri measures them again from the image on
     * restore.
     */
    @Override public void getPartValues(DataValues values) {
        try {
            values.putValue(KEY.LEFT, _left);
            values.putValue(KEY.TOP, _top);
            values.putValue(KEY.SCALE_X, _scale_x);
            values.putValue(KEY.SCALE_Y, _scale_y);
            values.putValue(KEY.SKEW_X, _skew_x);
            values.putValue(KEY.SKEW_Y, _skew_y);
            values.putValue(KEY.DEGREES, _degrees);
            values.putValue(KEY.URI, _uri);
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }
    @Override public void setPartValues(DataValues values) {
        try {
            _left = values.getValue(KEY.LEFT, DEFAULT.LEFT);
            _top = values.getValue(KEY.TOP, DEFAULT.TOP);
            _scale_x = values.getValue(KEY.SCALE_X, DEFAULT.SCALE_X);
            _scale_y = values.getValue(KEY.SCALE_Y, DEFAULT.SCALE_Y);
            _skew_x = values.getValue(KEY.SKEW_X, DEFAULT.SKEW_X);
            _skew_y = values.getValue(KEY.SKEW_Y, DEFAULT.SKEW_Y);
            _degrees = values.getValue(KEY.DEGREES, DEFAULT.DEGREES);
            // setUri has to run before update so the matrix and layout use the new image's size
            // and not the previous one.
            setUri(values.getValue(KEY.URI, DEFAULT.URI));
            update();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    public String getPartUri() {
        return _uri;
    }

    public void setPartUri(String uri) {
        try {
            setUri(uri);
            update();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * If the URI yields no drawable, the placeholder resource is shown and its size is used. _uri
     * still keeps the requested string, and getPartValues writes that string back.
     */
    private void setUri(String uri) {
        try {
            _uri = uri;
            setImageURI(Uri.parse(uri));
            if (getDrawable() == null) {
                setImageResource(R.drawable.image_unknown_1);
            }

            Drawable drawable = getDrawable();
            _width = drawable.getIntrinsicWidth();
            _height = drawable.getIntrinsicHeight();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * Padding is read again on each call, so a change to it applies at the next update. The view
     * is placed by calling layout with bounds computed here, not bounds measured by a parent.
     */
    private void update() {
        try {
            int pad_left = getPaddingLeft();
            int pad_top = getPaddingTop();
            int pad_right = getPaddingRight();
            int pad_bottom = getPaddingBottom();

            Matrix matrix = Part.createMatrix(_width, _height, _scale_x, _scale_y, _skew_x, _skew_y, _degrees);
            Rect rect = Part.createLayout(_left, _top, _width, _height, pad_left, pad_top, pad_right, pad_bottom, matrix);

            setImageMatrix(matrix);
            layout(rect.left, rect.top, rect.right, rect.bottom);
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * These fields hold the state; the view's matrix and bounds are derived from them by update.
     */
    private int _left = DEFAULT.LEFT;
    private int _top = DEFAULT.TOP;
    /**
     * Intrinsic drawable size, 0 until setUri reads it, so an update before then works on an empty
     * box.
     */
    private int _width = DEFAULT.WIDTH;
    private int _height = DEFAULT.HEIGHT;
    private float _scale_x = DEFAULT.SCALE_X;
    private float _scale_y = DEFAULT.SCALE_Y;
    private float _skew_x = DEFAULT.SKEW_X;
    private float _skew_y = DEFAULT.SKEW_Y;
    private int _degrees = DEFAULT.DEGREES;
    private String _uri = DEFAULT.URI;

    private static final class DEFAULT {
        public static final int LEFT = 0;
        public static final int TOP = 0;
        public static final int WIDTH = 0;
        public static final int HEIGHT = 0;
        public static final float SCALE_X = 1.0f;
        public static final float SCALE_Y = 1.0f;
        public static final float SKEW_X = 0.0f;
        public static final float SKEW_Y = 0.0f;
        public static final int DEGREES = 0;
        public static final String URI = "";
    }

    /**
     * SCALE_MIN 0.1 lets an image shrink to a tenth of its size; PartText uses 1.0 instead.
     */
    private static final class RANGE {
        public static final float SCALE_MIN = 0.1f;
        public static final float SCALE_UNIT = 0.1f;
        public static final float SKEW_MAX = 10.0f;
        public static final float SKEW_UNIT = 0.1f;
    }

    /**
     * Keys under which getPartValues stores each field; if one is renamed, values stored under the
     * old name are no longer read and setPartValues falls back to DEFAULT.
     */
    private static final class KEY {
        public static final String LEFT = "left";
        public static final String TOP = "top";
        public static final String SCALE_X = "scale_x";
        public static final String SCALE_Y = "scale_y";
        public static final String SKEW_X = "skew_x";
        public static final String SKEW_Y = "skew_y";
        public static final String DEGREES = "degrees";
        public static final String URI = "uri";
    }

}
