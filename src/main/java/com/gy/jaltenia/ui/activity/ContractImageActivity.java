/*
 * Collects up to 40 photos for a new contract, from the camera screen or the Matisse album picker.
 * It shows them in a two-column grid that can be reordered by long-press drag, and uploads them
 * with a title to create a document. The images list is shared with ImageAdapter, so changes made
 * here are followed by a notify call. submitLabel tracks the header's right button: while it reads
 * submit, that button uploads and back asks before leaving; otherwise the page is in check or edit
 * mode, and both of them cancel that mode. Upload runs only after the storage permission check,
 * shows progress across all files in a dialog, and on success returns the created Document as the
 * activity result.
 */
package com.gy.jaltenia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.cynelin.jaltenia.R;
import com.google.gson.reflect.TypeToken;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.transfer.progress.FileUploader;
import com.gy.jaltenia.imageproc.ImageProcessor;
import com.gy.jaltenia.util.FileUtils;
import com.gy.jaltenia.util.GsonHelper;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.drag.ItemDragCallback;
import com.gy.jaltenia.ui.adapter.ImageAdapter;
import com.gy.jaltenia.ui.model.ContractImageItem;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.ui.view.dialog.FileUploadProgressDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.edittext.MaxLengthFilter;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.fileupload.FileUploadObserver;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

