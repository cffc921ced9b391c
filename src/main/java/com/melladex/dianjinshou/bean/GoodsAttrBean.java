/*
 * Wraps one AttrBean list; the getter returns the stored list itself, not a copy, and it may be
 * null.
 */
package com.melladex.dianjinshou.bean;

import java.util.ArrayList;

public class GoodsAttrBean extends BaseBean {
	
	private ArrayList<AttrBean> goodsattr;

	public ArrayList<AttrBean> getGoodsattr() {
		return goodsattr;
	}

	public void setGoodsattr(ArrayList<AttrBean> goodsattr) {
		this.goodsattr = goodsattr;
	}

}
