/*
 * Lets the user place signature, seal and date boxes on the page images of a contract draft's
 * documents, one signatory at a time. It then either saves or sends the draft (start mode) or
 * submits the placement as a signing configuration (config mode). onCreate binds the views and
 * reads the draft from the intent. selectDocument swaps the shown document: it first copies the
 * view's current boxes into the previous Document through saveLocationsToDocument, then builds
 * page models and lays out the stored boxes with applyLocationLayouts. Dialog and picker callbacks
 * add or remove boxes and keep each signatory's sign and date counts in step, which
 * validateTimeStamps checks before sending. Each network action first saves the open document's
 * boxes into the draft, and its subscription is held in compositeDisposable until onDestroy.
 */
package com.gy.jaltenia.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.a.a.c;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.business.contract.details.ContractActivity;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.gy.jaltenia.contract.start.ContractStartActivity;
import com.gy.jaltenia.contract.start.StartContractRequest;
import com.gy.jaltenia.dal.jsonbean.ContractDraft;
import com.gy.jaltenia.dal.jsonbean.DocImg;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.PaperViewModel;
import com.gy.jaltenia.physical.IntelligentSealActivity;
import com.gy.jaltenia.ui.adapter.PaperAdapter;
import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.model.SignatoryPickerItem;
import com.gy.jaltenia.ui.model.DocumentGroup;
import com.gy.jaltenia.ui.model.type.LocationSealType;
import com.gy.jaltenia.ui.view.DocTitleListView;
import com.gy.jaltenia.ui.view.SignatoryScrollPickerView;
import com.gy.jaltenia.ui.view.dialog.AddLocationDialog;
import com.gy.jaltenia.ui.view.dialog.ImagePointOutDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.start.SetLocationView;
import com.gy.jaltenia.ui.view.start.StartPaperView;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.util.PreferenceUtil;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.ImageUrlUtil;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.json.JSONObject;

/**
 * Screen state is split between the draft (documents and their saved boxes), the SetLocationView
 * (boxes of the open document) and the picker (signatories and their counts). Edits made in the
 * view reach the draft only when saveLocationsToDocument runs.
 */
