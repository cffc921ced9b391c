package com.melladex.dianjinshou.bean;

/**
 * A lucky-draw game; status "1" means open.
 */
public class HongBaoListBean extends BaseBean {

	private String id;// 游戏ID
	private String name;// 名称
	private String status;// 状态 1开启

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
