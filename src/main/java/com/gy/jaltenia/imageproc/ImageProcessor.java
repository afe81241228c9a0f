/*
 * Cleans up document-style photos by copying bitmap pixels into int arrays, running OpenCVHelper
 * routines on them and wrapping the results in new bitmaps. Corner finding works in stages:
 * OpenCVHelper.contours yields four candidate corners, detectQuadCorners orders and checks them,
 * and detectQuadNormalized turns them into 0..1 fractions ordered like UNIT_SQUARE, falling back
 * to UNIT_SQUARE itself. Those fractions are scaled back to pixels, computeEdgeLengths sizes the
 * output, and OpenCVHelper.perspective warps the quad into that rectangle. Single-image operations
 * run on the IO scheduler and deliver on the Android main thread. autoProcessAsync handles a list
 * on a lazily built fixed pool that shutdownExecutor tears down and the next call rebuilds.
 */
package com.gy.jaltenia.imageproc;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.gy.jaltenia.ui.model.ContractImageItem;
import com.gy.jaltenia.ui.view.clip.ClipRectView;
import com.gy.jaltenia.ui.view.clip.LineSegment;
import com.gy.jaltenia.util.FileUtils;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.jaltenia.opencv.OpenCVHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片处理工具类
 */

public class ImageProcessor {
    /**
     * Size of the pool built in autoProcessAsync; the constructor recomputes it.
     */
    private int threadCount = 2;

    /**
     * Normalized corners in the slot order used throughout: (0,0), (1,0), (0,1), (1,1), so slot 3
     * is diagonal to slot 0. Returned whenever detection fails, meaning the whole image.
     */
    public static float[] UNIT_SQUARE = {
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f,
    };

    /**
     * Created lazily by autoProcessAsync and cleared by shutdownExecutor, so a call after shutdown
     * gets a fresh pool.
     */
    private ExecutorService executor;


    public ImageProcessor() {
        // Processor count plus one, capped at 2: with 8 processors, 9 becomes 2.
        threadCount = Runtime.getRuntime().availableProcessors() + 1;
        if (threadCount > 2) {
            threadCount = 2;
        }
    }

    /**
     * Euclidean distance in pixels, computed from the int coordinates.
     */
    private static double distance(Point p0, Point p1) {
        return Math.sqrt((p0.x - p1.x) * (p0.x - p1.x) + (p0.y - p1.y) * (p0.y - p1.y));
    }

    /**
     * 计算对边缩放系数
     *
     * @param a  对边a
     * @param b  对边b
     */
    private double calcScaleFactor(Point p0, Point p1, double a, double b) {
        //计算两个边的夹角
        double c = distance(p0, p1);
        // Law of cosines: c is opposite the vertex where sides a and b meet, so this is the angle
        // at that vertex; callers pass the two endpoints of the diagonal across the corner as p0
        // and p1.
        double radian = Math.acos((a * a + b * b - c * c) / (2 * a * b));
        double angle = radian * 180 / Math.PI;
        // Scales b by (90 / angle)^2: at a right angle b comes back unchanged, while a 60 degree
        // corner with b = 100 gives 8100 * 100 / 3600 = 225, so corners sharper than 90 degrees
        // lengthen the result and wider ones shorten it.
        return 90 * 90 * b / (angle * angle);
    }

