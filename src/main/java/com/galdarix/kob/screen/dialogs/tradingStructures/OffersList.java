/*
 * Builds the left-hand offers area for a structure deal; the content is fixed at construction. For
 * deal type 1 it shows a card with an icon and a count of the player's own factories or buildings,
 * read from the structures cache. For other deal types it shows an "offers" title. Below the title
 * comes either a scrolling list with one line per offer, each giving the buyer's name and price,
 * or an empty-cart card when there are no offers. Both cards share the same rounded background
 * tinted with the given colour.
 */
package com.galdarix.kob.screen.dialogs.tradingStructures;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureOffer;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

import java.util.ArrayList;

public class OffersList extends Table{
		
	private final TextureAtlas atlas;	
	private final ArrayList<StructureOffer> structureOfferts;
	private final int typeStructure;
	private final Integer dealType;
	private final Color bgColor;
	
	public OffersList(final World3dMap world3dMap, TextureAtlas _atlas, int _typeStructure,
					  ArrayList<StructureOffer> _structureOfferts, Integer _dealType,
                      Color _bgColor){
		
		structureOfferts = _structureOfferts;
		atlas = _atlas;
		typeStructure = _typeStructure;
		dealType = _dealType;
		bgColor = _bgColor;

		top();
		drawTitle();
		row();
	}
		
	private void drawTitle(){
		
		// deal type 1: fixed price, shows the player's own structures count
		if(dealType.intValue() == 1){

			Table tableIcon = new Table();

			// These defaults apply when typeStructure is neither 1 nor 2: the building icon with
			// no text.
			String myIcon = "big_building";
			String text = "";
			// structure type 1: factory, 2: building
			if(typeStructure == 1) {
			    ArrayList<Structure> allMyFactories = CacheStructuresService.getAllMyFactories();
				// With no factories a fixed message is shown. Otherwise the count fills the
				// localized template, so 3 factories gives "youHaveFactories" with "3".
				text = allMyFactories.size() == 0 ? LocalizedStrings.getString("noFactories") : LocalizedStrings.getString("youHaveFactories", String.valueOf(allMyFactories.size()));
				myIcon = "big_factory" ;
			}
			else if(typeStructure == 2) {
			    ArrayList<Structure> myBuildings = CacheStructuresService.getMyBuildings();
				text = myBuildings.size() == 0 ? LocalizedStrings.getString("noBuildings") : LocalizedStrings.getString("youHaveBuildings", String.valueOf(myBuildings.size()));
			}
			
			TextureRegionDrawable iconDrawable = new TextureRegionDrawable(atlas.findRegion(myIcon));
			Image img = new Image(iconDrawable,Scaling.fit);
			tableIcon.add(img);

			tableIcon.row();
			
			Label textLabel = new Label(text,LabelStyles.getLabelRegular(21, Colors.TXT_NEUTRO_BROWN));
			textLabel.setAlignment(Align.center);
			tableIcon.add(textLabel).fillX().expandX();

            Drawable bgBack = UiUtils.getBg(atlas, "bg_rounded_shadow_neutro", bgColor);
            tableIcon.setBackground(bgBack);

            // The card fills the panel's height and width, with 30 units of side padding matching
            // the list layout.
            add(tableIcon).top().fillY().expandY().expandX().fillX().padRight(30).padLeft(30);
			
		}
		else{

			Label titleLabel = new Label(LocalizedStrings.getString("offers"), LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE));
			add(titleLabel);

			row();
			
			// The offer list must not be null here, since its size is read directly. An empty list
			// takes the empty-cart branch below.
			if(structureOfferts.size() > 0){
				Table tableContainer = new Table();
				Table table = new Table();
				// The lines go in an inner table wrapped by a ScrollPane, so a long offer list
				// scrolls instead of stretching the panel.
				ScrollPane pane = new ScrollPane(table);
				tableContainer.add(pane).fillX().expandX().top();		
					
				// Lines are added in list order, one per row.
				for (StructureOffer structureOffert : structureOfferts) {

					Actor line = addLine(structureOffert);
					table.add(line).expandX().fillX().top();
					table.row();
				}
                add(tableContainer).top().expandX().fillX().padRight(30).padLeft(30);

			}
			else{

                Table tableIcon = new Table();

                TextureRegionDrawable iconDrawable = new TextureRegionDrawable(atlas.findRegion("empty_cart"));
                Image img = new Image(iconDrawable,Scaling.fit);
                tableIcon.add(img);

                tableIcon.row();

                Label textLabel = new Label(LocalizedStrings.getString("noOffers"),LabelStyles.getLabelRegular(21, Colors.TXT_NEUTRO_BROWN));
                textLabel.setAlignment(Align.center);
                tableIcon.add(textLabel).fillX().expandX();

                Drawable bgBack = UiUtils.getBg(atlas, "bg_rounded_shadow_neutro", bgColor);
                tableIcon.setBackground(bgBack);

                add(tableIcon).top().fillY().expandY().expandX().fillX().padRight(30).padLeft(30);

			}
						
		}

	}
			
	private Actor addLine(StructureOffer offert)
	{

		
		Label.LabelStyle player = LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE);
		Label.LabelStyle value = LabelStyles.getLabelRegular(16, Colors.BG_GREENWATER);

		// The buyer id is converted to an int and resolved to a display name through
		// PlayersService.
		Label lblPlayer = new Label(PlayersService.getUserNameById(offert.getIdUserBuyer().intValue()),player);

		// The price label is right-aligned and expands alongside the name, so names and prices
		// line up in two columns.
		Label lblValue = new Label(Currency.getFormattedValue(offert.getPrice()),value);
		lblValue.setAlignment(Align.right);

		Table tableController = new Table();
		tableController.add(lblPlayer).fillX().expandX();
		tableController.add(lblValue).fillX().expandX().right();

		
		return tableController;
		
	}
	


}
