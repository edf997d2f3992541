/*
 * Shows an event ranking dialog: a header, a column-header row, then one RowItem_Spedizioni per
 * ranking entry inside a scroll pane. The constructor only stores its inputs and sets the light
 * background. It then calls drawTitleBar before drawContent. Both read the fields, so the
 * assignments must come first.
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
import com.galdarix.kob.model.internal.event.Event;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;

public class DialogScore_Spedizioni extends BasicDialog {
	private final ArrayList<AwardRanking> awardsRankingByType;
	private final Event event;
	private final String icona;
	private Table contentTable;

	public DialogScore_Spedizioni(String title, Window.WindowStyle windowStyle, Stage stage, Stage mainStage, ArrayList<AwardRanking> awardsRankingByType2,
			Event event) {
		super(title, windowStyle);
		this.awardsRankingByType = awardsRankingByType2;
		this.event = event;
		this.title = title;
		this.icona = "event";

		// imposto lo sfondo
		this.setBgColor(DIALOG_COLOR.LIGHT);

		drawTitleBar();

		drawContent();

	}

	private void drawTitleBar() {
		Table titleTable = getTitleTable();
		titleTable.clear();
		titleTable.left();

		titleTable.add(iconaDialogTitle(icona));
		titleTable.add(addTitleLabel()).padLeft(45f);
		// Expanding spacer so the close button sits at the far right of the title bar.
		titleTable.add(new Actor()).expand();
		addCloseButton(titleTable);
	}

	@Override
	protected Label addTitleLabel() {
		return new Label(title, LabelStyles.tit_dialog_green);
	}

	private void drawContent() {
		contentTable = getContentTable();
		contentTable.top();

		float dialogWidth = contentTable.getWidth();

		TextureAtlas atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

		HeaderScore_events topTable = new HeaderScore_events(atlas, event);
		contentTable.add(topTable).size(dialogWidth, 195).top().fillX();

		contentTable.row();

		Table firstRowTable = new FirstRowScore_spedizioni(dialogWidth);

		contentTable.add(firstRowTable);
		contentTable.row();

		// Packing lays out the header and column row; the width read just after is used for every
		// ranking row and for the scroll pane, keeping them aligned with the columns.
		contentTable.pack();

		Table mainTable = new Table();

		float tableWidth = contentTable.getWidth();

		Table rankingTable = new Table();

		// Each row receives the ranking entry, its index i, the shared width and the event
		// description; with an empty list the scroll pane holds an empty table.
		for (int i = 0; i < awardsRankingByType.size(); i++) {
			rankingTable.add(new RowItem_Spedizioni(awardsRankingByType.get(i), i, tableWidth, event.getDescription())).expandX().fillX();
			rankingTable.row();
		}

		mainTable.add(rankingTable).width(tableWidth);

		ScrollPane scrollBonus = new ScrollPane(mainTable);
		scrollBonus.setWidth(tableWidth);
		contentTable.add(scrollBonus).width(tableWidth);

	}

}
