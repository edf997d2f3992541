/*
 * Callback receiving the created association's JSON and the level value to show.
 */
package com.galdarix.kob.interfacesScambioDati;

import com.badlogic.gdx.utils.JsonValue;

public interface OnAssociationCreated {

    public void onAssociationCreated(JsonValue association, Integer associationUpLevelToShow);
}
