/*
 * Fetches a join-signatory QR code for a signatory from the contract service and shows it on a
 * card with the contract's drafter name, expiry tip and tenant avatar, letting the user share or
 * save a snapshot of that card. setData must supply both the contract and the signatory before the
 * view code runs, since initView reads the contract and loadQrCode reads the signatory's id. Each
 * fetch result goes through showQrState, which switches between the QR image and an error panel
 * with a reload icon. Share and download clicks each render captureLayout into a bitmap; download
 * writes it on an IO thread and reports back on the main thread, and onDestroyView disposes a
 * pending save.
 */
package com.gy.jaltenia.business.contract.details.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.cert.ContractService;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.FileUtils;
import com.gy.jaltenia.util.ShareHelper;
import com.gy.jaltenia.util.SpanUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.toast.ToastCenterView;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;
import com.jaltenia.library.widgets.shapeview.ShapeViewRelativeLayout;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ShowJoinSignatoryQrCodeDialog extends BaseDialog {

    /**
     * Root of the region rendered into the bitmap that is shared or saved.
     */
    private RelativeLayout captureLayout;
    private ShapeViewRelativeLayout centerLayout;
    private TextView companyNameText;
    private TextView timeText;
    private SimpleDraweeView qrCodeImage;
    private TextView qrCodeDescText;
    private ShapeViewRelativeLayout qrErrorLayout;
    private IconFontView reloadIcon;
    private CustomerLineView dividerView;
    private ImageView weixinIcon;
    private ImageView weixinCircleIcon;
    private ImageView downloadIcon;
    private SimpleDraweeView companyAvatar;
    private TextView platformText;
    private IconFontView closeIcon;

    /**
     * Set only through setData; both must be non-null before the view is built and the QR code is
     * requested.
     */
    private Contract contract;
    private Signatory signatory;

    /**
     * Holds only the most recent save, because each call of saveBitmapToAlbum overwrites it;
     * onDestroyView disposes just that one.
     */
    private Disposable saveDisposable;

    /**
     * Requests the QR code for the signatory's id, and stringToBitmap turns the string result into
     * a bitmap. A response counts as success only when it is non-null, has code 0 and a non-empty
     * result. Any other response, or a network error, shows a toast and the error state. The
     * reload icon calls this again.
     */
    private void loadQrCode() {
        ContractService service = RetrofitManager.getApiService(ContractService.class);
        RxManager.getInstance().addObserver(service.getJoinQrCode(signatory.getId()), new RxObservableListener<BaseResponse<String>>(null) {
            @Override
            public void onNext(BaseResponse<String> value) {
                if (value != null && value.code == 0 && !TextUtils.isEmpty(value.result)) {
                    Bitmap bitmap = ImageUtils.stringToBitmap(value.result);
                    qrCodeImage.setImageBitmap(bitmap);
                    showQrState(false);
                } else {
                    ToastUtils.show("二维码获取失败");
                    showQrState(true);
                }
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable throwable) {
                // The base listener's network-error handling runs first, then the error state is
                // shown.
                super.onNetError(throwable);
                ToastUtils.show("二维码获取失败");
                showQrState(true);
            }
        });
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. If that throws (createBitmap
     * throws IllegalArgumentException for a zero width or height), it copies the view's drawing
     * cache instead, enabling the cache only for the copy.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            view.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    public void setData(Contract contract, Signatory signatory) {
        this.contract = contract;
        this.signatory = signatory;
    }

    private void closeDialog(View v) {
        this.dismiss();
    }

    private void reloadQrCode(View v) {
        loadQrCode();
    }

    private void saveBitmapToAlbum(Bitmap bitmap) {
        String directory = FileUtils.getSaveDirPath();
        // The name comes from the current time in milliseconds, so two saves in the same
        // millisecond map to one file; any existing file of that name is deleted first.
        String fileName = System.currentTimeMillis() + "_acme.jpg";
        File file = new File(directory, fileName);
        if (file.exists()) {
            file.delete();
        }
        // The write runs on Schedulers.io() and the result is delivered on the main thread. The
        // disposable is kept so onDestroyView can cancel a pending save.
        saveDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Written as PNG at quality 100, and only one boolean is emitted for the whole
                // write.
                boolean result = ImageUtils.saveBitmap(bitmap, file.getPath(), Bitmap.CompressFormat.PNG, 100, true, false);
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> onSaveResult(file, result), e -> onSaveError(e));
    }

    /**
     * On true, shows a centered success toast before the scan broadcast. On false, shows the same
     * error text used by onSaveError and by the download click when the capture is null.
     */
    private void onSaveResult(File file, Boolean result) throws Exception {
        if (result) {
            ToastUtils.show(new ToastCenterView(MyApp.getAppContext()), getString(R.string.save_to_album_success));
            // let the media scanner pick up the saved image
            MyApp.getAppContext()
                    .sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(file)));
        } else {
            ToastUtils.show(getString(R.string.approve_model_save_error));
        }
    }

    /**
     * Any exception thrown by the background write arrives here instead of onSaveResult.
     */
    private void onSaveError(Throwable throwable) throws Exception {
        ToastUtils.show(getString(R.string.approve_model_save_error));
    }

    /**
     * With err true the error panel shows, the QR image becomes INVISIBLE so it keeps its space,
     * the description is GONE and the three share/save icons fade to 10% alpha. False reverses
     * each step. Only alpha changes on the icons; their click listeners stay in place.
     */
    private void showQrState(boolean err) {
        if (err) {
            qrErrorLayout.setVisibility(View.VISIBLE);
            qrCodeImage.setVisibility(View.INVISIBLE);
            qrCodeDescText.setVisibility(View.GONE);
            weixinIcon.setAlpha(0.1f);
            weixinCircleIcon.setAlpha(0.1f);
            downloadIcon.setAlpha(0.1f);
        } else {
            qrErrorLayout.setVisibility(View.INVISIBLE);
            qrCodeImage.setVisibility(View.VISIBLE);
            qrCodeDescText.setVisibility(View.VISIBLE);
            weixinIcon.setAlpha(1f);
            weixinCircleIcon.setAlpha(1f);
            downloadIcon.setAlpha(1f);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The first QR request is made here; later ones come only from the reload icon.
        loadQrCode();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        weixinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click takes a fresh snapshot, so it shows whatever the card displays at
                // that moment, the error panel included.
                Bitmap bitmap = captureView(captureLayout);
                if (bitmap != null) {
                    // This icon passes false and the circle icon passes true as ShareHelper's
                    // second argument.
                    ShareHelper.shareBitmap(bitmap, false);
                }
            }
        });
        weixinCircleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = captureView(captureLayout);
                if (bitmap != null) {
                    ShareHelper.shareBitmap(bitmap, true);
                }
            }
        });
        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = captureView(captureLayout);
                // A null capture reports the save error and starts no background write.
                if (bitmap == null) {
                    ToastUtils.show(getString(R.string.approve_model_save_error));
                } else {
                    saveBitmapToAlbum(bitmap);
                }
            }
        });
        closeIcon.setOnClickListener(v -> closeDialog(v));
        reloadIcon.setOnClickListener(v -> reloadQrCode(v));
    }

    @Override
    protected void initView() {
        super.initView();
        captureLayout = contentView.findViewById(R.id.rl_view);
        centerLayout = contentView.findViewById(R.id.rl_center);
        companyNameText = contentView.findViewById(R.id.tv_company_name);
        timeText = contentView.findViewById(R.id.tv_time);
        qrCodeImage = contentView.findViewById(R.id.iv_qr_code);
        qrCodeDescText = contentView.findViewById(R.id.tv_qr_code_desc);
        qrErrorLayout = contentView.findViewById(R.id.rl_qrcode_error);
        reloadIcon = contentView.findViewById(R.id.iv_qrcode_reload);
        dividerView = contentView.findViewById(R.id.cv_divider);
        weixinIcon = contentView.findViewById(R.id.iv_weixin);
        weixinCircleIcon = contentView.findViewById(R.id.iv_weixin_circle);
        downloadIcon = contentView.findViewById(R.id.iv_weixin_dwonload);
        companyAvatar = contentView.findViewById(R.id.company_avatar);
        platformText = contentView.findViewById(R.id.text_platform);
        closeIcon = contentView.findViewById(R.id.iv_close);

        // Reads the contract directly, so setData must have been called before the view is built.
        companyNameText.setText(contract.getDraftsmanName());
        String expireTime = contract.getExpireTime();
        // The expiry time is formatted into the tip text. colorMatches then gets the theme color,
        // the full text and the expiry time as the part to mark.
        String desc = getString(R.string.contract_detail_join_signatory_tip, expireTime);
        SpannableString spanString = SpanUtils.colorMatches(ThemeColors.getThemeColor(), desc, expireTime);
        timeText.setText(spanString);
        // The avatar URL is built from the tenant id and loaded by the Fresco view.
        String url = ImageUrlUtils.getAvatarUrl(contract.getTenantId());
        companyAvatar.setImageURI(url);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        // Full width, content height, centered, with the window animation and 0.6 dim behind it.
        return new DialogConfig.DialogConfigBuilder()
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.dialogWindowAnim)
                .setDimAmount(0.6f)
                .setGravity(Gravity.CENTER)
                .build();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing cancels a save still in progress, so onSaveResult and onSaveError are not
        // called after the view is destroyed.
        if (saveDisposable != null) {
            saveDisposable.dispose();
        }
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_join_signatory_qr_code;
    }

}
