/*
 * Keeps the signed-in user's profile, login and first-run flags, cached menu and region JSON, the
 * default delivery address and the last map location in the app's default SharedPreferences, under
 * fixed string keys. Every getter and setter fetches that store from the held Context, so all
 * instances read and write the same data. Each setter commits on its own, so the composite setters
 * (setUserInfo, setDefaultAddress, setLocation, clearUserInfo) are sequences of separate writes
 * rather than one transaction. Lists and objects are stored as JSON text through GsonUtil, and
 * coordinates are stored as decimal strings and parsed back into doubles.
 */
package com.melladex.dianjinshou.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.melladex.dianjinshou.bean.AddressBean;
import com.melladex.dianjinshou.bean.MenuBean;
import com.melladex.dianjinshou.bean.PCCBean;
import com.melladex.dianjinshou.bean.UserBean;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PreferenceProvider {

	/**
	 * Only used to look up the default SharedPreferences on every call, so nothing is cached here
	 * and a value written by one instance is seen by the next read from any other.
	 */
	private Context context;

	public PreferenceProvider(Context c) {
		this.context = c;
	}

	/**
	 * 获取用户登录状态
	 * 
	 * @return 是否已登录
	 */
	public boolean checkUserStatus() {
		// Same result as getStatus: false until setStatus(true) has been committed, and false
		// again after clearUserInfo.
		return getStatus();
	}

	/**
	 * 设置用户登录状态
	 * 
	 * @param status
	 */
	public void setStatus(boolean status) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putBoolean("status", status);
		// commit writes synchronously and returns whether it succeeded; the boolean is ignored
		// here and in every other setter.
		editor.commit();
	}

	public boolean getStatus() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A missing key reads as logged out.
		return spf.getBoolean("status", false);
	}

	/**
	 * 保存顶部菜单的json
	 * 
	 * @param menusjson
	 */
	public void setTopMenus(String menusjson) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("topmenus", menusjson);
		editor.commit();
	}

	@SuppressWarnings("unchecked")
	public ArrayList<MenuBean> getTopMenus() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Type dataType = new TypeToken<List<MenuBean>>() {
		}.getType();
		// A missing key falls back to "[]", so a fresh install yields an empty list rather than
		// null; a stored string that is not a JSON array makes the parse error reach the caller,
		// since nothing here catches it.
		return GsonUtil.getGson().fromJson(
				spf.getString("topmenus", "[]"), dataType);
	}

	/**
	 * 保存zgl菜单的json
	 * 
	 * @param menusjson
	 */
	public void setZglMenus(String menusjson) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("zglmenus", menusjson);
		editor.commit();
	}

	@SuppressWarnings("unchecked")
	public ArrayList<MenuBean> getZglMenus() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Type dataType = new TypeToken<List<MenuBean>>() {
		}.getType();
		// Same parsing and fallback as getTopMenus, but on the separate "zglmenus" key, so the two
		// menu lists never overwrite each other.
		return GsonUtil.getGson().fromJson(
				spf.getString("zglmenus", "[]"), dataType);
	}

	public PCCBean getQuanguobean() {
		PCCBean bean = null;
		try {
			SharedPreferences spf = PreferenceManager
					.getDefaultSharedPreferences(context);
			// Missing or empty JSON returns null without parsing, and the surrounding catch turns
			// any parse failure into null too, so callers must handle null in both cases.
			bean = StringUtil.isNullOrEmpty(spf.getString("quanguobean", "")) ? null
					: GsonUtil.getObject(
							spf.getString("quanguobean", ""), PCCBean.class);
		} catch (Exception e) {

		}
		return bean;
	}

	public void setQuanguobean(PCCBean bean) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		// The bean is serialised by GsonUtil.getJson and read back by getQuanguobean under the
		// same "quanguobean" key.
		editor.putString("quanguobean", GsonUtil.getJson(bean));
		editor.commit();
	}

	public String getDefaultListCateId(String listid) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		// One key per list: listid "12" reads key "listid12", and a null listid reads "listidnull"
		// through Java string concatenation; unset lists return "".
		return spf.getString("listid" + listid, "");
	}

	public void setDefaultListCateId(String listid, String defaulttype) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("listid" + listid, defaulttype);
		editor.commit();
	}

	/**
	 * 设置是否第一次
	 * 
	 * @param firsttime
	 */
	public void setFirstTime(boolean firsttime) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putBoolean("firsttime", firsttime);
		editor.commit();
	}

	public boolean getFirstTime() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Defaults to true, so only an explicit setFirstTime(false) marks the first run as done.
		return spf.getBoolean("firsttime", true);
	}

	/**
	 * 设置用户id
	 * 
	 * @param uid
	 */
	public void setUid(String uid) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("uid", uid);
		editor.commit();
	}

	public String getUid() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Unlike most string getters here, a missing uid returns null rather than "", while
		// clearUserInfo stores "" instead, so callers may see either value for "no user".
		return spf.getString("uid", null);
	}

	/**
	 * 设置用户手机号
	 * 
	 * @param mobile
	 */
	public void setMobile(String mobile) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("mobile", mobile);
		editor.commit();
	}

	public String getMobile() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		return spf.getString("mobile", null);
	}

	/**
	 * 设置用户头像地址
	 * 
	 * @param headicon
	 */
	public void setHeadIcon(String headicon) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("headicon", headicon);
		editor.commit();
	}

	public String getHeadIcon() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		return spf.getString("headicon", "");
	}

	/**
	 * 设置用户mycode
	 * 
	 * @param mycode
	 */
	public void setMycode(String mycode) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("mycode", mycode);
		editor.commit();
	}

	public String getMycode() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		return spf.getString("mycode", "");
	}

	/**
	 * 设置用户昵称
	 * 
	 * @param realname
	 */
	public void setName(String realname) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("realname", realname);
		editor.commit();
	}

	public String getName() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		return spf.getString("realname", "");
	}
	/**
	 * 设置用户所在区域
	 * 
	 * @param myarea
	 */
	public void setMyArea(String myarea) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("myarea", myarea);
		editor.commit();
	}

	public String getMyArea() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		return spf.getString("myarea", "");
	}
	/**
	 * 设置用户余额
	 * 
	 * @param mymoney
	 */
	public void setMyMoney(String mymoney) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("mymoney", mymoney);
		editor.commit();
	}

	public String getMyMoney() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		// "0" is returned only when the key was never written; after clearUserInfo the stored ""
		// is returned instead.
		return spf.getString("mymoney", "0");
	}

	/**
	 * 设置默认收货人
	 * 
	 * @param shr
	 */
	public void setShr(String shr) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("shr", shr);
		editor.commit();
	}

	public String getShr() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		return spf.getString("shr", "");
	}

	/**
	 * 设置默认收货地址
	 * 
	 * @param shraddress
	 */
	public void setShraddress(String shraddress) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("shraddress", shraddress);
		editor.commit();
	}

	public String getShraddress() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		return spf.getString("shraddress", "");
	}

	/**
	 * 设置默认收货人电话
	 * 
	 * @param shrphone
	 */
	public void setShrphone(String shrphone) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("shrphone", shrphone);
		editor.commit();
	}

	public String getShrphone() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		return spf.getString("shrphone", "");
	}

	/**
	 * 设置选中的城市
	 * 
	 * @param city_selected
	 */
	public void setCitySelected(String city_selected) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("city_selected", city_selected);
		editor.commit();
	}

	/**
	 * 设置选中城市的编码
	 * 
	 * @param cityCode
	 */
	public void setCityCode(String cityCode) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("city_selectedcode", cityCode);
		editor.commit();
	}

	public String getCityCode() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		return spf.getString("city_selectedcode", "");
	}

	public String getCitySelected() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		return spf.getString("city_selected", "");
	}

	public void setUserInfo(UserBean bean) {
		if (bean != null) {
			// A null or empty head photo leaves the previously stored icon in place instead of
			// blanking it.
			if (!StringUtil.isNullOrEmpty(bean.getHeadphoto())) {
				setHeadIcon(bean.getHeadphoto());
			}
			// These fields are written even when null; SharedPreferences treats putString with
			// null as removing the key, so the next read returns that getter's default.
			setMobile(bean.getTelphone());
			setMycode(bean.getMycode());
			setUid(bean.getId());
			setName(bean.getNickname());
			setMyMoney(bean.getZhye());
			setMyArea(bean.getArea());
			setType(bean.getType());
			// The login flag is not touched here; setStatus must be called separately to mark the
			// user as signed in.
			setTjrzs(bean.getTjrzs());
		}
	}

	public void setDefaultAddress(AddressBean bean) {
		if (bean != null) {
			setShr(bean.getName());
			// The four parts are joined with no separator, e.g. "A", "B", "C", "D" gives "ABCD",
			// and a null part appears as the text "null".
			setShraddress(bean.getProvince() + bean.getCity()
					+ bean.getConty() + bean.getDetail());
			setShrphone(bean.getPhone());
		}
	}

	public void setTjrzs(int tjrzs) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putInt("tjrzs", tjrzs);
		editor.commit();
	}

	public int getTjrzs() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		return spf.getInt("tjrzs", 0);
	}

	public void clearUserInfo() {
		// Status is cleared first, so a reader checking checkUserStatus between the following
		// commits already sees the user as logged out.
		setStatus(false);
		setHeadIcon("");
		setMobile("");
		setMycode("");
		setUid("");
		setName("");
		 // Money is reset to "" rather than its "0" default.
		 setMyMoney("");
		setMyArea("");
		setType("");
		// The default delivery address and the stored location keys are left unchanged by this
		// reset.
		setTjrzs(0);
	}

	public String getType() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		return spf.getString("usertype", "");
	}

	/**
	 * 设置用户类型
	 * 
	 * @param type
	 */
	public void setType(String type) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("usertype", type);
		editor.commit();
	}

	/**
	 * Writes seven separate commits, and location must not be null. The district is stored under
	 * "bdcountry" and read back by getBDDistrict.
	 */
	public void setLocation(BDLocation location) {
		setBDLat(location.getLatitude());
		setBDLon(location.getLongitude());
		setBDProvince(location.getProvince());
		setBDCity(location.getCity());
		setBDDistrict(location.getDistrict());
		setBDStreet(location.getStreet());
		setBDStreetNumber(location.getStreetNumber());
	}

	/**
	 * Latitude and longitude come from the same keys as getBDLat and getBDLon and read 0 when
	 * unset; time and address come from "loc_time" and "loc_addr" and fall back to empty strings.
	 */
	public BDLocation getBDLocation() {
		BDLocation result = new BDLocation();
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		result.setTime(spf.getString("loc_time", ""));
		// parseDouble throws NumberFormatException if the stored text is not a number; the "0"
		// default parses to 0.0.
		result.setLatitude(Double.parseDouble(spf.getString("latitude", "0")));
		result.setLongitude(Double.parseDouble(spf.getString("lontitude", "0")));
		result.setAddrStr(spf.getString("loc_addr", ""));
		return result;
	}
	
	
	public LatLng getBDLocationPoint() {
		// Two separate reads, each defaulting to 0.0, so an unset location gives the point (0.0,
		// 0.0).
		return new LatLng(getBDLat(), getBDLon());
	}

	public double getBDLat() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		return Double.parseDouble(spf.getString("latitude", "0"));
	}

	public void setBDLat(double lat) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		// Stored as text via string concatenation, e.g. 30.25 becomes "30.25", and getBDLat parses
		// it back to the same double.
		editor.putString("latitude", "" + lat);
		editor.commit();
	}

	public double getBDLon() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		return Double.parseDouble(spf.getString("lontitude", "0"));
	}

	public void setBDLon(double lon) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		// The key spelling "lontitude" must match getBDLon and getBDLocation exactly, or the
		// longitude reads as 0.
		editor.putString("lontitude", "" + lon);
		editor.commit();
	}

	public String getBDProvince() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		return spf.getString("bdprovince", "");
	}

	public void setBDProvince(String province) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("bdprovince", province);
		editor.commit();
	}

	public String getBDCity() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Unlike the other location getters, a missing city returns a fixed placeholder label
		// instead of "".
		return spf.getString("bdcity", "城市");
	}

	public void setBDCity(String bdcity) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("bdcity", bdcity);
		editor.commit();
	}

	public String getBDDistrict() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		return spf.getString("bdcountry", "");
	}

	public void setBDDistrict(String bddistrict) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("bdcountry", bddistrict);
		editor.commit();
	}

	public String getBDStreet() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		return spf.getString("bdstreet", "");
	}

	public void setBDStreet(String bdstreet) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("bdstreet", bdstreet);
		editor.commit();
	}

	public String getBDStreetNumber() {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		return spf.getString("bdstreetNumber", "");
	}

	public void setBDStreetNumber(String bdstreetNumber) {
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = spf.edit();
		editor.putString("bdstreetNumber", bdstreetNumber);
		editor.commit();
	}

}
