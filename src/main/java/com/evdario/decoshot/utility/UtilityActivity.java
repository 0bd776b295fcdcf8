/*
 * Reports whether any installed activity can handle an intent by asking the package manager for
 * matches; failures are logged and give false.
 */
package com.evdario.decoshot.utility;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class UtilityActivity {

    public static final boolean isStart(Context context, Intent intent) {

        boolean rtn = false;

        try {

            // A context that is not a ContextWrapper ends in the catch, so the answer is false.
            if(!(context instanceof ContextWrapper)) {
                throw new RuntimeException();
            }
            final ContextWrapper wrapper = (ContextWrapper) context;

            final List<ResolveInfo> list = wrapper.getPackageManager().queryIntentActivities(intent, 0);

            rtn = ((list != null) && (list.size() > 0));

        } catch (Exception e) {
            UtilityLog.error(e);
        }

        return rtn;
    }
}
