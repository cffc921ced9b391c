/* Stand-in for the Umeng update SDK's UmengUpdateAgent (an update service), written for this app: it never finds an update. */
package com.umeng.update;

import android.content.Context;

/**
 * The update check finds no update, so there is nothing to set up and nothing is shown.
 */
public class UmengUpdateAgent {

	public static void setDefault() {
	}

	public static void setSlotId(String slotId) {
	}

	public static void update(Context context) {
	}
}
