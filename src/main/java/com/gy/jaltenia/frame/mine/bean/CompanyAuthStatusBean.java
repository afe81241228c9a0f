/*
 * Serializable company record combining ids (companyId, authId, bizId), two names, a role, five
 * flags and a QysItemCertInfo. Only hasApplyCert, showCertCompanyDesc and certInfo have setters,
 * so those are the fields callers can adjust once the record exists. All the others stay as first
 * filled, or null and false.
 */
package com.gy.jaltenia.frame.mine.bean;

import com.gy.jaltenia.ui.model.QysItemCertInfo;
import java.io.Serializable;

public class CompanyAuthStatusBean implements Serializable {
    private String companyId;
    private String name;
    private String authId;
    private String bizId;
    private String corpName;
    private String role;
    /**
     * auth, lp and change have getters only, so their values can't be changed through this class.
     */
    private boolean auth;
    private boolean lp;
    private boolean change;
    private boolean hasApplyCert;
    private boolean showCertCompanyDesc;
    private QysItemCertInfo certInfo;

    public String getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    public String getAuthId() {
        return authId;
    }

    public String getBizId() {
        return bizId;
    }

    public String getCorpName() {
        return corpName;
    }

    public String getRole() {
        return role;
    }

    public boolean isAuth() {
        return auth;
    }

    public boolean isLp() {
        return lp;
    }

    public boolean isChange() {
        return change;
    }

    public boolean isHasApplyCert() {
        return hasApplyCert;
    }

    public void setHasApplyCert(boolean hasApplyCert) {
        this.hasApplyCert = hasApplyCert;
    }

    public boolean isShowCertCompanyDesc() {
        return showCertCompanyDesc;
    }

    public void setShowCertCompanyDesc(boolean showCertCompanyDesc) {
        this.showCertCompanyDesc = showCertCompanyDesc;
    }

    /**
     * Returns the certificate object itself, so changes made through it show up in this bean.
     */
    public QysItemCertInfo getCertInfo() {
        return certInfo;
    }

    public void setCertInfo(QysItemCertInfo certInfo) {
        this.certInfo = certInfo;
    }
}
