/*
 * Runs the base-information step of a company authorization as a fragment. The user uploads a
 * business licence image, which the server reads to pre-fill company name, registration number and
 * legal person. The user then either uploads a signed authorization image or has the legal person
 * sign online through a phone or email contact, and submits. On view creation the fragment either
 * loads an existing record by the id in the host Activity's intent and renders it according to
 * basicInfoStep, or shows an empty form. Picked or captured images go from onActivityResult to a
 * background thread and then to uiHandler, which uploads them and stores the results that
 * submitAuthorization later sends. The callbacks share authInfo, pickTarget, photoPath/photoUri,
 * editMode and rejectCleared.
 */
package com.gy.jaltenia.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.R;
import com.gy.jaltenia.net.request.ActivityCleaner;
import com.gy.jaltenia.net.request.ApiClient;
import com.gy.jaltenia.net.callback.ApiCallback;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.jsonbean.ApproveUpload;
import com.gy.jaltenia.dal.jsonbean.LegalPerson;
import com.gy.jaltenia.dal.jsonbean.authcompany.AuthResend;
import com.gy.jaltenia.dal.jsonbean.authcompany.AuthorizationInfo;
import com.gy.jaltenia.dal.jsonbean.authcompany.BasicInfoNote;
import com.gy.jaltenia.dal.jsonbean.authcompany.LicenseInfoPojo;
import com.gy.jaltenia.dal.jsonbean.authcompany.UploadLicenseResponse;
import com.gy.jaltenia.ui.fragment.BaseFragment;
import com.gy.jaltenia.ui.model.type.MobileType;
import com.gy.jaltenia.ui.view.CircleStatusView;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.MobileCodeSelectLayout;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.util.ShareHelper;
import com.gy.jaltenia.util.ResUtils;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.gy.jaltenia.util.ImageUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.rajesh.zlbum.ui.AlbumActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns every view of the base-info step and answers the view clicks routed to onClick. It also
 * reaches into the host Activity's own views (status icon, remittance panel) and casts the host to
 * AuthorizationStatusActivity once a submission succeeds.
 */
public class AuthorizationBaseInfoActivity extends BaseFragment implements View.OnClickListener {

    /**
     * Application context, taken once when the fragment is constructed. It starts AlbumActivity
     * and supplies the error-dialog strings in the submit and load callbacks.
     */
    Context appContext = MyApp.getAppContext();
    private ApiClient apiClient;
    /**
     * Created lazily on the first WeChat share and reused after that.
     */
    private ActivityCleaner activityCleaner;

    private LinearLayout previewRecognitionLayout;
    private TextView previewCompanyName;
    private TextView previewRegisterCode;
    private TextView previewLegalPerson;

    /**
     * Record id read from the host Activity's intent extra "INTENT_EXTRA". A null or empty id
     * means a new application with no server record to load.
     */
    private String authId;
    /**
     * Server record behind the screen. It is null until loadAuthorization or a successful submit
     * sets it, and most display methods branch on whether it is null.
     */
    private AuthorizationInfo authInfo;

    private CircleStatusView statusView;
    private TextView statusText;
    private LinearLayout notificationList;
    private LinearLayout commitContactLayout;
    private TextView editContactText;
    private TextView applyInfoText;

    private Button editButton;
    private Button commitButton;

    private TextView onlineStatusText;
    private LinearLayout onlinePreviewLayout;
    private LinearLayout onlineSuccessHideLayout;
    private CheckBox agreeCheckBox;
    private TextView downloadSampleText;
    private TextView delegateOnlineSendTip;
    private ItemChooseListView imageChooser;
    private TextView noticeContactText;
    private TextView noticeWeChatText;
    private TextView contractSampleLink;


    private TextView rejectCompanyText;
    private TextView rejectCodeText;
    private TextView rejectLegalPersonText;
    private TextView rejectLicenseText;
    private TextView rejectUploadText;
    private TextView rejectOnlineText;
    private TextView onlineResendText;

    private RelativeLayout onlineModule;
    private TextView onlineDeadlineText;
    private LinearLayout entrustUploadLayout;
    private LinearLayout corporationContactLayout;
    private MobileCodeSelectLayout contactLayout;
    private LinearLayout delegateEditModule;
    private LinearLayout delegatePreviewModule;
    private TextView changeContactText;

    /**
     * Either typeCert or typeEntrust. It is set just before the image chooser opens and read again
     * when the processed image arrives in uiHandler, so it must not change between choosing and
     * uploading.
     */
    private int pickTarget;
    /**
     * URI shown in the preview once an image is ready. It is the gallery URI for a picked image
     * and a file URI built from photoPath for a camera shot.
     */
    private Uri photoUri;
    /**
     * Local file path of the current image. launchCamera sets it before the capture intent starts,
     * and onActivityResult reads it back because the camera returns no data for EXTRA_OUTPUT
     * captures.
     */
    private String photoPath;
    /**
     * When a slot's flag is true, tapping its image opens a full-screen preview instead of the
     * chooser, and the "re-upload" link replaces the "select" notice.
     */
    private boolean certUploaded = false;
    private boolean entrustUploaded = false;

