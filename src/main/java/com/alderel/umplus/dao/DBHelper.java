/*
 * Keeps the app's local SQLite database "umplusdb", holding certificates, signing logs, accounts,
 * app info, licences, seal info, organisation info and certificate-to-app links. Android's
 * SQLiteOpenHelper calls onCreate when the database file is first opened, and calls onUpgrade when
 * the stored version is below DB_VERSION. Each of insert, delete, update, query and rawQuery gets
 * a writable or readable handle from the helper, saves it in the shared db field and passes the
 * call to SQLiteDatabase. Filters are raw SQL WHERE text with no bound arguments, so callers must
 * build and escape them. close shuts whichever handle was saved last.
 */
package com.alderel.umplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Extends SQLiteOpenHelper, so the database file is opened or created only on the first
 * getWritableDatabase or getReadableDatabase call, not when the object is built.
 */
public class DBHelper extends SQLiteOpenHelper {

	// 数据库版本
	private static final int DB_VERSION = 3;

	// 表名
	public static final String TBL_CERT = "cert";
	/**
	 * These names are public so callers can pass them to insert, delete, update and query. They
	 * must match the table names written out by hand in the ALTER statements in onUpgrade.
	 */
	public static final String TBL_LOG = "log";
	public static final String TBL_ACCOUNT = "account";
	public static final String TBL_APPINFO = "appinfo";
	public static final String TBL_SEALINFO = "sealinfo";
	public static final String TBL_APPLICENCE = "applicence";
	public static final String TBL_ORGINFO = "orginfo";
	public static final String TBL_CERTAPPINFO = "certappinfo";

	/**
	 * The file name handed to the helper. Every DBHelper instance built with any Context opens
	 * this same file.
	 */
	public static final String DB_NAME = "umplusdb";

	/**
	 * Columns with defaults get values when a caller's ContentValues leaves them out. The
	 * certlevel default of 3 must stay equal to the one added by the "alter table cert" statements
	 * in onUpgrade, so new and upgraded databases agree.
	 */
	private static final String CREATE_TBL_CERT = " create table if not exists " + TBL_CERT + "(id integer primary key autoincrement,"
			+ "certsn text,envsn text,privatekey text,certificate text,keystore text,"
			+ "enccertificate text,enckeystore text,certchain text,status integer,accountname text," +
			"notbeforetime text,validtime text,uploadstatus integer,certtype text default ('个人移动证书_ALDEREL'),signalg integer default 1," +
			"containerid text default (''),algtype integer default 1,savetype integer default 1," +
			"devicesn text default (''),certname text default (''),certhash text default (''),fingertype integer default 0," +
			"sealsn text default (''),sealstate integer default 0,certlevel integer default 3) ";

	/**
	 * Each row records one operation. It stores the certificate serial, the signature and message
	 * text, the caller, and an isupload flag.
	 */
	private static final String CREATE_TBL_LOG = " create table if not exists " + TBL_LOG + "(id integer primary key autoincrement,"
			+ "certsn text,type integer,sign text,message text,createtime text,accountname text,"
			+ "invoker text,signalg integer,isupload integer,invokerappid text default ('')" + ") ";

	//account表中添加mobile字段
	private static final String CREATE_TBL_ACCOUNT = " create table if not exists " + TBL_ACCOUNT + "(id integer primary key autoincrement, "
			+ "name text, password text, status integer default 0,active integer,identityname text,identitycode text," +
			"copyidphoto text default (''),accounttype integer default 1," +
			"appidinfo text default ('your-app-id'),orgname text default (''),savetype integer default 1," +
			"certtype integer default 2,logintype integer default 1,accountuid text default ('')," +
			"mobile text default ('')" + ") ";

	private static final String CREATE_TBL_APPINFO = " create table if not exists " + TBL_APPINFO + "(id integer primary key autoincrement, " 
			+ "appidinfo text,name text, description text, contactperson text,"
			+ "contactphone text,contactemail text,assigntime text) ";

	/**
	 * The status default of 6 and the downloadstatus default of 0 are repeated in the ALTER
	 * statements in onUpgrade. Change both places together.
	 */
	private static final String CREATE_TBL_SEALINFO = " create table if not exists " + TBL_SEALINFO + "(id integer primary key autoincrement, vid text," +
			"sealname text, sealsn text, issuercert text,cert text,picdata text,pictype text,picwidth text,picheight text," +
			"notbefore text,notafter text,signal text,extensions text,accountname text," +
			"certsn text default (''),status integer default 6,downloadstatus integer default 0" + ") ";

