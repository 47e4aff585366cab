/*
 * Declares the drawing primitives and canvas settings a painter needs, plus two angle constants
 * and a pair of public angle fields shared with subclasses.
 */
package com.quaravo.gallifreyan.artistic;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class CanvasHelper {
    /**
     * PI and TAU are static but not final, so assigning either changes it for every subclass and
     * caller.
     */
    public static double PI = Math.PI;
    public static double TAU = Math.PI * 2.0d;
    /**
     * BitmapCanvasHelper.drawCircleIntersection writes the last drawn circle's arc range here;
     * both stay 0 until then.
     */
    public double endAngle = 0.0d;
    public double startAngle = 0.0d;

    public abstract void drawArc(double centerX, double centerY, double width, double height, double startAngle, double endAngle);

    public abstract void drawBitmap(Bitmap bitmap, float left, float top);

    public abstract void drawBitmapRect(Bitmap bitmap, Rect src, Rect dst);

    public abstract void drawCircleIntersection(double x, double y, double parentX, double parentY, double parentRadius, double radius, double parentArcStart, double parentArcEnd);

    public abstract void drawColor(int color);

    public abstract void drawFlourish(double x, double y, double radius, int dotCount, double angle, double spread, boolean large);

    public abstract void drawLine(float startX, float startY, float stopX, float stopY);

    public abstract void drawOval(double centerX, double centerY, double width, double height);

    public abstract int getHeight();

    public abstract float getStrokeWidth();

    public abstract int getWidth();

    public abstract void setColor(int color);

    public abstract void setFlags(int flags);

    public abstract void setStrokeWidth(float width);

    public abstract void setStyle(Paint.Style style);
}
