/*
 * Serializable record of one balance-sheet entry, keyed by balance, server, user and structure
 * ids, with a type, a fiscal period and a day. Revenues, costs and infrastructure costs are kept
 * as strings; nothing in the class parses or checks them. The clone method copies every field from
 * another instance into this one and returns this, so an existing object can be refilled rather
 * than a new one built.
 */
package com.galdarix.kob.model;

import java.io.Serializable;

public class BalanceSheetStructure implements Serializable {

    private Integer idBalance;
    private Integer idServer;
    private Integer idUser;
    private Integer idStructure;
    private Integer type;
    private Integer fiscalPeriod;
    private Integer day;
    /**
     * The three amount fields are text, so any arithmetic needs a parse by the caller, and an
     * empty or malformed string is stored as given.
     */
    private String revenues;
    private String costs;
    private String infrastructuresCosts;

    /**
     * This method is an overload taking an argument, not Object.clone, and it creates no object.
     * It overwrites this instance field by field with the argument's values, so new
     * BalanceSheetStructure().clone(src) yields a shallow copy of src. The copied strings and
     * Integers are immutable, so sharing them is harmless. A null argument throws
     * NullPointerException at the first read.
     */
    public BalanceSheetStructure clone(BalanceSheetStructure balanceSheetStructure) {
        this.idBalance = balanceSheetStructure.idBalance;
        this.idServer = balanceSheetStructure.idServer;
        this.idUser = balanceSheetStructure.idUser;
        this.idStructure = balanceSheetStructure.idStructure;
        this.type = balanceSheetStructure.type;
        this.fiscalPeriod = balanceSheetStructure.fiscalPeriod;
        this.day = balanceSheetStructure.day;
        this.revenues = balanceSheetStructure.revenues;
        this.costs = balanceSheetStructure.costs;
        this.infrastructuresCosts = balanceSheetStructure.infrastructuresCosts;

        // Returning this lets the refill be assigned or chained in one expression.
        return this;
    }

    public Integer getIdBalance() {
        return idBalance;
    }

    public void setIdBalance(Integer idBalance) {
        this.idBalance = idBalance;
    }

    public Integer getIdServer() {
        return idServer;
    }

    public void setIdServer(Integer idServer) {
        this.idServer = idServer;
    }

    public Integer getIdUser() {
        return idUser;
    }

    public void setIdUser(Integer idUser) {
        this.idUser = idUser;
    }

    public Integer getIdStructure() {
        return idStructure;
    }

    public void setIdStructure(Integer idStructure) {
        this.idStructure = idStructure;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getFiscalPeriod() {
        return fiscalPeriod;
    }

    public void setFiscalPeriod(Integer fiscalPeriod) {
        this.fiscalPeriod = fiscalPeriod;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public String getRevenues() {
        return revenues;
    }

    public void setRevenues(String revenues) {
        this.revenues = revenues;
    }

    public String getCosts() {
        return costs;
    }

    public void setCosts(String costs) {
        this.costs = costs;
    }

    public String getInfrastructuresCosts() {
        return infrastructuresCosts;
    }

    public void setInfrastructuresCosts(String infrastructuresCosts) {
        this.infrastructuresCosts = infrastructuresCosts;
    }
}
