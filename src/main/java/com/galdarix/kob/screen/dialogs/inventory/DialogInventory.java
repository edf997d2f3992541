/*
 * Shows the two-tab inventory dialog: an owned-items tab and a shop tab, each an
 * InventoryMenuContainer, under a title bar showing the count of distinct owned bonuses read from
 * CacheInventoryUserService. onClickOpenBuy opens a BuySmallDialog and hands it this dialog.
 * onClickBuy takes the chosen item and quantity: a null item opens NoGoldDialog, while a real item
 * is sent as a JSON purchase request. On a successful reply, the world map's game data and the
 * cached inventory are updated, then the title count and the owned tab are redrawn. Construction
 * order matters: the title needs icona set, and the tabs must exist before any purchase reply
 * refreshes them.
 */
package com.galdarix.kob.screen.dialogs.inventory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.GameAssets;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.InventoryModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.InventoryDatas;
import com.galdarix.kob.model.UserInventory;
import com.galdarix.kob.model.dataToServer.BuyItemData;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.DialogTabs;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.service.CacheInventoryUserService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;

public class DialogInventory extends DialogTabs {

    private Table tablTitle;
    private final World3dMap world3dMap;
    /**
     * Separate stage on which the no-gold notice is shown, apart from the dialog's own stage.
     */
    private final Stage stageLoading;
    /**
     * Last buy dialog opened by onClickOpenBuy, hidden after a purchase reply or a no-gold result;
     * it is null until the first open.
     */
    private Dialog buyDialog;
    /**
     * Owned-items tab, the only tab refreshed after a purchase.
     */
    private InventoryMenuContainer tab1;
    private InventoryMenuContainer tab2;
    /**
     * Snapshot taken from the cache at load time; purchases update the cache but never reassign
     * this field.
     */
    private ArrayList<UserInventory> userInventory;

