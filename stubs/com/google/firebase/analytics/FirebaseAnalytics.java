// Stand-in for Firebase Analytics (not served here): keeps the events and user properties it is given.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
	private static FirebaseAnalytics instance;

	/** Every logged event, in order, for a test to read back. */
	public final List<Event> events = new CopyOnWriteArrayList<>();
	/** The user properties set so far. */
	public final Map<String, String> userProperties = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) instance = new FirebaseAnalytics();
		return instance;
	}

	public void setUserProperty(String name, String value) {
		userProperties.put(name, value);
	}

	public void logEvent(String name, Bundle params) {
		events.add(new Event(name, params));
	}

	public static class Event {
		public final String name;
		public final Bundle params;

		Event(String name, Bundle params) {
			this.name = name;
			this.params = params;
		}
	}
}
