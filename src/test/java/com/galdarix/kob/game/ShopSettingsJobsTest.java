/*
 * Plays a returning player's session through the shop and in-app purchases, the settings dialog,
 * the rating prompt, the engagement overlay and a dialog's FAQ screen. It asserts on the actors on
 * stage, the requests the server receives, the launcher's recorded calls and the stored
 * preferences. The tests run in name order on one game started once, because each builds on the
 * state the earlier ones leave. b_ leaves a pending purchase that c_ and d_ resolve, f_ turns
 * switches off and back on across a restart, and g_ stores a rating. After every restart() the
 * world screen is a new object, so the helpers read world() again instead of keeping it. The
 * helpers find actors by text, by class or by the atlas region an Image draws, and wait for
 * dialogs to reach or leave the stage.
 */
package com.galdarix.kob.game;

import static com.galdarix.kob.game.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.screen.EngagmentOverlay;
import com.galdarix.kob.screen.FaqScreen;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.bank.DialogBank;
import com.galdarix.kob.screen.dialogs.dialogsMessages.RateDialog;
import com.galdarix.kob.screen.dialogs.settings.DialogSettings;
import com.galdarix.kob.screen.dialogs.shop.DialogShop;
import com.galdarix.kob.screen.dialogs.shop.MenuContainer;
import com.galdarix.kob.screen.dialogs.shop.StoreItem;
import com.galdarix.kob.ui.IconButton;
import com.galdarix.kob.ui.SlideMenuHome;
import com.galdarix.kob.ui.ToggleButton;
import com.galdarix.kob.utilities.DateTime;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.ArrayList;
import java.util.List;

