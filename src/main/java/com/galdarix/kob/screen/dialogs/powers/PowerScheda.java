/*
 * Draws one card of the power strip for a single PowerCfg in three bands. The top band shows the
 * level, the middle band shows the power requirement with either a progress bar or a lock/check
 * icon, and the bottom band shows the reward and its amount. The card's state is read from
 * LocalGameData when it is built. It counts as unlocked once the player's power reaches the
 * requirement, and only the level directly after the player's current level gets a progress bar.
 * PowerJourney reads isUnlocked to pick the card to scroll to.
 */
package com.galdarix.kob.screen.dialogs.powers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.PowerCfg;
import com.galdarix.kob.screen.dialogs.events.BonusItem;
import com.galdarix.kob.ui.CustomProgressBar;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

public class PowerScheda extends Table {

	private final TextureAtlas atlas;
	private final PowerCfg powerCfg;
	private Table tbTop;
	private CustomProgressBar progressBar;
	/**
	 * This is the previous level's requirement, used as the zero point of the progress bar.
	 */
	private final int prevLevelPower;
	private boolean unlocked = false;

	public PowerScheda(PowerCfg powerCfg, int prevLevelPower, TextureAtlas atlas, boolean colorPair) {
		this.atlas = atlas;
		this.powerCfg = powerCfg;
		this.prevLevelPower = prevLevelPower;
		//background
		Color c = colorPair ? Colors.BG_LIGHTGREEN : Colors.BG_GREENWATER;
		// colorPair alternates the card tint along the strip.
		background(UiUtils.getBg(atlas, "bg_rounded_shadow_neutro", c));
		setDebug(Configuration.DEBUG_GRAPHIC);
		drawContent();
	}

	private void drawContent(){
		tbTop = new Table();
		tbTop.background(UiUtils.getBg(atlas, "scheda_top_bg", null));
		Image img = new Image(atlas.createSprite("coccarda"));
		img.setOrigin(Align.center);
		// The top rosette is turned 180 degrees about its centre so it mirrors the bottom rosette
		// added at the end.
		img.setRotation(180);
		tbTop.add(img);
		tbTop.row();
		Label labelLevel = new Label(LocalizedStrings.getString("levelX", powerCfg.getLevel()), LabelStyles.getLabelRegular(10, Colors.TXT_YELLOW));
		tbTop.add(labelLevel).expandX().center();
		add(tbTop).expandX().fillX();
		row();
		// tbTop is packed here so its width is known; addProgressBar later uses that width for the
		// bar.
		tbTop.pack();
		pack();

		Table tbCenter = new Table();
		tbCenter.background(UiUtils.getBg(atlas, "scheda_center_bg", null));

		Label labelPower = new Label(LocalizedStrings.getString("getPower"), LabelStyles.getLabelRegular(10, Colors.TXT_YELLOW));
		tbCenter.add(labelPower).expandX().center();
		tbCenter.row();
		Label power = new Label(Units.getFormattedValue(Integer.valueOf(powerCfg.getPower())), LabelStyles.getLabelRegular(22, Colors.TXT_YELLOW));
		tbCenter.add(power).expandX().center();
		tbCenter.row();
		pack();
		
		String completed = "circle_locker";
		// The comparison is inclusive, so a player whose power equals the requirement sees the
		// check.
		if( powerCfg.getPower() <= LocalGameData.getGameData().getPower()) {
			completed = "circle_v";
			unlocked = true;
		}
		
		// The next level shows progress instead of an icon, even if the player's power has already
		// unlocked it.
		if(powerCfg.getLevel() == LocalGameData.getGameData().getLevel()+1) {
			
			float progress = 0;
			// Progress is (player power - previous requirement) / (requirement - previous
			// requirement). For example, with a previous requirement of 1000, a requirement of
			// 3000 and a player at 1800, the result is 800 / 2000 = 0.4. A range of 0 or less
			// leaves progress at 0.
			int maxRange = powerCfg.getPower() - prevLevelPower;
			int range = LocalGameData.getGameData().getPower() - prevLevelPower;
			if(range>0) progress = range / (float)maxRange;
			Gdx.app.log("TAG ", "Progresss. " + progress + " " + range + " maxRange" + maxRange + " tbTop.getWidth()" + tbTop.getWidth());
			tbCenter.add(addProgressBar(progress)).center();
		} else {

			Image imgUnlocked = new Image(atlas.createSprite(completed));
			tbCenter.add(imgUnlocked).expandX().center();
		}
		add(tbCenter).expandX().fillX();
		row();

		Table tbBottom = new Table();
		tbBottom.background(UiUtils.getBg(atlas, "scheda_bottom_bg", null));

		Label labelRewards = new Label(LocalizedStrings.getString("ricompensa"), LabelStyles.getLabelRegular(10, Colors.TXT_YELLOW));
		tbBottom.add(labelRewards).expandX().center();
		tbBottom.row();
		BonusItem bi = getBonus();
		// The reward item is shown in a fixed 270 by 270 cell.
		tbBottom.add(bi ).center().size(270, 270);
		tbBottom.row();
		Label amount = new Label(Units.getFormattedValue(Integer.valueOf(powerCfg.getAmount())), LabelStyles.getLabelRegular(14, Colors.TXT_YELLOW));
		tbBottom.add(amount).expandX().center();

		add(tbBottom).expandX().fillX();
		row();
		Image img1 = new Image(atlas.createSprite("coccarda"));
		add(img1).expandX().center();

	}
	
	
	/**
	 * This is set only while drawContent runs from the constructor, so the value is final once the
	 * card exists.
	 */
	public boolean isUnlocked() {
		return unlocked;
	}

	private BonusItem getBonus() {
		BonusItem bonusItem = new BonusItem(atlas, powerCfg.getBonusType(), powerCfg.getBonusCode(), null);
		return bonusItem;
	}

	private CustomProgressBar addProgressBar(float value) {
		// The bar matches the top band's width, which is known because tbTop was packed earlier.
		progressBar = new CustomProgressBar(tbTop.getWidth());
		progressBar.setValue(value);
		progressBar.setValuePreview(0);
		return progressBar;
	}

}
