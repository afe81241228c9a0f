/*
 * Collects the data describing a contract being drafted as one serializable object: subject,
 * numbering, category, seal choices, documents, signatories, sponsor actions, copy recipients,
 * push categories, configuration and several signing flags. Most members are plain accessors, but
 * some behavior sits on top of them. getApplyerId falls back to the current user id from stored
 * preferences and caches it in the field. getContractConfig and setContractConfig make sure a
 * config object exists. Four boolean checks read flags from that config. The copy-recipient and
 * push-category lists start out empty, while the other lists and the location map stay null until
 * set.
 */
package com.gy.jaltenia.dal.jsonbean;

import android.text.TextUtils;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.CustomField;
import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.model.SignatoryItem;
import com.jaltenia.library.utils.PrefUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serializable, so every object stored in the fields, including list elements and map values, must
 * also be serializable for Java serialization of a draft to succeed.
 */
public class ContractDraft implements Serializable{

    /**
     * SEQ and SIMUL are public string constants. The draft itself stores its order mode in the
     * boolean isDraftOrder, not as one of these strings.
     */
    public static final String SEQ = "SEQ";// 顺序签
    private String id;
    private String subject;
    private String sn;
    private String description;
    private String categoryId;
    private String sealId;
    private String sealName;
    private ArrayList<PhysicalSeal> seals;
    private String expireTime;
    private String receiveType;
    private ArrayList<Document> documents;
    private ArrayList<Signatory> signatories;
    private boolean away;
    private int count;
    private String useConfigSn;
    private ArrayList<SignatoryAction> sponsorActions;
    private ContractConfig contractConfig;
    private SealUsage sealUsage;
    public static final String SIMUL = "SIMUL";//并行签
    private boolean isDraftOrder;//是否顺序签，true：顺序签，false：并行签
    private boolean signDefine;//是否签署定义
    private  String type;//合同类型
    private String categoryName;
    /**
     * Unlike the int ordinal in the other beans, ordinal is a String here, so an unset value is
     * null rather than 0.
     */
    private String ordinal;

    /**
     * Starts as an empty list, and setCopySends ignores null, so through the accessors this list
     * is never null.
     */
    private List<ContractCopySendBean> copySends = new ArrayList<>();// 抄送人
    private ArrayList<SignatoryItem> signatoryViewModels;
    /**
     * Maps a string key to a list of LocationEntity. It is null until setLocationMap is called.
     */
    private HashMap<String, ArrayList<LocationEntity>> locationMap;
    // 判断是否能添加文档   true:可以添加  false：不可以添加
    private boolean isCanAddFile;
    /**
     * Stays null until set. getApplyerId fills it lazily, and toString prints it under the label
     * sealApplyerid.
     */
    private String applyer;
    private String applyerName;
    /**
     * Starts empty, but unlike copySends its setter accepts null, so getDocPushCategories returns
     * null after setDocPushCategories(null).
     */
    private List<DocPushCategory> docPushCategories = new ArrayList<>();// 推送地址

    //额外签
    private boolean extraSign = true;
    //是否必须签,默认true
    private boolean mustSign = true;//默认必须参与签署
    private String contractType;
    //合同结束时间
    private String endTime;
    //是否变更参与方
    private boolean changeParamReceiver = false;

    @Override
    public String toString() {
        // Prints only part of the state. copySends, docPushCategories, applyerName, extraSign,
        // mustSign, contractType, endTime, changeParamReceiver and customFields are left out.
        // applyer is read straight from the field, so it shows null until getApplyerId has filled
        // it.
        return "ContractDraft{" +
                "id='" + id + '\'' +
                ", subject='" + subject + '\'' +
                ", sn='" + sn + '\'' +
                ", description='" + description + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", sealId='" + sealId + '\'' +
                ", sealName='" + sealName + '\'' +
                ", seals=" + seals +
                ", expireTime='" + expireTime + '\'' +
                ", receiveType='" + receiveType + '\'' +
                ", documents=" + documents +
                ", signatories=" + signatories +
                ", away=" + away +
                ", count=" + count +
                ", useConfigSn='" + useConfigSn + '\'' +
                ", sponsorActions=" + sponsorActions +
                ", contractConfig=" + contractConfig +
                ", sealUsage=" + sealUsage +
                ", isDraftOrder=" + isDraftOrder +
                ", signDefine=" + signDefine +
                ", type='" + type + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", ordinal='" + ordinal + '\'' +
                ", signatoryViewModels=" + signatoryViewModels +
                ", locationMap=" + locationMap +
                ", isCanAddFile=" + isCanAddFile +
                ", sealApplyerid='" + applyer + '\'' +
                '}';
    }

    /**
     * Returns the stored applyer. When it is null or empty, it reads the user id from PrefUtils
     * with the application context and stores it, so later calls and toString see that id. For
     * example, a fresh draft returns the saved user id and keeps it, while calling
     * setApplyer("u1") first makes it return u1 without reading preferences. If the saved id is
     * itself empty, the lookup repeats on every call.
     */
    public String getApplyerId() {
        if(TextUtils.isEmpty(applyer)) {
            applyer = PrefUtils.getUserId(MyApp.getAppContext());
        }
        return applyer;
    }