/** A returning player's shop and purchases, settings, engagements, FAQ and rating prompt. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopSettingsJobsTest {

	/**
	 * Purchase manager taken from the game by reflection, once. b_ and c_ read its
	 * purchaseRequests and restoreRequests, and d_ feeds it store transactions. It is not read
	 * again after restart(), so c_ expects this same object to count the restore that the new
	 * start makes.
	 */
	private static PurchaseManagerGoogleBilling billing;

	@BeforeClass
	public static void startGame() throws Exception {
		start(true);
		// The field is private in the game, hence the reflective read.
		billing = (PurchaseManagerGoogleBilling) field(game, "purchaseManager");
	}

	@AfterClass
	public static void stopGame() throws Exception {
		stop();
	}

	@Test
	public void a_theGiftOpensTheShopWithTheOffersThenGoldAndCoinsAtTheStorePrices() throws Exception {
		DialogShop shop = openShop();
		// Opening the shop must have made the game send request 43.
		assertTrue(received(43));
		assertEquals(List.of("gold_02"), items()); // the login's special offer comes first
		// Tab 0 lists the gold packs and tab 1 the coin packs. Each click replaces the cards that
		// items() then reads.
		click((Actor) field(find(MenuContainer.class), "itemMenu_0"));
		assertEquals(List.of("gold_01", "gold_02"), items());
		click((Actor) field(find(MenuContainer.class), "itemMenu_1"));
		assertEquals(List.of("cash_01", "cash_02"), items());
		// Only the two coin cards are on stage now, so exactly two price buttons carry this text.
		assertEquals(2, findAll(a -> a instanceof TextButton && a.isDescendantOf(shop) && ((TextButton) a).getText().toString().equals("0,99 €")).size());
		close(shop);
	}

	@Test
	public void b_buyingLeavesThePurchaseUnpaidAndPending() throws Exception {
		assertEquals(0, billing.restoreRequests); // nothing was pending at the first install
		DialogShop shop = openShop();
		click((Actor) field(find(MenuContainer.class), "itemMenu_1"));
		// Starts the store purchase of cash_02. The store never answers here, so the purchase
		// stays open.
		buy("cash_02");
		assertEquals(List.of("cash_02"), billing.purchaseRequests);
		// The purchase is kept locally as pending until the store reports it.
		assertEquals(1, LocalGameData.getPendingPurchase().size());
		// No transaction has arrived, so the server has not been asked to verify anything yet.
		assertFalse(received(1033));
		close(shop);
	}

	@Test
	public void c_theNextInstallRestoresOnlyWhileAPurchaseIsPending() throws Exception {
		restart();
		// The pending purchase left by b_ is what makes this start ask the store to restore. b_
		// asserted 0 before any purchase existed.
		assertEquals(1, billing.restoreRequests);
		assertEquals(1, LocalGameData.getPendingPurchase().size()); // the store has nothing yet: still pending
	}

	@Test
	public void d_aPurchaseTheStoreReportsIsCheckedByTheServerAndItsStateShown() throws Exception {
		DialogShop shop = openShop();
		click((Actor) field(find(MenuContainer.class), "itemMenu_1"));
		// Alert texts for server states 0, 1 and 2, in that order. server.purchaseState picks
		// which answer the server gives to the verification.
		String[] results = {"purchaseResultOk", "purchaseResultWait", "purchaseResultkO"};
		for (int state = 0; state < 3; state++) {
			// State 0 settles the cash_02 still pending since b_. States 1 and 2 each need a fresh
			// cash_01 purchase to be pending first.
			if (state > 0) buy("cash_01");
			server.purchaseState = state;
			Transaction t = new Transaction();
			t.setIdentifier(state == 0 ? "cash_02" : "cash_01");
			t.setOrderId("GPA.3301-" + state);
			t.setStoreName("GooglePlay");
			// The quantity is state + 2, so the rounds send amounts 2, 3 and 4, and each round's
			// body is told apart by its own amount, order id and token.
			t.setTransactionData("{\"packageName\":\"com.galdarix.kob\",\"purchaseToken\":\"tok-" + state + "\",\"quantity\":" + (state + 2) + "}");
			billing.simulatePurchaseForTest(t);
			// Each server state must produce its own alert before the request body is read.
			closeAlert(s(results[state]));
			String body = request(1033).body();
			for (String sent : new String[] {"\"orderId\":\"GPA.3301-" + state, "\"token\":\"tok-" + state, "\"sku\":\"" + t.getIdentifier(),
					"\"amount\":" + (state + 2), "\"packageName\":\"com.galdarix.kob", "\"idUser\":1", "\"storeName\":\"GooglePlay"})
				assertTrue(body, body.contains(sent));
			// The pending list empties after every answer, the waiting and failed ones included.
			assertEquals(0, LocalGameData.getPendingPurchase().size());
		}
		// Restores the server's default answer for the tests that follow.
		server.purchaseState = 0;
		close(shop);
	}

	@Test
	public void e_theAccountTabShowsTheAccountAndOpensSupportReviewAndPrivacy() throws Exception {
		DialogSettings settings = openSettings();
		text("ada@example.com");
		// No link-account image may be shown, since the account is already linked.
		assertTrue(images(settings, "bt_google").isEmpty()); // already linked
		text("1.0.38");
		click(text(s("writeUs")));
		click(text(s("goStore")));
		click(text(s("watch")));
		// Each of the three buttons must have reached the launcher as a mail or URI call with
		// exactly these arguments.
		assertTrue(launcher.calls.contains("email support@game-support.example Supporto per Ada"));
		assertTrue(launcher.calls.contains("openURI https://play.google.com/store/apps/details?id=YOUR_APP_ID"));
		assertTrue(launcher.calls.contains("openURI http://www.company-site.example/privacypolicy/"));
		close(settings);
	}

	@Test
	public void f_theGameSwitchesApplyAndAreKeptAcrossARestart() throws Exception {
		List<ToggleButton> switches = gameSwitches(openSettings());
		for (ToggleButton t : switches) {
			assertTrue(t.isChecked());
			// Every switch starts on, and one click turns it off.
			click(t);
		}
		assertFalse(Configuration.SOUND_EFFECT_ON);
		assertFalse(Configuration.MUSIC_ON); // the music stopped
		// The overlay slides below the screen rather than leaving at once, so its y position is
		// polled.
		waitUntil("the engagements hidden", () -> overlay().getY() < 0, 20);
		close(find(DialogSettings.class));
		restart();
		assertFalse(Configuration.MUSIC_ON);
		// After a restart with engagements off, the world screen builds no overlay at all.
		assertNull(field(world(), "engagmentOverlay"));
		switches = gameSwitches(openSettings());
		for (ToggleButton t : switches)
			assertFalse(t.isChecked());
		// Switch 0 stays off. Turning 1 and 2 back on must bring the music and the overlay back
		// while the sound-effect preference stays false, so the test depends on the order findAll
		// returns the switches in.
		click(switches.get(1));
		click(switches.get(2));
		assertTrue(Configuration.MUSIC_ON); // the music plays again
		assertTrue(prefs().getBoolean("musicEffect"));
		assertFalse(prefs().getBoolean("soundEffect"));
		close(find(DialogSettings.class));
		assertNotNull(overlay());
	}

	@Test
	public void g_theRatingPromptComesOnTheSecondDayAndThumbsDownOffersTheSupportMail() throws Exception {
		// Moves the first login 25 hours back so the prompt's day check passes on the next start.
		backdateFirstLogin();
		restart();
		RateDialog rate = await(RateDialog.class);
		text(s("howExperience"));
		click(text(s("notWell")));
		text(s("sadRate"));
		click(text(s("writeUs")));
		assertTrue(launcher.calls.contains("email support@company.example Supporto per Ada"));
		// Thumbs-down still records the player as rated.
		assertEquals(1, prefs().getInteger("rated"));
		close(rate);
		// Backdating again shows that the stored rating, not the date, now keeps the prompt away.
		backdateFirstLogin();
		restart();
		assertTrue(findAll(a -> a instanceof RateDialog).isEmpty()); // rated: never asked again
	}

	@Test
	public void h_theEngagementsShowTheLoginsOnesWithTheirIconAndTexts() throws Exception {
		EngagmentOverlay overlay = overlay();
		List<String> shown = new ArrayList<>();
		// The list is read on the render thread. Each step then reads the labels and advances by
		// one, so every engagement is seen once.
		int count = onRender(() -> ((List<?>) field(overlay, "engagements")).size());
		for (int i = 0; i < count; i++) {
			Label title = (Label) field(overlay, "titleLabel"), message = (Label) field(overlay, "messageLabel");
			shown.add(icon(overlay) + " | " + title.getText() + " | " + message.getText());
			onRender(overlay::showNext); // the world screen moves on every 7 s
		}
		assertTrue(shown.toString(), shown.contains("engagement_megaphone | " + s("engagementTitle_6") + " | " + s("engagementText_6") + " Ada, Bruno, Carla."));
		assertTrue(shown.toString(), shown.contains("engagement_megaphone | " + s("engagementTitle_7") + " | " + s("engagementText_7") + " Dario, Elena."));
		// Amounts and dates sit between the fixed parts, so only the start and a later piece are
		// matched.
		assertTrue(shown.toString(), shown.stream().anyMatch(e -> e.startsWith("engagement_megaphone | " + s("engagementTitle_4") + " | Bruno " + s("acquistato") + " 300 ")
				&& e.contains(s("da") + " Ada")));
		assertTrue(shown.toString(), shown.stream().anyMatch(e -> e.startsWith("engagement_megaphone | " + s("engagementTitle_5") + " | Carla sold " + s("structure_2_1_1") + " to Dario for ")));
		assertTrue(shown.toString(), shown.stream().anyMatch(e -> e.startsWith("engagement_action_required | " + s("engagementTitleAction") + " | ")));
		assertTrue(shown.toString(), shown.stream().anyMatch(e -> e.startsWith("engagement_next_goal | " + s("engagementTitleNextGoal") + " | ")));
	}

	@Test
	public void i_theFaqOfADialogShowsItsQuestionsAndGoesBackToTheWorldAsItWas() throws Exception {
		World3dMap world = world();
		// The tap on this map cell opens the bank dialog.
		tapCell(128, 136);
		DialogBank bank = await(DialogBank.class);
		click(image(bank, "guide_bt"));
		waitUntil("the FAQ screen", () -> game.getScreen() instanceof FaqScreen, 20);
		// The bank's FAQ is section 7, with five question and answer pairs.
		for (int n = 1; n <= 5; n++) {
			Actor question = text(s("faq7_" + n + "_q"));
			Actor answer = text(s("faq7_" + n + "_a"));
			// the question in the starred row, its answer wrapped below it in the same box
			assertSame(question.getParent(), answer.getParent());
			Table box = (Table) question.getParent();
			assertEquals(0, box.getCell(question).getRow());
			assertEquals(1, box.getCell(answer).getRow());
		}
		// A question from another section must not be shown, only the opening dialog's own
		// section.
		assertFalse(shows(s("faq1_1_q")));
		click(image(null, "close-circled"));
		waitUntil("the world screen", () -> game.getScreen() == world, 20);
		// The same bank dialog instance is still open after coming back.
		assertSame(bank, find(DialogBank.class));
		close(bank);
	}

	// ---------------------------------------------------------------- helpers

	private static DialogShop openShop() throws Exception {
		// The special-offer text on the world screen opens the shop.
		click(text(s("specialOffert")));
		return await(DialogShop.class);
	}

	/** The names of the shop's cards, in order. */
	private static List<String> items() throws Exception {
		List<String> names = new ArrayList<>();
		// Labels inside text buttons hold prices, so they are skipped and only card names are
		// kept.
		for (Actor item : findAll(a -> a instanceof StoreItem))
			for (Actor l : findAll(a -> a instanceof Label && a.isDescendantOf(item) && !(a.getParent() instanceof TextButton)))
				names.add(((Label) l).getText().toString());
		return names;
	}

	private static void buy(String sku) throws Exception {
		Actor name = text(sku);
		// Clicks the first text button whose parent also holds the card's name label, which is
		// that card's buy button.
		click(findAll(a -> a instanceof TextButton && name.isDescendantOf(a.getParent())).get(0));
	}

	private static DialogSettings openSettings() throws Exception {
		SlideMenuHome menu = (SlideMenuHome) field(world(), "slideMenuLeft");
		// The settings button is only reachable while the slide menu is open.
		if (!menu.getIsOpen()) click((Actor) field(menu, "buttonArrow"));
		// The icon is matched by object identity with the region the skin returns, so the button
		// must hold that very region object.
		TextureRegion icon = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin).findRegion("bt_setting");
		for (Actor button : findAll(a -> a instanceof IconButton && a.isDescendantOf(menu)))
			if (region(field(button, "myIcon")) == icon) click(button);
		return await(DialogSettings.class);
	}

	private static List<ToggleButton> gameSwitches(DialogSettings settings) throws Exception {
		click(text(s("settingGameTab")));
		// The game tab builds its toggles after the click, so this waits until all three exist.
		waitUntil("the game tab", () -> findAll(a -> a instanceof ToggleButton && a.isDescendantOf(settings)).size() == 3, 20);
		List<ToggleButton> switches = new ArrayList<>();
		for (Actor a : findAll(a -> a instanceof ToggleButton && a.isDescendantOf(settings)))
			switches.add((ToggleButton) a);
		return switches;
	}

	private static EngagmentOverlay overlay() throws Exception {
		return (EngagmentOverlay) field(world(), "engagmentOverlay");
	}

	private static String icon(EngagmentOverlay overlay) throws Exception {
		Image icon = (Image) field(overlay, "icon");
		// The first key whose region the icon draws wins, and "?" means none of these matched.
		for (String key : new String[] {"engagement_suggestion", "engagement_next_goal", "engagement_action_required", "engagement_communication", "engagement_megaphone"})
			if (draws(icon, key)) return key;
		return "?";
	}

	private static Preferences prefs() {
		// The same preferences file the game reads its switches, rating and first-login date from.
		return Gdx.app.getPreferences(World3dMap.PREFERENCES_APP);
	}

	/** As if the player had first come yesterday. */
	private static void backdateFirstLogin() throws Exception {
		// 90000 seconds is 25 hours. Writing and flushing on the render thread makes the next
		// start read the new value.
		onRender(() -> prefs().putString("firstLogInDate", DateTime.addSeconds(DateTime.getNow_ServerDateSincronized(), -90000)).flush());
	}

	/** The game starts again (as the connection alert's button does): a new install of the store and a new world screen. */
	private static void restart() throws Exception {
		World3dMap before = world();
		onRender(game::restartApp);
		// A new World3dMap instance, not merely any world screen, marks the restart as finished.
		waitUntil("the world screen again", () -> game.getScreen() instanceof World3dMap && world() != before, 60);
	}

	private static void closeAlert(String text) throws Exception {
		// The message must be on stage before the alert itself is looked up.
		text(text);
		AlertDialog alert = await(AlertDialog.class);
		click(findAll(a -> a instanceof TextButton && a.isDescendantOf(alert)).get(0));
		// The alert counts as closed once it has left the stage.
		waitUntil("the alert closed", () -> alert.getStage() == null, 20);
	}

	private static void close(Actor dialog) throws Exception {
		click(image(dialog, "close-circled"));
		waitUntil("the dialog closed", () -> dialog.getStage() == null, 20);
	}

	private static Actor image(Actor root, String region) throws Exception {
		// Waits for the image to appear, then queries again to return it.
		waitUntil("the image " + region, () -> !images(root, region).isEmpty(), 20);
		return images(root, region).get(0);
	}

	private static List<Actor> images(Actor root, String region) throws Exception {
		// A null root searches the whole stage.
		return findAll(a -> a instanceof Image && (root == null || a.isDescendantOf(root)) && draws((Image) a, region));
	}

	private static boolean draws(Image image, String region) {
		TextureRegion r = region(image.getDrawable()), x = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin).findRegion(region);
		// A region matches when it shares the skin region's texture and top-left u and v. Sizes
		// are not compared.
		return r != null && x != null && r.getTexture() == x.getTexture() && r.getU() == x.getU() && r.getV() == x.getV();
	}

	private static TextureRegion region(Object drawable) {
		// Sprite is a TextureRegion, so both drawable kinds yield one. Any other drawable gives
		// null, and draws() then answers false.
		return drawable instanceof TextureRegionDrawable ? ((TextureRegionDrawable) drawable).getRegion()
				: drawable instanceof SpriteDrawable ? ((SpriteDrawable) drawable).getSprite() : null;
	}

	private static String s(String key, Object... args) {
		return LocalizedStrings.getString(key, args);
	}
}
