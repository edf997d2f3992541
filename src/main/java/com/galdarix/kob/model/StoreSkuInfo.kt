/*
 * Localized name, description and price text for a sku and its config id.
 */
package com.galdarix.kob.model

class StoreSkuInfo {
    var localName: String? = null
    var localDescription: String? = null
    var localPricing: String? = null
    var idCfg: Int? = null
    var sku: String? = null
}
