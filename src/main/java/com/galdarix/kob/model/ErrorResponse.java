/*
 * Holds a nullable error code and errorMessage text; no setters are defined.
 */
package com.galdarix.kob.model;

public class ErrorResponse {

	private Integer errorCode;
	private String errorMessage;

	public Integer getErrorCode() {
		return errorCode;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
}
