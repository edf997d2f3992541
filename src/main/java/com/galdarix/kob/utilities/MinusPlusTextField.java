/*
 * Lays out a minus image, a numeric text field and a plus image in one scene2d table row, so the
 * user can step a value up or down or type it in. It runs in one of two modes: INTEGER steps by
 * one between minLimit and maxLimit, and BIGDECIMAL steps by a percentage of the value shown when
 * the decimal setLimits overload was called, bounded by the decimal limits. Each click handler
 * ends in onChangeText, which clamps the value to the upper bound and then passes it to the
 * optional external listener. In currency mode the field shows formatted text, while getValue
 * hands back a plain decimal string.
 */
package com.galdarix.kob.utilities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.interfacesScambioDati.InterfaceChangeTextInputListener;
import com.galdarix.kob.ui.CustomTextField;

import java.math.BigDecimal;
import java.util.HashMap;

public class MinusPlusTextField extends Table implements InterfaceChangeTextInputListener {

	public enum Unit {INTEGER, BIGDECIMAL}
	public enum FormattedString { NONE, FORMATTED_AS_CURRENCY_DECIMAL}

	/**
	 * -1 turns off the upper-bound clamp in onChangeText and onFinishEditText, and onClickPlus
	 * only steps up while this is above zero.
	 */
	private Integer maxLimit = -1;

	private Integer minLimit = 0;

	private BigDecimal maxLimitDecimal = new BigDecimal(1);

	private BigDecimal minLimitDecimal = new BigDecimal(0);

	/**
	 * Step for BIGDECIMAL mode; only the BigDecimal setLimits overload assigns it, so that
	 * overload must run before either button is used in that mode.
	 */
	private BigDecimal incremento;

	private Unit unitaMisura = Unit.INTEGER;

	private int percentIncrement = 1;

	private final CustomTextField textField;

	private final FormattedString howFormatted;

	private final Image imgPlus, imgMinus;

	private String defaultValue;

