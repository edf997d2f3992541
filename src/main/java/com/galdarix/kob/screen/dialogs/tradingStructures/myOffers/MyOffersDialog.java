/*
 * Shows the player's own structure offers in a small green dialog. It first adds a header row of
 * four localized column titles, then a scrollable list with one MyOfferRow per offer. For each
 * offer, idDeal is matched against the deal list, and the deal's idStructure is then matched
 * against the structure list. Both lookups are linear searches over the lists passed to the
 * constructor. The rows take their ranking map from PlayersService.getRankingHashMap(), not from
 * the constructor's rankMapList parameter.
 */
package com.galdarix.kob.screen.dialogs.tradingStructures.myOffers;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureDeal;
import com.galdarix.kob.model.StructureOffer;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOffersDialog extends BasicDialog {
    /**
     * The three lists are stored by reference and read only while the content is built in the
     * constructor.
     */
    private final ArrayList <StructureOffer> myStructureOffers;
    private final ArrayList <StructureDeal> structureDeals;
    private final ArrayList <Structure> structures;
    private final Table contentTable;

    /**
     * The order matters: contentTable must be assigned before drawTh and drawCenterContent,
     * because both add their rows to it, and the header must be added before the list.
     */
    public MyOffersDialog(Stage stage, String title, Window.WindowStyle windowStyle, HashMap<Integer,Ranking_v7> rankMapList, ArrayList <StructureOffer> myStructureOffers, ArrayList <StructureDeal> structureDeals, ArrayList <Structure> structures) {
        super(title, windowStyle,stage);
        this.myStructureOffers=myStructureOffers;
        this.structureDeals=structureDeals;
        this.structures=structures;
        top();
        setBgSize(DIALOG_SIZE.SMALL);
        setBgColor(DIALOG_COLOR.GREEN);
        addUniqueTitle(title);
        addCloseButton(getTitleTable());
        contentTable=getContentTable();
        contentTable.top();
        drawTh();
        drawCenterContent();

    }

    /**
     * Builds the header row; each of the four labels uses expandX and fillX, so they share the
     * width equally and their text is centred.
     */
    private void drawTh() {
        Table tbl = new Table();

        Label.LabelStyle myStyle = LabelStyles.getLabelRegular( 14, Colors.TXT_DARCKBLUE);
        Label label= new Label(LocalizedStrings.getString("player"), myStyle);
        label.setAlignment(Align.center);
        tbl.add(label).center().expandX().fillX();

        label= new Label(LocalizedStrings.getString("sectorLevel"), myStyle);
        label.setAlignment(Align.center);
        tbl.add(label).center().expandX().fillX();

        label= new Label(LocalizedStrings.getString("offer"), myStyle);
        label.setAlignment(Align.center);
        tbl.add(label).center().expandX().fillX();

        label= new Label(LocalizedStrings.getString("expire"), myStyle);
        label.setAlignment(Align.center);
        tbl.add(label).center().expandX().fillX();
        // The row() call that follows makes the list from drawCenterContent start on a new line
        // below the header.
        contentTable.add(tbl).expandX().fillX().top();
        contentTable.row();
    }

    /**
     * Wraps the rows in a scroll pane inside a framed table, so a long offer list scrolls instead
     * of growing the dialog.
     */
    private void drawCenterContent() {
        Table tbl = new Table();
        tbl.background(getCenterBackGrnd());
        Table tbl2 = new Table();
        ScrollPane scrollPane = new ScrollPane( tbl2 );
        tbl.add(scrollPane).fillY();
        // This single map is shared by every row to resolve buyer names.
        HashMap<Integer,Ranking_v7> rankingHashMap= PlayersService.getRankingHashMap();
        StructureDeal deal;
        Structure structure;
        for(StructureOffer row : myStructureOffers){
            // Each offer's deal is found first, and that deal's idStructure then picks the
            // structure whose level the row shows.
            deal=getDealFromId(row.getIdDeal());
            structure= getStructureFromId(deal.getIdStructure());
            // expandX and fillX stretch every row to the list's width, and padBottom(15) leaves a
            // gap beneath each row.
            tbl2.add(new MyOfferRow(row,rankingHashMap,deal,structure)).expandX().fillX().padBottom(15);
            tbl2.row();
        }
        // expandY and fillY let the framed list take all height left under the header.
        contentTable.add(tbl).expandX().fillX().expandY().fillY().top();
    }

    /**
     * Returns the first deal whose id matches, or null if none matches; each call scans the whole
     * list, so building n offers costs n full passes.
     */
    private StructureDeal getDealFromId(int idDeal) {
        for(StructureDeal atm : structureDeals){
            if (atm.getIdDeal()==idDeal)
                return atm;
        }
        return null;
    }

    /**
     * Same first-match linear search as getDealFromId, applied to structures by id, returning null
     * when no structure matches.
     */
    private Structure getStructureFromId(int id) {
        for(Structure atm : structures){
            if (atm.getIdStructure()==id)
                return atm;
        }
        return null;
    }

    /**
     * Builds a new framed background on each call from the atlas, so the background is not shared
     * between tables.
     */
    private NinePatchDrawable getCenterBackGrnd(){
        return new NinePatchDrawable(atlas.createPatch("bg_added_cornice"));
    }
}
