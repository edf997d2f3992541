package com.galdarix.kob.utilities;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/*
 * Reads the number symbols of the device locale and falls back to en_US
 * when its currency is neither euro nor dollar.
 */

public class LocalManager {
	private static char groupingSeparator;
	private static char decimalSeparator;
	private static String currencySymbol = "";
	private static Locale defaultLocal;


	/**
	 * Runs its body only once. The separators and symbol stay '\0' and "" until this has been
	 * called.
	 */
	private static Locale getLocal() {

		// get the device information
		if (defaultLocal==null) {
			Locale l = Locale.getDefault();
			NumberFormat numberInstance = NumberFormat.getInstance( l);
			DecimalFormat dcf = (DecimalFormat) numberInstance;
			DecimalFormatSymbols decimFormatSymb = dcf.getDecimalFormatSymbols();
			currencySymbol = decimFormatSymb.getCurrencySymbol();
			groupingSeparator = decimFormatSymb.getGroupingSeparator();
			decimalSeparator = decimFormatSymb.getDecimalSeparator();
			defaultLocal = l;
			
			// Keep the device locale only for euro or dollar currencies
			if (currencySymbol.equals("\u20ac") ||  currencySymbol.equals("$"))
				return defaultLocal;
			// The separators and currency symbol kept above still come from the device locale.
			defaultLocal = new Locale("en", "US");
			
			// This replaces the JVM-wide default, so getLanguage then reports "en".
			Locale.setDefault(defaultLocal);
		}
		return defaultLocal;
	}

	public static Locale getLocalForCurrency() {
		
		return getLocal();
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}
	
	public static char getGroupingSeparator() {
		return groupingSeparator;
	}

	public static char getDecimalSeparator() {
		return decimalSeparator;
	}

	public static String getCurrencySymbol() {
		
		return currencySymbol;
	}

	
}
