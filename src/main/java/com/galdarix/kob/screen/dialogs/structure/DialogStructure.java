/*
 * Builds and drives a tabbed dialog for one owned structure, chosen by idStructure from the cached
 * structure list, with a details tab, a balance tab, a title bar and a three-part command bar.
 * drawAll reads the structure, config and balance lists from the cache services, and
 * onFinishLoadData matches the current and next-level configs before rebuilding the tabs, title
 * and buttons. Each later redraw (navigation, upgrade response, bonus response, SSE upgrade event)
 * first clears the command bar and tab contents and then calls drawAll again. Clicks funnel into
 * onClick, which opens sub-dialogs or sends upgrade and bonus requests through DataHelperManager,
 * whose success handlers write the returned JSON into the caches and redraw. Two repeating timer
 * tasks refresh the auction and upgrade countdown labels every second, and a tween animates a
 * tutorial arrow; dispose cancels both tasks, kills the tween and unregisters the SSE listener.
 */
package com.galdarix.kob.screen.dialogs.structure;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.AreeMapsManager;
import com.galdarix.kob.assetManager.GameAssets;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.CustomModel;
import com.galdarix.kob.interfacesScambioDati.OnDismissStructure;
import com.galdarix.kob.interfacesScambioDati.SSE.OnFactorySale_SSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.OnUpgradeSSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.SSEMessageListenerModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.BalanceSheetGlobal.BalanceSheetGlobal;
import com.galdarix.kob.model.BalanceSheetStructure;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.model.StartUpEvent;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.StructureDeal;
import com.galdarix.kob.model.UserInventory;
import com.galdarix.kob.model.internal.structure.Correction;
import com.galdarix.kob.model.internal.structure.StructureNewLevel;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.DialogTabs;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.DismissStructureDialog;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.MoreProductionDialog;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.OffersDialog;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.RenameDialog;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.SellAuctionDialog;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.SellAuctionOk;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.SpeedUpDialogStructure;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.UpgradeLevelsDialog;
import com.galdarix.kob.screen.tutorial.Tutorial;
import com.galdarix.kob.service.BonusService;
import com.galdarix.kob.service.CacheBalanceSheetGlobalService;
import com.galdarix.kob.service.CacheInventoryUserService;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.CacheStartUpEventsService;
import com.galdarix.kob.service.CacheStructureCfgService;
import com.galdarix.kob.service.CacheStructuresBalanceService;
import com.galdarix.kob.service.CacheStructuresDealsService;
import com.galdarix.kob.service.CacheStructuresOffersService;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.service.ClientConfigService;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.AudioManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives SSE upgrade and sale events and the dismiss callback; init registers it as the SSE
 * listener and dispose removes it, so events reach it only while the dialog is alive.
 */
public class DialogStructure extends DialogTabs implements OnUpgradeSSEListener, OnDismissStructure, OnFactorySale_SSEListener {

    protected final Stage stage;
    protected final Stage stageLoading;
    protected final World3dMap world3dMap;
    protected final String TAG_LOG = "DialogStructure";
    /**
     * Id of the structure on screen; navigation changes it before redrawing, and the SSE handlers
     * compare incoming ids against it.
     */
    protected int idStructure;

    /**
     * In the single-argument onClick, UPGRADE, EARN, EMPLOYEE and SELL_AUCTION_OK match no case
     * and have no effect; SELL_AUCTION_OK is acted on only by the overload that also takes message
     * strings.
     */
    public enum ITEM_CLICKED{PENCIL, CLOSE, UPGRADE,
        MORE_PRODUCTION, MORE_PRODUCTION_REVENUE, MORE_PRODUCTION_COSTS,
        EARN, EMPLOYEE,
        INFO_UPGRADE,
        BONUS_SPEEDUP, MIGLIORA, SELL_AUCTION, SELL_AUCTION_OK,
        NEXT_STRUCTURE, PREV_STRUCTURE, SHOW_DEALS
    }

    protected TextureAtlas atlas;
    protected Image pencilImg;
    /**
     * Config row with the same six identifying fields and the same level as the chosen structure;
     * reset to null on every load.
     */
    protected StructureCfg structureConfigCurrent;
    /**
     * Config row for level + 1; when it stays null the structure has no configured next level, so
     * the details tab gets no new-level data and the upgrade button is drawn disabled.
     */
    protected StructureCfg structureConfigNext;
    private Table tablTitle;
    private Label titleLabel;
    private DetailsStructureTab details;
    private Image arrowTutorial;
    private TextButton btIncrease, btSell;
    private final Tutorial tutorialManager;
    private Tween tweenTutorialArrow;
    /**
     * Set by onFinishLoadData before drawButtons reads it, so it always describes the structure
     * currently being drawn.
     */
    private boolean hasNextLevel;
    private Label terminaUpgrade, terminaAsta;
    /**
     * Formatted remaining auction time, shared between the deal lookup in drawButtons and the
     * once-a-second refresh.
     */
    private String dateTerminAsta = "";
    /**
     * Expiry of the first deal, taken from the server data; refreshTerminaAsta does nothing while
     * it is null.
     */
    private String serverTimeAstaExpire;
    /**
     * Balance list from the latest drawAll, passed on to SellAuctionDialog when the player sells.
     */
    private ArrayList<BalanceSheetStructure> structureBalance;
    /**
     * The bonus icon is rebuilt on every redraw, but this flag stays true once set, so the
     * tutorial arrow is attached to it at most once per dialog instance.
     */
    private boolean arrowTutorialBonusAlreadyShowed = false;

    /**
     * Null until onFinishLoadData finds the id; the upgrade and bonus responses also assign it,
     * although the redraw that follows reselects it from the cache.
     */
    private Structure choosedStructure;
    /**
     * Last sub-dialog opened by onClick; the bonus success handler hides it once the bonus has
     * been applied.
     */
    private Dialog dialog;
    private final TextureAtlas localizedAtlas;

