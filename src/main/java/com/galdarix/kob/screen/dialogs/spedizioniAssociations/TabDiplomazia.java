/*
 * Shows a tab with the association's running expeditions as a vertically scrolling column of
 * SchedaExpedition cards. When the list is null or empty it shows a NoDiplomaziaRunning
 * placeholder instead. In both cases a button follows on its own row and switches the parent
 * dialog to tab 2. refreshTab wipes every child and redraws from the new list, so content and
 * button are always rebuilt together.
 */
package com.galdarix.kob.screen.dialogs.spedizioniAssociations;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.AssociationExpedition;
import com.galdarix.kob.model.RankingGlobalExpedition;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.spedizioniAssociations.diplomazia.NoDiplomaziaRunning;
import com.galdarix.kob.screen.dialogs.spedizioniAssociations.diplomazia.SchedaExpedition;
import com.galdarix.kob.ui.CustomIconButton;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;

public class TabDiplomazia extends Table {


	private final TextureAtlas atlas;
	private final TextureAtlas spedizioniAtlas;
	private final World3dMap world3dMap;
	private final DialogSpedizioni dialogSpedizioni;
	private  ArrayList<AssociationExpedition> associationExpeditions;


	public TabDiplomazia(  TextureAtlas atlas, World3dMap world3dMap, TextureAtlas spedizioniAtlas,
						   DialogSpedizioni dialogSpedizioni, ArrayList<AssociationExpedition> associationExpeditions,
						   RankingGlobalExpedition rankingGlobalExpedition ) {

		this.atlas = atlas;
		this.spedizioniAtlas = spedizioniAtlas;
		this.world3dMap = world3dMap;
		this.dialogSpedizioni = dialogSpedizioni;
		this.associationExpeditions = associationExpeditions;
		// Keeps the content pinned to the top of the tab instead of centered vertically.
		top();
		drawMe();
	}

	public void refreshTab( ArrayList<AssociationExpedition> associationExpeditions) {
		// Clearing removes the old button as well as the list, because drawMe adds a new button
		// each time and would otherwise duplicate it.
		clear();
		this.associationExpeditions = associationExpeditions;
		drawMe();
	}

	private void drawMe(){
		// Null and empty lists both lead to the placeholder, padded by 200 on each side.
		if(associationExpeditions==null || associationExpeditions.size()==0){
			add(new NoDiplomaziaRunning( spedizioniAtlas, atlas ) ).expandX().fillX().padRight( 200 ).padLeft( 200 );
		}else{
			drawListExpeditions();
		}
		// Starts a new row so the button always sits below the list or the placeholder.
		row();
		CustomIconButton createExpeditionBT = new CustomIconButton( LocalizedStrings.getString( "diplomazia" ),
				Colors.BG_BT_DARCKGREEN,
				"target_icon",
				"button_neutro_bg",
				LabelStyles.getLabelKristen( 14, Colors.TXT_YELLOW ) );
		add(createExpeditionBT);
		createExpeditionBT.addListener( new ClickListener(){
			@Override
			public void clicked( InputEvent event, float x, float y ) {
				// The listener holds the dialog passed at construction, so clicking switches tabs
				// on that same dialog.
				dialogSpedizioni.switchtoTabNum( 2 );
			}
		});
	}


	private void drawListExpeditions(){

		Table tableList = new Table();
		ScrollPane scrollPane = new ScrollPane( tableList );
		// Disables only horizontal scrolling, so a long list scrolls vertically while each card
		// keeps the pane's width.
		scrollPane.setScrollingDisabled( true, false );
		add(scrollPane).fillX().expandX().top();
		// Adds one card per expedition in list order, each on its own row of the inner table.
		for( AssociationExpedition info : associationExpeditions){
			SchedaExpedition scheda = new SchedaExpedition( atlas, world3dMap, dialogSpedizioni, info );
			tableList.add(scheda).expandX().fillX();
			tableList.row();
		}
	}

}
