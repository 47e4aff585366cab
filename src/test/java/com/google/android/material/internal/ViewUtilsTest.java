/*
 * Checks the view helpers against real Robolectric views. It maps tint-mode attribute integers to
 * PorterDuff modes with a fallback, sums the elevations of a view's ancestors and reads a solid
 * background colour and the layout direction. An insets listener must receive the view's padding
 * as it stood at registration. Insets are dispatched twice, so padding changed inside the listener
 * would show up if it leaked into the next call.
 */
package com.google.android.material.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void tintModesColoursElevationAndInsets() {
        // 5 and 16 are the framework's integer values for src_in and add in the tintMode
        // attribute.
        assertSame(PorterDuff.Mode.SRC_IN, ViewUtils.parseTintMode(5, null));
        assertSame(PorterDuff.Mode.ADD, ViewUtils.parseTintMode(16, null));
        // An unknown value such as -1 yields the supplied default.
        assertSame(PorterDuff.Mode.DST, ViewUtils.parseTintMode(-1, PorterDuff.Mode.DST));

        Context context = RuntimeEnvironment.getApplication();
        FrameLayout outer = new FrameLayout(context);
        FrameLayout inner = new FrameLayout(context);
        View view = new View(context);
        outer.addView(inner);
        inner.addView(view);
        outer.setElevation(2f);
        inner.setElevation(3f);
        view.setElevation(100f);
        // Only ancestors count: 2 + 3 = 5, and the view's own 100 is left out.
        assertEquals(5f, ViewUtils.getParentAbsoluteElevation(view), 0f);

        // A view with no background gives null instead of a colour.
        assertNull(ViewUtils.getBackgroundColor(view));
        view.setBackgroundColor(Color.MAGENTA);
        assertEquals(Integer.valueOf(Color.MAGENTA), ViewUtils.getBackgroundColor(view));
        // The default layout direction is left to right.
        assertFalse(ViewUtils.isLayoutDirectionRtl(view));

        view.setPadding(1, 2, 3, 4);
        int[] seen = new int[4];
        // The padding argument is a snapshot taken at registration, not the view's live padding.
        ViewUtils.doOnApplyWindowInsets(view, (v, insets, padding) -> {
            seen[0] = padding.start;
            seen[1] = padding.top;
            seen[2] = padding.end;
            seen[3] = padding.bottom;
            // This padding change is what the second dispatch must not see.
            v.setPadding(50, 50, 50, 50);
            return insets;
        });
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder().build();
        ViewCompat.dispatchApplyWindowInsets(view, insets);
        ViewCompat.dispatchApplyWindowInsets(view, insets);
        // the second pass still gets the padding from before the first
        assertEquals(1, seen[0]);
        assertEquals(2, seen[1]);
        assertEquals(3, seen[2]);
        assertEquals(4, seen[3]);
    }
}
