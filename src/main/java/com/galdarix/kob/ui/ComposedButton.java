/*
 * Creates an ImageButton that takes its look from the style passed in.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.screen.World3dMap;

@Deprecated
public class ComposedButton extends ImageButton{
    public ComposedButton(ImageButtonStyle style, TextureRegionDrawable btnImg, TextureRegionDrawable color, World3dMap.ButtonType tp) {
        super(style);

        // Builds a style in which btnImg is the background and color is the foreground image in
        // the up, down and checked states.
        ImageButtonStyle imageButtonStyle = new ImageButtonStyle();

        imageButtonStyle.up = btnImg;
        imageButtonStyle.down = btnImg;
        imageButtonStyle.checked = btnImg;

        imageButtonStyle.imageUp = color;
        imageButtonStyle.imageDown = color;
        imageButtonStyle.imageChecked = color;
        // The offset of 1 right and 3 up is the same pressed and unpressed, so the image does not
        // shift on press.
        imageButtonStyle.unpressedOffsetX = 1f;
        imageButtonStyle.unpressedOffsetY = 3f;

        imageButtonStyle.pressedOffsetX = 1f;
        imageButtonStyle.pressedOffsetY = 3f;

        new ImageButton(imageButtonStyle);
    }
}
