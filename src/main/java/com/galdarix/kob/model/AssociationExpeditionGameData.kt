/*
 * Holds one participant's game snapshot, as listed in AssociationExpedition.gameDataList, with
 * every field nullable and starting at null, so each read needs a null check. Its cash is an Int
 * while Association keeps cash as a String, so moving a value between the two needs a conversion.
 */
package com.galdarix.kob.model

class AssociationExpeditionGameData {

    var idServer: Int? = null
    var idUser: Int? = null
    var companyName: String? = null
    var dateTimeJoin: String? = null
    var eventsAlignment: Int? = null
    var factories: Int? = null
    var day: Int? = null
    var marketDay: Int? = null
    var localDay: Int? = null
    var employees: Int? = null
    var state: Int? = null
    var userData: String? = null
    var dateTimeLastLogin: String? = null
    var cash: Int? = null
    var cashBlocked: Int? = null
    var gold: Int? = null
    var power: Int? = null
    var tradingTrx: Int? = null
    var level: Int? = null
    var lastPowerCelebration: Int? = null
    var avatar: String? = null
    var cashAvailable: Int? = null
    var fiscalPeriod: Int? = null
    var idAssociation: Int? = null


}
