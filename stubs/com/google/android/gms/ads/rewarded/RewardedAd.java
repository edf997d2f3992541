// Stand-in for Google Mobile Ads' RewardedAd (not served here): loads at once and, when shown, reports showed, the reward, then dismissed, all on the main looper; a test can make it fail to load or to show.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
	static final String DOMAIN = "com.google.android.gms.ads";

	/** Set by a test: the next loads report onAdFailedToLoad. */
	public static volatile boolean failToLoad;
	/** Set by a test: shown ads report onAdFailedToShowFullScreenContent and no reward. */
	public static volatile boolean failToShow;
	/** The reward a shown ad gives. */
	public static volatile int rewardAmount = 1;
	public static volatile String rewardType = "reward";
	/** How many loads and shows were asked for, for a test to check. */
	public static volatile int loadCount;
	public static volatile int showCount;

	private FullScreenContentCallback fullScreenContentCallback;

	RewardedAd() {
	}

	public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback callback) {
		loadCount++;
		final boolean fail = failToLoad;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (fail) callback.onAdFailedToLoad(new LoadAdError(3, "No fill.", DOMAIN));
				else callback.onAdLoaded(new RewardedAd());
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		fullScreenContentCallback = callback;
	}

	public void show(Activity activity, final OnUserEarnedRewardListener listener) {
		showCount++;
		final boolean fail = failToShow;
		final FullScreenContentCallback callback = fullScreenContentCallback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (fail) {
					if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad could not be shown.", DOMAIN));
					return;
				}
				if (callback != null) callback.onAdShowedFullScreenContent();
				if (callback != null) callback.onAdImpression();
				listener.onUserEarnedReward(new RewardItem(rewardAmount, rewardType));
				if (callback != null) callback.onAdDismissedFullScreenContent();
			}
		});
	}
}
