/*
 * Shows a file that was already downloaded to the path given in "INTENT_EXTRA", with the title
 * taken from "INTENT_EXTRA_TITLE". The type is judged from the text after the last dot of the
 * path. .zip and .rar files get only a placeholder with a button; .png, .jpg and .jpeg files are
 * shown in a PhotoView; anything else goes to a TbsReaderView added to the root layout. The button
 * and the title bar's right image open the same action menu, where saving to the gallery is
 * offered only for images.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.FileUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.rajesh.zlbum.widget.PhotoView;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 下载文件后 用来展示并打开
 */

public class PreviewDownloadFileActivity extends BaseActivity implements TbsReaderView.ReaderCallback {

    private RelativeLayout rootView;
    private String filePath;
    //临时存放解析的文件
    private String tempDir = FileUtils.getTempDir();
    /**
     * Created only for files that are neither archives nor images, so it stays null otherwise.
     */
    private TbsReaderView readerView;
    private LinearLayout zipHolder;
    private Button openZipButton;
    private PhotoView imageView;
    private String title;

    /**
     * preOpen is asked first with the bare extension, for example "pdf" for "report.pdf". openFile
     * is called only when preOpen returns true, so an unsupported type leaves the view empty.
     * Exceptions from openFile are logged and otherwise ignored.
     */
    private void openWithTbs(String filePath, String fileName) {
        File file = new File(tempDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        Bundle localBundle = new Bundle();
        localBundle.putString("filePath", filePath);
        localBundle.putString("tempPath", tempDir);
        String extension = getFileExtension(fileName);
        boolean result = readerView.preOpen(extension, false);
        if (result) {
            try {
                readerView.openFile(localBundle);
            } catch (Exception e) {
                LogUtils2.logVerbose("mTbsReaderView.openFile(bundle);" + e.getMessage());

            }
        }
    }

    /**
     * Returns the text after the last dot, without the dot, or "" for an empty name or a name with
     * no dot; "a.b.docx" gives "docx".
     */
    private String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int index = fileName.lastIndexOf('.');
        if (index <= -1) {
            return "";
        }
        return fileName.substring(index + 1);
    }

    /**
     * Unlike getFileExtension, this keeps the dot and returns the whole input when there is no
     * dot; "/x/photo.jpg" gives ".jpg".
     */
    private String getExtensionWithDot(String fileName) {
        int index = fileName.lastIndexOf(".");
        return index != -1 ? fileName.substring(index, fileName.length()) : fileName;
    }

    private boolean isImageFile() {
        if (filePath == null) {
            return false;
        }
        String extension = getExtensionWithDot(filePath);
        // A substring test on the list text: ".jpg" occurs in ".png,.jpg,.jpeg", so such a file
        // counts as an image.
        return ".png,.jpg,.jpeg".contains(extension);
    }

    private boolean isZipFile() {
        if (filePath == null) {
            return false;
        }
        String extension = getExtensionWithDot(filePath);
        return ".zip,.rar".contains(extension);
    }

    private void onOpenZipClicked(View v) {
        showActionMenu();
    }

    /**
     * The menu reports the chosen label, so the label is compared with the same string resources
     * showActionMenu used, and pos is ignored. The send check is a separate if; with distinct
     * labels, only one action runs.
     */
    private void onMenuItemSelected(String text, int pos) {
        if (TextUtils.equals(getString(R.string.download_sava_file), text)) {
            saveToGallery();
        } else if (TextUtils.equals(getString(R.string.download_open_by_application), text)) {
            FileUtils.openWithApplication(this, new File(filePath));
        }

        if (TextUtils.equals(getString(R.string.download_send_file), text)) {
            FileUtils.sendFile(this, new File(filePath));
        }
    }

    private void showActionMenu() {
        String[] menus;
        if (isImageFile()) {
            menus = new String[]{getString(R.string.download_sava_file), getString(R.string.download_send_file), getString(R.string.download_open_by_application)};
        } else {
            menus = new String[]{getString(R.string.download_send_file), getString(R.string.download_open_by_application)};
        }
        ItemChooseListView listView = ItemChooseListView.newInstanceWithShow(menus, true);
        listView.setItemSelectListener((item, pos) -> onMenuItemSelected(item, pos));
        listView.show(getSupportFragmentManager(), tag);
    }

    /**
     * The image is copied into the MediaStore under the file's name, or under an empty title when
     * the path is not an existing file. A media-scan broadcast for the path follows. A
     * FileNotFoundException from the insert is printed, and the broadcast is then skipped.
     */
    private void saveToGallery() {
        File file = new File(filePath);
        String fileName = "";
        if (file.exists() && file.isFile()) {
            fileName = file.getName();
        }
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    filePath, fileName, null);
            Uri uri = Uri.parse(filePath);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {
        rootView = (RelativeLayout) findViewById(R.id.rel_root);
        zipHolder = (LinearLayout) findViewById(R.id.ll_zip_holder);
        openZipButton = (Button) findViewById(R.id.btn_open_zip);
        imageView = (PhotoView) findViewById(R.id.pv_download_photo);
    }

    @Override
    protected void initData() {
        setRightImageTintList(com.jaltenia.library.R.color.theme_blue);
        setRightImageResource(R.drawable.icon_more_white);
        setRightImageVisible(!isZipFile());
        filePath = getIntent().getStringExtra("INTENT_EXTRA");
        title = getIntent().getStringExtra("INTENT_EXTRA_TITLE");
        setTitleText(title);
        if (isZipFile()) {
            zipHolder.setVisibility(View.VISIBLE);
        } else if (isImageFile()) {
            imageView.setVisibility(View.VISIBLE);
            File sourceFile = new File(filePath);
            Uri uri = FileUtils.getFileUri(sourceFile);
            imageView.setImageURI(uri);
        } else {
            readerView = new TbsReaderView(this, this);
            rootView.addView(readerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // The file name is everything after the last slash, for example "report.pdf" from
            // "/data/dl/report.pdf"; openWithTbs takes the extension from it.
            int index = filePath.lastIndexOf("/");
            String filename = filePath.substring(index + 1);
            openWithTbs(filePath, filename);
        }
    }

    @Override
    protected void initEvent() {
        openZipButton.setOnClickListener(v -> onOpenZipClicked(v));
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_preview_download_file;
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reader exists only in the document case, hence the null check.
        if (readerView != null) {
            readerView.onStop();
        }
    }

    @Override
    public void onRightImageClick() {
        showActionMenu();
    }

}
