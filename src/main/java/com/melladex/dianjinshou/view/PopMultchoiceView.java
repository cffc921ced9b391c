/*
 * A header bar whose tap opens a full-screen drop-down of three linked lists: a flat first list of
 * strings, a second list of MenuBean names, and a third list filled with the children names of the
 * chosen second-level menu. The fields choice0, choice1 and choice2 hold the selection path shared
 * by all the list and "all" handlers, with -1 meaning nothing is chosen at that level. setData has
 * to run before the first tap, because the popup and its adapters are built once on that tap and
 * then reused until release. Picking a third-level item, or tapping one of the three "all" labels,
 * dismisses the popup, sets the title and reports the path to the MultiPopClickListener.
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
import com.melladex.dianjinshou.bean.MenuBean;
import com.melladex.dianjinshou.util.Logger;

import java.util.ArrayList;

/**
 * 在首页头部pop选择框的自定义view
 */
public class PopMultchoiceView extends LinearLayout {	
	
	/**
	 * Tag passed to Logger when a second-level menu has no children.
	 */
	private final String TAG = "PopMultchoiceView";

	private TextView tv_title;
	private TextView tv0,tv1,tv2;
	private ListView lv0,lv1,lv2;
	private ImageView iv_arrow,iv_bottom;
	private View other_view;
	private LinearLayout hometop;
	private PopupWindow pop;
	private Context context;
	private ArrayList<String> data0;
	private ArrayList<MenuBean> menus;
	private ArrayList<String> data1;
	private ArrayList<String> data2;
	private PopChoiceAdapter adapter0;
	private PopChoiceAdapter adapter1;
	private PopChoiceAdapter adapter2;
	
	/**
	 * -1 means no selection at that level; choice1 can be preset through the three-argument
	 * setData.
	 */
	private int choice0=-1;
	private int choice1=-1;
	private int choice2=-1;
	
	private MultiPopClickListener multilistener;
	
	
	/**
	 * Optional; every handler checks it for null before calling it.
	 */
	public void setMultiPopListener(MultiPopClickListener multilistener){
		this.multilistener = multilistener;
	}
	
	public void setPopText(String lefttxt){
		if(tv_title != null)
			tv_title.setText(lefttxt);
	}
	
	/**
	 * Falls back to "" only when the inflated layout has no tv_left view.
	 */
	public String getPopText(){
		if(tv_title!=null){
		return tv_title.getText().toString();
		}else{
			return "";
		}
	}
	
	/**
	 * Each constructor inflates the header at once, so setPopText works right after construction.
	 */
	public PopMultchoiceView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	public PopMultchoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	public PopMultchoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/**
	 * Only the references are stored; the lists are read when the popup is first built, so later
	 * changes appear only after release.
	 */
	public void setData(ArrayList<String> data0,ArrayList<MenuBean> menus){
		this.data0 = data0;
		this.menus = menus;
	}
	/**
	 * choice1 is used as an index into menus when the popup is built, so it must be within the
	 * range of menus.
	 */
	public void setData(ArrayList<String> data0,ArrayList<MenuBean> menus,int choice1){
		this.data0 = data0;
		this.menus = menus;
		this.choice1 = choice1;
	}
	
