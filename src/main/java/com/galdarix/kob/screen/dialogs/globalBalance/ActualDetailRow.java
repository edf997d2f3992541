/*
 * One label/value line of a balance sheet: an optional icon, a title that expands to push the
 * value to the right edge, and a value label that setValue can overwrite later. The row draws its
 * own nine-patch background from the UI atlas.
 */
package com.galdarix.kob.screen.dialogs.globalBalance;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.ui.CustomTextField;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class ActualDetailRow extends Table{

	private Label valueLabel;
	private CustomTextField textField;
	private final TextureAtlas atlas;

	public ActualDetailRow(String title, String value, String iconName) {
		// Puts 30 horizontal space between neighbouring cells and no vertical space.
		defaults().space(0, 30, 0, 30);
		setDebug(false);
		atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
		drawBg();
		draw(title, value, iconName);
	}

	private void draw (String title, String value, String iconName) {
		// A null icon name leaves out the icon cell, as the totals rows do.
		if (iconName != null) {
			Image icon = addIcon(iconName);
			add(icon);
		}

		final Label.LabelStyle labelRegular = LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE);
		add(new Label(title, labelRegular)).left().expandX();
		// value must be non-null because toString is called on it; the label is kept so setValue
		// can change its text later.
		add(valueLabel =new Label(value.toString(), labelRegular)).right();
	}

	/**
	 * The nine-patch's built-in padding is set to zero on all four sides, so the background adds
	 * no inset around the cells.
	 */
	private void drawBg() {
		NinePatch bg = atlas.createPatch("bg_item_structures");
		NinePatchDrawable bgDrawable = new NinePatchDrawable(bg);
		bgDrawable.setTopHeight(0);
		bgDrawable.setRightWidth(0);
		bgDrawable.setBottomHeight(0);
		bgDrawable.setLeftWidth(0);
		setBackground(bgDrawable);
	}

	private Image addIcon(String iconName) {
		Drawable drawable = new TextureRegionDrawable(atlas.findRegion(iconName));
		Image icon = new Image(drawable);
		return icon;
	}

	/**
	 * Only changes the value label's text; title and icon stay as they are.
	 */
	public void setValue(String value) {
		if (valueLabel != null) {
			valueLabel.setText(value);
		}
	}
}
