/*
 * Drives the world map as player 1 and checks the results on the map, the HUD and the requests the
 * server receives. It covers building from the carousel, collecting icons, the structure dialog's
 * tabs, renaming, upgrades, speed-ups, more production, sales, offers and dismissal. It also
 * covers the mine's upgrade, the management list, placing a traded orphan, the timed production
 * refresh and the structure cap. Each action is a tap or a click. sent() captures the request of a
 * given code so its query or body can be checked, and then the test waits for the screen to show
 * the answer. The tests run in name order on one game: the lot built in a1 at 174,206 is dismissed
 * in d8, and z1 fills the cache with structures, so it comes last. openLot, sent, textIn and
 * inside are package-visible for StructureActivateJobsTest.
 */
package com.galdarix.kob.game;

import static com.galdarix.kob.game.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.AreeMapsManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.BalanceSheetStructure;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.StructureDealsDetail;
import com.galdarix.kob.screen.carousel.Carusel;
import com.galdarix.kob.screen.carousel.CaruselBuildStructures;
import com.galdarix.kob.screen.carousel.CaruselStructureWin;
import com.galdarix.kob.screen.carousel.StructureCaruselUi;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.mines.DialogMiniera;
import com.galdarix.kob.screen.dialogs.structure.DialogStructure;
import com.galdarix.kob.screen.dialogs.structure.ItemDetailStructura;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.DismissStructureDialog;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.LevelUpgradeItem;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.MoreProductBonusItem;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.MoreProductionDialog;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.OffersDialog;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.RenameDialog;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.SellAuctionDialog;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.SellAuctionOk;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.SpeedUpDialogStructure;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.UpgradeLevelsDialog;
import com.galdarix.kob.screen.dialogs.structuresManagement.DialogStructuresManagement;
import com.galdarix.kob.screen.dialogs.structuresManagement.RowStructure;
import com.galdarix.kob.screen.dialogs.tradingStructures.DialogTradingAsta;
import com.galdarix.kob.screen.dialogs.tradingStructures.DialogTradingStructures;
import com.galdarix.kob.screen.dialogs.tradingStructures.RowStructureDeal;
import com.galdarix.kob.screen.map.CollectIconsManager;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.CacheStructuresBalanceService;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.service.ClientConfigService;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.service.map.AreaTiles;
import com.galdarix.kob.ui.CustomTextField;
import com.galdarix.kob.utilities.Currency;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.server.GameServerStandIn;

