/*
 * Shows a two-tab dialog for one mine structure, chosen by id from the cached structures. The
 * title bar shows the structure's name, state and how full its store is. The constructor first
 * draws a placeholder title bar. drawAll then reads the structure, config and balance caches, and
 * onFinishLoadData finds the structure and its current and next level configs and rebuilds the
 * title, tabs and button bar. The button bar shows either an upgrade countdown, refreshed every
 * second by one shared timer task, or an upgrade button that checks gold and posts a server
 * request. A successful request writes the returned data back into the caches and disables the
 * button.
 */
package com.galdarix.kob.screen.dialogs.mines;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Timer;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.GameAssets;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.OnDismissStructure;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.BalanceSheetGlobal.BalanceSheetGlobal;
import com.galdarix.kob.model.BalanceSheetStructure;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.internal.structure.StructureNewLevel;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.DialogTabs;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.screen.dialogs.structure.DetailsMiglioraUi;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.DismissStructureDialog;
import com.galdarix.kob.service.BonusService;
import com.galdarix.kob.service.CacheBalanceSheetGlobalService;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.CacheStructureCfgService;
import com.galdarix.kob.service.CacheStructuresBalanceService;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.AudioManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Passed as the callback to DismissStructureDialog, so closing the structure from there disposes
 * this dialog and stops its timer.
 */
public class DialogMiniera extends DialogTabs implements OnDismissStructure {



    /**
     * onClick acts only on CLOSE and MIGLIORA; every other value passes through the switch with no
     * effect.
     */
    public enum ITEM_CLICKED { PENCIL, CLOSE, UPGRADE, MORE_PRODUCTION, MORE_PRODUCTION_REVENUE, MORE_PRODUCTION_COSTS, EARN, EMPLOYEE, INFO_UPGRADE, BONUS_SPEEDUP, MIGLIORA, SELL_AUCTION, SELL_AUCTION_OK, NEXT_STRUCTURE, PREV_STRUCTURE}

    protected final String TAG_LOG = "DialogMiniera";
    private Label titleLabel;
    private TextureAtlas atlas;
    private TextButton btIncrease;
    private final World3dMap world3dMap;
    private final Stage stage;
    private final Stage stageLoading;
    private int idStructure;
    private Label terminaUpgrade;
    private Image backgroundImg;
    private Table tablTitle;
    /**
     * The one task instance is scheduled in drawButtons and cancelled by clearTimerTask, so every
     * reschedule must cancel it first.
     */
    private Timer.Task myTimerTask = new Timer.Task() {
        @Override
        public void run() {
            refreshTerminaUpbgrade();
        }
    };
    private Structure choosedStructure;
    private ArrayList<StructureCfg> allLevelsCnfgThisStructure;
    private StructureCfg structureConfigCurrent;
    private StructureCfg structureConfigNext;
    private ArrayList<StructureCfg> structureConfig;
    private ArrayList<BalanceSheetStructure> structureBalance;
    /**
     * Set by onFinishLoadData and true only when a config for the next level was found;
     * drawButtons reads it to choose between an active and a disabled upgrade button.
     */
    private boolean hasNextLevel;

    public DialogMiniera(World3dMap world3dMap, String title, Window.WindowStyle style, int idStructure, Stage stage, Stage stageLoading, GameAssets.DIALOG_TYPE dialog_type, boolean isTransparent) {
        super(title, style, 2, stage, dialog_type, isTransparent);
        ((Main) Gdx.app.getApplicationListener()).sendToAnaLytics("screen_view", "SCREEN_MINE");
        this.world3dMap = world3dMap;
        this.stage = stage;
        this.stageLoading = stageLoading;
        this.title = title;
        atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
        setBgColor(DIALOG_COLOR.GREY_BG);
        icona = "icon_beer";
        // Placeholder with empty texts and a 0% limit; onFinishLoadData replaces it, but it stays
        // if no structure matches idStructure.
        drawTitleBar(icona, "", "", "", 0);
        this.idStructure = idStructure;
        setTitlesTab(LocalizedStrings.getString("detail"), LocalizedStrings.getString("levels"));
        drawAll();
    }

    /**
     * Reads only in-memory caches, so the dialog is filled synchronously within the constructor,
     * with no network wait.
     */
    private void drawAll() {
        ArrayList<Structure> structures = CacheStructuresService.getStructures();
        structureConfig = CacheStructureCfgService.getStructureCfg();
        structureBalance = CacheStructuresBalanceService.getStructuresBalance();
        onFinishLoadData(structures, structureConfig, structureBalance);
    }

