/*
 * Stores and reads Account records in an "account" table through DBHelper, writing each Account
 * getter to a named column and reading cursor columns back by position. A status threshold splits
 * rows: queryByName, count and getLoginAccount use rows with status at or above LOGIN_STATE, while
 * queryAllByName looks only below it. Where clauses are built as strings, with text values passed
 * through escapeSql and numeric ids appended as they are. Every public method ends by calling
 * db.close(), so each call is one self-contained operation on the helper.
 */
package com.alderel.umplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alderel.umplus.model.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * 帐号存贮
 * **/
public class AccountDao {
	private DBHelper db;
    /**
     * This is the threshold compared against the status column. With 0, a row of status 0 or 1 is
     * at or above it, and a row of status -1 is below.
     */
    private int LOGIN_STATE = 0;

	public AccountDao(Context context) {
		super();
		this.db = new DBHelper(context);
	}

	// Doubles single quotes so the value stays a literal inside the where clause
	private static String escapeSql(String value) {
		// String.valueOf turns a null argument into the text "null", and a value such as ab'c
		// becomes ab''c inside the quotes.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * 增加一个account,返回accountId
	 * @param account
	 * @return
	 */
	public int add(Account account) {
		ContentValues values = new ContentValues();
		values.put("name", account.getName());
		values.put("password", account.getPassword());
		values.put("status", account.getStatus());
		values.put("active", account.getActive());
		
		values.put("identityname", account.getIdentityName());
		values.put("identitycode", account.getIdentityCode());
		values.put("copyidphoto", account.getCopyIDPhoto());

		values.put("accounttype", account.getType());
		values.put("appidinfo", account.getAppIDInfo());
		values.put("orgname", account.getOrgName());
		values.put("savetype", account.getSaveType());
		values.put("certtype", account.getCertType());
		values.put("logintype", account.getLoginType());
		values.put("accountuid", account.getAccountuid());
		values.put("mobile", account.getMobile());
		// The id returned by the helper's insert is narrowed to int before it is returned.
		int accountId=(int) db.insert("account", values);
		db.close();
		return accountId;
	}
	
	public void delete(int accountId) {
		// The numeric id is appended unquoted, so no escaping is needed here.
		db.delete("account", "id="+accountId);
		db.close();
	}
	
	public void deleteByName(String accountName) {
		db.delete("account", "name='"+escapeSql(accountName) + "'");
		db.close();
	}
	
	/**
	 * Writes every column that add() writes, except id, and picks the row by account.getId(). The
	 * Account must therefore carry the id returned from add or read back by a query.
	 */
	public void update(Account account) {
		ContentValues values = new ContentValues();
		values.put("name", account.getName());
		values.put("password", account.getPassword());
		values.put("status", account.getStatus());
		values.put("active", account.getActive());
		
		values.put("identityname", account.getIdentityName());
		values.put("identitycode", account.getIdentityCode());
		values.put("copyidphoto", account.getCopyIDPhoto());
		
		values.put("accounttype", account.getType());
		values.put("appidinfo", account.getAppIDInfo());
		values.put("orgname", account.getOrgName());
		values.put("savetype", account.getSaveType());
		values.put("certtype", account.getCertType());
		values.put("logintype", account.getLoginType());
		values.put("accountuid", account.getAccountuid());
		values.put("mobile", account.getMobile());
		db.update("account", values, "id="+account.getId());
		db.close();
	}
	
	public Account query(int accountId) {
		Account account = null;
		Cursor cursor = db.query("account", "id=" + accountId);
		// Moves to the first row. On an empty result isAfterLast is true at once, so the method
		// returns null.
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			account = new Account();
			// Columns are read by index, so this mapping relies on db.query returning them in this
			// order: 0 id, 1 name, 2 password, and so on through 15 mobile.
			account.setId(cursor.getInt(0));
			account.setName(cursor.getString(1));
			account.setPassword(cursor.getString(2));
			account.setStatus(cursor.getInt(3));
			account.setActive(cursor.getInt(4));
			
			account.setIdentityName(cursor.getString(5));
			account.setIdentityCode(cursor.getString(6));
			account.setCopyIDPhoto(cursor.getString(7));
			
			account.setType(cursor.getInt(8));
			account.setAppIDInfo(cursor.getString(9));
			account.setOrgName(cursor.getString(10));

			account.setSaveType(cursor.getInt(11));
			account.setCertType(cursor.getInt(12));
			account.setLoginType(cursor.getInt(13));
			account.setAccountuid(cursor.getString(14));
			account.setMobile(cursor.getString(15));
		}
		cursor.close();
		db.close();
		return account;
	}
	
