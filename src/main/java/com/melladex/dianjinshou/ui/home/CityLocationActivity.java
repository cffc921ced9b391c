/*
 * Lets the user pick a city from a pinyin-sorted, side-bar-indexed list and returns it as the
 * activity result. On a background thread, initData flattens the region tree from getQuanguobean
 * into paixu_cities, sorts it with PinyinComparator and posts REFRESH. handleMsg then hands the
 * array to the adapter. The side bar shows its current index letter in a floating TextView added
 * straight to the window manager. Tapping a city saves its name and id to preferences and then
 * finishes with RESULT_OK.
 */
package com.melladex.dianjinshou.ui.home;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.CityLocationAdapter;
import com.melladex.dianjinshou.bean.PCCBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.view.PinyinComparator;
import com.melladex.dianjinshou.view.SideBar;

import java.util.ArrayList;
import java.util.Arrays;

public class CityLocationActivity extends MyBaseActivity {

	private final String TAG = "CityLocationActivity";
	
	private CityLocationAdapter adapter;
	/**
	 * Every city collected from the tree, in tree order; paixu_cities holds the same entries
	 * sorted.
	 */
	private ArrayList<PCCBean>cities;
	private Context context;
	private SQLiteDatabase database;
	
	private ListView lv;
	private SideBar indexBar;
	private WindowManager mWindowManager;
	private TextView tv_tempView;
	private PopupWindow popupwindow;
	
	/**
	 * Sorted array that the adapter shows and item clicks index into; it is null until initData
	 * finishes.
	 */
	private PCCBean[] paixu_cities;  
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylocation);
		context = this;
		initTitle();
		mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
		
		lv = (ListView) findViewById(R.id.lv);
		adapter = new CityLocationAdapter(context);
		lv.setAdapter(adapter);
		indexBar = (SideBar) findViewById(R.id.sideBar);
		indexBar.setListView(lv);
		
		tv_tempView = (TextView) LayoutInflater.from(context).inflate(
                 R.layout.contact_sidebar_toast_position, null);
         tv_tempView.setVisibility(View.INVISIBLE);

         // The overlay is neither touchable nor focusable, so the floating letter never takes
         // touches or focus from the list underneath.
         WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                 WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                 WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                         | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                 PixelFormat.TRANSLUCENT);
         
         // Views added to the window manager sit outside the layout and must be removed by hand in
         // onDestroy.
         mWindowManager.addView(tv_tempView, lp);
         indexBar.setTextView(tv_tempView);
        
         lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is ignored and every other row maps one back, so position 1 picks
				// paixu_cities[0], the first sorted city.
				if(position>0){
					AppApplication.preferenceProvider.setCitySelected(paixu_cities[position-1].getName());
					AppApplication.preferenceProvider.setCityCode(paixu_cities[position-1].getId());
					Intent intent=new Intent();
					intent.putExtra("city", paixu_cities[position-1]);
					setResult(RESULT_OK,intent);
					finish();
				}
			}
        	 
		});
        initData();
	}

	public void initData(){
		// Loading and sorting run off the main thread; only handler messages reach the UI.
		new Thread(){
			public void run() {
				// show progress dialog
				handler.sendEmptyMessage(Common.SHOWPROGRESS);
				PCCBean quanguo=AppApplication.preferenceProvider.getQuanguobean();
				
				if(quanguo!=null){
					cities=new ArrayList<PCCBean>();
					// Cities are the grandchildren of the root: two provinces holding 3 and 4
					// cities give 7 entries. A province with null children adds nothing.
					if(quanguo.getChildren()!=null){
						for(int i=0;i<quanguo.getChildren().size();i++){
							if(quanguo.getChildren().get(i).getChildren()!=null){
								for(int j=0;j<quanguo.getChildren().get(i).getChildren().size();j++){
									cities.add(quanguo.getChildren().get(i).getChildren().get(j));
								}	
							}
						}
					}
					paixu_cities=new PCCBean[cities.size()];
					PCCBean temp=new PCCBean();
					temp.setId("");
					temp.setName(AppApplication.preferenceProvider.getBDCity());
					ArrayList<PCCBean> temps=new ArrayList<PCCBean>();
					temp.setChildren(temps);
					for(int i=0;i<cities.size();i++){
						paixu_cities[i]=cities.get(i);
					}
					// The array is sorted before REFRESH is sent, so handleMsg never sees a partly
					// sorted array.
					Arrays.sort(paixu_cities, new PinyinComparator()); 
					// refresh list, then cancel progress dialog
					handler.sendEmptyMessage(Common.REFRESH);
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
				}else{
					// With no stored tree the list stays empty and only the progress dialog is
					// hidden.
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
				}
				
			};
		}.start();
	}
	
	
	@Override
	protected void onDestroy() {
		// Removes the overlay added in onCreate; the null check and the reset keep it from being
		// removed twice.
		if (tv_tempView != null) {
			mWindowManager.removeView(tv_tempView);
			tv_tempView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onLeftClick(View v) {
		// Backing out returns RESULT_CANCELED with no city attached.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onRightClick(View v) {
		
	}

	@Override
	protected void handleMsg(Message msg) {
		switch(msg.what){
			case Common.REFRESH:
				adapter.setData(paixu_cities, 5);
				adapter.notifyDataSetChanged();
				// The side bar is bound to the list again once the sorted array is in the adapter.
				indexBar.setListView(lv);
				break;
		}
	}
}
