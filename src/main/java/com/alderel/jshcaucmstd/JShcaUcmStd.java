/*
 * Client side of a two-party SM2 key scheme on Android: the device keeps one share of each signing
 * key and an HTTP service keeps the other, and the two combine their parts to create keys and
 * signatures. Local shares live in one JSON array file in the app's files directory, one record
 * per container id, with d1 and d1_inv encrypted under an SM4 key derived from the device id and
 * the PIN, plus a PIN check digest and a retry counter. Service calls are form POSTs to /UCMInit,
 * /UCMGenRandom, /UCMGenKeyPair and /UCMSignature under a base URL, and the share arithmetic is
 * delegated to the shared myProvider kit. The intended order is getIntence, doInitService, then
 * genSM2KeyPairWithPin to obtain a container id, then PIN, signing, PKCS#10 and delete calls with
 * that id, and doCloseService last. All configuration and handles are static, so every caller
 * shares them.
 */
package com.alderel.jshcaucmstd;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alderel.javasafeengine;
import com.alderel.shcagmseckit.shcaGmSecKit;
import com.alderel.sm2utils.JPkcs10CertReq;
import com.alderel.sm2utils.JSm2Utils;
import org.spongycastle.crypto.digests.SM3Digest;
import com.alderel.sm2utils.shcaP7structure;
import com.alderel.umplus.util.WebClientUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.spongycastle.asn1.pkcs.CertificationRequestInfo;
import org.spongycastle.util.encoders.Base64;

/**
 * Singleton wrapper that gets random, encrypt, decrypt and encodeEnveloper from its javasafeengine
 * superclass, since none of these are defined here and they are called unqualified.
 */
@SuppressLint("NewApi")
public class JShcaUcmStd extends javasafeengine {
    /**
     * Set by the constructor and used both for the files directory and for the telephony service,
     * so the CKC file path and the SM4 key derivation both depend on the Application passed to the
     * first getIntence call.
     */
    private static Application myApp;
    /**
     * Kit instance shared by all methods; it holds the initialized handle and performs share
     * creation, share verification and signature assembly.
     */
    private static shcaGmSecKit myProvider;

    //for ckc file save
    private static final String K_CKC_FILE_NAME = "shca_ckc.dat";//shca client key component file
    /**
     * Container ids are 14-digit strings running from year to seconds, so two containers created
     * within the same second get the same id.
     */
    private static final String K_CID_OF_DATE_FORMAT_STR = "yyyyMMddHHmmss";//cid date format
    /**
     * Record keys in the CKC file: cid, d1 and d1_inv as Base64 SM4 ciphertext, pubkey as Base64,
     * pinChk as Base64 SM3 digest of the PIN, and pinRty as an integer counter.
     */
    private static final String K_UCM_KEYNAME_CID = "cid";
    private static final String K_UCM_KEYNAME_D1 = "d1";
    private static final String K_UCM_KEYNAME_D1_INV = "d1_inv";
    private static final String K_UCM_KEYNAME_PUBKEY = "pubkey";
    private static final String K_UCM_KEYNAME_PINCHK = "pinChk";
    private static final String K_UCM_KEYNAME_PINRTY = "pinRty";

    //for service
    private static String gUCM_Service_url = "";
    /**
     * Base64 of 256 locally generated random bytes that doInitService sends to the server as the
     * SM4Key parameter.
     */
    private static String mySM4Symkey = "";
    /**
     * When non-null, doInitService uses this instead of freshly drawn bytes as the value XORed
     * into the handle seed; it must hold at least 256 bytes or shca_XOR returns null and init ends
     * with 6031.
     */
    private static byte[] gRandomSeed = null;

    /**
     * Lazily created by getIntence and reused for the life of the process.
     */
    private static JShcaUcmStd mySdk = null;

    /**
     * When true, every POST body is replaced by genSM2Envelope4UCMServer's URL-encoded SM2
     * envelope of the form parameters, and key generation and signing fetch randomness from the
     * server.
     */
    private boolean IsSecurityAudit = false;
    /**
     * When true, key generation and signing take 32 random bytes from /UCMGenRandom and hand them
     * to the provider before it creates a share.
     */
    private boolean genFromGMJ = true;

