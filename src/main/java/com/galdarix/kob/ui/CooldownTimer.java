/*
 * Draws a pie-shaped part of a disc as a fan of triangles sent straight to the batch, then lets
 * the table draw its own content on top. update sets that part, rotate sets a spin speed that act
 * turns into rotation each frame, and the origin follows the size so the spin pivots on the
 * centre.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.galdarix.kob.assetManager.UiAssetManager;

/**
 * A disc sector in the table's colour: update(f) shows the fraction f of the disc (1 = full),
 * rotate(speed) spins it by speed degrees a second. Spinning needs setTransform(true).
 */
public class CooldownTimer extends Table {

	/**
	 * Each triangle covers at most 10 degrees: a full disc uses 36 and a quarter uses 9.
	 */
	private static final float DEGREES_PER_SEGMENT = 10f;

	private final boolean clockwise;
	private final TextureRegion pixel;
	/**
	 * Four vertices of five floats each (x, y, packed colour, u, v), reused for every triangle.
	 */
	private final float[] vertices = new float[20];
	private float fraction = 1f;
	private float speed = 0f;

	public CooldownTimer(boolean clockwise) {
		this.clockwise = clockwise;
		TextureAtlas atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
		pixel = atlas.findRegion("bg_rect_neutro");
	}

	public void rotate(float degreesPerSecond) {
		speed = degreesPerSecond;
	}

	public void setAlpha(float alpha) {
		getColor().a = alpha;
	}

	public void update(float fraction) {
		this.fraction = MathUtils.clamp(fraction, 0f, 1f);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Scene2d rotation grows counter-clockwise, so a clockwise timer negates the speed: 90
		// degrees a second over a 0.5 second frame turns it by -45.
		if (speed != 0)
			rotateBy((clockwise ? -speed : speed) * delta);
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		setOrigin(getWidth() / 2, getHeight() / 2);
	}

	/**
	 * The size it is given, so pack() keeps it.
	 */
	@Override
	public float getPrefWidth() {
		return getWidth();
	}

	@Override
	public float getPrefHeight() {
		return getHeight();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Under a transform the batch already holds position and rotation, so the sector is drawn
		// at 0, 0; otherwise it is drawn at the actor's position, unrotated.
		if (isTransform()) {
			applyTransform(batch, computeTransform());
			drawSector(batch, parentAlpha, 0, 0);
			resetTransform(batch);
		} else {
			drawSector(batch, parentAlpha, getX(), getY());
		}
		super.draw(batch, parentAlpha);
	}

	private void drawSector(Batch batch, float parentAlpha, float x, float y) {
		if (fraction <= 0)
			return;
		Color color = getColor();
		// The colour's alpha, which setAlpha writes, is multiplied by the parent's alpha.
		float packedColor = Color.toFloatBits(color.r, color.g, color.b, color.a * parentAlpha);
		// The middle of the region, away from any nine-patch border.
		float u = (pixel.getU() + pixel.getU2()) / 2;
		float v = (pixel.getV() + pixel.getV2()) / 2;

		float cx = x + getWidth() / 2;
		float cy = y + getHeight() / 2;
		float radius = Math.min(getWidth(), getHeight()) / 2;
		// Half a disc clockwise gives a sweep of -180, 18 segments and a step of -10 degrees.
		float sweep = 360f * fraction * (clockwise ? -1 : 1);
		int segments = Math.max(1, MathUtils.ceil(Math.abs(sweep) / DEGREES_PER_SEGMENT));
		float step = sweep / segments;

		// Each triangle is a quad whose last two corners coincide, starting from the top.
		float angle = 90f;
		for (int i = 0; i < segments; i++) {
			float x1 = cx + radius * MathUtils.cosDeg(angle);
			float y1 = cy + radius * MathUtils.sinDeg(angle);
			angle += step;
			float x2 = cx + radius * MathUtils.cosDeg(angle);
			float y2 = cy + radius * MathUtils.sinDeg(angle);
			setVertex(0, cx, cy, packedColor, u, v);
			setVertex(1, x1, y1, packedColor, u, v);
			setVertex(2, x2, y2, packedColor, u, v);
			setVertex(3, x2, y2, packedColor, u, v);
			batch.draw(pixel.getTexture(), vertices, 0, 20);
		}
	}

	private void setVertex(int index, float x, float y, float color, float u, float v) {
		int i = index * 5;
		vertices[i] = x;
		vertices[i + 1] = y;
		vertices[i + 2] = color;
		vertices[i + 3] = u;
		vertices[i + 4] = v;
	}
}
