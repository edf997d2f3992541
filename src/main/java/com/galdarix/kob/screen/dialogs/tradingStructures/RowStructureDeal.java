/*
 * Builds one touchable table row summarizing a structure deal: a localized description, a
 * deal-type icon, the player name, level, current price and time left before expiry. Fixed
 * percentages of the row's own width size the columns after the description. The description takes
 * whatever width is left. The remaining time is computed once, against the server-synchronized
 * current time, when the row is built. getId returns the structure id.
 */
package com.galdarix.kob.screen.dialogs.tradingStructures;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.model.StructureDealsDetail;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.HashMap;

public class RowStructureDeal extends Table {

	private final StructureDealsDetail detailStructure;
	private final TextureAtlas atlas;
	private final Ranking_v7 userDetail;
	private final HashMap<Integer,Ranking_v7> rankMapList ;
	
	public RowStructureDeal(final TextureAtlas _atlas,StructureDealsDetail _detailStructure, final NinePatchDrawable bColor,
 							HashMap<Integer, Ranking_v7> _rankMapList, Ranking_v7 userDetail){

		this.detailStructure = _detailStructure;
		this.atlas = _atlas;
		this.userDetail = userDetail;
		this.rankMapList = _rankMapList;
		
		// Enabling touch lets the row itself, and not only its children, receive input events.
		setTouchable(Touchable.enabled);
		// The caller supplies the background, so alternating or highlighted rows are styled
		// outside this class.
		background(bColor);
		draw();
		
	}
		
	private void draw(){
		
		Label.LabelStyle labelStyle = LabelStyles.getLabelRegular(12, Colors.TXT_DARCKBLUE);

		// The deal description is used as a localization key, not shown as raw text.
		Label descriptionLabel = new Label(LocalizedStrings.getString(detailStructure.getDescription()), labelStyle);
		add(descriptionLabel).expandX().left();
		
		// deal type 2: auction
		String myICon = "icon_price_auction";
		if(detailStructure.getDealType().intValue() == 2)
			myICon = "icon_auction" ;
		
		TextureRegionDrawable iconDrawable = new TextureRegionDrawable(atlas.findRegion(myICon));
		Image img = new Image(iconDrawable, Scaling.contain);
		// The fixed columns take 10%, 20%, 10%, 20% and 20% of the row width, which leaves the
		// rest for the expanding description cell.
		add(img).center().fillX().width(Value.percentWidth(0.1f, RowStructureDeal.this));
		
		String text = PlayersService.getUserName(userDetail);
		Label playerLabel = new Label(text,labelStyle);
		playerLabel.setAlignment(Align.center);
		add(playerLabel).center().fillX().width(Value.percentWidth(0.2f, RowStructureDeal.this));		

		Label levelLabel = new Label(String.valueOf(detailStructure.getLevel()),labelStyle);
		levelLabel.setAlignment(Align.center);
		add(levelLabel).center().fillX().width(Value.percentWidth(0.1f, RowStructureDeal.this));		
		
		Label bidPriceLabel = new Label(Currency.getFormattedValue(detailStructure.getPriceCurrent()),labelStyle);
		bidPriceLabel.setAlignment(Align.center);
		add(bidPriceLabel).center().width(Value.percentWidth(0.2f, RowStructureDeal.this));		

		// The time left is the difference in seconds between the expiry and the synchronized
		// current time, formatted as a short future duration. The label does not update after
		// construction.
		String now = CacheServerService.getNow_ServerDateSincronized();
		String timeToDone = DateTime.getShortTimeFuture(DateTime.secondsDifference(detailStructure.getDateTimeExpire(),now));
		Label timeToDoneLabel = new Label(timeToDone,labelStyle);
		timeToDoneLabel.setAlignment(Align.center);
		add(timeToDoneLabel).center().width(Value.percentWidth(0.2f, RowStructureDeal.this));		

		
	}
	
	public Integer getId(){
		return detailStructure.getIdStructure();
	}
}
