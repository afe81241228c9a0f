/*
 * Manages a company's seals: it loads them from SealApiClient, shows them as pages in a ViewPager
 * with a count indicator, and lets an admin add, auto-create, freeze, enable, delete and assign
 * seals. A load runs initHeaderTitle, filterVisibleSeals, showSeals, applyEnterTransition and
 * initReLoginDialog in turn, and the seals list is the one handed to the pager adapter. A new seal
 * image comes from the gallery or the camera, is rotated or cropped, and reaches the name dialog
 * through the handler; uploadSeal then sends it with the typed name. currentViewHolder and
 * currentSealIndex carry the tapped page into onActivityResult after member selection.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gy.jaltenia.R;
import com.gy.jaltenia.net.api.SealApiClient;
import com.gy.jaltenia.net.callback.ApiCallback;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.dal.jsonbean.SealUser;
import com.gy.jaltenia.ui.adapter.SealPagerAdapter;
import com.gy.jaltenia.ui.model.SelectItem;
import com.gy.jaltenia.ui.model.type.SealStatusType;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.magicIndicator.MagicIndicator;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.navigator.CountNavigator;
import com.gy.jaltenia.ui.view.pageTransFormer.AlphaPageTransformer;
import com.gy.jaltenia.ui.view.pageTransFormer.ScalePageTransformer;
import com.gy.jaltenia.util.BitmapUtils;
import com.gy.jaltenia.util.CertPrefs;
import com.gy.jaltenia.util.FileUtil;
import com.gy.jaltenia.util.TextUtil;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's views come from activity_company_seal through getExtraLayoutId, and initViews,
 * initListeners and initData are BaseActivity hook overrides.
 */
public class CompanySealActivity extends BaseActivity {

    /**
     * Count indicator under the pager; getTopActivityClassName looks it up again on each call, and
     * the page-change listener set in initReLoginDialog forwards every scroll and selection event
     * to it.
     */
    private MagicIndicator  magicIndicator;

    /**
     * Shown when the seal list is empty and hidden otherwise by applyEnterTransition; it is
     * assigned in initListeners, so that method must have run before a load result arrives.
     */
    private RelativeLayout  emptyView;
    private ViewPager       viewPager;

    /**
     * Read from the launching intent; every seal request and every member-selection intent sends
     * it.
     */
    private String          companyId;
    private String          tempImagePath; //拍照裁剪的原图路径
    private String          selectedImagePath; //选择后的裁剪路径

    /**
     * Seal-name dialog built once by showSealNameDialog; the handler shows it when an image path
     * is ready, and it is shown again when the name is left empty.
     */
    private ThemeDialogFragment themeDialog;
    /**
     * Gallery/camera chooser; index 0 picks from the gallery and index 1 requests camera
     * permission.
     */
    private ItemChooseListView itemChooseDialog;

    /**
     * Rebuilt each time initReLoginDialog runs and constructed with the seals field, which a
     * delete later changes before calling notifyDataSetChanged.
     */
    private SealPagerAdapter                  sealPagerAdapter;
    /**
     * Page holder and position of the seal whose manager or users were last tapped;
     * onActivityResult uses both to update that page when the member picker returns.
     */
    private SealPagerAdapter.SealViewHolder   currentViewHolder;
    private int                               currentSealIndex;
    /**
     * Seals currently shown; showSeals clears and refills it rather than assigning a new list, so
     * the field always refers to the same list object.
     */
    private ArrayList<Seal>                   seals = new ArrayList<>();

    /**
     * Request codes for startActivityForResult (1, 2, 7, 8, 9) and message codes for the handler
     * (4, 5, 6); they are final with constant values, which lets them serve as switch case labels.
     */
    private final int pickImageRequestCode = 1;
    private final int captureImageRequestCode = 2;
    private final int messageImageReady = 4;
    private final int messageToast = 5;
    private final int messageCompressFailed = 6;
    private final int cropImageRequestCode = 7;
    private final int selectManagerRequestCode = 8;
    private final int selectUsersRequestCode = 9;

    /**
     * File URI the crop app is asked to write to; cropImage sets it and the cropImageRequestCode
     * result reads it.
     */
    private Uri cropOutputUri;
    /**
     * From the launching intent, false by default; admins see every seal and the upload and add
     * controls, while others see only NORMAL seals that list them as a user.
     */
    private boolean isAdmin;

