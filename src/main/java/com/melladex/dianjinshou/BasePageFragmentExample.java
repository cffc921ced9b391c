/*
 * Shows a paged list that loads one page at a time and supports pull-to-refresh and load-more.
 * onResume starts the first load, onRefresh resets to page 0, and onMore moves to the next page;
 * all three go through initData. initData requests pageNo with pageSize, parses the reply into a
 * list, and merges it into the shared data list. It then posts REFRESH or HIDEMORE messages to the
 * inherited handler, and handleMsg redraws the adapter or hides the load-more footer. When a
 * request fails or returns no list, pageNo is stepped back, so the next load-more asks for the
 * same page again.
 */
package com.melladex.dianjinshou;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melladex.dianjinshou.adapter.ExampleAdapter;
import com.melladex.dianjinshou.bean.BaseBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.view.MoMoRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class BasePageFragmentExample extends MyBaseFragment implements AdapterView.OnItemClickListener,MoMoRefreshListView.OnRefreshListener,MoMoRefreshListView.OnMoreListener,MoMoRefreshListView.OnCancelListener {
	
	private final String TAG="BasePageFragmentExample";
	private Context context;
	/**
	 * Page length sent with every request, and also the threshold for the last page: a reply with
	 * fewer items than this hides the load-more footer.
	 */
	private int pageSize=10;
	/**
	 * Zero-based index of the page most recently requested; 0 means the reply replaces the list
	 * instead of being appended.
	 */
	private int pageNo=0;
	/**
	 * Stays null until the first page arrives; onResume treats null as "not loaded yet", and
	 * onDestroy sets it back to null.
	 */
	private ArrayList<BaseBean> data;
	private ExampleAdapter adapter;
	private MoMoRefreshListView lv;

	public BasePageFragmentExample() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate ");
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView ");
		View mView=inflater.inflate(R.layout.fragment_tab_goodslist, null);
		lv=(MoMoRefreshListView) mView.findViewById(R.id.lv);
		adapter = new ExampleAdapter(getActivity());
		// A view made again (back from the back stack) shows the pages already loaded.
		adapter.setData(data);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		lv.setOnRefreshListener(this);
		lv.setOnMoreListener(this);
		lv.setOnCancelListener(this);
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume, or a resume after onDestroy, loads page 0; later resumes keep the
		// list already shown.
		if (data == null) {
			initData();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (data != null) {
			data.clear();
			data = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	

	public void initData() {
		AppApplication.dataProvider.getExampleList(pageSize, pageNo, new AjaxCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object t) {
                try {
                    // The reply is first read as a ResultBaseBean envelope; the list is parsed
                    // only when getSuccess() is true.
                    ResultBaseBean result = GsonUtil.getObject(t.toString(), ResultBaseBean.class);
                    if (result != null && result.getSuccess()) {
                    	// A TypeToken keeps the generic element type, so Gson builds BaseBean
                    	// items rather than plain maps.
                    	Type dataType = new TypeToken<List<BaseBean>>() {
                        }.getType();
                    	Logger.i(TAG, result.getObj() == null ? "result.getObj()==null" : result.getObj().toString());
                        
                        if (result.getObj() != null) {
	                		ArrayList<BaseBean> tempdata= GsonUtil.getGson().fromJson(
	                				result.getObj().toString(), dataType);
	                		// Example: a reply of 7 items (7 < 10) hides the footer. A reply of
	                		// exactly 10 keeps it shown, and the next load-more may then come back
	                		// empty.
	                		if(tempdata==null || tempdata.size()<pageSize){
	            	            handler.sendEmptyMessage(Common.HIDEMORE);
	            			}
	                		if(tempdata!=null){
	                			if(data==null){
	                				data=new ArrayList<BaseBean>();
	                			}
	                			// Page 0 comes from the first load or from onRefresh, so the old
	                			// rows are cleared and not duplicated.
	                			if(pageNo==0){
	                				data.clear();
	                			}
	                			data.addAll(tempdata);
	                			handler.sendEmptyMessage(Common.REFRESH);
	                		}else{
	                			if(pageNo>0){
	                				pageNo--;
	                			}
	                		}
		            	}else{
		            		Logger.e(TAG, "result.getObj() == null");
		            		// With no obj the footer is hidden and REFRESH is still sent, so the
		            		// refresh or load-more spinner stops.
		            		handler.sendEmptyMessage(Common.HIDEMORE);
	                		if(pageNo>0){
	            				pageNo--;
	            			}
		            		handler.sendEmptyMessage(Common.REFRESH);
		            	}
                        
                    } else {
                        // A failed page is asked for again by the next load-more.
                        if(pageNo>0){
                            pageNo--;
                        }
                        handler.sendEmptyMessage(Common.REFRESH);
                        Message msg = new Message();
                        msg.what = Common.ERROR;
                        // Uses the server's message when the envelope parsed, and the fixed text
                        // only when parsing gave null.
                        msg.obj = (result == null ? "查询失败" : result.getMsg());
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Any exception while parsing is handled like a failed reply: the page is
                    // rolled back and the spinners are stopped.
                    e.printStackTrace();
                    if(pageNo>0){
                        pageNo--;
                    }
                    handler.sendEmptyMessage(Common.REFRESH);
                    Message msg = new Message();
                    msg.what = Common.ERROR;
                    msg.obj = "查询失败";
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Logger.e(TAG, "" + t.toString());
                if(pageNo>0){
                    pageNo--;
                }
                handler.sendEmptyMessage(Common.REFRESH);
                // HIDEPROGRESS and ERROR have no case in this class's handleMsg, so here they fall
                // to default.
                handler.sendEmptyMessage(Common.HIDEPROGRESS);
                Message msg = new Message();
                msg.what = Common.ERROR;
                msg.obj = strMsg;
                handler.sendMessage(msg);
            }
        });

    }
	
	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case Common.REFRESH:
			// setData is called again because the callback may have created a new data list after
			// onCreateView handed the adapter null.
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			// One REFRESH message ends both modes, because it does not say whether a refresh or a
			// load-more started the request.
			lv.onRefreshComplete();
			lv.onMoreloadComplete();
			break;
		case Common.HIDEMORE:
			lv.hideMoreload();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onCancel() {
		// Stops both spinners without changing pageNo or data.
		lv.onRefreshComplete();
		lv.onMoreloadComplete();
	}

	@Override
	public void onMore() {
		// Incremented before the request. It is decremented again when no list comes back.
		pageNo++;
		initData();
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 makes the next reply clear the list and re-enables the HIDEMORE check
		// from the first page.
		pageNo=0;
		initData();
	}
	
}
