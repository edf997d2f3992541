/*
 * Stacks one RowItem_Score per ranking entry, in list order, each on its own row stretched across
 * the table. An empty list leaves the table empty.
 */
package com.galdarix.kob.screen.dialogs.events;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.galdarix.kob.model.AwardRanking;

import java.util.ArrayList;

public class ScoreTable_events extends Table {

	public ScoreTable_events(float width, ArrayList<AwardRanking> myAwardRank, String title) {
			
		for(int i = 0 ; i<myAwardRank.size();i++) {
			
			// The loop index is passed in as position, but the row displays the entry's own
			// getPosition.
			Table rowItem = new RowItem_Score(myAwardRank.get(i), i,width,title);
			this.add(rowItem).expandX().fillX();
			this.row();
			
		}
		
	}

	private void addRowItem() {
	}

}
