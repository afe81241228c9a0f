/*
 * Runs the contract-signing screen. It shows a contract's pages, lets the user place seals,
 * signatures and timestamps on them, and collects the credential that completes signing: a
 * password, SMS code, fingerprint or face photo. The activity is the view side of a
 * ContractPresenter. It forwards clicks, scroll, seek-bar and placement events to the presenter,
 * and it implements ContractView callbacks that the presenter uses to fill the document, toggle
 * panels and open dialogs. A seal image that is drawn, photographed or picked from the album
 * returns through onActivityResult. Photos and album images are cropped, Base64-encoded and
 * uploaded before the presenter learns of the new seal. Image work runs on RxJava io threads and
 * posts back to the main thread.
 */
package com.gy.jaltenia.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.callback.ApiCallback;
import com.gy.jaltenia.api.handler.ContractService;
import com.gy.jaltenia.api.handler.SealSignClient;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.ContractPerPagePerDoc;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.media.PhotoHelper;
import com.gy.jaltenia.ui.adapter.DocPagerAdapter;
import com.gy.jaltenia.ui.model.ActStepItem;
import com.gy.jaltenia.ui.model.DocStepController;
import com.gy.jaltenia.ui.model.SignInfo;
import com.gy.jaltenia.ui.model.type.ActStepType;
import com.gy.jaltenia.ui.model.type.SealType;
import com.gy.jaltenia.ui.model.type.SignType;
import com.gy.jaltenia.ui.mvp.BaseMvpActivity;
import com.gy.jaltenia.ui.mvp.MvpPresenter;
import com.gy.jaltenia.ui.mvp.presenter.ContractPresenter;
import com.gy.jaltenia.ui.mvp.view.ContractView;
import com.gy.jaltenia.ui.view.DocTitleListView;
import com.gy.jaltenia.ui.view.VerticalSeekBar;
import com.gy.jaltenia.ui.view.dialog.DialogHolder;
import com.gy.jaltenia.ui.view.dialog.FingerSignDialogFragment;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.SealChooseDialog;
import com.gy.jaltenia.ui.view.dialog.SignPlacementHelper;
import com.gy.jaltenia.ui.view.dialog.SignPwdPopDialogFragment;
import com.gy.jaltenia.ui.view.dialog.SignStepPopup;
import com.gy.jaltenia.ui.view.dialog.SmsPopDialogFragment;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.dialog.listener.DialogInitializer;
import com.gy.jaltenia.ui.view.doc.PaperView;
import com.gy.jaltenia.ui.view.doc.SignDocumentView;
import com.gy.jaltenia.util.FileProviderUtil;
import com.gy.jaltenia.util.ImageUtil;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.util.PackageUtil;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.UriUtil;
import com.gy.jaltenia.widget.imagecrop.ImageCropHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles header and footer clicks through View.OnClickListener and presenter callbacks through
 * ContractView. Every presenter call casts getPresenter() to ContractPresenter, which holds
 * because createPresenter returns newPresenter().
 */
public class ContractSignActivity extends BaseMvpActivity implements View.OnClickListener, ContractView {

    /**
     * Request codes for the seal board and the company seal screen. onActivityResult matches on
     * them to decide whether to report a new personal seal or a company seal update.
     */
    private final static int REQUEST_PEN_SIGNATURE = 101;
    private final static int REQUEST_COMPANY_SIGNATURE = 102;

    /**
     * The seal-id key is used both to send the edited seal's id to the seal board and to read the
     * created seal's id back. The status key is set to true in every result this activity returns.
     */
    private final static String INTENT_EXTRA_SEAL_ID = "sealId";
    private final static String INTENT_EXTRA_SEAL_STATUS = "status";

    private ImageView backButton;
    private LinearLayout locationHolder;
    private TextView locationIndexText;
    private ImageView functionExtraIcon;
    private RelativeLayout eventHolder;

    private RelativeLayout confirmHolder;
    private Button confirmButton;
    private RelativeLayout confirmInvalidHolder;
    private Button confirmInvalidButton;
    private LinearLayout tipHolder;
    private TextView tipText;

    private VerticalSeekBar seekBar;

    /**
     * The central document view. Its getSignMap() supplies the sign-spot map that each signing
     * method (password, PIN, finger, face) passes to the presenter.
     */
    private SignDocumentView signDocumentView;
    private LinearLayout locationContainer;
    private LinearLayout allSignHolder;
    private LinearLayout docEndHolder;

    private LinearLayout docDrawer;
    private TextView currentDocText;
    private ImageView drawerFlag;
    private TextView currentIndexText;

    // 文件列表
    private DocTitleListView docTitleList;

    /**
     * Used only for the face-check request in requestFaceSign; built in onCreate with the activity
     * context.
     */
    private ContractService signRequestClient;

    // 文件adapter
    private BaseAdapter docAdapter;

    // 签署方式弹出菜单
    private SignStepPopup signStepPopup;
    // 签署方式选择弹窗
    private SignPwdPopDialogFragment pwdDialog;
    private SmsPopDialogFragment smsDialog;
    private FingerSignDialogFragment fingerDialog;

    /**
     * Created lazily by showFaceSignDialog on first use. openCamera dismisses it, so it must exist
     * before that callback runs.
     */
    private DialogHolder faceDialogHolder;

    /**
     * Created anew in showSealChooser. showSealChooserWithFlags reuses it and calls isAdded on it,
     * so showSealChooser must have run first.
     */
    private SealChooseDialog sealDialog;

    /**
     * Built in initData from signMethodNames. Its select listener dispatches on the chosen label's
     * text, not on the position.
     */
    private ItemChooseListView signTypeChooser;

    // 印章布局
    private SignPlacementHelper signPlacementHelper;

    // 动画
    private final int drawerOffset = 40 * DeviceConstants.DP;

    /**
     * Labels in the order draw, camera, album, read from string resources so that they match the
     * comparisons in the chooser listener.
     */
    private String[] signMethodNames;

    /**
     * Set together when a sign spot is tapped and read by the placement helper's confirm and
     * cancel handlers. Both handlers reset them afterwards; -1 and null mean nothing is pending.
     */
    private int pendingSignIndex = -1;
    private SignInfo pendingSignSpot = null;

    /**
     * Holds the image-processing subscriptions from onActivityResult and handleCropResult.
     */
    private CompositeDisposable disposables;

