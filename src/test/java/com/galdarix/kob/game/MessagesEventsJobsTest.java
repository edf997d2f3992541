/*
 * Walks the world screen's messages, notifications, events and start-up widgets as a player would,
 * checking what is shown, the requests the game sends and, in c, what the server stored. The tests
 * share one game and run in name order; each opens its dialog afresh through the HUD or a map
 * cell. Each test closes its dialogs with close(), which taps the title-bar close image and waits
 * for the dialog to leave the stage. Messages go out through send() or sent(), which type into the
 * dialog's input bar and tap the image beside it. The count of request 1020 tells a message that
 * was sent from one that was not.
 */
package com.galdarix.kob.game;

import static com.galdarix.kob.game.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.screen.dialogs.events.DialogEvents;
import com.galdarix.kob.screen.dialogs.events.DialogScore_Generic;
import com.galdarix.kob.screen.dialogs.events.DialogScore_SpecialStructures;
import com.galdarix.kob.screen.dialogs.events.DialogScore_Spedizioni;
import com.galdarix.kob.screen.dialogs.events.DialogSmallAwards;
import com.galdarix.kob.screen.dialogs.events.Dialog_teams_specialStructure;
import com.galdarix.kob.screen.dialogs.events.EventScheda;
import com.galdarix.kob.screen.dialogs.messages.DialogDetailsConversation;
import com.galdarix.kob.screen.dialogs.messages.DialogMessages;
import com.galdarix.kob.screen.dialogs.messages.SimpleMessageUi;
import com.galdarix.kob.screen.dialogs.notifications.DialogNotifiche;
import com.galdarix.kob.screen.dialogs.startUp.DialogStartUp;
import com.galdarix.kob.service.CacheGameEventsService;
import com.galdarix.kob.service.CacheStartUpEventsCfgService;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.ui.CustomTextField;
import com.galdarix.kob.utilities.Units;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Through the world screen: the message icon (conversations, group tabs, sending, a conversation read and
 * answered, a team room), the bell (game events marked read), the events lot (rankings, teams, prizes) and the
 * start-up rocket (collecting a step).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagesEventsJobsTest {

	@BeforeClass
	public static void startGame() throws Exception {
		start(true);
	}

	@AfterClass
	public static void stopGame() throws Exception {
		stop();
	}

	/** The right slide menu's button (btMessage, btNotifiche), opening the menu first as a player does. */
	static void clickHudButton(String name) throws Exception {
		// The menu's open state is read by reflection on the render thread, and the arrow is
		// tapped only when the menu is closed.
		Object slide = field(world(), "slideMenuRight");
		if (!onRender(() -> (Boolean) slide.getClass().getMethod("getIsOpen").invoke(slide))) click((Actor) field(slide, "buttonArrow"));
		click((Actor) field(slide, name));
	}

	/** The dialog's close button (the close-circled image in its title bar); waits until the dialog is gone. */
	static void close(Dialog dialog) throws Exception {
		// Looks only among the title table's direct children and identifies the button by its
		// atlas region name, not its position.
		Actor button = onRender(() -> {
			for (Actor a : dialog.getTitleTable().getChildren())
				if (a instanceof ImageButton && ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) ((ImageButton) a).getStyle().imageUp).getRegion()).name.equals("close-circled"))
					return a;
			return null;
		});
		click(button);
		// Waiting until getStage() is null keeps the next test from finding this dialog still on
		// screen.
		waitUntil("the dialog to close", () -> dialog.getStage() == null, 10);
	}

	/** Types the text in the dialog's input bar and taps the send image beside it. */
	static void send(Dialog dialog, String text) throws Exception {
		Table bar = dialog.getButtonTable();
		// The input is the bar's first child and the send image its last, so this relies on the
		// bar's layout order.
		onRender(() -> ((CustomTextField) bar.getChildren().first()).setValue(text));
		click(bar.getChildren().peek());
	}

	/** Sends the text and returns the 1020 it makes. */
	static String sent(Dialog dialog, String text) throws Exception {
		// Counts first so the wait and the body returned belong to this message.
		long before = count(1020);
		send(dialog, text);
		waitUntil("a new 1020", () -> count(1020) > before, 20);
		return request(1020).body();
	}


	static DialogMessages openMessages() throws Exception {
		clickHudButton("btMessage");
		DialogMessages messages = await(DialogMessages.class);
		// Looking up the guild's welcome message makes a list that never loaded fail here.
		text("Welcome to the guild!");
		return messages;
	}

	static SimpleMessageUi row(String text) throws Exception {
		// Team rooms are listed by association name, so a row matches on either its message text
		// or that name; the first match is taken.
		text(text);
		return (SimpleMessageUi) findAll(a -> a instanceof SimpleMessageUi && (text.equals(((SimpleMessageUi) a).getMessage().getText())
				|| text.equals(((SimpleMessageUi) a).getMessage().getAssociationName()))).get(0);
	}

	@Test
	public void a_messageIconListsConversationsAndGroupTabs() throws Exception {
		DialogMessages messages = openMessages();
		// Request 3 loads the conversation list for player 1.
		assertTrue(request(3).query().contains("idUser=1"));
		assertTrue(shows("Still interested in the hall?"));

		// Each group tab sends request 37 with its own type: tab 3 sends type 2, tab 1 sends type
		// 3 with association 1, and tab 2 sends type 4.
		click((Actor) field(messages, "itemMenu_3"));
		text("Buying gold, good prices.");
		assertTrue(request(37).query().contains("type=2"));
		click((Actor) field(messages, "itemMenu_1"));
		text("Next expedition tonight.");
		assertTrue(request(37).query().matches(".*type=3.*") && request(37).query().contains("idAssociation=1"));
		click((Actor) field(messages, "itemMenu_2"));
		text("Harbor Team");
		assertTrue(request(37).query().contains("type=4"));
		close(messages);
	}

	@Test
	public void b_aGlobalMessageIsSentAndListed_anEmptyOneIsNot() throws Exception {
		DialogMessages messages = openMessages();
		click((Actor) field(messages, "itemMenu_3"));
		text("Buying gold, good prices.");
		// An empty text is sent first; the count check below shows it never became a 1020.
		send(messages, "");
		String body = sent(messages, "Selling steel at 40 a ton");
		assertTrue(body, body.contains("\"type\":2") && body.contains("\"idUserSender\":1") && body.contains("\"text\":\"Selling steel at 40 a ton\""));
		// The count is 1 because no earlier test here sends a 1020, so only the steel message went
		// out.
		assertEquals("the empty message is not sent", 1, count(1020));
		text("Selling steel at 40 a ton");
		// The input bar is emptied after a send.
		assertEquals("", onRender(() -> ((CustomTextField) messages.getButtonTable().getChildren().first()).getValue()));
		close(messages);
	}

	@Test
	public void c_aConversationIsLoadedMarkedReadAndAnswered() throws Exception {
		DialogMessages messages = openMessages();
		SimpleMessageUi conversation = row("Still interested in the hall?");
		click(conversation);
		DialogDetailsConversation details = await(DialogDetailsConversation.class);
		text("Maybe, what is your price?");
		// Request 31 loads the conversation's first page.
		String query = request(31).query();
		assertTrue(query, query.contains("idConversation=1") && query.contains("page=0"));

		query = request(1019).query();
		// Opening marks messages 9 and 3 read in one 1019, listed by communication id and not by
		// conversation.
		assertTrue(query, query.contains("idConversation=1") && query.contains("idsCommunication=9") && query.contains("idsCommunication=3") && !query.contains("idsConversation"));
		waitUntil("the row read", () -> conversation.getMessage().getState() == 1, 10);
		// Reads the server's stored copy over HTTP, so the check covers what was saved and not
		// only what the game shows.
		HttpResponse<String> stored = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.port()
				+ "/api/user/getConversation/?idServer=1&idConversation=1&page=0")).build(), HttpResponse.BodyHandlers.ofString());
		for (JsonValue c : new JsonReader().parse(stored.body()).get("communications"))
			assertEquals("state of message " + c.getInt("idCommunication"), 1, c.getInt("state"));

		String body = sent(details, "I can pay 70000.");
		// A private reply goes as type 1 to user 2 with association 0; the receiver ids are sent
		// as strings.
		assertTrue(body, body.contains("\"type\":1") && body.contains("\"idUserReceiver\":\"2\"") && body.contains("\"idAssociationReceiver\":\"0\""));
		text("I can pay 70000.");
		close(details);
		close(messages);
	}

	@Test
	public void d_aTeamRoomIsAnsweredToTheRoom() throws Exception {
		DialogMessages messages = openMessages();
		click((Actor) field(messages, "itemMenu_2"));
		click(row("Harbor Team"));
		DialogDetailsConversation details = await(DialogDetailsConversation.class);
		text("The dockyard is running well.");
		assertTrue(request(31).query().contains("idConversation=3"));

		String body = sent(details, "Crane repaired.");
		// A team room reply goes as type 4 to association 2 with user 0, the reverse of a private
		// reply.
		assertTrue(body, body.contains("\"type\":4") && body.contains("\"idAssociationReceiver\":\"2\"") && body.contains("\"idUserReceiver\":\"0\""));
		text("Crane repaired.");
		close(details);
		close(messages);
	}

	@Test
	public void e_theBellListsGameEventsAndMarksThemRead() throws Exception {
		clickHudButton("btNotifiche");
		DialogNotifiche notifications = await(DialogNotifiche.class);
		text(LocalizedStrings.getString("notification_upgrade_ends_text", "Elm House", 2));
		assertTrue(request(42).query().contains("idUser=1"));
		// Event 1, on the first tab, becomes read just by being shown.
		waitUntil("the structure event read", () -> state(1) == 1, 10);

		Actor sales = (Actor) field(notifications, "itemMenu_3");
		// A badge still attached to the sales tab means unread events there; event 2 stays at
		// state 0 until the tab is opened.
		assertNotNull("a badge on the sales tab", ((Actor) field(sales, "badgeMessage")).getParent());
		assertEquals(0, (int) onRender(() -> state(2)));
		click(sales);
		text(LocalizedStrings.getString("notification_factory_sale_offer_received_tit"));
		assertTrue(shows("Old Foundry"));
		// Opening the tab removes the badge and marks event 2 read.
		assertNull(((Actor) field(sales, "badgeMessage")).getParent());
		assertEquals(1, (int) onRender(() -> state(2)));
		close(notifications);
	}

	static int state(int idEvent) {
		// get() throws when no cached event has that id, which fails the test.
		return CacheGameEventsService.getGameEvent().stream().filter(e -> e.getIdEvent() == idEvent).findFirst().get().getState();
	}

	@Test
	public void f_theEventsLotListsEventsWithRankingsAndPrizes() throws Exception {
		// Map cell (84, 134) opens the events lot.
		tapCell(84, 134);
		DialogEvents events = await(DialogEvents.class);
		List<Integer> types = onRender(() -> findAll(a -> a instanceof EventScheda).stream().map(a -> ((EventScheda) a).getEventoDetails().getType()).collect(Collectors.toList()));
		// Comparing as sets ignores order and duplicates; the next check separately requires type
		// 4 to come last.
		assertEquals(Set.of(1, 2, 3, 4, 5, 6, 9), Set.copyOf(types));
		assertEquals("running events first", 4, (int) types.get(types.size() - 1));

		openEvent(1);
		DialogScore_Generic generic = await(DialogScore_Generic.class);
		// Tapping a ranked player opens the prizes dialog showing 87000.
		click(text("Ada"));
		DialogSmallAwards prizes = await(DialogSmallAwards.class);
		text(Units.getFormattedValue(87000.0));
		close(prizes);
		close(generic);

		openEvent(6);
		DialogScore_SpecialStructures special = await(DialogScore_SpecialStructures.class);
		// The special structure is found by the description StructureService gives for (3, 1).
		// Tapping it lists the teams, and tapping a team fetches request 33 for association 2 and
		// shows Carla.
		click(text(LocalizedStrings.getString(StructureService.getSpecialStructureDescription(3, 1))));
		Dialog teams = await(Dialog_teams_specialStructure.class);
		click(text("Harbor Team"));
		text("Carla");
		assertTrue(request(33).query().contains("idAssociation=2"));
		close(teams);
		close(special);

		openEvent(9);
		DialogScore_Spedizioni expeditions = await(DialogScore_Spedizioni.class);
		text("Silver League");
		close(expeditions);
		close(events);
	}

	/** Taps the event's card and checks the 35 it sends. */
	static void openEvent(int type) throws Exception {
		// Counting 35 first lets the check read the request this tap made.
		long before = count(35);
		click(findAll(a -> a instanceof EventScheda && ((EventScheda) a).getEventoDetails().getType() == type).get(0));
		waitUntil("a new 35", () -> count(35) > before, 20);
		assertTrue(request(35).query().contains("type=" + type));
	}

	@Test
	public void g_theRocketCollectsAReachedStepAndGoldFollows() throws Exception {
		click((Actor) field(world(), "widgetEventiStartup_1"));
		DialogStartUp startUp = await(DialogStartUp.class);
		assertTrue(received(46));
		// Index 2 of the configured steps is the third step, whose description must be on screen.
		text(onRender(() -> CacheStartUpEventsCfgService.getStepDescription(CacheStartUpEventsCfgService.getStartUpEventsCfgs().get(2))));
		// Steps 3 and 4 are reached but not yet collected, so two live Collect buttons show.
		assertEquals("steps 3 and 4 reached", 2, collectable().size());

		click(collectable().get(0));
		// Collecting the first sends 1039 for step 3 and shows 140, and the player's gold becomes
		// 140.
		assertTrue(request(1039).query().contains("step=3"));
		text("140");
		assertEquals(140, onRender(() -> LocalGameData.getGameData().getGold()).intValue());
		waitUntil("step 3 collected", () -> collectable().size() == 1, 10);
		close(startUp);
	}

	/** The green Collect buttons: only these carry a listener of their own beside the button's. */
	static List<Actor> collectable() throws Exception {
		// Searches the whole stage, so buttons in any open dialog are counted.
		return findAll(a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(LocalizedStrings.getString("riscuoti")) && a.getListeners().size > 1);
	}
}
