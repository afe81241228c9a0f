/*
 * Runs the contract-start screen. A ContractStartModel is bound to the views, user edits are
 * pushed into a ContractStartPresenter, and further steps are opened as activities by request code
 * and read back in onActivityResult. onCreate reads the arguments and preferences, onCreateView
 * finds the views, and onActivityCreated subscribes the presenter and wires the listeners. The
 * presenter then calls bindModel, which sets the screen up either as a seal application (count,
 * seal, applyer) or as a contract to sign (expiry, signatories, copy-sends). Most handlers share
 * the presenter, contractModel, subjectEdited and physicalSeals, so setPresenter must be called
 * before onActivityCreated.
 */
package com.gy.jaltenia.contract.start;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.business.contract.details.ContractDetailActivity;
import com.gy.jaltenia.business.contract.start.AppointSignPositionActivity;
import com.gy.jaltenia.business.physical.IntelligentSealActivity;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.config.FileUtils;
import com.gy.jaltenia.dal.CustomField;
import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.dal.jsonbean.ContractConfig;
import com.gy.jaltenia.dal.jsonbean.ContractCopySendBean;
import com.gy.jaltenia.dal.jsonbean.ContractDraft;
import com.gy.jaltenia.dal.jsonbean.DocPushCategory;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.PhysicalSeal;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.contract.start.CustomChooseSealDialog;
import com.gy.jaltenia.frame.contract.view.ContractStartAddCopySendDialog;
import com.gy.jaltenia.frame.contract.view.ContractStartCopySendView;
import com.gy.jaltenia.frame.contract.view.ContractStartCustomItemView;
import com.gy.jaltenia.frame.contract.view.ContractStartCustomSelectView;
import com.gy.jaltenia.ui.activity.ContractFilePreviewActivity;
import com.gy.jaltenia.ui.activity.ContractImageActivity;
import com.gy.jaltenia.ui.activity.FileManagerActivity;
import com.gy.jaltenia.ui.activity.ReceiverSignatoryConfigActivity;
import com.gy.jaltenia.ui.activity.SealApplyerActivity;
import com.gy.jaltenia.ui.activity.SignatoryAddActivity;
import com.gy.jaltenia.ui.activity.SignatorySponorActivity;
import com.gy.jaltenia.ui.activity.TemplateEditParamActivity;
import com.gy.jaltenia.ui.activity.TemplateListActivity;
import com.gy.jaltenia.ui.adapter.ContractFileAdapter;
import com.gy.jaltenia.ui.fragment.BaseFragment;
import com.gy.jaltenia.ui.model.ContractFile;
import com.gy.jaltenia.ui.model.LocalFile;
import com.gy.jaltenia.ui.model.SelectItem;
import com.gy.jaltenia.ui.model.SignatoryItem;
import com.gy.jaltenia.ui.view.ContractExtraInfoViewBeta;
import com.gy.jaltenia.ui.view.ContractFileChooseView;
import com.gy.jaltenia.ui.view.ContractSignatoryChooseView;
import com.gy.jaltenia.ui.view.ScrollviewForRecyclerView;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.dialog.DialogHelper;
import com.gy.jaltenia.ui.view.dialog.callback.DialogCallback;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ItemClickListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.edittext.CustomerCountEdiText;
import com.gy.jaltenia.ui.view.edittext.CustomerEditText;
import com.gy.jaltenia.ui.view.edittext.MaxLengthFilter;
import com.gy.jaltenia.util.drag.SwipeItemLayout;
import com.gy.jaltenia.util.DateUtils;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.KeyboardUtils;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.util.VibratorUtils;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * The presenter drives the screen through the overridden ContractStartView methods (bindModel,
 * showDraft, refreshFile and the rest). Private handlers run user actions and send the results
 * back through presenter calls such as updateDraftInfo and canStart.
 */
public class ContractStartFragment extends BaseFragment implements ContractStartView {

    private ContractFileChooseView fileChooseView;
    private ContractSignatoryChooseView signatoryView;
    private ContractStartCopySendView copySendView;
    private ItemChooseListView fileListDialog;
    private DatePickerDialog expiryDatePicker;
    private ItemClickListView categoryPicker;
    private CustomerEditText nameEdit;
    /**
     * nextButton and locationText are looked up on the host activity, not in this fragment's
     * layout, in onCreateView.
     */
    private TextView categoryText, expiryText, sealText, nextButton, titleText, paramsInfoText, locationText,
            sealApplyerText;
    private ImageView expiryIcon, sealArrow, keywordClear, endDateIcon;
    /**
     * completeButton and startLayout also belong to the host activity. Which of them is visible
     * depends on the draft type chosen in bindModel.
     */
    private RelativeLayout expiryHolder, sealHolder, countHolder, startLayout, completeButton, sealApplyerHolder,
            endDateHolder;
    private LinearLayout categoryHolder, outdoorHolder, subjectHolder, bottomLayout;
    private CustomerCountEdiText countEdit;
    private CheckBox outdoorCheck;
    private ContractExtraInfoViewBeta extraInfoView;

    /**
     * Filled once from the arguments in onCreate. The category picker uses it by position, and
     * bindModel uses it to turn the draft's categoryId back into a name.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * Holds the file list that FileManagerActivity last returned for request 1. The next time that
     * screen is opened, the list is sent back to it as the filePath extra.
     */
    private ArrayList<LocalFile> localFiles = new ArrayList<>();
    private ContractStartModel contractModel;
    private ScrollviewForRecyclerView scrollView;
    /**
     * Captured once in onCreateView. dateSetListener compares picks against this value, so a
     * screen left open past midnight still uses the day it was created.
     */
    private Calendar today;
    private ContractStartPresenter presenter;

    /**
     * Created in onCreate and cleared in onDestroy. It holds the subscriptions from saveDraft,
     * sendContract and reloadDraft, so their callbacks stop once the fragment is destroyed.
     */
    private CompositeDisposable disposables;

    /**
     * otherFilePath is read from preferences in onCreate and used once in onActivityCreated.
     * contractId receives the id returned by saveDraft.
     */
    private String otherFilePath, contractId;
    /**
     * Filled in bindModel only for the SUBMITTER role when no seal is assigned. Its order matches
     * the names that onSealClick sends, and result 19 looks seals up by index in it.
     */
    private List<PhysicalSeal> physicalSeals = new ArrayList<>();
    private final String tag = "ContractStartFragment";
    private View contractDateDivider;
    /**
     * Built by showTipDialog and then shown by showNoticeDialog, which is the only caller of
     * showTipDialog.
     */
    private DialogHelper tipDialog;
    private LinearLayout customFieldsHolder;
    /**
     * Written by the nameEdit text watcher. bindModel and suggestSubject read it before they
     * overwrite the title.
     */
    private boolean subjectEdited;// 如果手动编辑过标题，则不需要预览自动更新标题
    /**
     * Read from the arguments, with -1 when the key is missing. A value of 32 stops bindModel from
     * setting a title automatically, and getCategoryShowType maps this value to the show type sent
     * to the category list.
     */
    private int fragmentType;
    private ContractStartAddCopySendDialog addCopySendDialog;
    private CustomerEditText endDateEdit;
    /**
     * Both ids name the same array, so the file source list has the same entries in both branches
     * of bindModel.
     */
    private final int firstResArrayId = R.array.file_resources_with_template;
    private final int secondResArrayId = R.array.file_resources_with_template;
    /**
     * Starts as true but is overwritten in onCreate from PrefUtils.isUserActive before any view is
     * built. It decides whether the category, serial number, end date and copy-send parts are
     * shown.
     */
    private boolean userActive = true;