    public String getApplyerName() {
        return applyerName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Creates and keeps an empty ContractConfig the first time it finds none, so it never returns
     * null. Calling it can therefore change the draft's state.
     */
    public ContractConfig getContractConfig() {
        if (contractConfig == null) {
            contractConfig = new ContractConfig();
        }
        return contractConfig;
    }

    /**
     * Reads the endTime field. The end date is reached only through this pair of accessors, and
     * there is no getEndTime.
     */
    public String getContractEndDate() {
        return endTime;
    }

    public String getContractType() {
        return contractType;
    }

    public List<ContractCopySendBean> getCopySends() {
        return copySends;
    }

    public int getCount() {
        return count;
    }

    /**
     * customFields is declared at the bottom of the class and is null until setCustomFields is
     * called.
     */
    public ArrayList<CustomField> getCustomFields() {
        return customFields;
    }

    public String getDescription() {
        return description;
    }

    public List<DocPushCategory> getDocPushCategories() {
        return docPushCategories;
    }

    public ArrayList<Document> getDocuments() {
        return documents;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getId() {
        return id;
    }

    public HashMap<String, ArrayList<LocationEntity>> getLocationMap() {
        return locationMap;
    }

    public String getOrdinal() {
        return ordinal;
    }

    public String getReceiveType() {
        return receiveType;
    }

    public String getSealId() {
        return sealId;
    }

    public String getSealName() {
        return sealName;
    }

    public SealUsage getSealUsage() {
        return sealUsage;
    }

    public ArrayList<PhysicalSeal> getSeals() {
        return seals;
    }

    public ArrayList<Signatory> getSignatories() {
        return signatories;
    }

    public ArrayList<SignatoryItem> getSignatoryViewModels() {
        return signatoryViewModels;
    }

    public String getSn() {
        return sn;
    }

    public ArrayList<SignatoryAction> getSponsorActions() {
        return sponsorActions;
    }

    public String getSubject() {
        return subject;
    }

    public String getType() {
        return type;
    }

    public String getUseConfigSn() {
        return useConfigSn;
    }

    public boolean isAway() {
        return away;
    }

    public boolean isCanAddFile() {
        return isCanAddFile;
    }

    public boolean isChangeParamReceiver() {
        return changeParamReceiver;
    }

    public boolean isDraftOrder() {
        return isDraftOrder;
    }

    public boolean isExtraSign() {
        return extraSign;
    }

    public boolean isMustSign() {
        return mustSign;
    }

    /**
     * Reads the field directly instead of going through getContractConfig, so with no config it
     * returns false without creating one. isTransmitSwitch and isUsePersonalSeal behave the same
     * way.
     */
    public boolean isNeedReadAllPages() {
        return contractConfig != null && contractConfig.isNeedReadAllPages();
    }

    /**
     * Goes through getContractConfig, which never returns null, so the result is just the config's
     * flag. Unlike the three sibling checks, calling it installs an empty config when none was
     * set.
     */
    public boolean isNoContractTheme() {
        return getContractConfig() != null && getContractConfig().isNoContractTheme();
    }

    public boolean isSignDefine() {
        return signDefine;
    }

    public boolean isTransmitSwitch() {
        return contractConfig != null && contractConfig.isTransmitSwitch();
    }

    public boolean isUsePersonalSeal() {
        return contractConfig != null && contractConfig.isUsePersonalSeal();
    }

    public void setApplyer(String applyer) {
        this.applyer = applyer;
    }

    public void setApplyerName(String applyerName) {
        this.applyerName = applyerName;
    }

    public void setAway(boolean away) {
        this.away = away;
    }

    public void setCanAddFile(boolean canAddFile) {
        isCanAddFile = canAddFile;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChangeParamReceiver(boolean changeParamReceiver) {
        this.changeParamReceiver = changeParamReceiver;
    }

    /**
     * Null is replaced by a fresh ContractConfig, so after this call the field is not null.
     */
    public void setContractConfig(ContractConfig contractConfig) {
        this.contractConfig = contractConfig == null ? new ContractConfig() : contractConfig;
    }

    public void setContractEndDate(String endTime) {
        this.endTime = endTime;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    /**
     * A null argument is ignored and the current list is kept. Any other list is stored by
     * reference, so later changes made through it show up here.
     */
    public void setCopySends(List<ContractCopySendBean> copySends) {
        if (copySends != null) {
            this.copySends = copySends;
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCustomFields(ArrayList<CustomField> customFields) {
        this.customFields = customFields;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stores the argument unchanged, including null.
     */
    public void setDocPushCategories(List<DocPushCategory> docPushCategories) {
        this.docPushCategories = docPushCategories;
    }

    public void setDocuments(ArrayList<Document> documents) {
        this.documents = documents;
    }

    public void setDraftOrder(boolean draftOrder) {
        isDraftOrder = draftOrder;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setExtraSign(boolean extraSign) {
        this.extraSign = extraSign;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocationMap(HashMap<String, ArrayList<LocationEntity>> locationMap) {
        this.locationMap = locationMap;
    }

    public void setMustSign(boolean mustSign) {
        this.mustSign = mustSign;
    }

    public void setOrdinal(String ordinal) {
        this.ordinal = ordinal;
    }

    public void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
    }

    public void setSealId(String sealId) {
        this.sealId = sealId;
    }

    public void setSealName(String sealName) {
        this.sealName = sealName;
    }

    public void setSealUsage(SealUsage sealUsage) {
        this.sealUsage = sealUsage;
    }

    public void setSeals(ArrayList<PhysicalSeal> seals) {
        this.seals = seals;
    }

    public void setSignDefine(boolean signDefine) {
        this.signDefine = signDefine;
    }

    public void setSignatories(ArrayList<Signatory> signatories) {
        this.signatories = signatories;
    }

    public void setSignatoryViewModels(ArrayList<SignatoryItem> signatoryViewModels) {
        this.signatoryViewModels = signatoryViewModels;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSponsorActions(ArrayList<SignatoryAction> sponsorActions) {
        this.sponsorActions = sponsorActions;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUseConfigSn(String useConfigSn) {
        this.useConfigSn = useConfigSn;
    }

    /**
     * Declared after the methods. Field position has no effect in Java, so the accessors above can
     * already use it.
     */
    private ArrayList<CustomField> customFields;

}
