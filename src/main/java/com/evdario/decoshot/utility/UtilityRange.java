/*
 * Clamps a comparable value to optional bounds, where a null bound is ignored, and folds an angle
 * into 0..359, so -90 becomes 270.
 */
package com.evdario.decoshot.utility;

public class UtilityRange {

    public static final <T extends Comparable<T>> T value(T value, T min, T max) {

        T rtn = value;

        if( (min != null) && (value.compareTo(min) < 0) ) {
            rtn = min;
        }

        if( (max != null) && (rtn.compareTo(max) > 0) ) {
            rtn = max;
        }

        return rtn;
    }


    public static final int degrees(int value) {

        int rtn = value % 360;

        if(rtn < 0) {
            rtn += 360;
        }

        return rtn;
    }
}
