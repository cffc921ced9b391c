/*
 * Carries one order between the app and the server: buyer, total and freight, payment method,
 * shop, receiver details, order time and status. The goods lines travel as one JSON string rather
 * than a list. Every money value is a string, so callers must parse amounts before adding them and
 * format them again afterwards.
 */
package com.melladex.dianjinshou.bean;

/**
 * An order; goods is a JSON string of List<OrderListBean>; status "1" 待付款, "2" 待发货, "3" 待收货, "4" 待评价, "5" 结束.
 */
public class OrderBean extends BaseBean {

	private String id;// 订单ID
	private String userid;// 用户ID
	private String totalprice;// 总价
	private String freight;// 运费
	/**
	 * Callers serialize the line list before setGoods and parse it after getGoods; this class
	 * never checks that the text is valid JSON.
	 */
	private String goods;// 商品列表JSON
	private String paymethod;// 支付方式
	private String shopname;// 商铺名称
	private String shopid;// 商铺ID
	private String shr;// 收货人
	private String shrphone;// 收货人电话
	private String shraddress;// 收货地址
	private String xdsj;// 下单时间
	/**
	 * Compare with String equals against values such as "1"; like id and xdsj it has only a
	 * getter, so app code reads it but cannot set it.
	 */
	private String status;// 状态
	private String temp3;// 1为购物车下单

	public String getId() {
		return id;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}

	public void setPaymethod(String paymethod) {
		this.paymethod = paymethod;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShr() {
		return shr;
	}

	public void setShr(String shr) {
		this.shr = shr;
	}

	public String getShrphone() {
		return shrphone;
	}

	public void setShrphone(String shrphone) {
		this.shrphone = shrphone;
	}

	public String getShraddress() {
		return shraddress;
	}

	public void setShraddress(String shraddress) {
		this.shraddress = shraddress;
	}

	public String getXdsj() {
		return xdsj;
	}

	public String getStatus() {
		return status;
	}

	public void setTemp3(String temp3) {
		this.temp3 = temp3;
	}

}
