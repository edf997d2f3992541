/*
 * Shows a tab that ranks players by their expedition score, highest first, under a header with
 * position, player and gift-points columns. The constructor adds the header row, prepares the rest
 * of the UI, then draws the list it was given through refreshTab. Later updates come through
 * refreshTab too, which sorts the new list in place and rebuilds innerTable with one
 * RowContributer per entry.
 */
package com.galdarix.kob.screen.dialogs.spedizioniAssociations;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.RankingUsersListExpedition;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.structure.team.TeamTab;
import com.galdarix.kob.ui.HeaderLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TabContributers extends TeamTab {

	private final DialogSpedizioni dialogSpedizioni;
	private ArrayList<RankingUsersListExpedition> rankingUsersList;
	private Dialog loader;

	public TabContributers( TextureAtlas atlas, Stage stage, Stage stageFlat, World3dMap world3dMap,
							DialogSpedizioni dialogSpedizioni, ArrayList<RankingUsersListExpedition> rankingUsersList ) {
		super( atlas, stage, stageFlat, world3dMap );

		setDebug( Configuration.DEBUG_GRAPHIC);
		this.rankingUsersList = rankingUsersList;
		this.dialogSpedizioni = dialogSpedizioni;

		prepareStyles();
		add( getFirstRow() ).expandX().fillX();
		row();
		prepareUi();
		// Runs last, so the list rows are built only after the header and the inherited UI setup
		// above.
		refreshTab(this.rankingUsersList);
	}



	public void refreshTab( ArrayList<RankingUsersListExpedition> rankingUsersList){
		this.rankingUsersList = rankingUsersList;
			// A null list is still stored, but nothing is redrawn, so the rows from the previous
			// refresh stay on screen.
			if( this.rankingUsersList!=null) {
                // Sorts the caller's list itself, not a copy. Comparing t1 to t0 gives descending
                // order: scores 10, 40, 25 become 40, 25, 10. Integer.compare avoids the overflow
                // a plain subtraction could hit.
                Collections.sort(this.rankingUsersList, new Comparator<RankingUsersListExpedition>() {
                    @Override
                    public int compare( RankingUsersListExpedition t0,  RankingUsersListExpedition t1) {
                        return Integer.compare(t1.getScore(), t0.getScore());
                    }
                });
				drawList();
			}
	}

	@Override
	public Table getFirstRow(){
		HeaderLine headerLine = new HeaderLine(atlas);
		// Passes a width fraction for each column except the player column, which gets null.
		headerLine.addLabel( LocalizedStrings.getString( "position" ), 0.1f );
		headerLine.addLabel( LocalizedStrings.getString( "player" ), null);
		headerLine.addLabel( LocalizedStrings.getString( "pointsGift" ), 0.3f );
		return headerLine;
	}


	@Override
	protected void removeLoading(){
		// The null check, together with clearing the field afterwards, makes a second call do
		// nothing.
		if(loader !=null) {
			loader.getParent().removeActor( loader );
			loader.hide();
			loader = null;
		}
	}





	private void drawList(){
		// Clearing first keeps a refresh from appending a second copy of every row.
		innerTable.clear();
		for( int index=0; index<rankingUsersList.size(); index++ ) {

			RankingUsersListExpedition item = rankingUsersList.get(index);
			// The index is the player's zero-based position after sorting. It also feeds the row
			// base's index, which takes the two backgrounds bg1 and bg2.
			RowContributer row = new RowContributer( world3dMap, atlas, dialogSpedizioni, null, index, item, style, styleBlack, bg1, bg2 );
			innerTable.add( row ).expandX().fillX().padBottom(12);
			innerTable.row();
		}
	}


}
