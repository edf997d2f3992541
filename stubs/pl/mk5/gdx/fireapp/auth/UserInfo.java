// Stand-in for gdx-fireapp's auth.UserInfo (not served here): the signed-in user's plain data.
package pl.mk5.gdx.fireapp.auth;

public class UserInfo {
	private final String uid;
	private final String email;
	private final String displayName;
	private final String providerId;
	private final String photoUrl;

	public UserInfo(String uid, String email, String displayName, String providerId, String photoUrl) {
		this.uid = uid;
		this.email = email;
		this.displayName = displayName;
		this.providerId = providerId;
		this.photoUrl = photoUrl;
	}

	public String getUid() {
		return uid;
	}

	public String getEmail() {
		return email;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getProviderId() {
		return providerId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
}
