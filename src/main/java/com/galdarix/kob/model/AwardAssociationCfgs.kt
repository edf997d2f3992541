/*
 * Phase and level configuration with required power and score, all defaulting to zero.
 */
package com.galdarix.kob.model

class AwardAssociationCfgs {
    var phase: Int = 0
    var level: Int = 0
    var powerRequired: Int = 0
    var score: Int = 0
}
