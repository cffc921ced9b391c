package com.melladex.dianjinshou.bean;

/**
 * A comment on a shop or goods item: who, what, 好评 ("1") or 差评 ("0"), and when.
 */
public class CommentBean extends BaseBean {

	private String nickname;// 评价人
	private String pjnr;// 评价内容
	private String pjlx;// 评价类型 1好评 0差评
	private String pjsj;// 评价时间

	public String getNickname() {
		return nickname;
	}

	public String getPjnr() {
		return pjnr;
	}

	public String getPjlx() {
		return pjlx;
	}

	public String getPjsj() {
		return pjsj;
	}

}
