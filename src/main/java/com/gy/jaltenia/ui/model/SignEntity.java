/*
 * Describes one seal as placed for signing: the Seal and its image address, the target document,
 * page and page size, pixel and fractional position and size arrays, scale and rotation,
 * edit-state flags and the page-range rule for stamping. Like LocationEntity, it only stores
 * values: setters assign without checks, and array or collection getters return the stored
 * reference. getSealPageType maps sealCoverModel to the same strings as LocationEntity, and
 * isAcrossPage asks the held Seal. Default Java serialization writes every field, so each non-null
 * value must itself be serializable.
 */
package com.gy.jaltenia.ui.model;

import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.frame.contract.sign.model.ApplyPage;
import com.gy.jaltenia.ui.model.type.LocationSealType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class SignEntity implements Serializable {

    /**
     * Public and also exposed through getTouchLoaction and setTouchLoaction, so code may write it
     * directly and bypass the setter. It starts at 2.
     */
    public int touchLoaction = 2;
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
     * removing a field breaks reading copies serialized before the change.
     */
    private long id;
    /**
     * The int arrays and their float counterparts positionPer and sizePer are stored separately.
     * Nothing here recomputes one from the other, so a move or resize must update both.
     */
    private int[] position;
    private float[] positionPer;
    private int[] size;
    private int[] originalSize;
    private float[] sizePer;
    // 印章对象
    private Seal seal;
    //精简印章图片地址
    private String imgUrl;
    // 文档id
    private String docId;
    //文档页数：精确到页第n页
    private int docPageIndex;
    //文档页面尺寸
    private int[] docPageSize;
    // 是否处于移动状态
    private boolean isMoving = false;
    // 是否处于位置编辑状态
    private boolean isLocationView = false;
    // 坐标id
    private long locationId;
    //印章本身的缩放值
    private float selfScale = 1;
    // 印章旋转角度
    private float rotateDegrees = 0;
    // 印章是否被选中
    private boolean isSelect = false;
    // 印章类型
    private LocationSealType sealType;
    // 文档总页数
    private int docTotalCount;

    /**
     * Starts false and is read through isCanEditLocationTimeStamp and written through
     * setCanEditLocationTimeStamp.
     */
    private boolean isCanEditLocationTimeStamp;

    //附加文档。
    private Map<String, ArrayList<Integer>> attachMap;

    // 盖章页范围：全部页(ALL_PAGE)、奇数页(ODD_PAGE)、偶数页(EVEN_PAGE)、自定义页(PAGE_RANGE)
    private ApplyPage sealCoverModel = ApplyPage.ALL;
    // 自定义盖章页
    private String customRule;
    // 印章是否支持骑缝章
    private boolean acrossMergeCover;
    // 印章坐标相同的文档
    private String sameDocuments;
    /**
     * Starts false and changes only through setUnsafeSignature.
     */
    private boolean unsafeSignature;

    //时间格式，默认Chinese
    private String timestampFormatType = "Chinese";

    /**
     * Prints every field, including samePositionId, which is declared below this method; Java
     * resolves fields regardless of where they appear in the class body. Arrays go through
     * Arrays.toString, and seal prints through its own toString.
     */
    @Override
    public String toString() {
        return "SignEntity{" +
                "touchLoaction=" + touchLoaction +
                ", id=" + id +
                ", position=" + Arrays.toString(position) +
                ", positionPer=" + Arrays.toString(positionPer) +
                ", size=" + Arrays.toString(size) +
                ", originalSize=" + Arrays.toString(originalSize) +
                ", sizePer=" + Arrays.toString(sizePer) +
                ", seal=" + seal +
                ", imgUrl='" + imgUrl + '\'' +
                ", docId='" + docId + '\'' +
                ", docPageIndex=" + docPageIndex +
                ", docPageSize=" + Arrays.toString(docPageSize) +
                ", isMoving=" + isMoving +
                ", isLocationView=" + isLocationView +
                ", locationId=" + locationId +
                ", selfScale=" + selfScale +
                ", rotateDegrees=" + rotateDegrees +
                ", isSelect=" + isSelect +
                ", sealType=" + sealType +
                ", docTotalCount=" + docTotalCount +
                ", isCanEditLocationTimeStamp=" + isCanEditLocationTimeStamp +
                ", attachMap=" + attachMap +
                ", sealCoverModel=" + sealCoverModel +
                ", customRule='" + customRule + '\'' +
                ", acrossMergeCover=" + acrossMergeCover +
                ", sameDocuments='" + sameDocuments + '\'' +
                ", unsafeSignature=" + unsafeSignature +
                ", timestampFormatType='" + timestampFormatType + '\'' +
                ", samePositionId='" + samePositionId + '\'' +
                '}';
    }

    /**
     * Although it is declared after toString, it is an ordinary instance field, serialized and
     * printed like the others.
     */
    private String samePositionId;//印章坐标相同的盖章位置id

    public Map<String, ArrayList<Integer>> getAttachMap() {
        return attachMap;
    }

    public String getCustomRule() {
        return customRule;
    }

    public String getDocId() {
        return docId;
    }

    public int getDocPageIndex() {
        return docPageIndex;
    }

    /**
     * Returns the stored array; nothing ties it to docPageIndex or docTotalCount.
     */
    public int[] getDocPageSize() {
        return docPageSize;
    }

    public int getDocTotalCount() {
        return docTotalCount;
    }

    public long getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public long getLocationId() {
        return locationId;
    }

    public int[] getOriginalSize() {
        return originalSize;
    }

    public int[] getPosition() {
        return position;
    }

    public float[] getPositionPer() {
        return positionPer;
    }

    public float getRotateDegrees() {
        return rotateDegrees;
    }

    public String getSameDocuments() {
        return sameDocuments;
    }

    public String getSamePositionId() {
        return samePositionId;
    }

    public Seal getSeal() {
        return seal;
    }

    /**
     * Uses the same mapping as LocationEntity.getSealPageType: the default ALL returns "ALL_PAGE"
     * and ODD returns "ODD_PAGE". Any other constant leaves "", and a null sealCoverModel throws
     * NullPointerException at the switch.
     */
    public String getSealPageType() {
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
                // Yields only the mode label; the custom page list is kept in customRule.
                pageType = "PAGE_RANGE";
                break;
        }
        return pageType;
    }

    public ApplyPage getSealCoverModel() {
        return sealCoverModel;
    }

    public LocationSealType getSealType() {
        return sealType;
    }

    /**
     * Starts at 1, and rotateDegrees starts at 0. Their setters store any float, so no range or
     * angle normalisation happens here.
     */
    public float getSelfScale() {
        return selfScale;
    }

    public int[] getSize() {
        return size;
    }

    public float[] getSizePer() {
        return sizePer;
    }

    public String getTimestampFormatType() {
        return timestampFormatType;
    }

    public int getTouchLoaction() {
        return touchLoaction;
    }


    public boolean isAcrossMergeCover() {
        return acrossMergeCover;
    }


    /**
     * Not stored: it reads the current Seal on each call and returns false when no seal is set, so
     * it follows setSeal immediately.
     */
    public boolean isAcrossPage() {
        return seal == null ? false : seal.isAcrossPage();
    }

    public boolean isCanEditLocationTimeStamp() {
        return isCanEditLocationTimeStamp;
    }

    public boolean isLocationView() {
        return isLocationView;
    }

    public boolean isMoving() {
        return isMoving;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isUnsafeSignature() {
        return unsafeSignature;
    }

    public void setAcrossMergeCover(boolean acrossMergeCover) {
        this.acrossMergeCover = acrossMergeCover;
    }

    public void setAttachMap(Map<String, ArrayList<Integer>> attachMap) {
        this.attachMap = attachMap;
    }

    public void setCanEditLocationTimeStamp(boolean canEditLocationTimeStamp) {
        isCanEditLocationTimeStamp = canEditLocationTimeStamp;
    }

    public void setCustomRule(String customRule) {
        this.customRule = customRule;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    /**
     * Not checked against docTotalCount; an index beyond the total is stored as given.
     */
    public void setDocPageIndex(int docPageIndex) {
        this.docPageIndex = docPageIndex;
    }

    public void setDocPageSize(int[] docPageSize) {
        this.docPageSize = docPageSize;
    }

    public void setDocTotalCount(int docTotalCount) {
        this.docTotalCount = docTotalCount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public void setLocationView(boolean locationView) {
        isLocationView = locationView;
    }

    public void setMoving(boolean moving) {
        isMoving = moving;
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

    public void setRotateDegrees(float rotateDegrees) {
        this.rotateDegrees = rotateDegrees;
    }

    public void setSameDocuments(String sameDocuments) {
        this.sameDocuments = sameDocuments;
    }

    public void setSamePositionId(String samePositionId) {
        this.samePositionId = samePositionId;
    }

    public void setSeal(Seal seal) {
        this.seal = seal;
    }

    /**
     * Affects the next getSealPageType call; passing null makes that call throw.
     */
    public void setSealCoverModel(ApplyPage sealCoverModel) {
        this.sealCoverModel = sealCoverModel;
    }

    public void setSealType(LocationSealType sealType) {
        this.sealType = sealType;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSelfScale(float selfScale) {
        this.selfScale = selfScale;
    }

    public void setSize(int[] size) {
        this.size = size;
    }

    public void setSizePer(float[] sizePer) {
        this.sizePer = sizePer;
    }

    /**
     * Any string is stored. The default is "Chinese", and no other values are checked here.
     */
    public void setTimestampFormatType(String timestampFormatType) {
        this.timestampFormatType = timestampFormatType;
    }

    /**
     * Has the same effect as writing the public field directly.
     */
    public void setTouchLoaction(int touchLoaction) {
        this.touchLoaction = touchLoaction;
    }

    public void setUnsafeSignature(boolean unsafeSignature) {
        this.unsafeSignature = unsafeSignature;
    }
}
