package com.melladex.dianjinshou.bean;

/**
 * One spec of a goods item: its name and its sizes, "|"-separated in temp1 (e.g. "S|M|L").
 */
public class AttrBean extends BaseBean {

	private String id;// 主键ID
	private String name;// 规格名称
	private String temp1;// 尺寸，以|分隔

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTemp1() {
		return temp1;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}

}
