/*
 * Holds one slot per result kind in static fields, one string and eight object slots, so every
 * caller in the process shares them and each set replaces the previous value. All accessors are
 * static synchronized and lock the class, so a read never overlaps a write. A caller setting two
 * slots in turn can still be seen between the two calls. A getter returns whatever was last set,
 * and an object slot never set reads as null.
 */
package com.alderel.umplus.dao;

import com.alderel.umplus.model.Account;
import com.alderel.umplus.model.Cert;
import com.alderel.umplus.model.CertAppInfo;
import com.alderel.umplus.model.OrgInfo;
import com.alderel.umplus.model.SealInfo;

import java.util.List;

/**
 * The JSON result of the last operation run by MainActivity, stored for the UniTrust call that
 * waits for it; the queries leave the object they read (null when none). The account name (and
 * certificate SN) the object was read for is given by the caller; the waiting call needs only the object.
 */
public class Result {

    /**
     * This is the only slot with a non-null initial value, which getPayResult returns until
     * setPayResult replaces it.
     */
    private static String payResult = "";
    private static Account payResultAccount;
    private static Cert payResultCert;
    /**
     * List slots keep the caller's list reference, so later changes to that list show through the
     * getter.
     */
    private static List<Cert> payResultCertList;
    private static SealInfo payResultSealInfo;
    private static List<SealInfo> payResultSealInfoList;
    private static OrgInfo payResultOrgInfo;
    private static List<OrgInfo> payResultOrgInfoList;
    private static CertAppInfo payResultCertAppInfo;

    public static synchronized void setPayResult(String result) {
        payResult = result;
    }

    public static synchronized String getPayResult() {
        return payResult;
    }

    public static synchronized void setPayResultAccount(Account value, String accountName) {
        payResultAccount = value;
    }

    public static synchronized Account getPayResultAccount() {
        return payResultAccount;
    }

    public static synchronized void setPayResultCert(Cert value, String accountName) {
        payResultCert = value;
    }

    public static synchronized Cert getPayResultCert() {
        return payResultCert;
    }

    public static synchronized void setPayResultCertList(List<Cert> value, String accountName) {
        payResultCertList = value;
    }

    public static synchronized List<Cert> getPayResultCertList() {
        return payResultCertList;
    }

    public static synchronized void setPayResultSealInfo(SealInfo value, String accountName) {
        payResultSealInfo = value;
    }

    public static synchronized SealInfo getPayResultSealInfo() {
        return payResultSealInfo;
    }

    public static synchronized void setPayResultSealInfoList(List<SealInfo> value, String accountName) {
        payResultSealInfoList = value;
    }

    public static synchronized List<SealInfo> getPayResultSealInfoList() {
        return payResultSealInfoList;
    }

    public static synchronized void setPayResultOrgInfo(OrgInfo value, String accountName) {
        payResultOrgInfo = value;
    }

    public static synchronized OrgInfo getPayResultOrgInfo() {
        return payResultOrgInfo;
    }

    public static synchronized void setPayResultOrgInfoList(List<OrgInfo> value, String accountName) {
        payResultOrgInfoList = value;
    }

    public static synchronized List<OrgInfo> getPayResultOrgInfoList() {
        return payResultOrgInfoList;
    }

    /**
     * The slot is not keyed by account or SN, so a later call for another account or certificate
     * replaces this value.
     */
    public static synchronized void setPayResultCertAppInfo(CertAppInfo value, String accountName, String certSN) {
        payResultCertAppInfo = value;
    }

    public static synchronized CertAppInfo getPayResultCertAppInfo() {
        return payResultCertAppInfo;
    }
}
