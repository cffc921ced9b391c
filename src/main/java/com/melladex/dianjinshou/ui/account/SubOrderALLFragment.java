package com.melladex.dianjinshou.ui.account;

import com.melladex.dianjinshou.util.Common;

/**
 * The 全部订单 tab of my orders.
 */
public class SubOrderALLFragment extends BaseSubOrderFragment {

	@Override
	public int getSubtype() {
		return Common.TYPE_ALL;
	}
}
