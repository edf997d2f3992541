/*
 * Holds one fiscal period of a user's balance sheet on a server, with each money amount kept as a
 * String and turned into a BigDecimal only when read. Most amount getters swap a null field for
 * "0" before parsing, and most of them also log an error, so the first read of a missing value
 * changes the object's state. getTotalCosts and getTotalRevenues build their sums by calling those
 * getters, so they share the same null handling and logging. The trailing numbers on the fields
 * are kept as written.
 */
package com.galdarix.kob.model.BalanceSheetGlobal;

import com.badlogic.gdx.Gdx;

import java.math.BigDecimal;

public class BalanceSheetGlobal {
	private int idServer;
	private int idUser;
	/**
	 * Kept as an int, so it reads 0 until set; the getter boxes it to Integer.
	 */
	private int fiscalPeriod; 
	/**
	 * Amounts are Strings parsed with new BigDecimal, so any non-numeric text makes its getter
	 * throw NumberFormatException.
	 */
	private String otherRevenues; // 0
	private String factoriesRevenues; // 1
	private String factoriesCosts; // 2
	private String buildingsRevenues; // 3
	private String buildingsCosts; // 4
	private String infrastructuresRevenues; // 5
	private String infrastructuresCosts; // 6
	private String tradingRevenues; // 7
	private String tradingCosts; // 8
	private String research; // 9
	private String interests; // 10
	private String taxes; // 11
	private String ebit; // 12
	private String taxesCalculated; // 14

	public int getIdServer() {
		return idServer;
	}

	public void setIdServer(int idServer) {
		this.idServer = idServer;
	}

	public int getIdUser() {
		return idUser;
	}

	public void setIdUser(int idUser) {
		this.idUser = idUser;
	}

	public Integer getFiscalPeriod() {
		return fiscalPeriod;
	}

	public void setFiscalPeriod(int fiscalPeriod) {
		this.fiscalPeriod = fiscalPeriod;
	}

	public BigDecimal getOtherRevenues() {
		if (otherRevenues == null) {
			// The message includes fiscalPeriod, so the log shows which period had no value; the
			// field then becomes "0", so later calls neither log nor see null.
			Gdx.app.error("BalanceSheetGLobal", "Attenzione" + " otherRevenues== " + otherRevenues + " with: "
					+ "fiscalPeriod " + fiscalPeriod);
			otherRevenues = "0";
		}
		return new BigDecimal(otherRevenues);
	}

	public void setOtherRevenues(String otherRevenues) {
		this.otherRevenues = otherRevenues;
	}

	public BigDecimal getFactoriesRevenues() {
		// Unlike the other fallbacks, this one writes "0" without logging anything.
		if (factoriesRevenues == null) {
			factoriesRevenues = "0";
		}
		return new BigDecimal(factoriesRevenues);
	}

	public void setFactoriesRevenues(String factoriesRevenues) {
		this.factoriesRevenues = factoriesRevenues;
	}

	public BigDecimal getFactoriesCosts() {
		if (factoriesCosts == null) {
			// The logged value is always "null" here, because this branch only runs when the field
			// is null.
			Gdx.app.error("BalanceSheetGLobal", "Attenzione" + " factoriesCosts== " + factoriesCosts);
			factoriesCosts = "0";
		}
		return new BigDecimal(factoriesCosts);
	}

	public void setFactoriesCosts(String factoriesCosts) {
		this.factoriesCosts = factoriesCosts;
	}

	public BigDecimal getBuildingsRevenues() {
		if (buildingsRevenues == null) {
			Gdx.app.error("BalanceSheetGLobal", "Attenzione" + " buildingsRevenues== " + buildingsRevenues);
			buildingsRevenues = "0";
		}
		return new BigDecimal(buildingsRevenues);
	}

	public void setBuildingsRevenues(String buildingsRevenues) {
		this.buildingsRevenues = buildingsRevenues;
	}

	public BigDecimal getBuildingsCosts() {
		if (buildingsCosts == null) {
			Gdx.app.error("BalanceSheetGLobal", "Attenzione" + " buildingsCosts== " + buildingsCosts);
			buildingsCosts = "0";
		}
		return new BigDecimal(buildingsCosts);
	}

	public void setBuildingsCosts(String buildingsCosts) {
		this.buildingsCosts = buildingsCosts;
	}

