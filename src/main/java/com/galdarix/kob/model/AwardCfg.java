/*
 * A read-write record of one award configuration: id, type, state, a start and end time, and a
 * data string. The two times and the data are kept as raw strings and never parsed here. Every
 * numeric field is a nullable Integer, so callers must test for null before unboxing.
 */
package com.galdarix.kob.model;

public class AwardCfg {
	private Integer idAwardCfg;
	private Integer type;
	private Integer state;
	private String dateTimeStart;
	private String dateTimeEnd;
	private String awardCfgData;

	public Integer getIdAwardCfg() {
		return idAwardCfg;
	}
	public void setIdAwardCfg(Integer idAwardCfg) {
		this.idAwardCfg = idAwardCfg;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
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
	public String getAwardCfgData() {
		return awardCfgData;
	}
	public void setAwardCfgData(String awardCfgData) {
		this.awardCfgData = awardCfgData;
	}
}
