package com.melladex.dianjinshou.bean;

/**
 * A row of the user's shopping cart: the goods, how many and the chosen spec/size.
 */
public class BuyListBean extends BaseBean {

	private String id;// 购物车ID
	private String goodsid;// 商品ID
	private String goodsname;// 商品名称
	private int goodsnum;// 数量
	private String temp1;// 规格
	private String temp2;// 尺寸
	private GoodsBean goods;// 商品

	public String getId() {
		return id;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public int getGoodsnum() {
		return goodsnum;
	}

	public void setGoodsnum(int goodsnum) {
		this.goodsnum = goodsnum;
	}

	public String getTemp1() {
		return temp1;
	}

	public String getTemp2() {
		return temp2;
	}

	public GoodsBean getGoods() {
		return goods;
	}

}
