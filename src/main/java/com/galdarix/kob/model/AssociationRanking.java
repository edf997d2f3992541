package com.galdarix.kob.model;

/**
 * An association as listed in the lobby ranking ("lobbyRanking"). It reads the same fields as
 * Association (idAssociation, name, ranking, score, associationData), so it adds none.
 */
public class AssociationRanking extends Association {
}
