/*
 * Builds one row of a notification list from a GameEvent. The constructor caches the event's type,
 * its payload and a display date, then lays out a title, the date and wrapped body text, and picks
 * a background. Both the title and the body switch on the event's numeric type: each case picks a
 * localized template and fills it from the payload, using service lookups for names and
 * descriptions. The background depends on whether the row index is even or odd and on whether the
 * event's state is 0. After construction, addBadge and removeBadge add or detach a bell image over
 * the row.
 */
package com.galdarix.kob.screen.dialogs.notifications;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.GameEvent;
import com.galdarix.kob.model.GameEventData;
import com.galdarix.kob.service.AssociationsService;
import com.galdarix.kob.service.EventService;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.service.ResearchService;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.service.TradingService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.Units;

import java.math.BigDecimal;

/**
 * The table has one row of two cells: the message block, which takes the spare width, and an empty
 * Actor beside it.
 */
public class SimpleMessageUi extends Table {
	private final TextureAtlas atlas;
	private final GameEvent messg;
	private final DialogNotifiche.MENU menuType;
	private final GameEventData gameEventData;
	/**
	 * This is boxed because getTitle and getText treat a null type as "no text" and return empty
	 * strings before switching.
	 */
	private final Integer dataType;
	/**
	 * Only whether the index is even or odd is used, in setBg, to alternate row colours.
	 */
	private final int index;
	private final String redeableDate;
	/**
	 * This stays null until addBadge runs; removeBadge relies on that null check.
	 */
	private Image badgeMessage;
	
	public SimpleMessageUi(TextureAtlas atlas, int index, DialogNotifiche.MENU menuType, GameEvent messg) {
		this.atlas = atlas;
		this.messg = messg;
		this.menuType = menuType;
		// The payload is read once here and shared by getText's cases; an event whose getData()
		// returns null throws at this line.
		gameEventData = messg.getData().getGameEventData();
		dataType = messg.getType() ;
		this.index = index;
		// The event timestamp is parsed into a date, shifted from server to local time and then
		// formatted into the string shown in the date label.
		redeableDate = DateTime.getReadableMissingTime(DateTime.convertServerToLocalDate(DateTime.convertToDate(messg.getDateTime())));
		// draw reads messg, index, dataType, gameEventData and redeableDate, so every one of them
		// must be assigned before this call.
		draw();
	}

