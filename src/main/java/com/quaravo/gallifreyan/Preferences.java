/*
 * Holds a single instance that reads the app's default shared preferences, turning stored numeric
 * strings into ints and colours. migrateSettings must run first, as it is the only place prefs is
 * assigned; on that call it rewrites integer-typed settings as strings and fills in colour, image
 * and antialias keys. A background image and its dominant colour are cached in static fields and
 * reloaded only when the stored image path changes.
 */
package com.quaravo.gallifreyan;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import java.io.File;
import java.util.Map;

public class Preferences {
    private SharedPreferences prefs;
    private static Preferences instance;

    /**
     * Shared by all callers; with backgroundImagePath and cachedBackgroundColour it forms a cache
     * that loadBackgroundBitmap refreshes only when the stored path differs from
     * backgroundImagePath.
     */
    private static Bitmap backgroundBitmap;
    private static String backgroundImagePath;
    private static Integer cachedBackgroundColour;

    static final class PermissionState {
        /**
         * isFilePermissionGranted treats every stored state other than this one as granted.
         */
        static final int PERMISSION_NOT_REQUESTED = 0;
    }

    private int getBackgroundColourFromSettings() {
        // Index 1, 2 and 3 select red, green and blue; 0 and any other number give white.
        // Integer.parseInt throws on a non-numeric stored string.
        switch (getBackColourSetting()) {
            case 1:
                return Color.RED;
            case 2:
                return Color.GREEN;
            case 3:
                return Color.BLUE;
            default:
                return Color.WHITE;
        }
    }

    private int getForegroundColourFromSettings() {
        // Same mapping as the background, but unknown indexes fall back to black.
        switch (getForeColourSetting()) {
            case 1:
                return Color.RED;
            case 2:
                return Color.GREEN;
            case 3:
                return Color.BLUE;
            default:

                return Color.BLACK;
        }
    }

    private int getBackColourSetting() {
        return Integer.parseInt(prefs.getString("BACKCOLOUR", "0"));
    }

    private int getForeColourSetting() {
        return Integer.parseInt(prefs.getString("FORECOLOUR", "0"));
    }

    public static Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    public boolean isAntialiasEnabled() {
        return prefs.getBoolean("ANTIALIAS", true);
    }

    public int getCustomBackgroundColour(Context context) {
        loadBackgroundBitmap(context);
        // The dominant colour of a loaded background image takes precedence over the stored custom
        // colour.
        return cachedBackgroundColour != null ? cachedBackgroundColour : prefs.getInt("CUSTOMBACKCOLOUR", Color.WHITE);
    }

    @Nullable
    private static Integer extractDominantColour(Bitmap backgroundBitmap) {
        if (backgroundBitmap == null) return null;
        Palette palette = Palette.from(backgroundBitmap).generate();
        // White is returned when the palette finds no dominant swatch.
        return palette.getDominantColor(Color.WHITE);
    }

    public Bitmap loadBackgroundBitmap(Context context) {

        if (!TextUtils.isEmpty(getInstance().getBackgroundImagePath())) {
            // loading background bitmap and dominant colour only if there is new image path
            if (backgroundImagePath == null || !backgroundImagePath.equals(getBackgroundImagePath())) {
                // The image is always read from background.png in the files directory; the stored
                // path only serves as a change marker.
                File filesDir = context.getFilesDir();
                File file = new File(filesDir,"background.png");

                // If the file is missing, the cache and recorded path stay as they were, so the
                // next call tries again.
                if (file.exists()) {
                    backgroundBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    Preferences.backgroundImagePath = getBackgroundImagePath();

                    cachedBackgroundColour = extractDominantColour(backgroundBitmap);
                }
            }
        } else {
            // An empty or absent path clears the whole cache, so a later non-empty path forces a
            // reload.
            backgroundBitmap = null;
            Preferences.backgroundImagePath = null;
            cachedBackgroundColour = null;
        }

        return backgroundBitmap;
    }

    public String getBackgroundImagePath() {
        return prefs.getString("BACKGROUNDIMAGE", null);
    }

    public int getThickness(int defaultValue) {
        // The default is passed as a string so a missing key parses back to defaultValue.
        return Integer.parseInt(prefs.getString("THICKNESS", Integer.toString(defaultValue)));
    }

    public int getCustomForegroundColour() {
        return prefs.getInt("CUSTOMFORECOLOUR", Color.BLACK);
    }

    public int getShareType() {
        return Integer.parseInt(prefs.getString("SHARETYPE", "1"));
    }