    @Override
    protected void onChangeTab(int i) {
        super.onChangeTab(i);
        // Only index 1 gets the button bar, the grey background and the mine image. Any other
        // index clears the buttons and stops the countdown, so the timer does not run while its
        // label is hidden.
        if (i == 1) {
            if (choosedStructure != null)
                drawButtons();
            setBgColor(DIALOG_COLOR.GREY_BG);
            showBgImg();
        } else {
            clearButtons();
            clearTimerTask();
            setBgColor(DIALOG_COLOR.LIGHT);
            hideBgImg();
        }
    }

    private void addBgImg() {
        // The sprite is centred horizontally and placed 60 units up. Z-index 1 keeps it behind the
        // content table at 2, so the tab content draws over the picture.
        backgroundImg = new Image(atlas.createSprite("bg_gold_mine"));
        addActor(backgroundImg);
        backgroundImg.pack();
        backgroundImg.setX((getWidth() - backgroundImg.getWidth()) / 2);
        backgroundImg.setY(60);
        backgroundImg.setZIndex(1);
        getContentTable().setZIndex(2);
    }

    private void showBgImg() {
        if (backgroundImg != null)
            backgroundImg.setVisible(true);
    }

    private void hideBgImg() {
        if (backgroundImg != null)
            backgroundImg.setVisible(false);
    }

