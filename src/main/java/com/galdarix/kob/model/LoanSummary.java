/*
 * Pairs a loan-availability record with a list of existing loans. The two-argument constructor
 * fills both at once, and the no-argument one leaves both null for the setters to fill.
 */
package com.galdarix.kob.model;

import java.util.List;

public class LoanSummary {
	
	LoansAvailable loansAvailable;
	List<Loan> loanList;
	
	
	public LoanSummary(){}
	
	public LoanSummary(LoansAvailable loansAvailable, List<Loan> loanList) {
		super();
		this.loansAvailable = loansAvailable;
		this.loanList = loanList;
	}
	
	public LoansAvailable getLoansAvailable() {
		return loansAvailable;
	}
	
	public List<Loan> getLoanList() {
		return loanList;
	}
	
	public void setLoansAvailable(LoansAvailable loansAvailable) {
		this.loansAvailable = loansAvailable;
	}
	
	public void setLoanList(List<Loan> loanList) {
		this.loanList = loanList;
	}
	
	
	
	

}
