/*
 * Drives the contract signing screen as the presenter between ContractSignView and a
 * ContractSignPresenter instance used as its model, which holds every list, selection and flag
 * these methods share. setContract comes first, then readIntentExtras loads the papers. A tap on a
 * page or a fixed location records the touch point and current paper and opens the seal or
 * signature chooser. The chosen seal becomes a SignEntity that the model records and the view
 * draws. checkBeforeSign starts the signing chain: attachment, count and location checks, an
 * optional read-all prompt, then fingerprint or presign, a verify dialog, and finally
 * signContract.
 */
package com.gy.jaltenia.ui.mvp.sign;

import android.content.Intent;
import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.business.contract.SealLayout;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.PaperViewModel;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.dal.jsonbean.SealSpec;
import com.gy.jaltenia.frame.finger.FingerSignHelper;
import com.gy.jaltenia.frame.widget.doc.PaperView;
import com.gy.jaltenia.ui.mvp.BasePresenter2;
import com.gy.jaltenia.ui.mvp.contractsign.ContractSignPresenter;
import com.gy.jaltenia.ui.mvp.view.ContractSignView;
import com.gy.jaltenia.util.FingerprintHelper;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.PasswordHelper;
import com.gy.jaltenia.util.SignatoryUtils;
import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.model.SignEntity;
import com.gy.jaltenia.ui.model.type.ActStepType;
import com.gy.jaltenia.ui.model.type.LocationSealType;
import com.gy.jaltenia.ui.model.type.SealType;
import com.gy.jaltenia.ui.model.type.SignType;
import com.gy.jaltenia.ui.service.VerifyCodeService;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from scrollThreshold, this class keeps no state of its own. The selection, touch point,
 * current paper, seal list and drawer flags are all fields of the model, so every method reads and
 * writes the same shared model object.
 */
public class SignPresenter extends BasePresenter2<ContractSignPresenter, ContractSignView> {

    /**
     * Pixel form of 40 dp, taken as 40 times DeviceConstants.DP. onPaperScrolled compares the
     * running vertical scroll total against it; if DP were 3, the threshold would be 120.
     */
    private final int scrollThreshold = DeviceConstants.DP * 40;

    /**
     * Resolves resource strings through the model's context, so it works only once the model holds
     * a context.
     */
    private String getResString(int resId) {
        return model.context.getString(resId);
    }

    /**
     * Returns a new ContractSignPresenter, which acts as the model behind the model field used
     * throughout this presenter.
     */
    @Override
    protected ContractSignPresenter createModel() {
        return new ContractSignPresenter();
    }

    /**
     * Must run before readIntentExtras, because loadPaperViews, checkBeforeSign and the seal
     * methods all read model.contract.
     */
    public void setContract(Contract contract) {
        model.contract = contract;
    }

    /**
     * Reads four extras with defaults of false or 0. signIndex later picks the document whose
     * first page the delayed initial scroll in loadPaperViews targets.
     */
    public void readIntentExtras(Intent intent) {
        model.fixedLocation = intent.getBooleanExtra("INTENT_EXTRA_BOOL", false);
        model.signIndex = intent.getIntExtra("INTENT_INDEX", 0);
        model.isAudit = intent.getBooleanExtra("isAudit", false);
        model.isAuditNoSign = intent.getBooleanExtra("isAuditNoSign", false);
        // Asks the view to finish when no contract was set.
        if (model.contract == null) {
            getView().finish();
        }
        loadPaperViews();
    }

    /**
     * The verify-code service is bound only in fixedLocation mode, matching the startService2 call
     * that loadPaperViews makes in that mode.
     */
    @Override
    protected void onResume() {
        if (model.fixedLocation) {
            getView().bindService2(model.serviceConnection);
        }
    }

