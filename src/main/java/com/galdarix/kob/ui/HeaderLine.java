package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

/**
 * Builds a table header row of centred column titles, each sized as a fraction of the row's width.
 */
public class HeaderLine extends Table {

	private final TextureRegionDrawable regionBg;
	private final TextureAtlas atlas;
	private Image arrow;

	public HeaderLine(TextureAtlas atlas) {
		super();
		this.atlas = atlas;
		regionBg = new TextureRegionDrawable(atlas.findRegion("bg_header_txt_tabella"));
	}

	/**
	 * The title is built without a background because the item receives the background region
	 * itself; the column takes width times the row's width, for example 0.25 giving a quarter.
	 */
	public HeaderLine_ItemWithOrder addLabelArrow(String text, Float width) {
		HeaderLine_ItemWithOrder header = new HeaderLine_ItemWithOrder(atlas, regionBg, addTitle(text,false),width);
		add(header).width(Value.percentWidth(width, this)).fillX();
		return header;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public HeaderLine addLabel(String text, Float width) {
		Label lbl = addTitle(text,true);
		if(width!=null) {
			add(lbl).width(Value.percentWidth(width, this)).fillX();
		}else{
			// With no width the column expands to share whatever row width the sized columns
			// leave.
			add(lbl).expandX().fillX();
		}
		return this;
	}


	/**
	 * The background region is applied only when bg is true.
	 */
	private Label addTitle(String txt, Boolean bg) {
		Label.LabelStyle labelStyle = LabelStyles.getLabelRegular(12,Colors.TXT_DARKBLUE);
		if(bg)labelStyle.background = regionBg;
		Label title = new Label(txt,labelStyle);
		title.setAlignment(Align.center);
		return title;

	}
}
