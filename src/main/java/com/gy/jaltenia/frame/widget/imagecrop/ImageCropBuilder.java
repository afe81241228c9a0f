package com.gy.jaltenia.frame.widget.imagecrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gy.jaltenia.business.mine.personsignature.SignatureEditActivityNew;

/**
 * Collects crop options into one Bundle. The keys must match the extras ImageCropActivity reads.
 */
public class ImageCropBuilder {

    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    private Intent mCropIntent;
    private Bundle mOptionsBundle;

    /**
     * 创建裁剪builder，通过{@link ImageCropBuilder#getIntent(Context)}来传递值，用{@link SignatureEditActivityNew}来处理.
     *
     * @param source 要裁剪的源文件的URI
     * @param destination 要保存图片的uri
     */
    public static ImageCropBuilder of(@NonNull Uri source, @NonNull Uri destination) {
        return new ImageCropBuilder(source, destination);
    }

    private ImageCropBuilder(@NonNull Uri source, @NonNull Uri destination) {
        // One Intent instance is reused by every getIntent call.
        mCropIntent = new Intent();
        mOptionsBundle = new Bundle();
        mOptionsBundle.putParcelable("com.cynelin.jaltenia.InputUri", source);
        mOptionsBundle.putParcelable("com.cynelin.jaltenia.OutputUri", destination);
    }

    /**
     * 构建用于启动裁剪界面的意图
     *
     * @param context 用于设置目标界面
     * @return 打开 {@link SignatureEditActivityNew} 的意图
     */
    public Intent getIntent(@NonNull Context context) {
        mCropIntent.setClass(context, SignatureEditActivityNew.class);
        // Extras are copied only here, so options added later need another getIntent call.
        mCropIntent.putExtras(mOptionsBundle);
        return mCropIntent;
    }

    /**
     * 以默认请求码启动裁剪界面
     *
     * @param activity Activity，当裁剪完成或失败时，它的{@link Activity#onActivityResult}被调用
     */
    public void start(@NonNull Activity activity) {
        // Results come back under request code 62; failures use result code 63.
        start(activity, 62);
    }

    /**
     * 启动裁剪界面
     *
     * @param activity    Activity，当裁剪完成或失败时，它的{@link Activity#onActivityResult}被调用
     * @param requestCode 将返回给 {@link Activity#onActivityResult} 方法
     */
    public void start(@NonNull Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    /**
     * Pass {@link CropOptions} object with all the options set.
     */
    public ImageCropBuilder withOptions(@NonNull CropOptions options) {
        // Later keys overwrite earlier ones. CropOptions never writes the input or output URI
        // keys.
        mOptionsBundle.putAll(options.getBundle());
        return this;
    }

    /**
     * Options for cropping.
     */
    @SuppressWarnings("unused")
    public static class CropOptions {

        private final Bundle bundle;

        public CropOptions() {
            bundle = new Bundle();
        }

        public Bundle getBundle() {
            return bundle;
        }

        /**
         * Setter for allowed gestures.
         *
         * @param scale  scaling is enabled when this is 1
         * @param rotate rotating is enabled when this is 2
         */
        public void setAllowedGestures(int scale, int rotate) {
            // Scaling needs exactly 1 and rotation exactly 2; any other value disables it. The
            // two-entry array always passes the activity's length check.
            bundle.putIntArray("com.cynelin.jaltenia.AllowedGestures", new int[]{scale, rotate});
        }

        /**
         * Crop image compression format.
         *
         * @param format compression format of the result image
         */
        public void setCompressFormat(@NonNull Bitmap.CompressFormat format) {
            // Stored by enum name and restored with CompressFormat.valueOf.
            bundle.putString("com.cynelin.jaltenia.CompressionFormatName", format.name());
        }

        /**
         * Crop image compression quality.
         *
         * @param quality from 0 to 100
         */
        public void setCompressQuality(int quality) {
            // Not range-checked; without it the activity uses 100.
            bundle.putInt("com.cynelin.jaltenia.CompressionQuality", quality);
        }

        /**
         * Enables or disables free style crop. It is disabled by default.
         *
         * @param enabled whether free style crop is enabled
         */
        public void setFreeStyleCrop(boolean enabled) {
            bundle.putBoolean("com.cynelin.jaltenia.FreeStyleCrop", enabled);
        }

        /**
         * 设置是否固定比例
         * @param enabled 是否固定比例
         */
        public void setFixedRatio(boolean enabled){
            bundle.putBoolean("com.cynelin.jaltenia.FIXED_RATIO",enabled);
        }
    }

}
