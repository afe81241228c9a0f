/*
 * Holds everything known about one seal placement on a document page as a plain Serializable bean:
 * who signs it, which document and page, where it sits (offsets, pixel and fractional arrays,
 * sizes), its state flags and the page-range rule for stamping. Setters overwrite fields with no
 * checks, and getters hand values back as stored, so array and collection fields are shared by
 * reference with callers. The only derived value is getSealPageType, which maps sealCoverModel to
 * a page-type string. Default Java serialization writes every field, so serializing an instance
 * succeeds only if each non-null field value is itself serializable.
 */
package com.gy.jaltenia.ui.model;

import com.gy.jaltenia.dal.jsonbean.LocationSign;
import com.gy.jaltenia.frame.contract.sign.model.ApplyPage;
import com.gy.jaltenia.ui.model.type.LocationSealType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * 印章位置模型<br>
 */
public class LocationEntity implements Serializable {

    /**
     * Package-private rather than private, so classes in the same package can read or replace it
     * without going through setLocationSign. No serialVersionUID is declared, so the JVM derives
     * one from the class shape, and adding or removing a field breaks reading copies serialized
     * before the change.
     */
    LocationSign locationSign;

    /**
     * Starts at 0 and changes only through setId; this class does not enforce uniqueness.
     */
    private long id;
    /**
     * Kept separate from signatoryType; the two are set independently and nothing here keeps them
     * consistent.
     */
    private LocationSealType type;
    // 对应印章里的localId
    private String tenantLocalId;
    // 印章签署者id
    private String signatoryId;
    // 印章签署者name
    private String signatoryName;
    // 印章签署者的类型
    private LocationSealType signatoryType;
    // 印章所属文件id
    private String documentId;
    // 印章签署时的文件中的第几页
    private int documentPage;
    // 位置
    private float offsetX;
    /**
     * offsetX and offsetY are plain floats stored as given, with no clamping to the page size.
     */
    private float offsetY;
    /**
     * The lengths of position, size and originalSize are not checked. Their setters keep the
     * caller's array itself, so later edits to that array show through the getters and toString.
     */
    private int[] position;
    /**
     * The float arrays positionPer and sizePer are kept apart from the int arrays. No method here
     * computes one from the other, so code that updates a placement must set both.
     */
    private float[] positionPer;
    private int[] size;
    private int[] originalSize;
    // 相关逻辑属性
    private float width;
    /**
     * width and height are independent of size and sealSize; changing one leaves the others as
     * they were.
     */
    private float height;

    //印章原始size[width、height]
    private int[] sealSize;
    private float[] sizePer;

    /**
     * Not linked to documentPage, so moving a placement to another page means setting both.
     */
    private int[] docPageSize;

    // 提示信息
    private String tipInfo;
    /**
     * hasSigned, isActive and isComplete start as false, false and true, so a fresh entity reports
     * complete before anything is signed.
     */
    private boolean hasSigned = false;
    private boolean isActive = false;
    // 是否已完成
    private boolean isComplete = true;

    // 是否配置添加的
    private boolean fromConfig = false;

    //附加文档。
    private Map<String, ArrayList<Integer>> attachMap;

    // 盖章页范围：全部页(ALL_PAGE)、奇数页(ODD_PAGE)、偶数页(EVEN_PAGE)、自定义页(PAGE_RANGE)
    private ApplyPage sealCoverModel = ApplyPage.ALL;
    // 自定义盖章页
    private String customRule;
    // 印章是否支持骑缝章
    private boolean acrossMergeCover;
    // 骑缝章文档
    private String mergeDocuments;

    /**
     * Distinct from documentId. Both exist side by side, and setting one does not update the
     * other.
     */
    private String docId;
    private String keyword;
    /**
     * samePositionId and sameDocuments are plain strings whose contents are neither parsed nor
     * checked in this class.
     */
    private String samePositionId;//印章坐标相同的盖章位置id
    private String sameDocuments;
    // 是否由关键字定位
    private boolean fromKeyWord = false;

