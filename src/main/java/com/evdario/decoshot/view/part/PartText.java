/*
 * A TextView that shows one styled string and lets the editor move, scale, skew and rotate it.
 * TextView has no image matrix, so update stores the transform in _matrix and onDraw applies it to
 * the canvas, while the view bounds come from Part.createLayout as they do for images. setSize
 * measures the text and must run after any font or text change and before update. getPartValues
 * and setPartValues copy position, transform, font, text and color to and from a DataValues under
 * the KEY names.
 */
package com.evdario.decoshot.view.part;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.widget.TextView;

import com.evdario.decoshot.R;
import com.evdario.decoshot.data.serialize.DataValues;
import com.evdario.decoshot.utility.UtilityFonts;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.utility.UtilityRange;

public class PartText extends TextView implements Part.Movable, Part.Resettable, Part.Rotatable, Part.Scalable, Part.Serializable, Part.Sizable, Part.Skewable {

    /**
     * Font and text start as null and the color as opaque black. No size is measured here, so
     * _width and _height stay 0 until a method that calls setSize runs.
     */
    public PartText(Context context) {
        super(context);
        setBackgroundResource(R.drawable.background_part_1);
        setTextAppearance(context, android.R.style.TextAppearance_Small);

        setFont(DEFAULT.FONT);
        setTextEx(DEFAULT.TEXT);
        setColor(DEFAULT.COLOR);
    }

