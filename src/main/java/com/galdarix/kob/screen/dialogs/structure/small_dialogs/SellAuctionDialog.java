/*
 * Shows a two-tab dialog for putting a structure on sale, one tab for an auction and one for a
 * fixed price, each holding its own SellAuctionContent. The sell button takes the form of the open
 * tab and validates its price, then either shows an alert or builds the sale payload through
 * StructureService.sellStructure and hands it to a DataHelperManager for request 1006. On success
 * the structure and deal caches are updated from the reply, the parent DialogStructure is told the
 * price, hours and sale type, and the dialog closes. A failure or cancel only removes the loading
 * display, and a loading dialog is shown on the separate stageLoading while waiting.
 */
package com.galdarix.kob.screen.dialogs.structure.small_dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.BalanceSheetStructure;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureDeal;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.DialogTabs;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.screen.dialogs.structure.DialogStructure;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.CacheStructuresDealsService;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.AudioManager;

import java.util.ArrayList;

public class SellAuctionDialog extends DialogTabs {

	private SellAuctionContent content1;
	private SellAuctionContent content2;
	private Label lblAlert;
	private TextButton buttonSell;
	private final DialogStructure dialogStructureClass;
	private final Stage stageLoading;
	private final ArrayList<BalanceSheetStructure> structureBalance;
	private final Structure structure;

	/**
	 * AUCTION and PRICE only choose the layout of SellAuctionContent; the numeric sale type sent
	 * with the request is set separately in onCLickSell.
	 */
	public enum TYPE {
		AUCTION, PRICE
	}

	public SellAuctionDialog(Stage stage, String titleString, DialogStructure dialogStructureClass, ArrayList<BalanceSheetStructure> balanceValue, Structure structure, Window.WindowStyle ws, Stage stageLoading) {
		super(titleString, ws, 2, stage);

		this.dialogStructureClass = dialogStructureClass;
		this.stageLoading = stageLoading;
		structureBalance = balanceValue;
		this.structure = structure;

		// grandezza
		setBgSize(DIALOG_SIZE.SMALL_TALL);

		// stile tab
		setStylesTabs(DialogTabs.STYLE_TAB.SQUARED);

		// crea titolo e pulsante
		forceRedraw();
		addUniqueTitle(titleString);
		defaultChecked(1);
		setTitlesTab(LocalizedStrings.getString("putAudiction"), LocalizedStrings.getString("definePrice"));
		addCloseButton(getTitleTable());
		drawContent();
		drawBt();
		// pack runs last so the dialog takes its size from the title, tabs, contents and button
		// added above.
		pack();
	}

	private void drawContent() {

		content1 = new SellAuctionContent(atlas, SellAuctionDialog.TYPE.AUCTION, structure);
		content2 = new SellAuctionContent(atlas, SellAuctionDialog.TYPE.PRICE, structure);

		// Argument order binds content1, the auction form, to the first tab title and content2,
		// the fixed price form, to the second.
		addContents(content1, content2);
	}

	private void drawBt() {

		Table tb = getButtonTable();
		// The button table is cleared first so the sell button is the only button in it.
		tb.clear();
		buttonSell = new TextButton(LocalizedStrings.getString("SellIndustryBt"), new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.BLUE_GREY));
		tb.add(buttonSell);
		buttonSell.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				onCLickSell();
			}
		});
	}

	private void onCLickSell() {

		final SellAuctionContent content;
		final int type;

		// Tab 1 is the auction form and sends type 2; any other tab is the fixed price form and
		// sends type 1.
		if (checkedTab == 1) {
			content = content1;
			type = 2;// Asta
		} else {
			content = content2;
			type = 1;// Vendi
		}

		((Main) Gdx.app.getApplicationListener()).getAudioManager().playSound(AudioManager.EFFECTS.CASH);

		if (!content.isValidPrice()) {
			String message = LocalizedStrings.getString("priceSellNotValid");
			((Main) Gdx.app.getApplicationListener()).showAlert(message, AlertDialog.MESSAGE_TYPE.GENERIC);
			return;
		}

		final float price = content.getPrice();
		// For the fixed price tab this is 24, since that form has no duration checkboxes.
		final int hoursExpire = content.getHoursExpire();

		sell(price, hoursExpire, type);
	}

	private void sell(final float price, final int hoursExpire, final int type) {

		String strPostData = StructureService.sellStructure(LocalGameData.getUser(), CacheServerService.getDatas().getIdServer(), structure, type, price, hoursExpire);

		APIParameters apiparams = new APIParameters(strPostData);
		new DataHelperManager(1006, apiparams) {
			@Override
			public void onSuccess(JsonValue result) {
				super.onSuccess(result);

				Json json = new Json();
				json.setIgnoreUnknownFields(true);

				JsonValue structureJSON = result.get("structure");
				JsonValue structureDealJSON = result.get("structureDeal");

				// Unlike the rename flow, both reply objects are read without a null check, so the
				// reply must contain structure and structureDeal.
				CacheStructuresService.updateData(json.readValue(Structure.class, structureJSON));

				CacheStructuresDealsService.updateData(json.readValue(StructureDeal.class, structureDealJSON));

				// Values reach the parent as strings from String.valueOf: a price of 1500f arrives
				// as "1500.0", 12 hours as "12", an auction as "2".
				dialogStructureClass.onClick(DialogStructure.ITEM_CLICKED.SELL_AUCTION_OK, String.valueOf(price), String.valueOf(hoursExpire), String.valueOf(type));
				removeLoading();
				dispose();
				hide();
			}

			@Override
			public void onFail(Throwable result) {
				// The failure is logged and the loading display removed, but this dialog stays
				// open with its form intact so the sale can be tried again.
				super.onFail(result);
				Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL NEW_STRUCTURE_DEAL " + result.toString());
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
				// The null check stops repeated waits from stacking loading dialogs; the loader
				// goes on stageLoading, not on this dialog's stage.
				if (loader == null) {
					loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
				}
			}
		};
	}
}
