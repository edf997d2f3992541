/*
 * Shows text as a right-aligned, read-only label drawn on a nine-patch field background, in the
 * first color given or Colors.BG_GREENWATER when none is passed.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class CustomTextFieldNotEditable extends Label {


	private final Color myColor;

	public CustomTextFieldNotEditable(TextureAtlas atlas, String txt, Color... color) {
		// The superclass needs a style at once; it is replaced below once the color is known.
		super(txt, LabelStyles.getLabelRegular(16, Colors.BG_GREENWATER));
		if (color != null && color.length > 0) {
			this.myColor = color[0];
		} else {
			this.myColor = Colors.BG_GREENWATER;
		}

		Label.LabelStyle ls = LabelStyles.getLabelRegular(16, myColor);
		ls.background = new NinePatchDrawable(atlas.createPatch("text_field_not_editable_bg"));
		setStyle(ls);
		setAlignment(Align.right);

	}
}
