/*
 * Writes errors to the Android log under one fixed tag; any failure while logging, such as a null
 * throwable, is swallowed.
 */
package com.evdario.decoshot.utility;

import android.util.Log;

public class UtilityLog {

    public static final void error(String msg) {

        try {

            Log.e(TAG, msg);

        } catch (Exception e) {
        }
    }


    public static final void error(Throwable tr) {

        try {

            Log.e(TAG, tr.getMessage(), tr);

        } catch (Exception e) {
        }
    }


    private static final String TAG = "com.evdario.decoshot";
}
