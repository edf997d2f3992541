/*
 * Checks DateTime.getSimpleTime's text for a count of seconds, built from LocalizedStrings words
 * under a headless app started once for the class. A count of 1 takes the singular day or hour key
 * and larger counts the plural one. Units that come out as zero are left out.
 */
package com.galdarix.kob.utilities;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.galdarix.kob.LocalizedStrings;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Seconds split into days, hours, minutes and seconds (the TimeContainer), zero units left out. */
public class DateTimeTest {

	private static HeadlessApplication app;

	@BeforeClass
	public static void startUp() {
		app = new HeadlessApplication(new ApplicationAdapter() { });
	}

	@AfterClass
	public static void tearDown() {
		app.exit();
	}

	@Test
	public void secondsSplitIntoUnits() {
		assertEquals("59 " + t("time_sec"), DateTime.getSimpleTime(59));
		assertEquals("59 " + t("time_min") + " 59 " + t("time_sec"), DateTime.getSimpleTime(3599));
		assertEquals("23 " + t("time_hours") + " 59 " + t("time_min") + " 59 " + t("time_sec"), DateTime.getSimpleTime(86399));
		// 90061 = 86400 + 3600 + 60 + 1, one of each unit.
		assertEquals("1 " + t("time_day") + " 1 " + t("time_hour") + " 1 " + t("time_min") + " 1 " + t("time_sec"), DateTime.getSimpleTime(90061));
		// 172860 seconds leaves 0 hours and 0 seconds, so both are dropped.
		assertEquals("2 " + t("time_days") + " 1 " + t("time_min"), DateTime.getSimpleTime(2 * 86400 + 60));
	}

	private static String t(String key) {
		return LocalizedStrings.getString(key);
	}
}
