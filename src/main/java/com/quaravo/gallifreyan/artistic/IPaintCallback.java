package com.quaravo.gallifreyan.artistic;

import android.graphics.Bitmap;

/**
 * Receives a painting job's finished bitmap, normalised text, messages and canvas state changes.
 */
public interface IPaintCallback {
    void onPainted(Bitmap bitmap);

    void onTextNormalised(String text);

    void showMessage(int id);

    void onCanvasStateChanged(boolean enabled, int colour);
}
