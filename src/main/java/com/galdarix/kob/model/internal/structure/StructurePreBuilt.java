/*
 * Holds display data for a structure offered before it is built: title, hint, team, price,
 * earnings per hour, power needed, an image reference and a numeric type. Every value is set once
 * in the constructor and read through getters. All values are text except type.
 */
package com.galdarix.kob.model.internal.structure;

public class StructurePreBuilt {

    String title;
    String hint;
    String team;
    String price;
    String earningsPerHour;
    String powerNecessary;
    String image;
    int type;

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public String getTeam() {
        return team;
    }

    public String getPrice() {
        return price;
    }

    public String getEarningsPerHour() {
        return earningsPerHour;
    }

    public String getPowerNecessary() {
        return powerNecessary;
    }

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public StructurePreBuilt( String title, String hint, String team, String price, String earningsPerHour, String powerNecessary, String image, Integer type){
        this.title = title;
        this.hint = hint;
        this.team = team;
        this.price = price;
        this.earningsPerHour = earningsPerHour;
        this.powerNecessary = powerNecessary;
        this.image = image;
        // The Integer argument is unboxed into the int field, so a null type throws
        // NullPointerException here.
        this.type = type;

    }



}
