/*
 * Holds the state and server calls behind a contract signing screen. initContractData flattens the
 * contract's documents, and any signable attachments, into one run of page models; a page's
 * position in paperModels is its global page index. Server-configured sign positions are placed on
 * those pages in locationsByPage, and timestamp marks built from them go into timestampSigns.
 * Per-document seal and timestamp counts are kept in docSignCounts through addSignedSeal and
 * removeSignedSeal. createSignEntity and buildSignEntities make placed seals, and buildSignRequest
 * turns a page-to-seal map into the JSON that submitSign sends. Every network call goes through
 * contractBizHandler under the shared tag.
 */
package com.gy.jaltenia.ui.mvp.contractsign;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.business.contract.SealLayout;
import com.gy.jaltenia.business.contract.SignLocationUtils;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.CertListBean;
import com.gy.jaltenia.dal.jsonbean.Attachment;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.DocImg;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.LocationSign;
import com.gy.jaltenia.dal.jsonbean.PaperViewModel;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.frame.contract.sign.model.ApplyPage;
import com.gy.jaltenia.frame.widget.doc.PaperView;
import com.gy.jaltenia.ui.mvp.BaseModel2;
import com.gy.jaltenia.ui.model.DocumentSelectItem;
import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.model.SignEntity;
import com.gy.jaltenia.ui.model.type.ActStepType;
import com.gy.jaltenia.ui.model.type.LocationSealType;
import com.gy.jaltenia.ui.model.type.SealType;
import com.gy.jaltenia.ui.model.type.SignType;
import com.gy.jaltenia.ui.service.LocationHelper;
import com.gy.jaltenia.ui.service.VerifyCodeService;
import com.gy.jaltenia.upload.system.DeviceUtils;
import com.gy.jaltenia.util.FingerprintHelper;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.SignatoryUtils;
import com.gy.jaltenia.util.StringHelper;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for contract signing; context, tag, contractBizHandler and userApi are used here
 * without being declared, so they come from BaseModel2.
 */
public class ContractSignPresenter extends BaseModel2 {
    /**
     * Source of all derived state; it must be assigned before initContractData, which reads its
     * documents, seals, rectangles and certificates.
     */
    public Contract contract;
    public String contractStatus;

    /**
     * Filled by sortSeals with the LP seal first and the primary seal after it, and appended to
     * again by reloadContract.
     */
    public ArrayList<Seal> seals = new ArrayList<>();
    /**
     * One item per entry of documents, in the same order, holding the per-document sign and
     * timestamp flags that addSignedSeal and removeSignedSeal update.
     */
    public ArrayList<DocumentSelectItem> documentItems = new ArrayList<>();
    /**
     * Contract documents come first and attachment documents after them; globalPageIndex and every
     * page index depend on this order.
     */
    public ArrayList<Document> documents = new ArrayList<>(); // 合同文档

    /**
     * Page count of each document, indexed like documents; docTitles uses the same indexing.
     */
    public int pageCounts[];
    public String[] docTitles;

    /**
     * One model per page across all documents, so its index is the global page index. With a
     * 3-page document followed by a 2-page one, page 2 of the second document sits at index 4.
     */
    public ArrayList<PaperViewModel> paperModels = new ArrayList<>();
    /**
     * Keyed by document id; each value is a two-slot counter array, slot 0 for seals and slot 1
     * for timestamps, created as {0, 0} in initContractData.
     */
    public HashMap<String, Integer[]> docSignCounts = new HashMap<>();  // 附件和非附件的参数存在差异

    /**
     * Must be set before initContractData, because together with hasUploadedSignFile it decides
     * whether attachments become documents.
     */
    public boolean fixedLocation = false;
    public boolean isAudit = false;
    public boolean isAuditNoSign = false;
    public boolean drawerVisible = false;
    /**
     * Index into signedPageIndexes of the sign position focused next.
     */
    public int signPositionIndex = 0;
    /**
     * The user's default sign type from the server, such as "PIN".
     */
    public String defaultSignType;
    /**
     * Set in initContractData: true only when fixedLocation is on and at least one non-timestamp
     * position was placed on a page.
     */
    public boolean hasLocationSigns = false;
    public boolean isLocationMode = false;
    public ActStepType actStepType = ActStepType.NULL;

    public PaperViewModel currentPaperModel;
    public PaperView paperView;
    public float touchX;
    public float touchY;
    public int signIndex = 0;
    public int selectedIndex = -1;
    public SignEntity selectedEntity = null;
    /**
     * Raised by addSignedSeal and lowered by removeSignedSeal, and compared with locationSignTotal
     * in isSignComplete.
     */
    public int signedCount = 0;
    public int extraCount = 0;
    public boolean hasSealedDocument = false;
    public boolean signStep = false;

    /**
     * Read in buildSignRequest for face signing; when false and the contract does not require a
     * face, the request is flagged as an extra face check.
     */
    public Boolean isTrusted = Boolean.FALSE;
    public boolean isSmsSending = false;
    public boolean isVoiceSending = false;
    public boolean isLocationLoaded = false;
    public boolean isLoading = false;
    public boolean sealStep = false;
    public boolean isSealMode = false;
    public boolean isRecalled = false;
    public boolean isContractLoading = false;
    public boolean sealAdded = false;
    /**
     * Set by fetchLocation to "longitude,latitude" with eight decimals, or to empty on error, and
     * sent as the address field of the sign request.
     */
    public String location = "";
    public String pendingLocation = "";

    private LocationHelper locationService = null;
    public boolean isServiceBound = false;

    public VerifyCodeService verifyCodeService = null;
    /**
     * On connect, caches the service and hands it the two countdown listeners as they are at that
     * moment, so the setters must run before binding for the listeners to reach the service.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VerifyCodeService.VerifyCodeBinder binder = (VerifyCodeService.VerifyCodeBinder) service;
            verifyCodeService = binder.getService();
            verifyCodeService.setThirdListener(smsCountdownListener);
            verifyCodeService.setFourthListener(voiceCountdownListener);
            isServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceBound = false;
        }
    };

    private VerifyCodeService.CountdownListener smsCountdownListener;
    private VerifyCodeService.CountdownListener voiceCountdownListener;

    /**
     * Number of positions that must be signed: a plain position adds one, and a multi-page
     * position adds the number of pages it covers in each document.
     */
    public int locationSignTotal = 0;
    public int pendingSignCount = 0;
    public LocationEntity currentLocation = null;
    /**
     * Global page indexes of non-timestamp positions, one entry per placement, so a page holding
     * two positions appears twice.
     */
    public ArrayList<Integer> signedPageIndexes = new ArrayList<>();
    /**
     * Global page index to the timestamp signs produced from configured positions; these count as
     * already added when initContractData finishes.
     */
    public Map<Integer, List<SignEntity>> timestampSigns = new HashMap<>();
    /**
     * Global page index to configured positions; one shared entity can be listed under several
     * pages.
     */
    public Map<Integer, List<LocationEntity>> locationsByPage = new HashMap<>();
    public ArrayList<CertListBean> certList = new ArrayList<>(); // 证书数据

    /**
     * Filled by addCertList through addCert, keyed by the global page index found with
     * findPageIndex.
     */
    public Map<Integer, List<CertListBean>> certsByPage = new HashMap<>(); // key,是合并页码的总页码

    /**
     * Incremented before each new LocationEntity, so position ids start at 1 and are distinct
     * within this presenter; SignEntity locationId values match them.
     */
    private long locationIdSeq = 0;

    public boolean isResultRequired = false;
    public boolean isDocReady = false;

    public float scrollDistance = 0;
    public boolean drawerAnimating = false;
    public boolean drawerShown = true;

