// Stand-in for gdx-fireapp's Google sign-in (not served here): answers with the account that the system property kob.google.account names, and fails when none is set.
package pl.mk5.gdx.fireapp.auth;

import java.util.UUID;

import pl.mk5.gdx.fireapp.GdxFIRAuth;
import pl.mk5.gdx.fireapp.promises.Promise;

public class GoogleAuth {
	/** System property holding the email of the account the stand-in signs in with. */
	public static final String ACCOUNT_PROPERTY = "kob.google.account";

	public Promise<GdxFirebaseUser> signIn() {
		String email = System.getProperty(ACCOUNT_PROPERTY);
		if (email == null || email.trim().isEmpty()) {
			return Promise.rejected("Google sign-in cancelled", new Exception("Google sign-in cancelled: no account set in " + ACCOUNT_PROPERTY));
		}
		email = email.trim();
		String name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
		GdxFirebaseUser user = new GdxFirebaseUser(new UserInfo(UUID.randomUUID().toString(), email, name, "google.com", null));
		GdxFIRAuth.inst().currentUser = user;
		return Promise.resolved(user);
	}
}
