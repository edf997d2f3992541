package com.galdarix.kob.screen.dialogs.globalBalance;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.galdarix.kob.model.BalanceSheetGlobal.BalanceSheetGlobal;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.ui.CustomScrollPaneStyle;

import java.util.ArrayList;

/**
 * Second tab of DialogGlobalBalance: one collapsible FiscalPeriodScheda per past fiscal period, in
 * the order of the list (newest first), in a vertical scroll pane.
 */
public class TabHistorical extends Table {

	private final TextureAtlas atlas;
	private final ArrayList<BalanceSheetGlobal> balanceSheetGlobals;
	private final Color tabColor;

	public TabHistorical(TextureAtlas atlas, ArrayList<BalanceSheetGlobal> balanceSheetGlobals, Color tabColor) {
		this.atlas = atlas;
		this.balanceSheetGlobals = balanceSheetGlobals;
		this.tabColor = tabColor;
		top();
		drawContent();
	}

	private void drawContent() {
		Table table = new Table();
		table.top();
		ScrollPane scrollPane = new ScrollPane(table, new CustomScrollPaneStyle(atlas));
		scrollPane.setScrollbarsVisible(true);
		scrollPane.setScrollingDisabled(true, false);
		add(scrollPane).expand().fill();

		// The period still running is the actual tab's card; only the closed ones are listed here.
		int currentPeriod = CacheServerService.getDatas().getFiscalPeriod();
		for (BalanceSheetGlobal balanceSheetGlobal : balanceSheetGlobals) {
			if (balanceSheetGlobal.getFiscalPeriod() < currentPeriod) {
				table.add(new FiscalPeriodScheda(atlas, balanceSheetGlobal, tabColor, true)).expandX().fillX().padBottom(30);
				table.row();
			}
		}
	}
}
