/*
 * Holds eight float income figures and one string field, each with a plain getter and setter that
 * does no checking.
 */
package com.melladex.dianjinshou.bean;

public class ShouyiBean extends BaseBean {
	
	/**
	 * This field is declared first but numbered last, and the accessors are in a different order,
	 * so match fields by name, not position; unset floats read as 0.0f.
	 */
	private float income8;//推荐认证
	private float income1;//推荐商家
	private float income2;//认证选商
	private float income3;//推广佣金未结算
	private float income4;//推广佣金可结算
	private float income5;//红包领取
	/**
	 * The field comments here and below describe counts, yet the values are stored as floats like
	 * the amounts.
	 */
	private float income6;//红包数
	private float income7;//抢红包数
	
	/**
	 * Has no field comment; unlike the floats, it reads as null until it is set.
	 */
	private String tjsj;
	
	
	
	public String getTjsj() {
		return tjsj;
	}
	public void setTjsj(String tjsj) {
		this.tjsj = tjsj;
	}
	public float getIncome1() {
		return income1;
	}
	public void setIncome1(float income1) {
		this.income1 = income1;
	}
	public float getIncome2() {
		return income2;
	}
	public void setIncome2(float income2) {
		this.income2 = income2;
	}
	public float getIncome3() {
		return income3;
	}
	public void setIncome3(float income3) {
		this.income3 = income3;
	}
	public float getIncome4() {
		return income4;
	}
	public void setIncome4(float income4) {
		this.income4 = income4;
	}
	public float getIncome5() {
		return income5;
	}
	public void setIncome5(float income5) {
		this.income5 = income5;
	}
	public float getIncome6() {
		return income6;
	}
	public void setIncome6(float income6) {
		this.income6 = income6;
	}
	public float getIncome7() {
		return income7;
	}
	public void setIncome7(float income7) {
		this.income7 = income7;
	}
	public float getIncome8() {
		return income8;
	}
	public void setIncome8(float income8) {
		this.income8 = income8;
	}
	

}
