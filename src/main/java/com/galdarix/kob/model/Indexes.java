/*
 * Holds one price record for a server, day and raw item: ids as Integer and four decimal
 * quantities kept as strings. The setters take strings and the getters parse them into BigDecimal
 * on each call, so the text form, including its scale, is kept exactly as stored.
 */
package com.galdarix.kob.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class Indexes implements Serializable{
	private Integer idIndex;
	private Integer idServer;
	private Integer day;
	private Integer idRaw;
	private Integer itemType;
	/**
	 * The four decimal fields stay null until set. A getter called before its setter throws
	 * NullPointerException, and a non-numeric string throws NumberFormatException.
	 */
	private String priceLast;
	private String lastClosing;
	private String lastVar;
	private String floating;
	
	
	public Integer getIdIndex() {
		return idIndex;
	}
	public void setIdIndex(Integer idIndex) {
		this.idIndex = idIndex;
	}
	public Integer getIdServer() {
		return idServer;
	}
	public void setIdServer(Integer idServer) {
		this.idServer = idServer;
	}
	public Integer getDay() {
		return day;
	}
	public void setDay(Integer day) {
		this.day = day;
	}
	public Integer getIdRaw() {
		return idRaw;
	}
	public void setIdRaw(Integer idRaw) {
		this.idRaw = idRaw;
	}
	public Integer getItemType() {
		return itemType;
	}
	public void setItemType(Integer itemType) {
		this.itemType = itemType;
	}
	
	/**
	 * Parses anew on each call, e.g. "12.50" gives a value with scale 2, not 12.5.
	 */
	public BigDecimal getPriceLast() {
		return new BigDecimal(priceLast);
	}
	public void setPriceLast(String priceLast) {
		this.priceLast = priceLast;
	}
	public BigDecimal getLastClosing() {
		return new BigDecimal(lastClosing);
	}
	public void setLastClosing(String lastClosing) {
		this.lastClosing = lastClosing;
	}
	public BigDecimal getLastVar() {
		return new BigDecimal(lastVar);
	}
	public void setLastVar(String lastVar) {
		this.lastVar = lastVar;
	}
	public BigDecimal getFloating() {
		return new BigDecimal(floating);
	}
	public void setFloating(String floating) {
		this.floating = floating;
	}


}
