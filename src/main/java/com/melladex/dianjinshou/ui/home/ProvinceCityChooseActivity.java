/*
 * Lets the user pick a city from an expandable list of provinces built from
 * AppApplication.preferenceProvider.getQuanguobean(), and hands that choice back to the calling
 * activity as a result.
 */
package com.melladex.dianjinshou.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.ProvinceCityAdapter;

/**
 * 省份城市选择
 * */
public class ProvinceCityChooseActivity extends MyBaseActivity {

	private final String TAG = "ProvinceCityChooseActivity";
	private Context context;
	private ExpandableListView lv;
	private ProvinceCityAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provincecity);
		// This must be assigned before the adapter below is created, because the adapter is given
		// this field.
		context = this;
		initTitle();

		lv = (ExpandableListView) findViewById(R.id.lv);
		adapter = new ProvinceCityAdapter(context, AppApplication.preferenceProvider.getQuanguobean());
		lv.setAdapter(adapter);
		lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The group is read as the province name and the child as the city name, and both
				// are cast to String, so the adapter must supply strings at those positions. The
				// pair goes back as the extras province and city with RESULT_OK, and the activity
				// finishes right after.
				Intent data = new Intent();
				data.putExtra("province",
						(String) adapter.getGroup(groupPosition));
				data.putExtra("city", (String) adapter.getChild(groupPosition, childPosition));
				setResult(RESULT_OK, data);
				finish();
				return false;
			}
		});
	}

	@Override
	protected void onLeftClick(View view) {

	}

	@Override
	protected void onRightClick(View view) {

	}

	@Override
	protected void handleMsg(Message msg) {

	}

}
