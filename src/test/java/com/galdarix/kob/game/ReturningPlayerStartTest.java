package com.galdarix.kob.game;

import static com.galdarix.kob.game.GameHarness.*;
import static org.junit.Assert.*;

import com.galdarix.kob.service.CacheStructuresService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A returning player (local files kept) goes straight to the world screen with the structures on their lots. */
public class ReturningPlayerStartTest {

	@BeforeClass
	public static void startGame() throws Exception {
		start(true);
	}

	@AfterClass
	public static void stopGame() throws Exception {
		stop();
	}

	@Test
	public void loginLoadsThePlayersWorld() throws Exception {
		assertFalse(received(1));
		assertTrue(request(6).query().contains("idUser=1"));
		int placed = onRender(() -> (int) CacheStructuresService.getStructures().stream()
				.filter(s -> s.getPositionX() != null && s.getPositionX() > 0).count());
		assertTrue("structures on lots: " + placed, placed >= 10);
		assertTrue(shows("1,200,000"));
	}
}
