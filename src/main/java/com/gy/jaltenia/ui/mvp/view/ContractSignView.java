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

/**
 * Extends BaseView2, so a BaseMvpActivity subclass already supplies loading, service and finish.
 * Only the sign-specific callbacks remain to implement.
 */
public interface ContractSignView extends BaseView2 {

    void showPapers(ArrayList<PaperViewModel> paperViewModels, Map<Integer, List<LocationEntity>> markedTexts, Map<Integer, List<SignEntity>> signEntities, Map<Integer, List<CertListBean>> certLists);

    void showSignError(String message);

    void dismissDialog();

    void showStep(ActStepType type, ArrayList<DocumentSelectItem> items, Contract contract);

    void bindPaperView(PaperView paperView, int position, int certSize, int signSize, boolean editable, boolean isDrag, boolean isHasSignPosition, boolean isQualified);

    void addSignView(ViewGroup parentView, int left, int top, boolean isSeal, boolean editable);

    void showPageNumbers(ArrayList<Integer> signPageIndex);

    void showSignResult(String s, String message);

    void onSignSuccess();

    void setSignButtonEnabled(boolean b);

    void showSignInfo(Contract contract, SignEntity entity, boolean editable);

    void showSealList(ArrayList<Seal> seals);

    void showSeals(ArrayList<Seal> seals, boolean b, boolean b1);

    void setDocEndVisible(boolean show);

    void dismissSealPicker();

    void refreshBottomBar(boolean tag);

    void setSubmitEnabled(boolean b);

    void updateSignState(int pageNumOfSign, boolean checked, int pageNumOfSign2, int pageNumOfSign3);

    void scrollToPage(int i, int number);

    void onSignEntityAdded(SignEntity newEntity);

    void showSignPosition();

    void onSealSelected(Seal seal);

    void setTipVisible(boolean b);

    void showSealStep(ArrayList<Seal> seals, ActStepType type, boolean b, boolean b1, boolean b2, boolean b3, boolean b4);

    void showAttachmentNotice(int index, String name);

    void showSignPrompt();

    void clearSignArea();

    void showPageSign(String status, int pageNumOfSign, int certisSealed);

    void showSealResult(boolean tag, String message, Seal seal);

    void refreshPaper();

    void hideSignTip();

    void onPasswordError(int code);

    void setPageSize(int width, int height);

    void updateSignEntity(int tag, SignEntity signEntity);

    void setSignedState(int tag, boolean b);

    void initFingerDialog();

    void setCurrentPage(int page);

    void updateMenuState(boolean b, boolean b1, boolean b2);

    void onSealDeleted(Seal seal);

    /**
     * A boxed Boolean can be null, so implementations must check it before unboxing.
     */
    void setAutoSign(Boolean autoSign);

    void setPageCount(int length);

    void showSealTypeTip(SealType sealType);

    void openFaceAuthPage(String url);

    void showContractName(String contractName);

    void setStatus(int status);

    /**
     * Matches the public showToast in BaseMvpActivity, so a subclass satisfies this without its
     * own version.
     */
    void showToast(String message);

    void resetPaper();

    void updateToolbar(boolean isEditable, boolean isSign, boolean isSealAble, boolean isSubmitEditable);

    void setSealVisible(boolean isDrag, boolean toEnd);

    void showSignEntities(Map<Integer, List<SignEntity>> signFields);

    void showEmptyPaper();
}
