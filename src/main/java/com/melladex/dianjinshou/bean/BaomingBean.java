/*
 * Holds one sign-up record as plain string fields, including the time, with unchecked getters and
 * setters, so any field may be null or any text.
 */
package com.melladex.dianjinshou.bean;

/**
 * Inherits Serializable from BaseBean, so every field added here must itself be serializable.
 */
public class BaomingBean extends BaseBean {

	private String id;// 主键ID
	private String bmrid;// 报名人ID
	private String bmrname;// 报名人姓名
	private String bmrcontact;// 报名人联系方式
	private String bmcontent;// 报名内容
	private String bmtime;// 报名时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBmrid() {
		return bmrid;
	}

	public void setBmrid(String bmrid) {
		this.bmrid = bmrid;
	}

	public String getBmrname() {
		return bmrname;
	}

	public void setBmrname(String bmrname) {
		this.bmrname = bmrname;
	}

	public String getBmrcontact() {
		return bmrcontact;
	}

	public void setBmrcontact(String bmrcontact) {
		this.bmrcontact = bmrcontact;
	}

	public String getBmcontent() {
		return bmcontent;
	}

	public void setBmcontent(String bmcontent) {
		this.bmcontent = bmcontent;
	}

	public String getBmtime() {
		return bmtime;
	}

	public void setBmtime(String bmtime) {
		this.bmtime = bmtime;
	}

}
