/*
 * Full-size dialog shown when a power level is reached: the constructor builds two tables inside
 * an absolutely positioned group, and every layout pass recenters them against the dialog's
 * current size. The yellow claim button plays a sound and sends a request carrying the server id,
 * user id and reached power. While that request waits, a loading dialog is shown on the stage
 * passed in. On success the dialog is disposed, any game data and inventory in the response are
 * pushed into the world map, the celebration for this level is closed, and the engagement overlay
 * is refreshed and usually shown.
 */
package com.galdarix.kob.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.PowerCfg;
import com.galdarix.kob.model.UserInventory;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.screen.tutorial.Tutorial;
import com.galdarix.kob.service.BonusService;
import com.galdarix.kob.service.CacheInventoryUserService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.AudioManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

import java.util.ArrayList;
import java.util.HashMap;

public class Celebration_Dialog extends BasicDialog {
    /**
     * Atlas taken from UiAssetManager.dialog; both table backgrounds are looked up in it.
     */
    private final TextureAtlas atlasSmiles;
    /**
     * A WidgetGroup does not arrange its children the way a Table does, so the two tables inside
     * it keep whatever coordinates riposiziona gives them.
     */
    private WidgetGroup stackContainer;
    private Table bottomTb;
    private final World3dMap world3dMap;
    private final PowerCfg powerCfg;
    /**
     * May be null; in that case the "next level" and "next power" rows are left out of the bottom
     * table.
     */
    private final PowerCfg nextPower;
    /**
     * Stage on which the loading dialog appears while the claim request is pending.
     */
    private final Stage stageLoading;
    private Table topTb;
    private Tutorial tutorial;

    public Celebration_Dialog(World3dMap world3dMap, PowerCfg thisPower, PowerCfg nextPower, String text, Window.WindowStyle style, Stage stage, Tutorial tutorial) {
        super(text, style);
        this.world3dMap = world3dMap;
        this.powerCfg = thisPower;
        this.nextPower = nextPower;
        this.stageLoading = stage;
        // Runs before drawContent, which uses dialog_width and dialog_height to size the
        // container; layout later replaces those values with the dialog's real size.
        setBgSize(DIALOG_SIZE.FULL);
        this.atlasSmiles = UiAssetManager.getAssets().get(UiAssetManager.dialog);
        this.tutorial = tutorial;
        drawContent();
    }

