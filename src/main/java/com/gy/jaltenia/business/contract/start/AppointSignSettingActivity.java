/*
 * Lets the user decide which documents and which pages one seal placement applies to, then returns
 * the updated LocationEntity to the caller. It works in two modes, chosen by a boolean extra.
 * Across-page mode offers a single or merged cover style and all or odd pages. Normal mode offers
 * all, odd, even or custom pages. refreshPageState copies the entity's saved settings into the
 * views and into each Document's check flag. The click and selection handlers then change
 * applyPage, isSingleCover and those flags. submitSetting validates them, builds a map of 0-based
 * page indexes per document, writes it into the entity and finishes with RESULT_OK. The init
 * methods must run in order: initViews, initPresenters, initData, then initEvent, because each
 * reads fields the one before it sets.
 */
package com.gy.jaltenia.business.contract.start;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.business.contract.sign.SealSignChooseDocumentActivity;
import com.gy.jaltenia.dal.jsonbean.ContractDraft;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.LocationSign;
import com.gy.jaltenia.dal.jsonbean.PaperViewModel;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.dal.jsonbean.SignatoryAction;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.contract.sign.AcrossCoverChooseDialog;
import com.gy.jaltenia.frame.contract.sign.AcrossCoverOperatorDialog;
import com.gy.jaltenia.frame.contract.sign.ChooseSealApplyDocuementView;
import com.gy.jaltenia.frame.contract.sign.model.ApplyPage;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.model.type.LocationSealType;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class AppointSignSettingActivity extends BaseActivity {

    /**
     * The draft's documents. Each Document's check flag is the selection state read by the apply
     * view, the confirm button and submission. The whole list is replaced when the document
     * chooser returns.
     */
    private ArrayList<Document> documents;
    private ContractDraft contractDraft;
    /**
     * Taken from INTENT_EXTRA_BOOL. True selects across-page mode, with cover style plus ALL or
     * ODD. False selects normal mode, with ALL, ODD, EVEN or CUSTOM and the custom rule box.
     */
    private boolean isAcrossPage;
    private LocationEntity locationEntity;
    private List<PaperViewModel> paperModels;
    private LinearLayout acrossStyleHolder;
    private TextView acrossStyleText;
    private TextView applyPageText;
    private Button confirmButton;
    private LinearLayout addSealLayout;
    /**
     * True for the single cover style and false for merged. submitSetting stores it inverted as
     * acrossMergeCover.
     */
    private boolean isSingleCover;
    /**
     * Starts as ALL. refreshPageState overwrites it from the entity before the user can change it.
     */
    private ApplyPage applyPage = ApplyPage.ALL;
    private ChooseSealApplyDocuementView applyDocumentView;

    /**
     * onAcrossStyleSelected compares the picked text with the first entry's string, so these
     * strings decide the style.
     */
    private String[] acrossStyleOptions = new String[]{MyApp.getAppContext().getString(R.string.seal_sign_across_page_single), MyApp.getAppContext().getString(R.string.seal_sign_across_page_merge)};
    /**
     * onCorporatePageSelected matches the picked text against the four corporate page strings. An
     * entry that equals none of them changes only the label.
     */
    private String[] pageOptions = MyApp.getAppContext().getResources().getStringArray(R.array.corporate_cover_page);
    private AcrossCoverChooseDialog acrossCoverDialog;
    private ItemChooseListView acrossStyleChooser;
    private ItemChooseListView pageChooser;
    private RelativeLayout acrossHolder;
    private ClearEditText customRuleEdit;
    /**
     * Page total of the first paper model, or 0 when none was passed. refreshPageState uses it to
     * pick the default cover style.
     */
    private int pageTotal;
    /**
     * Rebuilt from the checked documents on each updateConfirmButton call and saved to the entity
     * on submit.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    @Override
    protected void initViews() {
        contractDraft = (ContractDraft) getIntent().getSerializableExtra("INTENT_EXTRA");
        if (contractDraft == null) {
            finish();
            return;
        }
        isAcrossPage = getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false);
        locationEntity = (LocationEntity) getIntent().getSerializableExtra("INTENT_SIGNENTITY");
        // Cast without a type check.
        paperModels = (List<PaperViewModel>) getIntent().getSerializableExtra("INTENT_CURRDOCUMENT");
        documents = contractDraft.getDocuments();
        // Guards the get(0) below, so pageTotal stays 0 for a null or empty list.
        if (paperModels != null && paperModels.size() > 0) {
            pageTotal = paperModels.get(0).getPageTotal();
        }
    }

    /**
     * Applies across-page page-count limits to the checked documents. With the single style, each
     * document is kept only if it has at least 2 pages for ALL or at least 3 for ODD, since odd
     * pages 1 and 3 are needed. With the merged style, one checked document must pass the same
     * limit, two or more pass with no page check, and none gives an empty list. Normal mode
     * returns every checked document.
     */
    private ArrayList<Document> getSelectedDocuments() {
        ArrayList<Document> selectedDocuments = new ArrayList<>();
        ArrayList<Document> checkedDocs = getCheckedDocuments();
        if (isAcrossPage) {
            if (isSingleCover) {
                for (Document document : checkedDocs) {
                    if ((applyPage == ApplyPage.ALL && document.getPages() >= 2) ||
                            (applyPage == ApplyPage.ODD && document.getPages() >= 3)) {
                        selectedDocuments.add(document);
                    }
                }
            } else {
                if (checkedDocs.size() == 1 && ((applyPage == ApplyPage.ALL && checkedDocs.get(0).getPages() >= 2) ||
                        (applyPage == ApplyPage.ODD && checkedDocs.get(0).getPages() >= 3))) {
                    selectedDocuments.addAll(checkedDocs);
                } else if (checkedDocs.size() > 1) {
                    selectedDocuments.addAll(checkedDocs);
                }
            }
        } else {
            selectedDocuments.addAll(checkedDocs);
        }
        return selectedDocuments;
    }

    // A valid rule is a comma separated list of pages or ascending "start-end" ranges.
    private boolean isCustomRuleValid() {
        try {
            String customInput = customRuleEdit.getText().toString().trim();
            if (TextUtils.isEmpty(customInput)) {
                return false;
            }
            // Spaces are dropped, the full-width comma becomes a comma, and both tildes become
            // hyphens. For example "1 - 3， 5" becomes "1-3,5", which has the segments "1-3" and
            // "5".
            String processedInput = customInput.replaceAll(" ", "")
                    .replaceAll("，", ",")
                    .replaceAll("~", "-")
                    .replaceAll("～", "-")
                    .replaceAll("-", "-")
                    .replaceAll("-", "-");
            String[] segments = processedInput.split(",");
            // split never gives null. A lone "," gives zero segments, because trailing empty
            // strings are dropped, and that input is rejected here.
            if (segments == null || segments.length == 0) {
                return false;
            }
            for (String segment : segments) {
                // "1,,2" and ",1" give an empty segment and fail. A trailing comma as in "1,2,"
                // does not, because split drops it.
                if (TextUtils.isEmpty(segment)) {
                    return false;
                }
                try {
                    if (segment.contains("-")) {
                        String[] numbers = segment.split("-");
                        // "3-" splits to a single element and fails here.
                        if (numbers.length < 2) {
                            return false;
                        }
                        // Only the first two numbers are checked, so "1-3-5" passes. "-2" splits
                        // to "" and "2", and parsing "" fails.
                        int start = Integer.parseInt(numbers[0]);
                        int end = Integer.parseInt(numbers[1]);
                        // The range must rise strictly: "3-3" and "5-2" are rejected.
                        if (start >= end) {
                            return false;
                        }
                    } else {
                        // Parsed only to reject non-numbers; the value is not used.
                        Integer.parseInt(segment);
                    }
                } catch (NumberFormatException e) {
                    LogUtils2.logInfo(e.getMessage());
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils2.logInfo(e.getMessage());
            return true;
        }
    }

    /**
     * Shows a toast for the first failure only. The page model is checked before the document
     * list.
     */
    private boolean checkSelection(ArrayList<Document> selectedDocuments) {
        if (applyPage == ApplyPage.NONE) {
            ToastUtils.show(getString(R.string.seal_sign_setting_cover_page));
            return false;
        }
        if (selectedDocuments.isEmpty()) {
            ToastUtils.show(getString(R.string.seal_sign_setting_no_file));
            return false;
        }
        return true;
    }

    /**
     * Used in normal mode. All checks are cleared, then documents keyed in the attach map are
     * checked, and so is the entity's own document. With a non-null but empty map the loop body
     * never runs, so no document ends up checked.
     */
    private void syncDocumentChecks() {
        Map<String, ArrayList<Integer>> attachMap = locationEntity.getAttachMap();
        for (int i = 0; i < documents.size(); i++) {
            documents.get(i).setCheck(false);
        }
        if (attachMap != null) {
            for (String entry : attachMap.keySet()) {
                for (int i = 0; i < documents.size(); i++) {
                    if (TextUtils.equals(documents.get(i).getId(), entry) ||
                            TextUtils.equals(documents.get(i).getId(), locationEntity.getDocumentId())) {
                        documents.get(i).setCheck(true);
                    }
                }
            }
        } else {
            // With no map, only the document the entity sits on is checked.
            for (int i = 0; i < documents.size(); i++) {
                if (TextUtils.equals(documents.get(i).getId(), locationEntity.getDocumentId())) {
                    documents.get(i).setCheck(true);
                } else {
                    documents.get(i).setCheck(false);
                }
            }
        }
    }

    // Input pages are 1-based; the returned set holds 0-based page indexes.
    private TreeSet<Integer> parseCustomPages() {
        // "2,1-3,5" gives {0,1,2,4}. The TreeSet sorts the indexes and drops duplicates.
        TreeSet<Integer> pageSet = new TreeSet<>();
        try {
            String input = customRuleEdit.getText().toString().trim();
            String normalized = input.replaceAll(" ", "")
                    .replaceAll("，", ",")
                    .replaceAll("~", "-")
                    .replaceAll("～", "-")
                    .replaceAll("-", "-")
                    .replaceAll("-", "-");
            String[] segments = normalized.split(",");
            for (String segment : segments) {
                // Segments that are not numbers are logged and skipped, and parsing goes on with
                // the next one.
                try {
                    if (segment.contains("-")) {
                        // "4-" gives a one-element array, so reading range[1] throws. That
                        // exception is caught only by the outer catch, which ends parsing and
                        // keeps the pages added so far.
                        String[] range = segment.split("-");
                        int start = Integer.parseInt(range[0]);
                        int end = Integer.parseInt(range[1]);
                        // A reversed range such as "5-3" adds nothing.
                        if (start <= end) {
                            // Adds end - start + 1 pages. For "2-4" this is indexes 1, 2 and 3.
                            for (int i = 0; i <= end - start; i++) {
                                pageSet.add(start + i - 1);
                            }
                        }
                    } else {
                        int page = Integer.parseInt(segment);
                        pageSet.add(page - 1);
                    }
                } catch (NumberFormatException e) {
                    LogUtils2.logInfo(e.getMessage());
                }
            }
        } catch (Exception e) {
            LogUtils2.logInfo(e.getMessage());
        }
        return pageSet;
    }

    /**
     * Stores ranges with "~" instead of "-", so "1-3，5" becomes "1~3,5". parseCustomPages maps "~"
     * back to "-" when the rule is restored into the edit box.
     */
    private String normalizeCustomRule(String input) {
        return input.replaceAll(" ", "").replaceAll("，", ",").replaceAll("-", "~").replaceAll("～", "~");
    }

    private ArrayList<Document> getCheckedDocuments() {
        ArrayList<Document> checkedDocs = new ArrayList<>();
        for (Document document : documents) {
            if (document.isCheck()) {
                checkedDocs.add(document);
            }
        }
        return checkedDocs;
    }

    /**
     * True only when at least one document has a non-empty page list. A map holding only empty
     * lists counts as none.
     */
    private boolean hasAttachEntries() {
        Map<String, ArrayList<Integer>> attachMap = locationEntity.getAttachMap();
        if (attachMap == null || attachMap.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, ArrayList<Integer>> entry : attachMap.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the checked documents and refills selectedIds. The button is enabled for any checked
     * document with the single style, and otherwise only when two or more are checked. For
     * example, the merged style with one checked document disables it.
     */
    private void updateConfirmButton() {
        boolean hasSelection = false;
        int selectedCount = 0;
        selectedIds.clear();
        if (documents != null) {
            for (int i = 0; i < documents.size(); i++) {
                Document document = documents.get(i);
                if (document.isCheck()) {
                    selectedCount++;
                    String id = document.getId();
                    selectedIds.add(id);
                    hasSelection = true;
                }
            }
        }
        if (hasSelection) {
            if (isSingleCover || selectedCount >= 2) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        } else {
            confirmButton.setEnabled(false);
        }
    }

    private void refreshPageState() {
        // The saved merge flag gives the starting style. The across-page code below may override
        // it.
        isSingleCover = !locationEntity.isAcrossMergeCover();

        if (isAcrossPage) {
            acrossStyleHolder.setVisibility(View.VISIBLE);
            acrossStyleText.setText(isSingleCover ? R.string.seal_sign_across_page_single : R.string.seal_sign_across_page_merge);
        } else {
            acrossStyleHolder.setVisibility(View.GONE);
        }

        // In normal mode with no saved page lists, the model becomes NONE. The switch then turns
        // NONE into CUSTOM, prefilled with the entity's own page number.
        applyPage = locationEntity.getSealCoverModel();
        if (!isAcrossPage && !hasAttachEntries()) {
            applyPage = ApplyPage.NONE;
        }

        switch (applyPage) {
            case ALL:
                if (isAcrossPage) {
                    applyPageText.setText(getString(R.string.seal_sign_corporate_page_all));
                } else {
                    applyPageText.setText(getString(R.string.seal_sign_corporate_page_all));
                }
                break;
            case ODD:
                if (isAcrossPage) {
                    applyPageText.setText(getString(R.string.seal_sign_corporate_page_odd_number));
                } else {
                    applyPageText.setText(getString(R.string.seal_sign_corporate_page_odd_number));
                }
                break;
            case EVEN:
                applyPageText.setText(getString(R.string.seal_sign_corporate_page_even_number));
                break;
            // Restores the saved rule, stored in "~" form, and previews its pages in the document
            // view.
            case CUSTOM:
                applyPageText.setText(getString(R.string.seal_sign_corporate_page_custom));
                acrossHolder.setVisibility(View.VISIBLE);
                customRuleEdit.setText(locationEntity.getCustomRule());
                applyDocumentView.setCustomData(parseCustomPages());
                break;
            case NONE:
                applyPageText.setText(getString(R.string.seal_sign_corporate_page_custom));
                acrossHolder.setVisibility(View.VISIBLE);
                // For example, a document page of 3 puts "3" in the box, and the preview gets {2}.
                customRuleEdit.setText(locationEntity.getDocumentPage() + "");
                applyPage = ApplyPage.CUSTOM;
                applyDocumentView.setCustomData(parseCustomPages());
                break;
        }

        if (!isAcrossPage) {
            // In normal mode, the checks come from the saved attach map.
            syncDocumentChecks();
        } else {
            // With no saved selection and more than one document, a default is chosen. If the
            // first paper has at most one page, the merged style is used with every document
            // checked. Otherwise the single style is used, with only documents of more than one
            // page checked.
            if (isAcrossPage && (locationEntity.getSelectDocument() == null || locationEntity.getSelectDocument().size() == 0)) {
                if (documents != null && documents.size() > 1) {
                    if (pageTotal <= 1 && isAcrossPage) {
                        acrossStyleText.setText(getString(R.string.seal_sign_across_page_merge));
                        isSingleCover = false;
                        for (int i = 0; i < documents.size(); i++) {
                            documents.get(i).setCheck(true);
                        }
                    } else if (pageTotal > 1 && isAcrossPage) {
                        acrossStyleText.setText(getString(R.string.seal_sign_across_page_single));
                        isSingleCover = true;
                        for (int i = 0; i < documents.size(); i++) {
                            if (documents.get(i).getPages() > 1) {
                                documents.get(i).setCheck(true);
                            } else {
                                documents.get(i).setCheck(false);
                            }
                        }
                    }
                }
            }

            // A saved selection replaces those defaults: a document is checked exactly when its id
            // is in the list.
            if (locationEntity.getSelectDocument() != null && locationEntity.getSelectDocument().size() > 0) {
                ArrayList<String> selectDocuments = locationEntity.getSelectDocument();
                for (int i = 0; i < documents.size(); i++) {
                    String temp = "";
                    for (int j = 0; j < selectDocuments.size(); j++) {
                        String documentId = selectDocuments.get(j);
                        if (TextUtils.equals(documentId, documents.get(i).getId())) {
                            temp = documentId;
                        }
                    }
                    if (!TextUtils.isEmpty(temp)) {
                        documents.get(i).setCheck(true);
                    } else {
                        documents.get(i).setCheck(false);
                    }
                }
            }

            // For an existing across-page seal, this searches the signatory's actions for
            // locations with the same samePositionId. The checks are then reset to exactly those
            // documents. isSingleCover comes from the last match: an empty sameDocuments string
            // means the single style.
            if (locationEntity.getType() == LocationSealType.ACROSS_PAGE) {
                String samePositionId = locationEntity.getSamePositionId();
                String signatoryId = locationEntity.getSignatoryId();
                // A blank placeholder keeps currentSignatory non-null when no id matches. The id
                // check below then skips the search.
                Signatory currentSignatory = new Signatory();
                ArrayList<Signatory> signatories = contractDraft.getSignatories();
                ArrayList<String> sameDocuments = new ArrayList<>();
                if (signatories != null) {
                    for (int i = 0; i < signatories.size(); i++) {
                        Signatory temp = signatories.get(i);
                        if (TextUtils.equals(signatories.get(i).getId(), signatoryId)) {
                            currentSignatory = temp;
                        }
                    }
                }
                if (!TextUtils.isEmpty(currentSignatory.getId()) && currentSignatory.getActions() != null) {
                    ArrayList<SignatoryAction> actions = currentSignatory.getActions();
                    for (int i = 0; i < actions.size(); i++) {
                        ArrayList<LocationSign> locationSigns = actions.get(i).getLocations();
                        if (locationSigns != null) {
                            for (int j = 0; j < locationSigns.size(); j++) {
                                LocationSign locationSign = locationSigns.get(j);
                                if (locationSign != null && TextUtils.equals(samePositionId, locationSign.getSamePositionId())) {
                                    sameDocuments.add(locationSign.getDocumentId());
                                    isSingleCover = TextUtils.isEmpty(locationSign.getSameDocuments());
                                }
                            }
                        }
                    }
                }
                // Checks are replaced only when at least one matching location was found.
                if (sameDocuments.size() > 0) {
                    for (int i = 0; i < documents.size(); i++) {
                        documents.get(i).setCheck(false);
                    }
                    for (int i = 0; i < documents.size(); i++) {
                        Document temp = documents.get(i);
                        for (int j = 0; j < sameDocuments.size(); j++) {
                            String itemId = sameDocuments.get(j);
                            if (TextUtils.equals(temp.getId(), itemId)) {
                                documents.get(i).setCheck(true);
                            }
                        }
                    }
                }
                acrossStyleText.setText(isSingleCover ? R.string.seal_sign_across_page_single : R.string.seal_sign_across_page_merge);
            }

            // With at most one document, the style cannot be changed, because onAcrossStyleClick
            // needs more than one. So the arrow drawable is removed.
            if (documents != null && documents.size() <= 1 && isAcrossPage) {
                acrossStyleText.setCompoundDrawables(null, null, null, null);
            }
        }
        // Pushes the final model, style and checks to the document view, then recomputes the
        // button.
        applyDocumentView.setCoverStyle(applyPage);
        applyDocumentView.setAcrossStyleChange(isSingleCover);
        applyDocumentView.updateDocuments(documents);
        updateConfirmButton();
    }

    /**
     * The style chooser opens only when there are at least two documents. The button is recomputed
     * at once, before any choice; the selection callbacks recompute it again.
     */
    private void onAcrossStyleClick(View v) {
        if (documents != null && documents.size() > 1) {
            acrossStyleChooser.show(getSupportFragmentManager(), tag);
        }
        updateConfirmButton();
    }

    /**
     * Across mode opens the ALL/ODD cover dialog. Normal mode opens the corporate page list.
     */
    private void onApplyPageClick(View v) {
        if (isAcrossPage) {
            acrossCoverDialog.show(getSupportFragmentManager(), tag);
        } else {
            pageChooser.show(getSupportFragmentManager(), tag);
        }
        updateConfirmButton();
    }

    /**
     * Choosing the single style unchecks one-page documents, which getSelectedDocuments would
     * reject anyway. Choosing the merged style keeps every check.
     */
    private void onAcrossStyleSelected(String selection, int index) {
        isSingleCover = TextUtils.equals(selection, getString(R.string.seal_sign_across_page_single));
        acrossStyleText.setText(selection);
        applyDocumentView.setAcrossStyleChange(isSingleCover);
        if (isSingleCover && documents != null && documents.size() > 0) {
            for (int i = 0; i < documents.size(); i++) {
                if (documents.get(i).getPages() == 1) {
                    documents.get(i).setCheck(false);
                }
            }
        }
        applyDocumentView.updateDocuments(documents);
        updateConfirmButton();
    }

    private void onApplyPageSelected(String selection, int index) {
        // Index 0 gives ALL, and any other index gives ODD.
        applyPage = index == 0 ? ApplyPage.ALL : ApplyPage.ODD;
        applyPageText.setText(selection);
        applyDocumentView.setCoverStyle(applyPage);
        updateConfirmButton();
    }

    /**
     * The choice is matched by its text. The custom box is shown only for CUSTOM.
     */
    private void onCorporatePageSelected(String selection, int index) {
        if (TextUtils.equals(selection, getString(R.string.seal_sign_corporate_page_all))) {
            applyPage = ApplyPage.ALL;
            acrossHolder.setVisibility(View.GONE);
        } else if (TextUtils.equals(selection, getString(R.string.seal_sign_corporate_page_odd_number))) {
            applyPage = ApplyPage.ODD;
            acrossHolder.setVisibility(View.GONE);
        } else if (TextUtils.equals(selection, getString(R.string.seal_sign_corporate_page_even_number))) {
            applyPage = ApplyPage.EVEN;
            acrossHolder.setVisibility(View.GONE);
        } else if (TextUtils.equals(selection, getString(R.string.seal_sign_corporate_page_custom))) {
            applyPage = ApplyPage.CUSTOM;
            acrossHolder.setVisibility(View.VISIBLE);
        }
        applyPageText.setText(selection);
        applyDocumentView.setCoverStyle(applyPage);
        updateConfirmButton();
    }

    private void onHelpClick(View v) {
        AcrossCoverOperatorDialog dialog = new AcrossCoverOperatorDialog();
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Returns 0-based page indexes. In across mode, ODD keeps indexes 0, 2, 4 (pages 1, 3, 5), and
     * any other model keeps all pages. In normal mode, a 5-page document with EVEN gives [1, 3].
     * CUSTOM intersects the parsed set with the document's range, so "2-9" on a 4-page document
     * gives [1, 2, 3]. NONE gives nothing.
     */
    private ArrayList<Integer> getPagesForDocument(Document document) {
        ArrayList<Integer> pages = new ArrayList<>();
        if (isAcrossPage) {
            for (int i = 0; i < document.getPages(); i++) {
                if (applyPage == ApplyPage.ODD && i % 2 != 0) {
                    continue;
                }
                pages.add(i);
            }
        } else {
            // Parsed once per document, before the page loop.
            TreeSet<Integer> customPages = parseCustomPages();
            for (int i = 0; i < document.getPages(); i++) {
                switch (applyPage) {
                    case ALL:
                        pages.add(i);
                        break;
                    case ODD:
                        if (i % 2 != 0) {
                            continue;
                        }
                        pages.add(i);
                        break;
                    case EVEN:
                        if (i % 2 == 0) {
                            continue;
                        }
                        pages.add(i);
                        break;
                    case CUSTOM:
                        if (customPages.contains(i)) {
                            pages.add(i);
                        }
                        break;
                }
            }
        }
        return pages;
    }

    private void submitSetting() {
        // The custom rule is checked only in normal mode with CUSTOM. Nothing is written to the
        // entity until both checks pass.
        if (!isAcrossPage && applyPage == ApplyPage.CUSTOM && !isCustomRuleValid()) {
            ToastUtils.show(getString(R.string.seal_sign_setting_custom_error));
            return;
        }

        ArrayList<Document> selectedDocuments = getSelectedDocuments();
        if (!checkSelection(selectedDocuments)) {
            return;
        }

        locationEntity.setAcrossMergeCover(!isSingleCover);
        locationEntity.setSealCoverModel(applyPage);
        // The rule text is saved in "~" form whatever the page model is.
        locationEntity.setCustomRule(normalizeCustomRule(customRuleEdit.getText().toString()));

        StringBuilder sameDocumentsBuilder = new StringBuilder();
        ArrayList<String> documentIds = new ArrayList<>();
        Map<String, ArrayList<Integer>> attachMap = new HashMap<>();

        // Documents with no matching pages are left out of the map and the id string. For example,
        // CUSTOM "5" on a 3-page document leaves that document out.
        for (Document document : selectedDocuments) {
            ArrayList<Integer> pages = getPagesForDocument(document);
            if (!pages.isEmpty()) {
                documentIds.add(document.getId());
                attachMap.put(document.getId(), pages);
                sameDocumentsBuilder.append(document.getId()).append(",");
            }
        }

        // The merged style stores the kept ids joined by commas, with the trailing comma cut off.
        // The single style stores "". refreshPageState reads whether this is empty to restore the
        // style.
        if (!TextUtils.isEmpty(sameDocumentsBuilder.toString()) && !isSingleCover) {
            locationEntity.setSameDocuments(sameDocumentsBuilder.substring(0, sameDocumentsBuilder.length() - 1));
        } else {
            locationEntity.setSameDocuments("");
        }

        if (isAcrossPage) {
            // In across mode, ALL maps to ACROSS_PAGE and any other model to ACROSS_PAGE_ODD.
            locationEntity.setType(applyPage == ApplyPage.ALL ? LocationSealType.ACROSS_PAGE : LocationSealType.ACROSS_PAGE_ODD);
        }
        locationEntity.setAttachMap(attachMap);
        // A fresh id on each submit marks the locations that belong together. refreshPageState
        // searches for it later.
        locationEntity.setSamePositionId(ResUtils.generateId());
        // Holds every document checked at the last updateConfirmButton call, not only those that
        // passed getSelectedDocuments.
        locationEntity.setSelectDocument(selectedIds);

        Intent okIntent = new Intent();
        // Returned under the same key it arrived with.
        okIntent.putExtra("INTENT_SIGNENTITY", locationEntity);
        setResult(RESULT_OK, okIntent);
        finish();
    }

    /**
     * Needs isAcrossPage from initViews for the title and the add-file row. The button starts
     * enabled until refreshPageState recomputes it.
     */
    @Override
    protected void initPresenters() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);

        acrossStyleHolder = (LinearLayout) findViewById(R.id.ll_across_cover_style_holder);
        acrossStyleText = (TextView) findViewById(R.id.tv_across_cover_style);
        applyDocumentView = (ChooseSealApplyDocuementView) findViewById(R.id.seal_apply_choose_view);
        applyPageText = (TextView) findViewById(R.id.tv_apply_page);
        acrossHolder = (RelativeLayout) findViewById(R.id.rel_corporate_custom_holder);
        addSealLayout = (LinearLayout) findViewById(R.id.select_add_seal_ll);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        customRuleEdit = (ClearEditText) findViewById(R.id.cet_custom);

        setTitleText(isAcrossPage ? getString(R.string.seal_sign_setting_title_accross) : getString(R.string.seal_sign_setting_lable));
        addSealLayout.setVisibility(isAcrossPage ? View.GONE : View.VISIBLE);
        confirmButton.setEnabled(true);
    }

    @Override
    public void onRightClick() {
        submitSetting();
    }

    /**
     * The document view first gets isSingleCover at its default of false. refreshPageState then
     * sets the style from the entity and pushes it. The dialogs must exist here before initEvent
     * attaches listeners to them.
     */
    @Override
    protected void initData() {
        applyDocumentView.loadDocuments(isAcrossPage, isSingleCover, documents);
        acrossStyleChooser = ItemChooseListView.newInstanceFromRoles(acrossStyleOptions);
        pageChooser = ItemChooseListView.newInstanceFromRoles(pageOptions);
        acrossCoverDialog = AcrossCoverChooseDialog.newInstance();
        refreshPageState();
    }

    @Override
    protected void initEvent() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSetting();
            }
        });

        applyDocumentView.setOnClickListener(new ChooseSealApplyDocuementView.DocumentActionListener() {
            @Override
            public void onAddFileClicked() {
                Intent intent = new Intent(AppointSignSettingActivity.this, SealSignChooseDocumentActivity.class);
                intent.putExtra("INTENT_EXTRA", documents);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onDocumentChanged(int position, Document document) {
                // The position indexes into documents, and the click flips that document's check.
                documents.get(position).setCheck(!documents.get(position).isCheck());
                applyDocumentView.updateDocuments(documents);
                updateConfirmButton();
            }

            @Override
            public void onMessage(String ticket) {
                // Unchecks the first document whose id equals the given string, then redraws the
                // view.
                for (Document document : documents) {
                    if (TextUtils.equals(ticket, document.getId())) {
                        document.setCheck(false);
                        break;
                    }
                }
                applyDocumentView.updateDocuments(documents);
            }
        });

        acrossStyleText.setOnClickListener(v -> onAcrossStyleClick(v));
        applyPageText.setOnClickListener(v -> onApplyPageClick(v));
        acrossStyleChooser.setItemSelectListener((selection, index) -> onAcrossStyleSelected(selection, index));
        acrossCoverDialog.setCoverSelectListener((selection, index) -> onApplyPageSelected(selection, index));
        pageChooser.setItemSelectListener((selection, index) -> onCorporatePageSelected(selection, index));
        findViewById(R.id.iv_help).setOnClickListener(v -> onHelpClick(v));

        // Each edit updates the page preview, but only while the model is CUSTOM.
        customRuleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (applyPage == ApplyPage.CUSTOM && applyDocumentView != null) {
                    TreeSet<Integer> customPages = parseCustomPages();
                    applyDocumentView.setCustomData(customPages);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the document chooser started above. Its list replaces documents
        // entirely.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            ArrayList<Document> newDocuments = (ArrayList<Document>) data.getSerializableExtra("INTENT_EXTRA");
            documents = newDocuments;
            applyDocumentView.updateDocuments(newDocuments);
        }
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_appoint_sign_setting;
    }
}
