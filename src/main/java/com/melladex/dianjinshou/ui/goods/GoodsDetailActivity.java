/*
 * Shows one product's detail screen. It takes a goods id and flags from the launching intent,
 * fetches the goods record and its spec attributes, then drives every view change through the base
 * class handler, so network callbacks only post message codes. Once the goods record is set, three
 * follow-up steps run: refreshView fills the labels and then the banner through message 323,
 * initStored checks the favorite state, and initComments loads the comment preview. The fields
 * data, attrs, shopid, shopname and canbuyin are shared by all click paths, so each handler checks
 * data before building orders, favorites or intents from them.
 */
package com.melladex.dianjinshou.ui.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rendatia.common.view.ImageIndicatorView;
import com.rendatia.common.view.network.NetworkImageIndicatorView;
import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.GoodsCommentAdapter;
import com.melladex.dianjinshou.adapter.GuigeAdapter;
import com.melladex.dianjinshou.adapter.SizeAdapter;
import com.melladex.dianjinshou.bean.GoodsAttrBean;
import com.melladex.dianjinshou.bean.CommentBean;
import com.melladex.dianjinshou.bean.GoodsBean;
import com.melladex.dianjinshou.bean.OrderBean;
import com.melladex.dianjinshou.bean.OrderListBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.bean.StoredGoodsBean;
import com.melladex.dianjinshou.ui.account.OrderDetailActivity;
import com.melladex.dianjinshou.ui.loginregist.LoginActivity;
import com.melladex.dianjinshou.ui.shop.ShopDetailActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;
import com.melladex.dianjinshou.view.MyGridViewWithoutScroll;
import com.melladex.dianjinshou.view.MyListViewWithoutScroll;
import com.melladex.dianjinshou.view.NumberView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

public class GoodsDetailActivity extends MyBaseActivity {
	/**
	 * Log tag passed to Logger by the activity's callbacks.
	 */
	private final String TAG = "GoodsDetailActivity";
	private Context context;
	private TextView tv_cprice;
	private FinalBitmap fb;
	private ImageView iv_icon;
	private String goodsid;// 商品ID
	private String shopid;// 商家ID
	private String shopname;// 商家名字
	/**
	 * Assigned only in initData's goods-detail success callback; until then every click handler
	 * sees null and shows a toast or does nothing.
	 */
	private GoodsBean data;// 商品信息
	private ArrayList<CommentBean> commentdata;// 评论列表
	/**
	 * Decides whether the title-right button adds or deletes a favorite; set by initStored and by
	 * the add and delete callbacks.
	 */
	private boolean isStored;// 是否已被收藏
	/**
	 * Read from the intent extra "canbuyin" with default false; passed to the detail, favorite and
	 * favorite-check requests and copied into each order line through setZgl.
	 */
	private boolean canbuyin;// 是否可以赚管利
	private TextView tv_price_c;
	private TextView tv_price_b;
	private ImageView iv_buyin;
	private ImageView iv_buynow;
	private TextView tv_title;
	private TextView tv_info;
	private TextView tv_moreinfo;
	private TextView tv_like;
	private TextView tv_unlike;
	private TextView tv_commentnum;
	private TextView tv_post;
	private MyListViewWithoutScroll lv_comment;
	private GoodsCommentAdapter commentadapter;
	private ImageView iv_title_right;
	private ImageView iv_nocomment;
	/**
	 * Id of the favorite record returned by checkStoreGoods; delStoreGoods needs it, so deleting
	 * depends on an earlier successful check.
	 */
	private String storeid;
	private LinearLayout ll_detail;
	private NumberView nv;

	/**
	 * Private message codes for handleMsg; the banner update uses the literal 323 instead of a
	 * named constant.
	 */
	private final int SUCCESS_BUYIN = 123;
	private final int SUCCESS_STORE = 122;
	private final int REFRESH_COMMENT = 134;
	private final int REFRESH_GOODS = 135;
	/**
	 * Sent with a text in msg.obj, but handleMsg only switches the comment views to the empty
	 * state and does not show that text.
	 */
	private final int COMMENT_FAIL = 434;
	private GoodsAttrBean attrs;
	private MyGridViewWithoutScroll gv_guige;
	private MyGridViewWithoutScroll gv_size;
	private GuigeAdapter adapter_guige;
	private SizeAdapter adapter_size;
	/**
	 * Set by each PopupWindowSize constructor and read by the popup's confirm button when it is
	 * tapped, so it always holds the mode of the last popup opened.
	 */
	private boolean buyNow = true;
	private LinearLayout ll_morecomment;
	private NetworkImageIndicatorView autoImageIndicatorView;
	/**
	 * Holds image names without the server prefix; handleMsg case 323 adds Common.IMAGEPATH_HEAD
	 * when it builds the URL list.
	 */
	private ArrayList<String> bannerImages = new ArrayList<String>();
	private ScrollView scrollview;
	/**
	 * Makes the small scroll to y=20 happen only on the first banner setup and not on later
	 * refreshes.
	 */
	private boolean isfirstload = true;
	
