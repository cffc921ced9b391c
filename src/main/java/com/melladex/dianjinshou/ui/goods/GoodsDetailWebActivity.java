/*
 * Shows one product's rich description in a WebView and lets the user either add it to the cart or
 * start an order straight away. onCreate reads the product, its attribute groups and the shop name
 * from the Intent, fills the price views and wires the two buttons, then initData fetches the
 * product detail whose HTML content is loaded into the WebView when handleMsg receives REFRESH.
 * When the product has attribute groups, either button opens PopupWindowSize, where a spec and a
 * size must be picked first; otherwise the buttons act at once with quantity 1. Network callbacks
 * report back only through handler messages, and the order screen's result is caught in
 * onActivityResult.
 */
package com.melladex.dianjinshou.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.GuigeAdapter;
import com.melladex.dianjinshou.adapter.SizeAdapter;
import com.melladex.dianjinshou.bean.GoodsAttrBean;
import com.melladex.dianjinshou.bean.GoodsBean;
import com.melladex.dianjinshou.bean.OrderBean;
import com.melladex.dianjinshou.bean.OrderListBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.ui.account.OrderDetailActivity;
import com.melladex.dianjinshou.ui.loginregist.LoginActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;
import com.melladex.dianjinshou.view.MyGridViewWithoutScroll;
import com.melladex.dianjinshou.view.NumberView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Product detail screen; the popup, its views and both adapters live in outer fields, so the inner
 * popup class and the button listeners share the same bean, attrs, shopname, shopid and iszgl
 * state.
 */
