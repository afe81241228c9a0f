/*
 * Stores and retrieves organization records in an "orginfo" table through a DBHelper, turning
 * OrgInfo objects into ContentValues for writes and back into OrgInfo objects for reads. Every
 * read builds a WHERE clause as a string, passing text arguments through escape first, and then
 * copies the 22 cursor columns by position into an OrgInfo, so those indexes must follow the
 * table's column order. The single-record lookups return only the first matching row, or null when
 * there is none. The list lookups return every match, or an empty list. Each public method closes
 * the shared helper before returning, so one DAO instance serves a sequence of separate calls.
 */
package com.alderel.umplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alderel.umplus.model.OrgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method stands on its own: it opens work on the helper, runs one statement, and closes the
 * helper, so no cursor or open state is carried from one call to the next.
 */
public class OrgInfoDao {

	/**
	 * One helper is created per DAO and reused by every method, each of which calls close on it
	 * when it finishes.
	 */
	private DBHelper db;

	/**
	 * The context is passed only to the helper; no query runs until a method is called.
	 */
	public OrgInfoDao(Context context) {
		this.db = new DBHelper(context);
	}

	// Doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * The column names written here must match those read by position in the getters, with
	 * accountname and accountuid taken from the arguments rather than from the OrgInfo, and no id
	 * is put, so the caller's id is ignored.
	 */
	public int addOrgInfo(OrgInfo orgInfo, String actName, String actUid) {
		ContentValues values = new ContentValues();
		values.put("commonname", orgInfo.getCommonName());
		values.put("papertype", orgInfo.getPaperType());
		values.put("paperno", orgInfo.getPaperNo());
		values.put("certification", orgInfo.getCertification());
		values.put("lrname", orgInfo.getLrName());
		values.put("lrpapertype", orgInfo.getLrPaperType());
		values.put("lrpaperno", orgInfo.getLrPaperNo());
		values.put("countryname", orgInfo.getCountryName());
		values.put("provincename", orgInfo.getProvinceName());
		values.put("localityname", orgInfo.getLocalityName());
		values.put("creditnumber", orgInfo.getCreditNumber());
		values.put("organizationcode", orgInfo.getOrganizationCode());
		values.put("icregistrationnumber", orgInfo.getIcRegistrationNumber());
		values.put("taxationnumber", orgInfo.getTaxationNumber());
		values.put("institutionsnumber", orgInfo.getInstitutionsNumber());
		values.put("insurancenumber", orgInfo.getInsuranceNumber());
		values.put("organizationuid", orgInfo.getOrganizationUid());
		values.put("accountname", actName);
		values.put("accountuid", actUid);
		values.put("phoneno", orgInfo.getPhoneno());
		values.put("orgtype", orgInfo.getOrgType());
		// The insert returns a long row id, and the cast to int keeps only the low 32 bits, so an
		// id above Integer.MAX_VALUE would come back wrapped.
		long _id = db.insert("orginfo", values);
		db.close();
		return (int) _id;
	}

