/*
 * Shows the dialog for a special structure, which has three tabs: details and upgrade, balance
 * sheet, and team. It extends the general structure dialog and overrides the hooks that the base
 * class calls: it supplies the three tab contents, changes the background colour when tab 3 is
 * chosen, and draws a blank cell where the sell button would go. It also lets callers hide the
 * pencil image used to edit the name.
 */
package com.galdarix.kob.screen.dialogs.structure;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.GameAssets;
import com.galdarix.kob.model.BalanceSheetStructure;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.internal.structure.StructureNewLevel;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.structure.team.TeamStructureTab;
import com.galdarix.kob.screen.tutorial.Tutorial;
import com.galdarix.kob.ui.CustomTabButtonStyle;
import com.galdarix.kob.ui.CustomTextButtonStyle;

import java.util.ArrayList;

public class DialogSpecialStructure extends DialogStructure {

    public DialogSpecialStructure(final World3dMap world3dMap, Tutorial tutorial, final String title, Window.WindowStyle windowStyle, int idStructure, Stage stage, Stage stageLoading) {
        // The titles and colours set below list three entries each, one for every tab content that
        // drawContents passes to addContents.
        super(world3dMap, tutorial,title, windowStyle,idStructure, stage, stageLoading, 3, GameAssets.DIALOG_TYPE.SPECIAL_FACTORY, true);
        setTitlesTab(LocalizedStrings.getString("dettaglioTit"), LocalizedStrings.getString("economiciTit"), LocalizedStrings.getString("team"));
        setColorsTabs(CustomTabButtonStyle.BT_COLORS.POPUP_GRY,  CustomTabButtonStyle.BT_COLORS.POPUP_LIGHT, CustomTabButtonStyle.BT_COLORS.LIGHT_GREEN_BLUE);
    }

    @Override
    protected void drawContents(Structure structure, StructureNewLevel newLevel, ArrayList<BalanceSheetStructure> balanceSheetStructures, StructureCfg structureConfigAll) {
    	 // The details tab takes the current and next configurations held by the dialog, while the
    	 // balance tab gets the configuration passed in as structureConfigAll; the order here
    	 // gives the order of the tabs.
    	 addContents(
         		new DetailsStructureTab(world3dMap, atlas, this, structure, newLevel, structureConfigCurrent, structureConfigNext), 
         		new BalanceStructureTab(atlas,  idStructure, balanceSheetStructures,structure,  structureConfigAll), 
         		new TeamStructureTab( atlas, world3dMap,this, stage, structure, stageLoading)
         		);
    }

	@Override
	protected void onChangeTab(int idTab) {
		// Runs after the base handling, so for tab 3 this background colour is the last one
		// applied; other ids keep what the base class set.
		super.onChangeTab(idTab);
		
		if(idTab == 3) 
			setBgColor(BasicDialog.DIALOG_COLOR.BLUE_GREEN_LIGHT);
	}
	
	@Override
	protected void drawBtSell(Table container, CustomTextButtonStyle sellStyle) {
		  // An empty expanding actor takes the place of the sell button, so no sell action is
		  // offered but the container still has a cell where the button would be.
		  container.add(new Actor()).expandX().center();
	}

	public void disableEditName() {
		// pencilImg belongs to the base dialog and may be null, so the check avoids a
		// NullPointerException when this is called before the image exists.
		if(pencilImg != null)
			pencilImg.setVisible(false);		
	}
}
