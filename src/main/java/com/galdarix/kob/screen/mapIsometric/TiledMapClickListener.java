/*
 * On each click, logs the row and column of its tile actor, the click position within the cell and
 * the cell itself, under the tag "TiledMapClickListener".
 */
package com.galdarix.kob.screen.mapIsometric;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

@Deprecated
public class TiledMapClickListener extends ClickListener {
    private TiledMapActor actor;

    public TiledMapClickListener(TiledMapActor actor) {
        this.actor = actor;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Gdx.app.log("TiledMapClickListener", "On touch tile row:" + actor.getRowX() + " col:" + actor.getColY() + " interne della cella:(X:" + x + " Y:" + y + ")  CELL:" + actor.cell);
    }
}
