/*
 * Blurs a bitmap with three rounds of separable box blur, which together approximate a Gaussian.
 * Each round runs a horizontal pass into a scratch array and then a vertical pass back. The pixels
 * are read once into an int array, blurred there and written back. The result is either the source
 * bitmap itself or a mutable ARGB_8888 copy of it.
 */
package com.dorrevik.mt.ui.view.blur;

import android.graphics.Bitmap;

/** 图片模糊（三次盒式模糊，近似高斯） */
public class BlurUtils {

    /**
     * @param source            原图
     * @param radius            模糊半径（px），小于 1 时原样返回
     * @param canReuseInBitmap  true 时直接在原图上修改，否则先复制
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        // Reuse needs a mutable bitmap, since setPixels throws on an immutable one, so an
        // immutable source is copied even when reuse is allowed.
        if (canReuseInBitmap && source.isMutable()) {
            bitmap = source;
        } else {
            bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        }
        // copy can return null, and that null is returned; a radius below 1 returns the copy, or
        // the source, unblurred.
        if (radius < 1 || bitmap == null) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** 沿一行（horizontal）或一列做滑动窗口平均，边缘像素向外延伸 */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        // The window covers 2r+1 pixels, so radius 2 averages 5.
        int div = r * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                // Primes the sums with a window centred on index 0; out-of-range indexes repeat
                // the edge pixel.
                int p = in[start + clamp(i, len) * step];
                // The unsigned shift keeps alpha in 0..255 even though the packed int is negative
                // for opaque pixels.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Writes the average, then slides the window by dropping the pixel at i-r and
                // adding the one at i+r+1, so each output pixel costs the same whatever the
                // radius.
                out[start + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int pOut = in[start + clamp(i - r, len) * step];
                int pIn = in[start + clamp(i + r + 1, len) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
