/*
 * Drives UCropView at a fixed 400 x 400 size with a 200 x 100 red PNG written into a temporary
 * folder. loadWideImage is the shared setup: it writes the picture, measures and lays out the
 * control, then hands GestureCropImageView the input and output Uris. The tests cover the starting
 * aspect ratio and scale, the crop offsets and the saved file for a square frame, zoom clamped
 * between the minimum scale and that scale times the multiplier, a fixed-ratio corner drag on
 * OverlayView, and the failure callback when there is no image.
 */
package com.gy.jaltenia.frame.widget.imagecrop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gy.jaltenia.frame.widget.imagecrop.callback.CropCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The crop control: the image always covers the crop frame, and cropping cuts the frame out of the
 * original picture.
 */
@RunWith(RobolectricTestRunner.class)
public class UCropViewTest {

    /**
     * TemporaryFolder gives each test fresh files and removes them afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /** A 200 x 100 picture in a 400 x 400 crop control. */
    private UCropView loadWideImage(File out) throws Exception {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File in = folder.newFile("in.png");
        try (FileOutputStream stream = new FileOutputStream(in)) {
            // PNG is lossless, so the decoded picture keeps exactly 200 x 100 pixels.
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        UCropView cropView = new UCropView(context);
        // The control gets its 400 x 400 size before the image is set; the scales and frame
        // positions below are worked out against that size.
        cropView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        cropView.layout(0, 0, 400, 400);
        cropView.getCropImageView().setImageUri(Uri.fromFile(in), Uri.fromFile(out));
        return cropView;
    }

    @Test
    public void loadedImageFillsAFrameOfItsOwnShape() throws Exception {
        UCropView cropView = loadWideImage(new File(folder.getRoot(), "out.png"));
        GestureCropImageView image = cropView.getCropImageView();

        // The target ratio follows the picture: 200 / 100 = 2.
        assertEquals(2f, image.getTargetAspectRatio(), 0.001f);
        // The 400 x 200 frame needs the 200 x 100 picture at twice its size.
        assertEquals(2f, image.getMinScale(), 0.001f);
        // The image starts at its minimum scale, the smallest one that still covers the frame.
        assertEquals(2f, image.getCurrentScale(), 0.001f);
    }

    @Test
    public void squareFrameZoomsTheImageToCoverItAndCropsTheMiddle() throws Exception {
        File out = new File(folder.getRoot(), "out.png");
        UCropView cropView = loadWideImage(out);
        GestureCropImageView image = cropView.getCropImageView();

        // In the 400-wide control a 1:1 frame is 400 x 400, and covering its height with the 100
        // px tall picture needs 400 / 100 = 4.
        image.setTargetAspectRatio(1f);
        assertEquals(4f, image.getMinScale(), 0.001f);
        assertEquals(4f, image.getCurrentScale(), 0.001f);

        final int[] result = new int[4];
        final Throwable[] failure = new Throwable[1];
        // The assertions read the arrays straight after this call, so they rely on the callback
        // having run by the time it returns.
        image.cropAndSaveImage(Bitmap.CompressFormat.PNG, 100, new CropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                result[0] = offsetX;
                result[1] = offsetY;
                result[2] = imageWidth;
                result[3] = imageHeight;
            }

            @Override
            public void onCropFailure(Throwable throwable) {
                failure[0] = throwable;
            }
        });

        assertNull(failure[0]);
        // The 100 x 100 square in the middle of the 200 x 100 picture starts at x = 50.
        assertEquals(50, result[0]);
        // The offset and size are in the original picture's pixels: the whole 100 px height fits,
        // so y is 0 and the crop is 100 x 100, not 400 x 400.
        assertEquals(0, result[1]);
        assertEquals(100, result[2]);
        assertEquals(100, result[3]);
        // The cropped picture was written to the output Uri given in loadWideImage.
        assertTrue(out.length() > 0);
    }

    @Test
    public void zoomStaysBetweenTheScaleBounds() throws Exception {
        UCropView cropView = loadWideImage(new File(folder.getRoot(), "out.png"));
        GestureCropImageView image = cropView.getCropImageView();
        // A multiplier of 3 on the minimum scale of 2 gives a maximum scale of 6.
        image.setMaxScaleMultiplier(3);
        image.setTargetAspectRatio(2f);

        // Zooming to 100 stops at the maximum of 6, and zooming to 0.5 stops at the minimum of 2.
        image.zoomTo(100f);
        assertEquals(6f, image.getCurrentScale(), 0.001f);
        image.zoomTo(0.5f);
        assertEquals(2f, image.getCurrentScale(), 0.001f);
    }

    @Test
    public void draggingACornerKeepsAFixedRatio() throws Exception {
        UCropView cropView = loadWideImage(new File(folder.getRoot(), "out.png"));
        OverlayView overlay = cropView.getOverlayView();
        final RectF[] frame = new RectF[1];
        overlay.setOverlayViewChangeListener(rect -> frame[0] = rect);
        // Freestyle mode lets the corners be dragged, and the fixed 2:1 ratio ties the height to
        // the width.
        overlay.setFreestyleCropEnabled(true);
        overlay.setIsFixedRatio(true);
        overlay.setRoatioWidth(2);
        overlay.setRoatioHeight(1);

        // The 400 x 200 frame sits at y 100..300; its bottom-right corner moves left by 100.
        long now = SystemClock.uptimeMillis();
        // The touch goes down at (399, 299), just inside the frame's bottom-right corner.
        overlay.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 399, 299, 0));
        overlay.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 300, 299, 0));
        overlay.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 300, 299, 0));

        // Worked through: the right edge moves to 300, giving a width of 300; at 2:1 the height
        // becomes 150, so with the top kept at 100 the bottom lands at 250.
        assertEquals(new RectF(0, 100, 300, 250), frame[0]);
    }

    @Test
    public void cropWithoutImageReportsFailure() {
        // This control is never measured and never given an image.
        GestureCropImageView image = new UCropView(context).getCropImageView();
        final Throwable[] failure = new Throwable[1];
        image.cropAndSaveImage(Bitmap.CompressFormat.PNG, 100, new CropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
            }

            @Override
            public void onCropFailure(Throwable throwable) {
                failure[0] = throwable;
            }
        });
        // Cropping with nothing loaded ends in onCropFailure with a throwable, not in
        // onBitmapCropped.
        assertNotNull(failure[0]);
    }
}
