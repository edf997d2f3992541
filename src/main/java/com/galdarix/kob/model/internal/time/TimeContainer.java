/*
 * Immutable days, hours, minutes and seconds as given to the constructor, with no range check or
 * carry: 90 seconds stays 90, not 1 minute 30.
 */
package com.galdarix.kob.model.internal.time;

public class TimeContainer {

	private int days;
	private int hours;
	private int minutes;
	private int seconds;

	public TimeContainer(int days, int hours, int minutes, int seconds) {
		this.days = days;
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
	}

	public int getDays() {
		return days;
	}
	public int getHours() {
		return hours;
	}
	public int getMinutes() {
		return minutes;
	}
	public int getSeconds() {
		return seconds;
	}
}
