/*
 * Carries a courier pickup request between the screens and the server: the sender's and receiver's
 * name, phone and address, the asking user and a start and end time. Every value is a plain
 * string, phone numbers and times included, so nothing here checks their format.
 */
package com.melladex.dianjinshou.bean;

/**
 * A courier pickup request: sender (f*), receiver (t*) and the pickup time window.
 */
public class KuaidiBean extends BaseBean {

	/**
	 * Read-only here: app code can fetch the id but never set it.
	 */
	private String id;// 主键ID
	private String userid;// 用户ID
	private String fname;// 寄件人
	private String fphone;// 寄件人电话
	private String faddress;// 寄件地址
	private String tname;// 收件人
	private String tphone;// 收件人电话
	private String taddress;// 收件地址
	/**
	 * Start and end of the pickup window; nothing here checks that btime comes before ctime.
	 */
	private String btime;// 开始时间
	private String ctime;// 结束时间

	public String getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getFphone() {
		return fphone;
	}

	public void setFphone(String fphone) {
		this.fphone = fphone;
	}

	public String getFaddress() {
		return faddress;
	}

	public void setFaddress(String faddress) {
		this.faddress = faddress;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getTphone() {
		return tphone;
	}

	public void setTphone(String tphone) {
		this.tphone = tphone;
	}

	public String getTaddress() {
		return taddress;
	}

	public void setTaddress(String taddress) {
		this.taddress = taddress;
	}

	public String getBtime() {
		return btime;
	}

	public void setBtime(String btime) {
		this.btime = btime;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

}
