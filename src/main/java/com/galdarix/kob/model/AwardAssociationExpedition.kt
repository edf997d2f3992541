/*
 * Award expedition on a server with ayStart, ayEnd, state and jackpot text; every field starts
 * null.
 */
package com.galdarix.kob.model

class AwardAssociationExpedition {
    var idAwardExpedition: Int? = null
    var idServer: Int? = null
    var ayStart: Int? = null
    var ayEnd: Int? = null
    var state: Int? = null
    var jackpot: String? = null
}
