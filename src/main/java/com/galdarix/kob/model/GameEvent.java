/*
 * One game event with its id, type, time string and GameEventDt data. Only state has a setter, so
 * it alone can change here.
 */
package com.galdarix.kob.model;

public class GameEvent {

	private Integer idEvent;
	private Integer type;
	private Integer state;
	private String dateTime;
	private GameEventDt data;

	public Integer getIdEvent() {
		return idEvent;
	}
	public Integer getType() {
		return type;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public String getDateTime() {
		return dateTime;
	}
	public GameEventDt getData() {
		return data;
	}
}
