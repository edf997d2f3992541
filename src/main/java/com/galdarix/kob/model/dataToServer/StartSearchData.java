/*
 * A setter-only record for starting research: server and user ids, research type, research, level
 * and subLevel, and a bonus type and code. All are nullable Integers left null until set, and with
 * no getters nothing in this class reads them back.
 */
package com.galdarix.kob.model.dataToServer;

public class StartSearchData {

	private Integer idServer;
	private Integer idUser;
	private Integer researchType;
	private Integer research;
	private Integer level;
	private Integer subLevel;
	private Integer bonusType;
	private Integer bonusCode;

	public void setIdServer(Integer idServer) {
		this.idServer = idServer;
	}
	public void setIdUser(Integer idUser) {
		this.idUser = idUser;
	}
	public void setResearchType(Integer researchType) {
		this.researchType = researchType;
	}
	public void setResearch(Integer research) {
		this.research = research;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public void setSubLevel(Integer subLevel) {
		this.subLevel = subLevel;
	}
	public void setBonusType(Integer bonusType) {
		this.bonusType = bonusType;
	}
	public void setBonusCode(Integer bonusCode) {
		this.bonusCode = bonusCode;
	}
}
