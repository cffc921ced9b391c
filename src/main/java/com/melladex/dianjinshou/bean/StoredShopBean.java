package com.melladex.dianjinshou.bean;

/**
 * A favourite shop of the user.
 */
public class StoredShopBean extends BaseBean {

	private ShopBean shop;// 商铺

	public ShopBean getShop() {
		return shop;
	}

}
