package com.melladex.dianjinshou.adapter;

import android.content.Context;

/**
 * Rows of the locally stored addresses; the same rows as AddressListAdapter.
 */
public class StoreListAdapter extends AddressListAdapter {

	public StoreListAdapter(Context context) {
		super(context);
	}
}
