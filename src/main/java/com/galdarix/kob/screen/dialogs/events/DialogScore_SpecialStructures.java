/*
 * Builds a score dialog for special-structure events. The constructor stores the rankings and the
 * event. It then computes the player's own special-structure awards from the cached structures,
 * and builds the title bar and the content in that order. drawContent stacks an event header, a
 * column-header row and a scrollable score table. The table's width comes from the packed content
 * table, so its rows line up with the header columns.
 */
package com.galdarix.kob.screen.dialogs.events;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.AwardRanking;
import com.galdarix.kob.model.AwardSpecialStructure;
import com.galdarix.kob.model.internal.event.Event;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.service.EventService;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;
import java.util.List;

public class DialogScore_SpecialStructures extends BasicDialog {
	private final Event event;
	private final String icona;
	private final ArrayList<AwardRanking> awardsRankingByType;
	private final List<AwardSpecialStructure> myAwardsSpecial;
	private Table contentTable;
	
	public DialogScore_SpecialStructures(final String title, Window.WindowStyle windowStyle, Stage stageDial,Stage mainStage, ArrayList<AwardRanking> awardsRankingByType2, Event event) {
		super(title, windowStyle);
		this.awardsRankingByType=awardsRankingByType2;
		this.stage=stageDial;
		this.event=event;
		this.title=title;
		this.icona="event";
		
		//imposto lo sfondo
		this.setBgColor(DIALOG_COLOR.LIGHT);
		
		// Computed before drawContent because the score table built there receives this list; only
		// the player's own cached structures are passed in.
		myAwardsSpecial = new EventService().getSpecialStructureEvent(CacheStructuresService.getOnlyMyStructures(), awardsRankingByType2);
		
		drawTitleBar();

		drawContent();

	}

	private void drawTitleBar() {
		Table titleTable = getTitleTable();
		// Clearing first drops whatever the base dialog put in the title table, so only the icon,
		// title, spacer and close button remain.
		titleTable.clear();
		titleTable.left();

		titleTable.add(iconaDialogTitle(icona));
		titleTable.add(addTitleLabel()).padLeft(45f);
		// Empty actor that expands to take the free width, pushing the close button to the right
		// edge.
		titleTable.add(new Actor()).expand();
		addCloseButton(titleTable);
	}



	@Override
	protected Label addTitleLabel() {
		return new Label(title, LabelStyles.tit_dialog_green);
	}

	private void drawContent() {
		contentTable = getContentTable();
		contentTable.clear();
		contentTable.top();

		// Read before pack(), so this is the content table's width at this moment; it sizes the
		// header and is handed to the column-header row.
		float dialogWidth = contentTable.getWidth();

		TextureAtlas atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

		HeaderScore_events topTable= new HeaderScore_events(atlas, event);
		
		contentTable.add(topTable).size(dialogWidth, 195).top().fillX();

		contentTable.row();

		Table firstRowTable = new FirstRowScore_specials(dialogWidth);
		contentTable.add(firstRowTable);

		contentTable.row();
	
		// Packing sizes the table to the header and column row; the width read right after becomes
		// the fixed width of the scroll pane and of the score table inside it.
		contentTable.pack();
		
		
		float tableWidth=contentTable.getWidth();
		
		Table mainTable = new Table();
		Table bonusTable= new ScoreTable_specialStructures(stage,tableWidth, myAwardsSpecial,event,awardsRankingByType);
		mainTable.add(bonusTable).width(tableWidth);
		
		ScrollPane scrollBonus= new ScrollPane(mainTable);
		scrollBonus.setWidth(tableWidth);
		contentTable.add(scrollBonus).width(tableWidth);
		
	

	
	}

}
