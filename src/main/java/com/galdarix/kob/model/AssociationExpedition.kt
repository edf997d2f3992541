/*
 * Carries one expedition's identifiers, power figures, dates and per-player game data; its strings
 * default to empty and its numbers to null.
 */
package com.galdarix.kob.model

class AssociationExpedition {

    var idExpedition: String = ""
    var idDetail: Int? = null
    var idUserStarter: Int? = null
    var idAwardExpedition: Int? = null
    var idServer: Int? = null
    var idAssociation: Int? = null
    var level: Int? = null
    var power: Int? = null
    var idUser: Int? = null
    var currentPower: Int? = null
    var creationDate: String = ""
    var completeDate: String = ""
    var result: Int? = null
    var gameDataList: ArrayList<AssociationExpeditionGameData>? = null

    var probability: Double? = null
    var powerRequired: Int? = null
}
