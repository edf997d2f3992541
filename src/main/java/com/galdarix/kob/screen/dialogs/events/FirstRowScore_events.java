/*
 * Column header row for an event score table, with four localized titles on a shared header
 * background. The position, points and prizes columns take 10, 25 and 30 percent of this table's
 * width. The players column expands into the rest, so a 1000 px table with 90 px of right padding
 * leaves it about 1000 − 100 − 250 − 300 − 90 = 260 px.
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

public class FirstRowScore_events extends Table {

	public FirstRowScore_events(float widthDialog) {

		add(addTitle(LocalizedStrings.getString("Position"))).width(Value.percentWidth(0.10f, this)).fillX().padRight(30);
		add(addTitle(LocalizedStrings.getString("players2"))).expandX().fillX().padRight(30);
		add(addTitle(LocalizedStrings.getString("points"))).width(Value.percentWidth(0.25f, this)).fillX().padRight(30);
		add(addTitle(LocalizedStrings.getString("premi"))).width(Value.percentWidth(0.30f, this)).fillX();

	}

	private Label addTitle(String title) {
		// A fresh copy of label_semiBold12 per title, so setting its background leaves the shared
		// style unchanged.
		Label.LabelStyle style = new Label.LabelStyle(LabelStyles.label_semiBold12);
		style.background = new TextureRegionDrawable( UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin).findRegion("bg_header_txt_tabella"));

		Label txtHeader = new Label(title, style);
		txtHeader.setAlignment(Align.center);
		return txtHeader;
	}

}
