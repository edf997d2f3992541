/*
 * Serializable wrapper holding a single GameEventData, exposed through a plain getter and setter.
 */
package com.galdarix.kob.model;

import java.io.Serializable;

public class GameEventDt implements Serializable {

	private GameEventData gameEventData;

	public GameEventData getGameEventData() {
		return gameEventData;
	}

	public void setGameEventData(GameEventData gameEventData) {
		this.gameEventData = gameEventData;
	}
	
	

}
