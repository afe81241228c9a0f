package com.alderel.umplus.dao;

import android.content.Context;
import android.database.Cursor;

import com.alderel.umplus.model.Cert;

/**
 * 证书存贮
 * **/
public class CertDao {
	private static final String COLUMNS = "select id, certsn, certificate, accountname from cert where ";

	private DBHelper db;

	public CertDao(Context context) {
		super();
		this.db = new DBHelper(context);
	}

	/**
	 * 根据Id获取证书, null when there is no such row
	 * @param certID
	 * @return
	 */
	public Cert getCertByID(int certID) {
		return queryOne(COLUMNS + "id=?", new String[] { String.valueOf(certID) });
	}

	/**
	 * 根据证书序列号和帐号获取证书, null when the account holds no such certificate
	 * @param certSN
	 * @param accountName
	 * @return
	 */
	public Cert getCertByCertsn(String certSN, String accountName) {
		return queryOne(COLUMNS + "certsn=? and accountname=? order by id desc", new String[] { certSN, accountName });
	}

	private Cert queryOne(String sql, String[] args) {
		Cert cert = null;
		Cursor cursor = db.rawQuery(sql, args);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			cert = new Cert();
			cert.setId(cursor.getInt(0));
			cert.setCertsn(cursor.getString(1));
			cert.setCertificate(cursor.getString(2));
			cert.setAccountname(cursor.getString(3));
		}
		cursor.close();
		db.close();
		return cert;
	}
}
