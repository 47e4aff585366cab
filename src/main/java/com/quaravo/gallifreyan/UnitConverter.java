/*
 * Converts dp values to pixels and reports the screen size in pixels. getScreenSize prefers the
 * window manager's real display size, oriented to the device's natural orientation, and otherwise
 * uses the activity's display metrics.
 */
package com.quaravo.gallifreyan;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class UnitConverter {
    /**
     * Converts a given dp value to pixels based on the display metrics available on the context.
     */
    public static float dpToPx(float value, Context context){
        // For example, 10 dp at density 1.5 gives 15 px.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                context.getResources().getDisplayMetrics());
    }

    public static Point getScreenSize(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();

        // This path casts the context to Activity, so it needs one; its metrics are not
        // reoriented.
        if (wm == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            size.x = metrics.widthPixels;
            size.y = metrics.heightPixels;
        } else {
            Configuration config = context.getResources().getConfiguration();
            Display display = wm.getDefaultDisplay();

            int rotation = display.getRotation();
            // The real size includes areas used by system bars.
            display.getRealSize(size);
            // report the size in the natural orientation of the device
            if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && (config.orientation == Configuration.ORIENTATION_LANDSCAPE))
                    || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && (config.orientation == Configuration.ORIENTATION_PORTRAIT))) {

                // Rotation and configuration disagree here, so the natural orientation is
                // landscape and x becomes the wider side; 1600x2560 at rotation 90 in portrait
                // becomes 2560x1600.
                if (size.y > size.x) {
                    int tmp = size.y;
                    size.y = size.x;
                    size.x = tmp;
                }
            } else {
                // Otherwise the natural orientation is portrait and x becomes the narrower side;
                // 2400x1080 at rotation 90 in landscape becomes 1080x2400.
                if (size.x > size.y) {
                    int tmp = size.x;
                    size.x = size.y;
                    size.y = tmp;
                }
            }
        }
        return size;
    }
}
