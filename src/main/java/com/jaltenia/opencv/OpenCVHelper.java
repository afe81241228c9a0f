package com.jaltenia.opencv;

/**
 * The image filters of the contract-photo processing, on ARGB pixel arrays (row by row,
 * width * height): grey, brighten, sharpen, black and white, document corner detection and the
 * perspective correction of a document quad to a rectangle. Every result is a new array; the
 * alpha of every pixel is opaque.
 */
public class OpenCVHelper {

    private static int luminance(int argb) {
        return (((argb >> 16) & 0xFF) * 299 + ((argb >> 8) & 0xFF) * 587 + (argb & 0xFF) * 114) / 1000;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    private static int rgb(int r, int g, int b) {
        return 0xFF000000 | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    public static int[] gray(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int y = luminance(pixels[i]);
            out[i] = rgb(y, y, y);
        }
        return out;
    }

    /** Lifts every channel by a fifth of what it lacks to white, so dark pixels gain the most. */
    public static int[] light(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
            out[i] = rgb(r + (255 - r) / 5, g + (255 - g) / 5, b + (255 - b) / 5);
        }
        return out;
    }

    /** 3x3 sharpening (centre 5, the four neighbours -1); border pixels stay as they are. */
    public static int[] sharp(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                    out[i] = 0xFF000000 | pixels[i];
                    continue;
                }
                int[] c = new int[3];
                for (int s = 0; s < 3; s++) {
                    int shift = 16 - s * 8;
                    c[s] = 5 * ((pixels[i] >> shift) & 0xFF)
                            - ((pixels[i - 1] >> shift) & 0xFF) - ((pixels[i + 1] >> shift) & 0xFF)
                            - ((pixels[i - width] >> shift) & 0xFF) - ((pixels[i + width] >> shift) & 0xFF);
                }
                out[i] = rgb(c[0], c[1], c[2]);
            }
        }
        return out;
    }

    /** Black or white by Otsu's threshold on the grey levels. */
    public static int[] blackWhite(int[] pixels, int width, int height) {
        int threshold = otsu(pixels);
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            out[i] = luminance(pixels[i]) > threshold ? 0xFFFFFFFF : 0xFF000000;
        }
        return out;
    }

    private static int otsu(int[] pixels) {
        int[] histogram = new int[256];
        for (int p : pixels) {
            histogram[luminance(p)]++;
        }
        long sum = 0;
        for (int t = 0; t < 256; t++) {
            sum += (long) t * histogram[t];
        }
        long sumBelow = 0;
        int countBelow = 0;
        double best = -1;
        int threshold = 127;
        for (int t = 0; t < 256; t++) {
            countBelow += histogram[t];
            if (countBelow == 0) {
                continue;
            }
            int countAbove = pixels.length - countBelow;
            if (countAbove == 0) {
                break;
            }
            sumBelow += (long) t * histogram[t];
            double meanBelow = (double) sumBelow / countBelow;
            double meanAbove = (double) (sum - sumBelow) / countAbove;
            double between = (double) countBelow * countAbove * (meanBelow - meanAbove) * (meanBelow - meanAbove);
            if (between > best) {
                best = between;
                threshold = t;
            }
        }
        return threshold;
    }

    /**
     * Finds the corners of the document: the bright region (Otsu) is taken as the paper, and its
     * four extreme points are the corners. Returns {x0,y0, x1,y1, x2,y2, x3,y3}: the points with the
     * smallest x+y, the largest x-y, the smallest x-y and the largest x+y (top-left, top-right,
     * bottom-left, bottom-right of an upright sheet). With no bright pixel the image's own corners
     * are returned.
     */
    public static int[] contours(int[] pixels, int width, int height) {
        int threshold = otsu(pixels);
        int[] best = {0, 0, width - 1, 0, 0, height - 1, width - 1, height - 1};
        int minSum = Integer.MAX_VALUE, maxDiff = Integer.MIN_VALUE, minDiff = Integer.MAX_VALUE, maxSum = Integer.MIN_VALUE;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (luminance(pixels[y * width + x]) <= threshold) {
                    continue;
                }
                if (x + y < minSum) {
                    minSum = x + y;
                    best[0] = x;
                    best[1] = y;
                }
                if (x - y > maxDiff) {
                    maxDiff = x - y;
                    best[2] = x;
                    best[3] = y;
                }
                if (x - y < minDiff) {
                    minDiff = x - y;
                    best[4] = x;
                    best[5] = y;
                }
                if (x + y > maxSum) {
                    maxSum = x + y;
                    best[6] = x;
                    best[7] = y;
                }
            }
        }
        return best;
    }

    /**
     * Maps the quad {x0,y0 top-left, x1,y1 top-right, x2,y2 bottom-left, x3,y3 bottom-right} of the
     * source onto an outWidth x outHeight rectangle, each output pixel taking the source pixel at
     * the same bilinear position in the quad.
     */
    public static int[] perspective(int[] pixels, int width, int height, int outWidth, int outHeight, int[] vertices) {
        int[] out = new int[outWidth * outHeight];
        for (int v = 0; v < outHeight; v++) {
            double fv = outHeight > 1 ? (double) v / (outHeight - 1) : 0;
            for (int u = 0; u < outWidth; u++) {
                double fu = outWidth > 1 ? (double) u / (outWidth - 1) : 0;
                double x = (1 - fu) * (1 - fv) * vertices[0] + fu * (1 - fv) * vertices[2]
                        + (1 - fu) * fv * vertices[4] + fu * fv * vertices[6];
                double y = (1 - fu) * (1 - fv) * vertices[1] + fu * (1 - fv) * vertices[3]
                        + (1 - fu) * fv * vertices[5] + fu * fv * vertices[7];
                int sx = Math.max(0, Math.min(width - 1, (int) Math.round(x)));
                int sy = Math.max(0, Math.min(height - 1, (int) Math.round(y)));
                out[v * outWidth + u] = 0xFF000000 | pixels[sy * width + sx];
            }
        }
        return out;
    }
}
