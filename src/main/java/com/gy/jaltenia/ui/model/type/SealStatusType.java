/*
 * String constants for a seal's status, plus a helper that turns a status into a localized
 * description from string resources.
 */
package com.gy.jaltenia.ui.model.type;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;

import java.io.Serializable;

/**
 * 印控的印章状态
 */
public class SealStatusType implements Serializable {

    public static final String FREEZE = "FREEZE"; //冻结
    public static final String NORMAL = "NORMAL"; //正常
    public static final String DELETE = "DELETE"; //删除
    public static final String UNCHECK = "UNCHECK"; //未审核
    public static final String REJECT = "REJECT";  //未通过
    public static final String EXPIRED = "EXPIRED"; //过期

    /**
     * 印章结果加以区分，正常，未通过，被冻结，已删除，审核中，已过期
     * @param status
     * @return
     */
    public static String getStatusDes(String  status) {
        // Stays empty for any status not listed below, so callers get an empty string rather than
        // null.
        String des = "";
        // A switch on a String throws NullPointerException when status is null; matching is exact
        // and case-sensitive.
        switch (status) {
            case NORMAL: {
               // Each case reads its text through MyApp.getInstance(), which must return a usable
               // instance when this runs.
               des = MyApp.getInstance().getString(R.string.seal_normal);
               break;
            }
            case REJECT: {
                des = MyApp.getInstance().getString(R.string.seal_reject);
                break;
            }
            case EXPIRED:{
                des = MyApp.getInstance().getString(R.string.seal_expire);
                break;
            }
            case UNCHECK:{
                des = MyApp.getInstance().getString(R.string.seal_review);
                break;
            }
            case DELETE: {
                des = MyApp.getInstance().getString(R.string.seal_delete);
                break;
            }
            case FREEZE: {
                des = MyApp.getInstance().getString(R.string.seal_freeze);
                break;
            }
        }
        return des;
    }
}
