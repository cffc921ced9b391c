package com.melladex.dianjinshou.bean;

/**
 * The red packet won in a game.
 */
public class HongbaoBean extends BaseBean {

	private String money;// 金额

	public String getMoney() {
		return money;
	}

}
