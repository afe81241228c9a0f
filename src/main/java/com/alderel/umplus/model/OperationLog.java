package com.alderel.umplus.model;

/**
 * 操作日志: one row of the log table (LogDao)
 */
public class OperationLog {
	/**
	 * Log types. LOGIN, SIGN and SIGNEX are the codes MainActivity gives them (11, 12, 17); the
	 * others are absent from the tree and only told apart by their callers, so they are defined
	 * plainly: DAO_LOGIN and DAO_SIGN as DaoActivity's operate states 1 (login) and 2 (sign),
	 * ENVELOP_DECRYPT as the next free code.
	 */
	public static final int LOG_TYPE_DAO_LOGIN = 1;
	public static final int LOG_TYPE_DAO_SIGN = 2;
	public static final int LOG_TYPE_LOGIN = 11;
	public static final int LOG_TYPE_SIGN = 12;
	public static final int LOG_TYPE_SIGNEX = 17;
	public static final int LOG_TYPE_ENVELOP_DECRYPT = 18;

	private int id;
	private String certsn;
	private int type;
	private String sign;
	private String message;
	private String createtime;
	private String invoker;
	private int signalg;
	private int isupload;
	private String invokerid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCertsn() {
		return certsn;
	}

	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getInvoker() {
		return invoker;
	}

	public void setInvoker(String invoker) {
		this.invoker = invoker;
	}

	public int getSignalg() {
		return signalg;
	}

	public void setSignalg(int signalg) {
		this.signalg = signalg;
	}

	public int getIsupload() {
		return isupload;
	}

	public void setIsupload(int isupload) {
		this.isupload = isupload;
	}

	public String getInvokerid() {
		return invokerid;
	}

	public void setInvokerid(String invokerid) {
		this.invokerid = invokerid;
	}
}
