package com.gy.jaltenia.dal.jsonbean;

import android.text.TextUtils;
import java.io.Serializable;

public class SealUsageImage implements Serializable {
    private String id;
    private String userId;
    private String userName;
    private String type;
    private String sigSourceType;
    private String createTime;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getType() {
        return type;
    }

    public String getSigSourceType() {
        return sigSourceType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Whether the image passes the filters: a user id ("" for all users), the position in the
     * type list (all, face photos, document photos) and in the source list (all, the seal device,
     * the app, a local upload).
     */
    public boolean isTarget(String targetUserId, int typeIndex, int fromIndex) {
        if (!TextUtils.isEmpty(targetUserId) && !TextUtils.equals(targetUserId, userId)) {
            return false;
        }
        if (typeIndex == 1 && !"FACE".equals(type) || typeIndex == 2 && "FACE".equals(type)) {
            return false;
        }
        switch (fromIndex) {
            case 1:
                return "DEVICE_IMAGE".equals(sigSourceType);
            case 2:
                return "APP_IMAGE".equals(sigSourceType);
            case 3:
                return !"DEVICE_IMAGE".equals(sigSourceType) && !"APP_IMAGE".equals(sigSourceType);
            default:
                return true;
        }
    }
}
