/*
 * Holds a mutable int count paired with a long time value, both read and written through plain
 * accessors.
 */
package com.galdarix.kob.model.internal.advertising;

public class AdsVideoCounter {

	private int count;
	private long timeNow;

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public long getTimeNow() {
		return timeNow;
	}
	public void setTimeNow(long timeNow) {
		this.timeNow = timeNow;
	}
}