    /**
     * description is accepted but not shown. Layout from left: icon, name, divider, state,
     * divider, store limit percentage, then a spacer and the close button.
     */
    private void drawTitleBar(String icon, String title, String description, String state, int limit) {
        tablTitle = getTitleTable();
        tablTitle.setDebug(false);
        tablTitle.clear();
        tablTitle.left();
        this.title = title;

        tablTitle.add(iconaDialogTitle(icon));
        titleLabel = new Label(this.title, LabelStyles.tit_dialog_green);
        tablTitle.add(titleLabel).padLeft(45);
        tablTitle.add(drawVerticalLine()).expandY().fillY().padLeft(45).padTop(45).padBottom(45);
        tablTitle.add(new Label(LocalizedStrings.getString("state") + ": ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45);
        tablTitle.add(new Label(state, LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));
        tablTitle.add(drawVerticalLine()).expandY().fillY().padLeft(45).padTop(45).padBottom(45);
        tablTitle.add(new Label(LocalizedStrings.getString("Limite") + " ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45);
        tablTitle.add(new Label(String.valueOf(limit) + "%", LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));
        // The expanding empty actor takes the spare width, which pushes the close button to the
        // right edge.
        tablTitle.add(new Actor()).expand();
        addCloseButton(tablTitle);
    }

    private void onFinishLoadData(ArrayList<Structure> structureArrayList, ArrayList<StructureCfg> structureConfig, ArrayList<BalanceSheetStructure> structureBalance) {
        // Adds a new background image on each call, before any check on whether the structure
        // exists.
        addBgImg();
        choosedStructure = null;
        allLevelsCnfgThisStructure = new ArrayList<>();
        structureConfigCurrent = null;
        structureConfigNext = null;
        // The loop does not stop at the first match, so with duplicate ids the last one wins; with
        // no match choosedStructure stays null and nothing below is drawn.
        for (Structure struc : structureArrayList) {
            if (struc.getIdStructure() == idStructure) {
                choosedStructure = struc;
            }
        }
        if (choosedStructure != null) {
            for (StructureCfg cfg : structureConfig) {
                // A config belongs to this structure only when all six type and building fields
                // match; level is compared separately below.
                if (cfg.getIdIndustryType().equals(choosedStructure.getIdIndustryType())
                        && cfg.getIdIndustry().equals(choosedStructure.getIdIndustry())
                        && cfg.getIdRaw().equals(choosedStructure.getIdRaw())
                        && cfg.getItemType().equals(choosedStructure.getItemType())
                        && cfg.getBuildingType().equals(choosedStructure.getBuildingType())
                        && cfg.getCodBuilding().equals(choosedStructure.getCodBuilding())) {
                    allLevelsCnfgThisStructure.add(cfg);

                    // For a structure at level 3, the level-3 config becomes current and the
                    // level-4 config next. Every matching level, including these two, goes into
                    // allLevelsCnfgThisStructure for the levels tab.
                    if (cfg.getLevel().equals(choosedStructure.getLevel())) {
                        structureConfigCurrent = cfg;
                    } else if (cfg.getLevel().equals(choosedStructure.getLevel() + 1)) {
                        structureConfigNext = cfg;
                    }
                }

            }
            hasNextLevel = false;
            if (structureConfigNext != null) { // verificare se non ho completato il livello
                StructureNewLevel structureNewLevel = StructureService.getStructureNewLevel(choosedStructure, structureConfigCurrent, structureConfigNext);
                drawContents(choosedStructure, structureNewLevel, structureBalance, structureConfigCurrent, structureConfigNext);
                hasNextLevel = true;
            } else {
                drawContents(choosedStructure, null, structureBalance, structureConfigCurrent, structureConfigNext);
            }
            icona = StructureService.getStructureAsset(choosedStructure);
            // Integer arithmetic truncates: stored 37 and max 200 give 3700 / 200 = 18, shown as
            // "18%".
            int percentageSold = choosedStructure.getStored().intValue() * 100 / choosedStructure.getMaxStore().intValue();
            String name = choosedStructure.getName();
            // In debug builds the id is appended to the name shown, for example "Mine(id:42)".
            if (Configuration.DEBUG) {
                name = name + "(id:"+choosedStructure.getIdStructure()+")";
            }
            drawTitleBar(icona, name, LocalizedStrings.getString(StructureService.getDescription(choosedStructure)), StructureService.getStructureStateLabel(choosedStructure), percentageSold);
            // Must run after hasNextLevel is set above, because it decides which button to draw.
            drawButtons();
        }
    }

    private void drawContents(Structure choosedStructure, StructureNewLevel structureNewLevel, ArrayList<BalanceSheetStructure> structureBalance, StructureCfg structureConfigCurrent, StructureCfg structureConfigNext) {
        // The levels tab is built from the field allLevelsCnfgThisStructure, not from a parameter,
        // so onFinishLoadData must fill that list first.
        addContents(new DetailsMinieraTab(atlas, this, choosedStructure, structureNewLevel, structureConfigCurrent, structureConfigNext), new LevelsTab(atlas, allLevelsCnfgThisStructure));
    }

    private void clearButtons() {
        getButtonTable().clear();
    }

    private void drawButtons() {
        Table ft = getButtonTable();
        // Builds a yellow style that is not kept or used.
        new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.YELLOW);

        int stateUpgrade = choosedStructure.getStateUpgrade();
        // With stateUpgrade 1 the bar shows only a countdown label and no upgrade button.
        if (stateUpgrade == 1) {
            ft.add(terminaUpgrade = new Label("Upgrade Termina tra:", LabelStyles.getLabelRegular(13, Colors.TXT_DARKBLUE))).right();
            // libGDX Timer refuses to schedule a task that is already scheduled, so the earlier
            // run is cancelled before scheduling again.
            clearTimerTask();
            // A delay of 0 and an interval of 1 second fill the label at once and then update it
            // every second until the task is cancelled.
            Timer.schedule(myTimerTask, 0, 1);
        } else {
            // The upgrade stays available only when a next level exists and the sale state is not
            // 1; otherwise a disabled button is drawn.
            if (hasNextLevel && (choosedStructure.getStateStructureSale() != 1)) {
                CustomTextButtonStyle btnStyle = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.GREEN);
                btIncrease  = new TextButton(LocalizedStrings.getString("MiglioraIndustryBt"), btnStyle);
                btIncrease.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        onClick(ITEM_CLICKED.MIGLIORA);
                    }
                });
                // Shows the next level's config to the left of the button. expandX on this cell
                // pushes both cells to the right.
                final DetailsMiglioraUi ifLevel0 = new DetailsMiglioraUi(structureConfigNext);
                ft.add(ifLevel0).right().expandX();
                ft.add(btIncrease).right();
            } else {
                CustomTextButtonStyle btnStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.OFF);
                btIncrease = new TextButton(LocalizedStrings.getString("MiglioraIndustryBt"), btnStyle);
                ft.add(btIncrease).right().expandX();
                // The OFF style is already set, so this call mainly strips listeners, including
                // any the button added for itself.
                disableBtMigliora();
            }
        }
    }

    /**
     * Changes the style and removes the button's listeners, so a click no longer starts an
     * upgrade.
     */
    private void disableBtMigliora() {
        CustomTextButtonStyle btnStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.OFF);
        btIncrease.setStyle(btnStyle);
        // This also removes the ClickListener that libGDX Button adds for itself, so the button no
        // longer reacts visually to presses.
        btIncrease.clearListeners();
    }

    private void refreshTerminaUpbgrade() {
        if (choosedStructure != null) {
            // Remaining time comes from the server data, the upgrade duration and the end time of
            // the upgrade; the three zeros are passed through as given.
            int endsIn = BonusService.getBonusProgress(CacheServerService.getDatas(), choosedStructure.getUpgradeSeconds(), choosedStructure.getDateTimeEndUpgrade(), 0, 0, 0).getEndsIn();
            // When endsIn is 0 or less the label keeps its last text, and the task keeps firing
            // until clearTimerTask runs.
            if (endsIn > 0) {
                String time = DateTime.getSimpleTime(endsIn);
                if (terminaUpgrade != null) {
                    terminaUpgrade.setText(LocalizedStrings.getString("endingIn2", time));
                }
            }
        }
    }

    private void clearTimerTask() {
        // Cancelling a task that is not scheduled has no effect in libGDX, so callers may call
        // this at any time.
        if (myTimerTask != null)
            myTimerTask.cancel();
    }

    public void onClick(ITEM_CLICKED item_clicked) {
        switch (item_clicked) {
            case CLOSE:
                // This dialog is passed as the OnDismissStructure callback, so a confirmed close
                // comes back to onDismissStrcture.
                new DismissStructureDialog(stage, world3dMap, LocalizedStrings.getString("CloseIndustryBt"), choosedStructure, this, getStyleDialog(DIALOG_COLOR.YELLOW), stageLoading, false).show(stage);
                break;
            case MIGLIORA:
                GameData data = LocalGameData.getGameData();
                // structureConfigNext is non-null here, because the MIGLIORA listener is added
                // only when hasNextLevel is true. Gold equal to the cost is enough to start the
                // upgrade.
                if (data.getGold() < structureConfigNext.getUpgradeCost()) {
                    world3dMap.showAlertNoGold();
                } else {
                    world3dMap.getAudioManager().playSound(AudioManager.EFFECTS.BUILDING);
                    startUpgrade();
                }
                break;
        }
    }

    private void startUpgrade() {
        HashMap<String, String> params = new HashMap<>();
        // The request carries only the structure id. The server's response supplies every updated
        // value that updateCacheData reads.
        params.put("idStructure", choosedStructure.getIdStructure().toString());
        APIParameters parameters = new APIParameters(params);
        // The helper is created for its side effects: it runs the request and reports back through
        // the four callbacks below, each of which removes or shows the loading dialog.
        new DataHelperManager(1005, parameters) {
            @Override
            public void onSuccess(JsonValue response) {
                super.onSuccess(response);
                // The caches are updated and the button disabled before the loading dialog is
                // removed and the success alert shown.
                onStartUpgradeFinish(response);
                DialogMiniera.this.removeLoading();
                ((Main) Gdx.app.getApplicationListener()).showAlert(LocalizedStrings.getString("umpgradeIndustryStarted"), AlertDialog.MESSAGE_TYPE.GOOD);
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                DialogMiniera.this.removeLoading();
                Gdx.app.error(DialogMiniera.this.TAG_LOG, "DataHelperManager OnFAIL START_UPGRADE" + t.toString());
            }

            @Override
            public void onCancel() {
                super.onCancel();
                DialogMiniera.this.removeLoading();
            }

            @Override
            public void onWait() {
                super.onWait();
                // The null check keeps repeated onWait calls from stacking several loading dialogs
                // on stageLoading.
                if (DialogMiniera.this.loader == null)
                    DialogMiniera.this.loader = new LoadingDialog("loading", getStyleDialog(DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
            }
        };
    }

    private void onStartUpgradeFinish(JsonValue response) {
        updateCacheData(response);
        // Disabling the button keeps a second upgrade request from being sent; the countdown
        // appears only when the button bar is drawn again.
        disableBtMigliora();
    }

    private void updateCacheData(JsonValue response) {
        Json json = new Json();
        // Unknown keys in the response are skipped instead of making the model parsing fail.
        json.setIgnoreUnknownFields(true);
        GameData gameData = json.readValue(GameData.class, response.get("gameData"));
        world3dMap.refreshGameDate(gameData);
        JsonValue structureBalanceJson = response.get("balanceSheetStructure");
        // Only the structure balance is optional; gameData, structure and balanceSheetGlobal are
        // read without a null check.
        if (structureBalanceJson != null) {
            BalanceSheetStructure balanceSheetStructure = json.readValue(BalanceSheetStructure.class, response.get("balanceSheetStructure"));
            CacheStructuresBalanceService.updateData(balanceSheetStructure);
        }
        Structure structureResponse = json.readValue(Structure.class, response.get("structure"));
        CacheStructuresService.updateData(structureResponse);
        // The server's copy replaces the local one, so a later drawButtons sees its new upgrade
        // state.
        choosedStructure = structureResponse;
        BalanceSheetGlobal balanceSheetGlobal = json.readValue(BalanceSheetGlobal.class, response.get("balanceSheetGlobal"));
        CacheBalanceSheetGlobalService.updateData(balanceSheetGlobal);
    }

    public void onDismiss() {
        // The timer is cancelled as well as the dialog disposed; otherwise the task would keep
        // updating a label that is no longer shown.
        dispose();
        clearTimerTask();
    }

    @Override
    public void onDismissStrcture() {
        dispose();
        clearTimerTask();
    }
}
