package com.dorlanor.dao;

import android.content.Context;

import com.lidroid.xutils.a_2;

public final class OnlineMapDb {
	private static a_2 db;
	private static a_2.b upgradeListener = new a_2.b(){

		@Override
		public void a(a_2 db, int oldVersion) {
			
		}
	};


	/**
	 * Opens "onlinemap.db" at schema version 1 once and reuses it. The upgrade callback body is
	 * empty.
	 */
	public static a_2 getDb(Context context){
		if(db==null){
			a_2.a daoConfig= new a_2.a(context);
			daoConfig.d=upgradeListener;
			daoConfig.a("onlinemap.db");
			daoConfig.c=1;
			db= a_2.a(daoConfig);
			db.b_3=true;
		}
		return db;
	}
}
