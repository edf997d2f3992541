/*
 * Team ranking dialog for one industry of an event. The constructor stores the event, industry
 * name and id, and rankings, then aligns the dialog to the top and builds the title bar. It then
 * fills the content table with three parts: a header with the industry name as subtitle, a
 * column-header row, and a scrollable ScoreTable_teams. contentTable is fetched before drawHeather
 * and drawContent because both add rows to it.
 */
package com.galdarix.kob.screen.dialogs.events;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.AwardRanking;
import com.galdarix.kob.model.internal.event.Event;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;

public class Dialog_teams_specialStructure extends BasicDialog {
	private final Event event;
	private final String icona;
	private final String nameIndustry;
	private final ArrayList<AwardRanking> awardsRankingByType;
	private final Integer idIndustry;
	private final Table contentTable;

	public Dialog_teams_specialStructure(final String title, Window.WindowStyle windowStyle, Event event2, String nameIndustry, ArrayList<AwardRanking> awardsRankingByType,
			Integer idIndustry) {
		super(title, windowStyle);
		this.event = event2;
		this.title = title;
		this.icona = "event";
		this.nameIndustry = nameIndustry;
		this.awardsRankingByType = awardsRankingByType;
		this.idIndustry = idIndustry;

		// Aligns the dialog's contents to the top instead of centring them.
		this.top();

		drawTitleBar();
		contentTable = getContentTable();
		contentTable.top();

		drawHeather();

		drawContent();

	}

	private void drawTitleBar() {
		Table titleTable = getTitleTable();
		titleTable.clear();
		titleTable.left();

		titleTable.add(iconaDialogTitle(icona));
		titleTable.add(addTitleLabel()).padLeft(45f);
		titleTable.add(new Actor()).expand();
		// Close button goes last, after the expanding spacer, so it ends up at the right edge.
		addCloseButton(titleTable);
	}

	@Override
	protected Label addTitleLabel() {
		return new Label(title, LabelStyles.tit_dialog_green);
	}

	private void drawHeather() {
		contentTable.getWidth();
		TextureAtlas atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
		HeaderScore_events topTable = new HeaderScore_events(atlas, event);
		// The industry name is shown as a subtitle inside the shared event header.
		topTable.addSubtitle(nameIndustry);
		// Fixed 270 px height; width follows the content table through expandX and fillX.
		contentTable.add(topTable).height(270).top().expandX().fillX();

		contentTable.row();
	}

	private void drawContent() {
		// Packing after the header row gives a width sized to the header; that width is passed to
		// ScoreTable_teams so the score rows match it.
		contentTable.pack();

		float dialogWidth = contentTable.getWidth();

		FirstRowScore_team_specials firstRow = new FirstRowScore_team_specials();
		contentTable.add(firstRow).expandX().fillX();
		contentTable.row();

		Table mainRank = new Table();
		
		// The full ranking list goes to the score table together with the event description and
		// the industry id.
		mainRank.add(new ScoreTable_teams(dialogWidth,awardsRankingByType,event.getDescription(),idIndustry)).expandX().fillX();
		
		ScrollPane bonusScrollPane = new ScrollPane(mainRank);
		contentTable.add(bonusScrollPane).expandX();

	}

}
