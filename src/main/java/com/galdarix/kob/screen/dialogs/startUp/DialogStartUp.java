/*
 * Builds the start-up rewards dialog: a scrolling four-column table that lists every configured
 * step with its description, its value and, when the player has a cached event for it, a status
 * icon and a claim button. getMergedInfos pairs each config with a state-0 or state-1 event from
 * the cache, and drawContent turns that list into rows through addRow. Clicking an enabled button
 * runs onCLickRiscatta, which sends the step to the server through DataHelperManager. On success
 * it updates the game data and the event cache, then redraws from the cache. dispose notifies the
 * world map before the dialog is torn down.
 */
package com.galdarix.kob.screen.dialogs.startUp;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.StartUpEvent;
import com.galdarix.kob.model.StartUpEventCfgs;
import com.galdarix.kob.model.StartUpEventComplete;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.service.CacheStartUpEventsCfgService;
import com.galdarix.kob.service.CacheStartUpEventsService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.AudioManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

public class DialogStartUp extends BasicDialog {
    /**
     * Receives the refreshed game data and overlay updates after a claim, and is told when the
     * dialog is disposed.
     */
    private final World3dMap world3dMap;
    /**
     * Rebuilt from scratch on each drawContent call, so the scroll pane created in the constructor
     * keeps pointing at the same table.
     */
    private Table innerTable;
    /**
     * Stage that hosts the loading dialog, kept apart from the dialog's own stage.
     */
    private final Stage stageLoading;

    public DialogStartUp(Window.WindowStyle style, World3dMap world3dMap, Stage aStage, Stage stageLoading) {
        super("", style, aStage);

        this.stageLoading = stageLoading;
        this.world3dMap = world3dMap;
        Button closeBt=addCloseButton();
        closeBt.setX(closeBt.getX()-180);
        closeBt.setY(closeBt.getY()-300);

        Table contentTable = getContentTable();

        // The content width is derived from the BasicDialog size minus padding on both sides and a
        // further fixed margin.
        contentTable.defaults().width(dialog_width - dialog_padding * 2 - 690);

        Label.LabelStyle titleStyle = LabelStyles.getLabelRegular(26, Colors.BG_GREENWATER);
        titleStyle.background = UiUtils.getBg(atlas, "bg_tit_label_rounded_neutro", Colors.DARK_YELLOW2);
        Label label = new Label(LocalizedStrings.getString("titStartUpDialog"), titleStyle);
        label.setAlignment(Align.center);

        contentTable.add(label).center().padTop(78).width(900);
        contentTable.row();

        innerTable = new Table();

        // Crea una ScrollPane che conterrà il corpo della tabella.
        ScrollPane scrollPane = new ScrollPane(innerTable);
        // Horizontal scrolling is off and vertical scrolling is on, so a long step list scrolls up
        // and down inside a fixed-width column.
        scrollPane.setScrollingDisabled(true, false);

        contentTable.add(scrollPane).fillX().expandX().padBottom(90);

        drawContent();
    }

    private void drawContent() {
        // Clearing first stops a redraw after a claim from adding a second copy of every row.
        innerTable.clear();
        ArrayList<StartUpEventComplete> listInfos = getMergedInfos();

        // Header row: blank cells in columns 1, 3 and 4 put the icon over column 2, the value
        // column, because every row adds exactly four cells.
        innerTable.add(new Actor());//1

        Sprite sprite = atlas.createSprite("lingotti");
        Image image = new Image(sprite);

        innerTable.add(image);//2

        innerTable.add(new Actor());//3
        innerTable.add(new Actor());//4

        innerTable.row();

        for (StartUpEventComplete itemComplete : listInfos) {
            addRow(itemComplete);
            innerTable.row();
        }

    }

    /**
     * Adds four cells: description, value, status icon and claim button. A config with no event
     * gets two blank actors in place of the icon and button, so the columns stay aligned.
     */
    private void addRow(final StartUpEventComplete itemComplete) {
        final StartUpEvent startUpEvent = itemComplete.getStartUpEvent();
        Label.LabelStyle styleBg = LabelStyles.getLabelRegular(16, Colors.BG_GREENWATER);
        styleBg.background = UiUtils.getBg(atlas, "bg_rounded_shadow_neutro", Colors.DARK_YELLOW);
        Label descrLabel = new Label(CacheStartUpEventsCfgService.getStepDescription(itemComplete.getStartUpEventCfgs()), styleBg);
        innerTable.add(descrLabel).padRight(30).expandX().fillX();//1

        String valueFormatted = Units.getFormattedValue(itemComplete.getStartUpEventCfgs().getValue());
        Label valueLabel = new Label(valueFormatted, styleBg);
        innerTable.add(valueLabel);//2

        if (startUpEvent == null) {
            innerTable.add(new Actor());//3
            innerTable.add(new Actor()); //4
        } else {
            CustomTextButtonStyle style;

            // State 0 marks a claimable step: green style and green icon. Any other state gets the
            // OFF style and a grey icon.
            if (startUpEvent.getState() == 0) {
                style = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.GREEN);
                innerTable.add(new Image(atlas.createSprite("green_v")));//3

            } else {
                style = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.OFF);
                innerTable.add(new Image(atlas.createSprite("grey_v")));//3

            }
            TextButton riscuotiBt = new TextButton(LocalizedStrings.getString("riscuoti"), style);
            innerTable.add(riscuotiBt);//4