    //this dialog is composed of two separate tables: the top one only contains the "reached power" label on its background,
    //the central one below it contains the other box, with level, amount and next power.
    private void drawContent() {
        stackContainer = new WidgetGroup();
        stackContainer.setWidth(dialog_width);
        stackContainer.setHeight(dialog_height);
        stackContainer.pack();
        stackContainer.validate();
        addActor(stackContainer);

        //the bottom part, this is a table
        bottomTb = new Table();
        bottomTb.background(UiUtils.getBg(atlasSmiles, "celebration_bg", null));
        Label labelLevel = new Label(LocalizedStrings.getString("levelX", powerCfg.getLevel()), LabelStyles.getLabelBlack(33, Colors.TXT_ALMOST_BLACK));
        labelLevel.setAlignment(Align.center);
        bottomTb.add(labelLevel).expandX().fillX();
        bottomTb.row();
        Label WINlabel = new Label(LocalizedStrings.getString("win"), LabelStyles.getLabelRegular(12, Colors.TXT_ALMOST_BLACK));
        WINlabel.setAlignment(Align.center);
        bottomTb.add(WINlabel).expandX().fillX();
        bottomTb.row();
        // Joins three parts with single spaces: the formatted amount, the localized name from the
        // bonus type's asset key, and the description of the bonus picked by type and code.
        String amount = Units.getFormattedValue(powerCfg.getAmount()) + " " + LocalizedStrings.getString(BonusService.getBonusAsset(powerCfg.getBonusType())) + " " + BonusService.getBonus(powerCfg.getBonusType(), powerCfg.getBonusCode()).getDescription();
        Label labelAmount = new Label(amount, LabelStyles.getLabelRegular(13, Colors.TXT_YELLOW));
        labelAmount.setAlignment(Align.center);
        bottomTb.add(labelAmount).expandX().fillX();
        bottomTb.row();

        //yellow text button
        CustomTextButtonStyle tbStyle = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.YELLOW);
        TextButton bottonRiscuoti = new TextButton(LocalizedStrings.getString("riscuoti"), tbStyle);
        bottonRiscuoti.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.log("Tag", "RISCUOTI");
                callRiscuoti();
            }
        });
        bottomTb.add(bottonRiscuoti);
        bottomTb.row();


        // Without a next power the last row of the bottom table is the claim button.
        if (nextPower != null) {
            Label labelLevelNext = new Label(LocalizedStrings.getString("nextLevelX", nextPower.getLevel()), LabelStyles.getLabelRegular(13, Colors.TXT_DARCKBLUE));
            labelLevelNext.setAlignment(Align.center);
            bottomTb.add(labelLevelNext).expandX().fillX();
            bottomTb.row();
            Label labelNextPower = new Label(LocalizedStrings.getString("powerX", nextPower.getPower()), LabelStyles.getLabelRegular(16, Colors.TXT_YELLOW));
            labelNextPower.setAlignment(Align.center);
            bottomTb.add(labelNextPower).expandX().fillX();
        }
        stackContainer.addActor(bottomTb);

        // Packing here fixes the table's width and height, which riposiziona needs in order to
        // center it.
        bottomTb.pack();
        bottomTb.validate();

        //the topTB, this is a table with a background image which contains a label
        topTb = new Table();
        topTb.background(UiUtils.getBg(atlasSmiles, "celebration_top_slim", null));
        String labelText = LocalizedStrings.getString("raggiunto", powerCfg.getPower()) + " " + LocalizedStrings.getString("ofPower");
        Label labelRaggiunto = new Label(labelText, LabelStyles.getLabelKristen(25, Colors.TXT_ALMOST_BLACK));
        labelRaggiunto.setAlignment(Align.center);
        topTb.add(labelRaggiunto);

        stackContainer.addActor(topTb);
        topTb.pack();
        topTb.validate();
        // The container briefly takes the top table's width; riposiziona resets it to the full
        // dialog size on the next layout.
        stackContainer.setWidth(topTb.getWidth());
        stackContainer.pack();
        stackContainer.validate();


    }

    @Override
    public void layout() {
        // Runs the parent layout first so getWidth and getHeight reflect the current size before
        // the children are moved.
        super.layout();
        riposiziona();
    }

    private void riposiziona() {
        dialog_width = getWidth();
        dialog_height = getHeight();
        stackContainer.setWidth(dialog_width);
        stackContainer.setHeight(dialog_height);
        // Centered horizontally and anchored to the top edge, below the header overlay plus a
        // 24-unit margin. For example, with a height of 1000, a top table 100 high and a header 50
        // high, y = 1000 - 100 - 50 - 24 = 826.
        topTb.setX((dialog_width - topTb.getWidth()) / 2);
        topTb.setY(dialog_height - topTb.getHeight() - overlayHeatherHeight - 24);
        // Centered in both axes, then pushed down by the header height plus 21. For example, a
        // dialog 1200 wide with a bottom table 800 wide gives x = (1200 - 800) / 2 = 200.
        bottomTb.setPosition((dialog_width - bottomTb.getWidth()) / 2, (dialog_height - bottomTb.getHeight()) / 2 - overlayHeatherHeight - 21);
    }


    private void callRiscuoti() {
        // The sound plays on the click itself, before any response arrives.
        world3dMap.getAudioManager().playSound(AudioManager.EFFECTS.HEHE);
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        parameters.put("idUser", LocalGameData.getUser().getIdUser().toString());
        parameters.put("power", String.valueOf(powerCfg.getPower()));
        APIParameters apiParameters = new APIParameters(parameters);

        // The anonymous subclass's callbacks decide what happens for success, failure, cancel and
        // waiting.
        new DataHelperManager(1017, apiParameters) {
            @Override
            public void onSuccess(JsonValue result) {
                super.onSuccess(result);

                // The dialog is disposed first, so the map refreshes below run after it is gone.
                Celebration_Dialog.this.dispose();
                Json json = new Json();
                // Keys in the response that the model classes do not declare are skipped instead
                // of making deserialization fail.
                json.setIgnoreUnknownFields(true);

                JsonValue jsonGameData = result.get("gameData");
                // Each section of the response is optional; when one is missing, the matching
                // state is left as it was.
                if (jsonGameData != null) {
                    GameData g = json.readValue(GameData.class, jsonGameData);
                    world3dMap.refreshGameDate(g);
                }
                JsonValue jsonInventoriesUser = result.get("userInventories");
                if (jsonInventoriesUser != null) {
                    CacheInventoryUserService.updateData(json.readValue(ArrayList.class, UserInventory.class, jsonInventoriesUser));
                    // Runs only after the inventory cache has been updated from this response.
                    world3dMap.checkBonusCassa();
                }

                // Closes the loader that onWait may have opened.
                removeLoading();

                world3dMap.endCheckCelebration(powerCfg.getLevel());
                world3dMap.refreshEngagementOverlay();
                // The overlay is refreshed in every case but shown only when the tutorial is not
                // at one of these steps.
                if (
                        tutorial.stepNow != 17 &&
                                tutorial.stepNow != 22 &&
                                tutorial.stepNow != 24 &&
                                tutorial.stepNow != 27 &&
                                tutorial.stepNow != 30 &&
                                tutorial.stepNow != 32
                )
                    world3dMap.showEngagmentOverlay();

            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                // On failure only the loader is closed; the dialog is not disposed here, so it
                // stays on screen.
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
                // The null check keeps repeated onWait calls from stacking a second loading
                // dialog.
                if (loader == null) {
                    loader = new LoadingDialog("loading", getStyleDialog(DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }
            }
        };

    }
}
