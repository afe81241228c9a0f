/*
 * Lets the user decide how a seal applies across a contract's documents and pages, then returns
 * the updated SignEntity to the caller. initViews loads the contract, reads the across-page flag
 * and the SignEntity from the intent, and builds the working document list; initPresenters binds
 * views and picks the title; initData creates the choosers, restores earlier choices through
 * updateSettingView and sets the confirm button state; initEvent wires the listeners. The choice
 * handlers change the shared applyPage and mergeCover fields and mirror them into the document
 * view. submitSetting validates, computes zero-based page indexes per document into an attach map,
 * writes everything back into signEntity and finishes with RESULT_OK.
 */
package com.gy.jaltenia.business.contract.sign;

import android.app.Activity;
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
import com.gy.jaltenia.business.contract.ContractStorage;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.common.CommonActivity;
import com.gy.jaltenia.frame.contract.sign.AcrossCoverChooseDialog;
import com.gy.jaltenia.frame.contract.sign.AcrossCoverOperatorDialog;
import com.gy.jaltenia.frame.contract.sign.ChooseSealApplyDocuementView2;
import com.gy.jaltenia.frame.contract.sign.model.ApplyPage;
import com.gy.jaltenia.frame.contract.sign.PageRangeParser;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.ui.model.SignEntity;
import com.gy.jaltenia.ui.model.type.SealType;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.jaltenia.library.commons.event.CommonEvent;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SealSignSettingActivity extends CommonActivity {

  /**
   * Loaded from ContractStorage in initViews; when it is null the screen finishes at once.
   */
  private Contract contract;

  private LinearLayout acrossCoverStyleHolder;
  private TextView acrossCoverStyleText;
  private LinearLayout pageSetHolder;
  private TextView applyPageText;
  private ChooseSealApplyDocuementView2 applyDocumentView;
  private ItemChooseListView acrossStyleChooser;
  private ItemChooseListView pageStyleChooser;
  private RelativeLayout customRuleHolder;
  private ClearEditText customRuleInput;
  private Button confirmButton;
  private AcrossCoverChooseDialog acrossCoverDialog;

  /**
   * Working list whose check flags decide which documents count as selected; onActivityResult can
   * replace it with a list returned from another screen.
   */
  private ArrayList<Document> documents = new ArrayList<>();
  /**
   * Current page rule; updateSettingView overwrites this default from signEntity before the user
   * interacts.
   */
  private ApplyPage applyPage = ApplyPage.ALL;
  /**
   * Kept inverted relative to signEntity.isAcrossMergeCover: read negated in updateSettingView and
   * written back negated in submitSetting. True whenever the single-page label is shown.
   */
  private boolean mergeCover;
  /**
   * Across-page mode from the intent; it decides which chooser opens, how page indexes are built
   * and which validation rules apply.
   */
  private boolean acrossMode;

  private SignEntity signEntity;
  /**
   * onPageStyleSelected matches the chosen label by its text against the ALL, ODD, EVEN and CUSTOM
   * strings, so these entries need to use the same strings.
   */
  private String[] pageStyleLabels = MyApp.getAppContext().getResources()
      .getStringArray(R.array.corporate_cover_page);
  /**
   * Index 0 is the single label and index 1 the merge label; onAcrossStyleSelected sets mergeCover
   * to true only for the single label.
   */
  private String[] acrossStyleLabels = new String[]{
      MyApp.getAppContext().getString(R.string.seal_sign_across_page_single),
      MyApp.getAppContext().getString(R.string.seal_sign_across_page_merge)
  };

  @Override
  protected int getLayoutResId() {
    return 0;
  }

  @Override
  protected int getExtraLayoutId() {
    return R.layout.activity_seal_sign_setting;
  }

  @Override
  protected void initViews() {

    contract = ContractStorage.loadContract();

    // Defaults to false, which gives the normal page-range screen rather than the across-page one.
    acrossMode = getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false);

    signEntity = (SignEntity) getIntent().getSerializableExtra("INTENT_SIGNENTITY");

    if (contract == null) {
      finish();
      return;
    }

    // Starts from every contract document; for the invalid-seal and invalid-person steps the list
    // is then rebuilt with only the documents of type INVALID.
    documents.addAll(contract.getDocuments());
    //作废签署时只保留作废文档
    if (TextUtils.equals(contract.getActStep(), "INVALID_SEAL")
        || TextUtils.equals(contract.getActStep(), "INVALID_PERSON")) {
      documents.clear();
      ArrayList<Document> mDocuments = contract.getDocuments();
      for (int i = 0; i < mDocuments.size(); i++) {
        Document document = mDocuments.get(i);
        if (TextUtils.equals(document.getDocumentType(), "INVALID")) {
          documents.add(document);
        }
      }
    }

  }

  @Override
  protected void initPresenters() {
    StatusBarUtils.setColor(this, Color.WHITE);

    acrossCoverStyleHolder = findViewById(R.id.ll_across_cover_style_holder);
    acrossCoverStyleText = findViewById(R.id.tv_across_cover_style);

    applyDocumentView = findViewById(R.id.seal_apply_choose_view);
    applyPageText = findViewById(R.id.tv_apply_page);

    customRuleHolder = findViewById(R.id.rel_corporate_custom_holder);
    customRuleInput = findViewById(R.id.cet_custom);

    pageSetHolder = findViewById(R.id.ll_page_set_holder);

    confirmButton = findViewById(R.id.btn_confirm);
    // Across mode hides the page-set section because its page rule is chosen through
    // AcrossCoverChooseDialog instead.
    if (acrossMode) {
      setTitleText(getString(R.string.seal_sign_setting_title_accross));
      pageSetHolder.setVisibility(View.GONE);
    } else {
      setTitleText(getString(R.string.seal_sign_setting_lable));
      pageSetHolder.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void initData() {
    // Runs before updateSettingView, so the view first receives mergeCover as false;
    // updateSettingView later pushes the restored value through setAcrossStyleChange.
    applyDocumentView.loadDocuments(acrossMode, mergeCover, documents, signEntity);

    acrossStyleChooser = ItemChooseListView.newInstanceFromRoles(acrossStyleLabels);
    pageStyleChooser = ItemChooseListView.newInstanceFromRoles(pageStyleLabels);

    acrossCoverDialog = AcrossCoverChooseDialog.newInstance();

    // Restores earlier choices before the first button check, so refreshConfirmButton validates
    // the restored applyPage and check flags.
    updateSettingView();

    refreshConfirmButton();
  }

  @Override
  protected void initEvent() {

    applyDocumentView.setOnClickListener(
        new ChooseSealApplyDocuementView2.ApplyDocumentListener() {

        });

    acrossCoverStyleText.setOnClickListener(v -> showAcrossStyleChooser(v));

    applyPageText.setOnClickListener(v -> showPageStyleChooser(v));

    // These listeners use the choosers and dialog created in initData, so initData has to run
    // before initEvent.
    acrossStyleChooser.setItemSelectListener((t, position) -> onAcrossStyleSelected(t, position));

    acrossCoverDialog.setCoverSelectListener((t, position) -> onCoverStyleSelected(t, position));

    pageStyleChooser.setItemSelectListener((t, position) -> onPageStyleSelected(t, position));

    findViewById(R.id.iv_help).setOnClickListener(v -> showHelpDialog(v));

    customRuleInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Reparses the rule on every edit only in CUSTOM mode, so the document view's preview
        // follows the typed text.
        if (applyPage == ApplyPage.CUSTOM && applyDocumentView != null) {
          TreeSet<Integer> set = PageRangeParser
              .parse(customRuleInput.getText().toString().trim());
          applyDocumentView.setCustomData(set);
        }
      }
    });

    confirmButton.setOnClickListener(v -> onConfirmClick(v));
  }

  private void updateSettingView() {
    // Example: if signEntity says merge cover is true, mergeCover becomes false and the merge
    // label is shown.
    mergeCover = !signEntity.isAcrossMergeCover();

    if (acrossMode) {
      Document document = findCurrentDocument();
      // A one-page current document cannot use the single-page style, so mergeCover is forced back
      // to false for it.
      if (mergeCover && (document != null) && document.getPages() == 1) {
        mergeCover = false;
      }
      acrossCoverStyleHolder.setVisibility(View.VISIBLE);
      acrossCoverStyleText.setText(mergeCover ?
          R.string.seal_sign_across_page_single : R.string.seal_sign_across_page_merge);
    } else {
      acrossCoverStyleHolder.setVisibility(View.GONE);
    }

    ApplyPage coverPage = signEntity.getSealCoverModel();
    // Outside across mode, when no attach-map entry holds any page, the saved rule is ignored and
    // the NONE branch below prefills the custom input.
    if ((!acrossMode) && (!hasAttachPages())) {
      coverPage = ApplyPage.NONE;
    }

    applyPage = coverPage;
    switch (coverPage) {
      case ALL:
        if (acrossMode) {
          applyPageText.setText(getString(R.string.seal_sign_corporate_page_all));
        } else {
          applyPageText.setText(getString(R.string.seal_sign_corporate_page_all));
        }
        break;
      case ODD:
        if (acrossMode) {
          applyPageText.setText(getString(R.string.seal_sign_corporate_page_odd_number));
        } else {
          applyPageText.setText(getString(R.string.seal_sign_corporate_page_odd_number));
        }
        break;
      case EVEN:
        applyPageText.setText(getString(R.string.seal_sign_corporate_page_even_number));
        break;
      case CUSTOM:
        applyPageText.setText(getString(R.string.seal_sign_corporate_page_custom));
        customRuleHolder.setVisibility(View.VISIBLE);
        customRuleInput.setText(signEntity.getCustomRule());
        applyDocumentView.setCustomData(PageRangeParser.parse(customRuleInput.getText().toString()
            .trim()));
        break;
      // Shows the custom label and switches applyPage to CUSTOM, prefilling the input with the
      // entity's document page index so that page is chosen by default.
      case NONE:
        applyPageText.setText(getString(R.string.seal_sign_corporate_page_custom));
        customRuleHolder.setVisibility(View.VISIBLE);
        customRuleInput.setText(signEntity.getDocPageIndex() + "");
        applyPage = ApplyPage.CUSTOM;

        applyDocumentView.setCustomData(PageRangeParser.parse(customRuleInput.getText().toString()
            .trim()));
        break;
    }

    // Check flags must be set before updateDocuments so the view shows the right selection.
    refreshDocumentChecks();

    applyDocumentView.setCoverStyle(applyPage);
    applyDocumentView.setAcrossStyleChange(mergeCover);
    applyDocumentView.updateDocuments(documents);
  }

  /**
   * Clears every check flag, then with a non-null attach map checks each document whose id is a
   * key or equals the entity's docId. An empty but non-null map leaves every document unchecked,
   * even the current one; a null map checks them all.
   */
  private void refreshDocumentChecks() {
    int i;
    for (i = 0; i < documents.size(); i++) {
      Document document = documents.get(i);
      document.setCheck(false);
    }
    Map<String, ArrayList<Integer>> attachMap = signEntity.getAttachMap();
    if (attachMap != null) {

      for (String s : attachMap.keySet()) {
        for (i = 0; i < documents.size(); i++) {
          if (TextUtils.equals(documents.get(i).getId(), s) || TextUtils.equals(documents.get(i)
              .getId(), signEntity.getDocId())) {
            documents.get(i).setCheck(true);
          }
        }

      }
    } else {
      for (i = 0; i < documents.size(); i++) {
        documents.get(i).setCheck(true);
      }
    }

  }

  /**
   * True only when at least one attach-map entry has a non-null, non-empty page list; an entry
   * with an empty list does not count.
   */
  private boolean hasAttachPages() {
    Map<String, ArrayList<Integer>> attachMap = signEntity.getAttachMap();
    if (attachMap != null && !attachMap.isEmpty()) {
      for (Map.Entry<String, ArrayList<Integer>> entry : attachMap.entrySet()) {
        if (entry.getValue() != null && !entry.getValue().isEmpty()) {
          return true;
        }
      }
    }
    return false;
  }

  private ArrayList<Document> getCheckedDocuments() {
    ArrayList<Document> result = new ArrayList<>();
    for (Document document : documents) {
      if (document.isCheck()) {
        result.add(document);
      }
    }
    return result;
  }


  /**
   * Searches the contract's full document list, not the filtered field, so the current document is
   * found even when it was filtered out; the local variable shadows the field.
   */
  private Document findCurrentDocument() {
    if (contract == null) {
      return null;
    }
    String docId = signEntity.getDocId();
    List<Document> documents = contract.getDocuments();
    for (Document document : documents) {
      if (TextUtils.equals(docId, document.getId())) {
        return document;
      }
    }
    return null;
  }

  private void showAcrossStyleChooser(View view) {
    acrossStyleChooser.show(getSupportFragmentManager(), BaseActivity.tag);
  }

  private void showPageStyleChooser(View view) {
    if (acrossMode) {
      acrossCoverDialog.show(getSupportFragmentManager(), BaseActivity.tag);
    } else {
      pageStyleChooser.show(getSupportFragmentManager(), BaseActivity.tag);
    }
  }

  /**
   * Only mergeCover changes here; applyPage stays as it was, and the button is rechecked because
   * validation depends on mergeCover.
   */
  private void onAcrossStyleSelected(String label, int position) {
    mergeCover = TextUtils.equals(
        label, getString(R.string.seal_sign_across_page_single));
    acrossCoverStyleText.setText(label);

    applyDocumentView.setAcrossStyleChange(mergeCover);
    refreshConfirmButton();
  }

  /**
   * Position 0 maps to ALL and every other position to ODD, matching the two across-page rules
   * that getCoverPageIndexes handles.
   */
  private void onCoverStyleSelected(String label, int position) {
    applyPage = position == 0 ? ApplyPage.ALL : ApplyPage.ODD;
    applyPageText.setText(label);

    applyDocumentView.setCoverStyle(applyPage);
  }

  /**
   * A label matching none of the four strings leaves applyPage unchanged while the text still
   * updates; only CUSTOM shows the rule input.
   */
  private void onPageStyleSelected(String label, int position) {
    if (TextUtils.equals(label, getString(R.string.seal_sign_corporate_page_all))) {
      applyPage = ApplyPage.ALL;
      customRuleHolder.setVisibility(View.GONE);
    } else if (TextUtils.equals(label, getString(R.string.seal_sign_corporate_page_odd_number))) {
      applyPage = ApplyPage.ODD;
      customRuleHolder.setVisibility(View.GONE);
    } else if (TextUtils.equals(label, getString(R.string.seal_sign_corporate_page_even_number))) {
      applyPage = ApplyPage.EVEN;
      customRuleHolder.setVisibility(View.GONE);
    } else if (TextUtils.equals(label, getString(R.string.seal_sign_corporate_page_custom))) {
      applyPage = ApplyPage.CUSTOM;
      customRuleHolder.setVisibility(View.VISIBLE);
    }
    applyPageText.setText(label);
    applyDocumentView.setCoverStyle(applyPage);

  }

  private void showHelpDialog(View view) {
    new AcrossCoverOperatorDialog().show(getSupportFragmentManager(), BaseActivity.tag);
  }

  private void onConfirmClick(View view) {
    submitSetting();
  }

  /**
   * Validation runs with errors shown, and nothing is written to signEntity unless it passes, so a
   * rejected submit leaves the entity untouched.
   */
  private void submitSetting() {
    ArrayList<Document> appliableDocuments = getApplicableDocuments();

    if (!isSettingValid(appliableDocuments, true)) {
      return;
    }
    signEntity.setAcrossMergeCover(!mergeCover);
    signEntity.setSealCoverModel(applyPage);
    signEntity.setCustomRule(customRuleInput.getText().toString());

    StringBuilder sameDocuments = new StringBuilder();
    ArrayList<String> attachedDocuments = new ArrayList<>();
    Map<String, ArrayList<Integer>> attachMap = new HashMap<>();

    // Documents whose page list comes out empty, such as a CUSTOM rule matching none of their
    // indexes, get no attach-map entry and are left out of sameDocuments.
    for (Document document : appliableDocuments) {
      ArrayList<Integer> pages = getCoverPageIndexes(document);
      if (!pages.isEmpty()) {
        attachedDocuments.add(document.getId());
        attachMap.put(document.getId(), pages);
        sameDocuments.append(document.getId()).append(",");
      }
    }

    // Drops the trailing comma: ids a and b build "a,b," and are stored as "a,b". This happens
    // only when mergeCover is false.
    if (!TextUtils.isEmpty(sameDocuments.toString()) && !mergeCover) {
      signEntity.setSameDocuments(sameDocuments.substring(0, sameDocuments.length() - 1));
    }

    // ALL maps to ACROSS_PAGE and any other applyPage to ACROSS_PAGE_ODD.
    if (acrossMode) {
      signEntity.getSeal()
          .setType(applyPage == ApplyPage.ALL ? SealType.ACROSS_PAGE : SealType.ACROSS_PAGE_ODD);
    }

    signEntity.setAttachMap(attachMap);
    Intent data = new Intent();
    data.putExtra("INTENT_SIGNENTITY", signEntity);
    setResult(Activity.RESULT_OK, data);
    finish();
  }

  /**
   * Indexes are zero-based. In across mode ODD keeps even indexes, so a five-page document gives
   * [0, 2, 4], meaning the first, third and fifth pages; any other rule keeps every page.
   */
  private ArrayList<Integer> getCoverPageIndexes(Document document) {
    ArrayList<Integer> pages = new ArrayList<>();
    if (acrossMode) {
      for (int i = 0; i < document.getPages(); i++) {
        if (applyPage == ApplyPage.ODD) {
          if (i % 2 == 0) {
            pages.add(i);
          }
        } else {
          pages.add(i);
        }
      }
    } else {
      // Parsed once before the loop; the set is compared directly against zero-based indexes, so
      // it holds only for CUSTOM and each page matches only if the parser's numbering agrees.
      TreeSet<Integer> parse = PageRangeParser.parse(customRuleInput.getText().toString()
          .trim());
      for (int i = 0; i < document.getPages(); i++) {
        switch (applyPage) {
          case ALL:
            pages.add(i);
            break;
          case ODD:
            // Odd indexes are skipped, so ODD keeps indexes 0, 2, 4, the first, third and fifth
            // pages.
            if (i % 2 != 0) {
              continue;
            }
            pages.add(i);
            break;
          case EVEN:
            // Even indexes are skipped, so EVEN keeps indexes 1, 3, the second and fourth pages.
            // NONE matches no case and gives an empty list.
            if (i % 2 == 0) {
              continue;
            }
            pages.add(i);
            break;
          case CUSTOM:
            // 如果自定义页码中包含当前页面，则加入，否则跳过
            if (parse.contains(i)) {
              pages.add(i);
            } else {
              continue;
            }
            break;
        }
      }
    }
    return pages;
  }

  /**
   * Outside across mode every checked document applies. In across mode the page minimum is at
   * least 2 pages for ALL and at least 3 for ODD, and no other rule adds anything.
   */
  private ArrayList<Document> getApplicableDocuments() {
    ArrayList<Document> resultDocuments = new ArrayList<>();
    ArrayList<Document> checkedDocuments = getCheckedDocuments();
    if (acrossMode) {
      // With mergeCover each checked document is tested on its own, so a mix of short and long
      // documents keeps only the long ones.
      if (mergeCover) {
        //只有全部页和奇数页才判断页数
        for (Document document : checkedDocuments) {
          if ((applyPage == ApplyPage.ALL && document.getPages() >= 2) || (
              applyPage == ApplyPage.ODD && document.getPages() >= 3)) {
            resultDocuments.add(document);
          }
        }
      } else {
        //只选择了一个文件时，该文件需满足页数要求
        if (checkedDocuments.size() == 1 && ((applyPage == ApplyPage.ALL
            && checkedDocuments.get(0).getPages() >= 2) || (applyPage == ApplyPage.ODD
            && checkedDocuments.get(0).getPages() >= 3))) {
          resultDocuments.addAll(checkedDocuments);
          //否则，必须选择两个以上文件
        } else if (checkedDocuments.size() > 1) {
          resultDocuments.addAll(checkedDocuments);
        }
      }
    } else {
      resultDocuments.addAll(checkedDocuments);
    }
    return resultDocuments;
  }

  /**
   * Same checks as submitSetting but without messages, so the button state and the submit result
   * agree.
   */
  private void refreshConfirmButton() {
    ArrayList<Document> appliableDocuments = getApplicableDocuments();
    boolean enable = isSettingValid(appliableDocuments, false);
    confirmButton.setEnabled(enable);
  }

  /**
   * Checks in order: a valid custom rule outside across mode, a rule other than NONE, at least one
   * applicable document, then the across minimum. The first failure returns false, and only the
   * first three show a message.
   */
  private boolean isSettingValid(ArrayList<Document> appliableDocuments, boolean showError) {
    if (((!acrossMode)) && applyPage == ApplyPage.CUSTOM) {
      if (!isCustomRuleValid()) {
        if (showError) {
          ToastUtils.show(getString(R.string.seal_sign_setting_custom_error));
        }
        return false;
      }
    }

    if (applyPage == ApplyPage.NONE) {
      if (showError) {
        ToastUtils.show(getString(R.string.seal_sign_setting_cover_page));
      }
      return false;
    }

    if (appliableDocuments.isEmpty()) {
      if (showError) {
        ToastUtils.show(getString(R.string.seal_sign_setting_no_file));
      }
      return false;
    }

    //骑缝章合并盖章时，至少需要两个文件
    if ((acrossMode && !mergeCover) && appliableDocuments.size() < 2) {
      return false;
    }

    return true;
  }

  /**
   * Turns spaces into nothing, full-width commas into commas and tildes into hyphens, then splits
   * on commas. Empty input or an empty segment, as in "1,,3", gives false; split drops trailing
   * empties, so "1,3," passes.
   */
  private boolean isCustomRuleValid() {
    try {
      String currentRule = customRuleInput.getText().toString().trim();
      if (TextUtils.isEmpty(currentRule)) {
        return false;
      }
      currentRule = currentRule.replaceAll(" ", "");
      currentRule = currentRule.replaceAll("，", ",");
      currentRule = currentRule.replaceAll("~", "-");
      currentRule = currentRule.replaceAll("～", "-");
      currentRule = currentRule.replaceAll("-", "-");
      currentRule = currentRule.replaceAll("-", "-");
      String[] parts = currentRule.split(",");
      if (parts == null || parts.length == 0) {
        return false;
      }
      for (String singlePoint : parts) {
        if (TextUtils.isEmpty(singlePoint)) {
          return false;
        }
        try {
          // A range needs both ends and a start below its end: "3-5" passes, while "5-3", "3-3"
          // and "3-" fail.
          if (singlePoint.contains("-")) {
            String[] ranges = singlePoint.split("-");
            if (ranges.length < 2) {
              return false;
            }
            if (Integer.parseInt(ranges[0]) >= Integer.parseInt(ranges[1])) {
              return false;
            }
          }
        } catch (NumberFormatException e) {
          LogUtils2.logInfo(e.getMessage());
        }
      }
      return true;
    } catch (Exception e) {
      LogUtils2.logInfo(e.getMessage());
      return true;
    } catch (Throwable t) {
      return true;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // On request code 0x01 the returned list replaces documents outright, so its check flags now
    // drive selection and validation.
    if (requestCode == 0x01 && resultCode == RESULT_OK && data != null) {
      documents = (ArrayList<Document>) data
          .getSerializableExtra("INTENT_EXTRA");
      applyDocumentView.updateDocuments(documents);
    }
  }

  /**
   * 收到对应事件时刷新提交按钮状态
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void refreshBtnEvent(CommonEvent event) {
    // Only this event code rebuilds the button state; every other code is ignored. It runs on the
    // main thread, so the button can be touched directly.
    switch (event.code) {
      case 2020113014:
        refreshConfirmButton();
        break;
    }
  }

}
