/*
 * Shows market index events as a scrollable newspaper-style dialog. The constructor adds two fixed
 * header images. prepareContent then builds a scroll area where the news column sits between two
 * decorative side images, and drawNews fills that column with one row per event through
 * drawOneItem. drawOneItem writes into newsContainer, so prepareContent must create that table
 * before any item is drawn. dispose also unloads the newspaper asset from the shared UI asset
 * manager.
 */
package com.galdarix.kob.screen.dialogs.marketTradingPortfolio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.IndexesEvents;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.service.TradingService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

import java.util.ArrayList;
import java.util.Collections;

public class DialogNewsPaper extends BasicDialog {
    private final TextureAtlas localizedAtlas;
    private final TextureAtlas newspaperAtlas;
    /**
     * Holds the same list object the caller passed in, after it has been reversed in place.
     */
    private final ArrayList<IndexesEvents> indexesEvents;
    private final Table contentTable;
    /**
     * Not final because prepareContent assigns it after the constructor has set up the header
     * rows.
     */
    private Table newsContainer;

    public DialogNewsPaper(String title, ArrayList<IndexesEvents> indexesEvents, Window.WindowStyle windowStyle, TextureAtlas atlas, TextureAtlas newspaperAtlas){
        super(title, windowStyle);
        this.atlas = atlas;
        this.newspaperAtlas = newspaperAtlas;
        this.localizedAtlas = UiAssetManager.getAssets().get(UiAssetManager.localized_assets);
        // Reverses the caller's list itself rather than a copy, so the caller also sees the new
        // order. Items are drawn in the reverse of the order they were given.
        Collections.reverse(indexesEvents);
        this.indexesEvents = indexesEvents;
        setBgSize(DIALOG_SIZE.NEWS_PAPER);

        setDebug(Configuration.DEBUG_GRAPHIC);

        this.contentTable = this.getContentTable();
        this.contentTable.top();
        // Each cell defaults to the dialog width minus padding on both sides, so all rows line up
        // under the headers.
        this.contentTable.defaults().width(dialog_width - dialog_padding *2).top();

        TextureRegionDrawable newspaperHeaderTitle = new TextureRegionDrawable(localizedAtlas.findRegion("newspaper_header_title"));
        contentTable.add(new Image(newspaperHeaderTitle, Scaling.fillX)).height(111).expandX().fillY().center().padRight(90).padLeft(45);
        contentTable.row();

        TextureRegionDrawable newspaperHeader = new TextureRegionDrawable(localizedAtlas.findRegion("newspaper_header"));
        contentTable.add(new Image(newspaperHeader, Scaling.fillX)).height(186).expandX().fillY().center().padRight(90).padLeft(45);
        contentTable.row();
        
        // Called after the two header rows are added, so the scroll area becomes the third row
        // below them.
        this.prepareContent();
        this.addCloseButton();
    }

    @Override
    protected Button addCloseButton() {
        Button close = super.addCloseButton();
        // Places the button from the right edge, with the same extra 90 offset that the header
        // images use as right padding.
        close.setPosition(dialog_width - close.getWidth() - dialog_padding - 90, -120);
        // Raises the title table above its siblings so the repositioned close button is drawn on
        // top.
        getTitleTable().setZIndex(333333);
        return close;
    }

    private void prepareContent(){
        Table content = new Table();

        TextureRegionDrawable colon = new TextureRegionDrawable(newspaperAtlas.findRegion("colon_newspaper"));
        Image colonL = new Image(colon, Scaling.fit);
        Table r1c1 = new Table();
        r1c1.add(colonL).expandY().top();
        content.add(r1c1).expandY().fillY().top();

        newsContainer= new Table();
        content.add(newsContainer).expandX().fillX();

        Image colonR = new Image(colon, Scaling.fit);
        Table r1c3 = new Table();
        r1c3.add(colonR).expandY().top();
        content.add(r1c3).expandY().fillY().top();

        Table col1 = new Table();
        Table col2 = new Table();

        // Only col2 and its content sit inside the ScrollPane, so the news list scrolls while the
        // headers stay fixed.
        col1.add(new ScrollPane(col2)).expandX().fillX();
        col2.add(content).expandX().fillX();

        contentTable.add(col1).expand().fill().padRight(75).padTop(15).padBottom(30);

        this.drawNews();
    }

