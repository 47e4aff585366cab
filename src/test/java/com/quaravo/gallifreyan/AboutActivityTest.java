/*
 * Drives the About screen through Robolectric and checks what it shows and what it launches. The
 * version and build-date labels are read back. The floating button must open a chooser around a
 * plain-text share with the app name as subject and a text that starts with the share string and
 * ends with a store link. Two credit links must open the expected addresses, and the Up item must
 * finish the activity.
 */
package com.quaravo.gallifreyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.text.DateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionAndDateSharesOpensLinksAndGoesUp() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertTrue(((TextView) activity.findViewById(R.id.versionText)).getText().toString().contains("2.0.5"));
        // The expected date uses the short style and the default locale, so it matches only if the
        // activity formats the build date the same way.
        String date = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(BuildConfig.buildDate);
        assertTrue(((TextView) activity.findViewById(R.id.dateText)).getText().toString().contains(date));

        activity.findViewById(R.id.fab).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees the next
        // launch in click order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Gallifreyan Translator", share.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(activity.getString(R.string.shareText)));
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.example.gallifreyan"));

        activity.findViewById(R.id.colorPickerLink).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://github.com/colorpicker-dev/ColorPicker"), link.getData());
        activity.findViewById(R.id.fabLink).performClick();
        // The second link is checked by its data address only, not its action.
        assertEquals(Uri.parse("https://github.com/fab-dev/android-fab"), shadowOf(activity).getNextStartedActivity().getData());

        // android.R.id.home is the Up button; handling it returns true and finishes the screen.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }
}
