/*
 * Shows the loans still to be repaid from a LoanSituation. When there are none it shows a
 * placeholder panel; otherwise it shows a scrolling list of expandable ItemLoanDetails with a
 * repay button below. When a loan is expanded through ItemLoanDetails.expand, contractOthers
 * collapses the others and records it as activeLoan. Each checkbox change in a DebitRow comes back
 * through onChangeSelection to checkBt, which enables the button only while activeLoan has
 * selected debits. Clicking the button sends that loan's selected debit ids through
 * DataHelperManager, shows a loading dialog while waiting, and on success refreshes the cached
 * balance sheets, the game data and the bank dialog.
 */
package com.galdarix.kob.screen.dialogs.bank.ratesTab;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.BalanceSheetGlobal.BalanceSheetGlobal;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.Loan;
import com.galdarix.kob.model.internal.loan.LoanSituation;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.screen.dialogs.bank.DialogBank;
import com.galdarix.kob.service.CacheBalanceSheetGlobalService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * La pagina carica i prestiti da rimborsare e i relativi debiti
 */

public class DetailsRateBankTab extends Table {

	private Table content;
	private final LoanSituation loanSituation;
	private final TextureAtlas atlas;
	/**
	 * Every ItemLoanDetails created in draw, kept so contractOthers can collapse all but one.
	 */
	private final ArrayList<ItemLoanDetails> loanListDrawed;
	private final Stage stageLoading;
	@SuppressWarnings("unused")
	private boolean hasBonus;
	private Dialog loader;
	/**
	 * Loan the repay button acts on. It is set only by contractOthers when a loan is expanded, and
	 * stays set after that loan is collapsed again.
	 */
	private ItemLoanDetails activeLoan;
	private TextButton bottone;
	private String TAG_LOG = "DetailsRateBankTab";
	private final World3dMap world3dMap;
	private final DialogBank dialogBank;

	public DetailsRateBankTab(World3dMap world3dMap, DialogBank dialogBank, TextureAtlas atlas, LoanSituation loanSituation, Stage stageLoading) {

		this.world3dMap = world3dMap;
		this.dialogBank = dialogBank;
		this.stageLoading = stageLoading;
		this.loanSituation = loanSituation;
		this.atlas = atlas;
		List<Loan> list = loanSituation.getLoanSummaryToPay().getLoanList();
		loanListDrawed = new ArrayList<>();

		// A null or empty loan list shows only the placeholder; drawBt is not called, so bottone
		// stays null in that case.
		if (list == null || list.size() == 0) {
			center();
			drawNoLoan();
		} else {
			top();
			// draw must run before drawBt, because the button is added to the content table that
			// draw creates.
			draw(list);
			drawBt();
		}

	}

	private void drawNoLoan() {
		Table table_tocenter = new Table();
		table_tocenter.background(UiUtils.getBg(atlas, "bg_rounded_shadow_neutro", Colors.BG_POPUP_LIGHT));
		Image img = new Image(atlas.findRegion("bank_noloan"));
		table_tocenter.add(img);
		table_tocenter.row();
		table_tocenter.add(new Label(LocalizedStrings.getString("noLoan"), LabelStyles.getLabelRegular(21, Colors.TXT_NEUTRO_BROWN)));
		add(table_tocenter).width(1398).height(750).fill().center();
	}

	private void draw(List<Loan> list) {
		content = new Table();

		Table loansTbl = new Table();
		ScrollPane loansSp = new ScrollPane(loansTbl);
		content.add(loansSp).fillX().expandX();
		this.add(content).expand().fill().top();

		if (list != null)
			for (int i = 0; i < list.size(); i++) {
				Loan loan = list.get(i);
				// The loop index is passed on so each loan is titled with its 1-based position.
				ItemLoanDetails row = new ItemLoanDetails(this, atlas, loan, i);
				loanListDrawed.add(row);
				loansTbl.add(row).expandX().fillX();
				loansTbl.row();
			}

		content.row();

	}

