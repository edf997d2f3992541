/*
 * Follows a path on its own, without VehicleBase. init loads the four directional regions of a
 * random asset, adds an optional trail animation and then the sprite to the layer, and shifts
 * every path point by half the sprite size before picking the first segment. loop then advances
 * the sprite by its step vector times delta and moves the trail's animation frame forward. Past
 * the last point it restarts at the first segment with a newly drawn asset.
 */
package com.galdarix.kob.screen.map.vehicles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.math.Vector2;
import com.galdarix.kob.utilities.ArrayUtils;

import java.util.ArrayList;

public class Vehicle
{
	private final ArrayList<String> arrayAsset;
	private TextureAtlas atlas;
	private String imgAsset;

	private TextureAtlas.AtlasRegion region_down_l;
	private TextureAtlas.AtlasRegion region_down_r;
	private TextureAtlas.AtlasRegion region_up_l;
	private TextureAtlas.AtlasRegion region_up_r;

	private float velocity = 1;
	private int startStep = 0;
	private int nextStep = 0;
	private Vector2 vectorStartPos;
	private Vector2 vectorEndPos;
	/**
	 * Step per unit of delta along the current segment, recomputed by onGetEndStepPath.
	 */
	private Vector2 spostamento;
	private ArrayList<Vector2> path = new ArrayList<Vector2>();
	private TextureMapObject myVehicle;

	/**
	 * Half the sprite size, set in prepare; it stays 0 if the region has zero width.
	 */
	private int spostCentroX = 0;
	private int spostCentroY = 0;

	private float newX;
	private float newY;

	private TextureMapObject myTrackAnimatedVehicle;
	private int spostAnimationX = 0;
	private int spostAnimationY = 0;

	private float stateTime;
	private Animation<TextureRegion> animationEffect;

	protected final String TAG_LOG = "Vehicle";

	public Vehicle(final TextureAtlas atlas, final MapLayer layer, final String mVehichleAsset, final ArrayList<Vector2> myPath,
			final float myVelocity, final Boolean randomStartingPoint)
	{
		arrayAsset = new ArrayList<String>();
		arrayAsset.add(mVehichleAsset);
		init(atlas, layer, myPath, myVelocity, randomStartingPoint);
	}

	public Vehicle(final TextureAtlas atlas, final MapLayer layer, final ArrayList<String> mArrayAsset, final ArrayList<Vector2> myPath,
			final float myVelocity, final Boolean randomStartingPoint)
	{
		arrayAsset = mArrayAsset;
		init(atlas, layer, myPath, myVelocity, randomStartingPoint);
	}

	private void init(final TextureAtlas atlas, final MapLayer layer, final ArrayList<Vector2> myPath, final float myVelocity,
			final Boolean randomStartingPoint)
	{
		// Copied because resetPathForCenterVeichle replaces the entries in place, which leaves the
		// caller's list untouched.
		path = new ArrayList<Vector2>(myPath);
		this.atlas = atlas;
		velocity = myVelocity * 100;

		final String imageVeichleName = ArrayUtils.getRandom(arrayAsset);
		imgAsset = imageVeichleName;

		// Order matters: prepare needs region_down_l from prepareAssets, and
		// resetPathForCenterVeichle needs the offsets that prepare computes.
		prepareAssets(atlas, imageVeichleName);
		prepareAnimation(layer);
		prepare(layer);

		//Sposta il tracciato per centrare il veicolo
		resetPathForCenterVeichle();

		//Partenza casuale
		startStep = -1;
		nextStep = 0;
		if(randomStartingPoint)
		{
			// cp is 0..size, and after the increments in onGetEndStepPath the segment is cp→cp+1.
			// A segment whose end index falls past the last point wraps to 0→1.
			final double cp = Math.round(Math.random() * myPath.size());
			startStep = (int)cp - 1;
			nextStep = startStep + 1;
		}
		onGetEndStepPath();
	}

	private void resetPathForCenterVeichle()
	{
		for(int i = 0; i < path.size(); i++)
		{
			final float xorig = path.get(i).x;
			final float yorig = path.get(i).y;
			// Example: a 64×32 region gives offsets 32 and 16, so point (100, 200) becomes (68,
			// 184).
			final float newX = xorig - spostCentroX;
			final float newY = yorig - spostCentroY;
			final Vector2 np = new Vector2(newX, newY);
			path.set(i, np);
		}
	}

	private void prepareAssets(final TextureAtlas atlas, final String imgAsset)
	{
		region_down_r = atlas.findRegion(imgAsset + "_down_r");
		region_down_l = atlas.findRegion(imgAsset + "_down_l");
		region_up_r = atlas.findRegion(imgAsset + "_up_r");
		region_up_l = atlas.findRegion(imgAsset + "_up_l");
	}

	private void prepare(final MapLayer layer)
	{
		final TextureRegion region = new TextureRegion(region_down_l);
		myVehicle = new TextureMapObject(region);
		final MapObjects map_objs = layer.getObjects();
		map_objs.add(myVehicle);

		if(myVehicle != null && myVehicle.getTextureRegion() != null && myVehicle.getTextureRegion().getRegionWidth() > 0)
		{
			//Centra immagine veicolo
			spostCentroX = myVehicle.getTextureRegion().getRegionWidth() / 2;
			spostCentroY = myVehicle.getTextureRegion().getRegionHeight() / 2;
		}
	}

