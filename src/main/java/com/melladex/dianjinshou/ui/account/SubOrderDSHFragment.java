package com.melladex.dianjinshou.ui.account;

import com.melladex.dianjinshou.util.Common;

/**
 * The 待收货 tab of my orders.
 */
public class SubOrderDSHFragment extends BaseSubOrderFragment {

	@Override
	public int getSubtype() {
		return Common.TYPE_DSH;
	}
}
