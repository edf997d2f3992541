/*
 * Per-server mapping of a store sku to an icon name.
 */
package com.galdarix.kob.model

class StoreProductCfgs {
    var idCfg: Int? = null
    var idServer: Int? = null
    var sku: String? = null
    var iconName: String? = null
}
