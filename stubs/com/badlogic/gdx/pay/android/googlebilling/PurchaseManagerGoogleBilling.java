// Stand-in for gdx-pay's Google Play billing PurchaseManager (not served here): installs at once, gives plain offer information and leaves every purchase unpaid (its payment stays pending, so nothing is reported; a restore finds nothing); only a test's own call to simulatePurchaseForTest delivers a purchase.
package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PurchaseManagerGoogleBilling implements PurchaseManager {
	/** The skus purchase() was asked for, for a test to check. */
	public final List<String> purchaseRequests = new CopyOnWriteArrayList<>();
	/** How many times purchaseRestore() was asked for, for a test to check. */
	public volatile int restoreRequests;

	private PurchaseObserver observer;
	private PurchaseManagerConfig config;
	private boolean installed;

	public PurchaseManagerGoogleBilling(Activity activity) {
	}

	@Override
	public String storeName() {
		return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
	}

	@Override
	public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
		this.observer = observer;
		this.config = config;
		installed = true;
		observer.handleInstall();
	}

	@Override
	public boolean installed() {
		return installed;
	}

	@Override
	public void dispose() {
		installed = false;
		observer = null;
	}

	/** Plain local display data for a configured offer; UNAVAILABLE for any other sku. */
	@Override
	public Information getInformation(String identifier) {
		if (config == null || config.getOffer(identifier) == null) return Information.UNAVAILABLE;
		return Information.newBuilder()
				.localName(identifier)
				.localDescription(identifier)
				.localPricing("0,99 €")
				.build();
	}

	/** Nothing is paid here: the payment stays pending and nothing is reported. */
	@Override
	public void purchase(String identifier) {
		purchaseRequests.add(identifier);
	}

	@Override
	public void purchaseRestore() {
		restoreRequests++;
		if (observer != null) observer.handleRestore(new Transaction[0]);
	}

	/** Test only: delivers the given transaction to the observer as a purchase. */
	public void simulatePurchaseForTest(Transaction transaction) {
		observer.handlePurchase(transaction);
	}
}