	public Account queryByName(String accountName) {
		Account account = null;
		// Only the first matching row with status at or above LOGIN_STATE is read. Rows with a
		// lower status under the same name are ignored here and are found by queryAllByName.
		Cursor cursor = db.query("account", "name='" + escapeSql(accountName) + "' and status >=" + LOGIN_STATE);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			account = new Account();
			account.setId(cursor.getInt(0));
			account.setName(cursor.getString(1));
			account.setPassword(cursor.getString(2));
			account.setStatus(cursor.getInt(3));
			account.setActive(cursor.getInt(4));
			
			account.setIdentityName(cursor.getString(5));
			account.setIdentityCode(cursor.getString(6));
			account.setCopyIDPhoto(cursor.getString(7));
			
			account.setType(cursor.getInt(8));
			account.setAppIDInfo(cursor.getString(9));
			account.setOrgName(cursor.getString(10));
			
			account.setSaveType(cursor.getInt(11));
			account.setCertType(cursor.getInt(12));
			account.setLoginType(cursor.getInt(13));
			account.setAccountuid(cursor.getString(14));
			account.setMobile(cursor.getString(15));
		}
		cursor.close();
		db.close();
		return account;
	}
	
	public List<Account> queryAll() {
		List<Account> accountList = new ArrayList<Account>();
		// Passes an empty where clause and applies no status filter here.
		Cursor cursor = db.query("account", "");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Account account = new Account();
			account.setId(cursor.getInt(0));
			account.setName(cursor.getString(1));
			account.setPassword(cursor.getString(2));
			account.setStatus(cursor.getInt(3));
			account.setActive(cursor.getInt(4));
			
			account.setIdentityName(cursor.getString(5));
			account.setIdentityCode(cursor.getString(6));
			account.setCopyIDPhoto(cursor.getString(7));
			
			account.setType(cursor.getInt(8));
			account.setAppIDInfo(cursor.getString(9));
			account.setOrgName(cursor.getString(10));
			
			account.setSaveType(cursor.getInt(11));
			account.setCertType(cursor.getInt(12));
			account.setLoginType(cursor.getInt(13));
			account.setAccountuid(cursor.getString(14));
			account.setMobile(cursor.getString(15));
			accountList.add(account);
			
			// Advancing after each row ends the loop once the cursor passes the last row. An empty
			// table gives an empty list, never null.
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return accountList;
	}
	
	public List<Account> queryAllByName(String accountName) {
		List<Account> accountList = new ArrayList<Account>();
		// This is the opposite filter to queryByName: only rows below LOGIN_STATE, so the same
		// name can match here and not there.
		Cursor cursor = db.query("account", "name='" + escapeSql(accountName) + "' and status <" + LOGIN_STATE);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Account account = new Account();
			account.setId(cursor.getInt(0));
			account.setName(cursor.getString(1));
			account.setPassword(cursor.getString(2));
			account.setStatus(cursor.getInt(3));
			account.setActive(cursor.getInt(4));
			
			account.setIdentityName(cursor.getString(5));
			account.setIdentityCode(cursor.getString(6));
			account.setCopyIDPhoto(cursor.getString(7));
			
			account.setType(cursor.getInt(8));
			account.setAppIDInfo(cursor.getString(9));
			account.setOrgName(cursor.getString(10));
			account.setSaveType(cursor.getInt(11));
			account.setCertType(cursor.getInt(12));
			account.setLoginType(cursor.getInt(13));
			account.setAccountuid(cursor.getString(14));
			account.setMobile(cursor.getString(15));
			accountList.add(account);
			
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return accountList;
	}
	
	public int count() {
		// A count(*) query returns one row, and the isAfterLast check keeps count at 0 if no row
		// came back.
		Cursor cursor = db.rawQuery("select count(*) from account where status >= " + LOGIN_STATE, null);
		cursor.moveToFirst();
		int count = 0;
		if (!cursor.isAfterLast()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return count;
	}
	
	public Account getLoginAccount() {
		Account account = null;
		// Reads only the first row at or above LOGIN_STATE, in whatever order the helper returns
		// them.
		Cursor cursor = db.query("account", "status >=" + LOGIN_STATE);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			account = new Account();
			account.setId(cursor.getInt(0));
			// Keeps only the text before the first '&' in the stored name, so "abc&2" becomes
			// "abc". A name without '&' is used whole.
			if (cursor.getString(1).indexOf("&") != -1) {
				account.setName(cursor.getString(1).substring(0, cursor.getString(1).indexOf("&")));
			} else {
				account.setName(cursor.getString(1));
			}
			account.setPassword(cursor.getString(2));
			account.setStatus(cursor.getInt(3));
			account.setActive(cursor.getInt(4));
			
			account.setIdentityName(cursor.getString(5));
			account.setIdentityCode(cursor.getString(6));
			account.setCopyIDPhoto(cursor.getString(7));
			
			account.setType(cursor.getInt(8));
			account.setAppIDInfo(cursor.getString(9));
			account.setOrgName(cursor.getString(10));
			
			account.setSaveType(cursor.getInt(11));
			account.setCertType(cursor.getInt(12));
			account.setLoginType(cursor.getInt(13));
			account.setAccountuid(cursor.getString(14));
			account.setMobile(cursor.getString(15));
		}
		cursor.close();
		db.close();
		return account;
	}

}
