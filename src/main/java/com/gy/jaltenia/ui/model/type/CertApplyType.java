/*
 * Certificate applicant kinds: a personal or an enterprise applicant.
 */
package com.gy.jaltenia.ui.model.type;

import java.io.Serializable;

public enum CertApplyType implements Serializable {
    PERSONAL, //个人
    ENTERPRISE, //企业
}
