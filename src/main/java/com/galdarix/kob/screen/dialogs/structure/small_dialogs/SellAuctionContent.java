/*
 * Builds the body of one sell tab: a price field, the structure's minimum and maximum prices each
 * with a radio, a disclaimer, and for an auction a row of three duration checkboxes. Price and
 * duration choices go through libGDX ButtonGroups; clicking a radio copies its bound into the
 * price field, and changing a duration rewrites the disclaimer with the chosen hours. The owning
 * dialog reads the form back through isValidPrice, getPrice and getHoursExpire. The price bounds
 * come from StructureService.getStructurePrice once, at build time.
 */
package com.galdarix.kob.screen.dialogs.structure.small_dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.internal.structure.StructurePrice;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.ui.CustomRadioBox;
import com.galdarix.kob.ui.CustomTextField;
import com.galdarix.kob.ui.CustomTextFieldNotEditable;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;

public class SellAuctionContent extends Table {

	private final Structure structure;
	private final TextureAtlas atlas;
	/**
	 * AUCTION adds the duration row and starts the disclaimer at 1 hour; PRICE leaves the
	 * checkboxes null and starts it at 24.
	 */
	private final SellAuctionDialog.TYPE type;

	/**
	 * These stay null for the PRICE type; getHoursExpire checks check1 for null, and
	 * redrawLabelDisclaimer is only reached through checkbox listeners, which exist only for
	 * AUCTION.
	 */
	private CheckBox check1;
	private CheckBox check2;
	private CheckBox check3;

	private CustomTextField textFieldBase;
	/**
	 * Raw strings from StructurePrice; isValidPrice parses them with Float.parseFloat, so they
	 * must be plain numbers or it throws NumberFormatException, while the display goes through
	 * Currency.getFormattedValue.
	 */
	private String priceMin;
	private String priceMax;
	private ButtonGroup<CustomRadioBox> buttonPriceGroup;
	private ButtonGroup<CheckBox> buttonTimeGroup;
	private Label lblDisclaimer;

	public SellAuctionContent(TextureAtlas atlas, SellAuctionDialog.TYPE type, Structure structure) {
		super();
		this.structure = structure;
		this.atlas = atlas;
		this.type = type;
		// checkBoXListener is a field initializer, which Java runs before this constructor body,
		// so it is already set when getCheckBox attaches it here.
		draw();
	}

