/*
 * Shows a three-tab trading dialog for market indexes and keeps its lists in step with server
 * replies. The constructor builds the title bar and then fires two requests. Each request's
 * success callback sets a flag, and only when both have arrived does onFinishLoad hide the loader
 * and build the listing, portfolio and orders tabs from the lists held here. Buy and sell dialogs
 * are opened through openBuy and openSell. A trade reaches actionTrade through onTradingAction,
 * and onAction merges the reply into the portfolio and order lists, reports the outcome and
 * broadcasts it through the shared trading listener model.
 */
package com.galdarix.kob.screen.dialogs.marketTradingPortfolio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.GameAssets;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.OnTradingActionInterface;
import com.galdarix.kob.interfacesScambioDati.TradingMultiListenerModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.BalanceSheetGlobal.BalanceSheetGlobal;
import com.galdarix.kob.model.ErrorResponse;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.Indexes;
import com.galdarix.kob.model.IndexesCfg;
import com.galdarix.kob.model.IndexesDeals;
import com.galdarix.kob.model.IndexesEvents;
import com.galdarix.kob.model.IndexesOrders;
import com.galdarix.kob.model.IndexesPortfolios;
import com.galdarix.kob.model.UserInventory;
import com.galdarix.kob.model.dataToServer.OrderIndex;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.DialogTabs;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.service.CacheBalanceSheetGlobalService;
import com.galdarix.kob.service.CacheInventoryUserService;
import com.galdarix.kob.service.ClientConfigService;
import com.galdarix.kob.service.TradingService;
import com.galdarix.kob.ui.CustomTabButtonStyle;
import com.galdarix.kob.utilities.AudioManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements OnTradingActionInterface so it can be passed as `this` to the buy, sell and detail
 * dialogs wherever a trading callback target is expected; onTradingAction then sends the order.
 */
public class DialogMarket extends DialogTabs implements OnTradingActionInterface{
    protected final String TAG_LOG = "DialogMarket";

    /**
     * Result code onAction returns when the reply has no errorHandler node. actionTrade plays the
     * cash sound for it and treats any other value as a server error code to show.
     */
    private static final int NEW_ORDER_OK = 0;

    /**
     * Lists decoded from the request-32 reply. They stay null until that reply arrives, and a list
     * whose node is missing stays null.
     */
    private ArrayList<IndexesCfg> indexesCfg;
    private ArrayList<Indexes> indexes;
    /**
     * The user's own orders, merged by order id in updateOrders.
     */
    private ArrayList<IndexesOrders> indexesOrders;
    private ArrayList<IndexesEvents> indexesEvents;
    /**
     * Market-wide orders from the page requested with currentPage 0 in the request-17 reply, also
     * merged by order id in updateOrders.
     */
    private ArrayList<IndexesOrders> indexesAllMarketOrders;
    /**
     * Starts empty rather than null because the constructor's drawTitleBar reads its size for the
     * owned-count label before any reply. onLoadData may replace the object; later merges change
     * it in place.
     */
    private ArrayList<IndexesPortfolios> indexesPortfolios = new ArrayList<IndexesPortfolios>();

    /**
     * Stage on which loading overlays are shown, kept apart from the dialog's own stage.
     */
    private final Stage stageLoading;
    private final World3dMap world3dMap;
    private TextureAtlas atlas;
    private Table tablTitle;
    private Label labelTitlesOwned;
    private Image iconNewsP;
    private TabTradingListini tradingListTab;
    private TabPortfolio portfolioTab;
    private TabOrders ordersTab;
    /**
     * The buy or sell dialog last opened. onAction hides it as soon as a trade reply arrives,
     * whatever the outcome.
     */
    private Dialog smallDialogTrading;

    /**
     * Set by the two load callbacks. onFinishLoad builds the tabs only once both are true, so the
     * order in which the replies arrive does not matter.
     */
    private boolean loadedTrading;
    private boolean loadedAllsOrders;

