// Stand-in for Firebase Crashlytics (not served here): keeps the user id and the log lines it is given.
package com.google.firebase.crashlytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseCrashlytics {
	private static FirebaseCrashlytics instance;

	public volatile String userId;
	public final List<String> logs = new CopyOnWriteArrayList<>();

	public static synchronized FirebaseCrashlytics getInstance() {
		if (instance == null) instance = new FirebaseCrashlytics();
		return instance;
	}

	public void setUserId(String id) {
		userId = id;
	}

	public void log(String msg) {
		logs.add(msg);
	}
}
