/*
 * Immutable name and value text pair, both fixed by the constructor and exposed through getters.
 */
package com.galdarix.kob.model.internal.event;

public class EventPack {

	private String packName;
	private String packValue;

	public EventPack(String packName, String packValue) {
		this.packName = packName;
		this.packValue = packValue;
	}

	public String getPackName() {
		return packName;
	}
	public String getPackValue() {
		return packValue;
	}
}
