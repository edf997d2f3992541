/*
 * Bundles a User, its GameData and the server id into one object so the three travel together;
 * idServer defaults to 0.
 */
package com.galdarix.kob.model;

public class InitUser {
	private User user;
	private GameData gameData;
	private int idServer;
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public GameData getGameData() {
		return gameData;
	}
	public void setGameData(GameData gameData) {
		this.gameData = gameData;
	}
	public int getIdServer() {
		return idServer;
	}
	public void setIdServer(int idServer) {
		this.idServer = idServer;
	}
	
	
	
	
}
