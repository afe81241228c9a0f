/*
 * View contract for the contract signing screen. It extends BaseView2 so that BaseMvpActivity can
 * host it. Through it a caller renders papers along with page-keyed maps of locations, sign
 * entities and certificate lists. It also walks signing steps, places and removes seals and
 * signatures, and drives fingerprint, password, SMS, voice and face verification prompts.
 */
package com.gy.jaltenia.ui.mvp.view;

import android.view.ViewGroup;

import com.gy.jaltenia.dal.CertListBean;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.PaperViewModel;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.frame.widget.doc.PaperView;
import com.gy.jaltenia.ui.model.DocumentSelectItem;
import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.model.SignEntity;
import com.gy.jaltenia.ui.model.type.ActStepType;
import com.gy.jaltenia.ui.model.type.SealType;
import com.gy.jaltenia.ui.mvp.BaseView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ContractSignView extends BaseView2 {

    void showPapers(ArrayList<PaperViewModel> paperViewModels, Map<Integer, List<LocationEntity>> locations, Map<Integer, List<SignEntity>> signEntities, Map<Integer, List<CertListBean>> certLists);

    void showSignError(String message);

    void showFingerDialog();

    void showStep(ActStepType type, ArrayList<DocumentSelectItem> items, Contract contract);

    void showSignPopup(PaperView anchor, int mode, int x, int y, boolean showSetting, boolean leftArrow, boolean timeFormatChecked, boolean rightVisible);

    void showSignMark(ViewGroup parent, int x, int y, boolean acrossVisible, boolean markVisible);

    void showLocationBar(ArrayList<Integer> signPageIndexes);

    void showFaceSignResult(String resultCode, String message);

    void dismissFingerDialog();

    void initVerifyDialogs(boolean signStep);

    void openSignSetting(Contract contract, SignEntity entity, boolean acrossMode);

    void applyFirstSeal(ArrayList<Seal> seals);

    void showSeals(ArrayList<Seal> seals, boolean acrossPage, boolean fromChooser);

    void setDocEndVisible(boolean show);

    void refreshDocList();

    void refreshBottomBar(boolean visible);

    void setSubmitEnabled(boolean enabled);

    void askSkipLocations(int unsignedLocations, boolean docsReady, int firstUnsignedDoc, int unsignedDocCount);

    void showLocationIndex(int index, int total);

    void removeSignEntity(SignEntity entity);

    void showDocDrawer();

    void onSealSelected(Seal seal);

    void setPageIndexVisible(boolean visible);

    void showSignChooser(ArrayList<Seal> seals, ActStepType type, boolean companySealAllowed, boolean legalPerson, boolean acrossPage, boolean fromChooser, boolean autoSealAllowed);

    void showAttachmentNotice(int count, String name);

    void showReadAllPrompt();

    void signWithoutCredential();

    void showPageInfo(String docName, int pageNumber, int pageTotal);

    void showSealResult(boolean match, String actualValue, Seal seal);

    void restartSmsCountdown();

    void showLocationPermissionNotice();

    void clearPassword(int status);

    void showUnsignedDocsNotice(int unsignedDocCount, int firstUnsignedDoc);

    void addSignEntity(int page, SignEntity signEntity);

    void removeSelectedSign(int page, boolean fromAllPages);

    void initFingerDialog();

    void updateSmsCountdown(int seconds);

    void updateMenuState(boolean signEnabled, boolean sealEnabled, boolean acrossEnabled);

    void placeSeal(Seal seal);

    /**
     * Takes a boxed Boolean, unlike the primitive flags elsewhere here, so null is a possible
     * argument.
     */
    void setPwdMode(Boolean trusted);

    void updateVoiceCountdown(int seconds);

    void showSealTypeTip(SealType sealType);

    void openFaceAuthPage(String url);

    void showPasswordDialog(String verifyType);

    void scrollToPage(int page);

    /**
     * Same signature as the public showToast in BaseMvpActivity, so an activity extending that
     * class already satisfies this method.
     */
    void showToast(String message);

    void hideDocDrawer();

    void finishWithSignResult(boolean hasDetail, boolean noTip, boolean isSign, boolean isOperate);

    void showAddTip(boolean hasLocations, boolean sealStep);

    void showSignEntities(Map<Integer, List<SignEntity>> signFields);

    void showSmsCheckDialog();
}
