/*
 * Last and next donation dates of one user for an award expedition, empty strings by default.
 */
package com.galdarix.kob.model

class ExpeditionDonation {
    var idLastDonation: Int = 0
    var idAwardExpedition: Int = 0
    var idServer: Int = 0
    var idUser: Int = 0
    var lastDonationDate: String = ""
    var nextDonationDate: String = ""
}