public class AppointSignPositionActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleView;
    private TextView sendView;
    private TextView confirmView;
    private SetLocationView locationView;
    private SignatoryScrollPickerView signatoryPicker;
    private View shadowView;
    private DocTitleListView docListView;
    private AddLocationDialog positionAdder;

    /**
     * A single PaperAdapter over paperModels, reused for every document; selectDocument refills
     * the list in place so this adapter keeps pointing at it.
     */
    private BaseAdapter adapter;
    private List<PaperViewModel> paperModels=new ArrayList<>();

    private CompositeDisposable compositeDisposable;
    private StartContractRequest contractStarter;
    private ContractDraft contractDraft;
    /**
     * Replaced in initData by the starter's picker items; positions in this list match positions
     * in signatoryPicker, which the click handlers rely on.
     */
    private ArrayList<SignatoryPickerItem> signatories = new ArrayList<>();
    /**
     * The picked signatory: new boxes take its type, and the add/delete handlers change its
     * counts. It stays null when the draft has no signatories, and then selectDocument lays out no
     * boxes.
     */
    private SignatoryPickerItem currSignatory;
    private ArrayList<Document> documents;
    /**
     * -1 until the first document is shown; while it is negative, saveLocationsToDocument does
     * nothing.
     */
    private int currDocIndex = -1;
    /**
     * Set only after a successful save, so the result sent back on exit carries null if no save
     * has succeeded.
     */
    private String savedContractId;
    /**
     * Read from the intent extra "INTENT_EXTRA_TYPE"; any value other than MODE_START is handled
     * as config mode.
     */
    private int mode = MODE_START;
    public static int MODE_START = 1;
    public static int MODE_CONFIG = 2;
    /**
     * Filled only in config mode and passed to buildConfigParams when the configuration is
     * submitted.
     */
    private String activityId;
    private String categoryId;

    private LinearLayout docDrawer;
    private TextView currDocTitle;
    private ImageView flagView;
    /**
     * Both the drawer's slide length and the downward scroll needed to hide it; for example, if DP
     * were 3 this is 120 pixels.
     */
    private final int slideDistance = 40 * DeviceConstants.DP;
    /**
     * The drawer starts shown; drawerAnimating blocks new slides until the running one ends, and
     * scrollOffset sums the y deltas since the last upward scroll or touch reset.
     */
    private boolean drawerVisible = true;
    private boolean drawerAnimating = false;
    private float scrollOffset = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_start_location);
        // Views must be bound first, because initData writes to them straight away.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // compositeDisposable is created only after initData finds a draft; when the draft is
        // missing the activity finishes with this field still null. Disposing stops pending
        // save/send callbacks from touching the finished screen.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        // Calls release on the location view.
        locationView.release();
        c.c().c();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        sendView = (TextView) findViewById(R.id.send);
        confirmView = (TextView) findViewById(R.id.confirm);
        locationView = (SetLocationView) findViewById(R.id.content);
        signatoryPicker = (SignatoryScrollPickerView) findViewById(R.id.picker);
        shadowView = findViewById(R.id.shadow);
        docListView = (DocTitleListView) findViewById(R.id.document_select);
        // Only created here; its add callbacks are attached in initListeners.
        positionAdder = new AddLocationDialog(mContext);
        docDrawer = (LinearLayout) findViewById(R.id.doc_drawer);
        currDocTitle = (TextView) findViewById(R.id.curr_doc_drawer);
        flagView = (ImageView) findViewById(R.id.flag_doc_drawer);

    }

    private void initData() {
        // Without the extra, the screen opens in start mode; the draft is required in both modes.
        mode = getIntent().getIntExtra("INTENT_EXTRA_TYPE", MODE_START);
        contractDraft = (ContractDraft) getIntent().getSerializableExtra("INTENT_EXTRA");
        if (contractDraft == null) {
            finish();
            return;
        }
        // Start mode shows the send action, and config mode shows confirm instead, reading the two
        // ids that submitSignatoryConfig needs.
        if (mode == MODE_START) {
            sendView.setVisibility(View.VISIBLE);
            confirmView.setVisibility(View.GONE);
        } else {
            activityId = getIntent().getStringExtra("ActivityId");
            categoryId = getIntent().getStringExtra("CategoryId");
            sendView.setVisibility(View.GONE);
            confirmView.setVisibility(View.VISIBLE);
        }
        // Everything from here on runs only when a draft exists; the starter wraps that same
        // draft, so boxes saved into its documents are what later requests send.
        compositeDisposable = new CompositeDisposable();
        contractStarter = new StartContractRequest();
        contractStarter.setDraft(contractDraft);
        documents = contractDraft.getDocuments();

        // The title list is built from the same documents list that selectDocument indexes, so a
        // clicked position maps straight to a document.
        docListView.setData(buildDocumentItems(), null, false);
        docListView.setAnimView(flagView);

        adapter = new PaperAdapter(mContext, paperModels);
        locationView.setAdapter(adapter);
        signatories = contractStarter.getSignatoryPickerItems();
        signatoryPicker.setup(signatories);
        // The first signatory starts picked. With none, the picker and its shadow are hidden and
        // currSignatory stays null, which disables box dragging and layout.
        if (signatories != null && signatories.size() > 0) {
            currSignatory = signatories.get(0);
            locationView.setCurrTenant(currSignatory);
        } else {
            signatoryPicker.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
        }

        // Shows the first document; an empty document list leaves currDocIndex at -1.
        if (documents.size() > 0) {
            selectDocument(0);
        }
        initListeners();
        // Listeners are attached only after the first document is loaded.
        showGuideDialog();
    }

    @Override
    public void onBackPressed() {
        // Same result as the back button: the open document's boxes are copied into documents
        // first, so the caller gets every edit along with the last saved draft id.
        saveLocationsToDocument();
        Intent i = new Intent();
        i.putExtra("INTENT_EXTRA", documents);
        i.putExtra("id", savedContractId);
        setResult(RESULT_OK, i);
        super.onBackPressed();
    }

    private void initListeners() {
        backButton.setOnClickListener(v -> {
            saveLocationsToDocument();
            Intent i = new Intent();
            i.putExtra("INTENT_EXTRA", documents);
            i.putExtra("id", savedContractId);
            setResult(RESULT_OK, i);
            finish();
        });

        sendView.setOnClickListener(v -> {
            // Sending is blocked first by the per-signatory date check and then by the starter's
            // own check, whose tip is shown as a toast.
            if (!validateTimeStamps()) {
                return;
            }
            if (contractStarter.isValid()) {
                showSaveOrSendDialog();
            } else {
                ToastUtils.show(contractStarter.getInvalidTip());
            }
        });

        confirmView.setOnClickListener(v -> submitSignatoryConfig());

        flagView.setOnClickListener(v -> docListView.toggle());

        // Only the position is used; selectDocument ignores a click on the document already shown.
        docListView.setOnItemClickListener((position, pageCount, docId) -> selectDocument(position));

        // Keeps the picker highlight, currSignatory and the view's current tenant pointing at the
        // same signatory.
        signatoryPicker.setOnItemClickListener(i -> {
            signatoryPicker.setPicked(i);
            currSignatory = signatories.get(i);
            locationView.setCurrTenant(currSignatory);
        });

        locationView.setOnPageEventListener(new SetLocationView.PageEventListener() {

            @Override
            public void onLocationDragged(StartPaperView paper, int[] location) {
                // Dragging a box onto a page offers the add dialog at that spot; the choice comes
                // back through positionAdder's OnAddListener.
                if (currSignatory != null) {
                    positionAdder.showAt(paper, currSignatory.getType(), location[0], location[1]);
                }
            }

            @Override
            public void onTouchReset() {
                // Restarting the sum on a new touch means the hide threshold counts only scrolling
                // from the current gesture.
                scrollOffset = 0f;
            }

            @Override
            public void onPageScrolled(int offset, float x, float y) {
                // Positive y adds toward the hide threshold; a negative y (scrolling back) resets
                // the sum below and shows the drawer again.
                scrollOffset += y;
                // Scroll events during a running slide are ignored, but they still count toward
                // scrollOffset.
                if (drawerAnimating) {
                    return;
                }
                Animator.AnimatorListener listener;
                if (y < 0) {
                    scrollOffset = 0f;
                    if (drawerVisible) {
                        return;
                    }
                    // drawerVisible flips at once when showing, so a second upward scroll does not
                    // start another slide; drawerAnimating is cleared when the animation ends.
                    drawerAnimating = true;
                    drawerVisible = true;
                    docDrawer.setVisibility(View.VISIBLE);
                    // Slides the drawer from slideDistance above its place back to 0 over 200 ms.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(docDrawer, "translationY", -slideDistance, 0);
                    animator.setDuration(200);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.start();
                    listener = new Animator.AnimatorListener() {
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
                    };
                    animator.addListener(listener);
                } else {
                    // Hides only after enough downward scroll, e.g. with slideDistance 120, deltas
                    // of 50, 40 and 40 hide on the third event (sum 130).
                    if (scrollOffset >= slideDistance) {
                        if (!drawerVisible) {
                            return;
                        }
                        drawerAnimating = true;
                        // The drawer stays visible while sliding up and is set GONE, with
                        // drawerVisible false, only when the animation ends.
                        docDrawer.setVisibility(View.VISIBLE);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(docDrawer, "translationY", 0, -slideDistance);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(200);
                        animator.start();
                        listener = new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                drawerVisible = false;
                                drawerAnimating = false;
                                docDrawer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        };
                        animator.addListener(listener);
                    }
                }
            }
        });

        locationView.setOnLocationEventListener(new SetLocationView.LocationEventListener() {

            @Override
            public void onLocationClicked(int pos, LocationEntity data) {
                // A box of another signatory is shown inactive; clicking it switches the picker to
                // its owner instead of deleting it. If no signatory matches the tenant id, nothing
                // changes.
                if (!data.isActive()) {
                    String tenantId = data.getTenantLocalId();
                    for (int i = 0; i < signatories.size(); i++) {
                        if (tenantId.equals(signatories.get(i).getLocalId())) {
                            signatoryPicker.setPicked(i);
                            currSignatory = signatories.get(i);
                            locationView.setCurrTenant(currSignatory);
                            return;
                        }
                    }
                    return;
                }
                // Boxes laid out in config mode are marked fromConfig and cannot be deleted here.
                if (data.isFromConfig())
                    return;
                String config;
                // The confirm text depends on the box type: seal, date, or any other type as a
                // signature.
                if (data.getType() == LocationSealType.SEAL) {
                    config = getString(R.string.contract_delete_seal);
                } else if (data.getType() == LocationSealType.TIMESTAMP) {
                    config = getString(R.string.contract_delete_date);
                } else {
                    config = getString(R.string.contract_delete_sign);
                }
                new ThemeDialogFragment.Builder()
                        .setTitle(getString(R.string.notice))
                        .setMessage(config)
                        .setPositiveButton(getString(R.string.confirm), new ThemeDialogFragment.ClickListener() {
                            @Override
                            public void onClick() {
                                locationView.removeLocationEntity(pos, data);
                                // A date box lowers the date count and any other type lowers the
                                // sign count. The counts belong to currSignatory, which matches
                                // the box's owner because inactive boxes were handled above.
                                if (data.getType() == LocationSealType.TIMESTAMP) {
                                    int count = currSignatory.getDateCount() - 1;
                                    currSignatory.setDateCount(count);
                                } else {
                                    int count = currSignatory.getSignCount() - 1;
                                    currSignatory.setSignCount(count);
                                }
                                // Redraws the picked row so the new count shows.
                                signatoryPicker.refreshItem(signatoryPicker.getPicked());
                            }
                        })
                        .setNegativeButton(getString(com.valmeza.etas.R.string.cancel), null)
                        .setCancelable(true)
                        .build()
                        .show(getSupportFragmentManager(), "deleteDialog");
            }

            @Override
            public void onLocationPositionChanged(LocationEntity entity) {

            }

        });

        positionAdder.setOnAddListener(new AddLocationDialog.OnAddListener() {
            @Override
            public void onAddSign() {
                // A signature box takes the current signatory's own type, while onAddDate always
                // adds a TIMESTAMP box; each raises the matching count read by validateTimeStamps.
                locationView.addLocation(currSignatory.getType());
                int count = currSignatory.getSignCount() + 1;
                currSignatory.setSignCount(count);
                signatoryPicker.refreshItem(signatoryPicker.getPicked());
            }

            @Override
            public void onAddDate() {
                locationView.addLocation(LocationSealType.TIMESTAMP);
                int count = currSignatory.getDateCount() + 1;
                currSignatory.setDateCount(count);
                signatoryPicker.refreshItem(signatoryPicker.getPicked());
            }

            @Override
            public void onCancel() {}
        });
    }

    private void selectDocument(int i) {
        // Re-selecting the shown document would reload it, so it is skipped.
        if (currDocIndex == i) {
            return;
        }
        // On the first call, the index is set to 0 before the save; the save copies the view's
        // boxes into the first document.
        if (currDocIndex == -1) {
            currDocIndex = 0;
        }
        // The outgoing document must keep its edits before the view is reset for the new one.
        saveLocationsToDocument();
        currDocIndex = i;
        Document document = documents.get(currDocIndex);
        currDocTitle.setText(document.getTitle());
        docListView.setCurrentTitle(document.getTitle());
        // The list is mutated in place because the adapter holds this same list.
        paperModels.clear();
        paperModels.addAll(buildPaperModels(document));
        adapter.notifyDataSetChanged();
        // Releasing and re-attaching the adapter resets the view's pages for the new document
        // before it scrolls back to the first page.
        locationView.release();
        locationView.setAdapter(adapter);
        locationView.scrollToPage(0);
        // Boxes are sized and placed before the view receives them, since the view draws from the
        // sizes and positions set in applyLocationLayouts.
        if (currSignatory != null) {
            applyLocationLayouts(document.getLocations(), paperModels);
            locationView.setLocationData(document.getLocations());
        }
    }

    /**
     * Turns each stored box's page-relative position into view pixels on its page. Keys are page
     * indexes; keys outside the page range are skipped. Boxes already marked complete are left as
     * they are, so each box is laid out only once.
     */
    private void applyLocationLayouts(HashMap<Integer, ArrayList<LocationEntity>> locations, List<PaperViewModel> papers) {
        if (locations == null) {
            return;
        }
        Iterator<Integer> iterator = locations.keySet().iterator();
        while (iterator.hasNext()) {
            int i = iterator.next();
            if (i < 0 || i >= papers.size()) {
                continue;
            }
            PaperViewModel paper = papers.get(i);
            int[] pagesize = new int[]{paper.getViewWidth(), paper.getViewHeight()};
            ArrayList<LocationEntity> array = locations.get(i);
            for (int j = 0; j < array.size(); j++) {
                LocationEntity data = array.get(j);
                // Completed boxes already carry pixel sizes and positions from an earlier pass or
                // from the view.
                if (data.isComplete()) {
                    continue;
                }
                int[] size = new int[2];
                float[] sizePer = new float[2];

                String config = "";
                switch (data.getType()) {
                    case PERSONAL:
                    case OPERATOR:
                    case AUDIT_SIGN:
                    case LEGAL_PERSON:
                        // Box sizes scale with page height: a signature is 12.5% of it wide and 5%
                        // high. On a 1080x1527 page this gives 190x76 pixels.
                        size[0] = (int) (pagesize[1] * 0.125f);
                        size[1] = (int) (pagesize[1] * 0.05f);
                        // The width fraction is against page width: 1527*0.125/1080 ≈ 0.177, while
                        // the height fraction is the constant itself.
                        sizePer[0] = (pagesize[1] * 0.125f) / pagesize[0];
                        sizePer[1] = 0.05f;
                        config = mContext.getResources().getString(R.string.location_sign);
                        break;
                    case SEAL:
                        size[0] = (int) (pagesize[1] * 0.141f);
                        size[1] = (int) (pagesize[1] * 0.141f);
                        sizePer[0] = (pagesize[1] * 0.141f) / pagesize[0];
                        sizePer[1] = 0.141f;
                        config = mContext.getResources().getString(R.string.location_seal);
                        break;
                    case TIMESTAMP:
                        size[0] = (int) (pagesize[1] * 0.09f);
                        size[1] = (int) (pagesize[1] * 0.025f);
                        sizePer[0] = (pagesize[1] * 0.09f) / pagesize[0];
                        sizePer[1] = 0.025f;
                        config = mContext.getResources().getString(R.string.location_date);
                        break;
                    case ACROSS_PAGE:
                        size[0] = (int) (pagesize[1] * 0.141f);
                        size[1] = (int) (pagesize[1] * 0.141f);
                        // A cross-page seal keeps the width fraction it already holds and is not
                        // recomputed from the page.
                        sizePer[0] = data.getSizePer()[0];
                        sizePer[1] = 0.141f;
                        config = mContext.getResources().getString(R.string.location_across);
                        break;
                }
                float[] per = data.getPositionPer();
                // per[0] is measured from the left and per[1] from the bottom, and the point is
                // offset by half the box size. For example, per (0.5, 0.2) with a 190x76 box on
                // 1080x1527 gives x = 540+95 = 635 and y = 1527-305.4-38 ≈ 1183.
                float[] pos = {pagesize[0] * per[0] + size[0] / 2, pagesize[1] - pagesize[1] * per[1] - size[1] / 2};
                int[] position = paper.constrainItemLayout(new Point((int) pos[0], (int) pos[1]), size);
                // Cross-page seals are constrained by their own rule; the regular result computed
                // just above is discarded for them.
                if (data.getType() == LocationSealType.ACROSS_PAGE) {
                    position = paper.constrainAcrossItemLayout(new Point((int) pos[0], (int) pos[1]), size);
                }
                data.setDocPageSize(pagesize);
                data.setSize(size);
                data.setSizePer(sizePer);
                data.setPosition(position);
                data.setTipInfo(config);
                // Marks the box as laid out so later document switches skip it.
                data.setComplete(true);
                // In config mode each box laid out here becomes fromConfig, which
                // onLocationClicked treats as not deletable.
                if (mode == MODE_CONFIG) {
                    data.setFromConfig(true);
                }
            }
        }
    }

    /**
     * Builds one model per page image: the view width is the screen width and the view height
     * keeps the page's aspect ratio.
     */
    private List<PaperViewModel> buildPaperModels(Document doc) {
        List<PaperViewModel> papers = new ArrayList<>();
        List<DocImg> docImgs = doc.getDocimgs();
        int size = docImgs.size();
        for (int i = 0; i < size; i++) {
            PaperViewModel paper = new PaperViewModel();
            paper.setIndex(0);
            // Each page's image URL is built from that image's document id and page number.
            paper.setImgUrl(ImageUrlUtil.getPageImageUrl(docImgs.get(i).getDocId(), docImgs.get(i).getPageNo()));
            paper.setDocId(doc.getId());
            paper.setDocName(doc.getTitle());
            // Page numbers are 1-based and each page also records the total page count.
            paper.setPageNumber(i + 1);
            paper.setPageTotal(size);
            try {
                int width = Integer.valueOf(docImgs.get(i).getWidth());
                int height = Integer.valueOf(docImgs.get(i).getHeight());

                int vw = DeviceConstants.SCREEN_WIDTH;
                // Integer math, multiplied before divided: a 595x842 page on a 1080-pixel screen
                // gives 1080*842/595 = 1528.
                int vh = DeviceConstants.SCREEN_WIDTH * height / width;
                paper.setWidth(width);
                paper.setHeight(height);
                paper.setViewWidth(vw);
                paper.setViewHeight(vh);
            } catch (NumberFormatException e) {
                LogUtils.d("NumberFormatException", e.getMessage());
            }
            papers.add(paper);
        }
        return papers;
    }

    /**
     * One list item per document, in the same order, holding its id, title and page count.
     */
    private ArrayList<DocumentGroup> buildDocumentItems() {
        ArrayList<DocumentGroup> items = new ArrayList<>();
        for (int i = 0; i < documents.size(); i++) {
            DocumentGroup item = new DocumentGroup();
            item.setId(documents.get(i).getId());
            item.setPageCount(documents.get(i).getDocimgs().size());
            item.setTitle(documents.get(i).getTitle());
            items.add(item);
        }
        return items;
    }

    /**
     * Rejects sending while any signatory has date boxes but no signature or seal box, e.g.
     * dateCount 1 with signCount 0. It stops at the first such signatory.
     */
    private boolean validateTimeStamps() {
        for (int i = 0; i < signatories.size(); i++) {
            SignatoryPickerItem item = signatories.get(i);
            // Personal signatories get a toast with their name. Company roles also get the role
            // name. Any other type gets no toast but still fails the check.
            if (item.getDateCount() > 0 && item.getSignCount() == 0) {
                switch (item.getType()) {
                    case PERSONAL: {
                        ToastUtils.show(getString(R.string.location_personal_time_only), item.getName());
                    }
                    break;
                    case OPERATOR:
                    case AUDIT_SIGN:
                    case LEGAL_PERSON:
                    case SEAL:
                        String config = "";
                        switch (item.getType()) {
                            case OPERATOR: {
                                config = getResources().getString(R.string.location_type_operate);
                            }
                            break;
                            case AUDIT_SIGN: {
                                config = getResources().getString(R.string.location_type_audit);
                            }
                            break;
                            case LEGAL_PERSON: {
                                config = getResources().getString(R.string.location_type_legal);
                            }
                            break;
                            case SEAL: {
                                config = getResources().getString(R.string.location_type_seal);
                            }
                        }
                        ToastUtils.show(getString(R.string.location_company_time_only), item.getName(), config);
                        break;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Merges the view's per-page box lists into the open document. Pages present in the view
     * replace the stored lists, and other pages keep theirs.
     */
    private void saveLocationsToDocument() {
        if (currDocIndex < 0) {
            return;
        }
        Document doc = documents.get(currDocIndex);
        if (doc.getLocations() == null) {
            doc.setLocations(new HashMap<>());
        }
        doc.getLocations().putAll(locationView.getLocations());
    }

    //发起确认弹窗
    public void showSaveOrSendDialog() {
        // The positive button sends and the negative button only saves; dismissing does neither.
        new ThemeDialogFragment.Builder()
                .setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.appoint_sign_position_sender_tip))
                .setPositiveButton(getString(R.string.appoint_sign_position_sender), new ThemeDialogFragment.ClickListener() {
                    @Override
                    public void onClick() {
                        sendContract();
                    }
                })
                .setNegativeButton(getString(R.string.appoint_sign_position_save), new ThemeDialogFragment.ClickListener() {
                    @Override
                    public void onClick() {
                        saveContract();
                    }
                })
                .setCancelable(true)
                .build()
                .show(getSupportFragmentManager(), TAG);
    }

    private void saveContract() {
        mProgressDialog.show();
        saveLocationsToDocument();
        // Params are prepared after the boxes are copied in, so the request carries the current
        // placement.
        contractStarter.prepareParams();
        JSONObject params = contractStarter.buildParams(true);
        Disposable subscriber = contractStarter.saveDraft(params, true)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        mProgressDialog.hide();
                        ToastUtils.show(R.string.contract_start_tip_save_success);
                        broadcastContractChanged();
                        // The returned id is stored on the draft and kept for the result sent back
                        // on exit.
                        contractStarter.getDraft().setId(s);
                        savedContractId = s;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mProgressDialog.hide();
                        ToastUtils.show(throwable.getMessage());
                    }
                });
        compositeDisposable.add(subscriber);
    }

    private void sendContract() {
        mProgressDialog.show();
        saveLocationsToDocument();
        contractStarter.prepareParams();
        // The params are built with false here, where saveContract builds them with true; both
        // then call saveDraft with true.
        JSONObject params = contractStarter.buildParams(false);
        Disposable subscriber = contractStarter.saveDraft(params, true)
                .flatMap(new Function<String, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(String s) {
                        contractStarter.getDraft().setId(s);
                        return contractStarter.sendContract(s);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        mProgressDialog.hide();
                        ToastUtils.show(R.string.contract_start_tip_send_success);
                        broadcastContractChanged();
                        // Runs only after both the save and the send have succeeded.
                        openContractAndCloseOthers();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mProgressDialog.hide();
                        ToastUtils.show(throwable.getMessage());
                    }
                });
        compositeDisposable.add(subscriber);
    }

    //流程配置模式下，提交签署位置配置
    private void submitSignatoryConfig() {
        mProgressDialog.show();
        saveLocationsToDocument();
        contractStarter.prepareParams();
        // Uses the ids read from the intent in config mode.
        JSONObject params = contractStarter.buildConfigParams(activityId, categoryId);
        Disposable subscriber = contractStarter.saveSignatoryConfig(params)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        mProgressDialog.hide();
                        ToastUtils.show(R.string.signatory_config_success);
                        broadcastContractChanged();
                        // After success, the configuration screens on the stack are closed along
                        // with this one.
                        closeSignatoryConfigActivities();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mProgressDialog.hide();
                        ToastUtils.show(throwable.getMessage());
                    }
                });
        compositeDisposable.add(subscriber);
    }

    //发起成功后，关闭发起、合同详情、智能用印页面，打开合同详情，并关闭模板参数编辑页和发起页
    private void openContractAndCloseOthers() {
        // Walks the shared stack up to its starting size and finishes each start, contract-detail
        // and seal screen found.
        Stack<Activity> activities = ActivityStack.getInstance().getActivities();
        int count = activities.size();
        for (int i = 0; i < count; i++) {
            if (activities.get(i) instanceof ContractStartActivity) {
                activities.get(i).finish();
            } else if (activities.get(i) instanceof ContractActivity) {
                activities.get(i).finish();
            } else if (activities.get(i) instanceof IntelligentSealActivity) {
                activities.get(i).finish();
            }
        }

        // The new detail screen opens with the draft id that the send chain stored.
        Intent intent = new Intent(mContext, ContractActivity.class);
        intent.putExtra("INTENT_EXTRA", contractStarter.getDraft().getId());
        startActivity(intent);

        // A second pass over the manager's list finishes template-parameter editors and any
        // remaining start screens.
        for (Activity ac : mActivityManger.getActivities()) {
            if ((ac instanceof TemplateEditParamActivity) ||
                    (ac instanceof ContractStartActivity)) {
                ac.finish();
            }
        }
        finish();
    }

    //流程配置成功后，关闭签署方配置页面和本页
    private void closeSignatoryConfigActivities() {
        // Finishes each signatory-config screen in the shared stack, then this one.
        Stack<Activity> activities = ActivityStack.getInstance().getActivities();
        int count = activities.size();
        for (int i = 0; i < count; i++) {
            if (activities.get(i) instanceof SignatoryConfigActivity) {
                activities.get(i).finish();
            }
        }
        finish();
    }

    //展示发起步骤的操作引导，只展示一次
    private void showGuideDialog() {
        // Shows the three guide images while the flag is true and then clears it, so later visits
        // skip the guide.
        if (PreferenceUtil.getBoolean("POINT_OUT_SEND_STEP_3")) {
                ImagePointOutDialog.newInstance(new int[]{
                        R.drawable.guide_start_step3,
                        R.drawable.guide_start_step4,
                        R.drawable.guide_start_step5}, "step3")
                        .show(getSupportFragmentManager());
            PreferenceUtil.putBoolean("POINT_OUT_SEND_STEP_3", false);
        }
    }
}
