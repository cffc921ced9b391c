package com.melladex.dianjinshou.bean;

/**
 * A partner brand; displayurl is the page it opens.
 */
public class TeyueBean extends BaseBean {

	private String id;// 主键ID
	private String name;// 名称
	private String image;// 图片
	private String description;// 描述
	private String displayurl;// 链接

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisplayurl() {
		return displayurl;
	}

	public void setDisplayurl(String displayurl) {
		this.displayurl = displayurl;
	}

}
