/*
 * Builds one labelled row inside the trading panels: a nine-patch background, an icon, a title on
 * the left and a right-aligned value. The row can also hold a group of radio buttons. The
 * constructor must run draw before drawButtonsGroup, because draw sets the label style that the
 * button captions use. Each radio button reports its key to the owning MyOfferPanelRight.
 * changeValue lets the panel rewrite the value text afterwards.
 */
package com.galdarix.kob.screen.dialogs.tradingStructures;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.ui.CustomRadioBox;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.HashMap;
import java.util.Map;

public class MyOfferRow extends Table {
	
	private final TextureAtlas atlas;	
	private Label.LabelStyle myStyle2;
	private ButtonGroup<CustomRadioBox> buttonPriceGroup;
	private final MyOfferPanelRight myOfferClass;
	private Label valueLabel;
	
	public MyOfferRow(MyOfferPanelRight _myOfferClass, String title,String value, String icon){
		
		myOfferClass = _myOfferClass;
        // Every cell gets 30 units of horizontal spacing on each side, so the icon, the title and
        // the value do not touch.
        defaults().space(0, 30, 0, 30);
        this.atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
		drawBg();
		draw(title,value,icon);
	}
	
	/**
	 * The value label is stored in a field so changeValue can replace its text later. An empty
	 * value leaves the row's right side blank until then.
	 */
	private void draw(String title,String value, String icon){
		
		Image image = addIcon(icon);
        add(image);

		Label.LabelStyle myStyle = LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE);
		myStyle2 = LabelStyles.getLabelBlack(16, Colors.TXT_DARCKBLUE);
		Label titleLabel = new Label(title, myStyle);
		add(titleLabel).left();
		
		valueLabel = new Label(value, myStyle2);
		valueLabel.setAlignment(Align.right);
		add(valueLabel).expandX().fillX().right();
		
	}
	
	private void drawBg(){
		// nine-patch background with zero padding on every side
        NinePatch patch = atlas.createPatch("bg_item_structures");
        NinePatchDrawable myDrawable= new NinePatchDrawable(patch);
    	myDrawable.setTopHeight(0); //float topHeight
    	myDrawable.setRightWidth(0); // float rightWidth
    	myDrawable.setBottomHeight(0); //float bottomHeight
    	myDrawable.setLeftWidth(0); //float leftWidth

    	setBackground(myDrawable);
	}	
	
	private Image addIcon(String myIcon){
    	
        TextureRegionDrawable iconDrawable = new TextureRegionDrawable(atlas.findRegion(myIcon));
        Image img1 = new Image(iconDrawable);
        
		return img1;
	}
	
	/**
	 * Sets the group to allow zero or one checked box. Checking one radio button unchecks any
	 * other, and none has to be selected at the start.
	 */
	public void drawButtonsGroup(final HashMap<Integer,String> buttonsList){

		buttonPriceGroup = new ButtonGroup<CustomRadioBox>();
		buttonPriceGroup.setMinCheckCount(0);
		buttonPriceGroup.setMaxCheckCount(1);

		// For each entry, the caption label is added, then its radio box. The click listener
		// captures the entry, so it sends that entry's key, for example 10 for "+10%".
		for(final Map.Entry<Integer,String> value: buttonsList.entrySet()){

			Label myLabel = new Label(value.getValue(),myStyle2);
			add(myLabel).right();

			CustomRadioBox customRadioBox = getRadioBox();

			add(customRadioBox).padRight(5);

			customRadioBox.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {

					CustomRadioBox listenerActor = (CustomRadioBox) event.getListenerActor();
					// This dereferences the owning panel, so a row built with a null owner must
					// not get a button group.
					myOfferClass.updateCostLabel(value.getKey());

				}

			});

		}
		
		
	}

	/**
	 * The new box joins buttonPriceGroup, so this method only works after drawButtonsGroup has
	 * created the group.
	 */
	private CustomRadioBox getRadioBox(){

        CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle();
        checkBoxStyle.checkboxOn = new TextureRegionDrawable(atlas.findRegion("radio_bt_on"));
        checkBoxStyle.checkboxOff = new TextureRegionDrawable(atlas.findRegion("radio_bt"));
        checkBoxStyle.font = UiAssetManager.font_Nunito100_linear_16;
        checkBoxStyle.fontColor = Colors.BG_DARCKGREEN;

        CustomRadioBox box = new CustomRadioBox(atlas,"",checkBoxStyle);
		buttonPriceGroup.add(box);

		return box;
	}
	
	/**
	 * The row is packed before and after the text change, and the label is then packed too, so the
	 * table and the label resize to fit the new value's width.
	 */
	public void changeValue(String newValue){
		
		pack();
		valueLabel.setText(newValue);
		pack();
        valueLabel.pack();
	}

}
