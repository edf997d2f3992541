package com.galdarix.kob;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

/**
 * The game's texts, from the bundle i18n/strings in the internal files. The bundle is loaded on
 * the first call, in the device language, falling back to the default file i18n/strings.properties.
 * Arguments replace {0}, {1}... as given, with no number formatting; a missing key gives ???key???.
 */
public class LocalizedStrings {

	private static final String BUNDLE_PATH = "i18n/strings";
	private static I18NBundle bundle;

	private static synchronized I18NBundle getBundle() {
		if (bundle == null) {
			I18NBundle.setSimpleFormatter(true);
			I18NBundle.setExceptionOnMissingKey(false);
			bundle = I18NBundle.createBundle(Gdx.files.internal(BUNDLE_PATH), Locale.getDefault());
		}
		return bundle;
	}

	public static String getString(String key, Object... args) {
		if (args.length > 0)
			return getBundle().format(key, args);
		return getBundle().get(key);
	}
}
