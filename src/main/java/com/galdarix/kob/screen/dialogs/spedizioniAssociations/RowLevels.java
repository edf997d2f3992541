/*
 * Builds one table row describing a single level of an association expedition award, with four
 * cells: the level number, a localized target text looked up by that level, a status text, and the
 * formatted power required. The status depends on the score passed in at construction, so a row
 * shows that score until it is rebuilt with a new one.
 */
package com.galdarix.kob.screen.dialogs.spedizioniAssociations;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.interfacesScambioDati.PlayersAssociationsModel;
import com.galdarix.kob.model.AwardAssociationCfgs;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.associations.RowBase;
import com.galdarix.kob.utilities.Units;

public class RowLevels extends RowBase {

	private final AwardAssociationCfgs item;
	private final int score;
	private final int index;

	public RowLevels( World3dMap world3dMap, TextureAtlas atlas, PlayersAssociationsModel.OnActionsListener listener, int index,
					  AwardAssociationCfgs item, Label.LabelStyle labelStyle, Label.LabelStyle headerLabelStyle, NinePatch bg1,
					  NinePatch bg2, int score ) {
		super(atlas, world3dMap, index, labelStyle, headerLabelStyle, bg1, bg2);
		this.item = item;
		this.score = score;
		this.index = index;
		// Called only after item and score are stored, since the drawing reads both.
		drawRowPlayer();
	}

	private void drawRowPlayer() {
		Label label = new Label(String.valueOf(item.getLevel()), style);
		label.setAlignment(Align.center);
		// The level, status and power cells take 10%, 30% and 30% of the row's width, and the
		// target text cell expands to fill what is left.
		add(label).width(Value.percentWidth(0.1f, this)).center();

		String s = LocalizedStrings.getString( "associationExpeditionTarget_"+item.getLevel());
		add(new Label(s, style)).center().expandX().fillX();

		// The comparison is inclusive: a score of 500 against a required power of 500 picks the
		// "comleted" key, while 499 picks "tobecomleted".
		if(score >=item.getPowerRequired()){
			s = LocalizedStrings.getString( "comleted" );
		}else{
			s = LocalizedStrings.getString( "tobecomleted" );
		}
		add(new Label(s, style)).width(Value.percentWidth(0.3f, this)).center();

		label = new Label( LocalizedStrings.getString( "powerX", Units.getFormattedValue( item.getPowerRequired()) ), style );
		label.setAlignment( Align.center );
		add(label).width(Value.percentWidth(0.3f, this)).center();
	}


}
