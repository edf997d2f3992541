/*
 * Stand-in for the game server, which is not part of this project. A plain HTTP server (JDK
 * com.sun.net.httpserver) on 127.0.0.1 that answers every API code of the client (paths of
 * assetManager/AssetAPI) with JSON shaped as the client reads it, from the data files in
 * stubs/data (world.json, config.json, lots.json), keeping changes in memory for the run. No game
 * rules are rebuilt. It logs each request (method, path, query, body) to stdout, to a log file and
 * to requests(), serves the SSE endpoint GET /sse and pushes to it what POST /push?type=<n> or
 * push(type, json) hands it. Standing in for the server's own production run: 44 (tutorial) makes
 * the player's structures ready to collect, and 38 pushes SSE 23 with the player's structures so
 * the client re-checks its collect icons; 1003 with idOrderToMatch takes that open order (one deal).
 * A player's "atLogin" (world.json) puts an ended fiscal period and power levels to celebrate in the
 * login answer (6) until 1016 / 1017 close them.
 * Settings: kob.server (or env KOB_SERVER, default http://127.0.0.1:8787) gives the port;
 * kob.server.log the log file (default stubs-server.log); kob.server.data the data folder
 * (default stubs/data, looked up from the working directory, then from the class folder, upwards).
 */
package standin.server;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

@SuppressWarnings("unchecked")
public class GameServerStandIn {

	/** One request as received; code is the API code of its path (0 for /sse, /push and unknown paths). */
	public record Request(String method, String path, String query, String body, int code, int status) {
		@Override
		public String toString() {
			return method + " " + path + (query.isEmpty() ? "" : "?" + query) + " | " + (body.isEmpty() ? "-" : body.replaceAll("\\s*[\\r\\n]+\\s*", " ")) + " | code=" + code + " status=" + status;
		}
	}

	private static final String[] ROUTES = {
			"1 api/config/getListServers", "2 api/user/initUser", "3 api/user/getConversations", "4 api/user/getRanking",
			"6 api/user/login", "7 api/user/get", "12 api/balance/getBalanceSheetGlobal", "15 api/index/getIndexesHistory",
			"17 api/index/getOrders", "20 api/structure/getStructureCfg", "21 api/user/getInventoryCfg", "25 api/user/getLoans",
			"28 api/config/getServerInfo", "29 api/config/getClientCfg", "31 api/user/getConversation", "32 api/index/getTrading",
			"33 api/associations/getAssociationStructure", "34 api/associations/getInvitations", "35 api/awards/getAwardsRanking",
			"36 api/deals/getStructureOffer", "37 api/user/getCommunicationsType", "38 api/structure/calcProduction",
			"39 api/user/getPowerCfg", "40 api/associations/getLobby", "41 api/associations/getAssociationLobbyRanking",
			"42 api/user/getGameEvents", "43 api/user/getStoreProducts", "44 api/structure/manageStoreForTutorial",
			"45 api/awards/getAssociationExpedition", "46 api/awards/getStartUpEventCfg", "1001 api/structure/collectAll",
			"1003 api/index/newOrder", "1004 api/user/useBonus", "1005 api/structure/startUpgrade", "1006 api/deals/newStructureDeal",
			"1007 api/structure/updateStructures", "1008 api/research/startResearch", "1009 api/user/newLoan", "1010 api/user/buyItem",
			"1011 api/user/repayDebit", "1012 api/structure/newStructure", "1013 api/deals/getStructureDeals",
			"1014 api/deals/newStructureOffer", "1016 api/balance/saveTaxes", "1017 api/user/celebratePower", "1018 api/user/update",
			"1019 api/user/updateCommunicationsState", "1020 api/user/newCommunication", "1021 api/structure/dismissStructure",
			"1022 api/associations/createStructureAssociation", "1023 api/associations/createAssociationsUsers",
			"1024 api/associations/deleteSpecialStructureAssociation", "1025 api/associations/deleteAssociationsUsers",
			"1026 api/associations/joinStructureAssociation", "1027 api/associations/createLobby",
			"1028 api/associations/updateAssociationLobby", "1029 api/associations/deleteUserFromLobby",
			"1030 api/associations/joinAssociationLobby", "1031 api/associations/changeTeamLeader", "1032 api/user/updateGameEventsState",
			"1033 api/user/purchaseSKU", "1034 api/awards/newAssociationExpeditionDonation", "1035 api/awards/newAssociationExpedition",
			"1036 api/awards/joinAssociationExpedition", "1037 api/awards/deleteFromAssociationExpedition",
			"1038 api/associations/shareCash", "1039 api/awards/collectStartUpEvent", "1040 api/user/updateGameEventsStateByType"};
	private static final String DATE = "yyyy-MM-dd HH:mm:ss.SSS";

	private final Map<String, Integer> routes = new HashMap<>();
	private final List<Request> requests = new CopyOnWriteArrayList<>();
	private final List<OutputStream> sseClients = new CopyOnWriteArrayList<>();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final HttpServer http;
	private final PrintWriter log;
	private volatile boolean running = true;
	/** The state 1033 gives a purchase (0 ok, 1 wait, 2 ko), as the store's check would; a test may set it. */
	public volatile int purchaseState;
	/** The whole world, data files merged, tables expanded to lists of maps. */
	private final Map<String, Object> w;

	private GameServerStandIn(int port) throws IOException {
		for (String route : ROUTES)
			routes.put(route.substring(route.indexOf(' ') + 1), Integer.valueOf(route.substring(0, route.indexOf(' '))));
		File data = dataFolder();
		w = (Map<String, Object>) load(new File(data, "world.json"));
		w.putAll((Map<String, Object>) load(new File(data, "config.json")));
		w.put("lots", load(new File(data, "lots.json")));
		prepareWorld();
		log = new PrintWriter(new FileWriter(System.getProperty("kob.server.log", "stubs-server.log"), StandardCharsets.UTF_8, true), true);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.createContext("/", this::handle);
		http.setExecutor(executor);
		http.start();
		log("stand-in game server listening on http://127.0.0.1:" + port() + " (data " + data + ")");
	}

	public static GameServerStandIn start(int port) {
		try {
			return new GameServerStandIn(port);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in game server cannot start on port " + port, e);
		}
	}

	public static void main(String[] args) {
		String setting = System.getProperty("kob.server");
		if (setting == null || setting.isEmpty())
			setting = System.getenv("KOB_SERVER");
		URI uri = URI.create(setting == null || setting.isEmpty() ? "http://127.0.0.1:8787" : setting);
		start(uri.getPort() > 0 ? uri.getPort() : 8787);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public List<Request> requests() {
		return requests;
	}

	/** Moves the association expedition to a phase (1 boosting, 2 negotiation), as the server's calendar does; code 45 answers it. */
	public synchronized void expeditionPhase(int phase) {
		map(w.get("expedition")).put("phase", phase);
	}

	/** Sends one message to every open SSE connection: event = the type, data = the JSON. */
	public void push(int type, String json) {
		StringBuilder event = new StringBuilder("event: ").append(type).append('\n');
		for (String line : json.split("\\r?\\n"))
			event.append("data: ").append(line).append('\n');
		event.append('\n');
		log("push event " + type + " to " + sseClients.size() + " SSE connection(s): " + json.replaceAll("\\s*[\\r\\n]+\\s*", " "));
		for (OutputStream client : sseClients)
			sseWrite(client, event.toString());
	}

	/** Stops at once, as a server that goes away: open SSE streams are dropped, not ended. */
	public void stop() {
		running = false;
		http.stop(0);
		executor.shutdownNow();
		log.close();
	}

	// ------------------------------------------------------------------ transport

	private void handle(HttpExchange ex) throws IOException {
		// The raw target: a path starting with "//" would otherwise be read as an authority.
		String method = ex.getRequestMethod(), target = ex.getRequestURI().toString();
		String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
		String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String key = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
		Map<String, List<String>> q = parseQuery(query);
		if (key.equals("sse")) {
			record(new Request(method, path, query, body, 0, 200));
			serveSse(ex);
			return;
		}
		int status = 200, code = 0;
		String answer;
		try {
			if (key.equals("push")) {
				push(Integer.parseInt(one(q, "type")), body);
				answer = toJson(obj("pushed", Integer.parseInt(one(q, "type")), "clients", sseClients.size()));
			} else if (routes.containsKey(key)) {
				code = routes.get(key);
				JsonValue parsed = body.isBlank() ? null : new JsonReader().parse(body);
				Object in = parsed == null ? new LinkedHashMap<String, Object>() : java(parsed);
				synchronized (this) {
					answer = toJson(answer(code, q, (Map<String, Object>) in));
				}
			} else {
				status = 404;
				answer = toJson(obj("error", obj("errorCode", 404, "message", "no such path: " + path)));
			}
		} catch (RuntimeException e) {
			status = 500;
			answer = toJson(obj("error", obj("errorCode", 500, "message", String.valueOf(e))));
			e.printStackTrace();
		}
		record(new Request(method, path, query, body, code, status));
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** Keeps the connection open; a comment every 5 s keeps idle readers from timing out. */
	private void serveSse(HttpExchange ex) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "text/event-stream");
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(200, 0);
		OutputStream os = ex.getResponseBody();
		sseClients.add(os);
		try {
			while (running && sseWrite(os, ": keep-alive\n\n"))
				Thread.sleep(5000);
		} catch (InterruptedException ignored) {
		} finally {
			sseClients.remove(os);
			ex.close();
		}
	}

