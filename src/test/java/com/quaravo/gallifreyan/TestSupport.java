package com.quaravo.gallifreyan;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.lang.reflect.Field;

/** The Preferences singleton and its cache outlive a test in the sandbox: each test starts anew. */
public final class TestSupport {
    public static void resetPreferences() throws Exception {
        for (String name : new String[] {"instance", "backgroundBitmap", "backgroundImagePath", "cachedBackgroundColour"}) {
            Field field = Preferences.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** True where a pixel within one of (x, y) is dark: drawn in the default black foreground. */
    public static boolean drawn(Bitmap bitmap, double x, double y) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                int pixel = bitmap.getPixel((int) x + dx, (int) y + dy);
                if (Color.alpha(pixel) > 128 && Color.red(pixel) < 128) return true;
            }
        }
        return false;
    }

    public static int count(Bitmap bitmap, int colour) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == colour) count++;
            }
        }
        return count;
    }

    private TestSupport() {
    }
}