    /**
     * Buffer of the tapped seal's user ids, cleared and refilled before each user selection is
     * launched.
     */
    private ArrayList<String>    selectedUserIds = new ArrayList<>();

    /**
     * Runs on the main thread and receives results from the rotation thread and the crop step;
     * each case hides the progress dialog first.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch(message.what) {
                case messageImageReady:
                    progressDialog.hide();
                    // selectedImagePath has to be set before the dialog opens, because uploadSeal
                    // reads it when the name is submitted.
                    selectedImagePath = (String) message.obj;
                    themeDialog.show(getSupportFragmentManager(), BaseActivity.activityName);
                    break;
                case messageToast:
                    progressDialog.hide();
                    ToastUtils.show((String) message.obj);
                    break;
                case messageCompressFailed:
                    progressDialog.hide();
                    break;

            }
            // Returning false lets the Handler go on to its own handleMessage, which this class
            // does not override.
            return false;
        }
    });

    @Override
    protected void initViews() {
        // Both extras are set by the caller; a missing or empty company id finishes the screen.
        companyId = getIntent().getStringExtra("INTENT_EXTRA_COMPANY_ID");
        isAdmin = getIntent().getBooleanExtra("INTENT_EXTRA_IS_ADMIN", false);

        if (TextUtils.isEmpty(companyId)) {
            finish();
        }

        // Every seal request in this class goes through sealBizHandler.
        sealBizHandler = new SealApiClient(this);
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Starts the first seal load.
     */
    @Override
    protected void initData() {
        initHeaderTitle();

    }



    /**
     * Fetches the company's seals and shows the filtered result; it also runs again after an
     * auto-create or upload succeeds, so the pager is rebuilt from server data. On failure, -1
     * shows a server-error toast, 100 shows a notice dialog whose OK button finishes the screen,
     * 501 or 502 send the refresh-company broadcast and finish, and any other code shows the
     * server's text.
     */
    private void initHeaderTitle() {
        progressDialog.show();

        sealBizHandler.getSeals(BaseActivity.activityName, companyId, new ApiCallback<ArrayList<Seal>>() {
            @Override
            public void onSuccess(ArrayList<Seal> seals, String tag) {
                progressDialog.hide();
                showSeals(filterVisibleSeals(seals));
            }
            @Override
            public void onFailure(int errCode, String errText) {
                progressDialog.hide();
                if (errCode == -1) {
                    ToastUtils.show(R.string.error_server);
                } else if (errCode == 100) {
                    new ThemeDialogFragment.Builder().setTitle(getString(R.string.notice))
                            .setMessage((CharSequence) getString(R.string.error_company_seal_no_authority))
                            .setCenterButton(getString(R.string.ok), new ThemeDialogFragment.ButtonCallback() {
                                @Override
                                public void onClick() {
                                    finish();
                                }
                            }).build().show(getSupportFragmentManager(), getClass().getName());
                } else if (errCode == 501 || errCode == 502) {
                    sendRefreshCompanyBroadcast();
                    finish();
                } else {
                    ToastUtils.show(errText);

                }
            }
        });


    }


    /**
     * Admins get the list unchanged. For anyone else a seal is kept only if its status is NORMAL
     * and one of its users has the CertPrefs user id; the inner loop breaks at the first match, so
     * each seal is added at most once. Example with current user u1: A (NORMAL, users u1,u2), B
     * (FREEZE, users u1) and C (NORMAL, no users) give [A]. For a non-admin a null or empty input
     * gives a new empty list.
     */
    private ArrayList<Seal> filterVisibleSeals(ArrayList<Seal> seals) {
        if (isAdmin) {
            return seals;
        }

        ArrayList<Seal> visibleSeals = new ArrayList<>();
        if (seals == null || seals.isEmpty()) {
            return visibleSeals;
        }
        for(Seal seal : seals) {
            if(SealStatusType.NORMAL != seal.getStatus()) {
                continue;
            } else {
                ArrayList<SealUser> users = seal.getUsers();
                if(users == null || users.isEmpty()) {
                    continue;
                }
                for(SealUser sealUser : users ) {
                    if(TextUtils.equals(sealUser.getId(), CertPrefs.getUserId(this))) {
                        visibleSeals.add(seal);
                        break;
                    }
                }
            }
        }
        return visibleSeals;
    }

