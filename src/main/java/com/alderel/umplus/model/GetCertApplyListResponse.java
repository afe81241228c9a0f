package com.alderel.umplus.model;

import java.util.List;

/**
 * The UM server's answer to the certificate-application list request.
 */
public class GetCertApplyListResponse extends GeneralResponse {
	private List<CertApplyInfoLite> certApplyInfoList;

	public List<CertApplyInfoLite> getCertApplyInfoList() {
		return certApplyInfoList;
	}
}
