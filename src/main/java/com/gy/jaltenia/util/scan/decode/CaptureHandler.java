/*
 * Drives live scanning as a chain of messages. The main-thread handler asks CameraManager for one
 * preview frame, which arrives on the decode thread as R.id.decode. That thread turns and crops
 * the frame, decodes it and answers with R.id.decode_succeeded or R.id.decode_failed, and a
 * failure asks for the next frame. Meanwhile each focus result comes back as R.id.auto_focus and
 * starts another focus while running is set. A success clears running, which stops both loops
 * until restart_preview arrives, and quitSynchronously ends the chain and the thread.
 */
package com.gy.jaltenia.util.scan.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cynelin.jaltenia.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.gy.jaltenia.ui.fragment.QrCodeScanFragment;
import com.gy.jaltenia.util.qrcode.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan loop of a QrCodeScanFragment on the main thread: asks the camera for a frame,
 * has a decode thread look for a code in the framed part of it, and either hands the result to
 * the fragment or asks for the next frame; keeps the camera focusing meanwhile.
 */
public final class CaptureHandler extends Handler {

    private final QrCodeScanFragment fragment;
    private final DecodeThread decodeThread;
    /**
     * Set while scanning. Focus results and failed decodes start new requests only while it is
     * true, so clearing it lets both loops run out.
     */
    private boolean running;

    public CaptureHandler(QrCodeScanFragment fragment, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty format list falls back to QR codes only; the hints are set once on the
        // decode thread's reader.
        Collection<BarcodeFormat> formats = decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats;
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        decodeThread = new DecodeThread(this, hints);
        decodeThread.start();
        CameraManager.get().startPreview();
        // The frame request waits inside getHandler until the decode thread has built its handler,
        // so the constructor blocks briefly on first use.
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            if (running) {
                // CameraManager delivers each focus result 1500 ms after it arrives, so while
                // running the camera refocuses about every 1.5 s plus the time the focus takes.
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            running = false;
            // running is cleared first so that pending focus and frame messages do not restart the
            // loop behind the result.
            fragment.handleDecode((Result) message.obj, null);
        } else if (message.what == R.id.decode_failed) {
            if (running) {
                // A failed decode keeps the loop going one frame at a time; the frame goes
                // straight to the decode thread.
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            }
        }
    }

    private void restartPreviewAndDecode() {
        running = true;
        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
        fragment.drawViewfinder();
    }

    /** Stops the loop and waits for the decode thread to end. */
    public void quitSynchronously() {
        // Cleared first so any auto_focus message still queued does nothing.
        running = false;
        // stopPreview also clears the handlers of CameraManager's callbacks, so no new frame or
        // focus result is sent.
        CameraManager.get().stopPreview();
        // The quit message is queued behind any pending decode, which runs before the looper
        // stops; the join waits up to 500 ms for that.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // A decode that finished in the meantime may have posted a result; removing it keeps it
        // from reaching the fragment after the stop.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /** The thread that decodes frames, off the main thread. */
    private static final class DecodeThread extends Thread {
        private final CaptureHandler captureHandler;
        private final MultiFormatReader reader = new MultiFormatReader();
        private Handler handler;
        private final Object ready = new Object();

        DecodeThread(CaptureHandler captureHandler, Map<DecodeHintType, Object> hints) {
            this.captureHandler = captureHandler;
            reader.setHints(hints);
        }

        /**
         * Blocks the caller until run has created the handler. If the wait is interrupted, it
         * restores the interrupt flag and returns null.
         */
        Handler getHandler() {
            synchronized (ready) {
                while (handler == null) {
                    try {
                        ready.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return null;
                    }
                }
                return handler;
            }
        }

        @Override
        public void run() {
            Looper.prepare();
            synchronized (ready) {
                // The handler is created and published under the lock with notifyAll, so callers
                // waiting in getHandler see it as soon as it exists.
                handler = new Handler(Looper.myLooper()) {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == R.id.decode) {
                            decode((byte[]) message.obj, message.arg1, message.arg2);
                        } else if (message.what == R.id.quit) {
                            // Quitting the looper ends Looper.loop and with it the thread.
                            Looper.myLooper().quit();
                        }
                    }
                };
                ready.notifyAll();
            }
            Looper.loop();
        }

        /**
         * The camera gives landscape frames while the screen is portrait, so the frame is turned
         * before the framed part is cut out.
         */
        private void decode(byte[] data, int width, int height) {
            byte[] rotated = new byte[data.length];
            // Turns the luminance plane a quarter turn clockwise: source pixel (x, y) lands in row
            // x, column height - 1 - y of the turned frame. In a 4 by 3 frame, (0, 0) goes to
            // index 2, the top right, and (3, 2) goes to index 9, the bottom left. Only the first
            // width * height bytes are moved; the rest of the copy stays zero and the luminance
            // source does not read it.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            // After the turn, width and height swap.
            int portraitWidth = height;
            int portraitHeight = width;
            Rect rect = previewRect(portraitWidth, portraitHeight);
            Result result = null;
            try {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, portraitWidth, portraitHeight,
                        rect.left, rect.top, rect.width(), rect.height(), false);
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException | IllegalArgumentException e) {
                result = null;
            } finally {
                // The reader keeps state between decodeWithState calls, so resetting it after
                // every frame starts the next frame fresh.
                reader.reset();
            }
            if (result != null) {
                Message.obtain(captureHandler, R.id.decode_succeeded, result).sendToTarget();
            } else {
                Message.obtain(captureHandler, R.id.decode_failed).sendToTarget();
            }
        }

        /** The framing rectangle scaled from screen pixels to frame pixels. */
        private static Rect previewRect(int frameWidth, int frameHeight) {
            // Scales each edge by frame size over screen size, per axis. With a 1080 by 1920
            // screen, a 720 by 1280 frame and a 720 px square at left 180, sx is 2/3 and the crop
            // runs from x 120 to 600.
            Rect screen = CameraManager.get().getFramingRect();
            android.util.DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
            float sx = (float) frameWidth / metrics.widthPixels;
            float sy = (float) frameHeight / metrics.heightPixels;
            Rect rect = new Rect((int) (screen.left * sx), (int) (screen.top * sy),
                    (int) (screen.right * sx), (int) (screen.bottom * sy));
            // Clips the crop to the frame when the two overlap. If they do not, intersect leaves
            // the rect unchanged and the source constructor throws, which decode treats as a
            // failed frame.
            rect.intersect(0, 0, frameWidth, frameHeight);
            return rect;
        }
    }
}
