/*
 * Shows the loan tab of the bank dialog: a row with a current-position panel and a request panel,
 * both built from the one LoanSituation passed in, and under them a single action button. The
 * button depends on how many loans are still available and on whether the cached inventory holds a
 * loan bonus. It either sends the chosen amount and installments to the server, with or without
 * the bonus, or opens the inventory. A successful reply updates the game data and inventory
 * caches, refreshes the whole bank dialog and may advance the tutorial. Purchases reported through
 * InventoryModel rebuild the button.
 */
package com.galdarix.kob.screen.dialogs.bank.loanTab;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.InventoryModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.ErrorResponse;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.UserInventory;
import com.galdarix.kob.model.dataToServer.NewLoanData;
import com.galdarix.kob.model.internal.loan.LoanSituation;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.screen.dialogs.bank.DialogBank;
import com.galdarix.kob.screen.tutorial.Tutorial;
import com.galdarix.kob.service.CacheInventoryUserService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.AudioManager;

import java.math.BigDecimal;
import java.util.ArrayList;

public class LoanBankTab extends Table implements InventoryModel.OnCustomStateListener {

	private String TAG_LOG = "BasicDialog";
	private final World3dMap world3dMap;
	private final DialogBank dialogBank;
	private final Stage stageLoading;
	private final Table tableButton;
	private final Tutorial tutorialManager;
	private final TextureAtlas atlas;
	private final LoanSituation loanSituation;
	private Dialog loader;
	private WidgetGroup bt;
	private boolean hasBonus;

	public LoanBankTab(World3dMap world3dMap, DialogBank dialogBank, Tutorial tutorialManager, TextureAtlas atlas, LoanSituation loanSituation, Stage stageLoading) {
		this.world3dMap = world3dMap;
		this.dialogBank = dialogBank;
		this.stageLoading = stageLoading;
		this.loanSituation = loanSituation;
		this.tutorialManager = tutorialManager;
		this.atlas = atlas;

		// Registers this tab for onBuyInventoryItem, so buying an item while the tab exists
		// recomputes the bonus and can swap the inventory button for the bonus loan button.
		InventoryModel.getInstance().setListener(this);

		draw();
		// The bonus flag must be computed before drawButtons, which reads it to choose between the
		// bonus loan button and the inventory button.
		checkIfHasBonus();
		row();
		// An empty actor fills the first column of the second row, so the button table lines up
		// under the right-hand request panel.
		add(new Actor());
		tableButton = new Table();
		add(tableButton);
		drawButtons();
	}

	private void draw() {

		add(new SchedaDetailsLoanLeft(atlas, loanSituation)).expand().fill().top();
		add(new SchedaDetailsLoanRigth(atlas, loanSituation)).expand().fill().top();

	}


	/**
	 * Recomputes the flag from the cached inventory, so it turns false once no bonus remains.
	 */
	private void checkIfHasBonus() {
		// inventory item type 9 is the loan bonus
		ArrayList<Integer> typToSearch = new ArrayList<>();
		typToSearch.add(9);
		hasBonus = CacheInventoryUserService.getFiltredByType(typToSearch, true).size() > 0;
	}


