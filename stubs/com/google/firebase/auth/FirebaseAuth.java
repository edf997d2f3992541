// Stand-in for Firebase Auth (not served here): signs in locally from a credential; a test can make sign-in fail.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseAuth {
	private static FirebaseAuth instance;

	/** The signed-in user, null until a sign-in succeeds. */
	public volatile FirebaseUser currentUser;
	/** While set (by a test), signInWithCredential and linkWithCredential fail with it. */
	public volatile Exception failure;

	public static synchronized FirebaseAuth getInstance() {
		if (instance == null) instance = new FirebaseAuth();
		return instance;
	}

	public FirebaseUser getCurrentUser() {
		return currentUser;
	}

	public Task<AuthResult> signInWithCredential(AuthCredential credential) {
		if (failure != null) return Task.forException(failure);
		currentUser = new FirebaseUser(UUID.randomUUID().toString(), credential);
		return Task.forResult(new AuthResult(currentUser));
	}

	public void signOut() {
		currentUser = null;
	}
}
