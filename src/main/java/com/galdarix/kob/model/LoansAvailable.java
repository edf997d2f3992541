/*
 * Holds a count of available loans, a maximum amount and an interest rate. The amount and rate
 * stay as text and are never parsed here, and the fields are package-visible.
 */
package com.galdarix.kob.model;

public class LoansAvailable {
	Integer loansAvailable;
	String loanMaxAmount;
	String interestRate;
	
	public Integer getLoansAvailable() {
		return loansAvailable;
	}
	public void setLoansAvailable(Integer loansAvailable) {
		this.loansAvailable = loansAvailable;
	}
	public String getLoanMaxAmount() {
		return loanMaxAmount;
	}
	public void setLoanMaxAmount(String loanMaxAmount) {
		this.loanMaxAmount = loanMaxAmount;
	}
	public String getInterestRate() {
		return interestRate;
	}
	public void setInterestRate(String interestRate) {
		this.interestRate = interestRate;
	}
	
	
	
}