public class GoodsDetailWebActivity extends MyBaseActivity implements
		OnClickListener {
	private final String TAG = GoodsDetailWebActivity.class.getSimpleName();
	private WebView wv;

	private GoodsBean bean = null;
	private String shopname = "";
	private String shopid = "";
	/**
	 * HTML body taken from the detail response in initData; it stays empty until that succeeds and
	 * is read only when REFRESH is handled.
	 */
	private String htmldata = "";
	private ImageView buyin, buynow;
	private TextView tv_cprice, tv_bprice;

	/**
	 * Private message code posted after a successful add to cart; handleMsg turns it into a
	 * confirmation toast.
	 */
	private final int SUCCESS_BUYIN = 123;

	/**
	 * Copied from the "iszgl" extra (default false) in onCreate; it decides whether the
	 * add-to-cart button is shown, is sent with the detail request and is stored on each order
	 * line.
	 */
	private boolean iszgl = true;
	/**
	 * Written by the PopupWindowSize constructor so the popup's confirm button knows whether it
	 * was opened from buy-now (true) or add-to-cart (false).
	 */
	private boolean buyNow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsweb);

		// Extras must be read before any listener or view setup below, since the price views,
		// button visibility and initData all depend on bean, attrs and iszgl.
		iszgl = getIntent().getBooleanExtra("iszgl", false);

		bean = (GoodsBean) getIntent().getSerializableExtra("goodsbean");
		attrs = (GoodsAttrBean) getIntent().getSerializableExtra("attr");
		shopid = bean.getShopid();
		shopname = getIntent().getStringExtra("shopname");
		initTitle();
		wv = (WebView) findViewById(R.id.wv);
		buyin = (ImageView) findViewById(R.id.iv_buyin);
		buynow = (ImageView) findViewById(R.id.iv_buynow);
		tv_cprice = (TextView) findViewById(R.id.tv_price_c);
		tv_bprice = (TextView) findViewById(R.id.tv_price_b);

		// Strike-through marks the original price as the crossed-out price beside the current one.
		tv_bprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		WebSettings webSettings = wv.getSettings();
		// JavaScript is turned on and UTF-8 set as the default encoding for the HTML description
		// loaded later from htmldata.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		buyin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View view) {

				// A user who is not logged in is sent to the login screen and nothing else happens
				// on this click.
				if (!AppApplication.preferenceProvider.checkUserStatus()) {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else {
					if (bean != null) {

						// Products with at least one attribute group must go through the popup so
						// a spec and size are chosen; constructing PopupWindowSize shows it
						// immediately.
						if (attrs != null && attrs.getGoodsattr() != null
								&& attrs.getGoodsattr().size() != 0) {
							PopupWindowSize pop = new PopupWindowSize(context,
									buyin, false);
						} else {
							// Without attributes the product is added with a fixed quantity of "1"
							// through the four-argument addCarlist overload.
							AppApplication.dataProvider.addCarlist(
									bean.getId(),
									bean.getName(),
									"1",
									new AjaxCallBack<Object>() {

										@Override
										public void onStart() {
											handler.sendEmptyMessage(Common.SHOWPROGRESS);
											// The clicked button stays unclickable while the
											// request runs, so repeated taps cannot queue
											// duplicate cart additions; both onSuccess and
											// onFailure re-enable it.
											view.setClickable(false);
										}

										@Override
										public void onSuccess(Object t) {
											view.setClickable(true);
											handler.sendEmptyMessage(Common.HIDEPROGRESS);
											try {
												Logger.v(TAG,
														"---------------");
												Logger.v(TAG, t.toString());
												// The raw response text is parsed as ResultBaseBean;
												// a null parse, a false success flag or any thrown
												// exception all end in an ERROR message carrying
												// either the server's msg or a fixed error text.
												ResultBaseBean result = GsonUtil
														.getObject(
																t.toString(),
																ResultBaseBean.class);
												if (result != null
														&& result
																.getSuccess()) {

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
										public void onFailure(Throwable t,
												int errorNo, String strMsg) {
											view.setClickable(true);
											handler.sendEmptyMessage(Common.HIDEPROGRESS);

											Message msg = new Message();
											msg.what = Common.ERROR;
											msg.obj = strMsg;
											handler.sendMessage(msg);
										}
									});
						}

					} else {
						showCustomToast("未获取到商品详情");
					}
				}
			}
		});
		// 立即购买
		buynow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!AppApplication.preferenceProvider.checkUserStatus()) {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else {
					if (bean != null) {

						if (attrs != null && attrs.getGoodsattr() != null
								&& attrs.getGoodsattr().size() != 0) {
							PopupWindowSize pop = new PopupWindowSize(context,
									buynow, true);
						} else {

							// Builds a one-line order directly: freight falls back to "0" when the
							// product's freight is null or empty, e.g. freight "" becomes "0",
							// freight "5" stays "5".
							OrderBean orderbean = new OrderBean();
							orderbean.setFreight(StringUtil.isNullOrEmpty(bean
									.getFreight()) ? "0" : bean.getFreight());

							ArrayList<OrderListBean> temp = new ArrayList<OrderListBean>();

							OrderListBean bb = new OrderListBean();
							bb.setCurrentprice(bean.getCurrentprice());
							bb.setOriginalprice(bean.getOriginalprice());
							bb.setGoodsid(bean.getId());
							bb.setGoodsname(bean.getName());
							bb.setGoodsnum(1);
							bb.setImage(bean.getImage());
							bb.setZgl(iszgl);
							// temp1 and temp2 hold the chosen spec and size text in the popup
							// path; here they are empty because this product has no attributes.
							bb.setTemp1("");
							bb.setTemp2("");
							temp.add(bb);

							// The order lines travel as a JSON string inside OrderBean, not as a
							// list.
							orderbean.setGoods(GsonUtil.getJson(temp));
							orderbean.setPaymethod("支付宝");

							orderbean.setShopname(shopname);
							orderbean.setShopid(shopid);

							// Prefixing with "" turns each stored receiver value into a String, so
							// a null from preferences becomes the text "null" rather than a null
							// field.
							orderbean.setShr("" + AppApplication.preferenceProvider.getShr());
							orderbean.setShraddress(""
									+ AppApplication.preferenceProvider.getShraddress());
							orderbean.setShrphone("" + AppApplication.preferenceProvider.getShrphone());

							Intent intent = new Intent(context, OrderDetailActivity.class);
							intent.putExtra("editable", true);
							intent.putExtra("orderbean", orderbean);
							// Request code 999 ties this launch to the check in onActivityResult.
							startActivityForResult(intent, 999);
						}

					} else {
						showCustomToast("未获取到商品详情");
					}
				}

			}
		});

		// Original price text gets a "元" suffix and is hidden with INVISIBLE when empty, which
		// keeps its layout space; the current price is shown as is.
		if (bean != null) {
			if (!StringUtil.isNullOrEmpty(bean.getOriginalprice())) {
				tv_bprice.setVisibility(View.VISIBLE);
				tv_bprice.setText(bean.getOriginalprice() + "元");
			} else {
				tv_bprice.setVisibility(View.INVISIBLE);
			}
			tv_cprice.setText(bean.getCurrentprice() + "");
		}

		// The add-to-cart button is only offered when iszgl is true; GONE removes it from the
		// layout entirely.
		if (iszgl) {
			buyin.setVisibility(View.VISIBLE);
		} else {
			buyin.setVisibility(View.GONE);
		}

		initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the editable order screen returns RESULT_OK with a non-empty "orderid", a fresh
		// OrderDetailActivity is opened for that saved order; any other result or an empty id does
		// nothing.
		if (requestCode == 999 && resultCode == RESULT_OK) {
			String orderid = data.getStringExtra("orderid");
			if (!StringUtil.isNullOrEmpty(orderid)) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderid", orderid);
				startActivity(intent);
			}
		}
	}

	/**
	 * Bottom sheet for picking spec, size and quantity; it shows itself in its constructor and
	 * then either starts an order or adds to the cart depending on the outer buyNow flag.
	 */
	public class PopupWindowSize extends PopupWindow {

		public PopupWindowSize(Context mContext, View parent, boolean status) {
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
			int height = wm.getDefaultDisplay().getHeight();

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

			// A non-null background together with focusable and outside-touchable is what lets
			// touches outside the content close a PopupWindow on older platform versions.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// The popup is shown before its views are looked up and filled, so the content appears
			// and is populated in the same constructor call.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			tv_cprice_pop = (TextView) view.findViewById(R.id.tv_cprice);
			tv_post = (TextView) view.findViewById(R.id.tv_size_post);
			nv = (NumberView) view.findViewById(R.id.nv);

			gv_guige = (MyGridViewWithoutScroll) view
					.findViewById(R.id.gv_guige);
			gv_size = (MyGridViewWithoutScroll) view.findViewById(R.id.gv_size);

			adapter_guige = new GuigeAdapter(context);
			adapter_size = new SizeAdapter(context);
			// Tapping the area outside the container, other_view in the layout, closes the popup.
			view.findViewById(R.id.other_view).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
						}
					});

			tv_cprice_pop.setText("¥" + bean.getCurrentprice());

			// Quantity always starts at 1 each time the popup is opened.
			nv.setNum(1);
			FinalBitmap fb = FinalBitmap.create(context);
			fb.display(iv_icon, Common.IMAGEPATH_HEAD + bean.getImage());

			adapter_guige.setData(attrs.getGoodsattr());
			// The size grid starts with the sizes of attribute group 0; both adapters read from
			// the same attrs.getGoodsattr() list.
			adapter_size.setData(attrs.getGoodsattr(), 0);

			gv_guige.setAdapter(adapter_guige);
			gv_size.setAdapter(adapter_size);

			gv_guige.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking a different spec reloads the size grid for that spec's index and
					// clears the size choice to -1, so a size chosen under the previous spec can
					// never be submitted; tapping the already selected spec changes nothing.
					if (position != adapter_guige.getSelected()) {
						adapter_guige.setSelected(position);
						adapter_size.setData(attrs.getGoodsattr(), position);
						adapter_size.setSelected(-1);
						adapter_guige.notifyDataSetChanged();
						adapter_size.notifyDataSetChanged();
					}
				}
			});

			gv_size.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					adapter_size.setSelected(position);
					adapter_size.notifyDataSetChanged();
				}
			});

			tv_post.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {

					// Both branches require a spec and a size, since -1 marks an unselected grid;
					// with either missing a toast is shown and nothing is sent.
					if (buyNow) {
						if (adapter_guige.getSelected() == -1
								|| adapter_size.getSelected() == -1) {
							showCustomToast("请选择规格～");
							return;
						}

						OrderBean orderbean = new OrderBean();
						orderbean
								.setFreight(StringUtil.isNullOrEmpty(bean
										.getFreight()) ? "0" : bean.getFreight());

						ArrayList<OrderListBean> temp = new ArrayList<OrderListBean>();

						OrderListBean bb = new OrderListBean();
						bb.setCurrentprice(bean.getCurrentprice());
						bb.setOriginalprice(bean.getOriginalprice());
						bb.setGoodsid(bean.getId());
						bb.setGoodsname(bean.getName());
						// Unlike the direct buy-now path, quantity comes from the NumberView and
						// the spec and size texts fill temp1 and temp2.
						bb.setGoodsnum(nv.getNum());
						bb.setImage(bean.getImage());
						bb.setZgl(iszgl);
						bb.setTemp1(adapter_guige.getSelectedStr());
						bb.setTemp2(adapter_size.getSelectedStr());
						temp.add(bb);

						orderbean.setGoods(GsonUtil.getJson(temp));
						orderbean.setPaymethod("支付宝");

						orderbean.setShopname(shopname);
						orderbean.setShopid(shopid);

						orderbean.setShr("" + AppApplication.preferenceProvider.getShr());
						orderbean.setShraddress(""
								+ AppApplication.preferenceProvider.getShraddress());
						orderbean.setShrphone("" + AppApplication.preferenceProvider.getShrphone());

						Intent intent = new Intent(context,
								OrderDetailActivity.class);
						intent.putExtra("editable", true);
						intent.putExtra("orderbean", orderbean);
						// The popup is dismissed before the order screen starts; its result
						// returns to onActivityResult under request code 999.
						dismiss();
						startActivityForResult(intent, 999);
					} else {
						if (adapter_guige.getSelected() == -1
								|| adapter_size.getSelected() == -1) {
							showCustomToast("请选择规格～");
							return;
						}

						// The six-argument addCarlist overload sends the quantity as a string
						// together with the selected spec and size texts.
						AppApplication.dataProvider.addCarlist(bean.getId(),
								bean.getName(), nv.getNum() + "",
								adapter_guige.getSelectedStr(),
								adapter_size.getSelectedStr(),
								new AjaxCallBack<Object>() {

									@Override
									public void onStart() {
										handler.sendEmptyMessage(Common.SHOWPROGRESS);
										v.setClickable(false);
									}

									@Override
									public void onSuccess(Object t) {
										v.setClickable(true);
										handler.sendEmptyMessage(Common.HIDEPROGRESS);
										try {
											Logger.v(TAG, "---------------");
											Logger.v(TAG, t.toString());
											ResultBaseBean result = GsonUtil
													.getObject(t.toString(),
															ResultBaseBean.class);
											if (result != null
													&& result.getSuccess()) {

												// Only a successful add closes the popup, so after
												// an error the user keeps their selections and can
												// retry.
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
									public void onFailure(Throwable t,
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
			});
		}
	}

	private ImageView iv_icon;
	private TextView tv_cprice_pop;
	private TextView tv_post;
	private NumberView nv;
	private MyGridViewWithoutScroll gv_guige;
	private MyGridViewWithoutScroll gv_size;
	private GuigeAdapter adapter_guige;
	private SizeAdapter adapter_size;
	private GoodsAttrBean attrs;

	public void initData() {
		if (bean != null) {
			// The detail request passes iszgl alongside the product id; progress is shown on start
			// and hidden on both success and failure.
			AppApplication.dataProvider.getGoodsDetail(bean.getId(), iszgl, new AjaxCallBack<Object>() {

				@Override
				public void onStart() {
					handler.sendEmptyMessage(Common.SHOWPROGRESS);
				}

				@Override
				public void onSuccess(Object t) {
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
					try {
						Logger.v(TAG, "---------------");
						Logger.v(TAG, t.toString());

						ResultBaseBean result = GsonUtil.getObject(t.toString(), ResultBaseBean.class);
						if (result != null && result.getSuccess()) {
							// result.getObj() is serialized back to JSON and parsed again as
							// GoodsBean, turning the generic parsed object into a typed bean.
							GoodsBean temp = GsonUtil.getObject(GsonUtil.getJson(result.getObj()), GoodsBean.class);
							// A detail with null or empty content counts as a failure, so the
							// WebView is only refreshed when there is HTML to show.
							if (temp != null && !StringUtil.isNullOrEmpty(temp.getContent())) {
								htmldata = temp.getContent();

								Logger.v(TAG, "+++++++++++++++");
								Logger.i(TAG, htmldata);
								Logger.v(TAG, "+++++++++++++++");
								// The WebView is not touched here; REFRESH is handled in
								// handleMsg, which loads htmldata.
								handler.sendEmptyMessage(Common.REFRESH);
							} else {
								Message msg = new Message();
								msg.what = Common.ERROR;
								msg.obj = "获取图文信息失败";
								handler.sendMessage(msg);
							}
						} else {
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = result == null ? "获取图文信息失败" : result.getMsg();
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = "获取图文信息失败";
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					handler.sendEmptyMessage(Common.HIDEPROGRESS);

					Message msg = new Message();
					msg.what = Common.ERROR;
					msg.obj = strMsg;
					handler.sendMessage(msg);
				}
			});
		}
	}

	@Override
	protected void onLeftClick(View v) {
		finish();
	}

	@Override
	protected void onRightClick(View v) {

	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		// Only SUCCESS_BUYIN and REFRESH are handled here; every other code, including
		// SHOWPROGRESS, HIDEPROGRESS and ERROR, reaches the default branch and does nothing in
		// this method.
		case SUCCESS_BUYIN:
			showCustomToast("加入购物车成功");
			break;
		case Common.REFRESH:
			// A null base URL means any relative links or images in the HTML have nothing to
			// resolve against.
			wv.loadDataWithBaseURL(null, htmldata, "text/html", "UTF-8", null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

	}

}
