// Stand-in for Firebase Auth's AuthCredential (not served here): carries the provider and the Google id token.
package com.google.firebase.auth;

public class AuthCredential {
	private final String provider;
	private final String idToken;

	AuthCredential(String provider, String idToken) {
		this.provider = provider;
		this.idToken = idToken;
	}

	public String getProvider() {
		return provider;
	}

	/** The stand-in Google sign-in uses the account's email as its id token. */
	String getIdToken() {
		return idToken;
	}
}
