/*
 * Holds one engagement message. Only id, type, title and text have setters. The user, action,
 * amount, value and structure fields can be read but not set through this class, and id can be set
 * but not read back.
 */
package com.galdarix.kob.model;

public class Engagement {

	private Integer id;
	private Integer type;
	private String title;
	private String text;
	private String user1;
	private String user2;
	private String user3;
	private String action;
	private String idRaw;
	/**
	 * amount and value are strings, not numbers; nothing here parses them.
	 */
	private String amount;
	private String value;
	private Structure structure;

	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getUser1() {
		return user1;
	}
	public String getUser2() {
		return user2;
	}
	public String getUser3() {
		return user3;
	}
	public String getAction() {
		return action;
	}
	public String getIdRaw() {
		return idRaw;
	}
	public String getAmount() {
		return amount;
	}
	public String getValue() {
		return value;
	}
	public Structure getStructure() {
		return structure;
	}
}
