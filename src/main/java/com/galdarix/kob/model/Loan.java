/*
 * Represents one loan on a server between a debtor and a creditor user: principal, interests, rate
 * and remaining balance as text, plus a type, set and expiry times, a state and a list of deferred
 * debits. Accessors only store and return, and amounts are never parsed or recomputed here, so
 * remaining is not derived from value and interests. cleanDeferredDebit empties the attached list
 * in place.
 */
package com.galdarix.kob.model;

import java.util.List;

public class Loan{
	private Integer idLoan;
	private Integer idServer;
	private Integer idUserDebtor;
	private Integer idUserCreditor;
	private String value;
	private String interests;
	private String interestsRate;
	private String remaining;
	private Integer loanType;
	private String dateTimeSet;
	private String dateTimeExpire;
	private Integer state;
	
	/**
	 * Package-private and null until set. setDeferredDebits stores the caller's list reference, so
	 * later changes made through either side are shared.
	 */
	List<DeferredDebits> deferredDebits;
	
	public Integer getIdLoan() {
		return idLoan;
	}
	public void setIdLoan(Integer idLoan) {
		this.idLoan = idLoan;
	}
	public Integer getIdServer() {
		return idServer;
	}
	public void setIdServer(Integer idServer) {
		this.idServer = idServer;
	}
	public Integer getIdUserDebtor() {
		return idUserDebtor;
	}
	public void setIdUserDebtor(Integer idUserDebtor) {
		this.idUserDebtor = idUserDebtor;
	}
	public Integer getIdUserCreditor() {
		return idUserCreditor;
	}
	public void setIdUserCreditor(Integer idUserCreditor) {
		this.idUserCreditor = idUserCreditor;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getInterests() {
		return interests;
	}
	public void setInterests(String interests) {
		this.interests = interests;
	}
	public String getInterestsRate() {
		return interestsRate;
	}
	public void setInterestsRate(String interestsRate) {
		this.interestsRate = interestsRate;
	}
	public String getRemaining() {
		return remaining;
	}
	public void setRemaining(String remaining) {
		this.remaining = remaining;
	}
	public Integer getLoanType() {
		return loanType;
	}
	public void setLoanType(Integer loanType) {
		this.loanType = loanType;
	}
	public String getDateTimeSet() {
		return dateTimeSet;
	}
	public void setDateTimeSet(String dateTimeSet) {
		this.dateTimeSet = dateTimeSet;
	}
	public String getDateTimeExpire() {
		return dateTimeExpire;
	}
	public void setDateTimeExpire(String dateTimeExpire) {
		this.dateTimeExpire = dateTimeExpire;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public List<DeferredDebits> getDeferredDebits() {
		return deferredDebits;
	}
	public void setDeferredDebits(List<DeferredDebits> deferredDebit) {
		this.deferredDebits = deferredDebit;
	}
	
	/**
	 * Clears the stored list rather than replacing it, so any other holder of the same list sees
	 * it emptied. With a null list it does nothing, and on an unmodifiable list clear throws
	 * UnsupportedOperationException.
	 */
	public void cleanDeferredDebit(){
		if (deferredDebits != null)
			this.deferredDebits.clear();
	}

	
}
