/*
 * Builds and drives the home tab: a header with city, scan, search and logo actions, four activity
 * banners gated on login, an auto-scrolling ad carousel and a grid of category entries. The view
 * is inflated and wired once in onCreateView and cached in mView, which then sends REFRESH_MENU
 * for the stored top menus and calls initData to fetch the ads. initData parses the server reply
 * into homeads and sends REFRESH_AD or an ERROR message, and handleMsg turns homeads into carousel
 * image URLs and menus into grid labels and icons. The click handlers read the same homeads and
 * menus lists to pick the next screen and its extras.
 */
package com.melladex.dianjinshou.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatia.common.view.ImageIndicatorView;
import com.rendatia.common.view.network.NetworkImageIndicatorView;
import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseFragment;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.bean.GoodsBean;
import com.melladex.dianjinshou.bean.HomeAdBean;
import com.melladex.dianjinshou.bean.MenuBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.ui.goods.GoodsDetailActivity;
import com.melladex.dianjinshou.ui.huodong.Huodong0Activity;
import com.melladex.dianjinshou.ui.huodong.Huodong1Activity;
import com.melladex.dianjinshou.ui.huodong.Huodong2Activity;
import com.melladex.dianjinshou.ui.huodong.Huodong3Activity;
import com.melladex.dianjinshou.ui.loginregist.LoginActivity;
import com.melladex.dianjinshou.ui.shop.ShopDetailActivity;
import com.melladex.dianjinshou.ui.shop.ShopListActivity;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;
import com.melladex.dianjinshou.view.MyGridViewWithoutScroll;
import com.google.gson.reflect.TypeToken;
import com.umeng.update.UmengUpdateAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

import zxing.app.CaptureActivity;

/**
 * 
 * @description 功能描述:首页
 */
public class MainFragmentHome extends MyBaseFragment implements OnClickListener {

	private final String TAG = "MainFragmentHome";

	private TextView tv_city;
	private ImageView iv_logo;

	/**
	 * Carousel filled in the REFRESH_AD case; its click position is mapped back onto homeads
	 * modulo the list size.
	 */
	private NetworkImageIndicatorView autoImageIndicatorView;
	private MyGridViewWithoutScroll gv;
	/**
	 * Cached root view, non-null after the first onCreateView, so later calls skip all lookups and
	 * listener setup and just reattach it.
	 */
	private View mView;
	private Context context;
	/**
	 * Created in onCreate from the host activity and used only to load the menu icons into iv1 to
	 * iv6.
	 */
	private FinalBitmap fb;

	/**
	 * These codes share one handler with the Common codes sent from initData, so they must stay
	 * distinct from them.
	 */
	private final int REFRESH_AD = 88;
	private final int REFRESH_MENU = 90;

	/**
	 * Replaced by each successful parse in initData; stays null until the first reply arrives.
	 */
	private ArrayList<HomeAdBean> homeads;
	private ArrayList<GoodsBean> hotgoods;

	/**
	 * Clicks on ll0 to ll7 all go to this fragment's onClick, which switches on the view id;
	 * handleMsg only fills tv1 to tv6 and iv1 to iv6.
	 */
	private LinearLayout ll0, ll1, ll2, ll3, ll4, ll5, ll6, ll7;
	private TextView tv0, tv1, tv2, tv3, tv4, tv5, tv6, tv7;
	private ImageView iv0, iv1, iv2, iv3, iv4, iv5, iv6, iv7;

	/**
	 * Top menus read from preferences in onCreateView; entry i feeds grid slot i+1 in both
	 * handleMsg and onClick.
	 */
	private ArrayList<MenuBean> menus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate ");
		super.onCreate(savedInstanceState);

		// The host activity, kept so the intents and FinalBitmap share one context; it is set
		// here, before onCreateView runs.
		context = getActivity();

		fb = FinalBitmap.create(context);