    /**
     * drawTitleBar must run before loadData, because the load callback calls refreshLabel, which
     * writes to the label that drawTitleBar creates.
     */
    public DialogMarket(World3dMap world3dMap, String suffixTitle, Window.WindowStyle windowStyle, Stage stage, Stage stageLoading, GameAssets.DIALOG_TYPE dialogType, boolean backButton) {
        super(suffixTitle, windowStyle, 3, stage, dialogType, backButton);
        ((Main)Gdx.app.getApplicationListener()).sendToAnaLytics("screen_view","SCREEN_TRADING_INDEXES");
        this.stageLoading = stageLoading;
        this.stage = stage;
        this.world3dMap = world3dMap;

        // The UI skin atlas must already be loaded, since AssetManager.get is called here without
        // a prior load.
        atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
        this.icona = "trading";
        drawTitleBar(icona, suffixTitle, "", "", 0);
        setTitlesTab(LocalizedStrings.getString("tradingTit"), LocalizedStrings.getString("portfolioTit"), LocalizedStrings.getString("orders"));
        setColorsTabs(CustomTabButtonStyle.BT_COLORS.POPUP_GRY, CustomTabButtonStyle.BT_COLORS.POPUP_LIGHT, CustomTabButtonStyle.BT_COLORS.LIGHT_GREEN_BLUE);
        loadData();

    }

    /**
     * Fires both requests at once. Each onWait shows the shared loader only if none is showing, so
     * the second request reuses the first one's overlay. A failure or cancel of either request
     * removes the loader, but the tabs are drawn only after both requests succeed.
     */
    private void loadData(){
        //Data
        HashMap<String,String> paramsMap =new HashMap<String,String>();
        // Both requests identify the server from the local game data; only this one also sends the
        // user id.
        paramsMap.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        paramsMap.put("idUser",  LocalGameData.getUser().getIdUser().toString());
        APIParameters parameters =new APIParameters(paramsMap);
        new DataHelperManager(32, parameters) {
            @Override
            public void onSuccess(JsonValue response) {
                super.onSuccess(response);
                onLoadData(response, 32);
            }
            @Override
            public void onFail(Throwable response) {
                super.onFail(response);
                Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL " + response.toString());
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
                if(loader==null)loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
            }
        };
        //AllsOrders
        HashMap<String,String> paramsMap1 =new HashMap<String,String>();
        paramsMap1.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        paramsMap1.put("currentPage",  "0");
        APIParameters parameters1 =new APIParameters(paramsMap1);
        new DataHelperManager(17, parameters1) {
            @Override
            public void onSuccess(JsonValue response) {
                super.onSuccess(response);
                onLoadALLorders(response, 17);
            }
            @Override
            public void onFail(Throwable response) {
                super.onFail(response);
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
                if(loader==null)loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
            }
        };
    }

    /**
     * Builds the header row from left to right: icon, title, the owned-index count, the trading
     * value, the transaction value, a plus icon that opens the inventory, and the close button.
     * The constructor passes empty strings for both values, so those labels start blank.
     */
    private void drawTitleBar(String iconName,String stringTitle, String tradingValue, String transactionValue, int chiefBonusValue) {

        tablTitle=getTitleTable();
        tablTitle.setDebug(false);
        // Cleared first so the row holds only the cells added below.
        tablTitle.clear();
        tablTitle.left();
        // Assigned before addTitleLabel is called, because that method reads this field.
        title=stringTitle;	//Titolo

        tablTitle.add(iconaDialogTitle(iconName, "bg_round_bt_blue"));

        Cell<?> lableTitCell = tablTitle.add(addTitleLabel());
        lableTitCell.padLeft(45);

        tablTitle.add(drawVerticalLine()).expandY().fillY().padLeft(45).padTop(45).padBottom(45);
        // At construction this shows the size of the still-empty portfolio list; refreshLabel
        // later rewrites the same label.
        labelTitlesOwned = new Label(LocalizedStrings.getString("indexesOwned",indexesPortfolios.size()), LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW));
        tablTitle.add(labelTitlesOwned).padLeft(45);
        tablTitle.add(new Label(tradingValue, LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));
        tablTitle.add(drawVerticalLine()).expandY().fillY().padLeft(45).padTop(45).padBottom(45);

