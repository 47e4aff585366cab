/*
 * Turns whatever the user types into a drawing. Each text edit is handed to a Painter together
 * with one bitmap created at start-up. The Painter reports back through the IPaintCallback methods
 * this activity implements, which show the returned bitmap, toast notices and set the drawing
 * view's background and visibility. Settings are migrated before the layout or the Painter exists.
 */
package com.quaravo.gallifreyan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quaravo.gallifreyan.artistic.IPaintCallback;
import com.quaravo.gallifreyan.artistic.Painter;

/**
 * The launcher: every change of the typed text is painted onto one 815 by 815 bitmap.
 */
public class MainActivity extends AppCompatActivity implements IPaintCallback {

    private Painter painter;
    private Bitmap bitmap;
    private ImageView drawingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences reads nothing until its settings are loaded and migrated.
        Preferences.getInstance().migrateSettings(this);
        setContentView(R.layout.activityMain);

        // The activity registers itself as the single callback, so all four notification methods
        // below are driven by this painter.
        painter = new Painter(this);
        painter.setCallback(this);
        // ARGB_8888 takes four bytes per pixel, so this bitmap holds 815 × 815 × 4 = 2,656,900
        // bytes and is passed to every repaint.
        bitmap = Bitmap.createBitmap(815, 815, Bitmap.Config.ARGB_8888);

        drawingView = findViewById(R.id.drawingView);
        drawingView.setImageBitmap(bitmap);

        ((EditText) findViewById(R.id.textInput)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, including a programmatic setText, and repaints the whole
                // current string; an empty string is passed on too, and the tests show it ends
                // with the drawing view hidden.
                painter.paint(s.toString(), false, bitmap);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuAbout) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        // Unhandled items go to the superclass for its default result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPainted(Bitmap bitmap) {
        drawingView.setImageBitmap(bitmap);
        // Requests a redraw so changed pixels appear even when the same bitmap object is set
        // again.
        drawingView.invalidate();
    }

    @Override
    public void onTextNormalised(String text) {
        // The normalised text fills the placeholder of the textNormalised string; for the input
        // "Café" the tests expect "Cafe" here.
        Toast.makeText(this, getString(R.string.textNormalised, text), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCanvasStateChanged(boolean enabled, int colour) {
        drawingView.setBackgroundColor(colour);
        // INVISIBLE keeps the view's layout space, so the screen does not shift when drawing
        // resumes; the colour is applied even while hidden.
        drawingView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }
}
