/*
 * Static helpers for the trading screens: they build localized labels for raw materials, areas,
 * sectors, risk levels and index events, count trading transactions from a Server and a GameData,
 * size the largest affordable purchase with BigDecimal arithmetic, and filter or look up index
 * quotes and configs by raw id and area. No state is held; filterByArea uses getCfgByRaw to find
 * each quote's config, and both filters return new lists so the caller's lists keep their
 * contents.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.Indexes;
import com.galdarix.kob.model.IndexesCfg;
import com.galdarix.kob.model.IndexesEvents;
import com.galdarix.kob.model.Server;
import com.galdarix.kob.ui.IconButton2;
import com.galdarix.kob.utilities.Units;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class TradingService {
	

	/**
	 * Pairs the atlas region named "sector_" plus iconId with the one named "area_" plus areaId;
	 * libGDX findRegion gives null for a missing name, and that null is passed on to IconButton2
	 * as is.
	 */
	public static IconButton2 getIconByRaw(TextureAtlas atlas, int areaId, int iconId) {
		TextureAtlas.AtlasRegion icon = atlas.findRegion("sector_" + iconId);
		TextureAtlas.AtlasRegion area = atlas.findRegion("area_" + areaId);
		IconButton2 iconButton = new IconButton2(atlas, icon, area);

		return iconButton;

	}

	public static String getRawName(int idRaw) {

		// Looks up key "raw" plus the id; with Configuration.DEBUG on, the text gains a prefix
		// such as "(7)" for id 7.
		String res = LocalizedStrings.getString("raw" + idRaw);
		if (Configuration.DEBUG)
			res = "(" + idRaw + ")" + LocalizedStrings.getString("raw" + idRaw);

		return res;
	}

	/**
	 * True once the count from getAvailableTransactions reaches zero or goes below it.
	 */
	public static boolean needBonus(Server server, GameData gameData) {
		return getAvailableTransactions(server, gameData) <= 0;
	}

	public static int getAvailableTransactions(Server server, GameData gameData) {

		// Since trxUsed is the server total minus the game's count, the result reduces to the
		// game's count: total 10 and game 3 give trxUsed 7 and a return of 3.
		int trxUsed = (server.getTradingTrx() - gameData.getTradingTrx());

		return server.getTradingTrx() - trxUsed;
	}

	public static String getTransactions(Server server, GameData gameData) {
		int bounus = server.getTradingTrx();
		// The left figure is the server total minus the game's count, so total 10 and game 3 read
		// "7/10".
		int available = (server.getTradingTrx() - gameData.getTradingTrx());
		return available + "/" + bounus;
	}

	public static String getGeoAreaDescription(int geoArea) {
		return LocalizedStrings.getString("GeoArea" + geoArea);
	}

	public static String getSectorDescription(int sector) {
		return LocalizedStrings.getString("Sector" + sector);
	}

	public static String getRiskDescription(BigDecimal risk) {

		String riskDescription = "";

		// compareTo ignores scale, so 0.750 matches 0.75 here where equals would not; any other
		// value reaches the last branch.
		if (risk.compareTo(new BigDecimal("0.75")) == 0)
			riskDescription = LocalizedStrings.getString("RiskDescription3");
		else if (risk.compareTo(new BigDecimal("1.50")) == 0)
			riskDescription = LocalizedStrings.getString("RiskDescription2");
		else if (risk.compareTo(new BigDecimal("2.50")) == 0)
			riskDescription = LocalizedStrings.getString("RiskDescription1");
		else
			riskDescription = LocalizedStrings.getString("");

		return riskDescription;
	}

	public static int getMaxAmount(GameData gameData, BigDecimal stockPrice, BigDecimal riskFee) {

	
		try {
			BigDecimal cash = new BigDecimal(gameData.getCash());
			
			// Sets aside a guarantee scaled by riskFee: cash 1000, price 10 and riskFee 0.5 give a
			// cost of 100.00, a guarantee of 50.00, 950.00 left and an amount of 95.
			BigDecimal transcCost = cash.divide(stockPrice, 2, RoundingMode.HALF_EVEN);
			BigDecimal waranty = transcCost.multiply(riskFee);
			BigDecimal cashAfterWarranty = cash.subtract(waranty);
			// DOWN at scale 0 truncates: 95.5 becomes 95, and 94.5 becomes 94.
			BigDecimal maxAmount =  cashAfterWarranty.divide(stockPrice, 0, RoundingMode.DOWN);
			// Clamps to Integer.MAX_VALUE so large results still fit the parse below.
			maxAmount = maxAmount.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) > 0  ? BigDecimal.valueOf(Integer.MAX_VALUE) : maxAmount;
		 
			return Integer.parseInt(String.valueOf(maxAmount));

		} catch (ArithmeticException ex) {
			
			// A zero stockPrice makes divide throw ArithmeticException; the trace is printed and
			// the method returns 0.
			ex.printStackTrace();
		}


		return 0;

	}

	public static String getIndexEventDescription(IndexesEvents indexEvent) {

		String res = "";

		// Positive impacts get a "+" before the formatted percentage: 0.05 gives "+", the
		// formatted 5, then "%".
		String percString = (indexEvent.getImpactValue() > 0 ? "+" : "") + Units.getFormattedValue(indexEvent.getImpactValue() * 100) + "%";

		// Type 2 joins the result text filled with the percentage and the comment text; type 1
		// builds its key from the event code; type 3 uses a fixed sector key; any other type
		// returns the empty string.
		if (indexEvent.getType() == 2) {
			String descResult = indexEvent.getTextResult();
			String descSector = indexEvent.getTextComment();
			res = LocalizedStrings.getString(descResult, percString) + " " + LocalizedStrings.getString(descSector);

		} else if (indexEvent.getType() == 1) {
			String desc = "trading_event_" + indexEvent.getCodeEvent();
			res = LocalizedStrings.getString(desc, percString);
		} else if (indexEvent.getType() == 3) {
			res = LocalizedStrings.getString("index_event_sector", percString);

		}

		return res;
	}

	/**
	 * Filter indexQuotes by geoArea
	 */
	public static ArrayList<Indexes> filterByArea(ArrayList<Indexes> indexes, ArrayList<IndexesCfg> cfgs, int geoArea) {

		// Copies the list so removals through the iterator leave the caller's list unchanged.
		ArrayList<Indexes> arquoutesAreaFilterd = new ArrayList<Indexes>(indexes);

		Iterator<Indexes> it = arquoutesAreaFilterd.iterator();
		while (it.hasNext()) {

			Indexes quote = it.next();
			Integer idRaw = quote.getIdRaw();
			IndexesCfg indexCfg = TradingService.getCfgByRaw(cfgs, idRaw);

			// Quotes with no matching config stay in the result and are only logged.
			if (indexCfg != null) {
				if (indexCfg.getGeoArea() != geoArea) {
					it.remove();
				}
			} else {
				// un indiceQuota dovrebbe sempre avere un indexCfg corrispondente
				Gdx.app.error("TRADING_Service", "indexCfg not contain any idRaw==" + idRaw);

			}

		}

		return arquoutesAreaFilterd;

	}

	/**
	 * filtra le arrayCfg mantenendo solo quelle della geoArea indicata con state 0
	 */
	public static ArrayList<IndexesCfg> filterByAreaAndState(ArrayList<IndexesCfg> cfgs, int geoArea) {
		// Works on a copy, keeping a config only when both its area matches and its state is 0.
		ArrayList<IndexesCfg> cfgsFiltered = new ArrayList<IndexesCfg>(cfgs);
		Iterator<IndexesCfg> it = cfgsFiltered.iterator();
		while (it.hasNext()) {

			IndexesCfg cfg = it.next();
			if (cfg.getGeoArea() == geoArea && cfg.getState() == 0) {
				// area ok
			} else {
				it.remove();
			}

		}

		return cfgsFiltered;

	}

	public static IndexesCfg getCfgByRaw(ArrayList<IndexesCfg> indexesCfg, Integer idRaw) {

		// Linear scan returning the first config with this raw id, or null when none matches.
		Iterator<IndexesCfg> it = indexesCfg.iterator();
		while (it.hasNext()) {
			IndexesCfg icfg = it.next();
			if (icfg.getIdRaw() == idRaw) {
				return icfg;

			}
		}

		return null;
	}

	public static Indexes getIndexByRaw(ArrayList<Indexes> quotes, Integer idRaw) {

		Iterator<Indexes> it = quotes.iterator();
		while (it.hasNext()) {
			Indexes quote = it.next();
			// Objects.equals also matches a null idRaw against a quote whose raw id is null.
			if (Objects.equals(quote.getIdRaw(), idRaw)) {

				return quote;

			}
		}

		return null;

	}

}
