/*
 * Starts the game as player 3, who owns none of the checked buildings, and tests what
 * DialogActivate does for each one. A mine is bought with gold, which sends a build request and
 * updates the HUD's gold. Four special buildings refuse with a missing-power message and send
 * nothing. After the server pushes more power and cash, a navy industry can be bought. The tests
 * run in name order, so the refusals are checked before the power push, and the lot helpers come
 * from StructureJobsTest.
 */
package com.galdarix.kob.game;

import static com.galdarix.kob.game.GameHarness.*;
import static com.galdarix.kob.game.StructureJobsTest.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.galdarix.kob.LocalizedStrings;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.screen.dialogs.activationStructure.DialogActivate;
import com.galdarix.kob.screen.dialogs.mines.DialogMiniera;
import com.galdarix.kob.service.CacheStructuresService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** DialogActivate for the buildings a player does not own yet: player 3 of the stand-in's data owns none of them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StructureActivateJobsTest {

	@BeforeClass
	public static void startGame() throws Exception {
		// The second argument selects player 3 as the logged-in user.
		start(true, 3);
	}

	@AfterClass
	public static void stopGame() throws Exception {
		stop();
	}

	@Test
	public void theMineNotOwnedIsBoughtWithGold() throws Exception {
		int gold = onRender(() -> LocalGameData.getGameData().getGold());
		DialogActivate activate = openLot(128, 149, DialogActivate.class);
		String body = sent(1012, () -> click(textIn(activate, LocalizedStrings.getString("start")))).body();
		// The mine's build request carries zero positions, unlike a carousel build.
		assertTrue(body, body.contains("\"type\":\"3\"") && body.contains("\"itemType\":\"5\",\"buildingType\":\"0\"") && body.contains("\"idRaw\":\"1\"")
				&& body.contains("\"positionX\":\"0\",\"positionY\":\"0\""));
		Label goldOnHud = (Label) field(field(world(), "overlayGold"), "label_value");
		// Success needs the dialog gone, one owned mine, less gold and the HUD label matching the
		// new gold, all at once.
		waitUntil("the mine owned and its gold paid", () -> activate.getStage() == null && CacheStructuresService.getStructureMiniera().size() == 1
				&& LocalGameData.getGameData().getGold() < gold && goldOnHud.getText().toString().equals("" + LocalGameData.getGameData().getGold()), 20);
		// Now that the mine is owned, the same lot opens the mine's dialog instead.
		close(openLot(128, 149, DialogMiniera.class));
	}

	@Test
	public void specialBuildingsNotOwnedShowWhyAndSendNothing() throws Exception {
		long builds = count(1012);
		Object[][] lots = {{190, 112, "navyIndustry"}, {208, 112, "airIndustry"}, {230, 110, "airport"}, {10, 106, "stadium"}};
		for (Object[] lot : lots) {
			DialogActivate activate = openLot((int) lot[0], (int) lot[1], DialogActivate.class);
			// The refusal text is filled with the building's name and an empty second argument.
			// Matching is by prefix, since more may follow.
			String why = LocalizedStrings.getString("noPowerStructure", LocalizedStrings.getString((String) lot[2]), "");
			waitUntil("the message " + why, () -> !inside(activate, a -> a instanceof Label && ((Label) a).getText().toString().startsWith(why)).isEmpty(), 20);
			click(textIn(activate, LocalizedStrings.getString("understand")));
			waitUntil("the dialog closed", () -> activate.getStage() == null, 20);
		}
		// None of the four refusals may have sent a build request.
		assertEquals(builds, count(1012));
	}

	@Test
	public void withThePowerItNeedsANavyIndustryIsBought() throws Exception {
		String json = onRender(() -> {
			Json j = new Json(JsonWriter.OutputType.json);
			// A JSON round trip copies the game data, so the live object stays as it is until the
			// server push applies the raised values.
			GameData gd = j.fromJson(GameData.class, j.toJson(LocalGameData.getGameData()));
			gd.setPower(500);
			gd.setCashAvailable("90000000.00");
			return "{\"gameData\":" + j.toJson(gd) + "}";
		});
		server.push(29, json); // the server tells the client its power and cash grew
		waitUntil("power 500", () -> LocalGameData.getGameData().getPower() == 500, 20);
		DialogActivate activate = openLot(190, 112, DialogActivate.class);
		String body = sent(1012, () -> click(textIn(activate, LocalizedStrings.getString("start")))).body();
		// The body must name the navy industry by its type and industry ids.
		assertTrue(body, body.contains("\"type\":\"1\",\"idIndustryType\":\"4\",\"idIndustry\":\"1\"") && body.contains("\"positionX\":\"0\",\"positionY\":\"0\""));
		waitUntil("the navy industry owned", () -> activate.getStage() == null && CacheStructuresService.getStructures().stream()
				.anyMatch(st -> Integer.valueOf(1).equals(st.getType()) && Integer.valueOf(4).equals(st.getIdIndustryType()) && Integer.valueOf(1).equals(st.getIdIndustry())), 20);
	}
}
