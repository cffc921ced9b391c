/*
 * Gathers a shop-opening application on the client: the applicant, contact, shop name and address,
 * business scope, discount and what it applies to, and whether the shop may take payment and sell.
 * Only setters are declared, so the values can be read back only through the fields themselves.
 */
package com.melladex.dianjinshou.bean;

/**
 * An application to open a shop.
 */
public class KaidianBean extends BaseBean {

	private String userid;// 申请人ID
	private String name;// 联系人
	private String mobile;// 联系电话
	private String shopname;// 店铺名称
	private String shopaddress;// 店铺地址
	private String jinyingfw;// 经营范围
	private String zhekou;// 折扣
	private String shiyong;// 适用
	/**
	 * Both flags stay false unless set.
	 */
	private boolean canpay;// 能否付款
	private boolean cansell;// 能否销售

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public void setShopaddress(String shopaddress) {
		this.shopaddress = shopaddress;
	}

	public void setJinyingfw(String jinyingfw) {
		this.jinyingfw = jinyingfw;
	}

	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}

	public void setShiyong(String shiyong) {
		this.shiyong = shiyong;
	}

	public void setCanpay(boolean canpay) {
		this.canpay = canpay;
	}

	public void setCansell(boolean cansell) {
		this.cansell = cansell;
	}

}
