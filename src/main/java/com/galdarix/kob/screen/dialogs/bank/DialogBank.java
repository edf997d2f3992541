/*
 * Shows the bank dialog with two tabs, a loan tab and a rates tab, both built from the player's
 * loan data fetched from the server. The constructor sets up the title, tab titles, icon and close
 * button, then getDatas sends the request for the current server and user. When the request
 * succeeds, onLoadData turns the response into a LoanSituation, which drawTitleBar and
 * drawContents then render. A loading dialog is shown on the loading stage while the request
 * waits, and removeLoading is called on success, failure or cancel. refreshAll clears the tabs and
 * repeats the fetch, so the whole view is rebuilt from fresh data.
 */
package com.galdarix.kob.screen.dialogs.bank;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.APIDefinition;
import com.galdarix.kob.assetManager.GameAssets;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.Loan;
import com.galdarix.kob.model.LoanSummary;
import com.galdarix.kob.model.LoansAvailable;
import com.galdarix.kob.model.internal.loan.LoanSituation;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.DialogTabs;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.screen.dialogs.bank.loanTab.LoanBankTab;
import com.galdarix.kob.screen.dialogs.bank.ratesTab.DetailsRateBankTab;
import com.galdarix.kob.screen.tutorial.Tutorial;
import com.galdarix.kob.service.LoanService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogBank extends DialogTabs {	
	/**
	 * Set on each successful load and null before the first one. The title bar and both tabs read
	 * it.
	 */
	private LoanSituation loanSituation;	
	private Table tablTitle;	
	
	private LoanBankTab loanTab;
	
	private final Stage stageLoading;
	private final World3dMap world3dMap;	
	private final Tutorial tutorialManager;	

	public DialogBank(World3dMap world3dMap, Tutorial tutorialManager,String title, Window.WindowStyle windowStyle, Stage stageLoading, GameAssets.DIALOG_TYPE dialogType, boolean closeOnTouchOut) {
		super(title, windowStyle, 2, null, dialogType, closeOnTouchOut);	
		((Main) Gdx.app.getApplicationListener()).sendToAnaLytics("screen_view", "SCREEN_BANK");
		
		this.stageLoading=stageLoading;	
		this.title=title;
		this.world3dMap=world3dMap;
		this.tutorialManager=tutorialManager;
		
		atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);	
		
		setTitlesTab(	LocalizedStrings.getString("bankTabTit1"),LocalizedStrings.getString("bankTabTit2"));
		
		icona="bank";
		// While the tutorial runs at step 19 or lower, no close button is added: stepNow 19 hides
		// it and 20 shows it. drawTitleBar repeats the same test when it rebuilds the title row.
		if (!tutorialManager.isRunning || tutorialManager.stepNow>19){
			addCloseButton();	
		}
		getDatas();

	}
	
	/**
	 * Builds the request parameters from the stored server and user ids. The callbacks link the
	 * request to this dialog's loading indicator and rendering.
	 */
	private void getDatas(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("idServer",  LocalGameData.getGameData().getIdServer().toString());		
		params.put("idUser", LocalGameData.getUser().getIdUser().toString());
		APIParameters apParams=new APIParameters(params);
			
		// 25 = GET_LOANS request
		new DataHelperManager(25,apParams){
			@Override
			public void onFail(Throwable t){
				super.onFail(t);	
				Gdx.app.error(DialogBank.this.TAG_LOG, "DataHelperManager OnFAIL GET_LOANS"+t.toString());
				removeLoading();
			}
			@Override
			public void onSuccess(JsonValue jsonValue){
				super.onSuccess(jsonValue);				
				
				onLoadData(jsonValue);
				removeLoading();
			}
			@Override
			public void onCancel(){
				super.onCancel();
				removeLoading();
			}			
			@Override
			public void onWait(){
				super.onWait();
				// The loader is created only while none exists, so repeated waits don't stack
				// loading dialogs on the stage.
				if (DialogBank.this.loader==null){
					DialogBank.this.loader=new LoadingDialog("loading",BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);		
				}
			}				
		};		
	}	

	
	/**
	 * Parses the response into a LoanSummary and derives the LoanSituation from it. The title bar
	 * and tabs are drawn only after that, because both read the situation.
	 */
	private void onLoadData(JsonValue jsonValue){
		LoanSummary loanSummary=new LoanSummary();	
		
		Json json = new Json();
		// Unknown fields in the response are skipped instead of making the read fail.
		json.setIgnoreUnknownFields(true);
				
		// The loan list sits under the entity key defined for the same API id as the request,
		// while availability is read from the fixed key loanAvailable.
		loanSummary.setLoanList(json.readValue(ArrayList.class, Loan.class, jsonValue.get(APIDefinition.getAPIDefinition(25).getEntity())));
		loanSummary.setLoansAvailable(json.readValue(LoansAvailable.class, jsonValue.get("loanAvailable")));		

		loanSituation = LoanService.getLoanSituation(loanSummary);		
		
		drawTitleBar();	
		drawContents();
		
	}
	
	
	
	/**
	 * Rebuilds the title table from scratch. Clearing it first keeps repeated loads from adding
	 * duplicate cells.
	 */
	private void drawTitleBar(){
		tablTitle=getTitleTable();
		tablTitle.clear();
		tablTitle.left();		
		
		title=title;
		tablTitle.add(iconaDialogTitle(icona));
		
		tablTitle.add(addTitleLabel()).padLeft(45);
		tablTitle.add(drawVerticalLine()).expandY().fillY().padLeft(45).padTop(45).padBottom(45);
		tablTitle.add(new Label(LocalizedStrings.getString("state")+": ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45);
		tablTitle.add(new Label(String.valueOf(loanSituation.getLoansRunning()), LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));		
		
		tablTitle.add(drawVerticalLine()).expandY().fillY().padLeft(45).padTop(45).padBottom(45);
		tablTitle.add(new Label(LocalizedStrings.getString("loansAvailable")+" ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45);
		tablTitle.add(new Label(String.valueOf(loanSituation.getLoansAvailable()), LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));
		
		tablTitle.add(drawVerticalLine()).expandY().fillY().padLeft(45).padTop(45).padBottom(45);
		tablTitle.add(new Label(LocalizedStrings.getString("refundableStatus")+" ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45);
		// Refund is shown as a percentage: a refund of 75 reads "75%".
		tablTitle.add(new Label(String.valueOf(loanSituation.getRefund())+"%", LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));
		
		// This expanding empty actor takes the spare width, so the close button added after it
		// sits at the right edge.
		tablTitle.add(new Actor()).expand();		
		
		if (!tutorialManager.isRunning || tutorialManager.stepNow>19){
			addCloseButton(tablTitle);
		}
	}
	
	protected Label addTitleLabel(){	
		return	new Label(title,	LabelStyles.tit_dialog_green);		
	}

	
	private void drawContents() {	
		
		loanTab	 = new LoanBankTab(world3dMap, this, tutorialManager, atlas, loanSituation, stageLoading);	
		DetailsRateBankTab ratesTab = new DetailsRateBankTab(world3dMap, this, atlas, loanSituation, stageLoading);
		addContents(loanTab, ratesTab);
	}

	/**
	 * Tab index 1 is the rates tab, added second in drawContents, and it gets the grey background.
	 * Any other index uses the light background.
	 */
	@Override
	protected void onChangeTab(int index) {	
		super.onChangeTab(index);	
		if (index==1)
		{
			setBgColor(BasicDialog.DIALOG_COLOR.GREY_BG);
		}else{
			setBgColor(BasicDialog.DIALOG_COLOR.LIGHT);
		}			
	}	
	
	/**
	 * Clears the current tab contents before refetching, so the tabs built on the next successful
	 * load replace the old ones.
	 */
	public void refreshAll(){
		clearTabsContents();
		getDatas();	
	}	
	
	
	@Override
	public void dispose(){
		super.dispose();
	}
}
