/*
 * Static helpers turn a game structure and its per-level configurations into the values the
 * screens and the backend need. These values are next-level projections, correction ratios, sale
 * and dismiss prices, state codes, localization and image keys, and purchase checks. The price
 * methods read the configurations up to the structure's level from CacheStructureCfgService and
 * sum their upgrade costs. canStartStructure runs its checks in a fixed order and returns the code
 * of the first one that fails. sellStructure and updateStructure serialize with the same libGDX
 * Json settings; updateStructure then posts the result through BackEndManager.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.AreeMapsManager;
import com.galdarix.kob.backend.BackEndManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.BalanceSheetStructure;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.Server;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.StructureDeal;
import com.galdarix.kob.model.StructureDealsDetail;
import com.galdarix.kob.model.StructureOffer;
import com.galdarix.kob.model.User;
import com.galdarix.kob.model.dataToServer.FactoryDealData;
import com.galdarix.kob.model.internal.structure.Correction;
import com.galdarix.kob.model.internal.structure.StructureActivation;
import com.galdarix.kob.model.internal.structure.StructureManagement;
import com.galdarix.kob.model.internal.structure.StructureManagementDetail;
import com.galdarix.kob.model.internal.structure.StructureNewLevel;
import com.galdarix.kob.model.internal.structure.StructurePrice;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.Units;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields; every method is static except updateStructure, which still uses no instance
 * state.
 */
public class StructureService {


    /**
     * Carries the structure's relative deviation from its current base configuration over to the
     * next level's base. For example, production 110 against a base of 100 gives a variation of
     * 0.10, so a next base of 200 becomes 200 + 200 * 0.10 = 220. Revenues and costs follow the
     * same rule. Each variation is rounded to two decimals with HALF_EVEN, so a deviation of 0.125
     * is carried as 0.12.
     */
    public static StructureNewLevel getStructureNewLevel(Structure structure,
                                                         StructureCfg structureCfgCurrent,
                                                         StructureCfg structureCfgNext) {

        // A missing current configuration is reported to Crashlytics and yields null, so callers
        // must check for null; structureCfgNext is used without any check.
        if (structureCfgCurrent == null) {
            Main main = (Main) Gdx.app.getApplicationListener();
            main.sendToCrashLytics("StructureService: structureCfgCurrent is Null for structureId: " + structure.getIdStructure());
            return null;
        }

        final BigDecimal productionCurrent = new BigDecimal(structure.getProductionPerHour());
        final BigDecimal productionBaseCurrent = new BigDecimal(structureCfgCurrent.getProductionPerHour());
        // A zero base production in the current configuration makes divide throw
        // ArithmeticException; the revenue variation below behaves the same way.
        final BigDecimal productionVariation = productionCurrent.subtract(productionBaseCurrent).divide(productionBaseCurrent, 2, RoundingMode.HALF_EVEN);
        final BigDecimal productionBase = new BigDecimal(structureCfgNext.getProductionPerHour());
        final BigDecimal productionNew = productionBase.add(productionBase.multiply(productionVariation));

        final BigDecimal revenuesCurrent = new BigDecimal(structure.getRevenues().doubleValue());
        final BigDecimal revenuesBaseCurrent = new BigDecimal(structureCfgCurrent.getRevenues());
        final BigDecimal revenuesVariation = revenuesCurrent.subtract(revenuesBaseCurrent).divide(revenuesBaseCurrent, 2, RoundingMode.HALF_EVEN);
        final BigDecimal revenuesBase = new BigDecimal(structureCfgNext.getRevenues());
        final BigDecimal revenuesNew = revenuesBase.add(revenuesBase.multiply(revenuesVariation));

        final BigDecimal costsCurrent = new BigDecimal(structure.getCosts().doubleValue());
        final BigDecimal costsBaseCurrent = new BigDecimal(structureCfgCurrent.getCosts());

        // Zero current costs count as no deviation, so the next level takes its plain base costs.
        // Non-zero current costs against a zero base still throw in divide.
        BigDecimal costsVariation = costsCurrent.compareTo(BigDecimal.ZERO) == 0
                ? new BigDecimal("0")
                : costsCurrent.subtract(costsBaseCurrent).divide(costsBaseCurrent, 2, RoundingMode.HALF_EVEN);

        final BigDecimal costsBase = new BigDecimal(structureCfgNext.getCosts());
        final BigDecimal costsNew = costsBase.add(costsBase.multiply(costsVariation));

        // Earnings are margin times production, e.g. (5 - 3) * 220 = 440. Production and earnings
        // are returned as strings, while revenues and costs stay BigDecimal.
        final BigDecimal earningsNew = (revenuesNew.subtract(costsNew)).multiply(productionNew);

        return new StructureNewLevel(
                String.valueOf(productionNew),
                revenuesNew,
                costsNew,
                String.valueOf(earningsNew),
                structureCfgNext.getEmployees(),
                structureCfgNext.getLevel());
    }

