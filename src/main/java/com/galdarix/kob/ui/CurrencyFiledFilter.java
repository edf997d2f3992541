package com.galdarix.kob.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.galdarix.kob.utilities.LocalManager;

/**
 * Digits, the grouping separator and one decimal separator of the device locale: what
 * Currency's parsers read back. The filter also applies to setText.
 */
public class CurrencyFiledFilter implements TextField.TextFieldFilter {

	public CurrencyFiledFilter() {
		// The separators are read from the locale on first use.
		LocalManager.getLocalForCurrency();
	}

	@Override
	public boolean acceptChar(TextField textField, char c) {
		if ((c >= '0' && c <= '9') || c == LocalManager.getGroupingSeparator())
			return true;
		char decimalSeparator = LocalManager.getDecimalSeparator();
		return c == decimalSeparator && textField.getText().indexOf(decimalSeparator) < 0;
	}
}
