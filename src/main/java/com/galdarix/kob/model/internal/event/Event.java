/*
 * Mutable holder of one event's display data: type and state codes, texts, a hot flag, a seconds
 * difference, a position, prize names, inventory items, and award lists grouped under an Integer
 * key. Every field is set through its own setter, and the inventory list and the award map have no
 * getters in this class.
 */
package com.galdarix.kob.model.internal.event;

import com.galdarix.kob.model.AwardRanking;
import com.galdarix.kob.model.InventoryCFG;

import java.util.HashMap;
import java.util.List;

public class Event {

	/**
	 * A boxed Integer like the other number fields, so it stays null until set, while hot defaults
	 * to false.
	 */
	private Integer type;
	private Integer state;
	private String description;
	private String claim;
	private String endsIn;
	private boolean hot;
	private Integer secondsDifference;
	private Integer myPosition;
	private List<String> prizes;
	private List<InventoryCFG> inventoryCFGList;
	/**
	 * Declared as a HashMap rather than a Map, so setAwards takes only a HashMap or a subclass of
	 * it.
	 */
	private HashMap<Integer, List<AwardRanking>> awards;

	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getClaim() {
		return claim;
	}
	public void setClaim(String claim) {
		this.claim = claim;
	}
	public String getEndsIn() {
		return endsIn;
	}
	public void setEndsIn(String endsIn) {
		this.endsIn = endsIn;
	}
	public boolean isHot() {
		return hot;
	}
	public void setHot(boolean hot) {
		this.hot = hot;
	}
	public Integer getSecondsDifference() {
		return secondsDifference;
	}
	public void setSecondsDifference(Integer secondsDifference) {
		this.secondsDifference = secondsDifference;
	}
	public Integer getMyPosition() {
		return myPosition;
	}
	public void setMyPosition(Integer myPosition) {
		this.myPosition = myPosition;
	}
	public List<String> getPrizes() {
		return prizes;
	}
	public void setPrizes(List<String> prizes) {
		this.prizes = prizes;
	}
	public void setInventoryCFGList(List<InventoryCFG> inventoryCFGList) {
		this.inventoryCFGList = inventoryCFGList;
	}
	public void setAwards(HashMap<Integer, List<AwardRanking>> awards) {
		this.awards = awards;
	}
}