            // Only state-0 rows get a click listener, so the grey buttons are shown but do nothing
            // when pressed.
            if (startUpEvent.getState() == 0) {
                riscuotiBt.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        onCLickRiscatta(itemComplete);
                    }
                });
            }
        }
    }

    /**
     * Sends idServer, idUser and step as strings. Everything after the request happens in the
     * DataHelperManager callbacks below, each of which removes the loading indicator.
     */
    private void onCLickRiscatta(final StartUpEventComplete itemComplete) {
        world3dMap.getAudioManager().playSound(AudioManager.EFFECTS.HEHE);
        HashMap<String, String> parms = new HashMap<>();
        parms.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        parms.put("idUser", LocalGameData.getUser().getIdUser().toString());
        parms.put("step", itemComplete.getStartUpEventCfgs().getStep().toString());
        APIParameters apiParameters = new APIParameters(parms);

        new DataHelperManager(1039, apiParameters) {

            @Override
            public void onSuccess(JsonValue obj) {
                super.onSuccess(obj);
                removeLoading();

                Json json = new Json();
                // Unknown fields are ignored, so extra keys in the server response do not make
                // decoding fail.
                json.setIgnoreUnknownFields(true);

                JsonValue gameData1 = obj.get("gameData");
                // Each part of the response is applied only when it is present. A response with no
                // startUpEvents leaves the cache unchanged, so the redraw below shows the same
                // states.
                if (gameData1 != null && world3dMap != null) {
                    GameData updatedGameData = json.readValue(GameData.class, gameData1);
                    world3dMap.refreshGameDate(updatedGameData);
                }

                JsonValue startUpEvents1 = obj.get("startUpEvents");
                if (startUpEvents1 != null && world3dMap != null) {
                    ArrayList<StartUpEvent> updatedStartUpEvents = json.readValue(ArrayList.class, StartUpEvent.class, startUpEvents1);
                    CacheStartUpEventsService.updateDatas(updatedStartUpEvents);
                    world3dMap.refreshEngagementOverlay();
                }

                // Runs on every success, even when neither part was applied, and rebuilds the rows
                // from the cache.
                refresh();
            }

            @Override
            public void onFail(Throwable failed) {
                super.onFail(failed);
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
                // The null check stops repeated wait callbacks from stacking several loading
                // dialogs on stageLoading.
                if (loader == null) {
                    loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }
            }
        };
    }

    private void refresh() {
        drawContent();
    }

    /**
     * Returns claimable steps first, then steps with no event (paired with null), then claimed
     * ones, each group in config order. If a step has events in both states, the state-0 one wins.
     * If a step has several events in the same state, the first one found is used. Example:
     * configs 1, 2, 3, with step 2 in state 0 and step 3 in state 1, give the order 2, 1, 3.
     */
    private ArrayList<StartUpEventComplete> getMergedInfos() {
        ArrayList<StartUpEventComplete> mergedInfoList = new ArrayList<>();
        ArrayList<StartUpEventComplete> doneInfoList = new ArrayList<>();
        ArrayList<StartUpEventComplete> notAvailableInfoList = new ArrayList<>();
        ArrayList<StartUpEventCfgs> startUpEventsCfgs = CacheStartUpEventsCfgService.getStartUpEventsCfgs();
        ArrayList<StartUpEvent> startUpEvents = CacheStartUpEventsService.getStartUpEventsByState(0);
        ArrayList<StartUpEvent> startUpEventsDone = CacheStartUpEventsService.getStartUpEventsByState(1);

        for (StartUpEventCfgs itemCfg : startUpEventsCfgs) {
            boolean found = false;

            for (StartUpEvent itemEvent : startUpEvents) {
                if (Objects.equals(itemCfg.getStep(), itemEvent.getStep())) {
                    mergedInfoList.add(new StartUpEventComplete(itemEvent, itemCfg));
                    found = true;
                    break;
                }
            }

            if (!found) {
                for (StartUpEvent itemEvent : startUpEventsDone) {
                    if (Objects.equals(itemCfg.getStep(), itemEvent.getStep())) {
                        doneInfoList.add(new StartUpEventComplete(itemEvent, itemCfg));
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                notAvailableInfoList.add(new StartUpEventComplete(null, itemCfg));
            }
        }

        mergedInfoList.addAll(notAvailableInfoList);
        mergedInfoList.addAll(doneInfoList);
        return mergedInfoList;
    }

    @Override
    public void dispose() {
        // The map is notified before super.dispose runs, so it can react while the dialog is still
        // being torn down.
        world3dMap.onCloseStartUpEvents();
        super.dispose();
    }
}
