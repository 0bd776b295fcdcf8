// Stand-in for the Umeng analytics service, which this build can't have: it does nothing.
package com.umeng.analytics;

import android.content.Context;

public class API {
	public static void umeng(Context context) {
	}
}
