/*
 * Plays a new player's first session and later restarts of the game. It covers the tutorial's
 * steps and the locks they put on the map, the menus and the cash; linking a Google account;
 * resuming a saved step; a reactivated account that skips the tutorial; and the rating prompt. The
 * class signs in once as a guest before any test. Tests run in name order and build on each other,
 * because later tests restart the app, delete local files or change preferences. Server events
 * such as a new power level are pushed as messages, and the client's requests are read back from
 * the server's log.
 */
package com.galdarix.kob.game;

import static com.galdarix.kob.game.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.screen.Celebration_Dialog;
import com.galdarix.kob.screen.LogInScreen;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.DialogCassa;
import com.galdarix.kob.screen.dialogs.dialogsMessages.RateDialog;
import com.galdarix.kob.screen.dialogs.settings.DialogSettings;
import com.galdarix.kob.screen.tutorial.Tutorial;
import com.galdarix.kob.ui.CustomTextField;
import com.galdarix.kob.ui.IconButton;
import com.galdarix.kob.ui.SlideMenuHome;
import com.galdarix.kob.utilities.DateTime;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.File;
import java.util.List;

import standin.server.GameServerStandIn;

/** A new player's tutorial and its locks, linking a Google account, a reactivated player and the rating prompt's thumbs up. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TutorialJobsTest {

	@BeforeClass
	public static void startGame() throws Exception {
		// Here the game must open on the login screen; the name is set on the render thread before
		// entering as a guest.
		start(false);
		waitUntil("the login screen", () -> game.getScreen() instanceof LogInScreen, 60);
		CustomTextField name = find(CustomTextField.class);
		onRender(() -> name.setValue("Newcomer"));
		click(text(s("enterAsGuest")));
		waitUntil("the world screen", () -> game.getScreen() instanceof World3dMap, 60);
	}

	@AfterClass
	public static void stopGame() throws Exception {
		// The account property is process-wide, so it is cleared before stopping so that it does
		// not reach other classes run in the same JVM.
		System.clearProperty("kob.google.account");
		stop();
	}

	@Test
	public void a_aNewPlayerGoesThroughTheStepsInOrderWithItsLocks() throws Exception {
		// step 1 and 2: the tutorial's characters, one message after the other
		text(s("tutorial_1"));
		// The first character's image, found by its atlas region, must be on screen.
		assertFalse(images(UiAssetManager.tutorial, "man_1").isEmpty());
		assertEquals(1, tutorial().stepNow);
		click(text(s("continue")));
		text(s("tutorial_2"));
		waitUntil("the house builder", () -> !images(UiAssetManager.tutorial, "man_house").isEmpty(), 20);
		click(text(s("continue")));
		// Step 3 counts as reached once the tutorial's step has moved on and its continue button
		// is gone; the saved progress then reads 2.
		waitUntil("step 3", () -> tutorial().stepNow == 3 && !shows(s("continue")), 20);
		assertEquals(2, LocalGameData.getTutorialProgress());
		// locked until step 19: map moves, slide menus, cash, bank and research
		assertLocked(true);
		// While locked, tapping these lots only raises wait alerts.
		tapCell(128, 136);
		closeAlert(s("waitAlittleBank"));
		tapCell(80, 153);
		closeAlert(s("waitAlittle"));
		// power level 2 (pushed as the server does): step 11 asks the server to produce, then to calculate
		celebrate(2);
		text(s("tutorial_7"));
		assertEquals(11, tutorial().stepNow);
		// index gives the first position of each code in the server's log. Request 44 must come
		// before 38, and a missing 38 yields -1, which fails the check.
		int i44 = index(44), i38 = index(38);
		assertTrue(i44 + " < " + i38, i44 >= 0 && i44 < i38);
		// power level 3: step 21, the locks are lifted
		celebrate(3);
		text(s("tutorial_10"));
		assertEquals(21, tutorial().stepNow);
		assertLocked(false);
	}

	@Test
	public void b_aGuestLinksAGoogleAccountFromTheSettings() throws Exception {
		DialogSettings settings = openSettings();
		text(s("manageAccount"));
		Actor google = images(UiAssetManager.uiAllSkin, "bt_google").get(0);
		// Without the account property, the sign-in fails with a generic error and no 1018 is
		// sent.
		click(google);
		closeAlert(s("genericSigninError"));
		assertFalse(received(1018));
		// With the property set, the same button links that account: the 1018 body carries the
		// email and the current user's id, and the user's stored email changes.
		System.setProperty("kob.google.account", "newcomer@example.com");
		click(google);
		String body = request(1018).body();
		assertTrue(body, body.contains("\"email\":\"newcomer@example.com\"") && body.contains("\"idUser\":" + LocalGameData.getUser().getIdUser()));
		text("newcomer@example.com");
		assertEquals("newcomer@example.com", LocalGameData.getUser().getEmail());
		click(images(UiAssetManager.uiAllSkin, "close-circled").get(0));
		waitUntil("the settings closed", () -> settings.getStage() == null, 20);
	}

	@Test
	public void bb_aResumedStepMovedOnByTheGameAdvancesWhenDismissed() throws Exception {
		// the newcomer left the game at step 6 and comes back: the step's message shows again
		LocalGameData.saveTutorialProgress(5);
		World3dMap before = world();
		onRender(game::restartApp);
		// Waiting for a World3dMap other than the old one keeps the wait from passing on the
		// screen that was there before the restart.
		waitUntil("the world screen again", () -> game.getScreen() instanceof World3dMap && world() != before, 60);
		text(s("tutorial_4"));
		assertEquals(6, tutorial().stepNow);
		// the upgrade ends (pushed as the server does) before the player dismisses it: step 7, then 8 on continue
		server.push(1, "{}");
		text(s("tutorial_5"));
		click(text(s("continue")));
		waitUntil("step 8", () -> tutorial().stepNow == 8, 20);
		waitUntil("the upgrade's notice gone", () -> !shows(s("notifica_1")), 20);
	}

	@Test
	public void c_aReactivatedPlayerSkipsTheTutorial() throws Exception {
		// the game installed anew: no local files; Ada signs in with Google and takes her account back
		for (String f : new String[] {"user.json", "gameData.json", "tutorial.json"})
			new File(f).delete();
		System.setProperty("kob.google.account", "ada@example.com");
		onRender(game::restartApp);
		waitUntil("the login screen", () -> game.getScreen() instanceof LogInScreen, 60);
		CustomTextField name = find(CustomTextField.class);
		onRender(() -> name.setValue("AdaAgain"));
		click((Actor) field(game.getScreen(), "buttonGoogle"));
		// Request 7 looks the account up by email, which may arrive URL-encoded or not.
		assertTrue(request(7).query().contains("email=ada%40example.com") || request(7).query().contains("email=ada@example.com"));
		click(text("YES"));
		waitUntil("the world screen", () -> game.getScreen() instanceof World3dMap, 60);
		// After confirming, request 6 loads the existing user 1; the tutorial then sits at step 33
		// with no continue button and no locks.
		assertTrue(request(6).query().contains("idUser=1"));
		assertEquals(33, tutorial().stepNow);
		assertFalse(shows(s("continue")));
		assertLocked(false);
	}

	@Test
	public void d_thumbsUpOnTheRatingPromptOpensTheStore() throws Exception {
		// firstLogInDate is set 90000 seconds, that is 25 hours, before the server-synchronized
		// now, so the rating prompt appears after the restart.
		onRender(() -> Gdx.app.getPreferences(World3dMap.PREFERENCES_APP)
				.putString("firstLogInDate", DateTime.addSeconds(DateTime.getNow_ServerDateSincronized(), -90000)).flush());
		World3dMap before = world();
		onRender(game::restartApp);
		waitUntil("the world screen again", () -> game.getScreen() instanceof World3dMap && world() != before, 60);
		RateDialog rate = await(RateDialog.class);
		click(text(s("superGood")));
		text(s("happyRate"));
		click(text(s("fiveStars")));
		// The launcher records each call, so the store link opened by five stars is checked
		// against its list.
		assertTrue(launcher.calls.contains("openURI https://play.google.com/store/apps/details?id=YOUR_APP_ID"));
		assertEquals(1, Gdx.app.getPreferences(World3dMap.PREFERENCES_APP).getInteger("rated"));
	}

	// ---------------------------------------------------------------- helpers

	private static Tutorial tutorial() {
		return world().tutorialManager;
	}

	/** Before step 19 the map does not move and the menus and the cash ask the player to wait; from then on they work. */
	private static void assertLocked(boolean locked) throws Exception {
		// Both checks run on the render thread. Locked means the camera's x is unchanged after a
		// pan of -200, and zoom's return value is expected to equal the lock flag.
		OrthographicCamera camera = (OrthographicCamera) field(world(), "camera");
		assertEquals(locked, onRender(() -> {
			float x = camera.position.x;
			world().pan(0, 0, -200, 0);
			return camera.position.x == x;
		}));
		assertEquals(locked, onRender(() -> world().zoom(100, 200)));
		SlideMenuHome menu = (SlideMenuHome) field(world(), "slideMenuLeft");
		// While locked, the menu arrow and the cash overlay each raise a wait alert; once
		// unlocked, the menu opens and the cash dialog appears and is closed again.
		click((Actor) field(menu, "buttonArrow"));
		if (locked) closeAlert(s("waitAlittle"));
		assertEquals(!locked, menu.getIsOpen());
		click((Actor) field(world(), "overlayCash"));
		if (locked) closeAlert(s("waitAlittle"));
		else {
			DialogCassa cash = await(DialogCassa.class);
			click(images(UiAssetManager.uiAllSkin, "close-circled").get(0));
			waitUntil("the cash closed", () -> cash.getStage() == null, 20);
		}
	}

	/** The server reports a new power level; the player collects it. */
	private static void celebrate(int level) throws Exception {
		// Sends message 21 with one power entry whose id and level are the given level and whose
		// power is ten times it, so level 3 sends power 30.
		server.push(21, "{\"powerCfg\":[{\"idPowerCfg\":" + level + ",\"idServer\":1,\"level\":" + level + ",\"power\":" + (10 * level) + ",\"bonusType\":1,\"bonusCode\":1,\"amount\":1}]}");
		Celebration_Dialog dialog = await(Celebration_Dialog.class);
		click(text(s("riscuoti")));
		waitUntil("the celebration closed", () -> dialog.getStage() == null, 20);
	}

	private static int index(int code) {
		// Returns the position of the first request with that code, or -1 if there is none.
		List<GameServerStandIn.Request> all = server.requests();
		for (int i = 0; i < all.size(); i++)
			if (all.get(i).code() == code) return i;
		return -1;
	}

	private static DialogSettings openSettings() throws Exception {
		SlideMenuHome menu = (SlideMenuHome) field(world(), "slideMenuLeft");
		// Opens the menu only if it is closed, then clicks each icon button in it whose icon is
		// the very bt_setting region, matched by identity.
		if (!menu.getIsOpen()) click((Actor) field(menu, "buttonArrow"));
		TextureRegion icon = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin).findRegion("bt_setting");
		for (Actor button : findAll(a -> a instanceof IconButton && a.isDescendantOf(menu)))
			if (field(button, "myIcon") instanceof TextureRegionDrawable && ((TextureRegionDrawable) field(button, "myIcon")).getRegion() == icon) click(button);
		return await(DialogSettings.class);
	}

	private static void closeAlert(String text) throws Exception {
		// Looks the text up first, then closes the alert with its first text button and waits
		// until the alert has left the stage.
		text(text);
		AlertDialog alert = await(AlertDialog.class);
		click(findAll(a -> a instanceof TextButton && a.isDescendantOf(alert)).get(0));
		waitUntil("the alert closed", () -> alert.getStage() == null, 20);
	}

	private static List<Actor> images(AssetDescriptor<TextureAtlas> atlas, String region) throws Exception {
		// Matches images by texture and by the region's u and v. TextureRegionDrawable and
		// SpriteDrawable are both read as regions, since a Sprite is a TextureRegion. A missing
		// region yields an empty list.
		TextureRegion x = UiAssetManager.getAssets().get(atlas).findRegion(region);
		return findAll(a -> {
			if (!(a instanceof Image)) return false;
			Object d = ((Image) a).getDrawable();
			TextureRegion r = d instanceof TextureRegionDrawable ? ((TextureRegionDrawable) d).getRegion() : d instanceof SpriteDrawable ? ((SpriteDrawable) d).getSprite() : null;
			return r != null && x != null && r.getTexture() == x.getTexture() && r.getU() == x.getU() && r.getV() == x.getV();
		});
	}

	private static String s(String key, Object... args) {
		return LocalizedStrings.getString(key, args);
	}
}
