/*
 * Extends Structure with three BigDecimal amounts for one fiscal period (revenues, costs and
 * earnings), each with a plain getter and setter. These are the keys StructureManagement sorts on.
 * Each amount stays null until set, and a null amount makes the matching comparator throw
 * NullPointerException.
 */
package com.galdarix.kob.model.internal.structure;

import com.galdarix.kob.model.Structure;

import java.math.BigDecimal;

public class StructureManagementDetail extends Structure {

    //values are per fiscal period
    BigDecimal fiscalPeriodRevenues;
    BigDecimal fiscalPeriodCosts;
    BigDecimal fiscalPeriodEarnings;

    public BigDecimal getFiscalPeriodRevenues() {
        return fiscalPeriodRevenues;
    }

    public void setFiscalPeriodRevenues(BigDecimal fiscalPeriodRevenues) {
        this.fiscalPeriodRevenues = fiscalPeriodRevenues;
    }

    public BigDecimal getFiscalPeriodCosts() {
        return fiscalPeriodCosts;
    }

    public void setFiscalPeriodCosts(BigDecimal fiscalPeriodCosts) {
        this.fiscalPeriodCosts = fiscalPeriodCosts;
    }

    public BigDecimal getFiscalPeriodEarnings() {
        return fiscalPeriodEarnings;
    }

    public void setFiscalPeriodEarnings(BigDecimal fiscalPeriodEarnings) {
        this.fiscalPeriodEarnings = fiscalPeriodEarnings;
    }
}
