/*
 * Plain mutable record of a user's research status on a server. It holds which research is running
 * and a state code, and it has no logic beyond getters and setters.
 */
package com.galdarix.kob.model;

public class UserResearch {

	private Integer idServer;
	private Integer idUser;
	/**
	 * An Integer that stays null until set; state tells whether this value is in use.
	 */
	private Integer researchRunning;
	private Integer state; //0 ready, 1 running

	public Integer getIdServer() {
		return idServer;
	}

	public void setIdServer(Integer idServer) {
		this.idServer = idServer;
	}

	public Integer getIdUser() {
		return idUser;
	}

	public void setIdUser(Integer idUser) {
		this.idUser = idUser;
	}

	public Integer getResearchRunning() {
		return researchRunning;
	}

	public void setResearchRunning(Integer researchRunning) {
		this.researchRunning = researchRunning;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

}
