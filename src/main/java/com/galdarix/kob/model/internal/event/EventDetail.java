/*
 * Declares no fields or methods; an instance carries nothing but its type.
 */
package com.galdarix.kob.model.internal.event;

public class EventDetail {
}
