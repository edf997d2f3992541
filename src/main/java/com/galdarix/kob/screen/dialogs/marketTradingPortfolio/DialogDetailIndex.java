/*
 * Builds a scene2d dialog with the details of one traded index: a title bar with activation,
 * completion and transaction figures, a grid of the index's configuration values, buy and sell
 * buttons, an order-book button, a favourite star and a price graph. The constructor registers the
 * dialog as a trading listener, draws the title bar, content and buttons, then starts two
 * asynchronous requests. Each response is parsed by onLoadData, and only when both have answered
 * is the loading dialog removed and the graph appended under the content. Buying and selling are
 * handed to DialogMarket or DialogOrders. onNewOrderSuccess redraws the content, graph and sell
 * button, and dispose unregisters the listener.
 */
package com.galdarix.kob.screen.dialogs.marketTradingPortfolio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.OnTradingActionInterface;
import com.galdarix.kob.interfacesScambioDati.TradingMultiListenerModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.Indexes;
import com.galdarix.kob.model.IndexesCfg;
import com.galdarix.kob.model.IndexesOrders;
import com.galdarix.kob.model.IndexesPortfolios;
import com.galdarix.kob.model.dataToServer.OrderIndex;
import com.galdarix.kob.screen.GraphActor;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.ClientConfigService;
import com.galdarix.kob.service.TradingService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class DialogDetailIndex extends BasicDialog implements OnTradingActionInterface{

    /**
     * Told to refresh its favourites each time the star changes this index's favourite state.
     */
    private final TabTradingListini tradingListini;
    /**
     * The user's portfolio entries: calculatePosseduti sums them for this index, maxIndexOwned
     * compares their count with the configured limit, and both order dialogs receive them.
     */
    private final ArrayList<IndexesPortfolios> indexesPortfolios;
    private final DialogMarket dialogMarket;
    private final TextureAtlas tradingIconsAtlas;
    private Table contentTable;
    private TextButton btVendi;
    private Image btFavourite;
    /**
     * Set true by the scan in drawFavourite and flipped by the star's click listener; the listener
     * reads it to choose between removing and adding.
     */
    private boolean isFavourite = false;
    private ArrayList<Integer> myFavourites;
    /**
     * Price history for the graph, filled from the "indexes" JSON array; drawGraph re-sorts it in
     * place.
     */
    private ArrayList<Indexes> historyIndexes;
    private ArrayList<IndexesOrders> indexesOrders;
    private Table graphTable;
    private Indexes myIndex;
    /**
     * Holds this dialog for the anonymous click listeners, where "this" is the listener, so
     * DialogOrders receives the dialog itself.
     */
    private final DialogDetailIndex myClass;
    private Dialog dialog;
    /**
     * The two flags are set by onLoadData and are both needed before the graph is drawn; loadData
     * clears them first.
     */
    private boolean historyLoaded = false;
    private boolean ordersLoaded = false;
    private final IndexesCfg myIndexConfig;
    private Dialog dialogOrder;
    /**
     * Set as a side effect of calculatePosseduti to the last portfolio entry whose raw id matches
     * this index.
     */
    private IndexesPortfolios myPortfolioIndex;
    private final Stage stageLoading;
    private final World3dMap world3dMap;

    public DialogDetailIndex (World3dMap world3dMap, DialogMarket dialogMarket, TabTradingListini tradingListini, String title, Window.WindowStyle windowStyle, ArrayList indexesPortfolios, Indexes index, ArrayList<IndexesCfg> indexesConfigs, Stage stage, Stage stageLoading){
        super(title, windowStyle);
        this.myIndex = index;
        this.stageLoading = stageLoading;
        this.world3dMap = world3dMap;
        this.tradingListini = tradingListini;
        this.stage = stage;
        atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
        myClass = this;
        this.indexesPortfolios = indexesPortfolios;
        this.dialogMarket = dialogMarket;
        // Must be resolved before the draw calls below, because the title bar, content grid and
        // icon all read this configuration.
        myIndexConfig = TradingService.getCfgByRaw(indexesConfigs, index.getIdRaw());


        tradingIconsAtlas = UiAssetManager.getAssets().get(UiAssetManager.iconsSection);

        // Lets trading events reach onNewOrderSuccess; dispose removes the registration.
        TradingMultiListenerModel.getInstance().addListener(this);

        // Order matters: drawContent creates the content rows that drawGraph later appends to,
        // drawBottons reads the portfolio to style the sell button, and loadData runs last so the
        // graph lands under the content.
        top();
        drawTitleBar("trading_structure_icon", title);
        drawContent();
        drawBottons();
        loadData();
    }

    private void drawBottons() {
        final Table buttons = this.getButtonTable();

        // The buy button checks the ownership limit on every click, not once at build time, so
        // portfolio changes after opening are respected.
        CustomTextButtonStyle customTextButtonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.GREEN);
        TextButton btAcquista = new TextButton(LocalizedStrings.getString("acquista"), customTextButtonStyle);
        btAcquista.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if(maxIndexOwned()){
                    String c = (String) ClientConfigService.getClientConfig().get("maxIndexesToOwn");
                    String message = LocalizedStrings.getString("maxIndexGetted", c);
                    ((Main) Gdx.app.getApplicationListener()).showAlert(message, AlertDialog.MESSAGE_TYPE.GENERIC);
                }else {
                    // The buy button opens the order dialog in ONLY_SELL mode, passing this dialog
                    // so the order dialog can call back into it.
                    dialogOrder = new DialogOrders(world3dMap, myClass, DialogOrders.ShowOrder.ONLY_SELL, LocalizedStrings.getString("trading"), getStyleDialog(DIALOG_COLOR.LIGHT), myIndex, myIndexConfig, indexesPortfolios, stage, stageLoading).show(stage);
                }
            }
        });
        buttons.add(btAcquista);

        customTextButtonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.OFF);
        // Built grey and with no listener; refreshBtSell decides whether it becomes active.
        btVendi = new TextButton(LocalizedStrings.getString("sell"), customTextButtonStyle);

        buttons.add(btVendi);
        refreshBtSell();
    }

    /**
     * Returns true only when the number of portfolio entries has reached maxIndexesToOwn and none
     * of them is this index. With a limit of 3 and entries for raw ids 1, 2 and 5, viewing raw 5
     * gives false (adding to a holding) and viewing raw 7 gives true. A config value that is not a
     * number makes Integer.parseInt throw.
     */
    private boolean maxIndexOwned() {
        String c = (String) ClientConfigService.getClientConfig().get("maxIndexesToOwn");
        Gdx.app.log("INDEXES", "maxIndexesToOwn "  + indexesPortfolios.size() + ">= " + c);
        if(indexesPortfolios.size() >= Integer.parseInt(c)){
            //Ho comunque tutti i portafogli
            for (IndexesPortfolios portfolio : indexesPortfolios){
                // Unboxes the Integer id so the comparison is by value.
                if(portfolio.getIdRaw() == myIndex.getIdRaw().intValue()){
                    //stai solo comprando
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * True when at least one loaded order belongs to another user and has type 2. It reads
     * indexesOrders, so it must only run after the orders response has filled that list.
     */
    private boolean sellingOrders_availables(){
        Integer idMe = LocalGameData.getUser().getIdUser();

        for (int ind = 0; ind < indexesOrders.size(); ind++) {
            IndexesOrders order = indexesOrders.get(ind);
            if(order.getIdUser() != idMe.intValue() && order.getType().intValue() == 2){
                return true;
            }
        }
        return false;
    }

    /**
     * Both branches clear the listeners first, so repeated calls never stack click handlers. With
     * nothing held the button stays grey and inert; otherwise it turns purple and opens a sell
     * with no preset order.
     */
    private void refreshBtSell() {
        CustomTextButtonStyle customTextButtonStyle;
        if(calculatePosseduti() <= 0){
            customTextButtonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.OFF);
            btVendi.clearListeners();
        }else {
            customTextButtonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.PURPLE);
            btVendi.clearListeners();
            btVendi.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    openSell();
                }
            });
        }

        btVendi.setStyle(customTextButtonStyle);
    }

    /**
     * Sends two independent requests for this index, with the same server, item type and raw id;
     * each success goes through onLoadData with a tag naming which response arrived.
     */
    private void loadData(){

        historyLoaded = false;
        ordersLoaded = false;
        HashMap<String, String> map = new HashMap<>();
        map.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        map.put("itemType", myIndex.getItemType().toString());
        map.put("idRaw", myIndex.getIdRaw().toString());

        APIParameters params = new APIParameters(map);
        new DataHelperManager(15, params){
            @Override
            public void onSuccess(JsonValue json) {
                super.onSuccess(json);
                onLoadData(json, "history");
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL " + t.toString());
                // On failure or cancel the loader goes away, but that request's flag stays false,
                // so the graph is not drawn.
                removeLoading();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                removeLoading();
            }

            @Override
            public void onWait() {
                super.onWait();
                // Both requests share the one loader field, so whichever waits first shows the
                // loading dialog and the other reuses it.
                if(loader == null){
                    loader = new LoadingDialog("loading", getStyleDialog(DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }
            }
        };



        HashMap<String, String> maps = new HashMap<>();
        maps.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        maps.put("idRaw", myIndex.getIdRaw().toString());
        maps.put("itemType", myIndex.getItemType().toString());
        // Asks for the first page of orders only.
        maps.put("currentPage", "0");

        APIParameters paramses = new APIParameters(maps);
        new DataHelperManager(17, paramses){
            @Override
            public void onSuccess(JsonValue json) {
                super.onSuccess(json);
                onLoadData(json, "orders");
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL " + t.toString());
                removeLoading();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                removeLoading();
            }

            @Override
            public void onWait() {
                super.onWait();
                if(loader == null){
                    loader = new LoadingDialog("loading", getStyleDialog(DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }
            }
        };
    }

    /**
     * The tag sets one of the two flags. Both keys are then looked up in every response, so a key
     * present in either response replaces the matching list.
     */
    private void onLoadData(JsonValue json,String s){
        if(s.equals("history")){
            historyLoaded = true;
        }else if(s.equals("orders")){
            ordersLoaded = true;
        }

        Json apiJson = new Json();
        // Extra JSON properties that the model classes lack are skipped instead of failing the
        // parse.
        apiJson.setIgnoreUnknownFields(true);

        JsonValue history = json.get("indexes");
        if(history != null )
            historyIndexes = apiJson.readValue(ArrayList.class, Indexes.class, history);

        JsonValue orders = json.get("indexesOrders");
        if(orders != null )
            indexesOrders = apiJson.readValue(ArrayList.class, IndexesOrders.class, orders);

        // Only the second response to arrive passes this check, so the loader is removed and the
        // graph drawn once per load.
        if(historyLoaded && ordersLoaded){
            removeLoading();
            drawGraph();
        }
    }

    private void drawTitleBar(String icon, String txt) {
        final Table titleBar = this.getTitleTable();
        // Cleared first so the title bar can be rebuilt without duplicated cells.
        titleBar.clear();

        titleBar.left();
        title = txt;

        titleBar.add(iconaDialogTitle(icon));
        titleBar.add(new Label(txt, LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45);

        // Activation phase and completion are shown only when the configuration state is anything
        // other than 1.
        if(myIndexConfig.getState() != 1) {
            titleBar.add(drawVerticalLine()).expandY().fillY().padLeft(45).padTop(45).padBottom(45);

            String fase = LocalizedStrings.getString("fase: ") + myIndexConfig.getActivationPhase();
            titleBar.add(new Label(LocalizedStrings.getString("attivation") + " ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45);
            titleBar.add(new Label(fase, LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));

            titleBar.add(drawVerticalLine()).expandY().fillY().padLeft(45).padTop(45).padBottom(45);

            // Completion is owned over floating times 100; for example owned 250 with floating
            // 1000 gives 25.0. It is shown through Double.toString with no rounding.
            Double completamento = myIndexConfig.getOwned() / myIndexConfig.getFloating().doubleValue() * 100.0;
            titleBar.add(new Label(LocalizedStrings.getString("completamento") + " ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45);
            titleBar.add(new Label(completamento.toString(), LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));
        }

        titleBar.add(drawVerticalLine()).expandY().fillY().padLeft(45).padTop(45).padBottom(45);
        // The transaction text is computed by TradingService from the cached server data and the
        // current game data.
        String transaction = TradingService.getTransactions(CacheServerService.getDatas(), LocalGameData.getGameData());
        titleBar.add(new Label(LocalizedStrings.getString("transactions") + " ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45);
        titleBar.add(new Label(transaction, LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));

        addCloseButton(titleBar);
    }

    /**
     * Clears and rebuilds the content table: the raw name on top, then a row with the icon, last
     * price and variation, and a grid of labelled values. Because it clears the table, any graph
     * added earlier is dropped and must be appended again.
     */
    private void drawContent(){
        contentTable = this.getContentTable();
        contentTable.clear();
        contentTable.top();

        Label label = new Label(TradingService.getRawName(myIndex.getIdRaw().intValue()), LabelStyles.getLabelBlack(18, Colors.BG_DARCKGREEN));
        contentTable.add(label).expandX().top();
        contentTable.row();

        Table contentTable2 = new Table();
        Table table1 = new Table();
        table1.add(TradingService.getIconByRaw(tradingIconsAtlas, myIndexConfig.getGeoArea(), myIndexConfig.getSector())).padRight(15);

        VerticalGroup verticalGroup1 = new VerticalGroup();
        verticalGroup1.left().align(Align.left).expand().fill();
        Label label4 = new Label(Currency.getFormattedValue(myIndex.getPriceLast(), Boolean.valueOf(true)), LabelStyles.getLabelRegular(13, Colors.TXT_ALMOST_BLACK));
        label4.setAlignment(Align.left);
        verticalGroup1.addActor(label4);
        Label label5 = new Label(Units.getFormattedPercentage(String.valueOf(myIndex.getLastVar()), 2), LabelStyles.getLabelRegular(18, Colors.TXT_GREEN));
        label5.setAlignment(Align.left);
        verticalGroup1.addActor(label5);
        table1.add(verticalGroup1);

        table1.add(new Image(atlas.findRegion("line_vertical"))).padRight(15).padLeft(15);

        Table table11 = new Table();
        // Each cell takes 31% of the grid width, so three cells fit one row with room for padding.
        table11.add(addIcon2Label("icon_mini_world", LocalizedStrings.getString("country"), TradingService.getGeoAreaDescription(myIndexConfig.getGeoArea()))).width(Value.percentWidth(.31f, table11)).fillX().padRight(24);
        // The held quantity is recomputed here, so a redraw after an order shows the new amount.
        table11.add(addIcon2Label("icon_mini_portfolio", LocalizedStrings.getString("posseduti"), Units.getFormattedValue(calculatePosseduti(), 0))).width(Value.percentWidth(.31f, table11)).fillX().padRight(24).padLeft(24);
        table11.add(addIcon2Label("icon_mini_flut", LocalizedStrings.getString("flottante"), Units.getFormattedValue(myIndexConfig.getFloating(), 0))).width(Value.percentWidth(.31f, table11)).fillX().padLeft(24);
        table11.row();
        table11.add(addIcon2Label("icon_mini_industry", LocalizedStrings.getString("sector"), TradingService.getSectorDescription(myIndexConfig.getSector()))).width(Value.percentWidth(.31f, table11)).fillX().padRight(24);
        table11.add(addIcon2Label("icon_mini_share_fill", LocalizedStrings.getString("dividendo"), Units.getFormattedValue(myIndexConfig.getDividend(), 3))).width(Value.percentWidth(.31f, table11)).fillX().padRight(24).padLeft(24);
        table11.add(addIcon2Label("icon_mini_circle_back", LocalizedStrings.getString("chiusura"), Units.getFormattedValue(myIndex.getLastClosing(), 2))).width(Value.percentWidth(.31f, table11)).fillX().padLeft(24);
        table11.row();
        table11.add(addIcon2Label("icon_mini_rischio", LocalizedStrings.getString("rischio"), TradingService.getRiskDescription(myIndexConfig.getRiskMultiplier()))).width(Value.percentWidth(.31f, table11)).fillX().padRight(24).top();
        table11.add(addIcon2Label("icon_mini_share", LocalizedStrings.getString("previsione"), Units.getFormattedValue(myIndexConfig.getDividendForecast(), 2))).width(Value.percentWidth(.31f, table11)).fillX().padRight(24).padLeft(24).top();

        HorizontalGroup horizontalGroup = new HorizontalGroup();
        horizontalGroup.space(30f);
        horizontalGroup.right();

        TextureAtlas atlas2 = UiAssetManager.getAssets().get(UiAssetManager.localized_assets);
        // The order-book image opens the same order dialog as the buy button, but in ALL mode.
        Image btBook = new Image(atlas2.findRegion("order_cta"));
        btBook.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dialogOrder = new DialogOrders(world3dMap, myClass, DialogOrders.ShowOrder.ALL, LocalizedStrings.getString("trading"), getStyleDialog(DIALOG_COLOR.LIGHT), myIndex, myIndexConfig, indexesPortfolios, stage, stageLoading).show(stage);
            }
        });
        horizontalGroup.addActor(btBook);

        // Must run before the next line, since it creates the btFavourite image that is added
        // here.
        drawFavourite();
        horizontalGroup.addActor(btFavourite);

        table11.add(horizontalGroup).width(Value.percentWidth(.31f, table11)).fillX().padLeft(24).top().right();
        table11.row();

        contentTable2.add(table1).fillX().expandY().center();
        contentTable2.add(table11).expandX().fillX().top();

        contentTable.add(contentTable2).expandX().fillX().top();
        contentTable.row();
    }

    /**
     * Marks the star on when this index's raw id is in the stored favourites; clicking it removes
     * the id, or adds it and saves the list.
     */
    private void drawFavourite() {
        TextureRegionDrawable imageStarOn = new TextureRegionDrawable(atlas.findRegion("favourite_star_on"));
        TextureRegionDrawable imageStarOff = new TextureRegionDrawable(atlas.findRegion("favourite_star"));

        //cerco se è un preferito
        myFavourites = LocalGameData.getIndexesFavourite();
        lookforme:
        for (Integer item : myFavourites) {
            // Integer.equals compares values, so boxed ids match even when they are distinct
            // objects.
            if(item.equals(myIndex.getIdRaw())){
                    isFavourite = true;
                    break lookforme;
            }
        }
        if(isFavourite){
            btFavourite = new Image(imageStarOn);
        }else{
            btFavourite = new Image(imageStarOff);
        }

        btFavourite.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(isFavourite){
                    btFavourite.setDrawable(imageStarOff);
                    // Removal takes back the updated list from LocalGameData, so later adds start
                    // from the stored state.
                    myFavourites = LocalGameData.removeIndexFavourite(myIndex.getIdRaw());
                    isFavourite = false;
                    tradingListini.refreshFavourites();
                }else{
                    myFavourites.add(myIndex.getIdRaw());
                    // Saving can be refused; then the star stays off, isFavourite stays false and
                    // an alert explains why.
                    if(LocalGameData.saveIndexFavourite(myFavourites)){
                        btFavourite.setDrawable(imageStarOn);
                        isFavourite = true;
                        tradingListini.refreshFavourites();
                    }else{
                        btFavourite.setDrawable(imageStarOff);
                        ((Main) Gdx.app.getApplicationListener()).showAlert(LocalizedStrings.getString("maxIndexTrading"), AlertDialog.MESSAGE_TYPE.GENERIC);
                    }
                }
            }
        });

    }

    /**
     * Appends a new graph panel to the content table and fills it with a GraphActor. It needs a
     * non-empty history, because the Y-axis calculation reads the first and last entries.
     */
    private void drawGraph() {

        graphTable = new Table();

        com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable dr = UiUtils.getBg(atlas, "bg_rounded_shadow_neutro", Colors.BG_POPUP_GREY);
        graphTable.background(dr);

        if(contentTable != null) {
            contentTable.add(graphTable).expandY().fillY();
        }

        // The Y axis must be computed first: it sorts the history by closing price, and the next
        // line sorts it back by day, so the GraphActor gets the points in day order.
        Array<BigDecimal> axisY_values = calculate_AxisY_Values();
        //ordino per data crescente
        Collections.sort(historyIndexes, new DaysComparator());
        Array<Integer> axisX_values = calculate_AxisX_Values();
        graphTable.add(new GraphActor(historyIndexes, axisX_values, axisY_values)).expand().fill();
    }

    /**
     * Builds one grid cell: an icon, a left-aligned title and a right-aligned value on one row,
     * with a horizontal divider spanning all three columns below.
     */
    private Table addIcon2Label(String img, String tit, String val) {
        Sprite spr = atlas.createSprite(img);
        Image im = new Image(spr);

        Label colore = new Label(tit, LabelStyles.getLabelRegular(14, Colors.TXT_DARKBLUE));
        colore.setAlignment(Align.left);

        Label desc1 = new Label(val, LabelStyles.getLabelRegular(14, Colors.TXT_DARKBLUE));
        desc1.setAlignment(Align.right);

        Table m1 = new Table();
        m1.add(im).left().padRight(30);
        m1.add(colore).expandX().left();
        m1.add(desc1).right();
        m1.row();

        m1.add(new Image(atlas.findRegion("line_horizontal"))).expandX().fillX().colspan(3).padTop(9).padBottom(9);

        return m1;
    }

    /**
     * Sums the amounts of every portfolio entry for this raw id; for example entries of 10 and 5
     * give 15. It returns 0 for a null or empty portfolio.
     */
    private int calculatePosseduti(){
        int quante = 0;
        if(indexesPortfolios == null || indexesPortfolios.size() == 0){ return 0;}

        for (int i = 0; i < indexesPortfolios.size(); i++){
            IndexesPortfolios indexLookup = indexesPortfolios.get(i);
            if(indexLookup.getIdRaw() == myIndex.getIdRaw().intValue()){
                myPortfolioIndex = indexLookup;
                quante += indexLookup.getAmount();
            }
        }

        return quante;
    }

    /**
     * Applies the same ownership limit as the buy button, then hands the purchase to DialogMarket
     * and keeps the dialog it returns.
     */
    public void openBuy(boolean isMarket, Integer idratelimit, int prezzo, String quantita){
        if(maxIndexOwned()){
            String c = (String) ClientConfigService.getClientConfig().get("maxIndexesToOwn");
            String message = LocalizedStrings.getString("maxIndexGetted", c);
            ((Main) Gdx.app.getApplicationListener()).showAlert(message, AlertDialog.MESSAGE_TYPE.GENERIC);
        }else {

            dialog = dialogMarket.openBuy(this, isMarket, idratelimit, prezzo, quantita, myIndex);
        }
    }
    /**
     * Opens a buy with no preset values: rate-limit id -1, price 0 and an empty quantity.
     */
    public void openBuy(boolean isMarket){
        openBuy(isMarket, -1, 0, "");
    }

    public void openSell(){
        openSell(null);
    }
    /**
     * A null order, as the sell button passes, means a sell that does not respond to a specific
     * existing order.
     */
    public void openSell(IndexesOrders indexesOrder) {
        dialog = dialogMarket.openSell(this, indexesOrder, myIndex);
    }

    /**
     * Builds five Y-axis ticks from the closing prices, widened by a margin of 5% of the maximum
     * on both ends. For closings from 80 to 120 the margin is 6, the bounds become 74 and 126, the
     * step is 52/4 = 13, and the ticks are 74, 87, 100, 113 and 126.
     */
    private Array<BigDecimal> calculate_AxisY_Values() {

        Array<BigDecimal> array = new Array<>();

        //ordino per ChiusuraGiornaliera
        Collections.sort(historyIndexes, new LastClosingComparator());
        // After the sort by closing, the last entry holds the highest close and the first holds
        // the lowest.
        BigDecimal max = historyIndexes.get(historyIndexes.size() - 1).getLastClosing();
        BigDecimal min = historyIndexes.get(0).getLastClosing();


        //trovo 5% di scarto del MAXIMUM
        BigDecimal scarto = max.multiply(new BigDecimal(5)).divide(new BigDecimal(100));

        max = max.add(scarto);
        min = min.subtract(scarto);


        // divide the range [min, max] into 4 partitions
        BigDecimal range = max.subtract(min);
        BigDecimal partitionSize = range.divide(new BigDecimal(4));

        array.add(min);
        // Three steps between min and max; max is added separately, so the list always ends
        // exactly on the upper bound.
        for (int i = 0; i < 3; i++){
            min = min.add(partitionSize);
            array.add(min);
        }
        array.add(max);

        return array;
    }

    /**
     * Collects every history day, so duplicates are kept; sorting after each add leaves the array
     * in ascending order.
     */
    private Array<Integer> calculate_AxisX_Values() {

        Array<Integer> array = new Array<>();

        for (Indexes k : historyIndexes){
            array.add(k.getDay());
            //forzo la sorts
            array.sort();
        }

        return array;
    }

    /**
     * Orders history entries by day, ascending.
     */
    private static class DaysComparator implements Comparator<Indexes> {
        public int compare(Indexes left, Indexes right) {
            return left.getDay().compareTo(right.getDay());
        }
    }
    /**
     * Orders by closing price with BigDecimal.compareTo, so values such as 1.0 and 1.00 count as
     * equal.
     */
    private static class LastClosingComparator implements Comparator<Indexes> {
        public int compare(Indexes left, Indexes right) {
            return left.getLastClosing().compareTo(right.getLastClosing());
        }
    }

    /**
     * Redraws from the current myIndex and the lists already loaded; no new request is made.
     */
    private void refreshDatas() {

        //rigeneriamo i dati dell'index
        drawContent();
        drawGraph();

    }

    @Override
    public void dispose() {

        // Removes the graph panel from its parent before the base class disposes the dialog.
        if(graphTable != null)
            graphTable.remove();

        // Without this, the listener model would keep a reference to this dialog and send it
        // events after it closes.
        TradingMultiListenerModel.getInstance().removeListener(this);
        super.dispose();
    }

    //region OnTradingActionInterface
    @Override
    public void onNewOrderSuccess(Indexes index, OrderIndex orderindex) {

        // A null index keeps the current data, so the redraw still happens with the old values.
        if(index != null){
            myIndex = index;
        }

        refreshDatas();
        // The sell button is refreshed after the redraw, because the new order may change how much
        // is held.
        refreshBtSell();

        // Closes any open order dialog and clears the field, so a later event does not try to hide
        // it again.
        if(dialogOrder != null) {
            dialogOrder.hide();
            dialogOrder = null;
        }
    }

    /**
     * Accepts the event from the listener interface and does nothing with it.
     */
    @Override
    public void onTradingAction(OrderIndex orderindex) {

    }
    //endregion
}
