/*
 * Mutable holder for an offer by a buyer on a deal, at a Double price, on a server.
 */
package com.galdarix.kob.model.dataToServer;

public class StructureOfferData {
	private Integer idServer;
	private Integer idDeal;
	private Integer idUserBuyer;
	private Double price;
	
	/**
	 * Unboxes the Integer field, so it throws NullPointerException if setIdServer has not been
	 * called.
	 */
	public int getIdServer() {
		return idServer;
	}
	public void setIdServer(int idServer) {
		this.idServer = idServer;
	}
	public Integer getIdDeal() {
		return idDeal;
	}
	public void setIdDeal(Integer idDeal) {
		this.idDeal = idDeal;
	}
	public Integer getIdUserBuyer() {
		return idUserBuyer;
	}
	public void setIdUserBuyer(Integer idUserBuyer) {
		this.idUserBuyer = idUserBuyer;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	
	
	
}
