/*
 * Lists two error kinds; declaration order fixes each ordinal() value.
 */
package com.galdarix.kob.assetManager;

public enum FirebaseErrors { 
	GENERIC, CREDENTIALS_ALREADY_ASSOCIATED 
}
