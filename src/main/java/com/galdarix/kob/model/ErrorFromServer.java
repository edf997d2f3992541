/*
 * Holds a nullable error code and its message text, both read-only.
 */
package com.galdarix.kob.model;

public class ErrorFromServer {

	private Integer errorCode;
	private String message;

	public Integer getErrorCode() {
		return errorCode;
	}
	public String getMessage() {
		return message;
	}
}
