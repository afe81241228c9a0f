/*
 * Drives the contract-signing screen as the view half of an MVP pair. A SignPresenter holds the
 * signing logic, and this activity draws what it asks for through the ContractSignView callbacks,
 * while sending page scrolls, taps, seal placements and dialog choices back to it. The contract is
 * loaded from ContractStorage in initViews, and the activity finishes at once when none is stored.
 * Signing passes through password, SMS and fingerprint dialogs, or through face checks run in
 * other activities whose results come back to onActivityResult by request code. The password and
 * SMS dialogs exist only after initVerifyDialogs, and the fingerprint dialog only after
 * initFingerDialog, so the methods that touch them need those calls to have run first.
 */
package com.gy.jaltenia.business.contract.sign;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.idl.face.platform.ui.FaceLiveDetectActivity;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.business.contract.ContractStorage;
import com.gy.jaltenia.business.contract.sign.adapter.CertAdapter;
import com.gy.jaltenia.business.contract.sign.callback.SealCallback;
import com.gy.jaltenia.business.contract.sign.dialog.SignPwdPopDialogFragment;
import com.gy.jaltenia.business.contract.sign.dialog.SmsSignTrustCheckDialogFragment;
import com.gy.jaltenia.business.mine.personauth.AuthLiveActivity;
import com.gy.jaltenia.business.mine.personsignature.SealBoardActivity;
import com.gy.jaltenia.business.mine.sealmanager.SealQuickCreateActivity;
import com.gy.jaltenia.dal.CertDetailBean;
import com.gy.jaltenia.dal.CertListBean;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.PaperViewModel;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.frame.contract.sign.CompanyChooseSealDialog;
import com.gy.jaltenia.frame.contract.sign.NeedReadAllPagesDialog;
import com.gy.jaltenia.frame.contract.sign.SealResignPopup;
import com.gy.jaltenia.frame.contract.sign.SignMarkView;
import com.gy.jaltenia.frame.contract.sign.SignTimeFormatSelectDialog;
import com.gy.jaltenia.frame.finger.FingerSignHelper;
import com.gy.jaltenia.frame.widget.anim.listener.SimpleAnimationListener;
import com.gy.jaltenia.frame.widget.dialog.CommonAlertDialogWithPic;
import com.gy.jaltenia.frame.widget.doc.PaperView;
import com.gy.jaltenia.frame.widget.doc.SignDocumentView;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.photo.CameraHelper;
import com.gy.jaltenia.ui.adapter.DocPageAdapter;
import com.gy.jaltenia.ui.model.DocumentSelectItem;
import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.model.SignEntity;
import com.gy.jaltenia.ui.model.type.ActStepType;
import com.gy.jaltenia.ui.model.type.SealType;
import com.gy.jaltenia.ui.model.type.SignType;
import com.gy.jaltenia.ui.mvp.BaseMvpActivity;
import com.gy.jaltenia.ui.mvp.sign.SignPresenter;
import com.gy.jaltenia.ui.mvp.view.ContractSignView;
import com.gy.jaltenia.ui.view.DocTitleListView;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogHelper;
import com.gy.jaltenia.ui.view.dialog.FingerSignDialogFragment;
import com.gy.jaltenia.ui.view.dialog.SealChooseDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.ui.view.dialog.callback.DialogCallback;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.util.StatusBarUtils;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.Base64Utils;
import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签署
 */
public class ContractSignActivity extends BaseMvpActivity<SignPresenter> implements ContractSignView, View.OnClickListener, SignMarkView.OnMarkEventListener, SealCallback, BaseDialog.DismissListener {

    // 位置区域
    private RelativeLayout locationSignHolder, locationDetailHolder, allSignHolder, curDocEnd;
    /**
     * The location bar views. updateCertLocationViews switches between locationSign and
     * locationSignComplete under locationSignHolder, depending on whether submitting is enabled.
     */
    private LinearLayout locationSign, locationSignComplete;
    private TextView locationIndexSign, locationIndexDetail, currentIndexText, locationToast, signToast;
    private IconFontView locationSignIcon;
    // 文档区域
    private LinearLayout docDrawerLayout;
    /**
     * The current document's name, shown in the drawer header. showPageInfo and onDocItemSelected
     * both set it, and then check the matching entry in docTitleList.
     */
    private TextView currDocDrawerText;
    private ImageView flagDocDrawer, contractDetailIcon;
    private DocTitleListView docTitleList;
    /**
     * documentView renders the pages and owns the sign map that every signWithType and
     * signContract call reads. signMarkView is the floating add menu positioned by showSignMark.
     */
    private SignDocumentView documentView;
    private SignMarkView signMarkView;
    // 弹框
    private SealChooseDialog sealChooseDialog;                          // 签署印章选择对话框
    /**
     * Created on the first showSeals call and then reused. Its choose callback is this activity,
     * so a picked seal comes back through onSealClick.
     */
    private CompanyChooseSealDialog companySealDialog;                  // 单/多张印章选择对话框
    private SignPwdPopDialogFragment signPwdDialog;                     // 密码验证对话框
    private SmsSignTrustCheckDialogFragment smsCheckDialog;
    private FingerSignDialogFragment fingerDialog;                      // 指纹签署对话框
    private CommonAlertDialogWithPic deleteSealDialog;                   // 删除签名
    // 其他
    private SealResignPopup gestureHelper;
    private BaseAdapter pageAdapter;
    private Contract contract;
    /**
     * sealFromChooser is set by showSeals and showSignChooser, and placeSeal reads it.
     * acrossPageSeal is set by showSeals and makes applyFirstSeal force the across-page type.
     * fingerprintChanged makes finishWithSignResult clear the stored finger sign.
     */
    private boolean sealFromChooser, acrossPageSeal, fingerprintChanged;
    /**
     * A new path is taken from CameraHelper before the live-detect activity starts. That
     * activity's image is written here, and rotateAndSaveFacePhoto then rewrites the file in place
     * before it is uploaded.
     */
    private String facePhotoPath = null;    // 人脸快照路径
    /**
     * Passed to the presenter's addSeal when the seal board returns a seal. Nothing in this class
     * reassigns it.
     */
    private boolean autoPlaceSeal = true;                   // 默认自动撒印章
    /**
     * Filled with the ids of seals returned from the seal board under request 101. onSealClick
     * checks it through isSealNotUsed, so a signature drawn in this session skips the image
     * verification step.
     */
    private Set<String> usedSealIds = new HashSet<>();      // 已经添加过的印章的id
    /**
     * Built while the activity is being constructed, so its runnables run on the main thread. It
     * carries the 3000 ms tip hide and the 2000 ms face-result check.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable = this::continueSignFlow;          // 人脸认证返回后延迟 2s 执行
    /**
     * Created in initViews. It holds the disposable from rotateAndSaveFacePhoto, whose save work
     * runs on the io scheduler.
     */
    private CompositeDisposable compositeSubscription;
    /**
     * Cleared the first time showSignMark reports a shown mark, so the operator hint appears only
     * once per activity instance.
     */
    private boolean showSignTip = true;// 是否只显示一次 签署提示
    private ContractBizHandler faceSignApi;
    /**
     * Set by showFaceFailureDialog just before the dialog opens, and read in that dialog's
     * onShown. An empty value falls back to the default failure hint.
     */
    private String faceFailureMessage;
    /**
     * The drawer slides by this distance, and the document's top margin grows by the same
     * distance, so both move in step. It is 40 times DeviceConstants.DP pixels, computed once when
     * the class loads.
     */
    private static final int slideDistance = 40 * DeviceConstants.DP;
    /**
     * pwdInputDialog is built once, lazily, by showFaceFailureDialog. The other helpers are
     * rebuilt each time their show method runs, so their callbacks capture the bean or seal of the
     * latest call.
     */
    DialogHelper pwdInputDialog, signCertQueryDialog, certSignatureListDialog, certSignatureDialog, noPassDialog;
    /**
     * The certificate whose mark is highlighted. It is unchecked before another one is selected,
     * both from the certificate list and from a tap on the document.
     */
    private CertListBean selectedCert;

