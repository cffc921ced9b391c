/*
 * WeChat constants: the app id that AppRegister registers, the merchant number and the API key.
 */
package com.melladex.dianjinshou.weixin.wx;

public class WeiXinConfig {
	
	/**
	 * app id
	 */
	public final static String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * 商户号
	 */
	public final static String MCH_ID = "YOUR_MCH_ID";
	/**
	 * API_KEY
	 */
	public final static String API_KEY = "YOUR_API_KEY"; 

}
