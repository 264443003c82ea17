/*
 * Lazily opens one shared xUtils DbUtils handle for the navigation database at schema version 2,
 * with transactions enabled. On an upgrade from version 1, the OnlinemapData table is dropped, its
 * table metadata is removed through Table.remove, and it is recreated from the current class,
 * losing its rows. Upgrades from other versions change nothing.
 */
package com.dorlanor.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;
import com.dorlanor.tablebean.OnlinemapData;

public final class NavigationDb {
	private static DbUtils db;
	private static DbUtils.DbUpgradeListener upgradeListener = new DbUtils.DbUpgradeListener(){

		@Override
		public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
			if (oldVersion==1){
				try {
					if (db.tableIsExist(OnlinemapData.class)){
						db.execNonQuery("DROP TABLE "+TableUtils.getTableName(OnlinemapData.class));
						Table.remove(db,OnlinemapData.class);
					}
					db.createTableIfNotExist(OnlinemapData.class);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	};


	public static DbUtils getDb(Context context){
		if(db==null){
			DbUtils.DaoConfig daoConfig= new DbUtils.DaoConfig(context);
			daoConfig.setDbUpgradeListener(upgradeListener);
			daoConfig.setDbName("onlinenavigation.db");
			daoConfig.setDbVersion(2);
			db= DbUtils.create(daoConfig);
			db.configAllowTransaction(true);
		}
		return db;
	}
}
