package com.melladex.dianjinshou.ui.account;

import com.melladex.dianjinshou.util.Common;

/**
 * The 待评价 tab of my orders.
 */
public class SubOrderDPJFragment extends BaseSubOrderFragment {

	@Override
	public int getSubtype() {
		return Common.TYPE_DPJ;
	}
}
