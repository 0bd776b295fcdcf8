// Stand-in for an outside ad-popup service, which this build can't have: it shows nothing.
package app.popup;

import android.content.Context;

public class PopupScheduler {
	public static void scheduleShow(Context context) {
	}
}
