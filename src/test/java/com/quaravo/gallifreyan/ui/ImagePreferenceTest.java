/*
 * Checks that an ImagePreference shows a thumbnail only when a background image is stored. A small
 * fragment hosts the preference on a screen built in code. Each lookup builds a fresh activity,
 * commits that fragment at once, lets the main looper run and reads the drawable of the view with
 * id R.id.n. With no image the drawable is null; after background.png is written and a path
 * stored, it must be a square of 28 dp.
 */
package com.quaravo.gallifreyan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.quaravo.gallifreyan.Preferences;
import com.quaravo.gallifreyan.R;
import com.quaravo.gallifreyan.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImagePreferenceTest {

    /** The README's example host. */
    public static class BackgroundSettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The screen is built in code, so no preference XML is needed.
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
            ImagePreference background = new ImagePreference(requireContext());
            background.setTitle("Background image");
            screen.addPreference(background);
            setPreferenceScreen(screen);
        }
    }

    @Before
    public void start() throws Exception {
        TestSupport.resetPreferences();
        // Migrating after the reset gives Preferences fresh default settings before any preference
        // is bound.
        Preferences.getInstance().migrateSettings(RuntimeEnvironment.getApplication());
    }

    private Drawable thumbnail() {
        // A fresh activity per call means the second lookup binds anew and sees the stored image.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment before returning, not on a later looper pass.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BackgroundSettingsFragment()).commitNow();
        // Runs queued main-thread work so the preference rows are bound before the view is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView view = activity.findViewById(R.id.n);
        return view.getDrawable();
    }

    @Test
    public void showsAThumbnailOfTheStoredBackground() throws Exception {
        assertNull(thumbnail());

        Context context = RuntimeEnvironment.getApplication();
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.CYAN);
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "background.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Both the file in the files folder and a stored path are in place before the second
        // lookup.
        Preferences.getInstance().setBackgroundImagePath("content://images/1");

        Drawable thumbnail = thumbnail();
        // 28 dp in pixels at the current density: 28 at density 1, 42 at 1.5.
        int size = Math.round(28 * context.getResources().getDisplayMetrics().density);
        assertEquals(size, thumbnail.getIntrinsicWidth());
        // The 200 by 100 image still gives a square thumbnail.
        assertEquals(size, thumbnail.getIntrinsicHeight());
    }
}
