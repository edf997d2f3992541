package com.galdarix.kob.ServerSendEvent;

import com.galdarix.kob.interfacesScambioDati.SSE.SSEMessageListenerModel;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

/**
 * The server's live updates: one SSE stream at endpointSse?idUser=..&idServer=.. . Each event's
 * "event:" field is the message type (a number) and its "data:" field the JSON message; both go to
 * SSEMessageListenerModel. A failure goes to its onFail. A new connection closes the previous one.
 */
public class ServerSendEventOkHttp {

	private static volatile ServerSendEventOkHttp current;

	private final EventSource eventSource;

	public ServerSendEventOkHttp(int idUser, String endpointSse, int idServer) {
		ServerSendEventOkHttp previous = current;
		current = this;
		if (previous != null)
			previous.eventSource.cancel();

		// No read timeout: the stream stays open and may be silent for a long time.
		OkHttpClient client = new OkHttpClient.Builder()
				.readTimeout(0, TimeUnit.MILLISECONDS)
				.build();
		Request request = new Request.Builder()
				.url(endpointSse + "?idUser=" + idUser + "&idServer=" + idServer)
				.build();

		eventSource = EventSources.createFactory(client).newEventSource(request, new EventSourceListener() {
			@Override
			public void onEvent(EventSource eventSource, String id, String type, String data) {
				if (current == ServerSendEventOkHttp.this)
					SSEMessageListenerModel.getInstance().onGetMessage(Integer.parseInt(type), data);
			}

			@Override
			public void onFailure(EventSource eventSource, Throwable t, Response response) {
				// A replaced connection was closed on purpose.
				if (current != ServerSendEventOkHttp.this)
					return;
				if (t == null)
					t = new Throwable("SSE answer " + (response != null ? response.code() : 0));
				SSEMessageListenerModel.getInstance().onFail(t);
			}
		});
	}
}
