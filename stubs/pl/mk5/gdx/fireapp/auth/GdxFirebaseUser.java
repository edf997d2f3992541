// Stand-in for gdx-fireapp's auth.GdxFirebaseUser (not served here): holds the user's UserInfo.
package pl.mk5.gdx.fireapp.auth;

public class GdxFirebaseUser {
	private final UserInfo userInfo;

	public GdxFirebaseUser(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
