/*
 * Inserts one seal row per call. Every SealInfo field is copied into its column, and the account
 * name comes from the argument. The row id from insert is returned as an int after the helper is
 * closed.
 */
package com.alderel.umplus.dao;

import android.content.ContentValues;
import android.content.Context;

import com.alderel.umplus.model.SealInfo;

/**
 * 印章存贮
 * **/
public class SealInfoDao {
	private DBHelper db;

	public SealInfoDao(Context context) {
		super();
		this.db = new DBHelper(context);
	}

	/**
	 * 增加一个印章,返回sealId
	 */
	public int addSeal(SealInfo seal, String accountName) {
		ContentValues values = new ContentValues();
		values.put("vid", seal.getVid());
		values.put("sealname", seal.getSealname());
		values.put("sealsn", seal.getSealsn());
		values.put("issuercert", seal.getIssuercert());
		values.put("cert", seal.getCert());
		values.put("picdata", seal.getPicdata());
		values.put("pictype", seal.getPictype());
		values.put("picwidth", seal.getPicwidth());
		values.put("picheight", seal.getPicheight());
		values.put("notbefore", seal.getNotbefore());
		values.put("notafter", seal.getNotafter());
		values.put("signal", seal.getSignal());
		values.put("extensions", seal.getExtensions());
		values.put("accountname", accountName);
		// A null certificate serial number is written as an empty string, so this column is never
		// NULL for rows added here.
		values.put("certsn", seal.getCertsn() == null ? "" : seal.getCertsn());
		int sealId = (int) db.insert(DBHelper.TBL_SEALINFO, values);
		db.close();
		return sealId;
	}
}
