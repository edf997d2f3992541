/*
 * Starts the game with no local files and follows a guest through a rejected name and an accepted
 * one to the world screen, checking the requests sent along the way.
 */
package com.galdarix.kob.game;

import static com.galdarix.kob.game.GameHarness.*;
import static org.junit.Assert.*;

import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.screen.LogInScreen;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.ui.CustomTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A new player (no local files): server chosen, login screen, name rule, guest sign-up, world screen. */
public class NewPlayerStartTest {

	@BeforeClass
	public static void startGame() throws Exception {
		start(false);
	}

	@AfterClass
	public static void stopGame() throws Exception {
		stop();
	}

	@Test
	public void aGuestWithAValidNameReachesTheWorldScreen() throws Exception {
		// The first start may take up to 60 to reach login; request 1 is a GET and request 28 asks
		// for server 1.
		waitUntil("the login screen", () -> game.getScreen() instanceof LogInScreen, 60);
		assertEquals("GET", request(1).method());
		assertEquals("idServer=1", request(28).query());

		CustomTextField name = find(CustomTextField.class);
		onRender(() -> name.setValue("abc"));
		click(text(LocalizedStrings.getString("enterAsGuest")));
		await(AlertDialog.class);
		// A name like abc brings the name alert, and no request 2 is sent.
		assertTrue(shows(LocalizedStrings.getString("loginNeedUserName")));
		assertFalse(received(2));

		onRender(() -> name.setValue("Newcomer"));
		click(text(LocalizedStrings.getString("enterAsGuest")));
		assertTrue(request(2).body().contains("Newcomer"));
		String login = request(6).query();
		// The login query must carry the id the game now holds for the new user.
		int idUser = onRender(() -> LocalGameData.getUser().getIdUser());
		assertTrue(login.contains("idUser=" + idUser));
		waitUntil("the world screen", () -> game.getScreen() instanceof World3dMap, 60);
		// Every listed code must have reached the server once the world has loaded.
		for (int code : new int[]{29, 20, 12, 21, 4, 39, 41, 43, 46}) assertTrue("preload " + code, received(code));
	}
}