    /**
     * Request codes passed to startActivityForResult. processImageAsync also receives them as its
     * action: requestPick (1) selects the size check and anything else selects compression.
     */
    private final int requestPick = 1;
    private final int requestCapture = 2;
    /**
     * Message codes handled by uiHandler. msgSaveFailed is sent by the rotation worker in
     * onActivityResult, but the handler's switch only handles msgImageReady and msgError.
     */
    private final int msgImageReady = 0x04;
    private final int msgError = 0x05;
    private final int msgSaveFailed = 0x06;
    /**
     * Slot identifiers carried in msg.arg1 and passed to the upload methods to decide whether a
     * result is stored as the licence or as the authorization.
     */
    private final int typeCert = 0x07;
    private final int typeEntrust = 0x08;
    /**
     * 5 MiB, which is 5 * 1024 * 1024 = 5,242,880 bytes. Gallery images larger than this are
     * rejected, and camera images are compressed toward it.
     */
    private final int maxImageSize = 5 * 1024 * 1024;
    private TextView rejectReasonText;
    private LinearLayout rejectLayout;
    private ImageView cancelRejectIcon;
    /**
     * Starts true. The contact text watcher and a successful authorization upload set it to true,
     * and the entrust radio listener re-shows the online or upload rejection notes only while it
     * is false.
     */
    private boolean rejectCleared = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent. The fragment manager attaches the returned view, and
        // onViewCreated then receives that same view.
        View v = inflater.inflate(R.layout.activity_authorization_base, null);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // Order matters. bindViews fills the widget fields that initData and the state renderers
        // use, and bindListeners needs the imageChooser created in initData.
        super.onViewCreated(v, savedInstanceState);
        bindViews(v);
        initData();
        bindListeners();
    }

    //获取填充到视图中的所有窗口部件的句柄
    private void bindViews(View v) {
        // Fills every widget field, including several declared further down the class. Each one is
        // null until this runs, so every other method assumes onViewCreated has already happened.
        delegateOnlineSendTip = v.findViewById(R.id.delegate_online_send_tip);
        onlineResendText = v.findViewById(R.id.online_resend_tv);
        onlineSuccessHideLayout = v.findViewById(R.id.online_success_hide_ll);
        onlinePreviewLayout = v.findViewById(R.id.preview_online_module);
        onlineStatusText = v.findViewById(R.id.auth_online_status);
        previewRecognitionLayout = v.findViewById(R.id.recognition_spectacular_preview);
        previewCompanyName = v.findViewById(R.id.tv_company_name);
        previewRegisterCode = v.findViewById(R.id.tv_register_code);
        previewLegalPerson = v.findViewById(R.id.tv_authorization_delegate);
        agreeModule = v.findViewById(R.id.agree_module);
        contractSampleLink = v.findViewById(R.id.contract_agree_sample);
        resendButton = v.findViewById(R.id.btn_resend);
        recognitionLayout = v.findViewById(R.id.recognition_spectacular);
        legalPersonEdit = v.findViewById(R.id.authorization_delegate);
        uploadModule = v.findViewById(R.id.delegate_upload_module);
        statusView = v.findViewById(R.id.circle_status_authorization_view);
        statusText = v.findViewById(R.id.info_authorization_status_text);
        notificationList = v.findViewById(R.id.notification_list);
        commitContactLayout = v.findViewById(R.id.contact_in_commit);
        editContactText = v.findViewById(R.id.contact_in_edit);
        applyInfoText = v.findViewById(R.id.tv_apply_info);
        editButton = v.findViewById(R.id.btn_edit);
        commitButton = v.findViewById(R.id.btn_commit);
        noticeWeChatText = v.findViewById(R.id.tv_notice_we_chat);
        noticeContactText = v.findViewById(R.id.tv_notice_contact);
        downloadSampleText = v.findViewById(R.id.download_delegate_module);
        rejectCompanyText = v.findViewById(R.id.rejection_for_company_view);
        rejectCodeText = v.findViewById(R.id.rejection_for_code_view);
        rejectLegalPersonText = v.findViewById(R.id.rejection_for_delegate_view);
        rejectLicenseText = v.findViewById(R.id.rejection_for_license_view);
        rejectUploadText = v.findViewById(R.id.rejection_for_upload_view);
        rejectOnlineText = v.findViewById(R.id.rejection_for_online_view);
        delegateEditModule = v.findViewById(R.id.delegate_module_in_edit);
        delegatePreviewModule = v.findViewById(R.id.delegate_module_in_preview);
        onlineDeadlineText = v.findViewById(R.id.delegate_online_deadline);
        onlineModule = v.findViewById(R.id.delegate_online_rl);
        entrustUploadLayout = v.findViewById(R.id.delegate_upload_ll);
        agreeCheckBox = v.findViewById(R.id.agree_check_box);
        certImageView = v.findViewById(R.id.fv_cert_select);
        certNoticeText = v.findViewById(R.id.tv_cert_select_notice);
        certReuploadText = v.findViewById(R.id.tv_cert_photo_re_upload);
        entrustImageView = v.findViewById(R.id.fv_entrust_select);
        entrustReuploadText = v.findViewById(R.id.tv_entrust_image_re_upload);
        entrustNoticeText = v.findViewById(R.id.tv_entrust_select_notice);
        companyNameEdit = v.findViewById(R.id.et_company_name);
        registerCodeEdit = v.findViewById(R.id.et_register_code);
        corporationContactLayout = v.findViewById(R.id.rl_corporation_contact);
        entrustUploadRadio = v.findViewById(R.id.check_entrust_upload);
        entrustOnlineRadio = v.findViewById(R.id.check_entrust_online);
        contactLayout = v.findViewById(R.id.et_role_corporation_contact);
        entrustReuploadText = v.findViewById(R.id.tv_entrust_image_re_upload);
        entrustGroup = v.findViewById(R.id.rg_entrust);
        changeContactText = v.findViewById(R.id.tv_change_contact_style);
        rejectReasonText = v.findViewById(R.id.tv_reject_reason);
        rejectLayout = v.findViewById(R.id.ll_reject_authorization);
        cancelRejectIcon = v.findViewById(R.id.iv_cancel_reject_reason);
        // The contact widget gets this fragment's manager before anything else touches it. The
        // style value 3 is passed to it as it stands.
        contactLayout.setFragmentManager(getFragmentManager());
        contactLayout.setRootBackgroundStyle(3);
        // The four buttons route to onClick by view id. The image views, re-upload links, notice
        // links and cancel icon are registered later in bindListeners.
        commitButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        changeContactText.setOnClickListener(this);
    }

    /**
     * Each slot shows exactly one of its "select" notice and its "re-upload" link, chosen by its
     * flag. For example, certUploaded = true hides the licence notice and shows its re-upload
     * link.
     */
    private void refreshUploadTips() {
        certNoticeText.setVisibility(certUploaded ? View.GONE : View.VISIBLE);
        certReuploadText.setVisibility(certUploaded ? View.VISIBLE : View.GONE);
        entrustNoticeText.setVisibility(entrustUploaded ? View.GONE : View.VISIBLE);
        entrustReuploadText.setVisibility(entrustUploaded ? View.VISIBLE : View.GONE);
    }

    /**
     * Same toggle as refreshUploadTips, but with no loaded record both flags are cleared first, so
     * every slot goes back to its "select" notice. The radio-group listener calls it after every
     * mode change.
     */
    private void resetUploadTips() {
        if (authInfo == null) {
            certUploaded = false;
            entrustUploaded = false;
        }
        entrustNoticeText.setVisibility(entrustUploaded ? View.GONE : View.VISIBLE);
        certNoticeText.setVisibility(certUploaded ? View.GONE : View.VISIBLE);
        certReuploadText.setVisibility(certUploaded ? View.VISIBLE : View.GONE);
        entrustReuploadText.setVisibility(entrustUploaded ? View.VISIBLE : View.GONE);
    }

    /**
     * Read-only states (pending, approved) hide all four hints, because nothing can be picked
     * there.
     */
    private void hideUploadTips() {
        entrustNoticeText.setVisibility(View.GONE);
        certNoticeText.setVisibility(View.GONE);
        certReuploadText.setVisibility(View.GONE);
        entrustReuploadText.setVisibility(View.GONE);
    }

    /**
     * apiClient must exist before loadAuthorization runs. The radio-group listener is registered
     * before any state renderer calls setChecked, so it reacts to the initial mode too.
     */
    private void initData() {
        apiClient = new ApiClient(getActivity());
        bindEntrustToggle();
        // The list order matters to the listener in bindListeners: position 0 opens the gallery
        // and position 1 goes through the camera permission check.
        imageChooser = ItemChooseListView.newTitledInstance(getString(R.string.set_info_image_choose),
                getResources().getStringArray(R.array.image_resources));
        authId = getActivity().getIntent().getStringExtra("INTENT_EXTRA");
        // With an id, rendering waits for the network callback, and the layout shows its XML
        // defaults until then. Without one, the empty editable form is shown at once.
        if (!TextUtils.isEmpty(authId)) {
            loadAuthorization(authId);
        } else {
            authInfo = null;
            showEditState();
        }
        setupSampleLink();
    }

    //可编辑的填写状态
    private void showEditState() {
        // editMode true lets the entrust radio listener swap the upload and online modules.
        editMode = true;
        // The header is then forced to the "undone" icon and text regardless of basicInfoStep,
        // because the form is open for editing.
        updateBasicStatusIcon();
        ((ImageView) getActivity().findViewById(R.id.auth_basic_status_icon)).
                setImageResource(R.drawable.icon_auth_undone);
        ((TextView) getActivity().findViewById(R.id.tv_step_base_status)).
                setText(R.string.authorization_status_base_undo);
        // The licence fields and preview load only when the record has a licence, and
        // getLegalPerson() is then assumed non-null.
        if (authInfo != null) {
            if (authInfo.getLicense() != null) {
                // The image URL is the base URL plus a query built from the server key and type.
                // For example, key k1 and type 2 give "<base>company/auth/getfile?key=k1&type=2".
                licenseUrl = UrlHelper.getBaseUrl() + String.format("company/auth/getfile?key=%s&type=%s",
                        authInfo.getLicense().getKey(), authInfo.getLicense().getType());
                certImageView.setImageURINoCache(Uri.parse(licenseUrl));
                // Marking the slot as uploaded makes a tap on the image open the preview rather
                // than the chooser.
                certUploaded = true;
                companyNameEdit.setText(authInfo.getName());
                legalPersonEdit.setText(authInfo.getLegalPerson().getName());
                registerCodeEdit.setText(authInfo.getRegisterNo());
                // The recognized fields stay editable here, and the read-only preview block is
                // hidden.
                recognitionLayout.setVisibility(View.VISIBLE);
                previewRecognitionLayout.setVisibility(View.GONE);
            }
            if (authInfo.getOperAuthorization() != null) {
                operAuthUrl = UrlHelper.getBaseUrl() + String.format("company/auth/getfile?key=%s&type=%s",
                        authInfo.getOperAuthorization().getKey(), authInfo.getOperAuthorization().getType());
                entrustImageView.setImageURINoCache(Uri.parse(operAuthUrl));
                entrustUploaded = true;
            }
        } else {
            recognitionLayout.setVisibility(View.GONE);
        }
        entrustGroup.setVisibility(View.VISIBLE);
        // A new application defaults to upload mode. setChecked(true) also fires the radio-group
        // and radio-button listeners, which lay out the upload module.
        if (authInfo == null) {
            onlineModule.setVisibility(View.GONE);
            entrustUploadLayout.setVisibility(View.VISIBLE);
            downloadSampleText.setVisibility(View.VISIBLE);
            entrustUploadRadio.setChecked(true);
        }else {
            // For non-agent records, a non-empty authFile means the record used online signing, so
            // the online module and contact input are shown. Otherwise upload mode is restored.
            // Agent records leave these modules as they were.
            if (!authInfo.isAgentAuth()) {
                if (!TextUtils.isEmpty(authInfo.getAuthFile())) {
                    onlinePreviewLayout.setVisibility(View.GONE);
                    onlineModule.setVisibility(View.VISIBLE);
                    entrustUploadLayout.setVisibility(View.GONE);
                    corporationContactLayout.setVisibility(View.VISIBLE);
                    delegatePreviewModule.setVisibility(View.GONE);
                    entrustOnlineRadio.setChecked(true);
                    agreeModule.setVisibility(View.GONE);
                } else {
                    onlineModule.setVisibility(View.GONE);
                    entrustUploadLayout.setVisibility(View.VISIBLE);
                    downloadSampleText.setVisibility(View.VISIBLE);
                    entrustUploadRadio.setChecked(true);
                    agreeModule.setVisibility(View.VISIBLE);
                }
            }
            refreshUploadTips();
        }
        // A new form shows Commit. An existing record shows Resend, and both buttons lead to
        // submitAuthorization.
        if (authInfo == null) {
            resendButton.setVisibility(View.GONE);
            commitButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
        } else {
            //已提交
            resendButton.setVisibility(View.VISIBLE);
            commitButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
        }
        // Seeding the upload fields from the record lets a resubmission without new images pass
        // the licence and authorization checks in submitAuthorization.
        if (authInfo != null) {
            licenseUpload = authInfo.getLicense();
            operAuthUpload = authInfo.getOperAuthorization();
        }
    }

    //重现审核未通过
    private void showRejectedState() {
        // Same form as showEditState, plus the reviewer's notes and the prior contact. Unlike the
        // edit state, it keeps the header icon that updateBasicStatusIcon sets for step 3.
        editMode = true;
        updateBasicStatusIcon();
        if (authInfo != null) {
            if (authInfo.getLicense() != null) {
                licenseUrl = UrlHelper.getBaseUrl() + String.format("company/auth/getfile?key=%s&type=%s",
                        authInfo.getLicense().getKey(), authInfo.getLicense().getType());
                certImageView.setImageURINoCache(Uri.parse(licenseUrl));
                certUploaded = true;
                companyNameEdit.setText(authInfo.getName());
                legalPersonEdit.setText(authInfo.getLegalPerson().getName());
                registerCodeEdit.setText(authInfo.getRegisterNo());
                recognitionLayout.setVisibility(View.VISIBLE);
                previewRecognitionLayout.setVisibility(View.GONE);
            }
            if (authInfo.getOperAuthorization() != null) {
                operAuthUrl = UrlHelper.getBaseUrl() + String.format("company/auth/getfile?key=%s&type=%s",
                        authInfo.getOperAuthorization().getKey(), authInfo.getOperAuthorization().getType());
                entrustImageView.setImageURINoCache(Uri.parse(operAuthUrl));
                entrustUploaded = true;
            }
        } else {
            recognitionLayout.setVisibility(View.GONE);
        }
        refreshUploadTips();
        entrustGroup.setVisibility(View.VISIBLE);
        if (authInfo == null) {
            onlineModule.setVisibility(View.GONE);
            entrustUploadLayout.setVisibility(View.VISIBLE);
            downloadSampleText.setVisibility(View.VISIBLE);
            entrustUploadRadio.setChecked(true); }else {
            if (!authInfo.isAgentAuth()) {
                if (!TextUtils.isEmpty(authInfo.getAuthFile())) {
                    // In online mode the contact input is pre-filled with the contact the record
                    // used, country code stripped.
                    fillContactField(authInfo.getLegalPerson().getContact());
                    onlinePreviewLayout.setVisibility(View.GONE);
                    onlineModule.setVisibility(View.VISIBLE);
                    entrustUploadLayout.setVisibility(View.GONE);
                    corporationContactLayout.setVisibility(View.VISIBLE);
                    delegatePreviewModule.setVisibility(View.GONE);
                    entrustOnlineRadio.setChecked(true);
                    agreeModule.setVisibility(View.GONE);
                } else {
                    onlineModule.setVisibility(View.GONE);
                    entrustUploadLayout.setVisibility(View.VISIBLE);
                    downloadSampleText.setVisibility(View.VISIBLE);
                    entrustUploadRadio.setChecked(true);
                    agreeModule.setVisibility(View.VISIBLE);
                }
            }
        }
        // All six rejection notes are hidden first. Each one is then re-shown, trimmed, only when
        // its field in BasicInfoNote is non-empty, so notes left over from an earlier render
        // cannot linger.
        rejectCompanyText.setVisibility(View.GONE);
        rejectCodeText.setVisibility(View.GONE);
        rejectLegalPersonText.setVisibility(View.GONE);
        rejectLicenseText.setVisibility(View.GONE);
        rejectUploadText.setVisibility(View.GONE);
        rejectOnlineText.setVisibility(View.GONE);
        // authInfo is dereferenced here without a null check. The only caller is the success path
        // of loadAuthorization, which has just set it.
        if (authInfo.getBasicInfoStep() == 3) {
            BasicInfoNote note = authInfo.getBasicInfoNote();
            if (!TextUtils.isEmpty(note.getName())) {
                // The error background stays until the user types in the field. The text watchers
                // in bindListeners then restore edit_normal and hide the note.
                companyNameEdit.setBackgroundResource(R.drawable.edit_error);
                rejectCompanyText.setVisibility(View.VISIBLE);
                rejectCompanyText.setText(note.getName().trim());
            }
            if (!TextUtils.isEmpty(note.getRegisterNo())) {
                registerCodeEdit.setBackgroundResource(R.drawable.edit_error);
                rejectCodeText.setVisibility(View.VISIBLE);
                rejectCodeText.setText(note.getRegisterNo().trim());
            }
            if (!TextUtils.isEmpty(note.getLegalPerson())) {
                legalPersonEdit.setBackgroundResource(R.drawable.edit_error);
                rejectLegalPersonText.setVisibility(View.VISIBLE);
                rejectLegalPersonText.setText(note.getLegalPerson().trim());
            }
            if (!TextUtils.isEmpty(note.getLicense())) {
                rejectLicenseText.setVisibility(View.VISIBLE);
                rejectLicenseText.setText(note.getLicense().trim());
            }
            // One note covers both authorization modes. It goes to the online note when the record
            // has an authFile and to the upload note otherwise, and it is not shown for agent
            // records.
            if (!TextUtils.isEmpty(note.getOperAuthorization())) {
                if (!authInfo.isAgentAuth()) {
                    if (!TextUtils.isEmpty(authInfo.getAuthFile())) {
                        rejectOnlineText.setVisibility(View.VISIBLE);
                        rejectOnlineText.setText(note.getOperAuthorization().trim());
                    } else {
                        rejectUploadText.setVisibility(View.VISIBLE);
                        rejectUploadText.setText(note.getOperAuthorization().trim());
                    }
                }
            }
        }
        // The note's "other" text is shown only for online records that carry a note. Otherwise
        // the text is cleared and hidden, so no earlier message stays visible.
        if (authInfo!=null&&authInfo.online&&authInfo.getBasicInfoNote()!=null){
            applyInfoText.setVisibility(View.VISIBLE);
            applyInfoText.setText(authInfo.getBasicInfoNote().getOther());
        }else {
            applyInfoText.setText("");
            applyInfoText.setVisibility(View.GONE);
        }
        resendButton.setVisibility(View.VISIBLE);
        commitButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        if (authInfo != null) {
            licenseUpload = authInfo.getLicense();
            operAuthUpload = authInfo.getOperAuthorization();
        }
    }

    /**
     * True in the edit and rejected states and false in the pending and approved ones. The radio
     * listener swaps modules only while it is true.
     */
    private boolean editMode = true;

    /**
     * Read-only rendering used after a successful submit and for records whose step is neither 2
     * nor 3. It requires a non-null authInfo. The editable fields are still filled so that Edit
     * can reopen them with the same values.
     */
    private void showPendingState() {
        editMode = false;
        updateBasicStatusIcon();
        hideUploadTips();
        if (authInfo.getLicense() != null) {
            licenseUrl = UrlHelper.getBaseUrl() + String.format("company/auth/getfile?key=%s&type=%s",
                    authInfo.getLicense().getKey(), authInfo.getLicense().getType());
            certImageView.setImageURINoCache(Uri.parse(licenseUrl));
            certUploaded = true;
            companyNameEdit.setText(authInfo.getName());
            legalPersonEdit.setText(authInfo.getLegalPerson().getName());
            registerCodeEdit.setText(authInfo.getRegisterNo());
            // The editable recognition block is swapped for the plain-text preview of the same
            // three values.
            recognitionLayout.setVisibility(View.GONE);
            previewCompanyName.setText(authInfo.getName());
            previewRegisterCode.setText(authInfo.getRegisterNo());
            previewLegalPerson.setText(authInfo.getLegalPerson().getName());
            previewRecognitionLayout.setVisibility(View.VISIBLE);
        }
        if (authInfo.getOperAuthorization() != null) {
            operAuthUrl = UrlHelper.getBaseUrl() + String.format("company/auth/getfile?key=%s&type=%s",
                    authInfo.getOperAuthorization().getKey(), authInfo.getOperAuthorization().getType());
            entrustImageView.setImageURINoCache(Uri.parse(operAuthUrl));
            entrustUploaded = true;
        }
        // The mode can't be changed while the record is pending.
        entrustGroup.setVisibility(View.GONE);
        if (!authInfo.isAgentAuth()) {
            if (!TextUtils.isEmpty(authInfo.getAuthFile())) {
                onlinePreviewLayout.setVisibility(View.VISIBLE);
                // Online status by authFileStep. 2 means signed. Otherwise an expired record shows
                // the expiry text and the resend link, 0 means not sent and 1 means in progress.
                // Any other step leaves the status text as it was.
                if (authInfo.getAuthFileStep() == 2) {
                    onlinePreviewLayout.setVisibility(View.VISIBLE);
                    onlineStatusText.setText(getString(R.string.delegate_online_send_signed));
                    if (ResUtils.isMobile(authInfo.getLegalPerson().getContact())) {
                        String contact = authInfo.getLegalPerson().getContact();
                        // A mobile number is masked by keeping its first three characters and
                        // everything from index 7 on. For example, "13812345678" becomes "138" +
                        // "****" + "5678".
                        String encryError = contact.substring(0, 3) + "****" + contact.substring(7, contact.length());
                        editContactText.setText(getString(R.string.auth_delefate_contact) + encryError);
                        noticeContactText.setText(ResUtils.isMobile(authInfo.getLegalPerson().getContact()) ? getString(R.string.authorization_file_sign_notice_by_phone) : getString(R.string.authorization_file_sign_notice_by_email));
                    } else {
                        // Contacts that are not mobile numbers, such as emails, are masked by
                        // ResUtils.maskContact. The notice link text also picks the phone or email
                        // wording from the same test.
                        editContactText.setText(getString(R.string.auth_delefate_contact) + ResUtils.maskContact(authInfo.getLegalPerson().getContact()));
                        noticeContactText.setText(ResUtils.isMobile(authInfo.getLegalPerson().getContact()) ? getString(R.string.authorization_file_sign_notice_by_phone) : getString(R.string.authorization_file_sign_notice_by_email));
                    }

                    fillContactField(authInfo.getLegalPerson().getContact());
                    onlineModule.setVisibility(View.VISIBLE);
                    entrustUploadLayout.setVisibility(View.GONE);
                    corporationContactLayout.setVisibility(View.GONE);
                    delegatePreviewModule.setVisibility(View.VISIBLE);
                    onlineSuccessHideLayout.setVisibility(View.GONE);
                } else if (authInfo.isExpired()) {
                    onlineStatusText.setTextColor(Color.parseColor("#F74555"));
                    onlineStatusText.setText(R.string.auth_online_expired);
                    onlineResendText.setVisibility(View.VISIBLE);
                } else {
                    onlineStatusText.setTextColor(Color.parseColor("#999999"));
                    if (authInfo.getAuthFileStep() == 0) {
                        onlineStatusText.setText(R.string.auth_online_unsend);
                    }
                    if (authInfo.getAuthFileStep() == 1) {
                        onlineStatusText.setText(R.string.auth_online_ing);
                    }
                }
                // The deadline text is the record's expireTime placed between the two tip strings.
                onlineDeadlineText.setText(getString(R.string.auth_expired_tip1) + authInfo.getExpireTime() + getString(R.string.auth_expired_tip2));

                // This contact display and module layout run for every online record, including
                // step 2, whose branch above has already set the same texts.
                if (ResUtils.isMobile(authInfo.getLegalPerson().getContact())) {
                    String contact = authInfo.getLegalPerson().getContact();
                    String encryError = contact.substring(0, 3) + "****" + contact.substring(7, contact.length());
                    editContactText.setText(getString(R.string.auth_delefate_contact) + encryError);
                    noticeContactText.setText(ResUtils.isMobile(authInfo.getLegalPerson().getContact()) ? getString(R.string.authorization_file_sign_notice_by_phone) : getString(R.string.authorization_file_sign_notice_by_email));
                } else {
                    editContactText.setText(getString(R.string.auth_delefate_contact) + ResUtils.maskContact(authInfo.getLegalPerson().getContact()));
                    noticeContactText.setText(ResUtils.isMobile(authInfo.getLegalPerson().getContact()) ? getString(R.string.authorization_file_sign_notice_by_phone) : getString(R.string.authorization_file_sign_notice_by_email));
                }

                fillContactField(authInfo.getLegalPerson().getContact());
                onlineModule.setVisibility(View.VISIBLE);
                entrustUploadLayout.setVisibility(View.GONE);
                corporationContactLayout.setVisibility(View.GONE);
                delegatePreviewModule.setVisibility(View.VISIBLE);
            } else {
                onlineModule.setVisibility(View.GONE);
                entrustUploadLayout.setVisibility(View.VISIBLE);
                downloadSampleText.setVisibility(View.GONE);
                entrustGroup.setVisibility(View.GONE);
            }
        }

        // Same note rules as showRejectedState, but without the error backgrounds, because the
        // fields can't be edited here.
        rejectCompanyText.setVisibility(View.GONE);
        rejectCodeText.setVisibility(View.GONE);
        rejectLegalPersonText.setVisibility(View.GONE);
        rejectLicenseText.setVisibility(View.GONE);
        rejectUploadText.setVisibility(View.GONE);
        rejectOnlineText.setVisibility(View.GONE);
        if (authInfo.getBasicInfoStep() == 3) {
            BasicInfoNote note = authInfo.getBasicInfoNote();
            if (!TextUtils.isEmpty(note.getName())) {
                rejectCompanyText.setVisibility(View.VISIBLE);
                rejectCompanyText.setText(note.getName().trim());
            }
            if (!TextUtils.isEmpty(note.getRegisterNo())) {
                rejectCodeText.setVisibility(View.VISIBLE);
                rejectCodeText.setText(note.getRegisterNo().trim());
            }
            if (!TextUtils.isEmpty(note.getLegalPerson())) {
                rejectLegalPersonText.setVisibility(View.VISIBLE);
                rejectLegalPersonText.setText(note.getLegalPerson().trim());
            }
            if (!TextUtils.isEmpty(note.getLicense())) {
                rejectLicenseText.setVisibility(View.VISIBLE);
                rejectLicenseText.setText(note.getLicense().trim());
            }
            if (!TextUtils.isEmpty(note.getOperAuthorization())) {
                if (!authInfo.isAgentAuth()) {
                    if (!TextUtils.isEmpty(authInfo.getAuthFile())) {
                        rejectOnlineText.setVisibility(View.VISIBLE);
                        rejectOnlineText.setText(note.getOperAuthorization().trim());
                    } else {
                        rejectUploadText.setVisibility(View.VISIBLE);
                        rejectUploadText.setText(note.getOperAuthorization().trim());
                    }
                }
            }
        }
        // Only Edit stays visible. Clicking it reopens the form through showEditState.
        agreeModule.setVisibility(View.GONE);
        resendButton.setVisibility(View.GONE);
        commitButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        licenseUpload = authInfo.getLicense();
        operAuthUpload = authInfo.getOperAuthorization();
    }

    //已通过审核
    private void showPendingStateNoEdit(int type) {
        // Approved (step 2) rendering. It matches showPendingState, except that the online status
        // is always "signed", no expiry or deadline is handled, and every action button is hidden.
        // The type argument is not read.
        editMode = false;
        updateBasicStatusIcon();
        hideUploadTips();
        if (authInfo.getLicense() != null) {
            licenseUrl = UrlHelper.getBaseUrl() + String.format("company/auth/getfile?key=%s&type=%s",
                    authInfo.getLicense().getKey(), authInfo.getLicense().getType());
            certImageView.setImageURINoCache(Uri.parse(licenseUrl));
            certUploaded = true;
            companyNameEdit.setText(authInfo.getName());
            legalPersonEdit.setText(authInfo.getLegalPerson().getName());
            registerCodeEdit.setText(authInfo.getRegisterNo());
            recognitionLayout.setVisibility(View.GONE);
            previewCompanyName.setText(authInfo.getName());
            previewRegisterCode.setText(authInfo.getRegisterNo());
            previewLegalPerson.setText(authInfo.getLegalPerson().getName());
            previewRecognitionLayout.setVisibility(View.VISIBLE);
        }
        if (authInfo.getOperAuthorization() != null) {
            operAuthUrl = UrlHelper.getBaseUrl() + String.format("company/auth/getfile?key=%s&type=%s",
                    authInfo.getOperAuthorization().getKey(), authInfo.getOperAuthorization().getType());
            entrustImageView.setImageURINoCache(Uri.parse(operAuthUrl));
            entrustUploaded = true;
        }
        entrustGroup.setVisibility(View.GONE);
        if (!authInfo.isAgentAuth()) {
            if (!TextUtils.isEmpty(authInfo.getAuthFile())) {
                onlinePreviewLayout.setVisibility(View.VISIBLE);
                onlineStatusText.setText(getString(R.string.delegate_online_send_signed));
                if (ResUtils.isMobile(authInfo.getLegalPerson().getContact())) {
                    String contact = authInfo.getLegalPerson().getContact();
                    String encryError = contact.substring(0, 3) + "****" + contact.substring(7, contact.length());
                    editContactText.setText(getString(R.string.auth_delefate_contact) + encryError);
                    noticeContactText.setText(ResUtils.isMobile(authInfo.getLegalPerson().getContact()) ? getString(R.string.authorization_file_sign_notice_by_phone) : getString(R.string.authorization_file_sign_notice_by_email));
                } else {
                    editContactText.setText(getString(R.string.auth_delefate_contact) + ResUtils.maskContact(authInfo.getLegalPerson().getContact()));
                    noticeContactText.setText(ResUtils.isMobile(authInfo.getLegalPerson().getContact()) ? getString(R.string.authorization_file_sign_notice_by_phone) : getString(R.string.authorization_file_sign_notice_by_email));
                }

                fillContactField(authInfo.getLegalPerson().getContact());
                onlineModule.setVisibility(View.VISIBLE);
                entrustUploadLayout.setVisibility(View.GONE);
                corporationContactLayout.setVisibility(View.GONE);
                delegatePreviewModule.setVisibility(View.VISIBLE);
                onlineSuccessHideLayout.setVisibility(View.GONE);
            } else {
                onlineModule.setVisibility(View.GONE);
                entrustUploadLayout.setVisibility(View.VISIBLE);
                downloadSampleText.setVisibility(View.GONE);
                entrustGroup.setVisibility(View.GONE);
            }
        }

        rejectCompanyText.setVisibility(View.GONE);
        rejectCodeText.setVisibility(View.GONE);
        rejectLegalPersonText.setVisibility(View.GONE);
        rejectLicenseText.setVisibility(View.GONE);
        rejectUploadText.setVisibility(View.GONE);
        rejectOnlineText.setVisibility(View.GONE);
        if (authInfo.getBasicInfoStep() == 3) {
            BasicInfoNote note = authInfo.getBasicInfoNote();
            if (!TextUtils.isEmpty(note.getName())) {
                rejectCompanyText.setVisibility(View.VISIBLE);
                rejectCompanyText.setText(note.getName().trim());
            }
            if (!TextUtils.isEmpty(note.getRegisterNo())) {
                rejectCodeText.setVisibility(View.VISIBLE);
                rejectCodeText.setText(note.getRegisterNo().trim());
            }
            if (!TextUtils.isEmpty(note.getLegalPerson())) {
                rejectLegalPersonText.setVisibility(View.VISIBLE);
                rejectLegalPersonText.setText(note.getLegalPerson().trim());
            }
            if (!TextUtils.isEmpty(note.getLicense())) {
                rejectLicenseText.setVisibility(View.VISIBLE);
                rejectLicenseText.setText(note.getLicense().trim());
            }
            if (!TextUtils.isEmpty(note.getOperAuthorization())) {
                if (!authInfo.isAgentAuth()) {
                    if (!TextUtils.isEmpty(authInfo.getAuthFile())) {
                        rejectOnlineText.setVisibility(View.VISIBLE);
                        rejectOnlineText.setText(note.getOperAuthorization().trim());
                    } else {
                        rejectUploadText.setVisibility(View.VISIBLE);
                        rejectUploadText.setText(note.getOperAuthorization().trim());
                    }
                }
            }
        }
        agreeModule.setVisibility(View.GONE);
        resendButton.setVisibility(View.GONE);
        commitButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        licenseUpload = authInfo.getLicense();
        operAuthUpload = authInfo.getOperAuthorization();
    }

    private void bindEntrustToggle() {
        // Fires on every check change, including the setChecked calls made by the state renderers.
        entrustGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.check_entrust_online:
                        if (editMode) {
                            onlineModule.setVisibility(View.VISIBLE);
                            entrustUploadLayout.setVisibility(View.GONE);
                            corporationContactLayout.setVisibility(View.VISIBLE);
                            delegatePreviewModule.setVisibility(View.GONE);
                        }
                        // While rejection notes are still pending and the record is non-agent, the
                        // online note is shown only when the user picks the mode the record
                        // actually used. For example, an authFile record switched to upload hides
                        // both notes.
                        if (!rejectCleared && !(authInfo == null || authInfo.isAgentAuth())) {
                            if (!TextUtils.isEmpty(authInfo.getAuthFile())) {
                                rejectOnlineText.setVisibility(View.VISIBLE);
                                rejectUploadText.setVisibility(View.GONE);
                            } else {
                                rejectUploadText.setVisibility(View.GONE);
                                rejectOnlineText.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case R.id.check_entrust_upload:
                        if (editMode) {
                            onlineModule.setVisibility(View.GONE);
                            entrustUploadLayout.setVisibility(View.VISIBLE);
                            downloadSampleText.setVisibility(View.VISIBLE);
                        }
                        if (!rejectCleared && !(authInfo == null || authInfo.isAgentAuth())) {
                            if (!TextUtils.isEmpty(authInfo.getAuthFile())) {
                                rejectOnlineText.setVisibility(View.GONE);
                                rejectUploadText.setVisibility(View.GONE);
                            } else {
                                rejectUploadText.setVisibility(View.VISIBLE);
                                rejectOnlineText.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Runs after either branch, so the upload hints follow the mode change.
                resetUploadTips();
            }
        });
    }

    private void setupSampleLink() {
        // Only the first part, [0, sample1.length()), is coloured and clickable. The second string
        // stays plain.
        String sample1 = getString(R.string.download_delegate_sample_tip1);
        String sample2 = getString(R.string.download_delegate_sample_tip2);
        SpannableStringBuilder style = new SpannableStringBuilder(sample1 + sample2);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#00A0E9")),
                0, sample1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan linkSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                downloadSample();
            }
        };
        style.setSpan(linkSpan, 0, sample1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        downloadSampleText.setMovementMethod(LinkMovementMethod.getInstance());
        downloadSampleText.setText(style);
    }

    private void fillContactField(String contact) {
        // The widget holds the number without its country code, while the detected MobileType
        // tells it how to show the value.
        contactLayout.setValue(ResUtils.stripCountryCode(contact));
        MobileType mobileType = ResUtils.getMobileType(contact);
        contactLayout.setCurrentType(mobileType);
        // The link offers the kind that is not active: an email contact shows "change to mobile"
        // and anything else shows "change to email". onClick reads this label back.
        if (mobileType == MobileType.TYPE_EMAIL) {
            changeContactText.setText(getString(R.string.real_name_change_mobile));
        } else {
            changeContactText.setText(getString(R.string.real_name_change_email));
        }
    }

    private void bindListeners() {
        contactLayout.getEdittextView().addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Any edit of the contact counts as answering the online rejection, so its note is
            // hidden and rejectCleared becomes true.
            public void afterTextChanged(Editable s) {
                rejectOnlineText.setVisibility(View.GONE);
                rejectCleared = true;
            }
        });

        onlineResendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOnlineAuth();
            }
        });
        companyNameEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Typing in a field that was flagged clears its rejection note and restores the normal
            // background. The OCR fill through setText triggers this too.
            public void afterTextChanged(Editable s) {
                rejectCompanyText.setVisibility(View.GONE);
                companyNameEdit.setBackgroundResource(R.drawable.edit_normal);
            }
        });
        registerCodeEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                rejectCodeText.setVisibility(View.GONE);
                registerCodeEdit.setBackgroundResource(R.drawable.edit_normal);
            }
        });
        legalPersonEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                rejectLegalPersonText.setVisibility(View.GONE);
                legalPersonEdit.setBackgroundResource(R.drawable.edit_normal);
            }
        });
        contractSampleLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the agreement text in a cancellable dialog. The positive-button callback
                // is empty.
                new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                        .setTitle(getString(R.string.auth_agree_contract_title))
                        .setMessage(getString(R.string.auth_agree_context_contract_content))
                        .setPositiveButton(getString(R.string.theme_dialog_ok), new ThemeDialogFragment.FragmentClickListener() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setAllowCancel(true)
                        .build().show(getActivity().getSupportFragmentManager(), getClass().getName());
            }
        });
        // These views route to onClick by view id, alongside the buttons registered in bindViews.
        certImageView.setOnClickListener(this);
        entrustImageView.setOnClickListener(this);
        certReuploadText.setOnClickListener(this);
        entrustReuploadText.setOnClickListener(this);
        noticeWeChatText.setOnClickListener(this);
        noticeContactText.setOnClickListener(this);

        imageChooser.setItemSelectListener(new ItemChooseListView.ItemSelectListener() {
            @Override
            public void onItemSelected(String element, int position) {
                switch (position) {
                    // Gallery pick: ACTION_PICK limited to image MIME types. The result comes back
                    // under requestPick.
                    case 0:
                        Intent i = new Intent(Intent.ACTION_PICK);
                        i.setType("image/*");
                        startActivityForResult(i, requestPick);
                        break;
                    case 1:
                        requestCameraPermission();
                        break;
                    default:
                        break;
                }
            }
        });
        // This runs together with the radio-group listener. The group swaps modules only in edit
        // mode, while this shows or hides the agreement, sample link and contact input on every
        // change.
        entrustUploadRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleEntrustMode(isChecked);
            }
        });
        cancelRejectIcon.setOnClickListener(this);
    }

    private void requestCameraPermission() {
        // The flag becomes 1 only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted. If
        // either is missing, both are requested together.
        int permissions = 0;
        Context ctx = getActivity().getApplication();
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            permissions = 0;
        } else {
            permissions = 1;
        }
        // Request code 18 is the value onRequestPermissionsResult matches to launch the camera
        // after the user grants access.
        if (permissions != 0) {
            launchCamera();
        } else {
            //调起权限申请
            ActivityCompat.requestPermissions(
                    getActivity(),
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    18);
        }
    }

    private void launchCamera() {
        Intent i = new Intent();
        i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The "orientation" extra is passed to the camera app as 0.
        i.putExtra("orientation", 0);
        // Each capture gets a unique name from the current time in milliseconds, for example
        // "signapp_1700000000000.jpg" in the app directory.
        String filename = "signapp_" + System.currentTimeMillis() + ".jpg";
        photoPath = StorageDirs.getAppDirectory() + File.separator + filename;
        File picturePath = new File(photoPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            i.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(getActivity(),
                            "com.cynelin.jaltenia.qys.fileprovider",
                            new File(photoPath)));
        } else {
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picturePath));
        }
        startActivityForResult(i, requestCapture);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 18:
                // Only the first result, CAMERA, is checked. A denial leaves the screen unchanged.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                }
                break;
            default:
                break;
        }
    }

    private void toggleEntrustMode(boolean useUpload) {
        // In online mode the agreement box is checked automatically, so its check in
        // submitAuthorization passes while the box is hidden.
        if (useUpload) {
            agreeModule.setVisibility(View.VISIBLE);
            downloadSampleText.setVisibility(View.VISIBLE);
            uploadModule.setVisibility(View.VISIBLE);
            corporationContactLayout.setVisibility(View.GONE);
        } else {
            agreeCheckBox.setChecked(true);
            agreeModule.setVisibility(View.GONE);
            downloadSampleText.setVisibility(View.GONE);
            uploadModule.setVisibility(View.GONE);
            corporationContactLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent albumIntent=null;
        switch (v.getId()) {
            // Commit and Resend share the same submission. Whether the record id is sent depends
            // on authInfo.
            case R.id.btn_commit:
                submitAuthorization();
                break;
            case R.id.btn_resend:
                submitAuthorization();
                break;
            case R.id.btn_edit:
                // Reopening the form also shows the licence note as a grey recognition-success
                // message, in place of any rejection text.
                showEditState();

                rejectLicenseText.setText(getString(R.string.auth_recogonize_success));
                rejectLicenseText.setTextColor(Color.parseColor("#999999"));
                rejectLicenseText.setVisibility(View.VISIBLE);
                break;
            case R.id.fv_cert_select:
                if (certUploaded) {
                    albumIntent=new Intent(appContext, AlbumActivity.class);
                    if (TextUtils.isEmpty(licenseFilePath)){
                        albumIntent.putExtra("image", licenseUrl);
                    }else {
                        albumIntent.putExtra("image", "file://"+licenseFilePath);
                    }
                    albumIntent.putExtra("title", getString(R.string.approve_license_detail));
                    startActivity(albumIntent);
                } else {
                    // pickTarget must be set before the chooser opens, because uiHandler reads it
                    // when the processed image arrives.
                    pickTarget = typeCert;
                    //选择图片
                    imageChooser.show(getActivity().getSupportFragmentManager(), "itemChooseListView");
                }
                break;
            case R.id.fv_entrust_select:
                if (entrustUploaded) {
                    albumIntent=new Intent(appContext, AlbumActivity.class);
                    if (TextUtils.isEmpty(operAuthFilePath)){
                        albumIntent.putExtra("image", operAuthUrl);
                    }else {
                        albumIntent.putExtra("image", "file://"+operAuthFilePath);
                    }
                    albumIntent.putExtra("title", getString(R.string.approve_entrust_detail));
                    startActivity(albumIntent);
                } else {
                    pickTarget = typeEntrust;
                    //选择图片
                    imageChooser.show(getActivity().getSupportFragmentManager(), "itemChooseListView");
                }
                break;
            case R.id.tv_cert_photo_re_upload:
                pickTarget = typeCert;
                //选择图片
                imageChooser.show(getActivity().getSupportFragmentManager(), "itemChooseListView");
                break;
            case R.id.tv_change_contact_style:
                // The current contact type is inferred from the link label. If the label offers
                // email, the widget switches to email; otherwise it switches to TYPE_86. The label
                // then flips.
                if (TextUtils.equals(changeContactText.getText().toString(), getString(R.string.real_name_change_email))) {
                    contactLayout.setCurrentType(MobileType.TYPE_EMAIL);
                    changeContactText.setText(getString(R.string.real_name_change_mobile));
                } else {
                    contactLayout.setCurrentType(MobileType.TYPE_86);
                    changeContactText.setText(getString(R.string.real_name_change_email));
                }
                break;
            case R.id.tv_entrust_image_re_upload:
                pickTarget = typeEntrust;
                //选择图片
                imageChooser.show(getActivity().getSupportFragmentManager(), "itemChooseListView");
                break;
            case R.id.tv_notice_contact:
                sendSignNotice();
                break;
            case R.id.tv_notice_we_chat:
                shareWeChatNotice();
                break;
            default:
                break;
        }
    }

    private void sendSignNotice() {
        // Uses the contact already stored on the record, not the one in the input. A contact that
        // is not a mobile number gets an email notice, and a mobile number gets an SMS.
        showProgressDialog();
        String contact = authInfo.getLegalPerson().getContact();
        if (!ResUtils.isMobile(contact)) {
            apiClient.sendSignNoticeByEmail(authInfo.getId(), contact, new ApiCallback() {
                @Override
                public void onSuccess(Object result, String msg) {
                    hideProgressDialog();
                    ToastUtils.show(R.string.authorization_file_sign_notice_success);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    hideProgressDialog();
                    ToastUtils.show(msg);
                }
            });
        } else {
            apiClient.sendSignNoticeBySms(authInfo.getId(), contact, new ApiCallback() {
                @Override
                public void onSuccess(Object result, String msg) {
                    hideProgressDialog();
                    ToastUtils.show(R.string.authorization_file_sign_notice_success);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    hideProgressDialog();
                    ToastUtils.show(msg);
                }
            });
        }
    }

    private void shareWeChatNotice() {
        // Created on first use and reused for later shares.
        if (activityCleaner==null){
            activityCleaner=new ActivityCleaner(getActivity());
        }
        // The contact falls back to an empty string when there is no record or no legal person.
        String contact = authInfo != null && authInfo.getLegalPerson() != null ? authInfo.getLegalPerson().getContact() : "";
        activityCleaner.getWeChatShareUrl(getActivity(), authInfo.getAuthFile(),
                contact,
                new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String result, String msg) {
                        hideProgressDialog();
                        String text = getString(R.string.auth_entertainment_share_wechat_notice);
                        // The server-returned URL is shared together with fixed title and
                        // description strings.
                        ShareHelper.shareLink(
                                result,
                                getString(R.string.auth_entertainment_share_wechat_title),
                                text);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        ToastUtils.show(getString(R.string.contract_share_wechat_error), Toast.LENGTH_LONG);
                        hideProgressDialog();
                    }
                });
    }

    private void downloadSample() {
        //下载授权书模板图片到本地
        final String savePath =
                StorageDirs.getAppDirectory() + File.separator + "authorization.png";
        // An existing file counts as already saved, so no download is made.
        if (new File(savePath).exists()) {
            ToastUtils.show(R.string.approve_model_save_success);
        } else {
            apiClient.downloadImage(getActivity(),
                    "http://dl.signapp.example/public/authorization.png",
                    new ApiCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap result, String msg) {
                            // The bitmap is written as JPEG at quality 90. The two boolean flags
                            // go to ImageUtils.saveBitmap as they stand.
                            if (ImageUtils.saveBitmap(result, savePath, Bitmap.CompressFormat.JPEG, 90, true, true)) {
                                ToastUtils.show(R.string.approve_model_save_success);
                            } else {
                                ToastUtils.show(R.string.approve_model_save_error);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            ToastUtils.show(R.string.approve_model_download_error);
                        }
                    });
        }
    }

    private RadioButton entrustUploadRadio;
    private RadioButton entrustOnlineRadio;
    private RadioGroup entrustGroup;

    /**
     * Latest licence upload from the OCR call. It becomes licenseUpload only when the slot type is
     * typeCert.
     */
    private ApproveUpload uploadedLicense;
    private EditText companyNameEdit;
    private EditText registerCodeEdit;
    private EditText legalPersonEdit;
    private FrescoView certImageView;
    private LinearLayout recognitionLayout;

    private TextView certNoticeText;
    private TextView certReuploadText;
    private FrescoView entrustImageView;
    private TextView entrustReuploadText;
    private RelativeLayout uploadModule;
    private TextView entrustNoticeText;
    private LinearLayout agreeModule;
    private Button resendButton;

    /**
     * Upload descriptors that submitAuthorization sends. They come from the loaded record or from
     * uploads made in this session.
     */
    private ApproveUpload licenseUpload;
    private ApproveUpload operAuthUpload;

    /**
     * Server view URLs built while rendering a record. The preview uses them when no local file
     * was chosen.
     */
    private String licenseUrl;
    private String operAuthUrl;
    /**
     * Local paths of images uploaded in this session. Once set, the preview uses them ahead of the
     * server URLs.
     */
    private String licenseFilePath;
    private String operAuthFilePath;


    //上传授权书图片
    private void uploadApproveFile(final int type, final String path) {
        // The File object goes under "file" in the JSON handed to apiClient.uploadFile.
        JSONObject json = new JSONObject();
        try {
            json.put("file", new File(path));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiClient.uploadFile(getActivity(), json, new ApiCallback<ApproveUpload>() {
            @Override
            public void onSuccess(ApproveUpload result, String msg) {
                // The result lands in the licence slot only for typeCert. Every other type counts
                // as the authorization image.
                if (type == typeCert) {
                    licenseUpload = result;
                    licenseFilePath = path;
                } else {
                    operAuthUpload = result;
                    operAuthFilePath = path;
                }
                // A successful authorization upload answers the upload rejection, so its note is
                // hidden.
                rejectUploadText.setVisibility(View.GONE);
                rejectCleared = true;
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Error code 1 is shown as a server-error dialog with the message. Any other code
                // is shown as a toast.
                if (errorCode == 1) {
                    new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                            .setTitle(getActivity().getApplicationContext().getString(R.string.error_server))
                            .setMessage(msg)
                            .setSingleButton(getActivity().getApplicationContext().getString(R.string.ok), null)
                            .setAllowCancel(true)
                            .build().show(getActivity().getSupportFragmentManager(), getClass().getName());
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    //上传营业执照获取信息
    private LicenseInfoPojo ocrLicense;

    private void uploadLicenseForOcr(final int type, final String path){
        showLoading(getString(R.string.auth_info_is_loading));
        JSONObject json = new JSONObject();
        try {
            json.put("license", new File(path));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiClient.uploadLicense(getActivity(), json, new ApiCallback<UploadLicenseResponse>() {
            @Override
            public void onSuccess(UploadLicenseResponse result, String msg) {
                // The licence key, name and type are copied into a fresh ApproveUpload, which is
                // what the licence slot holds.
                uploadedLicense = new ApproveUpload();
                uploadedLicense.setKey(result.getLicense().getKey());
                uploadedLicense.setName(result.getLicense().getName());
                uploadedLicense.setType(result.getLicense().getType());
                ocrLicense = result.getLicense().getInfo();
                // With no recognized info, the failure note appears and the recognition block is
                // shown empty for manual entry.
                if (ocrLicense==null){
                    dismissLoading();
                    rejectLicenseText.setTextColor(Color.parseColor("#F74555"));
                    rejectLicenseText.setText(R.string.auth_recongonize_failed);
                    rejectLicenseText.setVisibility(View.VISIBLE);
                    recognitionLayout.setVisibility(View.VISIBLE);
                }else{
                    dismissLoading();
                    // The success message stays up for 1000 ms through uiHandler before the
                    // loading dialog is dismissed.
                    showLoading(getString(R.string.auth_recogonize_success_pp));
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                        }
                    },1000);
                    rejectLicenseText.setTextColor(Color.parseColor("#999999"));
                    rejectLicenseText.setText(R.string.auth_recogonize_success);
                    rejectLicenseText.setVisibility(View.VISIBLE);
                    // These setText calls fire the field watchers, which clear any rejection note
                    // and error background on the three fields.
                    companyNameEdit.setText(ocrLicense.getName());
                    registerCodeEdit.setText(ocrLicense.getReg_num());
                    legalPersonEdit.setText(ocrLicense.getPerson());
                    recognitionLayout.setVisibility(View.VISIBLE);
                }
                if (type == typeCert) {
                    licenseUpload = uploadedLicense;
                    licenseFilePath = path;
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                dismissLoading();
                if (errorCode == 1) {
                    new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                            .setTitle(getActivity().getApplicationContext().getString(R.string.error_server))
                            .setMessage(msg)
                            .setSingleButton(getActivity().getApplicationContext().getString(R.string.ok), null)
                            .setAllowCancel(true)
                            .build().show(getActivity().getSupportFragmentManager(), getClass().getName());
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }
    private ProgressDialog loadingpopup;
    /**
     * The dialog is created once, with the given content. When it is reused, the message is set to
     * the recognition-success string whatever content is passed.
     */
    private void showLoading(String content) {
        if ( loadingpopup == null ) {
            loadingpopup = new ProgressDialog(getActivity());
            loadingpopup.getWindow().setBackgroundDrawableResource(R.color.colorTranslucency);
            loadingpopup.setMessage(content);
        } else {
            loadingpopup.setMessage(getString(R.string.auth_recogonize_success_pp));
        }
        loadingpopup.show();
    }
    private void dismissLoading() {
        if (loadingpopup!=null){
            loadingpopup.dismiss();
        }
    }

    /**
     * Built with the no-Looper constructor, so it posts to the thread that constructs the
     * fragment. Worker threads use it to hand results back to the UI.
     */
    private Handler uiHandler =
            new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    LogUtils.e("tester", "uploadLicenseImg: handleMessage1");
                    switch (msg.what) {
                        // The slot comes from pickTarget, not msg.arg1. The preview and flags
                        // change at once, before the upload finishes.
                        case msgImageReady:
                            if (pickTarget == typeCert) {
                                uploadLicenseForOcr(msg.arg1, (String) msg.obj);
                                certUploaded = true;
                                certImageView.setImageURINoCache(photoUri);
                            } else {
                                uploadApproveFile(msg.arg1, (String) msg.obj);
                                entrustUploaded = true;
                                entrustImageView.setImageURINoCache(photoUri);
                            }
                            refreshUploadTips();
                            break;
                        case msgError:
                            ToastUtils.show((String) msg.obj);
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves the message unconsumed by this callback, so
                    // Handler.handleMessage still runs after it.
                    return false;
                }
            });

    private void processImageAsync(final int type, final int action, final String filepath) {
        // Each call builds a one-thread pool. shutdown() right after execute lets the queued task
        // run and then lets the thread end.
        ThreadFactory tf = new ThreadFactoryBuilder().setNameFormat("handle-pic").build();
        ExecutorService executor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1024), tf, new ThreadPoolExecutor.AbortPolicy());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Message m = uiHandler.obtainMessage();
                // An empty path, such as a gallery URI that ImageUtils could not resolve, becomes
                // a "photo not found" error toast.
                if (TextUtils.isEmpty(filepath)) {
                    m.what = msgError;
                    m.obj = getString(R.string.approve_photo_not_exist);
                } else if (action == 1) {
                    long size = new File(filepath).length();
                    // Gallery images are size-checked but not compressed. For example, 6,000,000
                    // bytes exceeds 5,242,880, so the image is rejected.
                    if (size > maxImageSize) {
                        m.what = msgError;
                        m.obj = getString(R.string.approve_photo_size_limit);
                    } else {
                        m.what = msgImageReady;
                        m.arg1 = type;
                        m.obj = filepath;
                    }
                } else {
                    // Camera images with no rotation are compressed to at most maxImageSize bytes
                    // with no pixel limit, and the compressed path is what gets uploaded.
                    String compressed = ImageUtils.compressImage(filepath, Integer.MAX_VALUE, Integer.MAX_VALUE, maxImageSize);
                    m.what = msgImageReady;
                    m.arg1 = type;
                    m.obj = compressed;
                }
                m.sendToTarget();
            }
        });
        executor.shutdown();
    }

    private void resendOnlineAuth() {
        JSONObject json = new JSONObject();
        try {
            json.put("authId", authInfo.getId());
            json.put("contact", authInfo.getLegalPerson().getContact());
            LogUtils.d("reviewer", authInfo.getId() + " " + authInfo.getLegalPerson().getContact());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request uses the record's id and its stored contact directly.
        apiClient.resendOnlineAuthorization(authInfo.getId(), authInfo.getLegalPerson().getContact(), new ApiCallback<AuthResend>() {
            @Override
            public void onSuccess(AuthResend result, String msg) {
                // A successful resend returns the online status to "in progress" with the new
                // expiry, and hides the resend link.
                onlineStatusText.setTextColor(Color.parseColor("#999999"));
                onlineStatusText.setText(getString(R.string.auth_online_ing));
                onlineDeadlineText.setText(getString(R.string.auth_expired_tip1) + result.getExpireTime() + getString(R.string.auth_expired_tip2));
                onlineResendText.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtils.show("重新发起失败");
            }
        });
    }

    private void submitAuthorization() {
        LegalPerson person = new LegalPerson();
        // Checks run in order, and the first failure toasts and returns. The licence goes first,
        // then the company name, registration number format, legal person name and agreement.
        if (licenseUpload == null) {
            ToastUtils.show(getString(R.string.authorization_license_null));
            return;
        }
        String companyName = companyNameEdit.getText().toString();
        if (TextUtils.isEmpty(companyName)) {
            ToastUtils.show(getString(R.string.authorization_company_null));
            return;
        }

        String registerCode = registerCodeEdit.getText().toString();
        if (!ResUtils.isRegisterNo(registerCode)) {
            ToastUtils.show(getString(R.string.authorization_register_code_invalid));
            return;
        }
        String realName = legalPersonEdit.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.show(getString(R.string.authorization_name_null));
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            Toast.makeText(getActivity(), getString(R.string.authorization_agree_contract_null), Toast.LENGTH_LONG).show();
            return;
        }
        // The contact is read with its country code. It is checked and sent only in online mode,
        // where it must pass isHongKongPhone or isEmail.
        String contact = contactLayout.getAccountWithCode();
        if (entrustUploadRadio.isChecked()) {
            // Upload mode needs an authorization image, either from this session or from the
            // loaded record.
            if (operAuthUpload == null) {
                ToastUtils.show(getString(R.string.authorization_entrust_null));
                return;
            }
        } else {
            if (!ResUtils.isHongKongPhone(contact) && !ResUtils.isEmail(contact)) {
                ToastUtils.show(getString(R.string.authorization_contact_invalid));
                return;
            }
            person.setContact(contact);
        }
        person.setName(realName);
        showProgressDialogWithMessage(getString(R.string.approve_commit_wait));
        JSONObject json = new JSONObject();
        try {
            // The id is included only for an existing record, so a first submission carries no id.
            if (authInfo != null && !TextUtils.isEmpty(authInfo.getId())) {
                json.put("id", authInfo.getId());
            }
            json.put("name", companyName);
            json.put("registerNo", registerCode);
            json.put("online", entrustOnlineRadio.isChecked());
            if (ocrLicense != null) {
                json.put("ocrLicenseId", ocrLicense.getId());
            }
            // companyType is always sent as "1".
            json.put("companyType", "1");
            // Gson produces JSON text from the upload objects, which is parsed back into
            // JSONObjects so it nests inside the request.
            json.put("license", new JSONObject(new Gson().toJson(licenseUpload)));
            json.put("legalPerson", new JSONObject(new Gson().toJson(person)));
            // The authorization image is attached only in upload mode, and online mode sends the
            // legal person's contact instead.
            if (entrustUploadRadio.isChecked()) {
                if (operAuthUpload != null) {
                    json.put("operAuthorization", new JSONObject(new Gson().toJson(operAuthUpload)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiClient.submitBaseInfo(getActivity(), json,
                new ApiCallback<AuthorizationInfo>() {
                    @Override
                    public void onSuccess(AuthorizationInfo result, String msg) {
                        // The server's reply becomes the record, so showPendingState renders what
                        // was actually saved.
                        authInfo = result;
                        showPendingState();
                        // Online records with isHidePay skip remittance: the host's remittance
                        // panel is hidden and setPanels(true, false) is called. Any other record
                        // starts remittance first and reveals the panel only when that succeeds.
                        if (result.online && result.isHidePay) {
                            getActivity().findViewById(R.id.remittance_lan).setVisibility(View.GONE);
                            ((AuthorizationStatusActivity)getActivity()).setPanels(true,false);
                            hideProgressDialog();
                        } else {
                            apiClient.startRemittance(authInfo.getId(), new ApiCallback() {
                                @Override
                                public void onSuccess(Object result, String msg) {
                                    if (getActivity().findViewById(R.id.remittance_lan).getVisibility() == View.GONE) {
                                        getActivity().findViewById(R.id.remittance_lan).setVisibility(View.VISIBLE);
                                    }
                                    ((AuthorizationStatusActivity)getActivity()).setPanels(false,true);
                                    ((TextView) getActivity().findViewById(R.id.remittance_entertainment_name_text)).setText(getString(R.string.auth_remittance_account) + authInfo.getName());
                                    onlineResendText.setVisibility(View.GONE);

                                    hideProgressDialog();
                                    ToastUtils.show("已提交");
                                }

                                @Override
                                public void onFailure(int errorCode, String msg) {
                                    hideProgressDialog();
                                    ToastUtils.show(msg);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        hideProgressDialog();
                        // Every failure first shows "提交失败：" plus the message. Error code 1 then
                        // adds a server-error dialog, and any other code shows the message again
                        // as a toast.
                        ToastUtils.show("提交失败：" + msg);
                        if (errorCode == 1) {
                            new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                                    .setTitle(appContext.getString(R.string.error_server))
                                    .setMessage(msg)
                                    .setSingleButton(appContext.getString(R.string.ok), null)
                                    .setAllowCancel(true)
                                    .build().show(getActivity().getSupportFragmentManager(), getClass().getName());
                        } else {
                            ToastUtils.show(msg);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and captures return here, leaving every slot and flag as it
        // was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case requestPick:
                // A null URI is ignored. Otherwise the URI is resolved to a file path for
                // processing.
                photoUri = data.getData();
                if (photoUri != null) {
                    photoPath = ImageUtils.getPathFromUri(photoUri);
                    processImageAsync(pickTarget, requestPick, photoPath);
                }
                break;
            case requestCapture:
                // The camera writes to the photoPath fixed in launchCamera, so the preview URI is
                // built from that path.
                photoUri = Uri.fromFile(new File(photoPath));
                final int degree = ImageUtils.readPictureDegree(photoPath);
                // A rotated photo is decoded at up to 1280x1280, rotated and written back over the
                // same file as JPEG quality 100. It is then posted straight to uiHandler,
                // bypassing processImageAsync.
                if (degree!=0) {
                    ThreadFactory tf = new ThreadFactoryBuilder().setNameFormat("handle-pic").build();
                    ExecutorService executor = new ThreadPoolExecutor(1, 1,
                            0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(1024), tf, new ThreadPoolExecutor.AbortPolicy());
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap orgBitmap = ImageUtils.decodeBitmap(photoPath, 1280, 1280);
                            Bitmap bitmap = ImageUtils.rotateBitmap(orgBitmap, degree);
                            File destFile = new File(photoPath);
                            if (destFile.exists()) {
                                try {
                                    destFile.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            OutputStream output = null;
                            try {
                                output = new FileOutputStream(destFile);
                                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)) {
                                    uiHandler.sendEmptyMessage(msgSaveFailed);
                                    return;
                                }
                                Message m = uiHandler.obtainMessage();
                                m.what = msgImageReady;
                                // The slot is read from pickTarget when the worker runs and
                                // travels in arg1 to the upload call.
                                m.arg1 = pickTarget;
                                m.obj = photoPath;
                                m.sendToTarget();
                            } catch (Exception e) {
                                uiHandler.sendEmptyMessage(msgSaveFailed);
                                return;
                            }
                            try {
                                output.flush();
                                output.close();
                                bitmap.recycle();
                            } catch (Exception e) {
                            }
                        }
                    });
                    executor.shutdown();
                } else {
                    // A photo with no rotation takes the compression path, because its action is
                    // requestCapture rather than requestPick.
                    processImageAsync(pickTarget, requestCapture, photoPath);
                }
                break;
            default:
                break;
        }
        // Runs for every OK result, while the image work may still be running on its background
        // thread.
        hideProgressDialog();
    }

    private void loadAuthorization(String authorizationId) {
        apiClient.getAuthorizationInfo(getActivity(), authorizationId, new ApiCallback<AuthorizationInfo>() {
            @Override
            public void onSuccess(AuthorizationInfo result, String msg) {
                authInfo = result;
                // basicInfoStep selects the renderer: 2 shows the approved view, 3 the rejected
                // form, and anything else the pending view.
                if (authInfo.getBasicInfoStep() == 2) {
                    showPendingStateNoEdit(1);
                } else if (authInfo.getBasicInfoStep() == 3) {
                    showRejectedState();
                } else {
                    showPendingState();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Error code -1 shows the generic server-error text with the code appended. Any
                // other code shows the server's message.
                if (errorCode == -1) {
                    ToastUtils.show(appContext.getString(R.string.error_server) + errorCode);
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }
    /**
     * Updates the status icon and text that live in the host Activity's layout, so it needs the
     * fragment to be attached.
     */
    private void updateBasicStatusIcon() {
        if (authInfo == null) {
            ((ImageView) getActivity().findViewById(R.id.auth_basic_status_icon)).
                    setImageResource(R.drawable.icon_auth_undone);
            ((TextView) getActivity().findViewById(R.id.tv_step_base_status)).
                    setText(R.string.authorization_status_base_undo);
            return;
        }
        // Steps 1, 2 and 3 map to applied, done and rejected. Any other value falls back to the
        // "undone" state, the same as having no record.
        switch (authInfo.getBasicInfoStep()) {
            case 1:
                ((ImageView) getActivity().findViewById(R.id.auth_basic_status_icon)).
                        setImageResource(R.drawable.icon_pending_auth);
                ((TextView) getActivity().findViewById(R.id.tv_step_base_status)).
                        setText(R.string.authorization_status_base_applied);//已申请
                break;
            case 2:
                ((ImageView) getActivity().findViewById(R.id.auth_basic_status_icon)).
                        setImageResource(R.drawable.icon_success_auth);
                ((TextView) getActivity().findViewById(R.id.tv_step_base_status)).
                        setText(R.string.authorization_status_base_done);
                break;
            case 3:
                ((ImageView) getActivity().findViewById(R.id.auth_basic_status_icon)).
                        setImageResource(R.drawable.icon_auth_error);
                ((TextView) getActivity().findViewById(R.id.tv_step_base_status)).
                        setText(R.string.authorization_status_base_reject);//审核不通过
                break;
            default:
                ((ImageView) getActivity().findViewById(R.id.auth_basic_status_icon)).
                        setImageResource(R.drawable.icon_auth_undone);
                ((TextView) getActivity().findViewById(R.id.tv_step_base_status)).
                        setText(R.string.authorization_status_base_undo);
                break;
        }
    }
}
