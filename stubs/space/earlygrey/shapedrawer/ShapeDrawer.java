// Stand-in for the shapedrawer library's ShapeDrawer (not served here): draws lines and filled discs with the batch, stretching the centre texel of the given region.
package space.earlygrey.shapedrawer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

public class ShapeDrawer {
	private final Batch batch;
	private final TextureRegion pixel;

	public ShapeDrawer(Batch batch, TextureRegion region) {
		this.batch = batch;
		// Every vertex samples the region's centre, so a stretched quad keeps one solid colour.
		float u = (region.getU() + region.getU2()) / 2f;
		float v = (region.getV() + region.getV2()) / 2f;
		this.pixel = new TextureRegion(region.getTexture(), u, v, u, v);
	}

	/** A segment of the given width: a quad as long as the segment, rotated about its start. */
	public void line(float x1, float y1, float x2, float y2, Color color, float lineWidth) {
		float dx = x2 - x1, dy = y2 - y1;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		float angle = MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees;
		float old = batch.getPackedColor();
		batch.setColor(color);
		batch.draw(pixel, x1, y1 - lineWidth / 2f, 0f, lineWidth / 2f, length, lineWidth, 1f, 1f, angle);
		batch.setPackedColor(old);
	}

	/** A solid disc made of horizontal strips. */
	public void filledCircle(float centreX, float centreY, float radius, Color color) {
		int strips = MathUtils.clamp(MathUtils.ceil(radius * 2f), 8, 256);
		float h = radius * 2f / strips;
		float old = batch.getPackedColor();
		batch.setColor(color);
		for (int i = 0; i < strips; i++) {
			float y = centreY - radius + i * h;
			float dy = y + h / 2f - centreY;
			float half = (float) Math.sqrt(Math.max(0f, radius * radius - dy * dy));
			batch.draw(pixel, centreX - half, y, half * 2f, h);
		}
		batch.setPackedColor(old);
	}
}
