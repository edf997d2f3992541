/*
 * Builds the header bar for the team special-structures ranking. It has centred labels for
 * position, team, points and prize, plus a fifth blank cell above the expand-arrow column of the
 * team rows. Widths are fractions of this table's own width and are recomputed at each layout, so
 * the columns follow the rows.
 */
package com.galdarix.kob.screen.dialogs.events;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.LabelStyles;

public class FirstRowScore_team_specials extends Table {

	public FirstRowScore_team_specials(){
		//add header
		add(addTitle(LocalizedStrings.getString("Position"))).width(Value.percentWidth(0.1f, FirstRowScore_team_specials.this)).fillX().padRight(30);
		add(addTitle(LocalizedStrings.getString("team"))).fillX().expandX().padRight(30);
		add(addTitle(LocalizedStrings.getString("points"))).width(Value.percentWidth(0.25f, FirstRowScore_team_specials.this)).fillX().padRight(30);
		add(addTitle(LocalizedStrings.getString("premi"))).width(Value.percentWidth(0.3f, FirstRowScore_team_specials.this)).fillX();

		// Empty text still draws the header background, so the bar continues across the arrow
		// column at 10% of the width.
		add(addTitle("")).width(Value.percentWidth(0.1f, FirstRowScore_team_specials.this)).fillX();
				
		
	}
	
	/**
	 * Copies label_semiBold12 before adding the background, so the shared style is left unchanged.
	 */
	private Label addTitle(String szTesto) {
		Label.LabelStyle style = new Label.LabelStyle(LabelStyles.label_semiBold12);
		style.background = new TextureRegionDrawable(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin).findRegion("bg_header_txt_tabella"));
		Label lbl = new Label(szTesto,style);
		lbl.setAlignment(Align.center);
		return lbl;
	}

}