    @Override
    protected void onStop() {
        // Unbinding is guarded by isServiceBound because Android's unbindService throws for a
        // connection that is not registered. Clearing the flag lets the next onResume bind again.
        if (model.fixedLocation && model.isServiceBound) {
            getView().unbindService2(model.serviceConnection);
            model.isServiceBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * True while the contract is still loading or once addSeal has run with a seal. sealAdded is
     * never reset in this class, so after the first added seal this stays true.
     */
    public boolean isPendingSave() {
        return model.isContractLoading || model.sealAdded;
    }

    /**
     * Returns false when the model is null. Otherwise it returns true exactly when model.seals
     * holds at least one seal.
     */
    public boolean hasAnySeal() {
        boolean hasSeal = model != null;

        if (model != null) {
            for (Seal seal : model.seals
                    ) {
                if (seal.getType() != SealType.PERSONAL && seal.getType() != SealType.PERSONALSEAL && seal.getType() != SealType.PERSONAL_AUTO) {
                }

            }
            if (model.seals.size() > 0) {
                hasSeal = true;
            } else {
                hasSeal = false;
            }
        }
        return hasSeal;
    }

    /**
     * Signing may go on only if some document already has a seal, or in audit-without-sign mode.
     * Otherwise the error text depends on the step: the seal message for ActStepType.SEAL and the
     * signature message for any other step. With validateCounts false, the count checks are
     * skipped. A cached location from PrefUtils skips the location request. Both paths end in
     * handleReadAll.
     */
    private void checkSignLocation(boolean validateCounts) {
        if (model.hasSealedDocs() || model.isAuditNoSign) {
            if (!validateCounts || validateSignCounts()) {
                model.location = PrefUtils.getSignLocation();
                if (!TextUtils.isEmpty(model.location)) {
                    handleReadAll();
                } else {
                    requestLocation();
                }
            }
        } else {
            String msg;
            if (model.actStepType == ActStepType.SEAL) {
                msg = getResString(R.string.contract_sign_has_no_valid_seal);
            } else {
                msg = getResString(R.string.contract_sign_has_no_valid_sign);
            }
            getView().showSignError(msg);
        }
    }

    /**
     * Counts unsigned locations only when the contract has location signs. The documents check
     * fails only when there are unsigned documents, location signs are absent or ready, and the
     * mode is not audit-without-sign. Example: 2 unsigned locations make askSkipLocations(2, ...)
     * run and the result false. With 0 unsigned locations and map values FIRST_NO_SIGN_LOCATION=3
     * and NO_SGIN_COUNTS=1, showUnsignedDocsNotice(1, 3) runs and the result is false.
     */
    private boolean validateSignCounts() {
        int count = model.hasLocationSigns ? model.countUnsignedLocations() : 0;
        boolean result;
        boolean validSignCounts = count <= 0;
        int noSignCount = 0;
        int firstNoSignLocation = 0;
        if ((!model.hasLocationSigns || model.isReadyToSign()) && model.hasUnsignedDocs()) {
            if (!model.isAuditNoSign) {
                // Both keys must be present in the map, because their Integer values are unboxed
                // into int fields.
                Map<String, Integer> map = model.getUnsignedDocInfo();
                firstNoSignLocation = map.get("FIRST_NO_SIGN_LOCATION");
                noSignCount = map.get("NO_SGIN_COUNTS");
                result = false;
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        // Unsigned locations take priority: the view then gets both counts. The unsigned-documents
        // notice is shown only when locations pass but documents do not.
        if (!validSignCounts) {
            getView().askSkipLocations(count, result, firstNoSignLocation, noSignCount);
        } else if (!result) {
            getView().showUnsignedDocsNotice(noSignCount, firstNoSignLocation);
        }
        return result && validSignCounts;
    }

    /**
     * Entry point of the signing chain. A contract being invalidated skips every attachment check.
     * When the read-stream step is SEAL or LEGAL_PERSON, unsigned attachments are counted; for any
     * other step, empty attachments are counted. The attachment notice interrupts the chain only
     * when no seal step is pending. Passing false skips validateSignCounts later on.
     */
    public void checkBeforeSign(boolean validateCounts) {
        String readStreamActStep = SignatoryUtils.getReadStreamActStep(model.contract);

        if (model.contract.isInvaliding()) {
            checkSignLocation(validateCounts);
        } else if ((TextUtils.equals(readStreamActStep, "SEAL") || TextUtils.equals(readStreamActStep, "LEGAL_PERSON"))) {
            if (model.countUnsignedAttachments() > 0 && !SignatoryUtils.hasPendingSealStep(model.contract)) {
                // countUnsignedAttachments is called a second time here, so the notice shows the
                // count as it stands at this moment.
                getView().showAttachmentNotice(model.countUnsignedAttachments(), getResString(R.string.attachments));
            } else {
                checkSignLocation(validateCounts);
            }
        } else if (model.countEmptyAttachments() > 0 && !SignatoryUtils.hasPendingSealStep(model.contract)) {
            getView().showAttachmentNotice(model.countEmptyAttachments(), getResString(R.string.attachments));
        } else {
            checkSignLocation(validateCounts);
        }
    }

    /**
     * Reached from checkSignLocation and from both requestLocation callbacks. A contract that asks
     * for a read-all view stops here at the prompt; otherwise the flow goes straight to
     * continueSign.
     */
    private void handleReadAll() {
        if (model.contract.isShowReadAllView()) {
            getView().showReadAllPrompt();
        } else {
            continueSign();
        }
    }

    /**
     * Fingerprint signing takes priority when the model reports it is available. Otherwise presign
     * asks the server whether a credential is needed.
     */
    public void continueSign() {
        if (model.isFingerSignAvailable()) {
            showFingerSign();
        } else {
            presign();
        }
    }

    /**
     * Subtracts the paper model's page number from the paper view's position and adds 1. Example:
     * position 7 with a paper model page number of 3 gives 5. signAtCurrentPosition uses this
     * value as the page id of the new entity.
     */
    public int getCurrentPageIndex() {
        int pageNumber = model.paperModels.get(model.paperView.getPosition()).getPageNumber();
        return model.paperView.getPosition() - pageNumber + 1;
    }

    /**
     * No location choice is needed for a contract with exactly one document of one page, nor when
     * the selected entity already has a nonzero location id. Example: 2 documents and location id
     * 0 give true.
     */
    public boolean needsLocationSelect() {
        return !(model.documents.size() == 1 && model.paperModels.size() == 1) && model.selectedEntity.getLocationId() == 0L;
    }

    /**
     * Swaps a new seal into the selected entity and recomputes its size for the page dimensions
     * with SealLayout. For location views, with pos taken as the center, the left edge and the
     * pos[1]+height/2 edge stay put. Example: original 100x60, new 80x40, pos (200,300) becomes
     * (190,310). On a 600x800 page, positionPer is then (190-40)/600 = 0.25 and (800-330)/800 =
     * 0.5875.
     */
    public void adjustEntityPosition(Seal seal) {
        int[] dimen = model.selectedEntity.getDocPageSize();
        int[] pos = model.selectedEntity.getPosition();
        int[] realSealOriginSize = model.selectedEntity.getOriginalSize();
        int[] size = SealLayout.getSealSize(seal, dimen);

        if (model.selectedEntity.isLocationView()) {
            //如果是模板签署，重新定位位置
            pos[0] = pos[0] - realSealOriginSize[0] / 2 + size[0] / 2;
            pos[1] = pos[1] + realSealOriginSize[1] / 2 - size[1] / 2;
        }
        // sizePer stores the size as a fraction of the page; 80x40 on 600x800 gives about 0.133
        // and 0.05.
        float[] sizePer = new float[]{(float) size[0] / dimen[0], (float) size[1] / dimen[1]};
        model.selectedEntity.setPositionPer(new float[]{(float) (pos[0] - size[0] / 2) / dimen[0],
                (float) (dimen[1] - (pos[1] + size[1] / 2)) / dimen[1]});
        model.selectedEntity.setSeal(seal);
        // Scale and rotation are reset because the new size is computed for an unscaled, unrotated
        // seal.
        model.selectedEntity.setSelfScale(1.0f);
        model.selectedEntity.setRotateDegrees(0);
        model.selectedEntity.setSize(size);
        // Setting the original size to the new size means a later adjustment measures its shift
        // from this seal and not from the one it replaced.
        model.selectedEntity.setOriginalSize(size);
        model.selectedEntity.setSizePer(sizePer);
        model.selectedEntity.setPosition(pos);
        model.selectedEntity.setImgUrl(ImageUrlUtils.getSealImageUrl(MyApp.getAppContext(), seal.getId()));
    }

    /**
     * Shows a loading dialog, has the model build the JSON request from the entities on each page,
     * and submits it. The success result is cast to Boolean, so the model's SignCallback must
     * deliver a Boolean. isReset matters only for PIN and FACE signing, where it selects the
     * reset-password tip.
     */
    public void signContract(SignType signType, String signData, String signerMobile, Map<Integer, List<SignEntity>> entityMap, boolean isReset /*重置密码*/) {
        getView().showCancelableLoading(getResString(R.string.common_loading_sign_ing), false);
        JSONObject signRequest = model.buildSignRequest(signType, signData, signerMobile, entityMap);
        model.submitSign(signRequest, new ContractSignPresenter.SignCallback<Object>() {
            @Override
            public void onError(int status, String errorMessage) {
                // On failure, the loading dialog closes and the status is passed to clearPassword,
                // so the view can decide from the status code whether to clear the entered
                // credential.
                getView().hideLoading();
                getView().showSignError(errorMessage);
                getView().clearPassword(status);
            }

            @Override
            public void onSuccess(Object result) {
                getView().hideLoading();
                getView().showToast(getResString(R.string.contract_sign_msg_sign_success));
                // The sign time, and for password signing the signData, are stored before the view
                // finishes. This keeps them saved whatever tip the screen closes with.
                PrefUtils.setSignTime(System.currentTimeMillis());
                if (signType == SignType.PASSWORD) {
                    PasswordHelper.saveSignMessage(signData);
                }
                // The third countdown is restarted only when the verify-code service exists, which
                // depends on the service connection set up in fixedLocation mode.
                if (model.verifyCodeService != null) {
                    model.verifyCodeService.startThirdCountdown();
                }
                // All six conditions must hold: password signing, fingerprint hardware available,
                // finger signing not yet enabled, a stored signer password, the finger-sign
                // reminder not yet shown, and non-empty signData. In that case the screen finishes
                // with all three flags false.
                if (signType == SignType.PASSWORD && FingerprintHelper.isFingerprintAvailable(MyApp.getAppContext()) && !PrefUtils.getFingerSignSupport() && PrefUtils.hasSignerPwd() && !PrefUtils.getFingerSignRemind() && !TextUtils.isEmpty(signData)) {
                    getView().finishWithSignResult((Boolean) result, false, false, false);
                }
                // After PIN or face signing, the screen finishes with one of three tips: reset
                // password, when a password exists and a reset was asked for; create password,
                // when none exists; or SMS verification otherwise.
                if (signType == SignType.PIN || signType == SignType.FACE) {
                    if (PrefUtils.hasSignerPwd() && isReset) {
                        LogUtils2.logWarnTagged("sign", "重置密码");
                        getView().finishWithSignResult((Boolean) result, false, isReset, false);
                    } else if (!PrefUtils.hasSignerPwd()) {
                        LogUtils2.logWarnTagged("sign", "创建密码");
                        getView().finishWithSignResult((Boolean) result, false, false, true);
                    } else {
                        LogUtils2.logWarnTagged("sign", "短信验证");
                        getView().finishWithSignResult((Boolean) result, true, false, false);
                    }
                } else {
                    getView().finishWithSignResult((Boolean) result, true, false, false);
                }
            }
        });
    }

    /**
     * Signs with the token FingerSignHelper returns as the secret, with no signer mobile and no
     * password reset.
     */
    public void signWithIfaa(Map<Integer, List<SignEntity>> entityMap) {
        signWithType(SignType.IFAA, FingerSignHelper.getFingerSignToken(), entityMap);
    }

    /**
     * Convenience form of signContract with an empty mobile and isReset false.
     */
    public void signWithType(SignType type, String secret, Map<Integer, List<SignEntity>> entities) {
        signContract(type, secret, "", entities, false);
    }

    public void showFingerSign() {
        getView().showFingerDialog();
    }

    /**
     * Ends the fingerprint flow by closing its dialog (the view's dismissFingerDialog), so only
     * the password flow stays active.
     */
    public void cancelFingerSign() {
        getView().dismissFingerDialog();
    }

    /**
     * These coordinates become the sign position in addSealEntity and signAtCurrentPosition, so
     * they must be set before either runs.
     */
    public void setPageOffset(int x, int y) {
        model.touchX = x;
        model.touchY = y;
    }

    /**
     * Records the paper that later entity creation reads its size and page numbers from.
     */
    public void setCurrentPaper(PaperView paper, int x, int y) {
        model.paperView = paper;
        setPageOffset(x, y);
    }


    /**
     * An index of -1 together with a null entity means nothing is selected. hasSelectedEntity,
     * deleteSelectedSign and recheckSealType all test this pair.
     */
    public void setPendingEntity(int index, SignEntity entity) {
        model.selectedIndex = index;
        model.selectedEntity = entity;
    }

    /**
     * Removes the entity from the view once. Then, for each document in its attach map, it calls
     * removeSignedSeal once for each listed page id. The entity's seal must be non-null whenever
     * the map has entries.
     */
    public void removeEntityAttachments(SignEntity entity) {
        if (entity == null) {
            return;
        }
        getView().removeSignEntity(entity);

        Map<String, ArrayList<Integer>> attachMap = entity.getAttachMap();
        String attachDocId;
        if (attachMap != null && !attachMap.isEmpty()) {
            Set<String> keys = attachMap.keySet();
            for (String key : keys) {
                attachDocId = key;
                ArrayList<Integer> pageIds = attachMap.get(attachDocId);
                if (pageIds != null && !pageIds.isEmpty()) {
                    for (int j = 0; j < pageIds.size(); j++) {
                        model.removeSignedSeal(attachDocId, entity.getSeal().getType(), entity);
                    }
                }
            }
        }
    }

    /**
     * The view's copy is removed first. The same entity object is then added at the index that
     * findFirstPageIndex gives for every listed document page, and the model records it once per
     * page. The document list is refreshed once at the end, even when the map is null or empty.
     */
    public void applyEntityAttachments(SignEntity entity) {
        if (entity == null) {
            return;
        }
        getView().removeSignEntity(entity);
        Map<String, ArrayList<Integer>> attachMap = entity.getAttachMap();

        if (attachMap != null && !attachMap.isEmpty()) {
            Set<String> keys = attachMap.keySet();
            String attachDocId;
            for (String key : keys) {
                attachDocId = key;
                ArrayList<Integer> pageIds = attachMap.get(attachDocId);
                if (pageIds != null && !pageIds.isEmpty()) {
                    int index;
                    for (Integer pageId : pageIds) {
                        index = model.findFirstPageIndex(attachDocId, pageId);
                        model.addSignedSeal(attachDocId, entity.getSeal().getType(), entity);
                        getView().addSignEntity(index, entity);
                    }
                }
            }
        }
        getView().refreshDocList();
    }

    /**
     * Does nothing without a selection. The view is told whether the sign is attached to several
     * pages. Attached signs drop every per-page record, while others drop only the record for
     * their own document. The submit button is re-evaluated, and the selection is then cleared.
     */
    public void deleteSelectedSign() {
        if (model.selectedIndex == -1 || model.selectedEntity == null) {
            return;
        }

        int index = model.selectedIndex;
        SignEntity entity = model.selectedEntity;

        getView().removeSelectedSign(index, model.hasAttachSign(entity));
        if (model.hasAttachSign(entity)) {
            removeEntityAttachments(entity);
        } else {
            model.removeSignedSeal(entity.getDocId(), entity.getSeal().getType(), entity);
        }

        getView().refreshDocList();
        getView().setSubmitEnabled(model.isSignComplete());
        setPendingEntity(-1, null);
    }

    /**
     * An across-page seal reopens the chooser in across-page mode. A timestamp opens nothing, and
     * any other seal opens the normal chooser.
     */
    public void recheckSealType() {
        if (model.selectedIndex == -1 || model.selectedEntity == null) {
            return;
        }
        boolean isBSeal = model.selectedEntity.getSeal().getType() == SealType.ACROSS_PAGE;
        boolean isTImeSeal = model.selectedEntity.getSeal().getType() == SealType.TIMESTAMP;
        if (isBSeal) {
            prepareSignDialog(true);
        } else {
            if (!isTImeSeal) {
                prepareSignDialog(false);
            }
        }
    }

    /**
     * Builds an in-memory timestamp seal with id "0" and places it at the current touch point
     * through addSealEntity. It returns null when no current paper model is set.
     */
    public SignEntity createTimestampEntity() {
        Seal timestampSeal = new Seal();
        timestampSeal.setId("0");
        timestampSeal.setSealName("");
        timestampSeal.setType(SealType.TIMESTAMP);
        return addSealEntity(timestampSeal);
    }

    /**
     * The model builds entities for all matching positions from the one seal. signPositionIndex is
     * reset to 0 so that focusNextSignPosition scrolls to the first position.
     */
    public void selectSeal(Seal selectedSeal) {
        getView().showSignEntities(model.buildSignEntities(selectedSeal));
        getView().refreshDocList();
        getView().setSubmitEnabled(model.isSignComplete());
        model.signPositionIndex = 0;
        focusNextSignPosition();
    }

    /**
     * Acts only when the selected entity is a timestamp. With applyAll and a page map, every
     * timestamp entity with a location id above 0 on any page gets the format and the matching
     * date image URL. Otherwise only the selected entity changes.
     */
    public void updateTimestampFormat(String formatType, boolean applyAll, Map<Integer, List<SignEntity>> pageMap) {
        if (model.selectedEntity != null && model.selectedEntity.getSeal().getType() == SealType.TIMESTAMP) {
            if (applyAll && pageMap != null) {
                Set<Integer> keys = pageMap.keySet();
                for (Integer key : keys) {
                    List<SignEntity> list = pageMap.get(key);
                    if (list != null && !list.isEmpty()) {
                        for (SignEntity entity : list
                        ) {
                            if (entity.getLocationId() > 0 && entity.getSeal().getType() == SealType.TIMESTAMP) {
                                entity.setTimestampFormatType(formatType);
                                entity.setImgUrl(ImageUrlUtils.getSealDateImageUrl(formatType));
                            }
                        }
                    }

                }

            } else {
                model.selectedEntity.setTimestampFormatType(formatType);
                model.selectedEntity.setImgUrl(ImageUrlUtils.getSealDateImageUrl(formatType));
            }

        }
    }

    /**
     * Turns a global page index into the index of that document's last page, clamped to the paper
     * list. Example: page 7 with page number 3 and a page total of 4 gives 7-3+4 = 8. In a list of
     * 6 papers it is clamped to 5.
     */
    public void scrollToDocEnd(int page) {
        PaperViewModel targetPaper = model.paperModels.get(page);
        int targetPage = page - targetPaper.getPageNumber() + targetPaper.getPageTotal();
        if (targetPage < 0) {
            targetPage = 0;
        } else {
            if (targetPage > model.paperModels.size() - 1) {
                targetPage = model.paperModels.size() - 1;
            }
        }
        getView().scrollToPage(targetPage);
    }

    /**
     * Cycles through the signed page indexes. With 3 entries, successive calls show 1/3, 2/3 and
     * 3/3. The index then reaches 3, and 3 % 3 wraps it back to the first. An empty list leaves
     * the view unchanged.
     */
    public void focusNextSignPosition() {
        int size = model.signedPageIndexes.size();
        if (size == 0) {
            return;
        }

        model.signPositionIndex = model.signPositionIndex % size;
        getView().showLocationIndex(model.signPositionIndex + 1, size);
        getView().scrollToPage(model.signedPageIndexes.get(model.signPositionIndex));
        model.signPositionIndex++;
    }

    /**
     * On failure the generic server error is shown instead of the server's message. On success the
     * face-auth page opens before the loading dialog is hidden.
     */
    public void loadFaceAuthUrl() {
        model.fetchFaceAuthUrl(new ContractSignPresenter.SignCallback<String>() {
            @Override
            public void onError(int status, String errorMessage) {
                getView().hideLoading();
                getView().showToast(getResString(R.string.common_error_server));
            }

            @Override
            public void onSuccess(String url) {
                getView().openFaceAuthPage(url);
                getView().hideLoading();
            }
        });
    }

    /**
     * defaultSignType changes only on response code 0. Any other code, exception or network error
     * leaves the earlier value that showVerifyDialog reads.
     */
    public void fetchDefaultSignType() {
        RxManager.getInstance().addObserver(RetrofitManager.getApiService(AccountService.class).getLastSignType(), new RxObservableListener<BaseResponse<String>>(null) {
            @Override
            public void onNext(BaseResponse<String> response) {
                try {
                    if (response.code == 0) {
                        model.defaultSignType = response.result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * If loading the size fails, the seal is placed with whatever spec it already has, so
     * placement never waits on the size request.
     */
    public void loadSizeAndPlaceSeal(Seal seal) {
        model.loadSealSize(seal, new ContractSignPresenter.SignCallback<Seal>() {
            @Override
            public void onError(int status, String errorMessage) {
                getView().placeSeal(seal);
            }

            @Override
            public void onSuccess(Seal sizedSeal) {
                getView().placeSeal(sizedSeal);
            }
        });
    }

    /**
     * Acts only in fixedLocation mode, and leaves location mode because this is a free tap on the
     * page. isDocReady starts from the model's readiness and is overridden for the tapped
     * document. Attachment documents become ready. In INVALID_SEAL or INVALID_PERSON steps, only
     * an INVALID document with no rectangles is ready. That step rule runs after the attachment
     * rule, so it wins.
     */
    public void onPaperSelected(PaperView paperView, int[] location, int[] offset, Map<Integer, List<SignEntity>> entityMap) {
        if (!model.fixedLocation) return;
        model.currentPaperModel = model.paperModels.get(paperView.getPageNumber());
        model.currentLocation = null;
        model.isLocationMode = false;
        model.paperView = paperView;
        model.touchX = location[0];
        model.touchY = location[1];
        // Whether an across-page seal may be added is decided from this page's position and the
        // entities already placed.
        boolean canAcrossPage = model.canAddAcrossPage(paperView.getPosition(), entityMap);
        boolean isDocReady = model.isReadyToSign();
        PaperViewModel paperModel = model.paperModels.get(paperView.getPageNumber());
        String docId = paperModel.getDocId();
        List<Document> documents = model.documents;
        Document document;
        for (int i = 0; i < documents.size(); i++) {
            document = documents.get(i);
            if (TextUtils.equals(document.getId(), docId)) {
                if (document.isAttachmentDoc) {
                    isDocReady = true;
                }
                if (model.actStepType == ActStepType.INVALID_SEAL || model.actStepType == ActStepType.INVALID_PERSON) {
                    if (TextUtils.equals(document.getDocumentType(), "INVALID")) {
                        if (document.getRectangles() == null || document.getRectangles().size() == 0) {
                            isDocReady = true;
                        } else {
                            isDocReady = false;
                        }
                    } else {
                        isDocReady = false;
                    }
                }
            }
        }

        getView().showSignMark(paperView, offset[0], offset[1], canAcrossPage, isDocReady);
    }

    /**
     * Acts only in fixedLocation mode and switches to location mode. A timestamp location is
     * stamped at once without any dialog. It takes the new entity's size only if it has no seal
     * size yet, and is then marked signed. Every other location type opens the chooser, passing
     * acrossPage through.
     */
    public void onLocationSelected(PaperView paperView, int[] offset, LocationEntity entity, boolean acrossPage) {
        if (!model.fixedLocation) return;
        model.currentLocation = entity;
        model.isLocationMode = true;
        model.currentPaperModel = model.paperModels.get(paperView.getPageNumber());
        model.paperView = paperView;
        model.touchX = offset[0];
        model.touchY = offset[1];

        if (entity.getType() == LocationSealType.TIMESTAMP) {
            SignEntity signEntity = createTimestampEntity();
            if (entity.getSealSize() == null) {
                entity.setSealSize(signEntity.getSize());
            }
            entity.setHasSigned(true);
        } else {
            prepareSignDialog(acrossPage);
        }
    }

    /**
     * Stores the trusted flag that showVerifyDialog uses to pick between the SMS and password
     * dialogs. A nonzero code or a network error sets it to false and turns off password mode in
     * the view.
     */
    public void fetchTrustedStatus() {
        RxManager.getInstance().addObserver(RetrofitManager.getApiService(AccountService.class).getTrustedStatus(), new RxObservableListener<BaseResponse<Boolean>>(null) {
            @Override
            public void onNext(BaseResponse<Boolean> response) {
                try {
                    if (response.code == 0) {
                        Boolean result = response.result;
                        model.isTrusted = result;
                        getView().setPwdMode(result);
                    } else {
                        getView().setPwdMode(false);
                        model.isTrusted = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable throwable) {
                super.onNetError(throwable);
                try {
                    getView().setPwdMode(false);
                    model.isTrusted = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Any presign error falls back to the verify dialog. Success lets the view sign without asking
     * for a credential.
     */
    private void presign() {
        model.presign(new ContractSignPresenter.SignCallback<Boolean>() {
            @Override
            public void onError(int status, String errorMessage) {
                showVerifyDialog();
            }

            @Override
            public void onSuccess(Boolean isEnabled) {
                getView().signWithoutCredential();
            }
        });
    }

    public void showVerifyDialog() {
        // Without a signer password, or with PIN as the default type, the SMS check is shown
        // unless the user is trusted. defaultSignType stays at its earlier value until
        // fetchDefaultSignType succeeds.
        if (!PrefUtils.hasSignerPwd() && !model.isTrusted) {
            getView().showSmsCheckDialog();
        } else {
            if (!model.isTrusted && TextUtils.equals(model.defaultSignType, "PIN")) {
                getView().showSmsCheckDialog();
            } else {
                // A trusted user, or an untrusted one with a signer password whose default type is
                // not PIN, gets the password dialog preset to defaultSignType.
                getView().showPasswordDialog(model.defaultSignType);
            }
        }
        // The loading dialog is hidden on every path, after the dialog has been chosen.
        getView().hideLoading();
    }

    /**
     * Needs a selected entity, since its seal is read here. The selection is cleared once the
     * entity has been handed to the view.
     */
    public void openSignSetting() {
        getView().openSignSetting(model.contract, model.selectedEntity, model.selectedEntity.getSeal().isAcrossPage());
        setPendingEntity(-1, null);
    }

    /**
     * The seal gets a default 20x10 spec when it has none. With hideList it is placed but kept out
     * of the list. sealAdded becomes true, so isPendingSave returns true from then on.
     */
    public void addSeal(Seal seal, SealType filterType, boolean clear, boolean hideList) {
        // Only a non-null seal is added; a null seal still reaches the final setSeals call.
        if (seal != null) {
            model.sealAdded = true;
            if (seal.getSpec() == null) {
                SealSpec spec = new SealSpec();
                spec.setWidth(20);
                spec.setHeight(10);
                seal.setSpec(spec);
            }

            // Finds the first primary seal so that a new seal can sit right after it. Example: [A,
            // P, B] with P primary becomes [A, P, new, B]. If the primary is last or absent, the
            // new seal is appended.
            int primaryIndex = -1;
            for (int i = 0; i < model.seals.size(); i++) {
                if (model.seals.get(i).isPrimary()) {
                    primaryIndex = i;
                    break;
                }
            }
            if (!hideList) {
                if (primaryIndex != -1 && primaryIndex < model.seals.size() - 1) {
                    model.seals.add(primaryIndex + 1, seal);
                } else {
                    model.seals.add(seal);
                }
            }


            // With an entity selected, the view swaps the new seal into it. Otherwise a new entity
            // is placed at the last touch point, which returns null without a current paper model.
            if (hasSelectedEntity()) {
                getView().onSealSelected(seal);
            } else {
                addSealEntity(seal);
            }
        }
        // Keeps the contract's seal list equal to the model's after every call.
        model.contract.setSeals(model.seals);
    }

    /**
     * Returns the model's own list, so any change through this reference also changes model.seals.
     */
    public ArrayList<Seal> getSealList() {
        return model.seals;
    }

    /**
     * SEAL and INVALID_SEAL steps show the seal list. Every other step shows the signature
     * chooser.
     */
    public void showSignDialog(boolean acrossPage, boolean fromChooser) {
        if (model.actStepType == ActStepType.SEAL || model.actStepType == ActStepType.INVALID_SEAL) {
            //盖章步骤
            showSealList(acrossPage, fromChooser);
        } else {
            //签名步骤或其他
            showSignList(acrossPage, fromChooser);
        }
    }

    private void showSealList(boolean acrossPage, boolean fromChooser) {
        getView().showSeals(model.seals, acrossPage, fromChooser);
    }

    /**
     * The chooser gets a company-seal flag that is true for a company seal admin or a legal-person
     * contract, plus the legal-person and personal-seal flags of the contract.
     */
    private void showSignList(boolean acrossPage, boolean fromChooser) {
        getView().showSignChooser(model.seals, model.actStepType, PrefUtils.isCompanySealAdmin(MyApp.getAppContext()) || model.contract.isLegalPerson(), model.contract.isLegalPerson(), acrossPage, fromChooser, model.contract.isUsePersonalSeal());
    }

    /**
     * Always opens the dialog with fromChooser false. Only chooseUsableSeal passes true.
     */
    public void prepareSignDialog(boolean acrossPage) {
        showSignDialog(acrossPage, false);
    }


    public void onPaperScrolled(int index, float offsetX, float offsetY) {
        // Ignores calls made before the paper models exist and any index past the end of the list.
        if (model == null || model.paperModels == null || index >= model.paperModels.size()) {
            return;
        }

        PaperViewModel paperModel = model.paperModels.get(index);
        int pageNum = paperModel.getPageNumber();
        int pageTotal = paperModel.getPageTotal();
        getView().showPageInfo(paperModel.getDocName(), pageNum, pageTotal);

        // Scroll offsets build up across calls. The tip appears once the total passes 40 dp in
        // either direction, and this check runs before the drawerAnimating latch.
        model.scrollDistance += offsetY;
        if (Math.abs(model.scrollDistance) > scrollThreshold) {
            getView().setPageIndexVisible(true);
        }

        // drawerAnimating latches after either action below, so each fires at most once until
        // setDrawerAnimating(false) clears it. An upward scroll resets the total, and the sign
        // positions show only the first time. A downward total past the threshold resets the paper
        // only after that first time.
        if (model.drawerAnimating) return;
        if (offsetY < 0) {
            model.scrollDistance = 0;
            if (model.drawerShown) {
                return;
            }
            model.drawerAnimating = true;
            model.drawerShown = true;
            getView().showDocDrawer();
        } else if (model.scrollDistance >= scrollThreshold) {
            if (!model.drawerShown) {
                return;
            }
            model.drawerAnimating = true;
            getView().hideDocDrawer();
        }
    }

    /**
     * True only when both halves of the pair from setPendingEntity are set.
     */
    public boolean hasSelectedEntity() {
        return model.selectedIndex != -1 && model.selectedEntity != null;
    }

    /**
     * The view must clear this after a drawer animation, or onPaperScrolled will never show or
     * hide the drawer again.
     */
    public void setDrawerAnimating(boolean animating) {
        model.drawerAnimating = animating;
    }

    public void setDrawerShown(boolean shown) {
        model.drawerShown = shown;
    }

    /**
     * Lets the view reset the running scroll total that onPaperScrolled compares with
     * scrollThreshold.
     */
    public void setScrollDistance(float distance) {
        model.scrollDistance = distance;
    }

    public void setDrawerVisible(boolean visible) {
        model.drawerVisible = visible;
    }

    /**
     * The document-end control shows only for documents with more than one page. Out-of-range
     * pages are ignored.
     */
    public void updatePageTotalView(int page) {
        if (page < 0 || page > model.paperModels.size() - 1) return;
        PaperViewModel paperModel = model.paperModels.get(page);
        int pageTotal = paperModel.getPageTotal();
        getView().setDocEndVisible(pageTotal > 1);
    }

    /**
     * Alternates on isRecalled. When the flag is set, every document item is refreshed and the
     * flag is cleared. When it is clear, only the flag is set, so plain calls refresh on every
     * second call.
     */
    public void renderPapers() {
        if (model.isRecalled) {
            for (int i = 0; i < model.documentItems.size(); i++) {
                model.documentItems.get(i).refresh();
            }
            model.isRecalled = false;
            return;
        }

        model.isRecalled = true;
    }

    /**
     * Forces the flag first, so in location mode the renderPapers call refreshes at once. Outside
     * location mode nothing happens.
     */
    public void requestRedraw() {
        if (model.isLocationMode) {
            model.isRecalled = true;
            renderPapers();
        }
    }

    /**
     * Requires a current paper model and returns null without one. An across-page seal is added at
     * the paper model's page number, and any other seal at the paper view's page number. An entity
     * with an attach map goes through applyEntityAttachments, which records it for every listed
     * page; otherwise it is recorded once for its own document.
     */
    public SignEntity addSealEntity(Seal seal) {
        if (model.currentPaperModel == null) {
            return null;
        }

        boolean isAcrossSeal = SealType.ACROSS_PAGE.equals(seal.getType());
        int pageId = model.currentPaperModel.getPageNumber();
        String docId = model.currentPaperModel.getDocId();
        float[] signPosition = new float[]{model.touchX, model.touchY};
        int[] paperSize = new int[]{model.paperView.getInitialWidth(), model.paperView.getInitialHeight()};
        model.currentPaperModel.getMeasureWidth();
        model.currentPaperModel.getMeasureWidth();
        // The entity's size and position are derived from the paper's initial width and height,
        // not its scaled size.
        SignEntity signEntity = model.createSignEntity(docId, pageId, signPosition, seal, paperSize);
        if (signEntity.getAttachMap() != null) {
            applyEntityAttachments(signEntity);
        } else {
            getView().addSignEntity(isAcrossSeal ? pageId : model.paperView.getPageNumber(), signEntity);
            model.addSignedSeal(docId, seal.getType(), signEntity);
        }

        afterSealAdded(seal);
        return signEntity;
    }

    private void afterSealAdded(Seal seal) {
        getView().showSealTypeTip(seal.getType());
        getView().refreshDocList();
        getView().setSubmitEnabled(model.isSignComplete());
    }

    /**
     * The seal image is checked against the recipient name for COMPANY or CORPORATE signatories
     * and against the tenant name for all others. sealId is sent only when non-empty. A JSON error
     * is printed, and the request is still sent with the fields already put.
     */
    public void verifySealImage(Seal seal) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (TextUtils.equals(model.contract.getCurrentSignatory().getType(), "COMPANY") || TextUtils.equals(model.contract.getCurrentSignatory().getType(), "CORPORATE")) {
                jsonObject.put("value", model.contract.getCurrentSignatory().getRecipientName());
            } else {
                jsonObject.put("value", model.contract.getCurrentSignatory().getTenantName());
            }
            jsonObject.put("imgBase64", seal.getImgBase64());
            if (!TextUtils.isEmpty(seal.getId())) {
                jsonObject.put("sealId", seal.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.verifySealData(jsonObject, new ResultCallback<Seal>() {
            @Override
            public void onFailure(int errorCode, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onSuccess(Seal result, String message) {
                // The view gets the match flag and actual value from the server, along with the
                // seal that was sent.
                getView().showSealResult(result.getIsMatch(), result.getActualVal(), seal);
            }
        });
    }

    public SignEntity getCurrentEntity() {
        return model.selectedEntity;
    }

    /**
     * Unlike addSealEntity, the page id comes from getCurrentPageIndex. In location mode the
     * entity is applied to its attached pages. Otherwise across-page counts are computed and the
     * sign-setting screen opens with the across-page flag true.
     */
    public void signAtCurrentPosition(Seal seal, Map<Integer, List<SignEntity>> entityMap) {
        if (model.currentPaperModel == null) {
            return;
        }

        int pageId = getCurrentPageIndex();
        String docId = model.currentPaperModel.getDocId();
        float[] signPosition = new float[]{model.touchX, model.touchY};
        int[] originSize = new int[]{model.paperView.getInitialWidth(), model.paperView.getInitialHeight()};
        SignEntity signEntity = model.createSignEntity(docId, pageId, signPosition, seal, originSize);
        if (model.isLocationMode) {
            applyEntityAttachments(signEntity);
            afterSealAdded(seal);
        } else {
            model.countAddableAcrossPages(entityMap);
            getView().openSignSetting(model.contract, signEntity, true);
        }
    }

    /**
     * Selects the entity and moves the touch point to its position before the popup shows. A
     * timestamp gets popup type 3; it is not sealable when the seal spans pages and the contract
     * must be signed. Any other seal gets type 1.
     */
    public void placeEntity(int pageIndex, PaperView page, SignEntity entity, int[] location, boolean acrossPage) {
        setCurrentPaper(page, entity.getPosition()[0], entity.getPosition()[1]);
        // pageIndex is stored as the selected index, so -1 here means nothing is selected.
        setPendingEntity(pageIndex, entity);

        boolean selectLocation = needsLocationSelect();
        if (entity.getSeal().getType() == SealType.TIMESTAMP) {
            boolean sealable = acrossPage && model.contract.isMustSign() ? false : true;
            getView().showSignPopup(page, 3, location[0], location[1], selectLocation, false, acrossPage, sealable);
        } else {
            if (entity.getSeal().isAcrossPage()) {
                float scale = page.getScale();
                // For across-page seals the location array is changed in place, so the caller sees
                // the new values. Example: screen width 1080, seal 200x100, scale 1.5 gives x =
                // 1080-150 = 930, and y grows by 75.
                location[0] = (int) (DeviceConstants.SCREEN_WIDTH - entity.getSize()[0] * scale / 2.0f);
                location[1] = (int) (location[1] + entity.getSize()[1] * scale / 2.0f);
                getView().showSignPopup(page, 1, location[0], location[1], selectLocation, true, false, true);
            } else {
                getView().showSignPopup(page, 1, location[0], location[1], selectLocation, false, false, true);
            }
        }
    }

    /**
     * Iterates backwards so that removing an entry does not shift the ones still to be checked.
     * Every seal with a matching id is removed.
     */
    public void removeSealById(String sealId) {
        for (int i = model.seals.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(model.seals.get(i).getId(), sealId)) {
                model.seals.remove(i);
            }
        }
        model.contract.setSeals(model.seals);
    }

    public void showDocDrawer() {
        getView().showDocDrawer();
    }

    /**
     * Sends the SMS code without a mobile number.
     */
    public void requestSmsCode() {
        sendSmsCode("");
    }

    /**
     * While a send is in progress only a toast shows. The third countdown is stopped before
     * sending and restarted on success. Status 202 shows the server's own message; other errors
     * show a generic failure.
     */
    public void sendSmsCode(String mobile) {
        if (!model.isSmsSending) {
            if (model.verifyCodeService != null) {
                model.verifyCodeService.stopThirdCountdown();
            }

            model.sendSms(model.contract.getId(), mobile, new ContractSignPresenter.SignCallback<Object>() {
                @Override
                public void onError(int status, String errorMessage) {
                    getView().hideLoading();
                    if (status == 202) {
                        getView().showToast(errorMessage);
                    } else {
                        getView().showToast(getResString(R.string.common_sms_send_failed));
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    getView().hideLoading();
                    getView().showToast(getResString(R.string.send_code_success));
                    if (model.verifyCodeService != null) {
                        model.verifyCodeService.startThirdCountdown();
                    }
                    getView().restartSmsCountdown();
                }
            });
        } else {
            getView().showToast(getResString(R.string.common_loading_send_message));
        }
    }

    /**
     * Works like sendSmsCode but uses the fourth countdown. A request made while a voice send is
     * in progress is dropped silently.
     */
    public void requestVoiceCode() {
        if (!model.isVoiceSending) {
            if (model.verifyCodeService != null) {
                model.verifyCodeService.stopFourthCountdown();
            }
            getView().showCancelableLoading("请稍后", false);
            model.sendVoiceCode(new ContractSignPresenter.SignCallback<Object>() {
                @Override
                public void onError(int status, String errorMessage) {
                    getView().hideLoading();
                    if (status == 202) {
                        getView().showToast(errorMessage);
                    } else {
                        getView().showToast(getResString(R.string.common_error_server));
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    getView().hideLoading();
                    if (model.verifyCodeService != null) {
                        model.verifyCodeService.startFourthCountdown();
                    }
                    getView().restartSmsCountdown();
                }
            });
        }
    }

    /**
     * An error message of exactly "dialog" stops the flow at the permission notice, so
     * errorMessage must be non-null. Any other failure still continues to handleReadAll, so a
     * failed location lookup does not block signing.
     */
    public void requestLocation() {
        getView().showLoading(getResString(R.string.common_loading_get_location));
        model.fetchLocation(new ContractSignPresenter.SignCallback<String>() {
            @Override
            public void onError(int status, String errorMessage) {
                getView().hideLoading();
                if (errorMessage.equals("dialog")) {
                    getView().showLocationPermissionNotice();
                } else {
                    handleReadAll();
                }
            }

            @Override
            public void onSuccess(String location) {
                getView().hideLoading();
                handleReadAll();
            }
        });
    }

    /**
     * After the contract reloads, the view applies the first seal from the refreshed model list.
     */
    public void refreshSealInfo() {
        getView().showCancelableLoading(getResString(R.string.common_loading_update_sealinfo), false);
        model.reloadContract(new ContractSignPresenter.SignCallback<Object>() {
            @Override
            public void onError(int status, String errorMessage) {
                getView().hideLoading();
                getView().showToast(getResString(R.string.common_error_server));
            }

            @Override
            public void onSuccess(Object result) {
                getView().hideLoading();
                getView().applyFirstSeal(model.seals);
            }
        });
    }

    /**
     * The result and message go to the view unchanged.
     */
    public void loadFaceSignResult() {
        model.fetchFaceSignResult(new ContractSignPresenter.DataCallback<String>() {
            @Override
            public void onResult(String result, String message) {
                getView().showFaceSignResult(result, message);
            }
        });
    }

    /**
     * With no seals, a toast shows. With more than one, location mode is turned on and the chooser
     * opens with fromChooser true. With exactly one, that seal is applied directly to all
     * positions.
     */
    public void chooseUsableSeal() {
        if (model.seals.isEmpty()) {
            getView().showToast("没有可以用章/签名");
        } else {
            if (model.seals.size() > 1) {
                model.isLocationMode = true;
                showSignDialog(false, true);
            } else {
                selectSeal(model.seals.get(0));
            }
        }
    }

    public void loadPaperViews() {
        model.initContractData();
        // Locations and sign positions are passed only when the contract has location signs. Seal
        // steps enable the seal, and other steps the signature.
        getView().showPapers(model.paperModels, model.hasLocationSigns ? model.locationsByPage : null, model.hasLocationSigns ? model.timestampSigns : null, model.certsByPage);
        getView().showLocationBar(model.hasLocationSigns ? model.signedPageIndexes : null);
        getView().showStep(model.actStepType, model.documentItems, model.contract);
        getView().refreshBottomBar(model.fixedLocation);

        // Steps are set up only in fixedLocation mode. Seal steps set sealStep and all others set
        // signStep, and neither flag is reset here.
        if (model.fixedLocation) {
            if (model.actStepType == ActStepType.SEAL || model.actStepType == ActStepType.INVALID_SEAL) {
                model.sealStep = true;
            } else {
                model.signStep = true;
            }

            getView().initVerifyDialogs(model.signStep);
            getView().initFingerDialog();
            getView().showAddTip(model.hasLocationSigns, model.sealStep);
            getView().updateMenuState(model.signStep, model.sealStep, model.isLocationMode);
            // Starts the service that onResume binds, then routes the SMS and voice countdown
            // ticks to the view.
            getView().startService2(VerifyCodeService.class);
            model.setSmsCountdownListener(new VerifyCodeService.CountdownListener() {
                @Override
                public void onTick(int remainingSeconds) {
                    getView().updateSmsCountdown(remainingSeconds);
                }
            });

            model.setVoiceCountdownListener(new VerifyCodeService.CountdownListener() {
                @Override
                public void onTick(int remainingSeconds) {
                    getView().updateVoiceCountdown(remainingSeconds);
                }
            });
        }

        // The start page is the sum of the page counts of the documents before signIndex. Example:
        // pageCounts [3,5,2] with signIndex 2 gives 8. pageCounts needs at least signIndex
        // entries.
        if (model.paperModels.size() > 0) {

            int startIndex = 0;
            for (int i = 0; i < model.signIndex; i++) {
                startIndex += model.pageCounts[i];
            }
            int index = startIndex;
            // After a 500 ms delay on the main thread, the page info and scroll threshold check
            // run for that page, and then the view scrolls to it.
            Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers
                    .mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    onPaperScrolled(index, 0, 0);
                    getView().scrollToPage(index);
                }
            });
        }
        LogUtils2.logInfoThrowable("chenyu", "数据加载完毕", null);
    }
}
