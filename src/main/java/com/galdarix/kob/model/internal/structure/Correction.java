/*
 * Holds three text values for a structure: revenues, costs and production per hour. The
 * constructor sets all three, and each setter replaces one of them. The strings are stored as
 * given, with no parsing, null check or validation.
 */
package com.galdarix.kob.model.internal.structure;

public class Correction {
    String Revenues;
    String Costs;
    String ProductionPerHour;

    public Correction(String revenues, String costs, String productionPerHour) {
        Revenues = revenues;
        Costs = costs;
        ProductionPerHour = productionPerHour;
    }

    public String getRevenues() {
        return Revenues;
    }

    public void setRevenues(String revenues) {
        Revenues = revenues;
    }

    public String getCosts() {
        return Costs;
    }

    public void setCosts(String costs) {
        Costs = costs;
    }

    public String getProductionPerHour() {
        return ProductionPerHour;
    }

    public void setProductionPerHour(String productionPerHour) {
        ProductionPerHour = productionPerHour;
    }
}
