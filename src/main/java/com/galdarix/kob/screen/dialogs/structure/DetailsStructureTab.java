/*
 * Builds the details and upgrade tab of a structure dialog as a three-column row: a previous
 * arrow, a centre column and a next arrow. The centre column holds the card for the current level,
 * a separator arrow, and then either the next-level card or a maximum-level panel, depending on
 * whether a next level was supplied. The arrows report their clicks to the owning dialog, which
 * decides what the clicks do. Everything is built once in the constructor, so the tab shows the
 * data it was given at creation.
 */
package com.galdarix.kob.screen.dialogs.structure;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.internal.structure.StructureNewLevel;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

/**
 * VISTA DETTAGLI E UPGRADE
 *
 */
public class DetailsStructureTab extends Table {


    /**
     * Centre column of the tab; it is created in draw() and then filled by both draw() and
     * drawMaxLevel().
     */
    private Table canterTb;
    private SchedaDetailsStructura structureDetails;
    
    // VARS
    private final DialogStructure dialogStructure;
    private final TextureAtlas atlas;
    private final World3dMap world3dMap;
    private final Structure strutturaConfScelta;
    /**
     * Next-level data; null means the structure is already at its top level and the maximum-level
     * panel is shown instead of a second card.
     */
    private StructureNewLevel newLevel;
    private final StructureCfg structureConfigCurrent;
    private final StructureCfg structureConfigNext;

    
    public DetailsStructureTab(World3dMap world3dMap, TextureAtlas atlas, DialogStructure dialog, Structure strutturaConfScelta, StructureNewLevel newLevel, StructureCfg structureConfigCurrent, StructureCfg structureConfigNext) {
        
        this.dialogStructure = dialog;
        this.atlas = atlas;
    	this.world3dMap = world3dMap;
        this.strutturaConfScelta = strutturaConfScelta;
        this.newLevel = newLevel;
        this.structureConfigCurrent = structureConfigCurrent;
        this.structureConfigNext = structureConfigNext;
        
        // Runs last because draw() reads every field assigned above; calling it earlier would
        // build the cards from null references.
        draw();
    }

    private void draw() {
        // Cell defaults affect only cells added after this call, so the call must come before any
        // add() to give the 30-pixel gaps.
        this.defaults().space(30);

        Image prevBtn = new Image(new TextureRegionDrawable(atlas.findRegion("arrow_circle_big_right")));
        // Sets the pivot to the image centre first; without it the 180-degree turn would pivot on
        // the bottom-left corner and move the arrow out of its cell.
        prevBtn.setOrigin(prevBtn.getWidth() / 2, prevBtn.getHeight() / 2);
        // Reuses the right-pointing arrow region, turned around so that it points left.
        prevBtn.rotateBy(180);

        prevBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dialogStructure.onClick(DialogStructure.ITEM_CLICKED.PREV_STRUCTURE);
            }
        });
        this.add(prevBtn);
        // Only the centre column expands, so the two arrows keep their natural width at the outer
        // edges.
        this.add(canterTb = new Table()).expandX().fillX();

        // creo la scheda di configurazione
        structureDetails = new SchedaDetailsStructura(strutturaConfScelta, structureConfigCurrent, dialogStructure);
        canterTb.add(structureDetails).expandX().fillX();

        Image structureSeparator = new Image(new TextureRegionDrawable(atlas.findRegion("separator_structures_arrow")));
        // The arrow sits at the top of its cell, 30 pixels down, instead of being centred against
        // the taller cards.
        canterTb.add(structureSeparator).top().padTop(30);

        // seconda scheda structure

        if (newLevel == null) {
            this.drawMaxLevel();
        } else {
            SchedaDetailsStructuraNextLevel structure2Details = new SchedaDetailsStructuraNextLevel(world3dMap, strutturaConfScelta, newLevel, dialogStructure, structureConfigCurrent, structureConfigNext);
            canterTb.add(structure2Details).expandX().fillX();
        }

        Image nextBtn = new Image(new TextureRegionDrawable(atlas.findRegion("arrow_circle_big_right")));
        nextBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dialogStructure.onClick(DialogStructure.ITEM_CLICKED.NEXT_STRUCTURE);
            }
        });
        this.add(nextBtn);

        // With one structure of this type or none, both arrows are dimmed to 10% alpha; their
        // click listeners stay attached.
        if (dialogStructure.getAllStructuresByType().size() <= 1) {
            UiUtils.setAlpha(nextBtn, 0.1f);
            UiUtils.setAlpha(prevBtn, 0.1f);
        }
    }
    
	/**
	 * Fills the second slot of the centre column with a "MaxLevel" heading over a framed image,
	 * using the same background patch as the level cards so that both sides match.
	 */
	private void drawMaxLevel() {

		Table bodyTb = new Table();
		canterTb.add(bodyTb).expandX().fillX().expandY().fillY();
		
        bodyTb.add(new Label(LocalizedStrings.getString("MaxLevel"), LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE))).expandX();
        bodyTb.row();
        
        Table tb = new Table();
        tb.background(new NinePatchDrawable(atlas.createPatch("bg_details_structure")));
        bodyTb.add(tb).expandX().fillX().expandY().fillY();
        
        // The 90-pixel padding keeps the image inset within the frame, which stretches to fill the
        // cell.
        tb.add(new Image(new TextureRegionDrawable(atlas.findRegion("structure_max_lev")))).expandX().expandY().fillX().fillY().pad(90);
	}

}
