/*
 * Builds a vertical list of scored special structures, one row per award, each showing the
 * structure's localized description, its team count, its global sold figure and an owned or
 * not-owned icon. The constructor walks the award list and adds one row per award through itemRaw.
 * Each row gets a click listener that opens a Dialog_teams_specialStructure for that structure.
 * The stage, event and team ranking list are kept as fields only so these click handlers can reach
 * them later.
 */
package com.galdarix.kob.screen.dialogs.events;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.AwardRanking;
import com.galdarix.kob.model.AwardSpecialStructure;
import com.galdarix.kob.model.internal.event.Event;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.Units;

import java.util.ArrayList;
import java.util.List;

public class ScoreTable_specialStructures extends Table {

	private final TextureAtlas atlas;
	private final float myWidth;
	private final Stage stage;
	private final Event evento;
	/**
	 * The full team ranking list, passed unchanged to every row's dialog together with that row's
	 * industry id.
	 */
	private final ArrayList<AwardRanking> awardsRankingByType;

	/**
	 * The width sets every row's width and sizes the fixed-width columns; an empty award list
	 * yields an empty table.
	 */
	public ScoreTable_specialStructures(Stage stage, float width, List<AwardSpecialStructure> awardSpecialStructures, Event evento, ArrayList<AwardRanking> awardsRankingTeam) {
		this.stage=	stage;
		this.evento=evento;
		atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
		this.awardsRankingByType = awardsRankingTeam;
		myWidth = width;
		for (int i = 0; i < awardSpecialStructures.size(); i++) {
			// Each row spans the full given width and has a fixed height of 150.
			add(itemRaw(awardSpecialStructures.get(i))).width(width).height(150);
			row();
		}
	}

	private void addRowItem() {
	}

	private Table itemRaw(final AwardSpecialStructure awardSpSt) {
		Table  table = new	Table();
		NinePatchDrawable background = addBg();
		table.background(background);

		// The description key is resolved once and then used both for the row's first label and
		// for the dialog it opens.
		String structureTypeDescription = StructureService.getSpecialStructureDescription(awardSpSt.getIdIndustryType(), awardSpSt.getIdIndustry());

		// The first column expands and fills, so it takes whatever width the three fixed columns
		// leave over.
		final Cell<Label> cell1 = table.add(addLabel(LocalizedStrings.getString(structureTypeDescription), Align.left)).expandX().fillX();
		final float padding = 30;
		cell1.padRight(padding);

		// Column widths are percentages of the row width minus the padding, e.g. width 1000 gives
		// 150 for teams, 250 - 30 = 220 for sold and 300 - 30 = 270 for the icon.
		table.add(addLabel(Units.getFormattedValue(awardSpSt.getTeams()), Align.center)).width(myWidth  / 100 * 15).fillX().padRight(padding).padLeft(padding);
		table.add(addLabel(Units.getFormattedValue(awardSpSt.getGlobalSold()), Align.center)).width(myWidth / 100 *25 - padding).fillX().padRight(padding);

		// Owned structures show the "green_v" region and all others show "red_no_x";
		// Scaling.contain keeps the icon's aspect ratio inside its cell.
		Drawable drawable =	awardSpSt.getOwned() ? new TextureRegionDrawable(atlas.findRegion("green_v")) : new TextureRegionDrawable(atlas.findRegion("red_no_x"));
		Image image = new Image(drawable, Scaling.contain);
		table.add(image).width(myWidth / 100 * 30 - padding).center().padRight(padding);

		// The whole row is the click target, so a click anywhere on it opens the teams dialog for
		// this award's industry.
		table.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				Dialog_teams_specialStructure dialog_teamsStructure = new Dialog_teams_specialStructure(
						LocalizedStrings.getString("centroEventiTit"),
						BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.LIGHT),
						evento,
						LocalizedStrings.getString(structureTypeDescription),
						awardsRankingByType,
						awardSpSt.getIdIndustry());
				dialog_teamsStructure.show(stage);
			}
		});

		return table;
	}

	private NinePatchDrawable addBg () {
		NinePatch bg = atlas.createPatch("bg_item_score_alpha5");
		NinePatchDrawable ninePatchDrawable_bg = new NinePatchDrawable(bg);
		return ninePatchDrawable_bg;
	}

	private Label addLabel (String text, int align) {
		Label.LabelStyle style = LabelStyles.getLabelRegular(14, Colors.TXT_DARCKBLUE);
		Label label = new Label(text, style);
		label.setAlignment(align);
		return label;
	}

}
