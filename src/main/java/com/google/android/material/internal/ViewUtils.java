package com.google.android.material.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/** Utility methods for platform views. */
public abstract class ViewUtils {

  /** Callback that receives the pending insets together with the initial padding of a view. */
  public interface OnApplyWindowInsetsListener {
    /**
     * @param view the view that will be updated against.
     * @param insets the current pending insets.
     * @param initialPadding the initial padding values for this view.
     * @return an instance of {@link WindowInsetsCompat} with any changes you make.
     */
    @NonNull
    WindowInsetsCompat onApplyWindowInsets(
        View view, @NonNull WindowInsetsCompat insets, @NonNull RelativePadding initialPadding);
  }

  /** An information object representing the initial start, top, end and bottom padding of a view. */
  public static class RelativePadding {
    /**
     * Start and end follow layout direction rather than left and right.
     */
    public int start;
    public int top;
    public int end;
    public int bottom;

    public RelativePadding(int start, int top, int end, int bottom) {
      this.start = start;
      this.top = top;
      this.end = end;
      this.bottom = bottom;
    }

    /**
     * Copies all four values, so changing the copy leaves the source untouched.
     */
    public RelativePadding(RelativePadding other) {
      this.start = other.start;
      this.top = other.top;
      this.end = other.end;
      this.bottom = other.bottom;
    }
  }

  /**
   * The padding is captured once, when the listener is installed. Every later inset pass gets a
   * copy of these original values, so a listener that adds insets works from the starting padding,
   * not from padding it set on an earlier pass.
   */
  public static void doOnApplyWindowInsets(
      @NonNull View view, @NonNull OnApplyWindowInsetsListener listener) {
    RelativePadding initialPadding =
        new RelativePadding(
            ViewCompat.getPaddingStart(view),
            view.getPaddingTop(),
            ViewCompat.getPaddingEnd(view),
            view.getPaddingBottom());
    ViewCompat.setOnApplyWindowInsetsListener(
        view,
        new androidx.core.view.OnApplyWindowInsetsListener() {
          @NonNull
          @Override
          public WindowInsetsCompat onApplyWindowInsets(View view, @NonNull WindowInsetsCompat insets) {
            // A fresh copy on each dispatch, so a listener that mutates its argument cannot change
            // the values seen by later dispatches.
            return listener.onApplyWindowInsets(view, insets, new RelativePadding(initialPadding));
          }
        });
    // Without this request, the listener may not run until some other inset dispatch happens.
    requestApplyInsetsWhenAttached(view);
  }

  /** Request apply insets when view is attached. */
  public static void requestApplyInsetsWhenAttached(@NonNull View view) {
    if (ViewCompat.isAttachedToWindow(view)) {
      ViewCompat.requestApplyInsets(view);
    } else {
      view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(@NonNull View v) {
          // Removed before requesting, so the request happens only on the first attach and later
          // re-attaches do not repeat it.
          v.removeOnAttachStateChangeListener(this);
          ViewCompat.requestApplyInsets(v);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull View v) {}
      });
    }
  }

  /** Requests focus for a given view and simultaneously displays the soft keyboard. */
  public static void requestFocusAndShowKeyboard(@NonNull View view, boolean useInsetsApi) {
    view.requestFocus();
    // The keyboard is shown from a later pass of the view's message queue, after the focus request
    // has run.
    view.post(() -> showKeyboard(view, useInsetsApi));
  }

  /** Show the Keyboard, using the WindowInsets API when requested and available. */
  @SuppressWarnings("deprecation")
  public static void showKeyboard(@NonNull View view, boolean useInsetsApi) {
    if (useInsetsApi) {
      WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(view);
      // With no controller, or when the insets API is not requested, this falls through to
      // InputMethodManager.
      if (controller != null) {
        controller.show(WindowInsetsCompat.Type.ime());
        return;
      }
    }

    getInputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
  }

  @Nullable
  private static InputMethodManager getInputMethodManager(@NonNull View view) {
    return (InputMethodManager) ContextCompat.getSystemService(view.getContext(), InputMethodManager.class);
  }

  /** Returns a blended PorterDuff.Mode from the given tint mode index value. */
  public static PorterDuff.Mode parseTintMode(int tintMode, PorterDuff.Mode defaultMode) {
    // Only the listed index values map to a mode. Any other value, including negative ones,
    // returns defaultMode unchanged.
    switch (tintMode) {
      case 3:
        return PorterDuff.Mode.SRC_OVER;
      case 5:
        return PorterDuff.Mode.SRC_IN;
      case 9:
        return PorterDuff.Mode.SRC_ATOP;
      case 14:
        return PorterDuff.Mode.MULTIPLY;
      case 15:
        return PorterDuff.Mode.SCREEN;
      case 16:
        return PorterDuff.Mode.ADD;
      default:
        return defaultMode;
    }
  }

  /** Returns the colour of the view background if it is a color drawable, otherwise null. */
  @Nullable
  public static Integer getBackgroundColor(View view) {
    // A null background or any other drawable type fails this check, so the result is null.
    if (view.getBackground() instanceof ColorDrawable) {
      return ((ColorDrawable) view.getBackground()).getColor();
    }
    return null;
  }

  /** Converts a given dp value to pixels based on the display metrics available on the context. */
  public static float dpToPx(Context context, int dp){
    // For example, 16 at density 2.0 gives 32 px.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        context.getResources().getDisplayMetrics());
  }

  /** Sums the elevation of all ancestor views. */
  public static float getParentAbsoluteElevation(View view) {
    // The view's own elevation is not included. The loop stops at the first parent that is not a
    // View, so a detached view returns 0.
    float absoluteElevation = 0;
    ViewParent parent = view.getParent();
    while (parent instanceof View) {
      absoluteElevation += ViewCompat.getElevation((View) parent);
      parent = parent.getParent();
    }
    return absoluteElevation;
  }

  /** Returns {@code true} if the View has RTL layout. */
  public static boolean isLayoutDirectionRtl(@NonNull View view) {
    return ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
  }
}