    /**
     * Computes the same relative deviations as getStructureNewLevel, but to four decimals and as
     * strings. For example, revenues 12 against a base of 10 give "0.2000". There is no zero-cost
     * guard, so any zero base value throws ArithmeticException.
     */
    public static Correction getCorrection(Structure structure, StructureCfg structureCfgCurrent) {

        final BigDecimal revenuesCurrent = new BigDecimal(structure.getRevenues().doubleValue());
        final BigDecimal revenuesBaseCurrent = new BigDecimal(structureCfgCurrent.getRevenues());
        String revenueCorrectionValue = String.valueOf(revenuesCurrent.subtract(revenuesBaseCurrent).divide(revenuesBaseCurrent, 4, RoundingMode.HALF_EVEN));

        final BigDecimal costsCurrent = new BigDecimal(structure.getCosts().doubleValue());
        final BigDecimal costsBaseCurrent = new BigDecimal(structureCfgCurrent.getCosts());
        String costCorrectionValue = String.valueOf(costsCurrent.subtract(costsBaseCurrent).divide(costsBaseCurrent, 4, RoundingMode.HALF_EVEN));

        final BigDecimal productionCurrent = new BigDecimal(structure.getProductionPerHour());
        final BigDecimal productionBaseCurrent = new BigDecimal(structureCfgCurrent.getProductionPerHour());
        String productionCorrectionValue = String.valueOf(productionCurrent.subtract(productionBaseCurrent).divide(productionBaseCurrent, 4, RoundingMode.HALF_EVEN));

        return new Correction(
                revenueCorrectionValue,
                costCorrectionValue,
                productionCorrectionValue
        );
    }

    /**
     * Type 1 keys the asset by industry type and type 2 by building type; every other type shares
     * the special-structure asset.
     */
    public static String getStructureAsset(Structure structure) {

        if (structure.getType() == 1) return "idIndustrytype_" + structure.getIdIndustryType();
        else if (structure.getType() == 2) return "buildingtype_" + structure.getBuildingType();
        else return "structure_special";
    }

    /**
     * Looks up "stateStructure_" plus the code from getStructureState, so localized entries for
     * codes 0 to 4 are needed.
     */
    public static String getStructureStateLabel(Structure structure) {

        int stateTypeLabel = getStructureState(structure);

        return LocalizedStrings.getString("stateStructure_" + stateTypeLabel);
    }

    /**
     * Checks run in priority order and the first match wins: an auction deal gives 3, on sale
     * gives 1, upgrading gives 2, and a level at or above the last configured one gives 4;
     * anything else is 0. A structure that is both on sale and upgrading therefore reports 1. The
     * null check on the deal type comes before the comparison, so a structure without a deal falls
     * through to the other checks.
     */
    public static int getStructureState(Structure structure) {

        int stateTypeLabel = 0;

        if(structure.getDealType() != null && structure.getDealType() == 2)
            stateTypeLabel = 3; //VENDUTA ALL'ASTA

        else if (structure.getStateStructureSale() == 1)
            stateTypeLabel = 1; //STRUTTURA IN VENDITA

        else if (structure.getStateUpgrade() == 1)
            stateTypeLabel = 2;//STRUTTURA IN UPGRADE

        else if (structure.getLevel() >= CacheStructureCfgService.getLastLevel(structure))
            stateTypeLabel = 4;//LIVELLO MASSIMO GIA RAGGIUNTO

        return stateTypeLabel;
    }

