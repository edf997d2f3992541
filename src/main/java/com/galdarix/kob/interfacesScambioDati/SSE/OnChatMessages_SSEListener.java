/*
 * Receives the parsed communications list and the triggering message type for chat-type messages.
 */
package com.galdarix.kob.interfacesScambioDati.SSE;

import com.galdarix.kob.model.Communication;

import java.util.ArrayList;

public interface OnChatMessages_SSEListener extends OnGenericSSEListener {
    public void onSSE_chatMessage(ArrayList<Communication> communications, int status);
}
