/*
 * Opens the research lot once, and the tests then run in name order over one shared state. a reads
 * the cards and a tree, b adds a sub-level to research 1/2 while 2/1 runs, and c speeds that up
 * with an item. d speeds 2/1 up by video so the lab is free, and e starts 2/1's next step. Later
 * tests use dialogs left open by earlier ones, such as the SmallDialogResearch from b and d.
 * Helpers find cards, tree items and buttons by walking the stage on each call.
 */
package com.galdarix.kob.game;

import static com.galdarix.kob.game.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.internal.research.ResearchType;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.research.DialogSearch;
import com.galdarix.kob.screen.dialogs.research.ItemTree;
import com.galdarix.kob.screen.dialogs.research.SchedaSearch;
import com.galdarix.kob.screen.dialogs.research.SmallDialogResearch;
import com.galdarix.kob.screen.dialogs.research.SpeedUpDialogResearch;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.MoreProductBonusItem;

import standin.server.GameServerStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Research: the research lot opens DialogSearch; a card opens its tree; an available research opens
 * SmallDialogResearch (start 1008, "+1" 1008 with bonus 10/1, speed-up 1004 by item or video).
 * Player 1 starts with research 1/1 done, 1/2 at 3 of 5, 2/1 running (idResearch 3); a start needs power 60
 * (player 1 has 70 in the stand-in's data).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResearchJobsTest {

	@BeforeClass
	public static void startGame() throws Exception {
		start(true);
		// Map cell (81, 154) is the research lot; every test expects DialogSearch to be open
		// already.
		tapCell(81, 154);
		await(DialogSearch.class);
	}

	@AfterClass
	public static void stopGame() throws Exception {
		stop();
	}

	@Test
	public void a_theLotShowsTheTypesAndTheAtlasOfDoneAvailableAndLockedResearch() throws Exception {
		// One card for each research type, 1 to 6.
		assertEquals(6, findAll(a -> a instanceof SchedaSearch).size());
		for (int type = 1; type <= 6; type++)
			assertTrue(shows(LocalizedStrings.getString("researchType" + type)));
		assertTrue(cardShows(2, LocalizedStrings.getString("genericStateRunning")));
		assertTrue(cardShows(1, LocalizedStrings.getString("genericStateInactive")));

		openCard(1);
		// Appearance follows the player's progress: 1 for the done 1/1, 2 for the available 1/2
		// and 1/3, and 3 for the locked 1/4.
		assertEquals(1, item(1, 1).getData().getAppearence());
		assertEquals(2, item(1, 2).getData().getAppearence());
		assertEquals(2, item(1, 3).getData().getAppearence());
		assertEquals(3, item(1, 4).getData().getAppearence());
		assertEquals("3/5", item(1, 2).getData().getSubLevelCurrent() + "/" + item(1, 2).getData().getSubLevelTotal());

		click(item(1, 4));
		assertTrue("a locked research opens nothing", findAll(a -> a instanceof SmallDialogResearch).isEmpty());
	}

	@Test
	public void b_plusOneWhileAnotherRunsSendsBonus10() throws Exception {
		openCard(1);
		click(item(1, 2));
		SmallDialogResearch small = await(SmallDialogResearch.class);
		// A research part-way through its sub-levels offers only the +1 button.
		assertEquals(List.of(LocalizedStrings.getString("researchPlusOne")), buttons(small));
		long sent = count(1008);
		click(button(small, LocalizedStrings.getString("researchPlusOne")));

		// subLevel 4 follows the 3 of 5 already done; bonus 10 is sent because research 2/1 is
		// running.
		String body = next(1008, sent).body();
		for (String part : new String[]{"\"researchType\":1", "\"research\":2", "\"level\":1", "\"subLevel\":4", "\"bonusType\":10", "\"bonusCode\":1"})
			assertTrue(body, body.contains(part));
		text(LocalizedStrings.getString("timeLeft"));
		// Once the research runs, the timer label must show a number.
		assertTrue(timer(small).matches(".*\\d.*"));
		assertEquals(List.of(LocalizedStrings.getString("velocizza")), buttons(small));
		assertTrue(cardShows(1, LocalizedStrings.getString("genericStateRunning")));
	}

	@Test
	public void c_speedUpWithABonusSends1004AndTheTimerEnds() throws Exception {
		SmallDialogResearch small = find(SmallDialogResearch.class);
		// Read before the speed-up so the body can be checked against this research's id.
		int idResearch = item(1, 2).getData().getIdResearch();
		click(button(small, LocalizedStrings.getString("velocizza")));
		SpeedUpDialogResearch speedUp = await(SpeedUpDialogResearch.class);
		long sent = count(1004);
		// Tapping bottone with no item chosen sends bonus code 1, charged.
		click((Actor) field(speedUp, "bottone"));

		String body = next(1004, sent).body();
		for (String part : new String[]{"\"bonusType\":2", "\"bonusCode\":1", "\"idResearch\":" + idResearch, "\"charge\":true"})
			assertTrue(body, body.contains(part));
		text(LocalizedStrings.getString("Durata"));
		assertFalse(shows(LocalizedStrings.getString("timeLeft")));
		// After the speed-up the duration replaces the time left, and card 1 is idle again.
		assertTrue(cardShows(1, LocalizedStrings.getString("genericStateInactive")));
		close(small);
	}

	@Test
	public void d_speedUpByVideoSends1004UnchargedAndFreesTheLab() throws Exception {
		openCard(2);
		click(item(2, 1));
		SmallDialogResearch small = await(SmallDialogResearch.class);
		text(LocalizedStrings.getString("timeLeft"));
		click(button(small, LocalizedStrings.getString("velocizza")));
		SpeedUpDialogResearch speedUp = await(SpeedUpDialogResearch.class);
		// Choosing the first bonus item leads to showAds on the launcher and a 1004 with code 2,
		// uncharged, for the running research 3.
		click(findAll(a -> a instanceof MoreProductBonusItem && a.isDescendantOf(speedUp)).get(0));
		long sent = count(1004);
		click((Actor) field(speedUp, "bottone"));

		assertTrue(launcher.calls.contains("showAds"));
		String body = next(1004, sent).body();
		for (String part : new String[]{"\"bonusType\":2", "\"bonusCode\":2", "\"idResearch\":3", "\"charge\":false"})
			assertTrue(body, body.contains(part));
		// With the lab free, the dialog replaces its speed-up button with start.
		waitUntil("the start button", () -> buttons(small).contains(LocalizedStrings.getString("startResearch")), 20);
		assertTrue(shows(LocalizedStrings.getString("Durata")));
	}

	@Test
	public void e_startAnAvailableResearchSends1008AndTheCardRunsWithItsTimer() throws Exception {
		// Card 2 is idle after d's speed-up.
		assertTrue(cardShows(2, LocalizedStrings.getString("genericStateInactive")));
		long sent = count(1008);
		click(button(find(SmallDialogResearch.class), LocalizedStrings.getString("startResearch")));

		String body = next(1008, sent).body();
		for (String part : new String[]{"\"researchType\":2", "\"research\":1", "\"level\":1", "\"subLevel\":3"})
			assertTrue(body, body.contains(part));
		// No other research is running now, so unlike b no bonus is sent.
		assertFalse(body, body.contains("bonusType"));
		SmallDialogResearch small = find(SmallDialogResearch.class);
		text(LocalizedStrings.getString("timeLeft"));
		assertTrue(timer(small).matches(".*\\d.*"));
		assertEquals(List.of(LocalizedStrings.getString("velocizza")), buttons(small));
		assertTrue(cardShows(2, LocalizedStrings.getString("genericStateRunning")));
		close(small);
	}



	private static String timer(SmallDialogResearch small) throws Exception {
		return onRender(() -> ((Label) field(small, "label_Time")).getText().toString());
	}

	/** The texts of the dialog's buttons. */
	private static List<String> buttons(BasicDialog dialog) throws Exception {
		// Only TextButtons under the dialog count, in the order they are found on the stage.
		List<String> texts = new ArrayList<>();
		for (Actor a : findAll(a -> a instanceof TextButton && a.isDescendantOf(dialog))) texts.add(((TextButton) a).getText().toString());
		return texts;
	}

	private static TextButton button(BasicDialog dialog, String text) throws Exception {
		return (TextButton) findAll(a -> a instanceof TextButton && a.isDescendantOf(dialog) && text.equals(((TextButton) a).getText().toString())).get(0);
	}

	private static SchedaSearch card(int type) throws Exception {
		// Matches on the card's researchType field, read by reflection, not on its position.
		for (Actor a : findAll(a -> a instanceof SchedaSearch))
			if (((ResearchType) field(a, "researchType")).getType() == type) return (SchedaSearch) a;
		throw new AssertionError("no card of type " + type);
	}

	private static boolean cardShows(int type, String text) throws Exception {
		SchedaSearch card = card(type);
		return !findAll(a -> a instanceof Label && a.isDescendantOf(card) && text.equals(((Label) a).getText().toString())).isEmpty();
	}

	/** Opens the card's research tree (a tap on its details column), unless it is open already. */
	private static void openCard(int type) throws Exception {
		SchedaSearch card = card(type);
		// The tap is skipped when the tree is already open, so a second call leaves it open.
		if (!card.expanded) click((Actor) field(card, "tableDetails"));
		waitUntil("the tree of type " + type, () -> card(type).expanded, 5);
	}

	/** The icon of a research in the open tree of its type. */
	private static ItemTree item(int type, int research) throws Exception {
		// Searches only under that card, so the same research number in another type's tree is
		// never matched.
		SchedaSearch card = card(type);
		for (Actor a : findAll(a -> a instanceof ItemTree && a.isDescendantOf(card)))
			if (((ItemTree) a).getData().getResearch() == research) return (ItemTree) a;
		throw new AssertionError("no research " + research + " in the tree");
	}

	/** The player's tap on the dialog's close button; waits until it is gone. */
}