    /**
     * Returns {width, height} for the warped output, with p0..p3 laid out as drawn below. When the
     * vertical edges are longer, width is the longer horizontal edge and height is the larger
     * vertical edge after calcScaleFactor corrects it for the corner angle; otherwise height is
     * the longer vertical edge and width comes from the corrected horizontal edges.
     */
    private double[] computeEdgeLengths(Point p0, Point p1, Point p2, Point p3) {
        double[] edgeLength = new double[2];
        // p0 --- p1
        // ||      ||
        // p2 --- p3
        double e01 = distance(p0, p1);
        double e02 = distance(p0, p2);
        double e13 = distance(p1, p3);
        double e23 = distance(p2, p3);
        // Example: corners (0,0), (100,0), (0,200), (100,200) give e01 = e23 = 100 and e02 = e13 =
        // 200, so this branch runs; e01 > e23 is false, width is e23 = 100, and both bottom
        // corners are right angles, so height is 200.
        if (Math.max(e01, e23) < Math.max(e02, e13)) {
            if (e01 > e23) {
                edgeLength[0] = e01;
                // The two calls measure the angles at p0 and p1, the ends of the kept top edge,
                // and rescale the vertical edge that meets each of them.
                edgeLength[1] = Math.max(calcScaleFactor(p1, p2, e01, e02), calcScaleFactor(p0, p3, e01, e13));
            } else {
                edgeLength[0] = e23;
                edgeLength[1] = Math.max(calcScaleFactor(p0, p3, e23, e02), calcScaleFactor(p2, p1, e23, e13));
            }
        } else {
            if (e02 > e13) {
                edgeLength[1] = e02;
                // Here the angles are taken at p0 and p2, the ends of the kept left edge,
                // rescaling the top and bottom edges that meet them.
                edgeLength[0] = Math.max(calcScaleFactor(p1, p2, e02, e01), calcScaleFactor(p0, p3, e02, e23));
            } else {
                edgeLength[1] = e13;
                edgeLength[0] = Math.max(calcScaleFactor(p0, p3, e13, e01), calcScaleFactor(p1, p2, e13, e23));
            }
        }
        return edgeLength;
    }

    /**
     * Exact element-wise float comparison; two empty arrays count as unequal, and any length
     * mismatch returns false.
     */
    private boolean arraysEqual(float[] a0, float[] a1) {
        if (a0.length == 0 || a1.length == 0 || a0.length != a1.length) {
            return false;
        }
        for (int i = 0; i < a0.length; i++) {
            if (a0[i] != a1[i]) {
                return false;
            }
        }
        return true;
    }

    // 将检测到的四角坐标转换为相对坐标，检测失败时返回整张图
    private float[] detectQuadNormalized(int[] colors, int width, int height) {
        float[] normalized;
        int[] out = detectQuadCorners(colors, width, height);
        if (out != null) {
            normalized = new float[8];
            // Each x is divided by width and each y by height, e.g. x = 320 in a 640-wide image
            // becomes 0.5.
            normalized[0] = out[0] / (float) width;
            normalized[1] = out[1] / (float) height;
            normalized[2] = out[2] / (float) width;
            normalized[3] = out[3] / (float) height;
            normalized[4] = out[4] / (float) width;
            normalized[5] = out[5] / (float) height;
            normalized[6] = out[6] / (float) width;
            normalized[7] = out[7] / (float) height;

            return normalized;
        } else {
            // The shared static array itself is returned, not a copy, so a caller that stores this
            // result holds UNIT_SQUARE.
            return UNIT_SQUARE;
        }
    }

