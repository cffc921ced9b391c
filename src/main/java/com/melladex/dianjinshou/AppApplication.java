/*
 * Runs once at process start to set up app-wide state. It fills the static preference and data
 * providers that other classes reach through this class and initializes the Baidu map SDK. It also
 * starts a Baidu location client for GPS plus address in bd09ll coordinates. The first location
 * callback saves the fix and a fixed city name and code into preferences, then stops the client.
 * initLocalVersion fills the static version fields, but only when something calls it; onCreate
 * does not.
 */
package com.melladex.dianjinshou;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rendatia.common.view.network.NetworkApp;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.melladex.dianjinshou.provider.DataProvider;
import com.melladex.dianjinshou.provider.PreferenceProvider;

/**
 * Actually class for keeping all global data at one place
 * 
 * 
 */
public class AppApplication extends NetworkApp {

	//Preference 提供类
	public static PreferenceProvider preferenceProvider ;
	
	public static DataProvider dataProvider ;
	
	/**
	 * These stay 0 and null until initLocalVersion runs.
	 */
	public static int mVersionCode;
	public static String mVersionName;
	public static final String TAG = "AppApplication";
	public LocationClient mLocationClient;
	public BDLocationListener mMyLocationListener;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Both providers are static and assigned here, so any reader before Application.onCreate
		// sees null.
		preferenceProvider = new  PreferenceProvider(this);
		dataProvider = new DataProvider(this);
		SDKInitializer.initialize(this);

		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);

		option.setOpenGps(true);// 打开gps

		option.setCoorType("bd09ll");// 设置坐标类型
		// A 5000 ms scan interval is requested, but the listener stops the client after its first
		// callback.
		option.setScanSpan(5000);
		mLocationClient.setLocOption(option);

		// 声明定位监听器
		mMyLocationListener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				preferenceProvider.setLocation(location);
				// 写入固定的城市数据
				preferenceProvider.setCitySelected("绵阳市");
				preferenceProvider.setCityCode("4028d5814bf723c8014bf821a14d0007"); // 城市CODE

				// Stopping here means only the first fix is kept.
				mLocationClient.stop();
			}

		};
		// 注册监听
		mLocationClient.registerLocationListener(mMyLocationListener);

		mLocationClient.start();

	}
	public void initLocalVersion(){
		PackageInfo packageInfo;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			mVersionCode = packageInfo.versionCode;
			mVersionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the version fields keep their previous values.
			e.printStackTrace();
		}

	}
}
