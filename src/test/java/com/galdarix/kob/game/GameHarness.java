package com.galdarix.kob.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.galdarix.kob.Main;
import com.galdarix.kob.screen.World3dMap;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import standin.desktop.DesktopLauncher;
import standin.server.GameServerStandIn;

/**
 * Runs the game as the desktop start joins it (DesktopLauncher, an LWJGL3 window: needs a
 * display, e.g. xvfb-run) against the stand-in server started on a free local port, and gives
 * tests the player's hands: find an actor, click it, wait for what the server received.
 * The local files live in the working directory; surefire gives each test class its own JVM.
 */
public final class GameHarness {
	public static GameServerStandIn server;
	public static DesktopLauncher launcher;
	public static Main game;
	private static Thread appThread;

	private GameHarness() {
	}

	/** Starts server and game; a returning player is player 1 of the stand-in's data, past the tutorial. */
	public static void start(boolean returningPlayer) throws Exception {
		start(returningPlayer, 1);
	}

	/** As start(boolean), the returning player being idUser of the stand-in's data (another player, another variant). */
	public static void start(boolean returningPlayer, int idUser) throws Exception {
		for (File f : new File(".").listFiles())
			if (f.getName().endsWith(".json") || f.getName().equals("prefs")) deleteAll(f);
		if (returningPlayer) {
			Files.writeString(new File("user.json").toPath(), "{\"idUser\":" + idUser + "}");
			Files.writeString(new File("gameData.json").toPath(), "{\"idServer\":1}");
			Files.writeString(new File("tutorial.json").toPath(), "33");
		}
		server = GameServerStandIn.start(0);
		System.setProperty("kob.server", "http://127.0.0.1:" + server.port());
		System.setProperty("kob.noAudio", "true");
		launcher = new DesktopLauncher();
		game = launcher.createGame();
		appThread = new Thread(() -> new Lwjgl3Application(game, DesktopLauncher.windowConfiguration()), "game");
		appThread.setDaemon(true);
		appThread.start();
		if (returningPlayer) waitUntil("the world screen", () -> game.getScreen() instanceof World3dMap, 60);
	}

	public static void stop() throws Exception {
		if (Gdx.app != null) Gdx.app.exit();
		if (appThread != null) appThread.join(10000);
		if (server != null) server.stop();
	}

