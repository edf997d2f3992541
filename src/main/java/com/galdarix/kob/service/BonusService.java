/*
 * Holds the fixed table that maps a bonus (type, code) pair to a Bonus with an impact and a
 * display label, and uses it to preview how a bonus changes a structure value or a timed
 * countdown. getStructureNext scales the impact as a fraction of the structure value, while
 * getBonusProgress uses its whole-number part as seconds. getBonusDomain lists the codes offered
 * per type, getMaxBonusToUse caps how many can be applied, and getLeftIcon and getBonusAsset give
 * asset names.
 */
package com.galdarix.kob.service;

import com.galdarix.kob.model.Server;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.UserInventory;
import com.galdarix.kob.model.internal.bonus.Bonus;
import com.galdarix.kob.model.internal.bonus.BonusProgress;
import com.galdarix.kob.utilities.DateTime;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BonusService {

	/**
	 * E.g. code 3 gives "bonus3".
	 */
	public static String getBonusAsset(int code) {
		return "bonus" + code;
	}

	// Unknown codes of a known type fall back to a neutral bonus
	public static Bonus getBonus(int type, int code) {
		// Unknown types, and unknown codes of type 11, return null, so getStructureNext and
		// getBonusProgress, which call getImpact directly, throw a NullPointerException on them.
		switch (type) {
			case 1:
			case 2:
			{
				switch (code) {

					case 1:
						return new Bonus(new BigDecimal("60"), "1 min"); // seconds
					case 2:
						return new Bonus(new BigDecimal("1800"), "30 min"); // seconds
					case 3:
						return new Bonus(new BigDecimal("3600"), "1 h"); // seconds
					case 4:
						return new Bonus(new BigDecimal("28800"), "8 h"); // seconds
					default:
						return new Bonus(new BigDecimal("1"), "");
				}
			}
			// Types 3, 5 and 6 share the same increases of 1 to 3 percent, expressed as fractions;
			// type 4 gives the matching decreases.
			case 3:
			{
				if (code == 1)
					return new Bonus(new BigDecimal("0.01"), "+1%");
				else if (code == 2)
					return new Bonus(new BigDecimal("0.02"), "+2%");
				else if (code == 3)
					return new Bonus(new BigDecimal("0.03"), "+3%");
				else
					return new Bonus(new BigDecimal("1"), "");
			}
			case 4:
			{
				if (code == 1)
					return new Bonus(new BigDecimal("-0.01"), "-1%");
				else if (code == 2)
					return new Bonus(new BigDecimal("-0.02"), "-2%");
				else if (code == 3)
					return new Bonus(new BigDecimal("-0.03"), "-3%");
				else
					return new Bonus(new BigDecimal("1"), "");
			}
			case 5:
			{
				if (code == 1)
					return new Bonus(new BigDecimal("0.01"), "+1%");
				else if (code == 2)
					return new Bonus(new BigDecimal("0.02"), "+2%");
				else if (code == 3)
					return new Bonus(new BigDecimal("0.03"), "+3%");
				else
					return new Bonus(new BigDecimal("1"), "");
			}
			case 6:
			{
				if (code == 1)
					return new Bonus(new BigDecimal("0.01"), "+1%");
				else if (code == 2)
					return new Bonus(new BigDecimal("0.02"), "+2%");
				else if (code == 3)
					return new Bonus(new BigDecimal("0.03"), "+3%");
				else
					return new Bonus(new BigDecimal("1"), "");

			}
			case 7:
			{
				if (code == 1)
					return new Bonus(new BigDecimal("-0.25"), "-25%");
				else if (code == 2)
					return new Bonus(new BigDecimal("-0.5"), "-50%");
				else if (code == 3)
					return new Bonus(new BigDecimal("-1"), "-100%");
				else
					return new Bonus(new BigDecimal("1"), "");
			}
			// Types 8, 9 and 10 ignore the code: 8 and 9 always give impact 1, and 10 always gives
			// -0.25.
			case 8:
			{
				return new Bonus(new BigDecimal("1"), "");
			}
			case 9:
			{
				return new Bonus(new BigDecimal("1"), "");
			}
			case 10:
			{
				return new Bonus(new BigDecimal("-0.25"), "");
			}
			// Absolute amounts rather than fractions or seconds.
			case 11: {
				switch (code) {
					case 1:
						return new Bonus(new BigDecimal("100000"), "100k");
					case 2:
						return new Bonus(new BigDecimal("200000"), "200k");
					case 3:
						return new Bonus(new BigDecimal("500000"), "500k");
					case 4:
						return new Bonus(new BigDecimal("1000000"), "1M");
					case 5:
						return new Bonus(new BigDecimal("2000000"), "2M");
					case 6:
						return new Bonus(new BigDecimal("5000000"), "5M");

					default:
						return null;
				}

			}
			case 12:
			{
				if (code == 1)
					return new Bonus(new BigDecimal("-0.25"), "-25%");
				else if (code == 2)
					return new Bonus(new BigDecimal("-0.5"), "-50%");
				else if (code == 3)
					return new Bonus(new BigDecimal("-1"), "-100%");
				else
					return new Bonus(new BigDecimal("1"), "");
			}

			default:
				return null;
		}
	}

	/**
	 * @param struct
	 *            : struttura coinvolta nel bonus
	 * @param type
	 *            : type del bonus
	 */
	public static String getStructureCurrent(Structure struct, int type) {
		// Only types 3, 4 and 5 map to a structure value; getStructureNext handles the same three.
		switch (type) {
			case 3:
				return struct.getProductionPerHour();
			case 4:
				return struct.getCosts().toString();
			case 5:
				return struct.getRevenues().toString();
			default:
				return "";
		}
	}

	/**
	 * @param struct
	 *            : struttura coinvolta nel bonus
	 * @param type
	 *            : type del bonus
	 * @param code
	 *            : code del bonus
	 * @param smartionTimes
	 *            : numero di bonus smartionati
	 */
	public static String getStructureNext(Structure struct, int type, int code, int smartionTimes) {
		// Total impact is the per-use impact times the use count. E.g. type 3, code 2, three uses
		// gives 0.06; a production of "1000" becomes 1000 + 60.00 = "1060.00". An unknown code
		// gives impact 1, which doubles the value for a single use.
		BigDecimal currentImpact = getBonus(type, code).getImpact().multiply(new BigDecimal(smartionTimes));
		switch (type) {
			case 3: {
				// Production per hour arrives as a String and must parse as a decimal, or
				// BigDecimal throws NumberFormatException.
				BigDecimal value = new BigDecimal(struct.getProductionPerHour());
				return String.valueOf(value.add(value.multiply(currentImpact)));
			}
			case 4: {
				// Going through double, a cost of 500 becomes 500.0; type 4, code 1, two uses
				// gives 500.0 + 500.0 × -0.02 = "490.000".
				BigDecimal value = BigDecimal.valueOf(struct.getCosts().doubleValue());
				return String.valueOf(value.add(value.multiply(currentImpact)));
			}
			case 5: {
				BigDecimal value = BigDecimal.valueOf(struct.getRevenues().doubleValue());
				return String.valueOf(value.add(value.multiply(currentImpact)));
			}

			default:
				return "";
		}
	}

	public static BonusProgress getBonusProgress(Server server, int initialValueInSeconds, String activeToDate, int bonusType, int bonusCode, int smartiontimes) {
		// One server-synchronised "now" is read once, so both differences below use the same
		// instant.
		String nowServDate = CacheServerService.getNow_ServerDateSincronized();
		// The current value is the initial amount minus DateTime.secondsDifference between the
		// expiry date and now.
		int currentValueInSeconds = initialValueInSeconds - DateTime.secondsDifference(activeToDate, nowServDate);

		BonusProgress progress = new BonusProgress();

		progress.setMaxValue(initialValueInSeconds);
		progress.setCurrentProgress(currentValueInSeconds);

		if (bonusType > 0 && bonusCode > 0) {
			// The impact is truncated to an integer and multiplied by the count, e.g. type 1, code
			// 3, two uses gives 3600 × 2 = 7200 seconds; fractional impacts such as 0.01 truncate
			// to 0.
			int cost = Integer.parseInt(String.valueOf(getBonus(bonusType, bonusCode).getImpact().toBigInteger())) * smartiontimes;
			progress.setNextProgress(currentValueInSeconds + cost);
			// The end time is measured from the expiry date moved back by the cost in seconds.
			progress.setEndsIn(DateTime.secondsDifference(DateTime.addSeconds(activeToDate, -1 * cost), nowServDate));
		} else {
			// Without a positive type and code there is no preview, so nextProgress is 0 and
			// endsIn uses the unchanged expiry date.
			progress.setNextProgress(0);
			progress.setEndsIn(DateTime.secondsDifference(activeToDate, nowServDate));
		}

		return progress;
	}

	/**
	 * Codes offered for each type; any other type gives an empty list.
	 */
	public ArrayList<Integer> getBonusDomain(int bonusType) {
		ArrayList<Integer> domain = new ArrayList<Integer>();

		switch (bonusType) {
			case 1: {
				domain.add(1);
				domain.add(2);
				domain.add(3);
				domain.add(4);
				break;
			}
			case 2: {
				domain.add(1);
				domain.add(2);
				domain.add(3);
				domain.add(4);
				break;
			}
			case 3: {
				domain.add(1);
				domain.add(2);
				domain.add(3);
				break;
			}
			case 4: {
				domain.add(1);
				domain.add(2);
				domain.add(3);
				break;
			}
			case 5: {
				domain.add(1);
				domain.add(2);
				domain.add(3);
				break;
			}
			case 6: {
				domain.add(1);
				domain.add(2);
				domain.add(3);
				break;
			}
			case 7: {
				domain.add(1);
				break;
			}
			case 8: {
				domain.add(1);
				break;
			}
			case 9: {
				domain.add(1);
				break;
			}
			case 10: {
				domain.add(1);
				break;
			}
			case 11: {
				domain.add(1);
				domain.add(2);
				domain.add(3);
				domain.add(4);
				domain.add(5);
				domain.add(6);
				break;
			}
			case 12: {
				domain.add(1);
				domain.add(2);
				domain.add(3);
				break;
			}

		}
		return domain;
	}
	
	/**
	 * For type 4, the caps keep the total reduction below 100%: 99 × 0.01 = 0.99, 49 × 0.02 =
	 * 0.98, 33 × 0.03 = 0.99. Other type 4 codes leave the cap at 0, and every cap is lowered to
	 * the owned count. Other types may use everything owned.
	 */
	public static int getMaxBonusToUse(UserInventory ui) {
		int maxBonusToUse = 0;
		if (ui.getBonusType() == 4) {
			
			if (ui.getBonusCode() == 1) {
				maxBonusToUse = 99;
			} else if (ui.getBonusCode() == 2) {
				maxBonusToUse = 49;
			} else if (ui.getBonusCode() == 3) {
				maxBonusToUse = 33;
			}
			
			if (maxBonusToUse > ui.getOwned()) {
				maxBonusToUse = ui.getOwned();
			}
		} else {
			maxBonusToUse = ui.getOwned();
		}

		return maxBonusToUse;
		
	}
	
	/**
	 * Any unlisted type falls back to the generic bonus icon.
	 */
	public static String getLeftIcon(int bonusType)
	{
		switch (bonusType){
		case 1:
			return "inventario_strutture";
		case 2:
			return "inventario_ricerca";
		case 3:
			return "inventario_strutture";
		case 4:
			return "inventario_strutture";
		case 5:
			return "inventario_strutture";
		case 6:
			return "inventario_strutture";
		case 7:
			return "inventario_trading";
		case 8:
			return "inventario_trading";
		case 9:
			return "inventario_prestito";
		case 10:
			return "inventario_ricerca";
		case 11:
			return "inventario_aumentacassa";
		case 12:
			return "inventario_tasse";
		default:
			return "big_icon_bonus_update";
		}
	}

}
