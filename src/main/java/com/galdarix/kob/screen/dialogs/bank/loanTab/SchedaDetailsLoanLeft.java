/*
 * Builds the read-only position panel of the loan tab: a title label over a patched background
 * table with three rows taken from the shared LoanSituation. The values are read once, when the
 * panel is constructed, so later changes to the LoanSituation do not appear in this panel.
 */
package com.galdarix.kob.screen.dialogs.bank.loanTab;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.internal.loan.LoanSituation;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;

public class SchedaDetailsLoanLeft extends Table {

	private final LoanSituation loanSituation;
	private final TextureAtlas atlas;

	public SchedaDetailsLoanLeft(TextureAtlas atlas, LoanSituation loanSituation) {

		this.atlas = atlas;
		this.loanSituation = loanSituation;

		draw();
	}

	private void draw() {

		add(new Label(LocalizedStrings.getString("Position"), LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE))).expandX();

		row();

		Table table = new Table();
		NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(this.atlas.createPatch("bg_details_structure"));
		table.background(ninePatchDrawable);

		add(table).expandX().fillX().expandY().fillY().colspan(2);
		table.add(new ItemLoanRow(LocalizedStrings.getString("amountFinanced"), Currency.getFormattedValue(loanSituation.getAmountFinanced()), "icon_amount_fin", false)).expandX().fillX();

		table.row();
		table.add(new ItemLoanRow(LocalizedStrings.getString("residualDebt"), Currency.getFormattedValue(loanSituation.getResidualDebt()), "icon_debit" , false)).expandX().fillX();

		table.row();
		// The count of remaining installments is shown as a plain number, while the two amounts
		// above go through currency formatting.
		table.add(new ItemLoanRow(LocalizedStrings.getString("residualRates"), String.valueOf(loanSituation.getResidualInstallment()), "icon_rate" , false)).expandX().fillX();

		table.row();



	}
}
