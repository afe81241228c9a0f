/*
 * Lets the user gather up to 40 photos from a camera screen or the Matisse gallery picker,
 * compresses each in the background, shows them in a draggable two-column grid and uploads them as
 * one batch. Picked paths arrive in onActivityResult and become CompressImage entries in
 * selectedImages, the list the adapter draws. They are submitted to ImageCompressor, which reports
 * back through compressSubject so finished cells refresh. uploadFiles runs only once every entry
 * is compressed, and after success the host activity finishes. Calls follow the lifecycle:
 * onCreate reads arguments, onCreateView binds views, onActivityCreated wires them, onDestroyView
 * disposes subscriptions.
 */
package com.gy.jaltenia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.transfer.progress.listener.ProgressListener;
import com.gy.jaltenia.ui.activity.PassBackCameraActivity;
import com.gy.jaltenia.ui.adapter.CompressImageAdapter;
import com.gy.jaltenia.ui.model.CompressImage;
import com.gy.jaltenia.ui.view.dialog.FileUploadProgressDialog;
import com.gy.jaltenia.util.ImageCompressor;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.drag.ItemDragCallback;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;
import com.rajesh.zlbum.ui.AlbumActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SealPassBackFragment extends BaseFragment implements View.OnClickListener {

    private String bluetoothMac;
    private String sealUsageId;
    private String sealAuthId;
    private boolean isPhoto;
    /**
     * The adapter is built on this same list, so every add or remove here must be followed by a
     * notify call on imageAdapter.
     */
    private ArrayList<CompressImage> selectedImages = new ArrayList<>();
    private ImageCompressor mImageStore;
    /**
     * Receives each CompressImage from ImageCompressor when it finishes; toSerialized makes onNext
     * calls coming from several worker threads reach subscribers one at a time.
     */
    private Subject<CompressImage> compressSubject;
    private CompressImageAdapter imageAdapter;
    /**
     * Holds the compression, upload and post-success timer subscriptions; it is disposed in
     * onDestroyView and recreated in initViews.
     */
    private CompositeDisposable disposables;
    /**
     * Built in onCreate as bluetoothMac + "_" + sealAuthId + "_", e.g. "M_A_" for mac M and auth
     * id A, and passed as the first argument of the upload.
     */
    private String uploadKey;

    private RelativeLayout contentHolder;
    private RecyclerView recyclerView;
    private FloatingActionButton cameraButton;
    private FloatingActionButton albumButton;
    private LinearLayout emptyHolder;
    private FloatingActionButton emptyCameraButton;
    private FloatingActionButton emptyAlbumButton;

    private IconFontView rightIconView;

    /**
     * Shows the grid when at least one image is selected and the empty-state buttons otherwise;
     * called after each add or delete because neither the adapter nor the list does it.
     */
    private void updateEmptyState() {
        if (selectedImages.size() > 0) {
            contentHolder.setVisibility(View.VISIBLE);
            emptyHolder.setVisibility(View.GONE);
        } else {
            contentHolder.setVisibility(View.GONE);
            emptyHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs from onActivityCreated because it needs both the views bound in onCreateView and the
     * host activity's tv_right icon, looked up through getActivity().
     */
    private void initViews() {
        rightIconView = getActivity().findViewById(R.id.tv_right);

        imageAdapter = new CompressImageAdapter(getContext(), selectedImages);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The cast on the next line assumes the default DefaultItemAnimator; turning off change
        // animations stops each notifyItemChanged after compression from cross-fading the cell.
        recyclerView.setAdapter(imageAdapter);
        ((DefaultItemAnimator) (recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);

        // Long-press dragging is handled by ItemDragCallback through the adapter; swiping is
        // turned off below.
        ItemDragCallback dragCallback = new ItemDragCallback(imageAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        dragCallback.setLongPressDragEnabled(true);
        dragCallback.setItemViewSwipeEnabled(false);//上传的图片不能移除
        recyclerView.setFocusable(false);

        disposables = new CompositeDisposable();
        compressSubject = PublishSubject.<CompressImage>create().toSerialized();
        mImageStore = new ImageCompressor(compressSubject);

        //图片压缩对象，只是放在了自动注销的订阅中
        Disposable compressDisposable = compressSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CompressImage>() {
            @Override
            public void accept(CompressImage compressImage) throws Exception {
                // indexOf gives -1 when the image was deleted before its compression ended, so
                // late results for removed items are dropped.
                int index = selectedImages.indexOf(compressImage);
                if (index >= 0) {
                    // An image that comes back uncompressed is still marked compressed, so
                    // uploadFiles, which stops at any uncompressed entry, does not wait on it; it
                    // then sends whatever getPath holds.
                    if (!compressImage.isCompressed()) {
                        LogUtils2.logDebug("图片不能压缩：" + compressImage.getOriginalPath());
                        compressImage.setCompressed(true);
                    }

                    imageAdapter.notifyItemChanged(index);
                }
            }
        });
        disposables.add(compressDisposable);

        rightIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFiles();
            }
        });
        imageAdapter.setActionListener(new CompressImageAdapter.ImageActionListener() {
            @Override
            public void onItemClick(int position) {
                ArrayList<String> image = new ArrayList<>();
                for(int i = 0;i < selectedImages.size() ; i++){
                    LogUtils2.logInfoThrowable("devuser","path:"+selectedImages.get(i).getOriginalPath(),null);
                    image.add("file://"+selectedImages.get(i).getOriginalPath());
                }
                Intent intent = new Intent(getContext(), AlbumActivity.class);
                intent.putExtra("image",image);
                intent.putExtra("index",position);
                startActivity(intent);
            }

            @Override
            public void onDeleteClick(int position) {
                // The task is cancelled with the object fetched before removal; swapping these two
                // lines would pass the wrong item or go out of range.
                mImageStore.removeTask(selectedImages.get(position));
                selectedImages.remove(position);
                imageAdapter.notifyDataSetChanged();
                updateEmptyState();
            }
        });

        cameraButton.setOnClickListener(this);
        emptyCameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        emptyAlbumButton.setOnClickListener(this);
    }

    public static SealPassBackFragment newInstance(String bluetoothMac, String sealUsageId, String sealAuthId, boolean isPhoto) {
        SealPassBackFragment fragment = new SealPassBackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("blueToothMac", bluetoothMac);
        bundle.putString("sealUsageId", sealUsageId);
        bundle.putString("sealAuthId", sealAuthId);
        bundle.putBoolean("isPhoto", isPhoto);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void openAlbum() {
        // The picker limit is the remaining room, e.g. 33 selected gives maxSelectable 7; request
        // code 4 is matched in onActivityResult.
        if (selectedImages.size() < 40) {
            Matisse.from(this)
                    .choose(MimeType.ofImage()) // 选择 mime 的类型
                    .theme(R.style.Matisse_JalteNia) //设置主题
                    .countable(true)
                    .maxSelectable(40 - selectedImages.size())         // 图片选择的最多数量
                    .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                    .forResult(4);
        } else {
            ToastUtils.show(R.string.contract_image_count_limit);
        }
    }

    /**
     * Uploads all selected images in grid order under uploadKey with the seal ids and docType
     * SIGNATORY; it refuses an empty list and returns at the first image still compressing, so
     * nothing is sent until every path is final.
     */
    private void uploadFiles() {
        int size = selectedImages.size();
        if (size == 0) {
            ToastUtils.show(getString(R.string.error_image_empty));
            return;
        }

        final String[] paths = new String[size];
        for (int i = 0; i < size; i++) {
            if (!selectedImages.get(i).isCompressed()) {
                ToastUtils.show("图片压缩中，请稍候");
                return;
            }
            paths[i] = selectedImages.get(i).getPath();
        }

        Map<String, String> params = new HashMap<>();
        params.put("sealUsageId", sealUsageId);
        params.put("sealAuthId", sealAuthId);
        params.put("docType", "SIGNATORY");
        final FileUploadProgressDialog progressDialog = new FileUploadProgressDialog();
        progressDialog.show(getFragmentManager(), "uploadDialog");
        // contractTask is created in onCreate; the returned disposable goes into disposables so
        // leaving the screen cancels the upload.
        Disposable uploadDisposable = contractTask.uploadImageAfterSeal(uploadKey, params, paths, new ProgressListener() {
            @Override
            public void onProgress(final int index, final long current, final long total) {
                // Progress may arrive off the main thread, so a 1 ms timer observed on the main
                // thread moves the dialog update there. Percent is index over file count: with 4
                // files, index 2 shows 50; the last file reaching its total shows 99, leaving 100
                // for onSuccess.
                final int count = paths.length;
                Observable.timer(1, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if (index == count - 1 && current == total) {
                                    progressDialog.updateProgress(99);
                                } else {
                                    progressDialog.updateProgress((int) (((index * 1f) / count) * 100));
                                }
                            }
                        });
            }
        }, new ResultCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if(null!=progressDialog) {
                    progressDialog.dismiss();
                }
                // Code -1 gets the generic server message; any other code shows errorMsg from the
                // callback.
                if (errorCode == -1) {
                    ToastUtils.show(MyApp.getAppContext().getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(errorMsg);
                }
            }

            @Override
            public void onSuccess(Object data, String msg) {
                progressDialog.updateProgress(100);
                // After showing 100 the dialog stays 2080 ms, then the change broadcast is sent
                // and the activity finished; the timer sits in disposables so it is cancelled if
                // the view is destroyed first.
                Disposable finishDisposable = Observable.timer(2080, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if(null!=progressDialog){
                                    progressDialog.dismiss();
                                }
                                sendContactChangedBroadcast();
                                getActivity().finish();
                            }
                        });
                disposables.add(finishDisposable);

            }
        });
        disposables.add(uploadDisposable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the list unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Code 3 comes from PassBackCameraActivity: mode 1, also the default when the extra is
        // absent, returns one path as a String; any other mode returns an ArrayList of paths under
        // the same key.
        if (requestCode == 3) {
            int mode = data.getIntExtra("mode", 1);
            long currentTime = System.currentTimeMillis();
            if (mode == 1) {
                String path = data.getStringExtra("INTENT_EXTRA");
                CompressImage image = new CompressImage();
                image.setSerializedID(currentTime);
                image.setOriginalPath(path);
                image.setPath(path);
                selectedImages.add(image);
                mImageStore.submit(image);
                imageAdapter.notifyDataSetChanged();
            } else {
                ArrayList<String> pics = (ArrayList<String>) data.getSerializableExtra("INTENT_EXTRA");
                for (int i = 0; i < pics.size(); i++) {
                    CompressImage image = new CompressImage();
                    // IDs start at the current millisecond and grow by one per picture, e.g. three
                    // shots at T get T, T+1 and T+2, keeping them distinct within a batch.
                    image.setSerializedID(currentTime + i);
                    image.setOriginalPath(pics.get(i));
                    image.setPath(pics.get(i));
                    selectedImages.add(image);
                    mImageStore.submit(image);
                }
                imageAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 4) {
            long currentTime = System.currentTimeMillis();
            List<String> paths = Matisse.obtainPathResult(data);
            for (int i = 0; i < paths.size(); i++) {
                CompressImage image = new CompressImage();
                image.setSerializedID(currentTime + i);
                image.setOriginalPath(paths.get(i));
                image.setPath(paths.get(i));
                selectedImages.add(image);
                mImageStore.submit(image);
            }
            imageAdapter.notifyDataSetChanged();
        }
        // Runs for every OK result, including unknown request codes, which add nothing.
        updateEmptyState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera:
            case R.id.camera_empty:
                // The camera screen is told how many more images fit, e.g. 38 selected gives limit
                // 2; at 40 only a toast is shown.
                if (selectedImages.size() < 40) {
                    Intent cameraIntent = new Intent(getContext(), PassBackCameraActivity.class);
                    cameraIntent.putExtra("limit", 40 - selectedImages.size());
                    startActivityForResult(cameraIntent, 3);
                } else {
                    ToastUtils.show(R.string.contract_image_count_limit);
                }
                break;
            case R.id.album:
            case R.id.album_empty:
                // The album opens here only when the activity reports access granted; otherwise
                // onRequestPermissionsResult can open it when request 10104 comes back granted.
                if (((BaseActivity) getActivity()).requestFileAccessPermission()) {
                    openAlbum();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key "blueToothMac" must match the one written in newInstance; missing or null
        // strings default to empty, so uploadKey is never built from null.
        this.bluetoothMac = getArguments().getString("blueToothMac", "");
        this.sealUsageId = getArguments().getString("sealUsageId", "");
        this.sealAuthId = getArguments().getString("sealAuthId", "");
        this.isPhoto = getArguments().getBoolean("isPhoto");
        uploadKey = bluetoothMac + "_" + sealAuthId + "_";
        contractTask = new ContractBizHandler(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seal_pass_back, container, false);
        contentHolder = (RelativeLayout) view.findViewById(R.id.content_holder);
        recyclerView = (RecyclerView) view.findViewById(R.id.content);
        cameraButton = (FloatingActionButton) view.findViewById(R.id.camera);
        albumButton = (FloatingActionButton) view.findViewById(R.id.album);
        emptyHolder = (LinearLayout) view.findViewById(R.id.empty_holder);
        emptyCameraButton = (FloatingActionButton) view.findViewById(R.id.camera_empty);
        emptyAlbumButton = (FloatingActionButton) view.findViewById(R.id.album_empty);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels compression results, any running upload and the finish timer so none of them
        // touch views or the activity after the view is gone.
        disposables.dispose();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission's result is checked; an empty grantResults array, which
        // Android returns when the request is interrupted, opens nothing.
        if (requestCode == 10104) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            }
        }

    }
}
