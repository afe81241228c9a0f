/*
 * Shows a company verification form, loads the user's existing verification record, and submits
 * new or edited details. onCreate binds the views and builds the image chooser and link texts. It
 * then fetches the authorization list, takes its first entry and fetches that entry's details,
 * after which dispatchStepState picks which modules to show. Tapping an upload label stores
 * uploadType and opens the gallery/camera chooser. onActivityResult then routes the picked or
 * captured image through updateImageDisplay, which uploads it and previews it. The upload
 * responses fill licenseUpload and delegateUpload, and submitAuthorization serializes them with
 * Gson into the JSON it sends.
 */
package com.gy.jaltenia.ui.activity.companyauth;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.google.gson.Gson;
import com.gy.jaltenia.biz.handler.UserBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.dal.jsonbean.ApproveUpload;
import com.gy.jaltenia.dal.jsonbean.Authorization;
import com.gy.jaltenia.dal.jsonbean.LegalPerson;
import com.gy.jaltenia.dal.jsonbean.authcompany.AuthorizationInfo;
import com.gy.jaltenia.dal.jsonbean.authcompany.LicenseInfoPojo;
import com.gy.jaltenia.dal.jsonbean.authcompany.UploadLicenseResponse;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.model.type.CompanyAuthStepType;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.WaveView;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.util.ImageUtils;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.ResUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single screen for both the basic-info form and the remittance status. Every view reference is
 * filled once in bindViews, and all network work goes through userBizHandler with TAG as its tag.
 */
