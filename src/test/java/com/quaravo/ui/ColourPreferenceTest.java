/*
 * Drives a ColourPreference through its picker dialog under Robolectric and checks what lands in
 * the default shared preferences. The nested fragment hosts one preference with an index key, a
 * custom-colour key and black as its default colour. start attaches that fragment to a fresh
 * activity before each test. choose opens the dialog and feeds it a spinner index, then press
 * clicks a button and lets the results settle before the assertions read the stored values.
 */
package com.quaravo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.quaravo.gallifreyan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColourPreferenceTest {

    /** The README's example host. */
    public static class ColourSettingsFragment extends PreferenceFragment {
        /**
         * Kept in a field so a test can attach a change listener to the same preference the screen
         * shows.
         */
        ColourPreference foreground;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
            setPreferenceScreen(screen);
            foreground = new ColourPreference(getActivity());
            foreground.setTitle("Foreground colour");
            screen.addPreference(foreground);
            foreground.setDefaultColour(Color.BLACK);
            foreground.setIndexKey("FORECOLOUR");
            foreground.setCustomKey("CUSTOMFORECOLOUR");
        }
    }

    private ColourSettingsFragment fragment;
    private SharedPreferences stored;

    @Before
    public void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        fragment = new ColourSettingsFragment();
        // commitNow adds the fragment at once rather than on a later looper turn; idling the main
        // looper then runs anything the attach posted.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Read by the assertions below to see what the preference wrote.
        stored = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /** Clicks the row, picks a spinner index and returns the dialog that shows. */
    private AlertDialog choose(int index) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Position 0 is the foreground preference, the only row on the screen.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        Spinner spinner = dialog.findViewById(R.id.spinner1);
        // Calling the listener directly makes the choice take effect with no layout pass or looper
        // turn; position and id both equal the index.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, index, index);
        return dialog;
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Lets any work the click posted run before the caller reads the stored values.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okStoresTheChosenIndexAndColour() {
        // With index 4 the custom colour comes from the seek bars: red 10, green 20, blue 30 give
        // Color.rgb(10, 20, 30).
        AlertDialog dialog = choose(4);
        ((SeekBar) dialog.findViewById(R.id.back_red)).setProgress(10);
        ((SeekBar) dialog.findViewById(R.id.back_green)).setProgress(20);
        ((SeekBar) dialog.findViewById(R.id.back_blue)).setProgress(30);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The index is stored as the string "4", not as an int.
        assertEquals("4", stored.getString("FORECOLOUR", null));
        assertEquals(Color.rgb(10, 20, 30), stored.getInt("CUSTOMFORECOLOUR", 0));

        // a fixed colour stores the default colour as the custom one
        press(choose(1), DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", stored.getString("FORECOLOUR", null));
        // Index 1 replaces the earlier rgb(10, 20, 30) with the default, black.
        assertEquals(Color.BLACK, stored.getInt("CUSTOMFORECOLOUR", 0));
    }

    @Test
    public void cancelOrARefusingListenerStoresNothing() {
        press(choose(2), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(stored.contains("FORECOLOUR"));

        // A listener returning false vetoes the change, so even the positive button must leave
        // both keys unset.
        fragment.foreground.setOnPreferenceChangeListener((preference, value) -> false);
        press(choose(3), DialogInterface.BUTTON_POSITIVE);
        assertFalse(stored.contains("FORECOLOUR"));
        assertFalse(stored.contains("CUSTOMFORECOLOUR"));
    }
}
