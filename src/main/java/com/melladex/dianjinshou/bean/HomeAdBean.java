package com.melladex.dianjinshou.bean;

/**
 * A home page ad: its image and what it opens (type "商铺" or "商品", typeid the shop/goods id).
 */
public class HomeAdBean extends BaseBean {

	private String id;// 主键ID
	private String image;// 图片
	private String type;// 类型 商铺/商品
	private String typeid;// 商铺/商品ID
	private String shopname;// 商铺名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

}
