/*
 * Each method here builds a URL from Common.HOST, Common.PORT and a fixed server path, then hands
 * it to a new FinalHttp instance together with the caller's AjaxCallBack. The method returns at
 * once, and the server's reply reaches the caller only through that callback. Most calls are GETs
 * whose arguments are joined into the query string. A few send form fields through AjaxParams
 * (passwords, withdrawals, the avatar file, kuaidi), and two post a Gson JSON body through
 * StringEntity (addOrder, kaidian). Many methods read the user's uid, name or mycode from
 * AppApplication.preferenceProvider at call time, so that provider must already be filled when
 * they run.
 */
package com.melladex.dianjinshou.provider;

import android.content.Context;
import android.net.Uri;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.bean.AddressBean;
import com.melladex.dianjinshou.bean.BuyListBean;
import com.melladex.dianjinshou.bean.KaidianBean;
import com.melladex.dianjinshou.bean.KuaidiBean;
import com.melladex.dianjinshou.bean.OrderBean;
import com.melladex.dianjinshou.bean.ShopBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;

/**
 * 异步网络访问
 */
public class DataProvider {

	/**
	 * Log tag used by most URL logging below; a few methods pass the literal "DataProvider"
	 * directly instead, which prints the same tag.
	 */
	private final String TAG = "DataProvider";
	private Context context;

	public DataProvider(Context context) {
		this.context = context;
	}

	public void getExampleList(int pageSize, int pageNo, final AjaxCallBack<Object> callback) {

	}
	
	/**
	 * A single GET with no parameters; the URL string is written twice, once for the log and once
	 * for the request, so a path change must be made in both.
	 */
	public void getHomeAd(final AjaxCallBack<Object> callback){
		
		Logger.i(TAG, "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/topadAction.do?findAll");
		FinalHttp fh = new FinalHttp();
		fh.get("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/topadAction.do?findAll", callback);
	}
	
	/**
	 * Reads from zglGoodsAction, the same action used by getMainGoods, getZGLGoodsByKey and
	 * getJinKaInfo, not from goodsAction.
	 */
	public void getHotGoods(final AjaxCallBack<Object> callback){
		Logger.i(TAG, "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/zglGoodsAction.do?findHotGoods");
		FinalHttp fh = new FinalHttp();
		fh.get("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/zglGoodsAction.do?findHotGoods", callback);
	}
	
	/**
	 * getTopMenu and getAll below are two operations on the same menuAction; neither takes paging
	 * or user parameters.
	 */
	public void getTopMenus(final AjaxCallBack<Object> callback){
		
		Logger.i(TAG, "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/menuAction.do?getTopMenu");
		FinalHttp fh = new FinalHttp();
		fh.get("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/menuAction.do?getTopMenu",callback);
	}
	public void getAllMenus(final AjaxCallBack<Object> callback){
		
		Logger.i(TAG, "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/menuAction.do?getAll");
		FinalHttp fh = new FinalHttp();
		fh.get("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/menuAction.do?getAll",callback);
	}
	/**
	 * Fetches a plain menu.json file under /d rather than a djsapi action, so the reply is
	 * whatever that file contains.
	 */
	public void getZglMenus(final AjaxCallBack<Object> callback){
		Logger.i(TAG, "http://" + Common.HOST + ":" + Common.PORT + "/d/menu.json");
		FinalHttp fh = new FinalHttp();
		fh.get("http://" + Common.HOST + ":" + Common.PORT + "/d/menu.json",callback);
	}
	
	/**
	 * All areainfo records come back in one response; there is no paging and, unlike most methods,
	 * no log line.
	 */
	public void getAllPCC(final AjaxCallBack<Object> callback){
		
		FinalHttp fh = new FinalHttp();
		fh.get("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/areainfoAction.do?findAll", callback);

	}

	
	/**
	 * phoneNum is sent as username and the int flag is appended as its decimal text; this shares
	 * userinfoAction with checkSmsCode, findPwd, regist and login.
	 */
	public void getSmsCode(String phoneNum,int flag,final AjaxCallBack<Object> callback){
		FinalHttp fh = new FinalHttp();
		fh.get("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userinfoAction.do?sendSms&username="+phoneNum+"&flag="+flag, callback);
		
	}
	
	/**
	 * 校验验证码
	 * @param phoneNum 手机号
	 * @param callback 回调接口
	 */
	public void checkSmsCode(String phoneNum,String smscode,final AjaxCallBack<Object> callback) {

		// The code is compared only on the server; both values are appended as given, and the
		// callback receives the verdict.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userinfoAction.do?checkSmsCode&username="+phoneNum+"&smscode="+smscode;
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	
	public void findPwd(String phoneNum,String newpw,final AjaxCallBack<Object> callback) {

		// The phone number travels in the query as username, while the new password goes in the
		// form body as newpwd, keeping it out of the URL.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userinfoAction.do?findPwd&username=" +phoneNum;
		AjaxParams params = new AjaxParams();
		params.put("newpwd", newpw);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, callback);
	}
	
