/*
 * One clickable player row in an event ranking: position, avatar, player name, formatted score,
 * and the prize pack earned for that position. Columns are fractions of the width passed in. A
 * click opens a small dialog with the award details for this entry.
 */
package com.galdarix.kob.screen.dialogs.events;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.AwardRanking;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.model.internal.event.EventPack;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.service.EventService;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.ui.AvatarUi;
import com.galdarix.kob.utilities.Units;

public class RowItem_Score extends RowItem_Base {

	
	public RowItem_Score(final AwardRanking myAwardRank, Integer position, float width, String title) {
		
		super(myAwardRank,position,width,title);
		
		// The listener sits on the whole row, which RowItem_Base made touchable, so a click
		// anywhere on the row opens the details.
		super.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x,float y) {
            	showDialogDetailsAwards();
            }
		});
		
		
		// Fixed widths are percentages of the given width. With width 1000 the position cell is
		// 100 px, the score cell 250-30=220 px and the prize cell 300-30=270 px, and the name
		// column takes the rest.
		Cell cellPos = this.add(addLabel(Integer.toString(myAwardRank.getPosition()), Align.left)).width( 10 * (width/100)  ).fillX().padRight(this.paddingR);
		
		// The avatar is built from the player's ranking record, looked up by id, while the name
		// label comes from a separate lookup.
		Ranking_v7 userRank = PlayersService.getUserById(myAwardRank.getIdUser());
		
		this.add(new AvatarUi(this.atlas, userRank)).width(100).height(100).fillX().padRight(this.paddingR);
		this.add(addLabel(PlayersService.getUserNameById(myAwardRank.getIdUser()), Align.left)).expandX().fillX().padRight(this.paddingR).padLeft(this.paddingL);
		//campo punteggio
		this.add(addLabel(Units.getFormattedValue(myAwardRank.getScore()), Align.center)).width( 25 * (width/100) - this.paddingR  ).fillX().padRight(this.paddingR);
		//fine campo punteggio
		//fine main row
	
		//row premi
		HorizontalGroup rewards = new HorizontalGroup();
		rewards.space(this.paddingR);
		
		// The pack chosen from this entry's inventories, event type and position supplies both the
		// icon region name and the value shown after the localized pack label.
		EventPack pkPrize = new EventService().getPackReward(myAwardRank.getInventories(), myAwardRank.getType(), myAwardRank.getPosition());
		String pkName = LocalizedStrings.getString("eventPack") + " " + pkPrize.getPackValue();
		Cell c = this.add(addIconLabel(pkPrize.getPackName(), pkName,Align.left)).width(30 * (width/100) - this.paddingL).fillX().center().padLeft(this.paddingL);
		
		
	}
	
	
	private void showDialogDetailsAwards() {
		// This runs on click, while the row is on a stage. That stage is passed to the dialog and
		// is also used to show it.
		DialogSmallAwards dlg = new DialogSmallAwards( this.awardRank,this.descriptionTitle,LocalizedStrings.getString("premi"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.GREEN),this.getStage());
		dlg.show(this.getStage());
	}
	

	
	

}
