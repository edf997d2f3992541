// Stand-in for Firebase Cloud Messaging (not served here): hands out the registration token a test sets, or fails.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
	private static FirebaseMessaging instance;

	/** The token getToken answers with (a local value, never sent anywhere by this class). */
	public static volatile String token = "local-fcm-token";
	/** While set (by a test), getToken fails with it. */
	public static volatile Exception tokenFailure;

	public static synchronized FirebaseMessaging getInstance() {
		if (instance == null) instance = new FirebaseMessaging();
		return instance;
	}

	public Task<String> getToken() {
		if (tokenFailure != null) return Task.forException(tokenFailure);
		return Task.forResult(token);
	}
}
