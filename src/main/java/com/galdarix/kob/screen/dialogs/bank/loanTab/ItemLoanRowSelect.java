/*
 * Builds one row of the loan form with an icon, a description and a drop-down of the given
 * strings, over the same background as the plain row. The drop-down is styled in code. Its text is
 * centred in a box 252 pixels wide. The box and its list have tinted backgrounds, and the list's
 * selection drawable is a transparent sprite.
 */
package com.galdarix.kob.screen.dialogs.bank.loanTab;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.ui.CustomTextField;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class ItemLoanRowSelect extends Table{	
	private CustomTextField textField;
	private final TextureAtlas atlas;	
	/**
	 * Values appear in the order given; if none are passed, the box is empty.
	 */
	public ItemLoanRowSelect(String description, String icona, String... values){
		defaults().space(0, 30, 0, 30);
		setDebug(false);		
		atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);		
		drawBg();				
		draw(description, icona, values);
	}
	private void draw(String description, String icona, String... values){		
		add(addIcon(icona));
		Label.LabelStyle lbs=LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE);		
		add(new Label(description, lbs)).left().expandX().fillX();							
		SelectBox.SelectBoxStyle sbs=getSelectBoxStyle();		
				
		SelectBox<String> selectBox =new SelectBox<String>(sbs);
		// Centres the text both in the open list and in the closed box.
		selectBox.getList().setAlignment(Align.center);
		selectBox.setAlignment(Align.center);
		selectBox.setItems(values);			
		add(selectBox).width(252);
	}
	private SelectBox.SelectBoxStyle getSelectBoxStyle(){
		SelectBox.SelectBoxStyle sbs=new SelectBox.SelectBoxStyle();
			
		// Used as the list's selection highlight, so the selected entry looks like the others.
		// Both list font colours are also the same.
		Sprite spriteTransparent=atlas.createSprite("transparent");	
		
		
		// createPatch returns a new NinePatch on every call. This patch and the scroll patch below
		// therefore take different tints without affecting each other, even though both come from
		// the same region.
		NinePatch ninePatchTransparent=atlas.createPatch("rounded_border_neutro");
		ninePatchTransparent.setColor(Colors.BG_POPUP_LIGHT);
		
		NinePatch ninePatchBg=atlas.createPatch("text_field_shadowed_full_neutro");
		ninePatchBg.setColor(Colors.BG_POPUP_LIGHT);
		
		NinePatch ninePatchSCrollBg=atlas.createPatch("rounded_border_neutro");
		ninePatchSCrollBg.setColor(Colors.BG_BT_OFF);
		
		sbs.background=new NinePatchDrawable(ninePatchBg);		
		sbs.font=UiAssetManager.font_Nunito100_linear_14;
		sbs.fontColor=Colors.TXT_DARKBLUE;		
		
		sbs.scrollStyle=new ScrollPane.ScrollPaneStyle();
		sbs.scrollStyle.background=new NinePatchDrawable(ninePatchSCrollBg);		
		
		sbs.listStyle = new List.ListStyle();		
		sbs.listStyle.font=UiAssetManager.font_Nunito100_linear_14;
		sbs.listStyle.fontColorSelected=Colors.TXT_DARKBLUE;
		sbs.listStyle.fontColorUnselected=Colors.TXT_DARKBLUE;
		sbs.listStyle.selection=new TextureRegionDrawable(spriteTransparent);		
		sbs.listStyle.background=new NinePatchDrawable	(ninePatchTransparent);
		return sbs;
	}
	
	/**
	 * Zeroed paddings keep the background from insetting the cells, the same as in ItemLoanRow.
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
}
