/*
 * Keeps music and sound-effect switches in step with saved preferences and plays audio only when
 * the matching switch is on. The constructor copies both saved flags into Configuration, and every
 * play call reads Configuration as its gate. The change methods update Configuration, save the
 * flag, and for music also start or stop the loop at once.
 */
package com.galdarix.kob.utilities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.assetManager.UiAssetManager;

public class AudioManager {

	/**
	 * This runs when the object is built, so Gdx.app must already exist. The keys musicEffect and
	 * soundEffect are read by the constructor and written by the change methods.
	 */
	private final Preferences prefs = Gdx.app.getPreferences("app_preferences");
	
	private Music myBdMusic;
	
	private Sound sound;

	public enum EFFECTS {
		BUILDING ,
		CASH ,
		CELEBRATION,
		COINS,
		HEHE,
		MECHANICAL,
		TAP,
		ACCELLERATION,
		NOTIFICATION,
	}
	
	// Costruttore
	public AudioManager() {
		
		// Recuperiamo dal Prefs gli stati degli Audio
		boolean audioMusic = prefs.getBoolean("musicEffect",Configuration.MUSIC_ON);
		// The current Configuration values are only defaults, so a first run keeps them and later
		// runs use what was saved.
		boolean audioSoundEffect = prefs.getBoolean("soundEffect", Configuration.SOUND_EFFECT_ON);
		
		// Ora impostiamo gli stati abilitati nella classe Configuration.
		Configuration.MUSIC_ON = audioMusic;
		Configuration.SOUND_EFFECT_ON = audioSoundEffect;
	}
	


	public void playMusic() {
		if ( Configuration.MUSIC_ON ) 
		{

			// The loop is fetched again on each call. AssetManager.get throws if it is not loaded
			// yet, and unlike playOneSound nothing here catches that.
			myBdMusic = UiAssetManager.getAssets().get(UiAssetManager.music_loop);
			
			// Imposto in automatico il Loop
			myBdMusic.setLooping(true);

			// Play
			myBdMusic.play();
		}
	}

	private void stopMusic() {		
		// This is null until playMusic has run with music on.
		if (myBdMusic != null)
			myBdMusic.stop();
	}

	
	
	public void playSound(EFFECTS audio) {
		
		if (Configuration.SOUND_EFFECT_ON) {
			
			switch (audio) {
			case BUILDING:
				playOneSound(UiAssetManager.sound_building);
				break;
			case CASH:
				playOneSound(UiAssetManager.sound_cash);
				break;
			case CELEBRATION:
				playOneSound(UiAssetManager.sound_powerCelebration);
				break;
			case COINS:
				playOneSound(UiAssetManager.sound_coins);
				break;
			case HEHE:
				playOneSound(UiAssetManager.sound_hehe);
				break;
			case MECHANICAL:
				playOneSound(UiAssetManager.sound_mechanical);
				break;
			case TAP:
				playOneSound(UiAssetManager.sound_tapButton);
				break;
			case ACCELLERATION:
				playOneSound(UiAssetManager.sound_acceleration);
				break;
			case NOTIFICATION:
				playOneSound(UiAssetManager.sound_notification);
				break;
				
				
			}
		}
		
	}
	
	private void playOneSound(AssetDescriptor<Sound> descriptor) {
		try {
			// Any failure, such as an asset that is not loaded, is swallowed, so the effect just
			// stays silent.
			Sound sound = UiAssetManager.getAssets().get(descriptor);
			sound.play();
		}catch(Exception ex) {
			
		}
	}
	
	
	
	public void changeMusicTo(boolean isMusic) {
		
		// Impostiamo la config di stato di indicatore "Audio abilitato"
		Configuration.MUSIC_ON = isMusic;
		
		// Salvo lo stato, poi faccio partire o fermo la musica
		prefs.putBoolean("musicEffect",isMusic).flush();
		
		// The flag is set above first because playMusic checks it; in the other order, switching
		// music on would play nothing.
		if ( isMusic )		// Se ho attivato
			playMusic();
		else
			stopMusic();

	}	
	
	public void changeSoundEffectTo(boolean isSound) {
		
		// Impostiamo la config di stato di indicatore "Audio abilitato"
		Configuration.SOUND_EFFECT_ON = isSound;
		
		// Sounds already playing are not stopped; only later playSound calls see the new flag.
		prefs.putBoolean("soundEffect",isSound).flush();
		
	}
	

}
