package com.melladex.dianjinshou.bean;

/**
 * A favourite goods item of the user: zgl tells whether zglgoods or goods is set.
 */
public class StoredGoodsBean extends BaseBean {

	private String id;// 收藏ID
	private boolean zgl;// 是否zgl商品（点金手商品）
	private GoodsBean goods;// 商品
	private GoodsBean zglgoods;// zgl商品

	public String getId() {
		return id;
	}

	public boolean isZgl() {
		return zgl;
	}

	public GoodsBean getGoods() {
		return goods;
	}

	public GoodsBean getZglgoods() {
		return zglgoods;
	}

}
