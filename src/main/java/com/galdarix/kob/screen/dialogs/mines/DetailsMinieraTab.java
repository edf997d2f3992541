/*
 * Lays out a single-row scene2d table that compares a structure's current level with its next one:
 * a current-level details panel, an arrow image from the atlas, then a next-level panel. The whole
 * layout is built once, from the constructor, using the values it receives.
 */
package com.galdarix.kob.screen.dialogs.mines;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.internal.structure.StructureNewLevel;

public class DetailsMinieraTab extends Table{

	private final DialogMiniera dialogMiniera;

	private SchedaDetailsMiniera detailsAttLv;
	private final TextureAtlas atlas;
	private final Structure strutturaScelta;
	private final StructureCfg structureConfig;
	/**
	 * Only read when newLevel is non-null, to configure the next-level panel.
	 */
	private final StructureCfg structureConfigNext;
	private StructureNewLevel newLevel;

	public DetailsMinieraTab(TextureAtlas atlas, DialogMiniera dialogMiniera, Structure strutturaScelta,StructureNewLevel newLevel, StructureCfg structureConfig, StructureCfg structureConfigNext) {

		this.dialogMiniera = dialogMiniera;
		this.atlas = atlas;
		this.strutturaScelta = strutturaScelta;
		this.structureConfig = structureConfig;
		this.structureConfigNext = structureConfigNext;
		this.newLevel = newLevel;

		this.top();
		draw();
	}

	private void draw() {

    	// Must precede the add calls, since defaults apply only to cells created afterwards; it
    	// gives every cell 30 pixels of spacing.
    	defaults().space(30);

		// The current-level panel is kept in detailsAttLv; its cell stretches horizontally.
		add( detailsAttLv = new SchedaDetailsMiniera( strutturaScelta , dialogMiniera, structureConfig)).expandX().fillX();

	    	add( new Image(new TextureRegionDrawable(atlas.findRegion("separator_structures_arrow")))).top();
	  	// With a null newLevel only the current panel and the arrow are added, so the arrow ends
	  	// the row.
	  	if(newLevel!=null) {
			add(new SchedaDetailsMiniera(newLevel,   dialogMiniera, structureConfigNext)).expandX().fillX();

    	}

	}

	private void drawMaxLevel() {
		
	}

}
