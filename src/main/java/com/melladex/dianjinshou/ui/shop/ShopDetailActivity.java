/*
 * Shows one shop's detail screen: a header with name, address, rating counts and discount, a
 * payment QR code, a short goods list, a short comment list, and a favourite toggle in the title
 * bar. The shop arrives either as a serialized ShopBean extra or, failing that, is fetched by the
 * "shopid" extra. Once the bean field is set, initData posts REFRESH and starts three independent
 * requests for favourite status, goods and comments. Goods and comment results are stored in
 * fields and posted as message codes that handleMsg turns into view updates. The bean field is
 * shared state read by almost every click handler, and those handlers show a toast while it is
 * still null. When Common.debug is on, placeholder data replaces all network calls.
 */
package com.melladex.dianjinshou.ui.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.GoodsCommentAdapter;
import com.melladex.dianjinshou.adapter.GoodsListAdapter;
import com.melladex.dianjinshou.bean.CommentBean;
import com.melladex.dianjinshou.bean.GoodsBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.bean.ShopBean;
import com.melladex.dianjinshou.ui.goods.GoodsDetailActivity;
import com.melladex.dianjinshou.ui.loginregist.LoginActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.ImageUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;
import com.melladex.dianjinshou.view.MyListViewWithoutScroll;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 商家详情页面
 */
public class ShopDetailActivity extends MyBaseActivity{
	
	private final String TAG = "ShopDetailActivity";
	
	private Context context;
	private FinalBitmap fb;
	private ImageView iv_title_right;
	private ImageView iv_icon;
	private TextView tv_title,tv_like,tv_unlike,tv_commentnum,tv_address;
	private TextView tv_zhekou;
	private ImageView iv_pay,iv_level,iv_nocomment,iv_scancode;
	private ImageView iv_call;  //拨打电话
	private MyListViewWithoutScroll lv_comment,lv_goods;
	private LinearLayout ll_morecomment;  //多条评论
	private LinearLayout ll_allgoods;

	private GoodsListAdapter goodsadapter;
	private GoodsCommentAdapter commentadapter;
	
	private ArrayList<GoodsBean> goodsdata;
	private ArrayList<CommentBean> commentdata;
	
	private ShopBean bean;
	private String shopid;
	/**
	 * Built on the first QR-code tap and only reshown after that; its button listeners read
	 * bmp_scancode and bean when clicked, so they use the values from the latest refresh.
	 */
	private AlertDialog ad = null;
	
	/**
	 * Stays null until refreshView runs with a bean; the QR tap handler treats null as "could not
	 * generate".
	 */
	private Bitmap bmp_scancode; //收款二维码

	private final String TYPE_XIN = "4";
	private final String TYPE_XING = "3";
	private final String TYPE_JIN = "1";
	private final String TYPE_REN = "2";
	/**
	 * Posted by initComments when the comment result is unsuccessful or fails to parse; kept apart
	 * from Common.ERROR so handleMsg can switch the comment area to its empty state.
	 */
	private final int COMMENT_FAIL = 0x1b2;
	/**
	 * isStored decides whether onRightClick adds or deletes a favourite, and storeid is the
	 * favourite record id that the delete call needs. Both are set from the server by initStored
	 * and by the add and delete callbacks; storeid stays "" until a status check returns an object
	 * with an "id".
	 */
	private boolean isStored = false;  //是否被收藏了
	private String storeid = "";  //收藏的id
	
