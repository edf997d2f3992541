/*
 * Renders one deferred debit of a loan as a table row showing its ordinal, formatted amount, time
 * left until expiry and a selection checkbox. The row is built once in the constructor. Toggling
 * the checkbox swaps the row background and tells the owning DetailsRateBankTab to re-evaluate its
 * repay button. ItemLoanDetails reads the state back through isSelect and getId and clears it
 * through deCheck.
 */
package com.galdarix.kob.screen.dialogs.bank.ratesTab;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.DeferredDebits;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.DateTime;

public class DebitRow extends Table {

	private final TextureAtlas atlas;
	private final Label.LabelStyle styleDebits;
	private final DeferredDebits deferredDebit;
	private CheckBox checkBox;
	private final int index;
	/**
	 * Read once at construction, so the time-left label is a snapshot and does not count down
	 * while the row stays on screen.
	 */
	private final String currentServerDate;
	private final DetailsRateBankTab detailsRateBankTab;

	public DebitRow(TextureAtlas atlas, DetailsRateBankTab detailsRateBankTab, DeferredDebits deferredDebit, Label.LabelStyle styleDebits, int index) {
		this.atlas = atlas;
		this.detailsRateBankTab = detailsRateBankTab;
		this.styleDebits = styleDebits;
		this.deferredDebit = deferredDebit;
		this.index = index;
		currentServerDate = CacheServerService.getDatas().getServerCurrentDate();
		draw();
	}

	private void draw() {
		NinePatch patch = atlas.createPatch("bg_item_score_alpha5");
		this.background(new NinePatchDrawable(patch));
		Label lbl = new Label(String.valueOf(index + 1), styleDebits);
		if (Configuration.DEBUG)
			lbl.setText(index + 1 + "(id:" + deferredDebit.getIdDebit() + ")");
		lbl.setAlignment(Align.center);
		// The column widths (10%, remaining space, 25%, 20%) match the header built in
		// ItemLoanDetails.drawTitoletti, so the columns line up under their titles.
		this.add(lbl).width(Value.percentWidth(0.1f, this)).center();

		lbl = new Label(Currency.getFormattedValue(deferredDebit.getValue()), styleDebits);
		lbl.setAlignment(Align.center);
		this.add(lbl).expandX().center();

		// Difference between this debit's expiry and the cached server date, which getSimpleTime
		// turns into the display text below.
		int seconds = DateTime.secondsDifference(deferredDebit.getDateTimeExpire(), currentServerDate);

		//Aggiorno quanto manca

		String msg = DateTime.getSimpleTime(seconds);

		lbl = new Label(msg, styleDebits);
		lbl.setAlignment(Align.center);
		this.add(lbl).width(Value.percentWidth(0.25f, this)).center();

		checkBox = getCheckBox("", false);
		this.add(checkBox).width(Value.percentWidth(0.2f, this)).center();

	}

	private CheckBox getCheckBox(String text, Boolean isCheck) {
		CheckBox.CheckBoxStyle checkboxStyle = new CheckBox.CheckBoxStyle();
		checkboxStyle.checkboxOn = new TextureRegionDrawable(atlas.findRegion("check_bt_on"));
		checkboxStyle.checkboxOff = new TextureRegionDrawable(atlas.findRegion("check_bt"));
		checkboxStyle.font = UiAssetManager.font_Nunito100_linear_16;
		checkboxStyle.fontColor = Colors.BG_DARCKGREEN;

		CheckBox tmpCheck = new CheckBox(text, checkboxStyle);
		tmpCheck.addListener(checkBoXListener);
		return tmpCheck;
	}

	/**
	 * Initialised as a field, so it already exists when the constructor's draw() attaches it to
	 * the checkbox. It fires for user clicks and also for deCheck, because setChecked raises a
	 * change event whenever the state actually changes.
	 */
	private final ChangeListener checkBoXListener = new ChangeListener() {
		@Override
		public void changed(ChangeEvent event, Actor actor) {
			CheckBox check = (CheckBox) event.getListenerActor();

			Table rowTbl = (Table) check.getParent();
			NinePatch patch = check.isChecked() ? atlas.createPatch("bg_item_score_alpha50") : atlas.createPatch("bg_item_score_alpha5");

			// Lets the tab re-run checkBt, so the repay button follows the current selection.
			detailsRateBankTab.onChangeSelection();

			rowTbl.background(new NinePatchDrawable(patch));
		}

	};

	public boolean isSelect() {
		return checkBox.isChecked();
	}

	public Integer getId() {
		return deferredDebit.getIdDebit();
	}

	public void deCheck() {
		if (checkBox != null)
			checkBox.setChecked(false);

	}
}
