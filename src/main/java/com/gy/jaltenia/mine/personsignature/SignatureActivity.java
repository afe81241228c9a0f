/*
 * Manages the user's signature seals: it fetches them through SealSignClient, lists them with an
 * empty-state view, and offers drawing, camera or album as ways to create or replace one. Drawing
 * hands off to SealBoardActivity and reloads when it returns; camera and album images are cropped,
 * turned to Base64 on an IO thread, and saved with saveSeal, after which the list is reloaded. The
 * sealId and sealType fields carry the current target between the tap, the chooser and the upload.
 * They are set from a tapped item or cleared by the add menu, so the next action replaces that
 * seal or creates a new one.
 */
package com.gy.jaltenia.mine.personsignature;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.biz.SealSignClient;
import com.gy.jaltenia.api.callback.ApiCallback;
import com.gy.jaltenia.mine.bean.SignatureItem;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.activity.SealBoardActivity;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.ImageUtil;
import com.zhihu.matisse.Matisse;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SignatureActivity extends BaseActivity {

    private Context context = this;
    private RecyclerView recyclerView;
    private String[] menuOptions;
    private SignatureAdapter adapter;
    private ItemChooseListView chooseDialog;
    private CompositeDisposable disposables;
    /**
     * Request code for the seal board; the same constant is matched in onActivityResult to reload
     * the list.
     */
    private final int sealBoardRequest = 1000;
    private LinearLayout emptyView;

    private ArrayList<SignatureItem> signatures = new ArrayList<>();

    //用于调用Camera的中间路径
    private String cameraPath;
    //裁剪后的输出文件路径，最终压缩上传的路径
    private String outputPath;
    /**
     * Sent as sealType in the upload; a camera or album choice overwrites it with "PERSONALSEAL".
     */
    private String sealType;
    /**
     * Empty means a new seal; when non-empty it goes to the seal board and into the upload params.
     */
    private String sealId;
    /**
     * Starts false so the add item stays hidden until the first list load has counted the
     * signatures.
     */
    private boolean canAddSignature = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // TAG is also passed as the request tag on every SealSignClient call below.
        TAG = SignatureActivity.class.getSimpleName();
        menuOptions = new String[]{getString(R.string.signature_personal_sign_draw),
                getString(R.string.signature_personal_sign_camera),
                getString(R.string.signature_personal_sign_album)};
        initViews();
        setListeners();

        loadSignatures();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.content_signature);
        emptyView = (LinearLayout) findViewById(R.id.personal_none_signature);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SignatureAdapter(this, signatures);
        recyclerView.setAdapter(adapter);
        // One dialog instance is built here and shown again for both the add menu and item taps.
        chooseDialog = ItemChooseListView.newInstance(menuOptions,true);
        disposables = new CompositeDisposable();
        sealBizHandler = new SealSignClient(this);
    }

    private void setListeners() {
        // The chosen entry is matched by its text against the same string resources that built
        // menuOptions, not by index, so the order of menuOptions does not matter.
        chooseDialog.setOnItemChooseListener((chooseString, index) -> {
            if (TextUtils.equals(chooseString, getString(R.string.signature_personal_sign_draw))) {
                // Drawing keeps the current sealId and sealType, so tapping an existing item and
                // drawing edits that seal.
                openSealBoard();
            } else if (TextUtils.equals(chooseString, getString(R.string.signature_personal_sign_album))) {
                sealType = "PERSONALSEAL";
                com.gy.jaltenia.photo.CameraHelper.pickFromAlbum(this);
            } else if (TextUtils.equals(chooseString, getString(R.string.signature_personal_sign_camera))) {
                sealType = "PERSONALSEAL";
                cameraPath = com.gy.jaltenia.photo.CameraHelper.createImagePath();
                com.gy.jaltenia.photo.CameraHelper.takePhoto(this, cameraPath);
            }
        });
        // Remembers the tapped seal's id and type before showing the chooser, so whichever source
        // is picked next replaces that seal.
        adapter.setOnItemClickListener((view, position) -> {
            SignatureItem signatureItem = signatures.get(position);
            sealId = signatureItem.sealId;
            sealType = signatureItem.sealType;
            chooseDialog.show(getSupportFragmentManager(), SignatureActivity.class.getSimpleName());
        });
    }

    /**
     * Called on start, after the seal board returns, and after a successful upload. The list is
     * refreshed only on success; on error the old rows stay and a toast is shown.
     */
    private void loadSignatures() {
        mProgressDialog.show();
        sealBizHandler.listSignatures(TAG, new ApiCallback<List<SignatureItem>>() {
            @Override
            public void onSuccess(List<SignatureItem> result, String source) {
                mProgressDialog.hide();
                signatures.clear();
                signatures.addAll(result);
                // Runs before the adapter refresh so the empty view and the add-menu flag match
                // the new count.
                updateEmptyState();
                adapter.getData().clear();
                adapter.getData().addAll(signatures);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(int error, String message) {
                mProgressDialog.hide();
                showError(error, message);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and add are both handled here, and true is returned for every item, so the
        // superclass never sees a menu selection.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.menu_add) {
            // Clearing both fields makes the next upload omit sealId, so a new seal is created
            // instead of a replacement.
            sealId = "";
            sealType = "";
            chooseDialog.show(getSupportFragmentManager(), SignatureActivity.class.getSimpleName());
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // invalidateOptionsMenu in updateEmptyState makes this run again each time the signature
        // count changes.
        if (canAddSignature) {
            menu.findItem(R.id.menu_add).setVisible(true);
        } else {
            menu.findItem(R.id.menu_add).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored in every case. Camera and album results each go
        // to cropping with a fresh outputPath, and the result that carries the crop output goes
        // through cropAndUpload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 62: {
                    cropAndUpload(data);
                    break;
                }
                case 2009: {
                    outputPath = com.gy.jaltenia.photo.CameraHelper.createImagePath();
                    com.gy.jaltenia.photo.CameraHelper.cropImage(this, getUriForPath(cameraPath), outputPath);
                    break;
                }
                case 2010: {
                    List<String> paths = Matisse.obtainPathResult(data);
                    // Only the first picked path is used; an empty or null selection does nothing.
                    if (paths != null && paths.size() > 0) {
                        String path = paths.get(0);
                        outputPath = com.gy.jaltenia.photo.CameraHelper.createImagePath();
                        com.gy.jaltenia.photo.CameraHelper.cropImage(this, getUriForPath(path), outputPath);
                    }
                    break;
                }
                case sealBoardRequest: {
                    loadSignatures();
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            // For request 1001 the camera starts only when both results are granted, with a fresh
            // cameraPath; for 1002 a single grant opens the album.
            if (grantResults.length >= 1) {
                boolean firstGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean secondGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (firstGranted && secondGranted) {
                    cameraPath = com.gy.jaltenia.photo.CameraHelper.createImagePath();
                    com.gy.jaltenia.photo.CameraHelper.startCamera(this, cameraPath);
                }
            }
        } else if (requestCode == 1002) {
            if (grantResults.length >= 1) {
                boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    com.gy.jaltenia.photo.CameraHelper.startAlbum(this);
                }

            }
        }
    }

    private void openSealBoard() {
        Intent intent = new Intent(context, SealBoardActivity.class);
        intent.putExtra("type", "default");
        intent.putExtra("sealId", sealId);
        startActivityForResult(intent, sealBoardRequest);
    }

    /**
     * Reads the cropped image's URI and size from the result, then hands the result to the upload.
     */
    private void cropAndUpload(Intent data) {
        Uri corpImageUri = com.gy.jaltenia.widget.imagecrop.ImageCropUtil.getOutputUri(data);
        int imageHeight = com.gy.jaltenia.widget.imagecrop.ImageCropUtil.getOutputHeight(data);
        int imageWidth = com.gy.jaltenia.widget.imagecrop.ImageCropUtil.getOutputWidth(data);
        int[] cropSize = com.gy.jaltenia.widget.imagecrop.ImageCropUtil.getOutputSize(data);
        // When the crop gives no output size, the width defaults to 20 and the height keeps the
        // image's aspect ratio. For example, a 400×200 image gives 20 * 200 / 400 = 10.
        // Multiplying before the integer division keeps precision.
        if (cropSize == null) {
            cropSize = new int[2];
            cropSize[0] = 20;
            cropSize[1] = 20 * imageHeight / imageWidth;
        }
        // The lambda below needs an effectively final variable, and cropSize is reassigned above,
        // so it captures this copy.
        int[] sizeArray = cropSize;

        // Decoding and Base64 encoding run on the IO scheduler; the result is delivered on the
        // main thread, where the params are built and the upload starts.
        Disposable subscription = Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String path = Uri.decode(corpImageUri.getEncodedPath());
            //将图片转成Base64
            emitter.onNext(ImageUtil.toBase64(ImageUtil.loadScaledBitmap(path, imageWidth, imageHeight)));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(base64 -> {
                    JSONObject params = new JSONObject();
                    // If a put fails, the error is logged and the upload still goes ahead with
                    // whatever fields were set.
                    try {
                        params.put("sealType", sealType);
                        params.put("spec", "DIY_SPEC");
                        if (!TextUtils.isEmpty(sealId)) {
                            params.put("sealId", sealId);
                        }
                        params.put("imgBase64", base64);
                        params.put("width", sizeArray[0]);
                        params.put("height", sizeArray[1]);
                    } catch (Exception e) {
                        LogUtils.e(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                    uploadSeal(params);
                }, error -> {
                    LogUtils.e(TAG, error.getMessage());
                });

        // Tracked so onDestroy can dispose it and no callback reaches a destroyed activity.
        disposables.add(subscription);
    }

    private void uploadSeal(JSONObject params) {
        mProgressDialog.show();
        sealBizHandler.saveSeal(TAG, params, new ApiCallback<String>() {
            @Override
            public void onSuccess(String result, String source) {
                // The progress dialog is left showing here; loadSignatures shows it again and
                // hides it when the reload finishes.
                loadSignatures();
            }

            @Override
            public void onError(int error, String message) {
                mProgressDialog.hide();
                showError(error, message);
            }
        });
    }

    private Uri getUriForPath(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(this, "com.example.signapp.fileprovider", new File(path));
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    private void updateEmptyState() {
        if (signatures.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The add item appears only while fewer than two signatures exist.
        canAddSignature = signatures.size() < 2;
        if (signatures.size() == 1) {
            SignatureItem item = signatures.get(0);
        }
        invalidateOptionsMenu();
    }

    private void showError(int error, String message) {
        // Error code -1 shows the generic server-error string; any other code shows the server's
        // message.
        if (error == -1) {
            ToastUtils.show(R.string.error_server);
        } else {
            ToastUtils.show(message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