    /**
     * On first use, loads the shared preferences, converts stored integer settings to string settings
     * and migrates the custom background/foreground colours to integer storage.
     * */
    public void migrateSettings(Context context) {
        // Runs its body only once for the instance, since prefs stays non-null afterwards.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);

            int version = prefs.getInt("VERSION", 1);
            // Snapshot taken before any edit, so the colour checks below see each key's original
            // stored type.
            Map<String, ?> all = prefs.getAll();
            SharedPreferences.Editor editor = prefs.edit();
            // Version 1 kept these settings as ints; each is rewritten as its decimal string, so a
            // stored int 3 becomes "3".
            if (version == 1) {
                editor.putString("THICKNESS", Integer.toString(prefs.getInt("THICKNESS", 0)));
                editor.putString("SHARETYPE", Integer.toString(prefs.getInt("SHARETYPE", 1)));
                editor.putString("SHARESIZE", Integer.toString(prefs.getInt("SHARESIZE", 0)));
                editor.putString("BACKCOLOUR", Integer.toString(prefs.getInt("BACKCOLOUR", 0)));
                editor.putString("FORECOLOUR", Integer.toString(prefs.getInt("FORECOLOUR", 0)));
            } else {
                editor.putString("THICKNESS", prefs.getString("THICKNESS", "0"));
                editor.putString("SHARETYPE", prefs.getString("SHARETYPE", "1"));
                editor.putString("SHARESIZE", prefs.getString("SHARESIZE", "0"));
                editor.putString("BACKCOLOUR", prefs.getString("BACKCOLOUR", "0"));
                editor.putString("FORECOLOUR", prefs.getString("FORECOLOUR", "0"));
            }
            // apply() puts the converted strings into memory at once, so the colour index reads
            // below see them.
            editor.apply();
            Object customBackColour = all.get("CUSTOMBACKCOLOUR");
            // A colour stored as a string is parsed and written back as an int; an absent one is
            // derived from the index setting, so BACKCOLOUR "2" gives green.
            if (customBackColour instanceof String) {
                int colour = Integer.parseInt(customBackColour.toString());
                editor.putInt("CUSTOMBACKCOLOUR", colour);
            } else if (!(customBackColour instanceof Integer)) {
                int colour = getBackgroundColourFromSettings();
                editor.putInt("CUSTOMBACKCOLOUR", colour);
            }

            Object customForeColour = all.get("CUSTOMFORECOLOUR");
            if (customForeColour instanceof String) {
                int colour = Integer.parseInt(customForeColour.toString());
                editor.putInt("CUSTOMFORECOLOUR", colour);
            } else if (!(customForeColour instanceof Integer)) {
                int colour = getForegroundColourFromSettings();
                editor.putInt("CUSTOMFORECOLOUR", colour);
            }

            String backgroundImagePath = prefs.getString("BACKGROUNDIMAGE", null);
            if (!TextUtils.isEmpty(backgroundImagePath)) {
                File filesDir = context.getFilesDir();
                File file = new File(filesDir,"background.png");

                if (!file.exists()) {
                    // reset image path when the stored background file is missing
                    editor.putString("BACKGROUNDIMAGE", "");
                }
            } else {
                // Makes sure the key exists, storing an empty string when it was absent.
                editor.putString("BACKGROUNDIMAGE", prefs.getString("BACKGROUNDIMAGE", ""));
            }

            editor.putBoolean("ANTIALIAS", prefs.getBoolean("ANTIALIAS", true));

            // The version is written in a second batch, after the converted values. apply() writes
            // each batch to disk asynchronously.
            editor.putInt("VERSION", 2); // updated the setting version to latest number
            editor.apply();
        }
    }

    public boolean isFilePermissionGranted() {
        // An absent key reads as 0, so no recorded state means not granted.
        return prefs.getInt("FILE_PERMISSION_STATE", 0) != PermissionState.PERMISSION_NOT_REQUESTED;
    }

    public void setBackgroundImagePath(String path) {
        // Removing the key makes getBackgroundImagePath return null, which loadBackgroundBitmap
        // treats like an empty path.
        if (path == null) {
            prefs.edit().remove("BACKGROUNDIMAGE").apply();
        } else {
            prefs.edit().putString("BACKGROUNDIMAGE", path).apply();
        }
    }

    public void setFilePermissionState(int state) {
        prefs.edit().putInt("FILE_PERMISSION_STATE", state).apply();
    }

    private Preferences() {}
}