	public MinusPlusTextField(TextureAtlas atlas, String defaultText, FormattedString howFormat) {
		super();

		this.howFormatted = howFormat;

		imgPlus = new Image(new TextureRegionDrawable(atlas.findRegion("plus_circle_normal")), Scaling.none);
		imgMinus = new Image(new TextureRegionDrawable(atlas.findRegion("minus_circle_normal")), Scaling.none);

		this.defaultValue = defaultText;
		// In currency mode the stored default is formatted text, which is why getValue parses it
		// back through Currency.stringToBigDecimal.
		if(howFormatted == FormattedString.FORMATTED_AS_CURRENCY_DECIMAL){
			this.defaultValue = Currency.getFormattedValue(defaultText, true);
		}

		CustomTextField.TextFieldStyle txfStyle = new CustomTextField.TextFieldStyle(atlas,Colors.BG_GREENWATER);

		textField = new CustomTextField("0",this.defaultValue,txfStyle,1, CustomTextField.FILTERTYPE.NUMBERS_DECIMAL,this, CustomTextField.TextFieldStyle.MODALITY.NATIVEDIALOG);

		// Row order is minus, field, plus, and only the field takes the spare width.
		add(imgMinus).padRight(15);
		add(textField).expandX().fillX();
		add(imgPlus).padLeft(15);

		imgMinus.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// An empty field is skipped, because new BigDecimal of an empty string throws
				// NumberFormatException.
				if(!textField.getValue().isEmpty()){
					MinusPlusTextField.this.onClickMinus();
				}
			}
		});
		imgPlus.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if(!textField.getValue().isEmpty()){
					MinusPlusTextField.this.onClickPlus();
				}
			}
		});
	}

	public MinusPlusTextField(TextureAtlas atlas, String defaultText){
		this(atlas, defaultText, FormattedString.NONE);
	}

	private void onClickMinus(){
		if(unitaMisura == Unit.INTEGER){
			// intValue drops any fraction before the step, so text 7.9 becomes 6.
			Integer value = new BigDecimal(textField.getValue()).intValue() -1 ;

			// The lower bound is inclusive here, but the BIGDECIMAL branches below need the result
			// to stay strictly above minLimitDecimal.
			if(value >= minLimit){
				textField.setValue(value.toString());
			}
		}else if(unitaMisura == Unit.BIGDECIMAL){
			if(howFormatted == FormattedString.FORMATTED_AS_CURRENCY_DECIMAL){
				BigDecimal valueBD = Currency.stringToBigDecimal(textField.getValue()).subtract(incremento);

				if(valueBD.compareTo(minLimitDecimal) > 0){
					textField.setValue(Currency.getFormattedValue(valueBD.toString(), true));
				}
			}else{
				BigDecimal valueBD = new BigDecimal(textField.getValue()).subtract(incremento);

				if(valueBD.compareTo(minLimitDecimal) > 0){
					textField.setValue(valueBD.toString());
				}
			}
		}
		// Runs even when no step was applied, so the clamp and the external listener see every
		// click.
		onChangeText(textField.getValue());
	}

	private void onClickPlus(){

		if(unitaMisura == Unit.INTEGER){
			Integer value = new BigDecimal(textField.getValue()).intValue() +1 ;

			// With the default maxLimit of -1, or with 0, plus never changes the value.
			if(maxLimit > 0 ) {
				if (value <= maxLimit) {
					textField.setValue(value.toString());
				}
			}
		}else if(unitaMisura == Unit.BIGDECIMAL){
			if(howFormatted == FormattedString.FORMATTED_AS_CURRENCY_DECIMAL) {
				BigDecimal valueBD = Currency.stringToBigDecimal(textField.getValue()).add(incremento);

				if (valueBD.compareTo(maxLimitDecimal) <= 0) {
					textField.setValue(Currency.getFormattedValue(valueBD, true));
				}
			}else{
				BigDecimal valueBD = new BigDecimal(textField.getValue()).add(incremento);
				if(valueBD.compareTo(maxLimitDecimal) <= 0){
					textField.setValue(String.valueOf(valueBD));
				}
			}
		}

		onChangeText(textField.getValue());
	}

	/**
	 * Returns text the caller can parse: currency text is converted through
	 * Currency.stringToBigDecimal, and an empty field falls back to the default value.
	 */
	public String getValue(){
		if(textField.getValue().isEmpty()){
			if(howFormatted == FormattedString.FORMATTED_AS_CURRENCY_DECIMAL){
				return Currency.stringToBigDecimal(defaultValue).toString();
			}else {
				return defaultValue;
			}
		}else{
			if(howFormatted == FormattedString.FORMATTED_AS_CURRENCY_DECIMAL) {
				Gdx.app.log("MinusPlus", "textField.getValue() " +textField.getValue()+ " this. "+Currency.stringToBigDecimal(textField.getValue()));
				return Currency.stringToBigDecimal(textField.getValue()).toString();
			}else {
				return textField.getValue();
			}
		}
	}

	public void setDefault(String value) {
		this.defaultValue = value;

		if(howFormatted == FormattedString.FORMATTED_AS_CURRENCY_DECIMAL){
			// Calls the one-argument Currency.getFormattedValue, while the constructor passes true
			// as a second argument.
			this.defaultValue = Currency.getFormattedValue(value);
		}

		textField.setValue(this.defaultValue);
	}

	public void setLimits(HashMap<String, Integer> mapLimit){
		// A null map leaves the current mode and limits unchanged.
		if(mapLimit != null){
			unitaMisura = Unit.INTEGER;
			maxLimit = mapLimit.get("max");
			minLimit = mapLimit.get("min");
		}
	}

	/**
	 * Always switches to BIGDECIMAL, whatever units holds; the map must contain the keys max and
	 * min.
	 */
	public void setLimits(Unit units, HashMap<String, BigDecimal> mapLimit, int incremento){

		unitaMisura = Unit.BIGDECIMAL;
		maxLimitDecimal = mapLimit.get("max");
		minLimitDecimal = mapLimit.get("min");
		percentIncrement = incremento;

		// The step is fixed from the field's value at this call: with 250 shown and incremento 10,
		// 250/100 = 2.5 times 10 gives a step of 25.0. An empty field throws here.
		BigDecimal valueBD;
		if(howFormatted == FormattedString.FORMATTED_AS_CURRENCY_DECIMAL) {
			valueBD =  Currency.stringToBigDecimal(textField.getValue());
		}else{
			valueBD = new BigDecimal(textField.getValue());
		}

		// step of the +/- buttons: the given percentage of the current value
		this.incremento =  valueBD.divide(new BigDecimal(100)).multiply(new BigDecimal(percentIncrement));
	}

	@Override
	public void onFinishEditText(String value) {

		// Only the upper bound is clamped, and an empty entry is replaced by minLimit; the
		// listener gets the original value, not the clamped text.
		if(!value.isEmpty()){
			if(maxLimit > -1){
				if(new BigDecimal(value).compareTo(new BigDecimal(maxLimit)) > 0){
					textField.setValue(String.valueOf(maxLimit));
				}
			}
		}else {
			textField.setValue(minLimit.toString());
		}
		if(listener != null){
			listener.onChangeText(value);
		}
	}

	@Override
	public void onChangeText(String value) {
		try {
			if (!value.isEmpty()) {
				if (unitaMisura == Unit.INTEGER) {
					Gdx.app.error("MinusPlusTexFIeld", "onChangeText >>>> "+(Integer.parseInt(value) > maxLimit) + " maxLimit " + maxLimit + " maxLimitDecimal " + maxLimitDecimal);
					if (maxLimit > -1) {
						if (Integer.parseInt(value) > maxLimit) {
							textField.setValue(String.valueOf(maxLimit));
						}
					}
				} else if (unitaMisura == Unit.BIGDECIMAL) {
					if (howFormatted == FormattedString.FORMATTED_AS_CURRENCY_DECIMAL) {
						if (Currency.stringToBigDecimal(textField.getValue()).compareTo(maxLimitDecimal) > 0) {
							// Cuts the bound to two decimals: 12.345 times 100 is 1234.5, intValue
							// gives 1234, and dividing by 100f gives 12.34.
							float valueMaxSafe = ((maxLimitDecimal.multiply(new BigDecimal(100)).intValue())/100f);
							textField.setValue(Currency.getFormattedValue(Float.valueOf(valueMaxSafe), true));
						}
					} else {
						if (new BigDecimal(textField.getValue()).compareTo(maxLimitDecimal) > 0) {
							float valueMaxSafe = ((maxLimitDecimal.multiply(new BigDecimal(100)).intValue())/100f);
							textField.setValue(String.valueOf(valueMaxSafe));
						}
					}
				}
			}
			if (listener != null) {
				listener.onChangeText(value);
			}
		} catch (NumberFormatException e){
			textField.setValue("");
			Gdx.app.error("MinusPlusTexFIeld","catchederror NumberFOrmatExeption "+e);
		}
	}

	private InterfaceChangeTextInputListener listener;
	public void setListener(InterfaceChangeTextInputListener listener) {
		this.listener = listener;
	}

	/**
	 * Passing true changes nothing, so this call can only lock the widget.
	 */
	public void setEditable(boolean b) {
		if(!b){
			imgMinus.setVisible(false);
			imgPlus.setVisible(false);
			textField.setEditable(false);
		}
	}

	@Override
	public void clearListeners() {
		// Also drops the external change listener set through setListener.
		super.clearListeners();
		listener = null;
	}
}
