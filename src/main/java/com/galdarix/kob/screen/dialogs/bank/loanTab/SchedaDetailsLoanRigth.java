/*
 * Builds the request panel of the loan tab and keeps the shared LoanSituation in step with the
 * user's choices, which LoanBankTab later reads to submit a loan. On construction it stores the
 * maximum amount as the chosen amount and "28" as the chosen installments, so a request is valid
 * even if nothing is touched. Edits to the amount field are capped at the maximum, and changes to
 * the installment select are stored. Both then recompute the installment shown in the last row.
 */
package com.galdarix.kob.screen.dialogs.bank.loanTab;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.internal.loan.LoanSituation;
import com.galdarix.kob.service.LoanService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.Units;

import java.math.BigDecimal;

public class SchedaDetailsLoanRigth extends Table {

	private final LoanSituation loanSituation;
	private final TextureAtlas atlas;
	private ItemLoanRow itemAmountRate;
	/**
	 * Holds the last accepted amount text, which calculateAmountRate reads, so it must match the
	 * value stored as the chosen amount.
	 */
	private String testoAmount = "";
	private String rates ="";

	public SchedaDetailsLoanRigth(TextureAtlas atlas, LoanSituation loanSituation) {

		this.atlas = atlas;
		this.loanSituation = loanSituation;

		draw();
	}

	private void draw() {

		Label label = new Label(LocalizedStrings.getString("Request"), LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE));
		add(label).expandX();

		row();
		Table table = new Table();
		NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(this.atlas.createPatch("bg_details_structure"));
		table.background(ninePatchDrawable);

		add(table).expandX().fillX().expandY().fillY().colspan(2);
		table.add(new ItemLoanRow(LocalizedStrings.getString("maxRequest"), Currency.getFormattedValue(loanSituation.getMaxAmount()), "icon_max_ask" , false)).expandX().fillX();

		table.row();
		testoAmount =  loanSituation.getMaxAmount();
		loanSituation.setChoosedAmount(testoAmount);
		ItemLoanRow itemLoanRow = new ItemLoanRow(LocalizedStrings.getString("amount"),Units.getFormattedValue(testoAmount,0), "icon_amount", true);
		itemLoanRow.getTextField().addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				try{
					TextField tf = (TextField) actor;
					controlla(tf);
				}catch (Exception e){
					Gdx.app.error("SchedaDetailsLoan2 ", "exeption: "+e.toString());
				}

			}
		});

		table.add(itemLoanRow).expandX().fillX();

		table.row();
		ItemLoanRowSelect itemLoanRowSelect = new ItemLoanRowSelect(LocalizedStrings.getString("rates"),"icon_rate", "28", "21", "14", "7");
		// Matches the first option passed above and fills the chosen rate before any change event
		// fires.
		rates = "28";
		loanSituation.setChoosedRate(rates);
		itemLoanRowSelect.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				SelectBox<String> selectBox = (SelectBox<String>) actor;
				selectBox.getSelected();
				rates = selectBox.getSelected();
				loanSituation.setChoosedRate(rates);
				calculateAmountRate();
			}
		});
		table.add(itemLoanRowSelect).expandX().fillX();

		table.row();
		// The rate is held as a fraction and shown as a percentage; for example, "0.05" times 100
		// gives 5.
		BigDecimal multiply = new BigDecimal(loanSituation.getInterestRate()).multiply(new BigDecimal(100));
		table.add(new ItemLoanRow(LocalizedStrings.getString("interestRate"), Units.getFormattedValue(multiply)+"%", "icon_interest_rate" , false)).expandX().fillX();

		table.row();
		itemAmountRate = new ItemLoanRow(LocalizedStrings.getString("amountRate"), "", "icon_amount_rate" , false);
		table.add(itemAmountRate).expandX().fillX().padTop(15);

		table.row();
		// This call must come after itemAmountRate is created, because calculateAmountRate writes
		// into it.
		calculateAmountRate();



	}

	/**
	 * Compares against the maximum as floats: with a maximum of "5000", typing "7000" resets the
	 * field to "5000" and stores that. A parsing exception is logged before the chosen amount is
	 * updated, so the LoanSituation keeps its previous amount.
	 */
	private void controlla(TextField tf) {
		try{
			testoAmount =  tf.getText();

			float valueF = Currency.stringIntToFloat(testoAmount);
			float valueMaxF = Currency.stringIntToFloat(loanSituation.getMaxAmount());


			if(valueF > valueMaxF){
				testoAmount = loanSituation.getMaxAmount();
				tf.setText(testoAmount);
			}
			loanSituation.setChoosedAmount(testoAmount);
			calculateAmountRate();
		}catch (Exception e){
			Gdx.app.error("SchedaDetailsLoan2 ", "exeption: "+e.toString());
		}

	}


	/**
	 * A blank amount or installment count, or any exception from parsing or from the service,
	 * leaves the row empty. Otherwise the installment count (for example "21") is parsed and
	 * passed to LoanService together with the amount and the interest rate.
	 */
	private void calculateAmountRate() {
		try {
			if(!testoAmount.trim().isEmpty() && !rates.trim().isEmpty()){
				String installmentValue = LoanService.getInstallmentValue(testoAmount, Integer.parseInt(rates), loanSituation.getInterestRate());
				itemAmountRate.setValue(Currency.getFormattedValue(installmentValue));
			}else{
				itemAmountRate.setValue("");
			}


		} catch (Exception e) {
			Gdx.app.error("SchedaDetailsLoan2 ", "exeption: "+e.toString());
			itemAmountRate.setValue("");
		}

	}
}
