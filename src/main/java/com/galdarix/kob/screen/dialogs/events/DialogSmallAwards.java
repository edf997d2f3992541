/*
 * Small green dialog summarizing one ranking entry: its position, formatted score, and the value
 * of the reward pack that EventService derives from the entry's inventories, type and position.
 * Below these comes a bordered table of bonus items, or a no-bonus message. The pack's name
 * selects the title sprite from the events atlas, so the pack is resolved before the title is
 * added. drawCenterContent fills the content table top to bottom. addLabel builds each name/value
 * row, and drawBonus adds one fixed-size cell per inventory item.
 */
package com.galdarix.kob.screen.dialogs.events;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.AwardRanking;
import com.galdarix.kob.model.InventoryCFG;
import com.galdarix.kob.model.internal.event.EventPack;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.service.EventService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.Units;

import java.util.List;

public class DialogSmallAwards extends BasicDialog {
	private final AwardRanking awardRank;
	private final EventPack eventPack;
	private final List<InventoryCFG> inventoryAwards;
	private Table centerT;
	private final String descriptionTitle;
	private Table bonusTabl;

	public DialogSmallAwards(AwardRanking awardRank, String description, String titleDialog, Window.WindowStyle style, Stage stage) {
		super(titleDialog, style, stage);
		this.awardRank = awardRank;
		this.descriptionTitle = description;
		// Resolved in the constructor because both the title sprite and the award-value row read
		// from this pack.
		this.eventPack = new EventService().getPackReward(awardRank.getInventories(), awardRank.getType(), awardRank.getPosition());
		this.inventoryAwards = awardRank.getInventories();
		Sprite sprite = UiAssetManager.getAssets().get(UiAssetManager.events).createSprite(eventPack.getPackName());

		setBgSize(DIALOG_SIZE.SMALL);
		setBgColor(DIALOG_COLOR.GREEN);
		addUniqueTitle(titleDialog, sprite);
		addCloseButton(getTitleTable());
		
		drawCenterContent();

	}

	private void drawCenterContent() {
		centerT = getContentTable();
		// Cleared so the localized title, the stat rows and the bonus table are the only content.
		centerT.clear();

		String titleDescri = LocalizedStrings.getString("eventTitle", descriptionTitle);
		Label titDescri = new Label(titleDescri, LabelStyles.getLabelRegular(18, Colors.TXT_DARCKBLUE));
		titDescri.setAlignment(Align.center);
		centerT.add(titDescri).expandY().fillX();
		centerT.row();
		bonusTabl = new Table();
		// Created and given its background here but added to the content table only at the end, so
		// it appears below the three stat rows.
		bonusTabl.background(getCenterBackGrnd());
	 
		centerT.add(addLabel(LocalizedStrings.getString("Position"), Integer.toString(awardRank.getPosition()))).expandX().fillX();
		centerT.row();

		centerT.add(addLabel(LocalizedStrings.getString("points"), Units.getFormattedValue(awardRank.getScore()))).expandX().fillX();
		centerT.row();
		centerT.add(addLabel(LocalizedStrings.getString("awardValue"), eventPack.getPackValue())).expandX().fillX();
		centerT.row();

		// add bonus

		if (inventoryAwards.size() > 0) {
			// The caption spans one column per inventory item so it stays centred over the whole
			// item row; with 3 items colspan is 3 and the items fill the next row.
			bonusTabl.add(new Label(LocalizedStrings.getString("bonusWin"), LabelStyles.getLabelRegular(14, Colors.TXT_DARCKBLUE))).center()
					.colspan(inventoryAwards.size());

			bonusTabl.row();

			for (int i = 0; i < inventoryAwards.size(); i++) {
				// No row() call inside the loop, so all bonus items land side by side in one row.
				drawBonus(inventoryAwards.get(i), i);
			}

		} else {
			bonusTabl.add(new Label(LocalizedStrings.getString("noBonusWin"), LabelStyles.getLabelRegular(14, Colors.TXT_DARCKBLUE))).center();
		}

		centerT.add(bonusTabl).expandY().fillY();

	}

	private NinePatchDrawable getCenterBackGrnd() {

		return new NinePatchDrawable(atlas.createPatch("bg_added_cornice"));
	}

	private void drawBonus(InventoryCFG iCFG, int i) {
		BonusItem bonusItem = new BonusItem(atlas, iCFG, i);
		// Each item gets a fixed 270 by 270 cell with 15 px right padding; nothing wraps, so more
		// items make the table wider.
		bonusTabl.add(bonusItem).padRight(15f).size(270,270);
		

	}

	/**
	 * One name/value row over the bg_item_structures nine-patch: the name cell expands to push the
	 * value to the right edge, and both labels share one 14 px dark-blue style.
	 */
	private Table addLabel(String title, String valore) {
		Table tabl = new Table();
		NinePatch bgBonus = atlas.createPatch("bg_item_structures");
		tabl.setBackground(new NinePatchDrawable(bgBonus));
		final Label.LabelStyle stylelabelRegular = LabelStyles.getLabelRegular(14, Colors.TXT_DARCKBLUE);
		Label label = new Label(title, stylelabelRegular);
		label.setAlignment(Align.left);

		tabl.add(label).left().expandX();
		tabl.add(new Label(valore, stylelabelRegular)).right();

		return tabl;
	}

}
