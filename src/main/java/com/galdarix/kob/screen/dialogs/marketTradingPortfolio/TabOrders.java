/*
 * Lists all market orders in a scrolling table under a header whose title, price and quantity
 * columns can be sorted. The constructor must call prepareContent before drawContent, because
 * drawContent fills innerTable and uses style, both created there. drawContent rebuilds one row
 * per order from indexesAllMarketOrders. Each row's action icon opens a buy or sell dialog through
 * DialogMarket, passing this tab as the callback interface. refreshOrders swaps the list and
 * redraws. refreshPortfolio only swaps the holdings that ownThisRaw reads, so it affects the next
 * redraw.
 */
package com.galdarix.kob.screen.dialogs.marketTradingPortfolio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.OnTradingActionInterface;
import com.galdarix.kob.model.Indexes;
import com.galdarix.kob.model.IndexesCfg;
import com.galdarix.kob.model.IndexesOrders;
import com.galdarix.kob.model.IndexesPortfolios;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.model.dataToServer.OrderIndex;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.service.TradingService;
import com.galdarix.kob.ui.AvatarUi;
import com.galdarix.kob.ui.HeaderLine;
import com.galdarix.kob.ui.HeaderLine_ItemWithOrder;
import com.galdarix.kob.ui.IconButton2;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.Units;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TabOrders extends Table implements OnTradingActionInterface {
    private Label.LabelStyle style;
    /**
     * Per-index configuration, searched by raw id for each row's icon area, sector and dividend
     * forecast.
     */
    private final ArrayList<IndexesCfg> indexesCfg;
    private Table innerTable;
    private final TextureAtlas tradingIconsAtlas;

    final private TextureAtlas atlas;
    private HeaderLine_ItemWithOrder btTitle;
    private HeaderLine_ItemWithOrder btQuantity;
    private HeaderLine_ItemWithOrder btPrice;
    final private World3dMap world3dMap;
    final private Stage stage;
    final private Stage stageLoading;
    final private ArrayList<Indexes> indexes;
    final private DialogMarket dialogMarket;
    /**
     * Sorted in place by the sortedBy methods, so the list passed in by the caller is reordered as
     * well.
     */
    private ArrayList<IndexesOrders> indexesAllMarketOrders;
    /**
     * Stays 0, so the row paddings that use it add no space.
     */
    private int paddingR = 0;
    private ArrayList<IndexesPortfolios> indexesPortfolios;
    /**
     * Holds the tab itself, so the anonymous click listeners can hand it to DialogMarket as the
     * OnTradingActionInterface.
     */
    final private TabOrders myClass;

    public TabOrders(World3dMap world3dMap, DialogMarket dialogMarket, TextureAtlas atlas, ArrayList<IndexesOrders> indexesAllMarketOrders, ArrayList<IndexesPortfolios> indexesPortfolios, ArrayList<IndexesCfg> indexesCfg, ArrayList<Indexes> indexes, Stage stage, Stage stageLoading) {
        this.world3dMap = world3dMap;
        this.dialogMarket = dialogMarket;
        this.atlas = atlas;
        this.stage = stage;
        this.stageLoading = stageLoading;
        this.indexesCfg = indexesCfg;
        this.indexes = indexes;
        this.tradingIconsAtlas = UiAssetManager.getAssets().get(UiAssetManager.iconsSection);
        this.indexesPortfolios = indexesPortfolios;
        myClass = this;
        // Aligns the children to the top. The header goes in the first row, and prepareContent
        // adds the scrolling list in the next row.
        top();
        this.indexesAllMarketOrders = indexesAllMarketOrders;
        drawHead();
        row();
        prepareContent();
        drawContent();
        setDebug(Configuration.DEBUG_GRAPHIC);

    }

    private void prepareContent() {

        Table outerTable = new Table();
        innerTable = new Table();
        // Only innerTable is cleared and refilled on redraw; the ScrollPane and outer table are
        // built once.
        outerTable.add(new ScrollPane(innerTable)).expandX().fillX();
        add(outerTable).expandX().fillX();

        style = LabelStyles.getLabelRegular(14, Colors.TXT_DARKBLUE);
        paddingR = 0;
    }

    private void drawHead() {


        HeaderLine headerLine = new HeaderLine(atlas);
        add(headerLine).expandX().fillX().padTop(30f);


        //"title", "players", "type", "price", "quantity", "totalDividendi", "actions"
        btTitle = headerLine.addLabelArrow(LocalizedStrings.getString("title"), 0.19f);
        headerLine.addLabel(LocalizedStrings.getString("players2"), null)
                .addLabel(LocalizedStrings.getString("type"), 0.08f);
        btPrice = headerLine.addLabelArrow(LocalizedStrings.getString("price"), 0.15f);
        btQuantity = headerLine.addLabelArrow(LocalizedStrings.getString("quantity2"), 0.1f);
        headerLine.addLabel(LocalizedStrings.getString("totalDividendi"), 0.15f)
                .addLabel(LocalizedStrings.getString("actions"), 0.08f);

        // Each arrow header toggles its own sort and redraws; the other arrows keep their
        // rotation.
        btTitle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                reOrderBy("title");
            }
        });
        btPrice.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                reOrderBy("price");
            }
        });
        btQuantity.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                reOrderBy("quantity");
            }
        });


    }

    private void drawContent() {

        Table t;
        // Clears the old rows first, so repeated calls (after sorting or refreshOrders) replace
        // rows instead of appending them.
        innerTable.clear();

        // A null order list leaves the table empty.
        if (indexesAllMarketOrders != null) {

            //ciclo per ogni ordine
            for (int i = 0; i < indexesAllMarketOrders.size(); i++) {

                t = drawOneLine(indexesAllMarketOrders.get(i));


                innerTable.add(t).expandX().fillX().padBottom(6f);
                innerTable.row();
            }
        }


    }

    //ogni linea della tabella ordini è composta da 7 colonne
    private Table drawOneLine(IndexesOrders oIdx) {

        Table t = new Table();
        t.setDebug(Configuration.DEBUG_GRAPHIC);

        // The row's icon and dividend forecast both come from the configuration that matches the
        // order's raw id.
        IndexesCfg cfg = TradingService.getCfgByRaw(indexesCfg, oIdx.getIdRaw());
        IconButton2 iconButton2 = TradingService.getIconByRaw(tradingIconsAtlas, cfg.getGeoArea(), cfg.getSector());
        //titolo
        Table titleTable = new Table();
        titleTable.add(iconButton2).height(90f).fillX().padRight(15f).left();
        iconButton2.setWidth(90f);
        iconButton2.setHeight(90f);
        Label labelTitle = new Label(TradingService.getRawName(oIdx.getIdRaw()), style);
        labelTitle.setWrap(true);
        titleTable.add(labelTitle).expandX().fillX();
        // Cell widths are fractions of innerTable's width, so the columns line up across rows and
        // with the header.
        t.add(titleTable).width(Value.percentWidth(.19f, innerTable)).fillX();

        //totale dividendi = quantity * dividendForecast
        Integer quantity = oIdx.getAmount() != null ? oIdx.getAmount() : 0;

        BigDecimal bQuantity = new BigDecimal(quantity);
        // Going through String.valueOf keeps the decimal form of the double. For example, 50 units
        // with a forecast of 0.2 give a total of 10.0.
        BigDecimal bPrice = new BigDecimal(String.valueOf(cfg.getDividendForecast()));

        BigDecimal controvaloreDiv = bQuantity.multiply(bPrice);

        //shortSell(ordine vendita)/shortBuy(ordine acquisto).
        String textType = LocalizedStrings.getString("shortSell");

        // Type 1 orders are labelled shortBuy; every other type is labelled shortSell.
        if (oIdx.getType() == 1) {
            textType = LocalizedStrings.getString("shortBuy");
        }

//        "title", "players", "type", "price", "quantity", "totalDividendi", "actions"
        //colonna players
        t.add(getPlayer(oIdx)).expandX().left().padRight(paddingR).padLeft(paddingR);

        //colonna type
        Label l = new Label(textType, style);
        l.setAlignment(Align.center);
        t.add(l).width(Value.percentWidth(.08f, innerTable)).center().padRight(paddingR).padLeft(paddingR);

        //colonna price
        Label priceLabel = new Label(Currency.getFormattedValue(oIdx.getPrice(), true), style);
        priceLabel.setAlignment(Align.center);
        t.add(priceLabel).width(Value.percentWidth(.15f, innerTable)).fillX().padRight(paddingR).padLeft(paddingR);

        //quantita
        Label labelQuantity = new Label(Units.getFormattedValue(quantity), style);
        labelQuantity.setAlignment(Align.center);
        t.add(labelQuantity).width(Value.percentWidth(.10f, innerTable)).fillX().padRight(paddingR).padLeft(paddingR);

        //totalDividendi
        Label totalLabel = new Label(Currency.getFormattedValue(controvaloreDiv), style);
        totalLabel.setAlignment(Align.center);
        t.add(totalLabel).width(Value.percentWidth(.15f, innerTable)).fillX().padRight(paddingR).padLeft(paddingR);

        //actions
        t.add(getActionActor(oIdx)).width(Value.percentWidth(.08f, innerTable)).fillX().padRight(paddingR).padLeft(paddingR);

        return t;
    }

    private Table getPlayer(final IndexesOrders oIdx) {
        Table t = new Table();

        String name;
        // The placeholder is always replaced by one of the two branches below.
        Actor actionPic = new Actor();

        // A positive user id shows that player's name and avatar. Zero or below is shown as a
        // public offer with the "ipo" icon.
        if (oIdx.getIdUser() > 0) {
            name = PlayersService.getUserNameById(oIdx.getIdUser());
            Ranking_v7 user = PlayersService.getUserById(oIdx.getIdUser());
            actionPic = new AvatarUi(atlas, user);

        } else {
            name = LocalizedStrings.getString("publicOffers");

            TextureAtlas assetsAtlas = UiAssetManager.getAssets().get(UiAssetManager.iconsSection);
            Sprite sprite = assetsAtlas.createSprite("ipo");
            actionPic = new Image(sprite);
        }

        float size = 90f;
        t.add(actionPic).height(size).width(size).fillX().padRight(15f);

        Label labelName = new Label(name, style);

        t.add(labelName).expandX().fillX().padRight(paddingR);

        return t;

    }


    private Actor getActionActor(final IndexesOrders oIdx) {
        /*
         *Lo scambio è possibile se
         * -l'ordine non è dell'utente stesso
         * -se ordine e un ordini di scambio e l'utente possiede l'indice corrispondente
         * -se l'ordine e di vendita ed è ancora disponibile
         *  */

        int quantity = oIdx.getAmount() != null ? oIdx.getAmount() : 0;

        boolean stateBtAction = false;

        // Enabled only when three conditions hold. The order must belong to someone else. A type 1
        // order also needs the player to hold some of that raw; for example, a type 1 order on raw
        // 5 with portfolio amount 0 for raw 5 stays disabled. A type 2 order also needs a non-zero
        // quantity.
        if (!isMyOrder(oIdx) && !((oIdx.getType() == 1) && !ownThisRaw(oIdx.getIdRaw())) && !((oIdx.getType() == 2) && (quantity == 0))) {
            stateBtAction = true;
        }

        // Orders in state 2 never get an action icon, whatever the checks above decide.
        if (oIdx.getState() != 2 && stateBtAction) {
            Image b = new Image(new TextureRegionDrawable(atlas.findRegion("transaction_action")), Scaling.contain);
            b.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The raw id is resolved against the current index list at click time; if
                    // nothing matches, the click only logs.
                    Indexes myIndex = TradingService.getIndexByRaw(indexes, oIdx.getIdRaw());

                    if (myIndex != null) {
                        // A type 2 order opens a buy with that order's amount, id and price. Any
                        // other type opens a sell against the order.
                        if (oIdx.getType() == 2) {
                            dialogMarket.openBuy(myClass, false, oIdx.getAmount(), oIdx.getIdOrder(), oIdx.getPrice(), myIndex);
                        } else {
                            dialogMarket.openSell(myClass, oIdx, myIndex);
                        }

                    } else {
                        Gdx.app.log("TARDING", "myIndex myIndex:" + myIndex + " idR " + oIdx.getIdRaw());
                        Gdx.app.error("TRADING Action", "myIndex is null for idRaw: " + oIdx.getIdRaw() + " Probabilmente è un prossimo IPO da levare in questa lista");
                    }
                }
            });

            return b;
        } else {
            // An empty placeholder keeps the actions cell in the row when no action is allowed.
            return new Actor();
        }

    }

    private boolean isMyOrder(IndexesOrders oIdx) {
        int myIdUser = LocalGameData.getUser().getIdUser();
        if (oIdx.getIdUser() == myIdUser) {
            return true;
        } else {
            return false;
        }
    }

    private boolean ownThisRaw(int idRaw) {
        boolean b = false;
        // Scans every holding and returns true if any entry for this raw id has a positive amount.
        for (IndexesPortfolios i : indexesPortfolios) {
            if (i.getIdRaw() == idRaw && i.getAmount() > 0) {
                b = true;
            }
        }

        return b;
    }


    private void reOrderBy(String type) {
        switch (type) {
            case "title":
                // The arrow's rotation stores the sort state. At 0 it turns to 180 and sorts
                // ascending; otherwise it returns to 0 and sorts descending.
                if (this.btTitle.getRotation() == 0) {
                    this.btTitle.setRotation(180f);
                    sortedByTitle(false);
                } else {
                    this.btTitle.setRotation(0);
                    sortedByTitle(true);
                }
                break;
            case "price":
                if (this.btPrice.getRotation() == 0) {
                    this.btPrice.setRotation(180f);
                    sortedByPrice(false);
                } else {
                    this.btPrice.setRotation(0);
                    sortedByPrice(true);
                }
                break;
            case "quantity":
                if (this.btQuantity.getRotation() == 0) {
                    this.btQuantity.setRotation(180f);
                    sortedByQuantity(false);
                } else {
                    this.btQuantity.setRotation(0);
                    sortedByQuantity(true);
                }
                break;
        }

        // Redraws even when the type string matches no case, which leaves the order unchanged.
        drawContent();
    }

    public ArrayList<IndexesOrders> sortedByTitle(boolean b) {
        if (indexesAllMarketOrders == null) {
            return indexesAllMarketOrders;
        }

        // true sorts descending through the reversed comparator, and false sorts ascending. A null
        // list is returned unchanged.
        if (b) {
            Collections.sort(indexesAllMarketOrders, new TitleComparator().reversed());
        } else {
            Collections.sort(indexesAllMarketOrders, new TitleComparator());
        }
        return indexesAllMarketOrders;
    }

    public ArrayList<IndexesOrders> sortedByQuantity(boolean b) {
        if (indexesAllMarketOrders == null) {
            return indexesAllMarketOrders;
        }
        if (b) {
            Collections.sort(indexesAllMarketOrders, new QuantityComparator().reversed());
        } else {
            Collections.sort(indexesAllMarketOrders, new QuantityComparator());
        }
        return indexesAllMarketOrders;
    }

    public ArrayList<IndexesOrders> sortedByPrice(boolean b) {
        if (indexesAllMarketOrders == null) {
            return indexesAllMarketOrders;
        }
        if (b) {
            Collections.sort(indexesAllMarketOrders, new PriceComparator().reversed());
        } else {
            Collections.sort(indexesAllMarketOrders, new PriceComparator());
        }
        return indexesAllMarketOrders;
    }

    /**
     * Replaces the list reference and rebuilds the rows; later sorts act on this new list.
     */
    public void refreshOrders(final ArrayList<IndexesOrders> indexesAllMarketOrders) {
        this.indexesAllMarketOrders = indexesAllMarketOrders;
        drawContent();
    }

    /**
     * Does not redraw, so the action icons reflect the new holdings only after the next
     * drawContent (a sort or refreshOrders).
     */
    public void refreshPortfolio(ArrayList<IndexesPortfolios> indexesPortfolios) {
        this.indexesPortfolios = indexesPortfolios;
    }

    /**
     * Sorting "by title" orders rows by raw id, not by the displayed name.
     */
    private static class TitleComparator implements Comparator<IndexesOrders> {
        @Override
        public int compare(final IndexesOrders orderA, final IndexesOrders orderB) {
            return Double.compare(orderA.getIdRaw(), orderB.getIdRaw());
        }
    }

    private static class QuantityComparator implements Comparator<IndexesOrders> {
        @Override
        public int compare(final IndexesOrders orderA, final IndexesOrders orderB) {
            // A null amount sorts as 0, matching how drawOneLine displays it.
            return Double.compare(orderA.getAmount() != null ? orderA.getAmount() : 0, orderB.getAmount() != null ? orderB.getAmount() : 0);
        }
    }

    private static class PriceComparator implements Comparator<IndexesOrders> {
        @Override
        public int compare(final IndexesOrders orderA, final IndexesOrders orderB) {
            // Prices are compared as doubles through Double.valueOf.
            return Double.compare(Double.valueOf(orderA.getPrice()), Double.valueOf(orderB.getPrice()));
        }
    }

    /**
     * Both callbacks are left empty, so the list changes only through refreshOrders.
     */
    @Override
    public void onTradingAction(OrderIndex newOrder) {

    }

    @Override
    public void onNewOrderSuccess(Indexes index, OrderIndex newOrder) {

    }
}
