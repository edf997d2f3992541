/*
 * Checks the result codes of StructureService.canStartStructure. A locally saved user with id 7
 * has bought one cached offer, one level of power needs 10, and every configuration costs 20000.
 * That shared state is set up once for the class and undone afterwards. Each test varies only
 * power, cash, the configuration or the owned structures list.
 */
package com.galdarix.kob.service;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.StructureOffer;
import com.galdarix.kob.model.User;
import com.galdarix.kob.model.internal.structure.StructureActivation;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** canStartStructure: 4 cap, 5 special already owned, 3 power, 1 money, 0 allowed. */
public class StructureServiceActivationTest {

	/**
	 * The headless app provides Gdx.files, which the saved user and the offer cache write to local
	 * storage.
	 */
	private static HeadlessApplication app;
	/**
	 * The only setting given to canStartStructure is the power needed at level 1.
	 */
	private static final HashMap<String, String> settings = new HashMap<>();

	@BeforeClass
	public static void startUp() {
		app = new HeadlessApplication(new ApplicationAdapter() { });
		User user = new User();
		user.setIdUser(7);
		LocalGameData.saveUser(user);
		// One offer this user has bought: it counts towards the cap.
		StructureOffer bought = new StructureOffer();
		bought.setIdOffer(1);
		bought.setIdUserBuyer(7);
		// The buyer id matches the saved user, so this offer is counted as the user's.
		CacheStructuresOffersService.initData(new ArrayList<>(Collections.singletonList(bought)));
		settings.put("powerRequiredLv1", "10");
	}

	@AfterClass
	public static void tearDown() {
		// Emptying the cache keeps the bought offer from leaking into later tests in the same JVM.
		CacheStructuresOffersService.initData(new ArrayList<StructureOffer>());
		Gdx.files.local("structureOffers.json").delete();
		Gdx.files.local("user.json").delete();
		app.exit();
	}

	@Test
	public void cashDecidesBetweenAllowedAndTooLittleMoney() {
		// Cash equal to the 20000 cost is allowed, and one cent less is not.
		assertEquals(0, start(10, "20000", ordinary(), 0).getResult());
		assertEquals(1, start(10, "19999.99", ordinary(), 0).getResult());
	}

	@Test
	public void tooLittlePowerGivesTheRequiredPower() {
		// The cash is large so that power is the only reason for refusal. 9 is below the required
		// 10, and the message carries the required value.
		StructureActivation activation = start(9, "1000000", ordinary(), 0);
		assertEquals(3, activation.getResult());
		assertEquals("10", activation.getMessage());
	}

	@Test
	public void capCountsOwnedAndBoughtStructures() {
		// Together with the bought offer, 183 owned structures are still allowed, while 184 give
		// 4.
		assertEquals(0, start(10, "20000", ordinary(), 183).getResult());
		assertEquals(4, start(10, "20000", ordinary(), 184).getResult());
	}

	@Test
	public void specialStructureOnlyOnce() {
		Structure owned = new Structure();
		owned.setType(1);
		owned.setIdIndustryType(3);
		owned.setIdIndustry(5);
		// A configuration with the same industry type and industry as the owned structure gives 5.
		// Changing only the industry to 6 gives 0.
		assertEquals(5, StructureService.canStartStructure(gameData(10, "20000"), cfg(3, 5), Collections.singletonList(owned), settings, null).getResult());
		assertEquals(0, StructureService.canStartStructure(gameData(10, "20000"), cfg(3, 6), Collections.singletonList(owned), settings, null).getResult());
	}

	private static StructureActivation start(int power, String cash, StructureCfg cfg, int ownedCount) {
		// nCopies repeats one default Structure, so only the count matters here.
		List<Structure> owned = Collections.nCopies(ownedCount, new Structure());
		return StructureService.canStartStructure(gameData(power, cash), cfg, owned, settings, null);
	}

	private static StructureCfg ordinary() {
		return cfg(1, 1);
	}

	private static StructureCfg cfg(int idIndustryType, int idIndustry) {
		StructureCfg cfg = new StructureCfg();
		cfg.setType(1);
		cfg.setIdIndustryType(idIndustryType);
		cfg.setIdIndustry(idIndustry);
		cfg.setUpgradeCost(20000d);
		return cfg;
	}

	private static GameData gameData(int power, String cash) {
		GameData gameData = new GameData();
		gameData.setPower(power);
		gameData.setCashAvailable(cash);
		return gameData;
	}
}
