package com.galdarix.kob.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a request sends: either a JSON body or query parameters, never both. Parameter values are
 * kept as strings, in the order the caller put them.
 */
public class APIParameters {

	private final String body;
	private final Map<String, String> parameters;

	public APIParameters(String body) {
		this.body = body;
		this.parameters = null;
	}

	public APIParameters(Map<String, ?> parameters) {
		this.body = null;
		this.parameters = new LinkedHashMap<String, String>();
		for (Map.Entry<String, ?> entry : parameters.entrySet()) {
			this.parameters.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
	}

	public String getBody() {
		return body;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}
}
