/*
 * Builds the right-hand panel for buying a fixed-price structure: a title, then three rows showing
 * the starting price, a commission and the total operation cost, then an optional buy button. The
 * constructor draws the content before the button because drawContent stores the total in myOffer,
 * and the button's click handler later reads that field. The button appears only when the
 * logged-in user is not the seller. A click hands the total to the shared auction dialog with the
 * "buyPanel" tag.
 */
package com.galdarix.kob.screen.dialogs.tradingStructures;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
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

import java.util.ArrayList;

public class MyBuyPanelRight extends Table {
	
	private double myOffer = 0;
	private final StructureDealsDetail detailDealStructure;	
	private final ArrayList<StructureOffer> thisStructureOfferts;	
	private final DialogTradingStructures dialogTradingStructures;
	private final Stage stageLoading;
	private Dialog loader;
    private final DialogTradingAsta dialogTradingAsta;

    private final World3dMap world3dMap;
    private final TextureAtlas atlas;
	
	public MyBuyPanelRight(final World3dMap world3dMap, final DialogTradingStructures dialogTradingStructures, final DialogTradingAsta dialogTradingAsta,
						   Structure structureDetail,
						   ArrayList<StructureOffer> _thisStructureOfferts,
						   StructureDealsDetail _detailDealStructure,final Stage stageLoading
						   ){
		
		this.world3dMap = world3dMap;
        this.dialogTradingAsta = dialogTradingAsta;
		this.stageLoading = stageLoading;

        this.detailDealStructure = _detailDealStructure;
		this.thisStructureOfferts = _thisStructureOfferts;
        this.dialogTradingStructures = dialogTradingStructures;

        atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

		top();
		drawTitle();
        row();
        drawContent();
        row();
        // The empty container takes up all remaining vertical space, which pushes the buy button
        // to the bottom of the panel.
        add(new Container()).expandY();
        row();

		// the seller cannot buy their own structure
		if(!detailDealStructure.getIdUserSeller().equals(LocalGameData.getUser().getIdUser()))
            drawButton();

	}

    private void drawTitle() {
        Label titleLabel = new Label(LocalizedStrings.getString("detail"), LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE));
        add(titleLabel);
    }
	private void drawContent(){
		
		// A null panel is passed because these rows never call drawButtonsGroup. Only the radio
		// buttons created there call back into the panel.
		MyOfferRow basePriceRow = new MyOfferRow(null,LocalizedStrings.getString("sellingPrice"),
                Currency.getFormattedValue(detailDealStructure.getPriceStart()),
                "icon_base_asta");
		add(basePriceRow).expandX().fillX();


        row();

        // The commission is fixed at zero, so the operation cost always equals the current price.
        // For example, a current price of 1500 gives myOffer = 1500.
        Integer commission = 0;
        MyOfferRow commissionRow = new MyOfferRow(null,LocalizedStrings.getString("commissions"),
                Currency.getFormattedValue(commission),
                "icon_prezzo_asta");
        add(commissionRow).expandX().fillX();


        row();

        // The total is kept in a field rather than a local variable because the click handler in
        // doAnOffer sends it later.
        myOffer = detailDealStructure.getPriceCurrent() + commission;

		MyOfferRow myOfferRow = new MyOfferRow(null,LocalizedStrings.getString("operationCost"),
				Currency.getFormattedValue(myOffer),
				"icon_amount_rate");
		add(myOfferRow).expandX().fillX();
		
	}
	
	private void drawButton(){

        CustomTextButtonStyle customTextButtonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.BLUE);
        TextButton button= new TextButton(LocalizedStrings.getString("buy"),customTextButtonStyle);
        button.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                doAnOffer();

            }
        });

        add(button);

	}
	

	private void doAnOffer(){

        // An empty message is passed because no checks run here. MyOfferPanelRight, by contrast,
        // fills this argument with a localized reason when an offer is blocked.
        dialogTradingAsta.doAnOffer("", myOffer, "buyPanel");

	}

    
}
