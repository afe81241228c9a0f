package com.alderel.umplus.model;

/**
 * One entry of the certificate-application list; its callers only count the entries.
 */
public class CertApplyInfoLite {
}