		// Restores the update agent's defaults, sets its slot id, then asks it to check for an
		// update for the host activity.
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setSlotId("54357");
		UmengUpdateAgent.update(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView ");
		// All view setup happens only on this first inflation, so listeners and menus are not
		// rebuilt when the tab's view is requested again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_tab_home, container,
					false);
			tv_city = (TextView) mView.findViewById(R.id.common_title_left);
			iv_logo = (ImageView) mView.findViewById(R.id.iv_logo);
			// The logo and the left title both open the city picker.
			iv_logo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CityLocationActivity.class);
					startActivity(intent);
				}
			});
			mView.findViewById(R.id.common_title_left).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									CityLocationActivity.class);
							startActivity(intent);
						}
					});
			mView.findViewById(R.id.common_title_right).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									CaptureActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Started through the activity, so the scan result is delivered to the
							// activity's onActivityResult with request code 333, not to this
							// fragment; CLEAR_TOP removes any activities above an existing capture
							// screen.
							getActivity().startActivityForResult(intent, 333);
						}
					});
			mView.findViewById(R.id.common_title_middle).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									SearchActivity.class);
							startActivity(intent);
						}
					});

			// Each of the four activity banners checks the login state on every click: logged-out
			// users go to LoginActivity and logged-in users to the matching HuodongN screen.
			mView.findViewById(R.id.iv_huodong0).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!AppApplication.preferenceProvider
									.checkUserStatus()) {
								Intent intent = new Intent(context,
										LoginActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										Huodong0Activity.class);
								startActivity(intent);
							}
						}
					});
			mView.findViewById(R.id.iv_huodong1).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!AppApplication.preferenceProvider
									.checkUserStatus()) {
								Intent intent = new Intent(context,
										LoginActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										Huodong1Activity.class);
								startActivity(intent);
							}
						}
					});

			mView.findViewById(R.id.iv_huodong2).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!AppApplication.preferenceProvider
									.checkUserStatus()) {
								Intent intent = new Intent(context,
										LoginActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										Huodong2Activity.class);
								startActivity(intent);
							}
						}
					});

			mView.findViewById(R.id.iv_huodong3).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!AppApplication.preferenceProvider
									.checkUserStatus()) {
								Intent intent = new Intent(context,
										LoginActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										Huodong3Activity.class);
								startActivity(intent);
							}
						}
					});

			ll0 = (LinearLayout) mView.findViewById(R.id.item0);
			ll1 = (LinearLayout) mView.findViewById(R.id.item1);
			ll2 = (LinearLayout) mView.findViewById(R.id.item2);
			ll3 = (LinearLayout) mView.findViewById(R.id.item3);
			ll4 = (LinearLayout) mView.findViewById(R.id.item4);
			ll5 = (LinearLayout) mView.findViewById(R.id.item5);
			ll6 = (LinearLayout) mView.findViewById(R.id.item6);
			ll7 = (LinearLayout) mView.findViewById(R.id.item7);

			ll0.setOnClickListener(this);
			ll1.setOnClickListener(this);
			ll2.setOnClickListener(this);
			ll3.setOnClickListener(this);
			ll4.setOnClickListener(this);
			ll5.setOnClickListener(this);
			ll6.setOnClickListener(this);
			ll7.setOnClickListener(this);

			tv0 = (TextView) mView.findViewById(R.id.tv0);
			tv1 = (TextView) mView.findViewById(R.id.tv1);
			tv2 = (TextView) mView.findViewById(R.id.tv2);
			tv3 = (TextView) mView.findViewById(R.id.tv3);
			tv4 = (TextView) mView.findViewById(R.id.tv4);
			tv5 = (TextView) mView.findViewById(R.id.tv5);
			tv6 = (TextView) mView.findViewById(R.id.tv6);
			tv7 = (TextView) mView.findViewById(R.id.tv7);

			iv0 = (ImageView) mView.findViewById(R.id.iv0);
			iv1 = (ImageView) mView.findViewById(R.id.iv1);
			iv2 = (ImageView) mView.findViewById(R.id.iv2);
			iv3 = (ImageView) mView.findViewById(R.id.iv3);
			iv4 = (ImageView) mView.findViewById(R.id.iv4);
			iv5 = (ImageView) mView.findViewById(R.id.iv5);
			iv6 = (ImageView) mView.findViewById(R.id.iv6);
			iv7 = (ImageView) mView.findViewById(R.id.iv7);

			// Read once here; later preference changes are not seen until the view is created
			// anew.
			menus = AppApplication.preferenceProvider.getTopMenus();

			// The grid is filled through the same handleMsg path used after the ad request instead
			// of by a direct call.
			handler.sendEmptyMessage(REFRESH_MENU);

			autoImageIndicatorView = (NetworkImageIndicatorView) mView
					.findViewById(R.id.network_indicate_view);
			// The position callback is a no-op.
			autoImageIndicatorView
					.setOnItemChangeListener(new ImageIndicatorView.OnItemChangeListener() {

						@Override
						public void onPosition(int position, int totalCount) {
						}
					});

			autoImageIndicatorView
					.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
						@Override
						public void onItemClick(View view, int current) {
							// Only an ad whose type is 商铺 or 商品 opens a screen; any other type
							// does nothing. The index wraps by list size, so with 3 ads a position
							// of 4 reads homeads[1].
							if ("商铺".equals(homeads.get(
									current % (homeads.size())).getType())) {
								Intent intent = new Intent(context,
										ShopDetailActivity.class);
								intent.putExtra("shopid",
										homeads.get(current % (homeads.size()))
												.getTypeid());
								context.startActivity(intent);
							} else if ("商品".equals(homeads.get(
									current % (homeads.size())).getType())) {
								Intent intent = new Intent(context,
										GoodsDetailActivity.class);
								intent.putExtra("goodsid",
										homeads.get(current % (homeads.size()))
												.getTypeid());
								// String concatenation makes the extra a String even when
								// getShopname returns null, in which case it becomes the text
								// "null".
								intent.putExtra(
										"shopname",
										homeads.get(current % (homeads.size()))
												.getShopname() + "");
								intent.putExtra("canbuyin", true);
								context.startActivity(intent);
							}
						}
					});
			// Runs only on first creation, so returning to the tab reuses the ads already shown
			// instead of refetching them.
			initData();
		}
		// 缓存的mView需要判断是否已有父布局
		ViewGroup parent = (ViewGroup) mView.getParent();
		// A View can have only one parent, so the cached view is detached from its old container
		// before the framework attaches it again.
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onResume() {
		Log.v(TAG, "onResume ");
		super.onResume();
		// Shows the user-selected city when one is set, otherwise the city from getBDCity; it runs
		// on every resume so a choice made in CityLocationActivity appears on return.
		tv_city.setText(StringUtil
				.isNullOrEmpty(AppApplication.preferenceProvider
						.getCitySelected()) ? AppApplication.preferenceProvider
				.getBDCity() : AppApplication.preferenceProvider.getCitySelected());
	}

	@Override
	public void onDestroy() {
		Logger.v(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * The home ads are requested only when Common.debug is false. Every failure path, whether HTTP
	 * failure, unsuccessful result, null list or a parse exception, sends ERROR with a readable
	 * text in msg.obj.
	 */
	public void initData() {
		// With Common.debug set, no request is made and the carousel stays empty.
		if (!Common.debug) {
			AppApplication.dataProvider.getHomeAd(new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					// SHOWPROGRESS here is matched by HIDEPROGRESS in both onSuccess and
					// onFailure, so the progress indicator is cleared on either outcome.
					handler.sendEmptyMessage(Common.SHOWPROGRESS);
				}

				@Override
				public void onSuccess(Object t) {
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
					Logger.v(TAG, "----" + t.toString());
					try {
						ResultBaseBean result = GsonUtil.getObject(
								t.toString(), ResultBaseBean.class);
						if (result != null && result.getSuccess()) {
							// Gson needs a TypeToken to keep the List<HomeAdBean> element type,
							// and result.getObj() is first turned back into JSON so it can be
							// parsed with that type.
							Type type = new TypeToken<List<HomeAdBean>>() {
							}.getType();
							homeads = GsonUtil.getGson().fromJson(
									GsonUtil.getJson(result.getObj()), type);
							if (homeads != null) {
								handler.sendEmptyMessage(REFRESH_AD);
							} else {
								Message msg = new Message();
								msg.what = Common.ERROR;
								msg.obj = "ad数据格式....";
								handler.sendMessage(msg);
							}
						} else {
							Message msg = new Message();
							msg.what = Common.ERROR;
							// A null result means the reply could not be parsed as ResultBaseBean;
							// otherwise the server's own message is shown.
							msg.obj = result == null ? "查询ad失败" : result
									.getMsg();
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = Common.ERROR;
						msg.obj = "查询失败";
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
	protected void handleMsg(Message msg) {
		// Only the two refresh codes are handled here; SHOWPROGRESS, HIDEPROGRESS and ERROR from
		// initData fall to default.
		switch (msg.what) {
		case REFRESH_AD:
			Logger.e(TAG, "11111=" + homeads.size());
			if (homeads != null && homeads.size() > 0) {
				// Null entries are dropped, so a banner's position is its ad's index.
				homeads.removeAll(Collections.singleton(null));
				// URLs are built in list order, so carousel slot i shows homeads[i], which the
				// click handler relies on.
				List<String> urlList = new ArrayList<String>();
				for (int i = 0; i < homeads.size(); i++) {
					if (homeads.get(i) != null) {
						// Each image URL is the fixed server prefix plus the ad's image path.
						urlList.add(Common.IMAGEPATH_HEAD + homeads.get(i).getImage());
					}
				}
				// Builds the carousel pages from the URL list, then shows and starts it.
				autoImageIndicatorView.setupLayoutByImageUrl(urlList);
				autoImageIndicatorView.show();
			}
			break;
		case REFRESH_MENU:
			// Slots beyond the list get the text 未知; for example with 3 menus tv1 to tv3 show
			// menus 0 to 2 and tv4 to tv6 show 未知. A null or empty list leaves all labels as laid
			// out.
			if (menus != null && menus.size() > 0) {
				if (menus.size() > 5) {
					tv6.setText(menus.get(5).getName());
					// A menu without an icon keeps its name but leaves its image view as it is.
					if (menus.get(5).getTSIcon() != null) {
						fb.display(iv6,
								Common.IMAGEPATH_HEAD
										+ menus.get(5).getTSIcon().getIconPath());
					}
				} else {
					tv6.setText("未知");
				}
				if (menus.size() > 4) {
					tv5.setText(menus.get(4).getName());
					if (menus.get(4).getTSIcon() != null) {
						fb.display(iv5,
								Common.IMAGEPATH_HEAD
										+ menus.get(4).getTSIcon().getIconPath());
					}
				} else {
					tv5.setText("未知");
				}

				if (menus.size() > 3) {
					tv4.setText(menus.get(3).getName());
					if (menus.get(3).getTSIcon() != null) {
						fb.display(iv4,
								Common.IMAGEPATH_HEAD
										+ menus.get(3).getTSIcon().getIconPath());
					}
				} else {
					tv4.setText("未知");
				}

				if (menus.size() > 2) {
					tv3.setText(menus.get(2).getName());
					if (menus.get(2).getTSIcon() != null) {
						fb.display(iv3,
								Common.IMAGEPATH_HEAD
										+ menus.get(2).getTSIcon().getIconPath());
					}
				} else {
					tv3.setText("未知");
				}

				if (menus.size() > 1) {
					tv2.setText(menus.get(1).getName());
					if (menus.get(1).getTSIcon() != null) {
						fb.display(iv2,
								Common.IMAGEPATH_HEAD
										+ menus.get(1).getTSIcon().getIconPath());
					}
				} else {
					tv2.setText("未知");
				}

				if (menus.size() > 0) {
					tv1.setText(menus.get(0).getName());
					if (menus.get(0).getTSIcon() != null) {
						fb.display(iv1,
								Common.IMAGEPATH_HEAD
										+ menus.get(0).getTSIcon().getIconPath());
					}
				} else {
					tv1.setText("未知");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Item0 and item7 always open a screen; item1 to item6 map to menus index 0 to 5 and show
		// a toast when that entry is missing or null.
		switch (v.getId()) {
		case R.id.item0:
			Intent intent = new Intent(context, ShopListActivity.class);
			// The 附近 entry is a synthetic parent with an empty id, holding every top menu as
			// children; choiceparent -1 marks that no top menu is selected.
			MenuBean menu = new MenuBean();
			menu.setName("附近");
			menu.setChildren(menus);
			menu.setId("");
			intent.putExtra("menu", menu);
			intent.putExtra("choice", -1);
			intent.putExtra("choiceparent", -1);
			startActivity(intent);
			break;
		case R.id.item1:
			Intent intent1 = new Intent(context, ShopListActivity.class);
			// Each menu entry sends a fresh MenuBean with the chosen name, all top menus as
			// children and no id, with choiceparent set to the chosen index and choice -1.
			if (menus.size() > 0 && menus.get(0) != null) {
				MenuBean menu1 = new MenuBean();
				menu1.setName(menus.get(0).getName());
				menu1.setChildren(menus);
				intent1.putExtra("menu", menu1);
				intent1.putExtra("choice", -1);
				intent1.putExtra("choiceparent", 0);
				startActivity(intent1);
			} else {
				showCustomToast("没有这个分类");
			}
			break;
		case R.id.item2:
			Intent intent2 = new Intent(context, ShopListActivity.class);
			if (menus.size() > 1 && menus.get(1) != null) {
				MenuBean menu2 = new MenuBean();
				menu2.setName(menus.get(1).getName());
				menu2.setChildren(menus);
				intent2.putExtra("menu", menu2);
				intent2.putExtra("choice", -1);
				intent2.putExtra("choiceparent", 1);
				startActivity(intent2);
			} else {
				showCustomToast("没有这个分类");
			}
			break;
		case R.id.item3:
			Intent intent3 = new Intent(context, ShopListActivity.class);
			if (menus.size() > 2 && menus.get(2) != null) {
				MenuBean menu3 = new MenuBean();
				menu3.setName(menus.get(2).getName());
				menu3.setChildren(menus);
				intent3.putExtra("menu", menu3);
				intent3.putExtra("choice", -1);
				intent3.putExtra("choiceparent", 2);
				startActivity(intent3);
			} else {
				showCustomToast("没有这个分类");
			}
			break;
		case R.id.item4:
			Intent intent4 = new Intent(context, ShopListActivity.class);
			if (menus.size() > 3 && menus.get(3) != null) {
				MenuBean menu4 = new MenuBean();
				menu4.setName(menus.get(3).getName());
				menu4.setChildren(menus);
				intent4.putExtra("menu", menu4);
				intent4.putExtra("choice", -1);
				intent4.putExtra("choiceparent", 3);
				startActivity(intent4);
			} else {
				showCustomToast("没有这个分类");
			}
			break;
		case R.id.item5:
			Intent intent5 = new Intent(context, ShopListActivity.class);
			if (menus.size() > 4 && menus.get(4) != null) {
				MenuBean menu5 = new MenuBean();
				menu5.setName(menus.get(4).getName());
				menu5.setChildren(menus);
				intent5.putExtra("menu", menu5);
				intent5.putExtra("choice", -1);
				intent5.putExtra("choiceparent", 4);
				startActivity(intent5);
			} else {
				showCustomToast("没有这个分类");
			}
			break;
		case R.id.item6:
			Intent intent6 = new Intent(context, ShopListActivity.class);
			if (menus.size() > 5 && menus.get(5) != null) {
				MenuBean menu6 = new MenuBean();
				menu6.setName(menus.get(5).getName());
				menu6.setChildren(menus);
				intent6.putExtra("menu", menu6);
				intent6.putExtra("choice", -1);
				intent6.putExtra("choiceparent", 5);
				startActivity(intent6);
			} else {
				showCustomToast("没有这个分类");
			}
			break;
		case R.id.item7:
			// The last grid slot always opens the full category list, whatever menus holds.
			Intent intent7 = new Intent(context, MoreTypeActivity.class);
			startActivity(intent7);
			break;
		default:
			break;
		}
	}
}
