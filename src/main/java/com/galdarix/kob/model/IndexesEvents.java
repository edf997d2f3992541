/*
 * Describes one market event on a server: its type and code, the area, sector, index and index
 * type it targets, its phase and state, a base impact value, a fiscal period and a start/end
 * window held as text. Result and comment text fields carry outcome strings. All fields are
 * primitives or strings with plain accessors and none are derived, so an unset int reads 0 and an
 * unset string reads null.
 */
package com.galdarix.kob.model;

public class IndexesEvents {
	private int idEvent;
	private int idServer;
	private int type;
	private int geoArea;  // regione colpita
	private int sector;   // settore colpito
	private int idRaw;    // indice colpito
	private int itemType; // tipologia di indice colpito
	private int codeEvent;
	private int phase;
	private double impactValue;  // valore base di impatto
	private int fiscalPeriod;    // quando c'è scadenza fiscale
	/**
	 * Start and end are stored as unparsed text; nothing here checks that the end comes after the
	 * start.
	 */
	private String dateTimeStart; 
	private String dateTimeEnd;  
	/**
	 * state and phase are independent ints; this class enforces no order of transitions between
	 * their values.
	 */
	private int state; 
	private int asset;
	/**
	 * Both text fields default to null, so callers reading them before they are set must handle
	 * null.
	 */
	private String textResult;
	private String textComment;
	
	public int getIdEvent() {
		return idEvent;
	}
	public void setIdEvent(int idEvent) {
		this.idEvent = idEvent;
	}
	public int getIdServer() {
		return idServer;
	}
	public void setIdServer(int idServer) {
		this.idServer = idServer;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getGeoArea() {
		return geoArea;
	}
	public void setGeoArea(int geoArea) {
		this.geoArea = geoArea;
	}
	public int getSector() {
		return sector;
	}
	public void setSector(int sector) {
		this.sector = sector;
	}
	public int getIdRaw() {
		return idRaw;
	}
	public void setIdRaw(int idRaw) {
		this.idRaw = idRaw;
	}
	public int getItemType() {
		return itemType;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	public int getCodeEvent() {
		return codeEvent;
	}
	public void setCodeEven(int codeEvent) {
		this.codeEvent = codeEvent;
	}
	public int getPhase() {
		return phase;
	}
	public void setPhase(int phase) {
		this.phase = phase;
	}
	public double getImpactValue() {
		return impactValue;
	}
	public void setImpactValue(double impactValue) {
		this.impactValue = impactValue;
	}
	public int getFiscalPeriod() {
		return fiscalPeriod;
	}
	public void setFiscalPeriod(int fiscalPeriod) {
		this.fiscalPeriod = fiscalPeriod;
	}
	public String getDateTimeStart() {
		return dateTimeStart;
	}
	public void setDateTimeStart(String dateTimeStart) {
		this.dateTimeStart = dateTimeStart;
	}
	public String getDateTimeEnd() {
		return dateTimeEnd;
	}
	public void setDateTimeEnd(String dateTimeEnd) {
		this.dateTimeEnd = dateTimeEnd;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getAsset() {
		return asset;
	}
	public void setAsset(int asset) {
		this.asset = asset;
	}
	public String getTextResult() {
		return textResult;
	}
	public void setTextResult(String textResult) {
		this.textResult = textResult;
	}
	public String getTextComment() {
		return textComment;
	}
	public void setTextComment(String textComment) {
		this.textComment = textComment;
	}
	
	
	
}
