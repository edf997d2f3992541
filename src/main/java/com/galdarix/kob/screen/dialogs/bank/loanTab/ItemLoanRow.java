/*
 * Builds one row of the loan form: an icon, a description, and either an editable currency field
 * or a read-only label, all over a nine-patch background. The constructor fixes which of the two
 * modes applies, and each accessor works only on the widget of its own mode.
 */
package com.galdarix.kob.screen.dialogs.bank.loanTab;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.ui.CustomTextField;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class ItemLoanRow extends Table{
	private Label valueLabel;	
	private CustomTextField textField;
	/**
	 * Fixed for the row's lifetime, this chooses between textField and valueLabel; only one of the
	 * two is ever created.
	 */
	private final TextureAtlas atlas;	private final boolean editableValue;	
	
	public ItemLoanRow(String description, String value, String icona, boolean editableValue){
		defaults().space(0, 30, 0, 30);
		setDebug(false);
		this.editableValue=editableValue;
		atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);		
		
		drawBg();			
		draw(description, value,  icona);
	}
	private void draw(String description, String value,  String icona){		
		add(addIcon(icona));
		Label.LabelStyle lbs=LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE);		
		add(new Label(description, lbs)).left().expandX();		
		if (editableValue){
			CustomTextField.TextFieldStyle tfs=new CustomTextField.TextFieldStyle(atlas, CustomTextField.TextFieldStyle.BG.FULL_OUTLINED,  Colors.BG_POPUP_LIGHT, Colors.TXT_DARKBLUE);
			textField=new CustomTextField("", value, tfs, 16, CustomTextField.FILTERTYPE.CURRENCY);			
			add(textField).right().expandX().fillX();
		}else{		
			valueLabel=new Label(value.toString(), lbs);
			add(valueLabel).right().padRight(48);
		}		
	}	
	/**
	 * Zeroing the patch paddings keeps the background from insetting the row's cells.
	 */
	private void drawBg(){
		NinePatch ninePatch=atlas.createPatch("bg_item_structures");
		NinePatchDrawable npd=new NinePatchDrawable(ninePatch);	
		npd.setTopHeight(0);
		npd.setRightWidth(0);
		npd.setBottomHeight(0);
		npd.setLeftWidth(0);		
		setBackground(npd);		
	}
	private Image addIcon(String image){
		return new Image(new TextureRegionDrawable(atlas.findRegion(image)));
	}	
	/**
	 * Has no effect on editable rows, whose valueLabel stays null.
	 */
	public void setValue(String value){		
		if (valueLabel!=null){
			valueLabel.setText(value);
		}
	}
	/**
	 * Returns the field text for editable rows and an empty string for read-only ones.
	 */
	public String getValue(){
		String value="";
		if (editableValue){
			value=textField.getValue();			
		}
		return value;
	}
	/**
	 * Returns null for read-only rows, so callers must check the result before using it.
	 */
	public TextField getTextField(){
		TextField tf=null;
		if (editableValue){
			tf=textField.getActor();			
		}		
		return tf;		
	}
}
