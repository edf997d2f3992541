/*
 * Mutable holder for putting a structure on a deal, with its seller, deal type, starting price and
 * expiry in days. Unset fields read 0.
 */
package com.galdarix.kob.model.dataToServer;

public class FactoryDealData {
	private int idServer;
	private int idStructure;
	private int idUserSeller;
	private int dealType;
	/**
	 * A float, so prices with many digits are rounded to single precision.
	 */
	private float priceStart;
	private int expire; // in days

	public int getIdServer() {
		return idServer;
	}

	public void setIdServer(int idServer) {
		this.idServer = idServer;
	}

	public int getIdStructure() {
		return idStructure;
	}

	public void setIdStructure(int idStructure) {
		this.idStructure = idStructure;
	}

	public int getIdUserSeller() {
		return idUserSeller;
	}

	public void setIdUserSeller(int idUserSeller) {
		this.idUserSeller = idUserSeller;
	}

	public int getDealType() {
		return dealType;
	}

	public void setDealType(int dealType) {
		this.dealType = dealType;
	}

	public float getPriceStart() {
		return priceStart;
	}

	public void setPriceStart(float priceStart) {
		this.priceStart = priceStart;
	}

	public int getExpire() {
		return expire;
	}

	public void setExpire(int expire) {
		this.expire = expire;
	}

}
