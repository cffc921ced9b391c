/* Stand-in for the old WeChat SDK's WXAPIFactory (sign-in/pay service), written for this app: WeChat answers no. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}
		};
	}
}
