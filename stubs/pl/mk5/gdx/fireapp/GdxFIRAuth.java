// Stand-in for gdx-fireapp's GdxFIRAuth (not served here): local sign-in (anonymous with a generated uid, or Google via GoogleAuth); promises settle at once on the caller's thread.
package pl.mk5.gdx.fireapp;

import java.util.UUID;

import pl.mk5.gdx.fireapp.auth.GdxFirebaseUser;
import pl.mk5.gdx.fireapp.auth.GoogleAuth;
import pl.mk5.gdx.fireapp.auth.UserInfo;
import pl.mk5.gdx.fireapp.promises.Promise;

public class GdxFIRAuth {
	private static GdxFIRAuth instance;

	/** The signed-in user, null until a sign-in succeeds and after signOut. */
	public volatile GdxFirebaseUser currentUser;
	private final GoogleAuth google = new GoogleAuth();

	public static synchronized GdxFIRAuth inst() {
		if (instance == null) instance = new GdxFIRAuth();
		return instance;
	}

	public GdxFirebaseUser getCurrentUser() {
		return currentUser;
	}

	public Promise<GdxFirebaseUser> signInAnonymously() {
		currentUser = new GdxFirebaseUser(new UserInfo(UUID.randomUUID().toString(), null, null, "firebase", null));
		return Promise.resolved(currentUser);
	}

	public Promise<Void> signOut() {
		currentUser = null;
		return Promise.resolved(null);
	}

	public GoogleAuth google() {
		return google;
	}
}
