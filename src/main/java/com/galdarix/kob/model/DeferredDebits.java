/*
 * Mutable record of one debit tied to a loan, a user and a server. The amount and interest are
 * held as strings, alongside an expiry date-time string and a boxed integer state.
 */
package com.galdarix.kob.model;

public class DeferredDebits {

	private Integer idDebit;
	private Integer idServer;
	private Integer idLoan;
	private Integer idUser;
	/**
	 * Value and interests are text. No parsing, sign check or range check happens here, so callers
	 * must convert them before doing arithmetic.
	 */
	private String value;
	private String interests;
	/**
	 * The expiry moment is an unparsed string; comparing it against a current time is left to the
	 * caller.
	 */
	private String dateTimeExpire;
	/**
	 * This is a boxed Integer, so the state reads null until setState is called.
	 */
	private Integer state;
	
	public Integer getIdDebit() {
		return idDebit;
	}
	public void setIdDebit(Integer idDebit) {
		this.idDebit = idDebit;
	}
	public Integer getIdServer() {
		return idServer;
	}
	public void setIdServer(Integer idServer) {
		this.idServer = idServer;
	}
	public Integer getIdLoan() {
		return idLoan;
	}
	public void setIdLoan(Integer idLoan) {
		this.idLoan = idLoan;
	}
	public Integer getIdUser() {
		return idUser;
	}
	public void setIdUser(Integer idUser) {
		this.idUser = idUser;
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

}
