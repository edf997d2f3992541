/*
 * Immutable pair of a BigDecimal impact and a text description, set once in the constructor and
 * only read afterwards.
 */
package com.galdarix.kob.model.internal.bonus;

import java.math.BigDecimal;

public class Bonus {

	private BigDecimal impact;
	private String description;

	public Bonus(BigDecimal impact, String description) {
		this.impact = impact;
		this.description = description;
	}

	public BigDecimal getImpact() {
		return impact;
	}
	public String getDescription() {
		return description;
	}
}
