/*
 * Bundles four flags (short, very short, past and future time), passed by position to the
 * constructor and read back through getters. Nothing rejects conflicting combinations, such as
 * past and future both true.
 */
package com.galdarix.kob.model.internal.time;

public class TimeOptions {
    boolean ShortTime;
    boolean VeryShortTime;
    boolean PastTime;
    boolean FutureTime;

    public TimeOptions(boolean shortTime, boolean veryShortTime, boolean pastTime, boolean futureTime) {
        ShortTime = shortTime;
        VeryShortTime = veryShortTime;
        PastTime = pastTime;
        FutureTime = futureTime;
    }

    public boolean isShortTime() {
        return ShortTime;
    }

    public boolean isVeryShortTime() {
        return VeryShortTime;
    }

    public boolean isPastTime() {
        return PastTime;
    }

    public boolean isFutureTime() {
        return FutureTime;
    }
}
