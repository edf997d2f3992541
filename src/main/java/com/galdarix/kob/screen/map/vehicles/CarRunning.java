/*
 * Moves a sprite at constant speed along a list of path points, one segment at a time. The
 * constructor places it and start picks the first segment; each loop call then advances it by its
 * step vector times delta. At a segment end it snaps to the next segment, and past the last point
 * it jumps back to segment 0→1 with a new random asset. The region is swapped on every segment to
 * match the travel direction.
 */
package com.galdarix.kob.screen.map.vehicles;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.math.Vector2;
import com.galdarix.kob.utilities.ArrayUtils;

import java.util.ArrayList;

@Deprecated
public class CarRunning extends VehicleBase
{
	private int startStep;
	private int nextStep;
	private Vector2 vectorStartPos;
	private Vector2 vectorEndPos;
	private final float velocity;
	private final ArrayList<Vector2> path;
	private final ArrayList<String> arrayAsset;
	private Vector2 spostamentoVector;
	private final Boolean randomStartingPoint;

	public CarRunning(final TextureAtlas atlas, final MapLayer layer, final ArrayList<String> arrayAsset,
			 final ArrayList<Vector2> positionArray, final float startingVelocity,
			final Boolean randomStartingPoint)
	{
		super(atlas,  layer);
		this.arrayAsset = arrayAsset;
		this.path = new ArrayList<>(positionArray);
		this.imgAsset = ArrayUtils.getRandom(arrayAsset);

		Vector2 startingPosition = path.get(0);
		init(this.imgAsset, startingPosition, Align.CENTER, Align.CENTER);
		//Scegli il punto di partenza
		this.randomStartingPoint = randomStartingPoint;
		//Scegli la velocità del veicolo
		velocity = startingVelocity * 100;
		// velocity must already hold units per delta, with startingVelocity 1 giving 100, because
		// start computes the step vector from it.
		start();
	}

	private void start()
	{
		//Partenza casuale
		startStep = -1;
		nextStep = 0;
		if(randomStartingPoint)
		{
			// cp is 0..size, and the increments in onGetEndStepPath turn it into segment cp→cp+1;
			// a segment that runs past the end wraps to 0→1. With 4 points, cp 3 gives 3→4, which
			// wraps.
			double cp = Math.round(Math.random() * path.size());
			startStep = (int)cp -1;
			nextStep = startStep + 1;
		}

		//Scegli spostamento
		onGetEndStepPath();
	}

	private void onGetEndStepPath()
	{
		startStep++;
		nextStep++;

		if(path.size() < nextStep+1)
		{
			//Randomizza il prossimo veicolo
			String imgVeichle = ArrayUtils.getRandom(arrayAsset);
			this.imgAsset = imgVeichle;

			prepareAssets(imgVeichle);

			startStep = 0;
			nextStep = 1;
		}

		vectorStartPos = path.get(startStep);
		vectorEndPos = path.get(nextStep);
		spostamentoVector = preCalculateMoovment();
		setToPos(vectorStartPos);
	}

	private Vector2 preCalculateMoovment()
	{
		final float xPosStart = vectorStartPos.x;
		final float xPosEnd =  vectorEndPos.x;
		final float yPosStart = vectorStartPos.y;
		final float yPosEnd =  vectorEndPos.y;

		final float dx =  xPosEnd-xPosStart;
		final float dy =  yPosEnd-yPosStart;

		changeAsset(dx, dy);

		final float len = (float)Math.sqrt(dx*dx+dy*dy);

		// fq is the segment's travel time, so dividing dx and dy by it gives a vector whose length
		// is velocity. Example: dx 300, dy 400 and velocity 100 give len 500, fq 5 and a step of
		// (60, 80).
		final float fq = Math.abs((float)(len / velocity));
		final float i = dx / fq;
		final float j = dy / fq;
		final Vector2 s = new Vector2(i,j);
		return s;
	}

	private void mooveConstant(final float delta)
	{
		// myVehicle holds the path position plus the centre offset added by setToPos, so the
		// offset is removed to compare in path coordinates.
		final float tragX = Math.abs(vectorEndPos.x - (myVehicle.getX() - spostCentroX));
		final float traY =  Math.abs(vectorEndPos.y - (myVehicle.getY() - spostCentroY));

		// Arrival is when the distance to the end is under one step; it then snaps to the next
		// segment instead of overshooting.
		if(Vector2.len(tragX, traY) < spostamentoVector.len() * delta)
		{
			//Fine percorso
			onGetEndStepPath();
		} else
		{
			final float newX1 = myVehicle.getX() - spostCentroX + (spostamentoVector.x * delta);
			final float newY1 = myVehicle.getY() - spostCentroY + (spostamentoVector.y * delta);
			final Vector2 v = new Vector2(newX1,newY1);
			setToPos(v);
		}
	}

	private void setToPos(final Vector2 myNewPosition)
	{
		final float newX  = myNewPosition.x + spostCentroX;
		final float newY  = myNewPosition.y + spostCentroY;
		myVehicle.setX(newX);
		myVehicle.setY(newY);
	}

	private void changeAsset(final float directionX, final float directionY)
	{
		Directions directionUpDown;
		Directions directionLeftRight;

		// A zero dy counts as down and a zero dx as left.
		if(directionY > 0f)
		{
			directionUpDown = Directions.UP;

			if(directionX > 0f)
			{
				directionLeftRight = Directions.RIGHT;
			}
			else
			{
				directionLeftRight = Directions.LEFT;
			}
		}
		else
		{
			directionUpDown = Directions.DOWN;
			if(directionX > 0f)
			{
				directionLeftRight = Directions.RIGHT;
			}
			else
			{
				directionLeftRight = Directions.LEFT;
			}
		}

		final TextureAtlas.AtlasRegion region = getAssetByDirection(directionUpDown, directionLeftRight);
		myVehicle.setTextureRegion(region);
	}

	public void loop(final float delta)
	{
		mooveConstant(delta);
	}
}
