/*
 * Shows a company's seals as pages in a ViewPager, lets any user page through them, and lets an
 * admin create, edit, freeze, enable or delete seals. initViews reads the company id and admin
 * flag, initPresenters binds views and builds the dialogs and pager, and initData loads the change
 * flags and the seal list. A new seal image comes from the camera, the gallery or a style screen,
 * and onActivityResult routes it by request code. A camera or cropped image is written to a file,
 * then reported through handler message 4, which opens the name dialog; submitting the name
 * uploads the image and reloads the list. The seals list is shared with the pager adapter, and
 * selectedSeal, set when a page's operate action fires, is the target of every edit, freeze,
 * enable and delete.
 */
package com.gy.jaltenia.business.mine.sealmanager;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.business.mine.adapter.SealPagerAdapter;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.dal.jsonbean.SealUser;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.mine.bean.CompanyChangeInfoBean;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.pageTransFormer.AlphaPageTransformer;
import com.gy.jaltenia.ui.view.pageTransFormer.ScalePageTransformer;
import com.gy.jaltenia.util.FileUriUtils;
import com.gy.jaltenia.util.FileUtils;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 印章管理
 */

public class CompanySealActivity extends BaseActivity {
    /**
     * Read from the intent in initViews; an empty id finishes the activity.
     */
    private String companyId;
    /**
     * Controls whether creation controls are shown and whether filterUserSeals keeps every seal.
     */
    private boolean isAdmin;

    private LinearLayout titleLayout;
    private TextView sealNameView;
    private TextView currentPageView;
    private TextView totalPageView;
    private LinearLayout sealInfoLayout;
    private RelativeLayout createSealLayout;
    private Button uploadButton;
    private LinearLayout noSealLayout;
    private TextView emptyDescView;
    private ViewPager viewPager;

    /**
     * The same list object is passed to SealPagerAdapter and the list dialog, so it is refilled in
     * place rather than reassigned.
     */
    private ArrayList<Seal> seals = new ArrayList<>();
    /**
     * Both flags stay false until loadChangeInfo gets a successful response, and are then pushed
     * to the adapter.
     */
    private boolean canChangeName = false;
    private boolean canChangeLp = false;

    private SealManagerListDialog sealListDialog;
    private SealPagerAdapter pagerAdapter;
    private ItemChooseListView createSealChooser;
    private ItemChooseListView operationChooser;
    private ThemeDialogFragment nameDialog;
    /**
     * Set in onOperate from the page position, and read later by editSeal, the freeze, enable and
     * delete calls, and the result of request 9.
     */
    private Seal selectedSeal;

    /**
     * Set in onCameraPermissionGranted before the camera starts, and read again when request 2
     * returns.
     */
    private String cameraImagePath;

