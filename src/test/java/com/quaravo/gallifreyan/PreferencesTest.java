/*
 * Checks migrateSettings on three stored states: version 1 ints with custom colours, version 1
 * indexes without custom colours, and version 2 settings with gaps. Migration rewrites index
 * settings as strings and stores VERSION 2. When no custom colours are stored, it derives them
 * from the colour indexes. It also fills defaults for missing keys and keeps or clears the
 * background path depending on whether background.png exists in the files folder.
 */
package com.quaravo.gallifreyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private Context context;
    private SharedPreferences stored;

    @Before
    public void start() throws Exception {
        // Clears the singleton and its cached background fields, which would otherwise survive
        // from a previous test.
        TestSupport.resetPreferences();
        context = RuntimeEnvironment.getApplication();
        stored = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Test
    public void versionOneIntsBecomeStringsAndAMissingBackgroundClearsThePath() {
        // Version 1 keeps the indexes as ints but the custom colours as strings; after migration
        // those strings read back as the ints 123 and 456.
        stored.edit().putInt("THICKNESS", 3).putInt("SHARETYPE", 2).putInt("FORECOLOUR", 4).putInt("BACKCOLOUR", 1)
                .putString("CUSTOMFORECOLOUR", "123").putString("CUSTOMBACKCOLOUR", "456")
                .putString("BACKGROUNDIMAGE", "content://images/1").putInt("FILE_PERMISSION_STATE", 1).commit();
        Preferences preferences = Preferences.getInstance();
        preferences.migrateSettings(context);

        // VERSION, absent before, is written as 2.
        assertEquals(2, stored.getInt("VERSION", 0));
        assertEquals("4", stored.getString("FORECOLOUR", null));
        assertEquals("1", stored.getString("BACKCOLOUR", null));
        // The stored 3 is returned, not the argument 0.
        assertEquals(3, preferences.getThickness(0));
        assertEquals(2, preferences.getShareType());
        assertEquals(123, preferences.getCustomForegroundColour());
        assertEquals(456, preferences.getCustomBackgroundColour(context));
        // No background.png exists in this test, so the stored address becomes the empty string.
        assertEquals("", preferences.getBackgroundImagePath());
        // ANTIALIAS was never stored, and it defaults to enabled.
        assertTrue(preferences.isAntialiasEnabled());
        // A version 1 permission state of 1 reads as granted.
        assertTrue(preferences.isFilePermissionGranted());
    }

    @Test
    public void versionOneIndexesWithoutCustomColoursGiveTheIndexColours() {
        stored.edit().putInt("THICKNESS", 2).putInt("BACKCOLOUR", 3).putInt("FORECOLOUR", 1).commit();
        Preferences preferences = Preferences.getInstance();
        preferences.migrateSettings(context);

        assertEquals("3", stored.getString("BACKCOLOUR", null));
        assertEquals("1", stored.getString("FORECOLOUR", null));
        assertEquals("2", stored.getString("THICKNESS", null));
        // With no custom colours stored, index 3 gives blue and index 1 gives red.
        assertEquals(Color.BLUE, preferences.getCustomBackgroundColour(context));
        assertEquals(Color.RED, preferences.getCustomForegroundColour());
        assertEquals(2, stored.getInt("VERSION", 0));
    }

    @Test
    public void versionTwoValuesStayAndMissingOnesGetDefaults() throws Exception {
        // An empty background.png in the files folder is enough for the stored image address to be
        // kept below.
        assertTrue(new File(context.getFilesDir(), "background.png").createNewFile());
        stored.edit().putInt("VERSION", 2).putString("THICKNESS", "5").putString("FORECOLOUR", "3")
                .putString("BACKGROUNDIMAGE", "content://images/1").putBoolean("ANTIALIAS", false).commit();
        Preferences preferences = Preferences.getInstance();
        preferences.migrateSettings(context);

        assertEquals(5, preferences.getThickness(0));
        // SHARETYPE was not stored and defaults to 1; SHARESIZE is written as the string "0".
        assertEquals(1, preferences.getShareType());
        assertEquals("0", stored.getString("SHARESIZE", null));
        // custom colours come from the colour indexes: 3 is blue, none is white
        assertEquals(Color.BLUE, preferences.getCustomForegroundColour());
        // After migration, CUSTOMBACKCOLOUR is stored as an int.
        assertEquals(Color.WHITE, stored.getInt("CUSTOMBACKCOLOUR", 0));
        assertEquals("content://images/1", preferences.getBackgroundImagePath());
        assertFalse(preferences.isAntialiasEnabled());
        // With no permission state stored, access reads as not granted until the state is set to
        // 2.
        assertFalse(preferences.isFilePermissionGranted());
        preferences.setFilePermissionState(2);
        assertTrue(preferences.isFilePermissionGranted());
    }
}