        tablTitle.add(new Label(LocalizedStrings.getString("Transaction")+" ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45);
        tablTitle.add(new Label(transactionValue, LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));

        // opens the inventory
        Image iconAccount = new Image(atlas.findRegion("plus_icon_botton"));
        tablTitle.add(iconAccount);
        iconAccount.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                world3dMap.onClick(World3dMap.ActionType.OPEN_INVENTARY);
            }
        });

        // An expanding empty actor takes the spare width, which pushes the close button to the
        // right end of the row.
        tablTitle.add(new Actor()).expand();
        addCloseButton(tablTitle);

    }

    /**
     * Reads the title field, so it must run after drawTitleBar has set it; subclasses can override
     * it to change the label.
     */
    protected Label addTitleLabel() {
        return new Label(title, LabelStyles.tit_dialog_green);
    }

    /**
     * Callback for request 17. It marks its half of the load as done even when the orders node is
     * absent.
     */
    private void onLoadALLorders(JsonValue response, int ReqType) {
        loadedAllsOrders=true;
        Json json = new Json();
        json.setIgnoreUnknownFields(true);
        JsonValue childIndexes = response.get("indexesOrders");

        if (childIndexes!=null){
            // If the node is absent, an empty list is used, because updateOrders later iterates it
            // without a check.
            indexesAllMarketOrders = json.readValue(ArrayList.class, IndexesOrders.class,childIndexes);
        }
        else indexesAllMarketOrders = new ArrayList<IndexesOrders>();
        onFinishLoad();
    }

    /**
     * Callback for request 32. The owned-count label is refreshed only when a portfolio node
     * arrives; otherwise it keeps the empty-list count from construction.
     */
    private void onLoadData(JsonValue response, int ReqType) {
        loadedTrading=true;
        Json json = new Json();
        json.setIgnoreUnknownFields(true);

        JsonValue childIndexesCfg = response.get("indexesCfg");
        // Each list is assigned only when its node is present. A missing node leaves the field
        // null, except for portfolios and orders.
        if (childIndexesCfg!=null)indexesCfg = json.readValue(ArrayList.class, IndexesCfg.class,childIndexesCfg);

        JsonValue childIndexes = response.get("indexes");
        if (childIndexes!=null)indexes = json.readValue(ArrayList.class, Indexes.class,childIndexes);

        JsonValue childIndexesPortfolios = response.get("indexesPortfolios");
        if (childIndexesPortfolios!=null){
            indexesPortfolios = json.readValue(ArrayList.class, IndexesPortfolios.class,childIndexesPortfolios);
            refreshLabel();
        }

        JsonValue childIndexesEvents = response.get("indexesEvents");
        if (childIndexesEvents!=null) indexesEvents = json.readValue(ArrayList.class, IndexesEvents.class,childIndexesEvents);

        JsonValue childIndexesOrders = response.get("indexesOrders");
        if (childIndexesOrders!=null) indexesOrders = json.readValue(ArrayList.class, IndexesOrders.class,childIndexesOrders);
        else indexesOrders = new ArrayList<IndexesOrders>();
        onFinishLoad();
    }

    /**
     * Called by both load callbacks, each after setting its own flag. The first call returns
     * without effect, and the second removes the loader and draws the tabs.
     */
    private void onFinishLoad(){
        if(loadedTrading && loadedAllsOrders) {
            removeLoading();
            drawContents();
        }
    }

    /**
     * Each tab is handed the list objects held here. After a trade reply, updateOrders and
     * updateIndexesPortfolios also tell the orders tab to refresh explicitly.
     */
    private void drawContents(){
        tradingListTab = new TabTradingListini(world3dMap, this, atlas, indexesPortfolios, indexesCfg, indexes, stage, stageLoading);
        portfolioTab = new TabPortfolio(world3dMap, this, atlas, indexesOrders,  indexesCfg, indexes, stage, stageLoading);
        ordersTab = new TabOrders(world3dMap, this, atlas, indexesAllMarketOrders, indexesPortfolios, indexesCfg, indexes, stage, stageLoading);

        addContents(tradingListTab, portfolioTab, ordersTab);
        // Added here as well as on switching to tab 1; the null check inside addBtNewspaper keeps
        // a second button from being created.
        addBtNewspaper();

    }

    /**
     * Does nothing if the button already exists or the atlas is missing. A click loads the
     * newspaper atlas synchronously, because finishLoading blocks until loading is done, and then
     * opens the newspaper with the current event list.
     */
    private void addBtNewspaper() {
        if(iconNewsP == null && atlas !=  null) {
            iconNewsP = new Image(atlas.createSprite("icon_newspaper"));
            // Placed 50 units in from the right edge of the dialog width and 60 units up.
            iconNewsP.setPosition(dialog_width - iconNewsP.getWidth() - 50, 60);
            addActor(iconNewsP);
            iconNewsP.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    UiAssetManager.getAssets().load(UiAssetManager.tradingNewsPaper);
                    UiAssetManager.getAssets().finishLoading();
                    TextureAtlas atlas = UiAssetManager.getAssets().get(UiAssetManager.tradingNewsPaper);
                    // Two atlases are passed: the dialog's UI atlas and the newspaper atlas just
                    // loaded. The local variable shadows the field, hence DialogMarket.this.atlas.
                    new DialogNewsPaper("",indexesEvents, BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.NEWS_PAPER, atlas),DialogMarket.this.atlas, atlas).show(stage);
                }
            });
        }
    }
    /**
     * Clearing the reference lets addBtNewspaper create a fresh button on the next switch to tab
     * 1.
     */
    private void removeBtNewsPaper() {
        if(iconNewsP != null) {
            iconNewsP.remove();
            iconNewsP=null;
        }
    }

    /**
     * Returns the field itself, so callers see later in-place merges.
     */
    public ArrayList<IndexesPortfolios> getPortfolios(){
        return indexesPortfolios;
    }

    /**
     * Needs labelTitlesOwned, which drawTitleBar creates in the constructor.
     */
    private void refreshLabel() {
        labelTitlesOwned.setText(LocalizedStrings.getString("indexesOwned",indexesPortfolios.size()));
    }

    /**
     * Merges a reply's orders into both lists by order id. The backward scans replace every
     * existing entry with a matching id and do not stop at the first match. An unmatched order is
     * always appended to the user's list, but to the market list only when its amount is above
     * zero. For example, an order with id 7 and amount 0 that the market list lacks is left out,
     * while an entry already listed is replaced by the zero-amount version. ordersTab is
     * dereferenced at the end, so drawContents must have run.
     */
    private void updateOrders(ArrayList<IndexesOrders> orders) {
        for (IndexesOrders iOrder : orders) {
            boolean updated = false;
            for (int i = indexesOrders.size() - 1; i >= 0; i--) {
                IndexesOrders cordP = indexesOrders.get(i);
                if (iOrder.getIdOrder().equals(cordP.getIdOrder())) {
                    indexesOrders.set(i, iOrder);
                    updated = true;
                }
            }
            if (!updated) {
                indexesOrders.add(iOrder);
            }
            //ordini counter part
            boolean updated1 = false;
            for (int i = indexesAllMarketOrders.size() - 1; i >= 0; i--) {
                IndexesOrders cordP = indexesAllMarketOrders.get(i);
                if (iOrder.getIdOrder().equals(cordP.getIdOrder())) {
                    indexesAllMarketOrders.set(i, iOrder);
                    updated1 = true;
                }
            }
            //aggiungo solo i nuovi ordini con amount > 0
            if (!updated1 && iOrder.getAmount().intValue() > 0) {
                indexesAllMarketOrders.add(iOrder);
            }
        }
        ordersTab.refreshOrders(indexesAllMarketOrders);
    }

    /**
     * Tab indices here start at 1, and each tab sets its own background. Only tab 1 adds the
     * newspaper button; the other two tabs remove it. Switching to tab 2 hands the portfolio tab
     * the lists held here at that moment.
     */
    @Override
    protected void onChangeTab(int idx) {
        super.onChangeTab(idx);
        if (idx == 1){
            setBgColor(BasicDialog.DIALOG_COLOR.GREY_BG);
            addBtNewspaper();
        }
        else if (idx == 2) {
            setBgColor(BasicDialog.DIALOG_COLOR.LIGHT);
            removeBtNewsPaper();
            portfolioTab.setPortfolioIndex(indexesPortfolios);
            portfolioTab.setOrdersIndex(indexesOrders);
        } else if (idx == 3) {
            setBgColor(BasicDialog.DIALOG_COLOR.BLUE_GREEN_LIGHT);
            removeBtNewsPaper();
        }
    }

    public enum ITEM_CLICKED{PENCIL, CLOSE, UPGRADE, MORE_PRODUCTION,MORE_PRODUCTION_REVENUE,MORE_PRODUCTION_COSTS,EARN, EMPLOYEE, INFO_UPGRADE,  MIGLIORA, SELL_AUCTION, NEXT_STRUCTURE, PREV_STRUCTURE  }

    /**
     * Opens the detail dialog for one index, passing the listing tab together with the portfolio
     * and config lists.
     */
    public void openDetails(Indexes index) {
        new DialogDetailIndex(world3dMap, this, tradingListTab, LocalizedStrings.getString("market"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.GREY_BG), indexesPortfolios, index, indexesCfg, stage, stageLoading).show(stage);
    }

    /**
     * Returns an empty map when there are no portfolios; otherwise both keys are set. 'amount'
     * sums the amounts of every portfolio entry whose raw id matches the index, cast to int after
     * each addition. 'myPortfolioIndex' holds the last match, or null with amount 0 when nothing
     * matches. Example: entries for raw id 5 with amounts 10 and 15 give amount 25 and the second
     * entry.
     */
    private HashMap calculatePosseduti(Indexes index) {
        HashMap resultMap = new HashMap ();

        if(indexesPortfolios != null && indexesPortfolios.size() != 0) {
            IndexesPortfolios myPortfolio = null;
            int totalToStock = 0;
            for (int j = 0; j < indexesPortfolios.size(); j++) {
                IndexesPortfolios ownIndex = indexesPortfolios.get(j);
                if(ownIndex.getIdRaw() == index.getIdRaw().intValue()){
                    myPortfolio = ownIndex;
                    totalToStock = (int)(totalToStock + ownIndex.getAmount());
                }
            }
            resultMap.put("myPortfolioIndex", myPortfolio);
            resultMap.put("amount", totalToStock);
        }
        return resultMap;
    }

    /**
     * Returns true only when the owned count has reached the configured maxIndexesToOwn and the
     * index is not already held, so adding to an existing holding stays allowed at the limit.
     * Example with a limit of 3 and holdings for raw ids 1, 2 and 4: index 2 gives false and index
     * 5 gives true. With only 2 holdings, every index gives false.
     */
    private boolean maxIndexOwned(Indexes index) {
        // The config value is read as a String and parsed below with Integer.parseInt, so it must
        // hold an integer.
        String maxPortfolioSize = (String) ClientConfigService.getClientConfig().get("maxIndexesToOwn");
        Gdx.app.log("INDEXES", "maxIndexesToOwn "+indexesPortfolios.size()+">= "+maxPortfolioSize);
        //Se ne possiedo gia il max e non è fra questi mostro un alert
        if(indexesPortfolios.size() >= Integer.parseInt(maxPortfolioSize)){
            for (int j = 0; j < indexesPortfolios.size(); j++) {
                IndexesPortfolios ownIndex = indexesPortfolios.get(j);
                if(ownIndex.getIdRaw() == index.getIdRaw().intValue())
                        return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Refuses with an alert and a null return when the holding limit blocks the index. Otherwise
     * it passes the index's config and the current stock of that index to the buy dialog; the
     * stock is 0 when no portfolios exist. The dialog is kept in smallDialogTrading so the trade
     * reply can close it.
     */
    public Dialog openBuy(OnTradingActionInterface trading, boolean loggedOn, Integer amountAction, int type, String title, Indexes index) {

        if(maxIndexOwned(index)){
            String alert = LocalizedStrings.getString("maxIndexGetted", (String) ClientConfigService.getClientConfig().get("maxIndexesToOwn"));
            ((Main) Gdx.app.getApplicationListener()).showAlert(alert, AlertDialog.MESSAGE_TYPE.GENERIC);
            return null;
        }

        IndexesCfg cfgIndex = TradingService.getCfgByRaw(indexesCfg,index.getIdRaw());
        int amountInStock = 0;
        HashMap valuePosseduti = new HashMap();

        valuePosseduti = calculatePosseduti(index);
        // An empty map means there are no portfolios, so the stock stays 0.
        if(valuePosseduti.size() > 0 )amountInStock = (int)valuePosseduti.get("amount");

        smallDialogTrading = new SmallDialogTradingBuy(world3dMap, this, cfgIndex, index, amountInStock, amountAction, type, title,
                loggedOn, LocalizedStrings.getString("acquista"),
                BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLUE), stage, stageLoading).show(stage);
        return smallDialogTrading;
    }

    /**
     * Passes the last matching portfolio entry and the summed amount to the sell dialog. With no
     * portfolios the map is empty, so both arguments are null. With portfolios but no match, they
     * are null and 0.
     */
    public Dialog openSell(OnTradingActionInterface trading, IndexesOrders indexesOrders, Indexes index) {
        HashMap valuePosseduti = calculatePosseduti(index);

        smallDialogTrading = new SmallDialogTradingSell(world3dMap, this, index, (IndexesPortfolios)valuePosseduti.get("myPortfolioIndex"), (Integer)valuePosseduti.get("amount"), indexesOrders, LocalizedStrings.getString("sell"),
                BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLUE), stage, stageLoading).show(stage);
        return smallDialogTrading;
    }

    @Override
    public void onNewOrderSuccess(Indexes index, OrderIndex cordRequestedOrder) {

    }

    /**
     * Callback entry for a requested order; actionTrade does the work.
     */
    @Override
    public void onTradingAction(OrderIndex cordRequestedOrder) {
        Gdx.app.log("TRADING ","ON TRADING ACTION DIalogMarket");
        actionTrade(cordRequestedOrder);
    }
    /**
     * Sends the order as a strict JSON body with request type 1003. On success, onAction applies
     * the reply and returns either NEW_ORDER_OK, which plays the cash sound, or the server's error
     * code, which is shown as an alert. The loader is removed after success, failure and cancel
     * alike.
     */
    public void actionTrade(final OrderIndex cordRequestedOrder){
        Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);
        String body = json.toJson(cordRequestedOrder);

        APIParameters parameters =new APIParameters(body);
        new DataHelperManager(1003,parameters){
            @Override
            public void onSuccess(JsonValue response) {
                super.onSuccess(response);
                int result = onAction(response,cordRequestedOrder);
                if(result == NEW_ORDER_OK){
                    world3dMap.getAudioManager().playSound(AudioManager.EFFECTS.CASH);
                }
                else{
                    world3dMap.showAlertByServer(result, null);
                }
                removeLoading();
            }
            @Override
            public void onFail(Throwable response) {
                super.onFail(response);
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
                if(loader==null)loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
            }
        };

    }

    /**
     * Hides the open buy or sell dialog before reading the reply, so it also closes on errors. An
     * errorHandler node short-circuits the rest: its code is returned and no other node is
     * applied. Otherwise each node present updates its own store: game data, the balance sheet
     * cache, portfolios and orders merged into the lists here, and the inventory cache. The
     * outcome is then reported and broadcast with the reply's index, which is null when that node
     * is absent.
     */
    private int onAction(JsonValue jSON, OrderIndex cordRequestedOrder) {

        if(smallDialogTrading != null)smallDialogTrading.hide();

        Json json = new Json();
        json.setIgnoreUnknownFields(true);

        JsonValue errorChild = jSON.get("errorHandler");
        if (errorChild != null){
            ErrorResponse errore = json.readValue(ErrorResponse.class, errorChild);
            return errore.getErrorCode();
        }
        else{
            JsonValue childG = jSON.get("gameData");
            if (childG!=null){
                GameData gameData = json.readValue(GameData.class, childG);
                world3dMap.refreshGameDate(gameData);
            }

            JsonValue childB = jSON.get("balanceSheetGlobals");
            if (childB!=null){
                BalanceSheetGlobal balanceSheetGlobal = json.readValue(BalanceSheetGlobal.class, childB);
                CacheBalanceSheetGlobalService.updateData(balanceSheetGlobal);
            }

            JsonValue childI = jSON.get("index");
            Indexes index = null;
            if (childI!=null){
                index = json.readValue(Indexes.class, childI);
            }

            JsonValue childIP = jSON.get("indexesPortfolios");
            if (childIP!=null){
                ArrayList<IndexesPortfolios> indPf = json.readValue(ArrayList.class, IndexesPortfolios.class,childIP);
                updateIndexesPortfolios(indPf);
            }

            JsonValue childIO = jSON.get("indexesOrders");
            // Defaults to empty so manageResultOrder always gets a list, even when the node is
            // missing.
            ArrayList<IndexesOrders> orders = new ArrayList<IndexesOrders>();
            if (childIO!=null){
                orders = json.readValue(ArrayList.class, IndexesOrders.class,childIO);
                updateOrders(orders);
            }

            JsonValue childDeal = jSON.get("indexesDeals");
            // An empty deal list makes manageResultOrder report a plain insert.
            ArrayList<IndexesDeals> indDeals = new ArrayList<IndexesDeals>();
            if (childDeal!=null){
                indDeals = json.readValue(ArrayList.class, IndexesDeals.class,childDeal);
            }

            JsonValue childIT = jSON.get("userInventories");
            if (childIT!=null){
                ArrayList<UserInventory> inventory = json.readValue(ArrayList.class, UserInventory.class,childIT);
                CacheInventoryUserService.updateData(inventory);
            }
            manageResultOrder(indDeals, orders, cordRequestedOrder);

            // Broadcast only after the local lists, caches and notifications are updated.
            TradingMultiListenerModel.getInstance().sendOnNewOrderSuccess(index, cordRequestedOrder);

            return NEW_ORDER_OK;
        }
    }

    /**
     * Merges by raw id like updateOrders: it replaces every match and appends unmatched entries,
     * with no amount filter. An entry whose amount drops to zero therefore stays in the list and
     * still counts in the owned label. The orders tab is then refreshed, which needs drawContents
     * to have run.
     */
    private void updateIndexesPortfolios(ArrayList<IndexesPortfolios> portfolios) {
        //update
        for (IndexesPortfolios iPortfolio: portfolios){
            boolean updated=false;
            for (int i=indexesPortfolios.size()-1; i>=0;i--){
                IndexesPortfolios cPortfolio=indexesPortfolios.get(i);
                if(iPortfolio.getIdRaw()== cPortfolio.getIdRaw()){
                    indexesPortfolios.set(i, iPortfolio);
                    updated=true;
                }
            }
            if(!updated){
                indexesPortfolios.add(iPortfolio);
            }
        }
        refreshLabel();
        ordersTab.refreshPortfolio(indexesPortfolios);
    }

    /**
     * Chooses the notification and the summary dialog from the deals and the returned orders. No
     * deals means the order was only inserted. With deals, the user's orders among those returned
     * decide the status: if the last one found has amount 0 the status is completed, any other
     * amount gives partial, and none found gives insert with no toast. amountOrdered sums the
     * remaining amounts, so a single order returned with 40 left shows partial with 40. Deals that
     * come with no returned order are only logged.
     */
    private void manageResultOrder(ArrayList<IndexesDeals> orderExecuted, ArrayList<IndexesOrders> indexesOrders, OrderIndex orderIndex) {
        String newStatus = "insert";
        //1. Controllare se ci sono transazioni e messaggio a seconda dei risultati
        if(orderExecuted.size() == 0){
            world3dMap.showNotifica("notifica_tradeOrderInsert");
            newStatus = "insert";
        }
        else if(indexesOrders.size()>0) {
            IndexesOrders myIO = null;
            int amountOrdered = 0;
            //2. Cerca l'ordine in indexOrders
            for (IndexesOrders iO: indexesOrders) {
                // Orders of other users are skipped.
                if(iO.getIdUser() == LocalGameData.getUser().getIdUser().intValue()){
                    myIO = iO;
                    // Sums the remaining amounts of the user's returned orders only.
                    amountOrdered +=iO.getAmount().intValue();
                }
            }
            if(myIO != null){
                //3. Se lo trovo messaggio toast esecuzione completata o parziale
                if( myIO.getAmount().intValue() == 0) {
                    world3dMap.showNotifica("notifica_tradeOrderOk");//completata
                    newStatus = "completed";
                }
                else {
                    world3dMap.showNotifica("notifica_tradeOrderPartialy");//parziale
                    newStatus = "partial";
                }
            }
            else {
                //4. Se non lo trovo nessun messaggio toast
                newStatus = "insert";
            }
            //5. Messaggio DialogOrdersExecuted con il riassunto delle deal
            new DialogOrdersExecuted(LocalizedStrings.getString("trading"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.LIGHT),orderExecuted, newStatus, orderIndex.getType(), amountOrdered, stage, stageLoading).show(stage);
        }
        else{
            Gdx.app.error(TAG_LOG,"Trading: Nodo IndexesOrders enpty! Non conosco l'esito dell'ordine");
        }
    }

    /**
     * Runs the base disposal first, then removes this dialog from the shared trading listener
     * instance so that the singleton no longer refers to it.
     */
    @Override
    public void dispose() {
        super.dispose();
        //remove listener
        TradingMultiListenerModel.getInstance().removeListener(this);
    }
}