    //certificate of the UCM back server, used for the SM2 envelope
    public static final String K_UCM_COM_CERT_B64 = "MIID1DCCA3igAwIBAgIQZ9VFsSvx3IXyBcdtEBalaDAMBggqgRzPVQGDdQUAMDkxCzAJBgNVBAYTAkNOMREwDwYDVQQKDAhVbmlUcnVzdDEXMBUGA1UEAwwOU0hFQ0EgU00yIFRlc3QwHhcNMTgxMjI3MDIyMjMyWhcNMjMxMjI3MDIyMjMyWjBYMQ0wCwYDVQQGHgQAQwBOMQ8wDQYDVQQIHgZOCm13XgIxEzARBgNVBAoeCgBTAEgARQBDAEExITAfBgNVBAMeGABVAE0AUwBQAF8AUwBNADIAXwBLADEANjBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABEKGpPCdLQOyQUL3dsePnfGE+88I6bFffhWEZS7RunwuhObpocC9MCIhde1ZS91YmkR+Uu9qdHKtgIv/OlKCbZKjggI/MIICOzAfBgNVHSMEGDAWgBSe6gRS4VG4rk23hZNmFSklOmWe0jAdBgNVHQ4EFgQUm/HWOiVz1IvRBS0nv8YR05zrrr4wCwYDVR0PBAQDAgQwMBMGA1UdJQQMMAoGCCsGAQUFBwMCMEEGA1UdIAQ6MDgwNgYJKoEcAYbvOoEVMCkwJwYIKwYBBQUHAgEWG2h0dHA6Ly93d3cuc2hlY2EuY29tL3BvbGljeTAJBgNVHRMEAjAAMH4GCCsGAQUFBwEBBHIwcDAxBggrBgEFBQcwAYYlaHR0cDovLzE5Mi4xNjguMi4xNDEvU2hlY2Evc2hlY2Eub2NzcDA7BggrBgEFBQcwAoYvaHR0cDovL2xkYXAyLnNoZWNhLmNvbS9yb290L3NoZWNhc20ydGVzdHN1Yi5kZXIwgdgGA1UdHwSB0DCBzTCBlaCBkqCBj4aBjGxkYXA6Ly8xOTIuMTY4LjIuMTMyOjM4OS9jbj1DUkwyLmNybCxvdT1SQTIwMTgwOTA3LG91PUNBMTEsb3U9Y3JsLG89dW5pdHJ1c3Q/Y2VydGlmaWNhdGVSZXZvY2F0aW9uTGlzdD9iYXNlP29iamVjdENsYXNzPWNSTERpc3RyaWJ1dGlvblBvaW50MDOgMaAvhi1odHRwOi8vMTkyLjE2OC4yLjE0MS9DQTExL1JBMjAxODA5MDcvQ1JMMi5jcmwwLgYGKoEcAcU4BCQwIjAgBggqgRwBxTiBFAQUWFlDUk4zMTAxMzAzNjM5MzE1MDMwDAYIKoEcz1UBg3UFAANIADBFAiBYmo3bJnEQMbROvznTtqcRvZkjFq0rWdyZ5xN8d6dPJwIhAMx42++0K7Rity0IAlBoIhcjYBeHbTcgLEjE8FXk9/uK";

    private static int gLastErrCode = 0;

    /***
     * @param mApp 应用上下文，获取自 Context
     * @param mContext unused
     */
    private JShcaUcmStd(Application mApp, Context mContext) {
        // Both statics are overwritten here; since getIntence creates at most one instance, this
        // normally runs once.
        myProvider = shcaGmSecKit.getIntence();
        myApp = mApp;
    }

    /***
     * single Obj Instance
     * @param mApp  应用上下文，获取自 Context
     * @param mContext unused
     * @return JShcaUcmStd instance
     */
    public static JShcaUcmStd getIntence(Application mApp, Context mContext) {
        // Only the first call's arguments matter; later calls return the existing instance and
        // ignore mApp and mContext.
        if (mySdk == null) {
            mySdk = new JShcaUcmStd(mApp, mContext);
        }
        return mySdk;
    }


    /**
     * Obj Instance 获取存储CKC文件路径
     * @return ucmckc filename path
     */
    private String getUCM_CKC_filePath()
    {
        // Produces "<filesDir>/shca_ckc.dat"; one file holds the records of all containers.
        return String.format("%s/%s", myApp.getFilesDir().getAbsolutePath(), K_CKC_FILE_NAME);
    }

