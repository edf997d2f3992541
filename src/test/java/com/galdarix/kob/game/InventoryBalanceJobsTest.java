/*
 * Drives the running game as user 7 through a fixed chain of screens: level celebration, fiscal
 * period close, inventory shop, cash bonuses and videos, headquarters balance, and power journey.
 * At each step it checks both what the screen shows and the requests the test server recorded. The
 * game starts once for the class, and each test continues from the state the previous one left, so
 * the name order a_ to h_ is what makes the steps meet. The private helpers find actors by the
 * atlas region they draw, read HUD labels by reflection, and close dialogs through their first
 * image button.
 */
package com.galdarix.kob.game;

import static com.galdarix.kob.game.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.screen.Celebration_Dialog;
import com.galdarix.kob.screen.dialogs.BonusLessTaxesDialog;
import com.galdarix.kob.screen.dialogs.DialogCassa;
import com.galdarix.kob.screen.dialogs.DialogFiscalPeriod;
import com.galdarix.kob.screen.dialogs.events.BonusItem;
import com.galdarix.kob.screen.dialogs.globalBalance.DialogGlobalBalance;
import com.galdarix.kob.screen.dialogs.globalBalance.FiscalPeriodScheda;
import com.galdarix.kob.screen.dialogs.inventory.BuySmallDialog;
import com.galdarix.kob.screen.dialogs.inventory.ContainerBonus;
import com.galdarix.kob.screen.dialogs.inventory.DialogInventory;
import com.galdarix.kob.screen.dialogs.inventory.NoGoldDialog;
import com.galdarix.kob.screen.dialogs.powers.PowerScheda;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.MoreProductBonusItem;
import com.galdarix.kob.utilities.MinusPlusTextField;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * As player 7 of the stand-in (Gina: gold 40, cash $800,000, power 65, level 6 to celebrate, fiscal period 4 ended with
 * its taxes unsaved; owns 2 cash bonuses, 2 tax bonuses, 1 production bonus).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InventoryBalanceJobsTest {

	@BeforeClass
	public static void startGame() throws Exception {
		// Logs in once as user 7; gold, cash and open dialogs then carry over from one test to the
		// next.
		start(true, 7);
	}

	@AfterClass
	public static void stopGame() throws Exception {
		stop();
	}

	@Test
	public void a_celebrationAfterLoginCollectsTheLevelReward() throws Exception {
		await(Celebration_Dialog.class);
		text(LocalizedStrings.getString("levelX", 6));
		text(LocalizedStrings.getString("powerX", 80));
		// Collecting the reward sends the request with code 1017, whose query must carry the power
		// and the user.
		click(button(LocalizedStrings.getString("riscuoti")));
		String query = request(1017).query();
		assertTrue(query, query.contains("power=60") && query.contains("idUser=7"));
		waitUntil("the celebration closed", () -> findAll(Celebration_Dialog.class::isInstance).isEmpty(), 20);
		// the gold of the answer; the reward (2 production bonuses) shows in the owned tab (c_)
		assertEquals("40", hud("overlayGold"));
	}

	@Test
	public void b_fiscalPeriodBonusLowersTheTaxesAndClosingPaysThem() throws Exception {
		Actor dialog = await(DialogFiscalPeriod.class);
		text(LocalizedStrings.getString("period") + " 4");
		// The period's taxes before any bonus.
		text("$12,500");
		// the gross result's change in percent, as costs and revenues: 50,000 against period 3's 40,500
		text("23.00%");
		click(image("reduce_cta"));
		await(BonusLessTaxesDialog.class);
		click(button(LocalizedStrings.getString("reduce")));
		// The tax bonus takes a quarter off: 12,500 × 0.75 = 9,375.
		waitUntil("the lowered taxes", () -> shows("$9,375"), 20);
		click(button(LocalizedStrings.getString("closePeriod")));
		// Closing sends code 1016, with the tax bonus of type 12, code 1 marked as used and
		// charged.
		String body = request(1016).body();
		assertTrue(body, body.contains("\"idUser\":7") && body.contains("\"bonusType\":12") && body.contains("\"bonusCode\":1")
				&& body.contains("\"useBonus\":true") && body.contains("\"charge\":true"));
		// Cash after paying the lowered taxes: 800,000 − 9,375 = 790,625.
		text("$790,625");
		// A dialog counts as closed once it has no stage.
		waitUntil("the period closed", () -> dialog.getStage() == null, 20);
	}

	@Test
	public void c_inventoryShopBuysABonusWithGold() throws Exception {
		// Opening the inventory from this map cell also requests code 21 for server 1.
		tapCell(67, 154);
		Actor dialog = await(DialogInventory.class);
		assertTrue(request(21).query().contains("idServer=1"));
		// owned tab: the production bonus got 2 more from the celebration
		click(text(LocalizedStrings.getString("potenziamento")));
		// One production bonus owned at login plus the two from the celebration make 3.
		assertEquals("3", ownedCount(3));
		click(button(LocalizedStrings.getString("inventoryShopTit")));
		// Picks the type 2 tile described "30 min" and clicks its parent.
		click(bonus(2, "30 min").getParent());
		await(BuySmallDialog.class);
		MinusPlusTextField quantity = find(MinusPlusTextField.class);
		// Two presses on the quantity control's third child bring the amount to 3, as the request
		// checks, and the total shown is 30 gold, 10 for each.
		click(quantity.getChildren().get(2));
		click(quantity.getChildren().get(2));
		text("30");
		click(button(LocalizedStrings.getString("buy")));
		String body = request(1010).body();
		assertTrue(body, body.contains("\"idUser\":7") && body.contains("\"bonusType\":2") && body.contains("\"bonusCode\":2")
				&& body.contains("\"amount\":3") && body.contains("\"charge\":true"));
		// 40 − 30 leaves 10 gold, and the buy dialog must have closed as well.
		waitUntil("the gold spent", () -> "10".equals(hud("overlayGold")) && findAll(BuySmallDialog.class::isInstance).isEmpty(), 20);
		click(button(LocalizedStrings.getString("inventoryOwnedTit")));
		click(text(LocalizedStrings.getString("velocizza")));
		// The owned tab now shows type 2 with the 3 just bought.
		assertEquals("3", ownedCount(2));
		// Leaves the shop tab open for the next test.
		click(button(LocalizedStrings.getString("inventoryShopTit")));
	}

	@Test
	public void d_notEnoughGoldShowsNoGoldDialogBackToTheShop() throws Exception {
		// Continues in the shop tab that c_ left open.
		click(text(LocalizedStrings.getString("potenziamento")));
		// the research bonus costs 12, more than the 10 left
		click(bonus(10, null).getParent());
		await(BuySmallDialog.class);
		// Counts the requests so far so that only those after the buy click are checked.
		int before = server.requests().size();
		click(button(LocalizedStrings.getString("buy")));
		Actor noGold = await(NoGoldDialog.class);
		text(LocalizedStrings.getString("needMoreGold"));
		click(button(LocalizedStrings.getString("ok")));
		waitUntil("no gold closed", () -> noGold.getStage() == null, 20);
		// No purchase request with code 1010 went out.
		assertTrue(server.requests().stream().skip(before).noneMatch(r -> r.code() == 1010));
		Actor dialog = find(DialogInventory.class);
		// The inventory, with its bonus container, is still up behind the no-gold dialog.
		assertFalse(findAll(a -> a instanceof ContainerBonus && a.isDescendantOf(dialog)).isEmpty());
		close(dialog);
	}

	@Test
	public void e_cashBonusAndVideoAddCash() throws Exception {
		// Applying sends code 1004 charging one cash bonus of type 11, code 1.
		Actor dialog = openCassa();
		// the owned cash bonus comes preselected, after the video
		click(button(LocalizedStrings.getString("apply")));
		String body = request(1004).body();
		assertTrue(body, body.contains("\"idUser\":7") && body.contains("\"bonusType\":11") && body.contains("\"bonusCode\":1")
				&& body.contains("\"amount\":1") && body.contains("\"charge\":true"));
		text("$890,625"); // 790,625 and the 100k of cash bonus 11/1
		waitUntil("the cash dialog closed", () -> dialog.getStage() == null, 20);
		// A video applies the same bonus type without a charge, adding another 100,000: 890,625
		// becomes 990,625.
		watchVideo();
		body = request(1004).body();
		assertTrue(body, body.contains("\"bonusType\":11") && body.contains("\"charge\":false"));
		text("$990,625");
	}

	@Test
	public void f_sixthVideoIn12HoursShowsWhenTheNextIsAvailable() throws Exception {
		// Five more videos make six in all; with the single bonus apply of e_, code 1004 has gone
		// out 7 times.
		for (int i = 2; i <= 6; i++)
			watchVideo();
		assertEquals(7, server.requests().stream().filter(r -> r.code() == 1004).count());
		Actor dialog = openCassa();
		MoreProductBonusItem video = (MoreProductBonusItem) findAll(MoreProductBonusItem.class::isInstance).get(0);
		// After the sixth video the item is switched off and its labels tell when the next one
		// comes.
		assertTrue(video.isOff);
		// Joins the texts of all labels inside the video item so the assertion message shows them.
		String shown = onRender(() -> findAll(a -> a instanceof Label && a.isDescendantOf(video)).stream().map(a -> ((Label) a).getText().toString()).toList().toString());
		assertTrue(shown, shown.contains(LocalizedStrings.getString("available") + ", in 11 hours"));
		close(dialog);
	}

	@Test
	public void g_headquartersShowCurrentAndPastFiscalPeriods() throws Exception {
		// A code 12 request for user 7 has been recorded by this point.
		assertTrue(request(12).query().contains("idUser=7"));
		tapCell(70, 134);
		Actor dialog = await(DialogGlobalBalance.class);
		// period 5 runs: gross 13,700, taxes at the server's 25%
		text("$13,700");
		// The taxes: 25% of 13,700 = 3,425.
		text("$3,425");
		click(button(LocalizedStrings.getString("historical")));
		// The historical view holds one card for each of the two past periods.
		waitUntil("the past periods", () -> findAll(FiscalPeriodScheda.class::isInstance).size() == 2, 20);
		// period 4 with the taxes paid at its close, period 3 as stored
		text("$9,375");
		text("$10,125");
		close(dialog);
	}

	@Test
	public void h_powerJourneyMarksTheReachedLevels() throws Exception {
		// Opens the journey by clicking the HUD power overlay, read from the world screen by
		// reflection.
		click((Actor) field(world(), "myOverlayPower"));
		waitUntil("the power levels", () -> findAll(PowerScheda.class::isInstance).size() == 10, 20);
		// power 65: the levels of 5 .. 60 are reached (ticked, but level 6 next to the player's level 5 shows its progress bar)
		List<Actor> levels = findAll(PowerScheda.class::isInstance);
		// Only the first six of the ten level cards report unlocked.
		for (int i = 0; i < 10; i++)
			assertEquals("level " + (i + 1), i < 6, ((PowerScheda) levels.get(i)).isUnlocked());
		// Only five ticks are drawn, since one unlocked level shows its progress bar instead.
		assertEquals(5, findAll(a -> isRegion(a, "circle_v")).size());
		// Closes through the first image button drawing the close-circled region.
		click(findAll(a -> a instanceof ImageButton && isRegion(((ImageButton) a).getImage(), "close-circled")).get(0));
		waitUntil("the journey closed", () -> findAll(PowerScheda.class::isInstance).isEmpty(), 20);
	}

	/**
	 * Clicks the HUD cash overlay and waits for the cash dialog; each cash step opens it afresh.
	 */
	private static Actor openCassa() throws Exception {
		click((Actor) field(world(), "overlayCash"));
		return await(DialogCassa.class);
	}

	/** Opens the cash dialog, picks the video and applies it: the stand-in's ad plays and rewards at once. */
	private static void watchVideo() throws Exception {
		// Counts the code 1004 requests first, so the wait below knows exactly one more arrived
		// and the dialog closed.
		long before = server.requests().stream().filter(r -> r.code() == 1004).count();
		Actor dialog = openCassa();
		click(findAll(MoreProductBonusItem.class::isInstance).get(0));
		click(button(LocalizedStrings.getString("apply")));
		waitUntil("the video's bonus", () -> server.requests().stream().filter(r -> r.code() == 1004).count() == before + 1 && dialog.getStage() == null, 20);
	}


	/**
	 * Waits for an image drawing that region, then returns the first one found.
	 */
	private static Image image(String region) throws Exception {
		waitUntil("the image " + region, () -> !findAll(a -> isRegion(a, region)).isEmpty(), 20);
		return (Image) findAll(a -> isRegion(a, region)).get(0);
	}

	/**
	 * Matches in two ways: an atlas region by its name, any other region by sharing the texture
	 * and the top-left U and V of the skin's region of that name.
	 */
	private static boolean isRegion(Actor a, String region) {
		if (!(a instanceof Image) || !(((Image) a).getDrawable() instanceof TextureRegionDrawable)) return false;
		TextureRegion shown = ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion();
		if (shown instanceof TextureAtlas.AtlasRegion) return region.equals(((TextureAtlas.AtlasRegion) shown).name);
		// a sprite made from the region
		TextureRegion r = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin).findRegion(region);
		// The skin has no region of that name when r is null, and then nothing matches.
		return r != null && r.getTexture() == shown.getTexture() && r.getU() == shown.getU() && r.getV() == shown.getV();
	}

	/** The value a HUD overlay shows (overlayCash, overlayGold). */
	private static String hud(String overlay) throws Exception {
		// Reads the text of the overlay's label_value label by reflection, e.g. "40" for the gold
		// after the celebration.
		return onRender(() -> ((Label) field(field(world(), overlay), "label_value")).getText().toString());
	}

	/** The visible bonus tile of that type (and description, when given). */
	private static BonusItem bonus(int type, String description) throws Exception {
		// Waits until a matching tile exists, then returns the first one.
		waitUntil("a bonus " + type, () -> !bonuses(type, description).isEmpty(), 20);
		return (BonusItem) bonuses(type, description).get(0);
	}

	/**
	 * A tile matches when one child draws region bonus followed by the type and, if a description
	 * is given, a child label reads exactly that text.
	 */
	private static List<Actor> bonuses(int type, String description) throws Exception {
		return findAll(a -> a instanceof BonusItem && ((BonusItem) a).getChildren().select(c -> isRegion(c, "bonus" + type)).iterator().hasNext()
				&& (description == null || ((BonusItem) a).getChildren().select(c -> c instanceof Label && description.contentEquals(((Label) c).getText())).iterator().hasNext()));
	}

	/** The owned count an owned tile shows above its picture. */
	private static String ownedCount(int type) throws Exception {
		// Only tiles whose first child is a Label count, and that label holds the owned count;
		// other tiles of the type are skipped.
		waitUntil("an owned bonus " + type, () -> bonuses(type, null).stream().anyMatch(b -> ((Group) b).getChildren().first() instanceof Label), 20);
		return onRender(() -> ((Label) ((Group) bonuses(type, null).stream().filter(b -> ((Group) b).getChildren().first() instanceof Label)
				.findFirst().get()).getChildren().first()).getText().toString());
	}

	private static void close(Actor dialog) throws Exception {
		// Takes the first image button inside the dialog as its close button.
		click(findAll(a -> a instanceof ImageButton && a.isDescendantOf(dialog)).get(0));
		waitUntil("the dialog closed", () -> dialog.getStage() == null, 20);
	}
}
