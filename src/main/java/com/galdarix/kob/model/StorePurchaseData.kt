/*
 * One store purchase by a user on a server: sku, amount, package, token, order id, store name,
 * time and a nullable state.
 */
package com.galdarix.kob.model

class StorePurchaseData {
    var idPurchase: Int? = null
    var idServer: Int? = null
    var idUser: Int? = null
    var amount: Int = 0
    var sku: String = ""
    var dateTime: String = ""
    var packageName: String = ""
    var token: String = ""
    var storeName: String = ""
    var orderId: String = ""
    var state: Int? = null
}
