package com.alderel.umplus.dao;

import android.content.Context;
import android.database.Cursor;

import com.alderel.umplus.model.Cert;

/**
 * 证书存贮
 * **/
public class CertDao {
	private DBHelper db;

	public CertDao(Context context) {
		super();
		this.db = new DBHelper(context);
	}

	/**
	 * 根据证书序列号和帐号获取证书, null when the account holds no such certificate
	 * @param certSN
	 * @param accountName
	 * @return
	 */
	public Cert getCertByCertsn(String certSN, String accountName) {
		Cert cert = null;
		Cursor cursor = db.rawQuery("select id, certsn, accountname from cert where certsn=? and accountname=? order by id desc",
				new String[] { certSN, accountName });
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			cert = new Cert();
			cert.setId(cursor.getInt(0));
			cert.setCertSN(cursor.getString(1));
			cert.setAccountName(cursor.getString(2));
		}
		cursor.close();
		db.close();
		return cert;
	}
}
