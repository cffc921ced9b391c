package com.melladex.dianjinshou.bean;

/**
 * A payment of the user: what was paid, how much and when.
 */
public class PayHistoryBean extends BaseBean {

	private String id;// 主键ID
	private String name;// 支付内容
	private String totalprice;// 金额
	private String zfsj;// 支付时间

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

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public String getZfsj() {
		return zfsj;
	}

	public void setZfsj(String zfsj) {
		this.zfsj = zfsj;
	}

}
