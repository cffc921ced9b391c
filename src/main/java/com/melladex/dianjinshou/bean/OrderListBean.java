/*
 * Describes one line of an order as built on the client: which goods and how many, current and
 * original price, image, the zgl flag, and the chosen spec and size. Most fields are write-only
 * here. id, idx and orderid are plain strings the caller fills in.
 */
package com.melladex.dianjinshou.bean;

/**
 * A line of an order: goods, count, prices and chosen spec; goodsnum may be null.
 */
public class OrderListBean extends BaseBean {

	private String id;// 购物车ID
	private String idx;// 序号
	private String orderid;// 订单ID
	private String goodsid;// 商品ID
	private String goodsname;// 商品名称
	/**
	 * A boxed Integer, so it can be null; unboxing a null into an int throws NullPointerException,
	 * so check it before any arithmetic.
	 */
	private Integer goodsnum;// 数量
	private String currentprice;// 现价
	private String originalprice;// 原价
	private String image;// 图片
	/**
	 * Defaults to false until setZgl is called.
	 */
	private boolean zgl;// 是否zgl商品（点金手商品）
	private String temp1;// 规格
	private String temp2;// 尺寸

	public void setId(String id) {
		this.id = id;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public Integer getGoodsnum() {
		return goodsnum;
	}

	public void setGoodsnum(Integer goodsnum) {
		this.goodsnum = goodsnum;
	}

	public String getCurrentprice() {
		return currentprice;
	}

	public void setCurrentprice(String currentprice) {
		this.currentprice = currentprice;
	}

	public void setOriginalprice(String originalprice) {
		this.originalprice = originalprice;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setZgl(boolean zgl) {
		this.zgl = zgl;
	}

	public String getTemp1() {
		return temp1;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}

	public String getTemp2() {
		return temp2;
	}

	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}

}