    /**
     * Values the structure by the total upgrade cost of every configuration up to its level. It
     * returns two strings, 40% and 140% of that total, rounded HALF_UP to whole units. For
     * example, costs of 1000 and 2500 sum to 3500, giving "1400" and "4900". An empty
     * configuration list yields "0" and "0".
     */
    public static StructurePrice getStructurePrice(Structure structure) {

        BigDecimal price = BigDecimal.ZERO;

        //RECUPERA LE CONFIGURAZIONI FINO AL LIVELLO DELLA STRUTTURA
        List<StructureCfg> structureCfgs = CacheStructureCfgService.getByLevels(
                structure.getType(),
                structure.getIdIndustryType(),
                structure.getIdIndustry(),
                structure.getIdRaw(),
                structure.getItemType(),
                structure.getBuildingType(),
                structure.getCodBuilding(),
                structure.getLevel()
        );

        //CALCOLA
        for (StructureCfg str : structureCfgs) {
            price = price.add(BigDecimal.valueOf(str.getUpgradeCost()));
        }

        return new StructurePrice(
                String.valueOf(price.multiply(new BigDecimal("0.40")).setScale(0, RoundingMode.HALF_UP)),
                String.valueOf(price.multiply(new BigDecimal("1.4")).setScale(0, RoundingMode.HALF_UP)));
    }


    /**
     * Uses the same total upgrade cost as getStructurePrice but returns a quarter of it, e.g. 3500
     * gives 875.
     */
    public static BigDecimal getStructurePriceDismiss(Structure structure) {

        BigDecimal price = BigDecimal.ZERO;

        //RECUPERA LE CONFIGURAZIONI FINO AL LIVELLO DELLA STRUTTURA
        List<StructureCfg> structureCfgs = CacheStructureCfgService.getByLevels(
                structure.getType(),
                structure.getIdIndustryType(),
                structure.getIdIndustry(),
                structure.getIdRaw(),
                structure.getItemType(),
                structure.getBuildingType(),
                structure.getCodBuilding(),
                structure.getLevel()
        );

        //CALCOLA
        for (StructureCfg str : structureCfgs) {
            price = price.add(BigDecimal.valueOf(str.getUpgradeCost()));
        }

        // The result is not rescaled, so its scale is the sum's scale plus two from the 0.25
        // factor.
        return price.multiply(new BigDecimal("0.25"));
    }

    /**
     * This older pricing is based on the infrastructure costs in the balance history rather than
     * the configurations. It returns 80% and 300% of their sum, rounded HALF_UP, e.g. 1000 gives
     * "800" and "3000".
     */
    @Deprecated
    public static StructurePrice getStructurePrice(ArrayList<BalanceSheetStructure> balanceSheetStructureHistory) {
        BigDecimal price = BigDecimal.ZERO;
        for (BalanceSheetStructure balance : balanceSheetStructureHistory) {
            price = price.add(new BigDecimal(balance.getInfrastructuresCosts()));
        }

        return new StructurePrice(
                String.valueOf(price.multiply(new BigDecimal("0.8")).setScale(0, RoundingMode.HALF_UP)),
                String.valueOf(price.multiply(new BigDecimal("3")).setScale(0, RoundingMode.HALF_UP)));
    }

    /**
     * Only builds the JSON body of a sale request and sends nothing; the caller posts it. The
     * expire field receives the interval argument as given, not a computed date.
     */
    public static String sellStructure(User user, int serverGameMasterId, Structure structure, int dealType, float priceStart, int dateIntervalToAdd) {

        FactoryDealData factoryData = new FactoryDealData();
        factoryData.setIdServer(serverGameMasterId);
        factoryData.setIdStructure(structure.getIdStructure());
        factoryData.setIdUserSeller(user.getIdUser());
        factoryData.setDealType(dealType);
        factoryData.setPriceStart(priceStart);
        factoryData.setExpire(dateIntervalToAdd);

        // Writes standard JSON without class tags. Turning off prototypes makes fields that hold
        // default values appear in the output too. Ignoring unknown fields only matters when
        // reading.
        Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);
        json.setTypeName(null);
        json.setUsePrototypes(false);
        json.setIgnoreUnknownFields(true);

