/*
 * Formats numbers as currency text for the app's currency locale and parses such text back into
 * numbers. Every formatting overload funnels into the BigDecimal version, which builds a
 * NumberFormat on each call. Parsing strips symbols, grouping separators and space characters in
 * cleanedValue before converting.
 */
package com.galdarix.kob.utilities;

import com.badlogic.gdx.Gdx;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class Currency {

	public Currency() {
	}
	
	static public String getFormattedValue(String string, Boolean showCents) {
		
		String strNumber = string;
		
		try {
			BigDecimal bigDecimal = new BigDecimal(strNumber);
			// Non-numeric or null text is logged and returned unchanged instead of a formatted
			// value.
			return getFormattedValue(bigDecimal, showCents);
		}
		catch(Exception e) {
			Gdx.app.error("Currency Converter ", "errore Gestito " + string + ":: " + e);
			e.printStackTrace();
			return string;			
		}
		
	}
	
	static public String getFormattedValue(String string) {
		return getFormattedValue(string, false);
	}
	
	static public String getFormattedValue(Double number, Boolean showCents) {
		
		// new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
		// 0.1000000000000000055…, and the formatter's rounding hides that tail. A null Double
		// throws here.
		BigDecimal bigDecimal = new BigDecimal(number);
		return getFormattedValue(bigDecimal, showCents);
		
	}
	
	static public String getFormattedValueSized(Double number, Double limit) {
		
		// Compares the absolute value: with a limit of 1000, both 1500 and -1500 drop the cents,
		// while 999.5 or exactly 1000 keeps two decimals.
		if ( number > limit || ((number*-1) > limit)) {
	
			return getFormattedValue(number, false);
		}
		else {
			return getFormattedValue(number, true);
		}		
		
	}
	
	static public String getFormattedValue(Float number, Boolean showCents) {
		
		BigDecimal bigDecimal = new BigDecimal(number);
		return getFormattedValue(bigDecimal, showCents);
		
	}
	
	static public String getFormattedValue(Double number) {
		return getFormattedValue(number,false);
	}
	
	static public String getFormattedValue(Integer number) {
		
		// Only this overload guards against null, returning the text Null instead of throwing.
		if (number == null) return "Null";
		
		BigDecimal bigDecimal = new BigDecimal(number);
		return getFormattedValue(bigDecimal, false);
		
	}
	
	
	static public String getFormattedValue(BigDecimal bigDecimal) {
		return getFormattedValue(bigDecimal,false);
	}
	
	static public String getFormattedValue(BigDecimal bigDecimal, Boolean showCents) {
		
		 // Getting the locale used for currencies

        // Formatting the given value
        // as a currency using specified locale

        Locale locale = LocalManager.getLocalForCurrency();
        // A new NumberFormat is built on each call. Its default rounding is HALF_EVEN, so without
        // cents 2.5 shows as 2 and 3.5 as 4, and with cents 3 shows as 3.00.
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(locale);

        if (showCents) {
        	numberFormat.setMinimumFractionDigits(2);
        	numberFormat.setMaximumFractionDigits(2);
        	
        }
        else {
        	numberFormat.setMaximumFractionDigits(0);
        }

        String formattedCurrency = numberFormat.format(bigDecimal);
        
        // Locale.FRANCE matches only French as used in France, so other French locales keep the
        // narrow no-break space.
        if ( locale.equals(Locale.FRANCE) ) {
        	formattedCurrency = formattedCurrency.replace("\u202F", " "); // narrow no-break space used as French grouping separator
        }

        return formattedCurrency;
	}
	
	
	static public Double stringToDouble(String strValue) {
		
		Double ret=0.0;
		
		try {
			// Cleaning runs first because if the decimal separator became a dot beforehand, a
			// locale with dot grouping would then strip it. For example, 1.234,56 becomes 1234,56
			// and then 1234.56.
			strValue = cleanedValue(strValue);					
		
			strValue = strValue.replace(String.valueOf(LocalManager.getDecimalSeparator()), ".");

			if (strValue.isEmpty()) {
				return 0.0;
			}
			 
			ret = Double.parseDouble(strValue);
		    
			Gdx.app.log("actualValue ", "actualValue: fianl: >" + strValue +"<");
		}
		catch (NumberFormatException nfe) {
			
			Gdx.app.log("Currency ", "Double NumberFormatException "+nfe);
			Gdx.app.error("actualValue ", "actualValue: error " + strValue);
		}

		// Returns 0.0 for empty or unparseable text; only NumberFormatException is caught, so a
		// null argument throws.
		return ret;
		
	}
	
	
	
	static public BigDecimal stringToBigDecimal(String strValue) {
		
		BigDecimal ret=new BigDecimal(0);
		
		try {
			
			
			strValue = cleanedValue(strValue);
			strValue = strValue.replace(String.valueOf(LocalManager.getDecimalSeparator()), ".");

			if (strValue.isEmpty()) {
				return ret;
			}
			
			ret = new BigDecimal(strValue); 
									 
		}
		catch (NumberFormatException nfe) {
			
			Gdx.app.log("Currency ", "NumberFormatException "+nfe);
			Gdx.app.error("actualValue ", "actualValue: error " + strValue);
		}

		return ret;
		}
	
	/**
	 * Converte una stringa in float.
	 * L'inserimento numerico deve essere pulito
	 */
	static public float stringIntToFloat(String strValue) {
		
		float ret=0;
		
		try {
			// No decimal separator is swapped here, so a comma left in the text makes parseFloat
			// fail and the result is 0.
			strValue = cleanedValue(strValue);
			
			if (strValue.isEmpty()) {
				return 0;
			}
			
			ret = Float.parseFloat(strValue); 				
			
		}
		catch (NumberFormatException nfe) {
		}
		
		return ret;
	}
	
	

	
	private static String cleanedValue(String strValue) {
		
		strValue = strValue.replace("$", "");
		strValue = strValue.replace(String.valueOf(LocalManager.getCurrencySymbol()), "");
		strValue =strValue.replace(String.valueOf(LocalManager.getGroupingSeparator()), "");					
		 
		// trim only removes characters up to U+0020, so U+00A0 and U+202F need the explicit
		// replaces below.
		strValue = strValue.trim().replaceAll(" ", "");           // Remove white spaces
		strValue = strValue.replaceAll("\uFEFF", "");     // Remove one UTF-8 special character
		strValue = strValue.replaceAll("\uFFFF", "");     // Remove another UTF-8 special character
		strValue = strValue.replaceAll("\u200B", "");
		strValue = strValue.replace(" ", "");
		strValue = strValue.replace("\uFEFF", "");
		strValue = strValue.replace("\uFFFF", "");
		strValue = strValue.replace("\u200B", "");
		strValue = strValue.replace("\u00A0", ""); 
		strValue = strValue.replace("\u202F", ""); 
		return strValue;
	}
	
	
}
