package com.galdarix.kob.robo;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.khronos.opengles.GL10;

/** What a test of the phone start needs beyond Robolectric: the GL surface, the render thread's queue, private members. */
public final class Robo {
	private Robo() {
	}

	/**
	 * Runs Main.create() as the first surface change does (with a GL that draws nothing), then
	 * finishes the queued asset loading as Main's loading frames do, short of starting the login.
	 */
	public static Main startGame(AndroidApplication app) throws ReflectiveOperationException {
		Object gl = FakeGl.create();
		AndroidGraphics graphics = (AndroidGraphics) app.getGraphics();
		graphics.setGL20((GL20) gl);
		graphics.onSurfaceChanged((GL10) gl, 1920, 1080);
		Main main = (Main) app.getApplicationListener();
		UiAssetManager.getAssets().finishLoading();
		((UiAssetManager) get(main, "uiAssetsPrivate")).onEndLoad();
		return main;
	}

	/** Runs what was posted to the render thread (Gdx.app.postRunnable). */
	public static void runPosted(AndroidApplication app) {
		Array<Runnable> posted = app.getRunnables();
		Runnable[] todo;
		synchronized (posted) {
			todo = posted.toArray(Runnable.class);
			posted.clear();
		}
		for (Runnable r : todo) r.run();
	}

	public static Object get(Object target, String field) throws ReflectiveOperationException {
		Field f = target.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(target);
	}

	public static void call(Object target, String method) throws ReflectiveOperationException {
		Method m = target.getClass().getDeclaredMethod(method);
		m.setAccessible(true);
		m.invoke(target);
	}
}
