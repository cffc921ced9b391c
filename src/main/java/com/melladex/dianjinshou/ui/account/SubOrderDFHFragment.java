package com.melladex.dianjinshou.ui.account;

import com.melladex.dianjinshou.util.Common;

/**
 * The 待发货 tab of my orders.
 */
public class SubOrderDFHFragment extends BaseSubOrderFragment {

	@Override
	public int getSubtype() {
		return Common.TYPE_DFH;
	}
}
