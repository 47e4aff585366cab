/*
 * Static numeric helpers for clamping, distance, range remapping, interpolation and random values,
 * plus checks of whether a string or character parses as a number.
 */
package com.quaravo.gallifreyan;

public class MathHelper {

	
	/**
	 * The max is applied first, so if low exceeds high the result is always high; constrain(5, 0,
	 * 3) gives 3.
	 */
	public static double constrain(double amt, double low, double high) {
		return Math.min(Math.max(amt, low), high);
	}
	
	public static double dist(double x1, double y1, double x2, double y2) {
		return Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
	}
	
	/**
	 * map(5, 0, 10, 0, 100) gives 50; equal start1 and stop1 divide by zero.
	 */
	public static double map(double value, double start1, double stop1, double start2, double stop2) {
		return ((value - start1) * ((stop2 - start2)/(stop1 - start1)) + start2);
	}
	
	public static double lerp(double start, double stop, double amount) {
		return (start * (1.0 - amount)) + (stop * amount);
	}
	
	/**
	 * Math.random lies in [0, 1), so the result lies in [lower, upper).
	 */
	public static double random(double lower, double upper) {
		double f = Math.random();
		return (f * (upper - lower)) + lower;
	}
	
	public static double random(double upper) {
		double f = Math.random();
		return f * upper; 
	}
	
	public static boolean isDouble(String val) {
        try {
        	Double.parseDouble(val);
        	return true;
        } catch (NumberFormatException ex) {
        	return false;
        }
    }
	
	public static boolean isInt(String val) {
        try {
        	Integer.parseInt(val);
        	return true;
        } catch (NumberFormatException ex) {
        	return false;
        }
    }
	
	public static boolean isInt(char val) {
        try {
        	Integer.parseInt(String.valueOf(val));
        	return true;
        } catch (NumberFormatException ex) {
        	return false;
        }
    }
	
	
	
}
