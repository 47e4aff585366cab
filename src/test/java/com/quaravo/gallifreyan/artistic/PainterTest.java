/*
 * Paints texts into 815 by 815 bitmaps and checks the drawing through pixel probes, since letters,
 * rings and circles are only visible as pixels. The test class is its own IPaintCallback and logs
 * every callback as a short string, so tests can assert which notices the painter gave. Each test
 * clears the Preferences singleton, migrates default settings and builds a fresh Painter, in that
 * order. Further tests cover preview painting, cropping with embedded text, scaling to the
 * screen's aspect and a background image.
 */
package com.quaravo.gallifreyan.artistic;

import static com.quaravo.gallifreyan.TestSupport.count;
import static com.quaravo.gallifreyan.TestSupport.drawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import com.quaravo.gallifreyan.Preferences;
import com.quaravo.gallifreyan.TestSupport;
import com.quaravo.gallifreyan.UnitConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PainterTest implements IPaintCallback {
    // a word image: centre of the drawing and radius of the word circle (0.9 * 256)
    private static final double C = 407.5;
    private static final double R = 230.4;

    /**
     * Filled by the four callback methods at the end, in the order the painter calls them.
     */
    private final List<String> calls = new ArrayList<>();
    private Context context;
    private Painter painter;

    @Before
    public void start() throws Exception {
        TestSupport.resetPreferences();
        context = RuntimeEnvironment.getApplication();
        // Settings are migrated before the Painter is created, the same order MainActivity uses.
        Preferences.getInstance().migrateSettings(context);
        painter = new Painter(context);
        painter.setCallback(this);
    }

    private Bitmap paint(String text) {
        // A fresh bitmap per call keeps earlier paintings out of each probe.
        Bitmap bitmap = Bitmap.createBitmap(815, 815, Bitmap.Config.ARGB_8888);
        painter.paint(text, true, bitmap);
        return bitmap;
    }

    private static boolean drawnAt(Bitmap bitmap, double angle, double radius) {
        // Angles turn clockwise on screen because y grows downwards: −π/2 is straight up and π/2
        // straight down from the centre.
        return drawn(bitmap, C + Math.cos(angle) * radius, C + Math.sin(angle) * radius);
    }

    @Test
    public void previewDrawsWithoutBackgroundOrCallbacks() {
        Bitmap bitmap = Bitmap.createBitmap(815, 815, Bitmap.Config.ARGB_8888);
        painter.paintText("hello", false, bitmap, true);
        assertTrue(calls.isEmpty());
        // Pixel value 0 shows that the preview leaves the background transparent.
        assertEquals(0, bitmap.getPixel(0, 0));
        assertTrue(count(bitmap, Color.BLACK) > 1000);
    }

    @Test
    public void cropEmbedsTheTextAndExtractReadsIt() {
        Bitmap bitmap = paint("hello");
        Bitmap cropped = painter.cropAndEmbedText(bitmap, "hello, world");
        assertTrue(cropped.getWidth() < 815 && cropped.getHeight() < 815);
        // For the single word, the crop is smaller than 815 but keeps more than 500 pixels on each
        // side.
        assertTrue(cropped.getWidth() > 500 && cropped.getHeight() > 500);
        assertEquals("hello, world", painter.extractText(cropped));
        // The uncropped painting carries no embedded text and gives null.
        assertNull(painter.extractText(bitmap));
    }

    @Test
    public void scaleToScreenTakesTheScreensAspect() {
        Bitmap bitmap = paint("hello");
        Point screen = UnitConverter.getScreenSize(context);
        Bitmap scaled = painter.scaleToScreen(bitmap, context);
        assertEquals(815, scaled.getWidth());
        // Width stays 815 and height follows the screen's ratio: a 480 by 800 screen gives
        // (int)(815 × 800 / 480.0) = 1358.
        assertEquals((int) ((float) (815 * screen.y) / screen.x), scaled.getHeight());
        int top = (scaled.getHeight() - 815) / 2;
        // The drawing is centred vertically, so with height 1358 it starts (1358 − 815) / 2 = 271
        // pixels down and each row moves by that amount.
        assertEquals(bitmap.getPixel(407, 180), scaled.getPixel(407, top + 180));
        // The added band above the drawing is white under default settings.
        assertEquals(Color.WHITE, scaled.getPixel(0, 0));
    }

    @Test
    public void backgroundImageGivesItsCentredSquareAndDominantColour() throws Exception {
        // red, blue and green bands: the centred square is all blue
        Bitmap image = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        // A centred square with the 150-pixel height as its side spans x from (300 − 150) / 2 = 75
        // to 225, exactly the blue band clipped below.
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.RED);
        canvas.clipRect(75, 0, 225, 150);
        canvas.drawColor(Color.BLUE);
        // A new Canvas drops the earlier clip; intersecting 225 to 300 with 75 to 225 would leave
        // nothing to paint green.
        canvas = new Canvas(image);
        canvas.clipRect(225, 0, 300, 150);
        canvas.drawColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "background.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Preferences.getInstance().setBackgroundImagePath("content://images/1");

        int colour = Preferences.getInstance().getCustomBackgroundColour(context);
        // Tolerances instead of equality, since the colour is derived from the image.
        assertTrue(Color.blue(colour) > 200 && Color.red(colour) < 40 && Color.green(colour) < 40);
        Bitmap bitmap = paint("hello");
        assertEquals(Color.BLUE, bitmap.getPixel(0, 0));
        // Both corners blue means the image covers the whole 815 by 815 canvas.
        assertEquals(Color.BLUE, bitmap.getPixel(814, 814));
        // The derived colour is reported through onCanvasStateChanged with the canvas enabled.
        assertTrue(calls.contains("state true " + colour));

        Preferences.getInstance().setBackgroundImagePath(null);
        // Clearing the path brings back the white background.
        assertEquals(Color.WHITE, paint("world").getPixel(0, 0));
    }

    @Test
    public void digraphsAreOneStem() {
        // one stem sits at the bottom and leaves the top of the word circle whole; a second
        // stem there (h) would cut it
        for (String digraph : new String[] {"ch", "sh", "th"}) {
            assertTrue(digraph, drawnAt(paint(digraph), -Math.PI / 2, R));
        }
        assertFalse(drawnAt(paint("kh"), -Math.PI / 2, R));
    }

    @Test
    public void cBecomesSBeforeEIAndYElseK() {
        // sameAs compares every pixel, so before a the c must be drawn exactly as k.
        assertTrue(paint("ca").sameAs(paint("ka")));
        // s cuts the word circle at its stem, k leaves it whole
        assertFalse(drawnAt(paint("ce"), Math.PI / 2, R));
        assertTrue(drawnAt(paint("ke"), Math.PI / 2, R));
    }

    @Test
    public void doubledLettersGetASecondOutline() {
        // l (second stem) sits at the top, its circle's centre rRad = 115.2 inside the word
        // circle; the doubled outline has radius 1.15 * rRad
        double x = C - 1.15 * 115.2;
        // y = 407.5 − 230.4 + 115.2 = 292.3, the centre of the l circle below the top of the word
        // circle.
        double y = C - R + 115.2;
        assertTrue(drawn(paint("bell"), x, y));
        assertFalse(drawn(paint("bel"), x, y));
        // s@ at the top cuts the word circle, and its second outline leaves the cut open
        assertFalse(drawnAt(paint("less"), -Math.PI / 2, R));
    }

    @Test
    public void numbersAreRingsOneMorePerDigit() {
        // "12" sits 57.6 below the centre with rings of radius 24, 69.6 and 115.2, and no word
        // circle
        Bitmap bitmap = paint("12");
        // The rings share a centre at 407.5 + 57.6 = 465.1, so their tops lie at y 441.1, 395.5
        // and 349.9.
        assertTrue(drawn(bitmap, C, C + 57.6 - 24));
        assertTrue(drawn(bitmap, C, C + 57.6 - 69.6));
        assertTrue(drawn(bitmap, C, C + 57.6 - 115.2));
        // The top of the word circle stays blank, as numbers get no word circle.
        assertFalse(drawnAt(bitmap, -Math.PI / 2, R));
    }

    @Test
    public void anApostropheIsDrawnBeforeTheStemThatFollowsIt() {
        // stems do, n, t: two lines run out at the edge between n and t, straight up
        Bitmap bitmap = paint("don't");
        // Radius 255 lies outside the word circle's 230.4; 0.1 rad either side of straight up
        // probes near (382.0, 153.8) and (433.0, 153.8).
        assertTrue(drawnAt(bitmap, -Math.PI / 2 - 0.1, 255));
        assertTrue(drawnAt(bitmap, -Math.PI / 2 + 0.1, 255));
    }

    @Override
    public void onPainted(Bitmap bitmap) {
        calls.add("painted");
    }

    @Override
    public void onTextNormalised(String text) {
        calls.add("normalised " + text);
    }

    @Override
    public void showMessage(int id) {
        calls.add("message " + id);
    }

    @Override
    public void onCanvasStateChanged(boolean enabled, int colour) {
        // Records for example "state true -1" for an enabled canvas with a white background, as
        // Color.WHITE is -1.
        calls.add("state " + enabled + " " + colour);
    }
}
