/*
 * Describes a structure at a new level: production per hour and earnings as text, revenues and
 * costs as BigDecimal amounts, plus an employee count and a level number. Employees and level are
 * final and fixed by the constructor. Revenues, costs and earnings can be replaced through
 * setters, while production per hour has only a getter. No value is checked or derived from
 * another, so earnings is not computed from revenues and costs.
 */
package com.galdarix.kob.model.internal.structure;

import java.math.BigDecimal;

public class StructureNewLevel {

    String productionPerHour;
    BigDecimal revenues;
    BigDecimal costs;
    String earnings;
    private final Integer employees;
    private final Integer level;

    public StructureNewLevel(String productionPerHour, BigDecimal revenues, BigDecimal costs, String earnings, Integer employees, Integer level) {
        this.productionPerHour = productionPerHour;
        this.revenues = revenues;
        this.costs = costs;
        this.earnings = earnings;
        this.employees = employees;
        this.level = level;
    }

    public String getProductionPerHour() {
        return productionPerHour;
    }

    public BigDecimal getRevenues() {
        return revenues;
    }

    public void setRevenues(BigDecimal revenues) {
        this.revenues = revenues;
    }

    public BigDecimal getCosts() {
        return costs;
    }

    public void setCosts(BigDecimal costs) {
        this.costs = costs;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public Integer getEmployees() {
        return employees;
    }

    public Integer getLevel() {
        return level;
    }
}
