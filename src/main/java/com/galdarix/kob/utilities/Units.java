/*
 * Formats numbers as text in the locale returned by LocalManager.getLocalForCurrency, with locale
 * grouping and an exact number of fraction digits, since the minimum and the maximum are set to
 * the same value. Every value overload ends in getFormattedValue(BigDecimal, int), and overloads
 * without a digit count use zero decimals.
 */
package com.galdarix.kob.utilities;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Units {

	public static String getFormattedValue(BigDecimal value, int numberOfDecimal) {

			DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(LocalManager.getLocalForCurrency());
			// DecimalFormat rounds half-even by default, so 2.5 with zero decimals prints 2, while
			// 3.5 prints 4.
			format.setMinimumFractionDigits(numberOfDecimal);
			format.setMaximumFractionDigits(numberOfDecimal);
			return format.format(value);

	}

	public static String getFormattedPercentage(String source, int numberOfDecimal) {
		return getFormattedPercentage(Double.valueOf(source), numberOfDecimal);
	}

	public static String getFormattedPercentage(Double source, int numberOfDecimal) {

		// The percent format multiplies by 100, so 0.125 with one decimal prints 12.5 with the
		// locale's percent sign.
		NumberFormat format = NumberFormat.getPercentInstance(LocalManager.getLocalForCurrency());
		format.setMinimumFractionDigits(numberOfDecimal);
		format.setMaximumFractionDigits(numberOfDecimal);
		return format.format(source);

	}

	public static String getFormattedValue(BigDecimal value, Boolean withDecimal) {
		if(withDecimal){
			return getFormattedValue(value, 2);
		}else{
			return getFormattedValue(value, 0);
		}
	}

	public static String getFormattedValue(BigDecimal value) {
		return getFormattedValue(value,false);
	}

	public static String getFormattedValue(Integer valueInt) {
		BigDecimal valueBigDecimal = new BigDecimal( valueInt);
		return getFormattedValue(valueBigDecimal);
	}

	public static String getFormattedValue(Double valueDouble) {
		// new BigDecimal(double) keeps the exact binary value, so 0.1 has a long expansion before
		// the formatter rounds it.
		BigDecimal valueBigDecimal = new BigDecimal( valueDouble);
		return getFormattedValue(valueBigDecimal);
	}

	public static String getFormattedValue(double value, int numberOfDecimal) {
		return getFormattedValue(new BigDecimal(value),numberOfDecimal);
	}

	public static String getFormattedValue(String value, int numberOfDecimal) {
		// Throws NumberFormatException for text that is not a plain decimal, such as a string that
		// is already grouped.
		return getFormattedValue(new BigDecimal(value),numberOfDecimal);
	}

	public static String getFormattedValue(String value) {
		return getFormattedValue(new BigDecimal(value));
	}
}
