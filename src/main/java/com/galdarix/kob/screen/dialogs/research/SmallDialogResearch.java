/*
 * Shows a small dialog for one research-tree node and lets the player start, speed up or plus-one
 * that research. drawCenterContent fills the content table with level, power, benefit, value, cost
 * and either the full duration or a live countdown. drawCenterButton picks one action button from
 * the user research and the node state. Start requests go out through startResearch, and speed-up
 * requests arrive through useBonus from SpeedUpDialogResearch. Both responses pass through
 * updateCacheData, which refreshes the caches, then refreshAll redraws this dialog or disposes it.
 * The dialog registers as SSE listener when built and unregisters in hide and dispose, where the
 * one-second countdown task is also cancelled.
 */
package com.galdarix.kob.screen.dialogs.research;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Timer;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.SSE.OnSpeedResearchSSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.SSEMessageListenerModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.Research;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.UserInventory;
import com.galdarix.kob.model.UserResearch;
import com.galdarix.kob.model.dataToServer.StartSearchData;
import com.galdarix.kob.model.internal.research.ResearchTree;
import com.galdarix.kob.model.internal.research.ResearchType;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.service.CacheInventoryUserService;
import com.galdarix.kob.service.CacheResearchService;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.service.CacheUserResearchService;
import com.galdarix.kob.service.ResearchService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.ui.CustomTextFieldNotEditable;
import com.galdarix.kob.utilities.AudioManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.Units;

import java.util.ArrayList;

/**
 * Dialog bound to one ResearchTree node; treeObj and userResearch can be replaced after each
 * server response, so both drawing methods read them fresh every time they run.
 */
public class SmallDialogResearch extends BasicDialog implements OnSpeedResearchSSEListener {

    /**
     * Stage used only for the loading dialog shown while a bonus request from useBonus is pending.
     */
    private final Stage stageLoading;
    /**
     * Stage that hosts the speed-up dialog and the loader shown while a start request is pending.
     */
    private final Stage stage;
    private final DialogSearch dialogSearch;
    private final World3dMap world3dMap;
    /**
     * Filled from the "userResearch" key in updateCacheData; refreshAll takes its first entry as
     * the new userResearch.
     */
    private ArrayList<UserResearch> userResearchData;
    /**
     * Filled from "researches" or "research"; refreshAll uses the id of its first entry to find
     * the updated tree node.
     */
    private ArrayList<Research> researchData;
    private ResearchTree treeObj;
    private final ResearchType researchType;
    private final ResearchService researchService;
    /**
     * Null or a running count of 0 means nothing is running, which makes drawCenterButton offer
     * the start button.
     */
    private UserResearch userResearch;
    /**
     * Recreated by every drawCenterContent call, so the countdown task always writes into the
     * field currently shown.
     */
    private CustomTextFieldNotEditable label_Time;
    /**
     * A single task instance reused across redraws; it is cancelled before each reschedule and on
     * hide, dispose and refreshAll.
     */
    private final Timer.Task myTimerTask = new Timer.Task() {
        @Override
        public void run() {
            SmallDialogResearch.this.refreshTimeLeft();
        }
    };

    /**
     * schedaSearch is taken but not stored; the other arguments are kept in fields for redraws and
     * server calls.
     */
    public SmallDialogResearch(final World3dMap world3dMap, final DialogSearch dialogSearch, final SchedaSearch schedaSearch, String title, Window.WindowStyle windowStyle, final ResearchService researchService, final UserResearch userResearch, ResearchType researchType, ResearchTree researchTree, Stage stage, Stage stageLoading) {
        super(title, windowStyle, stage);
        this.stageLoading = stageLoading;
        this.world3dMap = world3dMap;
        this.dialogSearch = dialogSearch;
        this.stage = stage;
        this.treeObj = researchTree;
        this.researchService = researchService;
        this.userResearch = userResearch;

        this.researchType = researchType;


        // Registers for SSE messages; a speed message then disposes this dialog through
        // onGetNewSSEMessageSpeed.
        SSEMessageListenerModel.getInstance().setListener(this); //in ascolto per gli SSE di fine ricerca
        // setto la size della finestra piccola
        setBgSize(BasicDialog.DIALOG_SIZE.SMALL_TALL);

        addUniqueTitle(title);


        // X di chiusura
        addCloseButton(getTitleTable());


        // Content is drawn before the buttons; refreshMe repeats the same two calls after each
        // server update.
        drawCenterContent();
        drawCenterButton();

    }

