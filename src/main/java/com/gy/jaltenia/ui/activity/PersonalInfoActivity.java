/*
 * Shows the user's profile (avatar, real-name state, masked mobile and email) and lets the user
 * change the avatar, start real-name verification, open authorization status or bind an email or
 * mobile. The profile is loaded through UserBizHandler and drawn by showUser, which the real-name
 * and email/mobile change callbacks also call. Changing the avatar runs as a chain of activity
 * results. A gallery pick (request 2) or a camera photo (request 3) leads to a crop (request 4),
 * and the crop output is decoded and uploaded. A rotated camera photo is first rewritten upright
 * on an IO thread. cameraImagePath is kept in the saved instance state so the chain still works if
 * the activity is recreated while the camera is open.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.biz.handler.UserBizHandler;
import com.gy.jaltenia.biz.callback.ResultCallback;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.dal.jsonbean.Authorization;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.ui.activity.account.BindMobileActivity;
import com.gy.jaltenia.ui.activity.personauth.RealNameOcrManager;
import com.gy.jaltenia.ui.model.type.CompanyAuthStepType;
import com.gy.jaltenia.ui.model.type.MobileType;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.util.ValidateUtil;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.ImageUrlUtil;
import com.gy.jaltenia.util.FileUriUtils;
import com.gy.jaltenia.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity {

    private RelativeLayout avatarHolder;
    private FrescoView avatarView;
    private LinearLayout nameHolder,realNameHolder,emailHolder,contactHolder;
    private TextView nameView,phoneView,mailView,realNameView;
    private ImageView  realNameArrow;
    private RelativeLayout companyAddHolder;

    private String userId;
    /**
     * Starts from the "realName" intent extra and is later overwritten by showUser with the value
     * from the server.
     */
    private boolean realNamed = false;
    private CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path is restored before anything else, so a request 3 result that arrives after
        // recreation still finds the photo file.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        setContentView(R.layout.activity_personal_info);

        initViews();
        initData();
        bindListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    public void onReceiveAvatarChange() {
        // The URL is built from userId alone, so an upload does not change it.
        avatarView.setImageURINoCache(Uri.parse(ImageUrlUtil.avatarUrl(userId)));
    }

    @Override
    public void onReceiveRealNameSuccess(User user){
        showUser(user);
    }

    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        avatarHolder = (RelativeLayout) findViewById(R.id.avatar_holder_personal);
        avatarView = (FrescoView) findViewById(R.id.avatar_personal);
        nameHolder = (LinearLayout) findViewById(R.id.name_holder_personal);
        nameView = (TextView) findViewById(R.id.name_personal);
        realNameHolder = (LinearLayout)findViewById(R.id.real_name_holder);
        realNameView = (TextView)findViewById(R.id.real_name_personal);
        realNameArrow = (ImageView)findViewById(R.id.real_name_go_personal);
        emailHolder = (LinearLayout) findViewById(R.id.email_holder);
        mailView = (TextView) findViewById(R.id.mail_personal);
        phoneView = (TextView) findViewById(R.id.phone_personal);
        companyAddHolder = (RelativeLayout) findViewById(R.id.company_add_personal);
        contactHolder = (LinearLayout) findViewById(R.id.contact_holder);
    }

    private void initData() {
        Intent intent = getIntent();
        // When the "id" extra is missing, the avatar is not loaded here. showUser later sets
        // userId but never loads the avatar, so it stays unset until onReceiveAvatarChange runs.
        userId = intent.getStringExtra("id");
        realNamed = intent.getBooleanExtra("realName",false);
        disposables = new CompositeDisposable();
        userBizHandler = new UserBizHandler(mContext);
        if (!TextUtils.isEmpty(userId)) {
            avatarView.setImageURINoCache(Uri.parse(ImageUrlUtil.avatarUrl(userId)));
        }
        // Visibility is set from the extra right away, so the layout is right before loadUser
        // returns; showUser makes the same choice again from the server data.
        if (realNamed){
            nameHolder.setVisibility(View.VISIBLE);
            realNameArrow.setVisibility(View.GONE);
        }else{
            nameHolder.setVisibility(View.GONE);
            realNameArrow.setVisibility(View.VISIBLE);
        }
        loadUser();

        chooseTitle = this.getResources().getString(R.string.set_info_image_choose);
        chooseItems = this.getResources().getStringArray(R.array.image_resources);
        // The chooser dialog is built once here and shown again on every avatar tap.
        chooseDialog = ItemChooseListView.newInstance(chooseTitle, chooseItems);
        chooseDialog.setItemSelectListener(new ItemChooseListView.ItemSelectListener() {
            @Override
            public void onItemSelected(String item, int position) {
                // Position 0 opens the gallery picker with request code 2, position 1 calls
                // checkPermissionAndCamera, and any other position does nothing.
                switch(position) {
                    case 0: // 相册
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, 2);
                        break;

                    case 1: // 相机
                        checkPermissionAndCamera();
                        break;

                    default:
                        break;
                }
            }
        });
    }


    /**
     * Path the camera is told to write to; it is set in openCamera, read back by the request 3
     * result, and saved and restored across recreation.
     */
    private String cameraImagePath = null;

    @Override
    public void openCamera() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        // Each capture gets a new timestamped file name. The field is set before
        // startActivityForResult, so the path is ready when the result arrives.
        cameraImagePath = StorageDirs.getAppDirectory() + File.separator + "jaltenia_" + System.currentTimeMillis() + ".jpg";
        File file = new File(cameraImagePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileUriUtils.getUri(cameraImagePath);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            Uri photoUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        startActivityForResult(intent, 3);
    }

    private String chooseTitle;
    private String[] chooseItems;
    private ItemChooseListView chooseDialog;

    private void bindListeners() {
        avatarHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 选择图片
                chooseDialog.show(getSupportFragmentManager(), "itemChooseListView");
            }
        });
        companyAddHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap queries the authorizations afresh, and AuthorizationStatusActivity
                // opens on success whether or not any come back.
                userBizHandler.queryAuthorizations(TAG, new ResultCallback<ArrayList<Authorization>>() {
                    @Override
                    public void onSuccess(ArrayList<Authorization> obj, String msg) {
                        Intent intent = new Intent(PersonalInfoActivity.this, AuthorizationStatusActivity.class);
                        if (obj != null && !obj.isEmpty()) {
                            String appliedId = "";
                            String rejectId = "";
                            // The first APPLIED entry ends the loop; for REJECTED entries only the
                            // first id is kept. For example, [REJECTED r1, REJECTED r2, APPLIED
                            // a1] leaves rejectId r1 and appliedId a1, and a1 is sent. A list
                            // holding only [REJECTED r1] sends r1, and an empty or null list sends
                            // no extra.
                            for (Authorization authorization : obj) {
                                if (authorization.getStatus() == CompanyAuthStepType.APPLIED) {
                                    if (TextUtils.isEmpty(appliedId)) {
                                        appliedId = authorization.getId();
                                        break;
                                    }
                                    continue;
                                }
                                if (authorization.getStatus() == CompanyAuthStepType.REJECTED) {
                                    if (TextUtils.isEmpty(rejectId)) {
                                        rejectId = authorization.getId();
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(appliedId) || !TextUtils.isEmpty(rejectId)) {
                                // An applied id wins over a rejected one; the rejected id is sent
                                // only when no APPLIED entry was found.
                                intent.putExtra("INTENT_EXTRA", TextUtils.isEmpty(appliedId) ? rejectId : appliedId);
                            }
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (code == -1) {
                            ToastUtils.show(mContext.getString(R.string.error_server));
                        } else {
                            ToastUtils.show(msg);
                        }
                    }
                });
            }
        });
        realNameHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check reads the current realNamed, which showUser may have updated after
                // bindListeners set the clickable flag from the intent value.
                if (!realNamed) {
                    RealNameOcrManager.getInstance(PersonalInfoActivity.this).start();
                }
            }
        });
        realNameHolder.setClickable(!realNamed);
        emailHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The email counts as bound only when the text is non-empty and is not the
                // click-binding placeholder, which showUser puts in place of an empty email.
                boolean hasBindEmail = !TextUtils.isEmpty(mailView.getText().toString()) && !TextUtils.equals(mailView.getText().toString(),getString(R.string.click_binding));
                Intent intent = new Intent(PersonalInfoActivity.this, BindMobileActivity.class);
                intent.putExtra("INTENT_EXTRA", MobileType.TYPE_EMAIL);
                intent.putExtra("INTENT_EXTRA_BOOL",hasBindEmail);
                startActivity(intent);
            }
        });
        contactHolder.setOnClickListener(l->{
            // showUser writes phoneView only for a non-empty mobile, so empty text here is read as
            // no mobile bound. This intent carries no MobileType extra, unlike the one for email.
            boolean hasBindMo = !TextUtils.isEmpty(phoneView.getText().toString());
            Intent intent = new Intent(this,BindMobileActivity.class);
            intent.putExtra("INTENT_EXTRA_BOOL",hasBindMo);
            startActivity(intent);
        });
    }

    private void showUser(User obj) {
        userId = obj.getId();
        // Only realNamed changes here; the clickable flag set in bindListeners is not refreshed,
        // so the real-name click listener relies on its own realNamed check.
        realNamed = obj.isRealNamed();
        if (realNamed){
            nameHolder.setVisibility(View.VISIBLE);
            nameView.setText(obj.getName());
            realNameArrow.setVisibility(View.GONE);
            realNameView.setText(obj.getShieldIdcard());
        }else{
            nameHolder.setVisibility(View.GONE);
            nameView.setText("");
            realNameArrow.setVisibility(View.VISIBLE);
            realNameView.setText(getString(R.string.personal_go_real_name));
        }

        String mobile = obj.getMobile();
        // With an empty mobile, phoneView keeps whatever text it had before, unlike the email
        // field, which falls back to the placeholder.
        if (!TextUtils.isEmpty(mobile)) {
            phoneView.setText(ValidateUtil.maskMobile(mobile));
        }
        String email = obj.getEmail();
        if (!TextUtils.isEmpty(email)) {
            mailView.setText(email);
        } else {
            mailView.setText(getString(R.string.click_binding));
        }
    }

    @Override
    protected void onReceiveEmailMobileChange(User user) {
        showUser(user);
    }
    /**
     * A failure with code -1 shows a toast. Any other failure shows a dialog whose retry button
     * calls loadUser again and whose back button finishes the screen.
     */
    private void loadUser() {
        userBizHandler.getUserInfo(TAG, new ResultCallback<User>() {
            @Override
            public void onSuccess(User obj, String msg) {
                showUser(obj);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == -1) {
                    ToastUtils.show(mContext.getString(R.string.error_server));
                } else {
                    new ThemeDialogFragment.Builder()
                            .setTitle(getString(R.string.notice))
                            .setMessage((CharSequence) getString(R.string.error_network))
                            .setPositiveButton(getString(R.string.dialog_retry), new
                                    ThemeDialogFragment.ClickListener() {
                                        @Override
                                        public void onClick() {
                                            loadUser();
                                        }
                                    }).setNegativeButton(getString(R.string.dialog_back), new ThemeDialogFragment
                            .ClickListener() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    }).setCancelable(true).build().show(getSupportFragmentManager(), "person_try_again");
                }
            }
        });
    }

    private void cropImage(Uri uri) {
        // Builds a square 250×250 crop request, writing its output to a new file in the app
        // directory.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //发送裁剪信号
        intent.putExtra("crop", "true");
        //1:1的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置大小
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        String smallImagePath = StorageDirs.getAppDirectory() + File.separator +
                "jaltenia_camera_" + System.currentTimeMillis() + "_small" + ".jpg";
        File smallImageFile = new File(smallImagePath);
        try {
            // Any old file at the path is deleted and an empty one created, so the crop has an
            // existing target. A failure here is only printed, and the crop intent is still sent.
            if (smallImageFile.exists()) {
                smallImageFile.delete();
            }
            smallImageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later the crop app is given read and write access to the Uris passed to it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The Uri is kept in a field because the request 4 result reads the cropped image from it,
        // not from the returned data.
        cropImageUri = Uri.fromFile(smallImageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 4);
    }

    private Uri cropImageUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, a cancel included, stops here, so a cancelled pick, photo or
        // crop starts nothing further.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2:
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    cropImage(selectedImage);
                }
                break;

            case 3:
                // A photo with a non-zero rotation is decoded at a bounded size (480, 800),
                // rotated, and written back over the same path as JPEG at quality 70 before
                // cropping; a photo with rotation 0 goes straight to the crop.
                int rotation = FileUtil.getRotation(cameraImagePath);
                if (rotation != 0) {
                    LogUtils.d("图片旋转：" + rotation);
                    mProgressDialog.show();
                    mProgressDialog.setCancelable(false);
                    Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> subscriber) throws IOException {
                            Bitmap bitmap = FileUtil.decodeBitmap
                                    (cameraImagePath, 480, 800);
                            bitmap = FileUtil.rotateBitmap(bitmap, rotation);
                            File file = new File(cameraImagePath);
                            if (file.exists()) {
                                file.delete();
                            }
                            OutputStream stream = new FileOutputStream(file);
                            if (bitmap.compress(Bitmap.CompressFormat.JPEG,70,stream)) {
                                stream.flush();
                                stream.close();
                                bitmap.recycle();
                            }
                            // true is emitted once the write step finishes, so onEvent goes on to
                            // crop; a thrown IOException goes to the error consumer instead.
                            subscriber.onNext(true);
                            subscriber.onComplete();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) {
                            onEvent((Boolean) o);
                        }

                        public void onEvent(Boolean obj) {
                            mProgressDialog.hide();
                            if (obj) {
                                cropImage(FileUriUtils.getUri(cameraImagePath));
                            }
                        }
                    }, new Consumer() {
                        @Override
                        public void accept(Object o) {
                            onError((Throwable) o);
                        }

                        // On error, the progress dialog still closes, and the crop still runs if
                        // the file exists at the path.
                        public void onError(Throwable obj) {
                            mProgressDialog.hide();
                            if (new File(cameraImagePath).exists()) {
                                cropImage(FileUriUtils.getUri(cameraImagePath));
                            }
                        }
                    });
                    // Holding the Disposable lets onDestroy cancel a rotation still in progress,
                    // so its callbacks do not run after the screen is gone.
                    disposables.add(disposable);
                } else {
                    // 裁剪
                    cropImage(FileUriUtils.getUri(cameraImagePath));
                }
                break;

            case 4:
                // 裁剪上传
                try {
                    // The cropped file is read through cropImageUri, decoded and turned into bytes
                    // for the upload. Any exception along the way is logged and no upload happens.
                    InputStream is = getContentResolver().openInputStream(cropImageUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    byte[] picture = FileUtil.toByteArray(bitmap);
                    uploadAvatar(picture);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("图片裁剪异常，文件不存在");
                }
                break;
            case 5:
                //修改邮箱
                String emailAccount = data.getStringExtra("INTENT_EXTRA");
                if (!TextUtils.isEmpty(emailAccount))
                mailView.setText(emailAccount);
                break;
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(byte[] bytes) {
        mProgressDialog.show();
        JSONObject file = new JSONObject();
        try {
            // The bytes are put under the "image" key. A JSONException is only printed, and the
            // upload still goes ahead with the object as it stands.
            file.put("image", bytes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userBizHandler.uploadAvatar(TAG, file, new ResultCallback() {
            @Override
            public void onSuccess(Object obj, String msg) {
                mProgressDialog.hide();
                // On success the avatar change is broadcast instead of avatarView being updated
                // directly.
                broadcastAvatarChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                mProgressDialog.hide();
                // Every failure, whatever its code, shows the same upload error dialog.
                new ThemeDialogFragment.Builder()
                        .setTitle(getString(R.string.notice))
                        .setMessage((CharSequence) getString(R.string.upload_avatar_error))
                        .setPositiveButton(getString(R.string.ok)).setCancelable(true).build()
                        .show(getSupportFragmentManager(), getClass().getName());
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the holder that every rotation task was added to.
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
