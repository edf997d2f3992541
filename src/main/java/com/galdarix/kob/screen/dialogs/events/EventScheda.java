/*
 * Event card built as a Table with three bands. The top band shows the description, the player's
 * position, a starts-in or ends-in caption with the remaining time, and an optional hot icon. The
 * center band holds a SchedaCenterTable. The bottom band is tinted with the event type's color and
 * lists the prizes. drawTop must run first, because drawBg packs the card and reads topTable's
 * width to size the center table. topTable and bottomTable are public, so callers can reach them
 * after construction.
 */
package com.galdarix.kob.screen.dialogs.events;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.internal.event.Event;
import com.galdarix.kob.service.EventService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

import java.util.List;

public class EventScheda extends Table {

	public Table bottomTable;

	public Table topTable;

	private final Event eventoDetails;

	private final TextureAtlas atlas;

	private final String icon;

	public EventScheda(Event evento, String icon) {
		eventoDetails = evento;
		this.atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
		this.icon = icon;
		// Adds 15 px of padding on the card's right side.
		padRight(15f);
		drawBg();
	}

	private void drawBg() {
		drawTop();
		row();
		// pack() lays out the top band now so topTable.getWidth() below returns its laid-out width
		// instead of zero.
		pack();
		Table centerTable = new Table();
		NinePatch patch = atlas.createPatch("bg_item_event_9");
		centerTable.setBackground(new NinePatchDrawable(patch));
		SchedaCenterTable cenTab = new SchedaCenterTable(atlas, eventoDetails, icon);
		cenTab.setWidth(topTable.getWidth());
		centerTable.add(cenTab).expandY().expandX().fill();
		add(centerTable).expandY().expandX().fill();
		row();
		bottomTable = new Table();
		bottomTable.defaults();
		// This color, derived from the event type, tints both the bottom background and the
		// prize-pool tag.
		Color eventColor = new EventService().getColor(eventoDetails.getType());
		NinePatchDrawable bgBottom = UiUtils.getBg(atlas, "bottom_bg_item_event_2", eventColor);

		bottomTable.setBackground(bgBottom);
		add(bottomTable).bottom().expandX().fillX();

		Label.LabelStyle styleSFWhite = LabelStyles.getLabelRegular(16, Colors.TXT_CYAN);
		styleSFWhite.background = UiUtils.getBg(atlas, "bg_label_darkgreen", eventColor);
		// A left width of 30 on the tag background insets the text; the min width is then set to
		// the label's measured width plus those 30 px so the background covers it.
		styleSFWhite.background.setLeftWidth(30);
		Label montePremi = new Label(LocalizedStrings.getString("montepremi"), styleSFWhite);

		styleSFWhite.background.setMinWidth(montePremi.getWidth() + 30);
		// Negative top padding lifts the tag 30 px so it overlaps the band above, and the -6 left
		// padding shifts it slightly outward.
		bottomTable.add(montePremi).top().padTop(-30f).padLeft(-6).left().expand();
		bottomTable.row();

		Label.LabelStyle styleSFWhite2 = LabelStyles.getLabelRegular(13, Colors.TXT_YELLOW);
		styleSFWhite2.background = new TextureRegionDrawable(atlas.findRegion("bg_label_light"));
		List<String> prizes = eventoDetails.getPrizes();
		for (int i = 0; i < prizes.size(); i++) {

			Label awardA;
			// Only event type 9 runs each prize string through Currency.getFormattedValue; other
			// types show it as-is. Each prize gets its own row.
			if (eventoDetails.getType() == 9) {
				awardA = new Label(Currency.getFormattedValue(prizes.get(i)), styleSFWhite2);
			} else {
				awardA = new Label(prizes.get(i), styleSFWhite2);
			}
			bottomTable.add(awardA).left().padLeft(15f);
			bottomTable.row();

		}

	}

	private void drawTop() {
		topTable = new Table();
		NinePatch patchTop = atlas.createPatch("top_bg_item_event_2");
		NinePatchDrawable drawableTop = new NinePatchDrawable(patchTop);
		topTable.setBackground(drawableTop);
		add(topTable).top().align(Align.top).pad(0f).expandX().fillX();

		BitmapFont font_NunitoBlack16 = UiAssetManager.font_NunitoBlack16;

		Label.LabelStyle styleNunitoblack16 = new Label.LabelStyle(font_NunitoBlack16, Colors.TXT_DARKGREEN);
		Label.LabelStyle styleNunitoRegular14 = LabelStyles.getLabelRegular(12, Colors.TXT_DARKGREEN);
		styleNunitoblack16.font = UiAssetManager.font_NunitoBlack16;
		Label title = new Label(eventoDetails.getDescription(), styleNunitoblack16);
		topTable.add(title).top().right().padRight(15f).padTop(15f).colspan(2);
		topTable.row();
		Integer mypos = eventoDetails.getMyPosition();
		// A null position shows "-"; otherwise the localized word plus ": " and the number, so
		// position 4 ends in ": 4".
		String pos = mypos != null ? LocalizedStrings.getString("Position") + ": " + mypos : "-";
		Label Position = new Label(pos, styleNunitoblack16);
		topTable.add(Position).expand().top().right().padRight(15f).colspan(2);
		topTable.row();
		String date;
		// States 1 and 2 show the starts-in caption, any other state the ends-in caption; the time
		// text below always comes from getEndsIn().
		if (eventoDetails.getState() == 2 || eventoDetails.getState() == 1) {
			date = LocalizedStrings.getString("startsIn");
		} else {
			date = LocalizedStrings.getString("endsIn");
		}
		Label startsIn = new Label(date, styleNunitoRegular14);
		topTable.add(startsIn).left().bottom().padLeft(15f).colspan(2);
		topTable.row();
		Label endsIn = new Label(eventoDetails.getEndsIn(), styleNunitoRegular14);
		topTable.add(endsIn).left().bottom().padLeft(15f).padBottom(15f);

		if (eventoDetails.isHot()) {
			Sprite sprite = atlas.createSprite("hot");
			Image fireImage = new Image(sprite);

			topTable.add(fireImage).right().bottom().padRight(15f).padBottom(15f);

		} else {
			// When not hot, an empty actor fills the second cell so the last row keeps two
			// columns, matching the colspan(2) rows above.
			Actor attore = new Actor();
			topTable.add(attore).right().bottom();
		}

	}

	public Event getEventoDetails() {
		return eventoDetails;
	}

}
