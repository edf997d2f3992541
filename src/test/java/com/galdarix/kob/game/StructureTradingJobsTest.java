/*
 * Drives structure trading through the game's dialogs against a local game server, checking both
 * what the client sends and what it shows. All tests share one game and one server, started before
 * the first test and stopped after the last. The tests run in name order because later ones rely
 * on earlier ones: the offer made in b is listed in c. Helpers open the trading dialog on one
 * structure-type tab and open a seller's deal. They also count 1014 requests, so a refused
 * purchase can be shown to have sent nothing.
 */
package com.galdarix.kob.game;

import static com.galdarix.kob.game.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.StructureOffer;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.dialogsMessages.RePositionStructuresDialog;
import com.galdarix.kob.screen.dialogs.tradingStructures.DialogTradingAsta;
import com.galdarix.kob.screen.dialogs.tradingStructures.DialogTradingStructures;
import com.galdarix.kob.screen.dialogs.tradingStructures.myOffers.MyOffersDialog;
import com.galdarix.kob.service.CacheStructuresOffersService;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.utilities.Currency;

import standin.server.GameServerStandIn;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Structure trading: DialogTradingStructures (1013 by type), DialogTradingAsta (36, offer/buy 1014), the local checks, MyOffersDialog. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StructureTradingJobsTest {

	@BeforeClass
	public static void startGame() throws Exception {
		// One game session serves every test in the class, so cash, offers and owned structures
		// carry over from test to test.
		start(true);
	}

	@AfterClass
	public static void stopGame() throws Exception {
		stop();
	}

	/** Taps the structure-trading lot and opens the tab of that structure type (1 industry, 2 building). */
	private static DialogTradingStructures openTrading(int type) throws Exception {
		tapCell(70, 170);
		DialogTradingStructures dialog = await(DialogTradingStructures.class);
		// The tab button is matched by its localized label, and only among this dialog's
		// descendants; get(0) throws if no such button exists.
		click(findAll(a -> a instanceof TextButton && LocalizedStrings.getString(type == 1 ? "industrySell" : "buildingSell").contentEquals(((TextButton) a).getText())
				&& dialog.isAscendantOf(a)).get(0));
		return dialog;
	}

	/** Opens the deal of that seller in the trading dialog. */
	private static DialogTradingAsta openDeal(DialogTradingStructures trading, String seller) throws Exception {
		click(textIn(trading, seller));
		return await(DialogTradingAsta.class);
	}

	private static long offersSent() {
		// Counts every 1014 the server has received since the class started, not only those of the
		// current test.
		return server.requests().stream().filter(r -> r.code() == 1014).count();
	}

	/** Clicks the buy button and expects the alert with that text and no 1014. */
	private static void buyRefused(DialogTradingAsta deal, String message) throws Exception {
		// The count is taken before the click, so the final comparison isolates what this one
		// click sent.
		long sent = offersSent();
		click(textIn(deal, LocalizedStrings.getString("buy")));
		AlertDialog alert = await(AlertDialog.class);
		textIn(alert, message);
		click(findAll(a -> a instanceof TextButton && alert.isAscendantOf(a)).get(0));
		waitUntil("the alert to close", () -> alert.getStage() == null, 10);
		// An unchanged count shows the client refused the buy locally without sending an offer.
		assertEquals(sent, offersSent());
	}

	@Test
	public void a_theTradingListsTheDealsOfEachStructureType() throws Exception {
		DialogTradingStructures trading = openTrading(2);
		// Indexed by structure type, so slot 0 stays unused; a 1013 body without structureType 1
		// is counted as type 2.
		boolean[] types = new boolean[3];
		for (GameServerStandIn.Request r : server.requests())
			if (r.code() == 1013) {
				// Every 1013 must be for buyer 1 and must ask for both deal types.
				assertTrue(r.body(), r.body().contains("\"idUserBuyer\":1") && r.body().contains("\"dealTypes\":[1,2]"));
				types[r.body().contains("\"structureType\":1") ? 1 : 2] = true;
			}
		// Opening a single tab fetched the lists of both structure types.
		assertTrue(types[1] && types[2]);
		textIn(trading, "Carla");
		textIn(trading, "Elena");
		textIn(trading, "Fabio");
		assertFalse(shows("Bruno"));
		close(trading);

		trading = openTrading(1);
		textIn(trading, "Bruno");
		textIn(trading, "Dario");
		close(trading);
	}

	@Test
	public void b_anOfferOnAnAuctionIsSentAndListed() throws Exception {
		DialogTradingStructures trading = openTrading(1);
		DialogTradingAsta deal = openDeal(trading, "Bruno");
		assertEquals("idDeal=1", request(36).query());
		textIn(deal, Currency.getFormattedValue(72000.0));

		Actor plus10 = textIn(deal, "+10%");
		// Clicks the control that follows the +10% label among its parent's children; indexOf with
		// true compares by identity. 72000 raised by 10% gives the 79200 expected in the 1014 body
		// and then shown in the deal.
		click(plus10.getParent().getChildren().get(plus10.getParent().getChildren().indexOf(plus10, true) + 1));
		click(textIn(deal, LocalizedStrings.getString("doOffer")));
		String body = request(1014).body();
		assertTrue(body, body.contains("\"idDeal\":1") && body.contains("\"idUserBuyer\":1") && body.contains("\"price\":79200"));
		textIn(deal, Currency.getFormattedValue(79200.0));
		close(deal);
		close(trading);
	}

	@Test
	public void c_myOffersListsThePlayersOffers() throws Exception {
		DialogTradingStructures trading = openTrading(1);
		click(image(trading, "offers_cta"));
		MyOffersDialog offers = await(MyOffersDialog.class);
		// The 70000 offer and the 79200 offer placed by the previous test must both be listed, so
		// this test depends on b having run.
		textIn(offers, Currency.getFormattedValue(70000.0));
		textIn(offers, Currency.getFormattedValue(79200.0));
		close(offers);
		close(trading);
	}

	@Test
	public void d_buyingAtTheFixedPriceMakesAStructureToPlace() throws Exception {
		DialogTradingStructures trading = openTrading(2);
		DialogTradingAsta deal = openDeal(trading, "Carla");
		click(textIn(deal, LocalizedStrings.getString("buy")));
		// Buying at the fixed price creates a structure with no place on the map, which the orphan
		// dialog reports with a count of 1.
		RePositionStructuresDialog orphans = await(RePositionStructuresDialog.class);
		String body = request(1014).body();
		assertTrue(body, body.contains("\"idDeal\":2") && body.contains("\"price\":45000"));
		textIn(orphans, LocalizedStrings.getString("orphanStructure", "1"));
		waitUntil("the dialogs to close", () -> deal.getStage() == null && trading.getStage() == null, 10);
		// The cash is read on the render thread; the stored value changes at once, while the HUD
		// label only catches up afterwards.
		assertEquals(1155000, Double.parseDouble(onRender(() -> LocalGameData.getGameData().getCashAvailable())), 0.01);
		waitUntil("the HUD to count down to the new cash", () -> shows("1,155,000"), 5);
		assertEquals(1, (int) onRender(() -> CacheStructuresService.getStructureById(202).getIdUser()));
		click(findAll(a -> a instanceof TextButton && orphans.isAscendantOf(a)).get(0));
	}

	@Test
	public void e_aSaleClosedMeanwhileShowsTheServersAlert() throws Exception {
		DialogTradingStructures trading = openTrading(2);
		DialogTradingAsta deal = openDeal(trading, "Elena");
		// Another buyer posts an offer for deal 4 straight to the server's HTTP endpoint while the
		// deal is open, so the player's later buy reaches a sale that is already closed.
		HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.port() + "/api/deals/newStructureOffer"))
				.POST(HttpRequest.BodyPublishers.ofString("{\"idDeal\":4,\"idUserBuyer\":4,\"price\":18000,\"idServer\":1}")).build(), HttpResponse.BodyHandlers.ofString());
		click(textIn(deal, LocalizedStrings.getString("buy")));
		AlertDialog alert = await(AlertDialog.class);
		// The player's own 1014 is still sent; the refusal comes from the server's reply and is
		// shown as alertByServer_5.
		assertTrue(request(1014).body().contains("\"idUserBuyer\":1"));
		textIn(alert, LocalizedStrings.getString("alertByServer_5"));
		click(findAll(a -> a instanceof TextButton && alert.isAscendantOf(a)).get(0));
		waitUntil("the deal to close", () -> deal.getStage() == null, 10);
		close(trading);
	}

	@Test
	public void f_withoutCashPowerOrRoomNothingIsSent() throws Exception {
		DialogTradingStructures trading = openTrading(2);
		DialogTradingAsta deal = openDeal(trading, "Fabio");
		buyRefused(deal, LocalizedStrings.getString("noEnoughMoney"));
		close(deal);
		close(trading);

		trading = openTrading(1);
		deal = openDeal(trading, "Dario");
		buyRefused(deal, LocalizedStrings.getString("notEnoughPower_buyBuild", "192"));
		// The offers cache is copied first so it can be restored afterwards.
		ArrayList<StructureOffer> before = onRender(() -> new ArrayList<>(CacheStructuresOffersService.getDatas()));
		onRender(() -> {
			ArrayList<StructureOffer> many = new ArrayList<>(before);
			// Adds 185 offers by user 1 with deal 0. The same deal that was just refused for power
			// is now refused with maxNumStructures quoting 185, so the count check comes before
			// the power check.
			for (int i = 0; i < 185; i++) {
				StructureOffer o = new StructureOffer();
				o.setIdOffer(10000 + i);
				o.setIdDeal(0);
				o.setIdUserBuyer(1);
				many.add(o);
			}
			CacheStructuresOffersService.initData(many);
		});
		buyRefused(deal, LocalizedStrings.getString("maxNumStructures", "185"));
		// Restores the original offers so the extra ones do not stay in the cache.
		onRender(() -> CacheStructuresOffersService.initData(before));
		close(deal);
		close(trading);
	}
}
