/*
 * Supplies the ORMLite SQLite helper for a per-user database file, named from the uid held by
 * AppApplication's preference provider. getInstance keeps one shared helper, which AddressDBUtils
 * uses to get its DAO.
 */
package com.melladex.dianjinshou.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.bean.AddressBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class MyDBHelper extends OrmLiteSqliteOpenHelper {

	private final String TAG = "MyDBHelper";
	private static final String DATABASE_NAME = "qbh.db";
	private static final int DATABASE_VERSION = 1;
	public static MyDBHelper singleton = null;

	private MyDBHelper(Context context, String uid) {
		// If getUid returns 42, the file is unicomwork_42.db, so each uid gets a separate
		// database.
		super(context, "unicomwork" + "_" + uid + ".db", null, DATABASE_VERSION);
	}

	/** For OpenHelperManager: the current uid's file. */
	public MyDBHelper(Context context) {
		this(context, AppApplication.preferenceProvider.getUid());
	}

	/**
	 * 这个方法初始化数据表, 如果你的app配置了多个表, 需要调用TableUtils.createTable为每个表都执行一次.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqlitedb, ConnectionSource connectionSource) {
		// Creates only the AddressBean table; a failure is logged and leaves the database without
		// that table.
		try {
			TableUtils.createTable(connectionSource, AddressBean.class);
		} catch (SQLException sqle) {
			Log.e(TAG, "Unable to create datbases", sqle);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlitedb, ConnectionSource connectionSource, int db_oldVersion, int db_newVersion) {
		try {

			// Any version change drops the address table, ignoring errors if it is absent, then
			// rebuilds it, so stored addresses are lost.
			TableUtils.dropTable(connectionSource, AddressBean.class, true);
			onCreate(sqlitedb, connectionSource);
		} catch (SQLException sqle) {
			Log.e(TAG, "Unable to drop datbases", sqle);
		}
	}
	
	public static MyDBHelper getInstance(Context context) {
		if (singleton == null) {
			synchronized (MyDBHelper.class) {
				// Checked twice so only one helper is built; the uid read at that moment fixes
				// which file every later getInstance call returns.
				if (singleton == null) {
					singleton = new MyDBHelper(context, AppApplication.preferenceProvider.getUid());
				}
			}
		}
		return singleton;
	}
}
