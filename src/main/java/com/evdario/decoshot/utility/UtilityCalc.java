/*
 * Computes the straight-line distance between two points as the square root of the summed squared
 * axis differences, so (0,0) to (3,4) gives 5.
 */
package com.evdario.decoshot.utility;

public class UtilityCalc {

    public static final float distance(float x1, float y1, float x2, float y2) {

        float rtn = 0;

        float cx = (x1 > x2) ? (x1 - x2) : (x2 - x1);
        if(cx < 0) {
            cx *= -1;
        }

        float cy = (y1 > y2) ? (y1 - y2) : (y2 - y1);
        if(cy < 0) {
            cy *= -1;
        }

        try {

            rtn = (float) Math.sqrt((cx * cx) + (cy * cy));

        } catch (Exception e) {
            UtilityLog.error(e);
        }

        return rtn;
    }
}
