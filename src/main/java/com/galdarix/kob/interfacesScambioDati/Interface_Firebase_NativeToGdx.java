/*
 * Reports the outcome of a Firebase sign-in: a new token on success or a FirebaseErrors value on
 * failure.
 */
package com.galdarix.kob.interfacesScambioDati;

import com.galdarix.kob.assetManager.FirebaseErrors;

public interface Interface_Firebase_NativeToGdx {

    void onFirebaseSignInSuccess(String newToken);
    void onFirebaseSignInError(FirebaseErrors error);
}
