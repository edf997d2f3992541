/*
 * Base table for team tabs that holds the shared atlas, stages and map, and offers building steps
 * for subclasses. prepareStyles fills the label styles and two tinted backgrounds. prepareUi adds
 * a vertically scrolling innerTable wrapped in mainPlayersContent. Neither runs in the
 * constructor, so these fields stay null until they are called. addTitle builds a header label,
 * getFirstRow returns a new empty table and removeLoading is empty here.
 */
package com.galdarix.kob.screen.dialogs.structure.team;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class TeamTab extends Table {

	/***************************** ATTRIBUTES *******************************/
	
	// style
	protected Label.LabelStyle style, styleBlack;
	
	// background
	protected NinePatch bg1;
	protected NinePatch bg2;

	protected float paddingR=30;

	protected final TextureAtlas atlas;
	protected final Stage stage, stageLoading;
	protected final World3dMap world3dMap;

	// table
	protected Table mainPlayersContent, innerTable;

	/***************************** CONSTRUCTOR *******************************/

	public TeamTab(final TextureAtlas atlas, final Stage stage, final Stage stageLoading, final World3dMap world3dMap){

		this.atlas = atlas;
		this.stage = stage;
		this.stageLoading = stageLoading;
		this.world3dMap = world3dMap;

		// Children are aligned to the top of the tab instead of being centred.
		top();

	}

	/********************************* METHODS ********************************/

	protected void prepareStyles(){

		style = LabelStyles.getLabelRegular(16, Colors.TXT_DARCKBLUE);
		styleBlack = LabelStyles.getLabelBlack(16, Colors.TXT_DARCKBLUE);
		// Two patches come from the same region so each can carry its own tint: green for bg1,
		// azure for bg2.
		bg1 =  atlas.createPatch("bg_rect_inner_shadow_neutro");
		bg2 =  atlas.createPatch("bg_rect_inner_shadow_neutro");
		bg1.setColor(Colors.BG_SCORE_GREEN);
		bg2.setColor(Colors.BG_SCORE_AZURE);

	}

	protected void prepareUi(){


		mainPlayersContent = new Table();
		innerTable = new Table();
		ScrollPane scrollPane = new ScrollPane(innerTable);
		// Horizontal scrolling is off and vertical scrolling stays on, so rows added to innerTable
		// scroll up and down.
		scrollPane.setScrollingDisabled(true, false);

		mainPlayersContent.add(scrollPane).fillX().expandX();
		add(mainPlayersContent).fillX();
		row();
		
	}

	protected Label addTitle(final String text){

		final Label.LabelStyle style = LabelStyles.getLabelRegular(12, Colors.TXT_DARKBLUE);
		// The header background comes from the shared UI skin atlas loaded by UiAssetManager, not
		// from the tab's own atlas.
		final TextureAtlas uiAtlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
		final TextureRegionDrawable titleBG = new TextureRegionDrawable(uiAtlas.findRegion("bg_header_txt_tabella"));
		style.background = titleBG;

		final Label label = new Label(text, style);
		label.setAlignment(Align.center);

		return label;

	}

	public Table getFirstRow(){
		return new Table();
	}

	protected void removeLoading(){
	}





}
