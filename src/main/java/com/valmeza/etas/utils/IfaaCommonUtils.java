/*
 * Static helpers for string checks, for running an IfaaClient on a new thread and for deriving an
 * application ID and a device ID. getApplicationIDBuff hashes the calling package's first signing
 * certificate with SHA-1, and getApplicationID caches its Base64 form for the process. getDeviceID
 * joins the bytes from b_2.a with that hash, hashes the pair with SHA-256 and SHA-384, and packs
 * parts of both digests into 48 bytes.
 */
package com.valmeza.etas.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.util.Base64;

import com.a.a.d.a.c.b_2;
import com.a.a.d.b.a_2;
import com.valmeza.etas.IfaaRequestBaseInfo;
import com.valmeza.etas.callback.IfaaHttpCallback;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class IfaaCommonUtils {

	/**
	 * 判断字符串是否为空(包括空格)
	 * 
	 * @return true - str==null或全为空格; false - str内含有非空格字符
	 */
	public static boolean isBlank(final String str) {
		int strLen;
		// A null or empty string returns true before the loop; for example, " \t" is also blank.
		if (str == null || (strLen = str.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if ((Character.isWhitespace(str.charAt(i)) == false)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断对象是否null
	 */
	public static boolean isNull(final Object obj) {
		return obj == null ? true : false;
	}

	/**
	 * 比较两个字符串是否相等
	 * 
	 * @return true - 两者内容相等或都为null; false - 两者不相等
	 */
	public static boolean equals(String str1, String str2) {
		return str1 == str2 ? true : str1 != null && str1.equals(str2);
	}

	/**
	 * 检测字符是否空格符
	 */
	private static boolean isWhiteSpace(char ch) {
		if (ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t') {
			return true;// 是空格
		}
		return false;// 不是空格
	}

	public static void ifaaClientExcute(final IfaaClient client,
										final IfaaRequestBaseInfo requestInfo, final IfaaHttpCallback callback) {
		// Returns at once; the client's results come only through the callback, not the return
		// value.
		new Thread(new Runnable() {
			@Override
			public void run() {
				client.execute(requestInfo, callback);
			}
		}).start();

	}

	private static String appid;

	/**
	 * 获取applicationID
	 */
	public static String getApplicationID(Context context) {
		// Computed once per process; later calls ignore the context passed in.
		if (appid == null) {
			byte[] sign = getApplicationIDBuff(context);
			appid = Base64.encodeToString(sign, Base64.NO_WRAP | Base64.NO_PADDING);
		}
		return appid;
	}

	public static byte[] getApplicationIDBuff(Context context) {
		// Outside a binder call this is the app's own UID, and the first package name for it is
		// used.
		int uid = Binder.getCallingUid();
		PackageManager pm = context.getPackageManager();
		String[] pkgNames = pm.getPackagesForUid(uid);
		if (pkgNames == null) {
			return null;
		}

		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					pkgNames[0], PackageManager.GET_SIGNATURES);
			// sign 为第一个签名证书的 SHA1 值
			byte[] sign = null;
			// Only the first signature is used; its certificate is re-encoded and hashed with
			// SHA-1, giving 20 bytes.
			byte[] certbuff = pi.signatures[0].toByteArray();
			InputStream input = new ByteArrayInputStream(certbuff);
			CertificateFactory cf = null;
			cf = CertificateFactory.getInstance("X509");
			X509Certificate c = null;
			c = (X509Certificate) cf.generateCertificate(input);
			MessageDigest digest = null;
			digest = MessageDigest.getInstance("SHA1");
			sign = digest.digest(c.getEncoded());
			return sign;


		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (CertificateException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (Throwable e) {
			// Every failure, including an empty signature array, returns null instead of throwing.
			return null;
		}
	}

	public static String getDeviceID(Context context){
		long start = System.currentTimeMillis();
		a_2 result = b_2.a(context, com.a.a.d.a.c.a_2.a);
		MyLog.info("COMMAND_GETDEVICEID TA 调度用时： " + (System.currentTimeMillis() - start));

		String tmpDeviceID = null;

		// Only status 0 leads to an ID; any other status is logged and null is returned.
		if (result.a() == 0) {
			//产生tmpDeviceId
			byte[] deviceId = result.b();
			//获取appid, 如果返回失败, 则抛出异常
			byte[] appid = IfaaCommonUtils.getApplicationIDBuff(context);

			// The device bytes are followed by the 20-byte hash; a null hash makes appid.length
			// throw NullPointerException.
			ByteBuffer messageBuffer = ByteBuffer.allocate(deviceId.length
					+ appid.length);
			messageBuffer.put(deviceId);
			messageBuffer.put(appid);

			// 8-byte prefix, then the first 16 bytes of the SHA-256 digest, then the last 24 bytes
			// of the SHA-384 digest.
			ByteBuffer hashResult = ByteBuffer.allocate(48);

			// A 48-byte device value supplies its first 8 bytes; any other length uses eight 0x0f
			// bytes.
			if (deviceId.length == 48) {
				hashResult.put(deviceId, 0, 8);
			} else {
				byte[] zeroPad = new byte[8];
				for (int i = 0; i < zeroPad.length; i++) {
					zeroPad[i] = 0x0f;
				}
				hashResult.put(zeroPad, 0, zeroPad.length);
			}

			MessageDigest messageDigest = null;
			byte[] bResult = null;
			byte[] iResult = null;

			try {
				messageDigest = MessageDigest.getInstance("SHA-256");
				messageDigest.update(messageBuffer.array());
				bResult = messageDigest.digest();

				messageDigest = MessageDigest.getInstance("SHA-384");
				messageDigest.update(messageBuffer.array());
				iResult = messageDigest.digest();

				hashResult.put(bResult, 0, bResult.length / 2);

				hashResult.put(iResult, iResult.length / 2, iResult.length / 2);

				// The 48 bytes become 64 characters with no padding; the replace strips the
				// trailing line break the flags leave.
				tmpDeviceID = Base64.encodeToString(hashResult.array(),
						Base64.URL_SAFE);

				tmpDeviceID = tmpDeviceID.replace("\n", "");

			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}else{
			MyLog.error("getDeviceID failed: " + result.a());

		}
		return tmpDeviceID;
	}

}
