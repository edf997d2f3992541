/*
 * A read-only ranking entry for a user or association: position, score, prize text, ids and a list
 * of InventoryCFG entries. With no setters, the class never fills its own fields. Any unset
 * Integer or Double reads as null, and unboxing it throws a NullPointerException.
 */
package com.galdarix.kob.model;

import java.util.List;

public class AwardRanking {

	private Integer type;
	private Integer idUser;
	private Integer position;
	private Double score;
	private String prize;
	private Integer idAssociation;
	private String associationName;
	private Integer idIndustry;
	private Integer idIndustryType;
	private List<InventoryCFG> inventories;

	public Integer getType() {
		return type;
	}
	public Integer getIdUser() {
		return idUser;
	}
	public Integer getPosition() {
		return position;
	}
	public Double getScore() {
		return score;
	}
	public String getPrize() {
		return prize;
	}
	public Integer getIdAssociation() {
		return idAssociation;
	}
	public String getAssociationName() {
		return associationName;
	}
	public Integer getIdIndustry() {
		return idIndustry;
	}
	public Integer getIdIndustryType() {
		return idIndustryType;
	}
	public List<InventoryCFG> getInventories() {
		return inventories;
	}
}
