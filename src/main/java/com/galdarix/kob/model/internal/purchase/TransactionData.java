/*
 * Read-only quantity, purchase token and package name; the class never fills them, so a plain new
 * instance returns null from each getter.
 */
package com.galdarix.kob.model.internal.purchase;

public class TransactionData {

	private Integer quantity;
	private String purchaseToken;
	private String packageName;

	public Integer getQuantity() {
		return quantity;
	}
	public String getPurchaseToken() {
		return purchaseToken;
	}
	public String getPackageName() {
		return packageName;
	}
}
