/*
 * Maps contract status codes and termination labels to a badge drawable, a text colour and a
 * localized activity-feed sentence for the contract screens. Each method is a static lookup that
 * tests the raw status or action string against fixed codes and falls back to a default when
 * nothing matches. getStatusBackground and getStatusColor then let a label string override the
 * status-based choice, so a matching label wins over the code. String resources are read through
 * ResUtils or the caller's Context, and no state is kept between calls.
 */
package com.gy.jaltenia.config;

import android.content.Context;
import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ThemeColors;

/**
 * 合同流程状态工具类
 */
public class ContractStatusUtils {
    /**
     * 获取合同状态背景颜色
     *
     * @param status 状态
     * @param terminationText 状态文本
     * @return 背景颜色
     */
    public static int getStatusBackground(String status,String terminationText) {
        // Blue is both the start value and the final fallback, so an unlisted code such as "FOO"
        // ends up with the blue badge.
        int result = R.drawable.bg_contract_status_blue;
        // A null status returns blue at once, before the termination check below, so a null status
        // never gets the yellow badge.
        if (status == null) {
            return result;
        }
        // The else-if chain stops at its first match, so a code listed in two branches takes the
        // earlier branch's drawable; the later branches are reached only by codes not named above,
        // such as END, REJECT or INVALIDED.
        if (status.equals("DRAFT")) {
            // 草稿
            result =R.drawable.bg_contract_status_gray;
        } else if (status.equals("COMPLETE")) {
            // 完成
            result = R.drawable.bg_contract_status_green;
        } else if (status.equals("EXPIRED")
                || status.equals("REQUIRED")
                || status.equals("REJECTED")
                || status.equals("RECALLED")) {
            // 过期
            result = R.drawable.bg_contract_status_orange;
        } else if (status.equals("SIGNING")
                || status.equals("VERIFYING")
                || status.equals("FILLING")
                || status.equals("WAITING")
                || status.equals("REGISTER")
                || status.equals("CONFIG_FLOW")) {
            // 签署中
            result = R.drawable.bg_contract_status_blue;
        } else if (status.equals("END")
                || status.equals("DRAFT")) {
            // 草稿
            result =R.drawable.bg_contract_status_gray;
        } else if (status.equals("COMPLETE")) {
            // 完成
            result = R.drawable.bg_contract_status_green;
        } else if (status.equals("REJECT")
                || status.equals("INVALIDED")
                || status.equals("RECALLED")) {
            // 拒签、 作废、 撤回
            result = R.drawable.bg_contract_status_orange;
        } else if (status.equals("ENABLE")
                || status.equals("AUTHED")
                || status.equals("FILE_AUDIT")
                || status.equals("SEAL_AUDIT")) {
            // 使用默认背景
            result = 0;
        }
        // The termination label overrides whatever the status chose: for example status "COMPLETE"
        // with terminationText equal to the termination string gives yellow instead of green.
        if (TextUtils.equals(terminationText, ResUtils.getString(R.string.status_contract_termination))){
            // 终止
            result = R.drawable.bg_contract_status_yellow;
        }
        // Zero is the marker set for ENABLE, AUTHED, FILE_AUDIT and SEAL_AUDIT; it is swapped for
        // blue here so callers receive a drawable id rather than 0.
        return result != 0 ? result : R.drawable.bg_contract_status_blue;
    }

    /**
     * 获得流程动态条目总结文本
     * @param context  上下文
     * @param action 用户实施流程
     * @param name 用户名称
     * @param place  操作场所
     * @param isFullName 名字是否完整
     *
     * @return  总结文本
     */
    public static String getStreamText(Context context, String action, String name,
                                       String place,boolean isFullName) {
        // An empty string is returned for a null action and for any action code not listed below,
        // so callers can bind the result without a null check.
        String result = "";
        if (action == null) {
            return result;
        }
        // Null or empty name and place become "" so the format arguments do not print as "null".
        name = TextUtils.isEmpty(name) ? "" : name;
        place = TextUtils.isEmpty(place) ? "" : place;
        // Each action code picks one format resource and fills it with name then place; AUTO_SIGN
        // reuses the SIGN text, so both read the same in the feed.
        if (action.equals("READ")) {
            result = context.getString(R.string.contract_stream_read, name, place);
        } else if (action.equals("CREATE")) {
            result = context.getString(R.string.contract_stream_create, name, place);
        } else if (action.equals("RECALL")) {
            result = context.getString(R.string.contract_stream_recall, name, place);
        } else if (action.equals("UPDATE")) {
            result = context.getString(R.string.contract_stream_update, name, place);
        } else if (action.equals("SEND")) {
            result = context.getString(R.string.contract_stream_send, name, place);
        } else if (action.equals("SIGN")) {
            result = context.getString(R.string.contract_stream_sign, name, place);
        } else if (action.equals("REJECT")) {
            result = context.getString(R.string.contract_stream_reject, name, place);
        } else if (action.equals("DELETE")) {
            result = context.getString(R.string.contract_stream_delete, name, place);
        } else if (action.equals("EXPIRED")) {
            result = context.getString(R.string.contract_stream_expired, name, place);
        } else if (action.equals("DOWNLOAD")) {
            result = context.getString(R.string.contract_stream_download, name, place);
        } else if (action.equals("COMPLETE")) {
            result = context.getString(R.string.contract_stream_complete, name, place);
        } else if (action.equals("PRINT")) {
            result = context.getString(R.string.contract_stream_print, name, place);
        } else if (action.equals("INVALID")) {
            result = context.getString(R.string.contract_stream_invalid, name, place);
        } else if (action.equals("CONFIG_FLOW")) {
            result = context.getString(R.string.contract_stream_config, name, place);
        } else if (action.equals("FILL")) {
            result = context.getString(R.string.contract_stream_fill, name, place);
        } else if (action.equals("AUDIT")) {
            result = context.getString(R.string.contract_stream_audit, name, place);
        } else if (action.equals("AUTO_SIGN")) {
            result = context.getString(R.string.contract_stream_sign, name, place);
        } else if (action.equals("END")) {
            result = context.getString(R.string.contract_stream_end, name, place);
        } else if (action.equals("INVALID_REJECT")) {
            // isFullName matters only for the two INVALID_* actions: when false the _un resource
            // is used and only place is passed, so the user name is left out of the sentence.
            if (isFullName){
                result = context.getString(R.string.contract_stream_invalidreject,name,place);
            }else{
                result = context.getString(R.string.contract_stream_invalidreject_un,place);
            }
        } else if (action.equals("INVALID_COMPLETE")) {
            if (isFullName) {
                result = context.getString(R.string.contract_stream_invalidcomplete, name, place);
            } else {
                result = context.getString(R.string.contract_stream_invalidcomplete_un, place);
            }
        }
        return result;
    }

