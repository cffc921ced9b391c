package com.melladex.dianjinshou.ui.account;

import com.melladex.dianjinshou.util.Common;

/**
 * The 待付款 tab of my orders.
 */
public class SubOrderDFKFragment extends BaseSubOrderFragment {

	@Override
	public int getSubtype() {
		return Common.TYPE_DFK;
	}
}
