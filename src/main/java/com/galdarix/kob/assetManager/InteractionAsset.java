/*
 * Holds two ranking direction codes and a time span in seconds.
 */
package com.galdarix.kob.assetManager;

public class InteractionAsset {
	public static final int RANKING_DOWN = 2;
	public static final int RANKING_UP = 1;
	/**
	 * 18*60*60 = 64800 seconds, which is eighteen hours.
	 */
	public static final int SECONDS_TO_EVENT_HOT= 18*60*60;
}