        return json.toJson(factoryData);
    }

    /**
     * Returns an empty string when no upgrade end is set. Otherwise it formats the seconds between
     * the end time and the server's current time, passing the end time first.
     */
    public static String getEndUpgrade(Server server, Structure structure) {

        String currentDate = server.getServerCurrentDate();
        String dateToUpgrade = structure.getDateTimeEndUpgrade();

        if (dateToUpgrade == null) return "";

        return DateTime.getSimpleTime(DateTime.secondsDifference(dateToUpgrade, currentDate));
    }


    /**
     * Checks, in this order, the structure cap, the one-per-player rule for special structures,
     * required power and available money. It returns codes 4, 5, 3 and 1 respectively, or 0 when
     * all pass. The second value carries the limit or amount that was exceeded.
     */
    public static StructureActivation canStartStructure(GameData gameData,
                                                        StructureCfg structureCfg,
                                                        List<Structure> structures,
                                                        HashMap<String, String> gameSettings,
                                                        BigDecimal priceOffertaStruttura) {

        // Offers that the local user has already won count toward the cap together with the owned
        // structures.
        int numeroStruttureAcquisite = 0;
        for (StructureOffer structure : CacheStructuresOffersService.getDatas()) {
            if (structure.getIdUserBuyer().equals(LocalGameData.getUser().getIdUser())) {
                numeroStruttureAcquisite += 1;
            }
        }

        int currentPower = gameData.getPower();

        int requiredPower;

        // The cap counts the structure being started. For example, 180 owned plus 5 won offers
        // plus 1 makes 186, which exceeds 185 and returns code 4 with "185".
        if ((structures.size() + numeroStruttureAcquisite + 1) > 185) {
            return new StructureActivation(4,
                    String.valueOf(185));
        }

        //UNA STRUTTURA SPECIALE PUO' ESSERE ACQUISITA UNA SOLA VOLTA
        if (getVerboseType(structureCfg) == AreeMapsManager.TYPES_AREE.FREE_SPECIAL) {
            boolean duplicatePop = false;
            for (Structure existingLocalStructure : structures) {
                if (existingLocalStructure.getType().equals(structureCfg.getType()) &&
                        existingLocalStructure.getIdIndustryType().equals(structureCfg.getIdIndustryType()) &&
                        existingLocalStructure.getIdIndustry().equals(structureCfg.getIdIndustry())) {
                    duplicatePop = true;
                    break;
                }
            }
            //SE SI' ALLORA E' GIA ACQUISITA
            if (duplicatePop) {
                return new StructureActivation(5,"");
            }
        }

        // A mine place (type 3, item type 5, raw 1) takes its power requirement from the
        // "PowerMine" setting.
        int POPULATION_REQUIRED_FOR_CASH_LT_50K = 0;
        boolean isMinePlace = structureCfg.getType() == 3 && structureCfg.getItemType() == 5 && structureCfg.getIdRaw() == 1;
        if (isMinePlace) {
            POPULATION_REQUIRED_FOR_CASH_LT_50K = getPowerRequired(gameSettings, "PowerMine");
        }

        // When that lookup gives 0 (not a mine, key missing or value unparsable), the requirement
        // falls back to the upgrade-cost tiers.
        if (POPULATION_REQUIRED_FOR_CASH_LT_50K ==0) {
            requiredPower = getPowerRequiredForStructure(structureCfg, gameSettings);
        } else {
            requiredPower = POPULATION_REQUIRED_FOR_CASH_LT_50K;
        }

        if (currentPower < requiredPower) {
            return new StructureActivation(3,
                    String.valueOf(requiredPower));
        }

        // Mines are paid in gold against the base upgrade cost, and any offer price is ignored for
        // them.
        if (isMinePlace) {
            BigDecimal currentGold = new BigDecimal(gameData.getGold());
            BigDecimal costGold = new BigDecimal(structureCfg.getUpgradeCost());

            if (currentGold.compareTo(costGold) < 0) {
                return new StructureActivation(1,
                        String.valueOf(structureCfg.getUpgradeCost()));
            }
        } else {
            BigDecimal currentCash = new BigDecimal(gameData.getCashAvailable());
            BigDecimal costCash = new BigDecimal(structureCfg.getUpgradeCost());
            // For other structures an offer price, when given, replaces the configured cost in
            // both the comparison and the amount reported with code 1.
            if (priceOffertaStruttura != null) {
                costCash = priceOffertaStruttura;
            }

            if (currentCash.compareTo(costCash) < 0) {
                return new StructureActivation(1,
                        priceOffertaStruttura != null ? String.valueOf(priceOffertaStruttura) : String.valueOf(structureCfg.getUpgradeCost()));
            }

        }

        return new StructureActivation(0, "");
    }


    /**
     * Considers only structures of the given type. For each one it builds a detail row and sums
     * that structure's balance entries for the server's current fiscal period. The same entries
     * also feed totals across all matching structures, which are returned as strings.
     */
    public static StructureManagement getStructureManagement(Server server,
                                                             List<Structure> structures,
                                                             List<BalanceSheetStructure> balanceSheetStructureHistory,
                                                             int type) {

        List<StructureManagementDetail> structuresDetails = new ArrayList<>();
        int filteredStructureCount = 0;
        int onSaleCount = 0;
        int upgradingCount = 0;
        BigDecimal totalRevenues = BigDecimal.ZERO;
        BigDecimal totalCosts = BigDecimal.ZERO;
        BigDecimal totalEarnings = BigDecimal.ZERO;
        //CONSIDERA SOLO LE STRUTTURE DEL TIPO PASSATO
        for (Structure structure : structures) {
            if (structure.getType() == type) {
                StructureManagementDetail structureManagementDetail = new StructureManagementDetail();
                structureManagementDetail.setIdStructure(structure.getIdStructure());
                structureManagementDetail.setType(structure.getType());
                structureManagementDetail.setIdIndustryType(structure.getIdIndustryType());
                structureManagementDetail.setIdIndustry(structure.getIdIndustry());
                structureManagementDetail.setCodBuilding(structure.getCodBuilding());
                structureManagementDetail.setBuildingType(structure.getBuildingType());
                structureManagementDetail.setIdRaw(structure.getIdRaw());
                structureManagementDetail.setItemType(structure.getItemType());
                structureManagementDetail.setStateStructureSale(structure.getStateStructureSale());
                structureManagementDetail.setStateUpgrade(structure.getStateUpgrade());
                structureManagementDetail.setName(structure.getName());
                // These zeros are placeholders; the summed fiscal figures overwrite them below.
                structureManagementDetail.setFiscalPeriodRevenues(BigDecimal.ZERO);
                structureManagementDetail.setFiscalPeriodCosts(BigDecimal.ZERO);
                structureManagementDetail.setFiscalPeriodEarnings(BigDecimal.ZERO);
                structureManagementDetail.setLevel(structure.getLevel());

                filteredStructureCount += 1;
                // On sale is checked first, so a structure that is both on sale and upgrading
                // counts only as on sale.
                if (structure.getStateStructureSale() == 1) {
                    onSaleCount += 1;
                } else if (structure.getStateUpgrade() == 1) {
                    upgradingCount += 1;
                }

                //RECUPERA I DATI DI BILANCIO
                List<BalanceSheetStructure> balanceSheetByStructure = getBalanceSheetByStructure(
                        server, structure, balanceSheetStructureHistory
                );

                BigDecimal structureFiscalPeriodRevenues = BigDecimal.ZERO;
                BigDecimal structureFiscalPeriodCosts = BigDecimal.ZERO;
                BigDecimal structureFiscalPeriodEarnings = BigDecimal.ZERO;

                for (BalanceSheetStructure balance : balanceSheetByStructure) {

                    BigDecimal currentStructureFiscalPeriodCosts = new BigDecimal(balance.getCosts());
                    totalCosts = totalCosts.add(currentStructureFiscalPeriodCosts);

                    BigDecimal currentStructureFiscalPeriodRevenues = new BigDecimal(balance.getRevenues());
                    totalRevenues = totalRevenues.add(currentStructureFiscalPeriodRevenues);

                    // Earnings are derived per entry, e.g. revenues 500 and costs 200 add 300 both
                    // to the structure and to the overall total.
                    BigDecimal currentStructureFiscalPeriodEarnings = currentStructureFiscalPeriodRevenues.subtract(currentStructureFiscalPeriodCosts);
                    totalEarnings = totalEarnings.add(currentStructureFiscalPeriodEarnings);

                    structureFiscalPeriodRevenues = structureFiscalPeriodRevenues.add(currentStructureFiscalPeriodRevenues);
                    structureFiscalPeriodCosts = structureFiscalPeriodCosts.add(currentStructureFiscalPeriodCosts);
                    structureFiscalPeriodEarnings = structureFiscalPeriodEarnings.add(currentStructureFiscalPeriodEarnings);
                }

                structureManagementDetail.setFiscalPeriodRevenues(structureFiscalPeriodRevenues);
                structureManagementDetail.setFiscalPeriodCosts(structureFiscalPeriodCosts);
                structureManagementDetail.setFiscalPeriodEarnings(structureFiscalPeriodEarnings);
                structuresDetails.add(structureManagementDetail);
                // The state is set after the row is added to the list, which works because the
                // list holds the same object.
                structureManagementDetail.setState(getStructureState(structure));
            }
        }

        return new StructureManagement(
                filteredStructureCount,
                onSaleCount,
                upgradingCount,
                String.valueOf(totalRevenues),
                String.valueOf(totalCosts),
                String.valueOf(totalEarnings),
                structuresDetails

        );
    }

    /**
     * Pairs each deal with its structure by id through a linear scan of the structure list. A deal
     * without a matching structure is logged and dropped, so the result can be shorter than the
     * deal list.
     */
    public static List<StructureDealsDetail> getStructureDealsDetails(ArrayList<StructureDeal> deals, ArrayList<Structure> structures) {

        List<StructureDealsDetail> details = new ArrayList<>();

        //SCORRE I DEAL
        for (StructureDeal deal : deals) {
            //SCORRE TUTTE LE STRUTTURE
            Structure structure = null;

            for (Structure str : structures) {
                //VEDE SE E' LA STRUTTURA DELLO STESSO DEAL
                if (str.getIdStructure().intValue() == deal.getIdStructure()) {
                    structure = str;
                    break;
                }
            }

            if (structure != null) {
                StructureDealsDetail dealsDetail = new StructureDealsDetail();
                dealsDetail.setIdStructure(deal.getIdStructure());
                dealsDetail.setPriceCurrent(deal.getPriceCurrent());
                dealsDetail.setDateTimeExpire(deal.getDateTimeExpire());
                dealsDetail.setDealType(deal.getDealType());
                dealsDetail.setLevel(structure.getLevel());
                dealsDetail.setDescription(StructureService.getDescription(structure));
                dealsDetail.setIdUserSeller(deal.getIdUserSeller());
                dealsDetail.setPriceStart(deal.getPriceStart());
                dealsDetail.setIdDeal(deal.getIdDeal());
                details.add(dealsDetail);
            } else {
                Gdx.app.error("StructureService", "DEAL: nessuna struttura torvata x questo deal " + deal.getIdDeal() + " idStru: " + deal.getIdStructure() + " userSeller "+deal.getIdUserSeller());
            }
        }

        return details;
    }

    /**
     * Returns -1 for null or empty settings and 0 when the key is absent or its value does not
     * parse; the parse error is printed. Otherwise it returns the parsed integer. The scan stops
     * at the first key equal to the argument.
     */
    public static int getPowerRequired(HashMap<String, String> gameSettings, String key) {

        int POPULATION_REQUIRED_FOR_CASH_LT_50K = 0;

        if (gameSettings == null || gameSettings.size() == 0) {
            return -1;
        }

        for (Map.Entry<String,String> es :  gameSettings.entrySet()) {
            if (es.getKey().equals(key)) {
                try {
                    POPULATION_REQUIRED_FOR_CASH_LT_50K = Integer.parseInt(es.getValue().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return  POPULATION_REQUIRED_FOR_CASH_LT_50K;
    }

    /**
     * Tiers the power requirement by upgrade cost. Costs up to 25000, 35000 and 50000 read fixed
     * values from the settings. Above that, the cost is multiplied by a tier factor and rounded;
     * for example, a cost of 100000 with a factor of "0.002" gives 200. A missing setting makes
     * the parse throw NumberFormatException, as does a rounded result outside the int range.
     */
    public static int getPowerRequiredForStructure(StructureCfg sc, HashMap<String, String> gameSettings) {

        if(sc.getUpgradeCost() <= 25000d) {return Integer.parseInt(gameSettings.get("powerRequiredLv1"));}
        if(sc.getUpgradeCost() <= 35000d) {return Integer.parseInt(gameSettings.get("powerRequiredLv2"));}
        if(sc.getUpgradeCost() <= 50000d) {return Integer.parseInt(gameSettings.get("powerRequiredLv3"));}
        if(sc.getUpgradeCost() <= 2_990_000d) {return Integer.parseInt(String.valueOf(Math.round(sc.getUpgradeCost() * Double.parseDouble(gameSettings.get("powerRequiredLv4")))));}
        if(sc.getUpgradeCost() <= 24_000_000d) { return Integer.parseInt(String.valueOf(Math.round(sc.getUpgradeCost() * Double.parseDouble(gameSettings.get("powerRequiredLv5")))));}
        if(sc.getUpgradeCost() <= 350_000_000d) {return Integer.parseInt(String.valueOf(Math.round(sc.getUpgradeCost() * Double.parseDouble(gameSettings.get("powerRequiredLv6")))));}
        return Integer.parseInt(String.valueOf(Math.round(sc.getUpgradeCost() * Double.parseDouble(gameSettings.get("powerRequiredLv7")))));
    }

    /**
     * Keeps the entries whose structure id and fiscal period both equal those of the structure and
     * the server.
     */
    private static List<BalanceSheetStructure> getBalanceSheetByStructure(Server server,
                                                                          Structure structure,
                                                                          List<BalanceSheetStructure> balanceSheetStructureHistory) {
        List<BalanceSheetStructure> list = new ArrayList<>();

        for (BalanceSheetStructure bs : balanceSheetStructureHistory) {
            if (bs.getIdStructure().equals(structure.getIdStructure()) &&
                    bs.getFiscalPeriod().equals(server.getFiscalPeriod())) {
                list.add(bs);
            }
        }

        return list;
    }

    /**
     * Builds "structure_type_a_b". Type 1 uses industry type and industry, type 2 uses building
     * type and building code, and type 3 uses item type and raw. For example, type 2 with building
     * type 3 and code 1 gives "structure_2_3_1". Any other type leaves both parts empty.
     */
    public static String getDescription(Structure structure) {
        String type = String.valueOf(structure.getType());
        String col1 = "";
        String col2 = "";
        switch (structure.getType()) {
            case 1: {
                col1 = String.valueOf(structure.getIdIndustryType());
                col2 = String.valueOf(structure.getIdIndustry());
                break;
            }
            case 2: {
                col1 = String.valueOf(structure.getBuildingType());
                col2 = String.valueOf(structure.getCodBuilding());
                break;
            }
            case 3: {
                col1 = String.valueOf(structure.getItemType());
                col2 = String.valueOf(structure.getIdRaw());
                break;
            }
        }
        return "structure" + "_" + type + "_" + col1 + "_" + col2;
    }

    /**
     * Fixes the type part to 1 and appends the given industry and building code.
     */
    public static String getSpecialStructureDescription(Integer idIndustry, Integer codBuilding) {
        return "structure_1_" + idIndustry + "_" + codBuilding;
    }

    /**
     * Applies the same key rules as the Structure overload, so a structure and its configuration
     * map to the same key.
     */
    public static String getDescription(StructureCfg structureCfg) {
        String type = String.valueOf(structureCfg.getType());
        String col1 = "";
        String col2 = "";
        switch (structureCfg.getType()) {
            case 1: {
                col1 = String.valueOf(structureCfg.getIdIndustryType());
                col2 = String.valueOf(structureCfg.getIdIndustry());
                break;
            }
            case 2: {
                col1 = String.valueOf(structureCfg.getBuildingType());
                col2 = String.valueOf(structureCfg.getCodBuilding());
                break;
            }
            case 3: {
                col1 = String.valueOf(structureCfg.getItemType());
                col2 = String.valueOf(structureCfg.getIdRaw());
                break;
            }
        }
        return "structure" + "_" + type + "_" + col1 + "_" + col2;
    }

    /**
     * Appends "_3", plus "_r" when showTransparent is true, e.g. "structure_1_3_7_3_r". A null
     * Boolean throws NullPointerException on unboxing.
     */
    public static String getImage(StructureCfg sc, Boolean showTransparent) {
        String baseName = StructureService.getDescription(sc)+"_3";
        return (showTransparent) ? baseName+"_r" : baseName;
    }

    public static String getImage(Structure structure, Boolean showTransparent) {
        String baseName = StructureService.getDescription(structure)+"_3";
        return (showTransparent) ? baseName+"_r" : baseName;
    }

    /**
     * Looks up the localized text under "role_" plus the number.
     */
    public static String getRoleDescription(int role) {
        return LocalizedStrings.getString("role_" + role);
    }

    /**
     * Looks up the localized text under "associationStructure_" plus the state.
     */
    public static String getStructureTeamState(int state) {
        return LocalizedStrings.getString("associationStructure_" + state);
    }

    /**
     * Classifies a configuration by area type. Type 2 with building type 3 is an airport for code
     * 2 and a stadium for code 1. Type 2 with building type 1, 2 or 4 is FREE_RESIDENT. Type 1
     * with industry type 1 or 2 is FREE_ORDINARY, and type 1 with industry type 3 is FREE_SPECIAL.
     * Everything else, including every type 3, returns null. canStartStructure relies on
     * FREE_SPECIAL here.
     */
    public static AreeMapsManager.TYPES_AREE getVerboseType(StructureCfg tagliandoSelected) {
        if (tagliandoSelected.getType() == 2 && tagliandoSelected.getBuildingType() == 3 && tagliandoSelected.getCodBuilding() == 2) {
            return AreeMapsManager.TYPES_AREE.AIRPORT;
        }
        if (tagliandoSelected.getType() == 2 && tagliandoSelected.getBuildingType() == 3 && tagliandoSelected.getCodBuilding() == 1) {
            return AreeMapsManager.TYPES_AREE.STADIUM;
        }
        if (tagliandoSelected.getType() == 2 &&
                (tagliandoSelected.getBuildingType() == 1 || tagliandoSelected.getBuildingType() == 2 || tagliandoSelected.getBuildingType() == 4)) {
            return AreeMapsManager.TYPES_AREE.FREE_RESIDENT;
        }
        if (tagliandoSelected.getType() == 1 && (tagliandoSelected.getIdIndustryType() == 1 || tagliandoSelected.getIdIndustryType() == 2)) {
            return AreeMapsManager.TYPES_AREE.FREE_ORDINARY;
        }
        if (tagliandoSelected.getType() == 1 && tagliandoSelected.getIdIndustryType() == 3) {
            return AreeMapsManager.TYPES_AREE.FREE_SPECIAL;
        }
        return null;
    }

    /**
     * Applies the same classification rules to a Structure, so the two overloads must change
     * together.
     */
    public static AreeMapsManager.TYPES_AREE getVerboseType(Structure structure) {
        if (structure.getType() == 2 && structure.getBuildingType() == 3 && structure.getCodBuilding() == 2) {
            return AreeMapsManager.TYPES_AREE.AIRPORT;
        }
        if (structure.getType() == 2 && structure.getBuildingType() == 3 && structure.getCodBuilding() == 1) {
            return AreeMapsManager.TYPES_AREE.STADIUM;
        }
        if (structure.getType() == 2 &&
                (structure.getBuildingType() == 1 || structure.getBuildingType() == 2 || structure.getBuildingType() == 4)) {
            return AreeMapsManager.TYPES_AREE.FREE_RESIDENT;
        }
        if (structure.getType() == 1 && (structure.getIdIndustryType() == 1 || structure.getIdIndustryType() == 2)) {
            return AreeMapsManager.TYPES_AREE.FREE_ORDINARY;
        }
        if (structure.getType() == 1 && structure.getIdIndustryType() == 3) {
            return AreeMapsManager.TYPES_AREE.FREE_SPECIAL;
        }
        return null;

    }

    /**
     * Compares margin times production between two levels. The ratio is rounded to two decimals
     * before multiplying by 100, so growth moves in whole percent; for example, 100 rising to 125
     * gives 0.25, formatted as "+25.00". A zero current value makes divide throw
     * ArithmeticException.
     */
    public static String getStructureGrowth(StructureCfg currentLevel, StructureCfg nextLevel) {
        if (nextLevel == null || currentLevel == null) {
            return "";
        }

        BigDecimal currentValue =
                (new BigDecimal(currentLevel.getRevenues()).subtract(new BigDecimal(currentLevel.getCosts())))
                .multiply(new BigDecimal(currentLevel.getProductionPerHour()));

        BigDecimal nextValue =
                (new BigDecimal(nextLevel.getRevenues()).subtract(new BigDecimal(nextLevel.getCosts())))
                .multiply(new BigDecimal(nextLevel.getProductionPerHour()));

        BigDecimal percent =
                (nextValue.subtract(currentValue))
                .divide(currentValue,2, RoundingMode.HALF_EVEN)
                .multiply(new BigDecimal("100"));

        return ("+" + Units.getFormattedValue(String.valueOf(percent)));
    }

    /**
     * Adds the power of every configuration in the list whose level is at or below the structure's
     * level; the order of the list does not matter.
     */
    public static int getPowerByStructure(Structure structure, List<StructureCfg> structureCfgs) {

        int totalPower = 0;
        for (StructureCfg structureCfg : structureCfgs) {
            if (structureCfg.getLevel() <= structure.getLevel()) {
                totalPower += structureCfg.getPower();
            }
        }

        return totalPower;
    }

    /**
     * Serializes the whole structure with the same Json settings as sellStructure and posts it to
     * the backend as request 1007. A new BackEndManager is created per call and nothing is
     * returned.
     */
    public void updateStructure(Structure structure) {

        //AGGIORNA LA STRUTTURA
        Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);
        json.setTypeName(null);
        json.setUsePrototypes(false);
        json.setIgnoreUnknownFields(true);


        String json2 = json.toJson(structure);

        APIParameters param = new APIParameters(json2);
        BackEndManager backEndManager = new BackEndManager();
        backEndManager.postDataToServer(1007, param);
    }

}
