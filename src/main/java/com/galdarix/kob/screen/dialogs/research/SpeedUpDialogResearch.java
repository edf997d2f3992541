/*
 * Lets the player speed up a running research through the bonus dialog it extends. It sets bonus
 * type and both ad fields to 2 and computes progress from server data, the type's research seconds
 * and the node end time. On use it builds a BonusData JSON request and hands it to the owning
 * SmallDialogResearch, which sends it and applies the response. It listens for the speed SSE while
 * open and unregisters on hide or dispose.
 */
package com.galdarix.kob.screen.dialogs.research;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.Main;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.SSE.OnSpeedResearchSSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.SSEMessageListenerModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.dataToServer.BonusData;
import com.galdarix.kob.model.internal.bonus.BonusProgress;
import com.galdarix.kob.model.internal.research.ResearchTree;
import com.galdarix.kob.model.internal.research.ResearchType;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BonusDialog;
import com.galdarix.kob.service.BonusService;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.utilities.AudioManager;

public class SpeedUpDialogResearch extends BonusDialog implements OnSpeedResearchSSEListener {

    private final SmallDialogResearch mySmallDIalogClass;
    private final ResearchType researchType;
    private final ResearchTree researchTree;

    /**
     * Calls draw only after the bonus fields and researchTree are set, since the drawing can
     * depend on them.
     */
    public SpeedUpDialogResearch(final World3dMap world3dMap, final Stage stage, final DialogSearch dialogSearch, final SmallDialogResearch mySmallDIalogClass, final String title, final Window.WindowStyle windowStyle, final ResearchType researchType, final ResearchTree researchTree) {
        super(world3dMap, stage, title, windowStyle);
        this.mySmallDIalogClass = mySmallDIalogClass;
        this.researchType = researchType;
        bonusType = 2;
        bonusTypeAds = 2;
        bonusCodeAds = 2;
        this.researchTree = researchTree;

        SSEMessageListenerModel.getInstance().setListener(this); //in ascolto per gli SSE di fine ricerca
        draw();
    }

    @Override
    protected void useBonus(final int bonusCode, final int amount, final boolean charge) {
        if (charge) {
            ((Main) Gdx.app.getApplicationListener()).getAudioManager().playSound(AudioManager.EFFECTS.ACCELLERATION);
        }

        final BonusData dataToServer = new BonusData();
        dataToServer.setIdServer(LocalGameData.getGameData().getIdServer());
        dataToServer.setIdUser(LocalGameData.getUser().getIdUser());

        dataToServer.setBonusType(bonusType); // RICERCA
        dataToServer.setBonusCode(bonusCode);
        dataToServer.setAmount(amount); // quantità di tempo o cash
        dataToServer.setIdResearch(researchTree.getIdResearch());
        dataToServer.setCharge(charge);

        Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);
        String data= json.toJson(dataToServer);
        APIParameters params = new APIParameters(data);
        // The owning small dialog sends the request and applies the response, so this dialog can
        // be disposed right away.
        mySmallDIalogClass.useBonus(params);
        dispose();
    }

    @Override
    protected BonusProgress calculateBonusProgress(final int bonusCode, final int amount) {
        // Progress for a given code and amount, derived from server data, the type's total
        // research seconds and the node's end time.
        final BonusProgress bonusProgress = BonusService.getBonusProgress(CacheServerService.getDatas(), researchType.getSecondsResearch(), researchTree.getDateTimeEnd(), bonusType, bonusCode, amount);
        return bonusProgress;
    }


    @Override
    public void dispose(){
        SSEMessageListenerModel.getInstance().removeListener(this);
        super.dispose();
    }

    @Override
    public void hide(){
        SSEMessageListenerModel.getInstance().removeListener(this);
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
