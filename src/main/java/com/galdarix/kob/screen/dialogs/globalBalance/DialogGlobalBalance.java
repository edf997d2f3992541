/*
 * Global balance sheet dialog with two tabs: an "actual" tab showing the first cached balance as a
 * FiscalPeriodScheda, and a "historical" tab built by TabHistorical over the whole cached list.
 * The constructor logs a screen view, sets the title and icon, draws a placeholder title bar,
 * names the tabs, then loads the cached balances and redraws the title bar with the current fiscal
 * period and the short time until the next one. drawContents must run after balanceSheetGlobals is
 * loaded, because both tabs read that list. Switching tabs changes the dialog's background colour.
 */
package com.galdarix.kob.screen.dialogs.globalBalance;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.GameAssets;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.BalanceSheetGlobal.BalanceSheetGlobal;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.DialogTabs;
import com.galdarix.kob.service.CacheBalanceSheetGlobalService;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.ui.CustomScrollPaneStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;

public class DialogGlobalBalance extends DialogTabs{

	private final Stage stageLoading;
	/**
	 * Cached balances in the order returned by CacheBalanceSheetGlobalService; element 0 is the
	 * one shown in the actual tab.
	 */
	private ArrayList<BalanceSheetGlobal> balanceSheetGlobals;

	public DialogGlobalBalance(String title, Window.WindowStyle windowStyle, com.badlogic.gdx.scenes.scene2d.Stage stageBack, Stage stageLoading, GameAssets.DIALOG_TYPE dialogType, Boolean dragDialog) {
		// The 2 passed to the base class is the number of tabs, matching the two titles set below.
		super(title, windowStyle, 2, stageBack, dialogType, dragDialog);

		final Main main = (Main) Gdx.app.getApplicationListener();
		main.sendToAnaLytics("screen_view", "SCREEN_GLOBAL_BALANCE");

		this.stage=stageBack;
		this.stageLoading = stageLoading;
		atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
		this.title = title;
		this.icona = "balance_sheet";
		// Draws the title bar with period 0 and an empty time; the second call below clears it and
		// draws it again with the real values.
		drawTitleBar(0, "");
		this.setTitlesTab(LocalizedStrings.getString("actual"), LocalizedStrings.getString("historical"));

		this.balanceSheetGlobals = CacheBalanceSheetGlobalService.getStructuresBalanceOrderByFP();
		// The seconds until the next fiscal period are formatted as a short time, which becomes
		// the text after the end-of-period label.
		String simpleDateTimeFormat = DateTime.getShortTime(DateTime.getSecondsForNextFP(CacheServerService.getDatas()));
		drawTitleBar(CacheServerService.getDatas().getFiscalPeriod(), simpleDateTimeFormat);
		drawContents();
	}

	@Override
	protected void onChangeTab(int tab) {
		super.onChangeTab(tab);

		// Tab index 1 gets the grey background and every other index gets the light one.
		if (tab == 1) {
			setBgColor(BasicDialog.DIALOG_COLOR.GREY_BG);
		} else {
			setBgColor(BasicDialog.DIALOG_COLOR.LIGHT);
		}
	}

	/**
	 * The second parameter is shown as plain text after the "endFiscalPeriod" label; the
	 * constructor passes it a formatted time.
	 */
	private void drawTitleBar( int idFiscalPeriod, String specialStructureType) {
		Table titleTable = getTitleTable();
		titleTable.setDebug(false);
		// Clearing first lets this method be called more than once without duplicating title bar
		// cells.
		titleTable.clear();
		titleTable.left();

		title = title;
		titleTable.add(iconaDialogTitle(icona));

		final Cell<Label> cell1 = titleTable.add(new Label(title, LabelStyles.tit_dialog_green));
		float padding = 45;
		cell1.padLeft(padding);

		float padding1 = 45;
		titleTable.add(drawVerticalLine()).expandY().fillY().padLeft(padding1).padTop(padding1).padBottom(padding1);
		final Cell<Label> cell1Label = titleTable.add(new Label(LocalizedStrings.getString("period") + ": ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW)));
		cell1Label.padLeft(padding1);
		titleTable.add(new Label(String.valueOf(idFiscalPeriod), LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));

		titleTable.add(drawVerticalLine()).expandY().fillY().padLeft(padding1).padTop(padding1).padBottom(padding1);
		final Cell<Label> cell2 = titleTable.add(new Label(LocalizedStrings.getString("endFiscalPeriod") + ": ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW)));
		cell2.padLeft(padding1);
		titleTable.add(new Label(specialStructureType, LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));
		// An empty expanding actor takes up the free space so the close button is pushed to the
		// right edge.
		titleTable.add(new Actor()).expand();
		addCloseButton(titleTable);
	}

	private void drawContents() {
		Table tabContent = new Table();
		Table table = new Table();
		// The actual tab's card sits inside a scroll pane whose scrollbars are always shown.
		ScrollPane scrollPane = new ScrollPane(table, new CustomScrollPaneStyle(atlas));
		scrollPane.setScrollbarsVisible(true);
		tabContent.add(scrollPane).expandX().fillX();

		// A null balance from an empty cache still reaches FiscalPeriodScheda, which then draws
		// nothing.
		BalanceSheetGlobal balanceSheetGlobal = gerLastBalance();
		table.add(new FiscalPeriodScheda(atlas,balanceSheetGlobal , Colors.BG_POPUP_GREY, false)).expandX().fillX();


		TabHistorical tabHistorical = new TabHistorical(atlas, balanceSheetGlobals, Colors.BG_POPUP_LIGHT);

		// The actual and historical contents are handed over in the same order as the tab titles
		// set in the constructor.
		addContents(tabContent, tabHistorical);
	}

	/**
	 * Returns the first cached balance, or logs an error and returns null when the list is empty.
	 */
	private BalanceSheetGlobal gerLastBalance() {
		if (balanceSheetGlobals .size() <= 0) {
			Gdx.app.error(TAG_LOG, "balanceSheetGlobals.size() <= 0");
			return null;
		}
		return balanceSheetGlobals.get(0);
	}
}
