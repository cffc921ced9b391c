package com.melladex.dianjinshou.bean;

/**
 * A favourite shop of the user.
 */
public class StoredShopBean extends BaseBean {

	private String id;// 收藏ID
	private ShopBean shop;// 商铺

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ShopBean getShop() {
		return shop;
	}

	public void setShop(ShopBean shop) {
		this.shop = shop;
	}

}