    /**
     * Passed unchanged to the presenter's onSealCreated, both for a board-drawn seal and for an
     * uploaded image seal.
     */
    private boolean autoSign = true;
    /**
     * Id of the seal being edited, or an empty string when a new personal seal is being added. It
     * is sent to the seal board, and it is put into the upload request only when it is non-empty.
     */
    private String sealId;
    /**
     * Set when the method chooser is opened from the seal dialog, so that onResume reloads seals
     * after the user returns. onActivityResult runs before onResume and clears it on
     * seal-producing results, because those paths refresh through onSealCreated instead.
     */
    private boolean needRefresh;

    /**
     * Read from the launching Intent. It decides face-sign labels and flow, the invalidation
     * button layout, and the businessId of the face check.
     */
    private Contract contract;
    /**
     * Path of the photo being captured. It is set just before a camera is launched so that
     * onActivityResult can find the file. tempFilePath receives the cropped output.
     */
    private String imagePath = null;
    private String tempFilePath;

    /**
     * Chosen by the last showSealChooserWithFlags call. It decides whether a picked seal replaces
     * the current one or is selected as new.
     */
    private boolean useSealAsReplacement;

    /**
     * The only place where the presenter type is fixed. All casts in this class depend on
     * newPresenter returning a ContractPresenter.
     */
    @Override
    protected MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * initData creates signPlacementHelper and signTypeChooser, and bindListeners then registers
     * listeners on them, so bindListeners must follow initData. The disposables and the service
     * exist before any callback can fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_detail);
        disposables = new CompositeDisposable();
        signRequestClient = new ContractService(mContext);
        bindViews();
        initData();
        bindListeners();
    }

    /**
     * Lets the placement helper see every touch, including those that land on child views, before
     * normal dispatch. The event is still passed on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (signPlacementHelper != null) {
            signPlacementHelper.handleTouch();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reloads the seal list only when the seal dialog sent the user away to edit or add a seal and
     * no result handler cleared the flag. The flag is reset either way, so a later resume does not
     * reload again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh && getPresenter() != null) {
            ((ContractPresenter) getPresenter()).loadSeals(false);
        }
        needRefresh = false;
    }

    /**
     * The result is set before super, because super finishes the activity and the result must
     * already be in place.
     */
    @Override
    public void onBackPressed() {
        setResultIfChanged();
        super.onBackPressed();
    }

    /**
     * Routes returning screens by request code. Any result other than RESULT_OK is ignored
     * entirely, so a cancelled camera or crop leaves the state as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        // The board returns the new seal id. The presenter also receives the sealId that was being
        // edited (empty for a new seal) and treats the result as a PERSONAL seal.
        if (requestCode == REQUEST_PEN_SIGNATURE) {
            needRefresh = false;
            ((ContractPresenter) getPresenter()).onSealCreated(data.getStringExtra(INTENT_EXTRA_SEAL_ID), sealId, SealType.PERSONAL, autoSign, null);
        } else if (requestCode == REQUEST_COMPANY_SIGNATURE) {
            ((ContractPresenter) getPresenter()).onCompanySealUpdated();
        } else if (requestCode == 2101) {
            // The rotation is read from the photo as captured, before the background step
            // overwrites that file with the re-encoded image.
            final int rotation = ImageUtil.getRotation(imagePath);
            LogUtils.i("图片旋转：" + rotation);
            mProgressDialog.show();
            // Not cancellable, so the dialog stays up until the subscriber below hides it on
            // success or error.
            mProgressDialog.setCancelable(false);
            Disposable subscription = Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws IOException {
                    // Decodes a downscaled copy within 480 by 800, turns it upright by the
                    // measured rotation, and then replaces the original file at the same path with
                    // an 80-quality JPEG.
                    Bitmap bitmap = ImageUtil.rotateBitmap(ImageUtil.decodeBitmap(imagePath, 480, 800), rotation);
                    File file = new File(imagePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    OutputStream stream = new FileOutputStream(file);
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)) {
                        stream.flush();
                        stream.close();
                        bitmap.recycle();
                    }
                    // Emits true after the write attempt, so the main-thread consumer always
                    // starts the face check once no exception has been thrown.
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    mProgressDialog.hide();
                    if (aBoolean) {
                        showFaceSignProgress(imagePath);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    // On an error the face check still goes ahead if a file exists at the path, so
                    // the check is sent whatever image is on disk.
                    mProgressDialog.hide();
                    if (new File(imagePath).exists()) {
                        showFaceSignProgress(imagePath);
                    }
                }
            });
            // Collected in disposables, which onDestroy disposes.
            disposables.add(subscription);
        } else if (requestCode == 2010) {
            // Album picks come back through the Matisse result. Only the first path is used, and
            // it is cropped into a freshly created image path.
            needRefresh = false;
            List<String> sealPaths = com.zhihu.matisse.Matisse.obtainPathResult(data);
            if (sealPaths != null && sealPaths.size() > 0) {
                tempFilePath = PhotoHelper.createImagePath();
                PhotoHelper.startCrop(this, UriUtil.getUri(this, sealPaths.get(0)), tempFilePath);
            }
        } else if (requestCode == 2009) {
            // The seal camera wrote to imagePath, which was set before launch. That photo is now
            // sent to the crop screen.
            needRefresh = false;
            tempFilePath = PhotoHelper.createImagePath();
            PhotoHelper.startCrop(this, UriUtil.getUri(this, imagePath), tempFilePath);
        } else if (requestCode == 62) {
            // The crop screen's result is processed only when it carries data. The crop output is
            // then encoded and uploaded as a personal seal.
            if (data != null) {
                needRefresh = false;
                handleCropResult(data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int denied = 0;
        if (requestCode == 1101 || requestCode == 1001) {
            if (grantResults.length >= 1) {
                denied += grantResults[0] == PackageManager.PERMISSION_GRANTED ? 0 : 1;
                denied += grantResults[1] == PackageManager.PERMISSION_GRANTED ? 0 : 1;
                if (denied == 0) {
                    imagePath = PhotoHelper.createImagePath();
                    if (requestCode == 1101) {
                        PhotoHelper.openCamera(this, imagePath, 2101);
                    } else {
                        PhotoHelper.openSealCamera(this, imagePath);
                    }
                }
            }
        } else if (requestCode == 1002) {
            PhotoHelper.openAlbum(this);
        }
    }

    /**
     * Turns the cropped image into a seal-creation request. When the crop reports no explicit
     * size, the width defaults to 20 and the height is scaled by the crop's aspect ratio with
     * integer division. For example, a 400 by 150 crop gives {20, 7}, since 3000 / 400 truncates
     * to 7.
     */
    private void handleCropResult(Intent data) {
        Uri resultUri = ImageCropHelper.getOutput(data);
        final int height = ImageCropHelper.getOutputHeight(data);
        final int width = ImageCropHelper.getOutputWidth(data);
        int[] imageSize = ImageCropHelper.getOutputSize(data);
        if (imageSize == null) {
            imageSize = new int[]{20, 20 * height / width};
        }
        // A final copy is needed because the lambda below cannot capture the reassigned local.
        final int[] sizes = imageSize;
        Disposable subscription = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            // Decoding and Base64 encoding run on an io thread at the crop's pixel size. The
            // encoded string is delivered to the main thread, where the request is built.
            emitter.onNext(ImageUtil.toBase64(ImageUtil.decodeBitmap(Uri.decode(resultUri.getEncodedPath()), width, height)));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            JSONObject request = new JSONObject();
            // A JSON put failure is only logged. The upload is still attempted with whatever
            // fields were already set.
            try {
                request.put("sealType", SealType.PERSONALSEAL.name());
                request.put("spec", "DIY_SPEC");
                if (!TextUtils.isEmpty(sealId)) {
                    // sealId is non-empty only when an existing seal is being edited. When it is
                    // absent, the request creates a new seal.
                    request.put("sealId", sealId);
                }
                request.put("imgBase64", s);
                request.put("width", sizes[0]);
                request.put("height", sizes[1]);
            } catch (Exception e) {
                LogUtils.e(tag, e.getMessage());
                e.printStackTrace();
            }
            uploadSealImage(request, sizes);
        }, throwable -> LogUtils.e(tag, throwable.getMessage()));
        disposables.add(subscription);
    }

    /**
     * Shows progress and sends the request through a seal client that is created on first use and
     * reused afterwards. On success, the presenter gets the new seal's result along with the size
     * used. On failure the error is shown as a toast and seals are reloaded, so the chooser
     * reflects the server state.
     */
    private void uploadSealImage(JSONObject request, final int[] sizes) {
        mProgressDialog.show();
        if (sealBizHandler == null) {
            sealBizHandler = new SealSignClient(this);
        }
        sealBizHandler.createSeal(tag, request, new ApiCallback<String>() {
            @Override
            public void onSuccess(String resultInfo, String methodName) {
                mProgressDialog.hide();
                ((ContractPresenter) getPresenter()).onSealCreated(resultInfo, sealId, SealType.PERSONALSEAL, autoSign, sizes);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mProgressDialog.hide();
                ToastUtils.show(errMsg);
                ((ContractPresenter) getPresenter()).loadSeals(false);
            }
        });

    }

    /**
     * Releases the document and title views, then disposes the pending image subscriptions so that
     * none of them reaches views or dialogs after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        signDocumentView.release();
        docTitleList.release();
        com.facebook.drawee.a.a.c_2.c().c();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    protected ContractPresenter newPresenter() {
        return new ContractPresenter();
    }

    /**
     * Releases only the document view; the title list and subscriptions are left for onDestroy.
     */
    @Override
    protected void recycleResources() {
        signDocumentView.release();
    }

    /**
     * Each cast must match the widget type declared for that id in activity_contract_detail.
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.back_contract_detail);
        functionExtraIcon = (ImageView) findViewById(R.id.function_extra_contract_detail);
        eventHolder = (RelativeLayout) findViewById(R.id.event_holder_contract_detail);
        confirmHolder = (RelativeLayout) findViewById(R.id.confirm_holder_contract_detail);
        confirmInvalidHolder = (RelativeLayout) findViewById(R.id.confirm_invalid_contract_detail);
        tipHolder = (LinearLayout) findViewById(R.id.tip_holder_contract_detail);
        tipText = (TextView) findViewById(R.id.tip_contract_detail);
        confirmButton = (Button) findViewById(R.id.confirm_contract_detail);
        confirmInvalidButton = (Button) findViewById(R.id.confirm_invalid_contract_btn);
        seekBar = (VerticalSeekBar) findViewById(R.id.seek_contract_detail);
        signDocumentView = (SignDocumentView) findViewById(R.id.content_contract_detail_new);
        locationHolder = (LinearLayout) findViewById(R.id.location_holder_contract_detail);
        locationContainer = (LinearLayout) findViewById(R.id.location_contract_detail_holder);
        locationIndexText = (TextView) findViewById(R.id.location_index_contract_detail);
        allSignHolder = (LinearLayout) findViewById(R.id.ll_location_allsign_holder);
        docEndHolder = (LinearLayout) findViewById(R.id.ll_cur_doc_end);
        docDrawer = (LinearLayout) findViewById(R.id.doc_drawer);
        currentDocText = (TextView) findViewById(R.id.curr_doc_drawer);
        drawerFlag = (ImageView) findViewById(R.id.flag_doc_drawer);
        docTitleList = (DocTitleListView) findViewById(R.id.document_select);
        currentIndexText = (TextView) findViewById(R.id.tv_current_index);
    }

    /**
     * The contract is read from the same Intent that the presenter's initData receives. The
     * placement helper and the sign-method chooser are created here so that bindListeners can
     * attach to them.
     */
    private void initData() {
        contract = (Contract) getIntent().getSerializableExtra("INTENT_EXTRA");
        ((ContractPresenter) getPresenter()).initData(getIntent());
        signPlacementHelper = new SignPlacementHelper(mContext);
        signMethodNames = new String[]{getString(R.string.signature_personal_sign_draw),
                getString(R.string.signature_personal_sign_camera),
                getString(R.string.signature_personal_sign_album)};
        signTypeChooser = ItemChooseListView.newInstance(signMethodNames, true);
    }

    /**
     * Wires every view, dialog and helper event to the presenter. It relies on bindViews and
     * initData having run first.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        confirmInvalidButton.setOnClickListener(this);
        locationContainer.setOnClickListener(this);
        allSignHolder.setOnClickListener(this);
        docEndHolder.setOnClickListener(this);
        // While the sign-step popup is showing, a tap on the flag only dismisses the popup; the
        // next tap toggles the document list.
        drawerFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 签收方式弹出菜单显示的时候，不收起下拉列表
                if (signStepPopup != null) {
                    PopupWindow popupWindow = signStepPopup.getPopupWindow();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return;
                    }
                }
                docTitleList.toggle();
            }
        });
        // Choosing a document scrolls to its first page and keeps the header text and the list
        // highlight on the same name.
        docTitleList.setOnItemClickListener((itemIndex, firstPageIndex, docName) -> {
            scrollToPage(firstPageIndex);
            currentDocText.setText(docName);
            docTitleList.selectDoc(docName);
        });
        // Every seek-bar callback resets the presenter's seek-bar timer. Dragging moves pages
        // live, and touch stop applies the final index once more, so the last position always
        // takes effect.
        seekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onTouchStart() {
                ((ContractPresenter) getPresenter()).resetSeekBarTimer();
            }

            @Override
            public void onProgressChanged(int targetPage) {
                ((ContractPresenter) getPresenter()).resetSeekBarTimer();
                ((ContractPresenter) getPresenter()).seekToPage(targetPage);
                ((ContractPresenter) getPresenter()).updatePageIndex(targetPage);
            }

            @Override
            public void onTouchStop(int index) {
                ((ContractPresenter) getPresenter()).seekToPage(index);
                ((ContractPresenter) getPresenter()).updatePageIndex(index);
                ((ContractPresenter) getPresenter()).resetSeekBarTimer();
            }
        });

        signDocumentView.setOnPageEventListener(new SignDocumentView.OnPageEventListener() {
            @Override
            public void onPageLoaded(PaperView paper, int[] pageSize, int[] imageSize) {
                // The view's state is reset before the presenter receives the loaded page and the
                // current sign map.
                signDocumentView.resetState();
                ((ContractPresenter) getPresenter()).onPageLoaded(paper, pageSize, imageSize, signDocumentView.getSignMap());
            }

            @Override
            public void onScrollReset() {
                ((ContractPresenter) getPresenter()).onScrollChanged(0.0F);
            }

            @Override
            public void onPageScrolled(int page, float offset, float scale) {
                ((ContractPresenter) getPresenter()).onPageScrolled(page, offset, scale);
                ((ContractPresenter) getPresenter()).onVisiblePageChanged(signDocumentView.getMostVisibleItemIndex());
            }

            @Override
            public void onScrollEnd() {
                ((ContractPresenter) getPresenter()).onVisiblePageChanged(signDocumentView.getMostVisibleItemIndex());
                setCurrentIndexVisible(false);
            }
        });
        signDocumentView.setOnSignEventListener(new SignDocumentView.OnSignEventListener() {
            @Override
            public void onSignClick(int status, PaperView paper, SignInfo spot, int[] layoutSize) {
                if (signPlacementHelper != null) {
                    ((ContractPresenter) getPresenter()).selectSignSpot(paper, spot.getPosition()[0], spot.getPosition()[1]);
                    pendingSignIndex = status;
                    pendingSignSpot = spot;
                    if (spot.getSeal().getType() == SealType.TIMESTAMP) {
                        signPlacementHelper.show(paper, 3, layoutSize[0], layoutSize[1]);
                    } else {
                        signPlacementHelper.show(paper, 1, layoutSize[0], layoutSize[1]);
                    }
                }
            }

            @Override
            public void onSignChanged(SignInfo signInfo) {
            }
        });
        signDocumentView.setOnLocationEventListener(new SignDocumentView.OnLocationEventListener() {
            @Override
            public void onLocationLoaded(PaperView paper, int[] pageSize, long currentIndex, boolean isManually) {
                ((ContractPresenter) getPresenter()).onLocationLoaded(paper, pageSize, currentIndex, isManually);
            }
        });
        ((ContractPresenter) getPresenter()).setFragmentManager(getSupportFragmentManager());
        // 悬浮签章布局监听事件
        signPlacementHelper.setOnStateListener(() -> signDocumentView.refreshSigns());
        signPlacementHelper.setOnSignPlacementListener(new SignPlacementHelper.OnSignPlacementListener() {
            @Override
            public void onConfirm() {
                if (pendingSignIndex != -1 && pendingSignSpot != null) {
                    ((ContractPresenter) getPresenter()).updateSign(pendingSignIndex, pendingSignSpot, signDocumentView.getSignMap());
                    if (pendingSignSpot.getOffset() > 0) {
                        ((ContractPresenter) getPresenter()).locateSign(pendingSignSpot.getPosition()[0] - pendingSignSpot.getSize()[0] / 2, pendingSignSpot.getPosition()[1] + pendingSignSpot.getSize()[1] / 2);
                    }
                    boolean acrossPage = pendingSignSpot.getSeal().getType() == SealType.ACROSS_PAGE;
                    boolean isTimeSign = pendingSignSpot.getSeal().getType() == SealType.TIMESTAMP;
                    if (acrossPage) {
                        ((ContractPresenter) getPresenter()).loadSeals(true);
                    } else if (isTimeSign) {
                        ((ContractPresenter) getPresenter()).signTimestamp();
                    } else {
                        ((ContractPresenter) getPresenter()).loadSeals(false);
                    }
                }
                pendingSignIndex = -1;
                pendingSignSpot = null;
            }

            @Override
            public void onCancel() {
                if (pendingSignIndex != -1 && pendingSignSpot != null) {
                    ((ContractPresenter) getPresenter()).updateSign(pendingSignIndex, pendingSignSpot, signDocumentView.getSignMap());
                }
                pendingSignIndex = -1;
                pendingSignSpot = null;
            }
        });
        // Dispatches on the label text. The camera path creates imagePath before launching, so the
        // result handler can find the photo.
        signTypeChooser.setOnItemSelectListener((s, position) -> {
            if (TextUtils.equals(s, getString(R.string.signature_personal_sign_draw))) {
                openSealBoard();
            } else if (TextUtils.equals(s, getString(R.string.signature_personal_sign_album))) {
                PhotoHelper.chooseFromAlbum(this);
            } else if (TextUtils.equals(s, getString(R.string.signature_personal_sign_camera))) {
                imagePath = PhotoHelper.createImagePath();
                PhotoHelper.takeSealPhoto(this, imagePath);
            }
        });
    }

    /**
     * Sets RESULT_OK, with status and hasDetail both true, only when the presenter reports a
     * change. Otherwise any result set earlier stands.
     */
    private void setResultIfChanged() {
        if (((ContractPresenter) getPresenter()).hasChanged()) {
            Intent result = new Intent();
            result.putExtra(INTENT_EXTRA_SEAL_STATUS, true);
            result.putExtra("hasDetail", true);
            setResult(RESULT_OK, result);
        }
    }

    /**
     * A contract that needs face signing goes through the face-photo dialog before signing. The
     * invalidation button always starts signing directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_contract_detail_holder:
                ((ContractPresenter) getPresenter()).locateNextSign();
                break;
            case R.id.back_contract_detail:
                setResultIfChanged();
                finish();
                break;
            case R.id.confirm_contract_detail:
                if (contract.isSignNeedFace()) {
                    showFaceSignDialog();
                } else {
                    ((ContractPresenter) getPresenter()).startSign(true);
                }
                break;
            case R.id.confirm_invalid_contract_btn:
                ((ContractPresenter) getPresenter()).startSign(true);
                break;
            case R.id.ll_location_allsign_holder:
                ((ContractPresenter) getPresenter()).locateAllSigns();
                break;
            case R.id.ll_cur_doc_end:
                ((ContractPresenter) getPresenter()).jumpToDocEnd(signDocumentView.getMostVisibleItemIndex());
                break;
            case R.id.document_holder_contract_detail:
                ((ContractPresenter) getPresenter()).toggleDocList();
                break;
        }
    }

    /**
     * Builds a new page adapter on every call. The location and sign maps are handed to the view
     * before the adapter is attached.
     */
    @Override
    public void setDocumentData(ArrayList<ContractPerPagePerDoc> pages, Map<Integer, List<DocStepController>> map, Map<Integer, List<SignInfo>> signMaps) {
        docAdapter = new DocPagerAdapter(mContext, pages);
        signDocumentView.setLocationSigns(map, signMaps);
        signDocumentView.setAdapter(docAdapter);
    }

    /**
     * A non-null list, even an empty one, shows the locate and sign-all controls with the location
     * tip. Null hides them and shows the general tip.
     */
    @Override
    public void setLocationVisible(ArrayList<Integer> locations) {
        if (locations != null) {
            locationContainer.setVisibility(View.VISIBLE);
            allSignHolder.setVisibility(View.VISIBLE);
            locationIndexText.setText(getString(R.string.contract_location));
            tipText.setText(getString(R.string.contract_detail_tip_location));
        } else {
            locationContainer.setVisibility(View.GONE);
            allSignHolder.setVisibility(View.GONE);
            tipText.setText(getString(R.string.contract_detail_tip));
        }
    }

    /**
     * Colours the part of the formatted text before the first '/'; for "2/5" only the "2" is
     * coloured. The formatted string must contain '/', because setSpan rejects an end index of -1.
     */
    @Override
    public void showLocationIndex(int current, int total) {
        String indexText = String.format(getString(R.string.contract_location_index), current, total);
        SpannableString spannableString = new SpannableString(indexText);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_normal)), 0, indexText.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        locationIndexText.setText(spannableString);
    }

    /**
     * Redraws the target page first and then reports it as the visible page, so the presenter can
     * update the title and index.
     */
    @Override
    public void scrollToPage(int page) {
        signDocumentView.refreshPage(page);
        ((ContractPresenter) getPresenter()).onVisiblePageChanged(page);
    }

    /**
     * The Intent's boolean extra, true by default, controls whether the list shows every document.
     * The flag view is handed over as the list's animation target.
     */
    @Override
    public void setupDocList(ActStepType type, ArrayList<ActStepItem> steps, Contract contract) {
        boolean showAll = getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", true);
        docTitleList.setContract(contract);
        docTitleList.setData(steps, type, showAll);
        docTitleList.setAnimView(drawerFlag);
    }

    @Override
    public void updateDocTitle(String docName, int current, int total) {
        currentDocText.setText(docName);
        docTitleList.selectDoc(docName);
        // Shown as plain "current/total", for example "3/12". It is hidden again by onScrollEnd.
        currentIndexText.setText(current + "/" + total);
    }

    @Override
    public void setupSeekBar(int page, int maxPage, ArrayList<Integer> signPages) {
        seekBar.setMaxValue(maxPage);
        seekBar.setPage(page);
        seekBar.setSignPage(signPages);
    }

    @Override
    public void setEventHolderVisible(boolean visible) {
        if (visible) {
            eventHolder.setVisibility(View.VISIBLE);
        } else {
            eventHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of three footers. Signed shows only the tip. An INVALIDING contract shows the
     * normal confirm button unless its act step is INVALID_SEAL or INVALID_PERSON, which get the
     * invalid-confirm button. Any other status shows confirm, labelled for face signing when the
     * contract requires it. The contract, its status and its act step must be non-null on these
     * paths.
     */
    @Override
    public void showSignTip(boolean signed) {
        if (signed) {
            confirmHolder.setVisibility(View.GONE);
            confirmInvalidHolder.setVisibility(View.GONE);
            tipHolder.setVisibility(View.VISIBLE);
        } else if (contract.getStatus().equals("INVALIDING")) {
            if (!contract.getActStep().equals("INVALID_SEAL") && !contract.getActStep().equals("INVALID_PERSON")) {
                confirmHolder.setVisibility(View.VISIBLE);
                confirmInvalidHolder.setVisibility(View.GONE);
                tipHolder.setVisibility(View.GONE);
            } else {
                confirmHolder.setVisibility(View.GONE);
                confirmInvalidHolder.setVisibility(View.VISIBLE);
                tipHolder.setVisibility(View.GONE);
            }
        } else {
            confirmHolder.setVisibility(View.VISIBLE);
            confirmInvalidHolder.setVisibility(View.GONE);
            tipHolder.setVisibility(View.GONE);
            if (contract.isSignNeedFace()) {
                confirmButton.setText(getString(R.string.contract_sign_face));
            } else {
                confirmButton.setText(getString(R.string.contract_detail_confirm));
            }
        }
    }

    /**
     * Opens the drawing board in its default mode with the seal being edited. The drawn seal
     * returns under the pen request code.
     */
    public void openSealBoard() {
        Intent intent = new Intent(mContext, SealBoardActivity.class);
        intent.putExtra("type", "default");
        intent.putExtra(INTENT_EXTRA_SEAL_ID, sealId);
        startActivityForResult(intent, REQUEST_PEN_SIGNATURE);
    }

    /**
     * Opens the system app-details settings page for this package, where the user can change
     * permissions.
     */
    @Override
    public void openAppSettings() {
        Uri uri = Uri.parse("package:" + PackageUtil.getInstance(mContext).getPackageName());
        startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri));
    }

    /**
     * Creates a new popup on every call, and its listener keeps the given step type. For a
     * PERSONAL step with no personal seal yet, sealId is cleared and the method chooser opens so
     * that a seal is created first. SEAL steps and PERSONAL steps with a seal load the seal list.
     */
    @Override
    public void showStepPopup(final ActStepType type) {
        signStepPopup = new SignStepPopup(mContext, type.name());
        signStepPopup.setOnStepActionListener(new SignStepPopup.OnStepActionListener() {
            @Override
            public void onSign() {
                if (ActStepType.SEAL == type) {
                    ((ContractPresenter) getPresenter()).loadSeals(false);
                } else if (ActStepType.PERSONAL == type && !((ContractPresenter) getPresenter()).hasPersonalSeal()) {
                    sealId = "";
                    signTypeChooser.show(getSupportFragmentManager(), tag);
                } else {
                    ((ContractPresenter) getPresenter()).loadSeals(false);
                }
            }

            @Override
            public void onTimestamp() {
                ((ContractPresenter) getPresenter()).signTimestamp();
            }

            @Override
            public void onAcrossPage() {
                ((ContractPresenter) getPresenter()).loadSeals(true);
            }
        });
    }

    /**
     * Creates the password and SMS dialogs and their listeners. The show, dismiss and countdown
     * methods below use these fields, so this must run before any of them. Switching away from
     * password cancels it and moves to SMS. Switching away from SMS cancels it and resumes the
     * presenter's sign flow.
     */
    @Override
    public void initPopupDialogs() {
        pwdDialog = new SignPwdPopDialogFragment();
        pwdDialog.setOnPasswordSignListener(password -> ((ContractPresenter) getPresenter()).sign(SignType.PASSWORD, password, signDocumentView.getSignMap()));
        pwdDialog.setOnPwdActionListener(new SignPwdPopDialogFragment.OnPwdActionListener() {
            @Override
            public void onSwitchMethod() {
                ((ContractPresenter) getPresenter()).cancelPwdSign();
                ((ContractPresenter) getPresenter()).switchToSmsSign();
            }

            @Override
            public void onForgetPassword() {
                ((ContractPresenter) getPresenter()).forgetPassword();
            }

            @Override
            public void onConfirm(String pwd) {
                ((ContractPresenter) getPresenter()).sign(SignType.PASSWORD, pwd, signDocumentView.getSignMap());
            }
        });
        smsDialog = new SmsPopDialogFragment();
        smsDialog.setOnSmsActionListener(new SmsPopDialogFragment.OnSmsActionListener() {
            @Override
            public void onSendCode() {
                ((ContractPresenter) getPresenter()).sendSmsCode();
            }

            @Override
            public void onSwitchMethod() {
                ((ContractPresenter) getPresenter()).cancelSmsSign();
                ((ContractPresenter) getPresenter()).proceedSign();
            }

            @Override
            public void onConfirm(String code) {
                ((ContractPresenter) getPresenter()).sign(SignType.PIN, code, signDocumentView.getSignMap());
            }
        });
    }

    /**
     * Creates a new chooser on every call. Picking an across-page seal first shows the across-page
     * info on the document. Editing or adding a seal sets sealId (empty for a new seal) and
     * needRefresh, so the list reloads when the user comes back.
     */
    @Override
    public void showSealChooser(ArrayList<Seal> seals, ActStepType stepType, boolean passwordSign, boolean faceSign) {
        sealDialog = new SealChooseDialog();
        sealDialog.setData(seals, stepType, passwordSign, faceSign);
        sealDialog.setOnSealSelectedListener(new SealChooseDialog.OnSealSelectedListener() {
            @Override
            public void onSealSelected(Seal seal) {
                if (seal != null) {
                    if (seal.getType() == SealType.ACROSS_PAGE) {
                        signDocumentView.showAcrossPage(((ContractPresenter) getPresenter()).getAcrossPageInfo());
                    }
                    if (useSealAsReplacement) {
                        ((ContractPresenter) getPresenter()).replaceSeal(seal);
                    } else {
                        ((ContractPresenter) getPresenter()).selectSeal(seal);
                    }
                }
            }

            @Override
            public void onDismiss() {
                ((ContractPresenter) getPresenter()).onSealChooserClosed();
            }

            @Override
            public void onEditSeal(Seal seal) {
                sealId = seal.getId();
                needRefresh = true;
                signTypeChooser.show(getSupportFragmentManager(), "ContractSignActivity");
            }

            @Override
            public void onAddSeal(List<Seal> personal) {
                sealId = "";
                needRefresh = true;
                signTypeChooser.show(getSupportFragmentManager(), tag);
            }
        });
    }

    /**
     * The replacement flag is stored even when the dialog is already open, so the open dialog's
     * next selection follows it. Showing is skipped while the fragment is added, to avoid adding
     * it twice.
     */
    @Override
    public void showSealChooserWithFlags(ArrayList<Seal> seals, ActStepType stepType, boolean showCompany, boolean passwordSign, boolean faceSign, boolean replacement) {
        useSealAsReplacement = replacement;
        if (sealDialog.isAdded()) {
            return;
        }
        sealDialog.refreshData(seals, stepType, showCompany, passwordSign, faceSign);
        sealDialog.show(getSupportFragmentManager(), "SealChooseDialog");
    }

    /**
     * The repair flag is sent as the is-admin extra. The result returns under the company request
     * code and triggers onCompanySealUpdated.
     */
    @Override
    public void openCompanySeal(String caId, boolean repair) {
        Intent intent = new Intent(mContext, CompanySealActivity.class);
        intent.putExtra("INTENT_EXTRA_COMPANY_ID", caId);
        intent.putExtra("INTENT_EXTRA_IS_ADMIN", repair);
        startActivityForResult(intent, REQUEST_COMPANY_SIGNATURE);
    }

    /**
     * Ignored while the placement helper is visible, so the two floating UIs never overlap. It
     * relies on showStepPopup having created signStepPopup.
     */
    @Override
    public void showStepPopupAt(ViewGroup parent, float x, float y, boolean signType, boolean canTransfer) {
        if (signPlacementHelper != null && signPlacementHelper.isShowing()) {
            return;
        }
        signStepPopup.show(parent, x, y, signType, canTransfer);
    }

    @Override
    public void collapseDocList() {
        docTitleList.collapse();
    }

    /**
     * PERSONAL and LP share the personal icon. A null type or any unlisted type keeps the current
     * image, but the icon is still shown and animated. The tip animation runs on the icon and
     * hides it again when it ends.
     */
    @Override
    public void updateSealIcon(SealType type) {
        if (type != null) {
            switch (type) {
                case PERSONAL:
                case LP:
                    functionExtraIcon.setImageResource(R.drawable.icon_doc_personal_large);
                    break;
                case ENTERPRISE:
                    functionExtraIcon.setImageResource(R.drawable.icon_doc_company_large);
                    break;
                case TIMESTAMP:
                    functionExtraIcon.setImageResource(R.drawable.icon_doc_time_large);
                    break;
                case ACROSS_PAGE:
                    functionExtraIcon.setImageResource(R.drawable.icon_doc_across);
                    break;
            }
        }
        functionExtraIcon.clearAnimation();
        functionExtraIcon.setVisibility(View.VISIBLE);
        final Animation relatePicAnim = AnimationUtils.loadAnimation(mContext, R.anim.contract_function);
        final Animation relateTextAnim = AnimationUtils.loadAnimation(mContext, R.anim.contract_function_tip);
        relatePicAnim.setFillAfter(true);
        relateTextAnim.setFillAfter(true);
        relatePicAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        relateTextAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                functionExtraIcon.setVisibility(View.GONE);
                functionExtraIcon.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        functionExtraIcon.startAnimation(relateTextAnim);
    }

    /**
     * Marks the drawer as showing, then slides it down from -drawerOffset to 0 while the
     * document's top margin grows from 0 to drawerOffset over the same 300 ms. The presenter's
     * animating flag is cleared when the slide ends.
     */
    @Override
    public void showDocDrawer() {
        ((ContractPresenter) getPresenter()).setDrawerShowing(true);
        docDrawer.clearAnimation();
        docDrawer.setVisibility(View.VISIBLE);
        ObjectAnimator drawerAnimator = ObjectAnimator.ofFloat(docDrawer, "translationY", -drawerOffset, 0);
        drawerAnimator.setDuration(300);
        drawerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        drawerAnimator.start();
        drawerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ((ContractPresenter) getPresenter()).setDrawerAnimating(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        ValueAnimator margin = ValueAnimator.ofInt(0, drawerOffset);
        margin.setDuration(300);
        margin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int topMargin = (int) animation.getAnimatedValue();
                if (signDocumentView != null) {
                    ((RelativeLayout.LayoutParams) signDocumentView.getLayoutParams()).setMargins(0, topMargin, 0, 0);
                }
            }
        });
        margin.start();
    }

    /**
     * The reverse of showDocDrawer. Only after the slide ends is the drawer hidden, and the
     * presenter's animating, list-expanded and showing flags cleared.
     */
    @Override
    public void hideDocDrawer() {
        ObjectAnimator drawerAnimator = ObjectAnimator.ofFloat(docDrawer, "translationY", 0, -drawerOffset);
        drawerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        drawerAnimator.setDuration(300);
        drawerAnimator.start();
        drawerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ((ContractPresenter) getPresenter()).setDrawerAnimating(false);
                ((ContractPresenter) getPresenter()).setDocListExpanded(false);
                docDrawer.setVisibility(View.GONE);
                ((ContractPresenter) getPresenter()).setDrawerShowing(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        ValueAnimator margin = ValueAnimator.ofInt(drawerOffset, 0);
        margin.setDuration(300);
        margin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int topMargin = (int) animation.getAnimatedValue();
                if (signDocumentView != null) {
                    ((RelativeLayout.LayoutParams) signDocumentView.getLayoutParams()).setMargins(0, topMargin, 0, 0);
                }
            }
        });
        margin.start();
    }

    /**
     * Both this and dismissSeekBar hide the bar. They differ only in the flag reported to the
     * presenter: true here and false in dismissSeekBar.
     */
    @Override
    public void hideSeekBar() {
        seekBar.clearAnimation();
        seekBar.setVisibility(View.GONE);
        ((ContractPresenter) getPresenter()).setSeekBarHidden(true);
    }

    @Override
    public void dismissSeekBar() {
        seekBar.clearAnimation();
        seekBar.setVisibility(View.GONE);
        ((ContractPresenter) getPresenter()).setSeekBarHidden(false);
    }

    @Override
    public void addSignSpot(int page, SignInfo spot) {
        signDocumentView.addSign(page, spot);
    }

    @Override
    public void setSignSpots(Map<Integer, List<SignInfo>> spotsMap) {
        signDocumentView.addSignMap(spotsMap);
    }

    /**
     * Removes the sign at the given position on the page from the document view.
     */
    @Override
    public void setPageScrollPosition(int page, long position) {
        signDocumentView.removeSign(page, position);
    }

    @Override
    public void showMultiDocDialog(int docCount, int signCount) {
        // The message is formatted with the document count only. The negative button starts
        // signing with false, and the positive button quits signing.
        new ThemeDialogFragment.DialogBuilder()
                .setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.contract_multi_doc_noticewithcounts, "" + docCount))
                .setNegativeButton(getString(R.string.abort), () -> ((ContractPresenter) getPresenter()).startSign(false))
                .setPositiveButton(getString(R.string.leavefor), () -> ((ContractPresenter) getPresenter()).quitSign())
                .setCancelable(true)
                .build()
                .show(getSupportFragmentManager(), getClass().getName());
    }

    @Override
    public void showNoticeDialog(final String content) {
        new ThemeDialogFragment.DialogBuilder()
                .setTitle(mContext.getString(R.string.notice))
                .setMessage(content)
                .setSingleButton(mContext.getString(R.string.ok), () -> {
                    // Only the two "no valid sign/seal" messages, matched by text, make the OK
                    // button quit signing. Every other notice simply closes.
                    if (TextUtils.equals(content, getString(R.string.contract_has_no_valid_sign)) || TextUtils.equals(content, getString(R.string.contract_has_no_valid_seal))) {
                        ((ContractPresenter) getPresenter()).quitSign();
                    }
                })
                .setCancelable(true)
                .build()
                .show(getSupportFragmentManager(), getClass().getName());
    }

    @Override
    public void showLocationPermissionDialog() {
        // Skipping continues the sign flow without location; the other button opens the location
        // settings through the presenter.
        new ThemeDialogFragment.DialogBuilder()
                .setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.setting_allow_location))
                .setNegativeButton(getString(R.string.skip), () -> ((ContractPresenter) getPresenter()).proceedSign())
                .setPositiveButton(getString(R.string.to_set), () -> ((ContractPresenter) getPresenter()).openLocationSettings())
                .setCancelable(true)
                .build()
                .show(getSupportFragmentManager(), getClass().getName());
    }

    @Override
    public void showPwdDialog() {
        // The isAdded guard stops the same fragment instance from being shown twice, which the
        // fragment manager rejects.
        if (!pwdDialog.isAdded()) {
            pwdDialog.show(getSupportFragmentManager(), "pwdDialog");
        }
    }

    @Override
    public void dismissPwdDialog() {
        // Dismisses only a visible dialog, so a call when the dialog is closed does nothing.
        if (pwdDialog.isVisible()) {
            pwdDialog.dismiss();
        }
    }

    @Override
    public void showSmsDialog() {
        if (!smsDialog.isAdded()) {
            smsDialog.show(getSupportFragmentManager(), "SMSDialog");
        }
    }

    @Override
    public void dismissSmsDialog() {
        if (smsDialog.isVisible()) {
            smsDialog.dismiss();
        }
    }

    /**
     * Creates the fingerprint dialog. Successful authentication signs with the current sign map;
     * switching method cancels fingerprint signing and resumes the sign flow.
     */
    @Override
    public void initFingerDialog() {
        fingerDialog = new FingerSignDialogFragment();
        fingerDialog.setOnFingerActionListener(new FingerSignDialogFragment.OnFingerActionListener() {
            @Override
            public void onSwitchMethod() {
                ((ContractPresenter) getPresenter()).cancelFingerSign();
                ((ContractPresenter) getPresenter()).proceedSign();
            }

            @Override
            public void onAuthenticated() {
                ((ContractPresenter) getPresenter()).signWithFinger(signDocumentView.getSignMap());
            }
        });
    }

    @Override
    public void showFingerDialog() {
        if (!fingerDialog.isAdded()) {
            fingerDialog.show(getSupportFragmentManager(), "FingerDialog");
        }
    }

    @Override
    public void dismissFingerDialog() {
        if (fingerDialog.isVisible()) {
            fingerDialog.dismiss();
        }
    }

    /**
     * Returns RESULT_OK with status true and the given detail flag. The fingerprint-signature
     * broadcast is sent only when finishPage is false. The contract-changed broadcast is always
     * sent before finishing.
     */
    @Override
    public void onSignSuccess(boolean showDetail, boolean finishPage) {
        Intent result = new Intent();
        result.putExtra(INTENT_EXTRA_SEAL_STATUS, true);
        result.putExtra("hasDetail", showDetail);
        setResult(RESULT_OK, result);
        if (!finishPage) {
            broadcastOpenFingerSignature();
        }
        broadcastContractChanged();
        finish();
    }

    @Override
    public void startPwdCountdown() {
        // Both countdowns start their display at 60. updateCountdown then pushes each tick to
        // whichever dialog is visible.
        pwdDialog.setCountdown("60");
    }

    @Override
    public void startSmsCountdown() {
        smsDialog.setCountdown("60");
    }

    @Override
    public void updateCountdown(int time) {
        if (pwdDialog.isVisible()) {
            pwdDialog.setCountdown(String.valueOf(time));
        }
        if (smsDialog.isVisible()) {
            smsDialog.setCountdown(String.valueOf(time));
        }
    }

    @Override
    public void clearPwdInput() {
        pwdDialog.clearInput();
    }

    @Override
    public void showOperateError(int exCode, String exMessage) {
        // Shows the error code and message in a short toast and then leaves the signing flow.
        Toast.makeText(getBaseContext(), getString(R.string.attachment_no_operate, "" + exCode, exMessage), Toast.LENGTH_SHORT).show();
        ((ContractPresenter) getPresenter()).quitSign();
    }

    @Override
    public void setDocEndVisible(boolean visible) {
        docEndHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCurrentIndexVisible(boolean visible) {
        currentIndexText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showFaceSignDialog() {
        if (faceDialogHolder == null) {
            initFaceTipDialog();
        }
        faceDialogHolder.show(this, getString(R.string.contract_sign_face), getString(R.string.contract_sign_face_hint), getString(R.string.shoot));
    }

    /**
     * The shoot button creates a new photo path and asks PhotoHelper to capture with result code
     * 2101 and permission code 1101. These codes match the face branches in onActivityResult and
     * onRequestPermissionsResult.
     */
    private void initFaceTipDialog() {
        faceDialogHolder = new DialogHolder();
        faceDialogHolder.setDialogInitializer(new DialogInitializer() {
            @Override
            public void onCreate(AlertDialog alertDialog) {
                alertDialog.getWindow().findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imagePath = PhotoHelper.createImagePath();
                        PhotoHelper.takePhoto(ContractSignActivity.this, imagePath, 2101, 1101);
                        faceDialogHolder.dismiss();
                    }
                });
                alertDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        faceDialogHolder.dismiss();
                    }
                });
            }

            @Override
            public void onShow(AlertDialog alertDialog) {

            }
        });
    }

    /**
     * Captures straight to a timestamped file such as jaltenia_<millis>.jpg in the app directory.
     * The photo comes back under result code 2101, the face-photo branch, and the face dialog is
     * dismissed.
     */
    @Override
    public void openCamera() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_ORIENTATION, 0);
        this.imagePath = StorageDirs.getAppDirectory() + File.separator + "jaltenia_" + System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtil.getFileUri(imagePath));
        startActivityForResult(intent, 2101);
        faceDialogHolder.dismiss();
    }

    /**
     * The progress dialog opened here is hidden by requestFaceSign's success and failure
     * callbacks.
     */
    private void showFaceSignProgress(final String path) {
        mProgressDialog.show();
        requestFaceSign(path);
    }

    /**
     * Sends the photo file, the contract's activity id and the face_sign check type. On success
     * the returned token becomes the FACE credential for signing with the current sign map; on
     * failure only a toast is shown.
     */
    private void requestFaceSign(String imagePath) {
        JSONObject request = new JSONObject();
        try {
            request.put("facePhoto", new File(imagePath));
            request.put("businessId", contract.getActivityId());
            request.put("checkType", "face_sign");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        signRequestClient.checkFace(tag, request, new ApiCallback<String>() {
            @Override
            public void onSuccess(String token, String methodName) {
                mProgressDialog.hide();
                ((ContractPresenter) getPresenter()).sign(SignType.FACE, token, signDocumentView.getSignMap());
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mProgressDialog.hide();
                ToastUtils.show(errMsg);
            }
        });
    }

    /**
     * Empty; this view does not react to this presenter notification.
     */
    @Override
    public void onStatusUpdate(String statusLabel) {

    }

    /**
     * Empty; this view does not react to the sign-flag change.
     */
    @Override
    public void onSignFlagChanged(boolean signedFlag) {

    }

    /**
     * Empty; this view does not react to the face-flag change.
     */
    @Override
    public void onFaceFlagChanged(boolean show) {
    }

    /**
     * Empty; this view does nothing when signing starts.
     */
    @Override
    public void onSignStarted() {

    }

    /**
     * Empty; this view does nothing when signing finishes.
     */
    @Override
    public void onSignFinished() {

    }
}
