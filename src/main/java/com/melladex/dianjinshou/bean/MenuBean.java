package com.melladex.dianjinshou.bean;

import java.util.ArrayList;

/**
 * A category of the menu tree; TSIcon holds its icon path.
 */
public class MenuBean extends BaseBean {

	private String id;// 主键ID
	private String name;// 名称
	private Icon TSIcon;// 图标
	private ArrayList<MenuBean> children;// 子菜单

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

	public Icon getTSIcon() {
		return TSIcon;
	}

	public ArrayList<MenuBean> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<MenuBean> children) {
		this.children = children;
	}

	/**
	 * The icon of a menu: a path under the image prefix.
	 */
	public static class Icon extends BaseBean {

		private String iconPath;

		public String getIconPath() {
			return iconPath;
		}
	}

}
