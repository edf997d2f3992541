/*
 * Mutable holder for a new loan request for a debtor on a server. The installments and value are
 * given as Strings, and a flag says whether to use a bonus.
 */
package com.galdarix.kob.model.dataToServer;

public class NewLoanData {
	private String idServer;
	private int idUserDebtor;
	/**
	 * Kept as text like value, so this class does no parsing or range check.
	 */
	private String installments; 	
	private String value;
	/**
	 * Boxed Boolean, so it is null until set.
	 */
	private Boolean useBonus;
	public String getIdServer() {
		return idServer;
	}
	public void setIdServer(String idServer) {
		this.idServer = idServer;
	}
	public int getIdUserDebtor() {
		return idUserDebtor;
	}
	public void setIdUserDebtor(int idUserDebtor) {
		this.idUserDebtor = idUserDebtor;
	}
	public String getInstallments() {
		return installments;
	}
	public void setInstallments(String installments) {
		this.installments = installments;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public Boolean getUseBonus() {
		return useBonus;
	}
	public void setUseBonus(Boolean useBonus) {
		this.useBonus = useBonus;
	}
	
	
}