    /**
     * Takes the first eight ints as four x,y corner candidates and returns them as {start,
     * cornerBottomRight, cornerBottomLeft, cornerTop}, where start has the smallest |x| + |y| and
     * cornerTop is its diagonal partner. Returns null when no diagonal is found or any side is
     * shorter than minEdge.
     */
    public static int[] detectQuadCorners(int[] pixels, int width, int height) {
        // A quarter of the shorter image side; for 640x480 this is 120 pixels.
        int minEdge = Math.min(width,height)/4;
        Point[] corner = new Point[]{
                new Point(pixels[0], pixels[1]),
                new Point(pixels[2], pixels[3]),
                new Point(pixels[4], pixels[5]),
                new Point(pixels[6], pixels[7])
        };
        //  将 c[0] 设为最左上角的坐标,即'x'+'y'最小.
        for (int k = 1; k < 4; k++) {
            // Running minimum: each candidate is compared with the current corner[0] and swapped
            // in by value, so after k = 3 corner[0] holds the smallest sum.
            if (Math.abs(corner[k].x) + Math.abs(corner[k].y) < Math.abs(corner[0].x) + Math.abs(corner[0].y)) {
                int t = corner[0].x;
                corner[0].x = corner[k].x;
                corner[k].x = t;
                t = corner[0].y;
                corner[0].y = corner[k].y;
                corner[k].y = t;
            }
        }
        //  对三个顶点的坐标进行判断
        boolean detected = false;
        // Starting values only; the result uses them only when detected is true, and setting
        // detected overwrites all three.
        Point cornerTop = corner[3];
        Point cornerBottomLeft = corner[2];
        Point cornerBottomRight = corner[1];
        for (int i = 1; i < 4; i++) {
            // For i = 1, 2, 3 the pair (p1, p2) is (2, 3), (3, 1), (1, 2), so {i, p1, p2} always
            // covers the other three corners.
            int p1 = i % 3 + 1;
            int p2 = p1 % 3 + 1;
            //(判断三个边向量是否在一侧 start)
            //   c[p1]和c[p2]在向量c[0]->c[i]两侧时, 两次叉乘的乘积为负.
            LineSegment v01 = new LineSegment(corner[0], corner[i]);
            LineSegment v02 = new LineSegment(corner[0], corner[p1]);
            LineSegment v03 = new LineSegment(corner[0], corner[p2]);
            // Zero, as for collinear points, fails the test just like a positive product.
            double cp = v01.crossProduct(v02) * v01.crossProduct(v03);
            if (cp < 0f) {
                LineSegment v12 = new LineSegment(corner[p1], corner[p2]);
                LineSegment v10 = new LineSegment(corner[p1], corner[0]);
                LineSegment v13 = new LineSegment(corner[p1], corner[i]);
                // The same test the other way round; both together mean segment c[0]-c[i] crosses
                // segment c[p1]-c[p2], so c[i] is the diagonal opposite c[0] and the other two are
                // its neighbours.
                double cp2 = v12.crossProduct(v10) * v12.crossProduct(v13);
                if (cp2 < 0f) {
                    // The sign of this cross product fixes which neighbour is stored as
                    // cornerBottomRight and which as cornerBottomLeft.
                    if (v01.crossProduct(v02) < 0f) {
                        cornerTop = corner[i];
                        cornerBottomRight = corner[p1];
                        cornerBottomLeft = corner[p2];
                    } else {
                        cornerTop = corner[i];
                        cornerBottomRight = corner[p2];
                        cornerBottomLeft = corner[p1];
                    }
                    // If more than one i passes, the last one wins.
                    detected = true;
                }
                //(判断三个边向量是否在一侧 end)
            }
        }
        if (detected) {
            // Same slot order as UNIT_SQUARE: cornerTop in slot 3 sits diagonal to corner[0] in
            // slot 0.
            int[] result = new int[]{
                corner[0].x, corner[0].y,
                cornerBottomRight.x, cornerBottomRight.y,
                cornerBottomLeft.x, cornerBottomLeft.y,
                cornerTop.x, cornerTop.y
            };
            // The four checks cover the four sides, never the diagonals start-cornerTop or
            // cornerBottomRight-cornerBottomLeft; one side under minEdge, such as 100 pixels in a
            // 640x480 image, rejects the whole quad.
            if (distance(new Point(result[0], result[1]), new Point(result[2], result[3])) < minEdge) {
                return null;
            }
            if (distance(new Point(result[0], result[1]), new Point(result[4], result[5])) < minEdge) {
                return null;
            }
            if (distance(new Point(result[6], result[7]), new Point(result[4], result[5])) < minEdge) {
                return null;
            }
            if (distance(new Point(result[6], result[7]), new Point(result[2], result[3])) < minEdge) {
                return null;
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Copies the bitmap into ARGB ints, runs OpenCVHelper.blackWhite on them and rebuilds an
     * RGB_565 bitmap of the same size, working on the IO scheduler and delivering on the main
     * thread.
     */
    public Observable<Bitmap> binarizeAsync(final Bitmap source) {
        Observable<Bitmap> res = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                int width = source.getWidth();
                int height = source.getHeight();
                int[] colors = new int[width * height];
                source.getPixels(colors, 0, width, 0, 0, width, height);
                colors = OpenCVHelper.blackWhite(colors, width, height);
                Bitmap res = null;
                try {
                    res = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    res.setPixels(colors, 0, width, 0, 0, width, height);
                } catch (OutOfMemoryError error) {
                    LogUtils2.logErrorTagged("imgproc", "黑白-->图片OOM");
                    res = null;
                }
                e.onNext(res);
            }
        });
        return res.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * shutdownNow interrupts tasks still running on the pool; nulling the field makes the next
     * autoProcessAsync build a new pool of threadCount threads.
     */
    public void shutdownExecutor() {
        LogUtils2.logInfoThrowable("imgproc", "关闭线程池", null);
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Emits one Integer per item: its index in imageItems when a JPEG was saved and setPath
     * updated, -1 when getPath already differs from getOriginalPath so the item is skipped, and -2
     * when processing or saving failed. Because of flatMap, up to threadCount items run at once
     * and results arrive in completion order, not list order.
     */
    public Observable<Integer> autoProcessAsync(final ArrayList<ContractImageItem> imageItems) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadCount);
        }
        LogUtils2.logInfoThrowable("imgproc_thread", "图片处理触发线程：" + Thread.currentThread().getName() + " 设置线程数：" + threadCount, null);
        // Every per-item chain subscribes on this scheduler, so all of them share the executor's
        // threads.
        final Scheduler scheduler = Schedulers.from(executor);
        Observable<Integer> res = Observable.fromIterable(imageItems).flatMap(new Function<ContractImageItem, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(ContractImageItem imageItem) throws Exception {
                return Observable.just(imageItem).subscribeOn(scheduler).map(new Function<ContractImageItem, Integer>() {
                    @Override
                    public Integer apply(ContractImageItem item) throws Exception {
                        // An item whose path still equals its original path has not been replaced
                        // by a processed file yet.
                        if (item.getPath().equals(item.getOriginalPath())) {
                            LogUtils2.logInfoThrowable("imgproc_thread", "图片:" + item.getOriginalPath() + " 处理线程：" + Thread.currentThread().getName(), null);
                            try {
                                int orientation = ImageUtils.readPictureDegree(item.getOriginalPath());
                                Bitmap bitmap;
                                if (orientation != 0) {
                                    // The rotated path decodes with the default config and the
                                    // upright path with RGB_565, both with 1280, 1280 as the size
                                    // arguments.
                                    bitmap = ImageUtils.rotateBitmap(ImageUtils.decodeSampledBitmap(item.getOriginalPath(), 1280, 1280), orientation);
                                } else {
                                    bitmap = ImageUtils.decodeSampledBitmapWithConfig(item.getOriginalPath(), 1280, 1280, Bitmap.Config.RGB_565);
                                }
                                int originalWidth = bitmap.getWidth();
                                int originalHeight = bitmap.getHeight();
                                // This exception is caught below and sends the item to the
                                // uncropped fallback save.
                                if (originalWidth > 3000 || originalHeight > 3000) {
                                    throw new IllegalArgumentException("可处理宽高不超过3000像素");
                                }
                                LogUtils2.logInfoThrowable("imgproc_bitmap", "（" + originalWidth + "，" + originalHeight + "）", null);
                                int[] originalPixels = new int[originalWidth * originalHeight];

                                bitmap.getPixels(originalPixels, 0, originalWidth, 0, 0, originalWidth, originalHeight);
                                //释放Bitmap
                                ImageUtils.recycleBitmap(bitmap);
                                float[] clipEdge = item.getClipRect();
                                // Only a clip rectangle still equal to
                                // ClipRectView.DEFAULT_PERCENT is auto-detected; an edited one is
                                // kept. The detected fractions, or UNIT_SQUARE on failure, are
                                // stored back on the item.
                                if (arraysEqual(clipEdge, ClipRectView.DEFAULT_PERCENT)) {
                                    int[] pixels = OpenCVHelper.contours(originalPixels, originalWidth, originalHeight);
                                    clipEdge = detectQuadNormalized(pixels, originalWidth, originalHeight);
                                    item.setClipRect(clipEdge);
                                }
                                Point[] clipPoint = {new Point(),new Point(),new Point(),new Point()};
                                // Fractions become pixel positions by truncation, e.g. 0.25 of a
                                // 1280-wide image is x = 320.
                                clipPoint[0].x = (int) (originalWidth * clipEdge[0]);
                                clipPoint[0].y = (int) (originalHeight * clipEdge[1]);

                                clipPoint[1].x = (int) (originalWidth * clipEdge[2]);
                                clipPoint[1].y = (int) (originalHeight * clipEdge[3]);

                                clipPoint[2].x = (int) (originalWidth * clipEdge[4]);
                                clipPoint[2].y = (int) (originalHeight * clipEdge[5]);

                                clipPoint[3].x = (int) (originalWidth * clipEdge[6]);
                                clipPoint[3].y = (int) (originalHeight * clipEdge[7]);

                                int[] verticesPoint = {clipPoint[0].x, clipPoint[0].y,
                                        clipPoint[1].x, clipPoint[1].y,
                                        clipPoint[2].x, clipPoint[2].y,
                                        clipPoint[3].x, clipPoint[3].y};

                                // Output size as {width, height}; the int casts below drop the
                                // fraction, so 199.7 becomes 199.
                                double[] edgeLengths = computeEdgeLengths(clipPoint[0], clipPoint[1], clipPoint[2], clipPoint[3]);

                                int[] perspectivePixels = OpenCVHelper.perspective(originalPixels, originalWidth, originalHeight, (int) edgeLengths[0], (int) edgeLengths[1], verticesPoint);
                                LogUtils2.logDebug("ImageFilter1=originalPixels==" + originalPixels.length);
                                LogUtils2.logDebug("ImageFilter1=originalWidth==" + originalWidth);
                                LogUtils2.logDebug("ImageFilter1=originalHeight==" + originalHeight);
                                LogUtils2.logDebug("ImageFilter1=clipEdge[0]==" + edgeLengths[0]);
                                LogUtils2.logDebug("ImageFilter1=clipEdge[1]==" + edgeLengths[1]);

                                LogUtils2.logDebug("ImageFilter1=perspectivePixels.length===" + perspectivePixels.length + "-------" + (int) edgeLengths[0] * (int) edgeLengths[1] + "===");
                                // A result shorter than width * height pixels cannot fill the
                                // bitmap below, so the item is reported as failed.
                                if (perspectivePixels.length < (int) edgeLengths[0] * (int) edgeLengths[1]) {
                                    LogUtils2.logDebug("ImageFilter1处理失败");
                                    return -2;
                                }

                                //处理图片锐化
                                perspectivePixels = OpenCVHelper.sharp(perspectivePixels, (int) edgeLengths[0], (int) edgeLengths[1]);
                                Bitmap resBitmap = Bitmap.createBitmap((int) edgeLengths[0], (int) edgeLengths[1], Bitmap.Config.RGB_565);
                                resBitmap.setPixels(perspectivePixels, 0, (int) edgeLengths[0], 0, 0, (int) edgeLengths[0], (int) edgeLengths[1]);

                                // Current millis plus a random UUID keeps names apart even when
                                // two workers save in the same millisecond.
                                String fileName = FileUtils.getTempDir() + File.separator + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".jpg";
                                if (ImageUtils.compressAndSave(resBitmap, fileName, 1000, 1300, 250)) {
                                    item.setPath(fileName);
                                    // indexOf matches by equals and returns the first matching
                                    // position.
                                    return imageItems.indexOf(item);
                                } else {
                                    return -2;
                                }
                            } catch (OutOfMemoryError error) {
                                LogUtils2.logErrorThrowable("imgproc", "自动处理失败：OOM", null);
                                return -2;
                            } catch (IllegalArgumentException e) {
                                LogUtils2.logErrorThrowable("imgproc", "自动处理失败：" + e.getMessage(), null);
                                Bitmap bitmap = ImageUtils.decodeSampledBitmapWithConfig(item.getOriginalPath(), 1280, 1280, Bitmap.Config.RGB_565);
                                String filePath = FileUtils.getTempDir() + File.separator + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".jpg";
                                if (ImageUtils.compressAndSave(bitmap, filePath, 1000, 1300, 250)) {
                                    item.setPath(filePath);
                                    return imageItems.indexOf(item);
                                }else{
                                    return -2;
                                }
                            } catch (Exception e) {
                                LogUtils2.logErrorThrowable("imgproc", "自动处理失败：" + e.getLocalizedMessage(), null);
                                Bitmap bitmap = ImageUtils.decodeSampledBitmapWithConfig(item.getOriginalPath(), 1280, 1280, Bitmap.Config.RGB_565);
                                String filePath = FileUtils.getTempDir() + File.separator + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".jpg";
                                if (ImageUtils.compressAndSave(bitmap, filePath, 1000, 1300, 250)) {
                                    item.setPath(filePath);
                                    return imageItems.indexOf(item);
                                }else{
                                    return -2;
                                }
                            }
                        }else{
                            return -1;
                        }
                    }
                });
            }
        });

        // Per-item work stays on the pool; only delivery moves to the main thread.
        return res.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits {source, brightened, sharpened, grayscale, black-and-white} as five bitmaps of the
     * source size; slot 0 is the very object passed in, not a copy, and allocation failures here
     * are not caught.
     */
    public Observable<Bitmap[]> generateVariantsAsync(final Bitmap source) {
        Observable<Bitmap[]> res = Observable.create(new ObservableOnSubscribe<Bitmap[]>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap[]> e) throws Exception {
                int width = source.getWidth();
                int height = source.getHeight();
                int[] pixels = new int[width * height];
                source.getPixels(pixels, 0, width, 0, 0, width, height);

                // All four operations receive the same pixels array.
                int[] lightPix = OpenCVHelper.light(pixels, width, height);
                int[] sharpPix = OpenCVHelper.sharp(pixels, width, height);
                int[] grayPix = OpenCVHelper.gray(pixels, width, height);
                int[] binaPix = OpenCVHelper.blackWhite(pixels, width, height);

                Bitmap[] res = new Bitmap[5];
                res[0] = source;
                res[1] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                res[2] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                res[3] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                res[4] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);


                res[1].setPixels(lightPix, 0, width, 0, 0, width, height);
                res[2].setPixels(sharpPix, 0, width, 0, 0, width, height);
                res[3].setPixels(grayPix, 0, width, 0, 0, width, height);
                res[4].setPixels(binaPix, 0, width, 0, 0, width, height);

                e.onNext(res);
            }
        });

        return res.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Same pipeline as binarizeAsync, with OpenCVHelper.gray as the operation.
     */
    public Observable<Bitmap> grayscaleAsync(final Bitmap source) {
        Observable<Bitmap> res = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                int width = source.getWidth();
                int height = source.getHeight();
                int[] colors = new int[width * height];
                source.getPixels(colors, 0, width, 0, 0, width, height);
                colors = OpenCVHelper.gray(colors, width, height);
                Bitmap res = null;
                try {
                    res = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    res.setPixels(colors, 0, width, 0, 0, width, height);
                } catch (OutOfMemoryError error) {
                    LogUtils2.logErrorTagged("imgproc", "灰度-->图片OOM");
                    res = null;
                }
                e.onNext(res);
            }
        });

        return res.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same pipeline as binarizeAsync, with OpenCVHelper.light as the operation.
     */
    public Observable<Bitmap> brightenAsync(final Bitmap source) {
        Observable<Bitmap> res = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                int width = source.getWidth();
                int height = source.getHeight();
                int[] colors = new int[width * height];
                source.getPixels(colors, 0, width, 0, 0, width, height);
                colors = OpenCVHelper.light(colors, width, height);
                Bitmap res = null;
                try {
                    res = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    res.setPixels(colors, 0, width, 0, 0, width, height);
                } catch (OutOfMemoryError error) {
                    LogUtils2.logErrorTagged("imgproc", "增亮-->图片OOM");
                    res = null;
                }
                e.onNext(res);
            }
        });

        return res.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the eight clip fractions found by contour detection in UNIT_SQUARE order, or
     * UNIT_SQUARE itself when no valid quad is found; the result has the form
     * perspectiveCorrectAsync takes as percentages.
     */
    public Observable<float[]> detectClipRectAsync(final Bitmap source) {
        Observable<float[]> res = Observable.create(new ObservableOnSubscribe<float[]>() {
            @Override
            public void subscribe(ObservableEmitter<float[]> e) throws Exception {
                int width = source.getWidth();
                int height = source.getHeight();
                int[] colors = new int[width * height];
                source.getPixels(colors, 0, width, 0, 0, width, height);
                colors = OpenCVHelper.contours(colors, width, height);
                float[] normalized = detectQuadNormalized(colors, width, height);
                e.onNext(normalized);
            }
        });

        return res.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * percentages holds eight 0..1 values, x then y for each corner in UNIT_SQUARE order. They are
     * truncated to pixel positions, the output is sized by computeEdgeLengths, and the quad is
     * warped to fill a bitmap of exactly that size.
     */
    public Observable<Bitmap> perspectiveCorrectAsync(final Bitmap source, final float[] percentages) {
        Observable<Bitmap> res = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                int width = source.getWidth();
                int height = source.getHeight();
                int[] colors = new int[width * height];
                source.getPixels(colors, 0, width, 0, 0, width, height);
                Point[] clipPoint = {new Point(),new Point(),new Point(),new Point()};


                clipPoint[0].x = (int) (width * percentages[0]);
                clipPoint[0].y = (int) (height * percentages[1]);

                clipPoint[1].x = (int) (width * percentages[2]);
                clipPoint[1].y= (int) (height * percentages[3]);

                clipPoint[2].x = (int) (width * percentages[4]);
                clipPoint[2].y= (int) (height * percentages[5]);

                clipPoint[3].x = (int) (width * percentages[6]);
                clipPoint[3].y = (int) (height * percentages[7]);

                int[] verticesPoint = new int[]{clipPoint[0].x, clipPoint[0].y,
                        clipPoint[1].x, clipPoint[1].y,
                        clipPoint[2].x, clipPoint[2].y,
                        clipPoint[3].x, clipPoint[3].y};

                // Slot 0 is the output width and slot 1 its height.
                double[] clipEdge = computeEdgeLengths(clipPoint[0], clipPoint[1], clipPoint[2], clipPoint[3]);

                colors = OpenCVHelper.perspective(colors, width, height, (int) clipEdge[0], (int) clipEdge[1], verticesPoint);
                Bitmap res = null;
                try {
                    res = Bitmap.createBitmap((int) clipEdge[0], (int) clipEdge[1], Bitmap.Config.RGB_565);
                    res.setPixels(colors, 0, (int) clipEdge[0], 0, 0, (int) clipEdge[0], (int) clipEdge[1]);
                } catch (OutOfMemoryError error) {
                    LogUtils2.logErrorTagged("imgproc", "透视变换-->图片OOM");
                    res = null;
                }
                e.onNext(res);
            }
        });

        return res.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Maps each normalized point (x, y) to (1 - y, x), where it lands after the image turns 90
     * degrees clockwise, and reorders the points so the slots stay top-left, top-right,
     * bottom-left, bottom-right: the old bottom-left becomes the new top-left. Example: an old
     * top-left of (0.1, 0.2) becomes the new top-right (0.8, 0.1), and UNIT_SQUARE maps to itself.
     */
    public float[] rotateQuad(float[] original) {
        //[1 - y3, x3, 1 - y1, x1, 1 - y4, x4, 1 - y2, x2]
        return new float[]{
                1 - original[5], original[4],
                1 - original[1], original[0],
                1 - original[7], original[6],
                1 - original[3], original[2],
        };
    }

    /**
     * Same pipeline as binarizeAsync with OpenCVHelper.sharp, but into ARGB_8888, which takes 4
     * bytes per pixel against 2 for the RGB_565 results elsewhere.
     */
    public Observable<Bitmap> sharpenAsync(final Bitmap source) {
        Observable<Bitmap> res = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                int width = source.getWidth();
                int height = source.getHeight();
                int[] colors = new int[width * height];
                source.getPixels(colors, 0, width, 0, 0, width, height);
                colors = OpenCVHelper.sharp(colors, width, height);
                Bitmap res = null;
                try {
                    res = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    res.setPixels(colors, 0, width, 0, 0, width, height);
                } catch (OutOfMemoryError error) {
                    LogUtils2.logErrorTagged("imgproc", "锐化增强-->图片OOM");
                    res = null;
                }
                e.onNext(res);
            }
        });

        return res.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