/** Structures on the map: build, place, collect, and what DialogStructure, DialogMiniera and DialogActivate offer. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StructureJobsTest {

	@BeforeClass
	public static void startGame() throws Exception {
		start(true);
	}

	@AfterClass
	public static void stopGame() throws Exception {
		stop();
	}

	@Test
	public void a1_buildOnAFreeLotOfEachKind() throws Exception {
		// Each row is a free lot's x and y and the key suffix of the structure to build there. The
		// suffix's first number is the structure type.
		Object[][] lots = {{77, 119, "2_1_1"}, {106, 216, "2_1_2"}, {174, 206, "1_1_1"}, {204, 160, "1_3_2"}};
		for (Object[] lot : lots) {
			int x = (int) lot[0], y = (int) lot[1];
			// The cash is kept as a string and compared through BigDecimal, so its scale does not
			// matter.
			String cashBefore = onRender(() -> LocalGameData.getGameData().getCashAvailable());
			int powerBefore = onRender(() -> LocalGameData.getGameData().getPower());
			openLot(x, y, CaruselBuildStructures.class);
			StructureCaruselUi card = card("structure_" + lot[2]);
			String body = sent(1012, () -> click(textIn(card, LocalizedStrings.getString("avvia")))).body();
			String[] kind = ((String) lot[2]).split("_");
			// Build positions go out as decimal strings such as "77.0".
			assertTrue(body, body.contains("\"positionX\":\"" + x + ".0\"") && body.contains("\"positionY\":\"" + y + ".0\"") && body.contains("\"type\":\"" + kind[0] + "\""));
			waitUntil("the lot built", () -> area(x, y).isBuilded() && findAll(CaruselBuildStructures.class::isInstance).isEmpty(), 20);
			StructureCfg cfg = (StructureCfg) field(card, "strctConfig");
			// Expected cash is before minus the card's upgrade cost, for example 1200000 - 30000 =
			// 1170000, formatted the way the HUD formats it.
			String cash = Currency.getFormattedValue(new BigDecimal(cashBefore).subtract(BigDecimal.valueOf(cfg.getUpgradeCost())).toPlainString());
			// Power must rise by exactly the configured power of the new structure.
			waitUntil("cash " + cash + " and power on the HUD", () -> shows(cash) && LocalGameData.getGameData().getPower() == powerBefore + cfg.getPower(), 20);
		}
	}

	@Test
	public void a2_buildErrorsShowTheActivationMessageAndSendNothing() throws Exception {
		long builds = count(1012);
		openLot(186, 148, CaruselBuildStructures.class);
		// On this lot one card is already owned and another needs 100 power. That card offers no
		// start button at all.
		Actor owned = card("structure_1_3_1"), farOff = card("structure_1_3_8");
		assertNotNull(textIn(owned, LocalizedStrings.getString("alreadyOwned")));
		assertNotNull(textIn(farOff, LocalizedStrings.getString("neededPower") + " 100"));
		assertNull(textIn(farOff, LocalizedStrings.getString("avvia")));
		closeCarousel();

		String cash = onRender(() -> LocalGameData.getGameData().getCashAvailable());
		// With 20000 cash, the 30000 card must show what is needed instead of starting.
		pushGameData("20000");
		openLot(158, 196, CaruselBuildStructures.class);
		assertNotNull(textIn(card("structure_1_2_1"), LocalizedStrings.getString("needed") + " " + Currency.getFormattedValue("30000")));
		closeCarousel();
		// Puts the cash back so later tests build and sell with it.
		pushGameData(cash);
		// None of these refusals may have sent a build request.
		assertEquals(builds, count(1012));
	}

	@Test
	public void c1_collectIconsSendTheirTypeAndUpdateTheHud() throws Exception {
		CollectIconsManager icons = world().mapIconsManager;
		// Index 0 is null so the array lines up with the types 1 to 3 sent in the query.
		String[] fields = {null, "icon_industry", "icon_building", "icon_mine"};
		for (int type = 1; type <= 3; type++) {
			String icon = fields[type];
			waitUntil("the collect icon " + icon, () -> field(icons, icon) != null, 20);
			String cash = onRender(() -> LocalGameData.getGameData().getCashAvailable());
			int gold = onRender(() -> LocalGameData.getGameData().getGold());
			// A final copy of the loop variable, for use in the lambdas.
			int t = type;
			assertTrue(sent(1001, () -> tapIcon((TextureMapObject) field(icons, icon))).query().contains("type=" + t));
			// Type 3 is the mine and raises gold. The other two raise cash. Either way the HUD
			// must show the new value and the icon must be gone.
			waitUntil("the icon gone and the HUD updated", () -> field(icons, icon) == null
					&& (t == 3 ? LocalGameData.getGameData().getGold() > gold && shows("" + LocalGameData.getGameData().getGold())
					: new BigDecimal(LocalGameData.getGameData().getCashAvailable()).compareTo(new BigDecimal(cash)) > 0
					&& shows(Currency.getFormattedValue(LocalGameData.getGameData().getCashAvailable()))), 20);
		}
	}

	@Test
	public void d1_detailsAndBalanceTabsAndPreviousNext() throws Exception {
		DialogStructure dialog = openLot(150, 206, DialogStructure.class);
		text("North Mill");
		click(text(LocalizedStrings.getString("economiciTit")));
		// Reads the balance of structure 101 for the server's current fiscal period, which the tab
		// must show.
		BalanceSheetStructure sheet = onRender(() -> CacheStructuresBalanceService.getStructuresBalance().stream()
				.filter(b -> b.getIdStructure() == 101 && b.getFiscalPeriod().equals(CacheServerService.getDatas().getFiscalPeriod())).findFirst().get());
		text(LocalizedStrings.getString("currentFiscal"));
		assertTrue(shows(Currency.getFormattedValue(sheet.getRevenues())));
		click(text(LocalizedStrings.getString("dettaglioTit")));
		// Both arrows draw the same region. The second in tree order moves to the next structure
		// and the first moves back.
		click(inside(dialog, a -> isRegion(a, "arrow_circle_big_right")).get(1));
		text("River Works");
		click(inside(dialog, a -> isRegion(a, "arrow_circle_big_right")).get(0));
		text("North Mill");
		// Without the current level's configuration there are no next-level figures, and no crash.
		assertNull(onRender(() -> StructureService.getStructureNewLevel((Structure) field(dialog, "choosedStructure"), null, (StructureCfg) field(dialog, "structureConfigNext"))));
		close(dialog);
	}

	@Test
	public void d2_renameSendsTheNewName() throws Exception {
		DialogStructure dialog = openLot(150, 206, DialogStructure.class);
		click((Actor) field(dialog, "pencilImg"));
		RenameDialog rename = await(RenameDialog.class);
		// Fills every text field of the rename dialog with the new name.
		onRender(() -> inside(rename, CustomTextField.class::isInstance).forEach(f -> ((CustomTextField) f).setValue("Ada Mill")));
		String body = sent(1007, () -> click(textIn(rename, LocalizedStrings.getString("Conferma")))).body();
		assertTrue(body, body.contains("\"idStructure\":101") && body.contains("\"name\":\"Ada Mill\""));
		text("Ada Mill");
		close(dialog);
	}

	@Test
	public void d3_upgradeShowsTheUpgradeAndItsTimer() throws Exception {
		DialogStructure dialog = openLot(150, 206, DialogStructure.class);
		// The upgrade request carries only the structure id in its query.
		assertEquals("idStructure=101", sent(1005, () -> click(textIn(dialog, LocalizedStrings.getString("MiglioraIndustryBt")))).query());
		// The timer text starts with the endingIn2 text filled with an empty argument, and the
		// speed-up image appears.
		waitUntil("the upgrade timer", () -> shows(LocalizedStrings.getString("endingIn2", "").trim()) && !inside(dialog, a -> isRegion(a, "bonus_cta")).isEmpty(), 20);
		close(dialog);
	}

	@Test
	public void d4_speedUpWithABonusOrAVideo() throws Exception {
		DialogStructure dialog = openLot(150, 206, DialogStructure.class);
		click(inside(dialog, a -> isRegion(a, "bonus_cta")).get(0));
		SpeedUpDialogStructure speedUp = await(SpeedUpDialogStructure.class);
		String body = sent(1004, () -> click(textIn(speedUp, LocalizedStrings.getString("SpeedUp")))).body();
		// The first speed-up is bonus code 1 and is charged.
		assertTrue(body, body.contains("\"bonusType\":1,\"bonusCode\":1,\"amount\":1,\"charge\":true") && body.contains("\"idStructure\":101"));
		waitUntil("the upgrade done", () -> speedUp.getStage() == null && textIn(dialog, LocalizedStrings.getString("MiglioraIndustryBt")) != null, 20);
		close(dialog);

		// The structure on this lot is id 109.
		DialogStructure pine = openLot(62, 119, DialogStructure.class);
		click(inside(pine, a -> isRegion(a, "bonus_cta")).get(0));
		SpeedUpDialogStructure video = await(SpeedUpDialogStructure.class);
		// The first bonus item switches the speed-up to code 2, which is not charged and makes the
		// launcher show an ad.
		click(inside(video, MoreProductBonusItem.class::isInstance).get(0));
		body = sent(1004, () -> click(textIn(video, LocalizedStrings.getString("SpeedUp")))).body();
		assertTrue(body, body.contains("\"bonusType\":1,\"bonusCode\":2,\"amount\":1,\"charge\":false") && body.contains("\"idStructure\":109"));
		assertTrue(launcher.calls.contains("showAds"));
		waitUntil("the speed-up closed", () -> video.getStage() == null, 20);
		close(pine);
	}

	@Test
	public void d5_moreProductionWithBonusTypes3And5And4() throws Exception {
		DialogStructure dialog = openLot(158, 206, DialogStructure.class);
		// Each row holds the detail row's type, the bonus type it must send and the rest of the
		// expected body.
		Object[][] rows = {{DialogStructure.ITEM_CLICKED.MORE_PRODUCTION, 3, "\"bonusCode\":1,\"amount\":1,\"charge\":true"},
				{DialogStructure.ITEM_CLICKED.MORE_PRODUCTION_REVENUE, 5, "\"bonusCode\":3,\"amount\":1,\"charge\":false"},
				{DialogStructure.ITEM_CLICKED.MORE_PRODUCTION_COSTS, 4, "\"bonusCode\":3,\"amount\":1,\"charge\":false"}};
		for (Object[] row : rows) {
			// fieldOf gives null for actors without a type field, so the equals check just fails
			// for them.
			Actor item = inside(dialog, a -> a instanceof ItemDetailStructura && row[0].equals(fieldOf(a, "type"))).get(0);
			// Exact class Button, so text and image buttons inside the row are not taken.
			click(inside(item, a -> a.getClass() == Button.class).get(0));
			MoreProductionDialog more = await(MoreProductionDialog.class);
			String body = sent(1004, () -> click(textIn(more, LocalizedStrings.getString("powerUpIndustryBt")))).body();
			assertTrue(body, body.contains("\"bonusType\":" + row[1] + "," + row[2]) && body.contains("\"idStructure\":102"));
			waitUntil("the dialog closed", () -> more.getStage() == null, 20);
		}
		close(dialog);
	}

	@Test
	public void d6_sellOrAuctionWithItsPriceRangeAndCap() throws Exception {
		DialogStructure dialog = openLot(158, 206, DialogStructure.class);
		click(textIn(dialog, LocalizedStrings.getString("sell")));
		SellAuctionDialog sell = await(SellAuctionDialog.class);
		typeIn(sell, "1");
		// A price of 1 is rejected with an alert, and no deal is sent for it.
		click(textIn(sell, LocalizedStrings.getString("SellIndustryBt")));
		closeAlert(LocalizedStrings.getString("priceSellNotValid"));
		typeIn(sell, "12000");
		// Selects the 12-hour auction, sent as dealType 2 with expire 12.
		click(textIn(sell, LocalizedStrings.getString("audiction12")));
		String body = sent(1006, () -> click(textIn(sell, LocalizedStrings.getString("SellIndustryBt")))).body();
		assertTrue(body, body.contains("\"idStructure\":102") && body.contains("\"dealType\":2,\"priceStart\":12000,\"expire\":12"));
		text(LocalizedStrings.getString("titResultSellAuction"));
		// The summary repeats the start price and the duration.
		assertTrue(shows("$12,000") && shows("12h"));
		close(find(SellAuctionOk.class));
		close(dialog);

		DialogStructure plant = openLot(166, 206, DialogStructure.class);
		click(textIn(plant, LocalizedStrings.getString("sell")));
		SellAuctionDialog price = await(SellAuctionDialog.class);
		// A defined price is sent as dealType 1 with a 24-hour expiry.
		click(textIn(price, LocalizedStrings.getString("definePrice")));
		typeIn(price, "40000");
		body = sent(1006, () -> click(textIn(price, LocalizedStrings.getString("SellIndustryBt")))).body();
		assertTrue(body, body.contains("\"idStructure\":103") && body.contains("\"dealType\":1,\"priceStart\":40000,\"expire\":24"));
		close(await(SellAuctionOk.class));
		close(plant);

		long deals = count(1006);
		DialogStructure elm = openLot(55, 119, DialogStructure.class);
		click(textIn(elm, LocalizedStrings.getString("sell")));
		// The sale is refused before its dialog opens. The message holds the client config's
		// maxStructuresToSale value.
		closeAlert(LocalizedStrings.getString("maxStructuresOnSell", onRender(() -> ClientConfigService.getClientConfig().get("maxStructuresToSale"))));
		assertTrue(findAll(SellAuctionDialog.class::isInstance).isEmpty());
		assertEquals(deals, count(1006));
		close(elm);
	}

	@Test
	public void d7_offersListAndUpgradeLevels() throws Exception {
		DialogStructure dialog = openLot(150, 196, DialogStructure.class);
		click(inside(dialog, a -> isRegion(a, "offers_cta")).get(0));
		OffersDialog offers = await(OffersDialog.class);
		// The offer made for this structure is listed at 65000.
		assertTrue(shows(Currency.getFormattedValue("65000")));
		close(offers);
		click(inside(dialog, a -> isRegion(a, "info_circle")).get(0));
		UpgradeLevelsDialog levels = await(UpgradeLevelsDialog.class);
		assertFalse(inside(levels, LevelUpgradeItem.class::isInstance).isEmpty());
		close(levels);
		close(dialog);
	}

	@Test
	public void d8_dismissFreesTheLot() throws Exception {
		// The id is read before the dismissal clears the lot.
		int id = onRender(() -> area(174, 206).getIdStructure());
		DialogStructure dialog = openLot(174, 206, DialogStructure.class);
		click(textIn(dialog, LocalizedStrings.getString("CloseIndustryBt")));
		DismissStructureDialog dismiss = await(DismissStructureDialog.class);
		assertEquals("idStructure=" + id, sent(1021, () -> click(textIn(dismiss, LocalizedStrings.getString("dismiss")))).query());
		waitUntil("the lot free", () -> !area(174, 206).isBuilded() && dialog.getStage() == null, 20);
	}

	@Test
	public void e1_mineUpgrade() throws Exception {
		int gold = onRender(() -> LocalGameData.getGameData().getGold());
		String cash = onRender(() -> LocalGameData.getGameData().getCashAvailable());
		DialogMiniera mine = openLot(128, 149, DialogMiniera.class);
		// The owned mine here is structure 113.
		assertEquals("idStructure=113", sent(1005, () -> click(textIn(mine, LocalizedStrings.getString("MiglioraIndustryBt")))).query());
		closeAlert(LocalizedStrings.getString("umpgradeIndustryStarted"));
		// level 2 costs 100 gold; the cash stays
		waitUntil("the gold spent", () -> LocalGameData.getGameData().getGold() == gold - 100 && shows("" + (gold - 100)) && cash.equals(LocalGameData.getGameData().getCashAvailable()), 20);
		// the grey button starts nothing more
		long upgrades = count(1005);
		click(textIn(mine, LocalizedStrings.getString("MiglioraIndustryBt")));
		// The disabled button sends nothing and raises no alert.
		assertTrue(upgrades == count(1005) && findAll(a -> a instanceof AlertDialog).isEmpty());
		close(mine);
		// The reopened dialog shows the running upgrade's timer.
		openLot(128, 149, DialogMiniera.class);
		waitUntil("the upgrade timer", () -> shows(LocalizedStrings.getString("endingIn2", "").trim()), 20);
		close(find(DialogMiniera.class));
	}

	@Test
	public void f1_structuresManagementListsAndOpensARow() throws Exception {
		// Each lot opens a management list with a row of the given name, and that row opens the
		// structure's own dialog.
		Object[][] lots = {{112, 152, "River Works"}, {111, 137, "Oak Flats"}};
		for (Object[] lot : lots) {
			DialogStructuresManagement list = openLot((int) lot[0], (int) lot[1], DialogStructuresManagement.class);
			waitUntil("the row " + lot[2], () -> !inside(list, a -> a instanceof RowStructure && textIn(a, (String) lot[2]) != null).isEmpty(), 20);
			click(inside(list, a -> a instanceof RowStructure && textIn(a, (String) lot[2]) != null).get(0));
			waitUntil("the structure's dialog", () -> !findAll(a -> a instanceof DialogStructure && textIn(a, (String) lot[2]) != null).isEmpty(), 20);
			close(find(DialogStructure.class));
			close(list);
		}
	}

	@Test
	public void g1_anOrphanFromATradeIsPlacedOnAFreeLot() throws Exception {
		DialogTradingStructures trading = openLot(68, 168, DialogTradingStructures.class);
		click(textIn(trading, LocalizedStrings.getString("buildingSell")));
		// The deal rows load after the tab is chosen, so the test waits for structure 202's row.
		waitUntil("the deal of structure 202", () -> !inside(trading, a -> a instanceof RowStructureDeal && isDealOf(a, 202)).isEmpty(), 20);
		click(inside(trading, a -> a instanceof RowStructureDeal && isDealOf(a, 202)).get(0));
		DialogTradingAsta deal = await(DialogTradingAsta.class);
		sent(1014, () -> click(textIn(deal, LocalizedStrings.getString("buy"))));
		// Buying leaves one structure without a lot, and the alert reports that count.
		closeAlert(LocalizedStrings.getString("orphanStructure", "1"));

		// The free lot now offers a carousel for placing the orphan.
		CaruselStructureWin carousel = openLot(77, 115, CaruselStructureWin.class);
		String body = sent(1007, () -> click(textIn(card("structure_2_2_1"), LocalizedStrings.getString("attivate")))).body();
		// Placement sends integer positions, unlike the build request's decimal strings.
		assertTrue(body, body.contains("\"idStructure\":202") && body.contains("\"positionX\":77,\"positionY\":115"));
		waitUntil("the structure on the lot", () -> area(77, 115).getIdStructure() == 202 && carousel.getStage() == null, 20);
	}

	@Test
	public void h1_productionRefreshEvery300Seconds() throws Exception {
		long before = count(38);
		// Sets the world's timer just under 300, so the next frames pass the refresh point without
		// a wait.
		onRender(() -> { setField(world(), "time", 299.9f); return null; });
		waitUntil("the production refresh", () -> count(38) > before, 20);
		// The refresh query names both the user and the server.
		assertTrue(request(38).query().contains("idUser=1") && request(38).query().contains("idServer=1"));
	}

	@Test
	public void z1_theStructureCapShowsItsMessageAndSendsNothing() throws Exception {
		// 185 extra structures with ids 5000 to 5184 take the owned count past 185, the limit the
		// message names.
		StringBuilder many = new StringBuilder("{\"structures\":[");
		for (int id = 5000; id < 5185; id++)
			many.append(id == 5000 ? "" : ",").append("{\"idStructure\":").append(id).append(",\"idUser\":1,\"idServer\":1,\"type\":2,\"buildingType\":1,\"codBuilding\":1,"
					+ "\"idIndustryType\":0,\"idIndustry\":0,\"itemType\":0,\"idRaw\":0,\"level\":1,\"positionX\":0,\"positionY\":0,\"stored\":0,\"stateNextRevenues\":0}");
		server.push(29, many.append("]}").toString());
		waitUntil("the structures of the server", () -> CacheStructuresService.getOnlyMyStructures().size() > 185, 20);
		long builds = count(1012);
		openLot(158, 196, CaruselBuildStructures.class);
		click(textIn(card("structure_1_1_2"), LocalizedStrings.getString("avvia")));
		// Over the limit, the start click raises the cap alert instead of a build request.
		closeAlert(LocalizedStrings.getString("maxNumStructures", "185"));
		assertEquals(builds, count(1012));
		closeCarousel();
	}

	/** A test that failed halfway leaves no dialog in the next one's way. */
	@After
	public void removeLeftovers() throws Exception {
		// Dialogs and carousels left by a failed test are found first, then removed on the render
		// thread.
		List<Actor> left = findAll(a -> a instanceof Dialog || a instanceof Carusel);
		onRender(() -> left.forEach(Actor::remove));
	}

	// ------------------------------------------------------------------ player's hands

	interface Act {
		/**
		 * Unlike Runnable, the action may throw checked exceptions.
		 */
		void run() throws Exception;
	}

	/** Runs the player's action and waits for the new request of that code it sends. */
	static GameServerStandIn.Request sent(int code, Act action) throws Exception {
		// The count before the action lets the wait tell the new request from older ones of the
		// same code.
		long before = count(code);
		action.run();
		waitUntil("a new request " + code, () -> count(code) > before, 20);
		// The tests treat request(code) as the request just sent.
		return request(code);
	}


	/** Opens the lot's dialog by a tap on the lot, as a player does. */
	static <T extends Actor> T openLot(int x, int y, Class<T> type) throws Exception {
		// Waits until no dialog of that class is left, so await returns the new one, not one still
		// closing.
		waitUntil("no other " + type.getSimpleName(), () -> findAll(type::isInstance).isEmpty(), 20);
		// The tap lands at x + 1, y + 1 rather than on the given coordinates.
		tapCell(x + 1, y + 1);
		return await(type);
	}

	/** A tap on a collect icon where the map shows it. */
	private static void tapIcon(TextureMapObject icon) throws Exception {
		onRender(() -> {
			OrthographicCamera camera = (OrthographicCamera) field(world(), "camera");
			// Projects the icon's centre from world to screen coordinates.
			Vector3 p = camera.project(new Vector3(icon.getX() + icon.getTextureRegion().getRegionWidth() / 2f, icon.getY() + icon.getTextureRegion().getRegionHeight() / 2f, 0));
			// project() measures y from the bottom, while tap() takes y from the top, so y is
			// flipped.
			world().tap(p.x, Gdx.graphics.getHeight() - p.y, 1, 0);
			return null;
		});
	}

	/** The server tells the client its cash changed (SSE, a type without a popup). */
	private static void pushGameData(String cashAvailable) throws Exception {
		String json = onRender(() -> {
			Json j = new Json(JsonWriter.OutputType.json);
			// Copies the game data through JSON so only the pushed message changes the client's
			// cash.
			GameData gd = j.fromJson(GameData.class, j.toJson(LocalGameData.getGameData()));
			gd.setCashAvailable(cashAvailable);
			return "{\"gameData\":" + j.toJson(gd) + "}";
		});
		server.push(29, json);
		// compareTo ignores scale, so "20000" matches "20000.00".
		waitUntil("cash " + cashAvailable, () -> new BigDecimal(cashAvailable).compareTo(new BigDecimal(LocalGameData.getGameData().getCashAvailable())) == 0, 20);
	}

	private static void typeIn(Actor dialog, String value) throws Exception {
		// Sets every text field inside the dialog to the value, on the render thread.
		onRender(() -> inside(dialog, CustomTextField.class::isInstance).forEach(f -> ((CustomTextField) f).setValue(value)));
	}

	private static void closeCarousel() throws Exception {
		Actor carousel = find(CaruselBuildStructures.class);
		// The carousel's first image button closes it.
		click(inside(carousel, ImageButton.class::isInstance).get(0));
		waitUntil("the carousel closed", () -> carousel.getStage() == null, 20);
	}

	/** Waits for the alert with that text and closes it with its button. */
	private static void closeAlert(String message) throws Exception {
		// Several alerts may be on stage, so the wait looks for the one holding this message.
		waitUntil("the alert " + message, () -> !findAll(a -> a instanceof AlertDialog && textIn(a, message) != null).isEmpty(), 20);
		Actor alert = findAll(a -> a instanceof AlertDialog && textIn(a, message) != null).get(0);
		click(inside(alert, TextButton.class::isInstance).get(0));
		waitUntil("the alert closed", () -> alert.getStage() == null, 20);
	}

	private static boolean isDealOf(Actor row, int idStructure) {
		// Reads the row's private deal detail to compare its structure id.
		return ((StructureDealsDetail) fieldOf(row, "detailStructure")).getIdStructure() == idStructure;
	}

	private static boolean isRegion(Actor a, String region) {
		// Matches by atlas region name, so the image must draw an AtlasRegion.
		return a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
				&& ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() instanceof TextureAtlas.AtlasRegion
				&& region.equals(((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion()).name);
	}

	private static Object fieldOf(Object owner, String name) {
		try {
			// Any reflective failure gives null instead of an exception, which the predicates then
			// treat as no match.
			return field(owner, name);
		} catch (Exception e) {
			return null;
		}
	}

	private static void setField(Object owner, String name, Object value) throws Exception {
		// getDeclaredField only sees fields of the object's own class, not inherited ones.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}

	private static AreaTiles area(int x, int y) throws Exception {
		AreeMapsManager aree = (AreeMapsManager) field(world(), "areeManager");
		// Looks up the map area holding the point (x, y).
		return aree.getArea(new Vector2(x, y));
	}

	/** The carousel card of the structure whose description key is given. */
	private static StructureCaruselUi card(String key) throws Exception {
		String name = LocalizedStrings.getString(key);
		// The card is matched by its localized name, which appears once the carousel has built it.
		waitUntil("the card " + name, () -> !findAll(a -> a instanceof StructureCaruselUi && textIn(a, name) != null).isEmpty(), 20);
		return (StructureCaruselUi) findAll(a -> a instanceof StructureCaruselUi && textIn(a, name) != null).get(0);
	}

	/** The text button, else the label, inside root whose text is the given one, or null. */
	static Actor textIn(Actor root, String text) {
		// Text buttons come first, so a button beats a label with the same text.
		List<Actor> found = inside(root, a -> a instanceof TextButton && text.equals(((TextButton) a).getText().toString()));
		found.addAll(inside(root, a -> a instanceof Label && text.equals(((Label) a).getText().toString())));
		return found.isEmpty() ? null : found.get(0);
	}

	static List<Actor> inside(Actor root, Predicate<Actor> match) {
		List<Actor> found = new ArrayList<>();
		if (match.test(root)) found.add(root);
		// Depth-first search that includes the root itself.
		if (root instanceof Group) for (Actor c : ((Group) root).getChildren()) found.addAll(inside(c, match));
		return found;
	}
}
