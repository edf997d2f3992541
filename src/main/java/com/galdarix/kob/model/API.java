/*
 * Describes one API call: entity, endpoint, retention and a last-update string are fixed at
 * construction, while the method string defaults to GET.
 */
package com.galdarix.kob.model;

public class API {

    private final String entity, endpoint;
    private final int retention;
    private final String lastUpdate;
    private String method = "GET";
    
    public API(String entity, String endpoint, int retention, String lastUpdate, String... args) {
    	this.entity = entity;
    	this.endpoint = endpoint;
    	this.retention = retention;
    	this.lastUpdate = lastUpdate;
    	// Only the first extra argument becomes the method. Later ones are ignored, and with no
    	// extras GET is kept.
    	if(args.length > 0) this.method = args[0];
    }

	public String getEntity() {
		return entity;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public int getRetention() {
		return retention;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public String getMethod() {
		return method;
	}
}