	private boolean sseWrite(OutputStream os, String text) {
		synchronized (os) {
			try {
				os.write(text.getBytes(StandardCharsets.UTF_8));
				os.flush();
				return true;
			} catch (IOException e) {
				sseClients.remove(os);
				return false;
			}
		}
	}

	private void record(Request request) {
		requests.add(request);
		log(request.toString());
	}

	private void log(String line) {
		String text = new SimpleDateFormat(DATE).format(new Date()) + " [stand-in server] " + line;
		System.out.println(text);
		synchronized (log) {
			log.println(text);
		}
	}

	private static Map<String, List<String>> parseQuery(String query) {
		Map<String, List<String>> q = new HashMap<>();
		for (String pair : query.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String one(Map<String, List<String>> q, String key) {
		List<String> values = q.get(key);
		return values == null || values.isEmpty() ? "" : values.get(0);
	}

	// ------------------------------------------------------------------ data

	private static File dataFolder() {
		String setting = System.getProperty("kob.server.data");
		if (setting != null)
			return new File(setting);
		File classes = new File(GameServerStandIn.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		for (File start : new File[] {new File("").getAbsoluteFile(), classes})
			for (File dir = start; dir != null; dir = dir.getParentFile())
				if (new File(dir, "stubs/data/world.json").isFile())
					return new File(dir, "stubs/data");
		return new File("stubs/data");
	}

	private static Object load(File file) throws IOException {
		return java(new JsonReader().parse(Files.readString(file.toPath())));
	}

	/** libGDX JsonValue to plain Java: LinkedHashMap, ArrayList, String, Long, Double, Boolean, null. */
	private static Object java(JsonValue v) {
		if (v.isObject()) {
			Map<String, Object> map = new LinkedHashMap<>();
			for (JsonValue c = v.child; c != null; c = c.next)
				map.put(c.name, java(c));
			return map;
		}
		if (v.isArray()) {
			List<Object> list = new ArrayList<>();
			for (JsonValue c = v.child; c != null; c = c.next)
				list.add(java(c));
			return list;
		}
		return v.isString() ? v.asString() : v.isLong() ? (Object) v.asLong() : v.isDouble() ? (Object) v.asDouble() : v.isBoolean() ? (Object) v.asBoolean() : null;
	}

	/** Expands the tables, the structure kinds, the research tree and the compact structures. */
	private void prepareWorld() {
		for (Map.Entry<String, Object> e : w.entrySet())
			e.setValue(table(e.getValue()));
		for (Map<String, Object> loan : list("loans"))
			loan.put("deferredDebits", table(loan.get("deferredDebits")));
		Map<String, Object> exp = map(w.get("expedition"));
		exp.put("awardAssociationCfgs", table(exp.get("awardAssociationCfgs")));
		List<Map<String, Object>> cfgs = new ArrayList<>();
		for (Map<String, Object> k : list("structureKinds")) {
			for (int level = 1; level <= num(k.get("levels")); level++) {
				Map<String, Object> c = kind(str(k.get("kind")));
				c.putAll(obj("idCfg", cfgs.size() + 1, "idServer", 1, "level", level, "power", num(k.get("power")) * level,
						"employees", num(k.get("employees")) * level, "nextSell", 7, "upgradeTime", num(k.get("upgradeTime")) * level,
						"upgradeCost", dbl(k.get("cost")) * (1 << (level - 1)), "productionPerHour", String.valueOf(num(k.get("production")) * level),
						"maxStore", String.valueOf(num(k.get("maxStore")) * level), "revenues", k.get("revenues"), "costs", k.get("costs")));
				cfgs.add(c);
			}
		}
		w.put("structuresCfg", cfgs);
		Map<String, Object> t = map(w.get("researchTree"));
		List<Map<String, Object>> research = new ArrayList<>();
		for (int type = 1; type <= num(t.get("types")); type++)
			for (int r = 1; r <= num(t.get("researches")); r++)
				for (int level = 1; level <= num(t.get("levels")); level++)
					research.add(obj("idCfg", research.size() + 1, "idServer", 1, "researchType", type, "research", r, "level", level,
							"subLevel", num(t.get(r == num(t.get("researches")) ? "lastSubLevels" : "subLevels")), "entityType", t.get("entityType"),
							"correctionAsset", r % 12 + 1, "correctionValue", money(dbl(t.get("correctionStep")) * level),
							"cost", money(dbl(t.get("cost")) * r * level), "time", num(t.get("time")) * r, "power", r));
		w.put("researchCfg", research);
		for (Map<String, Object> p : players())
			for (String part : new String[] {"user", "gameData"}) {
				Map<String, Object> full = new LinkedHashMap<>(map(map(w.get("playerDefaults")).get(part)));
				full.putAll(map(p.get(part)));
				p.put(part, full);
			}
		List<Map<String, Object>> structures = new ArrayList<>();
		for (Map<String, Object> s : list("structures"))
			structures.add(newStructure(s));
		w.put("structures", structures);
		for (Map<String, Object> a : list("awardRankings"))
			a.put("inventories", where("inventoriesCfg", i -> num(i.get("eventType")) == num(a.get("type"))
					&& num(i.get("positionMin")) <= num(a.get("position")) && num(a.get("position")) <= num(i.get("positionMax"))));
		for (Map<String, Object> e : list("gameEvents")) {
			Map<String, Object> data = map(map(e.get("data")).get("gameEventData"));
			Map<String, Object> full = new LinkedHashMap<>(map(w.get("gameEventDataDefaults")));
			full.putAll(data);
			map(e.get("data")).put("gameEventData", full);
			e.putIfAbsent("idUser", 1L);
		}
	}

	/** A structure from its compact form: defaults, then kind, lot and level, then its own keys. */
	private Map<String, Object> newStructure(Map<String, Object> s) {
		Map<String, Object> full = new LinkedHashMap<>(map(w.get("structureDefaults")));
		full.putAll(kind(str(s.get("kind"))));
		List<Object> lot = (List<Object>) map(w.get("lots")).get(str(s.getOrDefault("lot", "none")));
		full.put("positionX", lot.get(0));
		full.put("positionY", lot.get(1));
		Map<String, Object> cfg = cfgOf(full, num(s.get("level")));
		full.putAll(obj("maxStore", num(cfg.get("maxStore")), "productionPerHour", cfg.get("productionPerHour"), "employees", cfg.get("employees"),
				"revenues", dbl(cfg.get("revenues")), "costs", dbl(cfg.get("costs"))));
		full.putAll(s);
		full.remove("kind");
		full.remove("lot");
		return full;
	}

	/** type_a_b as in the image names: the seven keys the client matches structures and configs on. */
	private static Map<String, Object> kind(String kind) {
		String[] p = kind.split("_");
		int type = Integer.parseInt(p[0]), a = Integer.parseInt(p[1]), b = Integer.parseInt(p[2]);
		return obj("type", type, "idIndustryType", type == 1 ? a : 0, "idIndustry", type == 1 ? b : 0, "buildingType", type == 2 ? a : 0,
				"codBuilding", type == 2 ? b : 0, "itemType", type == 3 ? a : 0, "idRaw", type == 3 ? b : 0);
	}

	private Map<String, Object> cfgOf(Map<String, Object> s, int level) {
		return first("structuresCfg", c -> num(c.get("level")) == level && sameKind(c, s));
	}

	private static boolean sameKind(Map<String, Object> a, Map<String, Object> b) {
		for (String k : new String[] {"type", "idIndustryType", "idIndustry", "buildingType", "codBuilding", "itemType", "idRaw"})
			if (num(a.get(k)) != num(b.get(k)))
				return false;
		return true;
	}

	// ------------------------------------------------------------------ answers

	private Object answer(int code, Map<String, List<String>> q, Map<String, Object> b) {
		int idUser = num(firstFilled(one(q, "idUser"), b.get("idUser"), b.get("idUserDebtor"), b.get("idUserSender"), b.get("idUserBuyer"), b.get("idUserSeller")));
		Map<String, Object> gd = code == 7 ? null : gameData(idUser);
		switch (code) {
			case 1: return obj("servers", list("servers"));
			case 2: return obj("user", newUser(b, 1 + players().stream().mapToInt(p -> num(map(p.get("user")).get("idUser"))).max().orElse(0)));
			case 3: return obj("communications", conversations(idUser));
			case 4: return obj("rankings", rankings());
			case 6: return login(idUser);
			case 7: return getUser(q);
			case 12: return obj("balanceSheetGlobals", mine("balanceSheetGlobals", idUser));
			case 15: return obj("indexes", where("indexes", i -> num(i.get("idRaw")) == num(one(q, "idRaw"))));
			case 17: return orders(q);
			case 20: return obj("structuresCfg", list("structuresCfg"));
			case 21: return obj("inventoriesCfg", list("inventoriesCfg"));
			case 25: return obj("loans", mineBy("loans", "idUserDebtor", idUser), "loanAvailable", w.get("loanAvailable"));
			case 28: return obj("server", server(num(one(q, "idServer"))));
			case 29: return obj("parameters", w.get("parameters"));
			case 31: return obj("communications", newestFirst(where("communications", c -> num(c.get("idConversation")) == num(one(q, "idConversation")))));
			case 32: return trading(idUser);
			case 33: return association33(num(one(q, "idAssociation")), idUser);
			case 34: return obj("associationUsers", invitations(q, idUser));
			case 35: return obj("awardRankings", where("awardRankings", a -> num(a.get("type")) == num(one(q, "type"))));
			case 36: return obj("structureOffers", where("structureOffers", o -> num(o.get("idDeal")) == num(one(q, "idDeal"))));
			case 37: return communicationsOfType(q);
			case 39: return obj("powersCfg", list("powersCfg"));
			case 40: return lobby(num(one(q, "idAssociation")), idUser);
			case 41: return lobbyRanking();
			case 42: return obj("events", mine("gameEvents", idUser));
			case 43: return obj("storeProductCfgs", list("storeProductCfgs"));
			case 45: return expedition(idUser, gd);
			case 46: return obj("startUpEventCfgs", list("startUpEventCfgs"));
			case 1001: return collectAll(idUser, num(one(q, "type")), gd);
			case 1003: return newOrder(b, idUser, gd);
			case 1004: return useBonus(b, idUser, gd);
			case 1005: return startUpgrade(num(one(q, "idStructure")));
			case 1006: return newDeal(b);
			case 1007: return updateStructure(b);
			case 1008: return startResearch(b, idUser, gd);
			case 1009: return newLoan(b, idUser, gd);
			case 1010: return buyItem(b, idUser, gd);
			case 1011: return repayDebit(q, idUser, gd);
			case 1012: return buildStructure(b, idUser, gd);
			case 1013: return structureDeals(b, idUser);
			case 1014: return newOffer(b, idUser, gd);
			case 1016: return saveTaxes(b, idUser, gd);
			case 1017: return celebratePower(num(one(q, "power")), idUser, gd);
			case 1018: return updateUser(b);
			case 1019: for (String id : q.getOrDefault("idsCommunication", List.of()))
					for (String one : id.split(","))
						for (Map<String, Object> c : where("communications", c -> str(c.get("idCommunication")).equals(one.trim())))
							c.put("state", 1);
				return obj();
			case 1020: return newCommunication(b);
			case 1021: return dismiss(num(one(q, "idStructure")), gd);
			case 1022: return createTeam(q, idUser);
			case 1023: return addMember(q, idUser);
			case 1024: return deleteTeam(num(one(q, "idAssociation")), idUser, gd);
			case 1025: list("associationUsers").removeIf(u -> num(u.get("idAssociation")) == num(one(q, "idAssociation")) && num(u.get("idUser")) == num(one(q, "idUserToDelete")));
				return obj("structure", teamStructure(num(one(q, "idAssociation")), idUser));
			case 1026: return joinTeam(q, idUser);
			case 1027: case 1028: return saveLobby(b, code, idUser);
			case 1029: return leaveLobby(num(one(q, "idAssociation")), num(one(q, "idUserToDelete")));
			case 1030: join(num(one(q, "idAssociation")), idUser, 3, 2);
				gd.put("idAssociation", num(one(q, "idAssociation")));
				return lobby(num(one(q, "idAssociation")), idUser);
			case 1031: return changeLeader(num(one(q, "idAssociation")), num(one(q, "idUserLeader")));
			case 1038: return shareCash(num(one(q, "idAssociation")), num(one(q, "idUserReceiver")), num(one(q, "percent")));
			case 1033: return obj("storePurchase", obj("idPurchase", requests.size(), "idServer", b.get("idServer"), "idUser", idUser, "amount", num(b.get("amount")),
					"sku", str(b.get("sku")), "dateTime", now(0), "packageName", str(b.get("packageName")), "token", str(b.get("token")),
					"storeName", str(b.get("storeName")), "orderId", str(b.get("orderId")), "state", purchaseState), "gameData", gd);
			case 1034: return donate(gd);
			case 1035: case 1036: case 1037: return expeditions(code, q, idUser);
			case 1039: return collectStartUp(idUser, num(one(q, "step")), gd);
			case 38: push(23, toJson(obj("structures", mine("structures", idUser))));
				return obj();
			case 44: for (Map<String, Object> x : mine("structures", idUser))
					x.putAll(obj("stored", Math.max(10, num(x.get("stored"))), "stateNextRevenues", 1, "dateTimeNextRevenues", now(-1)));
				return obj();
			default: return obj(); // 1032, 1040: the client reads nothing
		}
	}

	private Map<String, Object> login(int idUser) {
		Map<String, Object> answer = obj("gameData", List.of(gameData(idUser)), "user", map(player(idUser).get("user")),
				"structures", mine("structures", idUser), "balanceSheetStructures", balanceSheets(mine("structures", idUser)),
				"structureDeals", list("structureDeals"), "structureOffers", list("structureOffers"),
				"startUpEvents", mine("startUpEvents", idUser), "userInventories", mine("userInventories", idUser),
				"research", mine("research", idUser), "userResearch", mine("userResearch", idUser), "resourcesCfg", list("researchCfg"),
				"balanceSheetGlobal", currentBalance(idUser), "awardsCFG", list("awardsCFG"), "awardRankings", list("awardRankings"),
				"awards", mine("awards", idUser), "engagements", list("engagements"), "communications", conversations(idUser));
		answer.putAll(map(w.get("login")));
		answer.remove("_about");
		Map<String, Object> pending = atLogin(idUser);
		if (pending.get("fiscalPeriod") != null)
			answer.put("fiscalPeriod", where("balanceSheetGlobals", s -> num(s.get("idUser")) == idUser && num(s.get("fiscalPeriod")) == num(pending.get("fiscalPeriod"))));
		if (pending.get("powerCelebration") != null)
			answer.put("powerCelebration", where("powersCfg", c -> ((List<Object>) pending.get("powerCelebration")).stream().anyMatch(l -> num(l) == num(c.get("level")))));
		answer.put("newGameEvents", where("gameEvents", e -> num(e.get("idUser")) == idUser && num(e.get("state")) == 0).size());
		return answer;
	}

	private Map<String, Object> getUser(Map<String, List<String>> q) {
		Map<String, Object> p = q.containsKey("email")
				? firstOf(players(), x -> one(q, "email").equalsIgnoreCase(str(map(x.get("user")).get("email"))))
				: firstOf(players(), x -> num(map(x.get("user")).get("idUser")) == num(one(q, "idUser")));
		return p == null ? obj() : obj("user", p.get("user"), "gameData", List.of(p.get("gameData")));
	}

	/** A new player from an InitUser body (code 2), with the given idUser. */
	private Map<String, Object> newUser(Map<String, Object> b, int id) {
		Map<String, Object> user = new LinkedHashMap<>(map(map(w.get("playerDefaults")).get("user")));
		putFilled(user, map(b.getOrDefault("user", obj())));
		user.put("idUser", id);
		Map<String, Object> gd = new LinkedHashMap<>(map(map(w.get("playerDefaults")).get("gameData")));
		putFilled(gd, map(b.getOrDefault("gameData", obj())));
		gd.putAll(map(w.get("newPlayer")));
		gd.remove("_about");
		gd.putAll(obj("idServer", num(b.getOrDefault("idServer", gd.get("idServer"))), "dateTimeJoin", now(0), "dateTimeLastLogin", now(0)));
		if (str(gd.get("companyName")).isEmpty())
			gd.put("companyName", str(user.get("name")));
		players().add(obj("user", user, "gameData", gd));
		Map<String, Object> sheet = new LinkedHashMap<>(list("balanceSheetGlobals").get(0));
		sheet.replaceAll((k, v) -> v instanceof String ? "0.00" : v);
		sheet.putAll(obj("idServer", gd.get("idServer"), "idUser", id, "fiscalPeriod", fiscalPeriod()));
		list("balanceSheetGlobals").add(sheet);
		list("userResearch").add(obj("idServer", gd.get("idServer"), "idUser", id, "researchRunning", 0, "state", 0));
		return user;
	}

	private List<Map<String, Object>> rankings() {
		List<Map<String, Object>> rankings = new ArrayList<>();
		for (Map<String, Object> p : players())
			rankings.add(obj("idUser", map(p.get("user")).get("idUser"), "name", map(p.get("user")).get("name"),
					"avatar", map(p.get("gameData")).get("avatar"), "power", map(p.get("gameData")).get("power")));
		return rankings;
	}

	private Map<String, Object> server(int idServer) {
		Map<String, Object> s = first("servers", x -> num(x.get("idServer")) == idServer);
		return s != null ? s : list("servers").get(0);
	}

	private Map<String, Object> orders(Map<String, List<String>> q) {
		boolean one = !one(q, "idRaw").isEmpty();
		Predicate<Map<String, Object>> raw = o -> !one || num(o.get("idRaw")) == num(one(q, "idRaw"));
		Map<String, Object> answer = obj("indexesOrders", where("indexesOrders", o -> raw.test(o) && num(o.get("state")) == 0));
		if (one)
			answer.put("indexes", where("indexes", raw));
		return answer;
	}

	private Map<String, Object> trading(int idUser) {
		Map<Integer, Map<String, Object>> last = new LinkedHashMap<>();
		for (Map<String, Object> i : list("indexes"))
			last.merge(num(i.get("idRaw")), i, (a, c) -> num(c.get("day")) > num(a.get("day")) ? c : a);
		return obj("indexesCfg", list("indexesCfg"), "indexes", new ArrayList<>(last.values()), "indexesPortfolios", mine("indexesPortfolios", idUser),
				"indexesEvents", list("indexesEvents"), "indexesOrders", mine("indexesOrders", idUser));
	}

	private Map<String, Object> newOrder(Map<String, Object> b, int idUser, Map<String, Object> gd) {
		int amount = num(b.get("amount")), raw = num(b.get("idRaw"));
		Map<String, Object> portfolio = first("indexesPortfolios", p -> num(p.get("idUser")) == idUser && num(p.get("idRaw")) == raw);
		if (num(b.get("type")) == 1 && dbl(b.get("price")) * amount > dbl(gd.get("cashAvailable")))
			return error(1, "Not enough cash available for this order");
		if (num(b.get("type")) == 2 && (portfolio == null || amount > dbl(portfolio.get("amount"))))
			return error(2, "Not enough shares in the portfolio for this order");
		int toMatch = num(b.get("idOrderToMatch"));
		Map<String, Object> match = first("indexesOrders", o -> toMatch > 0 && num(o.get("idOrder")) == toMatch && num(o.get("state")) == 0);
		if (toMatch > 0 && match == null)
			return error(3, "This order is no longer open");
		Map<String, Object> order = obj("idOrder", nextId("indexesOrders", "idOrder"), "idServer", b.get("idServer"), "idUser", idUser, "idRaw", raw,
				"itemType", b.get("itemType"), "type", b.get("type"), "amount", amount, "price", str(b.get("price")), "state", 0, "dateTime", now(0));
		list("indexesOrders").add(order);
		List<Map<String, Object>> orders = new ArrayList<>(List.of(order)), deals = new ArrayList<>();
		if (match != null) {
			// Taking an order: one deal at its price for what both sides have; the player's shares and cash follow.
			int taken = Math.min(amount, num(match.get("amount"))), sign = num(b.get("type")) == 1 ? 1 : -1;
			double price = dbl(match.get("price"));
			deals.add(obj("idOrder", order.get("idOrder"), "idServer", b.get("idServer"), "idIndexDeal", nextId("indexesDeals", "idIndexDeal"),
					"amount", taken, "price", money(price), "idUserOther", match.get("idUser"), "dateTime", now(0)));
			list("indexesDeals").addAll(deals);
			for (Map<String, Object> o : List.of(order, match))
				o.putAll(obj("amount", num(o.get("amount")) - taken, "state", num(o.get("amount")) == taken ? 2 : 0));
			orders.add(match);
			if (portfolio == null)
				list("indexesPortfolios").add(portfolio = obj("idUser", idUser, "idRaw", raw, "itemType", b.get("itemType"), "amount", 0, "totalPrice", 0.0, "averagePrice", 0.0));
			double held = dbl(portfolio.get("amount")) + sign * taken;
			double cost = dbl(portfolio.get("totalPrice")) + sign * taken * (sign > 0 ? price : dbl(portfolio.get("averagePrice")));
			portfolio.putAll(obj("amount", held, "totalPrice", cost, "averagePrice", held > 0 ? cost / held : 0.0, "currentValue", held * price, "profitLoss", held * price - cost));
			addCash(gd, -sign * taken * price);
		}
		Map<String, Object> last = null;
		for (Map<String, Object> i : where("indexes", i -> num(i.get("idRaw")) == raw))
			last = i;
		return obj("gameData", gd, "balanceSheetGlobals", currentBalance(idUser), "index", last, "indexesPortfolios", mine("indexesPortfolios", idUser),
				"indexesOrders", orders, "indexesDeals", deals, "userInventories", mine("userInventories", idUser));
	}

	private Map<String, Object> association33(int idAssociation, int idUser) {
		Map<String, Object> member = first("associationUsers", u -> num(u.get("idAssociation")) == idAssociation && num(u.get("idUser")) == idUser);
		boolean leader = member != null && num(member.get("role")) == 1;
		return obj("associationState", first("associations", a -> num(a.get("idAssociation")) == idAssociation) == null ? 0 : 1,
				"canEditName", leader, "canDismissTeam", leader,
				"association", first("associations", a -> num(a.get("idAssociation")) == idAssociation),
				"associationUsers", where("associationUsers", u -> num(u.get("idAssociation")) == idAssociation),
				"structure", teamStructure(idAssociation, idUser));
	}

	private Map<String, Object> teamStructure(int idAssociation, int idUser) {
		Map<String, Object> s = first("structures", x -> num(x.get("idAssociation")) == idAssociation && num(x.get("idUser")) == idUser);
		return s != null ? s : first("structures", x -> num(x.get("idAssociation")) == idAssociation);
	}

	private List<Map<String, Object>> invitations(Map<String, List<String>> q, int idUser) {
		return where("associationUsers", u -> num(u.get("idUser")) == idUser && num(u.get("state")) == 0 && num(u.get("type")) == num(one(q, "type"))
				&& (one(q, "idIndustry").isEmpty() || association(num(u.get("idAssociation"))) != null && ((List<Object>) association(num(u.get("idAssociation"))).get("industries")).stream()
				.anyMatch(i -> num(map(i).get("idIndustryType")) == num(one(q, "idIndustryType")) && num(map(i).get("idIndustry")) == num(one(q, "idIndustry")))));
	}

	private Map<String, Object> lobby(int idAssociation, int idUser) {
		Map<String, Object> gd = gameData(idUser);
		int id = idAssociation > 0 ? idAssociation : num(gd.get("idAssociation"));
		Map<String, Object> member = first("associationUsers", u -> num(u.get("idAssociation")) == id && num(u.get("idUser")) == idUser);
		boolean leader = member != null && num(member.get("role")) == 1, may = member != null && num(member.get("state")) == 1 && num(member.get("role")) < 3;
		List<Map<String, Object>> users = new ArrayList<>();
		for (Map<String, Object> u : where("associationUsers", u -> num(u.get("idAssociation")) == id)) {
			Map<String, Object> row = new LinkedHashMap<>(u);
			// what the asking player may do: a leader or an executive, not a member, who may only leave (his own row)
			row.putAll(obj("canInvite", may, "canDelete", may || num(u.get("idUser")) == idUser));
			users.add(row);
		}
		return obj("association", association(id), "associationUsers", users, "canEditName", leader, "canShareCash", leader, "gameData", gd);
	}

	private List<Map<String, Object>> lobbyRanking() {
		List<Map<String, Object>> ranking = new ArrayList<>();
		for (Map<String, Object> a : where("associations", a -> num(a.get("type")) == 1))
			ranking.add(obj("idAssociation", a.get("idAssociation"), "name", a.get("name"), "ranking", a.get("ranking"), "score", a.get("score"),
					"associationData", a.get("associationData")));
		return ranking;
	}

	private Map<String, Object> createTeam(Map<String, List<String>> q, int idUser) {
		Map<String, Object> s = first("structures", x -> num(x.get("idStructure")) == num(one(q, "idStructure")));
		int id = nextId("associations", "idAssociation");
		list("associations").add(obj("idAssociation", id, "type", 2, "subtype", 0, "state", 1, "score", 0, "ranking", 0, "level", 1, "users", 1,
				"cash", "0.00", "name", one(q, "name"), "slogan", "", "description", "", "hqLevel", "1", "dateTimeUpdate", now(0),
				"associationData", "stemma_1;2e86c1ff", "industries", List.of(obj("idAssociation", id, "idIndustryType", s.get("idIndustryType"),
				"idIndustry", s.get("idIndustry"))), "lastExpeditionPosition", 0, "lastExpeditionCashWon", "0.00"));
		join(id, idUser, 1, 1);
		s.putAll(obj("idAssociation", id, "role", 1));
		return association33(id, idUser);
	}

	private Map<String, Object> addMember(Map<String, List<String>> q, int idUser) {
		int id = num(one(q, "idAssociation")), other = num(one(q, "idUserToCreate"));
		Map<String, Object> a = association(id);
		list("associationUsers").add(obj("idAssociation", id, "idUser", other, "role", num(one(q, "role")), "state", 0, "type", a == null ? 1 : num(a.get("type")) == 1 ? 2 : 1,
				"dateTimeJoin", now(0), "donations", "0.00", "associationUserData", "", "level", 1, "stored", "0", "associationName", a == null ? "" : a.get("name"),
				"maxCashToShare", "0.00", "nextDateToGetShare", now(0), "canInvite", false, "canDelete", false));
		Map<String, Object> answer = association33(id, idUser);
		answer.putAll(lobby(id, idUser));
		return answer;
	}

	private Map<String, Object> deleteTeam(int id, int idUser, Map<String, Object> gd) {
		Map<String, Object> s = teamStructure(id, idUser);
		list("associations").removeIf(a -> num(a.get("idAssociation")) == id);
		list("associationUsers").removeIf(u -> num(u.get("idAssociation")) == id);
		for (Map<String, Object> x : where("structures", x -> num(x.get("idAssociation")) == id))
			x.putAll(obj("idAssociation", 0, "role", 0));
		return obj("balanceSheetGlobal", currentBalance(idUser), "gameData", gd, "structure", s);
	}

	private Map<String, Object> joinTeam(Map<String, List<String>> q, int idUser) {
		int id = num(one(q, "idAssociation"));
		join(id, idUser, num(one(q, "role")), 1);
		Map<String, Object> s = first("structures", x -> num(x.get("idStructure")) == num(one(q, "idStructure")));
		if (s != null)
			s.putAll(obj("idAssociation", id, "role", num(one(q, "role"))));
		return association33(id, idUser);
	}

	/** Makes idUser a member (state 1) of the association, turning an invitation into membership. */
	private void join(int id, int idUser, int role, int type) {
		Map<String, Object> row = first("associationUsers", u -> num(u.get("idAssociation")) == id && num(u.get("idUser")) == idUser);
		if (row == null) {
			Map<String, Object> a = association(id);
			row = obj("idAssociation", id, "idUser", idUser, "role", role, "state", 1, "type", type, "dateTimeJoin", now(0), "donations", "0.00",
					"associationUserData", "", "level", 1, "stored", "0", "associationName", a == null ? "" : a.get("name"), "maxCashToShare", "0.00",
					"nextDateToGetShare", now(0), "canInvite", role == 1, "canDelete", role == 1);
			list("associationUsers").add(row);
		}
		row.put("state", 1);
	}

	private Map<String, Object> saveLobby(Map<String, Object> b, int code, int idUser) {
		Map<String, Object> a = code == 1028 ? association(num(b.get("idAssociation"))) : null;
		if (a == null) {
			a = obj("idAssociation", nextId("associations", "idAssociation"), "type", 1, "subtype", 0, "state", 1, "score", 0, "ranking", 0,
					"level", 1, "users", 1, "cash", "0.00", "description", "", "hqLevel", "1", "industries", List.of(),
					"lastExpeditionPosition", 0, "lastExpeditionCashWon", "0.00");
			list("associations").add(a);
			join(num(a.get("idAssociation")), idUser, 1, 2);
			gameData(idUser).put("idAssociation", a.get("idAssociation"));
		}
		a.putAll(obj("name", str(b.get("name")), "slogan", str(b.get("slogan")), "associationData", str(b.get("associationData")), "dateTimeUpdate", now(0)));
		return lobby(num(a.get("idAssociation")), idUser);
	}

	private Map<String, Object> leaveLobby(int id, int other) {
		list("associationUsers").removeIf(u -> num(u.get("idAssociation")) == id && num(u.get("idUser")) == other);
		Map<String, Object> gd = gameData(other);
		if (num(gd.get("idAssociation")) == id)
			gd.put("idAssociation", 0);
		return obj();
	}

	/** The receiver gets percent of its maxCashToShare (at most the association's cash) and waits a day for the next share; the client reads nothing. */
	private Map<String, Object> shareCash(int id, int receiver, int percent) {
		Map<String, Object> a = association(id), u = first("associationUsers", x -> num(x.get("idAssociation")) == id && num(x.get("idUser")) == receiver);
		if (a != null && u != null) {
			double amount = Math.min(dbl(a.get("cash")), dbl(u.get("maxCashToShare")) * percent / 100);
			a.put("cash", money(dbl(a.get("cash")) - amount));
			addCash(gameData(receiver), amount);
			u.put("nextDateToGetShare", now(86400));
		}
		return obj();
	}

	private Map<String, Object> changeLeader(int id, int newLeader) {
		for (Map<String, Object> u : where("associationUsers", u -> num(u.get("idAssociation")) == id && num(u.get("state")) == 1))
			if (num(u.get("role")) == 1 || num(u.get("idUser")) == newLeader)
				u.put("role", num(u.get("idUser")) == newLeader ? 1 : 2);
		return obj();
	}

	private List<Map<String, Object>> conversations(int idUser) {
		Map<Integer, Map<String, Object>> last = new LinkedHashMap<>();
		for (Map<String, Object> c : where("communications", c -> num(c.get("type")) == 1
				&& (num(c.get("idUserSender")) == idUser || num(c.get("idUserReceiver")) == idUser)
				|| num(c.get("type")) == 4 && first("associationUsers", u -> num(u.get("idAssociation")) == num(c.get("idAssociationReceiver"))
				&& num(u.get("idUser")) == idUser && num(u.get("state")) == 1) != null))
			last.put(num(c.get("idConversation")), c); // private conversations and the rooms of the player's teams
		return new ArrayList<>(last.values());
	}

	private Map<String, Object> communicationsOfType(Map<String, List<String>> q) {
		int type = num(one(q, "type"));
		return obj("communications", newestFirst(where("communications", c -> num(c.get("type")) == type
				&& (type != 3 || one(q, "idAssociation").isEmpty() || num(c.get("idAssociationReceiver")) == num(one(q, "idAssociation"))))),
				"paging", obj("page", num(one(q, "page")), "pages", 1));
	}

	/** Messages as 31 and 37 answer them: the newest first (the client reverses them to show the newest last). */
	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> messages) {
		java.util.Collections.reverse(messages);
		return messages;
	}

	private Map<String, Object> newCommunication(Map<String, Object> b) {
		int type = num(b.get("type")), from = num(b.get("idUserSender")), to = num(b.get("idUserReceiver"));
		Map<String, Object> previous = first("communications", c -> num(c.get("type")) == 1 && type == 1
				&& (num(c.get("idUserSender")) == from && num(c.get("idUserReceiver")) == to || num(c.get("idUserSender")) == to && num(c.get("idUserReceiver")) == from)
				|| num(c.get("type")) == 4 && type == 4 && num(c.get("idAssociationReceiver")) == num(b.get("idAssociationReceiver")));
		int conversation = type != 1 && type != 4 ? 0 : previous != null ? num(previous.get("idConversation")) : nextId("communications", "idConversation");
		Map<String, Object> a = association(num(b.get("idAssociationReceiver")));
		Map<String, Object> message = obj("idCommunication", nextId("communications", "idCommunication"), "idConversation", conversation,
				"idServer", b.get("idServer"), "type", type, "idUserSender", from, "idUserReceiver", to, "idAssociationReceiver", num(b.get("idAssociationReceiver")),
				"text", str(b.get("text")), "dateTime", now(0), "state", 0, "associationName", a == null ? "" : a.get("name"));
		list("communications").add(message);
		return obj("communications", List.of(message)); // the client appends what it gets to the list it shows
	}

	private Map<String, Object> collectAll(int idUser, int type, Map<String, Object> gd) {
		List<Map<String, Object>> done = where("structures", s -> num(s.get("idUser")) == idUser && num(s.get("type")) == type && num(s.get("stateNextRevenues")) == 1);
		double revenue = 0, cost = 0;
		int stored = 0;
		for (Map<String, Object> s : done) {
			stored += num(s.get("stored"));
			revenue += num(s.get("stored")) * dbl(s.get("revenues"));
			cost += num(s.get("stored")) * dbl(s.get("costs"));
			s.putAll(obj("stored", 0, "stateNextRevenues", 0, "dateTimeLastProd", now(0), "dateTimeNextRevenues", now(3600)));
		}
		Map<String, Object> answer = obj("structures", done, "balanceSheetStructures", balanceSheets(done));
		if (type == 3) {
			gd.put("gold", num(gd.get("gold")) + stored);
			answer.put("userProperties", obj("gold", gd.get("gold")));
		} else {
			addCash(gd, revenue - cost);
			answer.put("summary", obj("totalRevenue", money(revenue), "totalCost", money(cost)));
		}
		return answer;
	}

	private Map<String, Object> useBonus(Map<String, Object> b, int idUser, Map<String, Object> gd) {
		Map<String, Object> item = inventory(idUser, num(b.get("bonusType")), num(b.get("bonusCode")), 0);
		if (Boolean.TRUE.equals(b.get("charge")) && num(item.get("owned")) > 0)
			item.put("owned", num(item.get("owned")) - 1);
		Map<String, Object> cfg = first("inventoriesCfg", c -> num(c.get("bonusType")) == num(b.get("bonusType")) && num(c.get("bonusCode")) == num(b.get("bonusCode")));
		if (num(b.get("bonusType")) == 11 && cfg != null)
			addCash(gd, dbl(cfg.get("_cash")) * num(b.get("amount"))); // the cash that bonus code stands for, times the amount used
		Map<String, Object> answer = obj("userInventory", item, "userInventories", mine("userInventories", idUser), "gameData", gd);
		Map<String, Object> s = first("structures", x -> num(x.get("idStructure")) == num(b.get("idStructure")));
		if (s != null) {
			if (num(s.get("stateUpgrade")) == 1)
				s.putAll(obj("stateUpgrade", 0, "level", num(s.get("level")) + 1, "dateTimeEndUpgrade", now(0)));
			answer.putAll(obj("structures", List.of(s), "structure", s));
		}
		Map<String, Object> r = first("research", x -> num(x.get("idResearch")) == num(b.get("idResearch")));
		if (r != null) {
			r.putAll(obj("state", 0, "dateTimeEnd", now(0)));
			answer.putAll(obj("research", List.of(r), "researches", mine("research", idUser), "userResearch", researchState(idUser)));
		}
		return answer;
	}

	private Map<String, Object> startUpgrade(int idStructure) {
		Map<String, Object> s = first("structures", x -> num(x.get("idStructure")) == idStructure);
		Map<String, Object> next = cfgOf(s, num(s.get("level")) + 1), gd = gameData(num(s.get("idUser")));
		if (next != null) {
			s.putAll(obj("stateUpgrade", 1, "upgradeSeconds", next.get("upgradeTime"), "dateTimeEndUpgrade", now(num(next.get("upgradeTime")))));
			if (num(s.get("type")) == 3)
				gd.put("gold", num(gd.get("gold")) - (int) dbl(next.get("upgradeCost")));
			else
				addCash(gd, -dbl(next.get("upgradeCost")));
		}
		return obj("gameData", gd, "balanceSheetStructure", balanceSheets(List.of(s)).get(1), "structure", s,
				"balanceSheetGlobal", currentBalance(num(s.get("idUser"))));
	}

	private Map<String, Object> newDeal(Map<String, Object> b) {
		Map<String, Object> s = first("structures", x -> num(x.get("idStructure")) == num(b.get("idStructure")));
		Map<String, Object> deal = obj("idDeal", nextId("structureDeals", "idDeal"), "idStructure", s.get("idStructure"), "idUserSeller", s.get("idUser"),
				"dealType", num(b.get("dealType")), "priceStart", dbl(b.get("priceStart")), "priceCurrent", dbl(b.get("priceStart")), "state", 1,
				"idUserBuyer", 0, "creationDate", now(0), "dateTimeExpire", now(86400L * Math.max(1, num(b.get("expire")))),
				"closingDateTime", now(86400L * Math.max(1, num(b.get("expire")))));
		list("structureDeals").add(deal);
		s.putAll(obj("stateStructureSale", 1, "dealType", deal.get("dealType")));
		return obj("structure", s, "structureDeal", deal);
	}

	private Map<String, Object> updateStructure(Map<String, Object> b) {
		Map<String, Object> s = first("structures", x -> num(x.get("idStructure")) == num(b.get("idStructure")));
		for (String k : new String[] {"name", "positionX", "positionY", "positionMap"})
			if (b.get(k) != null)
				s.put(k, k.equals("name") ? str(b.get(k)) : num(b.get(k)));
		return obj("structure", s);
	}

	private Map<String, Object> startResearch(Map<String, Object> b, int idUser, Map<String, Object> gd) {
		Map<String, Object> cfg = first("researchCfg", c -> num(c.get("researchType")) == num(b.get("researchType")) && num(c.get("research")) == num(b.get("research"))
				&& num(c.get("level")) == Math.max(1, num(b.get("level"))));
		int seconds = cfg == null ? 600 : num(cfg.get("time"));
		Map<String, Object> r = obj("idResearch", nextId("research", "idResearch"), "idServer", b.get("idServer"), "idUser", idUser,
				"researchType", b.get("researchType"), "research", b.get("research"), "type", 1, "level", Math.max(1, num(b.get("level"))),
				"subLevel", num(b.get("subLevel")), "dateTimeEnd", now(seconds), "researchSeconds", seconds, "state", 1);
		list("research").add(r);
		if (cfg != null)
			addCash(gd, -dbl(cfg.get("cost")));
		return obj("gameData", gd, "userResearch", researchState(idUser), "research", List.of(r), "researches", mine("research", idUser));
	}

	private List<Map<String, Object>> researchState(int idUser) {
		boolean running = first("research", r -> num(r.get("idUser")) == idUser && num(r.get("state")) == 1) != null;
		for (Map<String, Object> u : mine("userResearch", idUser))
			u.putAll(obj("researchRunning", running ? 1 : 0, "state", running ? 1 : 0));
		return mine("userResearch", idUser);
	}

	private Map<String, Object> newLoan(Map<String, Object> b, int idUser, Map<String, Object> gd) {
		Map<String, Object> available = map(w.get("loanAvailable")), bonus = inventory(idUser, 9, 1, 0);
		boolean useBonus = Boolean.TRUE.equals(b.get("useBonus")) && num(bonus.get("bonusType")) == 9 && num(bonus.get("owned")) > 0;
		if (num(available.get("loansAvailable")) < 1 && !useBonus)
			return error(4, "No loan available");
		if (dbl(b.get("value")) > dbl(available.get("loanMaxAmount")) || dbl(b.get("value")) <= 0)
			return error(3, "The amount is above the loan maximum");
		int id = nextId("loans", "idLoan"), installments = Math.max(1, num(b.get("installments")));
		double value = dbl(b.get("value")), rate = dbl(available.get("interestRate"));
		List<Map<String, Object>> debits = new ArrayList<>();
		for (int i = 1; i <= installments; i++)
			debits.add(obj("idDebit", id * 100 + i, "idServer", b.get("idServer"), "idLoan", id, "idUser", idUser, "value", money(value / installments),
					"interests", money(value * rate / installments), "dateTimeExpire", now(86400L * 7 * i), "state", 0));
		list("loans").add(obj("idLoan", id, "idServer", b.get("idServer"), "idUserDebtor", idUser, "idUserCreditor", 0, "value", money(value),
				"interests", money(value * rate), "interestsRate", available.get("interestRate"), "remaining", money(value * (1 + rate)), "loanType", 1,
				"dateTimeSet", now(0), "dateTimeExpire", now(86400L * 7 * installments), "state", 1, "deferredDebits", debits));
		if (useBonus)
			bonus.put("owned", num(bonus.get("owned")) - 1); // the loan bonus stands for a loan beyond the available ones
		else
			available.put("loansAvailable", num(available.get("loansAvailable")) - 1);
		addCash(gd, value);
		return obj("gameData", gd, "userInventory", inventory(idUser, 9, 1, 0), "userInventories", mine("userInventories", idUser));
	}

	private Map<String, Object> repayDebit(Map<String, List<String>> q, int idUser, Map<String, Object> gd) {
		Map<String, Object> loan = first("loans", l -> num(l.get("idLoan")) == num(one(q, "idLoan")));
		for (String ids : q.getOrDefault("idsDebit", List.of()))
			for (String id : ids.split(","))
				for (Object d : loan == null ? List.of() : (List<Object>) loan.get("deferredDebits"))
					if (str(map(d).get("idDebit")).equals(id.trim()) && num(map(d).get("state")) == 0) {
						map(d).put("state", 1);
						addCash(gd, -dbl(map(d).get("value")) - dbl(map(d).get("interests")));
						loan.put("remaining", money(Math.max(0, dbl(loan.get("remaining")) - dbl(map(d).get("value")) - dbl(map(d).get("interests")))));
					}
		return obj("balanceSheetGlobals", mine("balanceSheetGlobals", idUser), "gameData", gd);
	}

	private Map<String, Object> buyItem(Map<String, Object> b, int idUser, Map<String, Object> gd) {
		Map<String, Object> cfg = first("inventoriesCfg", c -> num(c.get("bonusType")) == num(b.get("bonusType")) && num(c.get("bonusCode")) == num(b.get("bonusCode"))
				&& num(c.get("eventType")) == 0);
		int amount = Math.max(1, num(b.get("amount")));
		gd.put("gold", num(gd.get("gold")) - (cfg == null ? 0 : num(cfg.get("cost")) * amount));
		Map<String, Object> item = inventory(idUser, num(b.get("bonusType")), num(b.get("bonusCode")), num(b.get("idServer")));
		item.put("owned", num(item.get("owned")) + amount);
		return obj("gameData", gd, "userInventory", item);
	}

	/** The user's inventory row of that bonus, created with 0 owned when idServer > 0, else the first row. */
	private Map<String, Object> inventory(int idUser, int bonusType, int bonusCode, int idServer) {
		Map<String, Object> item = first("userInventories", i -> num(i.get("idUser")) == idUser && num(i.get("bonusType")) == bonusType && num(i.get("bonusCode")) == bonusCode);
		if (item == null && idServer > 0) {
			item = obj("idInventory", nextId("userInventories", "idInventory"), "idServer", idServer, "idUser", idUser, "bonusType", bonusType,
					"bonusCode", bonusCode, "owned", 0);
			list("userInventories").add(item);
		}
		if (item == null)
			item = first("userInventories", i -> num(i.get("idUser")) == idUser);
		return item != null ? item : obj("idInventory", 0, "idServer", 1, "idUser", idUser, "bonusType", bonusType, "bonusCode", bonusCode, "owned", 0);
	}

	private Map<String, Object> buildStructure(Map<String, Object> b, int idUser, Map<String, Object> gd) {
		Map<String, Object> keys = obj();
		for (String k : new String[] {"type", "idIndustryType", "idIndustry", "buildingType", "codBuilding", "itemType", "idRaw"})
			keys.put(k, num(b.get(k)));
		Map<String, Object> cfg = cfgOf(keys, 1);
		Map<String, Object> s = new LinkedHashMap<>(map(w.get("structureDefaults")));
		s.putAll(keys);
		s.putAll(obj("idStructure", nextId("structures", "idStructure"), "idUser", idUser, "idServer", num(b.get("idServer")), "level", 1,
				"name", str(b.get("name")), "positionX", num(b.get("positionX")), "positionY", num(b.get("positionY")), "positionMap", num(b.get("positionMap")),
				"idAssociation", num(b.get("idAssociation")), "role", num(b.get("role")), "creationDateTime", now(0), "dateTimeLastProd", now(0),
				"dateTimeNextRevenues", now(3600), "dateTimeEndUpgrade", now(0)));
		if (cfg != null) {
			s.putAll(obj("maxStore", num(cfg.get("maxStore")), "productionPerHour", cfg.get("productionPerHour"), "employees", cfg.get("employees"),
					"revenues", dbl(cfg.get("revenues")), "costs", dbl(cfg.get("costs"))));
			gd.put("power", num(gd.get("power")) + num(cfg.get("power")));
			if (num(keys.get("type")) == 3)
				gd.put("gold", num(gd.get("gold")) - (int) dbl(cfg.get("upgradeCost")));
			else
				addCash(gd, -dbl(cfg.get("upgradeCost")));
		}
		list("structures").add(s);
		return obj("structure", s, "gameData", gd, "structures", List.of(s), "structuresCfg", where("structuresCfg", c -> sameKind(c, s)),
				"balanceSheetStructures", balanceSheets(List.of(s)), "balanceSheetGlobals", mine("balanceSheetGlobals", idUser));
	}

	private Map<String, Object> structureDeals(Map<String, Object> b, int idUser) {
		List<Object> types = b.get("dealTypes") instanceof List ? (List<Object>) b.get("dealTypes") : List.of(1L, 2L);
		List<Map<String, Object>> deals = new ArrayList<>(), structures = new ArrayList<>();
		for (Map<String, Object> d : where("structureDeals", d -> num(d.get("state")) == 1 && types.stream().anyMatch(t -> num(t) == num(d.get("dealType"))))) {
			Map<String, Object> s = first("structures", x -> num(x.get("idStructure")) == num(d.get("idStructure")));
			if (s != null && (b.get("structureType") == null || num(s.get("type")) == num(b.get("structureType")))) {
				deals.add(d);
				structures.add(s);
			}
		}
		return obj("structureDeals", deals, "structures", structures, "structureOffers", where("structureOffers", o -> num(o.get("idUserBuyer")) == idUser
				&& deals.stream().anyMatch(d -> num(d.get("idDeal")) == num(o.get("idDeal")))));
	}

	private Map<String, Object> newOffer(Map<String, Object> b, int idUser, Map<String, Object> gd) {
		Map<String, Object> deal = first("structureDeals", d -> num(d.get("idDeal")) == num(b.get("idDeal")) && num(d.get("state")) == 1);
		if (deal == null)
			return error(5, "This sale is closed");
		if (dbl(b.get("price")) > dbl(gd.get("cashAvailable")))
			return error(1, "Not enough cash available for this offer");
		Map<String, Object> offer = obj("idOffer", nextId("structureOffers", "idOffer"), "idServer", b.get("idServer"), "idDeal", deal.get("idDeal"),
				"idUserBuyer", idUser, "price", (long) dbl(b.get("price")), "state", 0, "creationDate", now(0));
		list("structureOffers").add(offer);
		deal.put("priceCurrent", dbl(b.get("price")));
		Map<String, Object> answer = obj("gameData", gd, "structureOffers", mineBy("structureOffers", "idUserBuyer", idUser));
		if (num(deal.get("dealType")) == 1) {
			Map<String, Object> s = first("structures", x -> num(x.get("idStructure")) == num(deal.get("idStructure")));
			s.putAll(obj("idUser", idUser, "positionX", 0, "positionY", 0, "stateStructureSale", 0, "dealType", 0, "idAssociation", 0, "role", 0));
			deal.putAll(obj("state", 2, "idUserBuyer", idUser));
			offer.put("state", 1);
			addCash(gd, -dbl(b.get("price")));
			answer.putAll(obj("structures", List.of(s), "structure", s));
		}
		return answer;
	}

	private Map<String, Object> updateUser(Map<String, Object> b) {
		Map<String, Object> p = firstOf(players(), x -> num(map(x.get("user")).get("idUser")) == num(b.get("idUser")));
		if (p != null) {
			for (Map.Entry<String, Object> e : b.entrySet())
				if (e.getValue() != null && !e.getKey().equals("idUser"))
					map(p.get("user")).put(e.getKey(), e.getValue());
			if (b.get("avatar") != null)
				map(p.get("gameData")).put("avatar", b.get("avatar"));
		}
		return obj();
	}

	private Map<String, Object> dismiss(int idStructure, Map<String, Object> gd) {
		Map<String, Object> s = first("structures", x -> num(x.get("idStructure")) == idStructure);
		list("structures").remove(s);
		Map<String, Object> owner = s == null ? gd : gameData(num(s.get("idUser")));
		return obj("balanceSheetGlobal", currentBalance(s == null ? 0 : num(s.get("idUser"))), "gameData", owner);
	}

	private Map<String, Object> expedition(int idUser, Map<String, Object> gd) {
		Map<String, Object> answer = new LinkedHashMap<>(map(w.get("expedition")));
		answer.putAll(obj("association", association(num(gd.get("idAssociation"))), "gameData", gd));
		return answer;
	}

	private Map<String, Object> donate(Map<String, Object> gd) {
		Map<String, Object> e = map(w.get("expedition"));
		for (String k : new String[] {"rankingGlobal", "rankingUsers"})
			map(e.get(k)).put("score", num(map(e.get(k)).get("score")) + 10);
		map(e.get("donation")).putAll(obj("lastDonationDate", now(0), "nextDonationDate", now(86400)));
		return obj("gameData", gd, "donation", e.get("donation"), "rankingGlobal", e.get("rankingGlobal"), "rankingUsersList", e.get("rankingUsersList"),
				"rankingUsers", e.get("rankingUsers"));
	}

	private Map<String, Object> expeditions(int code, Map<String, List<String>> q, int idUser) {
		List<Object> all = (List<Object>) map(w.get("expedition")).get("associationExpeditions");
		Map<String, Object> gd = gameData(idUser);
		Map<String, Object> member = obj("idServer", gd.get("idServer"), "idUser", idUser, "companyName", gd.get("companyName"), "power", gd.get("power"),
				"level", gd.get("level"), "avatar", gd.get("avatar"), "idAssociation", gd.get("idAssociation"));
		if (code == 1035) {
			Map<String, Object> cfg = null;
			for (Object c : (List<Object>) map(w.get("expedition")).get("awardAssociationCfgs"))
				if (num(map(c).get("level")) == num(one(q, "level")))
					cfg = map(c);
			int required = cfg == null ? 100 : num(cfg.get("powerRequired"));
			all.add(obj("idExpedition", String.valueOf(all.size() + 1), "idDetail", all.size() + 1, "idUserStarter", idUser,
					"idAwardExpedition", num(one(q, "idAwardExpedition")), "idServer", gd.get("idServer"), "idAssociation", gd.get("idAssociation"),
					"level", num(one(q, "level")), "power", required, "idUser", idUser, "currentPower", gd.get("power"), "creationDate", now(0),
					"completeDate", now(43200), "result", 0, "probability", Math.min(100.0, 100.0 * num(gd.get("power")) / required),
					"powerRequired", required, "gameDataList", new ArrayList<>(List.of(member))));
		}
		for (Object x : all) {
			Map<String, Object> e = map(x);
			List<Object> members = (List<Object>) e.get("gameDataList");
			if (code == 1036 && str(e.get("idExpedition")).equals(one(q, "idExpedition")))
				members.add(member);
			if (code == 1037)
				members.removeIf(m -> num(map(m).get("idUser")) == num(one(q, "idUserToDelete")));
		}
		return obj("associationExpeditions", all);
	}

	/** A player's pending popups (the player's "atLogin" in world.json): an ended fiscal period to close, power levels to celebrate. */
	private Map<String, Object> atLogin(int idUser) {
		return map(player(idUser).computeIfAbsent("atLogin", k -> obj()));
	}

	/** 1016 closes the pending period: its taxesCalculated, less 25% / 50% / all with a tax bonus of code 1 / 2 / 3, leave the cash. */
	private Map<String, Object> saveTaxes(Map<String, Object> b, int idUser, Map<String, Object> gd) {
		Object period = atLogin(idUser).remove("fiscalPeriod");
		Map<String, Object> sheet = first("balanceSheetGlobals", s -> num(s.get("idUser")) == idUser && period != null && num(s.get("fiscalPeriod")) == num(period));
		boolean bonus = Boolean.TRUE.equals(b.get("useBonus")) && num(b.get("bonusCode")) > 0;
		Map<String, Object> item = inventory(idUser, 12, bonus ? num(b.get("bonusCode")) : 1, 0);
		if (sheet != null) {
			double taxes = dbl(sheet.get("taxesCalculated")) * (bonus ? Math.max(0, 1 - 0.25 * (1 << (num(b.get("bonusCode")) - 1))) : 1);
			sheet.put("taxes", money(taxes));
			addCash(gd, -taxes);
			if (bonus && Boolean.TRUE.equals(b.get("charge")) && num(item.get("owned")) > 0)
				item.put("owned", num(item.get("owned")) - 1);
		}
		return obj("balanceSheetGlobals", mine("balanceSheetGlobals", idUser), "userInventory", item, "gameData", gd);
	}

	/** 1017 celebrates the level of that power: its reward joins the inventory. */
	private Map<String, Object> celebratePower(int power, int idUser, Map<String, Object> gd) {
		gd.put("lastPowerCelebration", gd.get("power"));
		atLogin(idUser).remove("powerCelebration");
		Map<String, Object> cfg = first("powersCfg", c -> num(c.get("power")) == power);
		if (cfg != null) {
			Map<String, Object> item = inventory(idUser, num(cfg.get("bonusType")), num(cfg.get("bonusCode")), num(gd.get("idServer")));
			item.put("owned", num(item.get("owned")) + num(cfg.get("amount")));
		}
		return obj("gameData", gd, "userInventories", mine("userInventories", idUser));
	}

	private Map<String, Object> collectStartUp(int idUser, int step, Map<String, Object> gd) {
		Map<String, Object> event = first("startUpEvents", e -> num(e.get("idUser")) == idUser && num(e.get("step")) == step);
		Map<String, Object> cfg = first("startUpEventCfgs", c -> num(c.get("step")) == step);
		if (event != null && num(event.get("state")) == 0) {
			event.putAll(obj("state", 1, "dateTimeCollect", now(0)));
			gd.put("gold", num(gd.get("gold")) + (cfg == null ? 0 : num(cfg.get("value")))); // DialogStartUp heads the values with gold bars
		}
		return obj("gameData", gd, "startUpEvents", mine("startUpEvents", idUser));
	}

	/** Two sheets per structure, the current fiscal period and the one before, from its revenues and costs. */
	private List<Map<String, Object>> balanceSheets(List<Map<String, Object>> structures) {
		List<Map<String, Object>> sheets = new ArrayList<>();
		for (Map<String, Object> s : structures)
			for (int k = 1; k >= 0; k--)
				sheets.add(obj("idBalance", num(s.get("idStructure")) * 10 + k, "idServer", s.get("idServer"), "idUser", s.get("idUser"),
						"idStructure", s.get("idStructure"), "type", s.get("type"), "fiscalPeriod", fiscalPeriod() - k, "day", num(server(1).get("serverDay")) - 7 * k,
						"revenues", money(dbl(s.get("revenues")) * dbl(s.get("productionPerHour")) * (k == 1 ? 168 : 72)),
						"costs", money(dbl(s.get("costs")) * dbl(s.get("productionPerHour")) * (k == 1 ? 168 : 72)), "infrastructuresCosts", "0.00"));
		return sheets;
	}

	private Map<String, Object> currentBalance(int idUser) {
		Map<String, Object> current = first("balanceSheetGlobals", s -> num(s.get("idUser")) == idUser && num(s.get("fiscalPeriod")) == fiscalPeriod());
		return current != null ? current : first("balanceSheetGlobals", s -> num(s.get("idUser")) == idUser);
	}

	private int fiscalPeriod() {
		return num(server(1).get("fiscalPeriod"));
	}

	private static Map<String, Object> error(int code, String message) {
		return obj("errorHandler", obj("errorCode", code, "errorMessage", message));
	}

	// ------------------------------------------------------------------ world access

	private List<Map<String, Object>> players() {
		return list("players");
	}

	/**
	 * The player {user, gameData}. An unknown idUser above 0 (a client that kept its files across
	 * a restart of this server) becomes a new player with that id; 0 gives the first player.
	 */
	private Map<String, Object> player(int idUser) {
		Map<String, Object> p = firstOf(players(), x -> num(map(x.get("user")).get("idUser")) == idUser);
		if (p == null && idUser > 0) {
			newUser(obj("user", obj("name", "Player" + idUser)), idUser);
			p = players().get(players().size() - 1);
		}
		return p != null ? p : players().get(0);
	}

	private Map<String, Object> gameData(int idUser) {
		return map(player(idUser).get("gameData"));
	}

	private Map<String, Object> association(int id) {
		return first("associations", a -> num(a.get("idAssociation")) == id);
	}

	private void addCash(Map<String, Object> gd, double amount) {
		gd.put("cash", money(dbl(gd.get("cash")) + amount));
		gd.put("cashAvailable", money(dbl(gd.get("cashAvailable")) + amount));
	}

	private List<Map<String, Object>> list(String key) {
		return (List<Map<String, Object>>) w.get(key);
	}

	private List<Map<String, Object>> where(String key, Predicate<Map<String, Object>> test) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> x : list(key))
			if (test.test(x))
				out.add(x);
		return out;
	}

