/*
 * Shows an about screen with a toolbar, a version line, a build date, two library links and a
 * share button. onCreate fills the text views and registers the activity as the one click listener
 * for the links and the button. onClick tells them apart, first by identity with the stored button
 * and then by view id, and starts either a plain-text share chooser or a view intent for a web
 * address.
 */
package com.quaravo.gallifreyan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.DateFormat;
import java.util.Locale;

import uk.co.markormesher.android_fab.FloatingActionButton;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate; onClick compares clicked views against it, so it must be set before
     * any click arrives.
     */
    private FloatingActionButton fab = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityAbout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // Lets the toolbar's up button reach onOptionsItemSelected as the home item, which
            // closes the screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        findViewById(R.id.colorPickerLink).setOnClickListener(this);
        findViewById(R.id.fabLink).setOnClickListener(this);
        ((TextView)findViewById(R.id.versionText)).setText(getString(R.string.versionTemplate, "2.0.5"));
        // SHORT style in the default locale, so the build date follows the user's regional format.
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        ((TextView)findViewById(R.id.dateText)).setText(getString(R.string.buildDateTemplate, df.format(BuildConfig.buildDate)));

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(fab)) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Gallifreyan Translator");
            String linkToPlayStore = "https://play.google.com/store/apps/details?id=com.example.gallifreyan";
            // The share text and the store link are joined by a newline into one text extra.
            intent.putExtra(android.content.Intent.EXTRA_TEXT, getText(R.string.shareText)+"\n"+linkToPlayStore);

            startActivity(Intent.createChooser(intent, getText(R.string.shareChooserTitle)));
        } else {
            String url = null;
            if (view.getId() == R.id.colorPickerLink) {
                url = "https://github.com/colorpicker-dev/ColorPicker";
            } else if (view.getId() == R.id.fabLink) {
                url = "https://github.com/fab-dev/android-fab";
            }
            // A click from any other view leaves url null and does nothing.
            if (url != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }
}
