/*
 * Shows one company's name, legal person, registration number, logo and certification state, and
 * lets the user invite staff, leave the company, start or continue certification, view the license
 * and replace the logo. The views bound in initPresenters are already used by initData, which
 * loads data directly when the company is the stored tenant and otherwise activates it first
 * through loadUserInfo. loadCompanyDetail and loadAuthStatus both end in updateState, which turns
 * isChange and basicInfoStep into currentState, and updateButtons maps that state to the action
 * codes that handleAction carries out. A new logo goes from the chooser to the gallery (request 2)
 * or the camera (request 3, with a rotation fix), then to cropping (request 4), and is then
 * uploaded.
 */
package com.gy.jaltenia.business.mine.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.business.mine.companyauth.CompanyAuthUtil;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.dal.jsonbean.CompanyExitInfo;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.mine.bean.CompanyAuthInfoBean;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.util.FileUriUtils;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.ProprietaryNames;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.ui.activity.EmployeeInviteActivity;
import com.gy.jaltenia.ui.activity.ExitCompanyActivity;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.dialog.DialogHelper;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.dialog.callback.DialogCallback;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.PrefUtils;
import com.gy.jaltenia.ui.view.IconFontView;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司信息页面
 */
public class CompanyInfoActivity extends BaseActivity {
    /**
     * Action codes for the three buttons, read by handleAction and getActionText: 1 invites
     * employees, 2 leaves the company, 3 changes certification, 4 continues certification.
     * updateButtons reassigns all three whenever the state or the admin flag changes.
     */
    private int primaryAction = 1;
    private int secondaryAction = 2;
    private int thirdAction = 3;
    /**
     * Holds one of the STATE_ constants below. It starts at STATE_AUTH_SUCCESS, so the buttons
     * show the certified layout until server data arrives.
     */
    private int currentState = 1;
    private String[] imageResources;
    private String imageChooseTitle;
    private RelativeLayout portraitLayout;
    private RelativeLayout businessLicenseLayout;
    private FrescoView companyImageView;
    private TextView companyNameText;
    private TextView registerNoText;
    private TextView legalPersonText;
    private IconFontView authStatusIcon;
    private TextView authDescText;
    private TextView firstButton;
    private TextView secondButton;
    private TextView thirdButton;
    private String companyId;
    private String companyName;
    private boolean isAdmin;
    private UserApi companyRepository;
    private ItemChooseListView imageChooseDialog;
    /**
     * Absolute path of the camera capture, set in onCameraPermissionGranted and read again when
     * request 3 returns.
     */
    private String photoPath = null;
    private CompositeDisposable compositeDisposable;
    /**
     * Output file Uri given to the crop activity, decoded when request 4 returns.
     */
    private Uri cropOutputUri;
    private DialogHelper licenseDialog;
    private String licenseUrl;

    /**
     * Step value from the auth info. Together with isChange, a value of 2 selects
     * STATE_AUTH_BASIC_INFO_THROUGH.
     */
    private int basicInfoStep;

    /**
     * Change flag from the company detail. When it is false, updateState reports certified
     * whatever basicInfoStep holds.
     */
    private boolean isChange;

