/*
 * Builds a dialog that lists the deals an order was matched against, with an optional banner
 * saying whether the order was filled in full or only in part. The constructor stores the deals,
 * the order kind and the leftover amount. Then init lays out the title bar, the banner, a header
 * row and a scrolling body, in that order, inside the content table. Each deal becomes one row
 * showing the other party, the order kind, the price and the quantity. Clicking the price or
 * quantity header sorts the shared deal list in place, flips that header's arrow and redraws every
 * row from the list.
 */
package com.galdarix.kob.screen.dialogs.marketTradingPortfolio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.IndexesDeals;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.service.TradingService;
import com.galdarix.kob.ui.AvatarUi;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DialogOrdersExecuted extends BasicDialog {

    /*ATTRIBUTI*/
    private String esito="";
    /**
     * These are the rows to show. The field holds the caller's list itself, not a copy, so sorting
     * from a header reorders the caller's list too.
     */
    private ArrayList<IndexesDeals> indexeDeals;
    private final int orderType; //1 ordini di acquisto, altrimenti ordini di vendita
    /**
     * Quantity still left on the order. It is formatted by Units and used only in the partial-fill
     * banner.
     */
    private final int amountResidued;
    private Table contentTable;
    /**
     * Only the price and quantity arrows are assigned. Their rotation, 0 or 180, records which
     * direction the next click on that header sorts in.
     */
    private Image arrowPrice, arrowQuantity, arrowTypo;
    /**
     * Row container, created in prepareContent and cleared before every redraw.
     */
    private Table innerTable;
    /**
     * Row styles, set in prepareContent before any row is drawn. style is for the name, style2 for
     * the type, price and quantity cells.
     */
    private Label.LabelStyle style,style2;
    /**
     * Right padding after the avatar cell and the name cell of each row.
     */
    private int paddingR=30;

    /*COSTRUTTORE*/
    public DialogOrdersExecuted(String title, Window.WindowStyle windowStyle, ArrayList<IndexesDeals> indexeDeals, String esito, int orderType, int amountResidued, Stage stage, Stage stageIcon) {
        super(title, windowStyle);

        this.indexeDeals = indexeDeals;
        this.title = title;
        this.stage = stage;
        this.orderType = orderType;
        this.esito=esito;
        this.amountResidued = amountResidued;

        // Runs last because drawEsito and drawOneLine read the fields assigned above.
        init();
    }

    /*INIZIALIZZAZIONE*/
    private void init() {

        top();

        // Replaces the title table with the icon, the title, the transaction count and a close
        // button.
        drawTitleBar("trading_structure_icon" ,title);

        contentTable = getContentTable();
        contentTable.top();

        drawEsito();

        drawFirstRow();

        // Must follow drawFirstRow so the scroll body sits under the header. It also creates
        // innerTable and the row styles that drawContent needs.
        onGettedIndexOrders();
    }

    private void drawEsito() {
        // An empty esito, the field's starting value, adds no banner row at all.
        if(!esito.isEmpty()){

            Table table = new Table();

            //background
            Color color= Colors.BG_POPUP_LIGHT;
            Drawable bg = UiUtils.getBg(atlas,"bg_rounded_shadow_neutro",color);
            table.background(bg);

            String amount = Units.getFormattedValue(amountResidued);

            String acquistare;
            String acquistato;
            // orderType 1 picks the buying words; any other value picks the selling words.
            if(orderType==1){
                acquistare = LocalizedStrings.getString("acquistare");
                acquistato = LocalizedStrings.getString("acquistato");
            }else{
                acquistare = LocalizedStrings.getString("vendere");
                acquistato = LocalizedStrings.getString("venduto");
            }

            // Stays empty when esito is neither "partial" nor "completed", so the banner is added
            // with no text.
            String text="";

            if(esito.equals("partial")){
                // The partial message receives the infinitive verb, the formatted leftover amount
                // and the past form, in that order.
                text = LocalizedStrings.getString("esitoPartial",acquistare,amount,acquistato);
            }else if(esito.equals("completed")){
                text = LocalizedStrings.getString("esitoCompleted",acquistato);
            }

            Label label = new Label(text, LabelStyles.getLabelRegular(18,Colors.TXT_DARKGREEN));
            label.setWrap(true);
            // Gives the wrapping label a width to break lines against before the table lays it
            // out.
            label.setWidth(dialog_width);
            table.add(label).expandX().fillX();


            contentTable.add(table).expandX().fillX();
            contentTable.row();

        }
    }

    /*TITLEBAR*/
    private void drawTitleBar(String iconName, String title) {

        Table tableTitle = getTitleTable();
        // Clearing first makes the cells below replace whatever the title table already held.
        tableTitle.clear();
        tableTitle.left();
        this.title=title;


        /**
         *ICONA
         */
        tableTitle.add(iconaDialogTitle(iconName,"bg_round_bt_blue"));

        /**
         * TITLE
         */
        tableTitle.add(new Label(title, LabelStyles.getLabelBlack(14,Colors.TXT_YELLOW))).padLeft(45);

        /**
         * LINE
         */
        tableTitle.add(drawVerticalLine()).expandY().fillY().padLeft(45).padTop(45).padBottom(45);

        /**
         * DATA
         */
        String data = TradingService.getTransactions(CacheServerService.getDatas(), LocalGameData.getGameData());
        // The count comes from TradingService, which combines cached server data with local game
        // data.
        tableTitle.add(new Label(LocalizedStrings.getString("transactions") + " ", LabelStyles.getLabelBlack(14,Colors.TXT_YELLOW))).padLeft(45);
        tableTitle.add(new Label(data, LabelStyles.getLabelBlack(14,Colors.TXT_LIGHT_GREEN)));


        /**
         * BUTTON CLOSE
         */
        addCloseButton(tableTitle);

    }

    /******************************************************************
     *
     * ORDINI
     *
     ******************************************************************/
    private void onGettedIndexOrders() {

        prepareContent();

        drawContent(indexeDeals);
    }


    /******************************************************************
     *
     * PREPARE
     *
     ******************************************************************/

    private void drawFirstRow(){

        // One arrow texture serves both sortable headers. Each header gets its own Image so the
        // two can rotate independently.
        Drawable bgReverseIcon = new TextureRegionDrawable(atlas.findRegion("arrow_order"));
        TextureAtlas uiAllSkinAtlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);


        contentTable.add(new Label(LocalizedStrings.getString("orders"), LabelStyles.getLabelBlack(15,Colors.TXT_DARKGREEN)));
        contentTable.row();


        Table tableMain = new Table();
        contentTable.add(tableMain).expandX().fillX().padTop(30);
        contentTable.row();

        //NOME
        tableMain.add(addTitle(LocalizedStrings.getString("player"),true)).expandX().fillX();

        //TYPE
        Table tableType = new Table();
        tableType.background(new TextureRegionDrawable(uiAllSkinAtlas.findRegion("bg_header_txt_tabella")));
        tableType.add(addTitle(LocalizedStrings.getString("tipology2"),false)).padRight(15);
        // Each data column is 20% of the content table's width. drawOneLine uses the same
        // fractions, so row cells line up under these headers.
        tableMain.add(tableType).width(Value.percentWidth(0.2f,contentTable)).fillX().center();

        //Price
        Table tablePrice = new Table();
        tablePrice.background(new TextureRegionDrawable(uiAllSkinAtlas.findRegion("bg_header_txt_tabella")));
        tablePrice.add(addTitle(LocalizedStrings.getString("price"),false)).padRight(15);
        // Makes the whole header cell, not only the arrow, receive the click.
        tablePrice.setTouchable(Touchable.enabled);
        arrowPrice = new Image(bgReverseIcon, Scaling.contain);
        // Rotating around the centre lets a 180 degree turn flip the arrow in place.
        arrowPrice.setOrigin(Align.center);
        tablePrice.add(arrowPrice);
        tablePrice.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                reOrderBy("price");
            }
        });
        tableMain.add(tablePrice).width(Value.percentWidth(0.2f,contentTable)).fillX().center();

        //Quantity
        Table tableQuantity = new Table();
        tableQuantity.background(new TextureRegionDrawable(uiAllSkinAtlas.findRegion("bg_header_txt_tabella")));
        tableQuantity.add(addTitle(LocalizedStrings.getString("quantity2"),false)).padRight(15);
        tableQuantity.setTouchable(Touchable.enabled);
        arrowQuantity = new Image(bgReverseIcon, Scaling.contain);
        arrowQuantity.setOrigin(Align.center);
        tableQuantity.add(arrowQuantity);
        tableQuantity.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                reOrderBy("quantity");
            }
        });
        tableMain.add(tableQuantity).width(Value.percentWidth(0.2f,contentTable)).fillX();

    }

    /**
     * The padLeft flag decides only whether the label gets its own header background. Only the
     * player header passes true; the other headers get the same image from their wrapping table.
     */
    private Label addTitle(String string, Boolean padLeft) {

        Label.LabelStyle style = LabelStyles.getLabelRegular(12,Colors.TXT_DARKBLUE);
        if(padLeft)style.background = new TextureRegionDrawable(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin).findRegion("bg_header_txt_tabella"));
        Label label = new Label(string,style);
        label.setAlignment(Align.center);

        return label;
    }

    private void prepareContent() {
        Table scrollTableP = new Table();

        innerTable = new Table();

        // Wrapping innerTable in a scroll pane lets a long deal list scroll instead of stretching
        // the dialog.
        ScrollPane scrollPane = new ScrollPane(innerTable);
        scrollTableP.add(scrollPane).expandX().fillX();


        contentTable.add(scrollTableP).expandX().fillX();
        contentTable.setDebug(Configuration.DEBUG_GRAPHIC);

        style = LabelStyles.getLabelBlack(16,Colors.TXT_DARKGREEN);
        style2 = LabelStyles.getLabelRegular(17,Colors.TXT_DARKBLUE);

    }

    /******************************************************************
     *
     * CONTENT IN SCROLL
     *
     ******************************************************************/
    private void drawContent(ArrayList<IndexesDeals> indexeDeals2) {
        // Clearing first makes a re-sort replace the rows rather than append a second copy.
        innerTable.clear();
        for(int i=0; i<indexeDeals2.size();i++){
            drawOneLine(indexeDeals2.get(i));

        }
    }

    private void drawOneLine(IndexesDeals indexesDeal) {
        Table table = new Table();

        //NOME
        String name;
        Actor actor = new Actor();

        // A positive id marks another player, whose name and avatar come from PlayersService.
        // Otherwise the row shows the public-offers label with the "ipo" sprite.
        if(indexesDeal.getIdUserOther()>0){
            name = PlayersService.getUserNameById(indexesDeal.getIdUserOther());
            Ranking_v7 ranking_v7 = PlayersService.getUserById(indexesDeal.getIdUserOther());

            actor = new AvatarUi(atlas,ranking_v7);
        }else{
            name = LocalizedStrings.getString("publicOffers");
            TextureAtlas itemSection = UiAssetManager.getAssets().get(UiAssetManager.iconsSection);
            actor = new Image(itemSection.createSprite("ipo"));
        }

        //AVATAR
        table.add(actor).height(150).width(150).fillX().padRight(paddingR);
        table.add(new Label(name,style)).expandX().fillX().padRight(paddingR);

        //TYPO
        String text = (orderType==1) ? LocalizedStrings.getString("acquisto") : LocalizedStrings.getString("vendita");
        Label typo = new Label(text,style2);
        typo.setAlignment(Align.center);
        table.add(typo).width(Value.percentWidth(0.2f,contentTable)).fillX();

        //PRICE
        Label price = new Label(Currency.getFormattedValue(indexesDeal.getPrice(),true),style2);
        price.setAlignment(Align.center);
        table.add(price).width(Value.percentWidth(0.2f,contentTable)).center();

        //QUANTITY
        Label quantity = new Label(Units.getFormattedValue(indexesDeal.getAmount()),style2);
        quantity.setAlignment(Align.center);
        table.add(quantity).width(Value.percentWidth(0.2f,contentTable)).center();


        innerTable.add(table).expandX().fillX().padBottom(15);
        innerTable.row();


    }

    /******************************************************************
     *
     * ORDER
     *
     ******************************************************************/
    private void reOrderBy(String type){


        // Only "quantity" and "price" sort. Any other string skips sorting but still redraws.
        if(type.equals("quantity")){

            // Rotation 0 means the next sort is ascending. The first quantity click turns the
            // arrow to 180 and sorts smallest first; the second turns it back to 0 and sorts
            // largest first.
            if(arrowQuantity.getRotation()==0){
                arrowQuantity.setRotation(180);
                sortedByQuantity(false);
            }else{
                arrowQuantity.setRotation(0);
                sortedByQuantity(true);

            }
        }else if(type.equals("price")){
            if(arrowPrice.getRotation()==0){
                arrowPrice.setRotation(180);
                sortedByPrice(false);
            }else{
                arrowPrice.setRotation(0);
                sortedByPrice(true);

            }
        }

        // Rows are rebuilt from the now-reordered list.
        drawContent(indexeDeals);
    }

    /**
     * true sorts descending through the reversed comparator, false sorts ascending.
     * Collections.sort is stable, so equal amounts keep their previous order. The same list is
     * returned.
     */
    public List<IndexesDeals> sortedByQuantity(boolean bool){

            if(bool){

                Collections.sort(indexeDeals, new QuantityComparator().reversed());

            }else{

                Collections.sort(indexeDeals, new QuantityComparator());
            }

        return indexeDeals;

    }

    private static class QuantityComparator implements Comparator<IndexesDeals> {
        @Override
        public int compare(IndexesDeals s1, IndexesDeals s2) {
            // Orders by the natural ordering of the amount values.
            return s1.getAmount().compareTo(s2.getAmount());
        }
    }

    /**
     * Same direction rule as sortedByQuantity: true gives highest price first, false lowest first.
     * The list is sorted in place and returned.
     */
    public List<IndexesDeals> sortedByPrice(boolean bool){

            if(bool){

                Collections.sort(indexeDeals, new PriceComparator().reversed());

            }else{

                Collections.sort(indexeDeals, new PriceComparator());
            }

        return indexeDeals;

    }

    private static class PriceComparator implements Comparator<IndexesDeals> {

        @Override
        public int compare(IndexesDeals s1, IndexesDeals s2) {
            // Double.compare orders the prices numerically.
            return Double.compare(Double.valueOf(s1.getPrice()), Double.valueOf(s2.getPrice()));
        }
    }

}