    /**
     * Obj Instance 获取平板当前的UUID
     * @return PLAT OR PAD UUID
     */
    @SuppressLint("MissingPermission")
    private String getDeviceid() {
        // Returns "" when the lookup throws or when no id is available below API 23; because the
        // id feeds genSM4KeyWithPinAndUUID, a different or empty id derives a different SM4 key
        // and stored d1 values no longer decrypt.
        String result = "";
        try {
            TelephonyManager tm = (TelephonyManager) myApp.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getDeviceId() == null || tm.getDeviceId().equals(""))
            {
                // On API 23 and above, an empty default id falls back to the id of slot 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)//android 6.0
                {
                    result = tm.getDeviceId(0);
                }
            }
            else
            {
                result = tm.getDeviceId();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 生成本地数据加密用的 SM4 秘钥 (device id + pin)
     * @param ucmPassword user pin
     * @return UCMSM4Key
     */
    private byte[] genSM4KeyWithPinAndUUID(String ucmPassword)
    {
        byte[] result = null;
        try {
            // Key derivation is SM3(deviceId + pin) folded in half, so the same PIN gives
            // different keys on devices whose ids differ.
            String uuidAndUserPwd = getDeviceid() + ucmPassword;
            byte[] textToDigest = uuidAndUserPwd.getBytes("UTF-8");
            byte[] ucmPwdSM3Dgst = new byte[32];
            SM3Digest agommSM3 = new SM3Digest();
            agommSM3.update(textToDigest, 0, textToDigest.length);
            agommSM3.doFinal(ucmPwdSM3Dgst, 0);
            // 16 bytes is the SM4 key size of 128 bits.
            result = new byte[16];//sm4 key len!
            //fold the 32 byte digest into 16 bytes
            for (int i = 0; i < 16; i++)
            {
                // Folding XORs the two digest halves: result[0] = D[0] ^ D[16], up to result[15] =
                // D[15] ^ D[31], for the 32-byte digest D.
                result[i] = (byte) (ucmPwdSM3Dgst[i] ^ ucmPwdSM3Dgst[i + 16]);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Null only if the UTF-8 encoding or the digest step throws; callers then skip encryption
        // and return null themselves.
        return result;
    }

    /**
     * symxor with new byte[](for create clientRandomSeed) 用于生成共同的随机数
     * @param lBytes  left raw bytes
     * @param rBytes  right raw bytes
     * @param xorLen  minimum length of both inputs
     * @return xor of both, null if one is shorter than xorLen
     */
    private byte[] shca_XOR(byte[] lBytes, byte[] rBytes, int xorLen) {
        byte[] result = null;
        // xorLen is only a minimum length check; with xorLen 256, inputs of 200 and 256 bytes give
        // null.
        if ((lBytes.length < xorLen) || (rBytes.length < xorLen)) {
            result = null;
        } else {
            int xlen;
            // The output takes the shorter input's length, not xorLen: inputs of 256 and 300 bytes
            // with xorLen 256 give a 256-byte result from the first 256 bytes of each.
            if (lBytes.length < rBytes.length) {
                xlen = lBytes.length;
            } else {
                xlen = rBytes.length;
            }
            result = new byte[xlen];
            for (int i = 0; i < xlen; i++) {
                result[i] = (byte) (lBytes[i] ^ rBytes[i]);
            }
        }
        return result;
    }

    /**
     * 从用户的pin生成的ＳＭ４对称秘钥进行加密　LOCAL DATA EncodingWithUserPin
     * @param dataToEnc data2enc
     * @param userPin  user pin str
     * @return B64(SM4) Enc data
     */
    private String encryptDataWithUserPin(String dataToEnc, String userPin) {
        String result = null;
        byte[] symkey = genSM4KeyWithPinAndUUID(userPin);
        if (symkey != null) {
            // Both directions use the platform default charset for String to bytes, so
            // encryptDataWithUserPin and decryptDataWithUserPin stay symmetric on the same device.
            byte[] ciphertext = encrypt(dataToEnc.getBytes(), symkey, "SM4", "AlderelJCE");
            if (ciphertext != null) {
                // Base64 text lets the ciphertext be stored as a JSON string value in the CKC
                // record.
                result = new String(Base64.encode(ciphertext));//have data for store local file !
            }
        }
        return result;
    }

    /**
     * 解密userpin生成的ＳＭ４对称秘钥　LOCAL DATA DecryptWithUserPin
     * @param dataToDec b64data2dec
     * @param userPin  user pin str
     * @return decData
     */
    private String decryptDataWithUserPin(String dataToDec, String userPin) {
        String result = null;
        byte[] symkey = genSM4KeyWithPinAndUUID(userPin);
        if (symkey != null) {
            // A PIN or device id that differs from the one used for encryption derives another
            // key, so the result is null or text other than the stored plaintext.
            byte[] rawCipher = Base64.decode(dataToDec.getBytes());
            if (rawCipher != null) {
                byte[] plaintext = decrypt(rawCipher, symkey, "SM4", "AlderelJCE");
                if (plaintext != null) {
                    result = new String(plaintext);
                }
            }
        }
        return result;
    }

    /**
     * 生成用户的ＰＩＮ　check key for check pin ok
     * @param userPin  user pin str
     * @return raw bytes for b64chk
     */
    private byte[] getCheckKeyWithPin(String userPin) {
        // The check value is a plain SM3 digest of the PIN with no device id mixed in, so equal
        // PINs give equal pinChk strings across containers and devices.
        byte[] result = null;
        try {
            byte[] textToDigest = userPin.getBytes("UTF-8");
            byte[] ucmPwdSM3Dgst = new byte[32];
            SM3Digest agommSM3 = new SM3Digest();
            agommSM3.update(textToDigest, 0, textToDigest.length);
            agommSM3.doFinal(ucmPwdSM3Dgst, 0);
            result = ucmPwdSM3Dgst;//raw bytes
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * B64出来当前的ＰＩＮ check key
     * @param userPin  user pin str
     * @return b64 ok
     */
    private String getB64CheckKeyWithPin(String userPin) {
        String result = null;
        byte[] rkey = getCheckKeyWithPin(userPin);
        if (rkey != null) {
            result = new String(Base64.encode(rkey));
        }
        return result;
    }

    /***
     * @param randSeed Bytes
     */
    public void setRandomSeed(byte[] randSeed)
    {
        // Takes effect only for doInitService calls made afterwards; the array reference itself is
        // stored, so later changes by the caller to that array are seen.
        gRandomSeed = randSeed;
    }

    /**
     * 创建byid
     * @return cid  for user container
     */
    @SuppressLint("SimpleDateFormat")
    private String genUCM_Containerid() {
        // A new formatter is built on each call, and the result depends only on the current
        // second.
        SimpleDateFormat formatter = new SimpleDateFormat(K_CID_OF_DATE_FORMAT_STR);
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * 通用保存字符串到文件的函数
     * @param filePath target file
     * @param content text to write
     */
    private void UCM_writeFile(String filePath, String content) {
        try {
            // Overwrite mode means every save rewrites the whole JSON array; write errors are
            // printed and swallowed, so callers get no signal of failure.
            FileWriter fw = new FileWriter(filePath, false);//overwrite
            fw.write(content);
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断文件是否存在？
     * @param filePath file to check
     * @return result
     */
    private boolean isHasFile(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 删除文件
     * @param filePath file to delete
     */
    private void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // The boolean result of delete is ignored.
            file.delete();
        }
    }

    /***
     * read from ckc file
     * @param filePath file to read
     * @return filecontent
     */
    private String UCM_readFile(String filePath) {
        // Returns "" when the file is missing or unreadable; new JSONArray("") then throws, and
        // every caller catches that as a general failure.
        String content = "";
        BufferedReader bufferreader = null;
        InputStreamReader inputreader = null;
        FileInputStream fin = null;

        try {
            fin = new FileInputStream(filePath);
            inputreader = new InputStreamReader(fin, "UTF-8");
            bufferreader = new BufferedReader(inputreader);

            String line;
            while ((line = bufferreader.readLine()) != null) {
                // readLine strips line breaks, which is harmless for the single-line JSON that
                // JSONArray.toString writes.
                content += line;
            }

            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferreader != null) {
                try {
                    bufferreader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputreader != null) {
                try {
                    inputreader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return content;//read return
    }

    /***
     * find java client by cid on ckc obj
     * @param cid container id
     * @return JSONObject ok
     */
    private JSONObject getJsonClient(String cid)
    {
        // Null when the file is missing, when no record matches, or when parsing fails; ids
        // compare case-insensitively and the first matching record wins.
        JSONObject result = null;
        try {
            String ckcPath = getUCM_CKC_filePath();
            if (isHasFile(ckcPath))
            {
                JSONArray clientArray = new JSONArray(UCM_readFile(ckcPath));
                for (int i = 0; i < clientArray.length(); i++) {
                    JSONObject oneClient = clientArray.getJSONObject(i);
                    if (oneClient.getString(K_UCM_KEYNAME_CID).equalsIgnoreCase(cid)) {
                        result = oneClient;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /***
     * reset pin retry cnt use arg pinRty
     * @param cid container id
     * @param pinRty new retry count
     * @return retcode
     */
    private int resetPinRetryWithCID(String cid, int pinRty)
    {
        // Stays -1 when no record matches or when the file cannot be read or parsed.
        int result = -1;//err
        try {
            String ckcPath = getUCM_CKC_filePath();
            JSONArray clientArray = new JSONArray(UCM_readFile(ckcPath));//load all
            {
                JSONObject oneClient = null;//for selected!

                int idxFound = 0;
                for (int i = 0; i < clientArray.length(); i++) {
                    JSONObject oneClientX = clientArray.getJSONObject(i);
                    if (oneClientX.getString(K_UCM_KEYNAME_CID).equalsIgnoreCase(cid)) {
                        oneClient = oneClientX;
                        idxFound = i;
                        break;
                    }
                }

                if (oneClient != null)//if select?
                {
                    //delete old and save new item log into json file
                    clientArray.remove(idxFound);
                    oneClient.put(K_UCM_KEYNAME_PINRTY, pinRty);//save new pinRty
                    clientArray.put(oneClient);
                    UCM_writeFile(ckcPath, clientArray.toString());
                    result = 0;//ok save return no error!
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /***
     * saveClientKeyComponent as keyshare1 related data, indexed by cid
     * @param oneClient json
     * @param plogonPwd str
     * @return -1
     */
    private int saveClientKeyComponent(JSONObject oneClient, String plogonPwd) {
        // Builds a fresh record rather than storing oneClient, so only cid, the encrypted d1 and
        // d1_inv, pubkey, a recomputed pinChk and the counter are persisted; any pinChk value
        // already in oneClient is ignored.
        int result = -1;
        try {
            String ckcPath = getUCM_CKC_filePath();
            JSONArray clientArray;
            JSONObject oneClientX = new JSONObject();
            oneClientX.put(K_UCM_KEYNAME_CID, oneClient.getString(K_UCM_KEYNAME_CID));

            //enc Kd1 same to enc SM2 priv for security
            oneClientX.put(K_UCM_KEYNAME_D1, encryptDataWithUserPin(oneClient.getString(K_UCM_KEYNAME_D1), plogonPwd));
            // d1_inv is encrypted with the same PIN-derived key as d1, so changeUserPinWithCID
            // must re-encrypt both.
            oneClientX.put(K_UCM_KEYNAME_D1_INV, encryptDataWithUserPin(oneClient.getString(K_UCM_KEYNAME_D1_INV), plogonPwd));
            oneClientX.put(K_UCM_KEYNAME_PUBKEY, oneClient.getString(K_UCM_KEYNAME_PUBKEY));//client pubkey!

            oneClientX.put(K_UCM_KEYNAME_PINCHK, getB64CheckKeyWithPin(plogonPwd));//check value for later pin verify
            // 15 is the same value verifyUserPinWithCID restores after a correct PIN.
            oneClientX.put(K_UCM_KEYNAME_PINRTY, 15);//pin retry count

            // The record is appended without checking for an existing cid, so duplicate ids can
            // exist and getJsonClient returns the earliest one.
            if (isHasFile(ckcPath))
            {
                clientArray = new JSONArray(UCM_readFile(ckcPath));
                clientArray.put(oneClientX);
            }
            else
            {
                clientArray = new JSONArray();
                clientArray.put(oneClientX);
            }
            UCM_writeFile(ckcPath, clientArray.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /***
     * @param cert b64 cert
     * @param symkey key to encrypt
     * @return SM2 cipher of symkey
     */
    private byte[] doSM2AsyEncryptWithCert(String cert, byte[] symkey)
    {
        // The cert is Base64-decoded and the provider encrypts symkey to the public key in that
        // certificate.
        byte[] result = myProvider.UCM_Sm2EncryptWithCert(Base64.decode(cert), symkey);
        return result;
    }

    /**
     * @param rawData data to envelope
     * @param symAlgoId unused
     * @param cert b64 cert of the receiver
     * @return envelope structure
     */
    private shcaP7structure generateKeyWithEPK_SM2(byte[] rawData, int symAlgoId, String cert)
    {
        // Builds a digital envelope: a fresh 16-byte SM4 key encrypts rawData and is itself
        // SM2-encrypted to the certificate, with algorithm ids 1 and 11 written as fixed values.
        shcaP7structure result = new shcaP7structure();
        byte[] symkey = random(16, "SHA1PRNG", "SUN");//16
        result.cert = Base64.decode(cert);
        result.aymAlgoID = 1;
        {
            result.symkeyCipher = doSM2AsyEncryptWithCert(cert, symkey);
            result.symAlgoID = 11;
            result.cipherText = encrypt(rawData, symkey, "SM4", "AlderelJCE");
            result.retcode = 0;
        }
        return result;
    }

    /**
     * SM2ENV ITEM
     * @param plainData data to envelope
     * @param pubcert b64 cert of the receiver
     * @return encoded envelope
     */
    public byte[] encodeEnveloperWithSM2Cert(byte[] plainData, String pubcert)
    {
        // The inherited encodeEnveloper serializes the structure built by generateKeyWithEPK_SM2
        // into bytes.
        byte[] result = encodeEnveloper(generateKeyWithEPK_SM2(plainData, 11, pubcert));
        return result;
    }

    /***
     * URL encoded B64 SM2 envelope of the data for the UCM server
     * @param plainTextData post params
     * @return enveloped params
     */
    private String genSM2Envelope4UCMServer(String plainTextData) {
        String result = null;
        try {
            // The Base64 envelope is URL-encoded so it can travel as a raw form POST body in place
            // of the plain parameters.
            byte[] seneloperData = encodeEnveloperWithSM2Cert(plainTextData.getBytes(), K_UCM_COM_CERT_B64);
            if (seneloperData != null) {
                result = URLEncoder.encode(new String(Base64.encode(seneloperData)), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /***
     * doInit with svr for Sdk Object
     * @param ucmSvrUrl UCM service url
     * @param appId app id
     * @return errorCode
     */
    public int doInitService(String ucmSvrUrl, String appId) {
        // Return codes: 599 no first random bytes, 600 exception, 601 no HTTP response, 602 server
        // returnCode not 0, 603 no second client random, 6031 XOR failed, 604 quick test failed,
        // otherwise the provider's init result.
        int rc = 600;
        try {

            JSONObject jsonObject;
            JSONObject clientObject;

            JShcaUcmStd.gUCM_Service_url = ucmSvrUrl;//my own service url
            byte[] serverRandomBytes = null;
            if (gRandomSeed == null)
            {
                // Without a caller seed these "server" bytes are generated locally and are never
                // sent anywhere.
                serverRandomBytes = random(256, "SHA1PRNG", "SUN");
            } else {
                serverRandomBytes = gRandomSeed;//seed set by caller
            }
            if (serverRandomBytes != null) {
                byte[] clientRandomBytes = random(256, "SHA1PRNG", "SUN");
                // This first 256-byte draw is what the server receives as SM4Key.
                mySM4Symkey = new String(Base64.encode(clientRandomBytes));
                String randomUrl = JShcaUcmStd.gUCM_Service_url + "/UCMInit";
                String postParams = String.format("appID=%s&SM4Key=%s",
                        appId,
                        URLEncoder.encode(mySM4Symkey, "UTF-8"));
                // Every POST in this class passes 60000 as the WebClientUtil timeout argument.
                String rawPostRespData = WebClientUtil.getHttpClientPost(randomUrl, IsSecurityAudit ? genSM2Envelope4UCMServer(postParams) : postParams, 60000);
                if (rawPostRespData != null) {
                    jsonObject = new JSONObject(rawPostRespData);
                    // getInt throws if returnCode is absent; the catch then leaves rc at 600.
                    rc = jsonObject.getInt("returnCode");
                    if (rc != 0) {
                        rc = 602;
                    } else {

                        if (IsSecurityAudit || genFromGMJ)
                        {
                            // A second fresh 256-byte draw replaces the one sent to the server, so
                            // the handle seed is not derived from the SM4Key value posted above.
                            clientRandomBytes = random(256, "SHA1PRNG", "SUN");
                        } else {
                            clientRandomBytes = random(256, "SHA1PRNG", "SUN");
                        }
                        if (clientRandomBytes != null)
                        {
                            // Worked example: 256 bytes from gRandomSeed or the local draw XOR 256
                            // new bytes gives a 256-byte seed.
                            byte[] msm4Key = shca_XOR(serverRandomBytes, clientRandomBytes, 256);
                            if (msm4Key != null) {
                                clientObject = new JSONObject();
                                clientObject.put("seed", new String(Base64.encode(msm4Key)));
                                // The seed is wrapped as {"seed": Base64} for the provider's quick
                                // test, and only a 0 result lets the raw seed bytes initialize the
                                // handle.
                                int dersc = myProvider.UCM_Quick_Test(clientObject.toString());
                                if (dersc == 0) {
                                    rc = myProvider.UCM_InitializeHandleWithSeed(msm4Key);
                                } else {
                                    rc = 604;
                                }
                            } else {
                                rc = 6031;//err
                            }

                        } else {
                            rc = 603;//err
                        }
                    }
                } else {
                    rc = 601;//err
                }
            } else {
                rc = 599;//err
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }

    /**
     * 连接UCM服务关闭
     * @return result of the provider
     */
    public int doCloseService() {
        int rc = -1;
        // Returns whatever the provider reports; the initial -1 is always overwritten.
        rc = myProvider.UCM_UninitializeHandle();
        return rc;
    }

    /***
     * GET RND from ucm svr
     * @param bytesLen number of bytes
     * @return random bytes or null
     */
    private byte[] getRandBytesFromServer(String bytesLen)
    {
        // Expects {"returnCode":0,"result":"..."} where result is itself a JSON string holding
        // Base64 randomBytes, hence the second parse; returns null on any missing response,
        // nonzero code or parse error.
        byte[] result = null;
        try {
            String sm4GenRandUrl = gUCM_Service_url + "/UCMGenRandom";
            String postParams = "randomBytesLen=" + bytesLen;
            String rawPostRespData = WebClientUtil.getHttpClientPost(sm4GenRandUrl, IsSecurityAudit ? genSM2Envelope4UCMServer(postParams) : postParams, 60000);
            if (rawPostRespData != null) {
                JSONObject jsonObject = new JSONObject(rawPostRespData);
                int rc = jsonObject.getInt("returnCode");
                if (rc == 0) {
                    String ucmResult = jsonObject.getString("result");
                    jsonObject = new JSONObject(ucmResult);
                    result = Base64.decode(jsonObject.getString("randomBytes").getBytes());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * New SM2 UCM Client SDK create with pin
     * @param userPwd user pin
     * @return JShcaUcmStdRes{
     public int retCode; //for result code
     public String containerid; // for ckc CID index
     public String funcName; //for test debug
     public String response; //for base64SM2pubkey
     }
     */
    public JShcaUcmStdRes genSM2KeyPairWithPin(String userPwd)
    {
        // Return codes: 605 exception, 606 provider produced no share, 607 no HTTP response, 608
        // server returnCode not 0, 609 share verification failed, 0 success with containerid and
        // Base64 public key.
        JShcaUcmStdRes result = new JShcaUcmStdRes();
        result.retCode = -1;
        // The container id is fixed before any network call and is the key under which the server
        // and the CKC file both file this key.
        String cid = genUCM_Containerid();
        try {

            String genSm2KeyShareUrl = gUCM_Service_url + "/UCMGenKeyPair";
            byte[] serverRandomBytes = null;
            if (IsSecurityAudit || genFromGMJ)
            {
                // The server's 32 bytes go to the provider before share creation so the client
                // share uses server-supplied randomness.
                serverRandomBytes = getRandBytesFromServer("32");
                myProvider.setRandBytesFromServer(serverRandomBytes);//for gen ok rnd frm svr
            }
            else
            {
                byte[] tmpRandomBytes = random(256, "SHA1PRNG", "SUN");
            }
            // The provider's JSON must carry p1 for the server and d1 and d1_inv for
            // saveClientKeyComponent; pubkey and cid are added to it below.
            String genSM2KeyShareRespData = myProvider.UCM_Client_CreateSM2SignKey4Share();
            if (genSM2KeyShareRespData != null)
            {
                JSONObject clientKeyShare = new JSONObject(genSM2KeyShareRespData);
                JSONObject UCMPubKey = new JSONObject();
                UCMPubKey.put("p1", clientKeyShare.getString("p1"));
                {
                    // p1 is URL-encoded because Base64 can contain +, / and =; cid and the device
                    // id are inserted as they are.
                    String postParams = String.format("containerID=%s&p1=%s&deviceNumber=%s",
                            cid,
                            URLEncoder.encode(clientKeyShare.getString("p1"), "UTF-8"),
                            getDeviceid());//最好加上设备id deviceNumber=%s
                    String rawPostRespData = WebClientUtil.getHttpClientPost(genSm2KeyShareUrl, IsSecurityAudit ? genSM2Envelope4UCMServer(postParams) : postParams, 60000);
                    if (rawPostRespData != null)
                    {
                        JSONObject jsonObject = new JSONObject(rawPostRespData);
                        int rc = jsonObject.getInt("returnCode");
                        if (rc == 0)
                        {
                            String ucmResult = jsonObject.getString("result");
                            //pubkey,cl
                            JSONObject QRJsonObject = new JSONObject(ucmResult);
                            clientKeyShare.put("pubkey", QRJsonObject.getString("pubKey"));
                            clientKeyShare.put("cl", QRJsonObject.getString("credential"));
                            result.retCode = myProvider.UCM_ClientVerifySM2KeyShares(clientKeyShare.toString());
                            if (result.retCode == 0) {
                                result.containerid = cid;
                                clientKeyShare.put(K_UCM_KEYNAME_CID, result.containerid);
                                // This raw PIN entry does not reach the file;
                                // saveClientKeyComponent writes the SM3 check value in its place.
                                clientKeyShare.put(K_UCM_KEYNAME_PINCHK, userPwd);
                                // The save's return value is not examined, so retCode remains the
                                // provider's 0 independent of the file write.
                                saveClientKeyComponent(clientKeyShare, userPwd);
                                result.response = clientKeyShare.getString("pubkey");//OK!
                            } else {
                                result.retCode = 609;
                            }
                        }
                        else
                        {
                            result.retCode = 608;
                        }
                    }
                    else
                    {
                        result.retCode = 607;
                    }
                }
            }
            else
            {
                result.retCode = 606;//err
            }
        }
        catch (Exception e)
        {
            result.retCode = 605;
        }
        return result;
    }

    /**
     * SM2 UCM Client SDK P10 SM2 with cid
     * @param cid container id
     * @param userPwd user pin
     * @param subject subject of the request
     * @return JShcaUcmStdRes {
     public int retCode; //for result code
     public String containerid; // for ckc CID index
     public String funcName; //for test debug
     public String response; //for base64P10DataStr
     }
     */
    public JShcaUcmStdRes genSM2PKCS10WithCID(String cid, String userPwd, String subject)
    {
        // Verifies the PIN, builds request info from subject and the stored public key, has
        // doSM2SignatureWithCID sign its DER encoding with signType 1, and assembles the PKCS#10;
        // codes are 610 for PIN failure, exception or null assembly, 611 for a missing record, or
        // the signing code.
        JShcaUcmStdRes result = new JShcaUcmStdRes();
        result.retCode = 610;
        try
        {
            // Any nonzero PIN result leaves retCode at 610, so 621 and 622 are not passed on; the
            // check also updates the stored retry counter.
            int pinCheckOkCode = verifyUserPinWithCID(cid, userPwd);//check here!
            if (pinCheckOkCode == 0)
            {
                JSONObject oneClient = getJsonClient(cid);
                if (oneClient != null)
                {
                    JPkcs10CertReq jPkcs10CertReq = new JPkcs10CertReq();
                    // The stored Base64 public key is converted to its ASN.1 form before being
                    // placed in the request info.
                    CertificationRequestInfo certificationRequestInfo = jPkcs10CertReq.makeSM2CertReqInfo(subject, JSm2Utils.toAsn1EncodeWithSM2Pubkey(Base64.decode(oneClient.getString(K_UCM_KEYNAME_PUBKEY).getBytes())));//for json sm2 pubk
                    // These DER bytes of the request info are exactly what the split signature
                    // covers.
                    byte[] env = certificationRequestInfo.getEncoded();

                    JShcaUcmStdRes signatureResult = doSM2SignatureWithCID(cid, userPwd, env, 1);
                    if (signatureResult.retCode == 0)
                    {
                        String base64P10;
                        // The signature response is Base64 of the raw signature bytes, decoded
                        // before being wrapped into the Base64 PKCS#10 text.
                        base64P10 = jPkcs10CertReq.makeSM2Pkcs10String(certificationRequestInfo, Base64.decode(signatureResult.response));
                        if (base64P10 != null)
                        {
                            result.response = base64P10;
                            result.containerid = cid;
                            result.retCode = 0;
                        }
                    }
                    else
                    {
                        result.retCode = signatureResult.retCode;
                    }
                }
                else
                {
                    result.retCode = 611;
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            result.retCode = 610;
        }
        return result;
    }

    /**
     * SM2 Sig示例Do with containerId
     * @param cid container id
     * @param userPwd user pin
     * @param srcText data to sign
     * @param signType sign type sent to the server
     * @return JShcaUcmStdRes : {
     public int retCode; //for result code
     public String containerid; // for ckc CID index
     public String funcName; //for test debug
     public String response; //for Base64RAWRS data
     }
     */
    public JShcaUcmStdRes doSM2SignatureWithCID(String cid, String userPwd, byte[] srcText, int signType)
    {
        // Provider creates the client share from pubkey and message, the server returns its share
        // for digest and q1, then the provider assembles the signature from that share, the local
        // k1 and the PIN-decrypted d1; codes run 612 to 618 and 0.
        JShcaUcmStdRes result = new JShcaUcmStdRes();
        result.retCode = 612;
        try {
            //1find obj with cid from jsonfile!

            JSONObject oneClient = getJsonClient(cid);
            if (oneClient != null)
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pubkey", oneClient.getString(K_UCM_KEYNAME_PUBKEY));
                //base64 data
                jsonObject.put("message", new String(Base64.encode(srcText)));
                byte[] serverRandomBytes;
                if (IsSecurityAudit || genFromGMJ)
                {
                    serverRandomBytes = getRandBytesFromServer("32");
                }
                else
                {
                    byte[] clientRandomBytes = random(256, "SHA1PRNG", "SUN");
                    serverRandomBytes = clientRandomBytes;
                }
                // Whichever random source was chosen, the provider receives it before creating the
                // signature share.
                myProvider.setRandBytesFromServer(serverRandomBytes);//for gen ok rnd frm svr

                String respData = myProvider.UCM_Client_CreateSM2SigShareWithPubKey(jsonObject.toString());
                if (respData != null)
                {
                    jsonObject = new JSONObject(respData);
                    // k1 stays on the device: it is not in the POST parameters and is only
                    // re-added to the server's response for assembly.
                    String k1Inv = jsonObject.getString("k1");

                    {
                        String ucm_Service_SM2_EncUrl = gUCM_Service_url + "/UCMSignature";
                        String postParams = "containerID=" + cid +
                                "&digest=" + URLEncoder.encode(jsonObject.getString("digest"), "UTF-8") +
                                "&q1=" + URLEncoder.encode(jsonObject.getString("q1"), "UTF-8") +
                                "&signType=" + signType;

                        String rawPostRespData = WebClientUtil.getHttpClientPost(ucm_Service_SM2_EncUrl, IsSecurityAudit ? genSM2Envelope4UCMServer(postParams) : postParams, 60000);
                        if (rawPostRespData != null)
                        {
                            jsonObject = new JSONObject(rawPostRespData);//svr return
                            if (jsonObject != null)
                            {
                                int returnCode = jsonObject.getInt("returnCode");
                                if (returnCode == 0)
                                {

                                    {
                                        String respString = jsonObject.getString("result");//server
                                        jsonObject = new JSONObject(respString);//SIGSHARE2
                                        jsonObject.put("k1", k1Inv);//src to add!
                                        // d1 is decrypted here with the key derived from userPwd
                                        // and the device id; any other PIN yields null or a value
                                        // other than the real share.
                                        String userD1 = decryptDataWithUserPin(oneClient.getString(K_UCM_KEYNAME_D1), userPwd);

                                        jsonObject.put("d1", userD1);
                                        respData = myProvider.UCM_Client_AssemblySM2SigEncode(jsonObject.toString());
                                        if (respData != null)
                                        {
                                            JSONObject resultObj = new JSONObject(respData);
                                            respString = resultObj.getString("sig");//for base64 client raw sm2 sig bytes!
                                            if (respString != null)
                                            {
                                                result.response = respString;
                                                result.containerid = cid;
                                                result.retCode = 0;
                                            }
                                            else
                                            {
                                                result.retCode = 618;//err
                                            }
                                        }
                                        else
                                        {
                                            result.retCode = 617;//err
                                        }
                                    }

                                }
                                else
                                {
                                    result.retCode = 616;//err
                                }
                            }
                        }
                        else
                        {
                            result.retCode = 615;//err
                        }

                    }

                }
                else
                {
                    result.retCode = 614;//err
                }

            }
            else
            {
                result.retCode = 613;//err
            }
        }
        catch (Exception e) {
            // Any exception, including a missing JSON field in a response, maps to 612.
            result.retCode = 612;
        }
        return result;
    }

    /***
     * delete SM2 Container
     * @param cid container id
     * @param userPwd user pin
     * @return errcode
     */
    public int delSM2ContainerWithCID(String cid, String userPwd)
    {
        // Return codes: 0 deleted, 619 initial value, no matching record or exception, 620 any
        // nonzero PIN result including a missing record.
        int result = 619;
        try
        {
            int pinCheckOkCode = verifyUserPinWithCID(cid, userPwd);//check here!
            if (pinCheckOkCode == 0)
            {
                String ckcPath = getUCM_CKC_filePath();
                JSONArray clientArray = new JSONArray(UCM_readFile(ckcPath));

                // A passing PIN check proves the cid is in the file, so a single-record array
                // holds only that record and the whole file is deleted.
                if (clientArray.length() == 1)
                {
                    deleteFile(ckcPath);
                    result = 0;
                }
                else
                {
                    JSONObject oneClient = null;//for selected!
                    {
                        int idxFound = 0;
                        for (int i = 0; i < clientArray.length(); i++) {
                            JSONObject oneClientX = clientArray.getJSONObject(i);
                            if (oneClientX.getString(K_UCM_KEYNAME_CID).equalsIgnoreCase(cid)) {
                                oneClient = oneClientX;
                                idxFound = i;
                                // result turns 0 only on a match, which is what permits the
                                // rewrite below.
                                result = 0;
                                break;
                            }
                        }

                        if(result == 0)//if select?
                        {
                            //delete old item and save json file
                            result = 0;
                            clientArray.remove(idxFound);
                            UCM_writeFile(ckcPath, clientArray.toString());
                        }

                    }
                }
            }//endif pincheck
            else
            {
                result = 620;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return result;
    }

    /***
     * doverifyuserpin with cid
     * @param cid container id
     * @param userPwd user pin
     * @return int
     */
    public int verifyUserPinWithCID(String cid, String userPwd)
    {
        // Returns 0 for a correct PIN, 621 for a wrong one, 622 once the counter is 0, and -1 if
        // the record is missing or an exception occurs.
        int result = -1;
        try
        {
            //decrease retry counter on wrong pin
            JSONObject oneClient = getJsonClient(cid);
            if (oneClient != null)
            {
                int pinRty = oneClient.getInt(K_UCM_KEYNAME_PINRTY);
                // Worked example: from 15, each wrong PIN stores one less; after 15 wrong tries
                // the counter is 0 and even the correct PIN gets 622 with no comparison.
                if (pinRty > 0)
                {
                    String b64ChkKey4input = getB64CheckKeyWithPin(userPwd);
                    // Compares Base64 SM3 digests, so the stored record never needs the PIN
                    // itself.
                    if (oneClient.getString(K_UCM_KEYNAME_PINCHK).equals(b64ChkKey4input))
                    {
                        result = 0;
                        if (pinRty < 15)
                        {
                            // The assignment inside the argument stores 15; the rewrite is skipped
                            // when the counter is already 15.
                            resetPinRetryWithCID(cid, pinRty = 15);
                        }
                    }
                    else
                    {
                        pinRty -= 1;
                        result = 621;
                        // Every wrong attempt rewrites the CKC file with the lowered counter.
                        resetPinRetryWithCID(cid, pinRty);
                    }
                }
                else
                {
                    result = 622;
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * change new pin after verify old
     * @param cid container id
     * @param oldPin old pin
     * @param newPin new pin
     * @return errcode
     */
    public int changeUserPinWithCID(String cid, String oldPin, String newPin) {
        int result = -1;
        try {
            // The verify result is returned unchanged, so callers see 621, 622 or -1 from it, and
            // 0 whether or not the rewrite below succeeds.
            result = verifyUserPinWithCID(cid, oldPin);
            if (result == 0) {

                String ckcPath = getUCM_CKC_filePath();
                // The file is read after verification because verification may have just rewritten
                // it with a reset counter; a copy read earlier would write the old counter back.
                JSONArray clientArray = new JSONArray(UCM_readFile(ckcPath));
                JSONObject oneClient = null;//for selected!
                {
                    int idxFound = 0;
                    for (int i = 0; i < clientArray.length(); i++) {
                        JSONObject oneClientX = clientArray.getJSONObject(i);
                        if (oneClientX.getString(K_UCM_KEYNAME_CID).equalsIgnoreCase(cid)) {
                            oneClient = oneClientX;
                            idxFound = i;
                            break;
                        }
                    }

                    if (oneClient != null)//if select?
                    {
                        {
                            //decrypt d1/d1_inv with the old pin and encrypt them with the new pin
                            String d1_EncOldUserPIN = oneClient.getString(K_UCM_KEYNAME_D1);
                            String d1_InvEncOldUserPIN = oneClient.getString(K_UCM_KEYNAME_D1_INV);
                            // Re-encryption decrypts with the old PIN and encrypts with the new;
                            // the device id part of the key is unchanged.
                            String d1RawData = decryptDataWithUserPin(d1_EncOldUserPIN, oldPin);
                            String d1Inv_EncOldUserPIN;

                            d1RawData = encryptDataWithUserPin(d1RawData, newPin);

                            // This variable first holds the plaintext d1_inv and then, on the next
                            // line, its ciphertext under the new PIN.
                            d1Inv_EncOldUserPIN = decryptDataWithUserPin(d1_InvEncOldUserPIN, oldPin);
                            d1Inv_EncOldUserPIN = encryptDataWithUserPin(d1Inv_EncOldUserPIN, newPin);

                            String b64NewUserChk = getB64CheckKeyWithPin(newPin);
                            {
                                clientArray.remove(idxFound);

                                oneClient.put(K_UCM_KEYNAME_D1, d1RawData);
                                oneClient.put(K_UCM_KEYNAME_D1_INV, d1Inv_EncOldUserPIN);
                                // The check value is replaced together with both ciphertexts, so
                                // the new PIN both passes verification and decrypts d1.
                                oneClient.put(K_UCM_KEYNAME_PINCHK, b64NewUserChk);
                                clientArray.put(oneClient);

                                UCM_writeFile(ckcPath, clientArray.toString());
                            }

                        }

                    }
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return result;
    }

    public void debugTest()
    {
        // Delegates to the provider's debug4Test with no other effect in this class.
        myProvider.debug4Test();
    }


}
