/*
 * Text field that also implements TextFieldFilter; used as a filter, its acceptChar turns away
 * every typed character.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class TextFieldWithFilter extends TextField implements TextField.TextFieldFilter {

    public TextFieldWithFilter(String text, TextFieldStyle style) {
        super(text, style);
    }

    @Override
    public boolean acceptChar(TextField textField, char c) {
        return false;
    }
}
