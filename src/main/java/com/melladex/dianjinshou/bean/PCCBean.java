/*
 * One node of the place tree, whose children are the next level down; getChildren hands back the
 * list itself, which stays null until set, so callers such as ProvinceCityAdapter check it.
 */
package com.melladex.dianjinshou.bean;

import java.util.ArrayList;

/**
 * A province, city or county with its children.
 */
public class PCCBean extends BaseBean {

	private String id;// 主键ID
	private String name;// 名称
	private ArrayList<PCCBean> children;// 下级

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

	public ArrayList<PCCBean> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<PCCBean> children) {
		this.children = children;
	}

}
