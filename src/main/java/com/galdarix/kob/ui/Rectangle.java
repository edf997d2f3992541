/*
 * Draws a solid-colored rectangle actor from a texture built out of a pixmap, tinted by the
 * actor's color and its parent's alpha. The texture is disposed when the actor leaves a stage and
 * rebuilt from the saved size and color when it joins one again. A capture listener claims
 * touch-down and mouse-move events that hit it.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class Rectangle extends Actor{

    private Texture texture;
    private int textureWidth;
    private int textureHeight;
    private Color textureColor;
    private final boolean disablePropagateTouch = true;

    public Rectangle(float x, float y, float width, float height, Color color) {
        createTexture((int)width,(int)height,color);
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
        addCaptureListener();
    }

    /**
     * The size is truncated to int and kept with a copy of the color, so setStage can rebuild the
     * same texture. The pixmap is disposed once its pixels are in the texture.
     */
    private void createTexture(int x, int y, Color color) {
        textureWidth = x;
        textureHeight = y;
        textureColor = new Color(color);
        Pixmap pixmap = new Pixmap(x, y, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fillRectangle(0, 0, x, y);
        texture = new Texture(pixmap);
        pixmap.dispose();
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage == null && texture != null) {
            texture.dispose();
            texture = null;
        } else if (stage != null && texture == null) {
            createTexture(textureWidth, textureHeight, textureColor);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The texture keeps its construction-time pixel size and is stretched to the actor's
        // current bounds.
        batch.draw(texture, getX(), getY(),getWidth(),getHeight());
    }

    /**
     * Returning true marks the event handled. For touchDown this also makes the listener receive
     * the matching touchUp and touchDragged, which are left empty.
     */
    protected void addCaptureListener() {
        addCaptureListener(new InputListener(){
            @Override
            public boolean mouseMoved(InputEvent event, float x, float y) {
                return disablePropagateTouch;
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return disablePropagateTouch;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {

            }
        });
    }

}
