/*
 * Shared base for one row of an event ranking list. It is a table with a translucent nine-patch
 * background, made touchable so subclasses can attach click listeners. It keeps the ranking entry,
 * the UI atlas and a title for subclasses. It also gives them two cell factories: a text label
 * that turns bold on the local user's own entry, and an icon-plus-text group for prizes.
 */
package com.galdarix.kob.screen.dialogs.events;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.AwardRanking;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class RowItem_Base extends Table {

	/**
	 * Fixed 30 px gaps that subclasses also subtract from their percentage column widths.
	 */
	protected final int paddingR;
	protected final int paddingL;
	
	protected final AwardRanking awardRank;
	protected final TextureAtlas atlas;
	
	protected final String descriptionTitle;
	
	public RowItem_Base(final AwardRanking myAwardRank, Integer position, float width, String title) {
		
		setDebug(Configuration.DEBUG_GRAPHIC);
		paddingR = 30;
		paddingL = 30;
		atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
		this.awardRank = myAwardRank;
		descriptionTitle = title;
		
		
		
		// Table defaults to childrenOnly. Enabling touch lets clicks on the row background, not
		// just on its labels, reach listeners on the row.
		this.setTouchable(Touchable.enabled);
		addBg();
		
		 
	}
	
	protected void addBg() {
		NinePatch bg_nine = atlas.createPatch("bg_item_score_alpha5");
		NinePatchDrawable nineDraw = new NinePatchDrawable(bg_nine);
		this.background(nineDraw);
	}
	
	protected Label addLabel(String value, int aligment) {
		
		Label.LabelStyle myStyle = LabelStyles.getLabelRegular(14,  Colors.TXT_DARCKBLUE);
		
		// the local user's own row is shown in bold
		myStyle = awardRank.getIdUser().equals(LocalGameData.getUser().getIdUser()) ? LabelStyles.getLabelBlack(14,  Colors.TXT_DARCKBLUE) : myStyle;
				
		Label lbl = new Label(value,myStyle);
		lbl.setAlignment(aligment);
		return lbl;
	}
	
	/**
	 * The icon comes from the events atlas, not the UI atlas held in the field, so iconName must
	 * name a region there. The HorizontalGroup lays out the image, then the label, left to right.
	 */
	protected HorizontalGroup addIconLabel(String iconName,String szText, int aligment) {
		
		Sprite lbl_Icon = UiAssetManager.getAssets().get(UiAssetManager.events).createSprite(iconName);
		Image img = new Image(lbl_Icon);
		
		
		Label lbl = new Label(szText + " ",LabelStyles.label_semiBold14);
		lbl.setAlignment(aligment);
		
		HorizontalGroup hg = new HorizontalGroup();
		
		
		hg.addActor(img);
		hg.addActor(lbl);
		
		
		return hg;
	}
	

}
