/*
 * Decides, from a contract and its current signatory, whether the user must act on it, and which
 * tip text and numeric code drive that step. getAuthTip and getSignatoryAuthCode branch the same
 * way. A present signatory's preAction (APPLY, JOIN, REALNAME) decides first; otherwise, when
 * isAuthRequired holds, the signatory type PERSONAL or COMPANY decides. getUserAuthCode serves the
 * personal real-name case, and a contract status of "INVALIDING" suppresses the real-name tip and
 * forces code 17. All methods are static and keep no state.
 */
package com.gy.jaltenia.business.contract.details;

import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.util.ResUtils;

public class ContractAuthHelper {

    /**
     * 判断当前合同是否需要自己操作
     *
     * @param contract 当前合同
     * @return 是否需要自己操作当前合同
     */
    public static boolean isAuthRequired(Contract contract) {
        // True only when the contract needs auth and has not received it yet; a null contract
        // gives false.
        if (contract != null && contract.isNeedAuth() && !contract.isReceiveAuth()) {
            return true;
        }
        return false;
    }

    /**
     * 得到操作dialog提示文字
     *
     * @param contract 当前合同
     * @return 操作提示文本
     */
    public static String getAuthTip(Contract contract) {
        // The empty string is returned when no case matches, e.g. an unknown preAction, no auth
        // required, or status "INVALIDING" in a real-name branch.
        String tip = "";
        if (contract != null && contract.getCurrentSignatory() != null) {
            Signatory signatory = contract.getCurrentSignatory();
            // A present signatory's preAction outranks its type; getSignatoryAuthCode follows the
            // same order so the tip and the code stay in step.
            if (signatory.isPresent() && signatory.getPreAction() != null) {
                switch (signatory.getPreAction()) {
                    case "APPLY"://申请填写授权书
                        tip = ResUtils.getString(R.string.contract_auth_company_go_tip);
                        break;
                    case "JOIN"://加入企业
                        tip = ResUtils.getString(R.string.contract_join_company_go_tip);
                        break;
                    case "REALNAME"://前往实名
                        if (!TextUtils.equals(contract.getStatus(), "INVALIDING")) {
                            tip = ResUtils.getString(R.string.verify_type_bank_tip);
                        }
                        break;
                }
            } else {
                // Reached when the signatory is not present or has no preAction, so the signatory
                // type picks the tip instead.
                if (isAuthRequired(contract)) {
                    if (TextUtils.equals(signatory.getType(), "PERSONAL")) {
                        if (!TextUtils.equals(contract.getStatus(), "INVALIDING")) {
                            tip = ResUtils.getString(R.string.verify_type_bank_tip);
                        }
                    } else if (TextUtils.equals(signatory.getType(), "COMPANY")) {
                        tip = ResUtils.getString(R.string.contract_join_company_go_tip);
                    }
                }
            }
        }
        return tip;
    }

    /**
     * 得到个人实名的弹出选择码 联动{@link ContractAuthHelper#getAuthTip},保持一致
     *
     * @param signatory 接收方信息
     * @param contract  当前合同
     * @return 跳转实名认证type
     */
    public static int getUserAuthCode(Signatory signatory, Contract contract) {
        int pay = -1;
        // contract and its status must be non-null here. Example: userAuthType "BANKORMANUAL"
        // gives 15, "FACE" gives 16, null or anything else gives 17, and status "INVALIDING" gives
        // 17 whatever the type.
        if (!contract.getStatus().equals("INVALIDING")) {
            String userAuthType = signatory.getUserAuthType();
            if (TextUtils.equals("BANK", userAuthType) || TextUtils.equals("BANKORMANUAL", userAuthType)) {//bank认证去实名
                pay = 15;
            } else if (TextUtils.equals("FACE", userAuthType) || TextUtils.equals("FACEORMANUAL", userAuthType)) {//人脸认证去实名
                pay = 16;
            } else {
                pay = 17;
            }
        } else {
            pay = 17;
        }
        return pay;
    }

    /**
     * 得到接收方，发起方都满足的请求码
     */
    public static int getSignatoryAuthCode(Signatory signatory, Contract contract) {
        int pay = 18;
        // Example: a present signatory with preAction "JOIN" gives 19, while "REALNAME" defers to
        // getUserAuthCode. An unknown preAction gives -1 without falling through to the type
        // check.
        if (signatory != null && signatory.isPresent() && signatory.getPreAction() != null) {
            switch (signatory.getPreAction()) {
                case "APPLY":
                    pay = 18;
                    break;
                case "JOIN":
                    pay = 19;
                    break;
                case "REALNAME":
                    pay = getUserAuthCode(signatory, contract);
                    break;
                default:
                    pay = -1;
                    break;
            }
        } else if (isAuthRequired(contract) && signatory != null) {
            if (TextUtils.equals(signatory.getType(), "PERSONAL")) {
                pay = getUserAuthCode(signatory, contract);//个人认证
            } else if (TextUtils.equals(signatory.getType(), "COMPANY")) {
                // A company signatory gets 18 when the contract reports isAdmin or the tenant is
                // "UNREGISTERED"; otherwise it gets 5.
                if (contract.isAdmin() || TextUtils.equals(signatory.getTenantStatus(), "UNREGISTERED")) {
                    pay = 18;//引导企业授权
                } else {
                    pay = 5;//只引导个人授权
                }
            } else {
                pay = -1;
            }
        } else {
            pay = -1;//不用认证
        }
        return pay;
    }

    /**
     * 当前需要接收方，发起方操作
     */
    public static boolean needsSignatoryAction(Contract contract) {
        if (contract == null) {
            return false;
        }
        Signatory currentSignatory = contract.getCurrentSignatory();
        // True only when auth is still required, the current signatory is not the sponsor and the
        // contract has a non-empty actStep.
        boolean needSignatoryAction = currentSignatory != null && ContractAuthHelper.isAuthRequired(contract)
                && !currentSignatory.isSponsor() && !TextUtils.isEmpty(contract.getActStep());
        return needSignatoryAction;
    }
}
