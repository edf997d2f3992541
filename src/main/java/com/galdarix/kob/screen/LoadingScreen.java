/*
 * A libGDX screen that clears the frame to opaque white on every render and resets its progress to
 * zero when shown. The application is read from the running application listener and cast to
 * `Main`, not taken from the constructor argument, so the cast holds only when `Main` is the
 * listener. `dispose` releases the `ShapeRenderer` created in the constructor.
 */
package com.galdarix.kob.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.galdarix.kob.Main;

@Deprecated
public class LoadingScreen implements Screen {

	private final Main app;
	private float progress;
	private ShapeRenderer shapeRenderer;

	public LoadingScreen (Application game) {

		app = (Main) Gdx.app.getApplicationListener();
		shapeRenderer = new ShapeRenderer();

	}

	@Override
	public void show () {
		System.out.println("LOADING");
		// Progress restarts at zero every time the screen is shown, not only the first time.
		progress = 0f;

		queueAssets();


	}

	private void queueAssets()
	{

	}

	@Override
	public void render (float delta) {
		// Clear the screen
		Gdx.gl.glClearColor(1, 1, 1, 1);
		// Only the colour buffer is cleared; the colour was set on the line before.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		update(delta);
	}

	private void update (float delta)
	{



	}

	@Override
	public void resize (int width, int height) {
	}

	@Override
	public void pause () {
	}

	@Override
	public void resume () {
	}

	@Override
	public void hide () {
	}

	@Override
	public void dispose () {
		shapeRenderer.dispose();
	}
}