    /**
     * Copies the result into the seals field and then redraws through applyEnterTransition.
     */
    private void showSeals(ArrayList<Seal> seals) {
        this.seals.clear();
        this.seals.addAll(seals);
        applyEnterTransition();
    }

    /**
     * Switches the empty view on the seal count, and builds the pager only when there is at least
     * one seal; admins get the header add text in both cases. It runs after each load and after
     * each delete, so deleting the last seal brings back the empty view.
     */
    private void applyEnterTransition() {
        if(seals.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            if (isAdmin) {
                setHeaderRightTextVisible(true);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            if (isAdmin) {
                setHeaderRightTextVisible(true);
            }
            initReLoginDialog();
        }
    }

    /**
     * Finds the empty view, builds the image chooser, wires the auto-create and upload buttons and
     * builds the seal-name dialog. The admin-only block reads isAdmin, so the intent extras must
     * already have been read in initViews for it to take effect.
     */
    @Override
    protected void initListeners() {
        emptyView = (RelativeLayout) findViewById(R.id.company_none_signature);
        TextView tvEmptyDesc = (TextView) findViewById(R.id.tv_empty_desc);
        tvEmptyDesc.setText(TextUtil.formatText(getString(R.string.seal_empty_notice)));
        itemChooseDialog = ItemChooseListView.newInstance(getString(R.string.set_info_image_choose),
                getResources().getStringArray(R.array.image_resources));
        itemChooseDialog.setOnItemClickListener(new ItemChooseListView.ItemClickListener() {
            @Override
            public void onItemClick(String title, int index) {
                switch (index) {
                    // The picked image comes back under pickImageRequestCode and goes on to
                    // cropImage.
                    case 0: {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, pickImageRequestCode);
                        break;
                    }
                    case 1: {
                        // The camera itself is opened in onCameraGranted once permission is given.
                        requestCameraPermission();
                        break;
                    }
                }
            }
        });
        // Asks the server to generate a seal for the company and reloads the list on success; a
        // failure with empty text shows nothing.
        findViewById(R.id.btn_create_seal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.show();
                sealBizHandler.autoCreateSeal("CompanySealActivity", companyId, new ApiCallback<Seal>() {
                    @Override
                    public void onSuccess(Seal seal, String tag) {
                        progressDialog.hide();
                        ToastUtils.show(R.string.signature_company_auto_create_success);
                        initHeaderTitle();
                    }
                    @Override
                    public void onFailure(int errCode, String errText) {
                        progressDialog.hide();
                        if (!TextUtils.isEmpty(errText)) {
                            ToastUtils.show(errText);
                        }
                    }
                });
            }
        });
        // Only admins see the create area, the upload button and the header add text, and the
        // upload button and header text open the same chooser.
        if (isAdmin) {
            findViewById(R.id.rl_create_seal).setVisibility(View.VISIBLE);
            Button btn = (Button) findViewById(R.id.btn_upload_seal);
            btn.setText(TextUtil.formatText(getString(R.string.signature_company_upload_seal)));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemChooseDialog.show(getSupportFragmentManager(), "itemChooseListView");
                }
            });
            setHeaderRightText(getString(R.string.seal_add));
            setHeaderRightTextVisible(true);
        }

        // The name dialog's custom view is inflated once here and kept by that dialog; nameInput
        // is cleared after each submit so the next upload starts blank.
        final LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_seal_create_title_input, null);
        final EditText nameInput = (EditText) root.findViewById(R.id.ed_message);

        showSealNameDialog(root, nameInput);

    }

    /**
     * Opens the same gallery/camera chooser as the upload button.
     */
    @Override
    public void onHeaderRightClick() {
        itemChooseDialog.show(getSupportFragmentManager(), "itemChooseListView");

    }

    /**
     * Builds a capture intent that writes the photo to a new timestamped jpg in the app directory;
     * tempImagePath keeps that path so onActivityResult can read its rotation and reuse the file.
     */
    @Override
    public void onCameraGranted() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        tempImagePath = StorageDirs.getAppDirectory()
                + File.separator + "jaltenia_" + System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.toUri(tempImagePath));
        startActivityForResult(intent, captureImageRequestCode);
    }

    /**
     * Builds the name dialog without showing it, and it cannot be cancelled. An empty name shows a
     * toast and the dialog again; a non-empty name starts uploadSeal and clears the field.
     */
    private void showSealNameDialog(LinearLayout root, final EditText nameInput) {

        themeDialog = new ThemeDialogFragment.Builder().setTitle(getString(R.string.seal_set_name))
                .setCancelable(false)
                .setCenterButton(getString(R.string.btn_submit), new ThemeDialogFragment.ButtonCallback() {
                    @Override
                    public void onClick() {
                        if (TextUtils.isEmpty(nameInput.getText().toString())) {
                            ToastUtils.show(R.string.seal_set_name_empty_notice);
                            themeDialog.show(getSupportFragmentManager(), BaseActivity.activityName);
                        } else {
                            uploadSeal(nameInput.getText().toString());
                            nameInput.setText("");
                        }
                    }
                })
                .setCustomView(root, null)
                .build();
    }


    /**
     * Builds the pager for the current seals. This runs each time the list is non-empty after a
     * load or a delete. The pages are spaced 15 times DeviceConstants.DP pixels apart, and up to three
     * pages on each side of the current one stay alive.
     */
    private void initReLoginDialog() {

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setPageMargin(DeviceConstants.DP * 15);
        viewPager.setOffscreenPageLimit(3);
        // Each callback gets the tapped page's holder and its index into seals.
        sealPagerAdapter = new SealPagerAdapter(this, seals, isAdmin, new SealPagerAdapter.SealActionListener() {
            @Override
            public void onManagerClick(SealPagerAdapter.SealViewHolder viewHolder, int index) {
                // Saved so onActivityResult can update this page when the manager choice returns.
                currentViewHolder = viewHolder;
                currentSealIndex = index;
                Intent intent = new Intent(CompanySealActivity.this, SelectMemberActivity.class);
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", companyId);
                // The current admin's id is passed so the picker opens with that member chosen.
                intent.putExtra("INTENT_EXTRA_SELECT_MEMBER_ID", seals.get(index).getAdmin().getId());
                intent.putExtra("INTENT_EXTRA_TITLE", getString(R.string.seal_label_manager));
                intent.putExtra("INTENT_EXTRA_SELECT_MODE", 2304);
                intent.putExtra("INTENT_FROM", getString(R.string.seal_label_manager));
                startActivityForResult(intent, selectManagerRequestCode);
            }


            @Override
            public void onUserClick(SealPagerAdapter.SealViewHolder viewHolder, int index) {
                currentViewHolder = viewHolder;
                currentSealIndex = index;
                // Refills selectedUserIds from the seal's users so the picker opens with them
                // chosen; the admin's id goes in INTENT_EXTRA_SELECT_MEMBER_ID_REQUIRED.
                selectedUserIds.clear();
                ArrayList<SealUser> users = seals.get(index).getUsers();
                if (users != null && users.size() > 0) {
                    for (SealUser user : users) {
                        selectedUserIds.add(user.getId());
                    }
                }
                Intent intent = new Intent(CompanySealActivity.this, SelectMemberActivity.class);
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", companyId);
                intent.putExtra("INTENT_EXTRA_SELECT_MEMBER_ID_LIST", selectedUserIds);
                intent.putExtra("INTENT_EXTRA_SELECT_MEMBER_ID_REQUIRED", seals.get(index).getAdmin().getId());
                intent.putExtra("INTENT_EXTRA_TITLE", getString(R.string.seal_label_user));
                intent.putExtra("INTENT_FROM", getString(R.string.seal_label_user));
                intent.putExtra("INTENT_EXTRA_IS_MULTIPLY", true);
                intent.putExtra("INTENT_EXTRA_SELECT_MODE", 2304);
                startActivityForResult(intent, selectUsersRequestCode);
            }

            @Override
            public void onProcessClick(final SealPagerAdapter.SealViewHolder viewHolder, int index) {
                // The button stays disabled until the request returns on either path, so extra
                // taps cannot send a second freeze or enable for this seal.
                viewHolder.processButton.setEnabled(false);
                final Seal seal = seals.get(index);
                // Any status other than NORMAL takes the enable branch. On success the local
                // status is flipped and only this page's status tag is rebound, with no reload.
                if (seal.getStatus() == SealStatusType.NORMAL) { //冻结
                    sealBizHandler.freezeSeal(CompanySealActivity.class.getName(), seal.getId(), new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String s, String tag) {
                            viewHolder.processButton.setEnabled(true);
                            seal.setStatus(SealStatusType.FREEZE);
                            sealPagerAdapter.bindStatusTag(viewHolder, seal);
                            ToastUtils.show(R.string.seal_manage_freeze_success);
                        }

                        @Override
                        public void onFailure(int errCode, String errText) {
                            viewHolder.processButton.setEnabled(true);
                            if (!TextUtils.isEmpty(errText)) {
                                ToastUtils.show(errText);
                            }
                        }
                    });

                } else { //解冻
                    sealBizHandler.enableSeal(CompanySealActivity.class.getName(), seal.getId(), new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String s, String tag) {
                            viewHolder.processButton.setEnabled(true);
                            seal.setStatus(SealStatusType.NORMAL);
                            sealPagerAdapter.bindStatusTag(viewHolder, seal);
                            ToastUtils.show(R.string.seal_manage_enable_success);
                        }

                        @Override
                        public void onFailure(int errCode, String errText) {
                            viewHolder.processButton.setEnabled(true);
                            if (!TextUtils.isEmpty(errText)) {
                                ToastUtils.show(errText);
                            }
                        }
                    });
                }

            }
            @Override
            public void onDeleteClick(int index) {
                // Asks for confirmation first. On success the seal is removed from the list the
                // adapter was built with, the adapter is notified, the empty-view state is
                // refreshed and the indicator is rebuilt with the new count.
                final Seal seal = seals.get(index);
                new ThemeDialogFragment.Builder().setTitle(context.getString(R.string.notice))
                        .setMessage((CharSequence) context.getString(R.string.seal_manage_delete_notice))
                        .setPositiveButton(context.getString(R.string.confirm), new ThemeDialogFragment.ButtonCallback() {
                            @Override
                            public void onClick() {
                                progressDialog.show();
                                sealBizHandler.deleteSeal(CompanySealActivity.class.getName(), seal.getId(), new ApiCallback<String>() {
                                    @Override
                                    public void onSuccess(String s, String tag) {
                                        progressDialog.hide();
                                        seals.remove(seal);
                                        sealPagerAdapter.notifyDataSetChanged();
                                        applyEnterTransition();
                                        getTopActivityClassName();
                                        ToastUtils.show(R.string.seal_manage_delete_success);
                                    }

                                    @Override
                                    public void onFailure(int errCode, String errText) {
                                        progressDialog.hide();
                                        if (!TextUtils.isEmpty(errText)) {
                                            ToastUtils.show(errText);
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton(context.getString(R.string.cancel), new ThemeDialogFragment.ButtonCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build().show(getSupportFragmentManager(), BaseActivity.activityName);
            }
        });
        // The alpha transformer wraps the scale transformer, and page-change events are forwarded
        // to magicIndicator so the count follows the pager.
        viewPager.setAdapter(sealPagerAdapter);
        viewPager.setPageTransformer(true, new AlphaPageTransformer(new ScalePageTransformer()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                magicIndicator.onPageScrolled(i, v, i2);
            }

            @Override
            public void onPageSelected(int i) {
                magicIndicator.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                magicIndicator.onPageScrollStateChanged(i);
            }
        });

        // Sizes the indicator to the seals just bound to the pager.
        getTopActivityClassName();
    }

    /**
     * Gives magicIndicator a new CountNavigator sized to seals.size(); it runs after the pager is
     * built and after each delete, so deleting one of three seals leaves a count of 2.
     */
    private void getTopActivityClassName() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        CountNavigator commonNavigator = new CountNavigator(this);
        commonNavigator.setTotalCount(seals.size());

        magicIndicator.setNavigator(commonNavigator);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so a cancelled pick, capture, crop or member
        // selection changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch(requestCode)
        {
            case pickImageRequestCode: {
                // The gallery's URI goes straight to cropping; a null URI is ignored.
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    cropImage(imageUri);
                }
                break;
            }
            case captureImageRequestCode: {
                // A photo with a non-zero rotation is corrected on a background thread and then
                // goes to the name dialog through the handler without cropping; a photo with zero
                // rotation goes to cropImage.
                final int degree = BitmapUtils.readPictureDegree(tempImagePath);
                if(degree != 0) {
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    new Thread() {
                        @Override
                        public void run() {
                            Bitmap out;
                            OutputStream os;
                            try {
                                // Decoding is sampled against 1280 by 1280 to limit memory before
                                // rotating.
                                Bitmap source = BitmapUtils.decodeSampledBitmap(tempImagePath, 1280, 1280);
                                out = BitmapUtils.rotateBitmap(source, degree);

                                // The original is deleted and rewritten at the same path, so
                                // tempImagePath then holds the rotated JPEG at quality 100.
                                File outFile = new File(tempImagePath);
                                if (outFile.exists()) {
                                    try {
                                        outFile.delete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                os = new FileOutputStream(outFile);
                                if(!out.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                                    // A decode, rotate or write failure posts
                                    // messageCompressFailed, which only hides the progress dialog.
                                    handler.sendEmptyMessage(messageCompressFailed);
                                    return;
                                }
                            } catch (Exception e) {
                                handler.sendEmptyMessage(messageCompressFailed);
                                return;
                            }

                            try {
                                os.flush();
                                os.close();
                                out.recycle();
                                // The path goes to the main thread, where the handler saves it and
                                // shows the name dialog.
                                Message message = handler.obtainMessage();
                                message.what = messageImageReady;
                                message.obj = tempImagePath;
                                message.sendToTarget();

                            } catch (Exception e) {
                            }


                        }
                    }.start();
                } else {
                    // getFileUri gives a content URI on Android N and later, where a file URI
                    // cannot be passed to another app.
                    cropImage(getFileUri(tempImagePath));
                }
                break;
            }

            case selectManagerRequestCode: {
                // The picker returns one SelectItem. The page is updated locally first and the
                // server then gets the new admin id; on success the server's seal replaces the
                // local one and the page's users and visibility are rebound.
                SelectItem selectItem = (SelectItem) data.getSerializableExtra("REQUEST_RESULT_SELECT");
                SealUser user = new SealUser();
                user.setId(selectItem.getId());
                user.setName(selectItem.getName());
                seals.get(currentSealIndex).setAdmin(user);
                sealPagerAdapter.replaceSeal(currentViewHolder, seals.get(currentSealIndex), currentSealIndex);
                progressDialog.show();
                sealBizHandler.setSealAdmin(BaseActivity.activityName, seals.get(currentSealIndex).getId(), selectItem.getId(), new ApiCallback<Seal>() {
                    @Override
                    public void onSuccess(Seal seal, String tag) {
                        progressDialog.hide();
                        ToastUtils.show(R.string.seal_manage_set_manager);
                        seals.set(currentSealIndex, seal);
                        sealPagerAdapter.replaceSealUsers(currentViewHolder, seal, currentSealIndex);
                        sealPagerAdapter.updateVisibility(currentViewHolder, seal);
                    }

                    @Override
                    public void onFailure(int errCode, String errText) {
                        progressDialog.hide();
                        if (!TextUtils.isEmpty(errText)) {
                            ToastUtils.show(errText);
                        }
                    }
                });
                break;
            }
            case selectUsersRequestCode: {
                // The picker returns a list of SelectItem; each becomes a SealUser for the local
                // list and its id goes into the JSON array for the request. An empty selection
                // sets an empty user list locally and sends an empty array.
                ArrayList<SelectItem> selectItems = (ArrayList<SelectItem>) data.getSerializableExtra("REQUEST_RESULT_SELECT");
                ArrayList<SealUser> users = new ArrayList<>();
                JSONArray array = new JSONArray();

                if(selectItems.size() != 0) {
                    for (SelectItem selectItem : selectItems) {
                        SealUser user = new SealUser();
                        user.setId(selectItem.getId());
                        user.setName(selectItem.getName());
                        users.add(user);
                        array.put(selectItem.getId());
                    }
                }

                seals.get(currentSealIndex).setUsers(users);
                sealPagerAdapter.replaceSealUsers(currentViewHolder, seals.get(currentSealIndex), currentSealIndex);
                progressDialog.show();
                sealBizHandler.setSealUsers(BaseActivity.activityName, seals.get(currentSealIndex).getId(), array, new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String s, String tag) {
                        progressDialog.hide();
                        ToastUtils.show(R.string.seal_manage_set_user);
                    }

                    @Override
                    public void onFailure(int errCode, String errText) {
                        progressDialog.hide();
                        if (!TextUtils.isEmpty(errText)) {
                            ToastUtils.show(errText);
                        }
                    }
                });
                break;
            }

            // The crop app writes to cropOutputUri, or else returns the image in the data. That
            // image is saved again as a PNG in a new file named with a timestamp. The path then
            // reaches the name dialog through the handler, the same way a rotated photo does.
            case cropImageRequestCode: {
                try {
                    // decodeStream yields null when the crop file holds no image, and then the
                    // returned data extra is tried; with neither, the case ends with nothing
                    // posted.
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropOutputUri));
                    if (bitmap == null && data != null) {
                        bitmap = data.getParcelableExtra("data");
                    }
                    if (bitmap == null) {
                        break;
                    }
                    String outPath = StorageDirs.getAppDirectory()
                            + File.separator + "jaltenia_cut_" + System.currentTimeMillis() + ".png";
                    OutputStream outputStream = null;
                    File file = new File(outPath);
                    // If the output file cannot be created or opened, the method returns without
                    // posting a message.
                    if(!file.exists()){
                        try {
                            file.createNewFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    try {
                        outputStream = new FileOutputStream(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // The path is posted to the handler only when the PNG compress succeeds.
                    if(bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                        try {
                            outputStream.flush();
                            outputStream.close();
                            bitmap.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        Message message = handler.obtainMessage();
                        message.what = messageImageReady;
                        message.obj = outPath;
                        message.sendToTarget();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }


        }

    }
    /**
     * 图片裁剪
     */
    private void cropImage(Uri imageUri) {
        // Asks for a square crop scaled to 250 by 250.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(imageUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 250);
        cropIntent.putExtra("outputY", 250);
        // return-data is set as well as an output file, which is why the result step can fall back
        // to the data extra.
        cropIntent.putExtra("return-data", true);
        String CropTempPath = StorageDirs.getAppDirectory()
                + File.separator + "jaltenia_camera_" + System.currentTimeMillis() + "_small.jpg";
        // A new empty timestamped jpg is made as the crop target, and its URI is kept in
        // cropOutputUri for the result step.
        File cropFile = new File(CropTempPath);
        try {
            if (cropFile.exists()) {
                cropFile.delete();
            }
            cropFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On Android N and later the crop app is granted read and write access to the URIs in the
        // intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        cropOutputUri = Uri.fromFile(cropFile);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        cropIntent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(cropIntent, cropImageRequestCode);
    }

    /**
     * Sends the chosen image as a File together with companyId and the name in one JSON object,
     * with the progress dialog made non-cancelable for the request. Success reloads the list
     * through initHeaderTitle; a failure shows the server's text if there is any.
     */
    private void uploadSeal(String name) {
        progressDialog.setCancelable(false);
        progressDialog.show();
        JSONObject jo = new JSONObject();
        try {
            jo.put("image", new File(selectedImagePath));
            jo.put("companyId", companyId);
            jo.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sealBizHandler.addSeal(BaseActivity.activityName, companyId, jo, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s, String tag) {
                progressDialog.hide();
                initHeaderTitle();
            }

            @Override
            public void onFailure(int errCode, String errText) {
                progressDialog.hide();
                if (!TextUtils.isEmpty(errText)) {
                    ToastUtils.show(errText);
                }
            }
        });
    }


    /**
     * The toolbar home button here and onBackPressed below both set RESULT_OK, so the caller gets
     * OK when the screen is left either way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item != null) {
            if (item.getItemId() == android.R.id.home) {
                setResult(RESULT_OK);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * On Android N and later builds a FileProvider content URI under the app's provider authority;
     * earlier versions get a file URI made from the path.
     */
    private Uri getFileUri(String path) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.cynelin.jaltenia.qys.fileprovider", new File(path));
        } else {
            uri = Uri.parse("file:///" + path);
        }
        return uri;
    }

    @Override
    protected int getContentLayoutId() {
        // Returns 0; the screen's layout comes from getExtraLayoutId instead.
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_company_seal;
    }
}
