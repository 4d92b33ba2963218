package com.cynolia.tollclass;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Arithmetic operations carried out through BigDecimal
 * 
 */
public class MathAlg {
	// Default scale used by division
	private static final int DEF_DIV_SCALE = 10;
	
	/**
	 * formatStr is a DecimalFormat pattern, which rounds half-even by default; "0.00" turns 2.345
	 * into "2.34".
	 */
	public static String parseMoney(String formatStr, BigDecimal money) {
		DecimalFormat df = new DecimalFormat(formatStr);
		return df.format(money);
	}

	/**
	 * Provides a precise addition operation
	 * 
	 * @param value1
	 *            Was added
	 * @param value2
	 *            The addition
	 * @return And
	 */
	public static double add(double value1, double value2) {
		// BigDecimal.valueOf(double) takes the double's decimal text, so 0.1 stays 0.1, and
		// doubleValue() rounds the result back to a double.
		BigDecimal b1 = BigDecimal.valueOf(value1);
		BigDecimal b2 = BigDecimal.valueOf(value2);
		return b1.add(b2).doubleValue();
	}

	/**
	 * Provides a precise subtraction operation
	 * 
	 * @param value1
	 *            Was subtracted
	 * @param value2
	 *            The subtraction is
	 * @return The difference is
	 */
	public static double sub(double value1, double value2) {
		BigDecimal b1 = BigDecimal.valueOf(value1);
		BigDecimal b2 = BigDecimal.valueOf(value2);
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * Provides a precise multiplication
	 * 
	 * @param value1
	 *            Was multiply
	 * @param value2
	 *            The multiplier is
	 * @return Product
	 */
	public static double mul(double value1, double value2) {
		BigDecimal b1 = BigDecimal.valueOf(value1);
		BigDecimal b2 = BigDecimal.valueOf(value2);
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * Provides (relative) precise division operation
	 * 
	 * @param value1
	 *            Was divided
	 * @param value2
	 *            The division is
	 * @return Business
	 */
	public static double div(double value1, double value2) {
		// Uses 10 decimal places, so div(1, 3) gives 0.3333333333.
		return div(value1, value2, DEF_DIV_SCALE);
	}
	
	/**
	 * Provides (relative) precise division operation with the given scale,
	 * rounding half up
	 * 
	 * @param value1
	 *            Was divided
	 * @param value2
	 *            The division is
	 * @param aci
	 *            Accuracy
	 * @return Business
	 */
	public static double div(double value1, double value2, int aci) {
		BigDecimal b1 = BigDecimal.valueOf(value1);
		BigDecimal b2 = BigDecimal.valueOf(value2);
		// A zero divisor throws ArithmeticException.
		return b1.divide(b2, aci, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Rounds half up to the given number of decimal places
	 * 
	 * @param v1
	 *            Was rounded
	 * @param scale
	 *            Reserved decimal places
	 * @return Rounded number
	 */
	public static double round(double v1, int scale) {
		// Dividing by 1 at the given scale performs the rounding; round(1.25, 1) gives 1.3.
		BigDecimal b1 = BigDecimal.valueOf(v1);
		BigDecimal b2 = new BigDecimal(1);
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

}