public class AuthorizationCompanyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed as the first argument to every userBizHandler request made here.
     */
    private String TAG = getClass().getSimpleName();
    private UserBizHandler userBizHandler;

    private RelativeLayout statusLayout;
    private LinearLayout remittanceStatusLayout;
    private LinearLayout authorizationModuleLayout;
    private LinearLayout remittanceLayout;
    private View separatorLine;
    private WaveView waveView;
    private ImageView remittanceMoreImg;
    private ImageView authorizationMoreImg;
    private ItemChooseListView chooseListView;

    // 公司营业执照
    private FrescoView licenseImageView;
    private LinearLayout recognitionLayout;
    private EditText companyNameEdit;
    private EditText authCodeEdit;
    private EditText delegateNameEdit;
    private TextView licenseReuploadText;
    private TextView licenseUploadText;
    /**
     * Uri of the most recently picked or captured image, used only for the local preview in
     * updateImageDisplay.
     */
    private Uri imageUri;
    /**
     * Path of the file to upload. The camera branch sets it in onCameraGranted before launching
     * and reads it back in onActivityResult; the gallery branch gets it from
     * ImageUtils.getPathFromUri.
     */
    private String imagePath;
    /**
     * Both URLs are built in bindAuthorizationInfo from the base URL plus the stored file's key
     * and type.
     */
    private String licenseUrl;
    private String delegateUrl;

    /**
     * These two flags drive updateUploadVisibility. They are set when a stored file is bound or
     * when a new image is previewed, and they are never cleared here.
     */
    private boolean hasLicenseImage;
    private boolean hasDelegateFile;
    /**
     * Tags for which document a chosen image belongs to. onClick stores one in uploadType before
     * opening the chooser, and updateImageDisplay compares against both, so the two values must
     * differ.
     */
    private final int licenseType = 7;
    private final int delegateType = 8;
    private int uploadType;

    /**
     * Request codes passed to startActivityForResult. They are final constants so they can serve
     * as case labels in onActivityResult.
     */
    private final int pickImageRequest = 1;
    private final int cameraRequest = 2;

    /**
     * Null until loadAuthorizationDetail succeeds. A first submission therefore carries no id.
     */
    private AuthorizationInfo authorizationInfo;
    /**
     * Filled either from the first loaded record or by a successful upload, and serialized by Gson
     * in submitAuthorization under "license" and "operAuthorization".
     */
    private ApproveUpload licenseUpload;
    private ApproveUpload delegateUpload;

    // 授权委托书
    private FrescoView delegateImageView;
    private TextView delegateReuploadText;
    private TextView delegateUploadText;
    private RadioGroup delegateRadioGroup;
    private RadioButton delegateUploadRadio;
    private RadioButton delegateOnlineRadio;
    private RelativeLayout delegateUploadModule;
    private LinearLayout delegateOnlineModule;
    private TextView downloadDelegateText;
    private EditText delegateContactEdit;

    /**
     * Recognition result returned by the license upload, used to prefill the company name,
     * register number and delegate name.
     */
    private LicenseInfoPojo licenseInfo;

    // 操作按钮
    private Button commitButton;
    private Button editButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. bindViews must run before initUi, whose link setup writes into
        // downloadDelegateText. initUi creates chooseListView and userBizHandler, which
        // bindListeners and loadAuthorizationList then use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization_company);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bindViews();
        initUi();
        bindListeners();
        loadAuthorizationList();
    }


    /**
     * Chooses the visible modules from the record's status and step numbers. The checks are
     * separate ifs, so each matching branch runs in turn. For example, APPLIED with basicInfoStep
     * 2 and accountStep 1 shows only the remittance state, and REJECTED with basicInfoStep 3
     * returns to editing. A combination that matches no branch leaves the views unchanged.
     */
    private void dispatchStepState() {
        if ((authorizationInfo == null || CompanyAuthStepType.PASSED == authorizationInfo.getStatus() || TextUtils.isEmpty(authorizationInfo.getId()))) {
            showEditingState();
        }

        // 正在审核.  基础信息很顺利的通过了
        if (CompanyAuthStepType.APPLIED == authorizationInfo.getStatus() && authorizationInfo.getBasicInfoStep() == 2 && authorizationInfo.getAccountStep() == 1) {
            showRemittanceState();
        }

        // 正在审核. 基础信息没过
        if (CompanyAuthStepType.APPLIED == authorizationInfo.getStatus() && (authorizationInfo.getBasicInfoStep() == 1 || authorizationInfo.getBasicInfoStep() == 0)) {
            showAppliedState();
        }
        // 审核不通过. 基础信息没过. 回到编辑中
        if (CompanyAuthStepType.REJECTED == authorizationInfo.getStatus() && authorizationInfo.getBasicInfoStep() == 3) {
            showEditingState();
        }
        // 账户信息没过
        if (CompanyAuthStepType.REJECTED == authorizationInfo.getStatus() && authorizationInfo.getBasicInfoStep() == 2 && authorizationInfo.getAccountStep() == 3) {
            showRemittanceState();
        }
    }

    /**
     * 展示正在审核的状态
     */
    private void showAppliedState() {
        // Fills the form from the stored record and swaps in the edit button. The authorization
        // module keeps whatever visibility the layout gave it.
        bindAuthorizationInfo(authorizationInfo);
        hideSeparator();
        hideRemittanceStatus();
    }

    /**
     * Copies the stored record into the form. For each stored file it builds a fetch URL, previews
     * it uncached and marks the file as present.
     */
    private void bindAuthorizationInfo(AuthorizationInfo authorizationInfo) {
        companyNameEdit.setText(authorizationInfo.getName());
        delegateNameEdit.setText(authorizationInfo.getLegalPerson().getName());
        authCodeEdit.setText(authorizationInfo.getRegisterNo());
        delegateContactEdit.setText(authorizationInfo.getLegalPerson().getContact());

        if (authorizationInfo.getLicense() != null) {
            // The key and type of the stored license become query parameters of the getfile path
            // appended to UrlHelper.getBaseUrl().
            licenseUrl = UrlHelper.getBaseUrl() + String.format("company/auth/getfile?key=%s&type=%s", authorizationInfo.getLicense().getKey(), authorizationInfo.getLicense().getType());
            licenseImageView.setImageURINoCache(Uri.parse(licenseUrl));
            hasLicenseImage = true;
            recognitionLayout.setVisibility(View.VISIBLE);
        }

        if (authorizationInfo.getOperAuthorization() != null) {
            delegateUrl = UrlHelper.getBaseUrl() + String.format("company/auth/getfile?key=%s&type=%s", authorizationInfo.getOperAuthorization().getKey(), authorizationInfo.getOperAuthorization().getType());
            LogUtils.d(delegateUrl);

            delegateImageView.setImageURINoCache(Uri.parse(delegateUrl));
            hasDelegateFile = true;
        } else {
            // No stored delegate file means the online route was used. Checking this radio fires
            // the group listener, which shows the online contact module.
            delegateOnlineRadio.setChecked(true);
        }
        updateUploadVisibility();
        commitButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
    }

    /**
     * For each document exactly one of the upload and reupload labels is visible: upload while no
     * file exists, reupload once one does.
     */
    private void updateUploadVisibility() {
        licenseUploadText.setVisibility(hasLicenseImage ? View.GONE : View.VISIBLE);
        delegateUploadText.setVisibility(hasDelegateFile ? View.GONE : View.VISIBLE);
        licenseReuploadText.setVisibility(hasLicenseImage ? View.VISIBLE : View.GONE);
        delegateReuploadText.setVisibility(hasDelegateFile ? View.VISIBLE : View.GONE);
    }

    /**
     * 展示审核信息编辑中的状态
     */
    private void showEditingState() {
        // Editing state shows the form with the commit button and hides the separator and every
        // remittance view.
        showAuthorizationModule();
        hideSeparator();
        hideRemittanceStatus();
    }

    /**
     * 隐藏汇款信息状态模块
     */
    private void hideRemittanceStatus() {
        remittanceStatusLayout.setVisibility(View.GONE);
        remittanceLayout.setVisibility(View.GONE);
    }

    /**
     * 隐藏分隔线
     */
    private void hideSeparator() {
        separatorLine.setVisibility(View.GONE);
    }

    /**
     * 展示基础认证信息模块
     */
    private void showAuthorizationModule() {
        // Also switches to the commit button, so the form opens ready for submission.
        statusLayout.setVisibility(View.VISIBLE);
        waveView.setVisibility(View.VISIBLE);
        authorizationModuleLayout.setVisibility(View.VISIBLE);

        commitButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.GONE);
    }

    private void showRemittanceState() {
        // Remittance state hides the form, shows the separator and opens both remittance views.
        hideAuthorizationModule();
        showSeparator();
        showRemittanceModule();
    }

    private void showSeparator() {
        separatorLine.setVisibility(View.VISIBLE);
    }

    /**
     * 展示汇款信息模块
     */
    private void showRemittanceModule() {
        remittanceStatusLayout.setVisibility(View.VISIBLE);
        remittanceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏基础信息认证模块
     */
    private void hideAuthorizationModule() {
        // The status header stays visible even while the form and wave view are hidden, so the
        // remittance state still has its header.
        statusLayout.setVisibility(View.VISIBLE);
        waveView.setVisibility(View.GONE);
        authorizationModuleLayout.setVisibility(View.GONE);
    }

    /**
     * Must run before any other setup, because every later method reads these fields.
     */
    private void bindViews() {
        statusLayout = (RelativeLayout) findViewById(R.id.authorization_status_layout);
        remittanceStatusLayout = (LinearLayout) findViewById(R.id.remittance_status_layout);
        authorizationModuleLayout = (LinearLayout) findViewById(R.id.authorization_module_layout);
        remittanceLayout = (LinearLayout) findViewById(R.id.remittance_layout);
        separatorLine = findViewById(R.id.seperator_line);
        waveView = (WaveView) findViewById(R.id.wave_view);
        authorizationMoreImg = (ImageView) findViewById(R.id.authorization_more_img);
        remittanceMoreImg = (ImageView) findViewById(R.id.remittance_more_img);

        // 公司营业执照
        licenseImageView = (FrescoView) findViewById(R.id.license_img_select);
        recognitionLayout = (LinearLayout) findViewById(R.id.recognition_spectacular);
        licenseReuploadText = (TextView) findViewById(R.id.license_img_reupload);
        licenseUploadText = (TextView) findViewById(R.id.license_img_upload);
        companyNameEdit = (EditText) findViewById(R.id.authorization_company_name);
        authCodeEdit = (EditText) findViewById(R.id.authorization_code);
        delegateNameEdit = (EditText) findViewById(R.id.authorization_delegate);
        // 授权委托书
        delegateImageView = (FrescoView) findViewById(R.id.delegate_img_select);
        delegateReuploadText = (TextView) findViewById(R.id.delegate_img_reupload);
        delegateUploadText = (TextView) findViewById(R.id.delegate_img_upload);
        delegateRadioGroup = (RadioGroup) findViewById(R.id.delegate_radio_group);
        delegateUploadRadio = (RadioButton) findViewById(R.id.delegate_upload_radio_btn);
        delegateOnlineRadio = (RadioButton) findViewById(R.id.delegate_online_radio_btn);
        delegateUploadModule = (RelativeLayout) findViewById(R.id.delegate_upload_module);
        delegateOnlineModule = (LinearLayout) findViewById(R.id.delegate_online_module);
        downloadDelegateText = (TextView) findViewById(R.id.download_delegate_module);
        delegateContactEdit = (EditText) findViewById(R.id.delegate_contact_text);

        commitButton = (Button) findViewById(R.id.btn_commit);
        editButton = (Button) findViewById(R.id.btn_edit);
    }

    /**
     * chooseListView must already exist, so this runs after initUi creates it.
     */
    private void bindListeners() {
        remittanceMoreImg.setOnClickListener(this);
        licenseImageView.setOnClickListener(this);
        licenseUploadText.setOnClickListener(this);
        licenseReuploadText.setOnClickListener(this);
        delegateImageView.setOnClickListener(this);
        delegateUploadText.setOnClickListener(this);
        delegateReuploadText.setOnClickListener(this);

        commitButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        setupChooseListView();
        setupDelegateRadioGroup();
    }

    private void setupDelegateRadioGroup() {
        // Switching radios swaps between the upload module and the online contact module. The
        // sample-download link is shown only for the upload route.
        delegateRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.delegate_online_radio_btn:
                        delegateUploadModule.setVisibility(View.GONE);
                        delegateOnlineModule.setVisibility(View.VISIBLE);
                        downloadDelegateText.setVisibility(View.GONE);
                        break;
                    case R.id.delegate_upload_radio_btn:
                        delegateUploadModule.setVisibility(View.VISIBLE);
                        delegateOnlineModule.setVisibility(View.GONE);
                        downloadDelegateText.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setupChooseListView() {
        // Index 0 of the chooser opens the gallery. Index 1 requests camera permission, and the
        // capture itself starts in onCameraGranted.
        chooseListView.setItemSelectListener(new ItemChooseListView.ItemSelectListener() {

            @Override
            public void onItemSelected(String title, int index) {
                switch (index) {
                    case 0:
                        pickImageFromGallery();
                        break;
                    case 1:
                        requestCameraPermission();
                        break;
                    default:
                        break;

                }
            }

        });
    }

    @Override
    public void onCameraGranted() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        imagePath = StorageDirs.getAppDirectory() + File.separator + "contractapp_" + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePath);
        // From API 24 (Android N) the output file is shared through FileProvider with the
        // authority given here; older versions pass a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, "com.cynelin.jaltenia.qys.fileprovider", new File(imagePath)));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        startActivityForResult(intent, cameraRequest);
    }

    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, pickImageRequest);
    }

    private void initUi() {
        // The image chooser takes its title and entries from resources. Its item indexes 0 and 1
        // must match the order of R.array.image_resources.
        userBizHandler = new UserBizHandler(this);
        chooseListView = ItemChooseListView.newTitledInstance(getString(R.string.set_info_image_choose),
                getResources().getStringArray(R.array.image_resources));
        setupDownloadSampleText();
        setupSeekCauseText();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remittance_more_img:
                // Toggles the remittance details. The arrow rotates to 90 when they expand and to
                // 270 when they collapse.
                if (remittanceLayout.getVisibility() == View.GONE) {
                    remittanceLayout.setVisibility(View.VISIBLE);
                    remittanceMoreImg.setRotation(90);
                } else {
                    remittanceLayout.setVisibility(View.GONE);
                    remittanceMoreImg.setRotation(270);
                }
                break;
            case R.id.license_img_upload:
                uploadType = licenseType;
                chooseListView.show(getSupportFragmentManager(), "itemChooseListView");
                break;
            case R.id.license_img_reupload:
                uploadType = licenseType;
                chooseListView.show(getSupportFragmentManager(), "itemChooseListView");
                break;
            case R.id.delegate_img_upload:
                uploadType = delegateType;
                chooseListView.show(getSupportFragmentManager(), "itemChooseListView");
                break;
            case R.id.delegate_img_reupload:
                LogUtils.d("Robin:","Here is Expected!");
                uploadType = delegateType;
                chooseListView.show(getSupportFragmentManager(), "itemChooseListView");
                break;

            case R.id.btn_commit:
                // 提交数据
                submitAuthorization();
            case R.id.btn_edit:
                // 进入可编辑状态
                enableEditing();
            default:
                break;
        }
    }

    /**
     * 可编辑状态，且切换提交、编辑按钮显示
     */
    private void enableEditing() {
        focusEditText(companyNameEdit);
        focusEditText(delegateNameEdit);
        focusEditText(authCodeEdit);
        focusEditText(delegateContactEdit);

        commitButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.GONE);
    }

    /**
     * Sets touch-mode focusability before requesting focus, so requestFocus can succeed on a field
     * that was not focusable.
     */
    private void focusEditText(EditText editText) {
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here and leaves the previous image, flags and uploads
        // untouched.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case pickImageRequest:
                imageUri = data.getData();
                // A gallery result with no data Uri is ignored.
                if (imageUri == null) return;
                imagePath = ImageUtils.getPathFromUri(data.getData());
                updateImageDisplay();
                break;
            // The camera returns no data intent content. The file is found only through the
            // imagePath set in onCameraGranted.
            case cameraRequest:
                imageUri = Uri.fromFile(new File(imagePath));
                // Runs on the captured file before updateImageDisplay previews and uploads it.
                ImageUtils.normalizeImage(imagePath);
                updateImageDisplay();
                break;
            default:
                break;
        }
    }

    /**
     * Uploads, previews and sets the flag for whichever document uploadType names. The preview and
     * flag update at once and do not wait for the upload callback.
     */
    private void updateImageDisplay() {
        if (uploadType == licenseType) {
            uploadLicense();
            licenseImageView.setImageURINoCache(imageUri);
            hasLicenseImage = true;
        }
        if (uploadType == delegateType) {
            uploadDelegate();
            delegateImageView.setImageURINoCache(imageUri);
            hasDelegateFile = true;
        }
        updateUploadVisibility();
    }

    /**
     * The JSON params carry the File object itself under "license". How it is transmitted is
     * decided by UserBizHandler.uploadLicense.
     */
    private void uploadLicense() {
        JSONObject params = new JSONObject();
        try {
            params.put("license", new File(imagePath));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        userBizHandler.uploadLicense(TAG, params, new ResultCallback<UploadLicenseResponse>() {

            @Override
            public void onSuccess(UploadLicenseResponse response, String msg) {
                // Copies the key, name and type into a fresh ApproveUpload, which replaces any
                // license loaded from the stored record.
                licenseUpload = new ApproveUpload();
                licenseUpload.setKey(response.getLicense().getKey());
                licenseUpload.setName(response.getLicense().getName());
                licenseUpload.setType(response.getLicense().getType());
                licenseInfo = response.getLicense().getInfo();
                LogUtils.d("Robin",licenseInfo.getPerson());

                // Recognized values overwrite whatever the user had typed in these three fields.
                companyNameEdit.setText(licenseInfo.getName());
                authCodeEdit.setText(licenseInfo.getReg_num());
                delegateNameEdit.setText(licenseInfo.getPerson());
                recognitionLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure, code 1 shows a server-error dialog with the message; any other code
                // shows the message as a toast.
                progressDialog.hide();
                if (code == 1) {
                    new ThemeDialogFragment.ThemeDialogFragmentBuilder().setTitle(getApplicationContext().getString(R.string.error_server)).setMessage(msg)
                            .setSingleButton(getApplicationContext().getString(R.string.ok), null).setAllowCancel(true).build().show(getSupportFragmentManager(), getClass().getName());
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * Same flow as uploadLicense, except the file goes under "file" and the response is stored
     * as-is in delegateUpload.
     */
    private void uploadDelegate() {
        JSONObject params = new JSONObject();
        try {
            params.put("file", new File(imagePath));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        userBizHandler.uploadAuthorizationFile(TAG, params, new ResultCallback<ApproveUpload>() {

            @Override
            public void onSuccess(ApproveUpload response, String msg) {
                // A non-null delegateUpload is what lets submitAuthorization accept the upload
                // route.
                delegateUpload = response;
                ToastUtils.show(response.getKey());
            }

            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                if (code == 1) {
                    new ThemeDialogFragment.ThemeDialogFragmentBuilder().setTitle(getApplicationContext().getString(R.string.error_server)).setMessage(msg)
                            .setSingleButton(getApplicationContext().getString(R.string.ok), null).setAllowCancel(true).build().show(getSupportFragmentManager(), getClass().getName());
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * Saves the sample delegate image once into the app directory. If the target file already
     * exists, it reports success without downloading.
     */
    private void downloadDelegateSample() {
        final String savePath = StorageDirs.getAppDirectory() + File.separator + "authorization.png";
        if (new File(savePath).exists()) {
            ToastUtils.show(R.string.approve_model_save_success);
            return;
        }
        final String imagePath = "http://dl.contract-app.example/public/authorization.png";
        userBizHandler.downloadImage(TAG, imagePath, new ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap, String msg) {
                // The bitmap is compressed as JPEG at quality 90. The toast reflects saveBitmap's
                // boolean result.
                if (ImageUtils.saveBitmap(bitmap, savePath, Bitmap.CompressFormat.JPEG, 90, true, true))
                    ToastUtils.show(R.string.approve_model_save_success);
                else ToastUtils.show(R.string.approve_model_save_error);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.show(R.string.approve_model_download_error);
            }
        });
    }


    /**
     * Validates in this order: company name non-empty, register number accepted by
     * ResUtils.isRegisterNo, delegate name non-empty. The first failure shows its toast and
     * returns before any request is sent.
     */
    private void submitAuthorization() {
        String companyName = companyNameEdit.getText().toString();
        if (TextUtils.isEmpty(companyName)) {
            ToastUtils.show(getString(R.string.authorization_company_null));
            return;
        }

        String registerCode = authCodeEdit.getText().toString();
        if (!ResUtils.isRegisterNo(registerCode)) {
            ToastUtils.show(getString(R.string.authorization_register_code_invalid));
            return;
        }

        String delegateName = delegateNameEdit.getText().toString();
        if (TextUtils.isEmpty(delegateName)) {
            ToastUtils.show(getString(R.string.authorization_delegate_name_null));
            return;
        }


        LegalPerson legalPerson = new LegalPerson();
        legalPerson.setName(delegateName);

        JSONObject params = new JSONObject();
        try {

            // The id is included only when a loaded record has one, so a first submission omits
            // it.
            if (authorizationInfo != null && !TextUtils.isEmpty(authorizationInfo.getId())) {
                params.put("id", authorizationInfo.getId());
            }

            // The upload route requires a finished delegate upload. The online route instead
            // requires a contact and adds it to the legal person.
            if (delegateUploadRadio.isChecked()) {
                if (delegateUpload == null) {
                    ToastUtils.show(getString(R.string.authorization_entrust_null));
                    return;
                }
                params.put("operAuthorization", new JSONObject(new Gson().toJson(delegateUpload)));
            } else {
                String delegateContact = delegateContactEdit.getText().toString().trim();
                // Emptiness is checked on the trimmed text, so input made only of spaces is
                // rejected.
                if (TextUtils.isEmpty(delegateContact)) {
                    ToastUtils.show(getString(R.string.delegate_contact_null));
                    return;
                }
                legalPerson.setContact(delegateContactEdit.getText().toString());
            }

            params.put("name", companyName);
            // agentAuth is always sent as false from this screen.
            params.put("agentAuth", false);
            params.put("registerNo", registerCode);
            // Gson turns each bean into a JSON string, which is re-parsed into a JSONObject so it
            // nests as an object rather than a string.
            params.put("license", new JSONObject(new Gson().toJson(licenseUpload)));
            params.put("legalPerson", new JSONObject(new Gson().toJson(legalPerson)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        userBizHandler.submitCompanyAuth(TAG, params, new ResultCallback<Authorization>() {
            @Override
            public void onSuccess(Authorization response, String msg) {
                // On success the screen switches to the edit-button state and then closes with
                // finish().
                LogUtils.d("Robin", response.getAccountStep() + "");
                focusEditText(companyNameEdit);
                focusEditText(delegateNameEdit);
                focusEditText(authCodeEdit);
                focusEditText(delegateContactEdit);

                commitButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Code 1 shows a server-error dialog; any other failure shows the message as a
                // toast.
                if (code == 1) {
                    new ThemeDialogFragment.ThemeDialogFragmentBuilder().setTitle(context.getString(R.string.error_server)).setMessage(msg)
                            .setSingleButton(context.getString(R.string.ok), null).setAllowCancel(true).build()
                            .show(getSupportFragmentManager(), getClass().getName());
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * Makes characters 14 to 19 (six characters) of the seek-cause string a blue link that opens a
     * dialog of possible causes. The string must be at least 20 characters long, or setSpan throws
     * IndexOutOfBoundsException.
     */
    private void setupSeekCauseText() {
        TextView seekCauseText = (TextView) findViewById(R.id.seek_cause);
        SpannableStringBuilder actionString = new SpannableStringBuilder();
        actionString.append(getString(R.string.seek_cause_text));
        actionString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Three numbered causes with empty entries between them as spacing. Tapping any
                // entry does nothing; only the positive button dismisses the dialog.
                String[] causes = new String[]{
                        "① 企业基础信息还未审核通过，请等待基础信息审核",
                        "",
                        "② 汇款时信息填写有误，请仔细核对您的汇款凭证",
                        "",
                        "③ 个人账户打款无效，不要使用个人账户打款",
                        ""
                };
                AlertDialog dialog = new AlertDialog.Builder(AuthorizationCompanyActivity.this)
                        .setTitle("可能未通过原因")
                        .setItems(causes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            }

        }, 14, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        actionString.setSpan(new ForegroundColorSpan(Color.parseColor("#00A0E9")), 14, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps on this TextView.
        seekCauseText.setMovementMethod(LinkMovementMethod.getInstance());
        seekCauseText.setText(actionString);
    }

    /**
     * Characters 0 to 8 of the sample string trigger the download. The blue colour covers only
     * characters 1 to 7, so the first and last clickable characters keep the default colour.
     */
    private void setupDownloadSampleText() {
        SpannableStringBuilder actionString = new SpannableStringBuilder();
        actionString.append(getString(R.string.download_delegate_sample));
        actionString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                downloadDelegateSample();
            }

        }, 0, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        actionString.setSpan(new ForegroundColorSpan(Color.parseColor("#00A0E9")), 1, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        downloadDelegateText.setMovementMethod(LinkMovementMethod.getInstance());
        downloadDelegateText.setText(actionString);
    }

    /**
     * Only the first record in the list is used. Its stored files seed licenseUpload and
     * delegateUpload before its details are fetched by id.
     */
    private void loadAuthorizationList() {
        userBizHandler.getAuthorizationList(TAG, new ResultCallback<ArrayList<Authorization>>() {
            @Override
            public void onSuccess(ArrayList<Authorization> authorizationList, String msg) {
                // An empty or null list returns without calling dispatchStepState, so
                // authorizationInfo stays null and the layout keeps its defaults.
                if (authorizationList == null || authorizationList.isEmpty()) {
                    return;
                }

                Authorization authorizationDetail = authorizationList.get(0);
                licenseUpload = authorizationDetail.getLicense();
                delegateUpload = authorizationDetail.getOperAuthorization();

                String id = authorizationDetail.getId();
                loadAuthorizationDetail(id);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Code -1 shows a generic server-error toast; any other code shows the server
                // message.
                if (code == -1) {
                    ToastUtils.show(context.getString(R.string.error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    private void loadAuthorizationDetail(String id) {
        // Stores the returned record first, because dispatchStepState reads it.
        userBizHandler.getAuthorizationInfo(TAG, id, new ResultCallback<AuthorizationInfo>() {
            @Override
            public void onSuccess(AuthorizationInfo data, String msg) {
                authorizationInfo = data;
                LogUtils.d("Robin", authorizationInfo.toString());
                dispatchStepState();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == -1) {
                    // The failure code is appended to the server-error text. For example, code -1
                    // gives that text followed by "-1".
                    ToastUtils.show(context.getString(R.string.error_server) + code);
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

}
