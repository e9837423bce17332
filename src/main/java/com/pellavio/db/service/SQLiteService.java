/*
 * Saves one payment response row to T_payment_log_resp through the shared App.dbHelper, and
 * reports whether the write threw.
 */
package com.pellavio.db.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pellavio.base.App;
import com.pellavio.utils.Utils;

/**
 * sqlite访问实现类
 *
 */
public class SQLiteService {
private static final String TAG = "SQLiteService";

	public static boolean saveLogResp(boolean tradeStatus, String orderNo, String oldTradeNo, String returnJson) {
		boolean isOK = true;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int cursorFlag = 0; // cursor有占位，需要判断是否关闭
		
		try {
			db = App.dbHelper.getWritableDatabase();
			
			ContentValues cValue = new ContentValues();
			// tradeStatus is stored as the text '1' or '0', and createTime as the text form of
			// Utils.getNowMills().
			cValue.put("tradeStatus", tradeStatus ? "1" : "0");
			cValue.put("logNo", orderNo);
			cValue.put("oldTradeNo", oldTradeNo);
			cValue.put("returnJson", returnJson);
			cValue.put("createTime", "" + Utils.getNowMills());
			// SQLiteDatabase.insert reports a failed row by returning -1 rather than by throwing,
			// and that value is not read here. So true means only that nothing was thrown.
			db.insert("T_payment_log_resp", null, cValue);
		} catch (Exception e) {
			isOK = false;
			Log.d(TAG, "T_payment_log_resp failed!", e);
		} finally {
			if (cursorFlag != 0) {
				cursor.close();
			}
			if(db != null) db.close();
		}
		
		return isOK;
	}
}
