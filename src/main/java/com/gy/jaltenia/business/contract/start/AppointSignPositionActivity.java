package com.gy.jaltenia.business.contract.start;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.cert.ContractService;
import com.gy.jaltenia.business.contract.SealLayout;
import com.gy.jaltenia.business.contract.details.ContractDetailActivity;
import com.gy.jaltenia.business.physical.IntelligentSealActivity;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.contract.start.ContractStartActivity;
import com.gy.jaltenia.contract.start.ContractStartModel;
import com.gy.jaltenia.contract.start.DraftHolder;
import com.gy.jaltenia.dal.jsonbean.ContractDraft;
import com.gy.jaltenia.dal.jsonbean.DocImg;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.LocationSign;
import com.gy.jaltenia.dal.jsonbean.PaperViewModel;
import com.gy.jaltenia.dal.jsonbean.SignatoryAction;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.contract.bean.KeyWordsLocationsBean;
import com.gy.jaltenia.frame.contract.start.LocationMenuPopup;
import com.gy.jaltenia.frame.contract.start.SetLocationView;
import com.gy.jaltenia.frame.contract.start.StartPaperView;
import com.gy.jaltenia.util.GsonHelper;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.ui.activity.SignatoryConfigActivity;
import com.gy.jaltenia.ui.activity.TemplateEditParamActivity;
import com.gy.jaltenia.ui.adapter.PaperPageAdapter;
import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.model.SignatoryItem;
import com.gy.jaltenia.ui.model.SignatoryPickerItem;
import com.gy.jaltenia.ui.model.DocumentSelectItem;
import com.gy.jaltenia.ui.model.type.LocationSealType;
import com.gy.jaltenia.ui.view.DocTitleListView;
import com.gy.jaltenia.ui.view.SignatoryScrollPickerView;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.dialog.LocationSealPopup;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.convertor.JsonConvertor;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Screen state is spread over the fields below; most methods read currDocIndex, currentTenant and
 * the pending entity rather than taking them as parameters.
 */
public class AppointSignPositionActivity extends BaseActivity {

    /**
     * Mode comes from the "INTENT_EXTRA_TYPE" extra and defaults to MODE_SEND; every check
     * compares only against MODE_SEND, so any other value behaves as configuration mode.
     */
    public static int MODE_SEND = 1;
    public static int MODE_CONFIG = 2;
    /**
     * Request code for AppointSignSettingActivity, matched in onActivityResult to apply the edited
     * location.
     */
    public static int REQUEST_SIGN_SETTING = 3;

