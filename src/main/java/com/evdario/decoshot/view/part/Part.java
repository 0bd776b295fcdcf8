/*
 * Builds the transform shared by the part views and the view bounds that fit it. createMatrix
 * turns a content size plus scale, skew and rotation into a Matrix, and createLayout maps that
 * size through the same matrix to get layout bounds; PartImage and PartText call them in that
 * order from their update step and implement every nested interface.
 */
package com.evdario.decoshot.view.part;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evdario.decoshot.data.serialize.DataValues;
import com.evdario.decoshot.utility.UtilityLog;

public class Part {

    /**
     * Rotation and skew both pivot on the content centre, so the transformed bounds stay centred
     * there until the translate moves them; scale is applied last, about the origin. Example:
     * 100x50 at 90 degrees maps to bounds (25,-25,75,75), so dx = -25 and dy = 25. If a step
     * throws, the error is logged and the matrix is returned with the steps done so far.
     */
    public static final Matrix createMatrix(float width, float height, float scale_x, float scale_y, float skew_x, float skew_y, float degrees) {
        Matrix matrix = new Matrix();
        try {
            float px = width / 2;
            float py = height / 2;
            matrix.postRotate(degrees, px, py);
            matrix.postSkew(skew_x, skew_y, px, py);
            RectF rect_src = new RectF(0, 0, width, height);
            RectF rect_dst = new RectF(rect_src);
            matrix.mapRect(rect_dst, rect_src);
            // move the transformed bounds back so they start at the origin
            float dx = (rect_dst.width() - rect_src.width()) / 2;
            float dy = (rect_dst.height() - rect_src.height()) / 2;
            matrix.postTranslate(dx, dy);
            matrix.postScale(scale_x, scale_y);
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
        return matrix;
    }

    /**
     * Only the mapped size is used, so the centre of the untransformed box at the position stays
     * fixed. Example: 100x50 at scale 2 maps to 200x100, so dx = 50 and dy = 25; with position
     * (10,20) and padding 4 on every side the result is (-44,-9,164,99). The int casts truncate
     * toward zero.
     */
    public static final Rect createLayout(int pos_x, int pos_y, int width, int height, int pad_left, int pad_top, int pad_right, int pad_bottom, Matrix matrix) {
        Rect rect = new Rect();
        try {
            RectF rect_src = new RectF(0, 0, width, height);
            RectF rect_dst = new RectF();
            matrix.mapRect(rect_dst, rect_src);
            // grow the layout around the position by the size the transform adds
            float dx = (rect_dst.width() - rect_src.width()) / 2;
            float dy = (rect_dst.height() - rect_src.height()) / 2;
            rect.left = pos_x - (int)(dx) - pad_left;
            rect.top = pos_y - (int)(dy) - pad_top;
            rect.right = rect.left + (int)(rect_dst.width()) + pad_left + pad_right;
            rect.bottom = rect.top + (int)(rect_dst.height()) + pad_top + pad_bottom;
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
        return rect;
    }

    public interface Movable {
        void setPartPos(int pos_x, int pos_y);
        void offsetPartPos(int dx, int dy);
        int getPartX();
        int getPartY();
    }

    public interface Scalable {
        void multiplyPartScale(float factor_x, float factor_y);
        void incrPartScale(int dx, int dy);
        float getPartScaleX();
        float getPartScaleY();
    }

    public interface Skewable {
        void offsetPartSkew(float dx, float dy);
        void incrPartSkew(int dx, int dy);
        float getPartSkewX();
        float getPartSkewY();
    }

    public interface Rotatable {
        void offsetPartDegrees(int da);
        int getPartDegrees();
    }

    public interface Sizable {
        int getPartWidth();
        int getPartHeight();
    }

    public interface Resettable {
        void resetPart();
    }

    /**
     * Unrelated to java.io.Serializable: implementers write their fields into a DataValues and
     * read them back with defaults.
     */
    public interface Serializable {
        void getPartValues(DataValues values);
        void setPartValues(DataValues values);
    }

}
