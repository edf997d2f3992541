// Stand-in for Play services' One Tap SignInClient (not served here): the project only declares a field of this type.
package com.google.android.gms.auth.api.identity;

public interface SignInClient {
}
