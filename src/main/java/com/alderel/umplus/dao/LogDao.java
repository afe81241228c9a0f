/*
 * Stores operation-log rows per account. values builds the column set shared by addLog and
 * updateLog, and each of them then adds the account name. getAllLogs maps rows back by column
 * position, and each method closes the helper before returning.
 */
package com.alderel.umplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alderel.umplus.model.OperationLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作日志存贮
 * **/
public class LogDao {
	private DBHelper db;

	public LogDao(Context context) {
		super();
		this.db = new DBHelper(context);
	}

	/**
	 * 增加一条日志,返回logId
	 */
	public int addLog(OperationLog log, String accountName) {
		ContentValues values = values(log);
		values.put("accountname", accountName);
		int logId = (int) db.insert(DBHelper.TBL_LOG, values);
		db.close();
		return logId;
	}

	public void updateLog(OperationLog log, String accountName) {
		ContentValues values = values(log);
		values.put("accountname", accountName);
		// The row is matched by log.getId(). id is not among the values, so it never changes,
		// while every other column is overwritten with the log's current fields, nulls included.
		db.getWritableDatabase().update(DBHelper.TBL_LOG, values, "id=?", new String[] { String.valueOf(log.getId()) });
		db.close();
	}

	/**
	 * 帐号的全部日志, newest first
	 */
	public List<OperationLog> getAllLogs(String accountName) {
		List<OperationLog> logs = new ArrayList<OperationLog>();
		// The order of this select list fixes the indexes below: invokerappid, column 9, is read
		// into setInvokerid.
		Cursor cursor = db.rawQuery("select id, certsn, type, sign, message, createtime, invoker, signalg, isupload, invokerappid"
				+ " from log where accountname=? order by id desc", new String[] { accountName });
		while (cursor.moveToNext()) {
			OperationLog log = new OperationLog();
			log.setId(cursor.getInt(0));
			log.setCertsn(cursor.getString(1));
			log.setType(cursor.getInt(2));
			log.setSign(cursor.getString(3));
			log.setMessage(cursor.getString(4));
			log.setCreatetime(cursor.getString(5));
			log.setInvoker(cursor.getString(6));
			log.setSignalg(cursor.getInt(7));
			log.setIsupload(cursor.getInt(8));
			log.setInvokerid(cursor.getString(9));
			logs.add(log);
		}
		cursor.close();
		db.close();
		return logs;
	}

	private static ContentValues values(OperationLog log) {
		ContentValues values = new ContentValues();
		values.put("certsn", log.getCertsn());
		values.put("type", log.getType());
		values.put("sign", log.getSign());
		values.put("message", log.getMessage());
		values.put("createtime", log.getCreatetime());
		values.put("invoker", log.getInvoker());
		values.put("signalg", log.getSignalg());
		values.put("isupload", log.getIsupload());
		// A null invoker id is replaced by an empty string, so rows written here never hold NULL
		// in invokerappid.
		values.put("invokerappid", log.getInvokerid() == null ? "" : log.getInvokerid());
		return values;
	}
}
