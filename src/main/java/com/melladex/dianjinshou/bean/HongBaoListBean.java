package com.melladex.dianjinshou.bean;

/**
 * A lucky-draw game; status "1" means open.
 */
public class HongBaoListBean extends BaseBean {

	private String id;// 游戏ID
	private String status;// 状态 1开启

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

}
