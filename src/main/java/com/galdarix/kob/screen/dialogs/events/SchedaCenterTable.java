/*
 * Builds the event description card. The event's claim text sits in a wrapping label laid over a
 * faint background image, at 15% alpha, from the given atlas. The table first takes the image's
 * width, and pack then sizes it around the label cell.
 */
package com.galdarix.kob.screen.dialogs.events;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.model.internal.event.Event;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class SchedaCenterTable extends Table{

	private final Integer textPadding = 45;
	private int marginTabella = 45;
	
	private final Label testo;
	private final Image myBg;

	public SchedaCenterTable(TextureAtlas myAtlas, Event evt, String imgName){
		
		TextureRegionDrawable texture = new TextureRegionDrawable(myAtlas.findRegion(imgName));
		myBg = new Image(texture);
		Color bgColor = myBg.getColor();
		myBg.setColor(bgColor.r, bgColor.g, bgColor.b, 0.15f);
		// The background is a free actor, not a cell, so it is offset 45 px by hand and the table
		// layout does not move it.
		myBg.setPosition(this.marginTabella, 0);
		
		this.setWidth(myBg.getWidth());
		
		
		Label.LabelStyle myStyle = LabelStyles.getLabelRegular(14, Colors.TXT_DARKBLUE);
		testo = new Label(evt.getClaim(), myStyle);
		// Wrapping needs a width, so the label gets the image width, and its cell adds 15 px of
		// padding on each side.
		testo.setWidth(this.getWidth());
		testo.setWrap(true);
		
		this.addActor(myBg);
		this.add(testo).fillX().expandX().padLeft(15).padRight(15);
		// pack sizes the table from its cells only, so the background actor added with addActor
		// does not count toward that size.
		this.pack();
	}


	@Override
	public void act(float delta) {
		super.act(delta);
	}

	
}
