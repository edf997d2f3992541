/*
 * An association's phase and score in an expedition ranking; only idRanking may be null.
 */
package com.galdarix.kob.model

class RankingGlobalExpedition {
    var idRanking: Int? = null
    var idAwardExpedition: Int = 0
    var idServer: Int = 0
    var idAssociation: Int = 0
    var associationName: String = ""
    var phase: Int = 0
    var score: Int = 0
}