    /**
     * Works on a copy of the contract's seals so the contract list keeps its order. For [A,
     * B(primary), C(LP)] the primary move gives [B, A, C] and the LP move then gives [C, B, A]. If
     * several seals are LP, only the last one found moves. The result is appended to seals, not
     * swapped in.
     */
    private void sortSeals() {
        if (contract.getSeals() != null && contract.getSeals().size() > 0) {
            ArrayList<Seal> copySeals = new ArrayList<>();
            copySeals.addAll(contract.getSeals());

            try {
                Seal primarySeal = null;
                Seal lpSeal = null;
                for (int i = 0; i < copySeals.size(); ++i) {
                    Seal seal = copySeals.get(i);
                    if (seal.isPrimary() && i != 0) {
                        primarySeal = seal;
                    }
                    if (seal.getType() == SealType.LP) {
                        lpSeal = seal;
                    }
                }

                // A primary seal already at index 0 is never recorded, so it keeps its place and
                // the LP move then pushes it to second.
                if (primarySeal != null) {
                    copySeals.remove(primarySeal);
                    copySeals.add(0, primarySeal);
                }

                if (lpSeal != null) {
                    copySeals.remove(lpSeal);
                    copySeals.add(0, lpSeal);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the original order is restored, so seals still receives every
                // contract seal.
                copySeals.clear();
                copySeals.addAll(contract.getSeals());
            }

            seals.addAll(copySeals);
        }
    }

    /**
     * Scales the certificate to its page first, then appends it to that page's list, creating the
     * list on the first certificate for the page.
     */
    private void addCert(CertListBean certs, int currentIndex) {
        fillCertPosition(currentIndex, certs);
        int pageNumber = currentIndex;
        List<CertListBean> certsList = this.certsByPage.get(pageNumber);
        if (certsList == null) {
            certsList = new ArrayList<CertListBean>();
        }

        certsList.add(certs);
        this.certsByPage.put(pageNumber, certsList);
    }

    /**
     * Adds up the page counts of all earlier documents. With documents of 3 and 2 pages, docIndex
     * 1 and pageIndex 1 give 3 + 1 = 4, the same index paperModels uses.
     */
    private int globalPageIndex(int docIndex, int pageIndex) {
        int globalIndex = 0;
        for (int i = 0; i < docIndex; i++) {
            Document document = documents.get(i);
            globalIndex += document.getDocimgs().size();
        }

        return globalIndex + pageIndex;
    }

    // 填充证书显示位置数据
    private CertListBean fillCertPosition(int index, CertListBean certs) {
        // index must be a valid paperModels position. The certificate's relative x, y, width and
        // height are multiplied by the page's view size; on a 1080 by 1527 view, a width of 0.2
        // becomes 216 pixels.
        PaperViewModel model = paperModels.get(index);
        int documentPageViewWidth = model.getViewWidth();
        int documentPageViewHeight = model.getViewHeight();
        int[] size = new int[2];
        int[] position = new int[2];
        int maxViewSize = Math.max(documentPageViewHeight, documentPageViewWidth);
        // 按显示宽高和相对坐标填充
        size[0] = (int) (documentPageViewWidth * certs.getWidth());
        size[1] = (int) (documentPageViewHeight * certs.getHeight());
        position[0] = (int) (documentPageViewWidth * certs.getX());
        position[1] = (int) (documentPageViewHeight * certs.getY());
        int screenWidth = DeviceConstants.SCREEN_WIDTH;

        LocationSealType rectType = LocationSealType.PERSONAL;
        certs.getSignCertType();

        position[0] = (int) (documentPageViewWidth * certs.getX());

        certs.setSize(size);
        certs.setPosition(position);
        certs.setLocalPage(index);

        return certs;
    }

    /**
     * page is 1-based within the document and pageOffset is the global index of the document's
     * first page. pagesFromAttachMap selects the multi-page path, where SignLocationUtils works
     * out the pages a position covers; otherwise the position sits on one page.
     */
    private void applyLocationSign(int page, int pageOffset, LocationSign sign, Document document, boolean pagesFromAttachMap) {
        // Converts to a global index, clamped at 0: page 2 of a document that starts at global
        // index 3 becomes 4.
        int pageIndex = page + pageOffset - 1;
        if (pageIndex < 0) {
            pageIndex = 0;
        }

        // A page beyond the built models is dropped silently, so neither locationSignTotal nor any
        // map changes for it.
        if (paperModels == null || paperModels.size() <= pageIndex) return;

        LocationEntity locationEntity = null;
        SignEntity signEntity = null;
        boolean hasLocationInCache = false;
        // A non-empty same-position id lets a position shared by several documents reuse the
        // entity already placed for an earlier document instead of creating a new one.
        if (!TextUtils.isEmpty(sign.getSamePositionId())) {
            locationEntity = findLocationBySamePosition(sign.getSamePositionId());
        }

        if (locationEntity == null) {
            locationEntity = createLocationEntity(pageIndex, sign);
        } else {
            hasLocationInCache = true;
        }

        // Multi-page positions such as across-page seals: the attach map holds, per document id,
        // the 0-based pages the position covers, and their count is added to locationSignTotal.
        if (pagesFromAttachMap) {
            if (hasLocationInCache) {
                // A reused entity only needs its page list for this document computed, and the
                // returned page count is what is added to locationSignTotal.
                int signPages = SignLocationUtils.computeAttachPages(locationEntity.getAttachMap(), locationEntity, document);
                locationSignTotal += signPages;
            } else {
                // A new entity is filled from the sign and document first, so the attach map
                // lookup on the next line finds this document's page list.
                SignLocationUtils.buildLocationEntity(locationEntity, sign, document);
                ArrayList<Integer> dotPageList = locationEntity.getAttachMap().get(document.getId());
                locationSignTotal += dotPageList.size();
            }

            try {
                ArrayList<Integer> dotPageList = locationEntity.getAttachMap().get(document.getId());
                // Timestamps are generated at once instead of waiting for the user. A shared
                // position looks up the sign already made for it through the same-position id and
                // adds this document's pages to it.
                if (sign.getRectType() == LocationSealType.TIMESTAMP) {  // 时间戳
                    if (hasLocationInCache) {
                        // 按相同位置id查找已生成的时间戳
                        for (Integer key : timestampSigns.keySet()) {
                            List<SignEntity> pageSigns = timestampSigns.get(key);
                            if (pageSigns != null) {
                                for (int k = 0; k < pageSigns.size(); k++) {
                                    SignEntity sameSign = pageSigns.get(k);
                                    if (TextUtils.equals(sameSign.getSamePositionId(), locationEntity.getSamePositionId())) {
                                        signEntity = sameSign;
                                        break;
                                    }
                                }
                            }
                        }
                        if (signEntity != null) {
                            signEntity.getAttachMap().put(document.getId(), dotPageList);
                        }
                    } else {
                        signEntity = createTimestampSign(pageIndex, sign, locationEntity);
                        signEntity = SignLocationUtils.copyLocationToSign(locationEntity, signEntity);
                    }
                    int size[] = signEntity != null ? signEntity.getSize() : null;
                    locationEntity.setSealSize(size);   // 时间戳的时候保存时间戳尺寸
                    locationEntity.setHasSigned(true);
                }

                // Each document-relative page gets the offset added to become global, then the
                // position is registered on that page; only non-timestamp pages go into
                // signedPageIndexes.
                for (Integer dotPageIndex : dotPageList) {
                    dotPageIndex += pageOffset;
                    SignLocationUtils.addLocationEntity(locationsByPage, locationEntity, dotPageIndex);
                    if (sign.getRectType() != LocationSealType.TIMESTAMP) {
                        signedPageIndexes.add(Integer.valueOf(dotPageIndex));
                    } else if (signEntity != null) {
                        SignLocationUtils.addSignEntity(timestampSigns, signEntity, dotPageIndex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A single-page position always counts as one required signature.
            locationSignTotal++;
            // A shared position is still stored as a custom-page rule in the attach map so that
            // buildSignRequest submits it like a multi-page one; the page list for this document
            // is created on first use.
            if (hasLocationInCache || !TextUtils.isEmpty(sign.getSamePositionId())) {
                Map<String, ArrayList<Integer>> attachMap = locationEntity.getAttachMap();
                locationEntity.setSealCoverModel(ApplyPage.CUSTOM);
                locationEntity.setCustomRule("" + sign.getPage());
                if (attachMap == null) {
                    attachMap = new HashMap<>();
                }
                ArrayList<Integer> dotPageList = attachMap.get(document.getId());
                if (dotPageList == null) {
                    dotPageList = new ArrayList<>();
                }
                // Stored 0-based: a sign on page 3 records 2.
                dotPageList.add(Integer.valueOf(sign.getPage() - 1));
                attachMap.put(document.getId(), dotPageList);
                locationEntity.setAttachMap(attachMap);
            }

            // The entity is registered under the clamped global index computed at entry.
            locationsByPage = SignLocationUtils.addLocationEntity(locationsByPage, locationEntity, pageIndex);
            if (sign.getRectType() != LocationSealType.TIMESTAMP) {
                signedPageIndexes.add(pageIndex);
            } else {
                // A timestamp position gets its sign immediately and is marked signed, so
                // countUnsignedLocations skips it and initContractData counts the sign afterwards.
                signEntity = createTimestampSign(pageIndex, sign, locationEntity);
                int size[] = signEntity != null ? signEntity.getSize() : null;
                locationEntity.setSealSize(size); // 时间戳的时候保存时间戳尺寸
                locationEntity.setHasSigned(true);
                timestampSigns = SignLocationUtils.addSignEntity(timestampSigns, signEntity, pageIndex);
            }
        }
    }

    /**
     * Builds a position entity from a server rectangle on the page at pageIndex, which must exist
     * in paperModels. The rectangle type picks the entity type and tip text; a type not listed
     * keeps PERSONAL with an empty tip.
     */
    private LocationEntity createLocationEntity(int pageIndex, LocationSign sign) {
        locationIdSeq++;
        String tipInfo = "";
        LocationSealType type = LocationSealType.PERSONAL;

        switch (sign.getRectType()) {
            case PERSONAL:   // 个人
            case OPERATOR:       // 经办人
            case LEGAL_PERSON:   // 法人
            case AUDIT_SIGN:       // 鉴证签章
                type = LocationSealType.PERSONAL;
                tipInfo = context.getResources().getString(R.string.contract_sign_location_personal);
                break;
            case SEAL:   // 企业签章
                type = LocationSealType.SEAL;
                tipInfo = context.getResources().getString(R.string.contract_sign_location_company);
                break;
            case TIMESTAMP:       // 日期
                type = LocationSealType.TIMESTAMP;
                tipInfo = "日期";
                break;
            case ACROSS_PAGE:   // 骑缝章宽度为0.1时，改用0.2的宽度
                type = LocationSealType.ACROSS_PAGE;
                // An across-page rectangle configured exactly 0.1 wide is widened to 0.2 before
                // the size is computed, and the sign object itself is changed too.
                if (sign.getWidth() == 0.1f) {
                    sign.setWidth(0.2f);
                }
                tipInfo = context.getString(R.string.contract_across);
                break;
        }

        int[] size;
        int[] position;
        PaperViewModel model = paperModels.get(pageIndex);
        int documentPageViewWidth = model.getViewWidth();
        int documentPageViewHeight = model.getViewHeight();

        // Relative width and height times the view size: 0.2 by 0.1 on a 1080 by 1527 view gives
        // 216 by 152.
        size = new int[]{(int)(documentPageViewWidth * sign.getWidth()), (int)(documentPageViewHeight * sign.getHeight())};
        int[] documentSize = {documentPageViewWidth, documentPageViewHeight};
        // The pixel position comes from SealLayout.scaleByOffset using the same view size.
        position = SealLayout.scaleByOffset(sign, documentSize);

        LocationEntity locationEntity = new LocationEntity();
        locationEntity.setId(locationIdSeq);
        locationEntity.setType(type);
        locationEntity.setPositionPer(new float[]{sign.getOffsetX(), sign.getOffsetY()});
        locationEntity.setOffsetX(sign.getOffsetX());
        locationEntity.setOffsetY(sign.getOffsetY());
        locationEntity.setWidth(sign.getWidth());
        locationEntity.setHeight(sign.getHeight());
        locationEntity.setSize(size);
        locationEntity.setOriginalSize(size);
        LogUtils.e("id === " + sign.getId() + "size =" + sign.getWidth() + "," + sign.getHeight());
        LogUtils.e("id === " + sign.getId() + "size =" + size[0] + "," + size[1]);
        locationEntity.setPosition(position);
        locationEntity.setTipInfo(tipInfo);
        locationEntity.setFromConfig(true);
        locationEntity.setDocumentId(sign.getDocumentId());
        locationEntity.setSamePositionId(sign.getSamePositionId());
        locationEntity.setSameDocuments(sign.getSameDocuments());
        locationEntity.setLocationSign(sign);

        return locationEntity;
    }

    /**
     * A negative index yields null, and callers guard against a null result before reading its
     * size.
     */
    private SignEntity createTimestampSign(int index, LocationSign sign, LocationEntity locationEntity) {
        if (index < 0) {
            return null;
        }

        int[] size;
        int[] position;
        PaperViewModel model = paperModels.get(index);
        int documentPageViewWidth = model.getViewWidth();
        int documentPageViewHeight = model.getViewHeight();
        Seal timestampSeal = new Seal();
        timestampSeal.setId("0");
        timestampSeal.setSealName("");
        timestampSeal.setType(SealType.TIMESTAMP);

        // Size depends only on the page's view height: for 1527 it is (int)203.09 = 203 wide and
        // (int)38.175 = 38 high.
        size = new int[]{(int) (documentPageViewHeight * 0.133f), (int) (documentPageViewHeight * 0.025f)};
        // Converts the bottom-left offset into a top-origin centre: a 1080-wide view with offsetX
        // 0.5 gives 540 + 101 = 641, and a 1527-high view with offsetY 0.1 gives (int)(1527 -
        // 152.7 - 19) = 1355.
        position = new int[]{(int) (documentPageViewWidth * sign.getOffsetX() + size[0] / 2), (int) (documentPageViewHeight - documentPageViewHeight * sign.getOffsetY() - size[1] / 2)};

        SignEntity signEntity = new SignEntity();
        // The id is the current time in milliseconds, and buildSignRequest uses the sign id to
        // avoid submitting a sign twice.
        signEntity.setId(System.currentTimeMillis());
        signEntity.setSizePer(new float[]{sign.getWidth(), sign.getHeight()});
        signEntity.setPositionPer(new float[]{sign.getOffsetX(), sign.getOffsetY()});
        signEntity.setSize(size);
        signEntity.setOriginalSize(size);
        signEntity.setPosition(position);
        signEntity.setSeal(timestampSeal);
        signEntity.setImgUrl(ImageUrlUtils.getSealDateImageUrl(""));
        signEntity.setDocId(model.getDocId());
        signEntity.setDocPageIndex(model.getPageNumber());
        signEntity.setDocPageSize(new int[]{documentPageViewWidth, documentPageViewHeight});
        signEntity.setLocationView(true);
        signEntity.setLocationId(locationEntity.getId());
        signEntity.setSamePositionId(locationEntity.getSamePositionId());

        return signEntity;
    }

    /**
     * Returns the first sign in the map whose locationId equals the entity's id, or null when none
     * does; the outer loop stops as soon as one is found.
     */
    private SignEntity findSignForLocation(Map<Integer, List<SignEntity>> signMaps, LocationEntity entity) {
        SignEntity resultSign = null;
        for (Map.Entry<Integer, List<SignEntity>> mapEntry : signMaps.entrySet()) {
             List<SignEntity> value = mapEntry.getValue();
            if (value != null && !value.isEmpty()) {
                for (SignEntity signEntity : value) {
                    if (signEntity.getLocationId() == entity.getId()) {
                        resultSign = signEntity;
                        break;
                    }
                }
                 if (resultSign != null) {
                     break;
                 }
            }
        }

        return resultSign;
    }

    /**
     * 获取具有相同位置id的位置实体
     */
    private LocationEntity findLocationBySamePosition(String samePositionId) {
        // Returns the first match in HashMap iteration order; callers only pass non-empty ids,
        // since a null id would match entities that have none.
        LocationEntity result = null;
        Set<Map.Entry<Integer,List<LocationEntity>>> allLocations = locationsByPage.entrySet();

        outer:
        for (Map.Entry<Integer, List<LocationEntity>> locationEntry : allLocations) {
            List<LocationEntity> locations = locationEntry.getValue();
            for (LocationEntity locationEntity : locations) {
                if (TextUtils.equals(samePositionId, locationEntity.getSamePositionId())){
                    result = locationEntity;
                    break outer;
                }
            }
        }

        return result;
    }

    /**
     * Creates the handler if needed, because this can run before initContractData. Success is
     * reported only when the history holds a positive width and height, which are written into the
     * seal's spec. Otherwise, and when the JSON is unreadable or the request fails, neither the
     * success path nor onError runs for the zero case, while parse and request failures report -1.
     */
    public void loadSealSize(final Seal seal, SignCallback<Seal> callback) {
        if (contractBizHandler == null) {
            contractBizHandler = new ContractBizHandler(context);
        }

        contractBizHandler.getSealHistory(tag, seal.getId(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result, String message) {
                try {
                    JSONObject json = new JSONObject(result);
                    int width = json.optInt("width");
                    int height = json.optInt("height");
                    if (width > 0 && height > 0) {
                        seal.getSpec().setWidth(width);
                        seal.getSpec().setHeight(height);
                        callback.onSuccess(seal);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(-1, "");
                }
            }

            @Override
            public void onFailure(int status, String errorMessage) {
                callback.onError(-1, "");
            }
        });
    }

    /**
     * Status 202 passes the server message through, and any other failure reports a generic text.
     * The sending flag is reset on both paths, and contractBizHandler must already exist.
     */
    public void sendSms(String contractId, String mobile, SignCallback<Object> signCallback) {
        // The flag is raised before the request so the screen can refuse a second send while one
        // is in flight.
        isSmsSending = true;
        contractBizHandler.sendPin(tag, contractId, mobile, new ResultCallback() {
            @Override
            public void onFailure(int status, String errorMessage) {
                isSmsSending = false;
                if (status == 202) {
                    signCallback.onError(status, errorMessage);
                } else {
                    signCallback.onError(-1, context.getString(R.string.common_sms_send_failed));
                }
            }

            @Override
            public void onSuccess(Object result, String message) {
                isSmsSending = false;
                signCallback.onSuccess(result);
            }
        });
    }
    
    /**
     * Follows the same rules as sendSms but uses the voice channel and the isVoiceSending flag.
     */
    public void sendVoiceCode(SignCallback<Object> callback) {
        isVoiceSending = true;
        contractBizHandler.voice(tag, new ResultCallback<Boolean>() {
            @Override
            public void onFailure(int status, String errorMessage) {
                isVoiceSending = false;
                if (status == 202) {
                    callback.onError(status, errorMessage);
                } else {
                    callback.onError(-1, context.getString(R.string.common_sms_send_failed));
                }
            }

            @Override
            public void onSuccess(Boolean result, String message) {
                isVoiceSending = false;
                callback.onSuccess(result);
            }
        });
    }

    /**
     * True when some non-attachment document has neither a seal nor a timestamp in docSignCounts.
     * Documents excluded by the invalidation rule below are not counted.
     */
    public boolean hasUnsignedDocs() {
        boolean hasNoSign = false;
        for (int i = 0; i < documentItems.size(); i++) {
            String id = documentItems.get(i).getDocId();

            if (documents != null && documents.size() > 0) {
                for (int j = 0; j < documents.size(); j++) {
                    Document document = documents.get(i);
                    if (TextUtils.equals(id, document.getId())) {
                        boolean isAttach = document.isAttachmentDoc;
                        // A document whose type is not INVALID is skipped while the step is
                        // INVALID_PERSON or INVALID_SEAL; for any other step, or for an INVALID
                        // document, it is checked.
                        boolean isFillDoc =  !TextUtils.equals(document.getDocumentType(),
                                "INVALID") ? (actStepType == ActStepType.INVALID_PERSON
                                || actStepType == ActStepType.INVALID_SEAL) : false;
                        if (!isAttach && !isFillDoc) {
                            Integer[] signCount = docSignCounts.get(id);
                            if (signCount[0] == 0 && signCount[1] == 0) {
                                hasNoSign = true;
                            }
                        }
                    }
                }
            }
        }

        return hasNoSign;
    }

    /**
     * True when at least one non-attachment document has a seal count other than zero; timestamps
     * alone do not count.
     */
    public boolean hasSealedDocs() {
        boolean hasSeal = false;
        for (int i = 0; i < documentItems.size(); i++) {
            String id = documentItems.get(i).getDocId();

            if (documents != null && documents.size() > 0) {
                for (int j = 0; j < documents.size(); j++) {
                    Document document = documents.get(i);
                    if (TextUtils.equals(id, document.getId())) {
                        boolean isAttach = document.isAttachmentDoc;
                        if (!isAttach) {
                            Integer[] signCount = docSignCounts.get(id);
                            if (signCount[0] != 0) {
                                hasSeal = true;
                            }
                        }
                    }
                }
            }
        }

        return hasSeal;
    }

    /**
     * Builds all derived state from contract, and the order of steps matters. Contract documents
     * come first and attachment documents after them, and paperModels, pageCounts and every global
     * page index follow that same order. fixedLocation must be set before this call because it
     * decides whether attachments are loaded. Rectangles are applied once each document's page
     * models exist. contractBizHandler, userApi and locationService are created here, so the
     * network, location and onDestroy methods depend on this having run.
     */
    public void initContractData() {
        String actStep = contract.getActStep();
        try {
            // An empty step maps to NULL, and a name that is not an ActStepType constant makes
            // valueOf throw, which is caught and also mapped to NULL.
            actStepType = ActStepType.valueOf(TextUtils.isEmpty(actStep) ? "NULL" : actStep);
        } catch (Exception e) {
            e.printStackTrace();
            actStepType = ActStepType.NULL;
        }

        contractStatus = contract.getStatus();
        // 优化印章排序
        sortSeals();

        if (contract.getDocuments() != null) {
            documents.addAll(contract.getDocuments());
        }

        // 开启了上传原文件签署，且该合同中也包含了上传文件签署的附件
        if (SignatoryUtils.hasUploadedSignFile(contract) || !fixedLocation) {
            ArrayList<Attachment> attachments = SignatoryUtils.collectSignAttachments(contract);
            for (int i = 0; i < attachments.size(); i++) {
                Attachment attachment = attachments.get(i);

                // Attachments without a file key are left out, so they get no pages, counters or
                // document item.
                if (attachment != null && !TextUtils.isEmpty(attachment.getFileKey())) {
                    List<Attachment.PagesBean> attachmentPages = attachment.getPages();
                    Document document = new Document();
                    document.setAttachmentDoc(true);  // 设置为附件
                    document.setId(attachment.getId());
                    document.setTitle(attachment.getTitle());
                    document.setAttachmentSignCount(attachment.getSignedCount());
                    ArrayList<DocImg> docimgs = new ArrayList<>();
                    if (attachmentPages != null) {
                        for (int j = 0; j < attachmentPages.size(); j++) {
                            Attachment.PagesBean pagesBean = attachmentPages.get(j);
                            DocImg docimg = new DocImg();
                            docimg.setId(pagesBean.getId());
                            docimg.setDocId(pagesBean.getDocId());
                            docimg.setPageNo(pagesBean.getPageNo());
                            // Page sizes are stored as strings here and parsed back below when the
                            // view size is computed.
                            docimg.setHeight(String.valueOf(pagesBean.getHeight()));
                            docimg.setWidth(String.valueOf(pagesBean.getWidth()));
                            docimgs.add(docimg);
                        }
                    }

                    document.setDocimgs(docimgs);
                    documents.add(document);
                }
            }
        }

        pageCounts = new int[documents.size()];
        docTitles = new String[documents.size()];
        signedPageIndexes.clear();
        timestampSigns.clear();

        // Running sum of the pages before the current document, which equals the global index of
        // its first page and is passed as the offset to applyLocationSign.
        int globalPageIndex = 0;
        for (int i = 0; i < documents.size(); i++) {
            Document document = documents.get(i);
            docTitles[i] = document.getTitle();
            pageCounts[i] = document.getDocimgs().size();

            List<Integer> pageNum = new ArrayList<>();
            List<DocImg> docimgs = document.getDocimgs();
            for (int j = 0; j < docimgs.size(); j++) {
                PaperViewModel paperViewModel = new PaperViewModel();
                paperViewModel.setIndex(i);

                // 附件和非附件的图片请求地址不一样
                if (document.isAttachmentDoc) {
                    paperViewModel.setImgUrl(ImageUrlUtils.getAttachmentFirstPageUrl(docimgs.get(j).getDocId()));
                } else {
                    paperViewModel.setImgUrl(ImageUrlUtils.getDocumentPageImageUrl(docimgs.get(j).getDocId(), docimgs.get(j).getPageNo()));
                }

                paperViewModel.setDocId(document.getId());
                paperViewModel.setDocName(document.getTitle());
                paperViewModel.setPageNumber(j + 1);
                paperViewModel.setPageTotal(docimgs.size());
                paperViewModel.setMeasureWidth (docimgs.get(j).getMeasureWidth());
                paperViewModel.setMeasureHeight (docimgs.get(j).getMeasureHeight());

                try {
                    int width = Integer.valueOf(docimgs.get(j).getWidth());
                    int height = Integer.valueOf(docimgs.get(j).getHeight());

                    int screenWidth = DeviceConstants.SCREEN_WIDTH;
                    // The view is the screen width with the page's aspect ratio: a 595 by 842 page
                    // on a 1080-wide screen gets a height of 1080 * 842 / 595 = 1528 after integer
                    // division.
                    int screenHeight = screenWidth * height / width;

                    paperViewModel.setWidth(width);
                    paperViewModel.setHeight(height);
                    paperViewModel.setViewWidth(screenWidth);
                    paperViewModel.setViewHeight(screenHeight);
                } catch (NumberFormatException e) {
                    LogUtils2.logErrorTagged("NumberFormatException", e.getMessage());
                }

                // The model is added even when the size could not be parsed, so paperModels stays
                // one entry per page and global indexes stay aligned.
                paperModels.add(paperViewModel);
                if (docimgs.get(j).getStampers() != null &&
                        docimgs.get(j).getStampers().size() > 0) {
                    pageNum.add(j + 1);  // 存在签署的页面
                }
            }

            List<Integer> signedPageNum = new ArrayList<>();
            signedPageNum.addAll(pageNum);
            // 选择页面的时候附件和非附件的完成签署状态判断方式不一样
            docSignCounts.put(document.getId(), new Integer[] {0, 0});
            DocumentSelectItem item = new DocumentSelectItem();
            item.setDocId(document.getId());
            item.setTitle(document.getTitle());
            item.setSignOperate(false); // 是否手动盖章签署
            item.setTimeOperate(false); // 是否手动添加时间戳
            item.setNeedAcrossPage(false);
            item.setPageNum(docimgs.size());
            item.setAuthorityType(document.getAuthorityType());
            item.setDocumentType(document.getDocumentType());
            documentItems.add(item);
            // 按文档分别做处理
            ArrayList<LocationSign> signs = document.getRectangles();
            if (signs != null) {
                for (int k = 0; k < signs.size(); k++) {
                    LocationSign sign = signs.get(k);
                    // 非骑缝印章，页码从1开始，骑缝的话，页码和页数都要重新进行计算
                    if (TextUtils.isEmpty(sign.getSealPageType()) && !sign.isAcrossPage()) {
                        // Plain rectangles use their own 1-based page; rectangles with a seal page
                        // type or marked across-page start at page 1 and take the multi-page path.
                        applyLocationSign(sign.getPage(), globalPageIndex, sign, document, false);
                    } else {
                        applyLocationSign(1, globalPageIndex, sign, document, true);
                    }
                }
            }

            // Rectangles must be applied before this update, since they use the offset of the
            // document being processed.
            globalPageIndex = globalPageIndex + document.getDocimgs().size();
        }

        // Mode flags are computed only after all rectangles have been placed.
        hasLocationSigns = fixedLocation && signedPageIndexes.size() > 0;
        isSealMode = (fixedLocation && actStepType == ActStepType.SEAL);
        tag = "CONTRACT_SIGN";
        // The handlers are created here; apart from loadSealSize, which makes its own, every
        // method that calls contractBizHandler relies on this having run.
        contractBizHandler = new ContractBizHandler(context);
        userApi = new UserApi(context);
        locationService = LocationHelper.getInstance();

        // Timestamps generated from positions are counted against their page's document, and as
        // location-view signs each also raises signedCount.
        if (hasLocationSigns) {
            for (Integer key : timestampSigns.keySet()) {
                List<SignEntity> signEntities = timestampSigns.get(key);
                if (signEntities != null) {
                    for (int i = 0; i < signEntities.size(); i++) {
                        SignEntity signEntity = signEntities.get(i);
                        String docId = signEntity.getDocId();
                        try {
                            // The document id of the page model is preferred; if the page key has
                            // no model, the sign's own document id is kept.
                            PaperViewModel model = paperModels.get(key);
                            docId = model.getDocId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        addSignedSeal(docId, SealType.TIMESTAMP, signEntity);
                    }
                }
            }
        }

        // Certificates are placed last because their positions are scaled from page models that
        // now exist.
        addCertList(contract.getQuerSigncertlist());
    }

    /**
     * Ready at once for extra signing or when no positions are configured. Otherwise it is ready
     * only if no configured position needs a seal or personal signature, for example when only
     * timestamp or across-page positions exist.
     */
    public boolean isReadyToSign() {
        boolean isReady = (contract.isExtraSign() || !hasLocationSigns);
        if (isReady) {
            return isReady;
        }

        if (!locationsByPage.isEmpty()) {
            boolean hasRequiredSign = false;
            Set<Map.Entry<Integer,List<LocationEntity>>> allLocations = locationsByPage.entrySet();

            outer:
            for (Map.Entry<Integer, List<LocationEntity>> locationEntry : allLocations) {
                List<LocationEntity> locations = locationEntry.getValue();
                for (LocationEntity locationEntity : locations) {
                    LocationSealType type = locationEntity.getType();
                    if (type == LocationSealType.SEAL
                            || type == LocationSealType.PERSONAL
                            || type == LocationSealType.AUDIT_SIGN
                            || type == LocationSealType.LEGAL_PERSON
                            || type == LocationSealType.OPERATOR) {
                        hasRequiredSign = true;
                        break outer;
                    }
                }
            }

            // With positions present, the result becomes false as soon as one seal-type or
            // signature-type position is found.
            isReady = !hasRequiredSign;
        }

        return isReady;
    }

    /**
     * A position-bound sign counts whenever it has an attach map, even an empty one; a free sign
     * needs at least one non-empty page list in its map.
     */
    public boolean hasAttachSign(SignEntity entity) {
        boolean hasAttach = false;
        if (entity.isLocationView()) {
            hasAttach = (entity.getAttachMap() != null) ? true : false;
        } else if (entity.getAttachMap() != null && !entity.getAttachMap().isEmpty()) {
            boolean hasAttachValue = false;
            for (Map.Entry<String, ArrayList<Integer>> attach : entity.getAttachMap().entrySet()) {
                if (attach.getValue() != null && !attach.getValue().isEmpty()) {
                    hasAttachValue = true;
                    break;
                }
            }

            hasAttach = hasAttachValue;
        }

        return hasAttach;
    }

    /**
     * 判断是否可以添加骑缝章
     */
    public boolean canAddAcrossPage(int pageIndex, Map<Integer, List<SignEntity>> entities) {
        boolean canAddAcross = false;
        // pageIndex is global. pageIndex - currentPage + 1 is the global index of the document's
        // first page: page 3 of a document, held at global index 7, gives 5.
        PaperViewModel model = paperModels.get(pageIndex);
        int currentPage = model.getPageNumber();
        int totalPage = model.getPageTotal();
        if (actStepType != ActStepType.SEAL) {
            canAddAcross = false;   // 流程不处于企业签章环节，不添加骑缝章
        } else {
            // 计算可以添加骑缝章的文档数
            int canCount = countAddableAcrossPages(entities);
            // Since && binds tighter than ||, documents over 100 pages are always refused, while a
            // single page is refused only when exactly one document can still take an across-page
            // seal.
            if (totalPage > 100 || totalPage <= 1 && canCount == 1) {
                canAddAcross = false;   // 单页(存在只剩单页没加的情况)
            } else {
                boolean hasLocationAcross = false,  // 指定位置是否添加骑缝章
                        hasAcross = false;          // 未指定位置，是否添加骑缝章

                // Start-首页
                // 根据非骑缝位置判断是否已经加有骑缝章
                List<LocationEntity> locationEntities = locationsByPage.get(pageIndex - currentPage + 1);
                // A configured across-page position on the first page means one is already
                // provided, so no manual seal is offered.
                if (locationEntities != null) {
                    for (LocationEntity locationEntity : locationEntities) {
                        if (locationEntity.getType() == LocationSealType.ACROSS_PAGE) {
                            hasLocationAcross = true;
                            break;
                        }
                    }
                }

                if (hasLocationAcross) {
                    return false;
                }

                // Manually added across-page seals are also looked for on the first page only.
                List<SignEntity> signEntities = entities.get(pageIndex - currentPage + 1);
                if (signEntities != null) {
                    for (SignEntity signEntity : signEntities) {
                        if (signEntity.getSeal().getType() == SealType.ACROSS_PAGE) {
                            hasAcross = true;
                            break;
                        }
                    }
                }

                if (hasAcross) {
                    return false;
                }
                // End-

                canAddAcross = true;
            }
        }

        return canAddAcross;
    }

    /**
     * 计算可以添加骑缝章的文档数目
     */
    public int countAddableAcrossPages(Map<Integer, List<SignEntity>> entities) {
        // For each document, checks its first page for an across-page seal in the given map,
        // records the answer on the document, and counts documents without one.
        if (documents == null) {
            return 0;
        }
        int addableCount = 0;

        for (int i = 0; i < documents.size(); i++) {
            Document document = documents.get(i);

            // findFirstPageIndex returns 0 for an id with no pages, so such a document is judged
            // by the first page overall.
            int firstPageIndex = findFirstPageIndex(document.getId(), 0);
            int currentPage = paperModels.get(firstPageIndex).getPageNumber();

            boolean hasAcross = false;

            List<SignEntity> signEntities = entities.get(firstPageIndex - currentPage + 1);
            if (signEntities != null) {
                for (SignEntity signEntity : signEntities) {
                    if (signEntity.getSeal().getType() == SealType.ACROSS_PAGE) {
                        hasAcross = true;
                        break;
                    }
                }
            }

            // This records the answer on the document as a side effect, so calling this method
            // also updates state that other code may read.
            document.setHasAddAcrossPage(hasAcross);
            addableCount += hasAcross ? 0 : 1;
        }


        return addableCount;
    }

    /**
     * 签署完毕
     */
    public boolean isSignComplete() {
        boolean isComplete = true;
        // With positions and a must-sign contract that has a positive total, every required
        // signature must be placed, for example 3 of 3. If the total is zero or signing is
        // optional, one sealed document is enough; without positions, one counted sign is enough.
        if (hasLocationSigns) {
            if (locationSignTotal == 0 || !contract.isMustSign()) {
                isComplete = hasSealedDocs();
            } else {
                isComplete = (signedCount >= locationSignTotal);
            }
        } else {
            isComplete = (signedCount > 0);
        }

        return isComplete;
    }

    /**
     * Needs both a device that can read fingerprints and the stored preference allowing finger
     * signing.
     */
    public boolean isFingerSignAvailable() {
        boolean isAvailable = false;
        if (FingerprintHelper.isFingerprintAvailable(MyApp.getAppContext())
                && PrefUtils.getFingerSignSupport()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Passes the server's answer straight through to the callback.
     */
    public void presign(final SignCallback<Boolean> signCallback) {
        contractBizHandler.presign(tag, new ResultCallback<Boolean>() {
            @Override
            public void onFailure(int status, String errorMessage) {
                signCallback.onError(status, errorMessage);
            }

            @Override
            public void onSuccess(Boolean result, String message) {
                signCallback.onSuccess(result);
            }
        });
    }

    /**
     * A null list is ignored. Each certificate is kept in certList and placed on its page; page 2
     * of a document starting at global index 4 maps to 4 + 2 - 1 = 5, while page 0 maps to the
     * first page.
     */
    public void addCertList(ArrayList<CertListBean> certs) {
        if (certs == null) {
            return;
        }

        for (int i = 0; i < certs.size(); i++) {
            CertListBean certListBean = certs.get(i);
            certList.add(certListBean);
            // Page models must exist before this call, since the lookup and scaling both read
            // paperModels.
            int index = findPageIndex(certListBean.getDocumentId(), certListBean.getPage());
            addCert(certListBean, index);
        }
    }

    /**
     * Only takes effect if set before the service connects, because the connection hands the
     * listener over at that moment.
     */
    public void setSmsCountdownListener(VerifyCodeService.CountdownListener smsCountdownListener) {
        this.smsCountdownListener = smsCountdownListener;
    }

    public void setVoiceCountdownListener(VerifyCodeService.CountdownListener voiceCountdownListener) {
        this.voiceCountdownListener = voiceCountdownListener;
    }

    /**
     * Result callback for the presenter's requests; failures report a status, which this code sets
     * to -1 for local errors.
     */
    public interface SignCallback<T> {
        void onError(int status, String errorMessage);

        void onSuccess(T t);
    }

    /**
     * Delivers a server result along with its message.
     */
    public interface  DataCallback<T> {
        void onResult(T result, String message);
    }

    /**
     * Replaces the contract's seals with the fresh ones and appends them to seals without clearing
     * it. Neither callback clears isContractLoading.
     */
    public void reloadContract(final SignCallback<Object> callback) {
        isContractLoading = true;
        contractBizHandler.getContract(tag, contract.getId(), new ResultCallback<Contract>() {
            @Override
            public void onFailure(int status, String errorMessage) {
                callback.onError(status, errorMessage);
            }

            @Override
            public void onSuccess(Contract result, String message) {
                // Only the seals are taken from the reloaded contract; documents and positions
                // stay as built by initContractData.
                contract.setSeals(result.getSeals());
                if (contract.getSeals() != null) {
                    seals.addAll(contract.getSeals());
                }

                callback.onSuccess(result);
            }

        });
    }

    /**
     * Stops the countdown and detaches its listener before dropping the service. contractBizHandler
     * and userApi must be set, which happens in initContractData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (verifyCodeService != null) {
            verifyCodeService.stopThirdCountdown();
            verifyCodeService.setThirdListener(null);
            verifyCodeService = null;
        }

        if (serviceConnection != null) {
            serviceConnection = null;
        }

        if (smsCountdownListener != null) {
            smsCountdownListener = null;
        }

        if (voiceCountdownListener != null) {
            voiceCountdownListener = null;
        }

        // The location callback is detached so a late location fix cannot reach this presenter.
        if (locationService != null) {
            locationService.setCallback(null);
            locationService = null;
        }

        // Pending sign, PIN and user callbacks are cleared before the references are dropped.
        contractBizHandler.clearSignCallback();
        contractBizHandler.clearPinCallback();
        userApi.clearCallback();
        contactBizHandler = null;
        userApi = null;
    }

    /**
     * 已添加的章和时间戳数统计
     * @param id    文档id
     * @param type  章类型
     * @param signEntity 内容，用于判断是否计算
     */
    public void addSignedSeal(String id, SealType type, SignEntity signEntity) {
        // id must be a document registered in initContractData, since its counter array is indexed
        // without a null check.
        Integer[] selectedCount = docSignCounts.get(id);
        // 添加了章
        if (type == SealType.PERSONAL
                || type == SealType.LP
                || type == SealType.PERSONALSEAL
                || type == SealType.PERSONAL_AUTO) {
            // Personal, LP, personal-seal and auto-personal types all raise the seal slot;
            // enterprise seals raise it as well.
            selectedCount[0]++;
        } else if (type == SealType.ENTERPRISE) {
            selectedCount[0]++;
        // 时间戳
        } else if (type == SealType.TIMESTAMP) {
            // Timestamps raise slot 1; any other type, such as ACROSS_PAGE, changes neither slot
            // but still updates the flags and signedCount below.
            selectedCount[1]++;
        }

        docSignCounts.put(id, selectedCount);
        // The document item's flags mirror the counters: a nonzero count sets the matching flag,
        // and zero clears it.
        for (int i = 0; i < documentItems.size(); i++) {
            DocumentSelectItem item = documentItems.get(i);
            if (item.getDocId().equals(id)) {
                if (selectedCount[0] == 0) {
                    item.setSignOperate(false);
                } else {
                    item.setSignOperate(true);
                }

                if (selectedCount[1] == 0) {
                    item.setTimeOperate(false);
                } else {
                    item.setTimeOperate(true);
                }
                break;
            }
        }

        // Position-bound signs always count towards signedCount, while free signs count only when
        // no positions are configured, which keeps signedCount comparable with locationSignTotal.
        if (signEntity.isLocationView()) {
            signedCount++;   // 强制签署模式
        } else if (locationSignTotal == 0) {
            signedCount++;   // 普通合同流程
        }
    }

    /**
     * 提交签署请求，失败时转换错误提示
     */
    public void submitSign(JSONObject params, SignCallback<Object> callback) {
        contractBizHandler.sign(tag, params, isResultRequired, new ResultCallback() {
            @Override
            public void onFailure(int status, String errorMessage) {
                // Known statuses are replaced by fixed resource texts: -1 by the server error, 202
                // by the PIN error, and 205 and 207 to 209 by their sign errors.
                if (status == -1) {
                    errorMessage = context.getString(R.string.common_error_server);
                } else if (status == 202) {
                    errorMessage = context.getString(R.string.sms_pwd_error);
                } else if (status == 205) {
                    errorMessage = context.getString(R.string.contract_sign_msg_sign_error_pwd);
                } else if (status == 206) {
                    // For 206 the server's own message is kept, and the text for already signed is
                    // used only when it is empty.
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = context.getString(R.string.contract_sign_msg_sign_already);
                    }
                } else if (status == 207) {
                    errorMessage = context.getString(R.string.contract_sign_msg_sign_error_legal);
                } else if (status == 208) {
                    errorMessage = context.getString(R.string.contract_sign_msg_sign_already_recall);
                } else if (status == 209) {
                    errorMessage = context.getString(R.string.contract_sign_msg_sign_already_reject);
                } else if (!StringHelper.isReadableMessage(errorMessage)) {
                    // Any other status keeps the server message only if StringHelper judges it
                    // readable; otherwise the generic sign error is used.
                    errorMessage = context.getString(R.string.contract_sign_msg_sign_error);
                }
                callback.onError(status, errorMessage);
            }

            @Override
            public void onSuccess(Object result, String message) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 移除印章和时间戳数目
     */
    public void removeSignedSeal(String id, SealType type, SignEntity signEntity) {
        // Mirrors addSignedSeal and must be called with the same id, type and entity used when the
        // sign was added, so the counters and signedCount return to their earlier values.
        Integer[] selectedCount = docSignCounts.get(id);
        if (type == SealType.PERSONAL
                || type == SealType.LP
                || type == SealType.PERSONALSEAL
                || type == SealType.PERSONAL_AUTO) {
            selectedCount[0]--;
        } else if (type == SealType.ENTERPRISE) {
            selectedCount[0]--;
        } else if (type == SealType.TIMESTAMP) {
            selectedCount[1]--;
        }

        docSignCounts.put(id, selectedCount);
        for (int i = 0; i < documentItems.size(); i++) {
            DocumentSelectItem item = documentItems.get(i);
            if (item.getDocId().equals(id)) {
                if (selectedCount[0] == 0) {
                    item.setSignOperate(false);
                } else {
                    item.setSignOperate(true);
                }

                if (selectedCount[1] == 0) {
                    item.setTimeOperate(false);
                } else {
                    item.setTimeOperate(true);
                }
                break;
            }
        }

        // The same rule as addSignedSeal decides whether signedCount changes, so a free sign
        // removed after positions exist leaves it unchanged.
        if (signEntity.isLocationView()) {
            signedCount--;
        } else if (locationSignTotal == 0) {
            signedCount--;
        }
    }


    /**
     * 计算未签署的附件个数（附件和非附件的完成判定不一样）
     */
    public int countUnsignedAttachments() {
        // Counts attachment documents whose seal slot is zero; timestamps are ignored for
        // attachments.
        int emptyCount = 0; // 未添加印章的附件
        for (int i = 0; i < documentItems.size(); i++) {
            DocumentSelectItem item = documentItems.get(i);
            String id = documentItems.get(i).getDocId();
            if (documents != null && documents.size() > 0) {
                for (int j = 0; j < documents.size(); j++) {
                    Document document = documents.get(j);
                    if (TextUtils.equals(id, document.getId())) {
                        boolean isAttach = document.isAttachmentDoc;
                        if (isAttach) {
                            Integer[] signCount = docSignCounts.get(id);
                            // Only the seal slot is checked for attachments.
                            if (signCount[0] == 0) {  // 没有添加印章（跳过签署时，印章数为0 暂不处理）
                                emptyCount++;
                            }
                        }
                    }
                }
            }
        }

        return emptyCount;
    }


    /**
     * 计算空附件个数
     */
    public int countEmptyAttachments() {
        // Like countUnsignedAttachments, but an attachment also needs the server's signed count to
        // be 0 or less, so one with earlier sign records is not empty.
        int emptyCount = 0;
        for (int i = 0; i < documentItems.size(); i++) {
            DocumentSelectItem item = documentItems.get(i);
            String id = documentItems.get(i).getDocId();
            if (documents != null && documents.size() > 0) {
                for (int j = 0; j < documents.size(); j++) {
                    Document document = documents.get(j);
                    if (TextUtils.equals(id, document.getId())) {
                        boolean isAttach = document.isAttachmentDoc;
                        if (isAttach) {
                            Integer[] signCount = docSignCounts.get(id);
                            // Both conditions must hold: no earlier sign records and no seal added
                            // now.
                            if (document.getAttachmentSignCount() <= 0
                                    && signCount[0] == 0) {  // 轨迹信息为空，并且未添加印章
                                emptyCount++;
                            }
                        }
                    }
                }
            }
        }

        return emptyCount;
    }

    /**
     * 某文档的页码加上该业务页码的偏移处理
     *         Note:获取末尾页页码时，把偏移量pageOffset置为 0
     * @return 最终位置
     */
    public int findPageIndex(String docId, int pageOffset) {
        // 找到该文件的第一页
        int pageIndex = 0;
        // Finds the global index of the document's first page, or 0 when no page carries the id,
        // which is the same as the first document's first page.
        for (int i = 0; i < paperModels.size(); i++) {
            PaperViewModel model = paperModels.get(i);
            if (TextUtils.equals(model.getDocId(), docId)) {
                pageIndex = i;
                break;
            }
        }

        // An offset of 0 returns the first page itself; a 1-based offset of 3 on a document
        // starting at index 4 returns 4 + 3 - 1 = 6.
        if (pageOffset == 0) {  // 普通的末尾页添加时间戳
            return pageIndex + pageOffset;
        } else {                // 日期使用时，其他文档没有日期的后续顺延错位
            return pageIndex + pageOffset - 1;
        }
    }

    /**
     * Returns how many non-attachment documents have neither a seal nor a timestamp under
     * NO_SGIN_COUNTS, and the documents index of the first of them under FIRST_NO_SIGN_LOCATION.
     * That second key is absent when the count is 0.
     */
    public Map<String, Integer> getUnsignedDocInfo() {
        Map<String, Integer> dataMap = new HashMap<>();
        int noSignCount = 0;

        if (documents != null && documents.size() > 0) {
            for (int i = 0; i < documents.size(); i++) {
                String id = documents.get(i).getId();
                Document document = documents.get(i);
                if (TextUtils.equals(id, document.getId())) {
                    boolean isAttach = document.isAttachmentDoc;
                    if (!isAttach) {
                        Integer[] signCount = docSignCounts.get(id);
                        if (signCount[0] == 0 && signCount[1] == 0) {  // 没有添加印章和时间戳
                            noSignCount++;
                            if (noSignCount == 1) {
                                // Only the first unsigned document is recorded: with documents 1
                                // and 3 unsigned, the key holds 1 and the count is 2.
                                dataMap.put("FIRST_NO_SIGN_LOCATION", i);   // 第一个没有加印章的文档
                            }
                        }
                    }
                }
            }
        }

        // The count is always present, even as 0.
        dataMap.put("NO_SGIN_COUNTS", noSignCount);  // 存在没有添加印章的文件个数

        return dataMap;
    }

    /**
     * 计算某文档正确的起始页码
     * @param pageOffset 偏移
     * @return 最终位置
     */
    public int findFirstPageIndex(String docId, int pageOffset) {
        // 找到该文件的第一页
        int pageIndex = 0;
        // Same lookup as findPageIndex, but the offset is added directly, without subtracting one.
        for (int i = 0; i < paperModels.size(); i++) {
            PaperViewModel model = paperModels.get(i);
            if (TextUtils.equals(model.getDocId(), docId)) {
                pageIndex = i;
                break;
            }
        }

        // With offset 0 this is simply the first page's global index, or 0 when the document is
        // not found.
        return pageIndex + pageOffset;
    }

    /**
     * On failure the server message is shown as a toast and the callback is not called.
     */
    public void fetchFaceSignResult(final DataCallback<String> callback) {
        contractBizHandler.getFaceSignResult(tag, contract.getActivityId(), new ResultCallback<String>() {
            @Override
            public void onFailure(int status, String errorMessage) {
                ToastUtils.show(errorMessage);
            }

            @Override
            public void onSuccess(String result, String message) {
                callback.onResult(result, message);
            }
        });
    }

    /**
     * The Alipay check tells the server which client can handle the face check; on failure, or
     * with an empty URL, a toast is shown and the callback is not called.
     */
    public void fetchFaceAuthUrl(final SignCallback<String> callback) {
        contractBizHandler.getFaceThirdUrl(tag, contract.getActivityId(), contract.getDraftsmanId(), "CLOUD_APP",
                DeviceUtils.isAlipayInstalled(context), true, new ResultCallback<String>() {
                    @Override
                    public void onFailure(int status, String errorMessage) {
                        ToastUtils.show(errorMessage);
                    }

                    @Override
                    public void onSuccess(String result, String message) {
                        // An empty result shows the server's message instead of passing an
                        // unusable URL on.
                        if (TextUtils.isEmpty(result)) {
                            ToastUtils.show(message);
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
    }

    /**
     * locationService is set in initContractData, which must run first. Each call replaces the
     * helper's callback and starts a new request.
     */
    public void fetchLocation(final SignCallback<String> callback) {
        // Formats coordinates with eight decimals and at least one integer digit, so 116.4 becomes
        // "116.40000000".
        final DecimalFormat decimalFormat = new DecimalFormat("#########0.00000000");
        // Both outcomes also store the value in preferences, so an error clears any earlier stored
        // location.
        locationService.setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                String longitude = decimalFormat.format(bdLocation.getLongitude());
                String latitude = decimalFormat.format(bdLocation.getLatitude());
                location = longitude + "," + latitude;
                PrefUtils.setSignLocation(location);
                callback.onSuccess(location);
            }

            @Override
            public void onError(String message) {
                location = "";
                PrefUtils.setSignLocation("");
                callback.onError(-1, message);
            }
        });
        locationService.start();
    }

    /**
     * Counts configured positions not yet signed. Timestamp positions are marked signed in
     * applyLocationSign, so they never count, and an entity listed on several pages counts once
     * per page.
     */
    public int countUnsignedLocations() {
        int unsignedCount = 0;
        Set<Map.Entry<Integer,List<LocationEntity>>> allLocations = locationsByPage.entrySet();

        for (Map.Entry<Integer, List<LocationEntity>> locationEntry : allLocations) {
            List<LocationEntity> locations = locationEntry.getValue();
            for (LocationEntity locationEntity : locations) {
                // hasSigned is set only for timestamp positions by the code in this presenter.
                if (!locationEntity.isHasSigned()) {
                    unsignedCount ++;
                }
            }
        }

        return unsignedCount;
    }

    /**
     * signMap keys are global page indexes, matching paperModels. The credential goes under the
     * key its sign type needs, and the stampers are grouped into signDocs for contract documents
     * and signAtts for attachments.
     */
    public JSONObject buildSignRequest(SignType signType,
                                       String credential,
                                       String signerMobile,
                                       Map<Integer, List<SignEntity>> signMap) {
        JSONObject requestBody = new JSONObject();

        try {
            // When a result is required, an approval result with empty comments is sent along with
            // the signature.
            if (isResultRequired) {
                requestBody.put("result", true);
                requestBody.put("comments", "");
            }

            requestBody.put("activityId", contract.getActivityId());
            requestBody.put("address", location);
            // Only password, PIN, IFAA and face types add a credential; any other type sends none.
            if (signType == SignType.PASSWORD) {
                requestBody.put("signPassword", credential);
            } else if (signType == SignType.PIN) {
                requestBody.put("pin", credential);

                if (!TextUtils.isEmpty(signerMobile)) {
                    requestBody.put("pinMobile", signerMobile);
                }
            } else if (signType == SignType.IFAA) {
                requestBody.put("ifaaToken", credential);
            } else if (signType == SignType.FACE) {
                // 未经附加活体验证且合同本身不要求人脸时，标记为附加验证
                if (!isTrusted && !contract.isSignNeedFace()) {
                    // isTrusted is unboxed here, so it must not be null when face signing is used.
                    requestBody.put("addExtraFaceType", true);
                }

                requestBody.put("facePhotoKey", credential);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each document builds its own stamper list from its pages in order.
        int documentCounts = documents.size();
        JSONArray signDocs = new JSONArray();
        JSONArray signAtts = new JSONArray();  // 签署附件时，编辑如下格式
        // Cleared per document, so a sign spanning several pages is submitted once per document,
        // not once per page.
        HashMap<Long, SignEntity> uniqueMap = new HashMap<>();
        for (int i = 0; i < documentCounts; i++) {
            uniqueMap.clear();
            Document document =  documents.get(i);
            boolean isAttach = document.isAttachmentDoc;
            String docId = document.getId();
            JSONArray signStampers = new JSONArray();
            int docImgCounts = document.getDocimgs().size();
            // One scale per document, taken from its first page, is applied to every stamper in
            // that document.
            float pdf2imgScale = document.getDocimgs().get(0).getRateWithA4();
            for (int j = 0; j < docImgCounts; j++) {
                int globalPageCounts = globalPageIndex(i, j);
                // Converts the document-relative page into the global key used by signMap.
                List<SignEntity> signedPages = signMap.get(globalPageCounts);
                if (signedPages != null) {
                    int signedCounts = signedPages.size();
                    for (int k = 0; k < signedCounts; k++) {
                        SignEntity signEntity = signedPages.get(k);
                        JSONObject signStamper = new JSONObject();
                        try {
                            Map<String, ArrayList<Integer>> attachMap = signEntity.getAttachMap();  // 统计外层数据
                            // A sign with an attach map is submitted only for documents listed in
                            // the map, and only once per document; otherwise it is skipped here.
                            if (attachMap != null) {  // 非轨迹签署，或者轨迹签署下的基于附件的轨迹签署
                                // 同一盖章在同一文档中只提交一次，避免重复盖章
                                if (signEntity.getAttachMap().containsKey(docId)
                                        && !uniqueMap.containsKey(signEntity.getId())) {
                                    // 骑缝盖章只提交一个页码
                                    if (signEntity.isAcrossPage()) {
                                        // Across-page seals report page 1 and may name the other
                                        // documents that share them.
                                        signStamper.put("page", 1);

                                        if (!TextUtils.isEmpty(signEntity.getSameDocuments())) {
                                            signStamper.put("sameDocuments", signEntity.getSameDocuments());
                                        }
                                    } else {
                                        // Other multi-page signs send page 0 with their page type
                                        // and custom rule, which carry the page selection.
                                        signStamper.put("page", 0);  // 非骑缝章的页码为0，代表起始页
                                        signStamper.put("sealPageType", signEntity.getSealPageType());
                                        signStamper.put("sealPageConfig", signEntity.getCustomRule());
                                    }

                                    uniqueMap.put(signEntity.getId(), signEntity);   // 骑缝章避免重复添加盖章
                                } else {
                                    continue;   // 附件，但不是和文档相关的盖章，则跳过
                                }
                            } else {
                                // Signs without an attach map use their own 1-based page as a
                                // string.
                                signStamper.put("page", String.valueOf(j + 1));
                            }

                            float[] sizePer = signEntity.getSizePer();

                            // 按A4宽度比例换算尺寸
                            float setWidth = sizePer[0] / pdf2imgScale;
                            // The size fraction is divided by the document's A4 scale: a width
                            // fraction of 0.25 with a scale of 1.25 is sent as 0.2.
                            float setHeight = sizePer[1] / pdf2imgScale;

                            signStamper.put("width",  String.valueOf(setWidth));
                            signStamper.put("height", String.valueOf(setHeight));

                            // Offsets are sent as stored ratios, with no scaling.
                            float[] posPer = signEntity.getPositionPer();
                            signStamper.put("offsetX", String.valueOf(posPer[0]));
                            signStamper.put("offsetY", String.valueOf(posPer[1]));
                            // Seal type, id, rotation and the seal's unsafe flag describe the
                            // stamp; timestamps also carry their date pattern.
                            signStamper.put("sealType", signEntity.getSeal().getType());
                            signStamper.put("sealId", signEntity.getSeal().getId());
                            signStamper.put("rotationDegrees", signEntity.getRotateDegrees());
                            signStamper.put("unsafe", signEntity.getSeal().isUnsafe());

                            // 时间戳追加参数
                            if (signEntity.getSeal().getType() == SealType.TIMESTAMP) {
                                signStamper.put("datePattern", signEntity.getTimestampFormatType());
                            }

                            signStampers.put(signStamper);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // 记录子docId列表
            if (isAttach) {
                // An attachment entry is added only when it has stampers, and so is a document
                // entry below.
                JSONObject attachItem = new JSONObject();
                try {
                    attachItem.put("attachmentId", docId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    attachItem.put("stampers", signStampers);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (signStampers.length() > 0) {
                    signAtts.put(attachItem);
                }
            } else {  // 非附件添加
                JSONObject signDoc = new JSONObject();
                try {
                    signDoc.put("documentId", docId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    signDoc.put("stampers", signStampers);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (signStampers.length() > 0) {
                    signDocs.put(signDoc);
                }
            }
        }

        try {
            // signDocs is always present, even empty, while signAtts is added only when some
            // attachment has stampers.
            requestBody.put("signDocs", signDocs);

            // 签署附件
            if (signAtts.length() > 0) {
                requestBody.put("signAtts", signAtts);
            }

            // Added when the contract shows the read-all view.
            if (contract.isShowReadAllView()) {
                requestBody.put("readAllPages", true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestBody;
    }

    /**
     * Passes the result on; on failure the callback runs first, then a non-empty message is shown
     * as a toast.
     */
    public void verifySealData(JSONObject object, final ResultCallback<Seal> callback) {
        contractBizHandler.validateSealSignature(tag, object, new ResultCallback<Seal>() {
            @Override
            public void onFailure(int status, String errorMessage) {
                callback.onFailure(status, errorMessage);
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.show(errorMessage);
                }
            }

            @Override
            public void onSuccess(Seal result, String message) {
                callback.onSuccess(result, message);
            }
        });
    }

    /**
     * 构建締印实体
     * @param seal 印章
     * @return 印章实体集合
     */
    public Map<Integer, List<SignEntity>> buildSignEntities(Seal seal) {
        // Produces one sign per non-timestamp position, keyed by the same global page as the
        // position. Sizes come from the seal, not from the configured rectangle.
        Map<Integer, List<SignEntity>> pageSigns = new HashMap<>();
        Set<Map.Entry<Integer,List<LocationEntity>>> allLocations = locationsByPage.entrySet();
        for (Map.Entry<Integer, List<LocationEntity>> locationEntry : allLocations) {
            List<LocationEntity> locations = locationEntry.getValue();
            // Pages without positions get no entry in the result.
            if (locations == null || locations.isEmpty()) {
                continue;
            }

            List<SignEntity> signEntities = new ArrayList<>();
            for (LocationEntity locationEntity : locations) {
                // Timestamp positions are skipped because their signs already exist in
                // timestampSigns.
                if (locationEntity.getType() == LocationSealType.TIMESTAMP) {
                    continue;
                }

                int[] size;
                int[] position;
                PaperViewModel model = paperModels.get(locationEntry.getKey());
                int documentPageViewWidth = model.getViewWidth();
                int documentPageViewHeight = model.getViewHeight();

                int[] documentSize = new int[]{documentPageViewWidth, documentPageViewHeight};
                float[] clientSizePer = new float[2];
                // 文件展开后的真实尺寸
                size = SealLayout.getSealSize(seal, documentSize);
                // Size fractions of the view: a 200 by 100 seal on a 1080 by 1528 view gives about
                // 0.185 and 0.065.
                clientSizePer[0] = (size[0] / (float) documentSize[0]);   // 按宽度值反向缩放公章
                clientSizePer[1] = (size[1] / (float) documentSize[1]);

                // The position starts from the configured offsets scaled to the view.
                position = SealLayout.scaleByOffset(locationEntity.getLocationSign(),
                        new int[]{documentPageViewWidth, documentPageViewHeight});

                if (hasLocationSigns) {
                    // 以印章中心点定位
                    int offsetX = size[0] / 2;
                    // With positions configured, the point is moved by half the seal and flipped
                    // to a top-origin centre; for example, half sizes of 100 and 50 turn a y of
                    // 178 on a 1528 view into 1528 - 178 - 50 = 1300.
                    int offsetY = size[1] / 2;

                    // Only x moves by half the width; y is converted in the next step.
                    position[0] = position[0] + offsetX;
                    position[1] = documentPageViewHeight - position[1] - offsetY;  // 转化为坐标轴下方，并放在中心点上
                }

                SignEntity signEntity;
                // 含有当前位置绑定附件盖章信息和文档盖章的记录信息
                if (locationEntity.getAttachMap() != null && findSignForLocation(pageSigns, locationEntity) != null) {
                    // A multi-page position already turned into a sign on an earlier page in this
                    // loop reuses that sign and merges its page lists, so buildSignRequest submits
                    // it once per document.
                    signEntity = findSignForLocation(pageSigns, locationEntity);
                    signEntity.getAttachMap().putAll(locationEntity.getAttachMap());
                } else {
                    // The sign takes the position id as its own id, linking the two and giving
                    // buildSignRequest a stable key.
                    signEntity = new SignEntity();
                    signEntity.setId(locationEntity.getId());
                    signEntity.setSameDocuments(locationEntity.getSameDocuments());
                    signEntity.setSize(size);
                    signEntity.setOriginalSize(size);
                    signEntity.setPosition(position);
                    signEntity.setImgUrl(ImageUrlUtils.getSealImageUrl(context, seal.getId()));

                    // Across-page positions use a clone of the seal typed ACROSS_PAGE, leaving the
                    // caller's seal unchanged.
                    if (locationEntity.getType() == LocationSealType.ACROSS_PAGE) {
                        Seal acrossSeal = seal.clone();
                        acrossSeal.setType(SealType.ACROSS_PAGE);
                        signEntity.setSeal(acrossSeal);
                    } else {
                        signEntity.setSeal(seal);
                    }
                    signEntity.setDocId(locationEntity.getDocumentId());
                    signEntity.setDocPageIndex(locationEntity.getDocumentPage());
                    signEntity.setDocPageSize(documentSize);
                    signEntity.setSizePer(clientSizePer);

                    // CONINUE方式告知服务器使用该印章
                    if (TextUtils.equals(contract.getSignatureDowngradeType(), "CONTINUE") && !seal.isVerified()) {
                        // A CONTINUE downgrade with an unverified seal marks the signature, and
                        // the flag is sent with the stamper.
                        signEntity.setUnsafeSignature(true);
                    } else {
                        signEntity.setUnsafeSignature(false);
                    }

                    float[] posPer = new float[2];
                    // 等价于本地预览通过surface的layout放置时坐标
                    posPer[0] = (position[0]-size[0]/2) / (float)documentSize[0];
                    // Converts the centre back to a bottom-left ratio: centre (540, 1300) with a
                    // 200 by 100 seal on 1080 by 1528 gives (540 - 100) / 1080 = 0.407 and (1528 -
                    // 1350) / 1528 = 0.116.
                    posPer[1] = (documentSize[1] - (position[1]+size[1]/2)) / (float)documentSize[1];
                    signEntity.setPositionPer(posPer);

                    // 记录下信息便于二次修改
                    if (hasLocationSigns) {
                        signEntity.setLocationId(locationEntity.getId());
                        signEntity.setLocationView(true);
                    }

                    // 设置附件数据和文件数据
                    if (locationEntity.getAttachMap() != null) {
                        SignLocationUtils.copyLocationToSign(locationEntity, signEntity);
                    }
                }

                // Counted as ACROSS_PAGE for across-page positions, which addSignedSeal counts in
                // neither slot.
                SealType sealType = seal.getType();
                if (locationEntity.getType() == LocationSealType.ACROSS_PAGE) {
                    sealType = SealType.ACROSS_PAGE;
                }

                // 章添加的情况统计
                String docId = locationEntity.getDocId();
                // The page model's document id replaces the position's when the page exists.
                try {
                    PaperViewModel viewModel = paperModels.get(locationEntry.getKey());
                    docId = viewModel.getDocId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Already signed positions are not counted again, which keeps signedCount from
                // being raised twice.
                if (!locationEntity.isHasSigned()) {
                    addSignedSeal(docId, sealType, signEntity);
                }

                signEntities.add(signEntity);
            }

            // Each visited page replaces any earlier list under that key in the result.
            pageSigns.put(locationEntry.getKey(), signEntities);
        }

        return pageSigns;
    }

    /**
     * snap is the touch point in view pixels and is changed in place. documentSize is the page
     * view size; the seal size is taken from the seal and then clamped inside the page. The sign
     * is tied to currentLocation when location mode is on.
     */
    public SignEntity createSignEntity(String docId,
                                       int pageIndex,
                                       float[] snap,
                                       Seal seal,
                                       int[] documentSize) {
        int[] size;
        int[] positionInt;
        float[] posPer;

        // The id is the creation time in milliseconds, which buildSignRequest uses to submit a
        // sign once per document.
        long timestamp = System.currentTimeMillis();
        float[] clientSizePer = new float[2];
        // 文件展开后的真实尺寸
        size = SealLayout.getSealSize(seal, documentSize);
        // Size fractions of the page view, sent later as width and height after the A4 scaling.
        clientSizePer[0] = (size[0] / (float) documentSize[0]);   // 按宽度值反向缩放公章
        clientSizePer[1] = (size[1] / (float) documentSize[1]);

        if (isLocationMode) {
            // 以印章中心点定位
            int offsetX = size[0] / 2;
            // In location mode the point is moved by half the seal, right and up, before clamping.
            int offsetY = size[1] / 2;
            snap[0] = snap[0] + offsetX;
            snap[1] = snap[1] - offsetY;
        }

        // The centre is clamped so that the whole seal stays inside the page view.
        positionInt = SealLayout.clampSignCenter(new Point((int) snap[0], (int) snap[1]),
                size,
                documentSize[0],
                documentSize[1]);

        // 限制骑缝章横向移动
        if (SealType.ACROSS_PAGE.equals(seal.getType())) {
            // Across-page seals are pinned to the screen's right edge and only their vertical
            // position is clamped.
            snap[0] = DeviceConstants.SCREEN_WIDTH;
            // 数据中心坐标轴下的具体坐标位置
            positionInt = SealLayout.clampSignY(new Point((int) snap[0], (int) snap[1]), size, documentSize[1]);
        }

        // 按传统意义转比例的算法
        posPer = SealLayout.toRatioPosition(positionInt, size, documentSize);

        // Both size fields get the same array, and positionPer is set twice; the layout ratio
        // computed below is stored last.
        SignEntity entity = new SignEntity();
        entity.setId(timestamp);   // 以当前时间戳
        entity.setSize(size);
        entity.setOriginalSize(size);
        entity.setPosition(positionInt);
        entity.setPositionPer(posPer);

        if (seal.getType() == SealType.TIMESTAMP) {
            entity.setImgUrl(ImageUrlUtils.getSealDateImageUrl(""));
        } else {
            entity.setImgUrl(ImageUrlUtils.getSealImageUrl(context, seal.getId()));
        }
        entity.setSeal(seal);
        entity.setDocId(docId);
        entity.setDocPageIndex(pageIndex);
        entity.setDocPageSize(documentSize);
        entity.setSizePer(clientSizePer);

        // CONINUE方式告知服务器使用该印章
        if (TextUtils.equals(contract.getSignatureDowngradeType(), "CONTINUE") && !seal.isVerified()) {
            entity.setUnsafeSignature(true);
        } else {
            entity.setUnsafeSignature(false);
        }

        // Same bottom-left ratio formula as buildSignEntities, so free and configured signs submit
        // offsets in the same frame.
        float[] layoutPosPer = new float[2];
        // 等价于本地预览通过surface的layout放置时坐标
        layoutPosPer[0] = (positionInt[0]-size[0]/2) / (float)documentSize[0];
        layoutPosPer[1] = (documentSize[1] - (positionInt[1]+size[1]/2)) / (float)documentSize[1];
        entity.setPositionPer(layoutPosPer);

        LogUtils.i("TestsignSize_create:(" + size[0] + "," + size[1] + ")");

        // Location mode without a current position produces a free sign with no location link.
        if (isLocationMode && currentLocation != null) {
            entity.setLocationId(currentLocation.getId());
            entity.setLocationView(true);
            if (currentLocation.getAttachMap() != null) {
                SignLocationUtils.copyLocationToSign(currentLocation, entity);
            }
            entity.setSameDocuments(currentLocation.getSameDocuments());
        }

        return entity;
    }
}
