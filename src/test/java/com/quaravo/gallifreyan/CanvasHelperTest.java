/*
 * Draws into a 200 by 200 transparent bitmap with the static helpers of CanvasHelper, using a
 * shared static paint that the test sets up first. After each ellipse, arc, dot or arc-set call,
 * the count of non-transparent pixels must grow. Sample pixels confirm where the strokes landed.
 */
package com.quaravo.gallifreyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CanvasHelperTest {

    private static int drawnPixels(Bitmap bitmap) {
        // A fresh ARGB_8888 bitmap is all 0, fully transparent, so every pixel not equal to 0 was
        // drawn.
        return bitmap.getWidth() * bitmap.getHeight() - TestSupport.count(bitmap, 0);
    }

    @Test
    public void ellipseArcsAndDotsDrawOntoTheCanvas() {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The shared static paint is set before the first helper call, since the helpers draw with
        // it.
        CanvasHelper.currentPaint = new Paint();
        CanvasHelper.currentPaint.setColor(Color.BLACK);
        CanvasHelper.currentPaint.setStyle(Paint.Style.STROKE);
        CanvasHelper.currentPaint.setStrokeWidth(3);

        CanvasHelper.ellipse(canvas, 50, 50, 40, 40);
        int afterEllipse = drawnPixels(bitmap);
        assertTrue(afterEllipse > 0);
        // The 40 by 40 ellipse centred at (50, 50) has radius 20, so (70, 50) lies on its right
        // edge under the 3-pixel stroke.
        assertTrue(Color.alpha(bitmap.getPixel(70, 50)) > 128);

        CanvasHelper.arc(canvas, 150, 50, 40, 40, 0, Math.PI / 2);
        int afterArc = drawnPixels(bitmap);
        assertTrue(afterArc > afterEllipse);
        // 0 to π/2 sweeps the lower right quarter only
        assertTrue(Color.alpha(bitmap.getPixel(150, 70)) > 128);
        // Exactly 0 means the top point, at angle −π/2, was never touched.
        assertEquals(0, bitmap.getPixel(150, 30));

        CanvasHelper.makeDots(canvas, 50, 150, 60, 3, 0, 1, true);
        int afterDots = drawnPixels(bitmap);
        assertTrue(afterDots > afterArc);
        // makeDots must leave the shared paint in the stroke style it found.
        assertEquals(Paint.Style.STROKE, CanvasHelper.currentPaint.getStyle());

        CanvasHelper.makeArcs(canvas, 150, 150, 150, 130, 10, 20, -Math.PI, Math.PI);
        assertTrue(drawnPixels(bitmap) > afterDots);
        // makeArcs records arcStart and arcStop in static fields, and they must come out in
        // increasing order.
        assertTrue(CanvasHelper.arcStop > CanvasHelper.arcStart);
    }
}
