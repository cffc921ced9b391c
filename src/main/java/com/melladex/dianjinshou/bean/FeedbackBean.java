/*
 * Holds one complaint record: the submitter ID, contact details and content, all as plain strings.
 */
package com.melladex.dianjinshou.bean;

/**
 * Serializable through BaseBean; no setter validates its input, so any field may be null.
 */
public class FeedbackBean extends BaseBean {

	private String tsrid;// 投诉人ID
	private String tsrcontact;// 投诉联系方式
	private String tscontent;// 投诉内容

	public String getTsrid() {
		return tsrid;
	}

	public void setTsrid(String tsrid) {
		this.tsrid = tsrid;
	}

	public String getTsrcontact() {
		return tsrcontact;
	}

	public void setTsrcontact(String tsrcontact) {
		this.tsrcontact = tsrcontact;
	}

	public String getTscontent() {
		return tscontent;
	}

	public void setTscontent(String tscontent) {
		this.tscontent = tscontent;
	}

}
