/*
 * Maps an integer action code to a button's words and to a one-character icon, each through a
 * plain switch. Codes 8 and 81 share their words, as do 15, 16 and 17.
 */
package com.gy.jaltenia.upload.contract.action;

/**
 * The words and the icon of a contract action button, by the action code that ContractDetailP
 * works out (1 reject ... 23 change the date; see onActionClicked there).
 */
public class ContractStatusText {

    /**
     * Returns words for codes 1 to 23 and for 81. Any other code, including 0 or a negative one,
     * gives an empty string.
     */
    public static String getStatusText(int action) {
        switch (action) {
            case 1:
                return "退回";
            case 2:
                return "撤回";
            case 3:
                return "审批";
            case 4:
                return "审批并签署";
            case 5:
                return "签署";
            case 6:
                return "提交附件";
            case 7:
                return "配置流程";
            case 8:
            case 81:
                return "填写参数";
            case 9:
                return "编辑";
            case 10:
                return "删除";
            case 11:
                return "作废";
            case 12:
                return "拒绝作废";
            case 13:
                return "签署作废";
            case 14:
                return "重新发起";
            case 15:
            case 16:
            case 17:
                return "前往实名认证";
            case 18:
                return "企业授权";
            case 19:
                return "加入企业";
            case 20:
                return "分享";
            case 21:
                return "删除合同";
            case 22:
                return "归档";
            case 23:
                return "修改日期";
            default:
                return "";
        }
    }

    /** A one-character mark drawn in front of the left action's words. */
    public static String getStatusIcon(int action) {
        // Only some codes have their own mark: 1, 2 and 12 share one, 10 and 21 another, 11 and 13
        // a third, and 14 and 20 get one each. Every other code, known or not, falls through to
        // the bullet.
        switch (action) {
            case 1:
            case 2:
            case 12:
                return "↩";
            case 10:
            case 21:
                return "✕";
            case 11:
            case 13:
                return "⊘";
            case 14:
                return "↻";
            case 20:
                return "⇪";
            default:
                return "•";
        }
    }
}
