/*
 * A purchase record filled through setters only, with no getters, so nothing here reads its values
 * back. The ids and amount are nullable Integers. orderId, sku, token, storeName and packageName
 * are strings stored as given and never checked.
 */
package com.galdarix.kob.model.dataToServer;

public class PurchaseItem {

	private Integer idServer;
	private Integer idUser;
	private String orderId;
	private String sku;
	private String token;
	private String storeName;
	private String packageName;
	private Integer amount;

	public void setIdServer(Integer idServer) {
		this.idServer = idServer;
	}
	public void setIdUser(Integer idUser) {
		this.idUser = idUser;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setAmount(Integer amount) {
		this.amount = amount;
	}
}