    /**
     * Sends a screen_view analytics event, stores the collaborators, then calls init.
     * localizedAtlas has to be assigned before init, because init draws the buttons and the bonus
     * and offers icons read their regions from that atlas.
     */
    public DialogStructure(World3dMap world3dMap, Tutorial tutorialManager, String title, Window.WindowStyle windowStyle, int idStructure, Stage stageStandard, Stage stageLoading, int tabsNumber, GameAssets.DIALOG_TYPE dialogType, boolean customBackButton) {
        super(title, windowStyle, tabsNumber, stageStandard, dialogType, customBackButton);
        ((Main) Gdx.app.getApplicationListener()).sendToAnaLytics("screen_view", "SCREEN_STRUCTURE");

        this.tutorialManager = tutorialManager;
        this.world3dMap = world3dMap;
        this.stage = stageStandard;
        this.stageLoading = stageLoading;
        this.idStructure = idStructure;
        this.localizedAtlas = UiAssetManager.getAssets().get(UiAssetManager.localized_assets);

        init();
    }

    /**
     * Draws a placeholder title bar first so the title table and titleLabel exist, then registers
     * for SSE, names the two tabs and loads the real data; if no cached structure has this id, the
     * placeholder bar is what stays on screen.
     */
    private void init(){
        atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
        setBgColor(BasicDialog.DIALOG_COLOR.GREY_BG);

        icona = "";
        drawTitleBar(icona, "","", "", 0);
        SSEMessageListenerModel.getInstance().setListener(this);
        setTitlesTab(LocalizedStrings.getString("dettaglioTit"), LocalizedStrings.getString("economiciTit"));
        drawAll();
    }

    /**
     * Fetches all three cache lists again on every call, so a redraw after a cache update shows
     * the new data; the assignment inside the argument list also stores the balance list in the
     * field the sell dialog uses.
     */
    private void drawAll(){
        onFinishLoadData(CacheStructuresService.getStructures(), CacheStructureCfgService.getStructureCfg(), structureBalance = CacheStructuresBalanceService.getStructuresBalance());
    }

    /**
     * Moves to the next structure of the same type and wraps at the end. Example: ids [4, 7, 9]
     * with 7 shown picks 9; with 9 shown the loop ends with newId still null, so 4 is picked. With
     * zero or one structure of that type nothing happens.
     */
    private void gotoNextStructure(){
        Integer me = choosedStructure.getIdStructure(), newId = null;
        ArrayList<Structure> structures = getAllStructuresByType();

        if(structures.size() > 1) {
            boolean b = false;
            // b turns true on the element matching the current id, and the following iteration
            // takes that element's id and stops.
            for (int a = 0; a < structures.size(); a++) {
                if (b) {
                    newId = structures.get(a).getIdStructure();
                    break;
                }

                // Integer.equals compares values; == on two boxed Integers would compare
                // references.
                if (structures.get(a).getIdStructure().equals(me)) {
                    b = true;
                }
            }
            Gdx.app.log(TAG_LOG, "NEXT Structure ID: " + newId + " chooseNext:" + b);
            // The current structure was last in the list or was not found in it, so wrap around to
            // the first.
            if (newId == null) {
                newId = structures.get(0).getIdStructure();
            }

            Gdx.app.log(TAG_LOG, "NEXT Structure ID:> " + newId);
            if (newId != null) {
                // Both countdown tasks are cancelled and the command bar and tabs emptied first,
                // because drawButtons adds cells to the existing button table instead of replacing
                // it.
                idStructure = newId;
                clearTimerTask();
                clearTimerAstaTask();
                clearButtons();
                clearTabsContents();
                drawAll();
            }
        }
    }

    /**
     * Picks the list to cycle through from the structure's area type: ordinary factories, special
     * factories, or buildings for both resident variants. Any other type gives an empty list, and
     * both navigation methods then do nothing because they need more than one entry.
     */
    protected ArrayList<Structure> getAllStructuresByType(){
        ArrayList<Structure> structures = new ArrayList<>();
        AreeMapsManager.TYPES_AREE verbosetype = StructureService.getVerboseType(choosedStructure);
        if(verbosetype == AreeMapsManager.TYPES_AREE.FREE_ORDINARY) {
            structures = CacheStructuresService.getMyFactories(false);
        } else if(verbosetype == AreeMapsManager.TYPES_AREE.FREE_SPECIAL) {
            structures = CacheStructuresService.getMyFactories(true);
        } else if(verbosetype == AreeMapsManager.TYPES_AREE.FREE_RESIDENT || verbosetype == AreeMapsManager.TYPES_AREE.FREE_RESIDENT_ROTATED) {
            structures = CacheStructuresService.getMyBuildings();
        }

        return structures;
    }

    /**
     * Mirror of gotoNextStructure that scans from the end. Example: ids [4, 7, 9] with 4 shown
     * matches 4 on the last iteration, leaves newId null and wraps to 9; with 9 shown it picks 7.
     */
    private void gotoPrewStructure(){
        Integer me = choosedStructure.getIdStructure(), newId = null;
        ArrayList<Structure> structures = getAllStructuresByType();

        if(structures.size() > 1) {
            boolean b = false;
            for (int a = structures.size() - 1; a >= 0; a--) {
                if (b) {
                    newId = structures.get(a).getIdStructure();
                    break;
                }

                if (structures.get(a).getIdStructure().equals(me)) {
                    b = true;
                }
            }

            if (newId == null) {
                newId = structures.get(structures.size() - 1).getIdStructure();
            }

            if (newId != null) {
                idStructure = newId;
                clearTimerTask();
                clearTimerAstaTask();
                clearButtons();
                clearTabsContents();
                drawAll();
            }
        }
    }

    /**
     * Changes only the visible title text; the cached structure and its name are not updated here.
     */
    public void refreshName(String name){
        titleLabel.setText(name);
    }

    @Override
    protected void onChangeTab(int tabIndex) {
        super.onChangeTab(tabIndex);
        if(tabIndex == 1){
            if(choosedStructure != null){
                drawButtons();
            }
            setBgColor(BasicDialog.DIALOG_COLOR.GREY_BG);
        } else {
            clearTimerTask();
            clearTimerAstaTask();
            clearButtons();
            getButtonTable();
            setBgColor(BasicDialog.DIALOG_COLOR.LIGHT);
        }
    }

