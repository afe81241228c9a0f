/*
 * Serializable set of contract settings: mostly boolean switches, some strings and ints for
 * numbering, watermark and expiry, and four lists. It has no logic; each getter returns what its
 * setter stored. Unset fields keep Java defaults (false, 0, null), except canAdd, which starts
 * true. The setters keep the lists they are passed without copying, and documents, changeSource
 * and signatories are typed List<?>, so a reader must cast their elements.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.gy.jaltenia.dal.CustomField;

import java.io.Serializable;
import java.util.List;

/**
 * 合同配置信息
 */
public class ContractConfig implements Serializable {

    private boolean allowConfig;//允许配置
    private boolean noSwitch;//不退回开关
    private boolean noDefine;//不退回自定义
    private boolean singleMode;//模板文件下载
    /**
     * Unlike the other fields this one is public, so it can be written directly as well as through
     * setSignDefine; both routes change the same value.
     */
    public boolean signDefine;//签署人员配置模式：true 表示可以配置接收签署人，false 表示可以配置发送签署人
    private boolean flowSwitch; //签章顺序定义开关
    private boolean flowAddable; //签章顺序自定义
    private boolean expireDefine; //临时自定义有效期
    private boolean faceSign; //面签
    private String formatHead;// 编码规则
    /**
     * Kept as a plain string; nothing here parses it or checks it against formatHead or formatNum.
     */
    private String formatDate;
    /**
     * An int that starts at 0; no range is enforced.
     */
    private int formatNum;
    private boolean watermarkSwitch; //水印
    private String watermarkType; //水印类型
    private String watermarkContent; //水印内容
    private boolean locationsChange;//更新控件标识，发送时，用于传给收方签署标识，告知接收方是否需要重新添加
    private boolean paramsChange;//参数标识，对应文档标识
    /**
     * A day count starting at 0; this class does not tie it to expireDefine and does not reject
     * negative values.
     */
    private int days;
    /**
     * receiveType and receiverType are separate string fields with their own accessors; setting
     * one never changes the other.
     */
    private String receiveType;
    private String receiverType;
    /**
     * Starts false; nothing in this class links it to the signatories list or any other field.
     */
    private boolean extraSign;
    /**
     * Because of the wildcard element type, setDocuments accepts a list of any element type, and
     * elements from getDocuments can only be used as Object without a cast. changeSource and
     * signatories work the same way.
     */
    private List<?> documents;
    private List<?> changeSource;
    private List<?> signatories;//签署人数组
    /**
     * The only list here with a concrete element type, CustomField, so its elements need no cast.
     */
    private List<CustomField> customFields;/*自定义变量列表*/
    private boolean noContractTheme;//是否有合同主体
    /**
     * The only field given a non-default start value: a new object reports isCanAdd() as true but
     * isCanDelete() as false.
     */
    private boolean canAdd = true;
    private boolean canDelete;
    private boolean usePersonalSeal;//是否使用个人手机印章数量，区分使用个人印章对象或使用个人手机印章数量对象
    private boolean needReadAllPages;//是否需要阅读所有页面

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public boolean isFlowSwitch() {
        return flowSwitch;
    }

    public void setFlowSwitch(boolean flowSwitch) {
        this.flowSwitch = flowSwitch;
    }

    public boolean isExpireDefine() {
        return expireDefine;
    }

    public void setExpireDefine(boolean expireDefine) {
        this.expireDefine = expireDefine;
    }

    public List<?> getSignatories() {
        return signatories;
    }

    public void setSignatories(List<?> signatories) {
        this.signatories = signatories;
    }

