package com.melladex.dianjinshou.bean;

/**
 * A home page ad: its image and what it opens (type "商铺" or "商品", typeid the shop/goods id).
 */
public class HomeAdBean extends BaseBean {

	private String image;// 图片
	private String type;// 类型 商铺/商品
	private String typeid;// 商铺/商品ID
	private String shopname;// 商铺名称

	public String getImage() {
		return image;
	}

	public String getType() {
		return type;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getShopname() {
		return shopname;
	}

}
