/*
 * Walks one association expedition through both of its phases as player 1, with each test relying
 * on what the earlier tests left on screen and on the test server, since they run in name order.
 * Before acting, a test counts the requests of a code; it then waits through next for one more, so
 * a request from an earlier test cannot satisfy the check. Tabs are found by their localized
 * titles, while expedition cards and rows are found by class and by reflection on private fields.
 * The last test closes the dialog and pushes changed game data, then checks what the expedition
 * lot does without an association.
 */
package com.galdarix.kob.game;

import static com.galdarix.kob.game.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.AssociationExpedition;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.spedizioniAssociations.DialogSpedizioni;
import com.galdarix.kob.screen.dialogs.spedizioniAssociations.RowContributer;
import com.galdarix.kob.screen.dialogs.spedizioniAssociations.RowLevels;
import com.galdarix.kob.screen.dialogs.spedizioniAssociations.TabDonazioni;
import com.galdarix.kob.screen.dialogs.spedizioniAssociations.diplomazia.RowPlayerDiplomacy;
import com.galdarix.kob.screen.dialogs.spedizioniAssociations.diplomazia.RowTargets;
import com.galdarix.kob.screen.dialogs.spedizioniAssociations.diplomazia.SchedaExpedition;
import com.galdarix.kob.ui.WidgetAnimatedCta;

