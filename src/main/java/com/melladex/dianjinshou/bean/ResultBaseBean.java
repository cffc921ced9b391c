package com.melladex.dianjinshou.bean;

/**
 * Reply envelope of the server: success flag, message, payload (obj) and extra attributes.
 */
public class ResultBaseBean {

	private boolean success;// 是否成功
	private String msg;// 提示信息
	private Object obj;// 返回数据
	private Object attributes;// 附加数据

	public boolean getSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public Object getObj() {
		return obj;
	}

	public Object getAttributes() {
		return attributes;
	}

}