    //选择盖章的文档id
    private ArrayList<String> selectDocument;

    /**
     * Prints every field, using Arrays.toString for the arrays so their contents appear instead of
     * identity hashes; null arrays print as "null". attachMap and selectDocument print through
     * their own toString.
     */
    @Override
    public String toString() {
        return "LocationEntity{" +
                "locationSign=" + locationSign +
                ", id=" + id +
                ", type=" + type +
                ", tenantLocalId='" + tenantLocalId + '\'' +
                ", signatoryId='" + signatoryId + '\'' +
                ", signatoryName='" + signatoryName + '\'' +
                ", signatoryType=" + signatoryType +
                ", documentId='" + documentId + '\'' +
                ", documentPage=" + documentPage +
                ", offsetX=" + offsetX +
                ", offsetY=" + offsetY +
                ", position=" + Arrays.toString(position) +
                ", positionPer=" + Arrays.toString(positionPer) +
                ", size=" + Arrays.toString(size) +
                ", originalSize=" + Arrays.toString(originalSize) +
                ", width=" + width +
                ", height=" + height +
                ", sealSize=" + Arrays.toString(sealSize) +
                ", sizePer=" + Arrays.toString(sizePer) +
                ", docPageSize=" + Arrays.toString(docPageSize) +
                ", tipInfo='" + tipInfo + '\'' +
                ", hasSigned=" + hasSigned +
                ", isActive=" + isActive +
                ", isComplete=" + isComplete +
                ", fromConfig=" + fromConfig +
                ", attachMap=" + attachMap +
                ", sealCoverModel=" + sealCoverModel +
                ", customRule='" + customRule + '\'' +
                ", acrossMergeCover=" + acrossMergeCover +
                ", mergeDocuments='" + mergeDocuments + '\'' +
                ", docId='" + docId + '\'' +
                ", keyword='" + keyword + '\'' +
                ", samePositionId='" + samePositionId + '\'' +
                ", sameDocuments='" + sameDocuments + '\'' +
                ", fromKeyWord=" + fromKeyWord +
                ", selectDocument=" + selectDocument +
                '}';
    }

    public boolean isAcrossMergeCover() {
        return acrossMergeCover;
    }

    public Map<String, ArrayList<Integer>> getAttachMap() {
        return attachMap;
    }

    public String getCustomRule() {
        return customRule;
    }

    public String getDocId() {
        return docId;
    }

    public int[] getDocPageSize() {
        return docPageSize;
    }

    public String getDocumentId() {
        return documentId;
    }

    public int getDocumentPage() {
        return documentPage;
    }