    /**
     * 获取合同状态颜色
     * @param status 状态
     * @param terminationText 状态文本
     * @return 颜色值
     */
    public static int getStatusColor(String status,String terminationText){
        // colorAccent is the default, kept for a null or empty status and for any code that
        // reaches the default branch.
        int color = ThemeColors.getColor(com.jaltenia.library.R.color.colorAccent);
        if (!TextUtils.isEmpty(status)){
            // Codes are matched case-sensitively; for example "REJECTED" gives theme_red and
            // "SIGNED" gives theme_green, while lowercase "signed" falls to the default accent.
            switch (status){
                case "SIGNING"://签署中
                case "INVALIDING"://待作废审批
                case "FILLING"://待填写审批
                case "PUBLISHED"://待发起
                    color = ThemeColors.getColor(com.jaltenia.library.R.color.colorAccent);
                    break;
                case "REJECTED"://签署被拒
                case "RECALLED"://已撤销
                    color = ThemeColors.getColor(com.jaltenia.library.R.color.theme_red);
                    break;
                case "DRAFT"://草稿
                case "END":
                case "NOTRECEIVED":
                    color = ThemeColors.getColor(com.jaltenia.library.R.color.text_third);
                    break;
                case "SIGNED"://已签署
                    color = ThemeColors.getColor(com.jaltenia.library.R.color.theme_green);
                    break;
                case "INVALIDED"://已作废
                case "WAITING":
                    color = ThemeColors.getColor(com.jaltenia.library.R.color.text_hint);
                    break;
                default:
                color = ThemeColors.getColor(com.jaltenia.library.R.color.colorAccent);
                    break;
            }
        }
        // The label checks run after the status switch and for any status, including null, and the
        // first matching group replaces the colour: for example status "REJECTED" with
        // terminationText equal to the common_done string returns theme_green, not red. A label
        // matching none of these strings keeps the status colour.
        if (TextUtils.equals(terminationText,ResUtils.getString(R.string.protocol))||
                TextUtils.equals(terminationText,ResUtils.getString(R.string.status_contract_signing))||
                TextUtils.equals(terminationText,ResUtils.getString(R.string.configuration))||
                TextUtils.equals(terminationText,ResUtils.getString(R.string.wait))){
            // 草稿/签署中
            color = ThemeColors.getColor(com.jaltenia.library.R.color.colorAccent);
        }else if(TextUtils.equals(terminationText,ResUtils.getString(R.string.invalided))||
                TextUtils.equals(terminationText,ResUtils.getString(R.string.common_done))){
            // 完成
            color = ThemeColors.getColor(com.jaltenia.library.R.color.theme_green);
        }else if(TextUtils.equals(terminationText,ResUtils.getString(R.string.expired))){
            // 已过期
            color = ThemeColors.getColor(com.jaltenia.library.R.color.text_hint);
        }else if(TextUtils.equals(terminationText,ResUtils.getString(R.string.status_contract_recalled))||
                TextUtils.equals(terminationText,ResUtils.getString(R.string.status_contract_rejected))||
                TextUtils.equals(terminationText,ResUtils.getString(R.string.status_contract_expired))){
            // Recalled, rejected and expired contract labels share the red used for the REJECTED
            // and RECALLED status codes.
            color = ThemeColors.getColor(com.jaltenia.library.R.color.theme_red);
        }
        return color;
    }
}
