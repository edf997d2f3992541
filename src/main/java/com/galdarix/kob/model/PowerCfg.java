/*
 * One configuration row tying a level and power to a bonus type, code and amount on a server.
 */
package com.galdarix.kob.model;

public class PowerCfg {

	private int idPowerCfg;
	private int idServer;
	private int level;
	private int power;
	private int bonusType;
	private int bonusCode;
	private int amount;
	
	
	public int getIdPowerCfg() {
		return idPowerCfg;
	}
	public void setIdPowerCfg(int idPowerCfg) {
		this.idPowerCfg = idPowerCfg;
	}
	public int getIdServer() {
		return idServer;
	}
	public void setIdServer(int idServer) {
		this.idServer = idServer;
	}
	/**
	 * Boxes the int field into an Integer. It is never null, because level defaults to 0, and
	 * setLevel takes a plain int.
	 */
	public Integer getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getPower() {
		return power;
	}
	public void setPower(int power) {
		this.power = power;
	}
	public int getBonusType() {
		return bonusType;
	}
	public void setBonusType(int bonusType) {
		this.bonusType = bonusType;
	}
	public int getBonusCode() {
		return bonusCode;
	}
	public void setBonusCode(int bonusCode) {
		this.bonusCode = bonusCode;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	
	
}
