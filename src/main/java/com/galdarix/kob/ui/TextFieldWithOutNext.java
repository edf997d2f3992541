/*
 * Text field whose next() override, which TextField calls to move focus on, only hides the
 * on-screen keyboard.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class TextFieldWithOutNext extends TextField {

    public TextFieldWithOutNext(String text, TextFieldStyle style) {
        super(text, style);
    }

    @Override
    public void next(boolean up) {
        Gdx.input.setOnscreenKeyboardVisible(false);
    }
}
