/*
 * A read-only ranking row: user id, name, avatar string and a nullable power value.
 */
package com.galdarix.kob.model;

public class Ranking_v7 {

	private Integer idUser;
	private String name;
	private String avatar;
	private Integer power;

	public Integer getIdUser() {
		return idUser;
	}
	public String getName() {
		return name;
	}
	public String getAvatar() {
		return avatar;
	}
	public Integer getPower() {
		return power;
	}
}
