/*
 * Shows the signed-in user's profile: avatar, real-name status, masked phone and email. It also
 * lets the user replace the avatar and open the binding, company, verification and account-cancel
 * screens. initData first draws from intent extras, then server callbacks refresh the fields
 * realNamed and personAuthPassed, and bindUserInfo and updateVerifyViews render from them. Avatar
 * replacement is a chain of activity results: gallery (2) or camera (3) leads to crop (4), which
 * leads to upload. Request code 4097 carries a verification result, 6 returns from account
 * cancellation and 7 from phone binding.
 */
package com.gy.jaltenia.business.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.business.mine.companyauth.CompanyAuthUtil;
import com.gy.jaltenia.business.mine.personauth.RealNameVerifier;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.widget.dialog.CommonAlertDialogWithPic;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.util.FileUriUtils;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.ui.activity.account.BindMobileActivity;
import com.gy.jaltenia.ui.model.type.MobileType;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment.ThemeDialogFragmentBuilder;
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
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity {

    private FrescoView avatarView;

    private TextView nameView;

    private TextView phoneView;

    private LinearLayout contactHolder;

    private LinearLayout emailHolder;

    /**
     * Real-name flag that decides which verification views are visible; seeded from the "realName"
     * extra and overwritten by every bindUserInfo call.
     */
    private boolean realNamed = false;

    private ItemChooseListView itemChooseDialog;

    /**
     * Absolute path the camera app writes to; it is saved and restored with instance state because
     * request 3 reads it after the camera returns, possibly into a recreated activity.
     */
    private String cameraImagePath = null;

    /**
     * File URI the crop activity writes to; set by cropImage and read back when request 4 returns.
     */
    private Uri cropUri;

    private String chooseTitle;

    private String[] chooseItems;

    private String userId;

    private IconFontView backIcon;

    private TextView realNameInfoView;//已实名时显示的实名信息

    private TextView verifyView;//已实名时显示的view

    private TextView unverifyView;//未实名或者实名未通过时显示
    private TextView changeInfoButton;//已实名修改信息
    private TextView verifyButton;//未实名或者实名未通过时显示的 按钮
    private LinearLayout unverifyTipsLayout;//未实名或者实名未通过时显示

    private RelativeLayout portraitLayout;

    private RelativeLayout companyAddLayout;

    private TextView emailView;

    private TextView cancelAccountView;

    /**
     * Last value returned by getUniqueHash; it starts empty so the first load never shows the
     * "updated" toast.
     */
    private String currentInfoValue = "";

    private CompositeDisposable disposable;

    private View statusBarView;

    /**
     * Whether the server allows re-authentication; stays false until refreshAuthState's callback
     * arrives, and only true together with realNamed shows the change-info button.
     */
    private boolean personAuthPassed = false;

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Asks the server whether re-authentication is allowed and re-renders the verification views;
     * a failed request counts as not allowed, which hides the change-info button.
     */
    private void refreshAuthState() {
        userApi.checkReAuthAllowed(tag, new ResultCallback<Boolean>() {
            @Override
            public void onFailure(int error, String msg) {
                personAuthPassed = false;
                updateVerifyViews(personAuthPassed, realNamed);
            }

            @Override
            public void onSuccess(Boolean data, String msg) {
                personAuthPassed = data;
                updateVerifyViews(personAuthPassed, realNamed);
            }
        });
    }

    @Override
    protected void initPresenters() {
        // Makes the status bar transparent with dark icons, so the placeholder view below is sized
        // to the bar height to keep content from sliding under it.
        StatusBarUtils.setStatusBarAlpha(this, 0.0f);
        StatusBarUtils.setLightStatusBar(this, true);

        statusBarView = findViewById(R.id.statusbar_height);
        avatarView = findViewById(R.id.avatar_personal);
        portraitLayout = findViewById(R.id.ll_portrait);
        nameView = findViewById(R.id.name_personal);
        backIcon = findViewById(R.id.back_employee_edit);
        unverifyView = findViewById(R.id.tv_unverify);
        verifyView = findViewById(R.id.tv_verify);
        realNameInfoView = findViewById(R.id.tv_realname_info);
        unverifyTipsLayout = findViewById(R.id.ll_unverify_tips);
        verifyButton = findViewById(R.id.btn_verify);
        changeInfoButton = findViewById(R.id.btn_change_info);
        emailHolder = findViewById(R.id.email_holder);
        emailView = findViewById(R.id.mail_personal);
        contactHolder = findViewById(R.id.contact_holder);
        phoneView = findViewById(R.id.phone_personal);
        companyAddLayout = findViewById(R.id.company_add_personal);
        cancelAccountView = findViewById(R.id.cancel_account);

        ViewGroup.LayoutParams localLayoutParams = this.statusBarView.getLayoutParams();
        localLayoutParams.height = StatusBarUtils.getStatusBarHeight(this);
        ((TextView) findViewById(R.id.tv_self_company)).setText(ResUtils.getResString(R.string.mine_company_list_title));
    }

    /**
     * The avatar URL depends only on userId and does not change after an upload, so it is reloaded
     * with the no-cache variant to fetch the new image.
     */
    @Override
    public void onAvatarChanged() {
        this.avatarView.setImageURINoCache(Uri.parse(ImageUrlUtils.getAvatarUrl(userId)));
    }

    @Override
    protected void onBindMobileEmailChanged(User user) {
        bindUserInfo(user);
    }

    @Override
    public void onRealNameChanged(User user) {
        bindUserInfo(user);
    }

    /**
     * Handles a finished real-name verification; on success it reloads the hash, which toasts if
     * it changed, and refreshes the re-auth state; failure leaves the screen unchanged.
     */
    private void onPersonAuthResult() {
        RealNameVerifier.getInstance(context).verify(new RealNameVerifier.VerifyCallback() {
            @Override
            public void onSuccess() {
                loadUserName();
                refreshAuthState();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    protected void initData() {
        // Extras "id" and "realName" let the screen render before the server replies; loadUserInfo
        // later replaces both values.
        userId = getIntent().getStringExtra("id");
        realNamed = getIntent().getBooleanExtra("realName", false);

        disposable = new CompositeDisposable();
        userApi = new UserApi(context);
        if (!TextUtils.isEmpty(userId)) {
            avatarView.setImageURINoCache(Uri.parse(ImageUrlUtils.getAvatarUrl(userId)));
        }
        // Renders once with personAuthPassed still false, so the change-info button stays hidden
        // until refreshAuthState answers.
        updateVerifyViews(personAuthPassed, realNamed);
        refreshAuthState();

        loadUserName();
        loadUserInfo();

        chooseTitle = getResources().getString(R.string.common_image_choose);
        chooseItems = getResources().getStringArray(R.array.image_resources);
        itemChooseDialog = ItemChooseListView.newTitledInstance(chooseTitle, chooseItems);
        itemChooseDialog.setItemSelectListener(new ItemChooseListView.ItemSelectListener() {
            @Override
            public void onItemSelected(String item, int position) {
                // Position 0 opens the gallery picker with request code 2; position 1 goes through
                // the camera permission request, which continues in onCameraPermissionGranted.
                switch (position) {
                    case 0:
                        Intent i = new Intent(Intent.ACTION_PICK);
                        i.setType("image/*");
                        startActivityForResult(i, 2);
                        break;
                    case 1:
                        requestCameraPermission();
                        break;
                }
            }

        });
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected void initEvent() {

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        portraitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemChooseDialog.show(getSupportFragmentManager(), "itemChooseListView");
            }
        });

        companyAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompanyAuthUtil.getInstance(PersonalInfoActivity.this, tag).openMyCompany();
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameVerifier.getInstance(PersonalInfoActivity.this).startVerify();
            }
        });

        changeInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAlertDialogWithPic.createWithIcon(false, false,
                        context.getString(R.string.mine_personal_info_update_info_confirm), "")
                        .setWindowConfig(CommonAlertDialogWithPic.createWindowConfig(53))
                        .setConfirmText(getString(R.string.common_again))
                        .setConfirmCallback(new CommonAlertDialogWithPic.ClickCallback() {
                            @Override
                            public void onResult(String result) {
                                RealNameVerifier.getInstance(PersonalInfoActivity.this).startLiveVerify();
                            }
                        })
                        .show(getSupportFragmentManager(), BaseActivity.tag);
            }
        });

        emailHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email counts as bound unless the text is empty or equals the click_binding
                // placeholder that bindUserInfo shows when the user has no email.
                boolean hasEmail = !(TextUtils.isEmpty(emailView.getText().toString())
                        || TextUtils.equals(emailView.getText().toString(), getString(R.string.click_binding)));
                Intent intent = new Intent(PersonalInfoActivity.this, BindMobileActivity.class);
                intent.putExtra("INTENT_EXTRA", MobileType.TYPE_EMAIL);
                intent.putExtra("INTENT_EXTRA_BOOL", hasEmail);
                startActivity(intent);
            }
        });

        contactHolder.setOnClickListener(view -> openBindMobile(view));

        cancelAccountView.setOnClickListener(view -> onCancelAccountClick(view));
    }

    @Override
    public void onCameraPermissionGranted() {
        // Launches the camera with a timestamped output file in the app directory and request code
        // 3.
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        String cameraFileName = "jaltenia_" + System.currentTimeMillis() + ".jpg";
        cameraImagePath = StorageDirs.getAppDirectory() + java.io.File.separator + cameraFileName;
        File cameraFile = new File(cameraImagePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getUriFromPath(cameraImagePath));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }

        startActivityForResult(intent, 3);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraImagePath = savedInstanceState.getString("cameraImagePath");
    }

    /**
     * Results other than RESULT_OK are ignored; 4097 goes to onPersonAuthResult and every other
     * code is handled in the switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        } else if (requestCode != 4097) {
            switch (requestCode) {
                case 3:
                    // Reads the photo's EXIF rotation. A rotated photo is decoded at a size
                    // bounded by 480x800, rotated, and written back over the same file as JPEG
                    // quality 70 on the io thread. Cropping then starts on the main thread.
                    int degree = ImageUtils.readPictureDegree(cameraImagePath);

                    if (degree != 0) {
                        LogUtils2.logDebug("图片旋转：" + degree);
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        // The subscription is kept in the CompositeDisposable so onDestroy can
                        // cancel it if the activity goes away mid-write.
                        Disposable subscribe = Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                                //图片质量 宽高压缩
                                Bitmap bitmap = ImageUtils.decodeSampledBitmap(cameraImagePath, 480, 800);
                                Bitmap rotateBitmap = ImageUtils.rotateBitmap(bitmap, degree);
                                File cameraFile = new File(cameraImagePath);
                                if (cameraFile.exists()) {
                                    cameraFile.delete();
                                }
                                OutputStream os = new FileOutputStream(cameraFile);
                                boolean isSuccess = rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);
                                if (isSuccess) {
                                    os.flush();
                                    os.close();
                                    rotateBitmap.recycle();
                                }
                                e.onNext(true);
                                e.onComplete();
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean success) throws Exception {
                                        progressDialog.hide();
                                        if (success) {
                                            cropImage(FileUriUtils.getUriFromPath(cameraImagePath));
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        progressDialog.hide();
                                        File file = new File(cameraImagePath);
                                        if (file.exists()) {
                                            cropImage(FileUriUtils.getUriFromPath(cameraImagePath));
                                        }
                                    }
                                });
                        disposable.add(subscribe);
                        // This break keeps the rotated case from also reaching the direct
                        // cropImage call below, which only unrotated photos should use.
                        break;
                    }
                    cropImage(FileUriUtils.getUriFromPath(cameraImagePath));
                    break;

                case 2:
                    // The picker may return no URI; cropping starts only when one is present.
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        cropImage(selectedImage);
                    }
                    break;

                case 4:
                    try {
                        // Decodes the cropped file through the content resolver, converts it to
                        // bytes and uploads it; a missing or unreadable file is only logged.
                        Bitmap bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropUri));
                        byte[] avatarData = ImageUtils.bitmapToBytes(bm);
                        uploadAvatar(avatarData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils2.logInfo("图片裁剪异常，文件不存在");
                    }
                    break;
                case 5:
                    String email = data.getStringExtra("INTENT_EXTRA");
                    if (!TextUtils.isEmpty(email)) {
                        emailView.setText(email);
                    }
                    break;
                case 6:
                    // Back from account cancellation: the company-list flag takes priority and
                    // returns at once, while the commission flag alone closes this screen.
                    boolean fromCommission = data.getBooleanExtra("INTENT_EXTRA_COMMISSION", false);
                    boolean fromCompanyList = data.getBooleanExtra("INTENT_EXTRA_COMPANY", false);
                    if (fromCompanyList) {
                        CompanyAuthUtil.getInstance(this, BaseActivity.tag).openMyCompany();
                        return;
                    }
                    if (fromCommission) {
                        finish();
                    }
                    break;
                case 7:
                    // Back from phone binding: the profile is reloaded only when binding
                    // succeeded, so the masked number is refreshed.
                    boolean isBindSuccess = data.getBooleanExtra("isBindSuccess", false);
                    if (isBindSuccess) {
                        loadUserInfo();
                    }
                    break;
                default:
                    break;
            }
        } else {
            onPersonAuthResult();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending photo-rotation work so its callbacks cannot touch views after
        // destruction.
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void loadUserInfo() {
        // Loads the profile. Error -1 only shows a server-error toast. Any other error opens a
        // dialog where retry calls this method again and back closes the screen. On success a
        // real-name broadcast is sent before the views are rebound.
        userApi.getPersonalInfo(tag, new ResultCallback<User>() {
            @Override
            public void onFailure(int error, String msg) {
                if (error == -1) {
                    ToastUtils.show(context.getString(R.string.common_error_server));
                } else {
                    new ThemeDialogFragmentBuilder()
                            .setTitle(getString(R.string.common_notice))
                            .setMessage(getString(R.string.common_error_network))
                            .setPositiveButton(getString(R.string.common_retry), new ThemeDialogFragment.FragmentClickListener() {
                                @Override
                                public void onClick() {
                                    loadUserInfo();
                                }
                            })
                            .setNegativeButton(getString(R.string.common_back), new ThemeDialogFragment.FragmentClickListener() {
                                @Override
                                public void onClick() {
                                    finish();
                                }
                            })
                            .setAllowCancel(true)
                            .build()
                            .show(getSupportFragmentManager(), "person_try_again");
                }
            }

            @Override
            public void onSuccess(User data, String msg) {
                sendRealNameBroadcast(data);
                bindUserInfo(data);
            }
        });
    }

    /**
     * Fetches a hash value and shows "update success" only when a non-empty earlier value differs.
     * For example, "" to "a1" stays silent on first load, while "a1" to "b2" after re-verification
     * toasts. Failures are ignored and the old value is kept.
     */
    private void loadUserName() {
        userApi.getUniqueHash(tag, new ResultCallback<String>() {
            @Override
            public void onFailure(int error, String msg) {
            }

            @Override
            public void onSuccess(String data, String msg) {
                if (!TextUtils.isEmpty(currentInfoValue) && !TextUtils.equals(data, currentInfoValue)) {
                    ToastUtils.show(context.getString(R.string.update_success));
                }
                currentInfoValue = data;
            }
        });
    }

    /**
     * Starts the system crop activity for a square 250x250 JPEG. The output goes to a new
     * timestamped file that is deleted and recreated first. The result returns as request code 4
     * and is read from cropUri.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        String path = StorageDirs.getAppDirectory() + File.separator + "jaltenia_camera_" + System.currentTimeMillis() + "_small.jpg";
        File cameraFile = new File(path);
        try {
            if (cameraFile.exists()) {
                cameraFile.delete();
            }
            cameraFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On Android N and later the crop app gets read and write grants for the URIs in the
        // intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        cropUri = Uri.fromFile(cameraFile);
        intent.putExtra("output", cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 4);
    }

    /**
     * Renders a User from the server. The name and shielded ID number are filled only when
     * real-named, and the name view is hidden when it ends up empty. The phone text is replaced
     * only when a mobile is present, so an empty mobile keeps the previous text. An absent email
     * shows the click_binding placeholder instead.
     */
    private void bindUserInfo(User data) {
        userId = data.getId();
        realNamed = data.isRealNamed();
        updateVerifyViews(personAuthPassed, realNamed);
        if (realNamed) {
            nameView.setText(data.getName());
            realNameInfoView.setText(data.getShieldIdcard());
        } else {
            nameView.setText("");
        }

        if (TextUtils.isEmpty(nameView.getText())) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
        }
        String phoneNumber = data.getMobile();
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneView.setText(ResUtils.maskMobile(phoneNumber));
        }
        String emailNumber = data.getEmail();
        if (!TextUtils.isEmpty(emailNumber)) {
            this.emailView.setText(emailNumber);
        } else {
            this.emailView.setText(getString(R.string.click_binding));
        }
    }

    /**
     * Real-named users see the verified label and ID info, and the others see the unverified
     * label, tips and verify button. The change-info button needs both flags. For example,
     * realNamed true with personAuthPassed false shows the verified views with no change-info
     * button.
     */
    private void updateVerifyViews(boolean personAuthPassed, boolean realNamed) {
        unverifyView.setVisibility(realNamed ? View.GONE : View.VISIBLE);
        unverifyTipsLayout.setVisibility(realNamed ? View.GONE : View.VISIBLE);
        verifyButton.setVisibility(realNamed ? View.GONE : View.VISIBLE);
        verifyView.setVisibility(realNamed ? View.VISIBLE : View.GONE);
        realNameInfoView.setVisibility(realNamed ? View.VISIBLE : View.GONE);
        changeInfoButton.setVisibility(personAuthPassed && realNamed ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the cropped image bytes under the "image" key with a progress dialog shown. Both
     * outcomes hide the dialog. Failure shows a notice dialog, and success sends the
     * avatar-changed broadcast.
     */
    private void uploadAvatar(byte[] buffer) {
        this.progressDialog.show();
        JSONObject postData = new JSONObject();
        try {
            postData.put("image", buffer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userApi.uploadUserAvatar(tag, postData, new ResultCallback() {
            @Override
            public void onFailure(int error, String msg) {
                progressDialog.hide();
                new ThemeDialogFragmentBuilder()
                        .setTitle(getString(R.string.common_notice))
                        .setMessage(getString(R.string.upload_avatar_error))
                        .setBottomText(getString(R.string.common_confirm))
                        .setAllowCancel(true)
                        .build()
                        .show(getSupportFragmentManager(), getClass().getName());
            }

            @Override
            public void onSuccess(Object data, String msg) {
                progressDialog.hide();
                sendAvatarChangedBroadcast();
            }
        });
    }

    private void onCancelAccountClick(View view) {
        openLogOutAccount();
    }

    /**
     * Opens the account-cancellation screen with request code 6, whose result flags are handled in
     * onActivityResult.
     */
    private void openLogOutAccount() {
        Intent intent = new Intent(this, LogOutAccountActivity.class);
        startActivityForResult(intent, 6);
    }

    /**
     * A phone counts as bound when the phone view has any text, which bindUserInfo sets only for a
     * non-empty mobile; the result returns as request code 7.
     */
    private void openBindMobile(View view) {
        boolean hasPhone = !(TextUtils.isEmpty(phoneView.getText().toString()));
        Intent intent = new Intent(this, BindMobileActivity.class);
        intent.putExtra("INTENT_EXTRA_BOOL", hasPhone);
        startActivityForResult(intent, 7);
    }
}
