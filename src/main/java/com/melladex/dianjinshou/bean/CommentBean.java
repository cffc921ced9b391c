package com.melladex.dianjinshou.bean;

/**
 * A comment on a shop or goods item: who, what, 好评 ("1") or 差评 ("0"), and when.
 */
public class CommentBean extends BaseBean {

	private String id;// 主键ID
	private String nickname;// 评价人
	private String pjnr;// 评价内容
	private String pjlx;// 评价类型 1好评 0差评
	private String pjsj;// 评价时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPjnr() {
		return pjnr;
	}

	public void setPjnr(String pjnr) {
		this.pjnr = pjnr;
	}

	public String getPjlx() {
		return pjlx;
	}

	public void setPjlx(String pjlx) {
		this.pjlx = pjlx;
	}

	public String getPjsj() {
		return pjsj;
	}

	public void setPjsj(String pjsj) {
		this.pjsj = pjsj;
	}

}
