/*
 * Central constants for the app: build switches, the server host and port, the REST endpoint URLs
 * built from them, the service result code, Handler message ids and order-state codes. HOST and
 * PORT come from the dianjinshou.host and dianjinshou.port system properties, with fallbacks. All
 * URL strings are concatenated once when the class initializes, so setting those properties
 * afterwards changes nothing. Because HOST and PORT are read at run time, the URL fields are not
 * compile-time constants, and other classes read them from here instead of holding inlined copies.
 * MainTeyueListFragment reads debug to choose placeholder data and posts the message ids to its
 * handler.
 */
package com.melladex.dianjinshou.util;

public class Common {
	/**
	 * When true, MainTeyueListFragment.initData shows placeholder rows and sends no request. It is
	 * a mutable static rather than a constant, so it can be switched at run time.
	 */
	public static boolean debug = false;// 是否测试版
	public static boolean openlog = true;// 是否打开LOG输出
	public final static String APP_NAME = "goldfinger";// 项目名

	/**
	 * Read once at class initialization; the second argument is used only when the property is
	 * unset. Every URL built below embeds this value, and PORT is handled the same way.
	 */
	public final static String HOST = System.getProperty("dianjinshou.host", "203.0.113.10");
	/**
	 * Kept as a String because it is only ever concatenated into URLs.
	 */
	public final static String PORT = System.getProperty("dianjinshou.port", "80");
	/**
	 * Path segment between host:port and each action class. IMAGEPATH_HEAD, the notify URLs,
	 * URL_GETMOBILE and URL_MENUS_ZGL are built without it and address the bare d path instead.
	 */
	public static final String SERVICENAME = "d/djsapi";
	/**
	 * Ends with a slash so that a relative image path can be appended directly.
	 */
	public final static String IMAGEPATH_HEAD = "http://" + HOST + ":" + PORT
			+ "/d/";
	/**
	 * The order and shop notify URLs differ only in their last path segment, and WEIXIN_NOTIFY
	 * sits under a separate controller path; all three skip SERVICENAME.
	 */
	public final static String NOTIFY_URL_ORDER = "http://" + HOST + ":"
			+ PORT + "/d/rest/alipayController/notify_order";
	public final static String NOTIFY_URL_SHOP = "http://" + HOST + ":" + PORT
			+ "/d/rest/alipayController/notify_shop";
	public final static String WEIXIN_NOTIFY = "http://" + HOST + ":" + PORT
			+ "/d/rest/wxpayController/notify";

	/**
	 * A fixed address that is not built from HOST or PORT, so the system properties do not move
	 * it. It ends with an open tjrcode parameter, so a code has to be appended to it.
	 */
	public final static String REGIST_URL = "http://www.portal.example/d/user.jsp?tjrcode=";

	/**
	 * Action URLs share one pattern: host, port, SERVICENAME, an action class, then the operation
	 * name as the query string after the question mark. Some add fixed parameters after it, as the
	 * order-state URLs below do.
	 */
	public final static String URL_HOTGOODS = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/zglGoodsAction.do?findHotGoods";

	/**
	 * Built without SERVICENAME, so it resolves under the bare d path rather than under the action
	 * service.
	 */
	public final static String URL_GETMOBILE = "http://" + HOST + ":" + PORT
			+ "/" + "d/phone";// 旧版

	public final static String URL_GETSMS = "http://" + HOST + ":" + PORT + "/"
			+ SERVICENAME + "/userinfoAction.do?sendSms";// 获取验证码

	public final static String URL_TIXIAN = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/enchashmentLogAction.do?tx";// 申请提现

	public final static String URL_TIXIANHISTORY = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME
			+ "/enchashmentLogAction.do?txjl";// 提现历史

	public final static String URL_GETGOODSDETAIL_ZGL = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/zglGoodsAction.do?findById";// 营养币商品详情

	public final static String URL_GETGOODSLISTBYMAIN = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/zglGoodsAction.do?findByCategory";// 根据分类ID获取商品

	public final static String URL_GETGOODSLISTBYKEY_ZGL = "http://" + HOST
			+ ":" + PORT + "/" + SERVICENAME
			+ "/zglGoodsAction.do?findByKeywords";// 关键字搜索商品

	public final static String URL_CHECKSTOREGOODS_ZGL = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME
			+ "/zglGoodsCollectionAction.do?isExist";// 判断商品是否收藏

