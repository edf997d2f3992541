/*
 * Records one buyer's offer on a deal, linked by idDeal, together with its server, price, state
 * and creation date, as plain getter/setter pairs.
 */
package com.galdarix.kob.model;

public class StructureOffer {
	
	private String creationDate;
	private Integer idServer;
	private Integer idOffer;
	private Integer idDeal;
	private Integer idUserBuyer;
	/**
	 * price is an Integer, whereas the prices on StructureDeal are Doubles, so a value such as
	 * 12.5 cannot be held exactly here.
	 */
	private Integer price;
	private Integer state;
	
	public Integer getIdOffer() {
		return idOffer;
	}
	public void setIdOffer(Integer idOffer) {
		this.idOffer = idOffer;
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
	public Integer getPrice() {
		return price;
	}
	public void setPrice(Integer price) {
		this.price = price;
	}
	public Integer getIdServer() {
		return idServer;
	}
	public void setIdServer(Integer idServer) {
		this.idServer = idServer;
	}
	public String getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	
}