    public DialogInventory(World3dMap world3dMap, String windowTitle, Window.WindowStyle windowStyle, Stage stage, Stage stageLoading, GameAssets.DIALOG_TYPE dt, boolean removable) {
        // 2 is the tab count, matching the two titles passed to setTitlesTab below.
        super(windowTitle, windowStyle, 2, stage, dt, removable);
        ((Main) Gdx.app.getApplicationListener()).sendToAnaLytics("screen_view",  "SCREEN_INVENTORY");
        this.world3dMap = world3dMap;
        this.stage = stage;
        this.stageLoading = stageLoading;
        this.title = windowTitle;
        atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
        icona = "inventory";
        // The first draw uses 0 as the count; loadUserInventory redraws it with the cached count.
        // icona must be set before this call because the title reads it.
        drawTitleBar(icona, title, 0);
        // Title order fixes the tab indexes: index 0 is owned items, index 1 is the shop.
        setTitlesTab(LocalizedStrings.getString("inventoryOwnedTit"), LocalizedStrings.getString("inventoryShopTit"));
        loadUserInventory();
    }
    @Override
    protected void onChangeTab(int index){
        super.onChangeTab(index);
        // Index 1 is the shop tab, drawn on grey; any other index, that is the owned tab, gets the
        // light background.
        if (index == 1) {
            setBgColor(BasicDialog.DIALOG_COLOR.GREY_BG);
        } else {
            setBgColor(BasicDialog.DIALOG_COLOR.LIGHT);
        }
    }
    public void onClickOpenBuy(InventoryDatas id) {
        Dialog buyDialog;
        buyDialog = new BuySmallDialog(world3dMap, LocalizedStrings.getString("buyBonus"), this, id, BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLUE), stage).show(stage);
        this.buyDialog = buyDialog;
    }
    /**
     * A null item is the no-gold signal: the notice goes on stageLoading and any open buy dialog
     * is hidden. Otherwise qt is sent unchanged as the amount, with charge set to true, and the
     * reply drives all refreshing.
     */
    public void onClickBuy(InventoryDatas id, Integer qt) {
        if (id == null) {
            new NoGoldDialog(LocalizedStrings.getString("noGold"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLUE), stage).show(stageLoading);
            if (buyDialog != null) {
                buyDialog.hide();
            }
        } else {
            BuyItemData buyItemData = new BuyItemData();
            buyItemData.setIdServer(LocalGameData.getGameData().getIdServer());
            buyItemData.setIdUser(LocalGameData.getUser().getIdUser());
            buyItemData.setBonusType(id.getBonusType());
            buyItemData.setBonusCode(id.getBonusCode());
            buyItemData.setAmount(qt);
            buyItemData.setCharge(true);

            Json jsonWriter = new Json();
            // OutputType.json makes libGDX write standard quoted JSON instead of its minimal
            // format.
            jsonWriter.setOutputType(JsonWriter.OutputType.json);
            String sendData = jsonWriter.toJson(buyItemData);
            APIParameters ap = new APIParameters(sendData);

            // 1010: buy bonus call
            new DataHelperManager(1010, ap) {
                @Override
                public void onFail(Throwable t) {
                    super.onFail(t);
                    Gdx.app.error(DialogInventory.this.TAG_LOG, "DataHelperManager OnFAIL " + t.toString());
                    removeLoading();
                }

                @Override
                public void onSuccess(JsonValue jsonValue) {
                    super.onSuccess(jsonValue);
                    Json json = new Json();
                    json.setIgnoreUnknownFields(true);
                    GameData gameData = json.readValue(GameData.class, jsonValue.get("gameData"));
                    world3dMap.refreshGameDate(gameData);
                    UserInventory u = json.readValue(UserInventory.class, jsonValue.get("userInventory"));
                    CacheInventoryUserService.updateData(u);
                    drawTitleBar(icona, title, CacheInventoryUserService.countUniqueOwned());
                    tab1.refresh();
                    InventoryModel.getInstance().onBuyItem(id.getBonusType(), id.getBonusCode());
                    if (buyDialog != null) {
                        buyDialog.hide();
                    }
                    removeLoading();
                }
                @Override
                public void onCancel() {
                    super.onCancel();
                    removeLoading();
                }
                @Override
                public void onWait() {
                    Gdx.app.log(DialogInventory.this.TAG_LOG, "DataHelperManager onWait ");
                    if (loader == null) {
                        loader = new LoadingDialog("loading",
                                BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(DialogInventory.this.getStage());
                    }
                    super.onWait();
                }
            };
        }
    }
    /**
     * Reads the cached inventory without a server call, redraws the title with the real count,
     * then builds the tabs.
     */
    private void loadUserInventory() {
        userInventory = CacheInventoryUserService.getUserInventory();
        drawTitleBar(icona, title, CacheInventoryUserService.countUniqueOwned());
        onUserInventoryLoaded();
    }
    /**
     * Clears and rebuilds the whole title row on every call, so a redraw with a new count does not
     * append duplicate actors.
     */
    private void drawTitleBar(String icon, String title, int bonusOwnedNumber) {
        tablTitle = getTitleTable();
        tablTitle.setDebug(false);
        tablTitle.clear();
        tablTitle.left();
        this.title = title;
        tablTitle.add(iconaDialogTitle(icon));
        tablTitle.add(new Label(this.title, LabelStyles.tit_dialog_green)).padLeft(45);
        tablTitle.add(drawVerticalLine()).expandY().fillY().padLeft(45).padTop(45).padBottom(45);
        Label lbNumber = new Label(LocalizedStrings.getString("bonusOwned") + ": ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW));
        tablTitle.add(lbNumber).padLeft(45);
        lbNumber = new Label(String.valueOf(bonusOwnedNumber), LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN));
        tablTitle.add(lbNumber);
        // This empty expanding actor takes the spare width, pushing the close button to the right
        // end.
        tablTitle.add(new Actor()).expand();
        addCloseButton(tablTitle);
    }
    private void onUserInventoryLoaded() {
        drawContents();
    }
    /**
     * Each container loads its first category while it is being built.
     */
    private void drawContents() {
        tab1 = new InventoryMenuContainer(atlas, BONUS_TOSHOW.POSSEDUTI, this);
        tab2 = new InventoryMenuContainer(atlas, BONUS_TOSHOW.SHOP, this);
        addContents(tab1, tab2);
    }
    /**
     * Selects a container's data source: POSSEDUTI filters the user's cached inventory, SHOP
     * filters the cached shop configuration.
     */
    public enum BONUS_TOSHOW {
        POSSEDUTI,
        SHOP
    }
}