    public float getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }

    public LocationSign getLocationSign() {
        return locationSign;
    }

    public String getMergeDocuments() {
        return mergeDocuments;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public int[] getOriginalSize() {
        return originalSize;
    }

    /**
     * Returns the stored array reference, not a copy, so writing into it changes this entity
     * directly.
     */
    public int[] getPosition() {
        return position;
    }

    public float[] getPositionPer() {
        return positionPer;
    }

    public String getSameDocuments() {
        return sameDocuments;
    }

    public String getSamePositionId() {
        return samePositionId;
    }

    /**
     * Stays ApplyPage.ALL until setSealCoverModel is called.
     */
    public ApplyPage getSealCoverModel() {
        return sealCoverModel;
    }

    /**
     * Translates sealCoverModel into a page-type string: the default ALL gives "ALL_PAGE" and
     * CUSTOM gives "PAGE_RANGE". Only the mode is returned, so the actual pages for CUSTOM must be
     * read from getCustomRule. A constant outside the four cases leaves the empty string, and a
     * null sealCoverModel makes the switch throw NullPointerException.
     */
    public String getSealPageType() {
        // Fallback value returned when no case below matches.
        String pageType = "";
        switch (sealCoverModel) {
            //全部页
            case ALL:
                pageType = "ALL_PAGE";
                break;
            //奇数页
            case ODD:
                pageType = "ODD_PAGE";
                break;
            //偶数页
            case EVEN:
                pageType = "EVEN_PAGE";
                break;
            //自定义页
            case CUSTOM:
                // Yields only the mode label; the page list itself stays in customRule.
                pageType = "PAGE_RANGE";
                break;
        }
        return pageType;
    }

    public int[] getSealSize() {
        return sealSize;
    }

    public ArrayList<String> getSelectDocument() {
        return selectDocument;
    }

    public String getSignatoryId() {
        return signatoryId;
    }

    public String getSignatoryName() {
        return signatoryName;
    }

    public LocationSealType getSignatoryType() {
        return signatoryType;
    }

    public int[] getSize() {
        return size;
    }

    public float[] getSizePer() {
        return sizePer;
    }

    public String getTenantLocalId() {
        return tenantLocalId;
    }

    public String getTipInfo() {
        return tipInfo;
    }

    public LocationSealType getType() {
        return type;
    }

    public float getWidth() {
        return width;
    }


    public boolean isActive() {
        return isActive;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isFromConfig() {
        return fromConfig;
    }

    public boolean isFromKeyWord() {
        return fromKeyWord;
    }

    public boolean isHasSigned() {
        return hasSigned;
    }

    public void setAcrossMergeCover(boolean acrossMergeCover) {
        this.acrossMergeCover = acrossMergeCover;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setAttachMap(Map<String, ArrayList<Integer>> attachMap) {
        this.attachMap = attachMap;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public void setCustomRule(String customRule) {
        this.customRule = customRule;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    /**
     * Stores the caller's array reference, not a copy.
     */
    public void setDocPageSize(int[] docPageSize) {
        this.docPageSize = docPageSize;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /**
     * Accepts any int; no lower or upper bound is checked against the document.
     */
    public void setDocumentPage(int documentPage) {
        this.documentPage = documentPage;
    }

    public void setFromConfig(boolean fromConfig) {
        this.fromConfig = fromConfig;
    }

    public void setFromKeyWord(boolean fromKeyWord) {
        this.fromKeyWord = fromKeyWord;
    }

    public void setHasSigned(boolean hasSigned) {
        this.hasSigned = hasSigned;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLocationSign(LocationSign locationSign) {
        this.locationSign = locationSign;
    }

    public void setMergeDocuments(String mergeDocuments) {
        this.mergeDocuments = mergeDocuments;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setOriginalSize(int[] originalSize) {
        this.originalSize = originalSize;
    }

    public void setPosition(int[] position) {
        this.position = position;
    }

    public void setPositionPer(float[] positionPer) {
        this.positionPer = positionPer;
    }

    public void setSameDocuments(String sameDocuments) {
        this.sameDocuments = sameDocuments;
    }

    public void setSamePositionId(String samePositionId) {
        this.samePositionId = samePositionId;
    }

    /**
     * Changes what getSealPageType returns on its next call; passing null makes that call throw.
     */
    public void setSealCoverModel(ApplyPage sealCoverModel) {
        this.sealCoverModel = sealCoverModel;
    }

    public void setSealSize(int[] sealSize) {
        this.sealSize = sealSize;
    }

    /**
     * Keeps the caller's list, so adding to that list afterwards also changes this entity's
     * selection.
     */
    public void setSelectDocument(ArrayList<String> selectDocument) {
        this.selectDocument = selectDocument;
    }

    public void setSignatoryId(String signatoryId) {
        this.signatoryId = signatoryId;
    }

    public void setSignatoryName(String signatoryName) {
        this.signatoryName = signatoryName;
    }

    public void setSignatoryType(LocationSealType signatoryType) {
        this.signatoryType = signatoryType;
    }

    public void setSize(int[] size) {
        this.size = size;
    }

    public void setSizePer(float[] sizePer) {
        this.sizePer = sizePer;
    }

    public void setTenantLocalId(String tenantLocalId) {
        this.tenantLocalId = tenantLocalId;
    }

    public void setTipInfo(String tipInfo) {
        this.tipInfo = tipInfo;
    }

    public void setType(LocationSealType type) {
        this.type = type;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
