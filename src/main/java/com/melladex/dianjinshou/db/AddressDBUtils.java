/*
 * Wraps an ORMLite DAO for AddressBean rows in the per-user database from MyDBHelper, with create,
 * update, delete and query methods. The DAO is static, so the first constructor builds it and
 * later instances reuse it. Every method catches SQLException, prints it, and signals failure only
 * through a 0 or null result.
 */
package com.melladex.dianjinshou.db;

import android.content.Context;

import com.melladex.dianjinshou.bean.AddressBean;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;

public class AddressDBUtils {

	private MyDBHelper dbHelper;
	public static Dao<AddressBean, Integer> dao = null;

	public AddressDBUtils(Context context) {
		// Only a call that finds dao null fetches the helper and DAO; if getDao fails, dao stays
		// null and the next constructor call tries again.
		if (dao == null) {
			dbHelper = MyDBHelper.getInstance(context);
			try {
				dao = dbHelper.getDao(AddressBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void createOrUpdate(ArrayList<AddressBean> list) {
		if (list != null) {
			// Each item is saved separately, so a row that fails is logged and the remaining rows
			// are still processed.
			for (int i = 0; i < list.size(); i++) {
				try {
					dao.createOrUpdate(list.get(i));
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void createOrUpdate(AddressBean addressinfo) {
		if (addressinfo != null)
			try {
				dao.createOrUpdate(addressinfo);
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}

	public int insertAddress(AddressBean addressinfo) {
		int i = 0;
		try {
			i = dao.create(addressinfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return i;
	}

	public int updateAddress(AddressBean addressinfo) {
		int i = 0;
		try {
			i = dao.update(addressinfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return i;
	}

	public void deleteAddress(AddressBean addressinfo) {
		try {
			dao.delete(addressinfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<AddressBean> getAllAddresses() {
		ArrayList<AddressBean> all = null;
		try {
			all = (ArrayList<AddressBean>) dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return all;
	}

	public AddressBean getDefaultAddress() {
		AddressBean address = null;
		try {
			// Matches rows whose default column is true and takes the first; if there is no match
			// or an error occurs, it returns null.
			ArrayList<AddressBean> addresses = (ArrayList<AddressBean>) dao.queryForEq("default", true);
			if (addresses != null && addresses.size() > 0)
				address = addresses.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return address;

	}

	public void release() {
		OpenHelperManager.releaseHelper();
		dbHelper = null;
	}
}
