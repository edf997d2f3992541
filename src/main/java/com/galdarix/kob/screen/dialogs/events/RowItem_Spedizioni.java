/*
 * One row of the expedition ranking: position, association name, formatted score and prize. It
 * uses the same percentage columns as the player rows, but has no avatar. The row is touchable,
 * and its click listener is routed to showDialogDetailsAwards.
 */
package com.galdarix.kob.screen.dialogs.events;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.AwardRanking;
import com.galdarix.kob.model.internal.event.EventPack;
import com.galdarix.kob.service.EventService;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.Units;

public class RowItem_Spedizioni extends RowItem_Base {

	
	public RowItem_Spedizioni(final AwardRanking myAwardRank, Integer position, float width, String title) {
		
		super(myAwardRank,position,width,title);
		
		super.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x,float y) {
            	showDialogDetailsAwards();
            }
		});
		
		
		// With width 800 this cell is 80 px wide, the score cell 200-30=170 px and the prize cell
		// 240-30=210 px.
		Cell cellPos = this.add(addLabel(Integer.toString(myAwardRank.getPosition()), Align.left)).width( 10 * (width/100)  ).fillX().padRight(this.paddingR);
		
		
		// These rows stand for associations, so the name comes from the ranking entry itself
		// rather than from a player lookup.
		this.add(addLabel(myAwardRank.getAssociationName() , Align.left)).expandX().fillX().padRight(this.paddingR).padLeft(this.paddingL);
		
		//campo punteggio
		this.add(addLabel(Units.getFormattedValue(myAwardRank.getScore()), Align.center)).width( 25 * (width/100) - this.paddingR  ).fillX().padRight(this.paddingR);
		//fine campo punteggio
	
		HorizontalGroup rewards = new HorizontalGroup();
		rewards.space(this.paddingR);
		
		// The pack is used only for its icon name. The text shows the entry's own prize, formatted
		// as currency after the localized eventPack2 label.
		EventPack pkPrize = new EventService().getPackReward(myAwardRank.getInventories(), myAwardRank.getType(), myAwardRank.getPosition());
		String pkName = LocalizedStrings.getString("eventPack2") + " " + Currency.getFormattedValue(myAwardRank.getPrize());
		Cell c = this.add(addIconLabel(pkPrize.getPackName(), pkName,Align.left)).width(30 * (width/100) - this.paddingL).fillX().center().padLeft(this.paddingL);
		
	}
	
	
	private void showDialogDetailsAwards() {
		// clicking a row of this event opens no dialog
		return;
	}
	

	
	

}
