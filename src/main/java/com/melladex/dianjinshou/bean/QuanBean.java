package com.melladex.dianjinshou.bean;

/**
 * A coupon of the user: 代金券 (money) or 折扣券 (zhekou); status "0" 未使用, "1" 已使用.
 */
public class QuanBean extends BaseBean {

	private String name;// 名称
	private String money;// 代金券金额
	private String zhekou;// 折扣
	private String status;// 状态 0未使用 1已使用
	private String yxq;// 有效期

	public String getName() {
		return name;
	}

	public String getMoney() {
		return money;
	}

	public String getZhekou() {
		return zhekou;
	}

	public String getStatus() {
		return status;
	}

	public String getYxq() {
		return yxq;
	}

}