    /**
     * The matrix is concatenated before super.onDraw so the text is drawn transformed; save and
     * restore keep it from affecting anything drawn later on the same canvas. View.draw paints the
     * background before calling this method, so the background fills the untransformed view
     * bounds.
     */
    @Override protected void onDraw(Canvas canvas) {
        try {
            canvas.save();
            canvas.concat(_matrix);

            super.onDraw(canvas);

            canvas.restore();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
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
     * As in PartImage, the position is the top-left of the untransformed text box, and the view
     * bounds are grown around it.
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
    /**
     * Example: factor 0.5 on scale 1.0 gives 0.5, which is below the lower bound of 1.0 passed to
     * UtilityRange.value.
     */
    @Override public void multiplyPartScale(float factor_x, float factor_y) {
        try {
            _scale_x *= factor_x;
            _scale_y *= factor_y;
            _scale_x = UtilityRange.value(_scale_x, RANGE.SCALE_MIN, null);
            _scale_y = UtilityRange.value(_scale_y, RANGE.SCALE_MIN, null);
            update();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }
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
     * Sign-only stepping as in PartImage, but with a lower bound of 1.0. Example: 1.1 with dy = -2
     * becomes 1.0; one more negative step gives 0.9, which goes to UtilityRange.value with the 1.0
     * lower bound.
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
     * Transform and color return to their defaults, while position, font and text are kept. The
     * size is measured again before update uses it.
     */
    @Override public void resetPart() {
        try {
            _scale_x = DEFAULT.SCALE_X;
            _scale_y = DEFAULT.SCALE_Y;
            _skew_x = DEFAULT.SKEW_X;
            _skew_y = DEFAULT.SKEW_Y;
            _degrees = DEFAULT.DEGREES;
            setColor(DEFAULT.COLOR);
            setSize();
            update();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * Width and height are not written; setPartValues measures them again from the restored font
     * and text.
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
            values.putValue(KEY.FONT, _font);
            values.putValue(KEY.TEXT, _text);
            values.putValue(KEY.COLOR, _color);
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

            // Font and text are applied before setSize so the measured size matches them, and
            // setSize runs before update so the matrix uses that size.
            setFont(values.getValue(KEY.FONT, DEFAULT.FONT));
            setTextEx(values.getValue(KEY.TEXT, DEFAULT.TEXT));
            setColor(values.getValue(KEY.COLOR, DEFAULT.COLOR));
            setSize();
            update();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    public String getPartFont() {
        return _font;
    }
    public String getPartText() {
        return _text;
    }
    public int getPartColor() {
        return _color;
    }

    /**
     * Replaces the current text with the app's default string and applies the given font. Color
     * and transform stay as they are.
     */
    public void setPartDefault(String font) {
        try {
            String text = getContext().getString(R.string.part_text_default);
            setFont(font);
            setTextEx(text);
            setSize();
            update();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    public void setPartFont(String font) {
        try {
            setFont(font);
            setSize();
            update();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    public void setPartText(String text) {
        try {
            setTextEx(text);
            setSize();
            update();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * A color change does not change the measured size, so setSize is skipped here, unlike in the
     * font and text setters.
     */
    public void setPartColor(int color) {
        try {
            setColor(color);
            update();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * _font is assigned before the lookup, so the requested name is kept and written back by
     * getPartValues even if the lookup or setTypeface throws.
     */
    private void setFont(String font) {
        try {
            _font = font;

            UtilityFonts.Data data = UtilityFonts.getData(font);
            setTypeface(data.face);
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * _text keeps exactly the string given here, and getPartValues writes that string back.
     */
    private void setTextEx(String text) {
        try {
            _text = text;
            setText(text);
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    private void setColor(int color) {
        try {
            _color = color;
            setTextColor(color);
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * forceLayout clears the cached measurement so that measure computes it again for the current
     * font and text. UNSPECIFIED on both axes gives the size the text asks for, with no limit from
     * a parent.
     */
    private void setSize() {
        try {
            forceLayout();
            measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
            _width = getMeasuredWidth();
            _height = getMeasuredHeight();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * invalidate is needed because the new _matrix only takes effect when onDraw runs, and calling
     * layout alone does not force a redraw when the bounds come out unchanged.
     */
    private void update() {
        try {
            int pad_left = getPaddingLeft();
            int pad_top = getPaddingTop();
            int pad_right = getPaddingRight();
            int pad_bottom = getPaddingBottom();

            _matrix = Part.createMatrix(_width, _height, _scale_x, _scale_y, _skew_x, _skew_y, _degrees);

            Rect rect = Part.createLayout(_left, _top, _width, _height, pad_left, pad_top, pad_right, pad_bottom, _matrix);
            layout(rect.left, rect.top, rect.right, rect.bottom);
            invalidate();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * These fields hold the state; _matrix and the view bounds are derived from them by update.
     */
    private int _left = DEFAULT.LEFT;
    private int _top = DEFAULT.TOP;
    /**
     * Measured text size, 0 until setSize first runs.
     */
    private int _width = DEFAULT.WIDTH;
    private int _height = DEFAULT.HEIGHT;
    private float _scale_x = DEFAULT.SCALE_X;
    private float _scale_y = DEFAULT.SCALE_Y;
    private float _skew_x = DEFAULT.SKEW_X;
    private float _skew_y = DEFAULT.SKEW_Y;
    private int _degrees = DEFAULT.DEGREES;
    /**
     * Built by update and read by onDraw; it is null until the first update.
     */
    private Matrix _matrix;

    private String _font;
    private String _text;
    private int _color;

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
        public static final String FONT = null;
        public static final String TEXT = null;
        public static final int COLOR = 0xFF000000;
    }

    /**
     * SCALE_MIN 1.0 keeps text from being scaled below its measured size; PartImage allows 0.1.
     */
    private static final class RANGE {
        public static final float SCALE_MIN = 1.0f;
        public static final float SCALE_UNIT = 0.1f;
        public static final float SKEW_MAX = 10.0f;
        public static final float SKEW_UNIT = 0.1f;
    }

    /**
     * The first seven names match PartImage's keys; font, text and color are added here.
     */
    private static final class KEY {
        public static final String LEFT = "left";
        public static final String TOP = "top";
        public static final String SCALE_X = "scale_x";
        public static final String SCALE_Y = "scale_y";
        public static final String SKEW_X = "skew_x";
        public static final String SKEW_Y = "skew_y";
        public static final String DEGREES = "degrees";
        public static final String FONT = "font";
        public static final String TEXT = "text";
        public static final String COLOR = "color";
    }

}
