/*
 * Collects the figures of one loan position: monetary amounts as strings, counts as ints, and a
 * linked LoanSummary. The constructor fills nine fields, while the chosen rate and chosen amount
 * are set later through their own setters and are null until then. Values pass through unchanged
 * except loansAvailable, whose getter never reports a negative number.
 */
package com.galdarix.kob.model.internal.loan;

import com.galdarix.kob.model.LoanSummary;

/**
 * Classe di supporto che raccoglie le caratteristiche del finanziamento
 * richiesto, il rimborso da effettuare e le rate.
 */
public class LoanSituation {
	
	String amountFinanced;
	String residualDebt;
	int residualInstallment;
	int loansRunning;
	int refund;
	String maxAmount;
	String interestRate;
	int loansAvailable;
	/**
	 * Backing field for setChoosedRate and getChoosedRate, and not set by the constructor.
	 */
	private String rates;
	private String choosedAmount;
	
	/**
	 * Filled from the constructor's loanSummary argument and may be replaced through
	 * setLoanSummaryToPay.
	 */
	LoanSummary loanSummaryToPay;

	public LoanSituation(String amountFinanced, String residualDebt, int residualInstallment,
			int loansRunning, int refund, String maxAmount, String interestRate,
			int loansAvailable, LoanSummary loanSummary) {
		super();
		this.amountFinanced = amountFinanced;
		this.residualDebt = residualDebt;
		this.residualInstallment = residualInstallment;
		this.loansRunning = loansRunning;
		this.refund = refund;
		this.maxAmount = maxAmount;
		this.interestRate = interestRate;
		this.loansAvailable = loansAvailable;
		this.loanSummaryToPay = loanSummary;
	}

	public String getAmountFinanced() {
		return amountFinanced;
	}

	public void setAmountFinanced(String amountFinanced) {
		this.amountFinanced = amountFinanced;
	}

	public String getResidualDebt() {
		return residualDebt;
	}

	public void setResidualDebt(String residualDebt) {
		this.residualDebt = residualDebt;
	}

	public int getResidualInstallment() {
		return residualInstallment;
	}

	public void setResidualInstallment(int residualInstallment) {
		this.residualInstallment = residualInstallment;
	}

	public int getLoansRunning() {
		return loansRunning;
	}

	public void setLoansRunning(int loansRunning) {
		this.loansRunning = loansRunning;
	}

	public int getRefund() {
		return refund;
	}

	public void setRefund(int refund) {
		this.refund = refund;
	}

	public String getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}

	public String getInterestRate() {
		return interestRate;
	}

	public void setInterestRate(String interestRate) {
		this.interestRate = interestRate;
	}

	/**
	 * Clamps negative stored values to zero on read, so a stored -2 returns 0 while 3 returns 3;
	 * the field itself keeps the raw value.
	 */
	public int getLoansAvailable() {
		return loansAvailable < 0?0:loansAvailable;
	}

	/**
	 * Stores the value as given, including negatives, which the getter then hides.
	 */
	public void setLoansAvailable(int loansAvailable) {
		this.loansAvailable = loansAvailable;
	}

	public LoanSummary getLoanSummaryToPay() {
		return loanSummaryToPay;
	}

	public void setLoanSummaryToPay(LoanSummary loanSummaryToPay) {
		this.loanSummaryToPay = loanSummaryToPay;
	}

	/**
	 * Writes the rates field, which getChoosedRate reads back.
	 */
	public void setChoosedRate(String rates) {
		this.rates = rates;
	}
	
	public void setChoosedAmount(String amount) {
		this.choosedAmount = amount;
	}
	
	public String getChoosedAmount(){return this.choosedAmount;}
	
	public String getChoosedRate(){return this.rates;}

}