	public void regist(String nickname,String phoneNum,String pw,String mycode,String area,String smscode,final AjaxCallBack<Object> callback){
		// nickname is sent as realname and mycode as tjrcode; these values are appended without
		// Uri.encode, so non-ASCII names reach the query as raw text.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userinfoAction.do?registe&username="+phoneNum+"&realname="+nickname+"&tjrcode="+mycode+"&area="+area;
		AjaxParams params = new AjaxParams();
		// Only the password travels in the POST body; every other registration field is in the
		// URL.
		params.put("password", pw);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, callback);
	}
	
	public void login(String phoneNum,String pw,final AjaxCallBack<Object> callback){
		
		// Same split as findPwd: username in the query, password as a form field.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userinfoAction.do?login&username="+phoneNum;
		AjaxParams params = new AjaxParams();
		params.put("password", pw);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, callback);
	}
	
	public void updatePw(String oldpw,String newpw,final AjaxCallBack<Object> callback){
		
		// The account is picked by the stored uid, not an argument, so the user must be logged in;
		// both the old and new password are posted for the server to compare.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userinfoAction.do?updatePwd&id="+AppApplication.preferenceProvider.getUid();
		AjaxParams params = new AjaxParams();
		params.put("oldpwd", oldpw);
		params.put("newpwd", newpw);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, callback);
	}
	
	public void updateNick(String nickname,final AjaxCallBack<Object> callback){
		
		// Uses the generic update operation, where the field to change is chosen by the parameter
		// name; updateMobile sends username to the same operation.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userinfoAction.do?update&id="+AppApplication.preferenceProvider.getUid()+"&nickname="+nickname;
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	
	public void updateMobile(String mobile,final AjaxCallBack<Object> callback){
		
		// The new mobile is sent as username, so after success later requests that put the phone
		// in username should use this value.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userinfoAction.do?update&id="+AppApplication.preferenceProvider.getUid()+"&username="+mobile;
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}

	/**
	 * 按订单状态获取订单列表
	 */
	public void getOrdersByType(int pageno, int pagesize, int type, String uid,
			final AjaxCallBack<Object> callback) {
		// url starts empty and the switch picks one of six state values: TYPE_ALL gives 0,
		// TYPE_DFK 1, TYPE_DFH 2, TYPE_DSH 3, TYPE_DPJ 4 and TYPE_OVER 5; the Common.TYPE_* names
		// must be compile-time constants to be used as case labels.
		String url = "";
		switch (type) {
		case Common.TYPE_ALL:
			// Each branch takes userid from the stored uid.
			url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/orderAction.do?findByState&state=0&userid="+AppApplication.preferenceProvider.getUid();
			break;
		case Common.TYPE_DFK:
			url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/orderAction.do?findByState&state=1&userid="+AppApplication.preferenceProvider.getUid();
			break;
		case Common.TYPE_DFH:
			url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/orderAction.do?findByState&state=2&userid="+AppApplication.preferenceProvider.getUid();
			break;
		case Common.TYPE_DSH:
			url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/orderAction.do?findByState&state=3&userid="+AppApplication.preferenceProvider.getUid();
			break;
		case Common.TYPE_DPJ:
			url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/orderAction.do?findByState&state=4&userid="+AppApplication.preferenceProvider.getUid();
			break;
		case Common.TYPE_OVER:
			url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/orderAction.do?findByState&state=5&userid="+AppApplication.preferenceProvider.getUid();
			break;
		}
		// Paging is added after the switch for every type; for example TYPE_DFH with pageno 2 and
		// pagesize 10 yields ...findByState&state=2&userid=<uid>&curpage=2&pagesize=10.
		url += "&curpage=" + pageno + "&pagesize=" + pagesize;
		Logger.e(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	
	/**
	 * 获取订单详情
	 * @param orderid 订单id
	 * @param callback 回调接口
	 */
	public void getOrderDetailById(String orderid,
			final AjaxCallBack<Object> callback) {

		// One order is fetched by its id; the result shape is defined by the server.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/orderAction.do?findById&id="+orderid;
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	
	/**
	 * 订单验收
	 * @param orderid 订单id
	 * @param callback 回调接口
	 */
	public void finishOrder(String orderid,
			final AjaxCallBack<Object> callback) {

		// A plain GET carries the state change, keyed only on the order id; no user id is sent.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/orderAction.do?update2Ysh&id="+orderid;
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	
	public void addOrder(OrderBean order,final AjaxCallBack<Object> callback){
		
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/orderAction.do?add";
		Logger.i(TAG, url);

		StringEntity entity = null;
		try {
			// The whole OrderBean is turned into JSON by GsonUtil.getJson, so the posted fields
			// follow the bean's properties rather than query parameters.
			entity = new StringEntity(GsonUtil.getJson(order), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		FinalHttp fh = new FinalHttp();
		// The body is sent with content type application/json, matching the JSON built above.
		fh.post(url, entity, "application/json", callback);
	}
	
	/**
	 * 添加订单评价
	 * @param orderid 订单id
	 * @param pjnr  评价内容
	 * @param pjlx false差评   true好评
	 * @param callback
	 */
	public void addOrderComment(String orderid,String pjnr,boolean pjlx,final AjaxCallBack<Object> callback){
		
		String url ;
		// The two branches differ only in pjlx: true sends 1 and false sends 0.
		if(pjlx){
			// pjnr and the stored name go through Uri.encode so spaces and non-ASCII text survive
			// in the query; orderid is appended as is.
			url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/orderAction.do?appraise&orderid="+orderid+"&pjlx=1&pjnr="+Uri.encode(pjnr)+"&nickname="+Uri.encode(AppApplication.preferenceProvider.getName());
		}else{
			url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/orderAction.do?appraise&orderid="+orderid+"&pjlx=0&pjnr="+Uri.encode(pjnr)+"&nickname="+Uri.encode(AppApplication.preferenceProvider.getName());
		}
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
		
	}
	
	
	//地址相关操作
	/**
	 * 添加一个地址
	 * @param bean
	 * @param callback
	 */
	public void addAddress(AddressBean bean,final AjaxCallBack<Object> callback){
		// Each address field is read from the bean and appended without encoding; first is always
		// sent as the literal false.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userAddressAction.do?addAddress&userid="+AppApplication.preferenceProvider.getUid()+"&phone="+bean.getPhone()+"&province="+bean.getProvince()+"&city="+bean.getCity()+"&conty="+bean.getConty()
				+"&detail="+bean.getDetail()+"&name="+bean.getName()+"&first=false";
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	/**
	 * 删除一个地址
	 * @param id
	 * @param callback
	 */
	public void delAddress(String id,final AjaxCallBack<Object> callback){
		
		// Deletion is keyed only on the address id; no user id is sent.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userAddressAction.do?delAddress&id="+id;
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	/**
	 * 获取地址列表
	 * @param user_id
	 * @param callback
	 */
	public void getAddresses(String user_id, final AjaxCallBack<Object> callback){

		// The list is keyed on the stored uid.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userAddressAction.do?getMyAddress&userid="+AppApplication.preferenceProvider.getUid();
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	/**
	 * 获取默认地址
	 * @param user_id
	 * @param callback
	 */
	public void getDefaultAddress(String user_id, final AjaxCallBack<Object> callback){
		// Unlike getAddresses, the userid here is the user_id argument passed by the caller.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userAddressAction.do?getMyDefaultAddress&userid="+user_id;
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	
	public void updateAddress(AddressBean bean,final AjaxCallBack<Object> callback){
		
		// Same fields as addAddress, plus bean.getId() to pick the record to change; first is
		// again sent as false.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userAddressAction.do?updateAddress&userid="+AppApplication.preferenceProvider.getUid()+"&id="+bean.getId()+"&province="+bean.getProvince()+"&phone="+bean.getPhone()+"&city="+bean.getCity()+"&conty="+
				bean.getConty()+"&detail="+bean.getDetail()+"&name="+bean.getName()+"&first=false";
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	
	/**
	 * 更新默认收货地址
	 * @param id 地址id
	 * @param callback
	 */
	public void updateDefaultAddress(String id,AjaxCallBack<Object> callback){
		
		// Sends the stored uid with the chosen address id; the server marks that address as the
		// default.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userAddressAction.do?updateDefaultAddress&userid="+AppApplication.preferenceProvider.getUid()+"&id="+id;
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}	
	
	
	//购物车相关操作
	public void getCarlist(final AjaxCallBack<Object> callback){
		
		FinalHttp fh = new FinalHttp();
		// The cart is looked up by the stored uid; no paging parameters are sent.
		fh.get("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/shoppingCartAction.do?findByUserid&userid="+AppApplication.preferenceProvider.getUid(), callback);
	}
	
	public void addCarlist(String goodsid,String goodsname,String goodsnum,final AjaxCallBack<Object> callback){
		
		// goodsnum is a String and is appended verbatim, so the caller formats the quantity;
		// goodsname is not encoded.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/shoppingCartAction.do?add&userid="+AppApplication.preferenceProvider.getUid()+"&goodsid="+goodsid+"&goodsname="+goodsname
				+"&goodsnum="+goodsnum;	
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	
	
	public void addCarlist(String goodsid,String goodsname,String goodsnum,String temp1,String temp2,final AjaxCallBack<Object> callback){
		
		// Same request as the shorter overload with temp1 and temp2 appended after goodsnum; null
		// values become the text null through string concatenation.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/shoppingCartAction.do?add&userid="+AppApplication.preferenceProvider.getUid()+"&goodsid="+goodsid+"&goodsname="+goodsname
				+"&goodsnum="+goodsnum+"&temp1="+temp1+"&temp2="+temp2;	
		FinalHttp fh = new FinalHttp();
		Logger.i(TAG, ""+url);
		fh.get(url, callback);
	}
	
	
	public void delCarlist(ArrayList<BuyListBean> beans, final AjaxCallBack<Object> callback){
		
		// Joins the item ids with commas: ids 3, 7 and 9 give "3,7,9", since the comma is skipped
		// only after the last element.
		StringBuilder ids = new StringBuilder();
		// A null or empty list leaves ids empty, and the request is still sent with an empty ids
		// value.
		if(beans!=null){
			for(int i=0;i<beans.size();i++){
				
				if(i!=beans.size()-1){
					ids.append(beans.get(i).getId()+",");
				}else{
					ids.append(beans.get(i).getId());
				}
				
			}
		}
		// The StringBuilder is turned into text by string concatenation here.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/shoppingCartAction.do?delete&ids="+ids;
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	
	public void addStoreShop(ShopBean bean,final AjaxCallBack<Object> callback){
		
		// Only bean.getId() is read from the ShopBean, so the bean must be non-null but may be
		// otherwise unfilled.
		String url= "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/collectionAction.do?add&userid="+AppApplication.preferenceProvider.getUid()+"&shopid="+bean.getId();
		Logger.i("DataProvider", url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);

	}

	public void delStoreShop(String shopid,final AjaxCallBack<Object> callback){
		
		FinalHttp fh = new FinalHttp();
		// The single shopid goes in a parameter named ids, the same name delStoreGoods uses.
		fh.get("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/collectionAction.do?delete&userid="+AppApplication.preferenceProvider.getUid()+"&ids="+shopid, callback);

	}
	
	public void getStoreShops(final AjaxCallBack<Object> callback){
		FinalHttp fh = new FinalHttp();
		// Collected shops are listed by the stored uid, with no paging.
		fh.get("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/collectionAction.do?findByUserid&userid="+AppApplication.preferenceProvider.getUid(), callback);
	}
	
	/**
	 * 判断商家是否被收藏了
	 * @param shopid 商家id
	 * @param callback
	 */
	public void checkStoreShop(String shopid,final AjaxCallBack<Object> callback) {
		// The callback receives the server's isExist answer for this uid and shopid pair.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/collectionAction.do?isExist&userid="+AppApplication.preferenceProvider.getUid()+"&shopid="+shopid;
		Logger.i("DataProvider", url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	/**
	 * 根据类别获取商家信息列表
	 * 
	 * @param starlevel
	 *            星级，-1 表示不限
	 * @param cateid
	 *            分类id
	 * @param pageSize
	 *            每页显示多大页
	 * @param pageNo
	 *            当前第几页
	 * @param pxtype
	 *            排序字段
	 * @param asc
	 *            true升序，false降序
	 * @param callback
	 */
	public void getShopsByCate(int starlevel,String cateid, int pageSize, int pageNo, String pxtype,
			boolean asc, final AjaxCallBack<Object> callback) {
		// The two branches build the same query except that pxzd=pxtype is present only when
		// pxtype is non-empty, so a change to one branch must be copied to the other and to
		// getShopsByCate_nearby.
		String url = "";
		if (StringUtil.isNullOrEmpty(pxtype)) {

			// An empty cateid drops categoryid, starlevel -1 drops starlevel, and an empty city
			// code drops areaid, while latitude and longitude are appended in every case; for
			// example cateid "12", page 1, size 10, desc gives
			// ...findByCategory&categoryid=12&curpage=1&pagesize=10&pxgz=desc then the area and
			// coordinates.
			url = new StringBuilder("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/shopAction.do?findByCategory")
					.append(StringUtil.isNullOrEmpty(cateid) ? "" : "&categoryid=" + cateid)
					.append("&curpage=").append(pageNo).append("&pagesize=").append(pageSize).append("&pxgz=").append(asc ? "asc" : "desc")
					.append(starlevel==-1 ? "" : "&starlevel="+starlevel)
					.append(StringUtil.isNullOrEmpty(AppApplication.preferenceProvider.getCityCode()) ? "" : "&areaid="+AppApplication.preferenceProvider.getCityCode())
					.append("&latitude=").append(StringUtil.isNullOrEmpty(AppApplication.preferenceProvider.getBDLat()+"") ? "0.0" : AppApplication.preferenceProvider.getBDLat())
					.append("&longitude=").append(StringUtil.isNullOrEmpty(AppApplication.preferenceProvider.getBDLon()+"") ? "0.0" : AppApplication.preferenceProvider.getBDLon())
					.toString();
		} else {

			// With a sort field, pxzd is inserted between pagesize and pxgz; everything else
			// matches the branch above.
			url = new StringBuilder("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/shopAction.do?findByCategory")
					.append(StringUtil.isNullOrEmpty(cateid) ? "" : "&categoryid=" + cateid)
					.append("&curpage=").append(pageNo).append("&pagesize=").append(pageSize).append("&pxzd=").append(pxtype)
					.append("&pxgz=").append(asc ? "asc" : "desc")
					.append(starlevel==-1 ? "" : "&starlevel="+starlevel)
					.append(StringUtil.isNullOrEmpty(AppApplication.preferenceProvider.getCityCode()) ? "" : "&areaid="+AppApplication.preferenceProvider.getCityCode())
					.append("&latitude=").append(StringUtil.isNullOrEmpty(AppApplication.preferenceProvider.getBDLat()+"") ? "0.0" : AppApplication.preferenceProvider.getBDLat())
					.append("&longitude=").append(StringUtil.isNullOrEmpty(AppApplication.preferenceProvider.getBDLon()+"") ? "0.0" : AppApplication.preferenceProvider.getBDLon())
					.toString();
		}
		Logger.i("DataProvider", url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	/**
	 * Builds the same parameters as getShopsByCate but calls the nearby operation.
	 */
	public void getShopsByCate_nearby(int starlevel,String cateid, int pageSize, int pageNo, String pxtype,
			boolean asc, final AjaxCallBack<Object> callback) {
		String url = "";
		if (StringUtil.isNullOrEmpty(pxtype)) {

			url = new StringBuilder("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/shopAction.do?nearby")
					.append(StringUtil.isNullOrEmpty(cateid) ? "" : "&categoryid=" + cateid)
					.append("&curpage=").append(pageNo).append("&pagesize=").append(pageSize).append("&pxgz=").append(asc ? "asc" : "desc")
					.append(starlevel==-1 ? "" : "&starlevel="+starlevel)
					.append(StringUtil.isNullOrEmpty(AppApplication.preferenceProvider.getCityCode()) ? "" : "&areaid="+AppApplication.preferenceProvider.getCityCode())
					.append("&latitude=").append(StringUtil.isNullOrEmpty(AppApplication.preferenceProvider.getBDLat()+"") ? "0.0" : AppApplication.preferenceProvider.getBDLat())
					.append("&longitude=").append(StringUtil.isNullOrEmpty(AppApplication.preferenceProvider.getBDLon()+"") ? "0.0" : AppApplication.preferenceProvider.getBDLon())
					.toString();
		} else {

			url = new StringBuilder("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/shopAction.do?nearby")
					.append(StringUtil.isNullOrEmpty(cateid) ? "" : "&categoryid=" + cateid)
					.append("&curpage=").append(pageNo).append("&pagesize=").append(pageSize).append("&pxzd=").append(pxtype)
					.append("&pxgz=").append(asc ? "asc" : "desc")
					.append(starlevel==-1 ? "" : "&starlevel="+starlevel)
					.append(StringUtil.isNullOrEmpty(AppApplication.preferenceProvider.getCityCode()) ? "" : "&areaid="+AppApplication.preferenceProvider.getCityCode())
					.append("&latitude=").append(StringUtil.isNullOrEmpty(AppApplication.preferenceProvider.getBDLat()+"") ? "0.0" : AppApplication.preferenceProvider.getBDLat())
					.append("&longitude=").append(StringUtil.isNullOrEmpty(AppApplication.preferenceProvider.getBDLon()+"") ? "0.0" : AppApplication.preferenceProvider.getBDLon())
					.toString();
		}
		Logger.i("DataProvider", url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}

	/**
	 * 商家搜索
	 * 
	 * @param keyword
	 *            关键字
	 * @param pageSize
	 *            每页显示多大页
	 * @param pageNo
	 *            当前第几页
	 * @param callback
	 */
	public void getShopsByKey(String keyword, int pageSize, int pageNo,
			final AjaxCallBack<Object> callback) {
		// The keyword is encoded but not trimmed, unlike getGoodsByKey; sorting is fixed at asc.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/shopAction.do?findByKeywords&keyword="+Uri.encode(keyword)+"&curpage="+pageNo+"&pagesize="+pageSize+"&pxgz=asc";
				
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}

	/**
	 * 获取商家详情
	 * 
	 * @param shopid
	 *            商家id
	 * @param callback
	 */
	public void getShopDetail(String shopid, final AjaxCallBack<Object> callback) {
		
		// Fetches one shop by id; the extra "=" prefix only marks the line in the log.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/shopAction.do?findById&id="+shopid;
		Logger.i("DataProvider", "============="+url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}

	/**
	 * 根据类别获取商品信息列表
	 * 
	 * @param cateid
	 *            分类id
	 * @param pageSize
	 *            每页显示多大页
	 * @param pageNo
	 *            当前第几页
	 * @param pxtype
	 *            排序字段
	 * @param ascordesc  排序方式，为空时按 asc
	 * @param callback
	 */
	public void getMainGoods(String cateid, int pageSize, int pageNo, String pxtype,String ascordesc,
			final AjaxCallBack<Object> callback) {
		// Same two-branch pattern as getShopsByCate, but on zglGoodsAction and without star level,
		// area or coordinates.
		String url = "";
		if (StringUtil.isNullOrEmpty(pxtype)) {

			// ascordesc is passed through verbatim when non-empty, so "desc" gives pxgz=desc,
			// while null or empty falls back to asc.
			url = new StringBuilder("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/zglGoodsAction.do?findByCategory")
					.append(StringUtil.isNullOrEmpty(cateid) ? "" : "&categoryid=" + cateid)
					.append("&curpage=").append(pageNo)
					.append("&pagesize=").append(pageSize)
					.append("&pxgz=").append(StringUtil.isNullOrEmpty(ascordesc) ? "asc" : ascordesc)
					.toString();
		} else {

			url = new StringBuilder("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/zglGoodsAction.do?findByCategory")
					.append(StringUtil.isNullOrEmpty(cateid) ? "" : "&categoryid=" + cateid).append("&curpage=")
					.append(pageNo).append("&pagesize=").append(pageSize).append("&pxzd=").append(pxtype)
					.append("&pxgz=").append(StringUtil.isNullOrEmpty(ascordesc) ? "asc" : ascordesc)
					.toString();
		}
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	/**
	 * 按商家id搜索商品
	 * @param shopid 商家id
	 * @param pageSize 
	 * @param pageNo
	 * @param callback
	 */
	public void getGoodsListByShopid(String shopid,int pageSize,int pageNo,final AjaxCallBack<Object> callback){
		// Lists one shop's goods from goodsAction, with sorting fixed at asc.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/goodsAction.do?findByShopId&shopid="+shopid+"&curpage="+pageNo+"&pagesize="+pageSize+"&pxgz=asc";
			
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	/**
	 * 获取商家下的评价列表
	 * @param shopid 商家编号
	 * @param pageSize
	 * @param pageNo
	 * @param callback
	 */
	public void getCommentByShopid(String shopid,int pageSize,int pageNo,final AjaxCallBack<Object> callback){
		
		// Comments for a shop come from appraiseAction, paged and sorted asc; getCommentByGoodsid
		// below uses the same action keyed on goodsid.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/appraiseAction.do?findByShopid&shopid="+shopid+"&curpage="+pageNo+"&pagesize="+pageSize+"&pxgz=asc";
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}	
	
	/**
	 * 获取商品下的评价列表
	 * @param goodsid 商品编号
	 * @param pageSize
	 * @param pageNo
	 * @param callback
	 */
	public void getCommentByGoodsid(String goodsid,int pageSize,int pageNo,final AjaxCallBack<Object> callback){
		
		// Same paging and sorting as getCommentByShopid, filtered by goodsid.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/appraiseAction.do?findByGoodsid&goodsid="+goodsid+"&curpage="+pageNo+"&pagesize="+pageSize+"&pxgz=asc";
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}	
	
	/**
	 * 获取商品详情
	 * 
	 * @param goodsid
	 *            商品id
	 * @param canbuyin
	 * @param callback
	 */
	public void getGoodsDetail(String goodsid,
			boolean canbuyin, final AjaxCallBack<Object> callback) {
		String url;
		if(canbuyin){
			url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/goodsAction.do?findById&id="
					+ goodsid;
		}else{
			url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/goodsAction.do?findById&id="
			+ goodsid;
		}
		// The request is keyed only on goodsid.
		Logger.i(TAG, url);
		
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}

	/**
	 * 根据分类搜索商品
	 * 
	 * @param cateid
	 *            分类id
	 * @param pageSize
	 *            每页显示多大页
	 * @param pageNo
	 *            当前第几页
	 * @param pxtype
	 *            排序字段
	 * @param callback
	 */
	public void getGoodsByCate(String cateid, int pageSize, int pageNo,
			String pxtype, final AjaxCallBack<Object> callback) {
		FinalHttp fh = new FinalHttp();
		// Unlike getMainGoods, categoryid and pxzd are appended in every case, so a null cateid or
		// pxtype reaches the query as the text null.
		fh.get("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/goodsAction.do?findByCategory&categoryid="+cateid
				+ "&curpage=" + pageNo + "&pagesize=" + pageSize + "&pxzd=" + pxtype+"&pxgz=asc", callback);
	}

	/**
	 * 商品搜索
	 * 
	 * @param keyword
	 *            关键字
	 * @param pageSize
	 *            每页显示多大页
	 * @param pageNo
	 *            当前第几页
	 * @param callback
	 */
	public void getGoodsByKey(String keyword, int pageSize, int pageNo,
			final AjaxCallBack<Object> callback) {
		FinalHttp fh = new FinalHttp();
		// keyword.trim() runs before encoding, so a null keyword throws NullPointerException
		// before any request is made.
		fh.get("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/goodsAction.do?findByKeywords&keyword="+Uri.encode(keyword.trim()) + "&curpage="
				+ pageNo + "&pagesize=" + pageSize+"&pxgz=asc", callback);
	}
	/**
	 * 搜索金卡商品
	 * @param keyword
	 * @param pageSize
	 * @param pageNo
	 * @param callback
	 */
	public void getZGLGoodsByKey(String keyword, int pageSize, int pageNo,
			final AjaxCallBack<Object> callback) {
		FinalHttp fh = new FinalHttp();
		// Same trimming and encoding as getGoodsByKey, sent to zglGoodsAction instead of
		// goodsAction.
		fh.get("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/zglGoodsAction.do?findByKeywords&keyword="+Uri.encode(keyword.trim()) + "&curpage="
				+ pageNo + "&pagesize=" + pageSize+"&pxgz=asc", callback);
	}
	/**
	 * 获取收藏商品列表
	 * 
	 * @param callback
	 */
	public void getStoreGoods(final AjaxCallBack<Object> callback) {
		FinalHttp fh = new FinalHttp();
		// Collected goods are listed by the stored uid and logged at verbose level.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/goodsCollectionAction.do?findByUserid&userid="+AppApplication.preferenceProvider.getUid();
		Logger.v(TAG, url);
       
		fh.get(url, callback);
		
	}

	/**
	 * 删除收藏的商品
	 * 
	 * @param callback
	 */
	public void delStoreGoods(String goodsid, final AjaxCallBack<Object> callback) {

		// The goods id goes in ids, matching the parameter name delStoreShop uses.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/goodsCollectionAction.do?delete&userid="+AppApplication.preferenceProvider.getUid()+"&ids="+goodsid;
		FinalHttp fh = new FinalHttp();
		Logger.i(TAG, ""+url);
		fh.get(url, callback);
	}

	/**
	 * 将商品添加到收藏
	 * 
	 * @param goodsid
	 *            商品id
	 * @param callback
	 */
	public void addStoreGoods(String goodsid, boolean canbuyin,final AjaxCallBack<Object> callback) {
		
		String url;
		// canbuyin picks the zgl flag: true sends zgl=1 and false sends zgl=0; the rest of the URL
		// is identical.
		if(canbuyin){
			url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/goodsCollectionAction.do?add&userid="+AppApplication.preferenceProvider.getUid()+"&goodsid="+goodsid+"&zgl=1";
		}else{
			url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/goodsCollectionAction.do?add&userid="+AppApplication.preferenceProvider.getUid()+"&goodsid="+goodsid+"&zgl=0";
		}
		Logger.i(TAG, url);
		
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	
	/**
	 * 判断一个商品是否被自己收藏
	 * 
	 * @param goodsid
	 *            商品id
	 * @param callback
	 */
	public void checkStoreGoods(String goodsid,boolean canbuyin, final AjaxCallBack<Object> callback) {
		FinalHttp fh = new FinalHttp();
		String url = "";
		if(canbuyin){
			url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/goodsCollectionAction.do?isExist&userid="+AppApplication.preferenceProvider.getUid()+"&goodsid="+goodsid;
		}else{
			url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/goodsCollectionAction.do?isExist&userid="+AppApplication.preferenceProvider.getUid()+"&goodsid="+goodsid;
		}
		
		// Two log lines are written: a marker, then the URL.
		Logger.i(TAG, "------checkStoreGoods");
		Logger.i(TAG, url);
		fh.get(url, callback);
	}


	public void getMyInfo(String user_id, final AjaxCallBack<Object> callback) {

		FinalHttp fh = new FinalHttp();
		// The user is looked up by the user_id argument, not the stored uid.
		fh.get("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userinfoAction.do?findById&id="+user_id, callback);

	}
	
	public void baoming(String name,String mobile,String content,final AjaxCallBack<Object> callback) {

		// Name and content go through Uri.encode but mobile does not; bmrid is the stored mycode,
		// not the uid.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/baomingAction.do?add&bmrname="+Uri.encode(name)+"&bmrcontact="+mobile+"&bmcontent="+Uri.encode(content)+"&bmrid="+AppApplication.preferenceProvider.getMycode();
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	
	public void feedback(String content,final AjaxCallBack<Object> callback) {

		// Sent to opinionAction with the stored mycode as tsrid and the encoded stored name as
		// tsrcontact.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/opinionAction.do?add&tscontent="+Uri.encode(content)+"&tsrid="+AppApplication.preferenceProvider.getMycode()+"&tsrcontact="+Uri.encode(AppApplication.preferenceProvider.getName());
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	
	public void tousu(String shopid,String name,String mobile,String content,final AjaxCallBack<Object> callback){
		
		// Sent to feedBackAction, not the opinionAction used by feedback; name is sent as shopname
		// and mobile as tsrcontact without encoding.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/feedBackAction.do?add&shopid="+shopid+"&tsrid="+AppApplication.preferenceProvider.getMycode()+"&tsrcontact="+mobile+"&tscontent="+Uri.encode(content)+"&shopname="+Uri.encode(name);
		Logger.i(TAG, "tousu="+url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
		
	}

	public void getMyMoney(final AjaxCallBack<Object> callback){
		
		// Asks for currentMonth income for the stored uid.
		String url ="http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userIncomeAction.do?currentMonth&userid="+ AppApplication.preferenceProvider.getUid();
		Logger.i(TAG, "mymoney="+url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
		
	}

	/**
	 * 上传头像
	 * @param imgpath  图片文件路径
	 * @param callback
	 */
	public void uploadFace(String imgpath, final AjaxCallBack<Object> callback) {
        AjaxParams params = new AjaxParams();
        // userid and the image file travel together in one form post.
        params.put("userid", AppApplication.preferenceProvider.getUid());
        try {
        	// If the file cannot be opened the exception is printed and the post still goes out,
        	// carrying only userid.
        	params.put("myFile", new File(imgpath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        new FinalHttp().post("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userinfoAction.do?savepic", params, callback);
	}
	
	/**
	 * 提现 支付宝
	 * @param zfbname
	 * @param zfb
	 * @param mobile
	 * @param txje
	 * @param callback
	 */
	public void tixian(String zfbname,String zfb,String mobile,String txje,final AjaxCallBack<Object> callback){
		// Every field is a form value; txje is passed as the caller's string with no parsing or
		// range check here, so amounts are validated only on the server.
		FinalHttp http = new FinalHttp();  
        AjaxParams params=  new AjaxParams();  
        params.put("username", AppApplication.preferenceProvider.getName());  
        params.put("userid",  AppApplication.preferenceProvider.getUid());  
        // txtype is a fixed literal that distinguishes this request from tixianyinlian, which
        // posts to the same tx operation.
        params.put("txtype", "支付宝");  
        params.put("txje", txje);  
        params.put("name", zfbname); 
        params.put("account", zfb); 
        params.put("phone", mobile); 
        http.post("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/enchashmentLogAction.do?tx", params, callback);
		
	}
	
	/**
	 * The arguments map to fields out of order: money_yinlian to txje, name_yinlian to name,
	 * zhanghao_yinlian to account, mobile_yinlian to phone and bank_yinlian to temp1.
	 */
	public void tixianyinlian(String bank_yinlian,String mobile_yinlian,String zhanghao_yinlian,String money_yinlian,String name_yinlian,final AjaxCallBack<Object> callback){
		FinalHttp http = new FinalHttp();  
        AjaxParams params=  new AjaxParams();  
        params.put("username", AppApplication.preferenceProvider.getName());  
        params.put("userid",  AppApplication.preferenceProvider.getUid());  
        params.put("txtype", "银联");  
        params.put("txje", money_yinlian);  
        params.put("name", name_yinlian); 
        params.put("account", zhanghao_yinlian); 
        params.put("phone", mobile_yinlian); 
        // temp1 is the only field tixian does not send.
        params.put("temp1", bank_yinlian); 
        http.post("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/enchashmentLogAction.do?tx", params, callback);
		
	}
	
	//提现历史
	public void tixianHistory(final AjaxCallBack<Object> callback) {

		// Lists past withdrawals (txjl) for the stored uid, with no paging.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/enchashmentLogAction.do?txjl&userid="+AppApplication.preferenceProvider.getUid();
		Logger.i(TAG, "tixianHistory="+url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	/**
	 * 获取交易支付记录
	 * @param pageSize
	 * @param pageNo
	 * @param callback
	 */
	public void getPayHistory(int pageSize,int pageNo,String uid,final AjaxCallBack<Object> callback){
		
		// Unlike most user-scoped calls, the uid comes from the argument; the records are paged
		// with curpage and pagesize.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userIncomeAction.do?getPayRecord&curpage="+pageNo+"&pagesize="+pageSize+"&userid="+uid;
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);		
	}
	
	/**
	 * 获取历史收益记录
	 * @param uid
	 * @param callback
	 */
	public void getShouyiHistory(String uid,final AjaxCallBack<Object> callback){
		
		// Fetches earlier income records (findPrevious) for the uid argument, in one unpaged
		// request.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/userIncomeAction.do?findPrevious&userid="+uid;
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);		
	}
	
	
    public void getClientMobile(final AjaxCallBack<Object> callback){
		
		// A bare path with no action or parameters; the reply content is whatever the server
		// returns there.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/phone";
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
	}
	
	
    /**
     * 支付
     * @param shopname  商家名称
     * @param shopid  商家id
     * @param money  要支付的钱
     * @param callback
     */
	public void payShop(String shopname,String shopid,String money,final AjaxCallBack<Object> callback) {

		// money is sent as totalprice exactly as given; the shop and the stored uid identify payer
		// and payee.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/shopOrderAction.do?yezf&shopid="+shopid+"&userid="+AppApplication.preferenceProvider.getUid()+"&totalprice="+money;
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
		
	}
	/**
	 * 使用余额支付订单
	 * @param orderid
	 */
	public void payOrder(String orderid,final AjaxCallBack<Object> callback) {

		// Only the order id is sent; the server resolves the paying user from the order.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/orderAction.do?yezf&id="+orderid;
		Logger.i(TAG, url);
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);
		
	}
	
	/**
	 * 获取特约商家信息
	 * @param pageSize
	 * @param pageNo
	 * @param callback
	 */
	public void getTeyues(int pageSize,int pageNo,final AjaxCallBack<Object> callback) {

		// Paged list from vipShopAction with no user or sort parameters.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/vipShopAction.do?findAll&curpage="+pageNo+"&pagesize="+pageSize;
		Logger.i(TAG, url);		
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);		
	}
	
	/**
	 * 根据优惠券类型获取
	 * @param quantype  0 代金券 1折扣券
	 * @param status
	 * @param uid
	 * @param callback
	 */
	public void getQuans(int pageno,int pagesize,int quantype,int status,String uid,final AjaxCallBack<Object> callback) {

		String url = "";
		// quantype 0 selects daijinquanAction and 1 selects zhekouquanAction; both take the same
		// status, userid and paging parameters.
		if(quantype == 0){
			
			// For example status 0, uid 5, page 1, size 20 gives
			// ...daijinquanAction.do?findLogByUserId&status=0&userid=5&curpage=1&pagesize=20.
			url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/daijinquanAction.do?findLogByUserId&status="+status+"&userid="+uid+"&curpage="+pageno+"&pagesize="+pagesize;
			
		}else if(quantype == 1){
			
			url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/zhekouquanAction.do?findLogByUserId&status="+status+"&userid="+uid+"&curpage="+pageno+"&pagesize="+pagesize;
		}

		Logger.e(TAG, url);		
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);		
	}
	
	
	/**
	 * 获取金卡信息
	 * @param callback
	 */
	public void getJinKaInfo(final AjaxCallBack<Object> callback) {

		// A single unpaged findAll on zglGoodsAction.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/zglGoodsAction.do?findAll";
		Logger.e(TAG, url);		
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);		
	}
	
	//抢红包
	/**
	 * 获取所有红包活动信息
	 * @param callback
	 */
	public void getHongBaoHuodongList(final AjaxCallBack<Object> callback) {

		// hongbaoAction, daijinquanAction and zhekouquanAction share the same pair of operations:
		// findAllGame to list and playByGameId to take part.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/hongbaoAction.do?findAllGame";
		Logger.e(TAG, url);		
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);		
	}
	
	public void qiangHongBao(String uid, String huodongid,final AjaxCallBack<Object> callback){
		
		// huodongid is sent as gameid and uid as userid.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/hongbaoAction.do?playByGameId&gameid="+huodongid+"&userid="+uid;
		Logger.e(TAG, url);		
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);		
	}
	
	
	/**
	 * 获取代金券活动信息
	 * @param callback
	 */
	public void getDaijinquanHuodongList(final AjaxCallBack<Object> callback) {
		
		// Same listing call as getHongBaoHuodongList on daijinquanAction.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/daijinquanAction.do?findAllGame";
		Logger.e(TAG, url);		
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);		
	}
	
	
	public void qiangDaijinquan(String uid,String huodongid,final AjaxCallBack<Object> callback){
		
		// huodongid is sent as gameid, as in qiangHongBao.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/daijinquanAction.do?playByGameId&gameid="+huodongid+"&userid="+uid;
		Logger.e(TAG, url);		
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);		
	}
	
	
	public void getZhekouquanHuodongList(final AjaxCallBack<Object> callback) {
		
		// Same listing call on zhekouquanAction.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/zhekouquanAction.do?findAllGame";
		Logger.e(TAG, url);		
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);		

	}
	
	
	public void qiangZhekouquan(String uid,String huodongid,final AjaxCallBack<Object> callback){
		
		// Same gameid and userid pair as the other two playByGameId calls.
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/zhekouquanAction.do?playByGameId&gameid="+huodongid+"&userid="+uid;
		Logger.e(TAG, url);		
		FinalHttp fh = new FinalHttp();
		fh.get(url, callback);	
	}
	
	
	/**
	 * 开店申请，以 JSON 提交
	 * @param bean
	 * @param callback
	 */
	public void kaidian(KaidianBean bean ,final AjaxCallBack<Object> callback){
		
		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/selfCreateShopAction.do?createShop";
		Logger.e(TAG, url);		
		HashMap<String, Object> params = new HashMap<String, Object>();

		StringEntity entity = null;
		try {
			// As in addOrder, the bean is serialized by GsonUtil.getJson into a UTF-8 body and
			// posted as application/json.
			entity = new StringEntity(GsonUtil.getJson(bean), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		FinalHttp fh = new FinalHttp();
		fh.post(url, entity, "application/json", callback);
	}
	
	public void kuaidi(KuaidiBean bean ,final AjaxCallBack<Object> callback){

		String url = "http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/kuaidiAction.do?createkuaidi";
		Logger.e(TAG, url);		
			
		// Each bean getter is copied to a form field of the same name; the bean must be non-null.
		AjaxParams params = new AjaxParams();
		params.put("id", bean.getId());
		params.put("userid", bean.getUserid());
        params.put("fname", bean.getFname());  
        params.put("fphone", bean.getFphone());  
        params.put("faddress", bean.getFaddress()); 
        params.put("tname", bean.getTname()); 
        params.put("tphone", bean.getTphone()); 
        params.put("taddress", bean.getTaddress()); 
        params.put("btime", bean.getBtime()); 
        params.put("ctime", bean.getCtime()); 
		
		FinalHttp fh = new FinalHttp();
		// Posted as an ordinary form, not JSON, unlike kaidian.
		fh.post(url, params, callback);
	}

}