	private void draw() {
		String strTitle = getTitle();
		String strText = getText();
		Label labelTitle = new Label(strTitle, LabelStyles.getLabelBlack(16, Colors.TXT_DARKGREEN));
		labelTitle.setAlignment(Align.left);
		Label labelDate = new Label(redeableDate,LabelStyles.getLabelRegular(16, Colors.TXT_DARKGREEN));
		labelDate.setAlignment(Align.right);
		Label labelText = new Label(strText, LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE));
		labelText.setAlignment(Align.left);
		labelText.setWrap(true);
		Table tbMex = new Table();
		// The title takes the spare width and keeps 15 pixels from the date, which stays
		// right-aligned on the same line.
		tbMex.add(labelTitle).left().expandX().padRight(15);
		tbMex.add(labelDate).right();
		tbMex.row();
		// The body spans both columns and fills the width; a wrapping label needs that width to
		// know where to break lines.
		tbMex.add(labelText).right().expandX().fillX().colspan(2);
		add(tbMex).expandX().fillX();
		add(new Actor());
		setBg();
	}

	
	/**
	 * Types 28, 30 and 31 share one title key. A null type or a type with no case gives an empty
	 * title.
	 */
	private String getTitle() {
		if(dataType == null) return "";
		switch (dataType) {
		case 1: return LocalizedStrings.getString("notification_upgrade_ends_tit");
		case 14: return LocalizedStrings.getString("notification_awards_received_tit");
		case 12: return LocalizedStrings.getString("notification_trading_tit");
		case 26: return LocalizedStrings.getString("notification_share_dividends_tit");
		case 11: return LocalizedStrings.getString("notification_research_tit");

		case 28: return LocalizedStrings.getString("notification_spedizione_tit");
		case 30: return LocalizedStrings.getString("notification_spedizione_tit");
		case 31: return LocalizedStrings.getString("notification_spedizione_tit");
		
		case 4: return LocalizedStrings.getString("notification_join_factory_association_tit");
		case 7: return LocalizedStrings.getString("notification_factory_sale_offer_received_tit");
		case 5: return LocalizedStrings.getString("notification_factory_sale_offer_passed_tit");
		case 6: return LocalizedStrings.getString("notification_factory_sale_deal_closed_seller_tit");
		case 8: return LocalizedStrings.getString("notification_factory_sale_deal_closed_buyer_tit");
		case 9: return LocalizedStrings.getString("notification_factory_sale_deal_expired_tit");
		
		default: return "";
		}
	}

	/**
	 * Each case fills its template from gameEventData. A type with no case falls out of the switch
	 * to the empty string at the end.
	 */
	private String getText() {
		if(dataType == null) return "";
		switch (dataType) {
				case 1 : return LocalizedStrings.getString("notification_upgrade_ends_text", gameEventData.getName(), gameEventData.getLevel());
				case 14: {
					// The award description is looked up once, before branching, because all three
					// templates start with it.
					String type = new EventService().getDescription(gameEventData.getType());
					// A null or 0 association uses the no-association template. With a positive
					// association, payload type 6 names a special structure and type 9 names the
					// association. Any other combination returns the literal "14".
					if(gameEventData.getIdAssociation() == null || gameEventData.getIdAssociation() == 0)
						return LocalizedStrings.getString("notification_awards_received_text_noAss", type, gameEventData.getPosition(), Units.getFormattedValue(gameEventData.getScore()));
					else if(gameEventData.getIdAssociation() > 0 && gameEventData.getType() == 6)
						return LocalizedStrings.getString("notification_awards_received_text_ass", type, StructureService.getSpecialStructureDescription(gameEventData.getIdIndustryType(), gameEventData.getIdIndustry()), gameEventData.getPosition(), Units.getFormattedValue(gameEventData.getScore()));
					else if(gameEventData.getIdAssociation() > 0 && gameEventData.getType() == 9)
						return LocalizedStrings.getString("notification_awards_received_text_ass", type, AssociationsService.getNameById(gameEventData.getIdAssociation()), gameEventData.getPosition(), Units.getFormattedValue(gameEventData.getScore()));
					else return "14";
				}
				case 11 : {
					ResearchService s = new ResearchService();
					return LocalizedStrings.getString("notification_research_text", s.getResearchTypeDescription(gameEventData.getResearchType()), s.getResearchDescription(gameEventData.getResearchType(), gameEventData.getResearch()));
				}
				case 12 : {
					String rawName = TradingService.getRawName(gameEventData.getIdRaw()); 
					String seller = PlayersService.getUserNameById(gameEventData.getIdUser());
					// The username lookup still runs first. A user id of 0 then replaces its
					// result with the public-offers label.
					if(gameEventData.getIdUser() == 0) seller = LocalizedStrings.getString("publicOffers");
					String mex =""; 
					// Payload type 1 or 2 selects which of the two trading templates is used.
					if(gameEventData.getType() == 1) 
						mex = "notification_trading_text_type1";
					else if(gameEventData.getType() == 2) 
						mex = "notification_trading_text_type2";
					return 	LocalizedStrings.getString(mex, gameEventData.getValue(), rawName,Currency.getFormattedValue( gameEventData.getPrice(), true), seller);
				}
				case 26 : return LocalizedStrings.getString("notification_share_dividends_text", TradingService.getRawName( gameEventData.getIdRaw()), Currency.getFormattedValue(gameEventData.getDividend()) );
				case 28: {
					// BigDecimal.equals also compares scale, so 0 matches ZERO but 0.00 does not.
					// Any value other than an exact 0 or 1 gives empty text.
					if(gameEventData.getValue().equals(BigDecimal.ZERO))
						return LocalizedStrings.getString("notification_association_expedition_completed_loose_text", gameEventData.getLevel());
					else if(gameEventData.getValue().equals(BigDecimal.ONE))
						return LocalizedStrings.getString("notification_association_expedition_completed_win_text", gameEventData.getLevel());
					else return "";
				}
				case 30: return LocalizedStrings.getString("notification_association_share_cash_text", Currency.getFormattedValue(gameEventData.getValue()));
				case 31: return LocalizedStrings.getString("notification_association_expedition_deleted_text");
				
				case 4: return LocalizedStrings.getString("notification_join_factory_association_text", PlayersService.getUserNameById(gameEventData.getIdUser()), gameEventData.getAssociationName(), StructureService.getRoleDescription(gameEventData.getRole()));
				case 7: return LocalizedStrings.getString("notification_factory_sale_offer_received_text", gameEventData.getName(), PlayersService.getUserNameById(gameEventData.getIdUser()), Currency.getFormattedValue(gameEventData.getValue()));
				case 5: return LocalizedStrings.getString("notification_factory_sale_offer_passed_text", PlayersService.getUserNameById(gameEventData.getIdUser()), Currency.getFormattedValue(gameEventData.getValue()), gameEventData.getName());
				case 6: return LocalizedStrings.getString("notification_factory_sale_deal_closed_seller_text", gameEventData.getName(), PlayersService.getUserNameById(gameEventData.getIdUser()), Currency.getFormattedValue(gameEventData.getValue()));
				case 8: return LocalizedStrings.getString("notification_factory_sale_deal_closed_buyer_text", gameEventData.getName(), PlayersService.getUserNameById(gameEventData.getIdUser()), Currency.getFormattedValue(gameEventData.getValue()));
				case 9: return LocalizedStrings.getString("notification_factory_sale_deal_expired_text", gameEventData.getName());
		}
		return "";
	}
	
	/**
	 * pack runs first so getHeight returns the laid-out height. The badge sits at x 0, with its
	 * bottom 1.5 badge heights below the top edge. For example, a row 100 tall with a 20-tall
	 * badge gives y = 100 - 30 = 70, so the badge spans 70 to 90.
	 */
	public void addBadge(){
		pack();
		badgeMessage = new Image(atlas.createSprite("bell_badge"));
		badgeMessage.setPosition(0, getHeight()-(badgeMessage.getHeight() * 1.5f));
		addActor(badgeMessage);
	}
	
	/**
	 * Does nothing if addBadge has never been called.
	 */
	public void removeBadge(){
		if(badgeMessage != null){
			badgeMessage.remove();
			removeActor(badgeMessage);
		}
	}
	
	//also set bg color
	private void setBg(){
		// libGDX creates a new NinePatch on each createPatch call and keeps the colour per
		// instance. That lets g stay green and a stay azure, while full is tinted only in the
		// branch that uses it.
		NinePatch g =  (atlas.createPatch("bg_rect_shadow_neutro"));
		NinePatch a =  (atlas.createPatch("bg_rect_shadow_neutro"));
		NinePatch full =  (atlas.createPatch("bg_rect_shadow_neutro"));
		//set color
		g.setColor(Colors.BG_SCORE_GREEN);
		a.setColor(Colors.BG_SCORE_AZURE);
		// Even rows are green and odd rows are azure. State 0 uses the stronger _FULL tint, and
		// any other state uses the plain one. For example, index 3 with state 0 gets the azure
		// full background.
		if(index%2 == 0) {
			if(messg.getState() == 0) {
				full.setColor(Colors.BG_SCORE_GREEN_FULL);
				background(new NinePatchDrawable(full));
			} else {
				background(new NinePatchDrawable(g));
			}
		} else {
			if(messg.getState() == 0) {
				full.setColor(Colors.BG_SCORE_AZURE_FULL);
				background(new NinePatchDrawable(full));
			} else {
				background(new NinePatchDrawable(a));
			}
		}
	}
}