    /**
     * Chooses the single action button. A running research in state 1 gets speed-up. A running
     * research in any other state gets plus-one if the inventory holds an item of type 10,
     * otherwise go-to-inventory. No running research gets start.
     */
    private void drawCenterButton(){

        Table tbButtons = getButtonTable();
        // Cleared so a redraw replaces the old button instead of adding a second one.
        tbButtons.clear();

        CustomTextButtonStyle btStyle;
        TextButton bt;
        if (userResearch!=null && userResearch.getResearchRunning()>0){
            if (treeObj.getState()==1){
                //partita ma non ancora finita: posso velocizzarla
                btStyle = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.GREEN);
                bt = new TextButton(LocalizedStrings.getString("velocizza"), btStyle);
                // Captured because inside the anonymous listener "this" is the listener, while
                // SpeedUpDialogResearch needs this dialog to call back useBonus.
                final SmallDialogResearch myClass = this;
                bt.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);

                        // Opens the speed-up dialog on the same stage; its chosen bonus returns
                        // here through useBonus, and its response is applied by updateCacheData.
                        new SpeedUpDialogResearch(SmallDialogResearch.this.world3dMap, SmallDialogResearch.this.stage, SmallDialogResearch.this.dialogSearch, myClass, LocalizedStrings.getString("SpeedUpAndUpgrde"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.GREEN), researchType, treeObj).show(SmallDialogResearch.this.stage);
                        SmallDialogResearch.this.world3dMap.getAudioManager().playSound(AudioManager.EFFECTS.TAP);
                    }
                });
            }   else{
                //finita
                btStyle  = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.SUN);

                // Type filter list holding only 10, the same value startResearch sends as bonus
                // type when plusOne is true.
                ArrayList<Integer> listTypesPlus1 = new ArrayList<Integer>();
                listTypesPlus1.add(10); //tipo oggetto che aiuta a fare più 1

                // Any matching inventory entry enables the plus-one request; an empty result falls
                // back to the inventory button.
                if (CacheInventoryUserService.getFiltredByType(listTypesPlus1, true).size()>0){
                    //ho l'oggetto nell'inventario
                    bt = new TextButton(LocalizedStrings.getString("researchPlusOne"), btStyle);
                    bt.addListener(new ClickListener(){
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            super.clicked(event, x, y);
                            // Sends the next sub-level with bonus type 10 and code 1; no power or
                            // cash check is made on this path.
                            startResearch(true);
                            }
                    });
                }
                else {
                    //Vado nell inventario dove avrà l'opportunita di acquistarlo
                    bt = new TextButton(LocalizedStrings.getString("btGoToInventary"), btStyle);
                    bt.addListener(new ClickListener(){
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            super.clicked(event, x, y);
                            // Asks the map to open the inventory, then hides this dialog, which
                            // also unregisters the SSE listener and stops the timer.
                            SmallDialogResearch.this.world3dMap.onClick(World3dMap.ActionType.OPEN_INVENTARY);
                            hide();

                        }
                    });
                }
            }
        }else{
            // parto con la ricerca
             btStyle  = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.BLUE);
             // Start button; its checks run at click time, so they use the game data current then,
             // not when the dialog was drawn.
             bt = new TextButton(LocalizedStrings.getString("startResearch"), btStyle);

                bt.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                    // Power is checked before cash, and only the first failing check shows its
                    // alert; for example, power 50 shows the power alert even if cash is also
                    // short.
                    if(LocalGameData.getGameData().getPower()<60){
                        SmallDialogResearch.this.world3dMap.showAlertNoPower(AlertDialog.MESSAGE_TYPE.POWER_RESEARCH, 60); //Serve più potere
                    }
                    else if(Double.parseDouble(LocalGameData.getGameData().getCashAvailable())<Double.parseDouble(treeObj.getCost())){
                        SmallDialogResearch.this.world3dMap.showAlertNoCash(); //soldi insufficienti
                    }
                    else{
                        startResearch(false);
                    }


                    }
                });
        }



        tbButtons.add(bt);

    }

    /**
     * Rebuilds the content table from treeObj each call; when the node is running in state 1, it
     * also restarts the countdown.
     */
    private void drawCenterContent() {
        Table table = getContentTable();
        table.clear();

        final String descriptionES = treeObj.getResearchDescription();

        Label label = new Label(descriptionES, LabelStyles.getLabelRegular(18, Colors.TXT_DARKBLUE));
        label.setAlignment(Align.center);
        table.add(label).expandX().fillX();
        // cornice centrale con i dati del tree
        Table containerTable = new Table();
        table.row();
        table.add(containerTable);
        containerTable.background(getCenterBackGrnd());

        Label label1 = new Label(LocalizedStrings.getString("level"), LabelStyles.getLabelRegular(16, Colors.TXT_BT_GREEN));
        label1.setAlignment(Align.left);
        // Shown as current over total sub-level, for example "2/5"; refreshAll closes the dialog
        // once current reaches total.
        CustomTextFieldNotEditable guiLevel = new CustomTextFieldNotEditable (atlas, treeObj.getSubLevelCurrent()+"/"+treeObj.getSubLevelTotal());
        containerTable.add(label1).left();
        containerTable.add(guiLevel).expandX().fillX();
        containerTable.row();

        Label label2 = new Label(LocalizedStrings.getString("power"), LabelStyles.getLabelRegular(16, Colors.TXT_BT_GREEN));
        label2.setAlignment(Align.left);
        CustomTextFieldNotEditable guiPower = new CustomTextFieldNotEditable (atlas,"+"+Units.getFormattedValue(treeObj.getPower()));
        containerTable.add(label2).left();
        containerTable.add(guiPower).expandX().fillX();
        containerTable.row();

        Label label3 = new Label(LocalizedStrings.getString("Beneficio"), LabelStyles.getLabelRegular(16, Colors.TXT_BT_GREEN));
        label3.setAlignment(Align.left);
        // The benefit text comes from researchService, mapped from the node's correction asset.
        CustomTextFieldNotEditable guiBenefit = new CustomTextFieldNotEditable (atlas,researchService.getBenefit(treeObj.getCorrectionAsset()));
        containerTable.add(label3).left();
        containerTable.add(guiBenefit).expandX().fillX();
        containerTable.row();

        Label label4 = new Label(LocalizedStrings.getString("Valore"), LabelStyles.getLabelRegular(16, Colors.TXT_BT_GREEN));
        label4.setAlignment(Align.left);
        // The correction value string is parsed as a float and scaled to a percentage, for example
        // "0.25" becomes "25.0%".
        CustomTextFieldNotEditable guiValue = new CustomTextFieldNotEditable (atlas,Float.parseFloat(treeObj.getCorrectionValue())*100f+"%");
        containerTable.add(label4).left();
        containerTable.add(guiValue).expandX().fillX();
        containerTable.row();

        Label label5 = new Label(LocalizedStrings.getString("Costo"), LabelStyles.getLabelRegular(16, Colors.TXT_BT_GREEN));
        label5.setAlignment(Align.left);
        CustomTextFieldNotEditable guiCost = new CustomTextFieldNotEditable (atlas,Currency.getFormattedValue(treeObj.getCost()));
        containerTable.add(label5).left();
        containerTable.add(guiCost).expandX().fillX();
        containerTable.row();

        Label label6;
        // Same condition as the speed-up button, so a countdown is shown only when speed-up is
        // offered.
        if (userResearch!=null && userResearch.getResearchRunning()>0 && treeObj.getState()==1) {
            label6 =  new Label(LocalizedStrings.getString("timeLeft"), LabelStyles.getLabelRegular(16, Colors.TXT_BT_GREEN));
            String dateTimeNow = CacheServerService.getNow_ServerDateSincronized();
            // Seconds between the node end time and the server-synchronised now, formatted once
            // for the first paint.
            String time = DateTime.getShortTime(DateTime.secondsDifference(treeObj.getDateTimeEnd(), dateTimeNow));
            label_Time = new CustomTextFieldNotEditable (atlas, time);
            // Cancelled first so a redraw does not leave the same task scheduled twice.
            myTimerTask.cancel();
            // Runs immediately, then every second, updating label_Time through refreshTimeLeft.
            Timer.schedule(myTimerTask, 0, 1);
        }else{
            label6 =  new Label(LocalizedStrings.getString("Durata"), LabelStyles.getLabelRegular(16, Colors.TXT_BT_GREEN));
            // Nothing is running, so the node's full duration is shown instead of a countdown.
            label_Time = new CustomTextFieldNotEditable (atlas, DateTime.getShortTime(treeObj.getTime()));
        }
        label6.setAlignment(Align.left);

        containerTable.add(label6).left();
        containerTable.add(label_Time).expandX().fillX();

    }

    /**
     * Called each second by myTimerTask; it recomputes the remaining seconds against the
     * synchronised server time, formatting them with getSimpleTime.
     */
    private void refreshTimeLeft(){
        String dateTimeNow = CacheServerService.getNow_ServerDateSincronized();
        String time = DateTime.getSimpleTime(DateTime.secondsDifference(treeObj.getDateTimeEnd(), dateTimeNow));
        label_Time.setText(time);
    }

    // nine patch per i contenuti al centro della tabella
    private NinePatchDrawable getCenterBackGrnd() {
        // Built from the "bg_added_cornice" atlas region and used as the background of the central
        // data frame.
        NinePatchDrawable backGrnd = new NinePatchDrawable(atlas.createPatch("bg_added_cornice"));
        return backGrnd;

    }

    // avvia la ricerca; con plusOne usa l'oggetto dell'inventario per il +1
    private void startResearch(Boolean plusOne) {
        world3dMap.getAudioManager().playSound(AudioManager.EFFECTS.MECHANICAL);

        StartSearchData dataToServer = new StartSearchData();
        dataToServer.setIdServer(LocalGameData.getGameData().getIdServer());
        dataToServer.setIdUser(LocalGameData.getUser().getIdUser());
        dataToServer.setResearchType(researchType.getType());
        dataToServer.setResearch(treeObj.getResearch());
        dataToServer.setLevel(treeObj.getLevel());
        // Requests one sub-level above the current one, for example current 2 requests 3.
        dataToServer.setSubLevel(treeObj.getSubLevelCurrent()+1);
        // Plus-one adds bonus type 10 with code 1 to the same request.
        if (plusOne){
            dataToServer.setBonusType(10);
            dataToServer.setBonusCode(1);
        }

        Json json = new Json();
        // Plain JSON output so the server receives standard JSON rather than libGDX's relaxed
        // format.
        json.setOutputType(JsonWriter.OutputType.json);
        String data= json.toJson(dataToServer);

        APIParameters params = new APIParameters(data);

        // Request 1008 carrying the JSON body; the overridden callbacks drive cache update and
        // loader handling.
        new DataHelperManager(1008, params){
            @Override
            public void onSuccess(JsonValue value) {
                super.onSuccess(value);
                SmallDialogResearch.this.updateCacheData(value);
                SmallDialogResearch.this.removeLoading();
            }

            @Override
            public void onFail(Throwable error) {
                super.onFail(error);
                Gdx.app.error(SmallDialogResearch.this.TAG_LOG, "DataHelperManager OnFAIL GET_USER_RESEARCH " + error.toString());
                SmallDialogResearch.this.removeLoading();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                SmallDialogResearch.this.removeLoading();
            }

            @Override
            public void onWait() {
                super.onWait();
                // Creates the loader only once, even if onWait is called repeatedly while waiting.
                if (SmallDialogResearch.this.loader == null) {
                    SmallDialogResearch.this.loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(SmallDialogResearch.this.stage);
                }
            }
        };
    }

    /**
     * Runs after updateCacheData has refreshed the caches; it redraws the parent dialog, then
     * rebinds this dialog to the updated research data.
     */
    private void refreshAll(){
        // ho appena finito l'upadate dei dati. refresho il tutto, contenuti e finestrelle
        dialogSearch.refreshAll();
        // prendo il nuovo stato della ricerca
        if (userResearchData!=null){
            // Only the first entry is used as the new userResearch.
            userResearch = userResearchData.get(0); //racchiude informazioni generali
        }

        // recupero il nuovo dataTree
        for(ResearchTree t : dialogSearch.mapTree.get(researchType.getType()).values()){
            if (t.getIdResearch()==researchData.get(0).getIdResearch()){
                treeObj = t;
            }
        }

        // guardo se sono già al max del mio livello
        if (treeObj.getSubLevelCurrent()>=treeObj.getSubLevelTotal()){
            dispose();
        }else {
            // Stops the countdown before redrawing; drawCenterContent restarts it only if the node
            // is still running in state 1.
            if (myTimerTask!=null) myTimerTask.cancel();
            refreshMe();

        }
    }

    private void refreshMe(){
        drawCenterContent();
        drawCenterButton();
    }

    /**
     * Applies a server response to the local caches key by key, skipping any key that is absent,
     * then refreshes this dialog and the map.
     */
    private void updateCacheData(JsonValue jsonValue) {

        Json json = new Json();
        // Unknown fields are skipped so extra properties in the response do not stop the model
        // parsing.
        json.setIgnoreUnknownFields(true);

    /*
        vanno ascoltati:

            gameData
            userResearch
            researches
            research
            structures
            structure
            userInventory
            userInventories
     */


        // GAME DATA -----------------------------------------------------------------------------------------------------------
        JsonValue gameDataJV = jsonValue.get("gameData");
        if (gameDataJV != null) {
            GameData updatedGameData = json.readValue(GameData.class, gameDataJV);
            world3dMap.refreshGameDate(updatedGameData);
        }

        // USER RESEARCH --------------------------------------------------------------------------------------------------------
        JsonValue userResearchJV = jsonValue.get("userResearch");
        if (userResearchJV != null) {
            // Kept in a field as well as the cache because refreshAll reads its first entry.
            userResearchData = json.readValue(ArrayList.class, UserResearch.class, userResearchJV);
            CacheUserResearchService.updateData(userResearchData);
        }

        // RESEARCHES -----------------------------------------------------------------------------------------------------------
        JsonValue resJV = jsonValue.get("researches");
        if (resJV != null) {
            researchData = json.readValue(ArrayList.class, Research.class, resJV);
            CacheResearchService.updateData(researchData);
        }
        JsonValue resSingleJV = jsonValue.get("research");
        if (resSingleJV != null) {
            // The singular "research" key is also parsed as a list, so either key leaves
            // researchData as a list for refreshAll.
            researchData = json.readValue(ArrayList.class, Research.class, resSingleJV);
            CacheResearchService.updateData(researchData);
        }

        // STRUCTURE ------------------------------------------------------------------------------------------------------------
        JsonValue structuresJV = jsonValue.get("structures");
        if (structuresJV != null) {
            ArrayList<Structure> structureData = json.readValue(ArrayList.class, Structure.class, structuresJV);
            CacheStructuresService.updateData(structureData);
        }
        //un solo oggetto
        JsonValue structureJV = jsonValue.get("structure");
        if (structureJV != null) {
            // The single-structure variant goes to an updateData overload taking one Structure.
            Structure oneStructureData = json.readValue(Structure.class, structureJV);
            CacheStructuresService.updateData(oneStructureData);
        }

        // USER INVENTORY ---------------------------------------------------------------------------------------------------------
        JsonValue inventoryJV = jsonValue.get("userInventory");
        if (inventoryJV != null) {
            UserInventory userInventory = json.readValue(UserInventory.class, inventoryJV);
            if (userInventory!=null) CacheInventoryUserService.updateData(userInventory);
        }

        JsonValue userInventoriesJV = jsonValue.get("userInventories");
        if (userInventoriesJV != null) {
            ArrayList<UserInventory> userInventories = json.readValue(ArrayList.class, UserInventory.class, userInventoriesJV);
            if (userInventories!=null) CacheInventoryUserService.updateData(userInventories);
        }

        // --------------------------------------------------------------------------------------------------------------------------

        refreshAll();
        removeLoading();

        //  controllo che lo status del capannone sia cambiato quindi che potrebbe essere attivabile la ricerca
        world3dMap.checkCapResearchVisibility();


    }

    /**
     * Entry point used by SpeedUpDialogResearch; it posts request 1004 with the given bonus
     * parameters. Success goes through updateCacheData, which also removes the loader.
     */
    public void useBonus(APIParameters params) {
        new DataHelperManager(1004, params){
            @Override
            public void onSuccess(JsonValue value) {
                super.onSuccess(value);
                SmallDialogResearch.this.updateCacheData(value);
            }

            @Override
            public void onFail(Throwable error) {
                super.onFail(error);
                Gdx.app.error(SmallDialogResearch.this.TAG_LOG, "DataHelperManager OnFAIL " + error.toString());
                SmallDialogResearch.this.removeLoading();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                SmallDialogResearch.this.removeLoading();
            }

            @Override
            public void onWait() {
                Gdx.app.log(SmallDialogResearch.this.TAG_LOG,"DataHelperManager onWait ");
                // The loader goes on stageLoading here, unlike startResearch, and is created only
                // once while waiting.
                if (SmallDialogResearch.this.loader == null) {
                    SmallDialogResearch.this.loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(SmallDialogResearch.this.stageLoading);
                }
                super.onWait();

            }
        };
    }

    @Override
    public void dispose(){
        SSEMessageListenerModel.getInstance().removeListener(this);
        if (myTimerTask!=null) myTimerTask.cancel();

        super.dispose();
    }

    @Override
    public void hide(){
        SSEMessageListenerModel.getInstance().removeListener(this);
        if (myTimerTask!=null) myTimerTask.cancel();

        super.hide();
    }
    @Override
    public void onGetNewSSEMessageSpeed() {
        dispose();
    }

    @Override
    public void onGetErrorSSE(Throwable error) {
    }

    @Override
    public void onGetNewGenericSSEMessage(int status, String message) {
    }
}
