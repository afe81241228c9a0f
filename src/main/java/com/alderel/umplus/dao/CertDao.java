/*
 * Reads and writes certificate rows for an account through DBHelper. Single lookups go through
 * queryOne, the list goes through a cursor loop, and both map each row to a Cert with read. Every
 * query text is COLUMNS plus a condition, so the select list and the indexes in read must stay in
 * step. Each public method closes its cursor, if any, and then calls db.close before returning.
 */
package com.alderel.umplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alderel.umplus.model.Cert;

import java.util.ArrayList;
import java.util.List;

/**
 * 证书存贮
 * **/
public class CertDao {
	/**
	 * Ends with "where " so each caller appends only its condition. The 25 columns are listed in
	 * the order read indexes them, from 0 for id to 24 for sealstate, so a new column must go at
	 * the same position in read.
	 */
	private static final String COLUMNS = "select id, certsn, certificate, accountname, envsn, privatekey, keystore,"
			+ " enccertificate, enckeystore, certchain, status, notbeforetime, validtime, uploadstatus, certtype, signalg,"
			+ " containerid, algtype, savetype, devicesn, certname, certhash, fingertype, sealsn, sealstate from cert where ";

	/**
	 * Created once in the constructor and shared by every method of this instance, each of which
	 * calls close on it when done.
	 */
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
		// When several rows share the serial number and account, order by id desc makes queryOne
		// take the row with the highest id.
		return queryOne(COLUMNS + "certsn=? and accountname=? order by id desc", new String[] { certSN, accountName });
	}

	/**
	 * 帐号的全部证书, newest first
	 */
	public List<Cert> getAllCerts(String accountName) {
		List<Cert> certs = new ArrayList<Cert>();
		Cursor cursor = db.rawQuery(COLUMNS + "accountname=? order by id desc", new String[] { accountName });
		while (cursor.moveToNext()) {
			certs.add(read(cursor));
		}
		cursor.close();
		db.close();
		return certs;
	}

	/**
	 * 增加一个证书,返回certId
	 */
	public int addCert(Cert cert, String accountName) {
		// Every column except id is filled, and the id comes back from insert. The accountname
		// column takes the accountName argument, not cert.getAccountname(). sdkid has no column,
		// so it is not stored.
		ContentValues values = new ContentValues();
		values.put("certsn", cert.getCertsn());
		values.put("certificate", cert.getCertificate());
		values.put("accountname", accountName);
		values.put("envsn", cert.getEnvsn());
		values.put("privatekey", cert.getPrivatekey());
		values.put("keystore", cert.getKeystore());
		values.put("enccertificate", cert.getEnccertificate());
		values.put("enckeystore", cert.getEnckeystore());
		values.put("certchain", cert.getCertchain());
		values.put("status", cert.getStatus());
		values.put("notbeforetime", cert.getNotbeforetime());
		values.put("validtime", cert.getValidtime());
		values.put("uploadstatus", cert.getUploadstatus());
		values.put("certtype", cert.getCerttype());
		values.put("signalg", cert.getSignalg());
		values.put("containerid", cert.getContainerid());
		values.put("algtype", cert.getAlgtype());
		values.put("savetype", cert.getSavetype());
		values.put("devicesn", cert.getDevicesn());
		values.put("certname", cert.getCertname());
		values.put("certhash", cert.getCerthash());
		values.put("fingertype", cert.getFingertype());
		values.put("sealsn", cert.getSealsn());
		values.put("sealstate", cert.getSealstate());
		// The row id returned by insert is narrowed from long to int.
		int certId = (int) db.insert(DBHelper.TBL_CERT, values);
		db.close();
		return certId;
	}

	/**
	 * Runs sql with args and maps only the first row. On an empty result moveToFirst fails and
	 * isAfterLast is true, so null is returned.
	 */
	private Cert queryOne(String sql, String[] args) {
		Cert cert = null;
		Cursor cursor = db.rawQuery(sql, args);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			cert = read(cursor);
		}
		cursor.close();
		db.close();
		return cert;
	}

	/**
	 * Maps the current row by column position, so it matches only the select list in COLUMNS.
	 * sdkid is not read and stays 0.
	 */
	private static Cert read(Cursor cursor) {
		Cert cert = new Cert();
		cert.setId(cursor.getInt(0));
		cert.setCertsn(cursor.getString(1));
		cert.setCertificate(cursor.getString(2));
		cert.setAccountname(cursor.getString(3));
		cert.setEnvsn(cursor.getString(4));
		cert.setPrivatekey(cursor.getString(5));
		cert.setKeystore(cursor.getString(6));
		cert.setEnccertificate(cursor.getString(7));
		cert.setEnckeystore(cursor.getString(8));
		cert.setCertchain(cursor.getString(9));
		cert.setStatus(cursor.getInt(10));
		cert.setNotbeforetime(cursor.getString(11));
		cert.setValidtime(cursor.getString(12));
		cert.setUploadstatus(cursor.getInt(13));
		cert.setCerttype(cursor.getString(14));
		cert.setSignalg(cursor.getInt(15));
		cert.setContainerid(cursor.getString(16));
		cert.setAlgtype(cursor.getInt(17));
		cert.setSavetype(cursor.getInt(18));
		cert.setDevicesn(cursor.getString(19));
		cert.setCertname(cursor.getString(20));
		cert.setCerthash(cursor.getString(21));
		cert.setFingertype(cursor.getInt(22));
		cert.setSealsn(cursor.getString(23));
		cert.setSealstate(cursor.getInt(24));
		return cert;
	}
}