	/**
	 * Uses goodsCollectionAction, while URL_CHECKSTOREGOODS_ZGL above uses
	 * zglGoodsCollectionAction with the same isExist operation.
	 */
	public final static String URL_CHECKSTOREGOODS = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/goodsCollectionAction.do?isExist";// 判断商品是否收藏

	public final static String URL_ADDCOMMENT = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/appraiseAction.do?add";// 商品评价

	public final static String URL_GETGOODSLISTBYSHOP = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/goodsAction.do?findByShopId";// 根据商铺ID获取商品

	/**
	 * Resolves to the same string as URL_ADDSTOREGOODS further down.
	 */
	public final static String URL_ADDSTOREGOODS_ZGL = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/goodsCollectionAction.do?add";// 营养币商品收藏

	public final static String URL_GETJINKAINFO = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/zglGoodsAction.do?findAll";// 获取首页-全部商品

	public final static String URL_GETGOODSLISTBYCATE = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/goodsAction.do?findByCategory";// 根据分类获取商品

	public final static String URL_GETHONGBAOHUODONGLIST = "http://" + HOST
			+ ":" + PORT + "/" + SERVICENAME + "/hongbaoAction.do?findAllGame";// 获取所有活动列表

	public final static String URL_QIANGHONGBAO = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/hongbaoAction.do?playByGameId";// 活动开抢红包

	/**
	 * The discount and voucher lookups use the same findLogByUserId operation on different action
	 * classes. findAllGame and playByGameId follow the same pairing below.
	 */
	public final static String URL_GETQUANS_ZHEKOUQUAN = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME
			+ "/zhekouquanAction.do?findLogByUserId";// 查询我的优惠券（折扣券）

	public final static String URL_GETQUANS_DAIJINQUAN = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME
			+ "/daijinquanAction.do?findLogByUserId";// 查询我的优惠券（代金券）

	public final static String URL_GETZhekouquanHUODONGLIST = "http://" + HOST
			+ ":" + PORT + "/" + SERVICENAME
			+ "/zhekouquanAction.do?findAllGame";// 获取所有活动折扣券列表

	public final static String URL_QIANGZhekouquan = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/zhekouquanAction.do?playByGameId";// 获取折扣券

	public final static String URL_GETDaijinquanHUODONGLIST = "http://" + HOST
			+ ":" + PORT + "/" + SERVICENAME + "/daijinquanAction.do?findAllGame";// 代金券所有活动列表

	public final static String URL_QIANDaijinquan = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/daijinquanAction.do?playByGameId";// 领取代金券

	public final static String URL_ADDSTORESHOP = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/collectionAction.do?add";// 收藏商家

	public final static String URL_DELSTORESHOP = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/collectionAction.do?delete";// 取消收藏商家

	public final static String URL_CHECKSTORESHOP = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/collectionAction.do?isExist";// 判断商家是否收藏

	public final static String URL_GETSTORESHOPS = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/collectionAction.do?findByUserid";// 我的收藏(店)

	public final static String URL_GETSHOUYIHISTORY = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/userIncomeAction.do?findPrevious";// 历史收益

	public final static String URL_KUAIDI = "http://" + HOST + ":" + PORT + "/"
			+ SERVICENAME + "/kuaidiAction.do?createkuaidi";// 快递

	public final static String URL_KAIDIAN = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/selfCreateShopAction.do?createShop";// 申请开店

	public final static String URL_FEEDBACK = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/opinionAction.do?add";// 用户意见反馈

	public final static String URL_HOMEAD = "http://" + HOST + ":" + PORT + "/"
			+ SERVICENAME + "/topadAction.do?findAll";// 首页顶部广告

	public final static String URL_MENUS = "http://" + HOST + ":" + PORT + "/"
			+ SERVICENAME + "/menuAction.do?getTopMenu";// 获取首页菜单

	public final static String URL_ALLMENUS = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/menuAction.do?getAll";// 首页三级菜单

	public final static String URL_TOUSU = "http://" + HOST + ":" + PORT + "/"
			+ SERVICENAME + "/feedBackAction.do?add";// 客户投诉

	public final static String URL_LOGIN = "http://" + HOST + ":" + PORT + "/"
			+ SERVICENAME + "/userinfoAction.do?login";// 登录