	/**
	 * Stores per-app licences keyed by appid and package name, with their validity window held as
	 * text.
	 */
	private static final String CREATE_TBL_LICENCE = " create table if not exists " + TBL_APPLICENCE + "(id integer primary key autoincrement, appid text,"
			+ "apppackagename text, authkeyiD text,licence text,notBefore text,notAfter text" + ") ";
	
	//orginfo表中添加phoneno和orgtype字段
	private static final String CREATE_TBL_ORGINFO = " create table if not exists " + TBL_ORGINFO + "(id integer primary key autoincrement, " +
			"commonname text, papertype integer default 1,paperno text default (''),certification integer default 1,lrname text," +
			"lrpapertype integer default 1,lrpaperno text default (''),countryname text default (''),provincename text default (''),localityname text default (''),creditnumber text default (''),organizationcode text default (''),icregistrationnumber text default (''),taxationnumber text default (''),institutionsnumber text default (''),insurancenumber text default ('')," +
			"organizationuid text,accountname text,accountuid text,phoneno text default ('')," +
			"orgtype integer default 1) ";

	/**
	 * Links an account and certificate serial to a certappinfos text value. onUpgrade also creates
	 * this table for older databases.
	 */
	private static final String CREATE_TBL_CERTAPPINFO = " create table if not exists " + TBL_CERTAPPINFO + "(id integer primary key autoincrement, accountname text," +
			"accountuid text,certappinfos text,certsn text default (''))";

	// 优化用户登录表
	private static final String CREATE_TBL_USER = " create table if not exists umuser" + "(id integer primary key autoincrement, "
			+ "useruid text, " + "name text default ('')," + "papernumber text default ('')," + "papertype integer default 1,"
			+ "mobile text default ('')" + ") ";

	// 优化证书表
	private static final String CREATE_TBL_CERTEX = " create table if not exists umcert" + "(id integer primary key autoincrement, "
			+ "accountid integer, " + "signcertsn text default ('')," + "encryptcertsn text default ('')," //证书序列号
			+ "certcontainerid text default ('')," + "certapplysn text default ('')," + "certapplysn text default ('')," //证书申请序列号
			+ "certtype text default ('个人移动证书_ALDEREL')," //证书类型
			+ "mediumtype text default ('1')," + "certalias text default ('')," + "signcert text default ('')," //签名证书
			+ "encryptcert text default ('')," + "certalg text default ('')," + "certpwdhash text default ('')," //证书密码hash值
			+ "certvaliditystart text default ('')," + "certvalidityend text default ('')," //证书有效期
			+ "certverifyid text default ('')," + "certstatus integer default 0,"
			+ "certchain text default ('')," + "hasapplyseal integer default 0,"
			+ "signkeystore text default ('')," + "encryptkeystore text default ('')," + "devicesn text default ('')";

	// 优化印章表
	private static final String CREATE_TBL_SEALEX = " create table if not exists umseal" + "(id integer primary key autoincrement, "
			+ "certid integer, " + "sealsn text default ('')," + "sealalias text default ('')," + "sealsignpicture text default ('')," //印章图片
			+ "sealpicturetype text default ('PNG')," //印章图片类型
			+ "sealstatus integer default 0," + "sealvaliditystart text default ('')," //印章有效期起始
			+ "sealvalidityend text default ('')," //印章有效期结束
			+ "sealdata text default ('')," + "hasdownloadseal integer default 0" + ") ";

	// 优化授权表
	private static final String CREATE_TBL_LICENSEEX = " create table if not exists umlicense" + "(id integer primary key autoincrement, "
			+ "appuid text," + "apppackagename text, " + "authkeyiD text,"
			+ "license text," + "licenseproperty integer default 0," //授权书性质
			+ "authvaliditystart text default ('')," + "authvalidityend text default ('')" + ") ";

