/*
 * Immutable pair of an int result code and a message, both fixed by the constructor.
 */
package com.galdarix.kob.model.internal.structure;

public class StructureActivation {

	private int result;
	private String message;

	public StructureActivation(int result, String message) {
		this.result = result;
		this.message = message;
	}

	public int getResult() {
		return result;
	}
	public String getMessage() {
		return message;
	}
}
