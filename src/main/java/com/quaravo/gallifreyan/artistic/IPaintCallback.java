package com.quaravo.gallifreyan.artistic;

import android.graphics.Bitmap;

/**
 * Receives a painting job's finished bitmap, saved file path, progress and state changes.
 */
public interface IPaintCallback {
    void onBitmapReady(Bitmap bitmap);

    void onFileSaved(String path);

    void onProgress(int progress);

    void onStateChanged(boolean enabled, int state);
}
