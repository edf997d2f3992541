/*
 * Pairs a user's start-up event record, which may be null, with the step configuration, which is
 * required.
 */
package com.galdarix.kob.model

class StartUpEventComplete (item: StartUpEvent?, itemCfg: StartUpEventCfgs) {
    var startUpEvent: StartUpEvent? = null
    var startUpEventCfgs: StartUpEventCfgs
    init {
        startUpEvent = item
        startUpEventCfgs = itemCfg
    }
}