	/**
	 * Binds the views, reads the intent extras and wires the click handlers before calling
	 * initData last, because initData's refresh path writes into the view fields bound here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsdetail);
		context = this;
		initTitle();
		iv_title_right = (ImageView) findViewById(R.id.common_title_right);
		// --------------------
		if (data == null) {
			// Used by getGoodsDetail in initData when no goods record is held yet.
			goodsid = getIntent().getStringExtra("goodsid");// 商品ID
		} else {
			goodsid = data.getId();// 商品ID
		}
		shopname = getIntent().getStringExtra("shopname");// 商家名字
		canbuyin = getIntent().getBooleanExtra("canbuyin", false);
		// --------------------
		fb = FinalBitmap.create(context);
		tv_price_b = (TextView) findViewById(R.id.tv_price_b);
		// Draws the original price struck through, so it reads as the pre-discount price next to
		// the current price.
		tv_price_b.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

	

		tv_price_c = (TextView) findViewById(R.id.tv_price_c);
		iv_buyin = (ImageView) findViewById(R.id.iv_buyin);
		iv_buynow = (ImageView) findViewById(R.id.iv_buynow);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_info = (TextView) findViewById(R.id.tv_info);

		iv_nocomment = (ImageView) findViewById(R.id.iv_nocomment);

		ll_detail = (LinearLayout) findViewById(R.id.ll_detail);

		tv_moreinfo = (TextView) findViewById(R.id.tv_moreinfo);
		tv_like = (TextView) findViewById(R.id.tv_like);
		tv_unlike = (TextView) findViewById(R.id.tv_unlike);
		tv_commentnum = (TextView) findViewById(R.id.tv_commentnum);

		lv_comment = (MyListViewWithoutScroll) findViewById(R.id.lv_comment);
		commentadapter = new GoodsCommentAdapter(context);
		// The adapter stays empty until a REFRESH_COMMENT message hands it the loaded list.
		lv_comment.setAdapter(commentadapter);

		ll_morecomment = (LinearLayout) findViewById(R.id.ll_morecomment);

		scrollview = (ScrollView) findViewById(R.id.scrollview);

		autoImageIndicatorView = (NetworkImageIndicatorView) findViewById(R.id.network_indicate_view);
		autoImageIndicatorView
				.setOnItemChangeListener(new ImageIndicatorView.OnItemChangeListener() {
					@Override
					public void onPosition(int currentItem, int total) {
					}
				});
		autoImageIndicatorView
				.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int currentItem) {
					}
				});
		autoImageIndicatorView.setFocusable(true);
		autoImageIndicatorView.setFocusableInTouchMode(true);
		autoImageIndicatorView.requestFocus();
		// --------------------
		if (data != null) {
			Logger.i(TAG, "+++++++++++");
			Logger.i(TAG, GsonUtil.getJson(data));
			Logger.e(TAG, data.getImage1() + "");
			Logger.e(TAG, data.getImage2() + "");
			Logger.e(TAG, data.getImage3() + "");
			Logger.e(TAG, data.getImage4() + "");
			Logger.e(TAG, data.getImage5() + "");
			// Images are added in order and the chain stops at the first empty one: with image1
			// and image2 set, image3 empty and image4 set, only two entries are added.
			if (!StringUtil.isNullOrEmpty(data.getImage1())) {
				bannerImages.add(data.getImage1());
				if (!StringUtil.isNullOrEmpty(data.getImage2())) {
					bannerImages.add(data.getImage2());
					if (!StringUtil.isNullOrEmpty(data.getImage3())) {
						bannerImages.add(data.getImage3());
						if (!StringUtil.isNullOrEmpty(data.getImage4())) {
							bannerImages.add(data.getImage4());
							if (!StringUtil.isNullOrEmpty(data.getImage5())) {
								bannerImages.add(data.getImage5());
							}
						}
					}
				}
			}
		}

		if (canbuyin) {
			iv_buyin.setVisibility(View.VISIBLE);
		} else {
			iv_buyin.setVisibility(View.VISIBLE);
		}

		// Requires login. When attrs has at least one goods attribute, the spec popup opens in
		// buy-now mode; otherwise a one-item order with quantity 1 and empty temp1 and temp2 goes
		// straight to the order screen.
		iv_buynow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppApplication.preferenceProvider.checkUserStatus()) {// 已登录

					if (data != null) {
						if (attrs != null
								&& attrs.getGoodsattr() != null
								&& attrs.getGoodsattr().size() != 0) {
							new PopupWindowSize(context, iv_buynow, true);
						} else {
							// A null or empty freight is sent as "0", so the order screen always
							// gets a number string.
							OrderBean orderbean = new OrderBean();
							orderbean
									.setFreight(StringUtil
											.isNullOrEmpty(data.getFreight()) ? "0"
											: data.getFreight());
							ArrayList<OrderListBean> temp = new ArrayList<OrderListBean>();
							OrderListBean bb = new OrderListBean();
							bb.setCurrentprice(data.getCurrentprice());
							bb.setOriginalprice(data.getOriginalprice());
							bb.setGoodsid(data.getId());
							bb.setGoodsname(data.getName());
							bb.setGoodsnum(1);
							bb.setImage(data.getImage());
							bb.setZgl(canbuyin);
							bb.setTemp1("");
							bb.setTemp2("");
							temp.add(bb);
							// The order carries its lines as a JSON array; here the array holds a
							// single OrderListBean.
							orderbean.setGoods(GsonUtil.getJson(temp));
							orderbean.setPaymethod("支付宝");
							orderbean.setShopname(shopname);
							orderbean.setShopid(shopid);
							orderbean.setShr(AppApplication.preferenceProvider
									.getShr() + "");
							orderbean.setShraddress(AppApplication.preferenceProvider
									.getShraddress() + "");
							orderbean.setShrphone(AppApplication.preferenceProvider
									.getShrphone() + "");
							Intent intent = new Intent(context,
									OrderDetailActivity.class);
							intent.putExtra("editable", true);
							intent.putExtra("orderbean", orderbean);
							// Request code 999 is matched in onActivityResult, which opens the
							// created order after the order screen returns RESULT_OK.
							startActivityForResult(intent, 999);
						}

					} else {
						showCustomToast("未获取到商品详情");
					}
				} else {
					// The login screen is started without a result, so the purchase does not
					// resume on its own after login.
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				}

			}
		});

		// Requires login and a loaded record, then opens the shop detail for shopid, which is
		// taken from the goods record.
		iv_buyin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (AppApplication.preferenceProvider.checkUserStatus()) {// 已登录
					if (data != null) {
						Intent intent = new Intent(context,
								ShopDetailActivity.class);
						intent.putExtra("shopid", shopid);
						context.startActivity(intent);
					} else {
						showCustomToast("未获取到商品详情");
					}
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		// Opens the web detail screen with the goods record, attrs (null when none were parsed),
		// shopname and canbuyin under the key "iszgl"; taps before the record loads are ignored.
		ll_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (data != null) {
					Intent intent = new Intent(context,
							GoodsDetailWebActivity.class);
					intent.putExtra("goodsbean", data);
					intent.putExtra("attr", attrs);
					intent.putExtra("shopname", shopname);
					intent.putExtra("iszgl", canbuyin);
					startActivity(intent);
				}
			}
		});

		// Opens the full comment list for this goods id; taps before the record loads are ignored.
		ll_morecomment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (data != null) {
					Intent intent = new Intent(context,
							GoodsCommenListActivity.class);
					intent.putExtra("goodsid", data.getId());
					startActivity(intent);
				}
			}
		});
		initData();
	}

	@Override
	protected void onLeftClick(View v) {
		finish();
	}

	/**
	 * Toggles the favorite. Login is checked first, then data, then isStored picks add or delete.
	 * In both requests the tapped view is made unclickable in onStart and clickable again on
	 * success or failure, which blocks repeat taps while a request is running.
	 */
	@Override
	protected void onRightClick(View v) {
		if (AppApplication.preferenceProvider.checkUserStatus()) {// 已登录
			if (data != null) {
				if (!isStored) {
					AppApplication.dataProvider.addStoreGoods(data.getId(),
							canbuyin, new AjaxCallBack<Object>() {
								
								@Override
								public void onStart() {
									super.onStart();
									v.setClickable(false);
									handler.sendEmptyMessage(Common.SHOWPROGRESS);
								}

								@Override
								public void onSuccess(Object t) {
									handler.sendEmptyMessage(Common.HIDEPROGRESS);
									Logger.i(TAG, "---------addStoreGoods");
									v.setClickable(true);
									Logger.i(TAG, t.toString() + "");
									try {
										ResultBaseBean result = GsonUtil
												.getObject(t.toString(),
														ResultBaseBean.class);
										if (result != null
												&& result.getSuccess()) {
											// SUCCESS_STORE makes handleMsg call initStored again,
											// which fetches the new record's storeid and switches
											// the icon; a later delete needs that storeid.
											isStored = true;
											handler.sendEmptyMessage(SUCCESS_STORE);

										} else {
											Message msg = new Message();
											msg.what = Common.ERROR;
											// The server's message is shown when a result was
											// parsed; a fixed text is used only when parsing gave
											// null.
											msg.obj = result == null ? "收藏失败"
													: result.getMsg();
											handler.sendMessage(msg);
										}
									} catch (Exception e) {
										// A parse exception is reported with the same error
										// message as a failed result, so the user always gets
										// feedback.
										e.printStackTrace();
										Message msg = new Message();
										msg.what = Common.ERROR;
										msg.obj = "收藏失败";
										handler.sendMessage(msg);
									}
								}

								@Override
								public void onFailure(Throwable t,
										int errorNo, String strMsg) {
									Logger.e(TAG, strMsg + "");
									handler.sendEmptyMessage(Common.HIDEPROGRESS);
									v.setClickable(true);
									Message msg = new Message();
									msg.what = Common.ERROR;
									msg.obj = strMsg;
									handler.sendMessage(msg);
								}
							});

				} else {
					AppApplication.dataProvider.delStoreGoods(storeid,
							new AjaxCallBack<Object>() {
								
								@Override
								public void onStart() {
									super.onStart();
									v.setClickable(false);
									handler.sendEmptyMessage(Common.SHOWPROGRESS);
								}

								@Override
								public void onSuccess(Object t) {
									handler.sendEmptyMessage(Common.HIDEPROGRESS);
									Logger.v(TAG, "----" + t.toString());
									v.setClickable(true);
									try {
										ResultBaseBean result = GsonUtil
												.getObject(t.toString(),
														ResultBaseBean.class);
										if (result != null
												&& result.getSuccess()) {
											// The icon is switched here without another check;
											// storeid keeps its old value until the next add,
											// whose SUCCESS_STORE reloads it through initStored.
											isStored = false;
											iv_title_right
													.setImageResource(R.drawable.btn_store);
										} else {
											Message msg = new Message();
											msg.what = Common.ERROR;
											msg.obj = result == null ? "取消收藏失败"
													: result.getMsg();
											handler.sendMessage(msg);
										}
									} catch (Exception e) {
										e.printStackTrace();
										Message msg = new Message();
										msg.what = Common.ERROR;
										msg.obj = "取消收藏失败";
										handler.sendMessage(msg);
									}
								}

								@Override
								public void onFailure(Throwable t,
										int errorNo, String strMsg) {
									Logger.e(TAG, t.toString() + "");
									handler.sendEmptyMessage(Common.HIDEPROGRESS);
									Message msg = new Message();
									msg.what = Common.ERROR;
									msg.obj = strMsg;
									handler.sendMessage(msg);
									v.setClickable(true);
								}
							});
				}
			} else {
				showCustomToast("未获取到商品详情");
			}

		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);

		}
	}

	/**
	 * Runs every UI update that the network callbacks request by message code; codes not listed
	 * here fall to the default branch and are ignored.
	 */
	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case SUCCESS_STORE:
			showCustomToast("收藏成功");
			initStored();
			break;
		case SUCCESS_BUYIN:
			showCustomToast("加入购物车成功");
			break;
		// Sent by refreshView after bannerImages is filled. Each name is prefixed with the image
		// server path, and null entries are skipped (refreshView may add a null main image).
		case 323:
			Logger.e(TAG, "11111=" + bannerImages.size() + "");
			if (bannerImages != null && bannerImages.size() > 0) {
				List<String> urlList = new ArrayList<String>();
				for (int i = 0; i < bannerImages.size(); i++) {
					if (bannerImages.get(i) != null) {
						urlList.add(Common.IMAGEPATH_HEAD + bannerImages.get(i));

					}
				}
				autoImageIndicatorView.setupLayoutByImageUrl(urlList);
				autoImageIndicatorView.show();

			}

			// Nudges the scroll view to y=20 once, on the first banner setup only.
			if (isfirstload) {
				scrollview.smoothScrollTo(0, 20);
				isfirstload = false;
			}
			break;
		case REFRESH_COMMENT:
			// A null or empty list shows the placeholder image and hides both the list and the
			// "more comments" row.
			if (commentdata == null || commentdata.size() == 0) {
				iv_nocomment.setVisibility(View.VISIBLE);
				lv_comment.setVisibility(View.GONE);
				ll_morecomment.setVisibility(View.GONE);
			} else {
				iv_nocomment.setVisibility(View.GONE);
				lv_comment.setVisibility(View.VISIBLE);
				ll_morecomment.setVisibility(View.VISIBLE);
				commentadapter.setData(commentdata);
				commentadapter.notifyDataSetChanged();
			}
			break;
		case COMMENT_FAIL:
			iv_nocomment.setVisibility(View.VISIBLE);
			lv_comment.setVisibility(View.GONE);
			ll_morecomment.setVisibility(View.GONE);
			break;
		case Common.REFRESH:
			refreshView();
			break;
		default:
			break;
		}
	}

	/**
	 * With a record already held, it refreshes at once; otherwise it fetches the goods detail and
	 * runs the refresh, favorite check and comment load from the success callback.
	 */
	public void initData() {
		if (data != null) {
			handler.sendEmptyMessage(Common.REFRESH);
			initStored();
			initComments();
		} else {
			AppApplication.dataProvider.getGoodsDetail(goodsid, canbuyin,
					new AjaxCallBack<Object>() {
						
						@Override
						public void onStart() {
							super.onStart();
							handler.sendEmptyMessage(Common.SHOWPROGRESS);
						}

						@Override
						public void onSuccess(Object t) {
							Logger.i(TAG, "---------getgoodsdetail");
							Logger.i(TAG, t.toString() + "");
							handler.sendEmptyMessage(Common.HIDEPROGRESS);
							ResultBaseBean result = GsonUtil.getObject(
									t.toString(), ResultBaseBean.class);
							if (result != null && result.getSuccess()) {
								// The generic obj is written back to JSON and parsed again as a
								// GoodsBean, which turns the loosely typed payload into the typed
								// bean; attributes are converted the same way below.
								data = GsonUtil.getObject(
										GsonUtil.getJson(result.getObj()),
										GoodsBean.class);

								Logger.i(TAG, "---------getAttributes");
								Logger.i(TAG,
										GsonUtil.getJson(result.getAttributes())
												+ "");
								// attrs is set before the refresh message is sent, because the
								// buy-now button and popup read it.
								attrs = GsonUtil.getObject(GsonUtil
										.getJson(result.getAttributes()),
										GoodsAttrBean.class);
								if (data != null) {
									// shopid and shopname from the record replace any shopname
									// from the intent, so orders and shop links use the server
									// values.
									shopid = data.getShopid();
									shopname = data.getShopname();
									Logger.e(TAG, "shopid=" + shopid);
									handler.sendEmptyMessage(Common.REFRESH);
									initStored();
									initComments();
								} else {
									showCustomToast("查询详情失败");
								}
							} else {
								// A failed or unparsed result posts the error text and also
								// LVCANCEL.
								Message msg = new Message();
								msg.what = Common.ERROR;
								msg.obj = result == null ? "查询详情失败" : result
										.getMsg();
								handler.sendMessage(msg);
								handler.sendEmptyMessage(Common.LVCANCEL);
							}
						}

						// A transport failure only hides the progress indicator; no message is
						// shown and data stays null.
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							handler.sendEmptyMessage(Common.HIDEPROGRESS);
							Logger.e(TAG, "errorNo=" + errorNo + " strMsg="
									+ strMsg);
						}
					});
			// Right after the request starts, data is normally still null, so both calls return
			// early; the success callback repeats them once data is set.
			initStored();
			initComments();
		}

	}

	/**
	 * Runs only when the user is logged in and a record is held. success with a parsable obj marks
	 * the goods as stored and keeps storeid; success false marks it not stored; a null result
	 * leaves the state and icon unchanged.
	 */
	public void initStored() {
		if (AppApplication.preferenceProvider.checkUserStatus()) {
			if (data != null) {
				AppApplication.dataProvider.checkStoreGoods(data.getId(),
						canbuyin, new AjaxCallBack<Object>() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(Object t) {
								try {
									Logger.i(TAG, "66666666666666666");
									Logger.i(TAG, t.toString());
									ResultBaseBean result = GsonUtil
											.getObject(t.toString(),
													ResultBaseBean.class);
									if (result != null) {
										if (result.getSuccess()) {
											StoredGoodsBean temp = GsonUtil
													.getObject(
															GsonUtil.getJson(result
																	.getObj()),
															StoredGoodsBean.class);
											// A successful result whose obj does not parse to a
											// StoredGoodsBean leaves isStored, storeid and the
											// icon unchanged.
											if (temp != null) {
												isStored = true;
												storeid = temp.getId();
												iv_title_right
														.setImageResource(R.drawable.btn_store_already);
											}
										} else {
											isStored = false;
											iv_title_right
													.setImageResource(R.drawable.btn_store);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Logger.e(TAG, "检查是否收藏报错＝" + t.toString());
								Logger.e(TAG, strMsg);
							}
						});
			}
		}
	}

	/**
	 * Loads the comment preview for the current record, calling getCommentByGoodsid with the
	 * arguments 2 and 0; it does nothing while data is null.
	 */
	public void initComments() {
		if (data != null) {
			AppApplication.dataProvider.getCommentByGoodsid(data.getId(), 2, 0,
					new AjaxCallBack<Object>() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(Object t) {
							try {
								Logger.e(TAG, "-------getCommentByGoodsid");
								Logger.i(TAG, t.toString());
								ResultBaseBean result = GsonUtil.getObject(
										t.toString(), ResultBaseBean.class);
								if (result != null && result.getSuccess()) {
									// A TypeToken is needed to keep the element type of the
									// generic list. Gson builds an ArrayList for a List type,
									// which the ArrayList field relies on.
									Type dataType = new TypeToken<List<CommentBean>>() {
									}.getType();
									// A successful result without obj only logs, leaving the
									// previous list and views as they were.
									if (result.getObj() != null) {
										commentdata = GsonUtil
												.getGson().fromJson(
														GsonUtil.getGson()
																.toJson(result
																		.getObj()),
														dataType);
										handler.sendEmptyMessage(REFRESH_COMMENT);
									} else {
										Logger.e(TAG, "result.getObj() == null");
									}
								} else {
									// A failed result and a parse exception both post COMMENT_FAIL
									// and LVCANCEL, which switch the comment area to the empty
									// state.
									Message msg = new Message();
									msg.what = COMMENT_FAIL;
									msg.obj = result == null ? "查询评论失败"
											: result.getMsg();
									handler.sendMessage(msg);
									handler.sendEmptyMessage(Common.LVCANCEL);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = COMMENT_FAIL;
								msg.obj = "查询评论失败";
								handler.sendMessage(msg);
								handler.sendEmptyMessage(Common.LVCANCEL);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Logger.e(TAG, "errorNo=" + errorNo + " strMsg="
									+ strMsg);
						}
					});
		}
	}

	/**
	 * Copies the held record into the labels and fills bannerImages, then posts 323 so the banner
	 * is built from the filled list.
	 */
	public void refreshView() {
		if (data != null) {
			shopid = data.getShopid();
			// Only null, empty, "0.0" and "0" hide the original price; for example "0.00" does not
			// match and is shown as "0.00元". INVISIBLE keeps the label's space so the layout does
			// not shift.
			if (StringUtil.isNullOrEmpty(data.getOriginalprice())
					|| data.getOriginalprice().equals("0.0")
					|| data.getOriginalprice().equals("0")) {
				tv_price_b.setVisibility(View.INVISIBLE);
			} else {
				tv_price_b.setVisibility(View.VISIBLE);
				tv_price_b.setText(data.getOriginalprice() + "元");
			}

			tv_price_c.setText(data.getCurrentprice() + "");
			tv_title.setText(data.getName());
			tv_info.setText(data.getDescription());
			tv_moreinfo.setText(data.getTips());
			tv_like.setText(data.getPositive() + "");
			tv_unlike.setText(data.getNegative() + "");
			// The comment count label always gets this fixed text; the record's positive and
			// negative counts fill the like and unlike labels.
			tv_commentnum.setText("未知评价");
			
			Logger.i(TAG, "+++++++++++");
			Logger.i(TAG, GsonUtil.getJson(data));
			Logger.e(TAG, data.getImage1() + "");
			Logger.e(TAG, data.getImage2() + "");
			Logger.e(TAG, data.getImage3() + "");
			Logger.e(TAG, data.getImage4() + "");
			Logger.e(TAG, data.getImage5() + "");
			// Same chain as in onCreate, except that an empty image1 falls back to the single main
			// image; for example, with no image1 the banner holds just getImage().
			if (!StringUtil.isNullOrEmpty(data.getImage1())) {
				bannerImages.add(data.getImage1());
				if (!StringUtil.isNullOrEmpty(data.getImage2())) {
					bannerImages.add(data.getImage2());
					if (!StringUtil.isNullOrEmpty(data.getImage3())) {
						bannerImages.add(data.getImage3());
						if (!StringUtil.isNullOrEmpty(data.getImage4())) {
							bannerImages.add(data.getImage4());
							if (!StringUtil.isNullOrEmpty(data.getImage5())) {
								bannerImages.add(data.getImage5());
							}
						}
					}
				}
			} else {
				bannerImages.add(data.getImage());
			}
			handler.sendEmptyMessage(323);
		}

	}

	// popup
	public class PopupWindowSize extends PopupWindow {
		/**
		 * Spec and size picker. status true builds an order for direct purchase, and false adds to
		 * the cart. It is kept in the activity field buyNow, read by the confirm button. data
		 * and attrs must be non-null, since both are dereferenced below.
		 */
		public PopupWindowSize(Context mContext, View parent, boolean status) {
			// Stores the mode in the activity field, which the confirm button reads at tap time.
			buyNow = status;
			View view = View.inflate(mContext,
					R.layout.view_selectpic_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins_newwork));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_container);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_newwork));

			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getHeight();

			// The popup covers the whole window; tapping other_view, the area outside the panel,
			// dismisses it.
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

			// A non-null background lets the popup react to outside touches and the back key on
			// older platform versions.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			 // These assign activity fields, so each new popup replaces the previous popup's
			 // views, and the listeners below read the fields when tapped.
			 iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			 tv_cprice = (TextView) view.findViewById(R.id.tv_cprice);
			 tv_post = (TextView) view.findViewById(R.id.tv_size_post);
			 nv = (NumberView) view.findViewById(R.id.nv);
			 gv_guige = (MyGridViewWithoutScroll) view.findViewById(R.id.gv_guige);
			 gv_size = (MyGridViewWithoutScroll) view.findViewById(R.id.gv_size);
			 adapter_guige = new GuigeAdapter(context);
			 adapter_size = new SizeAdapter(context);

			view.findViewById(R.id.other_view).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						dismiss();
				}
			});
			// ----------------
			tv_cprice.setText("¥" + data.getCurrentprice());
			// Quantity starts at 1 each time the popup opens.
			nv.setNum(1);
			FinalBitmap fb = FinalBitmap.create(context);
			fb.display(iv_icon, Common.IMAGEPATH_HEAD
					+ data.getImage());

			adapter_guige.setData(attrs.getGoodsattr());
			// Sizes are first loaded for the attribute at index 0; the confirm button still
			// requires both grids to have a selection other than -1.
			adapter_size.setData(attrs.getGoodsattr(), 0);
			gv_guige.setAdapter(adapter_guige);
			gv_size.setAdapter(adapter_size);
			gv_guige.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// A tap on the spec already selected does nothing; a different spec reloads
					// its sizes and sets the size selection to -1, so a size has to be picked
					// again.
					if (position != adapter_guige.getSelected()) {
						adapter_guige.setSelected(position);
						adapter_size.setData(attrs.getGoodsattr(), position);
						adapter_size.setSelected(-1);
						adapter_guige.notifyDataSetChanged();
						adapter_size.notifyDataSetChanged();
					}
				}
			});
			gv_size.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					adapter_size.setSelected(position);
					adapter_size.notifyDataSetChanged();
				}
			});

			tv_post.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both modes refuse to continue until a spec and a size are selected, then
					// either build an order or add to the cart.
					if (buyNow) {
						if (adapter_guige.getSelected() == -1
								|| adapter_size.getSelected() == -1) {
							showCustomToast("请选择规格～");
						} else {
							// Built the same way as the direct buy-now order, except that the
							// quantity comes from the number view and temp1 and temp2 hold the
							// selected spec and size texts.
							OrderBean orderbean = new OrderBean();
							orderbean.setFreight(StringUtil
									.isNullOrEmpty(data.getFreight()) ? "0"
									: data.getFreight());
							ArrayList<OrderListBean> temp = new ArrayList<OrderListBean>();
							OrderListBean bb = new OrderListBean();
							bb.setCurrentprice(data.getCurrentprice());
							bb.setOriginalprice(data.getOriginalprice());
							bb.setGoodsid(data.getId());
							bb.setGoodsname(data.getName());
							bb.setGoodsnum(nv.getNum());
							bb.setImage(data.getImage());
							bb.setZgl(canbuyin);
							bb.setTemp1(adapter_guige.getSelectedStr());
							bb.setTemp2(adapter_size.getSelectedStr());
							temp.add(bb);
							orderbean.setGoods(GsonUtil.getJson(temp));
							orderbean.setPaymethod("支付宝");
							orderbean.setShopname(shopname);
							orderbean.setShopid(shopid);
							orderbean.setShr(AppApplication.preferenceProvider
									.getShr() + "");
							orderbean.setShraddress(AppApplication.preferenceProvider
									.getShraddress() + "");
							orderbean.setShrphone(AppApplication.preferenceProvider
									.getShrphone() + "");
							Intent intent = new Intent(context,
									OrderDetailActivity.class);
							intent.putExtra("editable", true);
							intent.putExtra("orderbean", orderbean);
							// The popup is closed before the order screen opens; the result
							// returns with code 999 to onActivityResult.
							dismiss();
							startActivityForResult(intent, 999);
						}
					} else {
						if (adapter_guige.getSelected() == -1
								|| adapter_size.getSelected() == -1) {
							showCustomToast("请选择规格～");
						} else {
							// The quantity is sent as a string, and the selected spec and size
							// texts are sent as separate arguments.
							AppApplication.dataProvider.addCarlist(data.getId(),
									data.getName(), nv.getNum() + "",
									adapter_guige.getSelectedStr(),
									adapter_size.getSelectedStr(),
									new AjaxCallBack<Object>() {
										@Override
										public void onStart() {
											handler.sendEmptyMessage(Common.SHOWPROGRESS);
											// v is the confirm label; it stays unclickable until
											// the request succeeds or fails.
											v.setClickable(false);
										}

										@Override
										public void onSuccess(Object t) {
											v.setClickable(true);
											handler.sendEmptyMessage(Common.HIDEPROGRESS);
											try {
												Logger.v(TAG,
														"---------------");
												Logger.v(TAG, t.toString());
												ResultBaseBean result = GsonUtil
														.getObject(t.toString(),
																ResultBaseBean.class);
												if (result != null
														&& result.getSuccess()) {
													// The popup closes only on success, so after a
													// failure the user can retry with the same
													// selection.
													dismiss();
													handler.sendEmptyMessage(SUCCESS_BUYIN);
												} else {
													Message msg = new Message();
													msg.what = Common.ERROR;
													msg.obj = result == null ? "加入购物车失败"
															: result.getMsg();
													handler.sendMessage(msg);
												}
											} catch (Exception e) {
												e.printStackTrace();
												Message msg = new Message();
												msg.what = Common.ERROR;
												msg.obj = "加入购物车失败";
												handler.sendMessage(msg);
											}
										}

										@Override
										public void onFailure(
												Throwable t,
												int errorNo, String strMsg) {
											v.setClickable(true);
											handler.sendEmptyMessage(Common.HIDEPROGRESS);
											Message msg = new Message();
											msg.what = Common.ERROR;
											msg.obj = strMsg;
											handler.sendMessage(msg);
										}
									});
						}
					}
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a return from the order screen (code 999) with RESULT_OK and a non-empty "orderid"
		// opens that order's detail; anything else does nothing.
		if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
			String orderid = data.getStringExtra("orderid");
			if (!StringUtil.isNullOrEmpty(orderid)) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderid", orderid);
				startActivity(intent);
			}
		}
	}
	
    /**
     * Banner adapter over image names. getItem returns the position itself, and getView wraps the
     * position modulo the list size, so with three images position 4 shows index 1.
     */
    public class GoodsImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;
        private FinalBitmap fb;
        private ArrayList<String> images = new ArrayList<String>();

        public GoodsImageAdapter(Context context) {
            this.context = context;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            fb = FinalBitmap.create(context);

        }

        /**
         * A null argument is ignored and the previous list kept; otherwise the adapter keeps the
         * list it was given, so later changes to that list show up on the next getView.
         */
        public void setData(ArrayList<String> temp) {
            if (temp != null) {
                this.images = temp;
            }
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ADHolder holder;
            // A new row view is inflated only when none is recycled; its ImageView is cached in
            // the tag so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ADHolder();
                convertView = mInflater.inflate(R.layout.viewflow_image_item2,
                        null);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.imgView);
                convertView.setTag(holder);
            } else {
                holder = (ADHolder) convertView.getTag();
            }
            // The size check keeps the modulo below from dividing by zero when the list is empty.
            if (images.size() > 0) {
            	Logger.i("GoodsImageAdapter", "-----------------------");
                fb.display(
                        holder.icon,
                        Common.IMAGEPATH_HEAD
                                + images.get(position % images.size()));
            }
            return convertView;
        }

        /**
         * Row holder kept in each row view's tag, caching its single ImageView.
         */
        class ADHolder {
            ImageView icon;
        }
    }
}