	public BigDecimal getInfrastructuresRevenues() {
		if (infrastructuresRevenues == null) {
			Gdx.app.error("BalanceSheetGLobal", "Attenzione" + " infrastructuresRevenues== " + infrastructuresRevenues);
			infrastructuresRevenues = "0";
		}
		return new BigDecimal(infrastructuresRevenues);
	}

	public void setInfrastructuresRevenues(String infrastructuresRevenues) {
		this.infrastructuresRevenues = infrastructuresRevenues;
	}

	public BigDecimal getInfrastructuresCosts() {
		if (infrastructuresCosts == null) {
			Gdx.app.error("BalanceSheetGLobal", "Attenzione" + " infrastructuresCosts== " + infrastructuresCosts);
			infrastructuresCosts = "0";
		}
		return new BigDecimal(infrastructuresCosts);
	}

	public void setInfrastructuresCosts(String infrastructuresCosts) {
		this.infrastructuresCosts = infrastructuresCosts;
	}

	public BigDecimal getTradingRevenues() {
		if (tradingRevenues == null) {
			Gdx.app.error("BalanceSheetGLobal", "Attenzione" + " tradingRevenues== " + tradingRevenues);
			tradingRevenues = "0";
		}
		return new BigDecimal(tradingRevenues);
	}

	public void setTradingRevenues(String tradingRevenues) {
		this.tradingRevenues = tradingRevenues;
	}

	public BigDecimal getTradingCosts() {
		if (tradingCosts == null) {
			Gdx.app.error("BalanceSheetGLobal", "Attenzione" + " tradingCosts== " + tradingCosts);
			tradingCosts = "0";
		}
		return new BigDecimal(tradingCosts);
	}

	public void setTradingCosts(String tradingCosts) {
		this.tradingCosts = tradingCosts;
	}

	public BigDecimal getResearch() {
		if (research == null) {
			Gdx.app.error("BalanceSheetGLobal", "Attenzione" + " research== " + research);
			research = "0";
		}
		return new BigDecimal(research);
	}

	public void setResearch(String research) {
		this.research = research;
	}

	public BigDecimal getInterests() {
		if (interests == null) {
			Gdx.app.error("BalanceSheetGLobal", "Attenzione" + " interests== " + interests);
			interests = "0";
		}
		return new BigDecimal(interests);
	}

	public void setInterests(String interests) {
		this.interests = interests;
	}

	public BigDecimal getTaxes() {
		// There is no null fallback here: new BigDecimal(null) throws NullPointerException, so
		// setTaxes must be called with a number before reading.
		return new BigDecimal(taxes);
	}

	public void setTaxes(String taxes) {
		this.taxes = taxes;
	}

	public BigDecimal getEbit() {
		// There is no null fallback here either, so setEbit must have been called with a numeric
		// string first.
		return new BigDecimal(ebit);
	}

	public void setEbit(String ebit) {
		this.ebit = ebit;
	}

	public BigDecimal getTaxesCalculated() {
		if (taxesCalculated == null) {
			Gdx.app.error("BalanceSheetGLobal", "Attenzione" + " taxesCalculated== " + taxesCalculated);
			taxesCalculated = "0";
		}
		return new BigDecimal(taxesCalculated);
	}

	public void setTaxesCalculated(String taxesCalculated) {
		this.taxesCalculated = taxesCalculated;
	}

	/**
	 * Sums the factories, buildings, infrastructures and trading costs plus research and
	 * interests; taxes, ebit and taxesCalculated are left out. For example, factoriesCosts "100",
	 * buildingsCosts "50.5" and everything else null gives 150.5, and each null field is logged
	 * and rewritten to "0" along the way.
	 */
	public BigDecimal getTotalCosts() {
		return new BigDecimal(0).add(getFactoriesCosts()).add(getBuildingsCosts()).add(getInfrastructuresCosts())
				.add(getTradingCosts()).add(getResearch()).add(getInterests());
	}

	/**
	 * Sums the factories, buildings, infrastructures and trading revenues plus otherRevenues. If
	 * otherRevenues is null, the fiscal period is logged and the field is set to "0" before it is
	 * added.
	 */
	public BigDecimal getTotalRevenues() {
		return new BigDecimal(0).add(getFactoriesRevenues()).add(getBuildingsRevenues())
				.add(getInfrastructuresRevenues()).add(getTradingRevenues()).add(getOtherRevenues());
	}

}