	public void initView() {
		LayoutInflater.from(context).inflate(R.layout.common_single_pop,this, true);
		hometop = (LinearLayout) this.findViewById(R.id.ll_hometop0);
		tv_title = (TextView) this.findViewById(R.id.tv_left);
		iv_arrow = (ImageView) this.findViewById(R.id.iv_arrow);
		
		// A tap on the whole bar either builds the popup or shows the existing one again.
		hometop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				/**
				 * 根据传进去的数据创建选择框PopupWindow
				 */
				
				if (pop == null) {
					pop = new PopupWindow(context);
					pop.setFocusable(true);
					View contentView = LayoutInflater.from(context)
							.inflate(R.layout.common_pop_three_lv, null);
					lv0 = (ListView) contentView.findViewById(R.id.poplv0);
					lv1 = (ListView) contentView.findViewById(R.id.poplv1);
					lv2 = (ListView) contentView.findViewById(R.id.poplv2);
					tv0 = ((TextView) contentView.findViewById(R.id.all_0));
					tv1 = ((TextView) contentView.findViewById(R.id.all_1));
					tv2 = ((TextView) contentView.findViewById(R.id.all_2));
					iv_bottom = (ImageView) contentView.findViewById(R.id.iv_bottom);
					other_view =  contentView.findViewById(R.id.other_view);
					
					adapter0 = new PopChoiceAdapter(context);
					adapter1 = new PopChoiceAdapter(context);
					adapter2 = new PopChoiceAdapter(context);
					
					adapter0.setData(data0);
					
					// data1 keeps the order of menus, so a row position in lv1 is also an index
					// into menus.
					data1 = new ArrayList<String>();
					if(menus!=null&&menus.size()>0){
						for(int i = 0 ;i<menus.size();i++){
							data1.add(menus.get(i).getName());
						}
					}
					adapter1.setData(data1);
					// A preset second-level choice opens with its children already listed. For
					// example, choice1 = 2 fills data2 with the names of
					// menus.get(2).getChildren().
					if(choice1>=0){
						adapter1.setSelected(choice1);
						
						choice2 = -1;
						adapter1.setSelected(choice1);
						adapter2.setSelected(choice2);
						data2 = new ArrayList<String>();
						
						if(menus.get(choice1).getChildren()!=null){
							for(int j=0;j<menus.get(choice1).getChildren().size();j++){
								data2.add(menus.get(choice1).getChildren().get(j).getName());
							}
						}else{
							Logger.i(TAG, "没有子分类了");
						}
						
						adapter2.setData(data2);
					}
					
					
					lv0.setAdapter(adapter0);
					lv1.setAdapter(adapter1);
					lv2.setAdapter(adapter2);

					// With no first-level data, both the first list and its "all" label are
					// hidden.
					if(data0==null||data0.size()==0){
						lv0.setVisibility(View.GONE);
						tv0.setVisibility(View.GONE);
					}
					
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
					
					// Reports -1 for the first level and passes on the current deeper choices
					// unchanged.
					tv0.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							pop.dismiss();
							tv_title.setText("全部分类");
							if(multilistener!=null){
								multilistener.onMultiPopClick(-1, choice1,choice2);
							}
						}
					});
					
					// The title shows the chosen first-level name, or the fixed text when none is
					// chosen or there is no first-level data.
					tv1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							pop.dismiss();
							
							if(data0!=null&&data0.size()!=0){
								if(choice0!=-1){
									tv_title.setText(data0.get(choice0));
								}else{
									tv_title.setText("全部分类");
								}
							}else{
								tv_title.setText("全部分类");
							}
							if(multilistener!=null){
								multilistener.onMultiPopClick(choice0,-1,choice2);
							}
						}
					});
					
					// The title changes only when a second-level item is chosen; otherwise it
					// keeps its text.
					tv2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							pop.dismiss();
							
							if(choice1!=-1){
								tv_title.setText(data1.get(choice1));
							}
							if(multilistener!=null){
								multilistener.onMultiPopClick(choice0,choice1,-1);
							}
						}
					});
					
					// A new first-level pick clears the deeper choices and empties the third list,
					// while the second list keeps its items. Tapping the same row again does
					// nothing, and this handler never dismisses the popup or calls the listener.
					lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							
							if(choice0!=position){
								choice0 = position;
								choice1 = -1;
								choice2 = -1;
								adapter0.setSelected(choice0);
								adapter1.setSelected(choice1);
								adapter2.setSelected(choice2);
								adapter2.setData(new ArrayList<String>());
								adapter0.notifyDataSetChanged();
								adapter1.notifyDataSetChanged();
								adapter2.notifyDataSetChanged();
								
							}
						}
					});
					
					// A new second-level pick rebuilds data2 from that menu's children; null
					// children leave the third list empty. For example, position 1 whose children
					// are named a and b shows a and b in the third list.
					lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							
							if(choice1!=position){
								choice1 = position;
								choice2 = -1;
								adapter1.setSelected(choice1);
								adapter2.setSelected(choice2);
								data2 = new ArrayList<String>();
								
								if(menus.get(position).getChildren()!=null){
									for(int j=0;j<menus.get(position).getChildren().size();j++){
										data2.add(menus.get(position).getChildren().get(j).getName());
									}
								}else{
									Logger.i(TAG, "没有子分类了");
								}
								
								adapter2.setData(data2);
								adapter1.notifyDataSetChanged();
								adapter2.notifyDataSetChanged();
								
							}
						}
					});
					
					// Always dismisses and reports the path, even when the same row is tapped
					// again; the title and highlight change only on a new choice.
					lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							pop.dismiss();
							if(choice2!=position){
								choice2 = position;
								adapter2.setSelected(choice2);
								adapter2.notifyDataSetChanged();
								tv_title.setText(data2.get(choice2));
							}
							if(multilistener!=null){
								multilistener.onMultiPopClick(choice0,choice1,choice2);
							}
						}
					});
					
					
					// The window that is shown wraps contentView, fills the screen both ways, and
					// is focusable through the third argument.
					pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, true);
					// 点其他地方消失
					pop.setBackgroundDrawable(new BitmapDrawable());
					pop.setOutsideTouchable(true);				
					
					// Any dismissal, by whatever route, turns the arrow back down.
					pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							iv_arrow.setImageResource(R.drawable.arrow_bottom_normal);
						}
					});
					
					// Shown 5 px right of and 1 px below the header bar.
					pop.showAsDropDown(hometop, 5, 1);
					pop.update();

				} else {
					Log.v("", "-454654654654654564");
					// Reuse shows the same lists with their retained selections.
					pop.setFocusable(true);
					pop.showAsDropDown(hometop, 5, 1);
				}
				
				// The arrow points up while the popup is open.
				iv_arrow.setImageResource(R.drawable.arrow_up_normal);
			}
		});		
	}
	

	/**
	 * Dismisses the popup and drops it, so the next tap rebuilds it from the current data and
	 * choice fields.
	 */
	public void release(){
		if(pop != null){
			pop.dismiss();
			pop = null;
		}
	}
	
	public interface MultiPopClickListener{
		/**
		 * 
		 * @param choice0  为选中第一级分类的itme位置，如果为-1，则为"全部分类"
		 * @param choice1  为选中第二级分类的itme位置，如果为-1，则为"第一级分类名"
		 * @param choice2	 为选中第三级分类的itme位置，如果为-1，则为"第二级分类名"
		 */
		public void onMultiPopClick(int choice0,int choice1,int choice2);
	}

}