    /**
     * Created when the activity is constructed, so it uses the main looper and its callbacks run
     * on the UI thread even when a worker thread sends the message. Code 4 carries an image path
     * ready to name, code 5 carries a text to toast, and code 6 only hides the progress dialog.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    // Hide the progress first, so the name dialog opens on top of a clear screen.
                    progressDialog.hide();
                    // The name dialog's submit reads this path in uploadSeal.
                    croppedImagePath = (String) msg.obj;
                    nameDialog.show(getSupportFragmentManager(), tag);
                    break;
                case 5:
                    progressDialog.hide();
                    ToastUtils.show(((String) msg.obj));
                    break;
                case 6:
                    progressDialog.hide();
                    break;
            }

            return false;
        }
    });

    /**
     * Checks the camera file's orientation and picks one of two paths. A rotated photo is fixed on
     * a worker thread and goes straight to the name dialog through message 4, without cropping. An
     * upright photo goes to the crop activity.
     */
    private void compressCameraImage() {
        final int rotation = ImageUtils.readRotation(cameraImagePath);
        if (rotation != 0) {
            progressDialog.show();
            // Not cancellable, because the worker thread will hide it through the handler whatever
            // the outcome.
            progressDialog.setCancelable(false);
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Decodes at a reduced size bounded by 1280 by 1280 before rotating, to
                        // limit memory.
                        Bitmap cameraImage = ImageUtils.decodeSampled(cameraImagePath, 1280, 1280);
                        cameraImage = ImageUtils.rotateBitmap(cameraImage, rotation);

                        File pathPort = new File(cameraImagePath);
                        if (pathPort.exists()) {
                            try {
                                // The original file is deleted and rewritten at the same path, so
                                // the path sent in message 4 is still cameraImagePath.
                                pathPort.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        FileOutputStream out = new FileOutputStream(pathPort);
                        // A failed JPEG compress sends code 6, which only hides the progress.
                        if (!cameraImage.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                            handler.sendEmptyMessage(6);
                            return;
                        }
                        try {
                            out.flush();
                            out.close();
                            cameraImage.recycle();
                            Message msg = handler.obtainMessage();
                            msg.what = 4;
                            msg.obj = cameraImagePath;
                            msg.sendToTarget();
                        } catch (Exception e) {
                            handler.sendEmptyMessage(6);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(6);
                    }
                }
            }.start();
        } else {
            Uri uri = FileUriUtils.getUriFromPath(cameraImagePath);
            startCrop(uri);
        }
    }

    private Uri imageUri;

