/*
 * Builds the first card of the upgrade view, showing the structure's current level. A level
 * heading sits above a framed table with five 90-pixel rows: power, production per hour, revenues
 * per unit, costs per unit, and hourly earnings. The values come from the Structure; power is
 * computed by StructureService from every level that CacheStructureCfgService holds for the
 * structure's identifying fields. The plus buttons on some rows forward their clicks through the
 * given dialog.
 */
package com.galdarix.kob.screen.dialogs.structure;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.service.CacheStructureCfgService;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.Units;

/**
 * Classe di utilita' per la creazione della tabella che fungera' da 'scheda 1' durante le operazioni di UPGRADE di
 * una struttura
 */
public class SchedaDetailsStructura extends Table {

    // VARS
	private final Structure structure;
	private final StructureCfg structureConfig;
    private final DialogStructure dialogStructure;

    public SchedaDetailsStructura(Structure config, StructureCfg structureConfig, DialogStructure dialog) {
        this.structure = config;
        this.structureConfig = structureConfig;
        this.dialogStructure = dialog;

        this.draw();
    }

    private void draw() {

    	TextureAtlas atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
    	
    	this.add(new Label(LocalizedStrings.getString("Level") + " " + structure.getLevel(), LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE))).expandX();
    	this.row();
    	
    	Table tb = new Table();
    	tb.background(new NinePatchDrawable(atlas.createPatch("bg_details_structure")));
    	// The frame expands without filling vertically, so it keeps the natural height of its
    	// rows.
    	this.add(tb).expandX().fillX().expandY();
    	
    	// add items
    	Cell cl = tb.add(new ItemDetailStructura(LocalizedStrings.getString("power"), 
    			Units.getFormattedValue(StructureService.getPowerByStructure(structure,
				CacheStructureCfgService.getAllLevels(
						structure.getType(), 
						structure.getIdIndustryType(), 
						structure.getIdIndustry(), 
						structure.getIdRaw(), 
						structure.getItemType(), 
						structure.getBuildingType(), 
						structure.getCodBuilding()))),
    			"power_icon_star", 
    			false, true, dialogStructure, null)).expandX().fillX();
    	// Sets the row height on the returned cell; the rows below do the same thing by chaining
    	// height(90).
    	cl.height(90);
    	tb.row();

    	// Production per hour always shows a plus button, which sends MORE_PRODUCTION to the
    	// dialog.
    	tb.add(new ItemDetailStructura(LocalizedStrings.getString("ProductionPerHour"), Units.getFormattedValue(structure.getProductionPerHour()), "icon_unit_hour_small", true, false, dialogStructure, DialogStructure.ITEM_CLICKED.MORE_PRODUCTION)).expandX().fillX().height(90);
    	tb.row();
    	// The plus buttons on the revenues and costs rows appear only when the player's power is
    	// above 4, so a power of 4 hides them and 5 shows them.
    	tb.add(new ItemDetailStructura(LocalizedStrings.getString("revenuesPerUnit"), Currency.getFormattedValue(structure.getRevenues(), true), "icon_revenue_small", LocalGameData.getGameData().getPower()>4, false, dialogStructure, DialogStructure.ITEM_CLICKED.MORE_PRODUCTION_REVENUE)).expandX().fillX().height(90);
    	tb.row();
    	tb.add(new ItemDetailStructura(LocalizedStrings.getString("costsPerUnit"), Currency.getFormattedValue(structure.getCosts(), true), "icon_cost_small", LocalGameData.getGameData().getPower()>4, false, dialogStructure, DialogStructure.ITEM_CLICKED.MORE_PRODUCTION_COSTS)).expandX().fillX().height(90);
    	tb.row();
    	
        // Earnings per hour are the margin per unit times the units per hour; for example,
        // revenues of 5, costs of 3 and production of 10 give (5 − 3) × 10 = 20.
        double earnings = (structure.getRevenues() - structure.getCosts()) * Double.valueOf(structure.getProductionPerHour());
        // The earnings row is highlighted like the power row and has no plus button, so its EARN
        // type is never sent from here.
        tb.add(new ItemDetailStructura(LocalizedStrings.getString("EarnHour"), Currency.getFormattedValue(Double.valueOf(earnings), true), "icon_earn_small", false, true, dialogStructure, DialogStructure.ITEM_CLICKED.EARN)).expandX().fillX().height(90);
    	    	
    }

}
