/*
 * Checks that server-sent events reach the game: after login the client opens the /sse stream, and
 * each message type the server pushes updates caches, map, badges or dialogs, often with a popup.
 * The tests run in name order on one session started once, each building on the state the one
 * before left. Each push first waits for any popup to go, because a new popup shows only once the
 * old one has gone, and popups of types 1 and 10 are further spaced by throttle. The last test
 * stops the server to drop the stream and restarts it on the same port.
 */
package com.galdarix.kob.game;

import static com.galdarix.kob.game.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.AreeMapsManager;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.SSE.SSEMessageListenerModel;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.Research;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.UserResearch;
import com.galdarix.kob.screen.Celebration_Dialog;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.messages.DialogMessages;
import com.galdarix.kob.screen.dialogs.research.DialogSearch;
import com.galdarix.kob.screen.dialogs.spedizioniAssociations.DialogSpedizioni;
import com.galdarix.kob.screen.dialogs.structure.DialogStructure;
import com.galdarix.kob.screen.map.CollectIconsManager;
import com.galdarix.kob.service.CacheResearchService;
import com.galdarix.kob.service.CacheStructuresDealsService;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.service.CacheUserResearchService;
import com.galdarix.kob.ui.Notifica;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.List;

import standin.server.GameServerStandIn;

