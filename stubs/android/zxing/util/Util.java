/* Part of the embedded zxing scanner, written for this app: what its callers use. */
package zxing.util;

import android.app.Activity;

public class Util {

	/** The main screen, set by MainActivity when it is created. */
	public static Activity currentActivity;
}
