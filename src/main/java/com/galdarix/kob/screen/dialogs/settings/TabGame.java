/*
 * Builds the game-settings tab as three stacked rows for sound effects, music and engagements.
 * Each row has an icon, a localized label and a toggle. Each toggle's starting state is read from
 * the "app_preferences" store, with a Configuration constant as the default. A click passes the
 * toggle's checked state to the world map's audio manager, or to the world map itself for
 * engagements. This table lays the rows out top-aligned, and each row stretches to the full width.
 */
package com.galdarix.kob.screen.dialogs.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.ui.ToggleButton;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class TabGame extends Table {

	private final Preferences prefs;
	private final DialogSettings dialogSettings;
    private final World3dMap world3dMap;
	
	public  TabGame(final World3dMap world3dMap, DialogSettings dialog, TextureAtlas atlas, Stage stage,Stage stageLoading) {
		this.world3dMap = world3dMap;
		this.dialogSettings = dialog;
		
		this.top();
		// Each key falls back to its Configuration constant when no value has been stored under
		// it.
		prefs = Gdx.app.getPreferences("app_preferences");
		boolean isSoundEffetcOn = prefs.getBoolean("soundEffect", Configuration.SOUND_EFFECT_ON);
		boolean isMusicOn = prefs.getBoolean("musicEffect", Configuration.MUSIC_ON);
		boolean isEngagementsOn = prefs.getBoolean("engagements", Configuration.ENGAGEMENTS_ON);
		
		Label.LabelStyle labelStyle = LabelStyles.getLabelBlack(15, Colors.TXT_DARCKBLUE);
		new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.BLUE);
		 
		// All three toggles share this off/on region pair, which each one receives through its own
		// ToogleButtonStyle.
		TextureAtlas.AtlasRegion toggleOff = atlas.findRegion("toggle_off");
		TextureAtlas.AtlasRegion toggleOn = atlas.findRegion("toggle_on");

        // Each setting is its own sub-table with the dialog's raw background. The label cell uses
        // expandX, which takes the spare width and pushes the toggle to the right edge.
        Table tablItem = new Table();
        tablItem.setDebug(Configuration.DEBUG_GRAPHIC);
        tablItem.background(dialog.drawBgRaw());
		
		Image logo = new Image( new TextureRegionDrawable(atlas.findRegion("icon_sound_effect")));
		tablItem.add(logo).padRight(30).padTop(30).padBottom(30);
		tablItem.add(new Label(LocalizedStrings.getString("soundEffects"), labelStyle)).left().expandX().padTop(30).padBottom(30);

		final ToggleButton btSound = new ToggleButton("",new ToggleButton.ToogleButtonStyle(toggleOff, toggleOn,
				Colors.TXT_DARCKBLUE, LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE).font));

		btSound.addListener((new ClickListener(){

	       	@Override
	    	public void clicked (InputEvent event, float x, float y) {
	           	// Passes the toggle's checked state straight to the audio manager, so the toggle's
	           	// state and the sound-effect setting are switched together.
	           	world3dMap.getAudioManager().changeSoundEffectTo(btSound.isChecked());
	     	}
		}));

		// The saved state is applied only when it is true; otherwise the toggle keeps whatever
		// state it was built with.
		if (isSoundEffetcOn)
			btSound.setChecked(true);

		tablItem.add(btSound).right().padTop(30).padBottom(30);
		
		// expandX().fillX() stretches the row across the tab, and the row() calls between rows
		// stack them vertically.
		this.add(tablItem).expandX().fillX();
		
		
		this.row();
		Table table2 = new Table();
        table2.background(dialog.drawBgRaw());
		logo = new Image( new TextureRegionDrawable(atlas.findRegion("icon_music")));
		table2.add(logo).padRight(30).padTop(30).padBottom(30);
		table2.add(new Label(LocalizedStrings.getString("music"), labelStyle)).left().expandX().padTop(30).padBottom(30);
		
		final ToggleButton btMusic = new ToggleButton("",new ToggleButton.ToogleButtonStyle(toggleOff, toggleOn,
				Colors.TXT_DARCKBLUE, LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE).font));

		btMusic.addListener((new ClickListener(){

	       	@Override
	    	public void clicked (InputEvent event, float x, float y) {
	           	world3dMap.getAudioManager().changeMusicTo(btMusic.isChecked());
	     	}
		}));

		if (isMusicOn)
			btMusic.setChecked(true);
		
		table2.add(btMusic).right();
		
		this.add(table2).expandX().fillX();
		
		
		this.row(); //ENGAGEMENTS
		Table tablEngagements = new Table();
        tablEngagements.background(dialog.drawBgRaw());
		
		logo =  new Image( new TextureRegionDrawable(atlas.findRegion("engagement_setting")));
		tablEngagements.add(logo).padRight(30).padTop(30).padBottom(30);
		tablEngagements.add(new Label(LocalizedStrings.getString("engagements"), labelStyle)).left().expandX().padTop(30).padBottom(30);

		final ToggleButton btEngagements = new ToggleButton("",new ToggleButton.ToogleButtonStyle(toggleOff, toggleOn,
				Colors.TXT_DARCKBLUE, LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE).font));

		btEngagements.addListener((new ClickListener(){

	       	@Override
	    	public void clicked (InputEvent event, float x, float y) {
	           	// Unlike the audio toggles, an engagements change also closes the map's bottom
	           	// menu.
	           	world3dMap.changeEngagementsState(btEngagements.isChecked());
	           	world3dMap.closeBottomMenu();
	     	}
		}));

		if (isEngagementsOn)
			btEngagements.setChecked(true);

		tablEngagements.add(btEngagements).right();
		
		this.add(tablEngagements).expandX().fillX();
		
		// Ends the last row, so anything added to this table later starts on a new line.
		this.row();
	}
}
