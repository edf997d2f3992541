// Stand-in for Firebase Auth's FirebaseAuthUserCollisionException (not served here): the credential already belongs to another user.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends Exception {
	private final String errorCode;

	public FirebaseAuthUserCollisionException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