	public final static String URL_TEYUES = "http://" + HOST + ":" + PORT + "/"
			+ SERVICENAME + "/vipShopAction.do?findAll";// 论坛

	public final static String URL_GETMYINFO = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/userinfoAction.do?findById";// 获得我的信息

	public final static String URL_UPDATEPW = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/userinfoAction.do?updatePwd";// 修改密码

	/**
	 * URL_UPDATENICK, URL_UPDATEMOBILE and URL_UPDATEINFO are the same string, so these operations
	 * differ only in the parameters sent with the request.
	 */
	public final static String URL_UPDATENICK = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/userinfoAction.do?update";// 修改昵称

	public final static String URL_UPDATEMOBILE = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/userinfoAction.do?update";// 修改手机

	public final static String URL_UPLOADFACE = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/userinfoAction.do?savepic";// 上传头像

	public final static String URL_UPDATEINFO = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/userinfoAction.do?update";// 修改个人资料

	public final static String URL_ADDCARLIST = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/shoppingCartAction.do?add";// 加入购物车

	public final static String URL_DELCARLIST = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/shoppingCartAction.do?delete";// 购物车删除

	public final static String URL_GETCARLIST = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/shoppingCartAction.do?findByUserid";// 我的购物车

	public final static String URL_ADDORDER = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/orderAction.do?add";// 生成订单

	public final static String URL_ADDADDRESS = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/userAddressAction.do?addAddress";// 添加用户收货地址

	public final static String URL_UPDATEADDRESS = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/userAddressAction.do?updateAddress";// 更改用户收货地址

	public final static String URL_DELADDRESS = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/userAddressAction.do?delAddress";// 删除用户收货地址

	public final static String URL_UPDATEDEFAULTADDRESS = "http://" + HOST
			+ ":" + PORT + "/" + SERVICENAME
			+ "/userAddressAction.do?updateDefaultAddress";// 更改用户默认收货地址

	public final static String URL_GETADDRESSES = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/userAddressAction.do?getMyAddress";// 获取用户收货地址

	public final static String URL_DEFAULTADDRESS = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME
			+ "/userAddressAction.do?getMyDefaultAddress";// 获取默认收货地址

	public final static String URL_PAYORDER = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/orderAction.do?yezf";// 支付订单现金

	public final static String URL_FINDPWD = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/userinfoAction.do?findPwd";// 找回密码

	public final static String URL_ADDSTOREGOODS = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/goodsCollectionAction.do?add";// 商品收藏

	public final static String URL_GETSTOREGOODS = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/goodsCollectionAction.do?findByUserid";// 取得商品收藏

	public final static String URL_DELSTOREGOODS = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/goodsCollectionAction.do?delete";// 删除商品收藏

	public final static String URL_GETGOODSDETAIL = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/goodsAction.do?findById";// 现金商品详情

	public final static String URL_GETSHOPDETAIL = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/shopAction.do?findById";// 现金商店型详情

	public final static String URL_GETORDERBYID = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/orderAction.do?findById";// 查询订单ID

	/**
	 * The six order queries differ only in the fixed state parameter, 0 through 5. These values
	 * equal TYPE_ALL through TYPE_OVER at the end of this class.
	 */
	public final static String URL_GETORDER_ALL = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/orderAction.do?findByState&state=0";// 查询所有订单

	public final static String URL_GETORDER_TOPAY = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/orderAction.do?findByState&state=1";// 查询待付款

	public final static String URL_GETORDER_TOSEND = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/orderAction.do?findByState&state=2";// 查询待发货

	public final static String URL_GETORDER_TORECEIVE = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/orderAction.do?findByState&state=3";// 查询待收货

	public final static String URL_GETORDER_TOCOMMENT = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/orderAction.do?findByState&state=4";// 查询待评价

	public final static String URL_GETORDER_OVER = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/orderAction.do?findByState&state=5";// 查询已完结

	/**
	 * Like URL_GETMOBILE, it is built without SERVICENAME and names a JSON file path rather than
	 * an action operation.
	 */
	public final static String URL_MENUS_ZGL = "http://" + HOST + ":" + PORT
			+ "/" + "d/menu.json";// 首页菜单

	public final static String URL_GETGOODSLISTBYKEY = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/goodsAction.do?findByKeywords";// 关键字搜索商品

