/*
 * Exercises the request path from API definitions through DataHelperManager to BackEndManager
 * against a local HttpServer. Each incoming request is recorded as method, path, raw query and
 * body, and is always answered with ANSWER. Main is built with empty create and render methods
 * only so that its constructor sets the endpoints and its cache map can be swapped out. A
 * clientCache file holds a timestamp per entity, and the tests move it to make the cached list of
 * servers fresh or expired. Each test clears the queues and the memory cache first, so the tests
 * share only the local files.
 */
package com.galdarix.kob.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.ApplicationBundle;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.APIDefinition;
import com.galdarix.kob.assetManager.AssetAPI;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.model.API;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.utilities.DateTime;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** APIDefinition's choices, DataHelperManager's pick of memory, file or server, and BackEndManager's requests. */
public class RequestPipelineTest {

	/**
	 * Every request gets this body, so a result equal to it proves the server was asked and a
	 * different result proves it was not.
	 */
	private static final String ANSWER = "{\"from\":\"server\"}";
	/**
	 * Each entry holds, in order, the method, the path, the raw query (null when absent) and the
	 * body.
	 */
	private static final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
	private static final BlockingQueue<String> results = new LinkedBlockingQueue<>();
	private static HttpServer server;
	private static HeadlessApplication app;
	private static Main main;

	/**
	 * Callbacks are turned into strings on the results queue; onWait adds nothing, so only final
	 * outcomes are seen.
	 */
	private static final BackEndCallsListener listener = new BackEndCallsListener() {
		public void onCancel() { results.add("cancel"); }
		public void onWait() { }
		public void onSuccess(JsonValue out) { results.add(out.toJson(JsonWriter.OutputType.json)); }
		public void onFail(Throwable t) { results.add("fail " + t); }
	};

