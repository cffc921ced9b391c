/*
 * Holds the logged-in user's profile, referral code, balance, area, type and referral count as the
 * login reply gives them. The balance zhye is a string, so callers parse it before doing
 * arithmetic.
 */
package com.melladex.dianjinshou.bean;

/**
 * The logged-in user as the login reply gives it.
 */
public class UserBean extends BaseBean {

	private String id;// 用户ID
	private String nickname;// 昵称
	private String telphone;// 手机号
	private String headphoto;// 头像
	private String mycode;// 推荐码
	private String zhye;// 账户余额
	private String area;// 地区
	private String type;// 类型
	/**
	 * A primitive int, so it reads 0 until filled.
	 */
	private int tjrzs;// 推荐人总数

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

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getHeadphoto() {
		return headphoto;
	}

	public void setHeadphoto(String headphoto) {
		this.headphoto = headphoto;
	}

	public String getMycode() {
		return mycode;
	}

	public String getZhye() {
		return zhye;
	}

	public void setZhye(String zhye) {
		this.zhye = zhye;
	}

	public String getArea() {
		return area;
	}

	public String getType() {
		return type;
	}

	public int getTjrzs() {
		return tjrzs;
	}

}
