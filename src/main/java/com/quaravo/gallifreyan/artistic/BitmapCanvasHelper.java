/*
 * Draws onto a bitmap through one Android Canvas and one Paint kept for the object's life. The
 * setters change that Paint, so color, width, style and flags set earlier apply to every later
 * line, oval and arc. drawCircleIntersection and drawFlourish are built on drawArc and drawOval.
 */
package com.quaravo.gallifreyan.artistic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quaravo.gallifreyan.MathHelper;

public class BitmapCanvasHelper extends CanvasHelper {
    private final Canvas canvas;
    private final Paint paint;

    /**
     * The Canvas writes straight into the given bitmap, which Android requires to be mutable.
     */
    public BitmapCanvasHelper(Bitmap bitmap) {
        this.canvas = new Canvas(bitmap);
        this.paint = new Paint();
    }

    // Angles are given in radians and converted to degrees for the canvas.
    @Override
    public void drawArc(double centerX, double centerY, double width, double height, double startAngle, double endAngle) {
        // Center and size become the bounding box: center (50, 40) with size 20×10 gives left 40,
        // top 35, right 60, bottom 45.
        double halfWidth = width / 2.0d;
        double halfHeight = height / 2.0d;
        // The sweep is endAngle minus startAngle, in degrees. For example, start 0 and end π/2
        // give a 90° sweep. The arc is not joined to its center. An end before the start is an
        // empty range and draws nothing.
        if (endAngle < startAngle) return;
        this.canvas.drawArc(new RectF((float) (centerX - halfWidth), (float) (centerY - halfHeight), (float) (centerX + halfWidth), (float) (centerY + halfHeight)), (float) (startAngle * 180.0d / Math.PI), (float) ((endAngle - startAngle) * 180.0d / Math.PI), false, this.paint);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, float left, float top) {
        this.canvas.drawBitmap(bitmap, left, top, null);
    }

    @Override
    public void drawBitmapRect(Bitmap bitmap, Rect src, Rect dst) {
        this.canvas.drawBitmap(bitmap, src, dst, null);
    }

    @Override
    public void drawColor(int color) {
        this.canvas.drawColor(color);
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY) {
        this.canvas.drawLine(startX, startY, stopX, stopY, this.paint);
    }

    @Override
    public void drawOval(double centerX, double centerY, double width, double height) {
        double halfWidth = width / 2.0d;
        double halfHeight = height / 2.0d;
        this.canvas.drawOval(new RectF((float) (centerX - halfWidth), (float) (centerY - halfHeight), (float) (centerX + halfWidth), (float) (centerY + halfHeight)), this.paint);
    }

    @Override
    public int getHeight() {
        return this.canvas.getHeight();
    }

    @Override
    public float getStrokeWidth() {
        return this.paint.getStrokeWidth();
    }

    @Override
    public int getWidth() {
        return this.canvas.getWidth();
    }

