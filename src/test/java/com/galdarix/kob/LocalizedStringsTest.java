/*
 * Checks LocalizedStrings against the raw properties file. A headless libGDX application is
 * started first so that Gdx is initialised, and the expected texts are read straight from the
 * classpath copy of strings.properties. Each test compares that raw text, with any placeholders
 * replaced by hand, to what getString returns.
 */
package com.galdarix.kob;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** Texts come from assets/i18n/strings.properties, with the arguments put in place of {0}, {1}... */
public class LocalizedStringsTest {

	private static HeadlessApplication app;
	private static final Properties texts = new Properties();

	@BeforeClass
	public static void startUp() throws Exception {
		app = new HeadlessApplication(new ApplicationAdapter() { });
		// The reader is built with UTF-8 because Properties.load on a bare InputStream would
		// decode the file as ISO-8859-1.
		texts.load(new InputStreamReader(LocalizedStringsTest.class.getResourceAsStream("/i18n/strings.properties"), StandardCharsets.UTF_8));
	}

	@AfterClass
	public static void tearDown() {
		app.exit();
	}

	@Test
	public void keyWithoutArgumentsGivesItsText() {
		assertEquals(texts.getProperty("time_day"), LocalizedStrings.getString("time_day"));
	}

	@Test
	public void argumentsReplaceTheirPlaceholdersUnformatted() {
		// The integer is expected as the plain text "1234", which is what String.replace gives; a
		// MessageFormat-style formatter would insert a grouping separator in many locales.
		assertEquals(texts.getProperty("todayAt").replace("{0}", "1234").replace("{1}", "05"), LocalizedStrings.getString("todayAt", 1234, "05"));
	}
}