// 图片拍摄上传页面
public class ContractImageActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText nameInput;
    private RecyclerView imageList;
    private FloatingActionButton cameraButton;
    private FloatingActionButton albumButton;

    private LinearLayout deleteBar;
    private TextView deleteCountView;

    /**
     * Current text of the header's right button; onRightClick and onBackPressed compare it with
     * the submit string to decide between submitting or leaving and cancelling a selection.
     */
    private String submitLabel;

    // 1：需要打开相机，其他：直接打开相册
    private int sourceMode = 1;
    /**
     * Shared by reference with ImageAdapter, so edits here must be followed by a notify call;
     * openCamera and pickFromAlbum keep it at no more than 40 items.
     */
    private ArrayList<ContractImageItem> images = new ArrayList<ContractImageItem>();

    private ImageProcessor imageProcessor;

    /**
     * Handle of the running auto-process job, so that a new run or onDestroy can cancel it.
     */
    private Disposable processDisposable = null;

    private ImageAdapter imageAdapter;

    private boolean deleteBarVisible = false;
    /**
     * Number of checked images; onImageCheckChanged moves it by one per toggle, and
     * cancelSelection and the delete confirmation reset it to 0.
     */
    private int checkedCount = 0;

    /**
     * Created on first use in showUploadDialog and reused for later uploads.
     */
    private FileUploadProgressDialog uploadDialog;

    private void requestStoragePermission() {
        // When checkPermissions returns false, the upload continues from
        // onRequestPermissionsResult under the same request code 10106.
        if (checkPermissions(10106, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            uploadImages();
        }
    }

    /**
     * 尝试退出界面
     */
    private void confirmLeave() {
        // With images collected, the user is asked first; the button labelled confirm deletes the
        // temp image directory and finishes, while cancel keeps the page open.
        if (images.size() > 0) {
            DialogFragment dialog = new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                    .setTitle(getString(R.string.common_notice))
                    .setMessage(getString(R.string.contract_image_back_confirm))
                    .setPositiveButton(getString(R.string.common_cancel), null)
                    .setNegativeButton(getString(R.string.common_confirm), new ThemeDialogFragment.FragmentClickListener() {
                        public void onClick() {
                            FileUtils.deleteFile(FileUtils.getTempImageDir());
                            finish();
                        }
                    })
                    .setAllowCancel(true)
                    .build();
            dialog.show(getSupportFragmentManager(), getClass().getName());
        } else {
            FileUtils.deleteFile(FileUtils.getTempImageDir());
            finish();
        }
    }

    /**
     * 取消图片批量选择
     */
    private void cancelSelection() {
        // Clears every check and restores the submit label, and it also ends edit mode, so it
        // serves both check mode and edit mode.
        for (int i = images.size() - 1; i >= 0; i--) {
            images.get(i).setCheck(false);
        }
        imageAdapter.notifyDataSetChanged();
        submitLabel = getString(R.string.common_submit);
        setRightText(submitLabel);
        checkedCount = 0;
        deleteCountView.setText("(" + checkedCount + ")");
        deleteBar.setEnabled(false);
        hideDeleteBar();
        imageAdapter.exitEditMode();
    }

    /**
     * 隐藏删除条
     */
    private void hideDeleteBar() {
        if (deleteBarVisible) {
            deleteBarVisible = false;
            // Fill-after keeps the bar at the animation's end position; after 300 ms on the main
            // thread the bar is set to GONE and the bottom padding added by showDeleteBar is
            // removed.
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.down_to_hide);
            anim.setFillAfter(true);
            deleteBar.startAnimation(anim);
            Observable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    deleteBar.setVisibility(View.GONE);
                                    imageList.setPadding(0, 0, 0, 0);
                                }
                            }
                    );
        }
    }

    private void dismissUploadDialog() {
        if (uploadDialog != null) {
            // Any exception from dismiss is caught and printed, so closing the dialog cannot break
            // out of the upload callback.
            try {
                uploadDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开图库
     */
    private void pickFromAlbum() {
        // The picker may add only the remaining room: with 35 images, maxSelectable is 5; results
        // come back in onActivityResult under request code 4.
        if (images.size() < 40) {
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .theme(R.style.Matisse_JalteNia)
                    .countable(true)
                    .maxSelectable(40 - images.size())
                    .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                    .forResult(4);
        } else {
            ToastUtils.show(R.string.contract_image_count_limit);
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        if (images.size() < 40) {
            Intent intent = new Intent(this, CameraActivity.class);
            // The camera screen gets the remaining room as its limit, and its results come back
            // under request code 3.
            intent.putExtra("limit", 40 - images.size());
            startActivityForResult(intent, 3);
        } else {
            ToastUtils.show(R.string.contract_image_count_limit);
        }
    }

    /**
     * 打开图片预览
     */
    private void openPreview(int index) {
        Intent intent = new Intent(this, ContractImagePreviewActivity.class);
        // The whole list is passed to the preview; request code 5 brings it back, and it replaces
        // the list only if its size still matches.
        intent.putExtra("INTENT_EXTRA", images);
        intent.putExtra("index", index);
        startActivityForResult(intent, 5);
    }

    /**
     * 打开应用设置
     */
    private void openAppSettings() {
        // Opens the system details page for this app, where the user can grant the storage
        // permission that was denied.
        Uri packageURI = Uri.parse("package:" + ApplicationUtils.getInstance(MyApp.getAppContext()).getPackageName());
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        startActivity(intent);
    }

    /**
     * 结束当前页并返回使用拍摄图片生成的合同
     */
    private void finishWithDocument(Document response) {
        // A null document shows a server error toast and keeps the page open.
        if (response != null) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA", response);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.show(R.string.common_error_server);
        }
    }

    /**
     * 显示删除条
     */
    private void showDeleteBar() {
        if (!deleteBarVisible) {
            // The 48dp bottom padding is added before the bar appears, so the last grid row is not
            // covered by it.
            imageList.setPadding(0, 0, 0, 48 * DeviceConstants.DP);
            deleteBar.setVisibility(View.VISIBLE);
            deleteBarVisible = true;
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.up_to_show);
            anim.setFillAfter(true);
            deleteBar.startAnimation(anim);
        }
    }

    /**
     * 展示删除选择的图片确认框
     */
    private void confirmDelete() {
        // The message is formatted with the current checkedCount.
        DialogFragment dialog = new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                .setTitle(getString(R.string.common_notice))
                .setMessage(String.format(getString(R.string.contract_image_delete_tip), checkedCount))
                .setPositiveButton(getString(R.string.common_no), null)
                .setNegativeButton(getString(R.string.common_yes), new ThemeDialogFragment.FragmentClickListener() {
                    public void onClick() {
                        // Walks from the end, so removing an item does not shift the indices still
                        // to be visited.
                        for (int i = images.size() - 1; i >= 0; i--) {
                            if (images.get(i).isCheck()) {
                                images.remove(i);
                            }
                        }
                        imageAdapter.notifyDataSetChanged();
                        submitLabel = getString(R.string.common_submit);
                        setRightText(submitLabel);
                        checkedCount = 0;
                        deleteCountView.setText("(" + checkedCount + ")");
                        deleteBar.setEnabled(false);
                        hideDeleteBar();
                        imageAdapter.exitEditMode();
                    }
                })
                .setAllowCancel(true)
                .build();
        dialog.show(getSupportFragmentManager(), getClass().getName());
    }

    private void showUploadDialog() {
        if (uploadDialog == null) {
            uploadDialog = new FileUploadProgressDialog();
        }
        uploadDialog.show(getSupportFragmentManager(), "uploadDialog");
    }

    /**
     * 处理图片
     */
    private void processImages() {
        // Processing works on clones, so the shown items change only when each finished one is
        // copied back at the current index of its source item.
        ArrayList<ContractImageItem> imageList = new ArrayList<ContractImageItem>();
        final ArrayList<ContractImageItem> sources = new ArrayList<ContractImageItem>();
        for (int i = 0; i < images.size(); i++) {
            imageList.add(images.get(i).clone());
            sources.add(images.get(i));
        }
        // Cancels any earlier run so that two runs cannot both write results back into images.
        if (processDisposable != null && !processDisposable.isDisposed()) {
            processDisposable.dispose();
        }
        processDisposable = imageProcessor.autoProcessAsync(imageList)
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally runs on completion, on error and on dispose, so the
                        // processor's executor is shut down however the run ends.
                        imageProcessor.shutdownExecutor();
                    }
                })
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer processedIndex) throws Exception {
                        // Negative indices are ignored; each other index refers to the position in
                        // the cloned list passed to autoProcessAsync.
                        if (processedIndex >= 0) {
                            // The source item is looked up by identity at its current position,
                            // because the list may have been reordered, trimmed or replaced during
                            // processing; -1 means it is gone and the result is dropped.
                            int position = indexOfSame(sources.get(processedIndex));
                            if (position >= 0) {
                                // A clone is stored, so the shown item does not share an object
                                // with the processor's working list.
                                images.set(position, imageList.get(processedIndex).clone());
                                imageAdapter.notifyItemChanged(position);
                                LogUtils2.logInfoThrowable("xiaoming_thread", "图片处理结束:" + images.get(position).getOriginalPath(), null);
                            }
                        }
                    }
                });
    }

    /**
     * Uses == rather than equals, so only the very same object matches; returns -1 when it is not
     * in images.
     */
    private int indexOfSame(ContractImageItem item) {
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 上传图片
     */
    private void uploadImages() {
        String contractName = nameInput.getText().toString();
        final int total = images.size();
        String[] paths = new String[total];
        for (int i = 0; i < total; i++) {
            // Uploads each item's current path, not its original path.
            paths[i] = images.get(i).getPath();
        }
        showUploadDialog();
        Map<String, String> map = new HashMap<String, String>();
        // The contract name typed by the user is sent as the title form field next to the images
        // file field.
        map.put("title", contractName);
        String url = com.gy.jaltenia.config.UrlHelper.getApiBaseUrl() + "document/createbyimages";
        FileUploader.getInstance().uploadFilePaths(paths, url, "images", map, new FileUploadObserver<String>() {
            // Number of files that have reported 100%, used to turn per-file progress into overall
            // progress.
            int completedFiles = 0;

            @Override
            public void onUpLoadSuccess(String response) {
                dismissUploadDialog();
                BaseResponse<Document> baseResponse = null;
                // A null or unparseable response returns silently, with the dialog already
                // dismissed.
                if (response != null) {
                    baseResponse = (BaseResponse<Document>) GsonHelper.fromJsonType(response, new TypeToken<BaseResponse<Document>>() {
                    }.getType());
                }
                if (baseResponse == null) {
                    return;
                }
                // Code 0 with a result finishes with the document, code -1 shows a generic server
                // error, and any other code shows the server's message.
                if (baseResponse.code == 0 && baseResponse.result != null) {
                    Document document = baseResponse.result;
                    finishWithDocument(document);
                    uploadDialog.dismiss();
                } else if (baseResponse.code == -1) {
                    ToastUtils.show(context.getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(baseResponse.message);
                }
            }

            @Override
            public void onProgress(int progress) {
                LogUtils.i("FileUploadService_progress:" + progress);
                if (progress == 100) {//一个文件上传完成，进行拼接
                    completedFiles++;
                    progress = 0;
                }
                // Overall percent is (completed files × 100 + current file percent) / total; e.g.
                // with 4 files, 2 done and the third at 50, it is (200+50)/4 = 62, and when the
                // third reaches 100 it becomes 300/4 = 75.
                progress = (completedFiles * 100 + progress) / total;
                LogUtils.i("FileUploadService_progress:" + progress);
                if (uploadDialog != null) {
                    uploadDialog.updateProgress(progress);
                }
            }

            @Override
            public void onUpLoadFail(Throwable throwable) {
                dismissUploadDialog();
                ToastUtils.show(getString(R.string.upload_error));
                LogUtils2.logInfo(throwable.getMessage());
            }
        });
    }

    @Override
    protected void initViews() {
        sourceMode = getIntent().getIntExtra("INTENT_EXTRA", 1);
        contractBizHandler = new ContractBizHandler(context);
        imageProcessor = new ImageProcessor();
    }

    @Override
    protected void initPresenters() {
        nameInput = (ClearEditText) findViewById(R.id.name);
        imageList = (RecyclerView) findViewById(R.id.content);
        cameraButton = (FloatingActionButton) findViewById(R.id.camera);
        albumButton = (FloatingActionButton) findViewById(R.id.album);
        deleteBar = (LinearLayout) findViewById(R.id.delete_holder);
        deleteCountView = (TextView) findViewById(R.id.delete_count);
        // The delete bar stays disabled until at least one image is checked.
        deleteBar.setEnabled(false);

        // Limits the contract name through MaxLengthFilter(100).
        nameInput.setFilters(new InputFilter[]{new MaxLengthFilter(100)});
        setTitle(R.string.contract_image_title);
        setRightTextResource(R.string.common_submit);
        // Starts equal to the submit string, which puts the right button and back into submit
        // mode.
        submitLabel = getString(R.string.common_submit);
        setRightTextVisible(true);
    }

    @Override
    protected void onStorageGranted() {
        // Starts auto-processing of the current images.
        processImages();
    }

    @Override
    public void onBackClick() {
        confirmLeave();
    }

    @Override
    public void onRightClick() {
        // Any label other than submit means check or edit mode, where this button cancels.
        if (TextUtils.equals(getString(R.string.common_submit), submitLabel)) {
            // A non-empty name hides the keyboard and goes on to the permission check and upload.
            if (!TextUtils.isEmpty(nameInput.getText().toString())) {//有合同名称
                ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                requestStoragePermission();
            } else {
                // An empty name shows a toast and forces the keyboard onto the name field.
                ToastUtils.show(R.string.contract_name_empty);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(nameInput, InputMethodManager.SHOW_FORCED);
            }
        } else {
            cancelSelection();
        }
    }

    @Override
    protected void initData() {
        // Sets the bounds of the name field's drawable to 17dp square.
        nameInput.getDrawable().setBounds(0, 0, 17 * DeviceConstants.DP, 17 * DeviceConstants.DP);
        imageAdapter = new ImageAdapter(context, images);
        imageList.setLayoutManager(new GridLayoutManager(context, 2));
        imageList.setAdapter(imageAdapter);
        ((DefaultItemAnimator) imageList.getItemAnimator()).setSupportsChangeAnimations(false);
        ItemDragCallback callback = new ItemDragCallback(imageAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(imageList);
        // Long-press starts a drag to reorder, while swiping items away is disabled.
        callback.setLongPressDragEnabled(true);
        callback.setItemViewSwipeEnabled(false);
        imageList.setFocusable(false);
    }

    @Override
    protected void initEvent() {
        deleteBar.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        // 具体回调参照ImageAdapter的interface
        imageAdapter.setImageAdapterListener(new ImageAdapter.ImageAdapterListener() {
            @Override
            public void onImageClick(int position) {
                openPreview(position);
            }

            @Override
            public void onCheckModeEnter() {
                showDeleteBar();
            }

            @Override
            public void onImageCheckChanged(int position) {
                // Toggles the item's check and moves checkedCount by one; the bar is enabled only
                // while the count is above 0.
                boolean check = !images.get(position).isCheck();
                images.get(position).setCheck(check);
                imageAdapter.notifyItemChanged(position);
                if (check) {
                    checkedCount += 1;
                } else {
                    checkedCount -= 1;
                }
                deleteCountView.setText("(" + checkedCount + ")");
                if (checkedCount > 0) {
                    deleteBar.setEnabled(true);
                } else {
                    deleteBar.setEnabled(false);
                }
            }

            @Override
            public void onEditModeEnter() {
                // Switches the right button to complete, so that the right button and back both
                // cancel edit mode, and hides the delete bar.
                submitLabel = getString(R.string.common_complete);
                setRightText(submitLabel);
                imageAdapter.enterEditMode();
                hideDeleteBar();
            }
        });

        // Clears the temp image directory before opening the first source: camera when sourceMode
        // is 1, album otherwise.
        FileUtils.deleteFile(FileUtils.getTempImageDir());
        if (sourceMode == 1) {
            openCamera();
        } else {
            pickFromAlbum();
        }
    }

    // 接收相机和相册的返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from camera, album or preview leave the list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 3: {
                // Mode 1 returns one item; any other mode returns a list, which is added only when
                // non-empty.
                if (data.getIntExtra("mode", 1) == 1) {
                    ContractImageItem result = (ContractImageItem) data.getSerializableExtra("INTENT_EXTRA");
                    images.add(result);
                    imageAdapter.notifyDataSetChanged();
                } else {
                    ArrayList<ContractImageItem> results = (ArrayList<ContractImageItem>) data.getSerializableExtra("INTENT_EXTRA");
                    if (results != null && results.size() > 0) {
                        images.addAll(results);
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            }
            break;
            case 4: {
                List<String> stringResults = Matisse.obtainPathResult(data);
                for (int i = 0; i < stringResults.size(); i++) {
                    ContractImageItem image = new ContractImageItem();
                    // Album images start with the original path and the working path both set to
                    // the picked file.
                    image.setOriginalPath(stringResults.get(i));
                    image.setPath(stringResults.get(i));
                    images.add(image);
                }
                imageAdapter.notifyDataSetChanged();
            }
            break;
            case 5: {
                ArrayList<ContractImageItem> results = (ArrayList<ContractImageItem>) data.getSerializableExtra("INTENT_EXTRA");
                // The preview's list replaces the current one only when the sizes match; otherwise
                // the mismatch is logged and the list is kept.
                if (results != null && results.size() == images.size()) {
                    images.clear();
                    images.addAll(results);
                    imageAdapter.notifyDataSetChanged();
                } else {
                    LogUtils2.logErrorThrowable("xiaoming", "图片预览修改发生意外", null);
                }
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // In submit mode back asks before leaving; in check or edit mode it cancels that mode
        // instead.
        if (TextUtils.equals(getString(R.string.common_submit), submitLabel)) {
            confirmLeave();
        } else {
            cancelSelection();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera:
                openCamera();
                break;
            case R.id.album:
                pickFromAlbum();
                break;
            case R.id.delete_holder:
                confirmDelete();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any processing run and shuts down its executor, then clears Fresco's image
        // pipeline caches.
        if (processDisposable != null && !processDisposable.isDisposed()) {
            processDisposable.dispose();
        }
        imageProcessor.shutdownExecutor();
        Fresco.getImagePipeline().clearCaches();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10106:
                // Granting storage continues the upload; denying it shows a dialog that can open
                // the app settings page.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    uploadImages();
                } else {
                    DialogFragment dialog = new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                            .setTitle(getString(R.string.common_notice))
                            .setMessage(getString(R.string.setting_allow_file_store))
                            .setPositiveButton(getString(R.string.common_cancel), null)
                            .setNegativeButton(getString(R.string.to_set), new ThemeDialogFragment.FragmentClickListener() {
                                public void onClick() {
                                    openAppSettings();
                                }
                            })
                            .setAllowCancel(true)
                            .build();
                    dialog.show(getSupportFragmentManager(), "REQUEST_PERMITION");
                }
                break;
        }
    }

    @Override
    protected boolean isBottomTransition() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_contract_image;
    }

}