	private List<Map<String, Object>> mine(String key, int idUser) {
		return mineBy(key, "idUser", idUser);
	}

	private List<Map<String, Object>> mineBy(String key, String field, int idUser) {
		return where(key, x -> num(x.get(field)) == idUser);
	}

	private Map<String, Object> first(String key, Predicate<Map<String, Object>> test) {
		return firstOf(list(key), test);
	}

	private static Map<String, Object> firstOf(List<Map<String, Object>> list, Predicate<Map<String, Object>> test) {
		for (Map<String, Object> x : list)
			if (test.test(x))
				return x;
		return null;
	}

	private int nextId(String key, String field) {
		return 1 + list(key).stream().mapToInt(x -> num(x.get(field))).max().orElse(0);
	}

	// ------------------------------------------------------------------ plain values

	/** {fields, rows} to a list of maps; anything else unchanged. */
	private static Object table(Object value) {
		if (!(value instanceof Map) || !((Map<String, Object>) value).containsKey("rows"))
			return value;
		List<Object> fields = (List<Object>) ((Map<String, Object>) value).get("fields");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object row : (List<Object>) ((Map<String, Object>) value).get("rows")) {
			Map<String, Object> x = new LinkedHashMap<>();
			for (int i = 0; i < fields.size(); i++)
				x.put((String) fields.get(i), ((List<Object>) row).get(i));
			out.add(x);
		}
		return out;
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	private static void putFilled(Map<String, Object> to, Map<String, Object> from) {
		for (Map.Entry<String, Object> e : from.entrySet())
			if (e.getValue() != null)
				to.put(e.getKey(), e.getValue());
	}

	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	private static Object firstFilled(Object... values) {
		for (Object v : values)
			if (v != null && !str(v).isEmpty())
				return v;
		return null;
	}

