// Stand-in for Play services' GoogleSignInClient (not served here): its sign-in intent carries the account named by the system property kob.google.account; counts signOut calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	/** How many times signOut was called, for a test to check. */
	public static volatile int signOutCount;

	GoogleSignInClient() {
	}

	public Intent getSignInIntent() {
		Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
		String account = System.getProperty(GoogleSignIn.ACCOUNT_PROPERTY);
		if (account != null && !account.trim().isEmpty()) intent.putExtra(GoogleSignIn.EXTRA_ACCOUNT, account.trim());
		return intent;
	}

	public Task<Void> signOut() {
		signOutCount++;
		GoogleSignIn.signedInAccount = null;
		return Task.forResult(null);
	}
}