	// 优化账号表
	private static final String CREATE_TBL_ACCOUNTEX = " create table if not exists umaccount" + "(id integer primary key autoincrement, "
			+ "userid integer, " + "accountuid text," + "accountname text default ('')," + "accountpwdhash text default ('')," //登录密码hash值
			+ "active integer default 0," + "authlevel integer default 0,"
			+ "touchidon integer default 0," + "faceidon integer default 0,"
			+ "hassetguseture integer default 0," + "gusetureon integer default 0," + "guseturepwdhash text default ('')" + ") ";

	/**
	 * Shared by every method and replaced on each call. It holds only the handle from the most
	 * recent operation, and close acts on that handle.
	 */
	private SQLiteDatabase db;

	/**
	 * Passing DB_VERSION 3 makes the helper call onUpgrade for any existing file at version 1 or
	 * 2.
	 */
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs once, for a brand-new file. It creates eight tables in their version-3 form, so a fresh
	 * install never goes through onUpgrade.
	 */
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		this.db.execSQL(CREATE_TBL_CERT);
		this.db.execSQL(CREATE_TBL_LOG);
		this.db.execSQL(CREATE_TBL_ACCOUNT);
		this.db.execSQL(CREATE_TBL_APPINFO);
		this.db.execSQL(CREATE_TBL_LICENCE);
		this.db.execSQL(CREATE_TBL_SEALINFO);
		this.db.execSQL(CREATE_TBL_ORGINFO);
		this.db.execSQL(CREATE_TBL_CERTAPPINFO);
	}

	/**
	 * Returns the new row id, or -1 if SQLiteDatabase.insert fails. Because the null-column hack
	 * is null, an empty ContentValues cannot insert a row.
	 */
	public long insert(String table, ContentValues values) {
		this.db = this.getWritableDatabase();
		return this.db.insert(table, null, values);
	}

	/**
	 * A null filter deletes every row in the table. The count of deleted rows is thrown away, so
	 * callers cannot tell whether anything matched.
	 */
	public void delete(String table, String filter) {
		this.db = this.getWritableDatabase();
		db.delete(table, filter, null);
	}

	/**
	 * A null filter updates every row. Values in the filter must already be quoted by the caller.
	 */
	public void update(String table, ContentValues values, String filter) {
		this.db = this.getWritableDatabase();
		this.db.update(table, values, filter, null);
	}

	/**
	 * Selects all columns, newest rows first through "id desc", which needs the table to have an
	 * id column. The caller owns the returned Cursor and must close it.
	 */
	public Cursor query(String table, String filter) {
		this.db = this.getReadableDatabase();
		return this.db.query(table, null, filter, null, null, null, "id desc");
	}

	/**
	 * Values in args bind in order to the "?" placeholders in sql. Use this instead of query when
	 * values should not be concatenated into the filter.
	 */
	public Cursor rawQuery(String sql, String[] args) {
		this.db = this.getReadableDatabase();
		return this.db.rawQuery(sql, args);
	}

	@Override
	public void close() {
		// If no operation has run yet, db is null and nothing is closed. After closing, the field
		// still points at the closed handle until the next call replaces it.
		if (this.db != null)
			this.db.close();
	}

	/**
	 * Upgrades to version 3. For example, a file stored at version 1 runs only the first block and
	 * a file at version 2 runs only the second. Both add the mobile, certlevel, status and
	 * downloadstatus columns and create orginfo and certappinfo if they are absent.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		this.db = db;
		// Runs only for databases created at version 1.
		if(oldVersion == 1) {
			db.execSQL("alter table account add mobile text default ('')");
			db.execSQL(CREATE_TBL_ORGINFO);
			db.execSQL(CREATE_TBL_CERTAPPINFO);
			db.execSQL("alter table cert add certlevel integer default 3");
			db.execSQL("alter table sealinfo add status integer default 6");
			db.execSQL("alter table sealinfo add downloadstatus integer default 0");
		}
		// Runs only for databases created at version 2. It runs the same statements as the
		// version-1 block, so edits to one block should be made in the other too.
		if(oldVersion == 2) {
			db.execSQL("alter table account add mobile text default ('')");
			db.execSQL(CREATE_TBL_ORGINFO);
			db.execSQL(CREATE_TBL_CERTAPPINFO);
			db.execSQL("alter table cert add certlevel integer default 3");
			db.execSQL("alter table sealinfo add status integer default 6");
			db.execSQL("alter table sealinfo add downloadstatus integer default 0");
		}

	}
}
