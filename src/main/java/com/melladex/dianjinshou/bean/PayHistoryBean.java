package com.melladex.dianjinshou.bean;

/**
 * A payment of the user: what was paid, how much and when.
 */
public class PayHistoryBean extends BaseBean {

	private String name;// 支付内容
	private String totalprice;// 金额
	private String zfsj;// 支付时间

	public String getName() {
		return name;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public String getZfsj() {
		return zfsj;
	}

}
