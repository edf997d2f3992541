package com.galdarix.kob.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.galdarix.kob.Main;

/**
 * Base of the game's screens: keeps the game as controller and draws the stage a subclass sets.
 */
public abstract class BasicScreen implements Screen {

	protected Main controller;
	protected Stage stage;

	public BasicScreen(Main controller) {
		this.controller = controller;
	}

	@Override
	public void show() {
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// A subclass sets the stage, and may drop it on dispose.
		if (stage != null) {
			stage.getViewport().apply();
			stage.act(delta);
			stage.draw();
		}
	}

	@Override
	public void resize(int width, int height) {
		if (stage != null)
			stage.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
	}
}
