/*
 * Stores one delivery address both as a data bean and as a row of the ORMLite table named in the
 * annotation: receiver, phone, province, city, county, street detail and a default flag. ORMLite
 * reads and writes the annotated fields directly, so the accessors serve only the app code.
 */
package com.melladex.dianjinshou.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A delivery address of the user; also the ORMLite table "address" kept on the device.
 */
@DatabaseTable(tableName = "address")
public class AddressBean extends BaseBean {

	/**
	 * Primary key through id = true; it has only a getter, so app code can read it but cannot
	 * change it on an existing bean.
	 */
	@DatabaseField(id = true)
	private String id;// 主键ID
	@DatabaseField
	private String name;// 收货人
	@DatabaseField
	private String phone;// 联系电话
	@DatabaseField
	private String province;// 省
	@DatabaseField
	private String city;// 市
	@DatabaseField
	private String conty;// 县/区
	@DatabaseField
	private String detail;// 详细地址
	/**
	 * Stored in a column named default rather than first, so any query must use that column name.
	 */
	@DatabaseField(columnName = "default")
	private boolean first;// 是否默认地址

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getConty() {
		return conty;
	}

	public void setConty(String conty) {
		this.conty = conty;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

}
