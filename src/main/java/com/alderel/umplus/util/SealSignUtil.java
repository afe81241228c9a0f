package com.alderel.umplus.util;

import android.content.Context;

import com.alderel.umplus.dao.CertDao;
import com.alderel.umplus.model.Cert;

import org.spongycastle.util.encoders.Base64;

/**
 * The seal-signing step of a scanned seal request: DaoScanActivity sets the request (business
 * SN, hash to sign, certificate SN, account), sealPdfSign signs the hash with that certificate,
 * and doScan posts strSignDate, strCert and strCertType.
 */
public class SealSignUtil {
	public static Context context;
	public static String strBizSN = "";
	public static String strOrgDate = "";
	public static String strSignDate = "";
	public static String strCert = "";
	public static String strCertSN = "";
	public static String strCertType = "";
	public static String strUniID = "";
	public static String strAccountName = "";
	public static String strAppID = "";
	/** "1": strOrgDate is Base64 data; otherwise its UTF-8 text is signed */
	public static String strMsgWrapper = "";
	/** the certificate password the last signing in DaoActivity was given */
	public static String strCertPwd = "";

	/**
	 * Signs strOrgDate with the account's certificate strCertSN; strSignDate stays "" when the
	 * certificate is not stored or can't sign.
	 */
	public static void sealPdfSign() {
		strSignDate = "";
		Cert cert = new CertDao(context).getCertByCertsn(strCertSN, strAccountName);
		if (cert == null) {
			return;
		}
		strCert = cert.getCertificate();
		strCertType = cert.getCerttype();
		try {
			byte[] data = "1".equals(strMsgWrapper) ? Base64.decode(strOrgDate) : strOrgDate.getBytes("UTF-8");
			strSignDate = PKIUtil.sign(data, cert.getKeystore(), strCertPwd);
		} catch (Exception e) {
			strSignDate = "";
		}
	}
}