	private void drawBt() {
		CustomTextButtonStyle _style = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.PURPLE);
		bottone = new TextButton(LocalizedStrings.getString("rimborsa"), _style);
		content.add(bottone).expandX().expandY().bottom();
		checkBt();
	}

	private void checkBt() {
		CustomTextButtonStyle btOn = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.PURPLE);
		CustomTextButtonStyle btOff = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.OFF);

		// The button is enabled only when an expanded loan has at least one checked debit. For
		// example, checking two rows of the active loan gives size 2 and installs the click
		// listener, while unchecking both switches the button to the off style.
		if (activeLoan != null && activeLoan.getSelectedDebits().size() > 0 && bottone != null) {
			bottone.setStyle(btOn);
			// Listeners are cleared before adding, so repeated calls leave a single click handler
			// instead of stacking them.
			bottone.clearListeners();
			bottone.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// activeLoan is read at click time, not captured when the listener was added.
					if (activeLoan != null) {
						sendRepayDebits(activeLoan.getLoan().getIdLoan(), activeLoan.getSelectedDebits());
					}
				}
			});
		} else {
			bottone.setStyle(btOff);
			bottone.clearListeners();
		}

	}

	public void sendRepayDebits(Integer idLoan, List<Integer> selectedDebits) {

		Gdx.app.log(TAG_LOG, "how many Selected " + selectedDebits.size());

		HashMap<String, String> getParameters = new HashMap<>();

		getParameters.put("idServer", LocalGameData.getGameData().getIdServer().toString());
		getParameters.put("idUser", LocalGameData.getUser().getIdUser().toString());

		String ids = "";

		// Builds the id list. For example, ids 4, 7 and 9 give "4&idsDebit=7&idsDebit=9", so after
		// the idsDebit key the value reads as that parameter repeated once per id.
		for (int i = 0; i < selectedDebits.size(); i++) {
			if (i == 0)
				ids = String.valueOf(selectedDebits.get(i));
			else
				ids = ids + "&idsDebit=" + String.valueOf(selectedDebits.get(i));

		}

		getParameters.put("idsDebit", ids);
		getParameters.put("idLoan", String.valueOf(idLoan));

		APIParameters apiParameters = new APIParameters(getParameters);

		// onWait opens the loading dialog, and the success, failure and cancel callbacks each
		// close it.
		new DataHelperManager(1011, apiParameters) {

			@Override
			public void onSuccess(JsonValue result) {
				super.onSuccess(result);

				Json json = new Json();
				json.setIgnoreUnknownFields(true);

				// Both response parts are optional: each is parsed and applied only when present,
				// and the bank dialog is refreshed either way.
				JsonValue balanceSheetGlobalsTmp = result.get("balanceSheetGlobals");
				if (balanceSheetGlobalsTmp != null) {
					ArrayList<BalanceSheetGlobal> balanceSheetGlobals = json.readValue(ArrayList.class, BalanceSheetGlobal.class, balanceSheetGlobalsTmp);
					CacheBalanceSheetGlobalService.updateData(balanceSheetGlobals);
				}

				JsonValue gameDataTmp = result.get("gameData");
				if (gameDataTmp != null) {
					GameData gameData = json.readValue(GameData.class, gameDataTmp);
					world3dMap.refreshGameDate(gameData);
				}

				dialogBank.refreshAll();
				removeLoading();
			}

			@Override
			public void onFail(Throwable t) {
				super.onFail(t);
				Gdx.app.error(DetailsRateBankTab.this.TAG_LOG, "DataHelperManager OnFAIL " + t.toString());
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
				// The null check keeps repeated waits from stacking several loading dialogs.
				if (loader == null) {
					loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA));
					loader.show(stageLoading);
				}
			}
		};
	}

	private void removeLoading() {
		if (loader != null) {
			// The loader is detached from its parent before hide, then cleared so the next request
			// can create a new one.
			loader.getParent().removeActor(loader);
			loader.hide();
			loader = null;
		}
	}

	public void contractOthers(ItemLoanDetails exception) {
		for (ItemLoanDetails loanDetails : loanListDrawed) {
			if (loanDetails != exception) {
				loanDetails.contract();
			}
		}
		// The expanded loan becomes the target of the repay button.
		activeLoan = exception;
	}

	public void onChangeSelection() {
		checkBt();
	}
}
