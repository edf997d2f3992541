/*
 * Holds one association's mostly nullable fields, together with its industries, its member link
 * and the outcome of its last expedition.
 */
package com.galdarix.kob.model

open class Association {
    var idAssociation: Int? = null
    var type: Int? = null
    var subtype: Int? = null
    var state: Int? = null
    var score: Int? = null
    var ranking: Int? = null
        get() = field ?: 0
    var level: Int? = null
    var users: Int? = null
    var cash: String? = null
    var name: String? = null
    var slogan: String? = null
    var description: String? = null
    var hqLevel: String? = null
    var dateTimeUpdate: String? = null
    var associationData: String? = null

    var industries: List<Industry>? = null
    var associationUser: AssociationUser? = null

    var lastExpeditionPosition: Int = 0
    var lastExpeditionCashWon: String = ""
}
