package com.galdarix.kob.robo;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Field;

/**
 * Stands in for the GL thread that Robolectric never runs: AndroidGraphics.pause() waits for a
 * frame, so while open this draws a frame every 2 ms once the game has stopped running.
 */
public final class FramePump implements AutoCloseable {
	private final Thread thread;
	private volatile boolean on = true;

	public FramePump(AndroidApplication app) throws ReflectiveOperationException {
		AndroidGraphics graphics = (AndroidGraphics) app.getGraphics();
		Field running = AndroidGraphics.class.getDeclaredField("running");
		running.setAccessible(true);
		thread = new Thread(() -> {
			try {
				while (on) {
					if (!running.getBoolean(graphics)) graphics.onDrawFrame(null);
					Thread.sleep(2);
				}
			} catch (ReflectiveOperationException | InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}, "frame pump");
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void close() throws InterruptedException {
		on = false;
		thread.join();
	}
}
