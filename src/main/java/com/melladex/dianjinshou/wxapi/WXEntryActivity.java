/*
 * Subclasses the Umeng social SDK's WeChat callback activity without adding any members.
 */
package com.melladex.dianjinshou.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
