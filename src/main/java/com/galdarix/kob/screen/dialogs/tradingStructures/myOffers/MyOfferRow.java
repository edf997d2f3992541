/*
 * Builds one horizontal row of the "my offers" list. The row shows four cells in order: the
 * buyer's name, the structure level, the formatted offer price, and the time left until the deal
 * expires. The buyer's name comes from the ranking map, looked up by the buyer id on the offer.
 * The row sits on a nine-patch background with its padding zeroed. After construction, only the
 * price cell can be changed, through changeValue.
 */
package com.galdarix.kob.screen.dialogs.tradingStructures.myOffers;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureDeal;
import com.galdarix.kob.model.StructureOffer;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.HashMap;

/**
 * Fills itself completely in the constructor; the offer, deal and structure are read once and
 * never re-read, so the shown values do not refresh on their own.
 */
public class MyOfferRow extends Table {
    private Label valueLabel;
    private final TextureAtlas atlas;
    private final StructureOffer itemData;
    /**
     * Map keyed by user id, looked up with the offer's buyer id to find the name to display.
     */
    private final HashMap<Integer,Ranking_v7> rankMapList;
    private final StructureDeal structureDeal;
    private final Structure structure;
    private Label.LabelStyle myStyle2;

    public MyOfferRow(StructureOffer itemData, HashMap<Integer,Ranking_v7> rankMapList, StructureDeal structureDeal, Structure structure) {
        super();
        this.itemData = itemData;
        this.rankMapList = rankMapList;
        this.structureDeal = structureDeal;
        this.structure = structure;
        // Puts 30 units of space on the left and right of every cell, which sets the gap between
        // the four columns.
        this.defaults().space(0, 30, 0, 30);
        // The atlas must be assigned here, before drawBg, because drawBg reads it to build the
        // background patch.
        this.atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
        drawBg();
        draw();
    }

    private void draw() {
        Label.LabelStyle myStyle = LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE);
        myStyle2 = LabelStyles.getLabelBlack(16, Colors.TXT_DARCKBLUE);
        // HashMap.get returns null when the buyer id has no entry, and that null is passed to
        // PlayersService.getUserName unchanged.
        Ranking_v7 user=rankMapList.get(itemData.getIdUserBuyer());
        String userName = PlayersService.getUserName(user);
        Label label=new Label(userName, myStyle);
        // expandX on the name cell gives it all spare width, so the other three cells keep their
        // preferred width and sit toward the right.
        add(label).left().expandX();

        label=new Label(String.valueOf(structure.getLevel()), myStyle);
        add(label).left();

        label= new Label(Currency.getFormattedValue(itemData.getPrice()), myStyle);
        // Keeps a reference to the price label so changeValue can replace its text later.
        valueLabel = label;
        add(label).left();

        String now = CacheServerService.getNow_ServerDateSincronized();
        // Measures the seconds between the deal's expiry time and the server-synchronised current
        // time, then turns that count into a short "time remaining" string.
        int secondDiff=DateTime.secondsDifference(structureDeal.getDateTimeExpire(),now);
        String remaning= DateTime.getShortTimeFuture(secondDiff);
        label= new Label(remaning, myStyle);
        add(label).right();
    }

    private void drawBg() {
        NinePatch nine = atlas.createPatch("bg_item_structures");
        NinePatchDrawable nineDrawable3 = new NinePatchDrawable(nine);
        // Zeroing all four paddings stops the nine-patch borders from insetting the row's cells.
        nineDrawable3.setTopHeight(0);
        nineDrawable3.setRightWidth(0);
        nineDrawable3.setBottomHeight(0);
        nineDrawable3.setLeftWidth(0);
        setBackground(nineDrawable3);
    }

    private Image addIcon(String nameIcon) {
        final TextureRegionDrawable tint = new TextureRegionDrawable(atlas.findRegion(nameIcon));
        return new Image(tint);
    }

    /**
     * Sets the new price text, then re-packs both the row and the label so their sizes follow the
     * new text length.
     */
    public void changeValue(String value) {
        pack();
        valueLabel.setText(value);
        pack();
        valueLabel.pack();
    }
}
