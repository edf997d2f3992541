package com.galdarix.kob.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.galdarix.kob.utilities.LocalManager;

/**
 * Digits and one decimal separator of the device locale. The filter also applies to setText, so a
 * formatted value ("$1,234.56") keeps its decimals and loses the symbol and grouping ("1234.56").
 */
public class NumbersFiledFilter implements TextField.TextFieldFilter {

	public NumbersFiledFilter() {
		// The separators are read from the locale on first use.
		LocalManager.getLocalForCurrency();
	}

	@Override
	public boolean acceptChar(TextField textField, char c) {
		if (c >= '0' && c <= '9')
			return true;
		char decimalSeparator = LocalManager.getDecimalSeparator();
		return c == decimalSeparator && textField.getText().indexOf(decimalSeparator) < 0;
	}
}
