/*
 * Static scene2d helpers that build a nine-patch background from an atlas region with an optional
 * tint, replace an actor's alpha while keeping its RGB, and detach actions from their pools.
 */
package com.galdarix.kob.utilities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;

public class UiUtils {

	public static NinePatchDrawable getBg(TextureAtlas atlas, String atlasName, Color color) {
		NinePatch np = atlas.createPatch(atlasName);
		
		if (color != null){
			np.setColor(color);
		}
		
		return new NinePatchDrawable(np);
	}
	
	public static void setAlpha(Actor a, float alpha){
		Color c = a.getColor();
		a.setColor(c.r, c.g, c.b, alpha);
	}

	/**
	 * Recurses through ParallelAction children at any depth, but for a DelegateAction only the
	 * action it wraps directly is detached, with no further descent; null entries are skipped.
	 */
	public static void clearPoolsActions(Array<Action> actions){
		for (int i = 0; i < actions.size; i++) {
			Action action = actions.get(i);
			if(action != null){
				action.setPool(null);
				if(action instanceof ParallelAction){
					clearPoolsActions(((ParallelAction) action).getActions());
				} else if(action instanceof DelegateAction){
					((DelegateAction) action).getAction().setPool(null);
				}
			}
		}
	}
}
