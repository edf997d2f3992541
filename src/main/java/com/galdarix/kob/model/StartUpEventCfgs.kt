/*
 * Per-server start-up step configuration naming an industry, raw, item or building, with level and
 * value; every field is nullable.
 */
package com.galdarix.kob.model

class StartUpEventCfgs {
    var idCfg: Int? = null
    var idServer: Int? = null
    var step: Int? = null
    var type: Int? = null
    var idIndustryType: Int? = null
    var idIndustry: Int? = null
    var idRaw: Int? = null
    var itemType: Int? = null
    var buildingType: Int? = null
    var codBuilding: Int? = null
    var level: Int? = null
    var value: Int? = null
}
