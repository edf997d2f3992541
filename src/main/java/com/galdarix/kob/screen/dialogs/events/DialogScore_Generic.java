/*
 * Shows one event's ranking: a title bar with icon and close button, a fixed-height header built
 * from the event, a column-title row and a scrolling score table filled from the rankings list
 * passed in. The list and event are stored before drawContent runs, since the header and table
 * read them. The ui skin atlas is fetched with get and not loaded here, so it must already be
 * loaded when this dialog is built.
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

public class DialogScore_Generic extends BasicDialog {

    private final String icona;
    private final ArrayList<AwardRanking> awardsRankingByType;
    private final Event event;
    private Table contentTable;

    public DialogScore_Generic(String title, Window.WindowStyle style, Stage stage, Stage stageLoading, ArrayList<AwardRanking> awardRanking, Event event) {
        super(title, style);
        this.awardsRankingByType = awardRanking;
        this.event = event;
        this.title = title;
        this.icona = "event";
        setBgColor(DIALOG_COLOR.LIGHT);
        drawTitleBar();
        // DRAW CONTENT
        drawContent();
    }

    /**
     * TITLE
     */
    private void drawTitleBar() {
        Table t1 = getTitleTable();
        t1.clear();
        t1.left();
        Actor im = iconaDialogTitle(icona);
        t1.add(im);
        Label titLabel = addTitleLabel();
        t1.add(titLabel).padLeft(45);
        Actor spacer = new Actor();
        t1.add(spacer).expand();
        addCloseButton(t1); // BT CLOSE DIALOG
    }

    /**
     * GET An Instance of: ADD  LABEL TITLE
     */
    protected Label addTitleLabel() {
        Label titLabel = new Label(title, LabelStyles.tit_dialog_green);
        return titLabel;
    }

    /**
     * INITIALIZE UI - HEADER, TITLE ROW AND SCROLLING SCORE TABLE
     */
    private void drawContent() {
        contentTable = getContentTable();
        contentTable.top();
        // Read before any child is added, so the header and title row are sized from the content
        // table's current width.
        float widthTable_top = contentTable.getWidth();
        float heightTable_top = 195;


        TextureAtlas skin = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

        HeaderScore_events topTable = new HeaderScore_events(skin, event);

        contentTable.add(topTable).size(widthTable_top, heightTable_top).top().fillX();

        contentTable.row();

        FirstRowScore_events titRow = new FirstRowScore_events(widthTable_top);

        contentTable.add(titRow);

        contentTable.row();

        // pack resizes the content table to fit the header and title row, so the width read next
        // reflects them.
        contentTable.pack();
        // SCROLL TABLE
        Table cont = new Table();

        float tableWidth = contentTable.getWidth();

        ScoreTable_events tenTable = new ScoreTable_events(tableWidth, awardsRankingByType, event.getDescription());

        // The same tableWidth is used for the score table's cell, the scroll pane and its cell,
        // keeping the scrolling list as wide as the header rows above.
        cont.add(tenTable).width(tableWidth);

        ScrollPane scrollPane = new ScrollPane(cont);
        scrollPane.setWidth(tableWidth);

        contentTable.add(scrollPane).width(tableWidth);
    }

}
