/*
 * Round-trips a small bitmap through the TIFF writer. Six known colours go into a 3 by 2 bitmap,
 * and the file is read back with ImageIO to compare its size and the RGB of each pixel. load must
 * return the artist text that was written. The failure results are checked too: false for a path
 * whose folder does not exist and null for a file that is not a TIFF.
 */
package com.quaravo.gallifreyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class JNIHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savesAnRgbTiffWithTheArtistAndReadsItBack() throws Exception {
        // Called before any save or load in this test.
        JNIHelper.initialize();
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.rgb(10, 20, 30), Color.WHITE, Color.BLACK};
        // With stride 3 the array fills row by row, so entry i lands at (i % 3, i / 3): entry 3,
        // rgb(10, 20, 30), is at (0, 1).
        bitmap.setPixels(colours, 0, 3, 0, 0, 3, 2);
        File file = new File(folder.getRoot(), "drawing.tiff");

        assertTrue(JNIHelper.saveBitmapAsTiff(file.getPath(), "Gallifreyan Translator", bitmap));
        BufferedImage image = ImageIO.read(file);
        assertEquals(3, image.getWidth());
        assertEquals(2, image.getHeight());
        for (int i = 0; i < colours.length; i++) {
            // The mask drops alpha and compares only red, green and blue, as the file is RGB.
            assertEquals(colours[i] & 0xFFFFFF, image.getRGB(i % 3, i / 3) & 0xFFFFFF);
        }
        assertEquals("Gallifreyan Translator", JNIHelper.load(file.getPath()));

        // A missing folder gives false instead of an exception.
        assertFalse(JNIHelper.saveBitmapAsTiff(new File(folder.getRoot(), "missing/drawing.tiff").getPath(), "x", bitmap));
        File notTiff = folder.newFile("text.tiff");
        // newFile creates an empty file, so a .tiff name alone is not enough for load to return
        // text.
        assertNull(JNIHelper.load(notTiff.getPath()));
    }
}
