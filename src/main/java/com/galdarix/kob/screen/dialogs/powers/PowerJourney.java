/*
 * Shows the power levels as a modal, fixed window containing a horizontally scrolling strip of
 * PowerScheda cards. The constructor logs a screen view and, when asked, puts a translucent
 * full-screen rectangle on the stage. It then builds the content table: the close button on the
 * first row and the card strip below it. drawContent also adds the content table to the stage
 * directly. remove() detaches the backdrop, the content and the close button before removing the
 * window itself.
 */
package com.galdarix.kob.screen.dialogs.powers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.PowerCfg;
import com.galdarix.kob.service.CachePowerCfgService;
import com.galdarix.kob.ui.Rectangle;
import com.galdarix.kob.utilities.Colors;

import java.util.ArrayList;

public class PowerJourney extends Window {
	
	private final Stage stage;
	private final TextureAtlas atlas;
	private PowerScheda lastUnlockedScheda;
	private Table content;
	private ArrayList<PowerCfg> powersCfg;
	private ImageButton closeButton;
	private Rectangle blackAlpha;
	
	public PowerJourney(final WindowStyle windowStyle, final Stage stage, Stage overlay, Boolean addBG) {
		super("", windowStyle);
		((Main)Gdx.app.getApplicationListener()).sendToAnaLytics("screen_view", "SCREEN_POWER_JOURNEY");
		this.stage = stage;
		atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
		// The backdrop is added to the stage before drawContent adds the content, so the content
		// draws above it.
		if(addBG)
			addBlackBackground();
		setModal(true);
		setMovable(false);
		setResizable(false);
		
		content = new Table();
		// Once it is on the stage, the content table is sized to fill it.
		content.setFillParent(true);
		addCloseButton();
		
		drawContent();
		
	}
	
	private void addBlackBackground() {
		blackAlpha = new Rectangle(0, 0, Main.MAX_SCREEN_WIDTH, Main.MAX_SCREEN_HEIGHT, Colors.BG_BLACK_ALPHA);
		stage.addActor(blackAlpha);
		
	}
	
	private void removeBlackBackground() {
		// Each piece is null-checked because the backdrop exists only when addBG was true.
		if(blackAlpha != null) blackAlpha.remove();
		if(content != null) content.remove();
		if(closeButton != null)  closeButton.remove();
	}
	
	@Override
	public boolean remove() {
		removeBlackBackground();
		return super.remove();
	}
	
	protected Button addCloseButton() {
		ImageButton.ImageButtonStyle close = new ImageButton.ImageButtonStyle();
		close.imageUp = new TextureRegionDrawable(atlas.findRegion("close-circled"));
		closeButton = new ImageButton(close);
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				PowerJourney.this.remove();
			}
		});
		// The close button gets its own row above the scroll pane, aligned right and pushed 150
		// pixels down.
		content.add(closeButton).right().padTop(150);
		content.row();
		content.setDebug(Configuration.DEBUG_GRAPHIC);
		
		return closeButton;
	
	}
	
	@Override
	public void layout() {
		super.layout();
	}
	
	private void drawContent() {

		final Table tbPowers= new Table();
		final ScrollPane scrollPane = new ScrollPane(tbPowers);
		// Only vertical scrolling is disabled, so the cards scroll sideways.
		scrollPane.setScrollingDisabled(false, true);
		content.add(scrollPane).fillX().expandX();
		add(content).expand().fill().center();
		stage.addActor(content);
		
		powersCfg = CachePowerCfgService.getDatas();
		// This holds the previous card's power requirement, 0 before the first card. Each card
		// uses it as the lower bound of its progress range.
		int prevLevelPower = 0;
		
		for(int i=0; i<powersCfg.size(); i++) {
			boolean colorPair = ((i%2)==0);
			PowerScheda scheda = new PowerScheda(powersCfg.get(i), prevLevelPower, atlas, colorPair);
			// The first card is the fallback scroll target when nothing is unlocked. Later
			// unlocked cards overwrite it, so the last unlocked card in list order wins.
			if(i==0) lastUnlockedScheda = scheda;
			tbPowers.add(scheda).expandY().fillY();
			prevLevelPower = powersCfg.get(i).getPower();
			if(scheda.isUnlocked())
				lastUnlockedScheda= scheda;
		}
		if(lastUnlockedScheda != null) {
			// The scroll pane is laid out first so cell positions exist before the actor's x is
			// read.
			scrollPane.layout();
			// Setting scroll x to the card's x brings that card to the left edge of the view.
			scrollPane.setScrollX(tbPowers.getCell(lastUnlockedScheda).getActorX());
		}
	}
	

}