	private void draw() {

		String strHead;
		String strPrice;
		String strHours;

		// strHours matches the duration the form reports before any change: 1 for an auction,
		// whose first checkbox is checked on creation, and 24 for a fixed price, the fallback of
		// getHoursExpire.
		if (type == SellAuctionDialog.TYPE.AUCTION) {
			strHead = LocalizedStrings.getString("auctionInserPriceAndAuction");
			strPrice = LocalizedStrings.getString("auctionBase");
			strHours = "1";
		} else {
			strHead = LocalizedStrings.getString("auctionInserPrice");
			strPrice = LocalizedStrings.getString("Price");
			strHours = "24";
		}

		// header label
		Label lb = new Label(strHead, LabelStyles.getLabelRegular(18, Colors.TXT_DARKBLUE));
		lb.setAlignment(Align.center);
		this.add(lb).expandX().fillX();
		this.row();

		// The inner table has three columns (label, value, radio); the price field spans two, and
		// the duration and disclaimer rows span all three.
		Table tb = new Table();
		tb.background(getCenterBackGrnd());
		float pad = 12f;
		add(tb).padBottom(pad).expandX().fillX();
		tb.defaults().padBottom(pad);

		Color colGreen = Colors.TXT_BT_GREEN;

		// RIGA 1: BASE ASTA O PREZZO
		lb = new Label(strPrice, LabelStyles.getLabelRegular(16, colGreen));
		lb.setAlignment(Align.left);

		CustomTextField.TextFieldStyle tstyle = new CustomTextField.TextFieldStyle(atlas, colGreen);
		textFieldBase = new CustomTextField("", "", tstyle, 1, CustomTextField.FILTERTYPE.CURRENCY);
		tb.add(lb).left();
		tb.add(textFieldBase).expandX().fillX().colspan(2);
		tb.row();

		// RIGA 2: PREZZO MIN + radio
		buttonPriceGroup = new ButtonGroup<>();
		// Min 0 and max 1 let both radios be off, so the price field can hold a typed value not
		// tied to either bound.
		buttonPriceGroup.setMinCheckCount(0);
		buttonPriceGroup.setMaxCheckCount(1);

		lb = new Label(LocalizedStrings.getString("PriceMin"), LabelStyles.getLabelRegular(16, colGreen));
		lb.setAlignment(Align.left);

		StructurePrice structurePrice = StructureService.getStructurePrice(structure);
		priceMin = structurePrice.getPriceMin();
		priceMax = structurePrice.getPriceMax();
		CustomTextFieldNotEditable tfNE = new CustomTextFieldNotEditable(atlas, Currency.getFormattedValue(priceMin));
		CustomRadioBox radio = getRadioBox();
		radio.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				CustomRadioBox check = (CustomRadioBox) event.getListenerActor();
				// Only a click that leaves the radio checked copies the minimum; clicking the
				// checked radio again unchecks it and leaves the field as it is.
				if (check.isChecked()) {
					textFieldBase.setValue(Currency.getFormattedValue(priceMin));
				}
			}
		});
		tb.add(lb).left();
		tb.add(tfNE).expandX().fillX();
		tb.add(radio);
		tb.row();

		// RIGA 3: PREZZO MAX
		lb = new Label(LocalizedStrings.getString("PriceMax"), LabelStyles.getLabelRegular(16, colGreen));
		lb.setAlignment(Align.left);

		tfNE = new CustomTextFieldNotEditable(atlas, Currency.getFormattedValue(priceMax));
		radio = getRadioBox();
		radio.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				CustomRadioBox check = (CustomRadioBox) event.getListenerActor();
				if (check.isChecked()) {
					textFieldBase.setValue(Currency.getFormattedValue(priceMax));
				}
			}
		});
		tb.add(lb).left();
		tb.add(tfNE).expandX().fillX();
		tb.add(radio);

		// RIGA 4 solo per l'asta, lista a scelta multipla per la durata
		if (type == SellAuctionDialog.TYPE.AUCTION) {
			tb.row();

			buttonTimeGroup = new ButtonGroup<>();
			// With min 1 the group checks check1 as it is added, so a duration is always chosen
			// and the default is the flash option, which getHoursExpire reports as 1 hour.
			buttonTimeGroup.setMinCheckCount(1);
			buttonTimeGroup.setMaxCheckCount(1);

			HorizontalGroup horizontalGroup = new HorizontalGroup().center();
			horizontalGroup.space(30);
			check1 = getCheckBox(LocalizedStrings.getString("audictionFlash"));
			check2 = getCheckBox(LocalizedStrings.getString("audiction12"));
			check3 = getCheckBox(LocalizedStrings.getString("audiction24"));
			horizontalGroup.addActor(check1);
			horizontalGroup.addActor(check2);
			horizontalGroup.addActor(check3);

			tb.add(horizontalGroup).colspan(3).expandX().fillX().padTop(pad);
		}
		// RIGA 5
		tb.row();
		lblDisclaimer = new Label(LocalizedStrings.getString("auctionDisclaimer", strHours), LabelStyles.getLabelRegular(14, Colors.TXT_DARKBLUE));
		tb.add(lblDisclaimer).colspan(3).expandX().fillX();
		lblDisclaimer.setAlignment(Align.center);
		lblDisclaimer.setWrap(true);

	}

	private NinePatchDrawable getCenterBackGrnd() {
		return new NinePatchDrawable(atlas.createPatch("bg_added_cornice"));
	}

	private CustomRadioBox getRadioBox() {

		CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
		style.checkboxOn = new TextureRegionDrawable(atlas.findRegion("radio_bt_on"));
		style.checkboxOff = new TextureRegionDrawable(atlas.findRegion("radio_bt"));
		style.font = UiAssetManager.font_Nunito100_linear_16;
		style.fontColor = Colors.BG_DARCKGREEN;
		CustomRadioBox cb = new CustomRadioBox(atlas, "", style);
		// Each new radio joins buttonPriceGroup, so the group must exist before the first call.
		buttonPriceGroup.add(cb);
		return cb;
	}

	private CheckBox getCheckBox(String strText) {

		CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
		style.checkboxOn = new TextureRegionDrawable(atlas.findRegion("check_bt_on"));
		style.checkboxOff = new TextureRegionDrawable(atlas.findRegion("check_bt"));
		style.font = UiAssetManager.font_Nunito100_linear_16;
		style.fontColor = Colors.BG_DARCKGREEN;
		CheckBox cb = new CheckBox(strText, style);
		// The box joins the group before the listener is attached, so the automatic check of the
		// first box does not call redrawLabelDisclaimer; the starting text comes from draw
		// instead.
		buttonTimeGroup.add(cb);
		cb.addListener(checkBoXListener);
		return cb;
	}

	ChangeListener checkBoXListener = new ChangeListener() {

		@Override
		public void changed(ChangeEvent event, Actor actor) {
			redrawLabelDisclaimer();
		}
	};

	private void redrawLabelDisclaimer() {
		// Later checks override earlier ones, and the group allows one checked box: check2 alone
		// gives 12, check3 alone gives 24, none would give 24.
		String strHours = check1.isChecked() ? "1" : "24";
		strHours = check2.isChecked() ? "12" : strHours;
		strHours = check3.isChecked() ? "24" : strHours;
		lblDisclaimer.setText(LocalizedStrings.getString("auctionDisclaimer", strHours));
	}

	public float getPrice() {
		// Uses the same Currency.stringIntToFloat conversion that isValidPrice checks, so callers
		// validate first.
		return Currency.stringIntToFloat(textFieldBase.getValue());
	}

	public boolean isValidPrice() {
		if (textFieldBase.getValue().isEmpty()) {
			return false;
		}

		float price = Currency.stringIntToFloat(textFieldBase.getValue());
		// Both bounds are inclusive: with a minimum of 100 and a maximum of 500, 100 and 500 pass
		// and 501 fails.
		if (price > Float.parseFloat(priceMax) || price < Float.parseFloat(priceMin)) {
			return false;
		}
		return true;
	}

	public int getHoursExpire() {

		// check1 is null for the PRICE type, which falls through to 24; for AUCTION the first
		// checked box in the order 1, 12, 24 hours wins.
		if (check1 != null) {
			if (check1.isChecked()) {
				return 1;
			} else if (check2.isChecked()) {
				return 12;
			} else if (check3.isChecked()) {
				return 24;
			}
		}
		return 24;
	}
}
