/*
 * A user's start-up event progress on a server: step, state, event time and collect time.
 */
package com.galdarix.kob.model

class StartUpEvent {
    var idServer: Int? = null
    var idUser: Int? = null
    var step: Int? = null
    var state: Int? = null
    var dateTime: String? = null
    var dateTimeCollect: String? = null
}
