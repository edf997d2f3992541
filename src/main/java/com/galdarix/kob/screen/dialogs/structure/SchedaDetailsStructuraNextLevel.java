/*
 * Builds the second card of the upgrade view, which previews the next level. Its header row has
 * two cells: a horizontal group holding the level label and a balloon with the growth percentage
 * between the current and next configurations, and an info icon at the right. Below the header, a
 * framed table spans both columns and repeats the five rows of the first card, filled from
 * StructureNewLevel and the next configuration. None of those rows has a plus button. The info
 * icon sends INFO_UPGRADE to the dialog only when a click listener has been attached to it.
 */
package com.galdarix.kob.screen.dialogs.structure;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.internal.structure.StructureNewLevel;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.Units;

/**
 * Classe di utilita' per la creazione della tabella che fungera' da 'scheda 2' durante le operazioni di UPGRADE di
 * una struttura
 */
public class SchedaDetailsStructuraNextLevel extends Table {

    // VARS
	private final StructureNewLevel conf;
	private final World3dMap world3dMap;
    private final DialogStructure dialogStructure;
    private final StructureCfg structureConfigCurrent;
    private final StructureCfg structureConfigNext;

    public SchedaDetailsStructuraNextLevel(World3dMap world3dMap, Structure config, StructureNewLevel conf, DialogStructure dialog, StructureCfg structureConfigCurrent, StructureCfg structureConfigNext) {
        this.conf = conf;
        this.world3dMap = world3dMap;
        this.dialogStructure = dialog;
        this.structureConfigCurrent = structureConfigCurrent;
        this.structureConfigNext = structureConfigNext;

        this.draw();
    }

    private void draw() {
    	TextureAtlas atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
    	
    	HorizontalGroup hg = new HorizontalGroup();
    	// Lets the group grow within its cell and centres its children with 15 pixels between the
    	// label and the balloon.
    	hg.expand().fill().center().grow().space(15);
    	hg.addActor(new Label(LocalizedStrings.getString("Level") + " " + conf.getLevel(), LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE)));
    	
    	// A plain WidgetGroup does no layout of its own, so the label keeps the position set by
    	// hand below instead of being moved to the group's origin.
    	WidgetGroup wg = new WidgetGroup();
    	Image img = new Image(new TextureRegionDrawable(atlas.findRegion("baloon")), Scaling.fit);
    	wg.addActor(img);
    	// The growth figure comes back as a string that is shown with a percent sign, as in "12%".
    	String perc = StructureService.getStructureGrowth(structureConfigCurrent, structureConfigNext);
    	Label text = new Label(perc + "%", LabelStyles.getLabelRegular(10, Colors.WHITE));
    	// Centres the label on the balloon using the sizes both actors have on creation; for
    	// example, a balloon 60 pixels wide and a label 30 pixels wide put the label at x = 15.
    	text.setPosition(img.getX() + (img.getWidth() - text.getWidth()) / 2, img.getY() + (img.getHeight() - text.getHeight()) / 2);
    	wg.addActor(text);
    	
    	hg.addActor(wg);
    	
    	this.add(hg).expandX();

    	
    	
    	Image infoSign = new Image(new TextureRegionDrawable(atlas.findRegion("info_circle")), Scaling.fit);
    	// The listener is attached when no tutorial is running, or when the player's power is
    	// above 1; otherwise the icon is shown but does nothing when clicked.
    	if(!world3dMap.tutorialManager.isRunning || LocalGameData.getGameData().getPower()>1) {
    		infoSign.addListener(new ClickListener() {
    			
    			@Override
    			public void clicked(InputEvent event, float x, float y) {
    				// Calls the ClickListener base method before notifying the dialog.
    				super.clicked(event, x, y);
    				dialogStructure.onClick(DialogStructure.ITEM_CLICKED.INFO_UPGRADE);
    			}
    		});
    	}
    	this.add(infoSign).right();
    	this.row();
    	
    	Table tb = new Table();
    	tb.background(new NinePatchDrawable(atlas.createPatch("bg_details_structure")));
    	// Spans two columns so the table lies under both header cells, the group and the info
    	// icon.
    	this.add(tb).expandX().fillX().expandY().fillY().colspan(2);

    	// Variabili evidenziate
    	Cell cl = tb.add(new ItemDetailStructura(LocalizedStrings.getString("power"), "+" + Units.getFormattedValue(structureConfigNext.getPower()), "power_icon_star", false, true, dialogStructure, null)).expandX().fillX();
    	cl.height(90);
    	tb.row();
    	
    	// All plus flags in this card are false, so the ITEM_CLICKED types passed here are never
    	// sent to the dialog.
    	tb.add(new ItemDetailStructura(LocalizedStrings.getString("ProductionPerHour"), Units.getFormattedValue(conf.getProductionPerHour()), "icon_unit_hour_small", false, false, dialogStructure, DialogStructure.ITEM_CLICKED.MORE_PRODUCTION)).expandX().fillX().height(90);
    	tb.row();
    	tb.add(new ItemDetailStructura(LocalizedStrings.getString("revenuesPerUnit"), Currency.getFormattedValue(conf.getRevenues(), true), "icon_revenue_small", false, false, dialogStructure, DialogStructure.ITEM_CLICKED.MORE_PRODUCTION_REVENUE)).expandX().fillX().height(90);
    	tb.row();
    	tb.add(new ItemDetailStructura(LocalizedStrings.getString("costsPerUnit"), Currency.getFormattedValue(conf.getCosts(), true), "icon_cost_small", false, false, dialogStructure, DialogStructure.ITEM_CLICKED.MORE_PRODUCTION_COSTS)).expandX().fillX().height(90);
    	tb.row();

        // Earnings are read as a ready-made string from the new-level data instead of being
        // computed from revenues, costs and production as in the first card, and are passed to the
        // String form of the currency formatter.
        String earnings = conf.getEarnings();
        tb.add(new ItemDetailStructura(LocalizedStrings.getString("EarnHour"), Currency.getFormattedValue(earnings, true), "icon_earn_small", false, true, dialogStructure, DialogStructure.ITEM_CLICKED.EARN)).expandX().fillX().height(90);

    }
}
