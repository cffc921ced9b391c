/*
 * Holds paging state: total pages and current page.
 */
package com.melladex.dianjinshou.bean;

public class BaseListBean{
	
	/**
	 * Both values are strings, so callers must parse them and handle null before doing any page
	 * arithmetic.
	 */
	private String pagecount;//总页数
	private String pageindex;//当前页数
	
	
	public String getPagecount() {
		return pagecount;
	}
	public void setPagecount(String pagecount) {
		this.pagecount = pagecount;
	}
	public String getPageindex() {
		return pageindex;
	}
	public void setPageindex(String pageindex) {
		this.pageindex = pageindex;
	}

}
