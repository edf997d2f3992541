/*
 * A read-only order record. The ids, type, amount and state are nullable Integers, while price is
 * kept as a string and never parsed here.
 */
package com.galdarix.kob.model;

public class IndexesOrders {

	private Integer idOrder;
	private Integer idUser;
	private Integer idRaw;
	private Integer type;
	private Integer amount;
	private String price;
	private Integer state;

	public Integer getIdOrder() {
		return idOrder;
	}
	public Integer getIdUser() {
		return idUser;
	}
	public Integer getIdRaw() {
		return idRaw;
	}
	public Integer getType() {
		return type;
	}
	public Integer getAmount() {
		return amount;
	}
	public String getPrice() {
		return price;
	}
	public Integer getState() {
		return state;
	}
}
