/*
 * Renders one clickable table row for a structure: an icon from the section atlas, then the name,
 * level, a state icon, and the fiscal-period revenues, costs and earnings. The level, state and
 * money columns take fixed fractions of the row width so they line up with the dialog's column
 * header. Negative earnings are drawn in dark red. The row keeps its detail object so getId can
 * hand the structure id to the dialog's click handler.
 */
package com.galdarix.kob.screen.dialogs.structuresManagement;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.internal.structure.StructureManagementDetail;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.Units;

import java.math.BigDecimal;

public class RowStructure extends Table{
	
	/**
	 * Kept only so getId can return the structure id after the row is built.
	 */
	private final StructureManagementDetail detailStructure;
	private final TextureAtlas atlas;
	
	public RowStructure(TextureAtlas atlas, StructureManagementDetail detailStructure, NinePatchDrawable block){
		this.detailStructure = detailStructure;
		this.atlas = atlas;
		
		// Enabling touch lets clicks anywhere on the row, including the empty background, reach
		// the listener the dialog attaches.
		this.setTouchable(Touchable.enabled);
		this.background(block);
		
		draw();
	}
	
	private void draw(){
		Gdx.app.log("RowStructure", "detailStructure: " + this.detailStructure);
		// The structure icon comes from the icons-section atlas, while the state icons use the
		// atlas passed in by the dialog.
		TextureAtlas mapElementsatlas = UiAssetManager.getAssets().get(UiAssetManager.iconsSection);
		String asset = StructureService.getStructureAsset(this.detailStructure);
		TextureRegionDrawable icon = new TextureRegionDrawable(mapElementsatlas.findRegion(asset));
		this.add(new Image(icon, Scaling.fit)).height(90).width(90).left();
		
		Label.LabelStyle labelStyle = LabelStyles.getLabelRegular(14, Colors.TXT_DARCKBLUE);
		Gdx.app.log("RowStructure", "detailStructure nam: " + this.detailStructure.getName());
		this.add(new Label(this.detailStructure.getName(), labelStyle)).expandX().left().padLeft(15);
		
		Gdx.app.log("RowStructure", "detailStructure level: " + this.detailStructure.getLevel());
		Label levelLBL = new Label(Units.getFormattedValue(this.detailStructure.getLevel()), labelStyle);
		levelLBL.setAlignment(Align.center);
		// percentWidth is measured against this row, so the column keeps 10% of the row width
		// whatever the row's final size is.
		this.add(levelLBL).center().fillX().width(Value.percentWidth(0.1f, this));
		
		int state = StructureService.getStructureState(this.detailStructure);
		String stateResource = null;
		// The numeric state from StructureService picks one of four icons; any other value uses
		// the "transparent" region so the cell still takes up its width.
		switch (state) {
		case 1:
			stateResource = "icon_price_auction";
			break;
		case 2:
			stateResource = "icon_upgrade";
			break;
		case 3:
			stateResource = "icon_auction";
			break;
		case 4:
			stateResource = "icon_max_level";
			break;
		default:
			stateResource = "transparent";
			break;
		}
		
		
		TextureRegionDrawable iconState = new TextureRegionDrawable(atlas.findRegion(stateResource));
		this.add(new Image(iconState, Scaling.fit)).center().fillX().width(Value.percentWidth(0.1f, this));
		
		Label revLBL = new Label(Currency.getFormattedValue(this.detailStructure.getFiscalPeriodRevenues()), labelStyle);
		revLBL.setAlignment(Align.center);
		this.add(revLBL).center().fillX().width(Value.percentWidth(0.18f, this));
		
		Label costLBL = new Label(Currency.getFormattedValue(this.detailStructure.getFiscalPeriodCosts()), labelStyle);
		costLBL.setAlignment(Align.center);
		this.add(costLBL).center().fillX().width(Value.percentWidth(0.18f, this));
				
		BigDecimal earn = this.detailStructure.getFiscalPeriodEarnings(); 
		// stile separato: gli altri label della riga condividono labelStyle
		Label.LabelStyle earnStyle = new Label.LabelStyle(labelStyle);
		// Only strictly negative earnings turn red; zero and positive values keep the shared text
		// color.
		if(earn.compareTo(BigDecimal.ZERO) < 0){
			earnStyle.fontColor = Colors.TXT_DARK_RED;
		}
		Label earnLBL = new Label(Currency.getFormattedValue(earn), earnStyle);
		earnLBL.setAlignment(Align.center);
		this.add(earnLBL).center().width(Value.percentWidth(0.18f, this));
	}
	
	/**
	 * Returned as an Integer; the dialog calls intValue() on it when it opens the details view.
	 */
	public Integer getId(){
		return this.detailStructure.getIdStructure();
	}

}
