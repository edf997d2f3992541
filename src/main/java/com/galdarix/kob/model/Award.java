/*
 * Holds only an award id, as a nullable Integer with no setter.
 */
package com.galdarix.kob.model;

public class Award {

	private Integer idAward;

	public Integer getIdAward() {
		return idAward;
	}
}