	public final static String URL_GETSHOPSLISTBYKEY = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/shopAction.do?findByKeywords";// 关键字搜索店铺

	/**
	 * Uses the nearby operation on shopAction; URL_GETSHOPSLISTBYCATE below uses findByCategory on
	 * the same action.
	 */
	public final static String URL_GETSHOPSLISTBYCATE_NEARBY = "http://" + HOST
			+ ":" + PORT + "/" + SERVICENAME + "/shopAction.do?nearby";// 根据分类获取附近店铺

	public final static String URL_GETSHOPSLISTBYCATE = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/shopAction.do?findByCategory";// 根据分类获取店铺

	public final static String URL_PCC = "http://" + HOST + ":" + PORT + "/"
			+ SERVICENAME + "/areainfoAction.do?findAll";// 省市县

	public final static String URL_GETCOMMENTSLISTBYSHOP = "http://" + HOST
			+ ":" + PORT + "/" + SERVICENAME
			+ "/appraiseAction.do?findByShopid";// 获取某个店铺的评价列表

	public final static String URL_GETCOMMENTSLISTBYGOODS = "http://" + HOST
			+ ":" + PORT + "/" + SERVICENAME
			+ "/appraiseAction.do?findByGoodsid";// 根据商品ID获取商品评价

	public final static String URL_COMMENTORDER = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/orderAction.do?appraise";// 商品评价

	public final static String URL_PAYSHOP = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/shopOrderAction.do?yezf";// 支付订单现金

	public final static String URL_MYMONEY = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/userIncomeAction.do?currentMonth";// 获取本月、今日和当前营养币

	public final static String URL_GETPAYHISTORY = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/userIncomeAction.do?getPayRecord";// 购买记录

	public final static String URL_UPDATEORDER_PAIED = "http://" + HOST + ":"
			+ PORT + "/" + SERVICENAME + "/orderAction.do?update2Dfh";// 修改订单到付款

	public final static String URL_UPDATEORDER_RECEIVED = "http://" + HOST
			+ ":" + PORT + "/" + SERVICENAME + "/orderAction.do?update2Ysh";// 修改订单到收货

	public final static String URL_BAOMING = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/baomingAction.do?add";// 年会报名

	public final static String URL_CHECKSMS = "http://" + HOST + ":" + PORT
			+ "/" + SERVICENAME + "/userinfoAction.do?checkSmsCode";// 检验验证码

	/**
	 * Built on HOST and PORT like the other actions, unlike the fixed REGIST_URL above.
	 */
	public final static String URL_REGIST = "http://" + HOST + ":" + PORT + "/"
			+ SERVICENAME + "/userinfoAction.do?registe";// 注册

	// 服务码
	public static final String RESULT_OK = "000";

	// Handler message id
	public static final int BASEINT = 0x01E0F3;
	/**
	 * Message ids are consecutive offsets from BASEINT, running from BASEINT + 1 to BASEINT + 10,
	 * so each is distinct. MainTeyueListFragment posts SHOWPROGRESS, HIDEPROGRESS, ERROR, REFRESH,
	 * HIDEMORE and LVCANCEL.
	 */
	public static final int SHOWPROGRESS = BASEINT + 1;
	public static final int HIDEPROGRESS = BASEINT + 2;
	/**
	 * MainTeyueListFragment sends ERROR with its text in msg.obj.
	 */
	public static final int ERROR = BASEINT + 3;
	public static final int SUCCESS = BASEINT + 4;
	/**
	 * In MainTeyueListFragment.handleMsg, REFRESH rebinds the adapter, HIDEMORE hides the
	 * load-more footer, and LVCANCEL ends loading without touching the data.
	 */
	public static final int REFRESH = BASEINT + 5;
	public static final int HIDEMORE = BASEINT + 6;
	public static final int LVCANCEL = BASEINT + 7;
	public static final int FACEUPLOADOK = BASEINT + 8;
	public static final int FACEUPLOADFAIL = BASEINT + 9;
	public static final int FAIL = BASEINT + 10;

	/**
	 * Order-state codes 0 to 5, equal to the state values in the URL_GETORDER_* query strings.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_DFK = 1;
	public static final int TYPE_DFH = 2;
	public static final int TYPE_DSH = 3;
	public static final int TYPE_DPJ = 4;
	public static final int TYPE_OVER = 5;

}
