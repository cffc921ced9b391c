package com.melladex.dianjinshou.bean;

/**
 * A partner brand; displayurl is the page it opens.
 */
public class TeyueBean extends BaseBean {

	private String name;// 名称
	private String image;// 图片
	private String description;// 描述
	private String displayurl;// 链接

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getDescription() {
		return description;
	}

	public String getDisplayurl() {
		return displayurl;
	}

}
