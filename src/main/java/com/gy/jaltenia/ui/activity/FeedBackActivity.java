/*
 * Feedback form that takes up to 300 characters of text and up to three images, then uploads both
 * through SupportApi. The image paths live in one list that GridAdapter draws directly; taps in
 * the grid come back through PicActionListener to delete, preview or add images. The Matisse
 * picker returns with request code 1, and onActivityResult adds the chosen paths and starts a
 * background job that compresses any image of 5 MB or more and then swaps the compressed paths
 * into the list. Submitting cancels a compression job that is still running and uploads the paths
 * as they stand at that moment.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.transfer.progress.listener.ProgressListener;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.api.SupportApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.ui.view.ExpandGridView;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.rajesh.zlbum.ui.AlbumActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * textIndexView shows the typed character count and picIndexView shows the image count, both
     * coloured by setIndexText.
     */
    private TextView textIndexView;
    private TextView picIndexView;
    private EditText contentEdit;
    private ExpandGridView picGrid;

    /**
     * The adapter holds this same list object, so every change to it here must be followed by
     * picAdapter.notifyDataSetChanged().
     */
    private ArrayList<String> picPaths = new ArrayList<>();
    private GridAdapter picAdapter;

    /**
     * Subscription for the background compression job, kept so submitFeedback can cancel it.
     */
    private Disposable uploadDisposable;


    @Override
    protected void initViews() {
        // supportApi is the SupportApi that submitFeedback uses to upload the text and files.
        supportApi = new SupportApi(this);
    }

    @Override
    protected void initPresenters() {
        picGrid = (ExpandGridView) findViewById(R.id.grid_feedback);
        textIndexView = (TextView) findViewById(R.id.tv_text_index);
        picIndexView = (TextView) findViewById(R.id.tv_pic_index);
        contentEdit = (EditText) findViewById(R.id.edit_feedback);
    }

    @Override
    protected void initData() {
        // Both counters start at "0" before the user has typed or picked anything.
        textIndexView.setText(getString(R.string.feedback_text_index, "0"));
        picIndexView.setText(getString(R.string.feedback_pic_index, "0"));
        picAdapter = new GridAdapter(picPaths);
        picGrid.setAdapter(picAdapter);
    }

    @Override
    protected void initEvent() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int length = charSequence.length();
                // Text over 300 characters is cut back to the first 300. For example, pasting up
                // to 310 characters with the cursor at 305 gives 300 characters with the cursor at
                // 300.
                if(length > 300){
                    // The cursor position is read before setText because setText moves the cursor;
                    // afterwards it is clamped to the new length.
                    int index = Selection.getSelectionEnd(charSequence);
                    String newValue = charSequence.toString().substring(0, 300);
                    // setText runs onTextChanged again with exactly 300 characters, and that
                    // nested call takes no branch because the text is no longer over the limit.
                    contentEdit.setText(newValue);
                    int selection = index > contentEdit.getText().length() ? contentEdit.getText().length() : index;
                    Selection.setSelection(contentEdit.getText(), selection);
                    length = newValue.length();
                }
                // The count uses highlight colouring whenever the field is not empty, and the last
                // 4 characters of the formatted string stay uncoloured.
                setIndexText(textIndexView, getString(R.string.feedback_text_index, "" + length), contentEdit.getText().length(), 4);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        picAdapter.setActionListener(new PicActionListener() {
            @Override
            public void onDelete(int position) {
                // For image cells the grid position equals the list index, so the position can be
                // used directly to remove the path.
                picPaths.remove(position);
                picAdapter.notifyDataSetChanged();
                // playLength is only 0 or 1 here, so it just picks grey or highlighted; the last 2
                // characters are left uncoloured.
                setIndexText(picIndexView, getString(R.string.feedback_pic_index, picPaths.size() + ""), picPaths.size() == 0 ? 0 : 1, 2);
            }

            @Override
            public void onAddClick() {
                // The picker opens only when requestFileAccessPermission returns true.
                if(requestFileAccessPermission()){
                    pickPictures();
                }
            }

            @Override
            public void onPreview(String path) {
                Intent intent = new Intent(context, AlbumActivity.class);
                intent.putExtra("image", "file://" + path);
                intent.putExtra("title", getString(R.string.feedback));
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns nothing to add, so any non-OK result is ignored.
        if(resultCode != RESULT_OK) return;
        // Request code 1 is the code pickPictures passes to forResult.
        if(requestCode == 1){
            picPaths.addAll(Matisse.obtainPathResult(data));
            picAdapter.notifyDataSetChanged();
            // The background thread works on a copy, so removals from picPaths on the UI thread
            // cannot change the loop it is running.
            final ArrayList<String> sources = new ArrayList<>(picPaths);
            // Maps each original path to its compressed path. It is filled on the io thread and
            // read on the main thread only after onNext.
            final Map<String, String> compressed = new HashMap<>();
            uploadDisposable = Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    //遍历列表里的数据，获取每个数据的压缩情况并赋值给decodeResult
                    String decodeResult = "";
                    for (int i=0; i<sources.size(); i++){
                        String path = sources.get(i);
                        File file = new File(path);
                        Logger.v("源文件大小：" + file.length() / 1024 + "K");
                        // Files under 5 MB (5 * 1024 * 1024 = 5,242,880 bytes) keep their original
                        // path and get no entry in the map.
                        if (file.length() < 5 * 1024 * 1024) { // 小于5M 不压缩
                            continue;
                        }
                        // The image is compressed toward 1080x1920 with a 5 MB limit, and the new
                        // file's path is recorded for the original path.
                        decodeResult = ImageUtils.compressImage(path, 1080, 1920, 5 * 1024 * 1024);
                        compressed.put(path, decodeResult);
                        Logger.v("新文件大小：" + new File(decodeResult).length() / 1024 + "K");
                    }
                    // A single value is emitted after the loop: the last compressed path, or "" if
                    // nothing was compressed. The subscriber ignores it and reads the map instead.
                    e.onNext(decodeResult);
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String string) throws Exception {
                            //转换后的图片地址
                            for (int i = 0; i < picPaths.size(); i++) {
                                String compressedPath = compressed.get(picPaths.get(i));
                                if (compressedPath != null) {
                                    picPaths.set(i, compressedPath);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On failure the error is only logged and the list keeps the original,
                            // uncompressed paths.
                            Logger.v("" + throwable.getMessage());
                        }
                    });
            // The counter is updated at once from the new list size, without waiting for
            // compression to finish.
            setIndexText(picIndexView, getString(R.string.feedback_pic_index, picPaths.size() + ""), picPaths.size() == 0 ? 0 : 1, 2);
        }
    }

    private void submitFeedback(){
        // Text is required; images alone do not allow a submit.
        if(TextUtils.isEmpty(contentEdit.getText().toString())){
            ToastUtils.show(R.string.feedback_hint);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("description", contentEdit.getText().toString());
        String[] files = new String[picPaths.size()];
        for(int i=0 ; i<picPaths.size() ; i++){
            files[i] = picPaths.get(i);
        }
        progressDialog.show();
        // A compression job that is still running is cancelled, so the upload sends whatever paths
        // picPaths holds now, which may still be originals.
        if(uploadDisposable != null && !uploadDisposable.isDisposed()){
            uploadDisposable.dispose();
        }
        // The upload progress callback is empty, so no progress is shown beyond the dialog.
        supportApi.submitFeedback(map, files, new ProgressListener() {
            @Override
            public void onProgress(int i, long l, long l1) {
                //上传进度
            }
        }, new ResultCallback() {
            @Override
            public void onSuccess(Object result, String msg) {
                // On success the dialog is hidden, a toast is shown and the form closes.
                progressDialog.hide();
                ToastUtils.show(getResources().getString(R.string.feedback_success));
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the code and message are only logged and the dialog hidden; the form
                // stays open with its input intact.
                Logger.v(msg + code);
                progressDialog.hide();
            }
        });



    }

    private void pickPictures(){
        // Allows at most three images. maxSelectable asks only for the free slots, e.g. one
        // existing image lets the user pick two more.
        if(picPaths.size() < 3){
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .theme(R.style.Matisse_JalteNia)
                    .countable(true)
                    .thumbnailScale(0.5f)
                    .maxSelectable(3 - picPaths.size())
                    .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                    .forResult(1);
        }else{
            ToastUtils.show(R.string.contract_image_count_limit);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_confirm:
                submitFeedback();
                break;
        }
    }

    /**
     * With playLength 0 the whole text is drawn in text_third. Otherwise the text from index 0 up
     * to content.length() - exceptLength gets the theme_blue colour span, and the rest keeps its
     * default colour.
     */
    private void setIndexText(TextView view, String content, int playLength, int exceptLength){
        if(playLength == 0){
            view.setText(content);
            view.setTextColor(getResources().getColor(com.jaltenia.library.R.color.text_third));
        }else{
            SpannableString span = new SpannableString(content);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(com.jaltenia.library.R.color.theme_blue)), 0, content.length() - exceptLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(span);
        }
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_feedback;
    }


    /**
     * Caches the three child views of one grid cell so getView does not look them up again when a
     * cell is reused.
     */
    private class PicViewHolder{
        private ImageView addButton;
        private ImageView deleteButton;
        private ImageView iconView;

        public PicViewHolder(View view) {
            addButton = (ImageView) view.findViewById(R.id.iv_add);
            deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }

    private class GridAdapter extends BaseAdapter {

        private ArrayList<String> paths;
        /**
         * One holder field is reused for every getView call and points at the holder of the cell
         * currently being bound.
         */
        private PicViewHolder holder;
        private PicActionListener listener;

        public GridAdapter(ArrayList paths) {
            this.paths = paths;
        }

        public void setActionListener(PicActionListener listener){
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // Below three images there is one extra cell at the end for adding; at three there is
            // none. For example, 2 paths give 3 cells, and the last one is the add button.
            return paths.size() < 3 ? paths.size() + 1 : 3;
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId both return the position itself; the path is read from paths
            // directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if(view == null){
                view = LayoutInflater.from(context).inflate(R.layout.item_grid_pic, null);
                view.setTag(holder = new PicViewHolder(view));
            }else{
                holder = (PicViewHolder)view.getTag();
            }
            // The last cell is the add cell only while fewer than three images exist; otherwise
            // every cell shows an image.
            if(i == getCount() - 1 && paths.size() < 3){//最后一个
                holder.deleteButton.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null){
                            listener.onAddClick();
                        }
                    }
                });
            }else{
                holder.iconView.setVisibility(View.VISIBLE);
                // The bitmap is decoded again on each bind, on the UI thread, with at most
                // 1080x1920 and RGB_565 to save memory.
                Bitmap bitmap = ImageUtils.decodeBitmap(paths.get(i), 1080, 1920, Bitmap.Config.RGB_565);
                holder.iconView.setImageBitmap(bitmap);
                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null){
                            // The click listeners capture the position i from this bind, so they
                            // report the cell's position at the time it was drawn.
                            listener.onPreview(paths.get(i));
                        }
                    }
                });
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null){
                            listener.onDelete(i);
                        }
                    }
                });
                holder.addButton.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Callbacks from grid cells to the activity: remove by position, open the add picker, or
     * preview a path.
     */
    public interface PicActionListener{
        void onDelete(int position);
        void onAddClick();
        void onPreview(String path);
    }
}
