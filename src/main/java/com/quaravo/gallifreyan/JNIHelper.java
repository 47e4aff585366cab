/*
 * Wraps a native library, loaded once when the class is first used, and packs a Bitmap into 8-bit
 * RGB bytes for its save function. Pixels are read one row at a time into a reused buffer, so
 * besides the output array only a single row of int colours is held.
 */
package com.quaravo.gallifreyan;

import android.graphics.Bitmap;
import android.graphics.Color;

public class JNIHelper {

    static {
        System.loadLibrary("jnitiff");
    }

    public static native void initialize();

    public static native String load(String filename);

    private static native int save(String filename, String artist, int artistLength, int width, int height, byte[] bytes);

    public static boolean saveBitmapAsTiff(final String filename, final String appName, Bitmap bitmap) {

        int artistLength = appName.length(); //without trailing zero
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        int[] pixelBuffer = new int[imageWidth];
        int offset = 0;
        // Three bytes per pixel, red then green then blue, row by row, with alpha dropped; a 2x1
        // bitmap gives 6 bytes.
        byte[] imageData = new byte[imageWidth * imageHeight * 3];

        for (int row = 0; row < imageHeight; ++row) {
            bitmap.getPixels(pixelBuffer, 0, imageWidth, 0, row, imageWidth, 1);
            for (int col = 0; col < imageWidth; ++col) {
                imageData[offset++] = (byte) Color.red(pixelBuffer[col]);
                imageData[offset++] = (byte) Color.green(pixelBuffer[col]);
                imageData[offset++] = (byte) Color.blue(pixelBuffer[col]);
            }
        }
        // Reports success only when the native call returns 1.
        return save(filename, appName,artistLength, imageWidth, imageHeight, imageData) == 1;
    }

    private JNIHelper() {
        //do not instantiate
    }
}