    private void drawNews(){
        for(IndexesEvents item: this.indexesEvents){
            this.drawOneItem(item);
        }
    }

    private void drawOneItem(IndexesEvents indexesEvents){
        Table itemTable = new Table();

        Gdx.app.log(TAG_LOG, "NEWSPAPER IMPACT VALUE: "+indexesEvents.getImpactValue());
        Color backgroundColor= Colors.BG_SCORE_GREEN;
        TextureRegionDrawable geoZoneIcon = new TextureRegionDrawable(newspaperAtlas.findRegion("icon_news_world"));

        String areaName;
        // The checks run in a fixed order: raw id, then geo area, then sector. For example, an
        // event with idRaw 3 and geoArea 2 gets the azure background, the certificate icon and the
        // raw name. An event with none of these set above zero keeps the green background, the
        // world icon and an empty area name.
        if(indexesEvents.getIdRaw()> 0){
            backgroundColor = Colors.BG_SCORE_AZURE;
            areaName = TradingService.getRawName(indexesEvents.getIdRaw());
            geoZoneIcon = new TextureRegionDrawable(newspaperAtlas.findRegion("icon_news_certificate"));
        } else if(indexesEvents.getGeoArea()>0) {
            areaName = TradingService.getGeoAreaDescription(indexesEvents.getGeoArea());
        } else if(indexesEvents.getSector()>0) {
            backgroundColor = Colors.TXT_SUCRE_PAPER;
            areaName = TradingService.getSectorDescription(indexesEvents.getSector());
            geoZoneIcon = new TextureRegionDrawable(newspaperAtlas.findRegion("icon_news_industry"));
        } else {
            areaName = "";
        }

        // Despite its name, this drawable uses whichever background colour the checks above
        // selected.
        Drawable bgGreen = UiUtils.getBg(atlas, "bg_rect_shadow_neutro", backgroundColor);
        itemTable.background(bgGreen);

        Table col2 = new Table();
        // The label shows the seconds between the synchronized server time and the event start,
        // formatted in short form.
        String time = DateTime.getShortTime(DateTime.secondsDifference(DateTime.getNow_ServerDateSincronized(), indexesEvents.getDateTimeStart()));
        String actionMessage = TradingService.getIndexEventDescription(indexesEvents);
        Label msgLabel = new Label(actionMessage, LabelStyles.getLabelRegular(14, Colors.TXT_DARKBLUE));
        msgLabel.setWrap(true);
        col2.add(new Label(areaName, LabelStyles.getLabelBlack(16, Colors.TXT_DARCKBLUE))).left();
        col2.row();
        col2.add(new Label(time, LabelStyles.getLabelBlack(14, Colors.TXT_DARCKBLUE))).left();
        col2.row();
        col2.add(msgLabel).left().expandX().fillX();

        itemTable.add(new Image(geoZoneIcon, Scaling.contain));
        itemTable.add(col2).expandX().fillX().padLeft(15);
        // A stretched vertical nine-patch line separates the text from the impact arrow.
        itemTable.add(new Image(atlas.createPatch("vertical9Line"))).expandY().fillY().padLeft(15).padRight(15);

        String arrowImage = "slim_arrow_down";
        // Only a strictly positive impact shows the up arrow. Zero and negative values both show
        // the down arrow.
        if(indexesEvents.getImpactValue()>0) arrowImage = "slim_arrow_up";

        itemTable.add(new Image(atlas.createSprite(arrowImage))).center().padLeft(15).padRight(15);

        // Each event fills a whole row of newsContainer, so events stack vertically in list order.
        newsContainer.add(itemTable).expandX().fillX();
        newsContainer.row();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Runs after the base dispose and removes the tradingNewsPaper asset from the shared
        // manager, so it must be loaded again before this dialog is built next time.
        UiAssetManager.getAssets().unload(UiAssetManager.tradingNewsPaper.fileName);
    }
}
