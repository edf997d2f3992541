/*
 * Builds the right-hand bidding panel for an auctioned structure: base price, current price, a row
 * of +5/+10/+15% radio buttons and an operation-cost row. Picking a radio button in the MyOfferRow
 * calls back updateCostLabel, which sets myOffer and refreshes the cost row. Until a percentage is
 * picked, myOffer stays 0 and the cost row is blank. The offer button appears only for
 * non-sellers. On click it checks the offer and passes the auction dialog either an empty message
 * or the localized reason the offer cannot be made.
 */
package com.galdarix.kob.screen.dialogs.tradingStructures;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureDealsDetail;
import com.galdarix.kob.model.StructureOffer;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class MyOfferPanelRight extends Table {

	private Double myOffer = 0.0;
    private final DialogTradingAsta dialogTradingAsta;
		
	private MyOfferRow costLabel;
	
	private final StructureDealsDetail detailDealStructure;
	private final ArrayList<StructureOffer> thisStructureOfferts;

    private final TextureAtlas atlas;

	
	public MyOfferPanelRight(final World3dMap world3dMap, final DialogTradingAsta dialogTradingAsta,
                             Structure structureDetail,
							 ArrayList<StructureOffer> _thisStructureOfferts,
							 StructureDealsDetail _detailDealStructure, Stage stageLoading){

        this.dialogTradingAsta = dialogTradingAsta;
		this.detailDealStructure = _detailDealStructure;
		this.thisStructureOfferts = _thisStructureOfferts;

        atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

		top();
		drawTitle();
		row();
        drawContent();
        row();
        add(new Container()).expandY();
        row();
        
        // the seller cannot bid on their own structure
        if(!detailDealStructure.getIdUserSeller().equals(LocalGameData.getUser().getIdUser()))
            drawButton();

    }
	
	public void updateCostLabel(int percentuale){
		// The offer is the current price raised by the chosen percentage. For example, a current
		// price of 2000 at 10% gives 2000 + 20000 / 100.0 = 2200. Dividing by 100.0 keeps the
		// fraction instead of truncating it.
		myOffer = detailDealStructure.getPriceCurrent() + ( (detailDealStructure.getPriceCurrent() * percentuale) / 100.0);
		// costLabel is assigned in drawContent during construction, so it exists before any radio
		// button can be clicked.
		costLabel.changeValue(Currency.getFormattedValue(myOffer));
	}
	
	private void drawTitle(){
		
		Label titleLabel = new Label(LocalizedStrings.getString("yourOffer"), LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE));
		add(titleLabel);	
	}
	
	private void drawContent(){
		
		MyOfferRow basePriceRow = new MyOfferRow(this,LocalizedStrings.getString("auctionBase"),
                                                    Currency.getFormattedValue(detailDealStructure.getPriceStart()),
                                                    "icon_base_asta");
		add(basePriceRow).expandX().fillX();


        row();

        MyOfferRow actualPriceRow = new MyOfferRow(this,LocalizedStrings.getString("actualPrice"),
												    Currency.getFormattedValue(detailDealStructure.getPriceCurrent()),
												    "icon_prezzo_asta");
		add(actualPriceRow).expandX().fillX();


        row();
		
		// This row is created with this panel as its owner; the radio buttons need that reference
		// to call updateCostLabel.
		MyOfferRow myOfferRow = new MyOfferRow(this,LocalizedStrings.getString("offri"),
												 "",
												 "icon_offerta_asta");

		// Keys are the percentages passed to updateCostLabel, and values are the button captions.
		// The buttons are laid out in HashMap iteration order, not insertion order.
		HashMap<Integer,String> buttonsList = new HashMap<>();
		buttonsList.put(5, "+5%");
		buttonsList.put(10, "+10%");
		buttonsList.put(15, "+15%");

		myOfferRow.drawButtonsGroup(buttonsList);
		add(myOfferRow).expandX().fillX();

		
		row();

		// The cost row starts empty and is filled only through updateCostLabel.
		costLabel = new MyOfferRow(this,LocalizedStrings.getString("operationCost"),
												 "",
												 "icon_amount_rate");		

		add(costLabel).fillX().expandX();
		
	}
	
	private void drawButton(){

        CustomTextButtonStyle customTextButtonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.BLUE);

        TextButton button= new TextButton(LocalizedStrings.getString("doOffer"),customTextButtonStyle);
        button.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                doAnOffer();

            }
        });

        add(button);

	}
			
	private void doAnOffer(){

		// The checks run in a fixed order: no percentage chosen, then already holding the latest
		// offer, then not enough cash. The first failure sets the message. An empty string means
		// every check passed.
		String _canDoOffer = "";
		if(myOffer.doubleValue() == 0)
			_canDoOffer = LocalizedStrings.getString("makeOffer");
		else if(lastOffertIsMine())
            _canDoOffer = LocalizedStrings.getString("bestOffer");
		else {
            // Both amounts are compared as BigDecimal. Only an offer strictly greater than the
            // available cash is blocked, so an offer of 2200 with 2200 cash passes.
            BigDecimal editBdMyoffer = new BigDecimal(myOffer.doubleValue());
            BigDecimal bdAvailable = new BigDecimal(LocalGameData.getGameData().getCashAvailable());
            if(editBdMyoffer.compareTo(bdAvailable) > 0)
                _canDoOffer = LocalizedStrings.getString("noEnoughMoney");
        }

        // The dialog is called even when a check fails; the non-empty message carries the reason.
        dialogTradingAsta.doAnOffer(_canDoOffer, myOffer, "offerPanel" );

	}

    private boolean lastOffertIsMine()
    {
        // The first entry of the offer list is taken as the latest offer. A null or empty list
        // returns false, so the check never blocks a first bid.
        return thisStructureOfferts != null && thisStructureOfferts.size() > 0 ? thisStructureOfferts.get(0).getIdUserBuyer().equals(LocalGameData.getUser().getIdUser()) : false;
    }

}