	@BeforeClass
	public static void startUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(new String[]{exchange.getRequestMethod(), exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(), body});
			byte[] out = ANSWER.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		// The property is set before Main is constructed so that the endpoints point at this
		// server.
		System.setProperty("kob.server", "http://127.0.0.1:" + server.getAddress().getPort());
		// Main's constructor calls Configuration.setEndPoints; create and render stay empty.
		main = new Main(null, new ApplicationBundle()) {
			@Override public void create() { }
			@Override public void render() { }
		};
		// The memory cache is replaced with a plain HashMap that the tests fill and clear
		// directly.
		main.cache = new HashMap<>();
		app = new HeadlessApplication(main);
	}

	@AfterClass
	public static void tearDown() {
		// Removes the local files the tests wrote (the entity file and clientCache) so they do not
		// outlive the run.
		Gdx.files.local(FileHelper.getFileName(AssetAPI.ENTITY_LIST_SERVERS)).delete();
		Gdx.files.local(FileHelper.getFileName("clientCache")).delete();
		app.exit();
		server.stop(0);
		System.clearProperty("kob.server");
	}

	@Before
	public void clear() {
		requests.clear();
		results.clear();
		main.cache.clear();
	}

	@Test
	public void readCodeIsGetAndWriteCodeIsPostWithoutRetention() {
		// Order reads are GET with retention 0, so they are never served from cache. The server
		// list has a positive retention and can be cached. New orders are POST to their own
		// endpoint and are never cached.
		API orders = APIDefinition.getAPIDefinition(AssetAPI.GET_ORDERS);
		assertEquals("GET", orders.getMethod());
		assertEquals("indexesOrders", orders.getEntity());
		assertEquals(0, orders.getRetention());
		API servers = APIDefinition.getAPIDefinition(AssetAPI.GET_LIST_SERVERS);
		assertEquals(AssetAPI.ENTITY_LIST_SERVERS, servers.getEntity());
		assertTrue(servers.getRetention() > 0);
		API newOrder = APIDefinition.getAPIDefinition(AssetAPI.NEW_ORDER);
		assertEquals("POST", newOrder.getMethod());
		assertEquals(AssetAPI.URL_NEW_ORDER, newOrder.getEndpoint());
		assertEquals(0, newOrder.getRetention());
	}

	@Test
	public void retentionZeroAsksTheServerEvenWithDataInMemory() throws Exception {
		// Data is placed in memory first to show that a retention of 0 ignores it and the request
		// still goes to the server.
		main.cache.put(AssetAPI.GET_USER, new JsonReader().parse("{\"from\":\"memory\"}"));
		fetch(AssetAPI.GET_USER);
		assertEquals("/" + AssetAPI.URL_GET_USER, nextRequest()[1]);
		assertEquals(ANSWER, nextResult());
	}

	@Test
	public void freshCacheServesMemoryThenFile() throws Exception {
		// A stamp of now marks the server list as fresh, so memory is used first and then, once
		// memory is cleared, the file.
		writeSummary(0);
		FileHelper.writeToFile(AssetAPI.ENTITY_LIST_SERVERS, "{\"from\":\"file\"}", false, FileHelper.LOCATION_LOCAL);
		main.cache.put(AssetAPI.GET_LIST_SERVERS, new JsonReader().parse("{\"from\":\"memory\"}"));
		fetch(AssetAPI.GET_LIST_SERVERS);
		// poll without a wait works because memory and file answers are delivered before fetch
		// returns.
		assertEquals("{\"from\":\"memory\"}", results.poll());
		main.cache.clear();
		fetch(AssetAPI.GET_LIST_SERVERS);
		assertEquals("{\"from\":\"file\"}", results.poll());
		// Waiting 300 ms with nothing arriving shows that neither lookup reached the server.
		assertEquals(null, requests.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void expiredCacheAsksTheServerAndKeepsTheAnswer() throws Exception {
		// The stamp is two hours (-7200 seconds) in the past, and the test expects that to count
		// as expired for the server list.
		writeSummary(-2 * 3600);
		main.cache.put(AssetAPI.GET_LIST_SERVERS, new JsonReader().parse("{\"from\":\"memory\"}"));
		fetch(AssetAPI.GET_LIST_SERVERS);
		assertEquals("/" + AssetAPI.URL_GET_SERVERS_LIST, nextRequest()[1]);
		assertEquals(ANSWER, nextResult());
		// The server's answer replaces the stale memory entry under the same code.
		assertEquals(ANSWER, main.cache.get(AssetAPI.GET_LIST_SERVERS).toJson(JsonWriter.OutputType.json));
	}

	@Test
	public void getCarriesMapParametersInTheQuery() throws Exception {
		// A LinkedHashMap keeps insertion order, so the query comes out as exactly
		// idUser=5&idServer=2.
		Map<String, Object> parameters = new LinkedHashMap<>();
		parameters.put("idUser", 5);
		parameters.put("idServer", 2);
		new BackEndManager(listener).getDataFromServer(AssetAPI.GET_USER, new APIParameters(parameters));
		String[] request = nextRequest();
		assertEquals("GET", request[0]);
		assertEquals("/" + AssetAPI.URL_GET_USER, request[1]);
		assertEquals("idUser=5&idServer=2", request[2]);
		assertEquals(ANSWER, nextResult());
	}

	@Test
	public void postSendsTheBodyWithTheDeclaredMethod() throws Exception {
		String body = "{\"idIndex\":3,\"quantity\":10}";
		new BackEndManager(listener).postDataToServer(AssetAPI.NEW_ORDER, new APIParameters(body));
		String[] request = nextRequest();
		assertEquals("POST", request[0]);
		assertEquals("/" + AssetAPI.URL_NEW_ORDER, request[1]);
		// The POST carries nothing in the query; the JSON string given to APIParameters is sent
		// unchanged as the body.
		assertEquals(null, request[2]);
		assertEquals(body, request[3]);
		assertEquals(ANSWER, nextResult());
	}

	/** A DataHelperManager whose results land in the queue; memory and file answer at once. */
	private static void fetch(int code) {
		// Constructing the DataHelperManager starts the lookup; the overrides forward its outcome
		// to the shared listener so that it lands in results.
		new DataHelperManager(code, null) {
			@Override public void onSuccess(JsonValue out) { listener.onSuccess(out); }
			@Override public void onFail(Throwable t) { listener.onFail(t); }
		};
	}

	private static void writeSummary(int secondsFromNow) {
		// clientCache holds a JSON object mapping the entity name to a timestamp shifted by
		// secondsFromNow from now.
		String stamp = DateTime.addSeconds(new Date(), secondsFromNow);
		FileHelper.writeToFile("clientCache", "{\"" + AssetAPI.ENTITY_LIST_SERVERS + "\":\"" + stamp + "\"}", false, FileHelper.LOCATION_LOCAL);
	}

	private static String[] nextRequest() throws InterruptedException {
		String[] request = requests.poll(10, TimeUnit.SECONDS);
		// Fails with a clear message instead of returning null when nothing arrives within ten
		// seconds.
		assertTrue("no request reached the server", request != null);
		return request;
	}

	private static String nextResult() throws InterruptedException {
		return results.poll(10, TimeUnit.SECONDS);
	}
}
