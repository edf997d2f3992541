/*
 * Image-text button styles built around one drawable. One constructor starts from a text button
 * style and uses the drawable as the image in every state; the other uses it as the up, down and
 * checked background with the given font.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

@Deprecated
public class CustomImageTextButtonStyle extends ImageTextButton.ImageTextButtonStyle {
    public CustomImageTextButtonStyle(TextButton.TextButtonStyle imageTextButtonStyle, Drawable background) {
        super(imageTextButtonStyle);

        this.imageUp = background;
        this.imageDown = background;
        this.imageOver = background;
        this.imageDisabled = background;
        this.imageChecked = background;
        this.imageCheckedDown = background;
        this.imageCheckedOver = background;
    }

    public CustomImageTextButtonStyle(Drawable background, BitmapFont font) {

        super(background, background, background, font);

    }

}
