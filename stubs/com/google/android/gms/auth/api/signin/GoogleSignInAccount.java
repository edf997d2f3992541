// Stand-in for Play services' GoogleSignInAccount (not served here): an account named by its email; its id token is that email.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	private final String email;

	public GoogleSignInAccount(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public String getIdToken() {
		return email;
	}
}
