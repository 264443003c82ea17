/*
 * Lazily opens one shared xUtils DbUtils handle for the online map database at schema version 1,
 * with transactions enabled. The upgrade listener it registers does nothing.
 */
package com.dorlanor.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public final class OnlineMapDb {
	private static DbUtils db;
	private static DbUtils.DbUpgradeListener upgradeListener = new DbUtils.DbUpgradeListener(){

		@Override
		public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
			
		}
	};


	public static DbUtils getDb(Context context){
		if(db==null){
			DbUtils.DaoConfig daoConfig= new DbUtils.DaoConfig(context);
			daoConfig.setDbUpgradeListener(upgradeListener);
			daoConfig.setDbName("onlinemap.db");
			daoConfig.setDbVersion(1);
			db= DbUtils.create(daoConfig);
			db.configAllowTransaction(true);
		}
		return db;
	}
}
