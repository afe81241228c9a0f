/*
 * Lists downloaded files from the app's download directory, newest first, keeping only those whose
 * path contains "contract", "report" or "attachment". initData builds LocalFileBean entries into a
 * list that LocalFileAdapter shares, and refreshEmptyState switches between the list and an empty
 * view after each change. initEvent sets up delete and preview handling only when file access
 * permission is available, and onStorageGranted calls it again once permission is granted.
 * Deleting removes the file from disk and its row from the list, and tapping a row opens
 * PreviewDownloadFileActivity.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.FileUtils;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.adapter.LocalFileAdapter;
import com.gy.jaltenia.ui.model.LocalFileBean;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.util.drag.SwipeItemLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileDownloadManegeActivity extends BaseActivity{

    private EmptyView emptyView;
    private RecyclerView recyclerView;

    private String downloadDir;
    /**
     * The adapter holds this same list, so changes here appear on screen after
     * notifyDataSetChanged, which refreshEmptyState calls.
     */
    private List<LocalFileBean> files = new ArrayList<>();
    private LocalFileAdapter fileAdapter;

    /**
     * 根据路径判断下载类型：1 合同，2 报告，3 附件，其他为0
     */
    private int resolveDownloadType(String downloadUrl) {
        if (downloadUrl == null) return 0;
        // Checks run in order, so a path that contains both "contract" and "report" is typed as 1.
        return downloadUrl.contains("contract") ? 1 : downloadUrl.contains("report") ? 2 :
                downloadUrl.contains("attachment") ? 3 : 0;
    }

    /**
     * When the list is empty, the empty view replaces the RecyclerView; otherwise the list is
     * shown and the adapter refreshed.
     */
    private void refreshEmptyState(){
        if(files.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setEmptyContent(getString(R.string.local_download_empty), "", R.drawable.icon_empty_data);
        }else{
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            fileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews() {
        downloadDir = FileUtils.getDownloadDir(this);
    }

    @Override
    protected void initPresenters() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        emptyView = (EmptyView) findViewById(R.id.custom_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        fileAdapter = new LocalFileAdapter(this, files);
        recyclerView.setAdapter(fileAdapter);

        ((DefaultItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Touch listener from SwipeItemLayout that handles swiping rows in this RecyclerView.
        SwipeItemLayout.SwipeItemTouchListener listener = new SwipeItemLayout.SwipeItemTouchListener(this);//添加滚动事件
        recyclerView.addOnItemTouchListener(listener);
    }

    @Override
    protected void onStorageGranted() {
        // Once storage permission is granted, initEvent runs again and this time sets up the row
        // actions.
        initEvent();
    }

    @Override
    protected void onStorageDenied() {
        showFileStorePermissionDialog();
    }

    @Override
    protected void initData() {
        List<File> list = FileUtils.listAllFiles(downloadDir);
        //list文件按时间前后排序
        Collections.sort(list,(file1, file2) -> Long.compare(file2.lastModified(), file1.lastModified()));
        for(File file : list){
            // The type is found on the whole absolute path, so a folder name counts too, e.g.
            // .../contract/a.pdf gets type 1.
            if (resolveDownloadType(file.getAbsolutePath()) == 0) {
                continue;   // 对类型是0的文件做过滤处理
            }
            LocalFileBean fileBean = new LocalFileBean();
            fileBean.setFileName(file.getName());
            fileBean.setFilePath(file.getAbsolutePath());
            fileBean.setDownloadType(resolveDownloadType(file.getAbsolutePath()));

            int index = file.getAbsolutePath().lastIndexOf(".");
            // With no dot the file type is left unset, while the entry is still added.
            if(index != -1){
                String type = file.getAbsolutePath().substring(index + 1);
                fileBean.setFileType(type);
            }
            files.add(fileBean);
        }
        refreshEmptyState();
    }

    @Override
    protected void initEvent() {
        // Without permission the row actions are not set up until onStorageGranted calls initEvent
        // again.
        if (!requestFileAccessPermission()) return;// 没权限 则处理权限
        fileAdapter.setActionListener(new LocalFileAdapter.FileActionListener() {
            @Override
            public void onDeleteItem(int position) {
                String filePath = files.get(position).getFilePath();
                File file = new File(filePath);
                // The file is deleted only if it exists and is a regular file, but the row is
                // removed from the list either way.
                if(file.exists() && file.isFile()){
                    file.delete();
                }
                files.remove(position);
                refreshEmptyState();
            }

            @Override
            public void onItemClick(int position) {
                LocalFileBean fileBean = files.get(position);
                Intent intent = new Intent(FileDownloadManegeActivity.this, PreviewDownloadFileActivity.class);
                // The preview screen gets the full path and uses the file name as its title.
                intent.putExtra("INTENT_EXTRA", fileBean.getFilePath());
                intent.putExtra("INTENT_EXTRA_TITLE", fileBean.getFileName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_file_download_manege;
    }

}
