package com.melladex.dianjinshou.bean;

/**
 * A coupon of the user: 代金券 (money) or 折扣券 (zhekou); status "0" 未使用, "1" 已使用.
 */
public class QuanBean extends BaseBean {

	private String id;// 主键ID
	private String name;// 名称
	private String money;// 代金券金额
	private String zhekou;// 折扣
	private String status;// 状态 0未使用 1已使用
	private String yxq;// 有效期

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getZhekou() {
		return zhekou;
	}

	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getYxq() {
		return yxq;
	}

	public void setYxq(String yxq) {
		this.yxq = yxq;
	}

}
