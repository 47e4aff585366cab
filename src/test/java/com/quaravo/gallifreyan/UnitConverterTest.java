/*
 * Checks the two screen helpers under Robolectric qualifiers. dpToPx must scale by the density.
 * getScreenSize must report the size in the device's natural orientation, which swaps width and
 * height when the display is rotated by 90 degrees.
 */
package com.quaravo.gallifreyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;
import android.view.Surface;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {

    @Test
    public void dpToPxUsesTheDensity() {
        RuntimeEnvironment.setQualifiers("hdpi");
        // hdpi has density 1.5, so 8 dp becomes 8 × 1.5 = 12 px.
        assertEquals(12f, UnitConverter.dpToPx(8f, RuntimeEnvironment.getApplication()), 0.001f);
    }

    @Test
    public void screenSizeIsGivenInTheNaturalOrientation() {
        Context context = RuntimeEnvironment.getApplication();
        // An 800 by 400 dp landscape screen at mdpi, where one dp is one pixel.
        RuntimeEnvironment.setQualifiers("w800dp-h400dp-land-mdpi");
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // landscape at rotation 0: the device is landscape by nature
        Shadows.shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        Point size = UnitConverter.getScreenSize(context);
        assertTrue(size.x > size.y);

        // landscape at rotation 90: a portrait device held sideways
        Shadows.shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        Point natural = UnitConverter.getScreenSize(context);
        // Rotation 90 swaps the axes, so the earlier width comes back as the height.
        assertEquals(size.y, natural.x);
        assertEquals(size.x, natural.y);
    }
}