    /**
     * Sends the image at croppedImagePath with the company id and the entered name. On success the
     * list is reloaded from the server, so the new seal appears with its server-assigned state. On
     * failure a non-empty message is toasted.
     */
    private void uploadSeal(String name) {
        try {
            progressDialog.setCancelable(false);
            progressDialog.show();
            JSONObject object = new JSONObject();
            // The JSON object holds a File value, so the body is built by SealBizHandler.applySeal
            // rather than by JSON text alone.
            object.put("image", new File(croppedImagePath));
            object.put("companyId", companyId);
            object.put("name", name);
            sealBizHandler.applySeal(tag, companyId, object, new ResultCallback<String>() {
                @Override
                public void onFailure(int statusCode, String errorMessage) {
                    progressDialog.hide();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastUtils.show(errorMessage);
                    }
                }

                @Override
                public void onSuccess(String response, String responseMessage) {
                    progressDialog.hide();
                    loadSeals();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for request 7. Reads back the image the crop activity wrote to imageUri, re-encodes
     * it as PNG under a new timestamped name in the app directory, and posts that path as message
     * 4. It runs on the UI thread. Each early return is silent, so on failure no name dialog
     * appears.
     */
    private void saveCroppedImage() {
        InputStream is = null;
        OutputStream os = null;
        Bitmap bitmap = null;
        try {
            is = getContentResolver().openInputStream(imageUri);
            // If the stream does not decode, bitmap is null, and the exception from compress below
            // is caught by the outer catch.
            bitmap = BitmapFactory.decodeStream(is);

            String _smallPath = StorageDirs.getAppDirectory() + File.separator + "jaltenia_cut_" + System.currentTimeMillis() + ".png";
            File pathPort = new File(_smallPath);
            if (!pathPort.exists()) {
                try {
                    pathPort.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            try {
                os = new FileOutputStream(pathPort);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                return;
            }

            try {
                os.flush();
                os.close();
                // The stream is closed here on success, and again in finally, which covers the
                // early-return paths.
                is.close();
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            Message msg = handler.obtainMessage();
            msg.what = 4;
            msg.obj = _smallPath;
            msg.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns above.
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Asks a system crop activity for a 1:1, 250 by 250 crop of sourceUri. The result is written
     * into a freshly created temp file whose URI is kept in imageUri for saveCroppedImage. The
     * request code 7 is what onActivityResult routes to saveCroppedImage.
     */
    private void startCrop(Uri sourceUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);

        intent.putExtra("return-data", true);

        // The timestamp keeps each crop output in its own file, so a new crop never reads an older
        // result.
        String path = FileUtils.getTempDirectory() + "jaltenia_camera_" + System.currentTimeMillis() + "_small.jpg";
        File file = new File(path);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // From Android N file URIs are shared through a content URI, so the receiving app needs
        // explicit read and write grants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        imageUri = FileUriUtils.getUri(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Grants access to every activity that can take the crop intent, because the one the
        // system will pick is not known in advance.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // If no crop activity is installed, nothing starts and the flow ends silently.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 7);
        }
    }

    /**
     * Asks for confirmation, then deletes selectedSeal on the server. On success it removes the
     * seal from the shared list and refreshes the pager and the empty-state layout.
     */
    private void confirmDeleteSeal() {
        if (selectedSeal == null) return;
        ThemeDialogFragment.ThemeDialogFragmentBuilder builder = new ThemeDialogFragment.ThemeDialogFragmentBuilder();
        ThemeDialogFragment dialog = builder.setTitle(context.getString(R.string.common_notice))
                .setMessage(context.getString(R.string.company_seal_manage_delete_notice))
                .setPositiveButton(context.getString(R.string.common_confirm), new ThemeDialogFragment.FragmentClickListener() {
                    @Override
                    public void onClick() {
                        progressDialog.show();
                        sealBizHandler.deleteEnterpriseSeal(CompanySealActivity.class.getName(), selectedSeal.getId(),
                                new ResultCallback<String>() {
                                    @Override
                                    public void onFailure(int statusCode, String errorMessage) {
                                        progressDialog.hide();
                                        if (!TextUtils.isEmpty(errorMessage)) {
                                            ToastUtils.show(errorMessage);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(String response, String responseMessage) {
                                        progressDialog.hide();
                                        // Removing from the shared list is what drops the page
                                        // from the adapter's data.
                                        seals.remove(selectedSeal);
                                        pagerAdapter.notifyDataSetChanged();
                                        refreshSealView();
                                        ToastUtils.show(R.string.company_seal_manage_delete_success);
                                    }
                                });
                    }
                }).setNegativeButton(context.getString(R.string.common_cancel), new ThemeDialogFragment.FragmentClickListener() {
                @Override
                public void onClick() {

                }
            }).build();

        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * For a non-admin, keeps only seals whose status is NORMAL and whose user list holds the
     * stored current user id. An admin gets the input back unchanged. For example, with seals A
     * (NORMAL, users u1 and u2), B (FREEZE, user u1) and C (NORMAL, no users), user u1 keeps only
     * A. A null or empty input gives a new empty list for non-admins.
     */
    private ArrayList<Seal> filterUserSeals(ArrayList<Seal> seals) {
        if (isAdmin) {
            return seals;
        }
        ArrayList<Seal> filterSeals = new ArrayList<>();
        if (seals == null || seals.isEmpty()) {
            return filterSeals;
        }
        for (Seal seal : seals) {
            if (!TextUtils.equals(seal.getStatus(), "NORMAL")) {
                continue;
            }
            ArrayList<SealUser> users = seal.getUsers();
            if (users != null && !users.isEmpty()) {
                for (SealUser user : users) {
                    if (TextUtils.equals(user.getId(), PrefUtils.getUserId(this))) {
                        filterSeals.add(seal);
                        // A seal is added once, even if the same user appears in it more than
                        // once.
                        break;
                    }
                }
            }
        }
        return filterSeals;
    }

    private RxManager rxManager;

    /**
     * Fetches whether the company name and legal person can be changed. It only updates the
     * adapter when the response code is 0 and a result is present, otherwise the flags keep their
     * last values.
     */
    private void loadChangeInfo() {
        rxManager.addObserver(RetrofitManager.getApiService(AccountService.class).getCompanyChangeInfo(), new RxObservableListener<BaseResponse<CompanyChangeInfoBean>>(null) {
            @Override
            public void onNext(BaseResponse<CompanyChangeInfoBean> response) {
                if (response.code == 0 && response.result != null) {
                    CompanyChangeInfoBean changeInfoBean = response.result;
                    canChangeName = changeInfoBean.hasChangeName;
                    canChangeLp = changeInfoBean.hasChangeLp;
                    pagerAdapter.setChangeFlags(canChangeName, canChangeLp);
                }
            }
        });
    }

    /**
     * Fetches the company's seals and shows them after filterUserSeals. Failure codes are handled
     * separately. -1 shows a generic server error. 100 shows a no-authority dialog whose only
     * button closes the screen. 501 and 502 send the company refresh broadcast and close the
     * screen. Any other code toasts the server message.
     */
    private void loadSeals() {
        progressDialog.show();
        sealBizHandler.getEnterpriseSeals(tag, companyId, new ResultCallback<ArrayList<Seal>>() {
            @Override
            public void onFailure(int statusCode, String errorMessage) {
                progressDialog.hide();
                if (statusCode == -1) {
                    ToastUtils.show(R.string.common_error_server);
                } else if (statusCode == 100) {
                    new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                            .setTitle(getString(R.string.common_notice))
                            .setMessage(getString(R.string.company_seal_no_authority))
                            .setSingleButton(getString(R.string.common_confirm), new ThemeDialogFragment.FragmentClickListener() {
                                @Override
                                public void onClick() {
                                    finish();
                                }
                            }).build().show(getSupportFragmentManager(), getClass().getName());
                } else if (statusCode == 501 || statusCode == 502) {
                    sendCompanyRefreshBroadcast();
                    finish();
                } else {
                    ToastUtils.show(errorMessage);
                }
            }

            @Override
            public void onSuccess(ArrayList<Seal> response, String responseMessage) {
                progressDialog.hide();
                setSeals(filterUserSeals(response));
            }
        });
    }

    /**
     * Id of a seal just applied for from the style screen, which the pager should jump to once the
     * list reloads; empty means none.
     */
    private String pendingSealId = "";

    /**
     * Returns the position of pendingSealId in seals, or -1 when it is empty or not found. A match
     * clears the id, so the jump happens only once.
     */
    private int indexOfPendingSeal() {
        if (TextUtils.isEmpty(pendingSealId)) {
            return -1;
        }
        for (int i = 0; i < seals.size(); i++) {
            Seal seal = seals.get(i);
            if (TextUtils.equals(pendingSealId, seal.getId())) {
                pendingSealId = "";
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the pager over the shared seals list and keeps up to 3 pages alive on each side. The
     * operate callback builds a menu from the seal's status: NORMAL gives edit and disable, FREEZE
     * gives enable and delete, and any other status gives only delete.
     */
    private void initViewPager() {
        viewPager = findViewById(R.id.viewpager);
        viewPager.setPageMargin(0 * DeviceConstants.DP);
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new SealPagerAdapter(this, seals, isAdmin, new SealPagerAdapter.OnSealActionListener() {
            @Override
            public void onUpdate() {
                showCreateChooser();
            }

            @Override
            public void onOperate(View anchor, int position) {
                selectedSeal = seals.get(position);
                ArrayList<String> operations = new ArrayList<>();
                if (TextUtils.equals(selectedSeal.getStatus(), "NORMAL")) {
                    // These exact strings are matched again in showSealOperations, so a change
                    // here must be made there as well.
                    operations.add("编辑");
                    operations.add("停用");
                } else if (TextUtils.equals("FREEZE", selectedSeal.getStatus())) {
                    operations.add("启用");
                    operations.add("删除");
                } else {
                    operations.add("删除");
                }

                showSealOperations(operations);
            }
        });
        viewPager.setAdapter(pagerAdapter);

        viewPager.setPageTransformer(true, new AlphaPageTransformer(new ScalePageTransformer()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions start at 0 and the indicator starts at 1.
                updatePageIndicator(position + 1, seals.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Opens the edit screen for selectedSeal with request code 9. The user list it returns
     * replaces the seal's users in onActivityResult.
     */
    private void editSeal() {
        Intent intent = new Intent(this, SealEditActivity.class);
        intent.putExtra("INTENT_EXTRA", selectedSeal);
        intent.putExtra("INTENT_EXTRA_COMPANY_ID", companyId);
        startActivityForResult(intent, 9);
    }

    /**
     * Hands the dialog the current list and page, so the dialog opens with the visible seal
     * marked.
     */
    private void showSealManager(View anchor) {
        sealListDialog.setSeals(seals);
        sealListDialog.setSelectedPosition(viewPager.getCurrentItem());
        sealListDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * The positions follow the order of R.array.create_seal_resources: 0 camera, 1 gallery, 2
     * choose a style.
     */
    private void onCreateChooserItem(String itemText, int position) {
        switch (position) {
            case 0:
                requestCameraPermission();
                break;
            case 1:
                // When storage access is already available the picker opens here. The same pick
                // intent is also sent from onStorageGranted.
                if (requestFileAccessPermission()) {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK);
                    pickIntent.setType("image/*");
                    startActivityForResult(pickIntent, 1);
                }
                break;
            case 2:
                startActivityForResult(new Intent(this, SelectSealStyleActivity.class), 16);
                break;
        }
    }

    /**
     * Shows either the pager block or the empty-state block. A non-empty list jumps to a pending
     * seal at position 1 or later. Otherwise, including a match at position 0, it sets the
     * indicator to page 1.
     */
    private void refreshSealView() {
        if (seals.size() != 0) {
            sealInfoLayout.setVisibility(View.VISIBLE);
            noSealLayout.setVisibility(View.GONE);
            pagerAdapter.notifyDataSetChanged();
            int index = indexOfPendingSeal();
            if (index > 0 && index < seals.size()) {
                viewPager.setCurrentItem(index);
            } else {
                updatePageIndicator(1, seals.size());
            }
        } else {
            // INVISIBLE keeps the info block's space in the layout, while the empty block is
            // shown.
            sealInfoLayout.setVisibility(View.INVISIBLE);
            noSealLayout.setVisibility(View.VISIBLE);
        }

        if (isAdmin) {
            setRightTextVisible(true);
        }
    }

    /**
     * Shows a 1-based page and the total, and the name of the seal at that page. For example, page
     * 2 of 5 shows "2", "/5" and the name of seals.get(1). An out-of-range page throws inside the
     * try, is logged, and leaves the name unchanged.
     */
    private void updatePageIndicator(int currentPage, int totalPage) {
        try {
            currentPageView.setText("" + currentPage);
            totalPageView.setText("/" + totalPage);
            sealNameView.setText(seals.get(currentPage - 1).getSealName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills this.seals in place, so the adapter built with that list object sees the new
     * contents.
     */
    private void setSeals(ArrayList<Seal> seals) {
        this.seals.clear();
        this.seals.addAll(seals);
        refreshSealView();
    }

    /**
     * A new chooser is built each time, because the menu depends on the selected seal's status.
     */
    private void showSealOperations(ArrayList<String> operations) {
        operationChooser = ItemChooseListView.newInstanceFromList(operations, true);
        operationChooser.setItemSelectListener(new ItemChooseListView.ItemSelectListener() {
            @Override
            public void onItemSelected(String value, int position) {
                // Matches the displayed text produced in onOperate.
                switch (value) {
                    case "编辑":
                        editSeal();
                        break;
                    case "删除":
                        confirmDeleteSeal();
                        break;
                    case "启用":
                        enableSeal();
                        break;
                    case "停用":
                        freezeSeal();
                        break;
                    default:
                        break;
                }
            }
        });
        operationChooser.show(this.getSupportFragmentManager(), tag);
    }

    private void showCreateChooser() {
        createSealChooser.show(getSupportFragmentManager(), tag);
    }

    /**
     * Builds the dialog that asks for a new seal's name. It cannot be cancelled, so the flow ends
     * only through submit. An empty name toasts a notice and shows the dialog again. Otherwise it
     * uploads and clears the field for the next seal.
     */
    private void initNameDialog() {
        LinearLayout customView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_seal_create_title_input, null);
        final EditText nameInput = customView.findViewById(R.id.ed_message);
        nameDialog = new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                .setTitle(getString(R.string.company_seal_set_name))
                .setAllowCancel(false)
                .setSingleButton(getString(R.string.common_submit), new ThemeDialogFragment.FragmentClickListener() {
                    @Override
                    public void onClick() {
                        if (TextUtils.isEmpty(nameInput.getText().toString())) {
                            ToastUtils.show(R.string.company_seal_set_name_empty_notice);
                            nameDialog.show(getSupportFragmentManager(), tag);
                        } else {
                            uploadSeal(nameInput.getText().toString());
                            nameInput.setText("");
                        }
                    }
                })
                .setCustomView(customView, null)
                .build();
    }

    /**
     * Unfreezes selectedSeal on the server. On success it only changes the local status to NORMAL
     * and redraws, without reloading the list.
     */
    private void enableSeal() {
        if (selectedSeal == null) return;
        progressDialog.show();
        sealBizHandler.unfreezeEnterpriseSeal(CompanySealActivity.class.getName(), selectedSeal.getId(), new ResultCallback<String>() {
            @Override
            public void onFailure(int statusCode, String errorMessage) {
                progressDialog.hide();
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.show(errorMessage);
                }
            }

            @Override
            public void onSuccess(String response, String responseMessage) {
                progressDialog.hide();
                selectedSeal.setStatus("NORMAL");
                pagerAdapter.notifyDataSetChanged();
                ToastUtils.show(R.string.company_seal_manage_enable_success);
            }
        });
    }

    /**
     * Freezes selectedSeal on the server. On success it sets the local status to FREEZE, so the
     * next operate menu offers enable and delete.
     */
    private void freezeSeal() {
        if (selectedSeal == null) return;
        progressDialog.show();
        sealBizHandler.freezeEnterpriseSeal(CompanySealActivity.class.getName(), selectedSeal.getId(), new ResultCallback<String>() {
            @Override
            public void onFailure(int statusCode, String errorMessage) {
                progressDialog.hide();
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.show(errorMessage);
                }
            }

            @Override
            public void onSuccess(String response, String responseMessage) {
                progressDialog.hide();
                selectedSeal.setStatus("FREEZE");
                pagerAdapter.notifyDataSetChanged();
                ToastUtils.show(R.string.company_seal_manage_freeze_success);
            }
        });
    }

    @Override
    protected void initViews() {
        // Both extras are read before initPresenters uses isAdmin to decide which controls to
        // show.
        companyId = getIntent().getStringExtra("INTENT_EXTRA_COMPANY_ID");
        isAdmin = getIntent().getBooleanExtra("INTENT_EXTRA_IS_ADMIN", false);
        if (TextUtils.isEmpty(companyId)) {
            // finish() does not stop this method, so the handler and RxManager are still set up.
            finish();
        }
        sealBizHandler = new SealBizHandler(this);
        rxManager = RxManager.getInstance();
    }

    @Override
    protected void initPresenters() {
        getCommonHeader().setRightTextSize(22);
        getCommonHeader().setRightTextColor(ThemeColors.resolveColor(com.jaltenia.library.R.color.text_second));

        getCommonHeader().setBackImageSize(22);
        getCommonHeader().setBackImageColor(ThemeColors.resolveColor(com.jaltenia.library.R.color.text_second));

        titleLayout = findViewById(R.id.ll_seal_title);
        sealNameView = findViewById(R.id.tv_seal_name);
        currentPageView = findViewById(R.id.tv_current);
        totalPageView = findViewById(R.id.tv_total);
        sealInfoLayout = findViewById(R.id.ll_seal_info);
        createSealLayout = findViewById(R.id.rl_create_seal);
        uploadButton = findViewById(R.id.btn_upload_seal);
        noSealLayout = findViewById(R.id.company_none_signature);
        emptyDescView = findViewById(R.id.tv_empty_desc);
        emptyDescView.setText(ResUtils.formatText(getString(R.string.company_seal_empty_notice)));

        // Only an admin gets the create area, the upload label and the plus button in the header.
        if (isAdmin) {
            createSealLayout.setVisibility(View.VISIBLE);
            uploadButton.setText(ResUtils.formatText(getString(R.string.signature_company_upload_seal)));
            setRightText(getString(R.string.iconfont_plus));
            setRightTextVisible(true);
        }
        sealListDialog = new SealManagerListDialog();
        // Built once and reused by the header plus button, the page update action and the upload
        // button.
        createSealChooser = ItemChooseListView.newInstanceWithShow(getResources().getStringArray(R.array.create_seal_resources), true);

        initNameDialog();
        initViewPager();
    }

    /**
     * Opens the gallery picker with request code 1 once storage access is granted.
     */
    @Override
    protected void onStorageGranted() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onStorageDenied() {
        showFileStorePermissionDialog();
    }

    @Override
    public void onRightClick() {
        showCreateChooser();
    }

    /**
     * Also called again after a seal is applied from the style screen, to reload both the flags
     * and the list.
     */
    @Override
    protected void initData() {
        loadChangeInfo();
        loadSeals();
    }

    @Override
    protected void initEvent() {
        // Tapping the title opens the seal list dialog. Picking an entry there moves the pager and
        // updates the name directly.
        titleLayout.setOnClickListener(v -> showSealManager(v));
        sealListDialog.setOnSealSelectedListener(new SealManagerListDialog.OnSealSelectedListener() {
            @Override
            public void onSealSelected(int position, String sealName) {
                viewPager.setCurrentItem(position);
                sealNameView.setText(sealName);
            }
        });
        createSealChooser.setItemSelectListener((value, position) -> onCreateChooserItem(value, position));
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createSealChooser.show(getSupportFragmentManager(), "itemChooseListView");
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_company_seal;
    }

    /**
     * Stores the target path in cameraImagePath before launching, because the camera writes its
     * photo to that path rather than returning it in the result intent.
     */
    @Override
    public void onCameraPermissionGranted() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);

        cameraImagePath = StorageDirs.getAppDirectory() + File.separator + "jaltenia_" + System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getUriFromPath(cameraImagePath));
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result, including a cancelled crop, ends here without changes.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                // Gallery pick: the chosen image goes to the crop activity, but only when storage
                // access is available.
                Uri uri = data.getData();
                if (uri == null || !requestFileAccessPermission()) {
                    return;
                }
                startCrop(uri);
                break;
            case 2:
                compressCameraImage();
                break;
            case 9:
                // Edit result: the returned users replace those of selectedSeal, which is still
                // the seal chosen before editSeal.
                ArrayList<SealUser> users = (ArrayList<SealUser>) data.getSerializableExtra("INTENT_EXTRA");
                selectedSeal.setUsers(users);
                pagerAdapter.notifyDataSetChanged();
                break;
            case 16:
                // Style result: remember the new seal's id so refreshSealView can move to it after
                // the reload.
                String appliedSealId = data.getStringExtra("INTENT_EXTRA");
                this.pendingSealId = appliedSealId;
                initData();
                break;
            case 7:
                saveCroppedImage();
                break;
            default:
                break;
        }
    }

    /**
     * Path of the image waiting to be named and uploaded. It is set only by handler message 4,
     * from either the rotated camera file or the saved crop.
     */
    private String croppedImagePath;

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK to the caller, whether or not anything changed here.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rxManager != null) {
            // Clears the RxManager obtained in initViews, into which loadChangeInfo added its
            // observer.
            rxManager.clear();
        }
    }
}
