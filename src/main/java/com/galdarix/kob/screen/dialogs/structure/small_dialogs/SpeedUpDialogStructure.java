/*
 * Dialog for spending bonuses to speed up one structure's upgrade, which closes itself when the
 * server reports that structure's upgrade as done. The constructor registers it with the shared
 * SSE listener model and draws it at once; hide and dispose both unregister it. A used bonus is
 * serialized to JSON and handed to the owning DialogStructure, which performs the call. Progress
 * figures come from BonusService, using the cached server data and the structure's upgrade timing.
 */
package com.galdarix.kob.screen.dialogs.structure.small_dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.Main;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.SSE.OnUpgradeSSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.SSEMessageListenerModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.dataToServer.BonusData;
import com.galdarix.kob.model.internal.bonus.BonusProgress;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BonusDialog;
import com.galdarix.kob.screen.dialogs.structure.DialogStructure;
import com.galdarix.kob.service.BonusService;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.utilities.AudioManager;

public class SpeedUpDialogStructure extends BonusDialog implements OnUpgradeSSEListener{

	private final Structure choosedStructure;
	private final DialogStructure dialogStructure;

	public SpeedUpDialogStructure(World3dMap world3dMap, Stage uiStage, DialogStructure bsStructure, final String title, final Window.WindowStyle wStyle, Structure structure){
		super(world3dMap, uiStage, title, wStyle);
		
		this.dialogStructure = bsStructure;
		this.choosedStructure = structure;

		// These inherited codes are set before draw() runs at the end of the constructor.
		bonusType = 1;
		bonusTypeAds = 1;
		bonusCodeAds = 2;

		SSEMessageListenerModel.getInstance().setListener(this);

		draw();

	}

	@Override
	public void onGetNewGenericSSEMessage(int msgType, String msg) {

	}

	@Override
	public void onGetErrorSSE(Throwable e) {

	}

	@Override
	public void onGetNewSSEMessageUPGRADE(int idStructureUpgraded){

		Gdx.app.log(TAG_LOG,"SSE: DIALOG idStructureUpgraded: " + idStructureUpgraded);

		// Upgrades of other structures are ignored; only a matching id closes the dialog.
		if (choosedStructure.getIdStructure() == idStructureUpgraded)
			hide();
	}

	@Override
	protected void useBonus(final int bonusType, final int bonusCode, final boolean isADS) {

		if (isADS) ((Main)Gdx.app.getApplicationListener()).getAudioManager().playSound(AudioManager.EFFECTS.ACCELLERATION);

		BonusData bonusData = new BonusData();

		bonusData.setIdServer(LocalGameData.getGameData().getIdServer());
		bonusData.setIdUser(LocalGameData.getUser().getIdUser());
		// Note the mapping: the field this.bonusType fills the bonus type, the bonusType parameter
		// becomes the bonus code and the bonusCode parameter becomes the amount.
		bonusData.setBonusType(this.bonusType);
		bonusData.setBonusCode(bonusType);
		bonusData.setAmount(bonusCode);
		bonusData.setEntityType(choosedStructure.getType());
		bonusData.setIdStructure(choosedStructure.getIdStructure());
		bonusData.setCharge(isADS);

		Json json = new Json();
		// OutputType.json makes the writer emit standard JSON with quoted names instead of
		// libGDX's relaxed format.
		json.setOutputType(JsonWriter.OutputType.json);

		String parameter = json.toJson(bonusData);
		APIParameters params = new APIParameters(parameter);

		dialogStructure.useBonus(params);
	}

	@Override
	protected BonusProgress calculateBonusProgress(final int bonusType, final int bonusCode) {
		// The field this.bonusType and the bonusType parameter are distinct values passed side by
		// side.
		return BonusService.getBonusProgress(CacheServerService.getDatas(), choosedStructure.getUpgradeSeconds(), choosedStructure.getDateTimeEndUpgrade(), this.bonusType, bonusType, bonusCode);
	}



	@Override
	public void dispose() {
		SSEMessageListenerModel.getInstance().removeListener(this);
		super.dispose();
	}

	@Override
	public void hide() {
		// Unregistering here means a dialog closed by its own upgrade message stops receiving
		// further events.
		SSEMessageListenerModel.getInstance().removeListener(this);
		super.hide();
	}


}
