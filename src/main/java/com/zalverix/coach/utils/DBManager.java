/*
 * Opens the private coach.db on each getDatabase call, creating the file if needed. It defines no
 * tables, and the caller closes the returned database.
 */
package com.zalverix.coach.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 打开应用的数据库, 表由 ShareData 自己建立
 */
public class DBManager {

	private static final String DB_NAME = "coach.db";
	private Context context;

	public DBManager(Context context) {
		this.context = context;
	}

	/** 打开(没有则创建)数据库 */
	public SQLiteDatabase getDatabase() {
		return context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}
}
