/*
 * A modal, fixed-size alert dialog for libGDX scene2d. The constructor scales its sizes by screen
 * density, then setup applies padding, table defaults and the modal, non-movable and non-resizable
 * flags. text replaces the content with one centered, wrapping label. buttonYes and buttonNo each
 * add a TextButton with an optional listener to the button table. getPrefWidth and getPrefHeight
 * report the scaled size to layout.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

/**
 * Extends gdx Dialog class.
 * setup button & text and display
 */
@Deprecated
public class DialogAlert extends Dialog {
    private final String TAG_LOG = "DialogAlert";
    private float dialog_width;
    private float dialog_height;
    private float dialog_padding;
    private float button_height;
    private float button_width;
    private float button_pad_h;

    public DialogAlert(String title, Skin skin) {
        super(title, skin);

        // Sizes are base units times the display density, so a density of 2 gives a width of 400
        // and a height of 220; the padding of 23 is not scaled.
        this.dialog_width = 200 * Gdx.graphics.getDensity();
        this.dialog_height = 110 * Gdx.graphics.getDensity();
        this.dialog_padding = 23;
        this.button_height = 40 * Gdx.graphics.getDensity();
        this.button_width = 200 * Gdx.graphics.getDensity();
        this.button_pad_h = 0 * Gdx.graphics.getDensity();

        // setup runs last because it reads button_height and dialog_width, which must already be
        // assigned.
        setup();
    }

    /**
     * setup borders
     */
    private void setup(){
        this.padLeft(dialog_padding);
        this.padRight(dialog_padding);
        this.padBottom(dialog_padding);

        this.getButtonTable().defaults().height(this.button_height);
        this.getContentTable().defaults().width(this.dialog_width);

        this.setModal(true);
        this.setMovable(false);
        this.setResizable(false);
    }

    /**
     * get content table and display label
     */
    @Override
    public DialogAlert text(String text){
        Label l = new Label(text, getSkin());
        l.setAlignment(Align.center);
        l.setWrap(true);
        // The label width leaves room for padding on both sides, e.g. 400 - 2 * 23 = 354 at
        // density 2.
        l.setWidth(dialog_width - dialog_padding * 2);
        // Clearing first makes repeated calls replace the text rather than stack labels.
        getContentTable().clear();
        this.text(l);

        return this;
    }

    /**
     * set button width & height
     */
    public DialogAlert buttonYes(String text, InputListener listener){

        TextButton b = new TextButton(text, getSkin());
        b.setSize(this.button_width, 44 * Gdx.graphics.getDensity());
        // A null listener is allowed; the button is still added.
        if (listener != null) b.addListener(listener);
        b.padLeft(this.button_pad_h);
        b.padRight(this.button_pad_h);
        this.button(b);
        return this;
    }

    /**
     * set button width & height
     */
    public DialogAlert buttonNo(String text, InputListener listener){

        TextButton b = new TextButton(text, getSkin());
        b.setSize(this.button_width, 44 * Gdx.graphics.getDensity());
        if (listener != null) b.addListener(listener);
        b.padLeft(this.button_pad_h);
        b.padRight(this.button_pad_h);
        this.button(b);
        return this;
    }

    @Override
    public float getPrefWidth() {
        // Layout always gets this fixed size, whatever the content.
        return this.dialog_width;
    }

    @Override
    public float getPrefHeight() {
        return this.dialog_height;
    }

    public void dispose(){ }
}
