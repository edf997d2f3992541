/*
 * A base for this program's modal scene2d dialogs. The constructor runs setup, which loads the UI
 * atlas, may show a shared black overlay, makes the dialog modal, fixed and not resizable, and
 * clamps its height. Subclasses then choose a size with setBgSize and a colour with setBgColor,
 * and build the header with addUniqueTitle, iconaDialogTitle and addCloseButton. show fades the
 * dialog in above the overlay and places it. hide, remove and dispose also hide the overlay, which
 * is created once and reused.
 */
package com.galdarix.kob.screen.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.GameAssets;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.AudioManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class BasicDialog extends Dialog {

	protected final String TAG_LOG = "BasicDialog";

	private final float button_width = Gdx.graphics.getDensity() * 300;
	private final float button_pad_h = Gdx.graphics.getDensity() * 0;

	protected String title="";

	//contentpanel width
	protected float dialog_width= 2760;
	/**
	 * Taken twice from dialog_width to give the content cell width. The FULL size sets it to 0,
	 * and it stays 0 for every later sizing and for close-button placement.
	 */
	protected float dialog_padding= 60;
	/**
	 * Default height of button-table cells. ricalcolaHeight lowers it to 54 per density unit
	 * whenever it has to clamp the dialog height.
	 */
	protected float button_height = Gdx.graphics.getDensity() * 60;

	protected int overlayHeatherHeight = 108+33;// 141
	/**
	 * Returned by getPrefHeight, so Dialog.pack in show gives the dialog this height.
	 */
	protected float dialog_height = 1290;
	
	private DIALOG_COLOR bgColor=DIALOG_COLOR.GREEN;
	private DIALOG_SIZE bgSize=DIALOG_SIZE.SMALL;
	
	private int myZIndex;

	protected static final int STANDARD_WIDTH = 390;
	private boolean centredTitle;//DIALOG WITH NO ICON OR BUTTON, ONLY CENTRED TITLE
	private boolean hasBgBlack= false;
	/**
	 * A null stage, as with the shorter constructors, means addBlackBackground does nothing.
	 */
	protected Stage stage;//For BG black only

	/**
	 * Unboxed in addCloseButton, so a null here would throw there.
	 */
	private final Boolean hasFaq;
	private final GameAssets.DIALOG_TYPE typeOfDiaolg;
	
	@Deprecated
	protected Skin skin;
	protected TextureAtlas atlas;
	protected Dialog loader;
	/**
	 * A single BlackAlphaBg created on first need, then hidden and shown again rather than
	 * rebuilt.
	 */
	private Dialog blackBg;

	/**
	 * Field initialisers of a subclass have not run yet when setup is called here, and bgSize
	 * still holds its initial SMALL.
	 */
	public BasicDialog(String title, WindowStyle windowStyle, Stage stage, GameAssets.DIALOG_TYPE typeOfDiaolg, Boolean hasFaq) {
		super(title, windowStyle);
		this.stage = stage;
		this.typeOfDiaolg =typeOfDiaolg;
		this.hasFaq =hasFaq;
		setup();
	}

	public BasicDialog(String title, WindowStyle windowStyle, Stage stage) {
		this(title, windowStyle, stage, null, false);
	}

	public BasicDialog(String title, WindowStyle windowStyle) {
		this(title, windowStyle, null);
	}

	/**
	 * If the atlas is not loaded yet, AssetManager.get throws. The error is reported, then the
	 * atlas is loaded synchronously with finishLoading, which blocks until it is ready, and
	 * fetched again.
	 */
	public static WindowStyle getStyleDialog(DIALOG_COLOR dialog_color){
		TextureAtlas atlas;
		try {
			atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
		} catch (GdxRuntimeException e) {
			((Main) Gdx.app.getApplicationListener()).sendToCrashLytics("catched error: "+e.toString());
			((Main) Gdx.app.getApplicationListener()).sendToAnaLytics("basicDialog cache",
					"basicDialog cache"+" catched error: "+e.toString());
			AssetManager manager = UiAssetManager.getAssets();
			manager.load(UiAssetManager.uiAllSkin);
			manager.finishLoading();
			atlas = manager.get(UiAssetManager.uiAllSkin);
		}
		return getStyleDialog(dialog_color, atlas);
	}

	/**
	 * Maps each colour to a nine-patch region name in the atlas; GREEN keeps the default name. A
	 * null colour throws in the switch.
	 */
	public static WindowStyle getStyleDialog(DIALOG_COLOR dialog_color, TextureAtlas atlas){
		NinePatchDrawable backgrount;
		String spriteBaseName = "popup_bg_green";
		
		switch (dialog_color) {
		
		case BLUE_GREEN:
			spriteBaseName = "popup_bg_green_blue";
			break;
		case LIGHT:
			spriteBaseName = "popup_bg_light";
			break;
		case BLUE:
			spriteBaseName = "popup_bg_blue";
			break;
		case PURPLE_BAR:
			spriteBaseName = "popup_bg_purple";
			break;
		case YELLOW:
			spriteBaseName = "popup_bg_yellow";
			break;
		case YELLOW_CLEAN:
			spriteBaseName = "popup_bg_yellow_neutro";
			break;
		case GREEN:
			break;
		case BLUE_GREEN_LIGHT:
			spriteBaseName = "popup_bg_green_light";
			break;
		case GREY_BG:
			spriteBaseName = "popup_bg_grey";
			break;
		case BLACK_ALPHA:
			spriteBaseName = "black_alpha_bg";
			break;
			case EMPTY:
			spriteBaseName = "transparent";
				break;
			case FISCAL_PERIOD://bg_fiscal_period
			spriteBaseName = "bg_fiscal_period";
				break;
			case NEWS_PAPER://bg_newspaper
			spriteBaseName = "bg_newspaper";
				break;
				case PROFILE:
			spriteBaseName = "bg_profile";
				break;
			case STORE_BG:
			spriteBaseName = "contenitore_esterno";
				break;
		}
		NinePatch patch = atlas.createPatch(spriteBaseName);
		backgrount= new NinePatchDrawable(patch);
		
		return new WindowStyle(UiAssetManager.font_Nunito100_linear_13,Colors.WHITE, backgrount);
	}

	/**
	 * Each call loads a new Texture from the internal file and uses it whole as the window
	 * background.
	 */
	public static WindowStyle getStyleDialogFromImg(String pathToImg){
		Texture texture = new Texture(Gdx.files.internal(pathToImg));
		TextureRegionDrawable drawable = new TextureRegionDrawable(texture);
		return new WindowStyle(UiAssetManager.font_Nunito100_linear_13, Colors.WHITE, drawable);
	}




	@Override
	public Dialog show(Stage stage) {
		// Showing the overlay first puts it on the stage before this dialog, so the dialog is
		// drawn on top of it.
		if(blackBg!=null)
			blackBg.show(stage);
		
		show(stage, Actions.sequence(Actions.alpha(0),
				Actions.fadeIn(.4f, Interpolation.fade)));
		// Dialog.show has already packed the dialog, so getHeight is dialog_height. A 210 band at
		// the top is avoided when possible. With stage 1290, height 1140 leaves 150, less than
		// 210, so y=0. Height 780 leaves 510, and 255 > 210, so the dialog is centred at y=255.
		// Height 1000 leaves 290, and 145 is not > 210, so y = 1290-210-1000 = 80, which puts the
		// dialog just under the band.
		float topBarHeight = 210;
		float totalDH= stage.getHeight()-getHeight();
		float yPos=0;

		if(totalDH<topBarHeight){
			yPos=0;
		}else if(totalDH/2>topBarHeight){
			yPos=Math.round((stage.getHeight()-getHeight())/2);
		}else{
			yPos=stage.getHeight()-topBarHeight-getHeight();
		}

		setPosition(Math.round((stage.getWidth()-getWidth())/2), yPos);
		
		return this;
	}

	@Override
	public Table getContentTable() {
		// Re-applied on each access. Table defaults affect only cells added afterwards. For
		// example, 1170 - 60*2 gives 1050.
		Table contentTable = super.getContentTable();
		contentTable.defaults().width(dialog_width - dialog_padding * 2);
		return contentTable;
	}

	@Override
	public Table getButtonTable() {
		Table buttonTable = super.getButtonTable();
		buttonTable.defaults().height(button_height);
		return buttonTable;
	}
	
	/**
	 * Inputs are scaled by 3, so 390 becomes 1170, the SMALL width. bgSize is not changed, so
	 * addUniqueTitle relies on centredTitle to centre the title. setup has already run, so storing
	 * hasBgBlack does not add the overlay.
	 */
	protected void setBgSize(int custom_width, int custom_height, boolean hasBgBlack, boolean centredTitle) {
		dialog_width=custom_width*3;
		ricalcolaHeight(custom_height*3);
		getContentTable().defaults().width(dialog_width - dialog_padding * 2);
		this.hasBgBlack=hasBgBlack;
		this.centredTitle = centredTitle;
		Gdx.app.log(TAG_LOG, "SIZE_Dialog setBgSize dialog_height:"+dialog_height+",SCREEN_H:1290 STAGE_HEIGHT "+Main.STAGE_HEIGHT);
	}
	
	/**
	 * Only records the overlay flag; nothing in this path shows the overlay.
	 */
	protected void setBgSize(DIALOG_SIZE dialogSize, boolean hasBgBlack) {
		this.hasBgBlack = hasBgBlack;
		setBgSize(dialogSize);
	}
	
	/**
	 * Applies one of the predefined dialog sizes, e.g. a full screen one
	 * @param dialogSize 
	 */
	protected void setBgSize(DIALOG_SIZE dialogSize) {
		// Each case sets the width and a raw height, then ricalcolaHeight may lower that height.
		// FULL skips the clamp and keeps the maximum screen height. BIG and any unlisted size
		// change only bgSize. The log reports the height from before the change.
		bgSize = dialogSize;
		
		Gdx.app.log(TAG_LOG, "SIZE_Dialog setBgSizeLONG dialog_height:"+dialog_height+",SCREEN_H:1290 STAGE_HEIGHT "+Main.STAGE_HEIGHT);
		switch (dialogSize) {
			case SMALL_LOWER:
				dialog_width=1170;
				dialog_height=780;
				ricalcolaHeight(780);
				getContentTable().defaults().width(dialog_width - dialog_padding * 2);
				setMovable(true);
				break;
			case NEWS_PAPER:
				dialog_width=2490;
				dialog_height=1200;
				ricalcolaHeight(1200);
				getContentTable().defaults().width(dialog_width - dialog_padding * 2);
				break;
			case FISCAL_PERIOD:
				dialog_width=2118;
				dialog_height=1260;
				ricalcolaHeight(1260);
				getContentTable().defaults().width(dialog_width - dialog_padding * 2);
				break;
			case SMALL:
				dialog_width=1170;
				dialog_height=1140;
				ricalcolaHeight(1140);
				getContentTable().defaults().width(dialog_width - dialog_padding * 2);
				setMovable(true);
				break;
			case SMALL_TALL:
				dialog_width=1500;
				dialog_height=1290;
				ricalcolaHeight(1290);
				getContentTable().defaults().width(dialog_width - dialog_padding * 2);
				setMovable(true);
				break;
			case FULL:
				dialog_width=Main.MAX_SCREEN_WIDTH;

				dialog_height=Main.MAX_SCREEN_HEIGHT;

				// Padding is zeroed before the pad calls, so padRight and padBottom also get 0 and
				// the content width equals the full width.
				dialog_padding=0;
				padLeft(0);
				padRight(dialog_padding);
				padBottom(dialog_padding);
				getContentTable().defaults().width(dialog_width - dialog_padding * 2);
				break;
			case STORE:
				// With the default padding of 60 this gives 2640, and the content cells get 2520.
				dialog_width=2760-dialog_padding*2;
				dialog_height=1200;
				ricalcolaHeight(1200);
				getContentTable().defaults().width(dialog_width - dialog_padding * 2);
				break;
			default:
				break;
		}
	}
	
	/**
	 * addUniqueTitle reads bgColor, so call this before it to get the matching title colour.
	 */
	protected void setBgColor(DIALOG_COLOR dialog_color){
		bgColor = dialog_color;
		setStyle(getStyleDialog(dialog_color));
	}
	
	private void setup(){
		// Unlike getStyleDialog, this has no fallback load, so the atlas must already be in the
		// AssetManager.
		atlas= UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
		
		//If Screen has a blackBackgound, add to mask the screen underneath
		if(bgSize==DIALOG_SIZE.SMALL || bgSize==DIALOG_SIZE.SMALL_LOWER || hasBgBlack )
			addBlackBackground();
		
		setModal(true);
		setMovable(false);
		setResizable(false);

		// Clamps the initial 1290. On a 1290 stage this gives 1149 and lowers the button height.
		ricalcolaHeight(dialog_height);
		setPaddingAndSizes();



	}

	protected void setPaddingAndSizes() {
		//PADDING
		padLeft(dialog_padding);
		padRight(dialog_padding);
		padBottom(dialog_padding);
		
		getContentTable().defaults().width(dialog_width - dialog_padding * 2);
	}
	
	/**
	 * When a stage is available, shows a full-screen black overlay behind the dialog
	 */
	private void addBlackBackground() {
		// Hiding and then showing re-adds the overlay at the end of the stage's children, behind
		// any dialog shown later.
		if(stage!=null){
			removeBg();
			if(blackBg!=null)
				blackBg.show(stage);
			else{
				blackBg = new BlackAlphaBg(getStyleDialog(DIALOG_COLOR.BLACK_ALPHA));
				blackBg.show(stage);
			}
		}
	}

	protected void addUniqueTitle(String uniqueTitle){
		addUniqueTitle(uniqueTitle, null);
	}
	
	/**
	 * Clears the title table, which removes the default Window title. Yellow backgrounds get green
	 * text. Small sizes or centredTitle get a centred 25-size Kristen label; other dialogs get a
	 * left-aligned 14-size label. Any header image goes before the label.
	 */
	protected void addUniqueTitle(String uniqueTitle,Sprite headerImg){

		Color titleFontColor = Colors.TXT_YELLOW;

		if(bgColor == DIALOG_COLOR.YELLOW || bgColor == DIALOG_COLOR.YELLOW_CLEAN ){
			titleFontColor =Colors.TXT_BT_GREEN;
		}

		Table titleTable = getTitleTable();
		titleTable.clear();//remove default title table

		if(headerImg!=null) {
			titleTable.add(new Image(headerImg));
		}


		// add title
		if(bgSize==DIALOG_SIZE.SMALL ||  bgSize==DIALOG_SIZE.SMALL_TALL || bgSize==DIALOG_SIZE.SMALL_LOWER || centredTitle ){

			Label label = new Label(uniqueTitle, LabelStyles.getLabelKristen(25, titleFontColor));
			label.setAlignment(Align.center);
			titleTable.add(label);

		}
		else{

			Label label = new Label(uniqueTitle, LabelStyles.getLabelRegular(14, Colors.TXT_LIGHT_GREEN));
			titleTable.add(label).left();
		}


	}

	protected Label addTitleLabel() {
		return new Label(title, LabelStyles.tit_dialog_green);
	}

	protected Image drawVerticalLine() {
		Image vertical=new Image( new TextureRegionDrawable(atlas.findRegion("vertical_line_separator_tit_dialog")));
		return vertical;
	}

	protected Button addCloseButton() {
		return addCloseButton(getTitleTable());
	}

	/**
	 * Clicking plays the tap sound, removes the dialog and its overlay through dispose, then hides
	 * the keyboard.
	 */
	protected Button addCloseButton(Table table) {
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
		style.imageUp = new TextureRegionDrawable(atlas.findRegion("close-circled"));
		Button closeButton = new ImageButton(style);
		closeButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				((Main) Gdx.app.getApplicationListener()).getAudioManager().playSound(AudioManager.EFFECTS.TAP);
				dispose();
				hide();
				Gdx.input.setOnscreenKeyboardVisible(false);

			}
		});
		//aggiungiamo il nostro bottone alla tabella
		table.addActor(closeButton);

		// The button was added with addActor, not add, so the table does not lay it out and it is
		// placed by hand. On SMALL with default padding, x = 1170 - width - 75.
		closeButton.setPosition(dialog_width-closeButton.getWidth() -dialog_padding-15, 0);
		// setZIndex clamps a large index to the last child, so this keeps the button above the
		// title table's other actors.
		closeButton.setZIndex(2222);


		if(hasFaq) {
			ImageButton.ImageButtonStyle style2 = new ImageButton.ImageButtonStyle();
			style2.imageUp = new TextureRegionDrawable(atlas.findRegion("guide_bt"));
			Button faqButton = new ImageButton(style2);
			faqButton.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					((Main) Gdx.app.getApplicationListener()).getAudioManager().playSound(AudioManager.EFFECTS.TAP);
					Gdx.input.setOnscreenKeyboardVisible(false);
					((Main) Gdx.app.getApplicationListener()).showFaq(typeOfDiaolg);
				}
			});
			table.addActor(faqButton);
			// Placed 15 to the left of the close button. The y offset centres it on the close
			// button by comparing their heights.
			faqButton.setPosition(closeButton.getX() - faqButton.getWidth() - 15, closeButton.getY()+((closeButton.getHeight()-faqButton.getHeight())/2));
			faqButton.setZIndex(2222);
		}

		return closeButton;
	}


	protected Actor iconaDialogTitle(String icona) {
		return iconaDialogTitle(icona,"");
	}
	
	/**
	 * createSprite returns null for a missing region. The error is logged and an empty Actor is
	 * returned, so callers can still add the result to a table.
	 */
	protected Actor iconaDialogTitle(String icona, String titleIconColor) {
		TextureAtlas sectionsAtlas;
		sectionsAtlas = UiAssetManager.getAssets().get(UiAssetManager.iconsSection);
		Sprite s = sectionsAtlas.createSprite(icona);
		if(s!=null) {
			Image im = new Image(s);
			return im;
		}else{
			Gdx.app.error(TAG_LOG, "No icon "+icona+" On iconsSection atlas");
			return new Actor();
		}
	}


	@Override
	public float getPrefWidth() {
		return  dialog_width;
	}

	@Override
	public float getPrefHeight() {
		return  dialog_height;
	}

	
	/**
	 * Keeps the 141 header above the dialog when the stage, taken as at least 1290, cannot fit
	 * both. With stage 1290, a height of 1140 fits under 1149 and is kept. A height of 1200 does
	 * not fit, so it becomes 1290 - 141 = 1149, and the button height drops to 54 per
	 * density unit for all later resizes.
	 */
	private void ricalcolaHeight(float custom_height) {

		if(Main.STAGE_HEIGHT>=1290  ){
			if(Main.STAGE_HEIGHT-overlayHeatherHeight>custom_height){
				dialog_height=custom_height;
			}else{
				// The cast drops any fraction before the 141 is subtracted; a stage of 1500.7
				// gives 1359.
				dialog_height= (int)Main.STAGE_HEIGHT-overlayHeatherHeight;
				button_height=Gdx.graphics.getDensity() * 54;

			}

		}else{
			if(1290-overlayHeatherHeight>custom_height){

				dialog_height=custom_height;

			}else{
				dialog_height= 1290-overlayHeatherHeight;
				button_height=Gdx.graphics.getDensity() * 54;

			}

		}

	}
	
	@Override
	public void hide(Action action) {
		super.hide(action);
		removeBg();
	}

	@Override
	public void hide() {
		super.hide();

		removeBg();
	}

	@Override
	public boolean remove() {
		// hide runs first so the overlay goes too, then super.remove detaches the dialog at once
		// instead of after the fade.
		hide();//also hides the black background
		return super.remove();
	}

	/**
	 * This will completely eliminate the dialog
	 */
	public void dispose(){
		remove();
	}
	
	/**
	 * The overlay is only hidden, so addBlackBackground and show can bring back the same instance.
	 */
	private void removeBg(){
		if(blackBg!=null)
			blackBg.hide();
	}
	
	/**
	 * The available background colors of Dialogs
	 */
	public enum DIALOG_COLOR{
		GREEN,BLUE_GREEN,BLUE_GREEN_LIGHT,PURPLE_BAR,GREY_BG,LIGHT,BLUE,YELLOW_CLEAN,YELLOW,BLACK_ALPHA,
		FISCAL_PERIOD,NEWS_PAPER,PROFILE,STORE_BG,EMPTY
	};
	
	/**
	 * The defined sizes of Dialogs
	 */
	public enum DIALOG_SIZE{
		/**
		 * BIG has no case in setBgSize, so choosing it keeps the current dimensions.
		 */
		FULL,BIG,SMALL,SMALL_TALL,SMALL_LOWER,FISCAL_PERIOD,STORE,NEWS_PAPER
	};

	protected void removeLoading() {
		// loader must still have a parent here, because getParent() is dereferenced. Setting it to
		// null makes a second call do nothing.
		if(loader!=null){
			loader.getParent().removeActor(loader);
			loader.hide();
			loader=null;
		}
	}

}
