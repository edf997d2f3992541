/*
 * Builds a fixed-size result dialog confirming that something was put on sale, as an auction when
 * type is "2" and as a plain offer otherwise. The constructor does all the work. It picks the
 * title and the expiry caption from type. It then fills the content table row by row with an icon,
 * a message, the formatted amount, the expiry caption, the hours left and a closing notice.
 */
package com.galdarix.kob.screen.dialogs.structure.small_dialogs;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;

public class SellAuctionOk extends BasicDialog {


	public SellAuctionOk(final String title, final Window.WindowStyle wStyle,
						 final String eurosAmount, final String hoursExp, final String type,
						 final Stage stage){
		super(title, wStyle, stage);
		
		this.stage = stage;
		
		String titleDialog;


		// tipo 2 = asta
		if (type.equals(String.valueOf(2)))
			titleDialog = LocalizedStrings.getString("titResultSellAuction");
		else
			titleDialog = LocalizedStrings.getString("titResultSell");

		setBgSize(391, 278, true, true);
		addUniqueTitle(titleDialog);
		addCloseButton(getTitleTable());


		// titoloDialog contenuto
		String text = (Integer.parseInt(type) == 2) ? LocalizedStrings.getString("auctionExpire") : LocalizedStrings.getString("offerExpire");
		// type must hold a number here: a non-numeric string makes Integer.parseInt throw
		// NumberFormatException, and a null type has already failed at equals above.
		final Table contentTab = getContentTable();

		// inserimento icona
		contentTab.add(new Image(new TextureRegionDrawable(atlas.findRegion("circles_sell")), Scaling.fit)).expandX().fillX();
		contentTab.row();

		// label messaggio
		Label msg = new Label(LocalizedStrings.getString("industryOnSell"), LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE));
		// Wrapping lets the message break over several lines, and it relies on the width set next
		// to know where to break.
		msg.setWrap(true);
		msg.setWidth(contentTab.getWidth());
		msg.setAlignment(Align.center);
		contentTab.add(msg);
		contentTab.row();
		
		// label importo asta
		Label eurosLb = new Label(Currency.getFormattedValue(eurosAmount), LabelStyles.getLabelBlack(18, Colors.TXT_DARKBLUE));
		eurosLb.setAlignment(Align.center);
		contentTab.add(eurosLb);
		contentTab.row();
	
		// label scadenza asta
		Label expireLb = new Label(text, LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE));
		expireLb.setAlignment(Align.center);
		contentTab.add(expireLb);
		contentTab.row();

		// label ore alla scadenza
		Label hoursLb = new Label(hoursExp + "h",  LabelStyles.getLabelBlack(18, Colors.TXT_DARKBLUE));
		hoursLb.setAlignment(Align.center);
		contentTab.add(hoursLb);
		contentTab.row();

		// label notifica
		Label noUpgradeLb = new Label(LocalizedStrings.getString("alertNotUpgradeAvailable"), LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE));
		noUpgradeLb.setAlignment(Align.center);
		noUpgradeLb.setWrap(true);
		noUpgradeLb.setWidth(contentTab.getWidth());
		contentTab.add(noUpgradeLb);
	}

}