	/**
	 * Message codes private to this activity, handled in handleMsg next to the shared Common
	 * codes.
	 */
	private final int REFRESH_COMMENT = 0x86;
	private final int REFRESH_GOODS = 0x87;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdetail);
		context = this;
		initTitle();
		fb = FinalBitmap.create(context);
		
		// The bean is null when the screen is opened with only a shop id; shopid is then the only
		// key, and initData fetches the full bean with it.
		bean = (ShopBean)getIntent().getSerializableExtra("shopbean");

		if (bean == null) {
			shopid = getIntent().getStringExtra("shopid");
		} else {
			shopid = bean.getId();
		}
		
		Logger.e(TAG, bean == null ? "==null" : "!=null");
		Logger.e(TAG, "shopid="+shopid);
		
		iv_title_right = (ImageView)findViewById(R.id.common_title_right);
		
		iv_icon = (ImageView)findViewById(R.id.iv_icon);
		tv_title = (TextView)findViewById(R.id.tv_name);
		tv_like = (TextView)findViewById(R.id.tv_like);
		tv_unlike = (TextView)findViewById(R.id.tv_unlike);
		tv_commentnum = (TextView)findViewById(R.id.tv_commentnum);
		iv_pay = (ImageView)findViewById(R.id.iv_pay);
		iv_level = (ImageView)findViewById(R.id.iv_level);
		iv_nocomment = (ImageView)findViewById(R.id.iv_nocomment);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_zhekou = (TextView) findViewById(R.id.tv_zhekou);
		
		iv_call = (ImageView) findViewById(R.id.iv_call);
		lv_comment = (MyListViewWithoutScroll)findViewById(R.id.lv_comment);
		
		iv_scancode = (ImageView) findViewById(R.id.iv_scancode);
		// Needs both the bitmap and the bean, because the saved file is named after
		// bean.getName().
		iv_scancode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (bmp_scancode != null && bean != null) {
					if (ad == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setCancelable(true).setTitle("提示").setMessage("是否将二维码保存在您手机本地，下次再进行支付时可以直接扫码支付").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ad.dismiss();
								// Saves into DCIM under external storage when that folder exists,
								// otherwise into the storage root; for a shop named "Tea" the file
								// is ".../DCIM/Tea.jpg" or ".../Tea.jpg".
								File filedcim = new File(Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()+"/DCIM/");
								if (filedcim != null && filedcim.exists()) {
									ImageUtil.saveBitmap(bmp_scancode, Environment
											.getExternalStorageDirectory()
											.getAbsolutePath()+"/DCIM/", bean.getName()+".jpg");
								} else {
									ImageUtil.saveBitmap(bmp_scancode, Environment
											.getExternalStorageDirectory()
											.getAbsolutePath(), bean.getName()+".jpg");
								}

								showCustomToast(bean.getName()+".jpg"+"保存到本地");
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ad.dismiss();
							}
						});
						ad = builder.create();
						ad.show();
					} else {
						ad.show();
					}

				} else {
					showCustomToast("没能生成二维码");
				}
			}
		});
		
		ll_allgoods = (LinearLayout) findViewById(R.id.ll_allgoods);
		
		lv_goods = (MyListViewWithoutScroll)findViewById(R.id.lv_goods);
		goodsadapter = new GoodsListAdapter(context);
		lv_goods.setAdapter(goodsadapter);
		// The position indexes goodsdata directly. This matches the adapter rows because
		// goodsadapter only gets that same list in REFRESH_GOODS, and initGoods posts
		// REFRESH_GOODS only after bean is set, so bean.getName() has a value here.
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("goodsid", goodsdata.get(position).getId());
				intent.putExtra("goodsbean", goodsdata.get(position));
				intent.putExtra("canbuyin", true);
				intent.putExtra("shopname", bean.getName());
				startActivity(intent);
			}
		});
		
		lv_comment = (MyListViewWithoutScroll)findViewById(R.id.lv_comment);
		ll_morecomment = (LinearLayout)findViewById(R.id.ll_morecomment);
		commentadapter = new GoodsCommentAdapter(context);
		lv_comment.setAdapter(commentadapter);
		
		iv_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean == null || StringUtil.isNullOrEmpty(bean.getPhone())) {
					showCustomToast("商家信息无电话");
					return;
				}
				Uri uri = Uri.parse("tel:"+bean.getPhone());  
				// ACTION_DIAL opens the dialer with the number filled in; the user still has to
				// place the call.
				Intent it = new Intent(Intent.ACTION_DIAL, uri);  
				startActivity(it); 
			}
		});
		
		ll_allgoods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopGoodsListActivity.class);
				// In debug mode the list screen opens with an empty shop id and no bean check.
				if (Common.debug) {
					intent.putExtra("shopid", "");
					startActivity(intent);
				} else {
					if (bean == null) {
						showCustomToast("未获得商家详情");
						return;
					}
					intent.putExtra("shopid", bean.getId());
					intent.putExtra("shopname", bean.getName());
					startActivity(intent);
				}				
			}
		});
		
		ll_morecomment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean != null) {
					Intent intent = new Intent(context, ShopCommenListActivity.class);
					intent.putExtra("shopid", bean.getId());
					startActivity(intent);
				} else {
					showCustomToast("未获得商家详情");
					return;
				}
				
			}
		});
		
		findViewById(R.id.title_tousu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean != null) {
					Intent intent = new Intent(context, ShopTousuActivity.class);
					intent.putExtra("shopid", bean.getId());
					intent.putExtra("shopname", bean.getName());
					startActivity(intent);
				} else {
					showCustomToast("未获得商家详情");
					return;
				}
				
			}
		});
		
		// Runs last so every view, adapter and listener exists before any message can reach
		// handleMsg.
		initData();
	}
	
	/**
	 * Picks one of three paths. In debug mode it fills each list with two empty beans and posts
	 * only REFRESH, so the adapters get no data. With a bean from the intent it refreshes at once
	 * and loads the extras. Otherwise it fetches the shop detail first and loads the extras from
	 * the success callback.
	 */
	public void initData() {
		if (Common.debug) {
			if (commentdata == null) {
				commentdata = new ArrayList<CommentBean>();
			} else {
				commentdata.clear();
			}
			commentdata.add(new CommentBean());
			commentdata.add(new CommentBean());
			if (goodsdata == null) {
				goodsdata = new ArrayList<GoodsBean>();
			} else {
				goodsdata.clear();
			}
			goodsdata.add(new GoodsBean());
			goodsdata.add(new GoodsBean());
			handler.sendEmptyMessage(Common.REFRESH);
			return;
		}
		if (bean != null) {
			handler.sendEmptyMessage(Common.REFRESH);
			initStored();
			initGoods();
			initComments();
			return;
		}
		// Progress shows in onStart and is hidden on success, on failure and in the catch, so no
		// exit path leaves the spinner up.
		AppApplication.dataProvider.getShopDetail(shopid, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				handler.sendEmptyMessage(Common.SHOWPROGRESS);
			}
			
			@Override
			public void onSuccess(Object t) {
				Logger.i(TAG, ""+t.toString());
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				try {
					ResultBaseBean result = GsonUtil.getObject(t.toString(), ResultBaseBean.class);
					// An unparsable body gives a null result and the fixed text; otherwise the
					// server's own message is shown through ERROR.
					if (result == null || !result.getSuccess()) {
						Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = (result == null) ? "查询详情失败":result.getMsg();
						handler.sendMessage(msg);
						handler.sendEmptyMessage(Common.LVCANCEL);
						return;
					}
					// The untyped obj is written back to JSON and parsed again as ShopBean to get
					// a typed bean. A null bean returns quietly, leaving the screen unfilled with
					// no message.
					bean = GsonUtil.getObject(GsonUtil.getJson(result.getObj()), ShopBean.class);
					if (bean == null) {
						return;
					}
					// The three loaders each return at once while bean is null, so they must run
					// after the assignment above.
					handler.sendEmptyMessage(Common.REFRESH);
					initStored();
					initGoods();
					initComments();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				Logger.e(TAG, "errorNo="+errorNo+" strMsg="+strMsg);
			}
		});
	}
	
	/**
	 * Only logged-in users are checked. The success flag of the check means "already a favourite",
	 * and the returned map's "id" becomes storeid. A null result leaves isStored, storeid and the
	 * icon unchanged.
	 */
	public void initStored() {
		if (bean == null || !AppApplication.preferenceProvider.checkUserStatus()) {
			return;
		}
		AppApplication.dataProvider.checkStoreShop(bean.getId(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				try {
					Logger.i(TAG, "66666666666666666");
					Logger.i(TAG, t.toString());
					ResultBaseBean result = GsonUtil.getObject(t.toString(), ResultBaseBean.class);
					if (result != null) {
						if (result.getSuccess()) {
							isStored = true;
							// GsonUtil.getMap returns a map that is cast to HashMap of strings
							// here; a failure of the cast lands in the catch below and changes no
							// state.
							HashMap<String, String> temp = (HashMap<String, String>) GsonUtil.getMap(GsonUtil.getJson(result.getObj()));
							if (temp != null) {
								storeid = temp.get("id");
							}
							iv_title_right.setImageResource(R.drawable.btn_store_already);
						} else {
							isStored = false;
							iv_title_right.setImageResource(R.drawable.btn_store);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Logger.e(TAG, ""+t.toString());
			}
		});
	}
	
	/**
	 * Replaces goodsdata with the parsed list instead of appending to it, then posts REFRESH_GOODS
	 * so the adapter gets the new list on the handler's thread.
	 */
	public void initGoods() {

		if (bean != null) {
			AppApplication.dataProvider.getGoodsListByShopid(bean.getId(), 2, 0, new AjaxCallBack<Object>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(Object t) {
					try {
						Logger.i(TAG, t.toString());
						ResultBaseBean result = GsonUtil.getObject(t.toString(), ResultBaseBean.class);
						if (result == null || !result.getSuccess()) {
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = (result == null) ? "查询商品失败" : result.getMsg();
							handler.sendMessage(msg);
							handler.sendEmptyMessage(Common.LVCANCEL);
							return;
						}
						// The TypeToken keeps the List<GoodsBean> element type, so Gson builds
						// GoodsBean objects instead of generic maps from the re-serialized obj.
						Type dataType = new TypeToken<List<GoodsBean>>() {}.getType();
						if (result.getObj() != null) {
							goodsdata = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(result.getObj()), dataType);
						} else {
							// With no obj, REFRESH_GOODS is not posted and the goods list keeps
							// what it showed before.
							Logger.e(TAG, "result.getObj() == null");
							return;
						}
						handler.sendEmptyMessage(REFRESH_GOODS);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = "查询商品失败";
						handler.sendMessage(msg);
						handler.sendEmptyMessage(Common.LVCANCEL);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Logger.e(TAG, ""+t.toString());
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
					Message msg = new Message();
					msg.what = Common.ERROR;
					msg.obj = strMsg;
					handler.sendMessage(msg);
				}
			});
		}
	
	}
	/**
	 * Follows the same pattern as initGoods. A parsed but empty list still posts REFRESH_COMMENT,
	 * and handleMsg then shows the no-comment image.
	 */
	public void initComments() {
		if (bean != null) {
			AppApplication.dataProvider.getCommentByShopid(bean.getId(), 2, 0, new AjaxCallBack<Object>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(Object t) {
					try {
						Logger.i(TAG, t.toString());
						ResultBaseBean result = GsonUtil.getObject(t.toString(), ResultBaseBean.class);
						if (result == null || !result.getSuccess()) {
							Message msg = new Message();
							// Comment failures post COMMENT_FAIL, so handleMsg shows the
							// no-comment image. A network failure posts ERROR instead and leaves
							// the comment views as they are.
							msg.what = COMMENT_FAIL;
							msg.obj = (result == null) ? "查询评论失败" : result.getMsg();
							handler.sendMessage(msg);
							handler.sendEmptyMessage(Common.LVCANCEL);
							return;
						}
						Type dataType = new TypeToken<List<CommentBean>>() {}.getType();
						if (result.getObj() != null) {
							// commentdata is replaced, not appended to; the TypeToken gives
							// CommentBean elements.
							commentdata = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(result.getObj()), dataType);
						} else {
							Logger.e(TAG, "result.getObj() == null");
							return;
						}
						handler.sendEmptyMessage(REFRESH_COMMENT);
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
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Logger.e(TAG, ""+t.toString());
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
					Message msg = new Message();
					msg.what = Common.ERROR;
					msg.obj = strMsg;
					handler.sendMessage(msg);
				}
			});
		}
		
		
	}
	
	/**
	 * Writes the bean into the header, shows or hides the pay and goods areas, and regenerates the
	 * QR code. It runs on every REFRESH.
	 */
	public void refreshView() {
		if (bean != null) {
			
			// INVISIBLE keeps the pay icon's space in the layout, while the goods section below
			// uses GONE and gives up its space.
			if (bean.isCanpay()) {
				iv_pay.setVisibility(View.VISIBLE);
			} else {
				iv_pay.setVisibility(View.INVISIBLE);
			}
			
			if (bean.isCansell()) {
				ll_allgoods.setVisibility(View.VISIBLE);
				lv_goods.setVisibility(View.VISIBLE);
			} else {
				ll_allgoods.setVisibility(View.GONE);
				lv_goods.setVisibility(View.GONE);
			}
			
			iv_level.setVisibility(View.GONE);
			tv_zhekou.setText("商家折扣："+bean.getStarlevel());
			fb.display(iv_icon, Common.IMAGEPATH_HEAD+bean.getImage());
			tv_title.setText(bean.getName());
			tv_like.setText(""+bean.getPositive());
			tv_unlike.setText(""+bean.getNegative());
			// The parentheses make the sum numeric before the string join: 12 positive and 3
			// negative give "15评价", not "123评价".
			tv_commentnum.setText(""+(bean.getPositive()+bean.getNegative())+"评价");
			tv_address.setText(bean.getAddress());
			//生成二维码
			bmp_scancode = generateQRCode("shop|"+bean.getId());
			if (bmp_scancode != null) {
				iv_scancode.setImageBitmap(bmp_scancode);
			}
		}
	}

	public void clickCall(View view) {

	}

	/**
	 * Validates the coordinates before opening the map: blank strings, text that fails to parse, a
	 * value of 0, or equal latitude and longitude (such as "30.5" and "30.5") each show a toast
	 * and stop.
	 */
	public void clickAddress(View view) {
		if (bean == null || StringUtil.isNullOrEmpty(bean.getLatitude()) 
				|| StringUtil.isNullOrEmpty(bean.getLongitude())) {
			showCustomToast("该商家没有经纬度信息～");
			return;
		}
		try {
			double lat = Double.parseDouble(bean.getLatitude());
			double lon = Double.parseDouble(bean.getLongitude());
			if (lat == 0 || lon == 0 || lat == lon) {
				showCustomToast("该商家经纬度格式不对～");
				return;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			showCustomToast("该商家经纬度格式不对～");
			return;
		}
		// The map screen receives the original strings, not the parsed doubles.
		Intent intent = new Intent(context, ShopMapActivity.class);
		intent.putExtra("lat", bean.getLatitude());
		intent.putExtra("lon", bean.getLongitude());
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The login check comes first, so a logged-out user goes to LoginActivity even when bean is
	 * still null.
	 */
	public void clickPay(View view) {
		
		if (!AppApplication.preferenceProvider.checkUserStatus()) {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			return;
		}
		if (bean != null) {
			Intent intent = new Intent(context, ShopPayActivity.class);
			intent.putExtra("shopid", bean == null ? shopid : bean.getId());
			intent.putExtra("shopname", bean == null ? "" : bean.getName());
			startActivity(intent);
		} else {
			showCustomToast("商家信息不完整，刷新后再尝试");
		}
	}
	
	@Override
	protected void onLeftClick(View v) {
		finish();
	}

	/**
	 * Toggles the favourite state. The clicked view is disabled in onStart and enabled again in
	 * both success and failure, which blocks repeat taps while a request is in flight.
	 */
	@Override
	protected void onRightClick(View v) {
		if (!AppApplication.preferenceProvider.checkUserStatus()) {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			return;
		}
		if (bean == null) {
			showCustomToast("未获得商铺信息");
			return;
		}
		
		if (!isStored) {
			AppApplication.dataProvider.addStoreShop(bean, new AjaxCallBack<Object>() {

				@Override
				public void onStart() {
					super.onStart();
					v.setClickable(false);
					handler.sendEmptyMessage(Common.SHOWPROGRESS);
				}

				@Override
				public void onSuccess(Object t) {
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
					v.setClickable(true);
					Logger.i(TAG, ""+t.toString());
					try {
						ResultBaseBean result = GsonUtil.getObject(t.toString(), ResultBaseBean.class);
						if (result == null || !result.getSuccess()) {
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = (result == null) ? "收藏失败" : result.getMsg();
							handler.sendMessage(msg);
							return;
						}
						// Adding does not return the record id here, so initStored asks the server
						// again; this fills storeid for a later delete and switches the icon.
						isStored = true;
						initStored();
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = "收藏失败";
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Logger.e(TAG, ""+t.toString());
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
					v.setClickable(true);
					Message msg = new Message();
					msg.what = Common.ERROR;
					msg.obj = strMsg;
					handler.sendMessage(msg);
				}
			});
		} else {
			// Uses storeid from the last status check; the delete only removes the intended record
			// if initStored has filled it.
			AppApplication.dataProvider.delStoreShop(storeid, new AjaxCallBack<Object>() {

				@Override
				public void onStart() {
					super.onStart();
					v.setClickable(false);
					handler.sendEmptyMessage(Common.SHOWPROGRESS);
				}

				@Override
				public void onSuccess(Object t) {
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
					Logger.v(TAG, "----"+t.toString());
					v.setClickable(true);
					try {
						ResultBaseBean result = GsonUtil.getObject(t.toString(), ResultBaseBean.class);
						if (result == null || !result.getSuccess()) {
							Message msg = new Message();
							msg.what = Common.ERROR;
							msg.obj = (result == null) ? "取消收藏失败" : result.getMsg();
							handler.sendMessage(msg);
							return;
						}
						// storeid keeps its old value after a delete, but isStored is now false,
						// so the next tap takes the add branch.
						isStored = false;
						iv_title_right.setImageResource(R.drawable.btn_store);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = "取消收藏失败";
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Logger.e(TAG, ""+t.toString());
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
					Message msg = new Message();
					msg.what = Common.ERROR;
					msg.obj = strMsg;
					handler.sendMessage(msg);
					v.setClickable(true);
				}
			});
		}
	}
	@Override
	protected void handleMsg(Message msg) {
		// Applies the results that the network callbacks post. Codes not listed, such as
		// Common.ERROR, reach the default branch and do nothing in this method.
		switch (msg.what) {
		// initData posts REFRESH once bean is available. refreshView does nothing while bean is
		// null.
		case Common.REFRESH:
			refreshView();
			break;
		case REFRESH_COMMENT:
			// A null or empty list shows the no-comment image and hides both the list and the
			// "more comments" link, the same state as COMMENT_FAIL.
			if (commentdata == null || commentdata.size() == 0) {
				iv_nocomment.setVisibility(View.VISIBLE);
				lv_comment.setVisibility(View.GONE);
				ll_morecomment.setVisibility(View.GONE);
				return;
			}
			iv_nocomment.setVisibility(View.GONE);
			lv_comment.setVisibility(View.VISIBLE);
			ll_morecomment.setVisibility(View.VISIBLE);
			commentadapter.setData(commentdata);
			commentadapter.notifyDataSetChanged();
			break;
		// Visibility of the goods area is set only by refreshView from isCansell; this case only
		// swaps the data.
		case REFRESH_GOODS:
			goodsadapter.setData(goodsdata);
			goodsadapter.notifyDataSetChanged();
			break;
		case COMMENT_FAIL:
			iv_nocomment.setVisibility(View.VISIBLE);
			lv_comment.setVisibility(View.GONE);
			ll_morecomment.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
