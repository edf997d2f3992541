/*
 * Callback contract that receives a backend request's outcome: cancellation, waiting, success with
 * JSON, or failure.
 */
package com.galdarix.kob.backend;

import com.badlogic.gdx.utils.JsonValue;

public interface BackEndCallsListener {
     void onCancel();
     void onWait();
     void onSuccess(JsonValue out);
     void onFail(Throwable t);
}
