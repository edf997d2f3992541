// Stand-in for Play services' GoogleSignIn (not served here): answers with the account that the system property kob.google.account names, cancelled (12501) when none is set.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
	/** System property holding the email of the account the stand-in signs in with. */
	public static final String ACCOUNT_PROPERTY = "kob.google.account";
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
	public static final String EXTRA_ACCOUNT = "kob.google.account";
	static final int SIGN_IN_CANCELLED = 12501;

	/** The account of the last successful sign-in, cleared by GoogleSignInClient.signOut. */
	public static volatile GoogleSignInAccount signedInAccount;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	/** The account the intent carries, else the one the property names; cancelled when neither or when the intent is null. */
	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String email = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
		if (data != null && (email == null || email.trim().isEmpty())) email = System.getProperty(ACCOUNT_PROPERTY);
		if (email == null || email.trim().isEmpty()) return Task.forException(new ApiException(SIGN_IN_CANCELLED));
		signedInAccount = new GoogleSignInAccount(email.trim());
		return Task.forResult(signedInAccount);
	}
}
