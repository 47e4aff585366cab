/*
 * Shows a small thumbnail of the saved background image inside a preference row. Every constructor
 * sets the widget layout, onBindViewHolder finds the image view in it and fills it, and
 * updateThumbnail can be called later to refresh a bound view.
 */
package com.quaravo.gallifreyan.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.quaravo.gallifreyan.Preferences;
import com.quaravo.gallifreyan.R;
import com.quaravo.gallifreyan.UnitConverter;

import java.io.File;

public class ImagePreference extends Preference {
    /**
     * Null until the first bind; before then updateThumbnail does nothing.
     */
    private ImageView imageView;

    public ImagePreference(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        setWidgetLayoutResource(R.layout.e);
    }

    public void updateThumbnail() {
        if (this.imageView != null) {
            // A non-empty saved path only enables the lookup; the image read is always
            // background.png in the app's files directory, not the saved path itself.
            File file = TextUtils.isEmpty(Preferences.getInstance().getBackgroundImagePath()) ? null : new File(getContext().getFilesDir(), "background.png");
            if (file == null || !file.exists()) {
                // Resource id 0 clears the image when there is no path or no file.
                this.imageView.setImageResource(0);
                return;
            }
            // The decoded image is center-cropped to a square 28 dp wide, converted to pixels.
            int size = (int) UnitConverter.dpToPx(28.0f, getContext());
            this.imageView.setImageDrawable(new BitmapDrawable(getContext().getResources(), ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(file.getAbsolutePath()), size, size)));
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.findViewById(R.id.n);
        if (view != null) {
            this.imageView = (ImageView) view;
            updateThumbnail();
        }
    }

    public ImagePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initLayout();
    }

    public ImagePreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initLayout();
    }

    public ImagePreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initLayout();
    }
}
