/* Stand-in for the old WeChat SDK's IWXAPI (sign-in/pay service), written for this app. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/** Registers the app with WeChat; false when that did not happen. */
	boolean registerApp(String appId);
}