    /**
     * The two arguments are stored under keys that onCreate reads back. categories should be
     * non-null, because onCreate passes the list straight to addAll.
     */
    public static ContractStartFragment newInstance(ArrayList<Category> categories, int type) {
        ContractStartFragment fragment = new ContractStartFragment();
        Bundle args = new Bundle();
        args.putSerializable("INTENT_EXTRA", categories);
        args.putInt("INTENT_EXTRA_TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contract_start, container, false);
        // These host views must exist in the activity layout by the time onCreateView runs.
        // bindListeners attaches their click handlers later, in onActivityCreated.
        this.nextButton = (TextView) getActivity().findViewById(R.id.next);
        this.locationText = (TextView) getActivity().findViewById(R.id.location_text);
        this.bottomLayout = (LinearLayout) getActivity().findViewById(R.id.bottom_ll);
        this.startLayout = (RelativeLayout) getActivity().findViewById(R.id.start_rr);
        this.completeButton = (RelativeLayout) getActivity().findViewById(R.id.complete);
        this.scrollView = (ScrollviewForRecyclerView) view.findViewById(R.id.scrollview);
        this.fileChooseView = (ContractFileChooseView) view.findViewById(R.id.file_holder);
        this.titleText = (TextView) view.findViewById(R.id.title);
        this.paramsInfoText = (TextView) view.findViewById(R.id.file_params_info_text);
        this.nameEdit = (CustomerEditText) view.findViewById(R.id.contract_name);
        this.categoryHolder = (LinearLayout) view.findViewById(R.id.category_holder);
        this.categoryText = (TextView) view.findViewById(R.id.category);
        this.expiryHolder = (RelativeLayout) view.findViewById(R.id.date_picker_holder);
        this.expiryText = (TextView) view.findViewById(R.id.date_picker);
        this.expiryIcon = (ImageView) view.findViewById(R.id.data_picker_icon);
        this.endDateHolder = (RelativeLayout) view.findViewById(R.id.rl_contract_end_date);
        this.endDateIcon = (ImageView) view.findViewById(R.id.iv_select_end_date);
        this.endDateEdit = (CustomerEditText) view.findViewById(R.id.contract_end_date);
        this.sealHolder = (RelativeLayout) view.findViewById(R.id.seal_holder);
        this.sealText = (TextView) view.findViewById(R.id.seal);
        this.sealArrow = (ImageView) view.findViewById(R.id.iv_seal_right_arrow);
        this.countHolder = (RelativeLayout) view.findViewById(R.id.count_holder);
        this.countEdit = (CustomerCountEdiText) view.findViewById(R.id.count_ct);
        this.outdoorHolder = (LinearLayout) view.findViewById(R.id.check_outdoor_holder);
        this.outdoorCheck = (CheckBox) view.findViewById(R.id.check_outdoor);
        this.extraInfoView = (ContractExtraInfoViewBeta) view.findViewById(R.id.extra_info);
        this.signatoryView = (ContractSignatoryChooseView) view.findViewById(R.id.signatory_holder);
        this.copySendView = (ContractStartCopySendView) view.findViewById(R.id.contract_copy_to);
        this.contractDateDivider = view.findViewById(R.id.contract_date_divider);
        this.keywordClear = (ImageView) view.findViewById(R.id.keyword_clear);
        this.sealApplyerHolder = (RelativeLayout) view.findViewById(R.id.seal_applyer_holder);
        this.sealApplyerText = (TextView) view.findViewById(R.id.seal_applyer);
        this.subjectHolder = (LinearLayout) view.findViewById(R.id.ll_subject_holder);
        this.customFieldsHolder = (LinearLayout) view.findViewById(R.id.head_ll);
        // The contract title is capped at 100 characters by MaxLengthFilter.
        nameEdit.getEditText().setFilters(new InputFilter[]{new MaxLengthFilter(100)});
        // Kept hidden until bindModel or onAddSignatory calls updateParamsInfo and decides
        // visibility from the model.
        paramsInfoText.setVisibility(View.GONE);
        countEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A count edit only changes how the complete button looks; it does not change the
                // draft until onCompleteClick.
                updateCompleteButton(hasRequiredInput());
            }
        });
        nameEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Recomputes subjectEdited from the current text. Text equal to the first file's name,
            // or empty text, counts as not edited, so automatic titles from bindModel and
            // suggestSubject can take over again. Any other non-empty text blocks them.
            @Override
            public void afterTextChanged(Editable s) {
                String subject = s.toString();
                if (contractModel != null) {
                    List<ContractFile> contractFiles = contractModel.getContractFiles();
                    if (contractFiles != null && contractFiles.size() > 0) {
                        if (TextUtils.equals(contractFiles.get(0).getName(), subject)) {
                            subjectEdited = false;
                        } else {
                            if (TextUtils.isEmpty(subject)) {
                                subjectEdited = false;
                            } else {
                                subjectEdited = true;
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(subject)) {
                            subjectEdited = true;
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(subject)) {
                        subjectEdited = true;
                    }
                }

                // An empty title always gives the disabled look. Both branches still push the
                // current text into the draft with -1, so the presenter's subject stays in step
                // with the field.
                if (TextUtils.isEmpty(subject)) {
                    if (presenter != null) {
                        presenter.updateDraftInfo(nameEdit.getText().toString(), -1, false);
                    }
                    setStartButtonEnabled(false);
                } else {
                    if (presenter != null) {
                        presenter.updateDraftInfo(nameEdit.getText().toString(), -1, false);
                        // With a non-empty title, presenter.canStart decides the start style, so
                        // the title alone does not enable it.
                        setStartButtonEnabled(presenter.canStart());
                    }
                }
                updateCompleteButton(hasRequiredInput());
            }
        });
        // For an active user the serial number and category row are hidden. Otherwise the picker
        // is built from category names in the same order as categories, so a picked index maps
        // straight back into that list.
        if (userActive) {
            extraInfoView.setContractSnVisibility(View.GONE);
            categoryHolder.setVisibility(View.GONE);
        } else {
            extraInfoView.setContractSnVisibility(View.VISIBLE);
            categoryHolder.setVisibility(View.VISIBLE);
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < categories.size(); i++) {
                list.add(categories.get(i).getName());
            }
            categoryPicker = ItemClickListView.newInstanceFromList(list);
            // The seal applyer starts as the signed-in user's name from preferences. For seal
            // drafts, bindModel or result 23 can replace it.
            sealApplyerText.setText(PrefUtils.getUserName(getContext()));
        }
        // The first expiry picker opens on today. For contract drafts, bindModel replaces it with
        // one that opens on the expiry date shown on screen.
        today = Calendar.getInstance();
        expiryDatePicker = new DatePickerDialog(getContext(), dateSetListener, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH));
        return view;
    }

    /**
     * Validates a newly picked sign deadline. The date must be strictly after today. A valid pick
     * is shown, stored with setExpireTime, and clears the contract end date when that end date now
     * falls before it. An invalid pick only shows a toast.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // set only changes year, month and day, so calendar keeps the current time of day.
            // With today at 10:00 on day D, picking D+1 gives D+1 at about 10:00. diff is then
            // about 86,400,000 ms and the pick is accepted, while picking D itself fails the
            // isSameDay test.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth);
            long diff = calendar.getTimeInMillis() - today.getTimeInMillis();
            String endDate = presenter.getContractEndDate();
            // the contract end date is cleared when it is no longer after the new sign deadline
            boolean endDateValid = true;
            if (!TextUtils.isEmpty(endDate)) {
                Calendar endCalendar = Calendar.getInstance();
                try {
                    // The value from getContractEndDate is read here as a yyyy-MM-dd end date. If
                    // parsing fails, endCalendar keeps the current time, so any accepted deadline
                    // counts as later and the end date is cleared.
                    endCalendar.setTime(DateUtils.parseDate(endDate, "yyyy-MM-dd"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // endCalendar is parsed at midnight, but calendar carries the time of day. An end
                // date on the same day as the new deadline therefore counts as earlier and is
                // cleared.
                if (endCalendar.getTimeInMillis() - calendar.getTimeInMillis() < 0) {
                    endDateValid = false;
                }
            }
            // Both checks are needed: diff is non-negative for a pick of today, because calendar
            // carries the current time.
            if (diff >= 0 && !DateUtils.isSameDay(calendar, today)) {
                String expireTime = DateUtils.formatDate(calendar);
                expiryText.setText(expireTime);
                presenter.setExpireTime(expireTime);
                if (!endDateValid) {
                    endDateEdit.setText("");
                    presenter.setContractEndDate("");
                }
            } else {
                ToastUtils.show(getString(R.string.contract_start_select_sign_date));
            }
        }
    };

    /**
     * Only the full category list is handed to the presenter. The list screen itself is opened
     * from showCategories with request 18.
     */
    private void onCategoryClick(View v) {
        hideKeyboard();
        presenter.setCategories(categories);
    }

    /**
     * Used as the send button of the sender tip dialog.
     */
    private void confirmSend() {
        sendContract();
    }

    /**
     * Used as the save button of the sender tip dialog. It saves through saveDraft and leaves the
     * screen open.
     */
    private void onSaveConfirmed() {
        saveDraft();
    }

    private void onSealClick(View v) {
        hideKeyboard();
        // When no seal can be picked, the toast appears only if no seal name is shown yet. An
        // assigned seal filled in by bindModel therefore gives no message.
        if (physicalSeals.isEmpty()) {
            if (TextUtils.isEmpty(sealText.getText().toString())) {
                ToastUtils.show(R.string.physical_seal_none_useable);
            }
        } else {
            Intent intent = new Intent(getContext(), ContractStartSelectSealActivity.class);
            ArrayList<String> sealsArrays = new ArrayList<>();
            for (int i = 0; i < physicalSeals.size(); i++) {
                sealsArrays.add(physicalSeals.get(i).getSealName());
            }
            // Sends the seal names in physicalSeals order along with the current name. Result 19
            // uses the returned index to look the seal up in the same list.
            intent.putExtra("INTENT_INDEX", sealsArrays);
            intent.putExtra("INTENT_EXTRA", sealText.getText().toString());
            startActivityForResult(intent, 19);
        }
    }

    private void onExpiryClick(View v) {
        hideKeyboard();
        // bindModel hides the icon when the contract config fixes the expiry, so a tap then only
        // shows the toast.
        if (expiryIcon.getVisibility() == View.VISIBLE) {
            expiryDatePicker.show();
        } else {
            ToastUtils.show(getContext().getString(R.string.signatory_date_unclickable));
        }
    }

    /**
     * Does the same as onExpiryClick, for taps on the row instead of the text.
     */
    private void onExpiryIconClick(View v) {
        hideKeyboard();
        if (expiryIcon.getVisibility() == View.VISIBLE) {
            expiryDatePicker.show();
        } else {
            ToastUtils.show(getContext().getString(R.string.signatory_date_unclickable));
        }
    }

    /**
     * Finishes any stacked ContractStartActivity, ContractDetailActivity and
     * IntelligentSealActivity instances. It then opens the detail screen for the draft id that
     * sendContract stored, and finishes the host activity.
     */
    private void openContractDetail() {
        Stack<Activity> stack = ActivityStack.getInstance().getActivities();
        int size = stack.size();
        for (int index = 0; index < size; index++) {
            if (stack.get(index) instanceof ContractStartActivity) {
                stack.get(index).finish();
                continue;
            }
            if (stack.get(index) instanceof ContractDetailActivity) {
                stack.get(index).finish();
            } else if (stack.get(index) instanceof IntelligentSealActivity) {
                stack.get(index).finish();
            }
        }
        Intent intent = new Intent(getActivity(), ContractDetailActivity.class);
        // The id comes from the draft, which sendContract set from the server response just before
        // this call.
        intent.putExtra("INTENT_EXTRA", contractModel.getDraft().getId());
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Opens the system settings page for this app's package. It is reached from the positive
     * button of showPermissionDialog.
     */
    private void openAppSettings() {
        Uri packageURI = Uri.parse("package:" + ApplicationUtils.getInstance(MyApp.getAppContext()).getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        startActivity(intent);
    }

    /**
     * Maps the fragment type to the show type sent with the category list. For example, 32 gives
     * 257, 33 gives 258, and -1 or any other value gives 259.
     */
    private int getCategoryShowType() {
        switch (fragmentType) {
            case 32:
                return 257;
            case 33:
                return 258;
            default:
                return 259;
        }
    }

    /**
     * Sends the current applyer id so the list can start from it. The picked SelectItem comes back
     * as request 23.
     */
    private void onSealApplyerClick(View v) {
        Intent intent = new Intent(getContext(), SealApplyerActivity.class);
        intent.putExtra("INTENT_EXTRA", presenter.getContractDraft().getApplyerId());
        startActivityForResult(intent, 23);
    }

    private void onParamsClick(View v) {
        hideKeyboard();
        // The title is pushed into the draft first, so the submitted draft carries what is on
        // screen.
        presenter.updateDraftInfo(nameEdit.getText().toString(), -1, false);
        if (presenter.needEditParams()) {
            // Step 20 is the value that showDraft handles by opening TemplateEditParamActivity
            // with the merged documents.
            presenter.submitDraft(true, 20);
        }
    }

    private void onSignatoryTipConfirmed() {
        sendContract();
    }

    private void hideKeyboard() {
        // Focus is cleared first. If no view has focus afterwards, currentFocus is null and the
        // keyboard is left alone.
        nameEdit.clearFocus();
        final View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Saves without leaving the screen. The draft gets the current title and count 1, the location
     * map is rebuilt, and parameters are built with true. The returned id is stored on both the
     * draft and contractId so later sends reuse the same draft.
     */
    private void saveDraft() {
        showProgressDialog();
        presenter.updateDraftInfo(nameEdit.getText().toString(), 1, false);
        contractModel.rebuildLocationMap();
        JSONObject jsonObject = contractModel.buildDraftParams(true);
        Disposable d = contractModel.updateDraftSignatories(jsonObject, true)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        hideProgressDialog();
                        ToastUtils.show(R.string.contract_start_tip_save_success);
                        sendContactChangedBroadcast();
                        contractModel.getDraft().setId(s);
                        contractId = s;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgressDialog();
                        ToastUtils.show(throwable.getMessage());
                    }
                });
        // Added to disposables so that onDestroy drops the callbacks that touch views.
        disposables.add(d);
    }

    /**
     * Only prepares the helper. showNoticeDialog shows it, and onShown then puts the message into
     * the hint view; both buttons just dismiss.
     */
    private void showTipDialog(final String message) {
        tipDialog = new DialogHelper();
        tipDialog.setCallback(new DialogCallback() {

            @Override
            public void onDismissed(AlertDialog alertDialog) {
            }

            @Override
            public void onShown(AlertDialog alertDialog) {
                ((TextView) alertDialog.getWindow().findViewById(R.id.hint)).setText(message);
                alertDialog.getWindow().findViewById(R.id.ok).setOnClickListener(v -> onOkClick(v));
                alertDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(v -> onCancelClick(v));
            }

            private void onCancelClick(View v) {
                tipDialog.dismiss();
            }

            private void onOkClick(View v) {
                tipDialog.dismiss();
            }
        });
    }

    /**
     * Unlike saveDraft, this does not call updateDraftInfo first, so the draft carries whatever
     * the last updateDraftInfo call stored. Parameters are built with false and the signatories
     * are uploaded. flatMap then checks the draft state using the returned id, which is also set
     * on the draft before openContractDetail reads it.
     */
    private void sendContract() {
        showProgressDialog();
        contractModel.rebuildLocationMap();
        JSONObject jsonObject = contractModel.buildDraftParams(false);
        Disposable d = contractModel.updateDraftSignatories(jsonObject, true)
                .flatMap(new Function<String, io.reactivex.ObservableSource<Boolean>>() {
                    @Override
                    public io.reactivex.ObservableSource<Boolean> apply(String s) throws Exception {
                        contractModel.getDraft().setId(s);
                        return contractModel.checkDraftState(s);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        hideProgressDialog();
                        ToastUtils.show(R.string.contract_start_tip_send_success);
                        sendContactChangedBroadcast();
                        openContractDetail();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgressDialog();
                        ToastUtils.show(throwable.getMessage());
                    }
                });
        disposables.add(d);
    }

    /**
     * Does nothing until the draft has an id. It reloads the draft by that id, with an empty
     * second argument and false, and replaces the presenter's documents. Result 5, from the
     * parameter editor, calls it so that edited documents show in the file list.
     */
    private void reloadDraft() {
        if (contractModel == null || contractModel.getDraft() == null || TextUtils.isEmpty(contractModel.getDraft().getId())) {
            return;
        }
        showProgressDialog();
        Disposable d = contractModel.loadDraftFromTemplate(contractModel.getDraft().getId(), "", false)
                .subscribe(new Consumer<ContractDraft>() {
                    @Override
                    public void accept(ContractDraft contractDraft) throws Exception {
                        hideProgressDialog();
                        presenter.updateDocuments(contractDraft.getDocuments());
                        // The file view is refreshed after updateDocuments so that it shows the
                        // new document list.
                        fileChooseView.update();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgressDialog();
                        ToastUtils.show(throwable.getMessage());
                    }
                });
        disposables.add(d);
    }

    private void onLocationClick(View v) {
        presenter.updateDraftInfo(nameEdit.getText().toString(), -1, false);
        // Works only with a valid draft. Without template documents there is nothing to place, so
        // only a toast appears.
        if (presenter.isDraftValid()) {
            if (presenter.getDataModel().getTemplateDocuments().isEmpty()) {
                ToastUtils.show(getString(R.string.contract_start_appoint_location_tip));
            } else {
                Intent intent = new Intent(getContext(), AppointSignPositionActivity.class);
                // The draft goes through DraftHolder rather than the intent. Result 17 reads it
                // back from DraftHolder and puts it on the model.
                DraftHolder.setDraft(presenter.getContractDraft());
                startActivityForResult(intent, 17);
            }
        }
    }

    private void renderCustomFields(ContractConfig config, List<CustomField> customFields) {
        // Old views are removed before the early return, so a config without custom fields leaves
        // the holder empty on each bindModel.
        customFieldsHolder.removeAllViews();
        if (config == null || config.getCustomFields() == null || config.getCustomFields().size() == 0) {
            return;
        }
        // Fields saved on the draft take priority over the config's defaults and are written back
        // into the config. The views and the config then share the same field objects.
        if (customFields != null) {
            config.setCustomFields(customFields);
        } else {
            customFields = config.getCustomFields();
        }
        for (int i = 0; i < customFields.size(); i++) {
            CustomField customField = customFields.get(i);
            // SINGLE_LINE_TEXT fields get a text item; every other type gets a select view that
            // opens showCustomSelectDialog.
            if (TextUtils.equals(customField.getType(), "SINGLE_LINE_TEXT")) {
                ContractStartCustomItemView customItemView = new ContractStartCustomItemView(getContext());
                customItemView.setData(customField);
                customFieldsHolder.addView(customItemView);
            } else {
                ContractStartCustomSelectView customSelectView = new ContractStartCustomSelectView(getContext());
                List<String> options = customField.getOptions();
                String viewValue = customField.getViewValue();
                ArrayList<Integer> selectPositions = customField.getSelectPositions();
                if (!TextUtils.isEmpty(viewValue) && options != null && options.size() > 0) {
                    for (int index = 0; index < options.size(); index++) {
                        String text = options.get(index);
                        // Preselection is a substring test against the stored value. With
                        // viewValue "A,B" and options ["A","C"], index 0 is added and index 1 is
                        // not.
                        if (viewValue.contains(text)) {
                            selectPositions.add(index);
                        }
                    }
                }
                customSelectView.setData(customField);
                customSelectView.setSelectClickListener(clickedField -> showCustomSelectDialog(customSelectView, clickedField));
                customFieldsHolder.addView(customSelectView);
            }
        }
    }

    /**
     * Only the background changes, with rect_blue when both title and count are filled. Clicks
     * still reach onCompleteClick, which checks the input itself.
     */
    private void updateCompleteButton(boolean required) {
        if (required) {
            completeButton.setBackgroundResource(R.drawable.rect_blue);
        } else {
            completeButton.setBackgroundResource(R.drawable.rect_blue_00a0e9);
        }
    }

    /**
     * Called once from onActivityCreated, before bindModel may have run. Handlers therefore read
     * contractModel and fileListDialog when they fire, not when they are attached.
     */
    private void bindListeners() {
        nextButton.setOnClickListener(v -> onNextClick(v));
        completeButton.setOnClickListener(v -> onCompleteClick(v));
        categoryText.setOnClickListener(v -> onCategoryClick(v));
        // categoryPicker exists only when onCreateView ran for a user that is not active.
        if (categoryPicker != null) {
            categoryPicker.setItemClickListener(new ItemClickListView.ItemClickListener() {

                @Override
                public void onItemSelected(String title, int index) {
                    hideKeyboard();
                    // The picked index is used directly in categories, because the picker list was
                    // built from it in the same order.
                    categoryText.setText(categories.get(index).getName());
                    presenter.setCategoryId(categories.get(index).getId());
                }
            });
        }
        sealHolder.setOnClickListener(v -> onSealClick(v));
        expiryText.setOnClickListener(v -> onExpiryClick(v));
        expiryHolder.setOnClickListener(v -> onExpiryIconClick(v));

        extraInfoView.setListener(new ContractExtraInfoViewBeta.InfoChangeListener() {

            @Override
            public void onDescChanged(String desc) {
                if (presenter != null) {
                    presenter.setDescription(desc);
                }
            }

            @Override
            public void onSnChanged(String sn) {
                if (presenter != null) {
                    presenter.setSn(sn);
                }
            }
        });
        fileChooseView.setClickListener(new ContractFileAdapter.ContractFileListener() {

            @Override
            public void onRetry(int position) {
                // A retry removes the file at that position through the presenter.
                hideKeyboard();
                if (presenter != null) {
                    presenter.removeFile(position);
                }
            }

            @Override
            public void onItemDelete(int position) {
                hideKeyboard();
                // fileListDialog is null until bindModel builds it, so taps before the model is
                // bound do nothing.
                if (fileListDialog != null) {
                    fileListDialog.show(getActivity().getSupportFragmentManager(), tag);
                }
            }

            @Override
            public void onItemAction(int position, ContractFile file) {
                hideKeyboard();
                Intent intent = new Intent(getContext(), ContractFilePreviewActivity.class);
                intent.putExtra("INTENT_EXTRA", file.getDocument());
                // The flag is true only for HTML files.
                intent.putExtra("INTENT_EXTRA_BOOL", file.getType() == ContractFile.TYPE_HTML);
                startActivity(intent);
            }

            @Override
            public void onAddSignatory() {
                // Rebuilds the file list from the model's original documents, syncs them into the
                // draft and refreshes the params hint. The list view is rebound with canAdd taken
                // as true when the draft has no contract config.
                ContractStartModel model = presenter.getDataModel();
                model.getContractFiles().clear();
                model.loadContractFiles(model.getOriginalDocuments());
                model.syncDraftDocuments();
                updateParamsInfo(model.hasSignatoryParams(), model.allParamsFilled());
                fileChooseView.bindData(model.getContractFiles(), model.getOriginalDocuments(), (presenter.getContractDraft().getContractConfig() == null || presenter.getContractDraft().getContractConfig().isCanAdd()));
            }

            @Override
            public void onEditableChange(int position, boolean isChecked) {
                hideKeyboard();
                // Checking re-queues the upload at that position. Unchecking only shows a notice,
                // whose confirm action does nothing.
                if (isChecked) {
                    if (presenter != null) {
                        presenter.requeueUpload(position);
                    }
                } else {
                    new ThemeDialogFragment.ThemeDialogFragmentBuilder().setTitle(getString(R.string.common_notice))
                            .setMessage(getString(R.string.signatory_file_no_delete))
                            .setSingleButton(getString(R.string.common_confirm), () -> {

                            })
                            .setAllowCancel(true)
                            .build()
                            .show(getFragmentManager(), ContractStartFragment.class.getName());
                }
            }
        });
        signatoryView.setClickListener(new ContractSignatoryChooseView.SignatoryClickListener() {

            @Override
            public void onAddSponsor() {
                // An active user is added directly as a self signatory through the presenter and
                // no screen is opened.
                if (PrefUtils.isUserActive(MyApp.getAppContext())) {
                    presenter.addSelfSignatory();
                    return;
                }
                // position is the index of the last signatory in the list. Result 22 also applies
                // the returned actions at the last index.
                int index = presenter.getContractDraft().getSignatoryViewModels().size() - 1;
                Intent intent = new Intent(getContext(), SignatorySponorActivity.class);
                intent.putExtra("receiverType", 101);
                // The flow switch and flow add flags are sent only when the draft has a contract
                // config; otherwise the extras are left out.
                if (presenter.getContractDraft() != null && presenter.getContractDraft().getContractConfig() != null) {
                    boolean isFlowSwitch = presenter.getContractDraft().getContractConfig().isFlowSwitch();
                    intent.putExtra("INTENT_ISFLOWSWITCH", isFlowSwitch);
                    boolean isFlowAddable = presenter.getContractDraft().getContractConfig().isFlowAddable();
                    intent.putExtra("INTENT_ISFLOWADD", isFlowAddable);
                }
                intent.putExtra("position", index);
                intent.putExtra("receiverItem", presenter.getSponsorItem());
                startActivityForResult(intent, 22);
            }

            @Override
            public void onAddSignatory(String receiverType) {
                hideKeyboard();
                Intent intent = new Intent(getContext(), SignatoryAddActivity.class);
                // "COMPANY" maps to 101 and any other type to 100. The same pair is used in
                // onSignatoryEdit.
                if (TextUtils.equals(receiverType, "COMPANY")) {
                    intent.putExtra("receiverType", 101);
                } else {
                    intent.putExtra("receiverType", 100);
                }
                intent.putExtra("INTENT_EXTRA_NAME", presenter.getSignatoryNames(receiverType, -1));
                List<DocPushCategory> pushCategories = contractModel.getDraft().getDocPushCategories();
                // This flag is set only when the draft has doc push categories. onStartClick
                // applies a matching check on personal contacts for such drafts.
                if (pushCategories != null && pushCategories.size() > 0) {
                    intent.putExtra("INTENT_EXTRA_VF_MOBLIE", true);
                }
                startActivityForResult(intent, 6);
            }

            @Override
            public void onSignatoryClick(SignatoryItem item, int index) {
                hideKeyboard();
                // Self entries open SignatorySponorActivity with action names and flow flags;
                // others open ReceiverSignatoryConfigActivity. Both use request 7, and
                // INTENT_INDEX tells result 7 where to apply the actions.
                if (item.isMySelf()) {
                    Intent intent = new Intent(getContext(), SignatorySponorActivity.class);
                    intent.putExtra("INTENT_EXTRA", item.getActions());
                    intent.putExtra("INTENT_EXTRA_COPY", item.getCopyActions());
                    intent.putExtra("INTENT_EXTRA_NAME", item.getActionNames());
                    if (presenter.getContractDraft() != null && presenter.getContractDraft().getContractConfig() != null) {
                        boolean isFlowSwitch = presenter.getContractDraft().getContractConfig().isFlowSwitch();
                        intent.putExtra("INTENT_ISFLOWSWITCH", isFlowSwitch);
                        boolean isFlowAddable = presenter.getContractDraft().getContractConfig().isFlowAddable();
                        intent.putExtra("INTENT_ISFLOWADD", isFlowAddable);
                    }
                    intent.putExtra("INTENT_INDEX", index);
                    intent.putExtra("name", item);
                    startActivityForResult(intent, 7);
                } else {
                    Intent intent = new Intent(getContext(), ReceiverSignatoryConfigActivity.class);
                    intent.putExtra("INTENT_EXTRA", item.getActions());
                    intent.putExtra("INTENT_EXTRA_COPY", item.getCopyActions());
                    intent.putExtra("INTENT_INDEX", index);
                    startActivityForResult(intent, 7);

                }
            }

            @Override
            public void onSignatoriesChanged() {
                // The title is pushed again before canStart, so the start style reflects both
                // title and signatories.
                presenter.updateDraftInfo(nameEdit.getText().toString(), -1, false);
                setStartButtonEnabled(presenter.canStart());
            }

            @Override
            public void onSignatoryRemove(int index) {
                hideKeyboard();
                presenter.removeSignatory(index);
            }

            @Override
            public void onSignatoryEdit(SignatoryItem item, int index) {
                hideKeyboard();
                // For sponsor or self entries, only company ones open an editor; other sponsor or
                // self entries ignore the edit request.
                if (item.isSponsor() || item.isMySelf()) {
                    if (item.isCompanyType()) {
                        Intent intent = new Intent(getContext(), SignatorySponorActivity.class);
                        intent.putExtra("receiverType", 101);
                        intent.putExtra("position", index);
                        intent.putExtra("receiverItem", item);
                        if (presenter.getContractDraft() != null && presenter.getContractDraft().getContractConfig() != null) {
                            boolean isFlowSwitch = presenter.getContractDraft().getContractConfig().isFlowSwitch();
                            intent.putExtra("INTENT_ISFLOWSWITCH", isFlowSwitch);
                            boolean isFlowAddable = presenter.getContractDraft().getContractConfig().isFlowAddable();
                            intent.putExtra("INTENT_ISFLOWADD", isFlowAddable);
                        }
                        startActivityForResult(intent, 8);
                    }
                } else {
                    // Other signatories open SignatoryAddActivity with their position. Result 8
                    // updates the signatory and its actions at that position.
                    Intent intent = new Intent(getContext(), SignatoryAddActivity.class);
                    intent.putExtra("receiverType", item.isCompanyType() ? 101 : 100);
                    intent.putExtra("position", index);
                    intent.putExtra("receiverItem", item);
                    intent.putExtra("INTENT_EXTRA_NAME", presenter.getSignatoryNames(item.getType(), index));
                    List<DocPushCategory> pushCategories = contractModel.getDraft().getDocPushCategories();
                    if (pushCategories != null && pushCategories.size() > 0) {
                        intent.putExtra("INTENT_EXTRA_VF_MOBLIE", true);
                    }
                    startActivityForResult(intent, 8);
                }
            }

            @Override
            public void onSignatorySwipeDelete(SignatoryItem item, int index, SwipeItemLayout swipeItemLayout) {
                if (item == null) {
                    return;
                }
                // Held in an AtomicBoolean because the lambdas need a mutable flag. It records
                // whether delete was chosen, so that dismissing the chooser closes the swipe row
                // only when nothing was deleted.
                AtomicBoolean clicked = new AtomicBoolean(false);
                ItemChooseListView itemChooseListView = ItemChooseListView.newDeleteInstance(getString(R.string.contract_delete_signatory), true, true);
                itemChooseListView.show(getFragmentManager(), ContractStartFragment.class.getSimpleName());
                itemChooseListView.setDeleteListener(() -> {
                    clicked.set(true);
                    VibratorUtils.vibrate(200L);
                    // The delete path vibrates for 200 ms and refreshes that row in the view; it
                    // makes no presenter call here.
                    signatoryView.refreshItem(index);
                });
                itemChooseListView.setDismissListener(() -> {
                    if (swipeItemLayout != null && !clicked.get()) {
                        swipeItemLayout.close();
                    }
                });
            }
        });

        sealApplyerHolder.setOnClickListener(v -> onSealApplyerClick(v));
        paramsInfoText.setOnClickListener(v -> onParamsClick(v));
        locationText.setOnClickListener(v -> onLocationClick(v));
        startLayout.setOnClickListener(v -> onStartClick(v));
        // The end date field never shows the soft keyboard. Touches and the icon open the picker
        // instead, and the clear icon only clears the presenter's value.
        endDateEdit.getEditText().setShowSoftInputOnFocus(false);
        endDateEdit.setOnIvClearClickListener(this::clearEndDate);
        // onEditTouch returns false, so the edit text still handles the touch. onContentTouch
        // returns true and consumes it.
        endDateEdit.getEditText().setOnTouchListener(this::onEditTouch);
        endDateEdit.getLlEtContent().setOnTouchListener(this::onContentTouch);
        endDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndDatePicker();
            }
        });
        copySendView.setCopyToClickListener(new ContractStartCopySendView.CopySendListener() {
            @Override
            public void onItemDelete(ContractCopySendBean bean, int index) {
                // The progress dialog stays up until the presenter answers through
                // onCopySendRemoved, which hides it.
                if (presenter != null) {
                    showProgressDialog();
                    presenter.deleteCopySend(bean, index);
                }
            }

            @Override
            public void onAddClick() {
                showCopySendDialog();
            }
        });
    }

    /**
     * The dialog is created once and reused. Its listener is set again on each open, and it gets
     * the current copy-send list before being shown.
     */
    private void showCopySendDialog() {
        if (addCopySendDialog == null) {
            addCopySendDialog = ContractStartAddCopySendDialog.newInstance();
        }
        addCopySendDialog.setSendListener(new ContractStartAddCopySendDialog.CopySendConfirmListener() {
            @Override
            public void onConfirm(ContractCopySendBean bean) {
                if (copySendView != null) {
                    copySendView.addCopySend(bean);
                    // After each add, the draft's copy-sends are replaced with the view's full
                    // list, so the view holds the list that is sent.
                    contractModel.getDraft().setCopySends(copySendView.getCopySendData());
                    // The scroll waits 500 ms so that the new row is laid out before fullScroll
                    // moves to the bottom.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 500);
                }
            }
        });
        addCopySendDialog.setCopySendList(copySendView.getCopySendData());
        addCopySendDialog.show(getFragmentManager(), tag);
    }

    private void onStartClick(View v) {
        try {
            // A draft that fails validation shows the model's tip and stops here.
            if (!contractModel.validateDraft()) {
                ToastUtils.show(contractModel.getTip());
            } else {
                // For drafts with doc push categories, the first PERSONAL signatory with a blank
                // contact stops the start and shows the notice dialog instead.
                if (contractModel.getDraft().getDocPushCategories() != null
                        && contractModel.getDraft().getDocPushCategories().size() > 0) {
                    ArrayList<SignatoryItem> items = contractModel.getSignatoryViewModels();
                    if (items != null) {
                        for (int index = 0; index < items.size(); index++) {
                            SignatoryItem item = items.get(index);
                            if (TextUtils.equals(item.getType(), "PERSONAL") && ResUtils.isBlank(item.getContact())) {
                                showNoticeDialog("\u6839\u636e\u676d\u5dde\u4eba\u793e\u5c40\u8981\u6c42\uff0c\u9700\u8981\u9884\u7559\u4e2a\u4eba\u7528\u6237\u624b\u673a\u53f7\uff0c\u5426\u5219\u5c06\u65e0\u6cd5\u5907\u6848\uff0c\u8bf7\u5148\u8c03\u6574\u8054\u7cfb\u65b9\u5f0f");
                                return;
                            }
                        }
                    }
                }
                // With a pre-signatory, the tip's OK sends the contract directly. Otherwise the
                // sender tip offers a choice between send and save.
                if (contractModel.hasPreSignatory()) {
                    showSignatoryInfoTip();
                } else {
                    showSenderTip();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEndDatePicker() {
        KeyboardUtils.hideKeyboardFromView(getContext(), endDateEdit.getEditText());
        // The picker is created on first use and opens on the current date. It is then kept in
        // endDatePicker and reused on later taps.
        if (endDatePicker == null) {
            final Calendar calendar = Calendar.getInstance();
            endDatePicker = new DatePickerDialog(
                    getContext(),
                    (view, year, month, dayOfMonth) -> handleEndDatePicked(view, year, month, dayOfMonth),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        endDatePicker.show();
    }

    /**
     * Stays null until the first showEndDatePicker call.
     */
    private DatePickerDialog endDatePicker;

    /**
     * The end date must fall on a day strictly after the send date returned by getExpireTime. A
     * valid pick fills the field and goes to setContractEndDate. Anything else falls through to the
     * toast.
     */
    private void handleEndDatePicked(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // With send date D, parsing gives midnight of D. A pick of D carries the current time, so
        // diff is positive, but isSameDay rejects it. A pick of D+1 is accepted. If the send date
        // cannot be parsed, sendCalendar keeps the current time.
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.set(year, monthOfYear, dayOfMonth);
        String sendDate = presenter.getExpireTime();
        Calendar sendCalendar = Calendar.getInstance(); //发送日期
        try {
            sendCalendar.setTime(DateUtils.parseDate(sendDate, "yyyy-MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long diff = curCalendar.getTimeInMillis() - sendCalendar.getTimeInMillis();
        if (diff > 0) {
            if (!DateUtils.isSameDay(curCalendar, sendCalendar)) {
                String endDate = DateUtils.formatDate(curCalendar);
                endDateEdit.setText(endDate);
                presenter.setContractEndDate(endDate);
                return;
            }
        }
        ToastUtils.show(getString(R.string.contract_start_select_file_end_date));
    }

    /**
     * Both values are trimmed, so text made only of spaces counts as empty. The result only sets
     * the complete button's style.
     */
    private boolean hasRequiredInput() {
        String subject = nameEdit.getText().toString().trim();
        String seal = countEdit.getText().toString().trim();
        return !TextUtils.isEmpty(subject) && !TextUtils.isEmpty(seal);
    }

    private void onNextClick(View v) {
        hideKeyboard();
        // The draft gets the title with count 1 before the checks read it.
        presenter.updateDraftInfo(nameEdit.getText().toString(), 1, false);
        // Parameters come first: while any are unfilled, step 20 sends the user to the parameter
        // editor. Only a fully filled, valid draft goes to the location screen with request 17.
        if (presenter.needEditParams() && !presenter.getDataModel().allParamsFilled()) {
            presenter.submitDraft(true, 20);
        } else if (presenter.isDraftValid()) {
            Intent intent = new Intent(getContext(), AppointSignPositionActivity.class);
            DraftHolder.setDraft(presenter.getContractDraft());
            startActivityForResult(intent, 17);
        }
    }

    /**
     * The positive button leads to openAppSettings and the negative button just closes the dialog.
     * It is shown when a file permission is denied.
     */
    private void showPermissionDialog() {
        new ThemeDialogFragment.ThemeDialogFragmentBuilder().setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.setting_allow_file_store))
                .setNegativeButton(getString(R.string.common_cancel), null)
                .setPositiveButton(getString(R.string.to_set), () -> openAppSettings())
                .setAllowCancel(true)
                .build()
                .show(getFragmentManager(), ContractStartFragment.class.getSimpleName());
    }

    /**
     * Registered in bindModel as the signatory view's status listener, so the receive type changes
     * whenever that view reports a new one.
     */
    private void onSignatoryStatus(int signType) {
        presenter.setReceiveType(signType);
    }

    private void showSignatoryInfoTip() {
        new ThemeDialog.ThemeDialogBuilder()
                .setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.contract_start_signatory_info_tip))
                .setNegativeButton(getString(R.string.cancle), null)
                .setPositiveButton(getString(R.string.ok), () -> onSignatoryTipConfirmed())
                .setCancelable(true)
                .setWindowParams(DialogConfig.createWithSideMargin(50))
                .build()
                .show(getFragmentManager(), getClass().getName());
    }

    /**
     * An empty count is sent as 1. Otherwise the text is parsed as an int, and the outdoor flag is
     * sent too. The application is submitted only if the presenter finds it valid; success comes
     * back through onSealApplySent.
     */
    private void onCompleteClick(View v) {
        hideKeyboard();
        if (TextUtils.isEmpty(countEdit.getText().toString())) {
            presenter.updateDraftInfo(nameEdit.getText().toString(), 1, outdoorCheck.isChecked());
        } else {
            presenter.updateDraftInfo(nameEdit.getText().toString(), Integer.parseInt(countEdit.getText().toString()), outdoorCheck.isChecked());
        }
        if (presenter.isSealApplyValid()) {
            presenter.submitSealApply();
        }
    }

    private void clearEndDate() {
        // Only the presenter value is cleared here; the field itself is left to the edit view's
        // own clear action.
        presenter.setContractEndDate("");
    }

    private void onFileSourceSelected(String title, int tag) {
        hideKeyboard();
        // The choice is matched by its visible title against resource strings. Any title other
        // than album, photo or document falls through to the template list.
        if (title.equals(getString(R.string.local_album))) {
            // requestPickPermission codes 1, 2 and 3 match the cases in
            // onRequestPermissionsResult. If the call returns false, that handler opens the same
            // screen once permission is granted.
            if (((ContractStartActivity) getActivity()).requestPickPermission(1)) {
                Intent intent = new Intent(getContext(), ContractImageActivity.class);
                intent.putExtra("INTENT_EXTRA", 2);
                startActivityForResult(intent, 2);
            }
        } else if (title.equals(getString(R.string.take_photo))) {
            if (((ContractStartActivity) getActivity()).requestPickPermission(2)) {
                Intent intent = new Intent(getContext(), ContractImageActivity.class);
                intent.putExtra("INTENT_EXTRA", 1);
                startActivityForResult(intent, 2);
            }
        } else if (title.equals(getString(R.string.common_document))) {
            if (((ContractStartActivity) getActivity()).requestPickPermission(3)) {
                Intent intent = new Intent(getContext(), FileManagerActivity.class);
                intent.putExtra("filePath", localFiles);
                startActivityForResult(intent, 1);
            }
        } else {
            // The current templates are sent so the list can start from them. Request 3 replaces
            // them with the returned selection.
            Intent intent = new Intent(getContext(), TemplateListActivity.class);
            intent.putExtra("INTENT_EXTRA", presenter.getTemplates());
            intent.putExtra("INTENT_EXTRA_BOOL", userActive);
            startActivityForResult(intent, 3);
        }
    }

    private boolean onEditTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Only the finger-up event opens the picker, so one tap opens it once.
                showEndDatePicker();
                break;
        }
        return false;
    }

    private boolean onContentTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                showEndDatePicker();
                break;

        }
        // Returning true consumes the whole touch, so the content container does not pass it on.
        return true;
    }

    private void showCustomSelectDialog(ContractStartCustomSelectView selectView, CustomField customField) {
        KeyboardUtils.hideKeyboard(getContext(), getActivity());
        CustomChooseSealDialog dialog = new CustomChooseSealDialog();
        // The picked field is bound back into the same select view, which redraws the selection.
        dialog.setOnSelectListener(selectedField -> selectView.setData(selectedField));
        dialog.show(getActivity().getSupportFragmentManager(), tag);
        dialog.setCustomField(customField);
    }

    @Override
    public void setParamsFilled(boolean filled) {
        // Once all parameters are filled, the next button reads as the location step; otherwise it
        // reads as the parameter step.
        nextButton.setText(getString(filled ? R.string.contract_start_next_location : R.string.contract_start_next_params));
    }

    @Override
    public void refreshFile(int index) {
        fileChooseView.refreshItem(index);
        // After a file refresh the start style is checked again, because file state is part of
        // canStart.
        setStartButtonEnabled(presenter.canStart());
    }

    @Override
    public void refreshSignatory(int index) {
        signatoryView.notifyAdapterChanged(index);
        presenter.updateDraftInfo(nameEdit.getText().toString(), -1, false);
        setStartButtonEnabled(presenter.canStart());
    }

    @Override
    public void showDraft(int step, ContractDraft draft) {
        sendContactChangedBroadcast();
        // Step 24 comes from requestSaveDraft and only shows the save toast. Step 20 opens the
        // parameter editor.
        if (step == 24) {
            ToastUtils.show(getString(R.string.contract_start_tip_save_success));
        } else if (step == 20) {
            // Each draft document replaces the presenter document with the same id, in the list
            // from getDocuments. For example, [a, b] with draft [b'] becomes [a, b'], and ids
            // without a match are left out.
            final ArrayList<Document> docs = presenter.getDocuments();
            ArrayList<Document> imgs = draft.getDocuments();
            if (imgs != null && imgs.size() > 0) {
                for (int index = 0; index < imgs.size(); index++) {
                    Document document = imgs.get(index);
                    if (docs != null && docs.size() > 0) {
                        for (int j = 0; j < docs.size(); j++) {
                            if (TextUtils.equals(docs.get(j).getId(), document.getId())) {
                                docs.set(j, document);
                            }
                        }
                    }
                }
            }
            Intent intent = new Intent(getContext(), TemplateEditParamActivity.class);
            // The editor URL is built from the first document's contract id, so this step expects
            // at least one document. Request 5 then reloads the draft.
            String url = ImageUrlUtils.getParameterUrl(docs.get(0).getContractId());
            intent.putExtra("INTENT_EXTRA", docs);
            intent.putExtra("intent_webview_url", url);
            intent.putExtra("INTENT_EXTRA_TYPE", "arguments");
            startActivityForResult(intent, 5);
        }
    }

    @Override
    public void showSealName(String sealName) {
        sealText.setText(sealName);
    }

    @Override
    public void bindModel(ContractStartModel model) {
        // Without a model the screen cannot be built, so it shows a toast and closes the host.
        if (model == null) {
            ToastUtils.show("数据初始化失败");
            getActivity().finish();
            return;
        }
        this.contractModel = model;
        // The old chooser's listener is detached. A new chooser is built for the mode below, and
        // its listener is attached near the end of this method.
        if (fileListDialog != null) {
            fileListDialog.clearItemSelectListener();
            fileListDialog = null;
        }
        List<ContractFile> contractFiles = model.getContractFiles();
        // canAdd is taken as true when the draft has no contract config.
        if (contractFiles != null) {
            fileChooseView.bindData(contractFiles, model.getOriginalDocuments()
                    , model.getDraft().getContractConfig() == null ? true : model.getDraft().getContractConfig().isCanAdd());
        }
        // Automatic titles are skipped once the user has typed one, and for fragment type 32. With
        // files, the draft subject wins over the first file name, and an empty first file name
        // clears the field.
        if (!subjectEdited && fragmentType != 32) {
            if (contractFiles != null && contractFiles.size() > 0) {
                if (TextUtils.isEmpty(contractFiles.get(0).getName())) {
                    nameEdit.setText("");
                } else {
                    String subject=presenter.getContractDraft().getSubject();
                    if(!TextUtils.isEmpty(subject)){
                        // setText runs the nameEdit watcher with contractModel already set. A
                        // draft subject that differs from the first file name therefore marks
                        // subjectEdited as true.
                        nameEdit.setText(subject);
                    }else{
                        nameEdit.setText(contractFiles.get(0).getName());
                    }
                }
            } else {
                if(!TextUtils.isEmpty(presenter.getContractDraft().getSubject())) {
                    nameEdit.setText(presenter.getContractDraft().getSubject());
                }else{
                    nameEdit.setText("");
                }
            }
        }
        // Only users that are not active see the category row. The first category whose id matches
        // is shown.
        if (!userActive) {
            String categoryId = model.getDraft().getCategoryId();
            if (!TextUtils.isEmpty(categoryId)) {
                for (int i = 0; i < categories.size(); i++) {
                    Category category = categories.get(i);
                    if (category.getId().equals(categoryId)) {
                        categoryText.setText(category.getName());
                        break;
                    }
                }
            }
        }
        extraInfoView.setSn(model.getDraft().getSn());
        extraInfoView.setDesc(model.getDraft().getDescription());
        // Seal drafts hide the expiry, end date, signatories and copy-sends. They show the seal,
        // count and applyer rows, and completeButton replaces the host's bottom bar.
        if (model.getDraft().getType() != null && Category.TYPE_SEAL.equals(model.getDraft().getType())
                && model.getDraft() != null) {
            ((BaseActivity) getActivity()).setRightTextVisible(false);
            bottomLayout.setVisibility(View.GONE);
            completeButton.setVisibility(View.VISIBLE);
            expiryHolder.setVisibility(View.GONE);
            endDateHolder.setVisibility(View.GONE);
            signatoryView.setVisibility(View.GONE);
            sealHolder.setVisibility(View.VISIBLE);
            countHolder.setVisibility(View.VISIBLE);
            outdoorHolder.setVisibility(View.GONE);
            copySendView.setVisibility(View.GONE);
            subjectHolder.setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.contract_start_seal_file));
            nameEdit.setTitle(getString(R.string.contract_start_seal_theme_hint));
            // Here the draft's saved subject is applied even if the user had edited the title.
            if (!TextUtils.isEmpty(model.getDraft().getSubject())) {
                nameEdit.setText(model.getDraft().getSubject());
            }
            if (!TextUtils.isEmpty(model.getDraft().getApplyerName())) {
                sealApplyerText.setText(model.getDraft().getApplyerName());
            }
            extraInfoView.setType(1);
            // The count is shown and the cursor is moved to the end of the text.
            countEdit.setText(String.valueOf(model.getDraft().getCount()));
            countEdit.setSelection(countEdit.getText().toString().length());
            outdoorCheck.setChecked(model.getDraft().isAway());
            sealApplyerHolder.setVisibility(View.VISIBLE);
            paramsInfoText.setVisibility(View.GONE);

            // The seal list and enabled state are reset on each bind, so a seal list from an
            // earlier bind does not carry over.
            physicalSeals.clear();
            sealText.setEnabled(true);
            List<PhysicalSeal> seals = model.getDraft().getSeals();
            switch (presenter.getSealApplyRole()) {
                case SUBMITTER:
                    // An assigned seal is shown read-only in the primary colour, and the presenter
                    // is asked to load its name.
                    if (presenter.isSealAssigned()) {
                        sealText.setEnabled(false);
                        sealText.setText(model.getDraft().getSealName());
                        sealText.setTextColor(MyApp.getAppContext().getResources().getColor(com.jaltenia.network.R.color.text_primary));
                        presenter.loadSealName();
                    } else {
                        if (seals != null && seals.size() > 0) {
                            String name = model.getDraft().getSealName();
                            // With seals to choose from but no saved name, the presenter's seal is
                            // cleared and the field is left empty in the secondary colour.
                            if (TextUtils.isEmpty(name)) {
                                presenter.setSeal("", "");
                                sealText.setText("");
                                sealText.setTextColor(MyApp.getAppContext().getResources().getColor(com.jaltenia.library.R.color.text_second));
                            } else {
                                sealText.setText(name);
                                sealText.setTextColor(MyApp.getAppContext().getResources().getColor(com.jaltenia.network.R.color.text_primary));
                            }
                            // The list is filled in the draft's order. If the draft has no seals
                            // it stays empty, and onSealClick then shows a toast instead of the
                            // picker.
                            physicalSeals.addAll(model.getDraft().getSeals());
                        }
                    }
                    break;
                // Auditors cannot pick a seal. The field is disabled and shows the assign-by-audit
                // text.
                case AUDITOR:
                    sealText.setEnabled(false);
                    sealText.setTextColor(MyApp.getAppContext().getResources().getColor(com.jaltenia.library.R.color.text_second));
                    sealText.setText(getString(R.string.contract_start_assign_seal_audit));
                    break;
                default:
                    break;
            }

            fileListDialog = ItemChooseListView.newInstanceWithShow(getResources().getStringArray(firstResArrayId), true);
        } else {
            ((BaseActivity) getActivity()).setRightTextVisible(true);
            bottomLayout.setVisibility(View.VISIBLE);

            completeButton.setVisibility(View.GONE);
            expiryHolder.setVisibility(View.VISIBLE);
            // For an active user, the end date and copy-send rows are hidden. Otherwise the saved
            // end date is converted from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd".
            if (userActive) {
                endDateHolder.setVisibility(View.GONE);
                copySendView.setVisibility(View.GONE);
            } else {
                endDateHolder.setVisibility(View.VISIBLE);
                copySendView.setVisibility(View.VISIBLE);
                String receiveStr = model.getDraft().getContractEndDate();
                if (!TextUtils.isEmpty(receiveStr)) {
                    String newStr = DateUtils.convertDateFormat(receiveStr, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                    endDateEdit.setText(newStr);
                } else {
                    endDateEdit.setText("");
                }
            }
            signatoryView.setVisibility(View.VISIBLE);
            sealHolder.setVisibility(View.GONE);
            countHolder.setVisibility(View.GONE);
            outdoorHolder.setVisibility(View.GONE);
            sealApplyerHolder.setVisibility(View.GONE);
            titleText.setText(getString(R.string.common_file));
            nameEdit.setTitle(getString(R.string.contract_start_theme_hint));
            if (model.getDraft().isNoContractTheme()) {
                // 隐藏合同主题名称
                subjectHolder.setVisibility(View.GONE);
                contractDateDivider.setVisibility(View.GONE);
            } else {
                subjectHolder.setVisibility(View.VISIBLE);
                contractDateDivider.setVisibility(View.VISIBLE);
            }
            extraInfoView.setType(0);
            // The serial number shows only when useConfigSn is non-empty and not "true" in any
            // letter case. For example, "false" shows it, while "" and "TRUE" hide it.
            extraInfoView.setContractSnVisibility(!TextUtils.isEmpty(model.getDraft().getUseConfigSn()) && !Boolean.valueOf(model.getDraft().getUseConfigSn()) ? View.VISIBLE : View.GONE);
            String expireTime = model.getDraft().getExpireTime();
            expiryText.setText(expireTime);

            // An empty expiry, or an active user, keeps the picker open. Otherwise the icon is
            // hidden when the config fixes the expiry, and onExpiryClick then shows a toast.
            if (TextUtils.isEmpty(expireTime) || userActive) {
                expiryText.setEnabled(true);
                expiryIcon.setVisibility(View.VISIBLE);
            } else {
                boolean isExpireDefine = model.getDraft().getContractConfig() != null
                        && model.getDraft().getContractConfig().isExpireDefine();
                expiryIcon.setVisibility(isExpireDefine ? View.GONE : View.VISIBLE);
                expiryText.setText(model.getDraft().getExpireTime());
            }

            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                // parse reads from the start of the text, so text in "yyyy-MM-dd" form is enough.
                // Empty or unparsable text leaves date null, and the picker opens on the current
                // date.
                date = format.parse(expiryText.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            if (date != null) {
                gregorianCalendar.setTime(date);
            }
            // The expiry picker is rebuilt so that it opens on the date shown on screen.
            expiryDatePicker = new DatePickerDialog(getContext(), dateSetListener, gregorianCalendar.get(Calendar.YEAR),
                    gregorianCalendar.get(Calendar.MONTH), gregorianCalendar.get(Calendar.DAY_OF_MONTH));
            ArrayList<SignatoryItem> signatoryItems = model.getDraft().getSignatoryViewModels();
            if (signatoryItems != null) {
                String receiverType = model.getDraft().getReceiveType();
                String asyncSign = "";
                // "SEQ" gives "true", "SIMUL" gives "false", and any other receive type gives ""
                // for the signatory view.
                if (TextUtils.equals(receiverType, "SEQ")) {
                    asyncSign = "true";
                } else if (TextUtils.equals(receiverType, "SIMUL")) {
                    asyncSign = "false";
                }
                boolean autoLocation = model.isSignDefined();
                signatoryView.setOnStatusListener(this::onSignatoryStatus);
                signatoryView.setData(getChildFragmentManager(), signatoryItems, asyncSign, autoLocation, model.getDraft().isDraftOrder(),
                        model.isFlowSwitchOn(), model.canAddFlow());
            }
            // The next button label and the params hint are both set from allParamsFilled.
            setParamsFilled(model.allParamsFilled());
            updateParamsInfo(model.hasSignatoryParams(), model.allParamsFilled());
            // Both ids point to the same array, so this branch builds the same list either way.
            if (userActive) {
                fileListDialog = ItemChooseListView.newInstanceWithShow(getResources().getStringArray(firstResArrayId), true);
            } else {
                fileListDialog = ItemChooseListView.newInstanceWithShow(getResources().getStringArray(secondResArrayId), true);
            }
        }
        // Set in both modes. fileListDialog was rebuilt in whichever branch ran, so it is not null
        // here.
        fileListDialog.setItemSelectListener((title, tag) -> onFileSourceSelected(title, tag));
        // Final sync: the title is pushed to the draft before the complete style and custom fields
        // are set. canStart then sees the current title.
        presenter.updateDraftInfo(nameEdit.getText().toString(), -1, false);
        updateCompleteButton(hasRequiredInput());
        renderCustomFields(model.getDraft().getContractConfig(), model.getDraft().getCustomFields());
        setStartButtonEnabled(presenter.canStart());
    }

    @Override
    public void refreshFiles() {
        fileChooseView.update();
    }

    @Override
    public void showCategories(ArrayList<Category> categories, int pos) {
        // Nothing opens until a model is bound, because the allowed-type flags come from it.
        // Result 18 sets the category name and id.
        if (contractModel != null) {
            Intent intent = new Intent(getContext(), CategoryListActivity.class);
            intent.putExtra("INTENT_EXTRA", categories);
            intent.putExtra("INTENT_SEAL_TYPE", contractModel.isSealAllowed());
            intent.putExtra("INTENT_CATEGORYLIST_SHOWTYPE", getCategoryShowType());
            intent.putExtra("INTENT_ELECONTRACT_TYPE", contractModel.isContractAllowed());
            intent.putExtra("INTENT_EXTRA_INDEX", pos);
            startActivityForResult(intent, 18);
        }
    }

    @Override
    public void setForceRequestRealName(boolean enabled) {
        // Only passed on while signatories are shown, which is never the case for seal drafts.
        if (signatoryView.getVisibility() == View.VISIBLE) {
            signatoryView.setForceRequestRealName(enabled);
        }
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    /**
     * Called from outside this class. It goes through the presenter with step 24, so showDraft
     * shows the save toast. The draft must pass isDraftValid first.
     */
    public void requestSaveDraft() {
        hideKeyboard();
        presenter.updateDraftInfo(nameEdit.getText().toString(), 1, false);
        if (presenter.isDraftValid()) {
            presenter.submitDraft(true, 24);
        }
    }

    /**
     * Only the style of the host's location text and start button changes. onStartClick still runs
     * and does its own validation.
     */
    public void setStartButtonEnabled(boolean enabled) {
        if (enabled) {
            locationText.setBackgroundResource(R.drawable.rect_round_white);
            locationText.setTextColor(Color.parseColor("#666666"));
            startLayout.setBackgroundResource(R.drawable.rect_blue);
        } else {
            locationText.setBackgroundResource(R.drawable.rect_round_f5f5f5);
            locationText.setTextColor(Color.parseColor("#CCCCCC"));
            startLayout.setBackgroundResource(R.drawable.rect_blue_00a0e9);
        }
    }

    @Override
    public void showCopySendList(ArrayList<ContractCopySendBean> copySends) {
        // Rows are appended to what the view already holds; nothing is cleared first.
        if (copySends != null && copySends.size() > 0 && copySendView != null) {
            for (ContractCopySendBean contractCopySendBean : copySends) {
                copySendView.addCopySend(contractCopySendBean);
            }
        }
    }

    @Override
    public void onSealApplySent(String id) {
        toast(getString(R.string.contract_start_tip_send_success));
        sendContactChangedBroadcast();
        // Finishes stacked detail and seal screens, then opens IntelligentSealActivity for the new
        // id and closes the host.
        Stack<Activity> stack = ActivityStack.getInstance().getActivities();
        int size = stack.size();
        for (int index = 0; index < size; index++) {
            if (stack.get(index) instanceof ContractDetailActivity) {
                stack.get(index).finish();
            } else if (stack.get(index) instanceof IntelligentSealActivity) {
                stack.get(index).finish();
            }
        }
        Intent intent = new Intent(getContext(), IntelligentSealActivity.class);
        intent.putExtra("INTENT_EXTRA", id);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void setPresenter(ContractStartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a presenter, subscribe and start are skipped but the listeners are still bound.
        if (presenter != null) {
            // Paired with unsubscribe in onDestroyView.
            presenter.subscribe();
            presenter.start();
        }
        bindListeners();
        // A file path shared from outside is taken once. If the file is missing, the preference is
        // left as it is; otherwise it is cleared before the type check. So an unsupported file
        // shows a toast and is not offered again.
        if (!TextUtils.isEmpty(otherFilePath)) {
            File file = new File(otherFilePath);
            if (!file.exists()) {
                ToastUtils.show(getString(R.string.file_note_exists));
                return;
            }
            PrefUtils.putOtherFilePath(getContext(), "");
            LocalFile localFile = new LocalFile();
            localFile.setName(file.getName());
            localFile.setPath(file.getPath());
            localFile.setSize(file.length());
            if (!FileUtils.isUploadableFile(localFile)) {
                ToastUtils.show(getString(R.string.file_type_not_supported));
                return;
            }
            ContractFile contractFile = new ContractFile(localFile);
            contractFile.setName(localFile.getName());
            if (presenter != null) {
                presenter.addFile(contractFile);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing, and the complete-button refresh at the end is skipped
        // as well.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                ArrayList<LocalFile> filePaths = (ArrayList<LocalFile>) data.getSerializableExtra("filePath");
                LocalFile localFile = (LocalFile) data.getSerializableExtra("file");
                // The returned list replaces localFiles. The picked file is added only when
                // present, with beforeAddFile called before the presenter adds it.
                if (filePaths != null) {
                    localFiles.clear();
                    localFiles.addAll(filePaths);
                }
                ContractFile contractFile = new ContractFile(localFile);
                if (localFile != null) {
                    contractFile.setName(localFile.getName());

                    fileChooseView.beforeAddFile();
                    presenter.addFile(contractFile);

                }
                break;
            case 2:
                // A document from the image screen is added as an already uploaded normal file.
                // Its id serves as both the file id and the origin id.
                Document document = (Document) data.getSerializableExtra("INTENT_EXTRA");
                if (document != null) {
                    document.setDocumentFrom("UPLOAD");
                    ContractFile documentFile = new ContractFile();
                    documentFile.setId(document.getId());
                    documentFile.setOriginId(document.getId());
                    documentFile.setName(document.getTitle());
                    documentFile.setDocument(document);
                    documentFile.setStep(ContractFile.UPLOAD_SUCCESS);
                    documentFile.setType(ContractFile.TYPE_NORMAL);
                    fileChooseView.beforeAddFile();
                    presenter.addFile(documentFile);

                }
                break;
            case 3:
                ArrayList files = (ArrayList) data.getSerializableExtra("INTENT_EXTRA");
                // beforeAddFile runs only when the selection grew. For example, two templates
                // before and three returned calls it; with no earlier templates it is not called.
                if (presenter.getTemplates() != null && files.size() > presenter.getTemplates().size()) {
                    fileChooseView.beforeAddFile();
                }
                presenter.setTemplates(files);
                break;
            case 4:
                // The document is applied only when the result carries a non-negative index.
                Document param = (Document) data.getSerializableExtra("INTENT_EXTRA");
                int pos = data.getIntExtra("INTENT_INDEX", -1);
                if (param != null && pos >= 0) {
                    presenter.updateDocument(pos, param);
                }
                break;
            case 5:
                // The parameter editor has finished, so the documents are reloaded from the
                // server.
                reloadDraft();
                break;
            case 6:
                SignatoryItem signatoryItem = (SignatoryItem) data.getSerializableExtra("receiverItem");
                if (signatoryItem != null) {
                    // The returned actions are applied at the last position in the signatory list,
                    // after the new signatory has been added.
                    presenter.addSignatory(signatoryItem);
                    signatoryView.refreshList();
                }

                ArrayList actions = (ArrayList) data.getSerializableExtra("INTENT_EXTRA");
                if (actions != null) {
                    presenter.setActions(actions, presenter.getContractDraft().getSignatoryViewModels().size() - 1);
                }
                break;
            case 8:
                SignatoryItem item = (SignatoryItem) data.getSerializableExtra("receiverItem");
                // A missing position defaults to 0, so an edit result without it updates the first
                // signatory.
                int cachedPosition = data.getIntExtra("position", 0);
                if (item != null && presenter != null) {
                    presenter.updateSignatory(item, cachedPosition);
                }
                ArrayList acts = (ArrayList) data.getSerializableExtra("INTENT_EXTRA");
                if (acts != null && presenter != null) {
                    presenter.setActions(acts, cachedPosition);
                }
                break;
            case 22:
                // Works like request 6 but does not call refreshList here.
                SignatoryItem sponsor = (SignatoryItem) data.getSerializableExtra("receiverItem");
                if (sponsor != null) {
                    presenter.addSignatory(sponsor);
                }

                ArrayList actionList = (ArrayList) data.getSerializableExtra("INTENT_EXTRA");
                if (actionList != null) {
                    presenter.setActions(actionList, presenter.getContractDraft().getSignatoryViewModels().size() - 1);
                }
                break;
            case 7:
                ArrayList arrayList = (ArrayList) data.getSerializableExtra("INTENT_EXTRA");
                // A missing index defaults to 0.
                int index = data.getIntExtra("INTENT_INDEX", 0);
                if (arrayList != null) {
                    presenter.setActions(arrayList, index);
                }
                break;
            case 17:
                // 指定位置
                arrayList = (ArrayList) data.getSerializableExtra("INTENT_EXTRA");
                if (arrayList != null) {
                    // Locations are handed to the presenter first. The draft edited on the
                    // location screen then replaces the model's draft, and a returned id is copied
                    // onto it.
                    presenter.setLocations(arrayList);
                }

                ContractDraft draft = DraftHolder.getDraft();
                if (draft != null) {
                    contractModel.setDraft(draft);
                }
                String draftId = data.getStringExtra("id");
                if (!TextUtils.isEmpty(draftId)) {
                    presenter.getContractDraft().setId(draftId);
                }
                break;
            case 18:
                Category category = (Category) data.getSerializableExtra("INTENT_EXTRA");
                // Both the shown name and the presenter's category id come from the picked
                // category.
                if (category != null) {
                    categoryText.setText(category.getName());
                    presenter.setCategoryId(category.getId());
                }
                break;
            case 19:
                int sealIndex = data.getIntExtra("INTENT_INDEX", 0);
                String sealName = data.getStringExtra("INTENT_EXTRA");
                sealText.setText(sealName);
                // sealIndex indexes physicalSeals. This works because onSealClick sends the seal names
                // in the same order as that list. A missing index defaults to 0. The list must
                // still hold the same seals as when the picker was opened.
                PhysicalSeal physicalSeal = physicalSeals.get(sealIndex);
                presenter.setSeal(physicalSeal.getId(), physicalSeal.getSealName());
                break;
            case 23:
                SelectItem applyer = (SelectItem) data.getSerializableExtra("INTENT_EXTRA");
                // Both the shown name and the draft's applyer id come from the picked SelectItem.
                sealApplyerText.setText(applyer.getName());
                presenter.getContractDraft().setApplyer(applyer.getId());
                break;
        }
        // Runs after every OK result, since several of them change the title or count that
        // hasRequiredInput reads.
        updateCompleteButton(hasRequiredInput());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments are present, the categories and type are restored from the keys that
        // newInstance wrote.
        if (getArguments() != null) {
            ArrayList<Category> argCategories = (ArrayList<Category>) getArguments().getSerializable("INTENT_EXTRA");
            fragmentType = getArguments().getInt("INTENT_EXTRA_TYPE", -1);
            categories.addAll(argCategories);
        }

        disposables = new CompositeDisposable();
        otherFilePath = PrefUtils.getOtherFilePath(getContext());
        // Read here, before onCreateView uses userActive to decide which rows to show.
        userActive = PrefUtils.isUserActive(MyApp.getAppContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the subscriptions stops pending save, send and reload callbacks from touching
        // views.
        disposables.clear();
        hideKeyboard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unhooks the views, dismisses the expiry picker and drops the date listener, then ends
        // the presenter subscription.
        if (fileChooseView != null) {
            fileChooseView.unregisterCallback();
        }
        if (signatoryView != null) {
            signatoryView.clearClickListener();
        }
        if (expiryDatePicker != null) {
            expiryDatePicker.dismiss();
        }
        dateSetListener = null;
        if (presenter != null) {
            // Paired with subscribe in onActivityCreated.
            presenter.unsubscribe();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:// 相册
                // Each case opens the same screen that onFileSourceSelected would have opened for
                // that permission code. A denial shows the settings dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getContext(), ContractImageActivity.class);
                    intent.putExtra("INTENT_EXTRA", 2);
                    startActivityForResult(intent, 2);
                } else {
                    showPermissionDialog();
                }
                break;
            case 2: // 相机
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getContext(), ContractImageActivity.class);
                    intent.putExtra("INTENT_EXTRA", 1);
                    startActivityForResult(intent, 2);
                } else {
                    showPermissionDialog();
                }
                break;
            case 3:// 文件管理器
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getContext(), FileManagerActivity.class);
                    intent.putExtra("filePath", localFiles);
                    startActivityForResult(intent, 1);
                } else {
                    showPermissionDialog();
                }
                break;
        }
    }

    @Override
    public void refreshSignatories() {
        // After the list refresh, the title is pushed again and the start style is checked again.
        signatoryView.refreshList();
        presenter.updateDraftInfo(nameEdit.getText().toString(), -1, false);
        setStartButtonEnabled(presenter.canStart());
    }

    @Override
    public void toast(String msg) {
        ToastUtils.show(msg);
    }


    @Override
    public void onCopySendRemoved(Boolean success, int position) {
        hideProgressDialog();
        // On success the row is removed from the view, and the draft's copy-sends are replaced
        // with the view's remaining list.
        if (success) {
            copySendView.removeCopySend(position);
            contractModel.getDraft().setCopySends(copySendView.getCopySendData());
        } else {
            ToastUtils.show(getString(R.string.delete_falied));
        }
    }

    public void showNoticeDialog(String message) {
        // The helper is built first so that its onShown callback can put the message into the
        // centred dialog_un_start layout.
        showTipDialog(message);
        tipDialog.showWithLayoutAndGravity(getContext(), R.layout.dialog_un_start, Gravity.CENTER);
    }

    /**
     * Send leads to sendContract, which opens the contract detail. Save leads to saveDraft, which
     * keeps the user on this screen.
     */
    public void showSenderTip() {
        new ThemeDialog.ThemeDialogBuilder()
                .setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.appoint_sign_position_sender_tip))
                .setPositiveButton(getString(R.string.appoint_sign_position_sender), () -> confirmSend())
                .setNegativeButton(getString(R.string.appoint_sign_position_save), () -> onSaveConfirmed())
                .setCancelable(true)
                .setWindowParams(DialogConfig.createWithSideMargin(50))
                .build()
                .show(getActivity().getSupportFragmentManager(), tag);
    }

    @Override
    public void suggestSubject(String subject) {
        // Presenter suggestions are ignored while subjectEdited is true.
        if(!subjectEdited) {
            nameEdit.setText(subject);
        }
    }

    @Override
    public void updateParamsInfo(boolean visible, boolean allFilled) {
        // With all parameters filled, the hint reads as plain edit text in the theme colour.
        // Otherwise a non-zero unfilled count is shown in red, and a zero count falls back to the
        // plain text.
        paramsInfoText.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (allFilled) {
            paramsInfoText.setText(getString(R.string.modifi_params));
            paramsInfoText.setTextColor(ThemeColors.getThemeColor());
        } else {
            if (presenter != null) {
                int acc = presenter.getUnfilledParamCount();
                if (acc != 0) {
                    paramsInfoText.setText(getString(R.string.modifi_params_number, "" + acc));
                    paramsInfoText.setTextColor(Color.parseColor("#F74555"));
                } else {
                    paramsInfoText.setText(getString(R.string.modifi_params));
                    paramsInfoText.setTextColor(ThemeColors.getThemeColor());
                }
            }
        }
        // Pushes the title and checks the start style again, since parameter state feeds into
        // canStart.
        presenter.updateDraftInfo(nameEdit.getText().toString(), -1, false);
        setStartButtonEnabled(presenter.canStart());
    }


}