    /**
     * Rebuilds the whole title row: icon, name, an optional pencil, then sector, state and
     * fill-limit sections separated by vertical lines, and a close button at the end. Clearing the
     * table first lets onFinishLoadData replace the placeholder bar that init drew.
     */
    private void drawTitleBar(String structureType, String nameDescription, String zoneName, String state, int limited) {
        tablTitle = getTitleTable();
        tablTitle.setDebug(false);
        tablTitle.clear();
        tablTitle.left();
        // Keeps the inherited title field in step with the displayed name.
        title = nameDescription;

        tablTitle.add(iconaDialogTitle(structureType));

        titleLabel = new Label(title, LabelStyles.tit_dialog_green);
        tablTitle.add(titleLabel).padLeft(45);
                // The rename pencil is added only at power 4 or higher.
                if (LocalGameData.getGameData().getPower() >= 4) {
                    tablTitle.add(addPencil()).padLeft(45);
                }


        tablTitle.add(drawVerticalLine()).expandY().fillY().padLeft(45).padTop(45).padBottom(45);

        tablTitle.add(new Label(LocalizedStrings.getString("Settore") + " ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45);

        tablTitle.add(new Label(zoneName, LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));

        tablTitle.add(drawVerticalLine()).expandY().fillY().padLeft(45).padTop(45).padBottom(45);

        tablTitle.add(new Label(LocalizedStrings.getString("state") + ": ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45);

        tablTitle.add(new Label(state, LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));

        tablTitle.add(drawVerticalLine()).expandY().fillY().padLeft(45).padTop(45).padBottom(45);

        tablTitle.add(new Label(LocalizedStrings.getString("Limite") + " ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45);

        tablTitle.add(new Label(String.valueOf(limited) + "%", LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));

        // This empty expanding cell takes up the remaining width, which pushes the close button to
        // the far right.
        tablTitle.add(new Actor()).expand();

        // While the tutorial runs, the close button is withheld until step 18.
        if(!tutorialManager.isRunning || tutorialManager.stepNow >= 18){
            addCloseButton(tablTitle);
        }

    }

    /**
     * Keeps the image in pencilImg; a click goes through onClick(PENCIL), which opens the rename
     * dialog.
     */
    private Image addPencil() {
        pencilImg = new Image(new TextureRegionDrawable(atlas.findRegion("pencil")));
        pencilImg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClick(ITEM_CLICKED.PENCIL);
            }
        });

        return pencilImg;
    }

    /**
     * Selects the structure by id (if several entries share the id, the last one wins), then keeps
     * the config rows whose six identifying fields all match and whose level equals the
     * structure's level or that level + 1. Example: a level 3 structure takes the level 3 row as
     * current and the level 4 row as next and ignores every other level. If no structure matches,
     * nothing below runs.
     */
    private void onFinishLoadData(ArrayList<Structure> structures, ArrayList<StructureCfg> cnfg, ArrayList<BalanceSheetStructure> structureBalance){
        choosedStructure = null;
        structureConfigCurrent = null;
        structureConfigNext = null;

        for (Structure struct: structures){
            if(struct.getIdStructure() == idStructure){
                choosedStructure = struct;
            }
        }

        if(choosedStructure != null){

            Gdx.app.log(TAG_LOG, "cnfg SIZE " + cnfg.size());
            for (StructureCfg st: cnfg){
                if(st.getIdIndustryType().equals(choosedStructure.getIdIndustryType()) &&
                        st.getIdIndustry().equals(choosedStructure.getIdIndustry()) &&
                        st.getIdRaw().equals(choosedStructure.getIdRaw()) &&
                        st.getItemType().equals(choosedStructure.getItemType()) &&
                        st.getBuildingType().equals(choosedStructure.getBuildingType()) &&
                        st.getCodBuilding().equals(choosedStructure.getCodBuilding())){

                    Gdx.app.log(TAG_LOG, "cnfg-----" + st.getIdIndustryType() + " idInd " + st.getIdIndustry() + " raw" + st.getIdRaw() +
                            " itemType" + st.getItemType() + " Type" + st.getBuildingType() + " " + st.getCodBuilding());

                    Gdx.app.log(TAG_LOG, "cnfg-----" + choosedStructure.getIdIndustryType() + " idInd " + choosedStructure.getIdIndustry() + " raw" + choosedStructure.getIdRaw() +
                            " itemType" + choosedStructure.getItemType() + " Type" + choosedStructure.getBuildingType() + " " + choosedStructure.getCodBuilding());

                    if(st.getLevel().equals(choosedStructure.getLevel())){
                        structureConfigCurrent = st;
                    } else if(st.getLevel().equals(choosedStructure.getLevel() + 1)) {
                        structureConfigNext = st;
                    }
                }
            }

            Gdx.app.log(TAG_LOG, "DEAL " + choosedStructure.getDealType());

            hasNextLevel = false;

            // A next-level row drives both the upgrade preview in the details tab and the active
            // upgrade button drawn later.
            if(structureConfigNext != null){
                StructureNewLevel newlevel = StructureService.getStructureNewLevel(choosedStructure, structureConfigCurrent, structureConfigNext);
                drawContents(choosedStructure, newlevel, structureBalance, structureConfigCurrent);
                hasNextLevel = true;
            } else {
                drawContents(choosedStructure, null, structureBalance, structureConfigCurrent);
            }

            icona = StructureService.getStructureAsset(choosedStructure);

            // Integer percentage of storage in use, truncated: stored 37 of a maximum of 120 gives
            // 3700 / 120 = 30.
            int percentLimit = (choosedStructure.getStored() * 100) / choosedStructure.getMaxStore();
            String nameStructure = choosedStructure.getName();
            // Debug builds append the id to the displayed name.
            if(Configuration.DEBUG){
                nameStructure += "(id:" + choosedStructure.getIdStructure() + ")";
            }
            drawTitleBar(icona,nameStructure, LocalizedStrings.getString(StructureService.getDescription(choosedStructure)), StructureService.getStructureStateLabel(choosedStructure), percentLimit);

            // The tutorial arrow is drawn last because drawTutorial attaches it to the details tab
            // that drawContents has just created.
            drawButtons();
            drawTutorial();
        }
    }

    /**
     * Creates a new details tab and a new balance tab on every call and hands both to the base
     * class. The details tab receives this dialog for callbacks and the config fields set by
     * onFinishLoadData; at the only call site, cfgCurrent is the same object as
     * structureConfigCurrent.
     */
    protected void drawContents(Structure structure, StructureNewLevel newlvl, ArrayList<BalanceSheetStructure> structureBalance, StructureCfg cfgCurrent) {
        details = new DetailsStructureTab(world3dMap, atlas, this, structure, newlvl, structureConfigCurrent, structureConfigNext);
        BalanceStructureTab balanceTab = new BalanceStructureTab(atlas,idStructure, structureBalance, structure, cfgCurrent);

        addContents(details, balanceTab);
    }


    /**
     * Empties the whole command bar, including the bonus icon that addBonusVelocizzaIcon adds
     * directly to it.
     */
    private void clearButtons(){
        getButtonTable().clear();
    }

    /**
     * Lays out the command bar in three cells: left and right each take 35% of the bar's width and
     * the centre expands. Left holds the close-structure button. The centre holds the on-sale
     * notice, an empty placeholder during an upgrade, or the sell button, plus an offers icon when
     * an open deal exists. The right cell shows the upgrade countdown, the cost and upgrade
     * button, or a disabled button.
     */
    private void drawButtons(){
        CustomTextButtonStyle bt_off = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.OFF);
        Table tableCommands = getButtonTable();

        Table leftTable = new Table();

        Table centralTable = new Table();
        Table rightTable = new Table();

        tableCommands.add(leftTable).width(Value.percentWidth(0.35f, tableCommands)).left();
        tableCommands.add(centralTable).expandX().expandY().fillY().center();
        tableCommands.add(rightTable).width(Value.percentWidth(0.35f, tableCommands)).right();

        //LEFT
        CustomTextButtonStyle bt_yellow = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.YELLOW);
        TextButton btClose = new TextButton(LocalizedStrings.getString("CloseIndustryBt"), bt_yellow);
        leftTable.add(btClose).expandX().left();

        // During the tutorial the close button is still drawn but gets a listener only once power
        // exceeds 1.
        if(!tutorialManager.isRunning || LocalGameData.getGameData().getPower() > 1){
            btClose.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onClick(ITEM_CLICKED.CLOSE);
                }
            });
        }

        //center

        CustomTextButtonStyle bt_blue = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.BLUE_GREY);

        // The on-sale label starts from the structureOnSell text; once a deal is found below, it
        // switches to the endingAsta text with the computed time.
        if(choosedStructure.getStateStructureSale() == 1){
            terminaAsta = new Label(LocalizedStrings.getString("structureOnSell", dateTerminAsta), LabelStyles.getLabelRegular(13, Colors.TXT_DARKBLUE));
            centralTable.add(terminaAsta).expandX().center();
        } else {
            if(choosedStructure.getStateUpgrade() == 1){
                centralTable.add(new Actor()).expandX().center();
            } else {
                // Stadiums and airports never get a sell button.
                if(StructureService.getVerboseType(choosedStructure) != AreeMapsManager.TYPES_AREE.STADIUM && StructureService.getVerboseType(choosedStructure) != AreeMapsManager.TYPES_AREE.AIRPORT) {
                    drawBtSell(centralTable, bt_blue);
                }
            }
        }

            if(choosedStructure.getDealType() != null && choosedStructure.getDealType() == 2) { //deal aperto con offerte
                Image img = getBtDealsOffersIcon();
                centralTable.add(img).expandY();
                img.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        onClick(ITEM_CLICKED.SHOW_DEALS);
                    }
                });

                ArrayList<StructureDeal> deals = CacheStructuresDealsService.filterByIdStructure(choosedStructure.getIdStructure());
                // Only the first deal drives the countdown; a structure with more than one deal is
                // logged as an error and the rest are ignored.
                if(deals.size() > 0) {
                    StructureDeal deal = deals.get(0);
                    if(deals.size() > 1) Gdx.app.error(TAG_LOG, "!!ATTENZIONE!! questa struttura ha + di un deal, NON \u00e8 gestita questa casistica al momento");

                    serverTimeAstaExpire = deal.getDateTimeExpire();
                    String nowSincronized = CacheServerService.getNow_ServerDateSincronized();
                    int diffenseOnSeconds = DateTime.secondsDifference(serverTimeAstaExpire, nowSincronized);
                    dateTerminAsta = DateTime.getSimpleTime(diffenseOnSeconds);
                    if(terminaAsta != null)terminaAsta.setText(LocalizedStrings.getString("endingAsta", dateTerminAsta));
                    // The task is cancelled before it is rescheduled so the same task object is
                    // not left with an earlier schedule; schedule(task, 0, 1) runs it at once and
                    // then every second.
                    clearTimerAstaTask();
                    Timer.schedule(timerTaskTerminaAsta, 0, 1);
                }
            }


        //RIGHT
        if(choosedStructure.getStateUpgrade() == 1){

            // getBonusProgress works out the remaining seconds from the upgrade duration and end
            // time against the server data; myTimerTask then refreshes this label every second,
            // and the speed-up bonus icon is added next to the bar.
            String endsIn = DateTime.getSimpleTime(BonusService.getBonusProgress(CacheServerService.getDatas(), choosedStructure.getUpgradeSeconds(), choosedStructure.getDateTimeEndUpgrade(), 0, 0,0).getEndsIn());
            terminaUpgrade = new Label(LocalizedStrings.getString("endingIn2", endsIn), LabelStyles.getLabelRegular(13, Colors.TXT_DARKBLUE));
            rightTable.add(terminaUpgrade).right().expandX();

            clearTimerTask();
            Timer.schedule(myTimerTask, 0, 1);
            addBonusVelocizzaIcon();
        } else if(hasNextLevel && choosedStructure.getStateStructureSale() != 1){
            DetailsMiglioraUi miglioraUi = new DetailsMiglioraUi(structureConfigNext);
            rightTable.add(miglioraUi).right().expandX();

            CustomTextButtonStyle bt_green = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.GREEN);
            btIncrease = new TextButton(LocalizedStrings.getString("MiglioraIndustryBt"), bt_green);
            btIncrease.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    Gdx.app.log(TAG_LOG, "CASHH: " + Double.parseDouble(LocalGameData.getGameData().getCash()) + "<" + structureConfigNext.getUpgradeCost());
                    // Checks available cash, not the total cash that is only logged above, against
                    // the next level's upgrade cost; when cash is short the map shows its no-cash
                    // alert and no request is sent.
                    if(Double.parseDouble(LocalGameData.getGameData().getCashAvailable()) < structureConfigNext.getUpgradeCost()){
                        world3dMap.showAlertNoCash();
                    } else {
                        // At tutorial steps up to 6, a click removes the arrow and completes the
                        // current step before the upgrade is dispatched.
                        if(tutorialManager.isRunning && tutorialManager.stepNow <= 6) {
                            clearTween();
                            tutorialManager.consolidaStep(tutorialManager.stepNow);
                        }
                        Gdx.app.log(TAG_LOG, "solve stepNow: " + tutorialManager.stepNow);

                        // At tutorial step 12 the click stops here. Otherwise MIGLIORA is
                        // dispatched, and onClick applies its own gate: tutorial not running, step
                        // 6, or step 20 and above.
                        if(!tutorialManager.isRunning || tutorialManager.stepNow != 12) {
                            clearTween();
                            onClick(ITEM_CLICKED.MIGLIORA);
                        }
                    }
                }
            });
            rightTable.add(btIncrease).right();
            // Packing lays out the bar now so the button has a position for the arrow;
            // manageTutorial still corrects the x after a short delay.
            tableCommands.pack();

            manageTutorial(rightTable, btIncrease);

        } else {
            // With no upgrade available, the button gets the OFF style and no listeners.
            btIncrease = new TextButton(LocalizedStrings.getString("MiglioraIndustryBt"), bt_off);
            rightTable.add(btIncrease).right().expandX();
            disableBtMigliora();
        }
    }

    /**
     * At tutorial step 12, for a structure below level 2, places the red arrow at the fixed point
     * (1090, 460) inside the details tab and starts its animation.
     */
    private void drawTutorial() {
        if(tutorialManager.isRunning && tutorialManager.stepNow == 12 && choosedStructure.getLevel() < 2){ //freccia uscita miliora step12 rossa
            Vector2 conf = new Vector2(1090, 460);
            addTutorial(details, conf);
            animArrow();
        }
    }

    /**
     * Adds the arrow as a free actor on the given table, outside its cell layout, and keeps it in
     * arrowTutorial so the tween and clearTween can reach it.
     */
    private void addTutorial(Table t, Vector2 conf) {
        arrowTutorial = new Image(atlas.createSprite("arrow_tutorial_red"));
        arrowTutorial.setX(conf.x);
        arrowTutorial.setY(conf.y);
        t.addActor(arrowTutorial);
    }

    /**
     * For tutorial steps up to 6 and a structure below level 2, adds a hidden arrow whose y is the
     * button's top and whose x is the button's centre (getX(1) is getX(Align.center)). After 0.2 s
     * it reads the button's centre again, centres the arrow on it and shows it.
     */
    private void manageTutorial(Table rightTable, final Actor bt) {
        if(tutorialManager.isRunning && tutorialManager.stepNow <= 6  && choosedStructure.getLevel() < 2) {
            Vector2 conf = new Vector2(bt.getX(1), bt.getY() + bt.getHeight());
            addTutorial(rightTable, conf);

            arrowTutorial.setVisible(false);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    riposizionaTutorial(bt);
                }
            }, 0.2f);
        }
    }

    /**
     * Subtracting half the arrow's width lines up the arrow's centre, not its left edge, with the
     * button's centre. If clearTween ran during the delay, arrowTutorial is null and nothing is
     * shown.
     */
    private void riposizionaTutorial(Actor bt) {
        if(arrowTutorial != null) {
            arrowTutorial.setX(bt.getX(1) - arrowTutorial.getWidth() / 2);
            arrowTutorial.setVisible(true);
            animArrow();
        }
    }

    /**
     * Tweens the arrow from its current position to 100 units higher, since finalY = y - (-100),
     * easing out, and then yo-yos forever with a 2.5 delay between repeats. Example: an arrow at y
     * 460 rises to 560 and back. The tween lives in the map's shared tween manager, so clearTween
     * has to kill it there.
     */
    private void animArrow() {
        if (arrowTutorial != null) {
            float start = arrowTutorial.getX();
            float escursion = -100;
            float finalY = arrowTutorial.getY() - escursion;

            tweenTutorialArrow =  Tween.to(arrowTutorial, 1,20).ease(Sine.OUT).target(start, finalY).repeatYoyo(-1, 2.5f).start(world3dMap.tweenManager);
        }
    }


    /**
     * Appends the speed-up icon after the three command cells; a click opens the speed-up dialog
     * first and then removes any tutorial arrow.
     */
    private void addBonusVelocizzaIcon(){
        Table tableCommands = getButtonTable();
        tableCommands.setDebug(Configuration.DEBUG_GRAPHIC);
        TextureRegionDrawable d = new TextureRegionDrawable(localizedAtlas.findRegion("bonus_cta"));

        Image img = new Image(d, Scaling.fit);
        tableCommands.add(img);
        img.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClick(ITEM_CLICKED.BONUS_SPEEDUP);
                clearTween();
            }
        });
        if(!arrowTutorialBonusAlreadyShowed){
            arrowTutorialBonusAlreadyShowed = true;
            manageTutorial(tableCommands, img);
        }
    }

    /**
     * The offers icon comes from the localized atlas and is scaled to fit its cell; drawButtons
     * attaches its listener.
     */
    private Image getBtDealsOffersIcon() {
        TextureRegionDrawable d = new TextureRegionDrawable(localizedAtlas.findRegion("offers_cta"));
        Image img = new Image(d, Scaling.fit);

        return img;
    }

    /**
     * The listener is attached only when the tutorial is not running or has reached step 18, so
     * earlier in the tutorial the button is visible but does nothing.
     */
    protected void drawBtSell(Table centralTable, CustomTextButtonStyle bt_blue) {
        btSell = new TextButton(LocalizedStrings.getString("sell"), bt_blue);
        if(!tutorialManager.isRunning || tutorialManager.stepNow >= 18) {
            btSell.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    onClick(ITEM_CLICKED.SELL_AUCTION);
                }
            });
        }

        centralTable.add(btSell).expandX().center();
    }

    /**
     * One task instance is reused for the auction countdown; it is cancelled on navigation, on a
     * tab change, before rescheduling and in dispose.
     */
    private Timer.Task timerTaskTerminaAsta = new Timer.Task(){
        @Override
        public void run() {
            refreshTerminaAsta();
        }
    };

    /**
     * One task instance is reused for the upgrade countdown and cancelled in the same places as
     * the auction task.
     */
    private Timer.Task myTimerTask = new Timer.Task(){
        @Override
        public void run() {
            refreshTerminaUpbgrade();
        }
    };

    /**
     * Recomputes the remaining seconds against synchronized server time on each tick. Once the
     * difference reaches zero or below, the label keeps its last text, because this method never
     * redraws.
     */
    private void refreshTerminaAsta(){
        if(serverTimeAstaExpire != null) {
            String nowSincronized;
            nowSincronized = CacheServerService.getNow_ServerDateSincronized();

            int diffenseOnSeconds = DateTime.secondsDifference(serverTimeAstaExpire, nowSincronized);
            if(diffenseOnSeconds > 0) {
                dateTerminAsta = DateTime.getSimpleTime(diffenseOnSeconds);
                if(terminaAsta != null) {
                    terminaAsta.setAlignment(Align.center);
                    terminaAsta.setText(LocalizedStrings.getString("endingAsta", dateTerminAsta));
                }
            }
        }
    }

    /**
     * Recomputes the remaining upgrade seconds each tick and leaves the label unchanged once they
     * reach zero; the redraw to the finished state comes from onGetNewSSEMessageUPGRADE when an
     * upgrade event for this id arrives.
     */
    private void refreshTerminaUpbgrade(){
        if(choosedStructure != null) {
            int diffenseOnSeconds = BonusService.getBonusProgress(CacheServerService.getDatas(), choosedStructure.getUpgradeSeconds(), choosedStructure.getDateTimeEndUpgrade(), 0, 0,0).getEndsIn();

            if (diffenseOnSeconds > 0) {
                String ends = DateTime.getSimpleTime(diffenseOnSeconds);
                if(terminaUpgrade != null)terminaUpgrade.setText(LocalizedStrings.getString("endingIn2", ends));
            }
        }
    }

    /**
     * Switches the upgrade button to the OFF style and removes its listeners so it can no longer
     * dispatch MIGLIORA; nothing happens if no button was built.
     */
    private void disableBtMigliora(){
        CustomTextButtonStyle bt_off = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.OFF);
        if(btIncrease != null){
            btIncrease.setStyle(bt_off);
            btIncrease.clearListeners();
        }
    }

    /**
     * Same treatment for the sell button, used once a sale has been confirmed.
     */
    private void disableBtSell(){
        CustomTextButtonStyle bt_off = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.OFF);
        if(btSell != null){
            btSell.setStyle(bt_off);
            btSell.clearListeners();
        }
    }

    /**
     * Expects at least three strings for SELL_AUCTION_OK, in the order user id, type, price; it
     * shows the confirmation and then disables the sell and upgrade buttons. Other items are
     * ignored here, and a call with only an item resolves to the single-argument overload, never
     * to this one.
     */
    public void onClick(ITEM_CLICKED item_clicked, String... message) {
        if (item_clicked == ITEM_CLICKED.SELL_AUCTION_OK) {
            String userId = message[0];
            String type = message[1];
            String price = message[2];

            new SellAuctionOk(LocalizedStrings.getString("auctionTit"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.PURPLE_BAR), userId, type, price, stage).show(stage);

            onSellStructureFinished();
        }
    }


    /**
     * Routes each action to navigation, a request or a sub-dialog; the dialogs it opens are kept
     * in dialog so a later bonus success can hide them.
     */
    public void onClick(ITEM_CLICKED item_clicked) {
        switch (item_clicked) {
            case PENCIL:
                dialog = new RenameDialog(stage, this, LocalizedStrings.getString("ModificaNome"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.GREEN), choosedStructure).show(stage);
                break;

            // The three production cases differ only in the mode argument 1, 2 or 3 passed to
            // MoreProductionDialog; while the tutorial runs, each needs power 4 or higher.
            case MORE_PRODUCTION:
                if(!tutorialManager.isRunning || LocalGameData.getGameData().getPower() >= 4) {
                    dialog = new MoreProductionDialog(stage, world3dMap, tutorialManager, this, LocalizedStrings.getString("MiglioraIndustryTit"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.GREEN), choosedStructure, 1).show(stage);
                }
                break;

            case MORE_PRODUCTION_REVENUE:
                if(!tutorialManager.isRunning || LocalGameData.getGameData().getPower() >= 4) {
                    dialog = new MoreProductionDialog(stage, world3dMap, tutorialManager, this, LocalizedStrings.getString("MiglioraIndustryTit"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.GREEN), choosedStructure, 2).show(stage);
                }
                break;

            case MORE_PRODUCTION_COSTS:
                if(!tutorialManager.isRunning || LocalGameData.getGameData().getPower() >= 4) {
                    dialog = new MoreProductionDialog(stage, world3dMap, tutorialManager, this, LocalizedStrings.getString("MiglioraIndustryTit"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.GREEN), choosedStructure, 3).show(stage);
                }
                break;

            case SELL_AUCTION:
                world3dMap.getAudioManager().playSound(AudioManager.EFFECTS.TAP);
                // The limit is read from the client config as a String and parsed by
                // maxStructuresOnSell.
                String maxStructuresToSale = (String) ClientConfigService.getClientConfig().get("maxStructuresToSale");

                if (maxStructuresOnSell(maxStructuresToSale)) {
                    String message = LocalizedStrings.getString("maxStructuresOnSell", maxStructuresToSale);
                    ((Main) Gdx.app.getApplicationListener()).showAlert(message, AlertDialog.MESSAGE_TYPE.GENERIC);
                } else {
                    dialog = new SellAuctionDialog(stage, LocalizedStrings.getString("auctionTit"), this, structureBalance, choosedStructure, BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.PURPLE_BAR), stageLoading).show(stage);
                }
                break;

            case INFO_UPGRADE:
                Correction correction = StructureService.getCorrection(choosedStructure, structureConfigCurrent);
                dialog = new UpgradeLevelsDialog(stage, LocalizedStrings.getString("LivelliMiglioramento"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.GREEN), choosedStructure, correction).show(stage);
                break;

            case MIGLIORA:
                if(!tutorialManager.isRunning || tutorialManager.stepNow == 6 || tutorialManager.stepNow >= 20) {
                    startUpgrade();
                }
                break;

            case NEXT_STRUCTURE:
                gotoNextStructure();
                break;
            case PREV_STRUCTURE:
                gotoPrewStructure();
                break;

            case BONUS_SPEEDUP:
                dialog = new SpeedUpDialogStructure(world3dMap, stage, this, LocalizedStrings.getString("SpeedUpAndUpgrde"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.GREEN), choosedStructure).show(stage);
                break;

            case CLOSE:
                if(!tutorialManager.isRunning || tutorialManager.stepNow >= 18) {
                    world3dMap.getAudioManager().playSound(AudioManager.EFFECTS.TAP);
                    dialog = new DismissStructureDialog(stage, world3dMap, LocalizedStrings.getString("CloseIndustryBt"), choosedStructure, this, BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.YELLOW), stageLoading, false).show(stage);
                }
                break;
            case SHOW_DEALS:
                prepareDataDeal();
                break;
        }
    }

    /**
     * True when the number of structures already on sale is at or above the limit: with a limit of
     * 3 and 3 on sale, selling is refused. A non-numeric or null setting makes Integer.parseInt
     * throw.
     */
    private boolean maxStructuresOnSell(String maxStructuresToSale) {
        ArrayList structures = CacheStructuresService.getStructuresOnSell();
        Gdx.app.log(TAG_LOG, "maxStructuresToSale " + structures.size());

        return structures.size() >= Integer.parseInt(maxStructuresToSale);
    }

    /**
     * Collects the offers for this structure's first deal only; with no deal the participant list
     * stays empty and the offers dialog still opens.
     */
    private void prepareDataDeal(){
        ArrayList<StructureDeal> deals = CacheStructuresDealsService.filterByIdStructure(choosedStructure.getIdStructure());
        ArrayList participants = new ArrayList<>();

        if(deals != null && deals.size() > 0) {
            participants = CacheStructuresOffersService.getFiltredByDeal(deals.get(0).getIdDeal(), true);
        }

        HashMap<Integer, Ranking_v7> rankingHashMap = PlayersService.getRankingHashMap();
        new OffersDialog(stage, LocalizedStrings.getString("titResultSellAuction"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.PURPLE_BAR), rankingHashMap, participants, deals, choosedStructure).show(stage);
    }

    /**
     * Constructing the anonymous DataHelperManager with code 1005 and the structure id as
     * idStructure is the only step taken here to send the upgrade request. On success it plays the
     * building sound, writes the response into the caches and redraws, removes the loader, and
     * then signals CustomModel. Failure and cancel only remove the loader, and failure also logs.
     */
    private void startUpgrade(){
        HashMap<String, String> params = new HashMap<>();
        params.put("idStructure", choosedStructure.getIdStructure().toString());
        APIParameters apiParameters = new APIParameters(params);

        new DataHelperManager(1005, apiParameters){
            @Override
            public void onSuccess(JsonValue result) {
                super.onSuccess(result);
                world3dMap.getAudioManager().playSound(AudioManager.EFFECTS.BUILDING);
                onStartUpgradeFinish(result);
                removeLoading();
                CustomModel.getInstance().changeState(true);

            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                removeLoading();
                Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL START_UPGRADE" + t.toString());
            }

            @Override
            public void onCancel() {
                super.onCancel();
                removeLoading();
            }

            @Override
            public void onWait() {
                // A loading dialog is created only while loader is null, so repeated waits show
                // one dialog.
                super.onWait();
                if(loader == null){
                    loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }
            }
        };
    }

    /**
     * After a confirmed sale, both action buttons are disabled in place rather than redrawn, and
     * CustomModel is told that the state changed.
     */
    private void onSellStructureFinished(){
        disableBtSell();
        disableBtMigliora();
        CustomModel.getInstance().changeState(true);
    }

    /**
     * A null response leaves the caches and the view as they are.
     */
    private void onStartUpgradeFinish(JsonValue result) {
        if(result != null){
            updateCacheData(result);
        }
    }


    /**
     * Reads the upgrade response with unknown fields ignored. gameData is read unconditionally and
     * refreshes the map, while the structure balance, the structure and the global balance sheet
     * are optional and each updates its own cache. The final clear and redraw show the new level
     * and upgrade state, with drawAll reselecting the structure from the updated cache by id.
     */
    private void updateCacheData(JsonValue result){
        Json json = new Json();
        json.setIgnoreUnknownFields(true);

        JsonValue json_gamedata = result.get("gameData");
        GameData gameData =  json.readValue(GameData.class, json_gamedata);
        world3dMap.refreshGameDate(gameData);

        JsonValue jsonBilancio = result.get("balanceSheetStructure");
        if(jsonBilancio != null) {
            BalanceSheetStructure structureBalance = json.readValue(BalanceSheetStructure.class, jsonBilancio);
            CacheStructuresBalanceService.updateData(structureBalance);
        }

        JsonValue json_structure = result.get("structure");
        if(json_structure != null) {
            Structure structure = json.readValue(Structure.class, json_structure);
            CacheStructuresService.updateData(structure);
            choosedStructure = structure;
        }

        JsonValue json_blncSheet = result.get("balanceSheetGlobal");

        if(json_blncSheet != null){
            BalanceSheetGlobal balanceSheetGlobalStructure = json.readValue(BalanceSheetGlobal.class, json_blncSheet);
            CacheBalanceSheetGlobalService.updateData(balanceSheetGlobalStructure);
        }

        clearButtons();
        clearTabsContents();
        drawAll();
    }

    //bonus click
    public void useBonus(APIParameters apiParameters){
        // Sends the caller's bonus parameters with code 1004. On success the response updates the
        // caches and redraws, the loader is removed and the last opened sub-dialog is hidden;
        // failure logs and removes the loader. Here the loader is shown before super.onWait runs.
        new DataHelperManager(1004, (apiParameters)) {
            @Override
            public void onSuccess(JsonValue result) {
                super.onSuccess(result);
                updateCacheDataFromBonus(result);
                removeLoading();

                if(dialog != null) {
                    dialog.hide();
                }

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
                if(loader == null){
                    loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }
                super.onWait();
            }
        };
    }

    /**
     * Applies each optional section of the bonus response: a full structures list, then the single
     * structure applied after it, then the inventory, game data and a startup event. Tutorial
     * progress also moves here: step 6 with the structure now at level 2 goes to step 7, and step
     * 12 goes to step 13 whatever the response contains.
     */
    private void updateCacheDataFromBonus(JsonValue result){
        Json json = new Json();
        json.setIgnoreUnknownFields(true);

        JsonValue json_structure = result.get("structures");
        if(json_structure != null) {
            ArrayList<Structure> structures = json.readValue(ArrayList.class, Structure.class,  json_structure);
            CacheStructuresService.updateData(structures);
        }

        json_structure = result.get("structure");
        if(json_structure != null) {
            Structure istance = json.readValue(Structure.class, json_structure);
            CacheStructuresService.updateData(istance);
            choosedStructure = istance;
            if(tutorialManager.isRunning && tutorialManager.stepNow == 6 && choosedStructure.getLevel() == 2){

                tutorialManager.goToStep(7);
            }
        }

        if(tutorialManager.isRunning && tutorialManager.stepNow == 12){
            tutorialManager.goToStep(13);
        }

        JsonValue json_inventory = result.get("userInventory");
        if(json_inventory != null) {
            UserInventory inventory = json.readValue(UserInventory.class, json_inventory);
            CacheInventoryUserService.updateData(inventory);
        }

        JsonValue json_gamedata = result.get("gameData");
        if(json_gamedata != null) {
            GameData gameData = json.readValue(GameData.class, json_gamedata);
            world3dMap.refreshGameDate(gameData);
        }

        JsonValue json_startUpEvent = result.get("startUpEvent");
        if(json_startUpEvent != null) {
            // A startup event that fails to parse is dropped without logging, and the rest of the
            // update goes on.
            try {
                StartUpEvent event = json.readValue(StartUpEvent.class, json_startUpEvent);
                CacheStartUpEventsService.updateData(event);
            } catch (Exception e){
            }
        }

        clearButtons();
        clearTabsContents();
        drawAll();
    }

    /**
     * Cancels the upgrade countdown; drawButtons schedules it again if the redrawn structure is
     * still upgrading.
     */
    private void clearTimerTask(){
        if(myTimerTask != null)myTimerTask.cancel();
    }

    /**
     * Cancels the auction countdown; drawButtons schedules it again if the structure still has a
     * deal.
     */
    private void clearTimerAstaTask(){
        if(timerTaskTerminaAsta != null)timerTaskTerminaAsta.cancel();
    }

    @Override
    public void dispose() {
        remove();
        super.dispose();
        clearTimerTask();
        clearTimerAstaTask();
        clearTween();
        Gdx.app.log(TAG_LOG, "DISPOSE DIALOG STRUCTURE");
        SSEMessageListenerModel.getInstance().removeListener(this);

        if(tutorialManager.isRunning && (tutorialManager.stepNow == 12 || tutorialManager.stepNow == 13 )){
            if(!world3dMap.mapIconsManager.hasIconType(AreeMapsManager.TYPES_AREE.STRUCTURE_FACTORY_BUILD_FACTORIES) && !world3dMap.mapIconsManager.hasIconType(AreeMapsManager.TYPES_AREE.STRUCTURE_BUILDING_REAL_ESTATE)){
                tutorialManager.goToStep(17);
            } else {
                tutorialManager.goToStep(14);
            }
        }
    }

    /**
     * Removes the arrow actor, kills its tween in the shared map tween manager and nulls both, so
     * riposizionaTutorial and later calls find no arrow. When no tween was started this does
     * nothing, even if an arrow actor exists.
     */
    private void clearTween(){
        if(tweenTutorialArrow != null) {
            if (arrowTutorial != null) {
                arrowTutorial.remove();
            }
            Gdx.app.log(TAG_LOG, "tweenManager size: " + world3dMap.tweenManager.size());
            world3dMap.tweenManager.killTarget(tweenTutorialArrow);
            tweenTutorialArrow.kill();
            tweenTutorialArrow = null;
            arrowTutorial = null;
            Gdx.app.log(TAG_LOG, "tweenManager size: " + world3dMap.tweenManager.size());
        }
    }

    @Override
    public void onGetNewSSEMessageUPGRADE(int idStructureUpgraded) {
        Gdx.app.log(TAG_LOG, "SSE: DialogStructure idStructureUpgraded : " + idStructureUpgraded);
        if(idStructureUpgraded == idStructure){
            clearButtons();
            clearTabsContents();
            drawAll();
        }

        if(tutorialManager.isRunning && tutorialManager.stepNow == 6){
            remove();
        }
    }

    @Override
    public void onGetNewGenericSSEMessage(int type, String message) {
        Gdx.app.log(TAG_LOG, "SSE: DialogStructure type : " + type);
    }

    @Override
    public void onSSE_SaleEvent(int type, StructureDeal deal) {
        if(type == 6 && deal != null && deal.getIdStructure() > 0 && idStructure == deal.getIdStructure()) { //vendita terminata
            dispose();
        }
    }

    /**
     * Disposes without signalling CustomModel, unlike onDismissStrcture.
     */
    public void onDismiss(){
        Gdx.app.log(TAG_LOG, "ON DISMISS FROM CLOSE STRUCTURE");
        dispose();
    }

    @Override
    public void onDismissStrcture() {
        Gdx.app.log(TAG_LOG, "ON DISMISS FROM CLOSE STRUCTURE");
        CustomModel.getInstance().changeState(true);
        dispose();
    }

    /**
     * SSE errors are ignored here.
     */
    @Override
    public void onGetErrorSSE(Throwable e) {}
}
