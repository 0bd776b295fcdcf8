// Stand-in for an outside start-up setup service, which this build can't have: it does nothing.
package vendor.startup.setup.core;

import android.content.Context;

public class SetupHelper {
	public static void setup(Context context) {
	}
}
