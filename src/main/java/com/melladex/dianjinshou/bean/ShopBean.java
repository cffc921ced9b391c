package com.melladex.dianjinshou.bean;

import com.baidu.mapapi.model.LatLng;

/**
 * A shop; latitude/longitude are strings, getLocationPoint() makes a LatLng of them.
 */
public class ShopBean extends BaseBean {

	private String id;// 主键ID
	private String name;// 名称
	private String image;// 图片
	private String description;// 描述
	private String address;// 地址
	private String phone;// 电话
	private String latitude;// 纬度
	private String longitude;// 经度
	private String starlevel;// 等级 1金 2认 3星 4信
	private String pageview;// 浏览量
	private String deal;// 成交量
	private int positive;// 好评数
	private int negative;// 差评数
	private boolean canpay;// 能否付款
	private boolean cansell;// 能否销售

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

	public String getImage() {
		return image;
	}

	public String getDescription() {
		return description;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getStarlevel() {
		return starlevel;
	}

	public String getPageview() {
		return pageview;
	}

	public String getDeal() {
		return deal;
	}

	public int getPositive() {
		return positive;
	}

	public int getNegative() {
		return negative;
	}

	public boolean isCanpay() {
		return canpay;
	}

	public boolean isCansell() {
		return cansell;
	}

	/**
	 * The shop's point, or null when latitude or longitude is empty or not a number.
	 */
	public LatLng getLocationPoint() {
		try {
			return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
		} catch (Exception e) {
			return null;
		}
	}

}