	/**
	 * An int cannot carry quotes, so the id is concatenated straight into the WHERE clause without
	 * escaping.
	 */
	public OrgInfo getOrgInfoByID(int id) {
		OrgInfo orgInfo = null;
		Cursor cursor = db.query("orginfo", "id=" + id);
		// On a cursor with no rows, moveToFirst leaves isAfterLast true, so the block is skipped
		// and null is returned; with several rows, only the first is read.
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			orgInfo = new OrgInfo();
			// Index 0 is the id and index 4 the certification flag; getInt is used for the four
			// numeric fields and getString for the rest, matching the types put in addOrgInfo.
			orgInfo.setId(cursor.getInt(0));
			orgInfo.setCommonName(cursor.getString(1));
			orgInfo.setPaperType(cursor.getInt(2));
			orgInfo.setPaperNo(cursor.getString(3));
			orgInfo.setCertification(cursor.getInt(4));
			orgInfo.setLrName(cursor.getString(5));
			orgInfo.setLrPaperType(cursor.getInt(6));
			orgInfo.setLrPaperNo(cursor.getString(7));
			orgInfo.setCountryName(cursor.getString(8));
			orgInfo.setProvinceName(cursor.getString(9));
			orgInfo.setLocalityName(cursor.getString(10));
			orgInfo.setCreditNumber(cursor.getString(11));
			orgInfo.setOrganizationCode(cursor.getString(12));
			orgInfo.setIcRegistrationNumber(cursor.getString(13));
			orgInfo.setTaxationNumber(cursor.getString(14));
			orgInfo.setInstitutionsNumber(cursor.getString(15));
			orgInfo.setInsuranceNumber(cursor.getString(16));
			orgInfo.setOrganizationUid(cursor.getString(17));
			orgInfo.setAccountName(cursor.getString(18));
			orgInfo.setAccountUid(cursor.getString(19));
			orgInfo.setPhoneno(cursor.getString(20));
			orgInfo.setOrgType(cursor.getInt(21));
		}
		// The cursor is closed before the helper so the result set is released while its database
		// is still open.
		cursor.close();
		db.close();
		return orgInfo;
	}

	/**
	 * The name is escaped, so a name such as Joe's Shop becomes commonname='Joe''s Shop' and stays
	 * one literal; only the first match is returned if names repeat.
	 */
	public OrgInfo getOrgInfoByCommonName(String name) {
		OrgInfo orgInfo = null;
		Cursor cursor = db.query("orginfo", "commonname='" + escape(name) + "'");
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			orgInfo = new OrgInfo();
			orgInfo.setId(cursor.getInt(0));
			orgInfo.setCommonName(cursor.getString(1));
			orgInfo.setPaperType(cursor.getInt(2));
			orgInfo.setPaperNo(cursor.getString(3));
			orgInfo.setCertification(cursor.getInt(4));
			orgInfo.setLrName(cursor.getString(5));
			orgInfo.setLrPaperType(cursor.getInt(6));
			orgInfo.setLrPaperNo(cursor.getString(7));
			orgInfo.setCountryName(cursor.getString(8));
			orgInfo.setProvinceName(cursor.getString(9));
			orgInfo.setLocalityName(cursor.getString(10));
			orgInfo.setCreditNumber(cursor.getString(11));
			orgInfo.setOrganizationCode(cursor.getString(12));
			orgInfo.setIcRegistrationNumber(cursor.getString(13));
			orgInfo.setTaxationNumber(cursor.getString(14));
			orgInfo.setInstitutionsNumber(cursor.getString(15));
			orgInfo.setInsuranceNumber(cursor.getString(16));
			orgInfo.setOrganizationUid(cursor.getString(17));
			orgInfo.setAccountName(cursor.getString(18));
			orgInfo.setAccountUid(cursor.getString(19));
			orgInfo.setPhoneno(cursor.getString(20));
			orgInfo.setOrgType(cursor.getInt(21));
		}
		cursor.close();
		db.close();
		return orgInfo;
	}
	
	/**
	 * The parameter holds a paper number despite its name, and it is matched against the paperno
	 * column with the same escaping and first-row rule as the common-name lookup.
	 */
	public OrgInfo getOrgInfoByPaperNo(String name) {
		OrgInfo orgInfo = null;
		Cursor cursor = db.query("orginfo", "paperno='" + escape(name) + "'");
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			orgInfo = new OrgInfo();
			orgInfo.setId(cursor.getInt(0));
			orgInfo.setCommonName(cursor.getString(1));
			orgInfo.setPaperType(cursor.getInt(2));
			orgInfo.setPaperNo(cursor.getString(3));
			orgInfo.setCertification(cursor.getInt(4));
			orgInfo.setLrName(cursor.getString(5));
			orgInfo.setLrPaperType(cursor.getInt(6));
			orgInfo.setLrPaperNo(cursor.getString(7));
			orgInfo.setCountryName(cursor.getString(8));
			orgInfo.setProvinceName(cursor.getString(9));
			orgInfo.setLocalityName(cursor.getString(10));
			orgInfo.setCreditNumber(cursor.getString(11));
			orgInfo.setOrganizationCode(cursor.getString(12));
			orgInfo.setIcRegistrationNumber(cursor.getString(13));
			orgInfo.setTaxationNumber(cursor.getString(14));
			orgInfo.setInstitutionsNumber(cursor.getString(15));
			orgInfo.setInsuranceNumber(cursor.getString(16));
			orgInfo.setOrganizationUid(cursor.getString(17));
			orgInfo.setAccountName(cursor.getString(18));
			orgInfo.setAccountUid(cursor.getString(19));
			orgInfo.setPhoneno(cursor.getString(20));
			orgInfo.setOrgType(cursor.getInt(21));
		}
		cursor.close();
		db.close();
		return orgInfo;
	}

	/**
	 * Unlike the single lookups, this collects every row whose accountname matches, and it returns
	 * an empty list rather than null when nothing matches.
	 */
	public List<OrgInfo> getOrgInfosByActName(String name) {
		List<OrgInfo> orgInfos = new ArrayList<OrgInfo>();
		Cursor cursor = db.query("orginfo", "accountname='" + escape(name) + "'");
		cursor.moveToFirst();
		// The loop advances with moveToNext at the end of each pass until the cursor moves past
		// the last row; dropping that call would repeat the first row forever.
		while (!cursor.isAfterLast()) {
			OrgInfo orgInfo = new OrgInfo();
			orgInfo.setId(cursor.getInt(0));
			orgInfo.setCommonName(cursor.getString(1));
			orgInfo.setPaperType(cursor.getInt(2));
			orgInfo.setPaperNo(cursor.getString(3));
			orgInfo.setCertification(cursor.getInt(4));
			orgInfo.setLrName(cursor.getString(5));
			orgInfo.setLrPaperType(cursor.getInt(6));
			orgInfo.setLrPaperNo(cursor.getString(7));
			orgInfo.setCountryName(cursor.getString(8));
			orgInfo.setProvinceName(cursor.getString(9));
			orgInfo.setLocalityName(cursor.getString(10));
			orgInfo.setCreditNumber(cursor.getString(11));
			orgInfo.setOrganizationCode(cursor.getString(12));
			orgInfo.setIcRegistrationNumber(cursor.getString(13));
			orgInfo.setTaxationNumber(cursor.getString(14));
			orgInfo.setInstitutionsNumber(cursor.getString(15));
			orgInfo.setInsuranceNumber(cursor.getString(16));
			orgInfo.setOrganizationUid(cursor.getString(17));
			orgInfo.setAccountName(cursor.getString(18));
			orgInfo.setAccountUid(cursor.getString(19));
			orgInfo.setPhoneno(cursor.getString(20));
			orgInfo.setOrgType(cursor.getInt(21));
			orgInfos.add(orgInfo);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return orgInfos;
	}
	
	/**
	 * Uses the same query as getOrgInfosByActName but keeps only rows whose certification column
	 * is non-zero, so for three rows with certification 1, 0 and 2 the list holds the first and
	 * third.
	 */
	public List<OrgInfo> getAuthOrgInfosByActName(String name) {
		List<OrgInfo> orgInfos = new ArrayList<OrgInfo>();
		Cursor cursor = db.query("orginfo", "accountname='" + escape(name) + "'");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// The cursor must be advanced before continue; skipping straight back to the loop test
			// would re-read the same row and never terminate.
			if (cursor.getInt(4)==0) {
				cursor.moveToNext();
				continue;
			}
			
			OrgInfo orgInfo = new OrgInfo();
			orgInfo.setId(cursor.getInt(0));
			orgInfo.setCommonName(cursor.getString(1));
			orgInfo.setPaperType(cursor.getInt(2));
			orgInfo.setPaperNo(cursor.getString(3));
			orgInfo.setCertification(cursor.getInt(4));
			orgInfo.setLrName(cursor.getString(5));
			orgInfo.setLrPaperType(cursor.getInt(6));
			orgInfo.setLrPaperNo(cursor.getString(7));
			orgInfo.setCountryName(cursor.getString(8));
			orgInfo.setProvinceName(cursor.getString(9));
			orgInfo.setLocalityName(cursor.getString(10));
			orgInfo.setCreditNumber(cursor.getString(11));
			orgInfo.setOrganizationCode(cursor.getString(12));
			orgInfo.setIcRegistrationNumber(cursor.getString(13));
			orgInfo.setTaxationNumber(cursor.getString(14));
			orgInfo.setInstitutionsNumber(cursor.getString(15));
			orgInfo.setInsuranceNumber(cursor.getString(16));
			orgInfo.setOrganizationUid(cursor.getString(17));
			orgInfo.setAccountName(cursor.getString(18));
			orgInfo.setAccountUid(cursor.getString(19));
			orgInfo.setPhoneno(cursor.getString(20));
			orgInfo.setOrgType(cursor.getInt(21));
			orgInfos.add(orgInfo);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return orgInfos;
	}
	/**
	 * Matches on accountuid instead of accountname, with the same row mapping and empty-list
	 * behaviour as the other list lookups.
	 */
	public List<OrgInfo> getOrgInfosByActUid(String uid) {
		List<OrgInfo> orgInfos = new ArrayList<OrgInfo>();
		Cursor cursor = db.query("orginfo", "accountuid='" + escape(uid) + "'");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			OrgInfo orgInfo = new OrgInfo();
			orgInfo.setId(cursor.getInt(0));
			orgInfo.setCommonName(cursor.getString(1));
			orgInfo.setPaperType(cursor.getInt(2));
			orgInfo.setPaperNo(cursor.getString(3));
			orgInfo.setCertification(cursor.getInt(4));
			orgInfo.setLrName(cursor.getString(5));
			orgInfo.setLrPaperType(cursor.getInt(6));
			orgInfo.setLrPaperNo(cursor.getString(7));
			orgInfo.setCountryName(cursor.getString(8));
			orgInfo.setProvinceName(cursor.getString(9));
			orgInfo.setLocalityName(cursor.getString(10));
			orgInfo.setCreditNumber(cursor.getString(11));
			orgInfo.setOrganizationCode(cursor.getString(12));
			orgInfo.setIcRegistrationNumber(cursor.getString(13));
			orgInfo.setTaxationNumber(cursor.getString(14));
			orgInfo.setInstitutionsNumber(cursor.getString(15));
			orgInfo.setInsuranceNumber(cursor.getString(16));
			orgInfo.setOrganizationUid(cursor.getString(17));
			orgInfo.setAccountName(cursor.getString(18));
			orgInfo.setAccountUid(cursor.getString(19));
			orgInfo.setPhoneno(cursor.getString(20));
			orgInfo.setOrgType(cursor.getInt(21));
			orgInfos.add(orgInfo);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return orgInfos;
	}

	/**
	 * Returns every record whose lrname column equals the escaped argument, in the order the
	 * cursor yields them.
	 */
	public List<OrgInfo> getOrgInfosByLRName(String name) {
		List<OrgInfo> orgInfos = new ArrayList<OrgInfo>();
		Cursor cursor = db.query("orginfo", "lrname='" + escape(name) + "'");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			OrgInfo orgInfo = new OrgInfo();
			orgInfo.setId(cursor.getInt(0));
			orgInfo.setCommonName(cursor.getString(1));
			orgInfo.setPaperType(cursor.getInt(2));
			orgInfo.setPaperNo(cursor.getString(3));
			orgInfo.setCertification(cursor.getInt(4));
			orgInfo.setLrName(cursor.getString(5));
			orgInfo.setLrPaperType(cursor.getInt(6));
			orgInfo.setLrPaperNo(cursor.getString(7));
			orgInfo.setCountryName(cursor.getString(8));
			orgInfo.setProvinceName(cursor.getString(9));
			orgInfo.setLocalityName(cursor.getString(10));
			orgInfo.setCreditNumber(cursor.getString(11));
			orgInfo.setOrganizationCode(cursor.getString(12));
			orgInfo.setIcRegistrationNumber(cursor.getString(13));
			orgInfo.setTaxationNumber(cursor.getString(14));
			orgInfo.setInstitutionsNumber(cursor.getString(15));
			orgInfo.setInsuranceNumber(cursor.getString(16));
			orgInfo.setOrganizationUid(cursor.getString(17));
			orgInfo.setAccountName(cursor.getString(18));
			orgInfo.setAccountUid(cursor.getString(19));
			orgInfo.setPhoneno(cursor.getString(20));
			orgInfo.setOrgType(cursor.getInt(21));
			orgInfos.add(orgInfo);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return orgInfos;
	}

	/**
	 * Despite the name, the row is chosen by orgInfo.getId(); actName and actUid are written as
	 * new values, so this can move a record to another account.
	 */
	public void updateOrgInfoByActName(OrgInfo orgInfo, String actName,String actUid) {
		ContentValues values = new ContentValues();
		values.put("commonname", orgInfo.getCommonName());
		values.put("papertype", orgInfo.getPaperType());
		values.put("paperno", orgInfo.getPaperNo());
		values.put("certification", orgInfo.getCertification());
		values.put("lrname", orgInfo.getLrName());
		values.put("lrpapertype", orgInfo.getLrPaperType());
		values.put("lrpaperno", orgInfo.getLrPaperNo());
		values.put("countryname", orgInfo.getCountryName());
		values.put("provincename", orgInfo.getProvinceName());
		values.put("localityname", orgInfo.getLocalityName());
		values.put("creditnumber", orgInfo.getCreditNumber());
		values.put("organizationcode", orgInfo.getOrganizationCode());
		values.put("icregistrationnumber", orgInfo.getIcRegistrationNumber());
		values.put("taxationnumber", orgInfo.getTaxationNumber());
		values.put("institutionsnumber", orgInfo.getInstitutionsNumber());
		values.put("insurancenumber", orgInfo.getInsuranceNumber());
		values.put("organizationuid", orgInfo.getOrganizationUid());
		values.put("accountname", actName);
		values.put("accountuid", actUid);
		values.put("phoneno", orgInfo.getPhoneno());
		values.put("orgtype", orgInfo.getOrgType());
		// The id is not among the values, so the row keeps its id, and every other listed column
		// is overwritten, including with nulls from unset fields.
		db.update("orginfo", values, "id=" + orgInfo.getId());
		db.close();
	}

	/**
	 * Removes at most the row with this id, because the WHERE clause matches only that id.
	 */
	public void deleteOrgInfo(int orgInfoID) {
		db.delete("orginfo", "id=" + orgInfoID);
		db.close();
	}

	/**
	 * Removes every row with this common name, not just the first, because the WHERE clause
	 * matches them all.
	 */
	public void deleteOrgInfoByCommonName(String name) {
		db.delete("orginfo", "commonname='" + escape(name) + "'");
		db.close();
	}
}
