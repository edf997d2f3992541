/*
 * Runs ServerSendEventOkHttp against a local JDK HttpServer and watches what reaches the listener
 * registered on the SSEMessageListenerModel singleton. Server handlers and listener callbacks all
 * append to one blocking queue, so each test reads, in arrival order, first what the server saw
 * and then what the model delivered. One endpoint answers with a single event and the other
 * refuses the stream with a 503.
 */
package com.galdarix.kob.ServerSendEvent;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.galdarix.kob.interfacesScambioDati.SSE.OnGenericSSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.SSEMessageListenerModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The SSE stream reaches SSEMessageListenerModel: events as messages, a refused stream as onFail. */
public class ServerSendEventOkHttpTest {

	/**
	 * The queue is shared between the server's handler thread, the SSE client's thread and the
	 * test thread, so it has to be a thread-safe queue.
	 */
	private static final BlockingQueue<String> received = new LinkedBlockingQueue<>();
	private static HttpServer server;
	private static HeadlessApplication app;
	private static String base;

	private static final OnGenericSSEListener listener = new OnGenericSSEListener() {
		public void onGetNewGenericSSEMessage(int status, String jsonData) { received.add(status + " " + jsonData); }
		public void onGetErrorSSE(Throwable e) { received.add("error"); }
	};

	@BeforeClass
	public static void startUp() throws Exception {
		// Port 0 lets the system pick a free port; the real port is read back into base once the
		// server starts.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sse", exchange -> {
			received.add("query " + exchange.getRequestURI().getRawQuery());
			exchange.getResponseHeaders().add("Content-Type", "text/event-stream");
			exchange.sendResponseHeaders(200, 0);
			// A single event with type 7 and a JSON data line; the blank line ends the event, so
			// the listener should get status 7 with {"x":1}.
			exchange.getResponseBody().write("event: 7\ndata: {\"x\":1}\n\n".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		server.createContext("/refused", exchange -> {
			// A response length of -1 sends the 503 with no body.
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		app = new HeadlessApplication(new ApplicationAdapter() { });
		// The listener is registered once for the whole class and removed in tearDown, so both
		// tests share it.
		SSEMessageListenerModel.getInstance().setListener(listener);
	}

	@AfterClass
	public static void tearDown() {
		SSEMessageListenerModel.getInstance().removeListener(listener);
		app.exit();
		server.stop(0);
	}

	@Test
	public void eventReachesTheModelWithItsTypeAndData() throws Exception {
		received.clear();
		new ServerSendEventOkHttp(12, base + "/sse", 3);
		// poll waits up to ten seconds and returns null on timeout, which then fails the equality.
		// The query shows that the constructor arguments 12 and 3 become idUser and idServer.
		assertEquals("query idUser=12&idServer=3", received.poll(10, TimeUnit.SECONDS));
		assertEquals("7 {\"x\":1}", received.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void refusedStreamGoesToOnFail() throws Exception {
		received.clear();
		new ServerSendEventOkHttp(12, base + "/refused", 3);
		assertEquals("error", received.poll(10, TimeUnit.SECONDS));
	}
}
