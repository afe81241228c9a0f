/*
 * Describes one signatory of a signing flow. It holds identity, contact and tenant details, seal
 * attachments, three string lists of actions, copy actions and action names, and flags for self,
 * sponsor, basic-auth signing and configuration. The type string drives the helpers: COMPANY and
 * C_NO_RECEIVER count as company, PERSONAL and P_NO_RECEIVER count as personal, and the two
 * NO_RECEIVER values also mark a pre-signatory. Several getters turn null into an empty string so
 * display code can use them directly.
 */
package com.gy.jaltenia.ui.model;

import android.text.TextUtils;

import com.gy.jaltenia.dal.jsonbean.Attachment;
import com.gy.jaltenia.dal.jsonbean.SignatoryAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignatoryItem implements Serializable {

    private String id;
    private String name;
    /**
     * 联系人信息
     */
    private String contact;
    private String tenantName;

    /**
     * 印鉴列表
     */
    private List<Attachment> attachments;

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    /**
     * All three lists start empty, so the add and clear methods work before any setter runs.
     */
    private ArrayList<String> actions = new ArrayList<>();
    private ArrayList<String> copyActions = new ArrayList<>();
    private ArrayList<String> actionNames = new ArrayList<>();

    /**
     * 是否是自己
     */
    private boolean mySelf = false;

    /**
     * 是否允许基础签名
     */
    private boolean allowBasicAuthSign = false;
    /**
     * 是否配置
     */
    private boolean configured = false;



    /**
     * 签署操作
     */
    private ArrayList<SignatoryAction> signatoryActions;

    /**
     * 是否为发起人
     */
    private boolean sponsor;

    /**
     * 类型
     */
    private String type;

    /**
     * 随机Id
     */
    private String randomId;

    public boolean isAllowBasicAuthSign() {
        return allowBasicAuthSign;
    }

    public void setAllowBasicAuthSign(boolean allowBasicAuthSign) {
        this.allowBasicAuthSign = allowBasicAuthSign;
    }

    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public ArrayList<String> getActionNames() {
        return actionNames;
    }

    /**
     * Despite its name, this appends to the existing list instead of replacing it, so repeated
     * calls accumulate names. A null argument makes addAll throw.
     */
    public void setActionName(ArrayList<String> actionNames) {
        this.actionNames.addAll(actionNames);
    }

    public void addActionName(String action) {
        this.actionNames.add(action);
    }

    public ArrayList<String> getCopyActions() {
        return copyActions;
    }

    /**
     * This stores the caller's list reference itself, so later changes made through either
     * reference affect both. Passing null would make addCppyAction and clearCopyActions throw.
     */
    public void setCopyActions(ArrayList<String> copyActions) {
        this.copyActions = copyActions;
    }

    public boolean isMySelf() {
        return mySelf;
    }

    /**
     * Returns an empty string instead of null, so text views can show it directly.
     */
    public String getContact() {
        return contact == null ? "" : contact;
    }

    public void setMySelf(boolean mySelf) {
        this.mySelf = mySelf;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public ArrayList<String> getActions() {
        return actions;
    }

    /**
     * Like setCopyActions, this keeps the passed reference, and a null list would break addAction
     * and clearActions.
     */
    public void setActions(ArrayList<String> actions) {
        this.actions = actions;
    }

    public void addAction(String action) {
        this.actions.add(action);
    }

    public void addCppyAction(String action) {
        this.copyActions.add(action);
    }

    /**
     * Only the actions list is emptied. The copy actions and the action names are left untouched.
     */
    public void clearActions() {
        this.actions.clear();
    }

    public void clearCopyActions() {
        this.copyActions.clear();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSponsor() {
        return sponsor;
    }

    public void setSponsor(boolean sponsor) {
        this.sponsor = sponsor;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<SignatoryAction> getSignatoryActions() {
        return signatoryActions;
    }

    public void setSignatoryActions(ArrayList<SignatoryAction> signatoryActions) {
        this.signatoryActions = signatoryActions;
    }

    /**
     * 是否是企业签约方
     */
    public boolean isCompanyType() {
        // The first check uses getType, so a null type compares as an empty string. Both checks
        // return false for null.
        return TextUtils.equals("COMPANY", getType()) || TextUtils.equals(type, "C_NO_RECEIVER");
    }

    /**
     * 是否是个人签约方
     */
    public boolean isPersonalType() {
        // True for PERSONAL or P_NO_RECEIVER. A pre-signatory is therefore also reported as
        // personal or company.
        return TextUtils.equals("PERSONAL", getType()) || TextUtils.equals(type, "P_NO_RECEIVER");
    }

    /**
     * 是否是预签约方
     */
    public boolean isPreSignatory(){
        // True only for the two NO_RECEIVER types. For example, type "C_NO_RECEIVER" makes both
        // this and isCompanyType return true.
        return TextUtils.equals(type, "C_NO_RECEIVER") || TextUtils.equals(type, "P_NO_RECEIVER");
    }

    public String getRandomId() {
        // A null or empty randomId both come back as "".
        return TextUtils.isEmpty(randomId) ? "" : randomId;
    }

    public void setRandomId(String randomId) {
        this.randomId = randomId;
    }

    @Override
    public String toString() {
        return "SignatoryItem{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", contact='" + contact + '\'' +
                ", tenantName='" + tenantName + '\'' +
                ", actions=" + actions +
                ", copyActions=" + copyActions +
                ", actionNames=" + actionNames +
                ", attachments=" + attachments +
                ", mySelf=" + mySelf +
                ", allowBasicAuthSign=" + allowBasicAuthSign +
                ", configured=" + configured +
                ", signatoryActions=" + signatoryActions +
                ", sponsor=" + sponsor +
                ", type='" + type + '\'' +
                ", randomId='" + randomId + '\'' +
                '}';
    }
}