    private SetLocationView contentView;
    private SignatoryScrollPickerView pickerView;
    private View shadowView;
    private DocTitleListView documentListPopup;
    private LocationSealPopup sealMenuDialog;
    private LocationMenuPopup menuPopup;
    /**
     * Page models of the document on screen; PaperPageAdapter holds this same list, so it is
     * cleared and refilled in place instead of replaced, and it is also handed to the settings
     * screen.
     */
    private List<PaperViewModel> currDocument = new ArrayList<>();
    private BaseAdapter adapter;
    private RxManager rxManager;
    /**
     * One picker entry per signatory role, each carrying its sign, date and across counts;
     * currentTenant is the picked entry that new locations are assigned to and counted against.
     */
    private ArrayList<SignatoryPickerItem> items = new ArrayList<>();
    private SignatoryPickerItem currentTenant;
    private ContractDraft draft;
    private ContractStartModel presenter;
    /**
     * The draft's own document list, so location changes written here are changes to the draft
     * that is returned and sent.
     */
    private ArrayList<Document> resultData;
    private String id;
    /**
     * Stays -1 until the first document is shown; refreshDocument maps -1 to 0 before any list
     * access.
     */
    private int currDocIndex = -1;
    private int mode = MODE_SEND;
    private CompositeDisposable disposables;
    private LinearLayout docDrawer;
    private TextView currDocTitle;
    private ImageView drawerFlag;
    private String activityId;
    private String categoryId;
    /**
     * Page index and location that the menu actions work on; index -1 or a null entity means
     * nothing is pending.
     */
    private int pendingIndex;
    private LocationEntity pendingEntity;
    /**
     * Both the slide distance of the document drawer and the top margin given to the content view
     * while the drawer is open, and also the scroll distance needed to hide it.
     */
    private final int drawerHeight = 40 * DeviceConstants.DP;
    private boolean drawerShow = true;
    private boolean drawerAnimating = false;
    /**
     * Sum of positive scroll dy since the last touch-down or negative scroll; the drawer hides
     * once it reaches drawerHeight.
     */
    private float sliceAcceptance = 0;
    /**
     * Keyword-derived locations keyed by document id, then zero-based page index; kept apart from
     * Document.getLocations and merged only for display.
     */
    private HashMap<String, HashMap<Integer, ArrayList<LocationEntity>>> keywordLocations = new HashMap<>();

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_contract_start_location;
    }

    @Override
    protected void initViews() {
        // The draft is read before the null check below, and activityId/categoryId are read only
        // outside send mode since only submitSignConfig uses them.
        mode = getIntent().getIntExtra("INTENT_EXTRA_TYPE", MODE_SEND);
        draft = DraftHolder.getDraft();
        for (int i = 0; draft != null && i < draft.getDocuments().size(); i++) {
            Document document = draft.getDocuments().get(i);
        }
        if (draft == null) {
            finish();
            return;
        }
        if (mode != MODE_SEND) {
            activityId = getIntent().getStringExtra("ActivityId");
            categoryId = getIntent().getStringExtra("CategoryId");
        }
        rxManager = RxManager.getInstance();
    }

    @Override
    protected void initPresenters() {
        // Binds views and creates the two popups; the right-hand title text reads "send" in send
        // mode and "confirm" otherwise.
        contentView = findViewById(R.id.content);
        pickerView = findViewById(R.id.picker);
        shadowView = findViewById(R.id.shadow);
        documentListPopup = findViewById(R.id.document_select);
        sealMenuDialog = new LocationSealPopup(context);
        menuPopup = new LocationMenuPopup(context);
        docDrawer = findViewById(R.id.doc_drawer);
        currDocTitle = findViewById(R.id.curr_doc_drawer);
        drawerFlag = findViewById(R.id.flag_doc_drawer);
        setTitle(R.string.appoint_sign_position_lable);
        setRightTextVisible(true);
        if (mode == MODE_SEND) {
            setRightTextResource(R.string.contract_start_send);
        } else {
            setRightTextResource(R.string.common_confirm);
        }
    }

    @Override
    protected void initData() {
        // The presenter must receive the draft before getPickerItemsWithCounts is asked for
        // signatory entries.
        disposables = new CompositeDisposable();
        presenter = new ContractStartModel();
        presenter.replaceDraft(draft);
        resultData = draft.getDocuments();
        documentListPopup.setItems(buildTitleData(), null, false);
        documentListPopup.setAnimView(drawerFlag);
        adapter = new PaperPageAdapter(context, currDocument);
        contentView.setAdapter(adapter);
        items = presenter.getPickerItemsWithCounts();
        int maxCount = 0;
        // In configuration mode a positive value returned by setItems shows an extra location tip.
        maxCount = pickerView.setItems(items);
        if (mode != MODE_SEND) {
            if (maxCount > 0) {
                ToastUtils.show(getString(R.string.contract_sign_appointsign_location_tip));
            }
        }
        // The first signatory is picked by default; with none, the picker and its shadow are
        // hidden and currentTenant stays null, which also stops locations being laid out and the
        // seal menu from opening.
        if (items != null && items.size() > 0) {
            currentTenant = items.get(0);
            contentView.setCurrTenant(currentTenant);
        } else {
            pickerView.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
        }
        // switchDoc(0) passes the equality check because currDocIndex is still -1 at this point.
        if (resultData.size() > 0) {
            switchDoc(0);
        }
        // The request is asynchronous; its response adds keyword locations and redraws the current
        // document.
        fetchKeywordLocations();
    }

    @Override
    protected void initEvent() {
        drawerFlag.setOnClickListener(this::toggleDocList);
        documentListPopup.setOnItemClickListener((index, page, title) -> onDocItemSelected(index, page, title));
        pickerView.setOnItemClickListener(this::onSignatorySelected);
        // Page events drive two things: the seal menu on touch, and showing or hiding the document
        // drawer from scroll direction and distance.
        contentView.setOnPageEventListener(new SetLocationView.PageEventListener() {
            // Both helpers apply the animated value as the content view's top margin, so the page
            // area moves together with the drawer.
            private void openDrawer(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                if (null != contentView) {
                    ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).setMargins(0, value, 0, 0);
                }
            }

            private void closeDrawer(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                if (null != contentView) {
                    ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).setMargins(0, value, 0, 0);
                }
            }

            @Override
            public void onPageTouched(StartPaperView view, int[] pos) {
                if (currentTenant != null) {
                    // The across-page option appears only for a seal-type signatory with no across
                    // location yet, and not when the draft is a single one-page document; for
                    // example one document of 3 pages allows it, one document of 1 page does not.
                    boolean showAcross = (currentTenant.getAcrossCount() <= 0 && (resultData == null || resultData.size() != 1 || resultData.get(0).getPages() != 1)) && (currentTenant.getType() == LocationSealType.SEAL);
                    sealMenuDialog.showAt(view, currentTenant.getType(), pos[0], pos[1], showAcross);
                }
            }

            @Override
            public void onPageDown() {
                // A new touch starts a fresh distance count for hiding the drawer.
                sliceAcceptance = 0;
            }

            @Override
            public void onPageScroll(int page, float dx, float dy) {
                // Distance is added before the animation check, so scrolling during an animation
                // still counts toward the next hide.
                sliceAcceptance += dy;
                if (drawerAnimating) {
                    return;
                }
                // Negative dy shows the drawer at once: the drawer slides from -drawerHeight to 0
                // while the content margin grows from 0 to drawerHeight, both over 200 ms.
                if (dy < 0) {
                    sliceAcceptance = 0;
                    if (drawerShow) {
                        return;
                    }
                    drawerAnimating = true;
                    // drawerShow is set as the show starts, while the hide below clears it only
                    // when its animation ends, so the drawer counts as shown for the whole hide.
                    drawerShow = true;
                    docDrawer.setVisibility(View.VISIBLE);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(docDrawer, "translationY", -drawerHeight, 0);
                    anim.setDuration(200);
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    anim.start();
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            drawerAnimating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    ValueAnimator va = ValueAnimator.ofInt(0, drawerHeight);
                    va.setDuration(200);
                    va.addUpdateListener(animation -> openDrawer(animation));
                    va.start();
                } else {
                    // Positive dy hides only after enough distance; for example with a
                    // drawerHeight of 120 px, scroll events of dy 25 reach 125 on the fifth and
                    // trigger the hide.
                    if (sliceAcceptance >= drawerHeight) {
                        if (!drawerShow) {
                            return;
                        }
                        drawerAnimating = true;
                        docDrawer.setVisibility(View.VISIBLE);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(docDrawer, "translationY", 0, -drawerHeight);
                        anim.setInterpolator(new AccelerateDecelerateInterpolator());
                        anim.setDuration(200);
                        anim.start();
                        anim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The drawer is hidden (GONE) only after sliding out, so it stays
                                // visible during the animation.
                                drawerShow = false;
                                drawerAnimating = false;
                                docDrawer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        ValueAnimator va = ValueAnimator.ofInt(drawerHeight, 0);
                        va.setDuration(200);
                        va.addUpdateListener(animation -> closeDrawer(animation));
                        va.start();
                    }
                }
            }
        });
        contentView.setOnLocationEventListener(new SetLocationView.LocationEventListener() {
            @Override
            public void onLocationClick(StartPaperView paperView, int page, LocationEntity entity, int[] pos) {
                // The tapped location becomes the pending one in every branch, so later menu
                // actions act on it.
                setPendingEntity(page, entity);
                // Tapping an inactive location does not open a menu; it switches the picker and
                // currentTenant to the signatory whose local id matches the location's.
                if (!entity.isActive()) {
                    String localId = entity.getTenantLocalId();
                    for (int i = 0; i < items.size(); i++) {
                        if (localId.equals(items.get(i).getLocalId())) {
                            pickerView.setPicked(i);
                            currentTenant = items.get(i);
                            contentView.setCurrTenant(currentTenant);
                            return;
                        }
                    }
                } else {
                    // Locations marked as coming from configuration (layoutLocations marks all of
                    // them in configuration mode) open no menu here.
                    if (entity.isFromConfig()) {
                        return;
                    }
                    // Keyword-derived locations can be deleted but not opened in the settings
                    // screen.
                    boolean isFromKeyWord = !TextUtils.isEmpty(entity.getKeyword());
                    menuPopup.setSettingVisible(!isFromKeyWord);
                    menuPopup.setLeftArrowMode(entity.getType() == LocationSealType.ACROSS_PAGE);
                    // Across-page menus are anchored at the right screen edge; pos is changed in
                    // place, e.g. a location 100 px wide and 40 px high at scale 2 puts x at
                    // SCREEN_WIDTH - 100 and moves y down by 40.
                    if (entity.getType() == LocationSealType.ACROSS_PAGE) {
                        int[] size = entity.getSize();
                        float paperScale = paperView.getScale();
                        pos[0] = (int) ((DeviceConstants.SCREEN_WIDTH) - (size[0] * paperScale / 2));
                        pos[1] = (int) (pos[1] + size[1] * paperScale / 2);
                    }
                    menuPopup.showAtLocation(paperView, pos[0], pos[1]);
                }
            }

            @Override
            public void onLocationChanged(LocationEntity entity) {
            }
        });
        // Seal and time add a location at the touched point and raise currentTenant's sign or date
        // count; across-page is only added after the settings screen returns.
        sealMenuDialog.setListener(new LocationSealPopup.ActionListener() {
            @Override
            public void onSeal() {
                contentView.addNewLocation(currentTenant.getType());
                currentTenant.setSignCount(currentTenant.getSignCount() + 1);
                pickerView.refreshItem(pickerView.getPicked());
            }

            @Override
            public void onTime() {
                contentView.addNewLocation(LocationSealType.TIMESTAMP);
                currentTenant.setDateCount(currentTenant.getDateCount() + 1);
                pickerView.refreshItem(pickerView.getPicked());
            }

            @Override
            public void onAcross() {
                // The across entity is not added to the view here; it becomes pending with the
                // touched page index and is attached, with counts, by updateLocation when the
                // settings screen returns.
                LocationEntity across = contentView.createLocation(LocationSealType.ACROSS_PAGE);
                int sliceIndex = contentView.getcurrTouchIndex();
                setPendingEntity(sliceIndex, across);
                openSignSetting(draft, pendingEntity, true);
            }
        });
        menuPopup.setMenuListener(new LocationMenuPopup.MenuListener() {
            @Override
            public void onDeleteClick() {
                // Guards against a menu action arriving after the pending entity was cleared.
                if (!hasPendingEntity()) {
                    return;
                }
                // Entities with an attach map can sit on several documents and pages; the view is
                // synced first so that removeLocationFromDocs sees on-screen changes, then the
                // view is reloaded from the current document.
                if (pendingEntity.getAttachMap() != null) {
                    syncDocLocations();
                    removeLocationFromDocs(pendingEntity, true);
                    contentView.setLocationData(resultData.get(currDocIndex).getLocations());
                    adapter.notifyDataSetChanged();
                    documentListPopup.notifyDataChanged();
                } else if (!TextUtils.isEmpty(pendingEntity.getKeyword()) && pendingEntity.isFromKeyWord()) {
                    removeKeywordLocation(pendingEntity);
                    removeFromSignatoryActions(pendingEntity);
                } else {
                    // Plain locations live on one page; the count is lowered on currentTenant, the
                    // picked signatory.
                    contentView.removeLocation(pendingIndex, pendingEntity);
                    decrementCount(pendingEntity, currentTenant);
                }
                // Clears the pending state so a repeated delete does nothing.
                setPendingEntity(-1, null);
            }

            @Override
            public void onSettingClick() {
                // The boolean passed to the settings screen is true only for across-page
                // locations.
                if (pendingEntity.getType() == LocationSealType.ACROSS_PAGE) {
                    openSignSetting(draft, pendingEntity, true);
                } else {
                    openSignSetting(draft, pendingEntity, false);
                }
            }
        });
    }

    /**
     * Positive button sends the contract, negative saves it as a draft; both run from this
     * activity's instance.
     */
    public void showSaveOrSendDialog() {
        final AppointSignPositionActivity act = this;
        final ThemeDialog dialog = new ThemeDialog.ThemeDialogBuilder()
                .setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.appoint_sign_position_sender_tip))
                .setPositiveButton(getString(R.string.appoint_sign_position_sender), () -> act.sendContract())
                .setNegativeButton(getString(R.string.appoint_sign_position_save), () -> act.saveDraft())
                .setCancelable(true)
                .setWindowParams(DialogConfig.createWithSideMargin(50))
                .build();
        dialog.show(getSupportFragmentManager(), BaseActivity.tag);
    }

    /**
     * Returns the synced documents and the draft id, which is set only after a successful save,
     * and puts the draft back into DraftHolder for the previous screen.
     */
    @Override
    public void onBackClick() {
        syncDocLocations();
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA", resultData);
        intent.putExtra("id", id);
        DraftHolder.setDraft(draft);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRightClick() {
        // In send mode the count check runs before the presenter's own validation; configuration
        // mode skips both and submits directly.
        if (mode == MODE_SEND) {
            if (!checkSignatoryCounts()) {
                return;
            }

            if (presenter.validateDraft()) {
                showSaveOrSendDialog();
            } else {
                ToastUtils.show(presenter.getTip());
            }
        } else {
            submitSignConfig();
        }
    }

    private void toggleDocList(View optionView) {
        documentListPopup.toggle();
    }

    /**
     * Only the document index is used; the page and title from the list are ignored.
     */
    private void onDocItemSelected(int index, int page, String title) {
        switchDoc(index);
    }

    /**
     * The picked signatory becomes the owner of locations added afterwards.
     */
    private void onSignatorySelected(int index) {
        pickerView.setPicked(index);
        SignatoryPickerItem item = items.get(index);
        currentTenant = item;
        contentView.setCurrTenant(currentTenant);
    }

    /**
     * Order matters: on-screen locations are synced into the document, the presenter rebuilds its
     * location map, and only then are request parameters built.
     */
    private void saveDraft() {
        progressDialog.show();
        syncDocLocations();
        presenter.rebuildLocationMap();
        JSONObject jsonObject = presenter.buildDraftParams(true);
        Disposable subscribe = presenter.updateDraftSignatories(jsonObject, true).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                progressDialog.hide();
                ToastUtils.show(R.string.contract_start_tip_save_success);
                sendContactChangedBroadcast();
                // The returned id is stored on the draft and in the id field, so a later back
                // navigation passes it to the caller.
                presenter.getDraft().setId(s);
                id = s;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog.hide();
                ToastUtils.show(throwable.getMessage());
            }
        });
        // Kept so onDestroy can dispose it and stop the callbacks touching a destroyed screen.
        disposables.add(subscribe);
    }

    /**
     * Copies the view's per-page lists into the current document with putAll: pages the view holds
     * replace the document's lists, other pages keep theirs. Needs currDocIndex to be a valid
     * index.
     */
    private void syncDocLocations() {
        Document doc = resultData.get(currDocIndex);
        if (doc.getLocations() == null) {
            doc.setLocations(new HashMap<>());
        }
        doc.getLocations().putAll(contentView.getLocations());
    }

    private void sendContract() {
        progressDialog.show();
        syncDocLocations();
        presenter.rebuildLocationMap();
        JSONObject signConfigParams = presenter.buildDraftParams(false);
        // The update yields the draft id, which is stored and then used to check the draft state;
        // success leads to the detail screen, and any failure in either step reaches the error
        // consumer.
        Disposable bindDraft = presenter.updateDraftSignatories(signConfigParams, true).flatMap(new Function<String, io.reactivex.ObservableSource<Boolean>>() {
            @Override
            public io.reactivex.ObservableSource<Boolean> apply(String id) throws Exception {
                presenter.getDraft().setId(id);
                return presenter.checkDraftState(id);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                progressDialog.hide();
                ToastUtils.show(R.string.contract_start_tip_send_success);
                sendContactChangedBroadcast();
                navigateToDetailAndFinish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog.hide();
                ToastUtils.show(throwable.getMessage());
            }
        });
        disposables.add(bindDraft);
    }

    private void switchDoc(int index) {
        refreshDocument(index, false);
    }

    /**
     * refresh=false skips when the index is already shown; refresh=true forces a rebuild, used
     * after keyword locations change.
     */
    private void refreshDocument(int index, boolean refresh) {
        if (!refresh && currDocIndex == index) {
            return;
        }

        // First display: currDocIndex is forced to 0 so syncDocLocations below can index
        // resultData.
        if (currDocIndex == -1 || index == -1) {
            currDocIndex = 0;
            index = 0;
        }
        // Syncs the document being left before currDocIndex changes, e.g. going from document 0 to
        // 2 saves the view's locations into document 0 first.
        syncDocLocations();
        currDocIndex = index;
        Document document = resultData.get(index);
        currDocTitle.setText(document.getTitle());
        documentListPopup.updateChecked(document.getTitle());
        // Refilled in place because the adapter holds this list.
        currDocument.clear();
        currDocument.addAll(buildPaperModels(document));
        adapter.notifyDataSetChanged();
        contentView.reset();
        contentView.setAdapter(adapter);
        contentView.scrollToPage(0);
        // Saved and keyword locations are given pixel positions first, then handed to the view;
        // without a signatory none are shown.
        if (currentTenant != null) {
            layoutLocations(document.getLocations(), currDocument);
            layoutLocations(keywordLocations.get(document.getId()), currDocument);
            contentView.setLocationData(document.getLocations());
            contentView.setKeyWordLocation(keywordLocations.get(document.getId()));
        }
    }

    /**
     * Builds one model per page image, with 1-based page numbers and a view size that fills the
     * screen width while keeping the image's aspect ratio.
     */
    private List<PaperViewModel> buildPaperModels(Document document) {
        List<PaperViewModel> papers = new ArrayList<>();
        List<DocImg> imgs = document.getDocimgs();
        int size = imgs.size();
        for (int i = 0; i < size; i++) {
            PaperViewModel pModel = new PaperViewModel();
            pModel.setIndex(0);
            pModel.setImgUrl(ImageUrlUtils.getDocumentPageImageUrl(imgs.get(i).getDocId(), imgs.get(i).getPageNo()));
            pModel.setDocId(document.getId());
            pModel.setDocName(document.getTitle());
            pModel.setPageNumber(i + 1);
            pModel.setPageTotal(size);
            // Width and height are strings; if either fails to parse, the page is still added but
            // without any size fields, and the error is only logged.
            try {
                int w = Integer.valueOf(imgs.get(i).getWidth());
                int h = Integer.valueOf(imgs.get(i).getHeight());
                int vw = DeviceConstants.SCREEN_WIDTH;
                // Integer division, e.g. a 1240 x 1754 image on a 1080 px screen gives 1080 * 1754
                // / 1240 = 1527.
                int vh = (vw * h) / w;
                pModel.setWidth(w);
                pModel.setHeight(h);
                pModel.setViewWidth(vw);
                pModel.setViewHeight(vh);
                pModel.setMeasureWidth(imgs.get(i).getMeasureWidth());
                pModel.setMeasureHeight(imgs.get(i).getMeasureHeight());
            } catch (NumberFormatException e) {
                LogUtils2.logVerboseTagged("NumberFormatException", e.getMessage());
            }
            papers.add(pModel);
        }
        return papers;
    }

    /**
     * Page count for each entry is the number of page images of that document.
     */
    private ArrayList<DocumentSelectItem> buildTitleData() {
        ArrayList<DocumentSelectItem> items = new ArrayList<>();
        for (int i = 0; i < resultData.size(); i++) {
            DocumentSelectItem item = new DocumentSelectItem();
            item.setDocId(resultData.get(i).getId());
            item.setPageNum(resultData.get(i).getDocimgs().size());
            item.setTitle(resultData.get(i).getTitle());
            items.add(item);
        }
        return items;
    }

    /**
     * Adds the same entity instance to page locationIndex of each document whose id matches the
     * entry key, creating the map or list when missing; with counting on, each attachment raises
     * the counts once.
     */
    private void attachLocationToDocs(LocationEntity entity, Map.Entry<String, ArrayList<Integer>> documentEntry, Integer locationIndex, boolean isUpdateLocationCount) {
        for (Document doc : resultData) {
            if (TextUtils.equals(doc.getId(), documentEntry.getKey())) {
                HashMap<Integer, ArrayList<LocationEntity>> docLocations = doc.getLocations();
                if (docLocations == null) {
                    docLocations = new HashMap<>();
                    doc.setLocations(docLocations);
                }
                ArrayList<LocationEntity> locations = docLocations.get(locationIndex);
                if (locations == null) {
                    locations = new ArrayList<>();
                    docLocations.put(locationIndex, locations);
                }
                locations.add(entity);
                if (isUpdateLocationCount) {
                    increaseSignCount(entity);
                }
            }
        }
    }

    /**
     * Counts go to currentTenant, not to the entity's own signatory: timestamps raise the date
     * count, everything else the sign count, and across-page also the across count.
     */
    private void increaseSignCount(LocationEntity entity) {
        if (entity.getType() == LocationSealType.TIMESTAMP) {
            int dateCount = currentTenant.getDateCount();
            dateCount++;
            currentTenant.setDateCount(dateCount);
        } else {
            int singCount = currentTenant.getSignCount();
            singCount++;
            currentTenant.setSignCount(singCount);
            if (entity.getType() == LocationSealType.ACROSS_PAGE) {
                int AcrossCount = currentTenant.getAcrossCount();
                AcrossCount++;
                currentTenant.setAcrossCount(AcrossCount);
            }
        }
        pickerView.refreshItem(pickerView.getPicked());
    }

    /**
     * Mirror of increaseSignCount, lowering the same counters on currentTenant.
     */
    private void decreaseSignCount(LocationEntity entity) {
        if (entity.getType() == LocationSealType.TIMESTAMP) {
            int dateCount = currentTenant.getDateCount();
            dateCount--;
            currentTenant.setDateCount(dateCount);
        } else {
            int singCount = currentTenant.getSignCount();
            singCount--;
            currentTenant.setSignCount(singCount);
            if (entity.getType() == LocationSealType.ACROSS_PAGE) {
                int AcrossCount = currentTenant.getAcrossCount();
                AcrossCount--;
                currentTenant.setAcrossCount(AcrossCount);
            }
        }
        pickerView.refreshItem(pickerView.getPicked());
    }

    private void setPendingEntity(int index, LocationEntity entity) {
        pendingIndex = index;
        pendingEntity = entity;
    }

    private boolean hasPendingEntity() {
        return pendingIndex != -1 && pendingEntity != null;
    }

    /**
     * Removes, from every page list of every document, the first entity with the same id and
     * returns how many were removed; an across entity on pages 0 and 1 of one document and page 0
     * of another gives 3, each lowering the counts when asked.
     */
    private int removeLocationFromDocs(LocationEntity locationEntity, boolean isUpdateLocationCount) {
        if (locationEntity == null) {
            return 0;
        }
        int locationCount = 0;
        for (Document doc : resultData) {
            HashMap<Integer, ArrayList<LocationEntity>> locations = doc.getLocations();
            if (locations == null) {
                continue;
            }
            for (HashMap.Entry<Integer, ArrayList<LocationEntity>> locationEntry : locations.entrySet()) {
                if (locationEntry.getValue() != null && !locationEntry.getValue().isEmpty()) {
                    LocationEntity current = null;
                    for (LocationEntity entity : locationEntry.getValue()) {
                        if (entity.getId() == locationEntity.getId()) {
                            current = entity;
                            break;
                        }
                    }
                    if (current != null) {
                        locationCount++;
                        locationEntry.getValue().remove(current);
                        if (isUpdateLocationCount) {
                            decreaseSignCount(current);
                        }
                    }
                }
            }
        }
        return locationCount;
    }

    /**
     * Finishes every SignatoryConfigActivity in the activity stack and then this screen, ending
     * the configuration flow.
     */
    private void finishSignConfigFlow() {
        Stack<Activity> activities = ActivityStack.getInstance().getActivities();
        int size = activities.size();
        for (int i = 0; i < size; ++i) {
            if (activities.get(i) instanceof SignatoryConfigActivity) {
                activities.get(i).finish();
            }
        }
        finish();
    }

    /**
     * Finishes earlier start, detail and intelligent seal screens, opens a fresh detail screen for
     * the draft id, then finishes template-edit and start screens from appManager before finishing
     * itself.
     */
    private void navigateToDetailAndFinish() {
        Stack<Activity> activities = ActivityStack.getInstance().getActivities();
        int size = activities.size();
        for (int i = 0; i < size; ++i) {
            if (activities.get(i) instanceof ContractStartActivity) {
                activities.get(i).finish();
            } else if (activities.get(i) instanceof ContractDetailActivity) {
                activities.get(i).finish();
            } else if (activities.get(i) instanceof IntelligentSealActivity) {
                activities.get(i).finish();
            }
        }

        Intent intent = new Intent(context, ContractDetailActivity.class);
        intent.putExtra("INTENT_EXTRA", presenter.getDraft().getId());
        startActivity(intent);
        Activity activity;
        for (Activity item : appManager.getActivities()) {
            activity = item;
            if (activity instanceof TemplateEditParamActivity || activity instanceof ContractStartActivity) {
                activity.finish();
            }
        }
        finish();
    }

    /**
     * Sending is blocked by the first signatory that has at least one timestamp but no signing
     * location; the toast names it and its role, and roles outside the switch block without a
     * toast.
     */
    private boolean checkSignatoryCounts() {
        for (int i = 0; i < items.size(); i++) {
            SignatoryPickerItem item = items.get(i);
            if (item.getDateCount() > 0 && item.getSignCount() == 0) {
                switch (item.getType()) {
                    case PERSONAL:
                        ToastUtils.show(getString(R.string.location_personal_time_only), item.getName());
                        break;
                    case SEAL:
                        ToastUtils.show(getString(R.string.location_company_time_only), item.getName(), ResUtils.getString(R.string.location_type_seal));
                        break;
                    case LEGAL_PERSON:
                        ToastUtils.show(getString(R.string.location_company_time_only), item.getName(),
                                getResources().getString(R.string.location_type_legal));
                        break;
                    case OPERATOR:
                        ToastUtils.show(getString(R.string.location_company_time_only), item.getName(),
                                getResources().getString(R.string.location_type_operate));
                        break;
                    case AUDIT_SIGN:
                        ToastUtils.show(getString(R.string.location_company_time_only), item.getName(),
                                getResources().getString(R.string.location_type_audit));
                        break;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Converts each not-yet-complete entity's percentage position into view pixels for its page
     * and marks it complete, so repeated refreshes do not recompute it; page keys outside the
     * model list are skipped.
     */
    private void layoutLocations(HashMap<Integer, ArrayList<LocationEntity>> locations, List<PaperViewModel> pageModels) {
        if (locations == null) {
            return;
        }
        for (Map.Entry<Integer, ArrayList<LocationEntity>> entry : locations.entrySet()) {
            int index = entry.getKey();
            if (index < 0 || index >= pageModels.size()) {
                continue;
            }
            PaperViewModel model = pageModels.get(index);
            int[] docSize = new int[]{model.getViewWidth(), model.getViewHeight()};
            ArrayList<LocationEntity> docLocations = entry.getValue();
            int size = docLocations.size();
            int[] sealSize;
            for (int i = 0; i < size; i++) {
                LocationEntity entity = docLocations.get(i);
                if (entity.isComplete()) {
                    continue;
                }
                // Seal size depends on the entity's size and type, the page's view size and its
                // measured size.
                sealSize = SealLayout.getLocationSize(entity.getWidth(), entity.getHeight(),
                        entity.getType(), docSize, new double[]{model.getMeasureWidth(), model.getMeasureHeight()});
                String label = SealLayout.getLocationLabel(entity.getType());
                float[] per = entity.getPositionPer();
                int[] position = SealLayout.toViewPosition(per[0], per[1], sealSize, docSize);
                position = model.constrainItemLayout(new Point(position[0], position[1]), sealSize);
                // Across-page locations start at the screen's right edge for x and are then
                // constrained by the page model's across-page rule.
                if (entity.getType() == LocationSealType.ACROSS_PAGE) {
                    position[0] = DeviceConstants.SCREEN_WIDTH;
                    position = model.constrainAcrossSignLayout(new Point(position[0], position[1]), sealSize);
                }
                entity.setDocPageSize(docSize);
                entity.setSize(sealSize);
                entity.setPosition(position);
                entity.setOffsetX(per[0]);
                entity.setOffsetY(per[1]);
                entity.setTipInfo(label);
                entity.setComplete(true);
                // In configuration mode every laid-out location is marked as from configuration,
                // which makes taps on it open no menu.
                if (mode == MODE_CONFIG) {
                    entity.setFromConfig(true);
                }
            }
        }
    }

    /**
     * Configuration mode: same sync and rebuild as sending, but the parameters also carry the
     * activity and category ids and success ends the configuration flow.
     */
    private void submitSignConfig() {
        progressDialog.show();
        syncDocLocations();
        presenter.rebuildLocationMap();
        JSONObject signConfigParams = presenter.buildSignConfigParams(activityId, categoryId);
        Disposable bindDraft = presenter.confirmDraft(signConfigParams).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                progressDialog.hide();
                ToastUtils.show(R.string.signatory_config_success);
                sendContactChangedBroadcast();
                finishSignConfigFlow();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog.hide();
                ToastUtils.show(throwable.getMessage());
            }
        });
        disposables.add(bindDraft);
    }

    /**
     * Removes, across every document and page, every keyword location with the same keyword,
     * signatory local id and type, so one delete clears all its occurrences and lowers the owning
     * signatory's counts once per removal.
     */
    private void removeKeywordLocation(LocationEntity entity) {
        String keyword = entity.getKeyword();
        String tenantLocalId = entity.getTenantLocalId();
        LocationSealType keywordLocationType = entity.getType();
        //删除文档中的keyword
        for (int i = 0; i < resultData.size(); i++) {
            Document key = resultData.get(i);
            HashMap<Integer, ArrayList<LocationEntity>> documentposlist = keywordLocations.get(key.getId());
            if (documentposlist != null) {
                for (HashMap.Entry<Integer, ArrayList<LocationEntity>> entry : documentposlist.entrySet()) {
                    if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                        for (Iterator<LocationEntity> iterator = entry.getValue().iterator(); iterator.hasNext(); ) {
                            LocationEntity removeEntity = iterator.next();
                            if (TextUtils.equals(removeEntity.getKeyword(), keyword) && TextUtils.equals(tenantLocalId, removeEntity.getTenantLocalId()) && (keywordLocationType == removeEntity.getType())) {
                                iterator.remove();
                                SignatoryPickerItem signatoryPickerItem = null;
                                // Entries reach keywordLocations only when a picker item with the
                                // same local id existed, so this lookup matches the owner.
                                for (SignatoryPickerItem item : items) {
                                    if (TextUtils.equals(item.getLocalId(), tenantLocalId)) {
                                        signatoryPickerItem = item;
                                        break;
                                    }
                                }
                                decrementCount(removeEntity, signatoryPickerItem);
                            }
                        }
                    }
                }
            }
        }
        // Forced refresh so the current document is redrawn without the removed entries.
        refreshDocument(currDocIndex, true);
    }

    /**
     * Unlike decreaseSignCount, works on the given signatory and never touches the across count.
     */
    private void decrementCount(LocationEntity entity, SignatoryPickerItem signatoryPickerItem) {
        if (entity.getType() == LocationSealType.TIMESTAMP) {
            signatoryPickerItem.setDateCount(signatoryPickerItem.getDateCount() - 1);
        } else {
            signatoryPickerItem.setSignCount(signatoryPickerItem.getSignCount() - 1);
        }
        pickerView.refreshItem(pickerView.getPicked());
    }

    /**
     * Removes the keyword entry from the draft's signatory actions by rebuilding each action's
     * local id (tenant name, "_", action type) and matching it to the entity's; e.g. for tenant
     * name T, action 1 of type SEAL gives "T_SEAL1".
     */
    private void removeFromSignatoryActions(LocationEntity entity) {
        String keyword = entity.getKeyword();
        LocationSealType keywordLocationType = entity.getType();
        String tenantLocalId = entity.getTenantLocalId();
        ArrayList<SignatoryItem> models = draft.getSignatoryViewModels();
        if (models == null || models.size() == 0) {
            return;
        }
        for (int i = 0; i < models.size(); i++) {
            SignatoryItem item = models.get(i);
            ArrayList<SignatoryAction> actions = item.getSignatoryActions();
            if (actions == null || actions.size() == 0) {
                continue;
            } else {
                for (int j = 0; j < actions.size(); j++) {
                    SignatoryAction action = actions.get(j);
                    String tmpTenantLocalId = "";
                    String actionType = action.getActionType();
                    // For SEAL and AUDIT_SIGN, the local id is suffixed with the action's
                    // position in the list.
                    if ("AUDIT_SIGN".equals(actionType) || "SEAL".equals(actionType)) {
                        tmpTenantLocalId = item.getTenantName() + "_" + actionType + j;
                    } else {
                        tmpTenantLocalId = item.getTenantName() + "_" + actionType;
                    }
                    if (TextUtils.equals(tmpTenantLocalId, tenantLocalId)) {
                        ArrayList<LocationSign> locations = action.getLocations();
                        if (locations == null || locations.size() == 0) {
                            continue;
                        } else {
                            for (Iterator<LocationSign> locationSignIterator = locations.iterator(); locationSignIterator.hasNext(); ) {
                                LocationSign location = locationSignIterator.next();
                                // Within a matching action, every LocationSign with the same
                                // keyword and type is removed.
                                if (TextUtils.equals(location.getKeyword(), keyword) && keywordLocationType == location.getRectType()) {
                                    locationSignIterator.remove();
                                }
                            }
                        }
                    } else {
                        continue;
                    }
                }
            }

        }
    }

    //远程获取签署方关键字位置。
    private void fetchKeywordLocations() {
        // Existing keyword results are dropped first; without signatories or keyword locations no
        // request is made and the map stays empty.
        keywordLocations.clear();
        ContractService apiService = RetrofitManager.getApiService(ContractService.class);
        KeyWordsLocationsBean locationsBean = new KeyWordsLocationsBean();
        List<String> documentList = new ArrayList<>();
        List<KeyWordsLocationsBean.KeyWordLocationParams> locationParamsList = new ArrayList<>();
        ArrayList<SignatoryItem> models = draft.getSignatoryViewModels();
        if (models == null || models.size() == 0) {
            return;
        }
        for (SignatoryItem item : models) {
            ArrayList<SignatoryAction> actions = item.getSignatoryActions();
            if (actions == null || actions.size() == 0) {
                continue;
            }
            for (int i = 0; i < actions.size(); i++) {
                SignatoryAction action = actions.get(i);
                String actionType = action.getActionType();
                ArrayList<LocationSign> locations = action.getLocations();
                if (locations == null || locations.size() == 0) {
                    continue;
                }

                for (LocationSign location : locations) {
                    if (!TextUtils.isEmpty(location.getKeyword())) {//keyword模板处理并且获取坐标信息
                        // Keyword locations that have a positive page and a document id other than
                        // "0" are not sent for lookup.
                        if (location.getPage() > 0 && !TextUtils.equals(location.getDocumentId(), "0")) {
                            continue;
                        }
                        KeyWordsLocationsBean.KeyWordLocationParams params = new KeyWordsLocationsBean.KeyWordLocationParams();
                        params.keyword = location.getKeyword();
                        params.fromConfig = location.isFromConfig();
                        params.width = location.getWidth();
                        params.height = location.getHeight();
                        params.rectType = location.getRectType().getName();
                        String name;
                        // SEAL and AUDIT_SIGN names carry the action's index; personal signatories
                        // are named from tenant name, random id and contact instead; the
                        // response's name is later matched against picker local ids.
                        if ("SEAL".equals(actionType) || "AUDIT_SIGN".equals(actionType)) {
                            name = actionType + String.valueOf(i);
                        } else {
                            name = actionType;
                        }
                        if (TextUtils.equals(item.getType(), "PERSONAL")) {
                            params.name = item.getTenantName() + "_" + item.getRandomId() + item.getContact();
                        } else {
                            params.name = item.getTenantName() + "_" + name;
                        }
                        locationParamsList.add(params);
                    }
                }
            }
        }
        if (locationParamsList.size() == 0) {
            return;
        }
        // Every document id of the draft is sent, so matches are searched across all documents.
        for (Document document : resultData) {
            documentList.add(document.getId());
        }
        locationsBean.documentIds = documentList;
        locationsBean.keywordRects = locationParamsList;
        locationsBean.isTemplate = false;
        RequestBody body = JsonConvertor.getRequestBodybyJson(GsonHelper.toJson(locationsBean));
        RxManager.getInstance().addObserver(apiService.previewLocationSign(body), new RxObservableListener<BaseResponse<List<LocationSign>>>(null) {
            @Override
            public void onNext(BaseResponse<List<LocationSign>> response) {
                // Only code 0 is handled; any other response leaves the map empty and the screen
                // unchanged.
                if (response.code == 0) {
                    int count = 0;
                    for (LocationSign location : response.result) {
                        LocationEntity entity = new LocationEntity();
                        count++;
                        // Ids are the current time plus a running count, so entities of one
                        // response differ, e.g. time T gives T+1, T+2 and so on.
                        entity.setId(System.currentTimeMillis() + count);
                        entity.setType(location.getRectType());
                        String tenantLocalId = location.getName();
                        String contractId = location.getDocumentId();
                        int contractPage = location.getPage();
                        entity.setTenantLocalId(tenantLocalId);
                        entity.setSignatoryId("");
                        try {
                            // The signatory name is the text before the first "_"; without "_" the
                            // substring call throws, the error is printed and the name stays
                            // unset.
                            entity.setSignatoryName(tenantLocalId.substring(0, tenantLocalId.indexOf("_")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        entity.setSignatoryType(location.getRectType());
                        entity.setDocumentId(contractId);
                        entity.setDocumentPage(contractPage);
                        entity.setSizePer(new float[]{location.getWidth(), location.getHeight()});
                        entity.setWidth(location.getWidth());
                        entity.setHeight(location.getHeight());
                        entity.setPositionPer(new float[]{location.getOffsetX(), location.getOffsetY()});
                        entity.setOffsetX(location.getOffsetX());
                        entity.setOffsetY(location.getOffsetY());
                        // Left incomplete so the next layoutLocations call computes its pixel
                        // position.
                        entity.setComplete(false);
                        entity.setFromConfig(location.isFromConfig());
                        entity.setKeyword(location.getKeyword());
                        entity.setFromKeyWord(true);
                        SignatoryPickerItem signatoryPickerItem = null;
                        for (SignatoryPickerItem item : items) {
                            if (TextUtils.equals(item.getLocalId(), tenantLocalId)) {//找到位置后进行更新
                                signatoryPickerItem = item;
                                break;
                            }
                        }
                        // Locations whose name matches no picker item are dropped, and they change
                        // no counts.
                        if (signatoryPickerItem != null) {
                            LocationSealType entityType = entity.getType();
                            // A location of the signatory's own type, or an across-page location
                            // under a seal signatory, raises the sign count; across-page also
                            // raises the across count and sets the same-documents count from the
                            // comma-separated entries of the entity's sameDocuments, 0 when empty.
                            // Other timestamps raise the date count.
                            if (entityType == signatoryPickerItem.getType() || (signatoryPickerItem.getType() == LocationSealType.SEAL && entityType == LocationSealType.ACROSS_PAGE)) {
                                signatoryPickerItem.setSignCount(signatoryPickerItem.getSignCount() + 1);
                                if (entityType == LocationSealType.ACROSS_PAGE) {
                                    if (!TextUtils.isEmpty(entity.getSameDocuments())) {
                                        String locations[] = entity.getSameDocuments().split(",");
                                        if (locations != null && locations.length > 0) {
                                            signatoryPickerItem.setSameDocumentsCount(locations.length);
                                        } else {
                                            signatoryPickerItem.setSameDocumentsCount(0);
                                        }
                                    } else {
                                        signatoryPickerItem.setSameDocumentsCount(0);
                                    }
                                    signatoryPickerItem.setAcrossCount(signatoryPickerItem.getAcrossCount() + 1);
                                }
                            } else if (entityType == LocationSealType.TIMESTAMP) {
                                signatoryPickerItem.setDateCount(signatoryPickerItem.getDateCount() + 1);
                            }
                            HashMap<Integer, ArrayList<LocationEntity>> documentPosList = keywordLocations.get(contractId);
                            if (documentPosList == null) {
                                documentPosList = new HashMap<>();
                            }
                            // Server pages are 1-based and stored under page-1 to match the
                            // zero-based page model indices, e.g. page 3 is stored under key 2.
                            ArrayList<LocationEntity> entityList = documentPosList.get(contractPage - 1);//添加到签章集合中
                            if (entityList == null) {
                                entityList = new ArrayList<>();
                            }
                            entityList.add(entity);
                            documentPosList.put(contractPage - 1, entityList);
                            keywordLocations.put(contractId, documentPosList);
                            pickerView.refreshAll();
                        }
                    }
                    // Forced refresh lays out the newly added locations on the current document.
                    refreshDocument(currDocIndex, true);
                }
            }
        });
    }

    /**
     * Replaces every copy of the entity: syncs the view, removes old copies by id, then reattaches
     * it to each document and page in its attach map; an across entity moved from 2 pages to 3
     * nets one more in the counts, and with no attach map it ends up removed.
     */
    public void updateLocation(LocationEntity entity, boolean isUpdateLocationCount) {
        if (entity == null) {
            return;
        }
        syncDocLocations();
        removeLocationFromDocs(entity, isUpdateLocationCount);
        Map<String, ArrayList<Integer>> attachMap = entity.getAttachMap();
        if (attachMap != null && !attachMap.isEmpty()) {
            for (Map.Entry<String, ArrayList<Integer>> contractEntry : attachMap.entrySet()) {
                ArrayList<Integer> pageList = contractEntry.getValue();
                if (pageList == null || pageList.isEmpty()) {
                    continue;
                }
                for (Integer locationIndex : pageList) {
                    attachLocationToDocs(entity, contractEntry, locationIndex, isUpdateLocationCount);
                }
            }
        }
        // The view is reloaded from the current document so it shows the re-attached entity.
        contentView.setLocationData(resultData.get(currDocIndex).getLocations());
        adapter.notifyDataSetChanged();
        documentListPopup.notifyDataChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SIGN_SETTING) {
                LocationEntity updateEntity = (LocationEntity) data.getSerializableExtra("INTENT_SIGNENTITY");
                if (updateEntity != null) {
                    // The same-documents count is the number of documents in the attach map, or 0
                    // when the result is marked as an across merge cover or has no attachments.
                    if (!updateEntity.isAcrossMergeCover() && updateEntity.getAttachMap() != null && updateEntity.getAttachMap().size() > 0) {
                        currentTenant.setSameDocumentsCount(updateEntity.getAttachMap().size());
                    } else {
                        currentTenant.setSameDocumentsCount(0);
                    }
                    updateLocation(updateEntity, true);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same result as onBackClick, but leaves through the default back handling.
        syncDocLocations();
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA", resultData);
        intent.putExtra("id", id);
        setResult(RESULT_OK, intent);
        DraftHolder.setDraft(draft);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the save, send and submit subscriptions before view resources are released,
        // then clears Fresco's image caches and the RxManager observers.
        disposables.dispose();
        contentView.reset();
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();
        if (null != rxManager) {
            rxManager.clear();
        }
    }

    /**
     * Passes the draft, the current page models and the entity; the boolean is true for
     * across-page edits, and the edited entity returns under "INTENT_SIGNENTITY".
     */
    public void openSignSetting(ContractDraft doc, LocationEntity currEntity, boolean second) {
        Intent intent = new Intent(context, AppointSignSettingActivity.class);
        intent.putExtra("INTENT_EXTRA", doc);
        intent.putExtra("INTENT_CURRDOCUMENT", (Serializable) currDocument);
        intent.putExtra("INTENT_SIGNENTITY", currEntity);
        intent.putExtra("INTENT_EXTRA_BOOL", second);
        startActivityForResult(intent, REQUEST_SIGN_SETTING);
    }
}