	private void  drawButtons(){

		// Clearing first lets this method run again after a purchase and replace the old button
		// instead of adding a second one.
		tableButton.clear();

		// There are three cases. If loans are left, the button makes a plain request with useBonus
		// false. If none are left but a bonus is in the inventory, the request spends the bonus.
		// Otherwise the button opens the inventory; for example, 0 loans available and no bonus
		// falls to that last branch.
		if(loanSituation.getLoansAvailable()>0){
			CustomTextButtonStyle customTextButtonStyle = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.GREEN);
			bt = new TextButton(LocalizedStrings.getString("requireBt"), customTextButtonStyle);

			bt.addListener(new ClickListener(){

				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event,x,y);
					requestNewLoan(false);
				}
			});




		}else if(loanSituation.getLoansAvailable()<=0 && hasBonus){

			CustomTextButtonStyle customTextButtonStyle = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.SUN);
			bt = new TextButton(LocalizedStrings.getString("prestitoBt"), customTextButtonStyle);

			bt.addListener(new ClickListener(){

				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event,x,y);
					requestNewLoan(true);
				}
			});


		}else{
			CustomTextButtonStyle customTextButtonStyle = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.SUN);
			bt = new TextButton(LocalizedStrings.getString("btBuyBank"), customTextButtonStyle);

			bt.addListener(new ClickListener(){

				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event,x,y);
					world3dMap.onClick(World3dMap.ActionType.OPEN_INVENTARY);
				}
			});
		}

		tableButton.add(bt);
	}

	/**
	 * Validates the amount and installments that the request panel stored in the shared
	 * LoanSituation, then sends them to the server. Null or empty values show the insertAmount
	 * alert and an amount above the maximum shows overMaxLoan. Text that BigDecimal cannot parse
	 * throws NumberFormatException, which the catch below turns into insertValidAmount.
	 */
	private void requestNewLoan(boolean useBonus) {
		try{
			if(loanSituation.getMaxAmount() != null &&  loanSituation.getChoosedAmount() != null && !loanSituation.getChoosedAmount().isEmpty()
					&& loanSituation.getChoosedRate() != null &&  !loanSituation.getChoosedRate().isEmpty()){

				BigDecimal maxValue = new BigDecimal(loanSituation.getMaxAmount());
				BigDecimal ammount = new BigDecimal(loanSituation.getChoosedAmount());

				// Comparing BigDecimals avoids rounding: with a maximum of "5000", "5000" passes
				// (compareTo gives 0) while "5000.01" gives 1 and is refused.
				if(ammount.compareTo(maxValue) <= 0){

					NewLoanData newLoanData = new NewLoanData();
					newLoanData.setIdServer(LocalGameData.getGameData().getIdServer().toString());
					newLoanData.setIdUserDebtor(LocalGameData.getUser().getIdUser());
					newLoanData.setValue(loanSituation.getChoosedAmount());
					newLoanData.setInstallments(loanSituation.getChoosedRate());
					newLoanData.setUseBonus(useBonus);

					Json json = new Json();
					// Plain JSON output quotes every key, instead of the library's default minimal
					// format.
					json.setOutputType(JsonWriter.OutputType.json);
					String s = json.toJson(newLoanData);

					APIParameters apiParameters = new APIParameters(s);

					// The instance is not kept, so its callbacks are the only way the reply
					// reaches this tab. onWait opens the loading dialog, and fail, success and
					// cancel each close it.
					new DataHelperManager(1009, apiParameters) {
						@Override
						public void onFail(Throwable error) {
							super.onFail(error);
							Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL " + error.toString());
							LoanBankTab.this.removeLoading();
						}

						@Override
						public void onSuccess(JsonValue jsonValue) {
							super.onSuccess(jsonValue);
							Json json = new Json();
							json.setIgnoreUnknownFields(true);
							// A reply with an errorHandler node is a refusal from the server: its
							// code and message are shown and no data is updated.
							JsonValue errorHandler = jsonValue.get("errorHandler");
							if(errorHandler!= null){
								// Go to error
								ErrorResponse errorResponse = json.readValue(ErrorResponse.class, errorHandler);
								world3dMap.showAlertByServer(errorResponse.getErrorCode(), errorResponse.getErrorMessage());
							}else{
								onLoanReleased(jsonValue);
								world3dMap.getAudioManager().playSound(AudioManager.EFFECTS.CASH);
							}

							LoanBankTab.this.removeLoading();
						}

						@Override
						public void onCancel() {
							super.onCancel();
							LoanBankTab.this.removeLoading();
						}

						@Override
						public void onWait() {
							super.onWait();

							// The null check keeps repeated wait callbacks from stacking loading
							// dialogs; removeLoading resets the field so the next request can show
							// one again.
							if(loader == null){
								loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
							}
						}
					};


				}else{
					AlertDialog.MESSAGE_TYPE messageType = AlertDialog.MESSAGE_TYPE.GENERIC;
					String title = LocalizedStrings.getString("overMaxLoan");
					Main app = (Main) Gdx.app.getApplicationListener();
					app.showAlert(title, messageType);
				}


			}else{
				AlertDialog.MESSAGE_TYPE messageType = AlertDialog.MESSAGE_TYPE.GENERIC;
				String title = LocalizedStrings.getString("insertAmount");
				Main app = (Main) Gdx.app.getApplicationListener();
				app.showAlert(title, messageType);

			}

		}catch (NumberFormatException e){
			AlertDialog.MESSAGE_TYPE messageType = AlertDialog.MESSAGE_TYPE.GENERIC;
			String title = LocalizedStrings.getString("insertValidAmount");
			Main app = (Main) Gdx.app.getApplicationListener();
			app.showAlert(title, messageType);
		}

	}

	/**
	 * Applies whichever of the gameData, userInventory and userInventories sections the reply
	 * contains and skips any that are missing. The bank dialog is refreshed and the notification
	 * shown in every case.
	 */
	private void onLoanReleased(JsonValue jsonValue) {
		Json json = new Json();
		json.setIgnoreUnknownFields(true);

		JsonValue j = jsonValue.get("gameData");
		if(j!= null) {
			GameData gameData = json.readValue(GameData.class, j);
			this.world3dMap.refreshGameDate(gameData);
		}

		j = jsonValue.get("userInventory");
		if(j!= null) {
			UserInventory userInventory = json.readValue(UserInventory.class, j);
			CacheInventoryUserService.updateData(userInventory);
			// Only the single-inventory section rechecks the flag, so it turns false if the
			// updated inventory no longer holds a bonus item.
			checkIfHasBonus();
		}

		j = jsonValue.get("userInventories");
		if(j!= null) {
			ArrayList<UserInventory> userInventories = json.readValue(ArrayList.class, UserInventory.class, j);
			CacheInventoryUserService.updateData(userInventories);
		}

		dialogBank.refreshAll();
		world3dMap.showNotifica("loanReleasedNotifica");

		// A released loan moves the tutorial to step 19 and closes the dialog only when the
		// tutorial is running and sits exactly at step 18; at any other step the dialog stays
		// open.
		if(world3dMap.tutorialManager.isRunning && world3dMap.tutorialManager.stepNow == 18){
			world3dMap.tutorialManager.goToStep(19);
			world3dMap.closeOpenDialog();
		}



	}

	/**
	 * Does nothing when no loader is showing, so each callback can call it without checking.
	 */
	protected void removeLoading() {
		if(loader != null){
			loader.hide();
			loader = null;
		}
	}


	/**
	 * The item id and value are not used: any purchase rechecks the bonus and rebuilds the button.
	 */
	@Override
	public void onBuyInventoryItem(int idItem, int value) {
		checkIfHasBonus();
		drawButtons();
	}
}
