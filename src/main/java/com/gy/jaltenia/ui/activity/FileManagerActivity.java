/*
 * Lets the user browse storage and pick one document, which it returns with RESULT_OK together
 * with the breadcrumb trail. Paths move as strings: loadDirectory fills displayFiles for the
 * virtual root, the virtual DOCUMENT category or a real folder. addPathItem then pushes a matching
 * entry onto pathStack, and refreshPathBar draws that stack as clickable breadcrumbs. The DOCUMENT
 * category comes from a background walk of external storage (scanStorage, collectValidFiles),
 * cached in scannedPaths and preferences, which the main-thread handler turns into list entries on
 * message loadedWhat. initFileList must run after the views are bound and storage access is
 * granted, since it creates the lists and adapter everything else uses.
 */
package com.gy.jaltenia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.config.FileUtils;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.adapter.FileListAdapter;
import com.gy.jaltenia.ui.model.LocalFile;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.util.GsonHelper;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.PatternUtils;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileManagerActivity extends BaseActivity {

    private Context context = this;
    /**
     * Message code the handler reacts to; messages with any other what are ignored.
     */
    private final int loadedWhat = 1000;
    private Handler handler;
    /**
     * Sentinel path for the virtual top level that lists the document category and storage
     * volumes; it is never opened as a real folder.
     */
    private String rootPath = "ROOT";
    private LinearLayout pathBar;
    private ListView fileListView;

    /**
     * Backing list of the adapter; it is cleared and refilled in place so the adapter keeps seeing
     * the same list.
     */
    private ArrayList<LocalFile> displayFiles = null;
    private FileListAdapter fileAdapter;
    /**
     * Breadcrumb stack: the last entry is the level on screen, and the whole stack goes back to
     * the caller with the picked file so the next pick can start there.
     */
    private ArrayList<LocalFile> pathStack = null;
    private String clickedPath;

    /**
     * Paths found by the storage scan; null means no scan has run in this activity instance, which
     * loadScanCache uses to decide whether to scan.
     */
    private ArrayList<String> scannedPaths = null;

    private CompositeDisposable disposables;

    /**
     * Suffix patterns chosen in initFileList from the fileType extra; an unrecognised type leaves
     * the field unchanged.
     */
    private String[] fileSuffixes;

    public FileManagerActivity() {
        // The handler is bound to the looper of the thread that constructs the activity, so its
        // callback runs there and may touch the views.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Turns scannedPaths into list entries, dropping paths whose file is gone or not
                // uploadable, then appends them sorted; callers clear displayFiles first so
                // entries are not doubled.
                if (msg.what == loadedWhat) {
                    progressDialog.hide();
                    ArrayList<LocalFile> filteredFiles = new ArrayList<>();
                    for (int idx = 0; idx < scannedPaths.size(); idx++) {
                        File waitingFile = new File(scannedPaths.get(idx));
                        if (waitingFile.exists()) {
                            LocalFile newFile = new LocalFile();
                            newFile.setName(waitingFile.getName());
                            newFile.setPath(waitingFile.getPath());
                            newFile.setSize(waitingFile.length());
                            if (FileUtils.isUploadableFile(newFile)) {
                                filteredFiles.add(newFile);
                            }
                        }
                    }
                    Collections.sort(filteredFiles, FileUtils.fileComparator);
                    displayFiles.addAll(filteredFiles);
                    fileAdapter.notifyDataSetChanged();
                    fileListView.setSelection(0);
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }

    /**
     * Reads the caller's earlier breadcrumb stack from the filePath extra and reopens its last
     * level, so a repeat pick starts where the previous one ended. With no stack it opens the
     * virtual root. Example: a stack of ROOT, /sdcard, /sdcard/Download loads /sdcard/Download and
     * rebuilds all three breadcrumbs.
     */
    private void initFileList() {
        @SuppressWarnings("unchecked")
        ArrayList<LocalFile> stackFromActivity = (ArrayList<LocalFile>) getIntent().getSerializableExtra("filePath");
        String fileType = getIntent().getStringExtra("fileType");
        // An absent or empty type gets the normal office and pdf set; the zip-and-rar type adds
        // the two archive suffixes.
        if (TextUtils.isEmpty(fileType) || TextUtils.equals(fileType, "FILE_SUPPORT_NORMAL")){
            fileSuffixes = new String[] {"%.doc", "%.docx", "%.ppt", "%.pptx", "%.xls", "%.xlsx", "%.pdf"};
        } else if (TextUtils.equals(fileType, "FILE_SUPPORT_ZIPANDRAR")){
            fileSuffixes = new String[] {"%.doc", "%.docx", "%.ppt", "%.pptx", "%.xls", "%.xlsx", "%.pdf", "%.rar", "%.zip"};
        }
        if (stackFromActivity == null) {
            stackFromActivity = new ArrayList<>();
        }
        // Fresh lists on each call, so the adapter and breadcrumbs are rebuilt rather than
        // appended to.
        displayFiles = new ArrayList<>();
        pathStack = new ArrayList<>();
        fileAdapter = new FileListAdapter(context, displayFiles);
        fileListView.setAdapter(fileAdapter);
        int stackSize = stackFromActivity.size();
        if (stackSize == 0) {
            loadDirectory(rootPath);
            addPathItem(rootPath);
        } else {
            loadDirectory(stackFromActivity.get(stackSize - 1).getPath());
            for (int steps = 0; steps < stackSize; steps++) {
                addPathItem(stackFromActivity.get(steps).getPath());
            }
        }
    }

    /**
     * Fills displayFiles for one level. The two sentinel paths go to their own builders; any other
     * string is listed as a folder, subfolders first and then uploadable files, each group sorted
     * by fileComparator.
     */
    private void loadDirectory(String dirToOpen) {
        if (dirToOpen.equals(rootPath)) {
            showRootList();
            return;
        }
        if (dirToOpen.equals(DOCUMENT)) {
            loadScanCache();
            return;
        }
        displayFiles.clear();
        ArrayList<LocalFile> folderCandidates = new ArrayList<>();
        ArrayList<LocalFile> fileCandidates = new ArrayList<>();
        File currentDir = new File(dirToOpen);
        File[] items = currentDir.listFiles();
        // the folder may have been removed or may not be listable
        if (items == null) {
            items = new File[0];
        }
        for (File item : items) {
            LocalFile entry = new LocalFile();
            entry.setName(item.getName());
            entry.setPath(item.getPath());
            if (item.isDirectory()) {
                // Dot-prefixed folders are skipped; for a folder the size field holds its child
                // count, 0 when it cannot be listed.
                if (item.getName().startsWith(".")) {
                    continue;
                }
                File[] nestedItems = item.listFiles();
                if (nestedItems == null) {
                    entry.setSize(0);
                } else {
                    entry.setSize(nestedItems.length);
                }
                folderCandidates.add(entry);
            } else {
                // For a file the size is its byte length, and only files FileUtils accepts are
                // shown.
                entry.setSize(item.length());
                if (FileUtils.isUploadableFile(entry)) {
                    fileCandidates.add(entry);
                }
            }
        }
        Collections.sort(folderCandidates, FileUtils.fileComparator);
        Collections.sort(fileCandidates, FileUtils.fileComparator);
        displayFiles.addAll(folderCandidates);
        displayFiles.addAll(fileCandidates);
        fileAdapter.notifyDataSetChanged();
        // Scrolls back to the top so a new level does not open at the previous scroll offset.
        fileListView.setSelection(0);
    }

    /**
     * Completion step of scanStorage, run on the main thread: it copies the found paths into
     * scannedPaths, stores them as JSON through PrefUtils, then posts loadedWhat so the handler
     * builds the list. scannedPaths must already exist, which loadScanCache ensures before
     * scanning.
     */
    private void saveScanResult(ArrayList<String> scanned) throws Exception {
        progressDialog.dismiss();
        String serialized = GsonHelper.toJson(scanned);
        scannedPaths.clear();
        scannedPaths.addAll(scanned);
        PrefUtils.putCacheLocalFilesPath(serialized);
        handler.sendEmptyMessage(loadedWhat);
    }

    //跳转到当前应用的系统权限设置页
    private void openAppSettings() {
        // The settings details screen is addressed with a package: URI naming this app.
        Uri appUri = Uri.parse("package:" + ApplicationUtils.getInstance(this).getPackageName());
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", appUri);
        startActivity(intent);
    }

    private ThemeDialog permissionDialog;

    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();
        // Access just granted, so the list is built now.
        initFileList();
    }

    @Override
    protected void onStorageDenied() {
        super.onStorageDenied();
        LogUtils.d("onFilePerissionRefused");
        // The dialog is built once and reused, and the isAdded check keeps a repeated denial from
        // showing it twice. Its positive button, labelled cancel, closes the activity; the
        // negative one opens the app's settings.
        if (permissionDialog == null) {
            permissionDialog = new ThemeDialog.ThemeDialogBuilder().setTitle(getString(R.string.notice)).setMessage(getString(R.string.setting_allow_file))
                    .setPositiveButton(getString(R.string.common_cancel), this::finish)
                    .setNegativeButton(getString(R.string.to_set), this::openAppSettings)
                    .setCancelable(true).setWindowParams(DialogConfig.createWithSideMargin(50)).build();
        }
        if (!permissionDialog.isAdded()) {
            permissionDialog.show(getSupportFragmentManager(), tag);
        }
    }

    //遍历文件夹，全部子文件放到一个集合
    public Observable<File> collectValidFiles(File searchPath) {
        // Recursively flattens a tree into an Observable of files. A visible directory with
        // children fans out into each child; anything else, including hidden or unlistable
        // directories, is emitted only if it exists, is readable, matches a document extension and
        // passes the size check.
        File[] childPaths = searchPath.listFiles();
        if (searchPath.isDirectory() && !searchPath.isHidden() && childPaths != null && childPaths.length > 0) {
            return Observable.fromArray(childPaths).flatMap(this::collectValidFiles);
        }
        return Observable.just(searchPath).filter(file -> file.exists() && file.canRead() &&
                PatternUtils.matchesAny(file.getAbsolutePath(), FileUtils.documentExtensions)
                && FileUtils.isSizeAllowed(file.length()));
    }

    //点击文件夹就导航，点击文件就选中
    @Override
    protected void initEvent() {
        // A tap on the DOCUMENT node opens the scanned category; a readable folder is opened and
        // pushed; a readable uploadable file closes the activity with the file and the current
        // pathStack as the result.
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int indexInFolder, long id) {
                clickedPath = displayFiles.get(indexInFolder).getPath();
                // Checked before building a File because DOCUMENT is not a real path.
                if (clickedPath.equals(DOCUMENT)) {
                    loadDirectory(DOCUMENT);
                    addPathItem(DOCUMENT);
                    return;
                }
                File clickedFile = new File(clickedPath);
                if (clickedFile.exists() && clickedFile.canRead()) {
                    if (clickedFile.isDirectory()) {
                        loadDirectory(clickedPath);
                        addPathItem(clickedPath);
                    } else if (FileUtils.isUploadableFile(displayFiles.get(indexInFolder))) {
                        Intent picked = new Intent();
                        picked.putExtra("file", displayFiles.get(indexInFolder));
                        picked.putExtra("filePath", pathStack);
                        setResult(Activity.RESULT_OK, picked);
                        finish();
                    } else {
                        Toast.makeText(context, getString(R.string.file_invalid), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.file_can_not_read), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sentinel path of the virtual category of scanned documents, shared by the root list,
     * navigation and breadcrumbs.
     */
    private static final String DOCUMENT = "DOCUMENT";

    //加载扫描的路径
    private void loadScanCache() {
        // The first visit starts a scan and shows an empty list meanwhile; later visits reuse
        // scannedPaths and let the handler rebuild entries, dropping files deleted since the scan.
        if (scannedPaths == null) {
            displayFiles.clear();
            scannedPaths = new ArrayList<>();
            fileAdapter.notifyDataSetChanged();
            scanStorage(false);
        } else {
            displayFiles.clear();
            handler.sendEmptyMessage(loadedWhat);
        }
    }

    /**
     * Pushes a breadcrumb for the path and redraws the bar; the two sentinels get localized
     * labels, while real paths use their last name segment.
     */
    private void addPathItem(String targetPath) {
        if (targetPath.equals(rootPath)) {
            LocalFile rootFile = new LocalFile();
            rootFile.setName(getString(R.string.storage_device));
            rootFile.setPath(rootPath);
            pathStack.add(rootFile);
            refreshPathBar();
            return;
        }
        if (targetPath.equals(DOCUMENT)) {
            LocalFile documentFile = new LocalFile();
            documentFile.setName(getString(R.string.file_category));
            documentFile.setPath(DOCUMENT);
            pathStack.add(documentFile);
            refreshPathBar();
            return;
        }
        File targetFile = new File(targetPath);
        LocalFile entry = new LocalFile();
        entry.setName(targetFile.getName());
        entry.setPath(targetFile.getPath());
        pathStack.add(entry);
        refreshPathBar();
    }

    /**
     * Builds the top level from the document category plus one entry per mounted volume whose path
     * is a visible directory; the size field holds the volume's child count.
     */
    private void showRootList() {
        displayFiles.clear();
        ArrayList<LocalFile> rootVisible = new ArrayList<>();
        LocalFile docNode = new LocalFile();
        docNode.setName(getString(R.string.file_category));
        docNode.setPath(DOCUMENT);
        docNode.setSize(0);
        rootVisible.add(docNode);
        List<String> mountedPaths = FileUtils.getMountedVolumePaths(this);
        for (int searchIdx = 0; searchIdx < mountedPaths.size(); searchIdx++) {
            String volumePath = mountedPaths.get(searchIdx);
            File volumeFile = new File(volumePath);
            LocalFile volunitEntry = new LocalFile();
            // The name is set before the skip check, so numbering follows the volume's index: if
            // volume 1 is skipped, volume 2 is still labelled external storage followed by 2.
            if (searchIdx == 0) {
                volunitEntry.setName(getString(R.string.internal_storage));
            } else {
                volunitEntry.setName(getString(R.string.external_storage) + searchIdx);
            }
            volunitEntry.setPath(volumeFile.getPath());
            if (!volumeFile.isDirectory() || volumeFile.getName().startsWith(".")) {
                continue;
            }
            File[] subFiles = volumeFile.listFiles();
            if (subFiles == null) {
                volunitEntry.setSize(0);
            } else {
                volunitEntry.setSize(subFiles.length);
            }
            rootVisible.add(volunitEntry);
        }
        // The document node is sorted with the volumes, so its position depends on fileComparator.
        Collections.sort(rootVisible, FileUtils.fileComparator);
        displayFiles.addAll(rootVisible);
        fileAdapter.notifyDataSetChanged();
        fileListView.setSelection(0);
    }

    /**
     * Redraws every breadcrumb from pathStack. Each label captures its own index; tapping it pops
     * all entries above that index and reloads that level. Example: with 4 entries, tapping index
     * 1 removes entries 3 and then 2, leaving two.
     */
    private void refreshPathBar() {
        pathBar.removeAllViews();
        final int stackCount = pathStack.size();
        for (int index = 0; index < stackCount; ++index) {
            final int navPos = index;
            TextView navLabel = new TextView(context);
            navLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            navLabel.setTextColor(getResources().getColor(com.jaltenia.library.R.color.text_second));
            navLabel.setText(pathStack.get(index).getName() + "/");
            navLabel.setGravity(Gravity.CENTER_VERTICAL);
            navLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Popping from the top down keeps the lower indices valid while removing.
                    for (int popIdx = stackCount - 1; popIdx >= navPos + 1; popIdx--) {
                        pathStack.remove(popIdx);
                    }
                    loadDirectory(pathStack.get(navPos).getPath());
                    refreshPathBar();
                }
            });
            pathBar.addView(navLabel);
        }
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        disposables = new CompositeDisposable();
    }

    @Override
    protected void initPresenters() {
        pathBar = (LinearLayout) findViewById(R.id.path_file_manager);
        fileListView = (ListView) findViewById(R.id.content_file_manager);
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_file_manager;
    }

    @Override
    public void onBackPressed() {
        // pathStack is null until initFileList runs; treating that as size 0 makes back simply
        // close.
        int lastIndex = pathStack == null ? 0 : pathStack.size();
        if (lastIndex > 1) {
            // The parent at size minus 2 is loaded before the top entry is removed; with one
            // breadcrumb or none, back closes the activity instead.
            loadDirectory(pathStack.get(lastIndex - 2).getPath());
            pathStack.remove(lastIndex - 1);
            refreshPathBar();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the tracked scan subscription keeps its callbacks from reaching a destroyed
        // activity.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start; when requestFileAccessPermission reports access the list is built
        // here, otherwise building is left to onStorageGranted.
        if (requestFileAccessPermission()) {
            initFileList();
        }
    }

    /**
     * Walks external storage with collectValidFiles on the io scheduler, collects paths on the
     * main thread, logs any error, and on completion passes the list to saveScanResult. With
     * exploreRoot false a progress dialog is shown and the subscription is tracked for onDestroy.
     */
    private void scanStorage(boolean exploreRoot) {
        if(!exploreRoot) {
            progressDialog.setMessage(getString(R.string.common_loading_sort_file));
            progressDialog.show();
        }

        // Only touched from observeOn's main thread, so the plain list is not shared across
        // threads.
        ArrayList<String> discoveredPaths = new ArrayList<>();
        List<File> collectorOptions = new ArrayList<>();
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        collectorOptions.add(externalStorageDirectory);
        Disposable scanTaskDisposable =
                Observable.fromIterable(collectorOptions).flatMap(this::collectValidFiles)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(validFile -> discoveredPaths.add(validFile.getPath()),
                                error -> LogUtils2.logInfo(error.getMessage()),
                                () -> saveScanResult(discoveredPaths));
        if(!exploreRoot) {
            disposables.add(scanTaskDisposable);
        }
    }
}
