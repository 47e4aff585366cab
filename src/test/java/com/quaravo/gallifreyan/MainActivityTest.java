/*
 * Runs the real MainActivity and drives it only through the text field, so every check passes
 * through the text watcher, the Painter and the callbacks back to the image view. The drawing is
 * read from the view's drawable and checked by counting black pixels or probing a point. Toasts
 * and the About menu item are checked through Robolectric shadows.
 */
package com.quaravo.gallifreyan;

import static com.quaravo.gallifreyan.TestSupport.count;
import static com.quaravo.gallifreyan.TestSupport.drawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private EditText input;
    private ImageView drawing;

    @Before
    public void start() throws Exception {
        // Must come before building the activity, because onCreate migrates settings into the
        // Preferences singleton that this clears.
        TestSupport.resetPreferences();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        input = activity.findViewById(R.id.textInput);
        drawing = activity.findViewById(R.id.drawingView);
    }

    private Bitmap shown() {
        // setImageBitmap wraps the bitmap in a BitmapDrawable, so this returns the bitmap last
        // shown.
        return ((BitmapDrawable) drawing.getDrawable()).getBitmap();
    }

    @Test
    public void typedTextIsDrawn() {
        input.setText("Gallifrey");
        assertEquals(View.VISIBLE, drawing.getVisibility());
        int word = count(shown(), Color.BLACK);
        // Only exact opaque black counts; over 1000 such pixels means a real drawing, not a stray
        // mark.
        assertTrue(word > 1000);
        // a word has no sentence circle (radius 290)
        assertFalse(drawn(shown(), 407.5 + 290, 407.5));

        input.setText("I have 2 cats, don't you?");
        assertTrue(count(shown(), Color.BLACK) > 1000);
        // A full sentence does get the circle, found at 407.5 + 290 = 697.5 on the centre row.
        assertTrue(drawn(shown(), 407.5 + 290, 407.5));
        // a run of colons is one colon, as other marks are
        input.setText("a :: b");
        assertTrue(count(shown(), Color.BLACK) > 1000);

        input.setText("");
        // Empty input hides the view instead of showing a blank image.
        assertEquals(View.INVISIBLE, drawing.getVisibility());
        input.setText("hello");
        assertEquals(View.VISIBLE, drawing.getVisibility());
        // With default settings the repainted canvas has a white corner.
        assertEquals(Color.WHITE, shown().getPixel(0, 0));
    }

    @Test
    public void accentsAndASecondSentenceAreToldToTheUser() {
        input.setText("Café");
        // The accent is stripped, and the change is reported in a toast.
        assertEquals(activity.getString(R.string.textNormalised, "Cafe"), ShadowToast.getTextOfLatestToast());
        assertTrue(count(shown(), Color.BLACK) > 1000);

        input.setText("Run. Hide");
        // Only the latest toast is read, so this message must be the last one shown for this
        // input.
        assertEquals(activity.getString(R.string.x), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensFromTheMenu() {
        shadowOf(activity).clickMenuItem(R.id.menuAbout);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
