/*
 * Holds only the gold amount, a nullable Integer with no setter.
 */
package com.galdarix.kob.model;

public class UserProperties {

	private Integer gold;

	public Integer getGold() {
		return gold;
	}
}
