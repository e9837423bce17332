/*
 * Opens the app's SQLite database and runs SQL scripts from assets under sql/: init.sql via
 * initTable, update.sql via updateTable, and clear.sql in onUpgrade after the parent's onCreate. A
 * script is read line by line and cut into statements at lines ending in ';'. A failing statement
 * does not stop the rest.
 */
package com.pellavio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 数据库管理类
 *
 */
public class DBHelper extends BaseSQLiteHelper {
	private static final String TAG = DBHelper.class.getSimpleName();
	/**
	 * These are read only when a helper is constructed, so changing these static fields later
	 * affects only helpers built afterwards.
	 */
	public static String DB_NAME = "linwu.sqlite";
	public static int DB_VERSION = 1; // 数据库版本号
	private Context context;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This runs for any pair of versions, because oldVersion and newVersion are not checked.
		// The parent's creation step comes first, then clear.sql.
		super.onCreate(db);
		executeSchema(db, "clear.sql");
		Log.e(TAG, "SQLiteHelper db onUpgrade!");
	}

	/**
	 * 执行建立数据库schema的语句
	 */
	private void executeSchema(SQLiteDatabase db, String fileName) {
		BufferedReader reader = null;

		try {
			// 创建Buffered字符输入流
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("sql/" + fileName)));

			String line = "";
			// 拼接java.io.BufferedReader.readLine()方法返回的行
			String stmt = "";
			// Lines are joined with no separator and every ';' is removed before execution. A
			// statement split over lines therefore needs its own spacing at each break, and it
			// must have no ';' inside a literal. Text after the last ';' never runs. Example:
			// 'DROP TABLE a;' runs as 'DROP TABLE a'.
			while ((line = reader.readLine()) != null) {
				// 一条sql语句可能在多行,这里为每条语句的结尾
				stmt += line;
				if (line.trim().endsWith(";")) {
					// 执行sql语句
					try {
						db.execSQL(stmt.replace(";", ""));
					} catch (Exception e) {
						// 忽略执行失败的语句
						Log.d(TAG, "");
					}

					stmt = "";
				}
			}
		} catch (IOException ex) {
			Log.e(TAG, ex.toString(), ex);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ex) {
					Log.e(TAG, ex.toString(), ex);
				}
			}
		}
	}

	/**
	 * 执行更新数据库的语句
	 */
	private void updateSchema(SQLiteDatabase db, String fileName) {
		BufferedReader reader = null;

		try {
			// 创建Buffered字符输入流
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("sql/" + fileName)));

			String line = "";
			// 拼接java.io.BufferedReader.readLine()方法返回的行
			String stmt = "";
			while ((line = reader.readLine()) != null) {
				// 一条sql语句可能在多行,这里为每条语句的结尾
				stmt += line;
				if (line.trim().endsWith(";")) {
					// 执行sql语句
					try {
						// This splits the file the same way as executeSchema; only the log level
						// for a failed statement differs.
						db.execSQL(stmt.replace(";", ""));
					} catch (Exception e) {
						// 忽略执行失败的语句
						Log.e(TAG, "");
					}

					stmt = "";
				}
			}
		} catch (IOException ex) {
			Log.e(TAG, ex.toString(), ex);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ex) {
					Log.e(TAG, ex.toString(), ex);
				}
			}
		}
	}

	/**
	 * 初始化数据库表
	 */
	public void initTable() {
		SQLiteDatabase db = getWritableDatabase();
		executeSchema(db, "init.sql");
		if(db != null) db.close();
	}

	/**
	 * 更新数据库
	 */
	public void updateTable() {
		SQLiteDatabase db = getWritableDatabase();
		updateSchema(db, "update.sql");
		if(db != null) db.close();
	}
}
