/*
 * Holds a single income8 float and its time string, matching one of ShouyiBean's figures.
 */
package com.melladex.dianjinshou.bean;

public class ShouyiHistoryBean extends BaseBean {
	
	private float income8;//推荐认证
	private String tjsj;//推荐时间
	
	public String getTjsj() {
		return tjsj;
	}
	public void setTjsj(String tjsj) {
		this.tjsj = tjsj;
	}
	public float getIncome8() {
		return income8;
	}
	public void setIncome8(float income8) {
		this.income8 = income8;
	}
	

}
