/*
 * A header bar whose tap opens a drop-down with a single list of names. Picking a name dismisses
 * the popup, shows the name in the title and passes the index, the name and the value at the same
 * index to the SinglePopClickListener. The popup is built on the first tap after data is set and
 * reused until release or a new setData drops it.
 */
package com.melladex.dianjinshou.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melladex.dianjinshou.R;

import java.util.ArrayList;

/**
 * 在首页头部pop选择框的自定义view
 */
public class PopSinglechoiceView extends LinearLayout {	
	
	
	private TextView tv_title;
	private ImageView iv_bottom;
	private View other_view;
	private LinearLayout hometop;
	private PopupWindow pop;
	private Context context;
	/**
	 * Indexed in step with data; a row's position selects the entry in both lists.
	 */
	private ArrayList<String> data;
	private ArrayList<String> value;
	/**
	 * Optional; checked for null before each call.
	 */
	private SinglePopClickListener singlelistener;

	public void setSinglePopListener(SinglePopClickListener singlelistener){
		this.singlelistener = singlelistener;
	}
	
	public PopSinglechoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	public PopSinglechoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	public PopSinglechoiceView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public void setPopText(String lefttxt){
		if(tv_title != null)
			tv_title.setText(lefttxt);
	}
	
	public String getPopText(){
		if(tv_title != null)
			return tv_title.getText().toString();
		else
			return "";
	}

	/**
	 * data and value are parallel lists. A click reads value.get(position) for the same index, so
	 * value needs at least as many entries as data. A non-empty data list puts its first name in
	 * the title. A popup already built is dropped, so the next click shows the new lists.
	 */
	public void setData(ArrayList<String> data,ArrayList<String> value){
		release();
		this.data = data;
		this.value = value;
		if(data !=null && data.size() >0)
			tv_title.setText(data.get(0));

	}
	public void initView() {
		LayoutInflater.from(context).inflate(R.layout.common_single_pop,this, true);
		hometop = (LinearLayout) this.findViewById(R.id.ll_hometop0);
		tv_title = (TextView) this.findViewById(R.id.tv_left);
		
		// The whole bar acts as the trigger.
		hometop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Taps are ignored until setData has supplied both lists.
				if(data == null || value == null)
					return;
				/**
				 * 根据传进去的数据创建选择框PopupWindow
				 */
				if (pop == null) {
					pop = new PopupWindow(context);
					pop.setFocusable(true);
					View contentView = LayoutInflater.from(context)
							.inflate(R.layout.common_pop_lv, null);
					ListView lv = (ListView) contentView.findViewById(R.id.poplv);
					// The adapter holds the data list that was current at build time; setData
					// releases the popup so a new one is built.
					PopChoiceAdapter adapter = new PopChoiceAdapter(context);
					adapter.setData(data);
					lv.setAdapter(adapter);
					
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Dismisses first, then updates the title and calls the listener, so
							// the listener sees the popup already closed.
							pop.dismiss();
							tv_title.setText(data.get(position));
							if(singlelistener!=null){
								singlelistener.onSinglePopClick(position,data.get(position),value.get(position));
							}
						}
					});
					iv_bottom = (ImageView) contentView.findViewById(R.id.iv_bottom);
					other_view =  contentView.findViewById(R.id.other_view);
					// The bottom image and the area around the list both close the popup without
					// reporting a choice.
					iv_bottom.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							pop.dismiss();
						}
					});
					other_view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							pop.dismiss();
						}
					});
					
					// Full width but only as tall as its content; the third argument makes it
					// focusable.
					pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT, true);
					// 点其他地方消失
					pop.setBackgroundDrawable(new BitmapDrawable());
					pop.setOutsideTouchable(true);
					// Shown 5 px right of and 1 px below the header bar.
					pop.showAsDropDown(hometop, 5, 1);
					pop.update();

				} else {
					Log.v("", "-454654654654654564");
					// Shows the same window again; any list changes since the build are not picked
					// up.
					pop.setFocusable(true);
					pop.showAsDropDown(hometop, 5, 1);
				}
				
			}
		});		
	}
	

	/**
	 * Also called by setData, so the popup is never reused across data changes.
	 */
	public void release(){
		if(pop != null){
			pop.dismiss();
			pop = null;
		}
	}
	
	/**
	 * position indexes both data and value; name and value come from those lists at that index.
	 */
	public interface SinglePopClickListener{
		
		public void onSinglePopClick(int position,String name,String value);
		
	}

}