	private void prepareAnimation(final MapLayer layer)
	{
		// Only a vehicle whose first chosen asset is big_boat gets the looping trail built from
		// the big_boat_trace frames, each shown for 0.333.
		if(imgAsset.equals("big_boat"))
		{
			//Scia barca
			stateTime = 0f;
			final float frameDuration = .333f;
			animationEffect = new Animation<TextureRegion>(frameDuration, atlas.findRegions("big_boat_trace"), Animation.PlayMode.LOOP);
			
			//Carica animazione nel layer
			myTrackAnimatedVehicle = new TextureMapObject(); // empty

			final MapObjects map_objs = layer.getObjects();
			map_objs.add(myTrackAnimatedVehicle);

			final TextureRegion currentFrame = animationEffect.getKeyFrame(0, true);
			myTrackAnimatedVehicle.setTextureRegion(currentFrame);

			spostAnimationX = myTrackAnimatedVehicle.getTextureRegion().getRegionWidth() / 2;
			spostAnimationY = myTrackAnimatedVehicle.getTextureRegion().getRegionHeight() / 2;
		}
	}

	private void setToPos(final Vector2 myNewPosition)
	{
		// Path points are already shifted, so the position is applied as is, and the trail is kept
		// on the same spot.
		newX = myNewPosition.x;
		newY = myNewPosition.y;
		myVehicle.setX(newX);
		myVehicle.setY(newY);

		if(myTrackAnimatedVehicle != null)
		{
			myTrackAnimatedVehicle.setX(newX);
			myTrackAnimatedVehicle.setY(newY);
		}
	}

	private Vector2 preCalculateMoovment()
	{
		final float xPosStart = vectorStartPos.x;
		final float xPosEnd = vectorEndPos.x;
		final float yPosStart = vectorStartPos.y;
		final float yPosEnd = vectorEndPos.y;

		final float dx = xPosEnd - xPosStart;
		final float dy = yPosEnd - yPosStart;

		changeAsset(dx, dy);

		final float len = (float)Math.sqrt(dx * dx + dy * dy);

		// Travel time of the segment; dividing dx and dy by it scales the direction to a length of
		// velocity. For example, (300, 400) at velocity 100 gives (60, 80).
		final float fq = Math.abs((float)(len / velocity));
		final float i = dx / fq;
		final float j = dy / fq;
		final Vector2 s = new Vector2(i, j);
		return s;
	}

	private void changeAsset(final float directionX, final float directionY)
	{
		TextureAtlas.AtlasRegion region;

		// A zero dy selects a down region and a zero dx a left one.
		if(directionY > 0f)
		{
			if(directionX > 0f)
			{
				region = region_up_r;
			}
			else
			{
				region = region_up_l;
			}
		}
		else
		{
			if(directionX > 0f)
			{
				region = region_down_r;
			}
			else
			{
				region = region_down_l;
			}
		}

		myVehicle.setTextureRegion(region);
	}

	private void mooveConstant(final float delta)
	{
		// These are the remaining gaps to the segment end on each axis. With step (60, 80) and
		// delta 0.016 the vehicle arrives once both gaps are within 0.96 and 1.28.
		final float tragX = Math.abs(vectorEndPos.x - myVehicle.getX());
		final float traY = Math.abs(vectorEndPos.y - myVehicle.getY());

		// Arrival is when both remaining gaps are at most one step; the vehicle then snaps to the
		// next segment start.
		if(tragX <= Math.abs(spostamento.x * delta) && traY <= Math.abs(spostamento.y * delta))
		{
			//Fine percorso
			onGetEndStepPath();
		}
		else
		{
			final float newX1 = myVehicle.getX() + (spostamento.x * delta);
			final float newY1 = myVehicle.getY() + (spostamento.y * delta);
			final Vector2 v = new Vector2(newX1, newY1);
			setToPos(v);
		}
	}

	private void onGetEndStepPath()
	{
		startStep++;
		nextStep++;

		// Past the last point the vehicle restarts at segment 0→1 with a new random asset from the
		// list, and setToPos below moves it back to the first point. The path needs at least two
		// points for indices 0 and 1.
		if(path.size() < nextStep + 1)
		{
			//Randomizza il prossimo veicolo
			final String imgVeichle = ArrayUtils.getRandom(arrayAsset);
			imgAsset = imgVeichle;

			prepareAssets(atlas, imgVeichle);

			startStep = 0;
			nextStep = 1;
		}

		vectorStartPos = path.get(startStep);
		vectorEndPos = path.get(nextStep);
		spostamento = preCalculateMoovment();
		setToPos(vectorStartPos);
	}

	public void loop(final float delta)
	{
		mooveConstant(delta);

		if(animationEffect != null)
		{
			// The trail frame advances by Gdx.graphics.getDeltaTime, not by the delta argument, so
			// it follows the frame time even when a different delta is passed.
			stateTime += Gdx.graphics.getDeltaTime();
			final TextureRegion currentFrame = animationEffect.getKeyFrame(stateTime, true);
			myTrackAnimatedVehicle.setTextureRegion(currentFrame);
		}
	}
}
