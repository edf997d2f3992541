/*
 * One user's phase and score within an association's expedition ranking; the class is open for
 * subclassing.
 */
package com.galdarix.kob.model

open class RankingUserExpedition {
    var idRanking: Int = 0
    var idAwardExpedition: Int = 0
    var idServer: Int = 0
    var idAssociation: Int = 0
    var idUser: Int = 0
    var phase: Int = 0
    var score: Int = 0
}