    /**
     * Binds the views and sets up the header. The header's right button starts in its
     * default-colour style until the presenter calls refreshBottomBar, and its text comes from
     * updateConfirmText, which copes with contract still being null.
     */
    @Override
    protected void initPresenters() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        contractDetailIcon = findViewById(R.id.function_extra_contract_detail);
        documentView = findViewById(R.id.content_contract_detail_new);
        locationSignHolder = findViewById(R.id.location_contract_sign_holder);
        locationSignComplete = findViewById(R.id.location_contract_sign_complete);
        locationSign = findViewById(R.id.location_contract_sign);
        locationSignIcon = findViewById(R.id.location_contract_sign_iv);
        locationIndexSign = findViewById(R.id.location_index_contract_sign);
        locationDetailHolder = findViewById(R.id.location_contract_detail_holder);
        locationIndexDetail = findViewById(R.id.location_index_contract_detail);
        allSignHolder = findViewById(R.id.ll_location_allsign_holder);
        curDocEnd = findViewById(R.id.ll_cur_doc_end);
        docDrawerLayout = findViewById(R.id.doc_drawer);
        currDocDrawerText = findViewById(R.id.curr_doc_drawer);
        flagDocDrawer = findViewById(R.id.flag_doc_drawer);
        docTitleList = findViewById(R.id.document_select);
        currentIndexText = findViewById(R.id.tv_current_index);
        signToast = findViewById(R.id.tv_sign_toast);
        locationToast = findViewById(R.id.tv_location_toast);
        signMarkView = findViewById(R.id.sign_mark_view);
        setTitleText(getString(R.string.contract_operate_detail));
        updateBottomBar(false);
        updateConfirmText();
    }

    /**
     * Loads the contract saved by the previous screen. When none is found it shows a toast and
     * finishes, returning before the popup helper, the disposables and the API handlers are
     * created.
     */
    @Override
    protected void initViews() {
        contract = ContractStorage.loadContract();
        if (contract == null) {
            ToastUtils.show(getString(R.string.contract_deatil_contract_null));
            finish();
            return;
        }
        gestureHelper = new SealResignPopup(context);
        compositeSubscription = new CompositeDisposable();
        faceSignApi = new ContractBizHandler(context);
        sealBizHandler = new SealBizHandler(context);
        // The face SDK is initialised here only while the preference says liveness setup has not
        // succeeded. startFaceLive checks the same flag and initialises again instead of launching
        // detection.
        if (!PrefUtils.isBaiduLiveSuccess()) {
            // 初始化人脸识别
            MyApp.initFaceSdk(MyApp.getInstance());
        }
    }

    @Override
    protected SignPresenter createPresenter() {
        return new SignPresenter();
    }

    /**
     * Hands the contract and the intent extras to the presenter before asking it for the trusted
     * status and the default sign type. The certificate bar is checked once now, and again after
     * 800 ms on the main thread, so the second check sees whatever document list docTitleList
     * holds by then.
     */
    @Override
    protected void initData() {
        getPresenter().setContract(contract);
        getPresenter().readIntentExtras(getIntent());
        refreshCertState();
        Observable.timer(800, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        refreshCertState();
                    }
                });
        getPresenter().fetchTrustedStatus();
        getPresenter().fetchDefaultSignType();
    }

    /**
     * Connects the document view, the popup and the bars to the presenter. Most handlers only
     * forward the event with the current sign map or page index, so the signing rules themselves
     * live in SignPresenter.
     */
    @Override
    protected void initEvent() {
        locationDetailHolder.setOnClickListener(this);
        allSignHolder.setOnClickListener(this);
        curDocEnd.setOnClickListener(this);
        flagDocDrawer.setOnClickListener(v -> toggleDocList(v));
        docTitleList.setOnItemClickListener((docId, docIndex, docName) -> onDocItemSelected(docId, docIndex, docName));
        documentView.setOnPageEventListener(new SignDocumentView.PageEventListener() {
            @Override
            public void onPageScroll(int docId, float page, float pageProgress) {
                getPresenter().onPaperScrolled(docId, page, pageProgress);
                getPresenter().updatePageTotalView(documentView.getMostVisibleItemIndex());

            }

            @Override
            public void onPressStart() {
                // A new press resets the presenter's accumulated scroll distance to 0, so distance
                // is counted per gesture.
                getPresenter().setScrollDistance(0.0F);
            }

            @Override
            public void onPressEnd() {
                // On release the page info is refreshed and the page index label is hidden.
                getPresenter().updatePageTotalView(documentView.getMostVisibleItemIndex());
                setPageIndexVisible(false);
            }

            @Override
            public void onPageTouch(PaperView view, int[] screenSize, int[] location) {
                // A tap on empty paper first drops the current selection and the pending entity
                // (index -1, no entity). The presenter then decides what the tap means using the
                // current sign map.
                documentView.clearSelection();
                getPresenter().setPendingEntity(-1, null);
                getPresenter().onPaperSelected(view, screenSize, location, documentView.getSignMap());
            }
        });
        documentView.setOnSignEventListener(new SignDocumentView.SignEventListener() {
            @Override
            public void onSignPlaced(int page, PaperView view, SignEntity entity, int[] screenSize, boolean isSmall) {
                // A sign dropped onto a page goes to the presenter, which owns the placement
                // rules. The view is changed later through addSignEntity or showSignEntities.
                getPresenter().placeEntity(page, view, entity, screenSize, isSmall);
            }

            @Override
            public void onSignSelected(SignEntity data) {
            }
        });
        documentView.setOnLocationEventListener(new SignDocumentView.LocationEventListener() {
            @Override
            public void onLocationClick(PaperView view, int[] screenSize, LocationEntity data, boolean selected) {
                // A tap on a designated location also clears any pending entity before the
                // presenter handles it.
                getPresenter().setPendingEntity(-1, null);
                getPresenter().onLocationSelected(view, screenSize, data, selected);
            }
        });
        // A tap on a certificate signature mark goes to showCertSigment, which highlights it and
        // loads its details.
        documentView.setOnCertSignatureEventListener(
                (certSignature, certSignatureLocationMap) -> showCertSigment(certSignature, certSignatureLocationMap));
        // When the resign popup closes, the document view is told so it can update its selection
        // drawing.
        gestureHelper.setOnDismissListener(() -> onDocumentRefresh());
        gestureHelper.setListener(new SealResignPopup.PopupActionListener() {

            @Override
            public void onResignClick() {
                getPresenter().recheckSealType();
            }

            @Override
            public void onTimeFormatClick(boolean preSelectAllUsed) {
                // The time-format dialog opens preset with the selected entity's current format
                // and with the apply-to-all flag. Its result is passed to applyTimeFormat.
                SignEntity entity = getPresenter().getCurrentEntity();
                SignTimeFormatSelectDialog dialog = SignTimeFormatSelectDialog.newInstance().setCallback(
                        (currentChose, chooseForAll) -> applyTimeFormat(currentChose, chooseForAll));

                dialog.setAllUseDefault(preSelectAllUsed);
                dialog.setDefaultFormat(entity.getTimestampFormatType());
                dialog.show(getSupportFragmentManager(), TAG);
            }

            @Override
            public void onRightClick() {
                getPresenter().deleteSelectedSign();
            }

            @Override
            public void onSettingClick() {
                getPresenter().openSignSetting();
            }

        });
        locationSignHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null or empty certificate list only a toast is shown. Otherwise the
                // certificate query sheet opens for the checked document.
                if (contract.getQuerSigncertlist() == null || contract.getQuerSigncertlist().size() == 0) {
                    ToastUtils.show(getString(R.string.no_ca_list));
                } else
                    showSignCertQuery(contract);
            }
        });
        signMarkView.setOnEventListener(this);
    }

    /**
     * Every touch on the window first dismisses the resign popup and then goes through normal
     * dispatch, so the popup closes on any later touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gestureHelper != null) {
            gestureHelper.dismiss();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void restartSmsCountdown() {
        // Whichever dialog is currently visible has its SMS countdown restarted at 60. Both fields
        // are only created in initVerifyDialogs, so that method must have run before this is
        // called.
        if (signPwdDialog.isVisible()) signPwdDialog.updateSmsCountdown(60);
        if (smsCheckDialog.isVisible()) smsCheckDialog.updateCountdown(60);
    }

    /**
     * Chooses how a seal reaches the page. With a selected entity, the entity takes the seal
     * through onSealSelected. Otherwise an across-page seal is signed at the current position, a
     * seal from the chooser is selected, and any other seal is added as a new entity. A null seal
     * or a missing presenter does nothing.
     */
    @Override
    public void placeSeal(Seal seal) {
        if (seal != null && getPresenter() != null) {
            if (getPresenter().hasSelectedEntity()) {
                onSealSelected(seal);
            } else {
                if (seal.getType() == SealType.ACROSS_PAGE) {
                    getPresenter().signAtCurrentPosition(seal, documentView.getSignMap());
                } else if (sealFromChooser) {
                    getPresenter().selectSeal(seal);
                } else {
                    getPresenter().addSealEntity(seal);
                }
            }
        }
    }

    /**
     * 关闭密码框，切换为短信验证签署
     */
    @Override
    public void showSmsCheckDialog() {

        // The password dialog is dismissed only if it is showing. The SMS dialog is shown only
        // when it is not already added, because showing a DialogFragment that is already added
        // throws.
        if (null != signPwdDialog && signPwdDialog.isVisible()) {
            signPwdDialog.dismiss();
        }
        if (!smsCheckDialog.isAdded()) {
            smsCheckDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void showStep(ActStepType step, ArrayList<DocumentSelectItem> usableDocs, Contract contract) {
        // The extra defaults to true, so without it the document list is built with its own-list
        // flag set.
        boolean ownDocList = getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", true);
        docTitleList.setContract(contract);
        docTitleList.setItems(usableDocs, step, ownDocList);
        docTitleList.setAnimView(flagDocDrawer);
    }

    /**
     * The confirm button passes the same text to handleNoValidSignMessage, which asks for a redraw
     * only for the two no-valid-sign messages.
     */
    @Override
    public void showSignError(String info) {
        new ThemeDialog.ThemeDialogBuilder().setTitle(context.getString(R.string.common_notice))
                .setMessage(info).setNeutralButton(context.getString(R.string.common_confirm), () -> handleNoValidSignMessage(info))
                .setCancelable(true).build()
                .show(getSupportFragmentManager(), getClass().getName());
    }

    /* -- 释放资源 --*/
    @Override
    protected void releaseResources() {
        documentView.release();
    }

    /**
     * A new page adapter is built for every call. The location, sign and certificate maps are
     * given to the view before the adapter, so pages bind with them already present.
     */
    @Override
    public void showPapers(ArrayList<PaperViewModel> paperViewList, Map<Integer, List<LocationEntity>> locationEntityListMap,
                           Map<Integer, List<SignEntity>> signEntityMap, Map<Integer, List<CertListBean>> certs) {
        pageAdapter = new DocPageAdapter(context, paperViewList);
        documentView.setSignLocationMaps(locationEntityListMap, signEntityMap);
        documentView.setCertLocationMap(certs);
        documentView.setAdapter(pageAdapter);
    }

    @Override
    public void updateVoiceCountdown(int seconds) {
        // The seconds are passed to the password dialog as its voice countdown. Like the other
        // dialog updates, this needs signPwdDialog to exist already.
        if (signPwdDialog.isVisible()) {
            signPwdDialog.updateVoiceCountdown(seconds);
        }
    }

    /**
     * New entities are merged into the view's existing map rather than replacing it.
     */
    @Override
    public void showSignEntities(Map<Integer, List<SignEntity>> signEntityMap) {
        documentView.mergeSignMap(signEntityMap);
    }

    @Override
    public void addSignEntity(int page, SignEntity data) {
        documentView.addSign(page, data);

    }

    @Override
    public void refreshDocList() {
        docTitleList.notifyDataChanged();
    }

    /**
     * fromAllPages is passed through, so the view can remove the selected sign from this page only
     * or from every page.
     */
    @Override
    public void removeSelectedSign(int page, boolean fromAllPages) {
        documentView.removeSign(page, fromAllPages);
    }

    /**
     * Needs initFingerDialog to have created fingerDialog. The isAdded check keeps the fragment
     * from being added twice.
     */
    @Override
    public void showFingerDialog() {
        if (!fingerDialog.isAdded()) {
            fingerDialog.show(getSupportFragmentManager(), "FingerDialog");
        }
    }

    /**
     * Reached when the fingerprint check passes but the enrolled fingerprints have changed. The
     * password dialog is shown in its plain style, and fingerprintChanged is set so that a
     * successful sign clears the stored finger sign in finishWithSignResult.
     */
    public void showFingerChangedDialog() {
        if (null != signPwdDialog) {
            signPwdDialog.setOtherStyle(false);
            fingerprintChanged = true;
            ToastUtils.show("您的指纹已更改，请确认密码");
            signPwdDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void refreshBottomBar(boolean visible) {
        updateBottomBar(visible);
    }

    /**
     * The code is not read; the password field is simply emptied.
     */
    @Override
    public void clearPassword(int code) {
        signPwdDialog.clearPassword();
    }

    /**
     * Shows the certificate bar only when the checked document has certificates and the contract
     * is not REJECTED, EXPIRED or RECALLED. For example, with certificates for documents A, A and
     * B and A checked, two match and the bar shows. A null or empty list changes nothing, so the
     * bar keeps its current visibility.
     */
    public void refreshCertState() {
        ArrayList<CertListBean> certList = contract.getQuerSigncertlist();
        if (certList == null || certList.size() == 0) {
        } else {
            ArrayList<CertListBean> lists = new ArrayList<>();
            for (int j = 0; j < certList.size(); j++) {
                lists.add(certList.get(j));
            }
            ArrayList<DocumentSelectItem> items = docTitleList.getData();
            // When no document item is checked, docid stays empty, and only certificates whose
            // document id equals the empty string are counted.
            String docid = "";
            String status = contract.getStatus();
            if (items != null && items.size() > 0) {
                for (int k = 0; k < items.size(); k++) {
                    DocumentSelectItem item = items.get(k);
                    if (item.isChecked()) {
                        docid = item.getDocId();
                    }
                }
            }
            ArrayList<CertListBean> adapterList = new ArrayList<>();
            for (int i = 0; i < lists.size(); i++) {
                CertListBean bean = lists.get(i);
                if (TextUtils.equals(docid, bean.getDocumentId()))
                    adapterList.add(bean);
            }
            int certSize = adapterList.size();
            if (certSize == 0
                    || TextUtils.equals(status, "REJECTED")
                    || TextUtils.equals(status, "EXPIRED")
                    || TextUtils.equals(status, "RECALLED")) {
                locationSignHolder.setVisibility(View.GONE);
            } else {
                locationSignHolder.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Any non-null list, even an empty one, shows both the next-location control and the all-sign
     * control. A null list hides both.
     */
    @Override
    public void showLocationBar(ArrayList<Integer> pageNumbers) {
        if (pageNumbers != null) {
            locationDetailHolder.setVisibility(View.VISIBLE);
            allSignHolder.setVisibility(View.VISIBLE);
            locationIndexDetail.setText(getString(R.string.contract_sign_location));
        } else {
            locationDetailHolder.setVisibility(View.GONE);
            allSignHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSignMark(ViewGroup parent, int x, int y, boolean acrossVisible, boolean markVisible) {
        // The mark is drawn 45 dp below the requested y. The returned flags decide the hint:
        // status[0] lets it show at all, and status[1] picks the seal text over the signature
        // text.
        boolean[] status = signMarkView.showMark(x, y + DisplayUtil.dp2px(45.0F), acrossVisible, markVisible);
        hideViewAnimated(locationToast);
        if (status[0] && showSignTip) {
            showSignTip = false;
            // A hide still waiting from an earlier tip is removed, so it cannot cut the new tip
            // short.
            if (null != hideTipRunnable) handler.removeCallbacks(hideTipRunnable);
            boolean isSeal = status[1];
            signToast.setVisibility(View.INVISIBLE);
            signToast.setText(getString(isSeal ? R.string.sign_tips_operator_seal : R.string.sign_tips_operator_sign));
            showTipView(signToast, true);
        }
    }

    /**
     * Plays the out animation stored by the last showTipView call on that call's view. That
     * animation's end listener makes the view invisible.
     */
    Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (animatedView != null) {
                animatedView.clearAnimation();
                if (null != viewAnimation)
                    animatedView.startAnimation(viewAnimation);
            }
        }
    };

    /**
     * With no seal at all the user is sent to draw one on the seal board. Its result comes back
     * under request 101 and is added through the presenter. Otherwise the normal sign dialog is
     * prepared.
     */
    @Override
    public void onAddSign() {
        if (!getPresenter().hasAnySeal()) {
            openSealBoard();
        } else {
            //印章签署
            getPresenter().prepareSignDialog(false);
        }
    }

    @Override
    public void onAddSeal() {
        //印章签署
        getPresenter().prepareSignDialog(false);
    }

    /* 撒骑缝章 start */

    @Override
    public void onAddCross() {
        // true asks the presenter to prepare the across-page seal dialog.
        getPresenter().prepareSignDialog(true);
    }

    @Override
    public void onAddTime() {
        // The presenter builds the timestamp entity and gives it back through addSignEntity.
        getPresenter().createTimestampEntity();
    }
    /* 撒骑缝章 end */

    @Override
    public void onBackClick() {
        // The result is set before finish, so a pending save is reported to the caller.
        super.onBackClick();
        finishWithResult();
        finish();
    }

    @Override
    public void onRightClick() {
        // When face signing is required and the read-all view must be shown, the prompt comes
        // first and continueAfterReadAll then loads the face URL. Without face signing,
        // checkBeforeSign(true) runs the normal pre-sign checks.
        if (contract.isSignNeedFace()) {
            if (contract.isShowReadAllView()) showReadAllPrompt();
            else getPresenter().loadFaceAuthUrl();
        } else {
            getPresenter().checkBeforeSign(true);
        }
    }

    @Override
    public void showLocationIndex(int index, int total) {
        // The format string must contain "/". Only the text before the first slash is coloured:
        // for "3/7" the span covers index 0 up to 1, which is just "3".
        String pageIndex = String.format(getString(R.string.contract_sign_location_index), index, total);
        SpannableString ssb = new SpannableString(pageIndex);
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(com.jaltenia.library.R.color.btn_normal));
        ssb.setSpan(fcs, 0, pageIndex.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        locationIndexDetail.setText(ssb);
    }

    // 显示文档抽屉
    @Override
    public void showDocDrawer() {
        // The drawer slides down from -slideDistance to 0 while a ValueAnimator raises the
        // document's top margin from 0 to slideDistance. Both run for 300 ms, so the document
        // moves down with the drawer. When the slide ends, the presenter's animating flag is
        // cleared, and exceptions are only logged.
        getPresenter().setDrawerVisible(true);
        docDrawerLayout.clearAnimation();
        docDrawerLayout.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(docDrawerLayout, "translationY", -slideDistance, 0);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    getPresenter().setDrawerAnimating(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // 下移
        ValueAnimator valueAnim = ValueAnimator.ofInt(0, slideDistance);
        valueAnim.setDuration(300);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int top = (int) animation.getAnimatedValue();
                if (documentView != null) {
                    RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) documentView.getLayoutParams());
                    params.setMargins(0, top, 0, 0);
                }
            }
        });
        valueAnim.start();
    }

    // 收起文档抽屉
    @Override
    public void hideDocDrawer() {
        // This is the reverse of showDocDrawer. Only when the slide ends is the drawer hidden
        // and the preview, pending scroll and overscroll flags cleared, in that order.
        ObjectAnimator animator = ObjectAnimator.ofFloat(docDrawerLayout, "translationY", 0, -slideDistance);
        // The same 300 ms accelerate-decelerate curve as showDocDrawer keeps the drawer and the
        // document margin in step while both return.
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    getPresenter().setDrawerAnimating(false);
                    getPresenter().setDrawerShown(false);
                    docDrawerLayout.setVisibility(View.GONE);
                    getPresenter().setDrawerVisible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // 上移
        ValueAnimator valueAnim = ValueAnimator.ofInt(slideDistance, 0);
        valueAnim.setDuration(300);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    int top = (int) animation.getAnimatedValue();
                    if (documentView != null) {
                        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) documentView.getLayoutParams());
                        params.setMargins(0, top, 0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        valueAnim.start();
    }

    /**
     * 弹出重签提示框
     */
    public void showNoPassSeal(String title, final Seal seal) {
        // A new helper is built with this seal and opened centred with the no-pass layout. Its
        // buttons either reopen the seal board to validate the seal again or close the dialog.
        showNoPassDialog(title, seal);
        noPassDialog.showWithLayoutAndGravity(this, R.layout.view_note_vf_nopass_dialog, Gravity.CENTER);
    }

    /**
     * Used both by the presenter and by the SMS dialog's switch back to password entry, which
     * passes "PWD". The isAdded check stops a second add while it is already open.
     */
    @Override
    public void showPasswordDialog(String name) {
        if (!signPwdDialog.isAdded()) {
            signPwdDialog.setOtherStyle(true);
            signPwdDialog.setVerifyType(name);
            signPwdDialog.show(getSupportFragmentManager(), "pwdDialog");
        }
    }

    @Override
    public void updateMenuState(boolean signEnabled, boolean sealEnabled, boolean acrossEnabled) {
        if (signMarkView != null) {
            signMarkView.setFlags(signEnabled, sealEnabled, acrossEnabled);
        }
    }

    /**
     * Nothing happens until initVerifyDialogs has created the password dialog.
     */
    @Override
    public void setPwdMode(Boolean trusted) {
        if (null != signPwdDialog)
            signPwdDialog.setPwdMode(trusted);
    }

    /**
     * Signs with an empty credential. The type is PASSWORD when a signer password is stored and
     * PIN otherwise.
     */
    @Override
    public void signWithoutCredential() {
        boolean canSign = PrefUtils.hasSignerPwd();
        getPresenter().signWithType(canSign ? SignType.PASSWORD : SignType.PIN, "", documentView.getSignMap());
    }

    /**
     * Builds fresh password and SMS dialogs on each call and routes their buttons to the
     * presenter. Either dialog can switch to the other or to face verification, dismissing itself
     * after the face URL is requested.
     */
    @Override
    public void initVerifyDialogs(boolean enabled) {
        // 密码验证与短信验证对话框
        signPwdDialog = new SignPwdPopDialogFragment();
        signPwdDialog.setPwdCallback((pwd, verifyType, keepPwd) -> onPasswordSubmitted(pwd, verifyType, keepPwd));
        signPwdDialog.setVerifyListener(new SignPwdPopDialogFragment.VerifyListener() {
            @Override
            public void onSmsRequested() {
                getPresenter().requestSmsCode();
            }

            @Override
            public void onVoiceRequested() {
                //重新发送短信
                getPresenter().requestVoiceCode();
            }

            @Override
            public void onDismissed() {
                // Closing the password dialog also closes the shared progress dialog, so a loading
                // indicator is not left behind it.
                progressDialog.dismiss();
            }

            @Override
            public void onFaceVerify() {
                getPresenter().loadFaceAuthUrl();
                signPwdDialog.dismiss();
            }

            @Override
            public void onPwdVerified() {
                showSmsCheckDialog();
            }
        });

        smsCheckDialog = new SmsSignTrustCheckDialogFragment();
        smsCheckDialog.setTrustCheckListener(new SmsSignTrustCheckDialogFragment.TrustCheckListener() {
            @Override
            public void onPwdVerify() {
                smsCheckDialog.dismiss();
                showPasswordDialog("PWD");
            }

            @Override
            public void onSendCode(String phone) {

                getPresenter().sendSmsCode(phone);
            }

            @Override
            public void onFaceVerify() {
                getPresenter().loadFaceAuthUrl();
                smsCheckDialog.dismiss();
            }

            @Override
            public void onConfirm(String phone, String code) {
                // 提交签署
                getPresenter().signContract(SignType.PIN, code, phone, documentView.getSignMap(), false);
            }
        });
    }

    /**
     * The tag must be numeric text, and an empty tag does nothing. -1 hides loading and shows the
     * not-applied toast. 0 shows a cancelable progress dialog. 1 signs with FACE and an empty
     * credential. 2 opens the failure dialog with errorMsg. Any other value is ignored.
     */
    @Override
    public void showFaceSignResult(String tag, String errorMsg) {
        if (!TextUtils.isEmpty(tag)) {
            int resultCode = Integer.parseInt(tag);
            switch (resultCode) {
                case -1:
                    hideLoading();
                    ToastUtils.show(getString(R.string.un_apply));
                    break;
                case 0:
                    progressDialog.setMessage(getString(R.string.face_vf));
                    progressDialog.setCancelable(true);
                    if (!progressDialog.isShowing())
                        progressDialog.show();
                    break;
                case 1:
                    // 验证成功了,发送请求
                    hideLoading();
                    getPresenter().signWithType(SignType.FACE, "", documentView.getSignMap());
                    break;
                case 2:
                    hideLoading();
                    showFaceFailureDialog(errorMsg);
                    break;
            }
        }
    }

    @Override
    public void setDocEndVisible(boolean visible) {
        // Shows the jump-to-document-end control only while the presenter reports it is needed.
        curDocEnd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both flags are stored before the empty check, so applyFirstSeal and placeSeal use them even
     * when the quick-create path runs. With no seals, seal creation opens under request 103, whose
     * result makes the presenter refresh its seal info.
     */
    @Override
    public void showSeals(ArrayList<Seal> sealList, boolean acrossPageSeal, boolean fromChooser) {
        sealFromChooser = fromChooser;
        this.acrossPageSeal = acrossPageSeal;
        if (sealList == null || sealList.size() == 0) {
            // 跳转制作印章流程
            openQuickCreateSeal();
        } else {
            if (companySealDialog == null) {
                companySealDialog = new CompanyChooseSealDialog();
                companySealDialog.setChooseCallback(this);
            }
            companySealDialog.setSeals(sealList, acrossPageSeal);
            companySealDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void updateSmsCountdown(int seconds) {
        // The seconds are fed into the SMS countdowns of the visible dialogs. Both dialog fields
        // must already have been created by initVerifyDialogs.
        if (signPwdDialog.isVisible())
            signPwdDialog.updateSmsCountdown(seconds);
        if (smsCheckDialog.isVisible())
            smsCheckDialog.updateCountdown(seconds);
    }

    /**
     * The popup's buttons are configured before it is shown at the given anchor, mode and offset.
     * Its actions come back through the listener set in initEvent.
     */
    @Override
    public void showSignPopup(PaperView anchor, int mode, int x, int y, boolean showSetting, boolean leftArrow, boolean timeFormatChecked, boolean rightVisible) {
        if (gestureHelper != null) {
            gestureHelper.setFlags(showSetting, leftArrow, timeFormatChecked, rightVisible);
            gestureHelper.show(anchor, mode, x, y);
        }
    }

    /**
     * The unsafe flag is reset on every click. A personal seal that has not been used yet, for a
     * signatory whose signature is verifiable, goes to image verification, whose answer comes back
     * to showSealResult. Other personal seals load their size first, and every other type is
     * placed directly.
     */
    @Override
    public void onSealClick(Seal data) {
        Signatory signatory = contract.getCurrentSignatory();
        data.setUnsafe(false);
        // 未使用过的个人签名需要验证
        if ((signatory != null && signatory.isSignatureVerifiable()) && isSealNotUsed(data) && (data.getType() == SealType.PERSONALSEAL ||
                data.getType() == SealType.PERSONAL ||data.getType()==SealType.PERSONAL_AUTO)) {
            getPresenter().verifySealImage(data);
        } else if (data.getType() == SealType.PERSONALSEAL || data.getType() == SealType.PERSONAL||data.getType()==SealType.PERSONAL_AUTO) {
            getPresenter().loadSizeAndPlaceSeal(data);
        } else {
            placeSeal(data);
        }
    }

    @Override
    public void onSealDelete(Seal seal) {
        // On confirm the personal seal is deleted on the server. On success the dialog closes, and
        // the presenter's list and the chooser are updated only when both exist. On failure only
        // the server message is shown and the dialog stays open.
        deleteSealDialog = CommonAlertDialogWithPic.createWithIcon(false, true, "确认删除该签名", "")
                .setWindowConfig(CommonAlertDialogWithPic.createWindowConfig(50))
                .setConfirmCallback(new CommonAlertDialogWithPic.ClickCallback() {
                    @Override
                    public void onResult(String input) {
                        sealBizHandler.deletePersonalSeal(TAG, seal.getId(), new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result, String msg) {
                                deleteSealDialog.dismiss();
                                if (presenter != null && sealChooseDialog != null) {
                                    presenter.removeSealById(seal.getId());
                                    sealChooseDialog.updateSeals(presenter.getSealList());
                                    ToastUtils.show(getString(R.string.company_seal_manage_delete_success));
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                ToastUtils.show(msg);
                            }
                        });
                    }
                })
                .setCancelCallback(new CommonAlertDialogWithPic.ClickCallback() {
                    @Override
                    public void onResult(String input) {
                        deleteSealDialog.dismiss();
                    }
                });

        deleteSealDialog.show(getSupportFragmentManager(), "commonAlertDialogWithPic");
    }


    /**
     * The selected entity takes the new seal's dimensions in the presenter, and a layout pass then
     * redraws the page.
     */
    @Override
    public void onSealSelected(Seal data) {
        getPresenter().adjustEntityPosition(data);
        documentView.requestLayout();
    }

    @Override
    public void removeSignEntity(SignEntity entity) {
        documentView.removeSignById(entity);
    }

    /**
     * The header button and the certificate bar follow the same flag. When submitting is disabled,
     * the bar shows its completed view instead of the sign view.
     */
    @Override
    public void setSubmitEnabled(boolean enabled) {
        getCommonHeader().setRightEnabled(enabled);
        updateCertLocationViews(enabled);
    }

    @Override
    public void dismiss() {

    }

    /**
     * Dismisses only when the fragment is visible, which needs initFingerDialog to have run.
     */
    @Override
    public void dismissFingerDialog() {
        if (fingerDialog.isVisible()) {
            fingerDialog.dismiss();
        }
    }

    public void showCertDetailDialog(CertDetailBean bean) {
        // The helper is rebuilt for this bean first, so the detail sheet opens with its fields and
        // its back button bound to the same bean.
        showCertSignatureDetail(bean);
        certSignatureDialog.showWithLayoutAndGravity(this, R.layout.dialog_cert_signature_content, Gravity.BOTTOM);
    }

    public void showCertListItem(CertDetailBean bean) {
        // The certificate summary sheet is rebuilt for this bean and opens from the bottom.
        showSignDetailDialog(bean);
        certSignatureListDialog.showWithLayoutAndGravity(this, R.layout.dialog_cert_signature_list, Gravity.BOTTOM);
    }

    //  显示当前文档与页码
    @Override
    public void showPageInfo(String doc, int pageSelect, int pageTotals) {
        // Keeps the drawer title, the checked list entry and the "page/total" counter in step,
        // then rechecks the certificate bar because the checked document may have changed.
        currDocDrawerText.setText(doc);
        docTitleList.updateChecked(doc);
        currentIndexText.setText(pageSelect + "/" + pageTotals);
        refreshCertState();
    }

    @Override
    public void showAddTip(boolean hasLocations, boolean sealStep) {
        // The signature or seal text is set on signToast in every case. With designated locations
        // the location hint shows and stays up. Without them the sign hint shows and hides itself
        // 3000 ms after its entry animation ends.
        signToast.setText(getString(sealStep ? R.string.seal_sign_click_add_seal : R.string.seal_sign_click_add_signature));
        showTipView(hasLocations ? locationToast : signToast, !hasLocations);
    }

    @Override
    public void scrollToPage(int page) {
        // Failures while scrolling are caught and logged, so a bad page index does not crash the
        // screen. The page counter update is skipped in that case.
        try {
            documentView.scrollToPage(page);
            getPresenter().updatePageTotalView(page);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void openFaceAuthPage(String url) {
        // The web auth page opens under request 2103. When it returns OK, the face result check is
        // scheduled two seconds later through refreshRunnable.
        Intent intent = new Intent(this, AuthLiveActivity.class);
        intent.putExtra("intent_webview_url", url);
        intent.putExtra("INTENT_EXTRA_BOOL", true);
        intent.putExtra("INTENT_IS_FACE_SIGN", true);
        intent.putExtra("intent_webview_title", getString(R.string.title_select_face_auth_type));
        startActivityForResult(intent, 2103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Requests 101, 2101 and 2102 read extras from
        // data, so they rely on it being non-null.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                // 签章制作页
                Seal seal = (Seal) data.getSerializableExtra("seal");
                boolean isReplace = data.getBooleanExtra("EXTRA_INTENT_REPLACESEAL", false);
                if (null != seal && !TextUtils.isEmpty(seal.getId())) {
                    // A seal returned with an id is marked as used, and its image is evicted from
                    // the Fresco cache so a redrawn signature with the same id is fetched again
                    // rather than shown from cache.
                    usedSealIds.add(seal.getId());
                    FrescoView.evictFromCache(Uri.parse(ImageUrlUtils.getSealImageUrl(context, seal.getId())));
                }
                // The seal extra is read again and passed on even when it is null, together with
                // the auto-place flag and the board's replace flag.
                getPresenter().addSeal((Seal) data.getSerializableExtra("seal"), SealType.PERSONAL, autoPlaceSeal, isReplace);


            } else if (requestCode == 102) {

            } else if (requestCode == 103) {
                getPresenter().refreshSealInfo();
            } else if (requestCode == 2101) {
                // 百度人脸前端活体
                boolean isClose = data.getBooleanExtra("BEST_IS_CLOSEFACEACTIVITY", false);
                // Nothing happens when the detection screen reports it was closed. Otherwise the
                // Base64 image is written to facePhotoPath; if decoding or saving fails the error
                // is only logged, and the rotate-and-upload step still runs.
                if (!isClose) {
                    try {
                        byte[] bestImage = Base64Utils.decode(data.getStringExtra("BEST_IMAGE_BASE64"));
                        ImageUtils.saveBytesToFile(bestImage, facePhotoPath);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // 旋转并重新保存后再提交识别
                    rotateAndSaveFacePhoto();
                }

            } else if (requestCode == 2102) {
                // 签署设置页返回
                SignEntity postSign = (SignEntity) data.getSerializableExtra("INTENT_SIGNENTITY");
                // The settings page returns the edited entity under the same key that
                // openSignSetting used, and the presenter copies its attachments back.
                if (postSign != null)
                    getPresenter().applyEntityAttachments(postSign);
            } else if (requestCode == 2103) {
                // Request 2103 comes from openFaceAuthPage. The face-sign result check is posted on
                // the main handler after 2000 ms and not run immediately.
                handler.postDelayed(refreshRunnable, 2000);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default back handling finishes the activity.
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    public void finishWithSignResult(boolean hasDetail, boolean noTip, boolean isSign, boolean isOperate) {
        // A changed fingerprint confirmed by password clears the stored finger sign before the
        // result is built.
        if (fingerprintChanged)
            FingerSignHelper.clearFingerSign();
        Intent intent = new Intent();
        intent.putExtra("status", true);
        intent.putExtra("hasDetail", hasDetail);
        // showTip is left out when noTip is true. Otherwise isOperate wins, then isSign: isOperate
        // true gives 1, isSign alone gives 2, and neither gives 3.
        if (!noTip) {
            if (isOperate) {
                intent.putExtra("showTip", 1);
            } else if (isSign) {
                intent.putExtra("showTip", 2);
            } else {
                intent.putExtra("showTip", 3);
            }
        }
        setResult(RESULT_OK, intent);
        // The caller gets RESULT_OK and a contract-changed broadcast goes out before the activity
        // finishes.
        sendContactChangedBroadcast();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Each bar action hides the location hint after asking the presenter to act. The next
        // location is focused, the document end is found from the most visible page, or a usable
        // seal is chosen for all locations.
        switch (view.getId()) {
            case R.id.location_contract_detail_holder:
                getPresenter().focusNextSignPosition();
                hideViewAnimated(locationToast);
                break;
            case R.id.ll_cur_doc_end:
                getPresenter().scrollToDocEnd(documentView.getMostVisibleItemIndex());
                hideViewAnimated(locationToast);
                break;
            case R.id.ll_location_allsign_holder:
                getPresenter().chooseUsableSeal();
                hideViewAnimated(locationToast);
                break;
        }
    }

    /**
     * Shared between showTipView and hideTipRunnable, so a delayed hide acts only on the most
     * recently shown tip.
     */
    View animatedView;
    Animation viewAnimation;

    /**
     * The view slides in over 1000 ms. When isDismiss is true, the out animation starts 3000 ms
     * after that, and its own 1000 ms end makes the view invisible, so from the start the view is
     * hidden at about 5000 ms.
     */
    private void showTipView(final View view, boolean isDismiss) {
        if (view == null)
            return;
        animatedView = view;
        view.clearAnimation();
        viewAnimation = AnimationUtils.loadAnimation(this, R.anim.out_to_bottom);
        viewAnimation.setDuration(1000);
        viewAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.INVISIBLE);
            }
        });
        Animation in_bottom = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);
        in_bottom.setDuration(1000);
        in_bottom.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                if (isDismiss)
                    handler.postDelayed(hideTipRunnable, 3000);
            }
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(in_bottom);
    }

    private void hideViewAnimated(View view) {
        // Only a VISIBLE view is animated out, so calling this on a hidden tip does nothing.
        if (view != null && view.getVisibility() != View.GONE && view.getVisibility() != View.INVISIBLE) {
            view.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_to_bottom);
            animation.setDuration(1000);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.INVISIBLE);
                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * 托盘展示与关闭
     */
    private void toggleDocList(View view) {
        // The list toggles itself, and setContract with setAnimView in showStep decide what it
        // shows and which arrow it animates.
        docTitleList.toggle();
    }

    private void onDocItemSelected(int docId, int pageIndex, String docName) {
        // Selecting a document jumps to its page index, updates the header and the checked entry,
        // then rechecks the certificate bar for the newly checked document.
        scrollToPage(pageIndex);
        currDocDrawerText.setText(docName);
        docTitleList.updateChecked(docName);
        refreshCertState();
    }

    private void onDocumentRefresh() {
        documentView.onPopupDismiss();
    }

    private void handleNoValidSignMessage(String message) {
        // The message is compared with the two string resources, so a redraw is asked for only
        // when the error text matches one of them exactly.
        if (TextUtils.equals(message, getString(R.string.contract_sign_has_no_valid_sign)) ||
                TextUtils.equals(message, getString(R.string.contract_sign_has_no_valid_seal))) {
            getPresenter().requestRedraw();
        }
    }

    private void openSealBoard() {
        // The board opens in default mode with the current signatory and the downgrade type. Its
        // result comes back under request 101.
        Intent intent = new Intent(context, SealBoardActivity.class);
        intent.putExtra("type", "default");
        intent.putExtra("currentSignatory", contract.getCurrentSignatory());
        intent.putExtra("signatureDowngradeType", contract.getSignatureDowngradeType());
        startActivityForResult(intent, 101);
    }

    private void openSealValidate(Seal seal) {
        // The same board opens in validation mode with the seal to redraw. Sharing request 101
        // sends the new seal through the same handling in onActivityResult.
        Intent intent = new Intent(context, SealBoardActivity.class);
        intent.putExtra("type", "sealSignatureValidate");
        intent.putExtra("seal", seal);
        intent.putExtra("currentSignatory", contract.getCurrentSignatory());
        intent.putExtra("signatureDowngradeType", contract.getSignatureDowngradeType());
        startActivityForResult(intent, 101);
    }

    private void openQuickCreateSeal() {
        startActivityForResult(new Intent(this, SealQuickCreateActivity.class), 103);
    }

    private boolean isSealNotUsed(Seal seal) {
        // Returns false as soon as any stored id equals the seal's id, and true otherwise,
        // including when the set is empty.
        for (String id : usedSealIds) {
            if (TextUtils.equals(seal.getId(), id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike refreshCertState, this counts the whole certificate list rather than only the checked
     * document. The bar shows for a non-empty list unless the status is REJECTED, EXPIRED or
     * RECALLED.
     */
    private void updateCertLocationViews(boolean enabled) {
        String status = this.contract.getStatus();
        Contract contract = this.contract;
        if (contract != null && contract.getQuerSigncertlist() != null && this.contract.getQuerSigncertlist().size() != 0
                && !TextUtils.equals(status, "REJECTED") && !TextUtils.equals(status, "EXPIRED")
                && !TextUtils.equals(status, "RECALLED")) {
            locationSignHolder.setVisibility(View.VISIBLE);
            if (!enabled) {
                locationSignComplete.setVisibility(View.VISIBLE);
                locationSign.setVisibility(View.GONE);
            } else {
                locationSign.setVisibility(View.VISIBLE);
                locationSignComplete.setVisibility(View.GONE);
            }
        } else {
            locationSignHolder.setVisibility(View.GONE);
        }
    }

    /**
     * 签署密码输入后按验证类型签署
     */
    private void onPasswordSubmitted(String password, int verifyType, boolean keepPwd) {
        // verifyType 1 signs as PASSWORD and 2 as PIN, each with the typed text as credential. Any
        // other value leaves the dialog without signing.
        switch (verifyType) {
            // 密码时
            case 1:
                getPresenter().signWithType(SignType.PASSWORD, password, documentView.getSignMap());
                break;
            case 2:
                getPresenter().signWithType(SignType.PIN, password, documentView.getSignMap());
                break;
        }
    }

    private void continueSignFlow() {
        // Run from refreshRunnable after the face auth page returns, so the presenter fetches the
        // face-sign result.
        getPresenter().loadFaceSignResult();
    }

    @Override
    public void openSignSetting(Contract contract, SignEntity signEntity, boolean acrossMode) {
        // The contract is saved to ContractStorage before launch so the settings page can load it.
        // The edited entity returns under request 2102.
        Intent signIntent = new Intent(context, SealSignSettingActivity.class);
        ContractStorage.saveContract(contract);
        signIntent.putExtra("INTENT_SIGNENTITY", signEntity);
        signIntent.putExtra("INTENT_EXTRA_BOOL", acrossMode);
        startActivityForResult(signIntent, 2102);
    }

    @Override
    public void applyFirstSeal(ArrayList<Seal> data) {
        // Only the first seal of a non-empty list is used. When the last showSeals call asked for
        // an across-page seal, its type is overwritten before it takes the normal click path.
        if (data != null && data.size() > 0) {
            Seal seal = data.get(0);
            if (acrossPageSeal) {
                seal.setType(SealType.ACROSS_PAGE);
            }
            onSealClick(seal);
        }
    }

    @Override
    public void showUnsignedDocsNotice(int unsignedDocCount, int firstUnsignedDoc) {
        // Ignoring continues with checkBeforeSign(false). Going back expands the document list and
        // redraws so the unsigned documents can be reached.
        new ThemeDialog.ThemeDialogBuilder().setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.contract_multi_doc_noticewithcounts, "" + unsignedDocCount))
                .setPositiveButton(getString(R.string.common_ignore), () -> ignoreRemainingDocs())
                .setNegativeButton(getString(R.string.leavefor), () -> leaveSign())
                .setCancelable(true).build()
                .show(getSupportFragmentManager(), TAG);
    }

    private void ignoreRemainingDocs() {
        getPresenter().checkBeforeSign(false);
    }

    private void leaveSign() {
        if (null != docTitleList) {
            docTitleList.expand();
        }
        getPresenter().requestRedraw();
    }

    @Override
    public void showReadAllPrompt() {
        NeedReadAllPagesDialog dialog = NeedReadAllPagesDialog.newInstance();
        // Once reading is confirmed, the face URL is loaded when face signing is required, and
        // otherwise the presenter continues signing.
        dialog.setReadConfirmListener(() -> continueAfterReadAll());
        dialog.show(getSupportFragmentManager(), TAG);
    }

    private void continueAfterReadAll() {
        if (contract.isSignNeedFace()) {
            getPresenter().loadFaceAuthUrl();
        } else {
            getPresenter().continueSign();
        }
    }

    @Override
    public void showAttachmentNotice(int index, String name) {
        // The toast shows the attachment's index and name, then a redraw is requested.
        Toast.makeText(getBaseContext(),
                getString(R.string.attachment_no_operate, "" + index, name), Toast.LENGTH_SHORT).show();
        getPresenter().requestRedraw();
    }

    @Override
    public void setPageIndexVisible(boolean isShow) {
        // GONE rather than INVISIBLE, so the counter frees its space while hidden.
        currentIndexText.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示允许定位的提示 dialog
     */
    @Override
    public void showLocationPermissionNotice() {
        // Skipping goes straight to the presenter's verify dialog. The other button opens the
        // app's system settings page so the permission can be granted.
        new ThemeDialog.ThemeDialogBuilder().setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.setting_allow_location))
                .setPositiveButton(getString(R.string.common_skip), () -> skipLocations())
                .setNegativeButton(getString(R.string.to_set), () -> goToAppSettings())
                .setCancelable(true).build()
                .show(getSupportFragmentManager(), getClass().getName());
    }

    private void skipLocations() {
        getPresenter().showVerifyDialog();
    }

    private void goToAppSettings() {
        openAppSettings();
    }

    /**
     * 还有未签署的指定位置时，确认是否跳过
     */
    @Override
    public void askSkipLocations(int remain, boolean exactMatch, int currentIndex, int totalCount) {
        // Cancel has no action and just closes. Confirm goes to confirmSkipLocations with the
        // flags the presenter passed.
        new ThemeDialog.ThemeDialogBuilder().setTitle("确认完成签署")
                .setMessage("您还有" + remain + "处指定位置尚未签署，确定要跳过这些指定位置吗?")
                .setNegativeButton(getString(R.string.common_cancel), null)
                .setPositiveButton(getString(R.string.common_confirm), () -> confirmSkipLocations(exactMatch, currentIndex, totalCount))
                .build()
                .show(getSupportFragmentManager(), TAG);
    }

    private void confirmSkipLocations(boolean exactMatch, int currentIndex, int totalCount) {
        // An exact match continues to the final check without the location test. Otherwise
        // totalCount is shown as the number of unsigned documents.
        if (exactMatch) {
            getPresenter().checkBeforeSign(false);
        } else {
            showUnsignedDocsNotice(totalCount, currentIndex);
        }
    }

    @Override
    public void showSealTypeTip(SealType type) {
        // Each seal type picks its tip icon. Any other type keeps whatever icon was set before.
        // The tip animation keeps its end state until its listener hides the icon and clears the
        // animation.
        if (type == SealType.PERSONAL || type == SealType.PERSONAL_AUTO || type == SealType.PERSONALSEAL
                || type == SealType.LP) {
            contractDetailIcon.setImageResource(R.drawable.icon_doc_personal_large);
        } else if (type == SealType.ENTERPRISE) {
            contractDetailIcon.setImageResource(R.drawable.icon_doc_company_large);
        } else if (type == SealType.TIMESTAMP) {
            contractDetailIcon.setImageResource(R.drawable.icon_doc_time_large);
        } else if (type == SealType.ACROSS_PAGE) {
            contractDetailIcon.setImageResource(R.drawable.icon_doc_across);
        }
        contractDetailIcon.clearAnimation();
        contractDetailIcon.setVisibility(View.VISIBLE);
        Animation functionAnim = AnimationUtils.loadAnimation(context, R.anim.contract_function);
        Animation tipAnim = AnimationUtils.loadAnimation(context, R.anim.contract_function_tip);
        functionAnim.setFillAfter(true);
        tipAnim.setFillAfter(true);
        tipAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                contractDetailIcon.setVisibility(View.GONE);
                contractDetailIcon.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        contractDetailIcon.startAnimation(tipAnim);
    }

    /**
     * 人脸验证相关
     */
    private void startFaceLive() {
        // Detection starts only when liveness setup succeeded, and each run gets a new photo path
        // for its 2101 result. Otherwise the SDK is initialised again and nothing is launched.
        if (PrefUtils.isBaiduLiveSuccess()) {
            facePhotoPath = CameraHelper.newImagePath();
            Intent intent = new Intent(this, FaceLiveDetectActivity.class);
            startActivityForResult(intent, 2101);
        } else {
            // 初始化失败时重新初始化
            MyApp.initFaceSdk(MyApp.getInstance());
        }
    }

    private void uploadFacePhoto(String photoPath) {
        // The request carries the photo as a File, the contract's activity id as business id, and
        // the "face_sign" check type.
        JSONObject object = new JSONObject();
        try {
            object.put("facePhoto", new File(photoPath));
            object.put("businessId", contract.getActivityId());
            object.put("checkType", "face_sign");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        faceSignApi.checkFace(
                TAG, object, new ResultCallback<String>() {
                    @Override
                    public void onFailure(int code, String errMsg) {
                        progressDialog.hide();
                        ToastUtils.show(errMsg);
                    }

                    @Override
                    public void onSuccess(String tag, String message) {
                        // The tag returned by the face check is used as the FACE credential when
                        // signing.
                        progressDialog.hide();

                        getPresenter().signWithType(SignType.FACE, tag, documentView.getSignMap());
                    }
                });

    }

    // 人脸识别签署需要
    private void submitFaceSign(String photoPath) {
        // The progress dialog is shown before the upload, and both upload callbacks hide it.
        progressDialog.show();
        uploadFacePhoto(photoPath);
    }

    private void rotateAndSaveFacePhoto() {
        // The rotation is read from the photo file before it is decoded. The decode asks for a
        // sampled bitmap fitted to 480 by 800 before rotating.
        final int rotate = ImageUtils.getRotateDegree(facePhotoPath);
        LogUtils2.logDebug("图片旋转：" + rotate);
        progressDialog.show();
        progressDialog.setCancelable(false);

        Disposable d = Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        Bitmap bitmap = ImageUtils.rotateBitmap(ImageUtils.decodeSampledBitmap(facePhotoPath, 480, 800), rotate);
                        File photoFile = new File(facePhotoPath);
                        // The old file is deleted and a new one is written at the same path as
                        // JPEG at quality 80. true is emitted even when compress returns false.
                        if (photoFile.exists()) {
                            photoFile.delete();
                        }
                        OutputStream stream = new FileOutputStream(photoFile);
                        boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                        if (result) {
                            stream.flush();
                            stream.close();
                            bitmap.recycle();
                        }
                        e.onNext(true);
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        progressDialog.hide();
                        if (aBoolean) {
                            submitFaceSign(facePhotoPath);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // If the save fails, the photo is still submitted when a file exists at
                        // the path. If the old file was already deleted, nothing is submitted.
                        progressDialog.hide();
                        File f = new File(facePhotoPath);
                        if (f.exists()) {
                            submitFaceSign(facePhotoPath);
                        }
                    }
                });

        // Kept in the composite so the io work is tied to this activity's subscriptions.
        compositeSubscription.add(d);

    }

    public void showFaceFailureDialog(String message) {
        // The helper is built once. The message is stored before showing because onShown reads it
        // each time the dialog opens.
        if (pwdInputDialog == null) {
            initFaceFailureDialog();
        }
        faceFailureMessage = message;
        pwdInputDialog.showWithLayout(this, R.layout.face_failure_dialog);
    }

    // 人脸识别失败弹框
    private void initFaceFailureDialog() {
        // Each time the dialog opens it fills the hint and offers the password option from the
        // contract's downgrade ways. The retry button loads the face URL again and closes the
        // dialog, while the password row opens the verify dialog.
        pwdInputDialog = new DialogHelper();
        pwdInputDialog.setCallback(new DialogCallback() {
            @Override
            public void onShown(AlertDialog dialog) {
                TextView hint = (TextView) dialog.getWindow().findViewById(R.id.hint);
                RelativeLayout pwdRl = (RelativeLayout) dialog.getWindow().findViewById(R.id.sign_pw_rl);
                TextView button = (TextView) dialog.getWindow().findViewById(R.id.sign_pw_ok);
                if (TextUtils.isEmpty(faceFailureMessage)) {
                    hint.setText(getString(R.string.face_sign_vf_failure_hint));
                } else {
                    hint.setText(faceFailureMessage);
                }
                // 可降级的签署方式
                List downgradeWays = contract.getFaceDowngradeWays();
                // The ways are joined into one string and searched for substrings. For example,
                // ["SIGNPWD","PIN"] gives "SIGNPWDPIN", which contains both and selects the
                // combined label, while ["SIGNPWD"] alone selects the password label.
                String finalWay = "";
                if (downgradeWays != null) {
                    for (int i = 0; i < downgradeWays.size(); i++) {
                        finalWay = finalWay + (String) downgradeWays.get(i);
                    }
                }
                if (!TextUtils.isEmpty(finalWay) && (finalWay.indexOf("PIN") != -1 || finalWay.indexOf("SIGNPWD") != -1)) {
                    pwdRl.setVisibility(View.VISIBLE);
                    if (finalWay.indexOf("PIN") != -1 && finalWay.indexOf("SIGNPWD") != -1) {
                        button.setText(getString(R.string.sign_pw_pin));
                    } else if (finalWay.indexOf("PIN") != -1) {
                        button.setText(getString(R.string.sign_pin));
                    } else {
                        button.setText(getString(R.string.sign_pw));
                    }
                } else {
                    pwdRl.setVisibility(View.GONE);
                }
                dialog.getWindow().findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //重新验证
                        getPresenter().loadFaceAuthUrl();
                        pwdInputDialog.dismiss();
                    }
                });
                dialog.getWindow().findViewById(R.id.sign_pw_rl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getPresenter().showVerifyDialog();
                    }
                });
            }

            @Override
            public void onDismissed(AlertDialog dialog) {

            }
        });
    }

    void openAppSettings() {
        // Opens the system details page for this package, using a package: URI.
        Uri packageURI = Uri.parse("package:" + ApplicationUtils.getInstance(context).getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        startActivity(intent);
    }

    /**
     * 显示证书详情
     */
    public void showCertSignatureDetail(final CertDetailBean certDetailBean) {
        // A new helper is built for each bean. Its back button closes this sheet and reopens the
        // summary sheet for the same bean.
        certSignatureDialog = new DialogHelper();
        certSignatureDialog.setCallback(new DialogCallback() {
            @Override
            public void onShown(AlertDialog dialog) {
                // 初始化字段
                TextView userTextView = (TextView) dialog.getWindow().findViewById(R.id.cert_signature_user);
                TextView caTextView = (TextView) dialog.getWindow().findViewById(R.id.cert_signature_ca);
                TextView serialNoTextView = (TextView) dialog.getWindow().findViewById(R.id.cert_signature_serialno);
                TextView beginTimeTextView = (TextView) dialog.getWindow().findViewById(R.id.cert_signature_begintime);
                TextView endTimeTextView = (TextView) dialog.getWindow().findViewById(R.id.cert_signature_endtime);
                TextView algorithmTextView = (TextView) dialog.getWindow().findViewById(R.id.cert_signature_algorithm);
                userTextView.setText(certDetailBean.getSignerName());
                caTextView.setText(certDetailBean.getCa());
                serialNoTextView.setText(certDetailBean.getSerialNo());
                beginTimeTextView.setText(certDetailBean.getBeginTime());
                endTimeTextView.setText(certDetailBean.getEndTime());
                algorithmTextView.setText(certDetailBean.getAlgorithm());

                dialog.getWindow().findViewById(R.id.back).setOnClickListener(v -> backToCertList(certDetailBean, v));
            }

            @Override
            public void onDismissed(AlertDialog dialog) {

            }

            private void backToCertList(CertDetailBean bean, View v) {
                if (certSignatureDialog != null) {
                    certSignatureDialog.dismiss();
                }
                showCertListItem(bean);
            }
        });
    }

    /**
     * 显示签名信息
     */
    public void showSignDetailDialog(CertDetailBean certDetailBean) {
        // The detail button goes forward to the full certificate sheet for this bean. The back
        // button returns to the certificate list.
        certSignatureListDialog = new DialogHelper();
        certSignatureListDialog.setCallback(new DialogCallback() {
            @Override
            public void onShown(AlertDialog dialog) {
                // 初始化字段
                TextView nameView = dialog.getWindow().findViewById(R.id.cert_signature_name);
                TextView timeView = dialog.getWindow().findViewById(R.id.cert_signature_time);
                TextView reasonView = dialog.getWindow().findViewById(R.id.cert_signature_reason);
                nameView.setText(certDetailBean.getSignerName());
                timeView.setText(certDetailBean.getSignTime());
                reasonView.setText(certDetailBean.getSignReason());
                certDetailBean.getPage();
                dialog.getWindow().findViewById(R.id.btn_show_sign_detail).setOnClickListener(v -> showSignDetail(certDetailBean, v));
                dialog.getWindow().findViewById(R.id.back).setOnClickListener(v -> backToCertQuery(v));
            }

            @Override
            public void onDismissed(AlertDialog dialog) {

            }

            private void showSignDetail(CertDetailBean bean, View v) {
                certSignatureListDialog.dismiss();
                showCertDetailDialog(bean);
            }

            private void backToCertQuery(View v) {
                certSignatureListDialog.dismiss();
                showSignCertQuery(contract);
            }
        });
    }

    /**
     * 显示签名列表
     */
    public void showCertListDialog(final Contract contract) {
        // Each time the sheet opens, the contract's certificates are filtered to one document. For
        // an INVALIDED contract that is the first list item; otherwise it is the checked item.
        // With a null or empty list the sheet's content is left unbound.
        signCertQueryDialog = new DialogHelper();
        signCertQueryDialog.setCallback(new DialogCallback() {
            @Override
            public void onShown(AlertDialog dialog) {
                ArrayList<CertListBean> certSizeList = ContractSignActivity.this.contract.getQuerSigncertlist();
                if (certSizeList == null || certSizeList.size() == 0) {
                } else {
                    ArrayList<CertListBean> lists = new ArrayList<>();
                    for (int j = 0; j < certSizeList.size(); j++) {
                        lists.add(certSizeList.get(j));
                    }
                    ArrayList<DocumentSelectItem> items = docTitleList.getData();
                    String docid = "";
                    String status = ContractSignActivity.this.contract.getStatus();
                    if (TextUtils.equals(status, "INVALIDED")) {
                        if(items!=null&&items.size()>0){
                            docid = items.get(0).getDocId();
                        }
                    } else {
                        if (items != null && items.size() > 0) {
                            for (int k = 0; k < items.size(); k++) {
                                DocumentSelectItem item = items.get(k);
                                if (item.isChecked()) {
                                    docid = item.getDocId();
                                }
                            }
                        }
                    }

                    ArrayList<CertListBean> adapterList = new ArrayList<>();
                    for (int i = 0; i < lists.size(); i++) {
                        CertListBean bean = lists.get(i);
                        if (TextUtils.equals(docid, bean.getDocumentId()))
                            adapterList.add(bean);
                    }
                    LinearLayout linearLayout = dialog.getWindow().findViewById(R.id.ll_sign_list);
                    TextView signTextView = dialog.getWindow().findViewById(R.id.cert_signature_sign);
                    RecyclerView recyclerView = dialog.getWindow().findViewById(R.id.recyclerview);
                    // A tap on the root area closes the sheet.
                    dialog.getWindow().findViewById(R.id.rel_root_holder).setOnClickListener(v -> dialog.dismiss());
                    CertAdapter adapter = new CertAdapter(getApplicationContext(), adapterList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    recyclerView.setAdapter(adapter);
                    signTextView.setText(getString(R.string.cert_signature_sign, "" + adapterList.size()));
                    adapter.notifyDataSetChanged();
                    // 监听
                    adapter.setOnCertClickListener(new CertAdapter.OnCertClickListener() {
                        @Override
                        public void onCertClick(CertListBean item) {
                            // Picking a certificate moves the highlight from the previous
                            // selection to this one and redraws. Its details are then loaded
                            // before the list closes.
                            if (selectedCert != null) {
                                selectedCert.setChecked(false);
                            }
                            selectedCert = item;
                            item.setChecked(true);
                            documentView.requestLayout();
                            loadCertDetail(item);
                            if (signCertQueryDialog != null) {
                                signCertQueryDialog.dismiss();
                            }
                        }
                    });
                }
            }

            @Override
            public void onDismissed(AlertDialog dialog) {
            }
        });
    }

    public void showSignCertQuery(Contract contract) {
        // The helper is rebuilt and opened as a bottom sheet with the query layout.
        showCertListDialog(contract);
        signCertQueryDialog.showWithLayoutAndGravity(this, R.layout.activity_contract_signcert_query_dialog, Gravity.BOTTOM);
    }

    private void loadCertDetail(final CertListBean cert) {
        // On success the document scrolls to the certificate's local page and the summary sheet
        // opens. A failure is silent.
        contractBizHandler = new ContractBizHandler(context);
        contractBizHandler.getCertDetail("", contract.getId(), cert.getId(), new ResultCallback<CertDetailBean>() {
            @Override
            public void onSuccess(final CertDetailBean certDetailBean, String msg) {
                int page = cert.getLocalPage();
                documentView.scrollToPage(page == 0 ? 0 : page);
                showCertListItem(certDetailBean);
            }

            @Override
            public void onFailure(int code, String errMsg) {
            }
        });
    }

    private void showCertSigment(CertListBean cert, Map<Integer, List<CertListBean>> certLocationMap) {
        // selectedCert is replaced even when the status blocks the highlight. No mark or detail is
        // loaded for REJECTED, EXPIRED or RECALLED contracts, or for an INVALIDED contract whose
        // certificate is not in the first listed document.
        if (selectedCert != null) {
            selectedCert.setChecked(false);
        }
        selectedCert = cert;
        String status = contract.getStatus();
        String docID = cert.getDocumentId();
        ArrayList<DocumentSelectItem> items = docTitleList.getData();
        String docid = "";
        if (items != null && items.size() > 0) {
            docid = items.get(0).getDocId();
        }
        if (TextUtils.equals(status, "REJECTED")
                || TextUtils.equals(status, "EXPIRED")
                || TextUtils.equals(status, "RECALLED")
                || (TextUtils.equals(status, "INVALIDED") && !TextUtils.equals(docID, docid))) {

        } else {
            // Marks are cleared on every page key in the map.
            for (List<CertListBean> certs : certLocationMap.values()) {
                if (certs != null) {
                    for (int j = 0; j < certs.size(); j++) {
                        CertListBean bean = certs.get(j);
                        bean.setChecked(false);
                    }
                }

            }

            cert.setChecked(true);
            documentView.requestLayout();
            loadCertDetail(cert);
        }
    }


    // 签名验证未通过弹框
    public void showNoPassDialog(String message, Seal seal) {
        // Built fresh on each call. The title names the recipient for COMPANY and CORPORATE
        // signatories and the tenant for all other types.
        noPassDialog = new DialogHelper();
        noPassDialog.setCallback(new DialogCallback() {
            @Override
            public void onShown(AlertDialog dialog) {
                // 初始化字段
                TextView titleView = dialog.getWindow().findViewById(R.id.tv_dialog_title);
                TextView subView = dialog.getWindow().findViewById(R.id.tv_dialog_subtitle);
                subView.setText("请重新书写您的签名，确保字迹工整");

                if (TextUtils.equals(contract.getCurrentSignatory().getType(), "COMPANY") ||
                        TextUtils.equals(contract.getCurrentSignatory().getType(), "CORPORATE")) {
                    titleView.setText(context.getString(R.string.dialog_note_nopass_tip, contract.getCurrentSignatory().getRecipientName()));
                } else {
                    titleView.setText(context.getString(R.string.dialog_note_nopass_tip, contract.getCurrentSignatory().getTenantName()));
                }
                dialog.getWindow().findViewById(R.id.tv_resign).setOnClickListener(v -> resignSeal(seal, v));
                dialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(v -> cancelResign(v));
            }

            @Override
            public void onDismissed(AlertDialog dialog) {

            }

            private void resignSeal(Seal seal, View v) {
                if (noPassDialog != null) {
                    noPassDialog.dismiss();
                    openSealValidate(seal);
                }
            }

            private void cancelResign(View v) {
                if (noPassDialog != null) {
                    noPassDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onModifySeals(List<Seal> data) {
        // Changing seals sends the user back to the seal board under request 101.
        openSealBoard();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both of the first two grants must be given. Request 1101 then starts face detection, and
        // 1001 captures an image to a new path. Request 1002 opens the image picker without
        // checking grants.
        if ((requestCode == 1101 || requestCode == 1001)
                && grantResults.length >= 1) {
            boolean firstGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean secondGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (firstGranted && secondGranted) {
                String path = facePhotoPath = CameraHelper.newImagePath();
                if (requestCode == 1101) {
                    startFaceLive();
                } else {
                    CameraHelper.captureImage(this, path);
                }
            }
        } else if (requestCode == 1002) {
            CameraHelper.openImagePicker(this);
        }
    }

    /**
     * 印章验证结果
     */
    @Override
    public void showSealResult(boolean pass, String info, Seal data) {
        // A passing check clears the unsafe flag and places the seal, loading the size first for
        // personal types. A failing check marks the seal unsafe and opens the redraw dialog with
        // the server's info.
        if (pass) {
            data.setUnsafe(false);
            if (data.getType() == SealType.PERSONALSEAL || data.getType() == SealType.PERSONAL
            ||data.getType()==SealType.PERSONAL_AUTO) {
                getPresenter().loadSizeAndPlaceSeal(data);
            } else {
                placeSeal(data);
            }
        } else {
            data.setUnsafe(true);
            showNoPassSeal(info, data);
        }
    }

    @Override
    public void initFingerDialog() {
        // A failed fingerprint cancels the finger sign and falls back to the verify dialog. A
        // success signs with the current sign map, unless the enrolled fingerprints changed; in
        // that case the password is asked for first.
        fingerDialog = new FingerSignDialogFragment();
        fingerDialog.setCallback(new FingerSignDialogFragment.FingerSignCallback() {
            @Override
            public void onFailed() {
                getPresenter().cancelFingerSign();
                getPresenter().showVerifyDialog();
            }

            @Override
            public void onSuccess() {
                if (FingerSignHelper.isFingerChanged()) {
                    showFingerChangedDialog();
                } else {
                    getPresenter().signWithIfaa(documentView.getSignMap());
                }
            }
        });
    }

    /**
     * 显示印章选择框
     */
    @Override
    public void showSignChooser(ArrayList<Seal> data, ActStepType actStepType, boolean companySealAllowed, boolean legalPerson, boolean acrossPage, boolean fromChooser, boolean autoSealAllowed) {
        // The dialog is created once and listens through this activity. While it is already added,
        // a new call only updates sealFromChooser and does not reconfigure it.
        sealFromChooser = fromChooser;
        if (sealChooseDialog == null) {
            sealChooseDialog = new SealChooseDialog();
            sealChooseDialog.setSignListener(this);
        }
        if (!sealChooseDialog.isAdded()) {
            sealChooseDialog.configure(data, actStepType, companySealAllowed, legalPerson, autoSealAllowed);
            sealChooseDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_contract_detail;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the document view and the document list, clears the Fresco image caches, and
        // stops the tip animations so none runs after the activity is gone.
        super.onDestroy();
        // 释放资源
        documentView.release();
        docTitleList.release();
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();
        if (locationToast != null) {
            locationToast.clearAnimation();
        }
        if (signToast != null) {
            signToast.clearAnimation();
        }
    }

    /**
     * 更新顶部菜单按钮的状态
     */
    private void updateBottomBar(boolean visible) {
        // Visible uses the theme colour and hidden uses the default colour, for the header's right
        // button.
        int bgcolor = visible ? ThemeColors.getThemeColor() : ThemeColors.getDefaultColor();
        getCommonHeader().setRightStyle(visible, bgcolor);
    }

    private void updateConfirmText() {
        // With no contract the plain confirm text is used. An INVALIDING contract at the
        // INVALID_SEAL or INVALID_PERSON step shows the invalid-confirm text, and any other
        // INVALIDING step shows plain confirm. Otherwise face signing changes the text to the face
        // label.
        if (contract == null) {
            setRightText(getString(R.string.common_confirm));
            return;
        }
        String currentText = getString(R.string.common_confirm);
        if (TextUtils.equals("INVALIDING", contract.getStatus())) {
            if (TextUtils.equals("INVALID_SEAL", contract.getActStep()) ||
                    TextUtils.equals("INVALID_PERSON", contract.getActStep())) {
                currentText = getString(R.string.contract_invalid_confirm);
            }
            setRightText(currentText);
        } else {
            if (contract.isSignNeedFace()) {
                currentText = getString(R.string.contract_sign_face);
            }
            setRightText(currentText);
        }
    }

    private void finishWithResult() {
        // A result is set only when the presenter has a pending save. Otherwise the caller gets
        // the default result.
        if (getPresenter().isPendingSave()) {
            Intent intent = new Intent();
            intent.putExtra("status", true);
            intent.putExtra("hasDetail", true);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * 时间戳格式
     */
    private void applyTimeFormat(String typeCode, boolean isAll) {
        // The presenter updates the selected timestamp, or every timestamp in the sign map when
        // isAll is true. A layout pass then redraws the changed text.
        getPresenter().updateTimestampFormat(typeCode, isAll, documentView.getSignMap());
        if (isAll) {
            ToastUtils.show("已成功应用到所有指定的日期位置");
        }
        documentView.requestLayout();
    }
}
