/*
 * Models one step card in a contract's progress stream, with its step type, operation type,
 * titles, user name, time, task data and user details. getOperateStatus turns the operation type,
 * together with the contract state, into one of three status codes. getRemark, getStreamUserName
 * and isShowAuditRemark derive display text and flags from the same fields. Several getters turn
 * null into an empty value, so callers can use their results without null checks.
 */
package com.gy.jaltenia.dal.jsonbean;

import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.ResUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Stream implements Serializable {

    public static final int OPERATE_STATUS_DONE = 1; // 完成步骤
    public static final int OPERATE_STATUS_WAIT = -1; // 未开始步骤
    public static final int OPERATE_STATUS_ING = 0; // 进行中步骤

    private String actStep; // stream卡片类型
    private String operateType; // 操作类型
    private String operateDesc; //Stream卡片副标题
    private String stepDesc; //Stream卡片主标题
    private String userName; //Stream卡片描述
    private String createTime; // 创建时间

    private ArrayList<TaskData> taskDatas;
    private ArrayList<StreamUserDetail> userDetails;

    /**
     * Turns a null step type into "", so string comparisons against it never see null.
     */
    public String getActStep() {
        return actStep == null ? "" : actStep;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOperateDesc() {
        return operateDesc;
    }

    /**
     * 获得操作状态, 判断步骤完成状态使用
     *
     * @param contractState 合同状态
     * @return {@code OPERATE_STATUS_WAIT, OPERATE_STATUS_ING, OPERATE_STATUS_DONE}
     */
    public int getOperateStatus(String contractState) {
        // Checks in this order: a null or empty operation type returns WAIT; a listed terminal
        // type returns DONE; otherwise DONE is returned only when contractState is "SIGNED" and
        // actStep is INVALID_SEAL or INVALID_PERSON; anything else returns ING. The SIGNED case is
        // reached only when the operation type is non-empty. Examples: operateType "SIGN" gives 1;
        // operateType null gives -1; operateType "X" with state "SIGNING" gives 0.
        String oprateType = getOperateType();
        if (TextUtils.isEmpty(oprateType)) {
            return OPERATE_STATUS_WAIT;
        }
        if (TextUtils.equals("SEND", oprateType) || TextUtils.equals("SIGN", oprateType)
                || TextUtils.equals("AUTO_SIGN", oprateType) || TextUtils.equals("CONFIG_FLOW", oprateType)
                || TextUtils.equals("AUDIT", oprateType) || TextUtils.equals("INVALID_COMPLETE", oprateType)
                || TextUtils.equals("INVALID_REJECT", oprateType) || TextUtils.equals("INVALID_REJECT", oprateType)
                || TextUtils.equals("REJECT", oprateType) || TextUtils.equals("RECALL", oprateType)
                || TextUtils.equals("INVALID_REJECT", oprateType) || TextUtils.equals("END", oprateType)
                // 合同已经签署后印章破坏或人员变动
                || (("SIGNED".equals(contractState)) && (TextUtils.equals(getActStep(), "INVALID_SEAL")
                || TextUtils.equals(getActStep(), "INVALID_PERSON")))) {
            return OPERATE_STATUS_DONE;
        }
        return OPERATE_STATUS_ING;
    }

    public String getOperateType() {
        return operateType;
    }

    /**
     * 获取最后一个TaskData中的comments
     */
    public String getRemark() {
        // Relies on getTaskDatas never returning null. An empty or null list gives index -1, which
        // returns "". Otherwise it returns the last entry's comments, which may themselves be
        // null.
        ArrayList<TaskData> taskDatas = getTaskDatas();
        int index = taskDatas.size() - 1;
        if (index < 0) {
            return "";
        }
        return taskDatas.get(index).getComments();
    }

    public String getStepDesc() {
        return stepDesc;
    }

    public String getStreamUserName() {
        // A null detail list returns "", and so does an empty list, because the loop never runs.
        if (getUserDetails() == null) {
            return "";
        }
        ArrayList<StreamUserDetail> details = getUserDetails();
        StringBuilder streamUser = new StringBuilder();
        // Joins the names with "、", except between the last two, which are joined by the localized
        // "or" string. For [A, B, C], i=0 adds "A、", i=1 adds "B" and then the "or" text, and i=2
        // adds "C". A single name is returned alone, since i equals size-1 there.
        for (int i = 0; i < details.size(); i++) {
            streamUser.append(details.get(i).getUserName());
            if (i == (details.size() - 2)) {
                streamUser.append(ResUtils.getString(R.string.contract_detail_or));
            } else if (i != (details.size() - 1)) {
                streamUser.append("、");
            }
        }
        return streamUser.toString();
    }

    public ArrayList<TaskData> getTaskDatas() {
        // Returns a fresh empty list when the field is null. Anything added to that list is not
        // stored, so call setTaskDatas to keep new items.
        return taskDatas == null ? new ArrayList<>() : taskDatas;
    }

    public ArrayList<StreamUserDetail> getUserDetails() {
        return userDetails;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * 是否显示审批环节签署意见
     */
    public boolean isShowAuditRemark() {
        // Reads the raw actStep field, so a null step gives false. The remark shows only for AUDIT
        // steps that were neither rejected nor recalled.
        boolean isReject = TextUtils.equals(operateType, "REJECT");
        boolean isRecall = TextUtils.equals(operateType, "RECALL");
        return TextUtils.equals(actStep, "AUDIT") && !isReject && !isRecall;
    }

    public void setActStep(String actStep) {
        this.actStep = actStep;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setOperateDesc(String operateDesc) {
        this.operateDesc = operateDesc;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public void setStepDesc(String stepDesc) {
        this.stepDesc = stepDesc;
    }

    public void setTaskDatas(ArrayList<TaskData> taskDatas) {
        this.taskDatas = taskDatas;
    }

    public void setUserDetails(ArrayList<StreamUserDetail> userDetails) {
        this.userDetails = userDetails;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Leaves out taskDatas and userDetails.
     */
    @Override
    public String toString() {
        return "Stream{" +
                "actStep=" + actStep +
                ", operateType='" + operateType + '\'' +
                ", operateDesc='" + operateDesc + '\'' +
                ", stepDesc='" + stepDesc + '\'' +
                ", userName='" + userName + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
