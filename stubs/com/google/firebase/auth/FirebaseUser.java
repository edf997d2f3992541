// Stand-in for Firebase Auth's FirebaseUser (not served here): a user built from a credential's account email.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
	private final String uid;
	private String email;
	private String displayName;
	private String idToken;

	FirebaseUser(String uid, AuthCredential credential) {
		this.uid = uid;
		take(credential);
	}

	void take(AuthCredential credential) {
		idToken = credential.getIdToken();
		email = idToken;
		displayName = (email != null && email.contains("@")) ? email.substring(0, email.indexOf('@')) : email;
	}

	/** Links the credential to this user, keeping the uid; fails while FirebaseAuth.failure is set. */
	public Task<AuthResult> linkWithCredential(AuthCredential credential) {
		FirebaseAuth auth = FirebaseAuth.getInstance();
		if (auth.failure != null) return Task.forException(auth.failure);
		take(credential);
		auth.currentUser = this;
		return Task.forResult(new AuthResult(this));
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getEmail() {
		return email;
	}

	public String getUid() {
		return uid;
	}

	public Task<String> getIdToken(boolean forceRefresh) {
		return Task.forResult(idToken);
	}
}
