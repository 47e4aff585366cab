/*
 * Static drawing helpers for an Android Canvas, all painting with the shared currentPaint, which
 * must be set before any call. makeDots places small filled circles around a centre. makeArcs
 * outlines two crossing circles: circle n is drawn except its stretch facing m, and circle m only
 * along its stretch facing n. It leaves that last arc's angles in arcStart and arcStop.
 */
package com.quaravo.gallifreyan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CanvasHelper {
public static Paint currentPaint;
public static double arcStart = 0.0;
public static double arcStop = 0.0;
public static double M_PI = Math.PI;
public static double TWO_PI = 2.0*M_PI;	
	
	
	public static void ellipse(Canvas can, double x, double y, double width, double height) {
		final double halfw = width/2.0;
		final double halfh = height/2.0;
		can.drawOval(new RectF((float)(x-halfw), (float)(y-halfh), (float)(x+halfw), (float)(y+halfh)), currentPaint);
	}
	
	public static void arc(Canvas can, double x, double y, double width, double height, double start, double stop) {
		final double halfw = width/2.0;
		final double halfh = height/2.0;
		
		// Canvas.drawArc takes degrees, so the radian angles are converted
		final double startAngle = 180*start/Math.PI;
		final double sweepAngle = (stop - start)*180/Math.PI;
		
		can.drawArc(new RectF((float)(x-halfw), (float)(y-halfh), (float)(x+halfw), (float)(y+halfh)), (float)startAngle, (float)sweepAngle, false, currentPaint);
	}

	/**
	 * An amnt of 3 adds a middle dot at angle π+pos; any other value draws only the two side dots.
	 * Side dots sit r/1.5 from the centre, offset from π+pos by scaleFactor radians, the same
	 * value that scales their diameter: with r = 30 and scaleFactor 1 each is 7.5 across and 20
	 * from the centre.
	 */
	public static void makeDots(Canvas can, double mX, double mY, double r, int amnt, double pos, double scaleFactor, boolean sized) {
		Paint.Style st = currentPaint.getStyle();
		currentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		if (amnt == 3) {
			if (sized) {
				ellipse(can, mX + Math.cos(M_PI + pos)*r/1.4, Math.sin(M_PI + pos)*r/1.4 + mY, (r/3.0)*scaleFactor, (r/3.0)*scaleFactor);
			} else {
				ellipse(can, mX + Math.cos(M_PI + pos)*r/1.5, Math.sin(M_PI + pos)*r/1.5 + mY, (r/4.0)*scaleFactor, (r/4.0)*scaleFactor);
			}
		}

		ellipse(can, mX + Math.cos(M_PI + pos + scaleFactor)*r/1.5, Math.sin(M_PI + pos + scaleFactor)*r/1.5 + mY, (r/4.0)*scaleFactor, (r/4.0)*scaleFactor);
		ellipse(can, mX + Math.cos(M_PI + pos - scaleFactor)*r/1.5, Math.sin(M_PI + pos - scaleFactor)*r/1.5 + mY, (r/4.0)*scaleFactor, (r/4.0)*scaleFactor);
		currentPaint.setStyle(st);
	}

	public static void makeArcs(Canvas can, double mX, double mY, double nX, double nY, double r1, double r2, double begin, double end) {
		double theta = 0;
		double omega = 0;
		double d = MathHelper.dist(mX, mY, nX, nY);
		// Law of cosines: theta is the angle at n between the line towards m and either
		// intersection point. It needs d > 0 and circles that actually cross, or acos yields NaN.
		theta = Math.acos((Math.pow(r1, 2.0) - Math.pow(r2,2.0) + Math.pow(d, 2.0))/(2*d*r1));
		// omega is the direction from n towards m in canvas angles; atan covers only half a turn,
		// so π is added when m lies to the left of n.
		if (nX - mX < 0) {
			omega = Math.atan((mY-nY)/(mX-nX));
		} else if (nX - mX > 0) {
			omega = Math.PI + Math.atan((mY-nY)/(mX-nX));
		} else if (nX - mX == 0) {
			if (nY > mY) {
				omega = 4.71238898038469;
			} else {
				omega = (Math.PI/2.0);
			}

		}

		// If omega+theta already lies past end, end is raised by 2π so the sweep stays positive:
		// omega+theta = 5 and end = 4 give a stop of about 10.28, a sweep of about 5.28 rad.
		if (omega + theta - end > 0) {
			// Make the arc in one quadrant
			arc(can, nX, nY, 2*r1, 2*r1, omega+theta, end+TWO_PI);

			// Make the arc in the other quadrant so that it continues into the arc drawn by the first call
			arc(can, nX, nY, 2*r1, 2*r1, begin+TWO_PI, omega-theta);
		} else {
			// Make the arc
			arc(can, nX, nY, 2*r1, 2*r1, omega+theta, end);
			arc(can, nX, nY, 2*r1, 2*r1, begin+TWO_PI, omega-theta+TWO_PI);
		}



		// Here theta is π minus the angle at m. The arc below therefore runs from the direction
		// towards n minus that angle round to plus it, covering just the part of circle m between
		// the intersection points.
		theta = (Math.PI - Math.acos((Math.pow(r2, 2.0) - Math.pow(r1,2.0) + Math.pow(d, 2.0))/(2*d*r2)));
		if (nX - mX < 0) {
			omega = Math.atan((mY-nY)/(mX-nX));
		} else if (nX - mX > 0) {
			omega = Math.PI + Math.atan((mY-nY)/(mX-nX));
		} else if (nX - mX == 0) {
			if (nY > mY) {
				omega = 4.71238898038469;
			} else {
				omega = (Math.PI/2.0);
			}
		}

		arc(can, mX, mY, 2*r2, 2*r2, omega+theta, omega-theta + TWO_PI);
		arcStart = omega+theta;
		arcStop = omega-theta + TWO_PI;
		}
	}
