/*
 * Subclasses supply the database name, cursor factory and version through the constructor.
 * SQLiteOpenHelper runs onCreate only when the database is first created.
 */
package com.pellavio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite 帮助类的基类：建库时建立基础表（支付结果日志，见 SQLiteService.saveLogResp）。
 */
public abstract class BaseSQLiteHelper extends SQLiteOpenHelper {

	public BaseSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes a repeat call harmless when the table is already there.
		db.execSQL("CREATE TABLE IF NOT EXISTS T_payment_log_resp (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " tradeStatus TEXT, logNo TEXT, oldTradeNo TEXT, returnJson TEXT, createTime TEXT)");
	}
}
