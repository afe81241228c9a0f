/*
 * Shows the result of sending a contract as a dialog: the sign link, the access code, a QR code
 * loaded by the transmit id, and the contract description when it has one. newInstance packs the
 * contract and transmit bean into the arguments. initData reads them back after initView has found
 * the views, so the dialog has to be built through newInstance. The copy button puts a share text
 * on the clipboard. A long press on the QR code renders it to a bitmap and, once storage write
 * permission is granted, saves it off the main thread and asks the media scanner to index the new
 * file.
 */
package com.gy.jaltenia.frame.contract.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.frame.contract.bean.TransmitCreateBean;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.toast.ToastCenterView;
import com.gy.jaltenia.util.FileUtils;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.ImageUtils;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ContractDetailSendResultDialog extends BaseDialog {

    private RelativeLayout descHolder;
    private TextView linkView;
    private TextView accessCodeView;
    private TextView descView;
    private FrescoView qrCodeView;
    /**
     * Both objects are read from the arguments in initData and are used again by copyLink when the
     * copy button is pressed.
     */
    private TransmitCreateBean transmitBean;
    private Contract contract;

    @Override
    protected DialogConfig getWindowConfig() {
        DialogConfig params = DialogConfig.createBlank();
        return params;
    }

    @Override
    protected void initView() {
        qrCodeView = (FrescoView) contentView.findViewById(R.id.qr_code);
        linkView = (TextView) contentView.findViewById(R.id.tv_signurl);
        accessCodeView = (TextView) contentView.findViewById(R.id.tv_code);
        descHolder = (RelativeLayout) contentView.findViewById(R.id.rel_desc_holder);
        descView = (TextView) contentView.findViewById(R.id.tv_desc);
    }

    @Override
    protected void initEvents() {
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> onCancelClick(v));
        contentView.findViewById(R.id.tv_copy).setOnClickListener(v -> copyLink(v));
        qrCodeView.setOnLongClickListener(v-> onQrLongClick(v));
    }

    private boolean onQrLongClick(View view) {
        // Renders the QR view as it is currently drawn, so the saved picture shows only what has
        // loaded by the time of the press.
        Bitmap bitmap = captureView(qrCodeView);
        if (bitmap == null) {
            ToastUtils.show(getString(R.string.approve_model_save_error));
        } else {
            // Without storage write permission no save is attempted and the user is offered the
            // app settings page instead. After granting it there, the user has to long press
            // again.
            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //权限尚未授权，去授权
                showPermissionDialog(getString(R.string.setting_allow_file_store));
            } else {
                saveBitmapToAlbum(bitmap);
            }
        }
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }

    protected void showPermissionDialog(String permissionName) {
        // The settings button runs openAppSettings. The other button has no action attached, and
        // the notice can also be cancelled.
        new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                .setTitle(getString(R.string.common_notice))
                .setMessage(permissionName)
                .setPositiveButton(getString(R.string.common_cancel), null)
                .setNegativeButton(getString(R.string.to_set), this::openAppSettings)
                .setAllowCancel(true).build().show(getFragmentManager(), "TAG");
    }

    /**
     * 打开app的设置页面
     */
    private void openAppSettings() {
        // The package: URI opens the settings screen on this app's own details page, where the
        // storage permission can be granted.
        Uri packageURI = Uri.parse("package:" + ApplicationUtils.getInstance(MyApp.getAppContext()).getPackageName());
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI));
    }

    private void saveBitmapToAlbum(Bitmap bitmap) {
        String dirName = FileUtils.getSaveDir();
        // The millisecond timestamp gives each save its own name, so repeated saves of the same
        // code land in separate files.
        String fileName = System.currentTimeMillis() + "_qys.jpg";
        File target = new File(dirName, fileName);
        // Any file already at that path is removed first, so the write starts from an empty
        // target.
        if (target.exists()) {
            target.delete();
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The write runs on the scheduler from Schedulers.io(). Results are observed on the
                // main thread because both handlers show toasts.
                boolean success = ImageUtils.saveBitmap(bitmap, target.getPath(), Bitmap.CompressFormat.PNG, 100, true, false);
                // A single result is emitted. An exception thrown while saving is routed to
                // onSaveError instead.
                emitter.onNext(success);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                success -> onSaveResult(target, success),
                err -> onSaveError(err)
        );
    }

    /**
     * 图片保存出错
     */
    private void onSaveError(Throwable err) throws Exception {
        ToastUtils.show(getString(R.string.approve_model_save_error));
    }

    /**
     * 图片保存后结果处理
     */
    private void onSaveResult(File target, Boolean success) throws Exception {
        // On success the media scanner broadcast makes the new file visible to gallery apps. On a
        // false result only the error toast is shown.
        if (success) {
            ToastUtils.show(new ToastCenterView(MyApp.getAppContext()), getString(R.string.save_to_album_success));
            MyApp.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(target)));
        } else {
            ToastUtils.show(getString(R.string.approve_model_save_error));
        }
    }

    /**
     * 获取一个 View 的缓存视图
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            // Draws the view into a fresh ARGB_8888 bitmap of its current size. If that throws,
            // for example because the width or height is zero, the drawing cache is read instead.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            // The cache is enabled only around this read and switched off again straight after it.
            view.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    @Override
    protected void initData() {
        // Without arguments the views keep their layout defaults and contract and transmitBean
        // stay unset.
        if (getArguments() == null) {
            return;
        }
        contract = (Contract) getArguments().getSerializable("contract");
        transmitBean = (TransmitCreateBean) getArguments().getSerializable("bean");

        linkView.setText(transmitBean.getLink());
        accessCodeView.setText(transmitBean.getAccessCode());
        // The QR image URL is built from the transmit id.
        qrCodeView.setImageURINoCache(Uri.parse(ImageUrlUtils.getQrCodeUrl(transmitBean.getId())));

        // TextUtils.isEmpty treats null and empty the same, and either one hides the whole holder
        // rather than just the text.
        if (!TextUtils.isEmpty(contract.getDescription())) {
            descHolder.setVisibility(View.VISIBLE);
            descView.setText(contract.getDescription());
        } else {
            descHolder.setVisibility(View.GONE);
        }
        // Lets a long description scroll inside its area instead of stretching the dialog.
        descView.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_contract_detail_config_result;
    }

    /**
     * The keys written here are the ones initData reads, and both objects must be Serializable to
     * go into the bundle.
     */
    public static ContractDetailSendResultDialog newInstance(Contract contract, TransmitCreateBean bean) {
        ContractDetailSendResultDialog contractDetailSendResultDialog = new ContractDetailSendResultDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("contract", contract);
        bundle.putSerializable("bean", bean);
        contractDetailSendResultDialog.setArguments(bundle);
        return contractDetailSendResultDialog;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void copyLink(View view) {
        // Fills the share text's five %s slots in this order: tenant name, subject, access code,
        // expiry time and link.
        String shareStr = String.format("您收到了一份由%s发送的文件《%s》，访问码：%s，有效期至%s，请访问链接进行签署%s。【示例签】",
                contract.getTenantName(),
                contract.getSubject(),
                transmitBean.getAccessCode(),
                contract.getExpireTime(), transmitBean.getLink());
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The new clip replaces whatever the clipboard held before.
        cmb.setPrimaryClip(ClipData.newPlainText("Label", shareStr));
        ToastUtils.show("复制成功");
    }
}
