/*
 * Declares only the ViewSwitchListener callback interface; the class holds no state and no
 * behavior.
 */
package com.melladex.dianjinshou.view.viewflow;

import android.view.View;

/**
 * 横向翻页的View。没有页面或布局创建它，调用者（FlowIndicator）只用到它的类型和切换回调接口。
 */
public class ViewFlow {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