    // Redraws the parent arc with a gap where the new circle crosses it, then draws the new circle's
    // visible part. Intersection angles come from the law of cosines.
    @Override
    public void drawCircleIntersection(double x, double y, double parentX, double parentY, double parentRadius, double radius, double parentArcStart, double parentArcEnd) {
        // parentHalfAngle is the angle at the parent center between the child center and a
        // crossing point. For parent radius 10, child radius 5 and distance 10 it is acos(0.875) ≈
        // 0.505 rad. Circles that do not cross push the argument outside [-1, 1], giving NaN.
        double distance = MathHelper.dist(x, y, parentX, parentY);
        double parentNumerator = Math.pow(parentRadius, 2.0d) - Math.pow(radius, 2.0d) + Math.pow(distance, 2.0d);
        double twiceDistance = distance * 2.0d;
        double parentHalfAngle = Math.acos(parentNumerator / (twiceDistance * parentRadius));
        double atan = Math.atan((y - parentY) / (x - parentX));
        double dx = parentX - x;
        double centerAngle;
        // atan spans only half a turn, so π is added when the child lies left of the parent, and a
        // vertical offset picks 3π/2 (child above) or π/2 (child below). The result is the
        // direction from parent to child.
        if (dx < 0.0d) {
            centerAngle = atan;
        } else if (dx > 0.0d) {
            centerAngle = atan + Math.PI;
        } else if (dx == 0.0d) {
            if (parentY > y) {
                centerAngle = 4.71238898038469d;
            } else {
                centerAngle = 1.5707963267948966d;
            }
        } else {
            // dx is NaN
            centerAngle = 0.0d;
        }
        double arcFrom = centerAngle + parentHalfAngle;
        // Adding TAU keeps each parent piece's end after its start where possible; a piece that is
        // still reversed is skipped by drawArc.
        if (arcFrom - parentArcEnd > 0.0d) {
            double parentDiameter = parentRadius * 2.0d;
            drawArc(parentX, parentY, parentDiameter, parentDiameter, arcFrom, parentArcEnd + TAU);
            drawArc(parentX, parentY, parentDiameter, parentDiameter, parentArcStart + TAU, centerAngle - parentHalfAngle);
        } else {
            double parentDiameter = parentRadius * 2.0d;
            drawArc(parentX, parentY, parentDiameter, parentDiameter, arcFrom, parentArcEnd);
            drawArc(parentX, parentY, parentDiameter, parentDiameter, parentArcStart + TAU, centerAngle - parentHalfAngle + TAU);
        }
        // In the example, halfAngle is π − acos(0.25) ≈ 1.823.
        double halfAngle = Math.PI - Math.acos((Math.pow(radius, 2.0d) - Math.pow(parentRadius, 2.0d) + Math.pow(distance, 2.0d)) / (twiceDistance * radius));
        // Repeats the split above on the raw atan, so atan ends equal to centerAngle in every
        // branch.
        if (!(dx < 0.0d)) {
            if (dx > 0.0d) {
                atan += Math.PI;
            } else if (dx == 0.0d) {
                if (parentY > y) {
                    atan = 4.71238898038469d;
                } else {
                    atan = 1.5707963267948966d;
                }
            } else {
                atan = centerAngle;
            }
        }
        double diameter = radius * 2.0d;
        // The child arc passes the direction back toward the parent center; in the example it runs
        // from 1.823 to 4.460, about 151°.
        double start = atan + halfAngle;
        double end = atan - halfAngle;
        drawArc(x, y, diameter, diameter, start, end + TAU);
        // Kept in the public fields so a caller can read the range just drawn.
        this.startAngle = start;
        this.endAngle = end + TAU;
    }

    @Override
    public void drawFlourish(double x, double y, double radius, int dotCount, double angle, double spread, boolean large) {
        // The caller's style is restored after the filled dots.
        Paint.Style style = this.paint.getStyle();
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Only a count of exactly 3 adds a middle dot at angle + π; other counts draw just the two
        // side dots.
        if (dotCount == 3) {
            double offsetX = Math.cos(angle + PI) * radius;
            double dotX;
            double dotY;
            double dotWidth;
            double dotHeight;
            if (large) {
                dotY = y + Math.sin(angle + PI) * radius / 1.4d;
                dotWidth = radius / 3.0d * spread;
                dotX = x + offsetX / 1.4d;
                dotHeight = dotWidth;
            } else {
                dotX = x + offsetX / 1.5d;
                dotY = y + Math.sin(angle + PI) * radius / 1.5d;
                dotHeight = radius / 4.0d * spread;
                dotWidth = dotHeight;
            }
            drawOval(dotX, dotY, dotWidth, dotHeight);
        }
        // Side dots sit at angle + π ± spread, radius/1.5 out, with diameter radius/4 × spread:
        // radius 30 and spread 0.5 give 20 out and 3.75 across.
        double firstX = x + Math.cos(angle + PI + spread) * radius / 1.5d;
        double firstY = y + Math.sin(angle + PI + spread) * radius / 1.5d;
        double dotSize = radius / 4.0d * spread;
        drawOval(firstX, firstY, dotSize, dotSize);
        drawOval(x + Math.cos(angle + PI - spread) * radius / 1.5d, y + Math.sin(angle + PI - spread) * radius / 1.5d, dotSize, dotSize);
        this.paint.setStyle(style);
    }

    @Override
    public void setColor(int color) {
        this.paint.setColor(color);
    }

    @Override
    public void setFlags(int flags) {
        this.paint.setFlags(flags);
    }

    @Override
    public void setStrokeWidth(float width) {
        this.paint.setStrokeWidth(width);
    }

    @Override
    public void setStyle(Paint.Style style) {
        this.paint.setStyle(style);
    }
}
