// Stand-in for the thermal printer SDK's Other: byte joining and bitmap to ESC/POS raster ("GS v 0") commands.
package zj.com.customize.sdk;

import android.graphics.Bitmap;

public class Other {

    /** Luminance below this counts as a black dot. */
    private static final int BLACK_THRESHOLD = 128;

    /** Joins the arrays in order into one. */
    public static byte[] byteArraysToBytes(byte[][] data) {
        int length = 0;
        for (byte[] part : data) {
            length += part.length;
        }
        byte[] result = new byte[length];
        int pos = 0;
        for (byte[] part : data) {
            System.arraycopy(part, 0, result, pos, part.length);
            pos += part.length;
        }
        return result;
    }

    /** Scales the bitmap to w x h, each target dot taking the nearest source pixel. */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        int[] src = new int[srcWidth * srcHeight];
        bitmap.getPixels(src, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            int sy = Math.min(srcHeight - 1, y * srcHeight / h);
            for (int x = 0; x < w; x++) {
                int sx = Math.min(srcWidth - 1, x * srcWidth / w);
                dst[y * w + x] = src[sy * srcWidth + sx];
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(dst, 0, w, 0, 0, w, h);
        return result;
    }

    /** Returns a gray copy: each pixel gets its luminance, transparent parts become white (paper). */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int gray = luminance(pixels[i]);
            pixels[i] = 0xFF000000 | (gray << 16) | (gray << 8) | gray;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** One byte per pixel, row by row: 1 for a black dot, 0 for white. */
    public static byte[] thresholdToBWPic(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] result = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            result[i] = (byte) (luminance(pixels[i]) < BLACK_THRESHOLD ? 1 : 0);
        }
        return result;
    }

    /**
     * Turns the dots (one byte each, width per row) into one "GS v 0 m xL xH yL yH" raster command
     * per row, 8 dots a byte with the leftmost dot in the high bit. mode is the printer's m: 0
     * normal, 1 double width, 2 double height, 3 both.
     */
    public static byte[] eachLinePixToCmd(byte[] src, int width, int mode) {
        int bytesPerLine = (width + 7) / 8;
        int lines = src.length / width;
        int lineLength = 8 + bytesPerLine;
        byte[] result = new byte[lines * lineLength];
        for (int line = 0; line < lines; line++) {
            int pos = line * lineLength;
            result[pos] = 0x1D;
            result[pos + 1] = 0x76;
            result[pos + 2] = 0x30;
            result[pos + 3] = (byte) (mode & 0x03);
            result[pos + 4] = (byte) (bytesPerLine % 256);
            result[pos + 5] = (byte) (bytesPerLine / 256);
            result[pos + 6] = 1;
            result[pos + 7] = 0;
            for (int x = 0; x < width; x++) {
                if (src[line * width + x] != 0) {
                    result[pos + 8 + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return result;
    }

    private static int luminance(int color) {
        int alpha = (color >>> 24) & 0xFF;
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        int gray = (red * 299 + green * 587 + blue * 114) / 1000;
        // blend over white paper
        return (gray * alpha + 255 * (255 - alpha)) / 255;
    }
}
