/*
 * Keeps certificate application records in a "certappinfo" table of id, account name, account uid,
 * application payload text and certificate serial number, using the same DBHelper pattern. Records
 * are added with all four values, found by id, name, uid or serial, updated by name, uid or
 * serial, and deleted by id or serial. Each lookup reads only the first matching row into a
 * CertAppInfo and returns null when none matches. Every method closes the helper when it finishes.
 */
package com.alderel.umplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alderel.umplus.model.CertAppInfo;

/**
 * 证书申请信息
 * **/
public class CertAppInfoDao {
	private DBHelper db;

	public CertAppInfoDao(Context context) {
		super();
		this.db = new DBHelper(context);
	}

	// Doubles single quotes so the value stays a literal inside the where clause
	private static String escapeSql(String value) {
		// A null name, uid or serial becomes the text "null", so the lookup compares against that
		// word rather than SQL NULL.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * 添加证书请求信息
	 * @param certAppInfos
	 * @return
	 */
	public int addCertAppInfo(String certAppInfos,String accountName,String accountUid,String certSN) {
		ContentValues values = new ContentValues();
		values.put("accountname",accountName);
		values.put("accountuid",accountUid);
		values.put("certappinfos",certAppInfos);
		values.put("certsn",certSN);
		// The insert id is narrowed to int before it is returned.
		int appId = (int)db.insert("certappinfo", values);
		db.close();
		return appId;
	}
	
	/**
	 * 根据Id获取证书信息
	 * @param id
	 * @return
	 */
	public CertAppInfo getCertAppInfoByID(int id) {
		CertAppInfo cert = null;
		Cursor cursor = db.query("certappinfo", "id="+id);
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) {
			cert = new CertAppInfo();
			// Columns are read by position: 0 id, 1 account name, 2 account uid, 3 payload, 4
			// serial. The other lookups repeat this mapping.
			cert.setId(cursor.getInt(0));
			cert.setAccountName(cursor.getString(1));
			cert.setAccountUid(cursor.getString(2));
			cert.setCertAppInfos(cursor.getString(3));
			cert.setCertSN(cursor.getString(4));
		}
		cursor.close();
		db.close();
		return cert;
	}

	/**
	 * 根据姓名获取证书信息
	 * @param accountName
	 * @return
	 */
	public CertAppInfo getCertAppInfoByActName(String accountName) {
		CertAppInfo cert = null;
		Cursor cursor = db.query("certappinfo", "accountname='"+escapeSql(accountName)+"'");
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) {
			cert = new CertAppInfo();
			cert.setId(cursor.getInt(0));
			cert.setAccountName(cursor.getString(1));
			cert.setAccountUid(cursor.getString(2));
			cert.setCertAppInfos(cursor.getString(3));
			cert.setCertSN(cursor.getString(4));
		}
		cursor.close();
		db.close();
		return cert;
	}
	
	/**
	 * 根据UID获取证书信息
	 * @param accountUid
	 * @return
	 */
	public CertAppInfo getCertAppInfoByActUid(String accountUid) {
		CertAppInfo cert = null;
		Cursor cursor = db.query("certappinfo", "accountuid='"+escapeSql(accountUid)+"'");
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) {
			cert = new CertAppInfo();
			cert.setId(cursor.getInt(0));
			cert.setAccountName(cursor.getString(1));
			cert.setAccountUid(cursor.getString(2));
			cert.setCertAppInfos(cursor.getString(3));
			cert.setCertSN(cursor.getString(4));
		}
		cursor.close();
		db.close();
		return cert;
	}
	
	/**
	 * 根据证书序列号获取证书申请信息
	 * @param certSN
	 * @return
	 */
	public CertAppInfo getCertAppInfoByCertSN(String certSN) {
		CertAppInfo cert = null;
		Cursor cursor = db.query("certappinfo", "certsn='"+escapeSql(certSN)+"'");
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) {
			cert = new CertAppInfo();
			cert.setId(cursor.getInt(0));
			cert.setAccountName(cursor.getString(1));
			cert.setAccountUid(cursor.getString(2));
			cert.setCertAppInfos(cursor.getString(3));
			cert.setCertSN(cursor.getString(4));
		}
		cursor.close();
		db.close();
		return cert;
	}

	/**
	 * 获取第一条证书序列号为空的证书申请信息
	 * @return
	 */
	public CertAppInfo getAllCertAppInfo() {
		CertAppInfo cert = null;
		// Matches only rows whose serial is the empty string. A row whose certsn is SQL NULL does
		// not satisfy certsn=''.
		Cursor cursor = db.query("certappinfo", "certsn=''");
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) {
			cert = new CertAppInfo();
			cert.setId(cursor.getInt(0));
			cert.setAccountName(cursor.getString(1));
			cert.setAccountUid(cursor.getString(2));
			cert.setCertAppInfos(cursor.getString(3));
			cert.setCertSN(cursor.getString(4));
		}
		cursor.close();
		db.close();
		return cert;
	}

	/**
	 * 根据姓名更新证书申请信息
	 * @param certAppInfos
	 * @param accountName
	 */
	public void updateCertAppInfoByActName(String certAppInfos,String accountName) {
		ContentValues values = new ContentValues();
		// The name written back equals the one in the where clause, so in effect only certappinfos
		// changes, on every row with that name.
		values.put("accountname", accountName);
		values.put("certappinfos", certAppInfos);
		db.update("certappinfo", values, "accountname='"+escapeSql(accountName)+"'");
		db.close();
	}
	
	/**
	 * 根据uid更新证书申请信息
	 * @param certAppInfos
	 * @param accountUid
	 */
	public void updateCertAppInfoByActUid(String certAppInfos,String accountUid) {
		ContentValues values = new ContentValues();
		// Works like the name update: the uid is rewritten with itself, and every matching row
		// gets the new payload.
		values.put("accountuid", accountUid);
		values.put("certappinfos", certAppInfos);
		db.update("certappinfo", values, "accountuid='"+escapeSql(accountUid)+"'");
		db.close();
	}
	
	/**
	 * 根据证书证书sn更新证书申请信息
	 * @param certAppInfos
	 * @param certSN
	 */
	public void updateCertAppInfoByCertSN(String certAppInfos,String certSN) {
		ContentValues values = new ContentValues();
		values.put("certappinfos", certAppInfos);
		// Leaves name, uid and serial untouched. When no row has this serial, nothing changes and
		// no row is added.
		db.update("certappinfo", values, "certsn='"+escapeSql(certSN)+"'");
		db.close();
	}
	
	/**
	 * 删除证书申请信息
	 * @param id
	 */
	public void deleteCertAppInfo(int id) {
		db.delete("certappinfo", "id="+id);
		db.close();
	}
	
	/**
	 * 删除证书申请信息
	 * @param certSN
	 */
	public void deleteCertAppInfoByCertSN(String certSN) {
		// Removes every row with this serial, not just the first one a lookup would return.
		db.delete("certappinfo", "certsn='"+escapeSql(certSN)+"'");
		db.close();
	}

}