    /**
     * Id of the auth record, passed to repeatAuth for action 4 and for action 3 when the company
     * is not certified.
     */
    private String companyAuthId;
    private RxManager rxManager;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_company_info;
    }

    @Override
    protected void initViews() {
        companyId = getIntent().getStringExtra("INTENT_EXTRA_COMPANY_ID");
        companyName = getIntent().getStringExtra("INTENT_EXTRA_COMPANY_NAME");
        // The admin flag defaults to false, which hides the third button. loadUserInfo recomputes
        // it after activation.
        isAdmin = getIntent().getBooleanExtra("INTENT_EXTRA_IS_ADMIN", false);
        rxManager = RxManager.getInstance();
    }

    @Override
    protected void initPresenters() {
        getCommonHeader().setShadowDividerVisibility(View.VISIBLE);
        companyImageView = findViewById(R.id.company_info_img);
        companyImageView.setImageURINoCache(Uri.parse(ImageUrlUtils.getAvatarUrl("")));
        companyNameText = findViewById(R.id.company_name);
        authStatusIcon = findViewById(R.id.ifv_auth_status);
        authDescText = findViewById(R.id.tv_auth_des);
        portraitLayout = findViewById(R.id.ll_portrait);
        legalPersonText = findViewById(R.id.legalperson);
        registerNoText = findViewById(R.id.register_no);
        businessLicenseLayout = findViewById(R.id.business_license_holder);
        firstButton = findViewById(R.id.btn_first);
        secondButton = findViewById(R.id.btn_second);
        thirdButton = findViewById(R.id.btn_third);
        // Renders the buttons for the initial state before any data loads.
        updateButtons();
    }

    @Override
    protected void initData() {
        compositeDisposable = new CompositeDisposable();
        companyRepository = new UserApi(context);
        companyImageView.setImageURINoCache(Uri.parse(ImageUrlUtils.getLogoImageUrl(companyId)));
        imageChooseTitle = this.getResources().getString(R.string.common_image_choose);
        imageResources = getResources().getStringArray(R.array.image_resources);
        // The positions checked below follow the order of the image_resources array: 0 opens the
        // gallery and 1 asks for camera permission.
        imageChooseDialog = ItemChooseListView.newTitledInstance(imageChooseTitle, imageResources);
        imageChooseDialog.setItemSelectListener(new ItemChooseListView.ItemSelectListener() {
            @Override
            public void onItemSelected(String item, int position) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, 2);
                        break;
                    case 1:
                        requestCameraPermission();
                        break;
                    default:
                        break;
                }
            }
        });
        // When the company is the current tenant its data is fetched directly. Otherwise
        // loadUserInfo activates it first and then refreshes.
        if (TextUtils.equals(companyId, PrefUtils.getTenantId(context))) {
            refreshCompanyData();
        } else {
            loadUserInfo();
        }
    }

    @Override
    protected void initEvent() {
        firstButton.setOnClickListener(CompanyInfoActivity.this::onFirstButtonClick);
        secondButton.setOnClickListener(CompanyInfoActivity.this::onSecondButtonClick);
        thirdButton.setOnClickListener(CompanyInfoActivity.this::onThirdButtonClick);
        portraitLayout.setOnClickListener(CompanyInfoActivity.this::showImageChooser);
        businessLicenseLayout.setOnClickListener(CompanyInfoActivity.this::onLicenseClick);
    }

    @Override
    public void onCameraPermissionGranted() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        // The timestamp gives each capture a new file name in the app directory.
        photoPath = StorageDirs.getAppDirectory() + File.separator + "jaltenia_" + System.currentTimeMillis() + ".jpg";
        File file = new File(photoPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getUriFromPath(photoPath));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        // The result arrives in onActivityResult under request code 3.
        startActivityForResult(intent, 3);
    }

    public void showLicenseDialog() {
        // The dialog is built on first use and reused afterwards.
        if (this.licenseDialog == null) {
            initLicenseDialog();
        }
        this.licenseDialog.showWithLayout(this, R.layout.view_company_info);
    }

    private void refreshCompanyData() {
        // Two independent requests that each call updateState when they answer, so the final state
        // combines isChange from one with basicInfoStep from the other.
        loadCompanyDetail();
        loadAuthStatus();
    }

    private void initLicenseDialog() {
        this.licenseDialog = new DialogHelper();
        this.licenseDialog.setCallback(new DialogCallback() {
            @Override
            public void onShown(AlertDialog dialog) {
                ((FrescoView) dialog.getWindow().findViewById(R.id.company_license_img)).setImageURIWithMemory(Uri.parse(ImageUrlUtils.getLicenseImageUrl(CompanyInfoActivity.this.companyId)));
                dialog.getWindow().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (CompanyInfoActivity.this.licenseDialog != null) {
                            CompanyInfoActivity.this.licenseDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onDismissed(AlertDialog dialog) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, are ignored for every request
        // code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // When ExitCompanyActivity (request 0) reports a successful edit, this page
                    // closes instead of refreshing.
                    if (data.getBooleanExtra("INTENT_EXTRA_EDIT_SUCCESS", false)) {
                        finish();
                        return;
                    }
                    break;

                // Request 4099 fetches the detail and the auth status again.
                case 4099:
                    refreshCompanyData();
                    break;

                case 2:
                    Uri uri = data.getData();
                    if (null != uri) {
                        // The picked gallery image goes straight to cropping. A null Uri does
                        // nothing.
                        cropImage(uri);
                    }
                    break;

                case 3:
                    // A nonzero EXIF degree sends the photo to the io thread: it is decoded down
                    // to 480x800, rotated, and written back to the same path as JPEG quality 70
                    // before cropping. The progress dialog cannot be cancelled meanwhile.
                    int rotation = ImageUtils.readPictureDegree(photoPath);
                    if (rotation != 0) {
                        LogUtils2.logInfo("图片旋转：" + rotation);
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                                Bitmap bitmap = ImageUtils.decodeSampledBitmap(photoPath, 480, 800);
                                Bitmap rotatedBitmap = ImageUtils.rotateBitmap(bitmap, rotation);

                                File file = new File(photoPath);
                                if (file.exists()) {
                                    // The old capture is deleted because the rotated bitmap is
                                    // written to the same path.
                                    file.delete();
                                }

                                OutputStream outputStream = new FileOutputStream(file);
                                if (rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)) {
                                    outputStream.flush();
                                    outputStream.close();
                                    rotatedBitmap.recycle();
                                }
                                emitter.onNext(true);
                                emitter.onComplete();
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean success) throws Exception {
                                progressDialog.hide();
                                if (success) {
                                    cropImage(FileUriUtils.getUriFromPath(photoPath));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                progressDialog.hide();
                                // On error it still crops whatever file remains at photoPath, and
                                // does nothing if none exists.
                                if (new File(photoPath).exists()) {
                                    cropImage(FileUriUtils.getUriFromPath(photoPath));
                                }
                            }
                        });
                        // Tracked so that onDestroy disposes it if the activity ends mid-rotation.
                        compositeDisposable.add(disposable);
                    } else {
                        cropImage(FileUriUtils.getUriFromPath(photoPath));
                    }
                    break;

                case 4:
                    try {
                        // Reads the cropped file back through the content resolver and uploads its
                        // bytes. Any failure, including a missing file, is only logged.
                        Bitmap bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(cropOutputUri));
                        uploadImage(ImageUtils.bitmapToBytes(bitmap));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils2.logDebug("图片裁剪异常，文件不存在");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending rotation work and clears the observers added in loadAuthStatus.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        if (rxManager != null) {
            rxManager.clear();
        }
    }

    private void cropImage(Uri uri) {
        // The system crop action is asked for a square 1:1 crop scaled to 250x250.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);

        // A fresh, empty output file is created beforehand so that the crop activity has a target
        // to write into. An IOException is only printed.
        String path = StorageDirs.getAppDirectory() + File.separator + "jaltenia_camera_" + System.currentTimeMillis() + "_small.jpg";
        File file = new File(path);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and above the crop app is given read and write permission on the Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // Kept in a field because request 4 reads the result from this Uri.
        cropOutputUri = Uri.fromFile(file);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 4);
    }

    /**
     * 第一个按钮的点击事件
     */
    private void onFirstButtonClick(View view) {
        handleAction(primaryAction);
    }

    /**
     * 第二个按钮的点击事件
     */
    private void onSecondButtonClick(View view) {
        handleAction(secondaryAction);
    }

    /**
     * 第三个按钮的点击事件
     */
    private void onThirdButtonClick(View view) {
        handleAction(thirdAction);
    }

    /**
     * 选择图片来源
     */
    private void showImageChooser(View view) {
        imageChooseDialog.show(getSupportFragmentManager(), "itemChooseListView");
    }

    /**
     * 查看营业执照
     */
    private void onLicenseClick(View view) {
        showLicenseDialog();
    }

    private void submitChange() {
        // Unlike action 4, this calls repeatAuth without companyAuthId, so the certification
        // change starts anew.
        CompanyAuthUtil.getInstance(this, tag).repeatAuth(companyId, "", true);
    }

    /**
     * 根据ACTION类型，处理相应的事件
     */
    private void handleAction(int action) {
        // The action number comes from the button's current code, not its position, so the same
        // button can invite staff in one state and change certification in another.
        switch (action) {

            case 1: {
                Intent intent = new Intent(CompanyInfoActivity.this, EmployeeInviteActivity.class);
                intent.putExtra("INTENT_EXTRA_IS_ADMIN", isAdmin);
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", companyId);
                intent.putExtra("INTENT_EXTRA_COMPANY_NAME", companyName);
                startActivity(intent);
            }
            break;

            case 2: {
                Intent intent = new Intent(CompanyInfoActivity.this, ExitCompanyActivity.class);
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", companyId);
                intent.putExtra("INTENT_EXTRA_COMPANY_NAME", companyName);
                // Started for result with request 0, so a successful exit can close this page.
                startActivityForResult(intent, 0);
            }
            break;

            case 3:
                // A certified company must confirm in a warning dialog before submitChange runs.
                // In any other state, repeatAuth resumes with the existing auth id.
                if (currentState == STATE_AUTH_SUCCESS) {
                    new ThemeDialog.ThemeDialogBuilder()
                            .setIconRes(R.drawable.icon_warning_orange)
                            .setTitle(getString(R.string.company_info_change_tip))
                            .setMessage(getString(R.string.company_info_change_message,
                                    ProprietaryNames.getProprietaryLabel()))
                            .setGravity(Gravity.START)
                            .setNegativeButton(getString(R.string.common_cancel), null)
                            .setPositiveButton(getString(R.string.common_confirm), () -> submitChange())
                            .setWindowParams(DialogConfig.createWithSideMargin(40)).build()
                            .show(getSupportFragmentManager(), tag);
                } else {
                    CompanyAuthUtil.getInstance(this, tag).repeatAuth(companyId, companyAuthId, true);
                }
                break;
            case 4:
                CompanyAuthUtil.getInstance(this, tag).repeatAuth(companyId, companyAuthId, true);
                break;

            default:
                break;
        }

    }

    /**
     * Values for currentState, set only by updateState.
     */
    private static final int STATE_AUTH_SUCCESS = 1;
    private static final int STATE_CHANGED = 2;
    private static final int STATE_AUTH_BASIC_INFO_THROUGH = 3;

    private void updateButtons() {
        // For example, STATE_CHANGED yields codes 3, 1 and 2, so the first button becomes the
        // change action while invite and exit move to the second and third.
        switch (currentState) {
            case STATE_AUTH_SUCCESS:
                primaryAction = 1;
                secondaryAction = 2;
                thirdAction = 3;
                authStatusIcon.setText(getString(R.string.iconfont_authentication));
                authDescText.setText(getString(R.string.auth_company_authenticated));
                authStatusIcon.setTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.theme_green));
                authDescText.setTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.theme_green));
                break;
            case STATE_CHANGED:
                primaryAction = 3;
                secondaryAction = 1;
                thirdAction = 2;
                authStatusIcon.setText(getString(R.string.iconfont_warning));
                authDescText.setText(getString(R.string.auth_company_auth_change));
                authStatusIcon.setTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.theme_orange));
                authDescText.setTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.theme_orange));
                break;
            case STATE_AUTH_BASIC_INFO_THROUGH:
                primaryAction = 4;
                secondaryAction = 1;
                thirdAction = 2;
                authStatusIcon.setText(getString(R.string.iconfont_warning));
                authDescText.setText(getString(R.string.auth_company_auth_basicinfo_through));
                authStatusIcon.setTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.theme_orange));
                authDescText.setTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.theme_orange));
                break;
            default:
                break;
        }

        // Non-admins always get invite and exit on the first two buttons and never see the third.
        // thirdAction keeps its state value but is hidden.
        if (!isAdmin) {
            primaryAction = 1;
            secondaryAction = 2;
            thirdButton.setVisibility(View.GONE);
        } else {
            thirdButton.setVisibility(View.VISIBLE);
        }

        firstButton.setText(getActionText(primaryAction));
        secondButton.setText(getActionText(secondaryAction));
        thirdButton.setText(getActionText(thirdAction));
    }

    private String getActionText(int value) {
        // Unknown codes fall back to the invite text.
        String text = getString(R.string.company_info_add);
        switch (value) {
            case 1:
                text = getString(R.string.company_info_add);
                break;
            case 2:
                text = getString(R.string.logout_company_hint, ProprietaryNames.getProprietaryLabel());
                break;
            case 3:
                text = getString(R.string.company_info_change, ProprietaryNames.getProprietaryLabel());
                break;
            case 4:
                text = getString(R.string.company_info_change_go_on);
                break;
            default:
                break;
        }
        return text;
    }

    private void loadUserInfo() {
        // Hidden until activation decides whether the user is an admin.
        thirdButton.setVisibility(View.GONE);
        progressDialog.show();
        companyRepository.activateCompany(tag, companyId, new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result, String message) {
                progressDialog.hide();
                // Admin rights are read from preferences once activation succeeds: being an admin
                // or the legal person both count.
                boolean isCompanyAdmin = PrefUtils.isCompanyAdmin(MyApp.getAppContext());
                boolean isCompanyLegalperson = PrefUtils.isCompanyLegalperson(MyApp.getAppContext());
                isAdmin = isCompanyAdmin || isCompanyLegalperson;
                updateButtons();
                refreshCompanyData();
                // Broadcasts the activated tenant so other screens can update.
                sendTenantUpdateBroadcast(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

                progressDialog.hide();
            }
        });
    }

    /**
     * 获取公司的详细信息
     */
    private void loadCompanyDetail() {
        progressDialog.show();
        companyRepository.getCompanyExitInfo(tag, companyId, new ResultCallback<CompanyExitInfo>() {
            @Override
            public void onSuccess(CompanyExitInfo data, String message) {
                progressDialog.hide();
                String legalperson = data.getLegalPerson();
                String registerNo = data.getRegisterNo();
                licenseUrl = data.getLicense();
                // This local shadows the companyName field, so the extras sent by handleAction
                // still use the name from the intent.
                String companyName = data.getName();
                companyNameText.setText(companyName);
                legalPersonText.setText(legalperson);
                registerNoText.setText(registerNo);
                isChange = data.isChange();
                updateState();
            }

            @Override
            public void onFailure(int code, String message) {
                progressDialog.hide();
            }
        });
    }


    /**
     * Examples: isChange true with basicInfoStep 2 gives state 3, isChange true with any other
     * step gives state 2, and isChange false gives state 1. The buttons are redrawn each time.
     */
    private void updateState() {
        if (isChange) {
            if (basicInfoStep == 2) {
                currentState = STATE_AUTH_BASIC_INFO_THROUGH;
            } else {
                currentState = STATE_CHANGED;
            }
        } else {
            currentState = STATE_AUTH_SUCCESS;
        }
        updateButtons();
    }

    private void loadAuthStatus() {
        // The progress dialog is shown when the request starts and hidden on error or when the
        // response arrives.
        rxManager.addObserver(RetrofitManager.getApiService(AccountService.class).getCompanyAuthInfo(companyId),
                new RxObservableListener<BaseResponse<CompanyAuthInfoBean>>(null) {
                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                        progressDialog.hide();
                        super.onNetError(e);
                    }

                    @Override
                    public void onNetStart(String message) {
                        super.onNetStart(message);
                        progressDialog.show();
                    }

                    @Override
                    public void onNext(BaseResponse<CompanyAuthInfoBean> data) {
                        progressDialog.hide();
                        // Only code 0 with a result updates the state. Any other response leaves
                        // the current state and buttons as they are.
                        if (data.code == 0 && data.result != null) {
                            basicInfoStep = data.result.basicInfoStep;
                            companyAuthId = data.result.id;
                            updateState();
                        }
                    }
                });
    }

    /**
     * 上传图片
     */
    private void uploadImage(byte[] data) {
        progressDialog.show();

        // Body for the upload: the company id and the image bytes. A JSONException is only printed
        // and the request is still sent.
        JSONObject params = new JSONObject();
        try {
            params.put("companyId", companyId);
            params.put("image", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        companyRepository.uploadCompanyLogo(tag, params, new ResultCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                progressDialog.hide();
                // Reloaded without the cache so that the new logo replaces the old one under the
                // same URL.
                companyImageView.setImageURINoCache(Uri.parse(ImageUrlUtils.getLogoImageUrl(companyId)));
            }

            @Override
            public void onFailure(int code, String message) {
                progressDialog.hide();
                // On failure, a cancelable notice dialog tells the user the upload failed. The
                // logo stays as it was.
                new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                        .setTitle(getString(R.string.common_notice))
                        .setMessage(getString(R.string.upload_avatar_error))
                        .setBottomText(getString(R.string.common_confirm))
                        .setAllowCancel(true)
                        .build()
                        .show(getSupportFragmentManager(), getClass().getName());
            }
        });
    }
}
