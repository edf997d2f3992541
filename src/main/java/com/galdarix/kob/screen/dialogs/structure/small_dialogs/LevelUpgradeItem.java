/*
 * A table row for one structure level: a level label on the left and a details table on the right.
 * The details table lists the upgrade cost, the power and the hourly earnings. Earnings are
 * derived from the config values, each raised by its matching correction factor.
 */
package com.galdarix.kob.screen.dialogs.structure.small_dialogs;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.internal.structure.Correction;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.Units;

import java.math.BigDecimal;

public class LevelUpgradeItem extends Table {

	private final TextureAtlas atlas;
	private final Table tabDetails;

	public LevelUpgradeItem(StructureCfg cfg, Correction corr) {
		atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

		background(new NinePatchDrawable(atlas.createPatch("bg_item_structures")));

		Label txtLevel = new Label(LocalizedStrings.getString("Level")+" "+cfg.getLevel(),
				LabelStyles.getLabelRegular(16, Colors.BG_GREENWATER));

		add(txtLevel).left().expandX().padLeft(60);

		tabDetails = new Table();

		add(tabDetails).expandX().fillX();

		// Hourly production scaled by (1 + correction), e.g. production 10 with correction 0.2
		// gives 10 + 2 = 12.
		BigDecimal earn = new BigDecimal(cfg.getProductionPerHour())
				.add(new BigDecimal(cfg.getProductionPerHour()).multiply(new BigDecimal(corr.getProductionPerHour())));

		// Net per unit, corrected revenues minus corrected costs, times the corrected production.
		// E.g. revenues 5 with 0.1 gives 5.5, and costs 2 with 0 gives 2. The net 3.5 times an
		// earn of 12 gives 42.
		BigDecimal revenue = new BigDecimal(cfg.getRevenues())
				.add(new BigDecimal(cfg.getRevenues()).multiply(new BigDecimal(corr.getRevenues())))
				.subtract(new BigDecimal(cfg.getCosts())
				.add(new BigDecimal(cfg.getCosts()).multiply(new BigDecimal(corr.getCosts())))).multiply(earn);

		drawDetail("icon_unit_hour_small", LocalizedStrings.getString("Costo"), Units.getFormattedValue(cfg.getUpgradeCost()));

		drawDetail("icon_power_small", LocalizedStrings.getString("power"),
				Units.getFormattedValue(cfg.getPower()).toString());

		drawDetail("icon_earn_small", LocalizedStrings.getString("earnH"), Currency.getFormattedValue(revenue));
	}

	/**
	 * Appends one three-cell row: icon, left-aligned description and a right-aligned value that
	 * takes up the spare width.
	 */
	private void drawDetail(String icon, String description, String value) {
		Label.LabelStyle style = LabelStyles.getLabelBlack(12, Colors.BG_GREENWATER);
		tabDetails.add(addIcon(icon)).left().padBottom(12);
		tabDetails.add(new Label(description, style)).left().padBottom(12).padLeft(24);
		tabDetails.add(new Label(value, style)).expandX().right().padBottom(12);
		tabDetails.row();
	}

	private Image addIcon(String name) {
		return new Image(new TextureRegionDrawable(atlas.findRegion(name)));
	}

}
