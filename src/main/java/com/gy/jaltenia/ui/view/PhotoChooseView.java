/*
 * Shows photo paths in a three-column vertical grid through PhotoAdapter. setData builds a new
 * adapter on each call and attaches any stored click listener. setClickListener also forwards to
 * an existing adapter, so the two may be called in either order. update refreshes the grid after
 * the list passed to setData changes in place.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;

import com.gy.jaltenia.ui.adapter.PhotoAdapter;
import com.gy.jaltenia.util.LogUtils2;

import java.util.List;

public class PhotoChooseView extends RecyclerView{
    private List<String> photoPaths;
    private PhotoAdapter adapter;
    private PhotoAdapter.OnPhotoActionListener clickListener;
    private Context context;

    public PhotoChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoChooseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        ((SimpleItemAnimator)getItemAnimator()).setSupportsChangeAnimations(false);//关闭item变更时的动画
    }

    public void setClickListener(PhotoAdapter.OnPhotoActionListener clickListener){
        this.clickListener = clickListener;
        if(adapter != null){
            adapter.setOnPhotoActionListener(clickListener);
        }
    }

    /**
     * 设置数据
     * @param photoPaths
     */
    public void setData(List<String> photoPaths) {
        // A null list is ignored, and the previous adapter and data stay in place.
        if(photoPaths == null){
            return;
        }
        LogUtils2.logWarnTagged("zhangsan","设置绑定数据集");
        this.photoPaths = photoPaths;
        adapter = new PhotoAdapter(context, photoPaths, false);
        this.setAdapter(adapter);
        if(clickListener != null)
            adapter.setOnPhotoActionListener(clickListener);
    }

    /**
     * Must follow a successful setData, because the adapter only exists after that.
     */
    public void update(){
        adapter.notifyDataSetChanged();
    }

}