	private static String str(Object o) {
		return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
	}

	private static int num(Object o) {
		return (int) dbl(o);
	}

	private static double dbl(Object o) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		try {
			return o == null ? 0 : Double.parseDouble(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String money(double value) {
		return new BigDecimal(value).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	private static String now(long plusSeconds) {
		return new SimpleDateFormat(DATE).format(new Date(System.currentTimeMillis() + plusSeconds * 1000));
	}

	/** "@now", "@now+2h", "@now-31d" (s, m, h, d) to a date string; other strings unchanged. */
	private static String date(String s) {
		if (!s.startsWith("@now"))
			return s;
		if (s.length() == 4)
			return now(0);
		long n = Long.parseLong(s.substring(4, s.length() - 1).replace("+", ""));
		return now(n * switch (s.charAt(s.length() - 1)) { case 'm' -> 60; case 'h' -> 3600; case 'd' -> 86400; default -> 1; });
	}

	private static String toJson(Object o) {
		StringBuilder sb = new StringBuilder();
		write(o, sb);
		return sb.toString();
	}

	private static void write(Object o, StringBuilder sb) {
		if (o instanceof Map) {
			sb.append('{');
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
				if (e.getKey().startsWith("_"))
					continue;
				if (sb.charAt(sb.length() - 1) != '{')
					sb.append(',');
				write(e.getKey(), sb);
				sb.append(':');
				write(e.getValue(), sb);
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			for (Object x : (List<Object>) o) {
				if (sb.charAt(sb.length() - 1) != '[')
					sb.append(',');
				write(x, sb);
			}
			sb.append(']');
		} else if (o instanceof String) {
			sb.append('"');
			for (char c : date((String) o).toCharArray())
				sb.append(c == '"' || c == '\\' ? "\\" + c : c < 32 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			sb.append('"');
		} else if (o instanceof Double) {
			sb.append(BigDecimal.valueOf((Double) o).toPlainString());
		} else {
			sb.append(o);
		}
	}
}