import standin.server.GameServerStandIn;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Association expeditions: the expedition widget (or lot) opens DialogSpedizioni (45). Phase 1:
 * donations 1034 (mode 1 cash, 2 gold, 3 video), levels and contributors. Phase 2 (the stand-in
 * moves on and pushes SSE 32): targets start 1035, join 1036, remove 1037, cap maxExpeditionPerTime
 * (3 in the stand-in's config). Player 1 (Iron Guild) starts in expedition 1 (hers, with Bruno);
 * expedition 2 is Bruno's, with Carla.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExpeditionJobsTest {

	@BeforeClass
	public static void startGame() throws Exception {
		start(true);
	}

	@AfterClass
	public static void stopGame() throws Exception {
		stop();
	}

	@Test
	public void a_theWidgetOpensTheExpeditionWithItsLevelsAndContributors() throws Exception {
		click(widget());
		await(DialogSpedizioni.class);
		// The opening request must name the player, the server and the association.
		String query = request(45).query();
		for (String part : new String[]{"idUser=1", "idServer=1", "idAssociation=1"}) assertTrue(query, query.contains(part));
		text(LocalizedStrings.getString("potenziamento"));

		click(tab("livelli"));
		// The expedition data holds five levels; the completed and to-be-completed labels show
		// that both states appear.
		assertEquals(5, findAll(a -> a instanceof RowLevels).size());
		assertTrue(shows(LocalizedStrings.getString("associationExpeditionTarget_5")));
		assertTrue(shows(LocalizedStrings.getString("comleted")));
		assertTrue(shows(LocalizedStrings.getString("tobecomleted")));

		click(tab("contributi"));
		assertEquals(3, findAll(a -> a instanceof RowContributer).size());
		// 150 is the contributors' figure before any donation; in this data each donation raises
		// it by 10, giving 160, 170 and 180 below.
		text("150");
	}

	@Test
	public void b_aCashDonationSends1034Mode1WithTheParticlesAndUpdatesTheContributors() throws Exception {
		click(tab("donazioni"));
		TabDonazioni tab = find(TabDonazioni.class);
		ParticleEffect particles = (ParticleEffect) field(tab, "particleEffect");
		// Waits for any earlier effect to finish, so active particles after the click can only
		// come from this donation.
		waitUntil("no particles", particles::isComplete, 10);
		long sent = count(1034);
		click((Actor) field(tab, "btDonation"));

		String query = next(1034, sent).query();
		for (String part : new String[]{"idUser=1", "idServer=1", "idAwardExpedition=1", "mode=1"}) assertTrue(query, query.contains(part));
		waitUntil("the particles", () -> particles.getEmitters().first().getActiveCount() > 0, 10);
		click(tab("contributi"));
		text("160");
		// After a cash donation the button has no listeners left, so it cannot be pressed again at
		// once.
		assertTrue("the cash donation waits for the next one", ((Actor) field(tab, "btDonation")).getListeners().isEmpty());
	}

	@Test
	public void c_aGoldDonationSends1034Mode2() throws Exception {
		click(tab("donazioni"));
		Table buttons = (Table) field(find(TabDonazioni.class), "buttonsTb");
		long sent = count(1034);
		// In the buttons table, the child at index 1 is the gold donation.
		click(buttons.getChild(1));

		assertTrue(next(1034, sent).query().contains("mode=2"));
		click(tab("contributi"));
		text("170");
	}

	@Test
	public void d_aVideoDonationSends1034Mode3() throws Exception {
		click(tab("donazioni"));
		long sent = count(1034);
		click((Actor) field(find(TabDonazioni.class), "btDonation_video"));

		// A video donation first asks the launcher to show an ad, and only then sends mode 3.
		assertTrue(launcher.calls.contains("showAds"));
		assertTrue(next(1034, sent).query().contains("mode=3"));
		click(tab("contributi"));
		text("180");
	}

	@Test
	public void e_inNegotiationTheTargetsStartAnExpeditionAtALevel() throws Exception {
		// The server moves to phase 2 and the push of code 32 tells the game, which switches to
		// the negotiation view.
		server.expeditionPhase(2);
		server.push(32, "{\"phase\":2}");
		text(LocalizedStrings.getString("negozazione"));
		click(tab("targetAvailable"));
		List<Actor> rows = findAll(a -> a instanceof RowTargets);
		assertEquals(3, rows.size());
		List<Actor> starts = findAll(a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(LocalizedStrings.getString("avvia")));
		// Only levels up to the one reached by donations offer a start button, so there are two of
		// them.
		assertEquals("levels up to levelReachedDonation 2", 2, starts.size());
		long sent = count(1035);
		// The second start button starts the expedition at level 2.
		click(starts.get(1));

		String query = next(1035, sent).query();
		for (String part : new String[]{"idUser=1", "idAwardExpedition=1", "level=2"}) assertTrue(query, query.contains(part));
		click(tab("diplomazia"));
		// The new expedition joins the two already in the data, giving three cards.
		waitUntil("three expeditions", () -> findAll(a -> a instanceof SchedaExpedition).size() == 3, 10);
	}

	@Test
	public void f_joiningAnExpeditionSends1036() throws Exception {
		SchedaExpedition bruno = expedition("2");
		// "2/7" is the card's member count: two players out of seven.
		assertTrue(within(bruno, "2/7"));
		long sent = count(1036);
		// The first image with a listener in the card is the join action.
		click(findAll(a -> a instanceof Image && a.isDescendantOf(bruno) && !a.getListeners().isEmpty()).get(0));

		assertTrue(next(1036, sent).query().contains("idExpedition=2"));
		// After joining, the count goes from 2 to 3 of 7.
		waitUntil("Ada in Bruno's expedition", () -> within(expedition("2"), "3/7"), 10);
	}

	@Test
	public void g_theCapMaxExpeditionPerTimeShowsItsMessage() throws Exception {
		click(tab("targetAvailable"));
		long sent = count(1035);
		// With three expeditions running, the cap of 3 is reached, so starting another only shows
		// the message.
		click(findAll(a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(LocalizedStrings.getString("avvia"))).get(0));

		text(LocalizedStrings.getString("maxExpedition", "3"));
		// No 1035 request may have been sent for the refused start.
		assertEquals(sent, count(1035));
		AlertDialog alert = find(AlertDialog.class);
		click(findAll(a -> a instanceof TextButton && a.isDescendantOf(alert)).get(0));
	}

	@Test
	public void h_removingAPlayerSends1037() throws Exception {
		click(tab("diplomazia"));
		SchedaExpedition mine = expedition("1");
		// The card's arrow expands it to list its players.
		click((Actor) field(mine, "arrow"));
		waitUntil("the players", () -> findAll(a -> a instanceof RowPlayerDiplomacy && a.isDescendantOf(mine)).size() == 2, 10);
		// The second player row of the player's own expedition is player 2's.
		Actor brunoRow = findAll(a -> a instanceof RowPlayerDiplomacy && a.isDescendantOf(mine)).get(1);
		List<Actor> actions = findAll(a -> a instanceof Image && a.isDescendantOf(brunoRow) && !a.getListeners().isEmpty());
		assertEquals("chat and remove", 2, actions.size());
		long sent = count(1037);
		// The second action image is the remove action.
		click(actions.get(1));

		String query = next(1037, sent).query();
		for (String part : new String[]{"idExpedition=1", "idUserToDelete=2"}) assertTrue(query, query.contains(part));
		// With player 2 removed, the player's expedition is down to 1 of 7.
		waitUntil("Bruno gone", () -> within(expedition("1"), "1/7"), 10);
	}

	@Test
	public void i_withoutAnAssociationTheLotShowsTheAlert() throws Exception {
		DialogSpedizioni dialog = find(DialogSpedizioni.class);
		// The first image button in the dialog's title table closes it.
		click(findAll(a -> a instanceof ImageButton && a.isDescendantOf(dialog.getTitleTable())).get(0));
		waitUntil("the dialog to close", () -> dialog.getStage() == null, 5);
		// Serialises the current game data on the render thread, so that the push below differs
		// only in the association id.
		String gameData = onRender(() -> new Json(JsonWriter.OutputType.json).toJson(LocalGameData.getGameData()));
		// Code 4 carries the full game data; setting idAssociation to 0 leaves the player without
		// an association.
		server.push(4, "{\"gameData\":" + gameData.replace("\"idAssociation\":1", "\"idAssociation\":0") + "}");
		waitUntil("no association", () -> LocalGameData.getGameData().getIdAssociation() == 0, 10);
		long sent = count(45);
		// Cell (41, 173) is the expedition lot.
		tapCell(41, 173);

		text(LocalizedStrings.getString("wantPartecipateSped"));
		// Without an association the lot shows the alert instead of sending the opening request
		// 45.
		assertEquals(sent, count(45));
	}

	private static Actor widget() throws Exception {
		// The expedition widget is the animated call-to-action whose type field reads
		// "SPEDIZIONI"; String.valueOf turns a null type into "null", so that actor is skipped.
		return findAll(a -> a instanceof WidgetAnimatedCta && "SPEDIZIONI".equals(String.valueOf(fieldOrNull(a, "type")))).get(0);
	}

	/**
	 * Reflection failures become null, which lets the search above skip actors that lack the
	 * field.
	 */
	private static Object fieldOrNull(Object owner, String name) {
		try {
			return field(owner, name);
		} catch (Exception e) {
			return null;
		}
	}

	private static TextButton tab(String key) throws Exception {
		DialogSpedizioni dialog = find(DialogSpedizioni.class);
		String title = LocalizedStrings.getString(key);
		// Waits for the tab button because the dialog may still be rebuilding its tabs, for
		// example after the phase change.
		waitUntil("the tab " + title, () -> !findAll(a -> a instanceof TextButton && a.isDescendantOf(dialog) && title.equals(((TextButton) a).getText().toString())).isEmpty(), 10);
		return (TextButton) findAll(a -> a instanceof TextButton && a.isDescendantOf(dialog) && title.equals(((TextButton) a).getText().toString())).get(0);
	}

	private static SchedaExpedition expedition(String id) throws Exception {
		for (Actor a : findAll(a -> a instanceof SchedaExpedition))
			if (((AssociationExpedition) field(a, "expedItem")).getIdExpedition().equals(id)) return (SchedaExpedition) a;
		throw new AssertionError("no expedition " + id);
	}

	private static boolean within(Actor root, String text) throws Exception {
		// True when some label inside root reads exactly the given text.
		return !findAll(a -> a instanceof Label && a.isDescendantOf(root) && text.equals(((Label) a).getText().toString())).isEmpty();
	}


}
