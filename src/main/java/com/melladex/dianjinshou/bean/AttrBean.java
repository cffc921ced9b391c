package com.melladex.dianjinshou.bean;

/**
 * One spec of a goods item: its name and its sizes, "|"-separated in temp1 (e.g. "S|M|L").
 */
public class AttrBean extends BaseBean {

	private String name;// 规格名称
	private String temp1;// 尺寸，以|分隔

	public String getName() {
		return name;
	}

	public String getTemp1() {
		return temp1;
	}

}