/** Live updates: the SSE stream opens after login; what the stand-in pushes updates caches and screen by type; a dropped stream offers a restart. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LiveUpdatesJobsTest {

	@BeforeClass
	public static void startGame() throws Exception {
		// Logs in with the default player; the stream query shows it as user 1 on server 1.
		start(true);
	}

	@AfterClass
	public static void stopGame() throws Exception {
		stop();
	}

	@Test
	public void a_theStreamOpensAfterLoginForThePlayerAndServer() throws Exception {
		// Waits for the client to open the stream.
		waitUntil("the SSE connection", () -> server.requests().stream().anyMatch(r -> r.path().equals("/sse")), 20);
		assertTrue(server.requests().stream().anyMatch(r -> r.path().equals("/sse") && r.query().equals("idUser=1&idServer=1")));
		// The launcher received the init call with the stream URL on the server's actual port.
		assertTrue(launcher.calls.contains("initSSE 1 http://127.0.0.1:" + server.port() + "/sse 1"));
	}

	@Test
	public void b_anEndedUpgradeTakesTheStructureOutOfItsUpgradeState() throws Exception {
		tapCell(63, 120); // Pine Tower (109), upgrading
		DialogStructure dialog = await(DialogStructure.class);
		waitUntil("the upgrade countdown", () -> shows(s("endingIn2", "")), 20);
		// Edits the cached structure into a finished upgrade at level 2 and sends it back as type
		// 1 JSON.
		Structure done = onRender(() -> CacheStructuresService.getStructureById(109));
		done.setStateUpgrade(0);
		done.setLevel(2);
		push(1, "{\"structure\":" + json(done) + "}");
		popup(s("notifica_1"));
		waitUntil("109 upgraded", () -> CacheStructuresService.getStructureById(109).getStateUpgrade() == 0, 20);
		assertEquals(2, (int) onRender(() -> CacheStructuresService.getStructureById(109).getLevel()));
		// The dialog shows the upgrade button label again.
		text(s("MiglioraIndustryBt"));
		// The notifications button now carries a badge.
		assertTrue(badge("btNotifiche"));
		close(dialog);
	}

	@Test
	public void c_salesUpdateTheDealsAndASoldStructureLeavesTheMap() throws Exception {
		// Area 104 is still on the map before the sale.
		assertNotNull(onRender(() -> ((AreeMapsManager) field(world(), "areeManager")).getAreaFromId(104)));
		// Type 6 carries deal 3 for structure 104 in state 2, plus game data with 135 gold.
		push(6, "{\"structureDeal\":{\"idDeal\":3,\"idStructure\":104,\"idUserSeller\":1,\"idUserBuyer\":5,\"dealType\":2,\"priceStart\":55000.0,"
				+ "\"priceCurrent\":65000.0,\"state\":2},\"gameData\":" + gameData(135) + "}");
		popup(s("notifica_6"));
		waitUntil("104 off the map", () -> CacheStructuresService.getStructureById(104) == null && ((AreeMapsManager) field(world(), "areeManager")).getAreaFromId(104) == null, 20);
		assertEquals(2, onRender(() -> CacheStructuresDealsService.filterByIdStructure(104).get(0).getState()).intValue());
		// The HUD shows the new gold.
		text("135");
		// Types 5, 7, 8 and 9 each update deal 1 with price 72000 + type; type 9 comes last, so
		// 72009 remains.
		for (int type : new int[] {5, 7, 8, 9}) {
			push(type, "{\"structureDeal\":{\"idDeal\":1,\"idStructure\":201,\"idUserSeller\":2,\"idUserBuyer\":1,\"dealType\":2,\"priceStart\":60000.0,"
					+ "\"priceCurrent\":" + (72000 + type) + ".0,\"state\":1}}");
			popup(s("notifica_" + type));
		}
		waitUntil("deal 1 updated", () -> CacheStructuresDealsService.filterByIdStructure(201).get(0).getPriceCurrent() == 72009.0, 20);
	}

	@Test
	public void d_aChatMessagePopsUpWithItsSenderAndBadgesTheMessages() throws Exception {
		// the player reads the messages: the badge goes
		Object menu = field(world(), "slideMenuRight");
		click((Actor) field(menu, "buttonArrow"));
		click((Actor) field(menu, "btMessage"));
		close(await(DialogMessages.class));
		assertFalse(badge("btMessage"));
		for (int type : new int[] {22, 25}) // no popup, no badge on the world screen
			push(type, chat(2, 4));
		// Gives the game time to show a popup or badge before checking that none appeared.
		Thread.sleep(1500);
		assertTrue(findAll(a -> a instanceof Notifica).isEmpty());
		assertFalse(badge("btMessage"));
		// Type 10 shares the spacing with the type 1 push of b_, so it waits that out first.
		throttle();
		// A type 1 chat from user 2 pops up under type 10 with the sender's name.
		push(10, chat(1, 2));
		popup(s("notifica_10", "Bruno"));
		assertTrue(badge("btMessage"));
	}

	@Test
	public void e_aResearchSpeedUpEndsTheRunningResearch() throws Exception {
		tapCell(80, 153);
		DialogSearch dialog = await(DialogSearch.class);
		text(s("researc_genericStateRunning"));
		// Research 3 and the first user research are set to not running and pushed together as
		// type 11.
		Research r = onRender(() -> CacheResearchService.getDatas().stream().filter(x -> x.getIdResearch() == 3).findFirst().get());
		r.setState(0);
		UserResearch u = onRender(() -> CacheUserResearchService.getDatas().get(0));
		u.setState(0);
		u.setResearchRunning(0);
		push(11, "{\"research\":[" + json(r) + "],\"userResearch\":[" + json(u) + "]}");
		popup(s("notifica_11"));
		// The dialog now shows the research as inactive.
		text(s("researc_genericStateInactive"));
		close(dialog);
	}

	@Test
	public void f_aPowerCelebrationOpensTheCelebration() throws Exception {
		// A type 21 power config for level 6 opens the celebration with no click from the player.
		push(21, "{\"powerCfg\":[{\"idPowerCfg\":6,\"idServer\":1,\"level\":6,\"power\":60,\"bonusType\":1,\"bonusCode\":1,\"amount\":2}]}");
		Celebration_Dialog dialog = await(Celebration_Dialog.class);
		text(s("levelX", 6));
		click(text(s("riscuoti")));
		// Collecting must send code 1017.
		request(1017);
		waitUntil("the celebration closed", () -> dialog.getStage() == null, 20);
	}

	@Test
	public void g_readyEarningsBringTheCollectIconBack() throws Exception {
		// the player collects the mine's gold: its icon flies away
		onRender(() -> {
			// Projects a point 10 units inside the icon to screen space; y is flipped because tap
			// coordinates count from the top.
			TextureMapObject icon = (TextureMapObject) field(field(world(), "mapIconsManager"), "icon_mine");
			Vector3 p = ((OrthographicCamera) field(world(), "camera")).project(new Vector3(icon.getX() + 10, icon.getY() + 10, 0));
			return world().tap(p.x, Gdx.graphics.getHeight() - p.y, 1, 0);
		});
		// The collect sends code 1001.
		request(1001);
		waitUntil("the mine icon gone", () -> !mine(), 20);
		Structure mine = onRender(() -> CacheStructuresService.getStructureById(113));
		// Marks 9 stored, revenues ready and a next-revenue time already past, then sends the
		// structure as type 23.
		mine.setStored(9);
		mine.setStateNextRevenues(1);
		mine.setDateTimeNextRevenues("2020-01-01 00:00:00.000");
		push(23, "{\"structures\":[" + json(mine) + "]}");
		waitUntil("the mine icon back", () -> mine(), 20);
	}

	@Test
	public void h_expeditionChangesReloadTheExpeditionsAndPopUp() throws Exception {
		// Opening the expeditions dialog loads them with code 45.
		tapCell(40, 172);
		DialogSpedizioni dialog = await(DialogSpedizioni.class);
		request(45);
		long before = server.requests().stream().filter(r -> r.code() == 45).count();
		push(28, "{}");
		popup(s("notifica_28"));
		// Type 28 makes the open dialog load code 45 again.
		waitUntil("the expeditions reloaded", () -> server.requests().stream().filter(r -> r.code() == 45).count() > before, 20);
		close(dialog);
		// Type 27 carries an association expedition, and its popup names the starter.
		push(27, "{\"associationExpeditions\":[{\"idExpedition\":\"2\",\"idUserStarter\":2,\"idAssociation\":1,\"level\":1,\"power\":50}]}");
		popup(s("notifica_27", "Bruno"));
		// Types 31 and 32 carry empty JSON and only pop up.
		for (int type : new int[] {31, 32}) {
			push(type, "{}");
			popup(s("notifica_" + type));
		}
	}

	@Test
	public void i_aDroppedStreamShowsTheAlertWhoseButtonStartsAgain() throws Exception {
		// Keeps the current world screen and the port, to tell the new screen apart and reopen the
		// server there.
		World3dMap before = world();
		int port = server.port();
		waitUntil("no popup", () -> findAll(a -> a instanceof Notifica).isEmpty(), 20); // a popup's own timer fails once a restart has cleared it
		// Stopping the server drops the stream, which brings up the alert.
		server.stop();
		AlertDialog alert = await(AlertDialog.class);
		text(s("connectionErrorSSE"));
		// The server restarts on the same port before the button is pressed, so the restart can
		// connect again.
		server = GameServerStandIn.start(port);
		click(findAll(a -> a instanceof TextButton && a.isDescendantOf(alert)).get(0));
		// The restart yields a different World3dMap instance, checked by identity, within up to 60
		// s.
		waitUntil("the world screen again", () -> game.getScreen() instanceof World3dMap && world() != before, 60);
		waitUntil("a new SSE connection", () -> server.requests().stream().anyMatch(r -> r.path().equals("/sse")), 20);
		// the disposed world no longer hears pushes
		assertFalse(onRender(() -> ((List<?>) field(SSEMessageListenerModel.getInstance(), "mListeners")).contains(before)));
	}

	// ---------------------------------------------------------------- helpers

	private static long lastThrottled;

	/** Pushes once the previous popup has gone, so that this one can show. */
	private static void push(int type, String json) throws Exception {
		// Waits up to 20 s for every Notifica to leave.
		waitUntil("no popup", () -> findAll(a -> a instanceof Notifica).isEmpty(), 20);
		// Types 1 and 10 stamp the send time that throttle counts from.
		if (type == 1 || type == 10) lastThrottled = System.currentTimeMillis();
		server.push(type, json);
	}

	/** Popups of types 1 and 10 share a 4 s throttle. */
	private static void throttle() throws InterruptedException {
		// Sleeps until 5000 ms after the last type 1 or 10 push; e.g. for a push 1200 ms ago it
		// sleeps 3800 ms.
		long wait = lastThrottled + 5000 - System.currentTimeMillis();
		if (wait > 0) Thread.sleep(wait);
	}

	private static void popup(String text) throws Exception {
		// The text must sit inside the popup, not elsewhere on screen.
		assertTrue(text(text).isDescendantOf(await(Notifica.class)));
	}

	private static String chat(int type, int sender) {
		// Builds one communication of the given type from the sender to user 1; its id is 50 +
		// type, e.g. 60 for type 10.
		return "{\"communications\":[{\"idCommunication\":" + (50 + type) + ",\"idConversation\":1,\"idServer\":1,\"type\":" + type + ",\"idUserSender\":" + sender
				+ ",\"idUserReceiver\":1,\"text\":\"Message " + type + "\",\"dateTime\":\"2026-01-01 10:00:00.000\",\"state\":0}]}";
	}

	private static boolean badge(String button) throws Exception {
		// A menu button has a badge when its badgeMessage field is set.
		return onRender(() -> field(field(field(world(), "slideMenuRight"), button), "badgeMessage") != null);
	}

	private static boolean mine() throws Exception {
		// True while the icon manager holds an icon of the mine area type.
		return onRender(() -> ((CollectIconsManager) field(world(), "mapIconsManager")).hasIconType(AreeMapsManager.TYPES_AREE.MINE));
	}

	private static String gameData(int gold) throws Exception {
		// Takes the game data, sets its gold and serialises it for a push.
		return onRender(() -> {
			GameData gd = LocalGameData.getGameData();
			gd.setGold(gold);
			return json(gd);
		});
	}

	private static String json(Object o) {
		// Writes plain JSON with no class tags and, with prototypes off, every field even where it
		// equals the default.
		Json json = new Json(JsonWriter.OutputType.json);
		json.setTypeName(null);
		json.setUsePrototypes(false);
		return json.toJson(o);
	}

	private static void close(Actor dialog) throws Exception {
		// Finds the dialog's close image by the region it draws, since the dialog may hold other
		// images.
		click(findAll(a -> a instanceof Image && a.isDescendantOf(dialog) && draws((Image) a, "close-circled")).get(0));
		waitUntil("the dialog closed", () -> dialog.getStage() == null, 20);
	}

	private static boolean draws(Image image, String region) {
		// A sprite is itself a texture region, so both drawable kinds compare alike; any other
		// drawable never matches.
		TextureRegion r = image.getDrawable() instanceof TextureRegionDrawable ? ((TextureRegionDrawable) image.getDrawable()).getRegion()
				: image.getDrawable() instanceof SpriteDrawable ? ((SpriteDrawable) image.getDrawable()).getSprite() : null;
		TextureRegion x = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin).findRegion(region);
		return r != null && x != null && r.getTexture() == x.getTexture() && r.getU() == x.getU() && r.getV() == x.getV();
	}

	/**
	 * Looks up a localized string with its format arguments.
	 */
	private static String s(String key, Object... args) {
		return LocalizedStrings.getString(key, args);
	}
}
