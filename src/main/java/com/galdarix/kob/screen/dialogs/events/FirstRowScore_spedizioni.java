/*
 * Builds the single header bar for the expedition ranking. It holds four centred semibold labels,
 * each on the table-header background from the shared UI skin, for position, association, points
 * and prize. The fixed columns are fractions of this table's own width, so they line up with the
 * 10, 25 and 30 percent cells of the rows below.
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

public class FirstRowScore_spedizioni extends Table {

	public FirstRowScore_spedizioni(float totalWidth){
		//add header
		add(addTitle(LocalizedStrings.getString("Position"))).width(Value.percentWidth(0.1f, FirstRowScore_spedizioni.this)).fillX().padRight(30);
		add(addTitle(LocalizedStrings.getString("associations"))).expandX().fillX().padRight(30);
		add(addTitle(LocalizedStrings.getString("points"))).width(Value.percentWidth(0.25f, FirstRowScore_spedizioni.this)).fillX().padRight(30);
		add(addTitle(LocalizedStrings.getString("premi"))).width(Value.percentWidth(0.3f, FirstRowScore_spedizioni.this)).fillX();
		
	}
	
	/**
	 * Each call copies label_semiBold12 into a new LabelStyle before setting the background, so
	 * the shared style is left unchanged.
	 */
	private Label addTitle(String szTesto) {
		Label.LabelStyle style = new Label.LabelStyle(LabelStyles.label_semiBold12);
		style.background = new TextureRegionDrawable(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin).findRegion("bg_header_txt_tabella"));
		Label lbl = new Label(szTesto,style);
		lbl.setAlignment(Align.center);
		return lbl;
	}

}
