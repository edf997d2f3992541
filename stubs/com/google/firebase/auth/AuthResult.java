// Stand-in for Firebase Auth's AuthResult (not served here): the user a sign-in or link gave.
package com.google.firebase.auth;

public class AuthResult {
	private final FirebaseUser user;

	AuthResult(FirebaseUser user) {
		this.user = user;
	}

	public FirebaseUser getUser() {
		return user;
	}
}
