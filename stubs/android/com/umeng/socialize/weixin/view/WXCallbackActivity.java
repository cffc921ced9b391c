/* Stand-in for the Umeng social SDK's WXCallbackActivity (WeChat sign-in/share replies), written for this app: a plain Activity. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * No WeChat reply ever comes, so there is nothing to handle.
 */
public class WXCallbackActivity extends Activity {
}