    public List<CustomField> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(List<CustomField> customFields) {
        this.customFields = customFields;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public boolean isCanAdd() {
        return canAdd;
    }

    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    public boolean isSignDefine() {
        return signDefine;
    }

    public void setSignDefine(boolean signDefine) {
        this.signDefine = signDefine;
    }

    public boolean isLocationsChange() {
        return locationsChange;
    }

    public void setLocationsChange(boolean locationsChange) {
        this.locationsChange = locationsChange;
    }

    public boolean isNoSwitch() {
        return noSwitch;
    }

    public void setNoSwitch(boolean noSwitch) {
        this.noSwitch = noSwitch;
    }

    public boolean isNoDefine() {
        return noDefine;
    }

    public void setNoDefine(boolean noDefine) {
        this.noDefine = noDefine;
    }

    public boolean isAllowConfig() {
        return allowConfig;
    }

    public void setAllowConfig(boolean allowConfig) {
        this.allowConfig = allowConfig;
    }

    public boolean isSingleMode() {
        return singleMode;
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    public boolean isFlowAddable() {
        return flowAddable;
    }

    public void setFlowAddable(boolean flowAddable) {
        this.flowAddable = flowAddable;
    }

    public boolean isFaceSign() {
        return faceSign;
    }

    public void setFaceSign(boolean faceSign) {
        this.faceSign = faceSign;
    }

    public String getFormatHead() {
        return formatHead;
    }

    public void setFormatHead(String formatHead) {
        this.formatHead = formatHead;
    }

    public String getFormatDate() {
        return formatDate;
    }

    public void setFormatDate(String formatDate) {
        this.formatDate = formatDate;
    }

    public int getFormatNum() {
        return formatNum;
    }

    public void setFormatNum(int formatNum) {
        this.formatNum = formatNum;
    }

    public boolean isWatermarkSwitch() {
        return watermarkSwitch;
    }

    public void setWatermarkSwitch(boolean watermarkSwitch) {
        this.watermarkSwitch = watermarkSwitch;
    }

    public String getWatermarkType() {
        return watermarkType;
    }

    public void setWatermarkType(String watermarkType) {
        this.watermarkType = watermarkType;
    }

    public String getWatermarkContent() {
        return watermarkContent;
    }

    public void setWatermarkContent(String watermarkContent) {
        this.watermarkContent = watermarkContent;
    }

    public boolean isParamsChange() {
        return paramsChange;
    }

    public void setParamsChange(boolean paramsChange) {
        this.paramsChange = paramsChange;
    }

    public String getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(String receiverType) {
        this.receiverType = receiverType;
    }

    public boolean isExtraSign() {
        return extraSign;
    }

    public void setExtraSign(boolean extraSign) {
        this.extraSign = extraSign;
    }

    public List<?> getDocuments() {
        return documents;
    }

    public void setDocuments(List<?> documents) {
        this.documents = documents;
    }

    public List<?> getChangeSource() {
        return changeSource;
    }

    public void setChangeSource(List<?> changeSource) {
        this.changeSource = changeSource;
    }

    public boolean isTransmitSwitch() {
        return transmitSwitch;
    }

    public void setTransmitSwitch(boolean transmitSwitch) {
        this.transmitSwitch = transmitSwitch;
    }

    /**
     * Declared after its accessors. Field position does not matter in Java, so it behaves like the
     * other flags and starts false.
     */
    private boolean transmitSwitch;//转发开关

    public boolean isNoContractTheme() {
        return noContractTheme;
    }

    public void setNoContractTheme(boolean noContractTheme) {
        this.noContractTheme = noContractTheme;
    }

    public boolean isUsePersonalSeal() {
        return usePersonalSeal;
    }

    public void setUsePersonalSeal(boolean usePersonalSeal) {
        this.usePersonalSeal = usePersonalSeal;
    }

    public boolean isNeedReadAllPages() {
        return needReadAllPages;
    }

    public void setNeedReadAllPages(boolean needReadAllPages) {
        this.needReadAllPages = needReadAllPages;
    }

    @Override
    public String toString() {
        // Builds a one-line debug string. String fields are quoted, and lists are added by string
        // concatenation, so a null list prints as null.
        return "ContractConfig{" +
                "allowConfig=" + allowConfig +
                ", noSwitch=" + noSwitch +
                ", noDefine=" + noDefine +
                ", singleMode=" + singleMode +
                ", signDefine=" + signDefine +
                ", flowSwitch=" + flowSwitch +
                ", flowAddable=" + flowAddable +
                ", expireDefine=" + expireDefine +
                ", faceSign=" + faceSign +
                ", formatHead='" + formatHead + '\'' +
                ", formatDate='" + formatDate + '\'' +
                ", formatNum=" + formatNum +
                ", watermarkSwitch=" + watermarkSwitch +
                ", watermarkType='" + watermarkType + '\'' +
                ", watermarkContent='" + watermarkContent + '\'' +
                ", locationsChange=" + locationsChange +
                ", paramsChange=" + paramsChange +
                ", days=" + days +
                ", receiveType='" + receiveType + '\'' +
                ", receiverType='" + receiverType + '\'' +
                ", extraSign=" + extraSign +
                ", documents=" + documents +
                ", changeSource=" + changeSource +
                ", signatories=" + signatories +
                ", customFields=" + customFields +
                ", noContractTheme=" + noContractTheme +
                ", canAdd=" + canAdd +
                ", canDelete=" + canDelete +
                ", usePersonalSeal=" + usePersonalSeal +
                ", needReadAllPages=" + needReadAllPages +
                '}';
    }
}
