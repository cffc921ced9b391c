/*
 * Base activity that keeps a Baidu location client running, passes its position fixes to a
 * subclass-supplied OnLocationResultListener, and turns fixes into a street address by reverse
 * geocoding. prepareLocation creates and starts the client in onCreate. onPause stops it, onResume
 * restarts it if it is not running, and onDestroy stops it and releases the geocoder. Each fix
 * goes through MyLocationListenner, which picks the first-fix or regular callback and then asks
 * the GeoCoder for an address. The geocoder callback delivers that address to the same listener.
 */
package com.melladex.dianjinshou;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.Logger;

public abstract class MyBaseLocationActivity extends MyBaseActivity {

	private static final String TAG = "MyBaseLocationActivity";

	/**
	 * Created only in prepareLocation, called from onCreate. onPause and onDestroy call stop on it
	 * without a null check, so they depend on onCreate having run first.
	 */
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	private OnLocationResultListener onLocationResultListener = null;

	private GeoCoder mSearch; // 搜索模块
	/**
	 * Set by requestLocClick and cleared, together with isFirstLoc, by the next non-null fix that
	 * reaches MyLocationListenner.
	 */
	boolean isRequest = false;// 是否手动触发请求定位
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * A fix requests reverse geocoding only while this is null or empty.
	 */
	private String addressInfo = "";

	private ProgressDialog progressbar = null;

	/**
	 * Each callback is skipped silently when no listener has been set.
	 */
	public interface OnLocationResultListener {
		/**
		 * 获取地址信息
		 * 
		 * @param addressinfo
		 */
		public abstract void onGetLocationAddress(String addressinfo);

		/**
		 * 获取经纬度
		 * 
		 * @param location
		 */
		public abstract void onGetLocationLatLon(BDLocation location);

		/**
		 * 第一次获取经纬度
		 * 
		 * @param location
		 */
		public abstract void onFirstGetLocationLatLon(BDLocation location);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops periodic fixes while the activity is in the background; onResume starts the client
		// again if it is not already running.
		mLocClient.stop();
	}

	@Override
	protected void onResume() {
		Logger.v(TAG, "onResume()");
		if (null != mLocClient) {
			if (!mLocClient.isStarted()) {
				mLocClient.start();
			}
		}
		super.onResume();
	}

	private void prepareLocation() {

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 5000 ms, so onReceiveLocation fires about every five seconds while
		// the client is started.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A null or failed result only logs and shows a toast, and the listener gets no
				// call.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Log.e(TAG, "抱歉，未能找到结果");
					showCustomToast("抱歉，未能找到结果");
				} else {
					if (onLocationResultListener != null) {
						onLocationResultListener
								.onGetLocationAddress(result == null ? ""
										: result.getAddress());
					}
				}
			}
		});
		// Subclasses that return true from getOpenShowProgress get a SHOWPROGRESS message posted
		// to the inherited handler.
		if (getOpenShowProgress()) {
			handler.sendEmptyMessage(Common.SHOWPROGRESS);
		}
	}

	/**
	 * The next fix is reported through onFirstGetLocationLatLon rather than onGetLocationLatLon,
	 * because isRequest sends it down the first branch.
	 */
	public void requestLocClick() {
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(this, "正在定位……", Toast.LENGTH_SHORT).show();
	}

	/**
	 * When the GPS provider is on, this does nothing. When it is off, it shows a dialog that can't
	 * be dismissed by back; confirming opens the system location settings.
	 */
	private void checkGPS() {
		Logger.v(TAG, "checkGPS()");
		LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean status = locManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		if (!status) {
			Logger.v(TAG, "checkGPS status = " + status);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您的GPS未打开，请开启！").setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
							startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});

			final AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops location updates before releasing the geocoder that each fix would call.
		mLocClient.stop();
		mSearch.destroy();
		super.onDestroy();
	}

	public class MyLocationListenner implements BDLocationListener {
		public void onReceivePoi(BDLocation poiLocation) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Only the first fix, and the one after requestLocClick, take this branch.
				if (isRequest || isFirstLoc) {
					Log.v(TAG, "onFirstGetLocationLatLon-------begin");
					isFirstLoc = false;
					isRequest = false;
					if (onLocationResultListener != null) {
						onLocationResultListener.onFirstGetLocationLatLon(location);
					}
				} else {
					Log.v(TAG, "onGetLocationLatLon-------begin");
					if (onLocationResultListener != null) {
						onLocationResultListener.onGetLocationLatLon(location);
					}
				}

				// Example: with addressInfo left empty, every fix, about one each 5000 ms, starts
				// a new reverse geocode.
				if (addressInfo== null|| addressInfo.equals("")) {
					// 反Geo搜索
					LatLng ptCenter = new LatLng(location.getLatitude(),
							location.getLongitude());
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ptCenter));
				}
			}
		}
	}

	/**
	 * Hook for subclasses; returning true makes prepareLocation post SHOWPROGRESS.
	 */
	protected boolean getOpenShowProgress() {
		return false;
	}

	/**
	 * Fixes and addresses that arrive while no listener is set are dropped. A first fix that
	 * arrives before this is called still clears isFirstLoc, so a listener set later only gets
	 * onFirstGetLocationLatLon after requestLocClick.
	 */
	protected void setOnLocationResultListener(
			OnLocationResultListener onLocationResultListener) {
		this.onLocationResultListener = onLocationResultListener;
	}
}
