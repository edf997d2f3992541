/*
 * Draws one row of a structure card: an icon, a left-aligned description, a right-aligned value,
 * and a fifth 120-by-120 cell that holds either a plus button or an empty placeholder. A
 * highlighted row gets a darker tint of the shared background. Clicking the plus button passes
 * this row's ITEM_CLICKED type to the dialog, which decides what to do with it. The atlas is taken
 * from the UI asset manager and must be loaded before a row is created.
 */
package com.galdarix.kob.screen.dialogs.structure;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

public class ItemDetailStructura extends Table {

	// VARS
	private final Boolean evidenziato;
	private final DialogStructure dialogStructure;
	private final TextureAtlas atlas;
	/**
	 * Sent to the dialog when the plus button is clicked; it may be null for rows built without a
	 * plus.
	 */
	private final DialogStructure.ITEM_CLICKED type;
	
	public ItemDetailStructura(String desc, String value, String icon,	Boolean plus, Boolean evidenziato, DialogStructure dialogStructure, DialogStructure.ITEM_CLICKED type) {
		
		this.type = type;
		this.evidenziato = evidenziato;
		this.dialogStructure = dialogStructure;
		
		// Sets 30 pixels of horizontal spacing and no vertical spacing between the cells of the
		// row.
		this.defaults().space(0, 30, 0, 30);

		// draw
		atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
		drawBg();
        draw(desc, value, icon, plus);
		
	}


	private void draw(String desc, String value, String iconName, Boolean plusSign) {
		
		 this.add(addIcon(iconName));

		 Label.LabelStyle lblStyle = LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE);
        this.add(new Label(desc, lblStyle)).left().expandX();
        this.add(new Label(value, lblStyle)).right();

        // The empty container takes the same 120-by-120 space as the button, so values line up
        // across rows whether or not a plus is shown.
        if(plusSign)
            this.add(addPlus()).right().width(120).height(120);
        else
            this.add(new Container()).right().width(120).height(120);
		
	}


	private void drawBg() {
		NinePatchDrawable bg = null;
		
		if (evidenziato) {
			// Both branches use the same patch and differ only in tint: the highlighted row uses
			// the 35 shade and the others use the 05 shade.
			bg = UiUtils.getBg(atlas, "bg_item_structures_neutro", Colors.BG_ITEM_STRUCTURE_35);
		} else {
			bg = UiUtils.getBg(atlas, "bg_item_structures_neutro", Colors.BG_ITEM_STRUCTURE_05);
		}

		// A Table takes its padding from the background's border sizes; setting all four to zero
		// lets the cells reach the edges of the row.
		bg.setTopHeight(0);
		bg.setRightWidth(0);
		bg.setBottomHeight(0);
		bg.setLeftWidth(0);

		this.setBackground(bg);
	}

	
	private Button addPlus() {
    	Button plusBt = new Button(new TextureRegionDrawable(atlas.findRegion("plus_icon_botton")));
    	plusBt.addListener(new ClickListener() {
    		@Override
    		public void clicked(InputEvent event, float x, float y) {
    			dialogStructure.onClick(type);
    		}
    	});
		return plusBt;
	}
    
    private Image addIcon(String iconName) {
    	return new Image(new TextureRegionDrawable(atlas.findRegion(iconName)));
    }
    
	
}
