/*
 * A selectable tile for one inventory bonus, showing the owned count, an icon and a description. A
 * hidden border overlay appears while the tile is checked. An optional "off" overlay covers the
 * tile and freezes its checked look. Outside code calls checked() and unchecked(), while layout()
 * and sizeChanged() keep both overlays matched to the tile size.
 */
package com.galdarix.kob.screen.dialogs.structure.small_dialogs;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.UserInventory;
import com.galdarix.kob.model.internal.bonus.Bonus;
import com.galdarix.kob.service.BonusService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class MoreProductBonusItem extends Table {

	/**
	 * Once set by setOff it is never reset here, so checked() and unchecked() have no effect from
	 * then on.
	 */
	public boolean isOff = false;
	private Table offTable;

	private final TextureAtlas atlas;
	private Label lbQuantity;
	private Label lbValue;

	private final UserInventory bonus;
	private final Image img;

	private final Image borderOver;

	public MoreProductBonusItem(TextureAtlas atlas, UserInventory bonus, int i) {
		this.bonus = bonus;
		Integer bonusType = bonus.getBonusType();
		this.atlas = atlas;

		String bonusAsset = BonusService.getBonusAsset(bonusType);
		// Ads bonuses ignore the asset looked up by bonus type and always use the same fixed
		// region.
		if (bonus.isAdsBonus()) {
			bonusAsset = "bonus13";
		}

		setTouchable(Touchable.enabled);

		NinePatch np = atlas.createPatch("rounded_border_neutro");
		np.setColor(Colors.BG_BLACKGREEN);
		background(new NinePatchDrawable(np));

		TextureRegionDrawable drawable = new TextureRegionDrawable(atlas.findRegion(bonusAsset));
		img = new Image(drawable);
		img.setColor(Colors.TXT_YELLOW);

		Bonus b = BonusService.getBonus(bonusType, bonus.getBonusCode());

		// When no Bonus definition matches, no cells are added and lbQuantity and lbValue stay
		// null. The tile then shows only its background.
		if (b != null) {
			String description = b.getDescription();

			lbQuantity = new Label(bonus.getOwned().toString(), LabelStyles.getLabelRegular(12, Colors.TXT_YELLOW));
			lbValue = new Label(description, LabelStyles.getLabelBlack(16, Colors.TXT_SUCRE_PAPER));
			lbValue.setAlignment(Align.center);
			add(lbQuantity).right();
			row();
			add(img);
			row();
			add(lbValue).expandX().fillX().center().padTop(15);
		}
		// Added with addActor instead of as a cell, so it overlays the content without taking part
		// in the table layout, and its size must be set by hand.
		borderOver = new Image(atlas.createPatch("rounded_only_border_neutro"));
		borderOver.setVisible(false);
		addActor(borderOver);
	}

	/**
	 * Runs after the cells are laid out, so the border always spans the final tile size.
	 */
	@Override
	public void layout() {
		super.layout();
		borderOver.setWidth(getWidth());
		borderOver.setHeight(getHeight());
	}

	/**
	 * The size is set again here in case the tile is checked before its first layout.
	 */
	public void checked() {
		if (!isOff){
			img.setColor(Colors.ICON_ORANGE);
			borderOver.setVisible(true);
			borderOver.setColor(Colors.ICON_ORANGE);
			borderOver.setWidth(getWidth());
			borderOver.setHeight(getHeight());
		}
	}

	public void unchecked() {
		if (!isOff) {
			img.setColor(Colors.TXT_YELLOW);
			borderOver.setVisible(false);
			borderOver.setWidth(getWidth());
			borderOver.setHeight(getHeight());
		}
	}

	public UserInventory getBonus() {
		return bonus;
	}

	/**
	 * pack() runs first so getWidth() and getHeight() reflect the content before the overlay
	 * copies them. Added last at (0,0), the overlay draws above every other child.
	 */
	public void setOff(String available_in) {
		pack();
		isOff = true;

		offTable = new Table();

		NinePatch np = atlas.createPatch("rounded_border_neutro");
		np.setColor(Colors.BG_BONUS_OFF);
		NinePatchDrawable d = new NinePatchDrawable(np);

		offTable.background(d);
		offTable.setSize(getWidth(), getHeight());
		offTable.setPosition(0, 0);
		offTable.setDebug(Configuration.DEBUG_GRAPHIC);

		addActor(offTable);

		Label lb1 = new Label(LocalizedStrings.getString("available"), LabelStyles.getLabelBlack(16, Colors.TXT_DARKGREEN));
		offTable.add(lb1).center();
		offTable.row();

		Label lb2 = new Label(available_in, LabelStyles.getLabelRegular(12, Colors.TXT_YELLOW));
		offTable.add(lb2).center();
	}

	/**
	 * Keeps the off overlay covering the whole tile when the parent resizes it after setOff.
	 */
	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		if (offTable != null) {
			offTable.setSize(getWidth(), getHeight());
		}
	}
}