	private static void deleteAll(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) deleteAll(c);
		f.delete();
	}

	/** Runs the call on the render thread and waits for its result. */
	public static <T> T onRender(Callable<T> call) throws Exception {
		if (Thread.currentThread() == appThread) return call.call();
		CompletableFuture<T> result = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(call.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		return result.get(30, TimeUnit.SECONDS);
	}

	public static void onRender(Runnable run) throws Exception {
		onRender(() -> {
			run.run();
			return null;
		});
	}

	/** Waits until the condition, checked on the render thread, holds. */
	public static void waitUntil(String what, Callable<Boolean> condition, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			if (Gdx.app != null && Boolean.TRUE.equals(onRender(condition))) return;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	public static World3dMap world() {
		return (World3dMap) game.getScreen();
	}

	/** The stages a player sees, front first: the world screen's loading, alert, notification and main stages, or the screen's own. */
	public static List<Stage> stages() throws Exception {
		List<Stage> stages = new ArrayList<>();
		Object screen = game.getScreen();
		if (screen instanceof World3dMap) {
			stages.add((Stage) field(screen, "stageLoading"));
			stages.add(game.stageAlerts);
			stages.add((Stage) field(screen, "stageNotifiche"));
			stages.add((Stage) field(screen, "stage"));
		} else {
			stages.add(game.stageAlerts);
			if (screen != null) stages.add((Stage) field(screen, "stage"));
		}
		stages.removeIf(s -> s == null);
		return stages;
	}

	public static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Every visible actor of the stages that matches, front stage first. */
	public static List<Actor> findAll(Predicate<Actor> match) throws Exception {
		return onRender(() -> {
			List<Actor> found = new ArrayList<>();
			for (Stage s : stages()) collect(s.getRoot(), match, found);
			return found;
		});
	}

	private static void collect(Actor a, Predicate<Actor> match, List<Actor> found) {
		if (!a.isVisible()) return;
		if (match.test(a)) found.add(a);
		if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) collect(c, match, found);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Actor> T find(Class<T> type) throws Exception {
		List<Actor> all = findAll(type::isInstance);
		if (all.isEmpty()) throw new AssertionError("no " + type.getSimpleName() + " on screen");
		return (T) all.get(0);
	}

	public static <T extends Actor> T await(Class<T> type) throws Exception {
		waitUntil("a " + type.getSimpleName(), () -> !findAll(type::isInstance).isEmpty(), 20);
		return find(type);
	}

	/** The label (or text button) whose text is the given one. */
	public static Actor text(String text) throws Exception {
		waitUntil("the text \"" + text + "\"", () -> !findAll(a -> text.equals(textOf(a))).isEmpty(), 20);
		return findAll(a -> text.equals(textOf(a))).get(0);
	}

	public static boolean shows(String text) throws Exception {
		return !findAll(a -> textOf(a) != null && textOf(a).contains(text)).isEmpty();
	}

	private static String textOf(Actor a) {
		if (a instanceof Label) return ((Label) a).getText().toString();
		if (a instanceof TextButton) return ((TextButton) a).getText().toString();
		return null;
	}

	/** A player's tap on the actor: touch down and up at its centre, fired on the actor and its parents' listeners. */
	public static void click(Actor actor) throws Exception {
		onRender(() -> {
			Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			// As the stage's touch focus does, the release reaches the listeners the press found,
			// even those that a press handler removed.
			List<Actor> owners = new ArrayList<>();
			List<EventListener> focus = new ArrayList<>();
			for (Actor a = actor; a != null; a = a.getParent())
				for (EventListener l : a.getListeners()) {
					owners.add(a);
					focus.add(l);
				}
			for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
				InputEvent event = new InputEvent();
				event.setType(type);
				event.setStage(actor.getStage());
				event.setStageX(p.x);
				event.setStageY(p.y);
				event.setPointer(0);
				event.setButton(0);
				if (type == InputEvent.Type.touchDown) {
					actor.fire(event);
					continue;
				}
				event.setTarget(actor);
				for (int i = 0; i < focus.size(); i++) {
					event.setListenerActor(owners.get(i));
					focus.get(i).handle(event);
				}
			}
		});
	}

	/** A player's tap on the map cell (as World3dMap's tap reads it: its camera, then HelperMapPoints). */
	public static void tapCell(float cellX, float cellY) throws Exception {
		onRender(() -> {
			OrthographicCamera camera = (OrthographicCamera) field(world(), "camera");
			Vector3 p = camera.project(new Vector3(16 * (cellX + cellY + 1), 8 * (cellY - cellX), 0));
			world().tap(p.x, Gdx.graphics.getHeight() - p.y, 1, 0);
			return null;
		});
	}

	/** Waits for the stand-in server to receive a request of that API code, and returns the last one. */
	public static GameServerStandIn.Request request(int code) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			List<GameServerStandIn.Request> all = new ArrayList<>(server.requests());
			for (int i = all.size() - 1; i >= 0; i--)
				if (all.get(i).code() == code) return all.get(i);
			Thread.sleep(100);
		}
		throw new AssertionError("the server received no request " + code);
	}

	/** How many requests of that API code the stand-in server has received. */
	public static long count(int code) {
		return server.requests().stream().filter(r -> r.code() == code).count();
	}

	/** Waits for one more request of that code than were sent before, and returns it. */
	public static GameServerStandIn.Request next(int code, long before) throws Exception {
		waitUntil("request " + code, () -> count(code) > before, 20);
		return request(code);
	}

	public static boolean received(int code) {
		return server.requests().stream().anyMatch(r -> r.code() == code);
	}

	/** Waits for the label (or text button) with that text inside the group (a dialog, a row). */
	public static Actor textIn(Group group, String text) throws Exception {
		Predicate<Actor> match = a -> text.equals(textOf(a)) && group.isAscendantOf(a);
		waitUntil("the text \"" + text + "\" in a " + group.getClass().getSimpleName(), () -> !findAll(match).isEmpty(), 20);
		return findAll(match).get(0);
	}

	/** The visible image of that atlas region inside the group (an icon of a row, a dialog's pencil). */
	public static Image image(Group group, String region) throws Exception {
		List<Actor> found = findAll(a -> a instanceof Image && group.isAscendantOf(a) && ((Image) a).getDrawable() instanceof TextureRegionDrawable
				&& ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() instanceof TextureAtlas.AtlasRegion
				&& region.equals(((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion()).name));
		if (found.isEmpty()) throw new AssertionError("no image " + region + " in the " + group.getClass().getSimpleName());
		return (Image) found.get(0);
	}

	/** A player's tap on the dialog's close button (the first image button of its title bar); waits until the dialog is gone. */
	public static void close(Actor dialog) throws Exception {
		List<Actor> buttons = new ArrayList<>();
		onRender(() -> collect(((Dialog) dialog).getTitleTable(), ImageButton.class::isInstance, buttons));
		if (buttons.isEmpty()) throw new AssertionError("no close button on the " + dialog.getClass().getSimpleName());
		click(buttons.get(0));
		waitUntil("the " + dialog.getClass().getSimpleName() + " to close", () -> dialog.getStage() == null, 20);
	}

	/** Waits for the text button with that text. */
	public static TextButton button(String text) throws Exception {
		Predicate<Actor> match = a -> a instanceof TextButton && text.equals(((TextButton) a).getText().toString());
		waitUntil("the button " + text, () -> !findAll(match).isEmpty(), 20);
		return (TextButton) findAll(match).get(0);
	}
}
