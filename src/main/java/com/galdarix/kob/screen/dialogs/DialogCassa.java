/*
 * Specialises the bonus dialog for bonus type 11 with ad code 1 and an "apply" button, and sends
 * each use to the server itself. useBonus serialises BonusData to JSON and starts a
 * DataHelperManager request, showing a loading dialog on the separate loading stage while it
 * waits. On success, the returned inventory and game data refresh the local cache and the map
 * before the dialog hides. On failure or cancel, only the loader is removed and the dialog stays
 * open.
 */
package com.galdarix.kob.screen.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.UserInventory;
import com.galdarix.kob.model.dataToServer.BonusData;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.service.CacheInventoryUserService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.AudioManager;

import java.util.ArrayList;

public class DialogCassa extends BonusDialog {
    
    private final Stage stageLoading;
    private final World3dMap world3dMap;
    
    public DialogCassa(final World3dMap world3dMap, String title, Window.WindowStyle windowStyle, Stage stage, Stage stageLoading) {
        super(world3dMap, stage, title, windowStyle);
        this.stageLoading = stageLoading;
        // Assigned before draw() because the overridden prepareListBonus reads this field during
        // draw().
        this.world3dMap = world3dMap;
        bonusType = 11;
        bonusTypeAds = 11;
        bonusCodeAds = 1;
        draw();
        // Runs after draw(), replacing the small size that draw() set.
        setBgSize(391, 320, true, true);
    }
    
    @Override
    protected void drawButton() {
        CustomTextButtonStyle customTextButtonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.OFF);
        bottone = new TextButton(LocalizedStrings.getString("apply"), customTextButtonStyle);
        getButtonTable().add(bottone);
        
    }
    
    @Override
    protected void prepareListBonus() {
        ArrayList<Integer> arrayListTypes = new ArrayList<>();
        arrayListTypes.add(bonusType);
        listBonus = CacheInventoryUserService.getFiltredByType(arrayListTypes, true);
        if (!world3dMap.tutorialManager.isRunning || (world3dMap.tutorialManager.stepNow > 19 && world3dMap.tutorialManager.stepNow != 22)) {
            listBonus.add(0, getVideoAdsBonus());
        }
    }
    
    @Override
    protected void useBonus(int codeBonusSelected, int quantityBonusSelected, boolean isCharge) {
        // The coin sound plays only for charged uses, not for ad rewards.
        if (isCharge)
            world3dMap.getAudioManager().playSound(AudioManager.EFFECTS.COINS);
        BonusData bonusData = new BonusData();
        bonusData.setIdServer(LocalGameData.getGameData().getIdServer());
        bonusData.setIdUser(LocalGameData.getUser().getIdUser());
        bonusData.setBonusType(bonusType);
        bonusData.setBonusCode(codeBonusSelected);
        bonusData.setAmount(quantityBonusSelected);
        bonusData.setCharge(isCharge);
        Json json = new Json();
        // Standard JSON output rather than the libGDX default minimal format.
        json.setOutputType(JsonWriter.OutputType.json);
        String json2 = json.toJson(bonusData);
        callUseBonus(new APIParameters(json2));
    }
    
    
    public void callUseBonus(APIParameters parameters) {
        new DataHelperManager(1004, parameters) {
            @Override
            public void onSuccess(JsonValue jsonValue) {
                // Cache first, then loader, then hide, so the map holds the new data before the
                // dialog closes.
                super.onSuccess(jsonValue);
                DialogCassa.this.updateCacheDataFromBonus(jsonValue);
                DialogCassa.this.removeLoading();
                DialogCassa.this.hide();
            }
            
            @Override
            public void onFail(Throwable t) {
                // The dialog stays open; because the click cleared the button's listener, the user
                // must choose an item again to retry.
                super.onFail(t);
                Gdx.app.error(DialogCassa.this.TAG_LOG, "DataHelperManager OnFAIL " + t.toString());
                DialogCassa.this.removeLoading();
            }
            
            @Override
            public void onCancel() {
                super.onCancel();
                DialogCassa.this.removeLoading();
            }
            
            @Override
            public void onWait() {
                Gdx.app.log(DialogCassa.this.TAG_LOG, "DataHelperManager onWait ");
                // The loader is created only when none exists, so repeated waits do not stack
                // loading dialogs.
                if (DialogCassa.this.loader == null)
                    DialogCassa.this.loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                super.onWait();
            }
        };
    }
    
    /**
     * Both parts are optional in the response and unknown fields are ignored; checkBonusCassa runs
     * even when neither is present.
     */
    private void updateCacheDataFromBonus(JsonValue jsonValue) {
        Json json = new Json();
        json.setIgnoreUnknownFields(true);
        JsonValue inventory = jsonValue.get("userInventory");
        if (inventory != null) {
            UserInventory userInventory = json.readValue(UserInventory.class, inventory);
            CacheInventoryUserService.updateData(userInventory);
        }
        
        JsonValue gData = jsonValue.get("gameData");
        if (gData != null) {
            GameData gameData = json.readValue(GameData.class, gData);
            world3dMap.refreshGameDate(gameData);
        }
        world3dMap.checkBonusCassa();
    }
    
    /**
     * Left empty, so no progress widgets exist; refreshes leave them alone as long as
     * calculateBonusProgress returns null.
     */
    @Override
    protected void drawProgress() {
    }
}
