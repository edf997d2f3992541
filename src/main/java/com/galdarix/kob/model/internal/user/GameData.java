/*
 * Two package-visible counters, last fiscal period and last ranking, both starting at 0.
 */
package com.galdarix.kob.model.internal.user;

public class GameData {

    int lastFiscalPeriod;
    int lastRanking;

}
