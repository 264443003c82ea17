package com.dorlanor.dao;

import android.content.Context;

import com.lidroid.xutils.a_2;
import com.lidroid.xutils.db.c.g;
import com.lidroid.xutils.db.c.h;
import com.lidroid.xutils.exception.DbException;
import com.dorlanor.tablebean.OnlinemapData;

/**
 * "onlinenavigation.db" is at version 2. The callback only acts when upgrading from version 1.
 */
public final class NavigationDb {
	private static a_2 db;
	private static a_2.b upgradeListener = new a_2.b(){

		@Override
		public void a(a_2 db, int oldVersion) {
			// Drops the OnlinemapData table if present and recreates it for the current schema. A
			// DbException is printed and the upgrade goes on.
			if (oldVersion==1){
				try {
					if (db.c(OnlinemapData.class)){
						db.a("DROP TABLE "+h.a(OnlinemapData.class));
						g.b(db,OnlinemapData.class);
					}
					db.b(OnlinemapData.class);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	};


	public static a_2 getDb(Context context){
		if(db==null){
			a_2.a daoConfig= new a_2.a(context);
			daoConfig.d=upgradeListener;
			daoConfig.a("onlinenavigation.db");
			daoConfig.c=2;
			db= a_2.a(daoConfig);
			db.b_3=true;
		}
		return db;
	}
}
