/*
 * Fills the account tab of the settings dialog with five rows, each an icon, a label and usually
 * an action: account status, with a sign-in button for users without an email, a support email,
 * the store page, the privacy page and the app version. It also receives sign-in results. A
 * success pushes the new email to the server through a data helper, and only after the server
 * answers is the email saved locally and shown. A loading dialog opened while waiting is removed
 * on success, failure or cancel.
 */
package com.galdarix.kob.screen.dialogs.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.FirebaseErrors;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.Interface_Firebase_NativeToGdx;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.User;
import com.galdarix.kob.model.dataToServer.UserUpdateData;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class TabAccount extends Table implements Interface_Firebase_NativeToGdx{
	
	private Label lbl_account_1, lbl_account_2;
	private final DialogSettings dialogSettings;
	/**
	 * The loading dialog shown while the user update waits; null whenever none is on screen.
	 */
	private Dialog loader;
	private final TextureAtlas atlas;
	private final Stage stageLoading;

	
	public TabAccount(DialogSettings ds, TextureAtlas uiAtlas, Stage stage, Stage mystageLoading){
		this.stageLoading = mystageLoading;
		this.atlas = uiAtlas;
		this.dialogSettings = ds;
		
		drawContent();
	}
	
	private void drawContent(){
		//Stili delle label e dei bottoni
		Label.LabelStyle big = LabelStyles.getLabelBlack(15, Colors.TXT_DARCKBLUE);
		Label.LabelStyle small = LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE);
		
		CustomTextButtonStyle buttonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.BLUE);
		
		// An email that is null or only whitespace marks an account with no linked sign-in. The
		// same test decides both the label text and whether the sign-in button appears.
		String email = LocalGameData.getUser().getEmail();
		
		//Riga 1---------------------------------------------------------------------
		Table tempTable = new Table();
		tempTable.background(dialogSettings.drawBgRaw());
		
		tempTable.add(new Image(new TextureRegionDrawable(atlas.findRegion("icon_setting")))).padRight(30);
		
		VerticalGroup rowVg = new VerticalGroup();
		rowVg.left();
		rowVg.align(Align.left);
		rowVg.columnLeft();
		rowVg.columnAlign(Align.left);
		
		lbl_account_1 = new Label(LocalizedStrings.getString("account"), big);
		lbl_account_2 = new Label(LocalizedStrings.getString("accountHint"), small);
		
		//modifico le stringhe in base al tipo di utente loggato
		if(email == null || email.trim().equals("")){
			//in questo caso non ho l'account di google. Mostro il bottone di login alla destra del menu
			String attr = LocalizedStrings.getString("accountHint");
			
			// In debug builds the user id is appended in parentheses after the hint text.
			if(Configuration.DEBUG)
				attr = attr + " ("+LocalGameData.getUser().getIdUser()+")";
			lbl_account_1.setText(LocalizedStrings.getString("manageAccount"));
			lbl_account_2.setText(attr);
			
		}else{
			// Same debug suffix, here after the email.
			if(Configuration.DEBUG)
				email = email + " ("+LocalGameData.getUser().getIdUser()+")";
			lbl_account_1.setText(LocalizedStrings.getString("account"));		
			lbl_account_2.setText(email);
		}
		
		lbl_account_1.setAlignment(Align.left);
		lbl_account_2.setAlignment(Align.left);
		
		rowVg.addActor(lbl_account_1);
		rowVg.addActor(lbl_account_2);
		
		if(Configuration.DEBUG_GRAPHIC){
			rowVg.setDebug(true);
		}
		
		tempTable.add(rowVg).left().expandX();
		
		//aggiungo il bottone di login google se e solo se il tipo di login era un account anonimo
		if(email == null || email.trim().equals("")){
			// The click listener needs this tab as the callback target; inside the anonymous
			// class, this would be the listener itself.
			final TabAccount myClass = this;
			
			TextureRegion btControll = atlas.findRegion("bt_google");
			Drawable drawIcon = new TextureRegionDrawable(btControll);
			ImageButton btGooge = new ImageButton(drawIcon);
			// Passes this tab, as the sign-in callback interface, to the application listener's
			// sign-in start, so results can come back through the two callback methods below.
			btGooge.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					((Main)Gdx.app.getApplicationListener()).startConnectWithGoogle(myClass);
				}
			});
			tempTable.add(btGooge).right();
		}

		// Each row is a nested table with the zero-padding background from the dialog, filled
		// across the tab width; later rows reuse tempTable for a fresh table.
		add(tempTable).expandX().fillX();
		row();
		
		//Riga 2---------------------------------------------------------------------
		tempTable = new Table();
		tempTable.background(dialogSettings.drawBgRaw());
		
		tempTable.add(new Image(new TextureRegionDrawable(atlas.findRegion("icon_problems")))).padRight(30);
		tempTable.add(new Label(LocalizedStrings.getString("problems"), big)).left().expandX();
		
		TextButton bt = new TextButton(LocalizedStrings.getString("writeUs"), buttonStyle);
		// Opens the platform email composer addressed to support, with the user's name in the
		// subject and an empty body.
		bt.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				String title = "Supporto per " + LocalGameData.getUser().getName();
				((Main)Gdx.app.getApplicationListener()).navToEmailCompose("support@game-support.example", title, "");
			}
		});
		tempTable.add(bt).right();
		
		add(tempTable).expandX().fillX();
		row();

		//Riga 3---------------------------------------------------------------------
		tempTable = new Table();
		tempTable.background(dialogSettings.drawBgRaw());
		
		tempTable.add(new Image(new TextureRegionDrawable(atlas.findRegion("icon_stars")))).padRight(30);
		tempTable.add(new Label(LocalizedStrings.getString("reviewUs"), big)).left().expandX();
		
		bt = new TextButton(LocalizedStrings.getString("goStore"), buttonStyle);
		// Opens the game's store page through the platform URI handler.
		bt.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.net.openURI("https://play.google.com/store/apps/details?id=YOUR_APP_ID");
			}
		});
		tempTable.add(bt).right();
		
		add(tempTable).expandX().fillX();
		row();
		
		//Riga 4---------------------------------------------------------------------
		tempTable = new Table();
		tempTable.background(dialogSettings.drawBgRaw());
		
		tempTable.add(new Image(new TextureRegionDrawable(atlas.findRegion("icon_privacy")))).padRight(30);
		tempTable.add(new Label(LocalizedStrings.getString("privacy"), big)).left().expandX();
		
		bt = new TextButton(LocalizedStrings.getString("watch"), buttonStyle);
		// Opens the privacy policy page through the same handler.
		bt.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.net.openURI("http://www.company-site.example/privacypolicy/");
			}
		});
		tempTable.add(bt).right();
	
		add(tempTable).expandX().fillX();
		row();
		
		//Riga 5---------------------------------------------------------------------
		tempTable = new Table();
		tempTable.background(dialogSettings.drawBgRaw());
		
		// The version string comes from the native side's data object.
		Sprite appIcon = atlas.createSprite("icon_app_version");
		tempTable.add(new Image(appIcon)).padRight(30);
		tempTable.add(new Label(LocalizedStrings.getString("appVersion"), big)).left().expandX();
		
		Label lblVersion = new Label(((Main)Gdx.app.getApplicationListener()).dataFromNative.getVersionName(), big);
		tempTable.add(lblVersion).right().padRight(30);
		
		add(tempTable).expandX().fillX();
		row();
	}
	
	/**
	 * Only the second label changes; it receives the newly linked email.
	 */
	private void refreshAccount(String vEmail){
		lbl_account_2.setText(vEmail);
	}
	
	
	/**
	 * Sends the server a user update that copies every field of the local user except the email,
	 * which is replaced by userEmail. The local user stays unchanged until the server answers with
	 * success.
	 */
	private void updateUser(final String userEmail){
		Json json = new Json();
		// OutputType.json writes standard JSON with quoted names instead of libGDX's relaxed
		// minimal format.
		json.setOutputType(JsonWriter.OutputType.json);
		
		UserUpdateData userSo = new UserUpdateData();
		userSo.setIdUser(LocalGameData.getUser().getIdUser());
		userSo.setAge(LocalGameData.getUser().getAge());
		userSo.setCountry(LocalGameData.getUser().getCountry());
		userSo.setUserData(LocalGameData.getUser().getUserData());
		userSo.setDeviceID(LocalGameData.getUser().getDeviceID());
		userSo.setSurname(LocalGameData.getUser().getSurname());
		userSo.setName(LocalGameData.getUser().getName());
		userSo.setEmail(userEmail);
		userSo.setAvatar(LocalGameData.getUser().getAvatar());
		
		String data = json.toJson(userSo);
		APIParameters par = new APIParameters(data);
			
		//instanzio l'helper e lo faccio partire
		@SuppressWarnings("unused")
		DataHelperManager dataHelper = new DataHelperManager(1018, par){
			
			@Override
			public void onSuccess(JsonValue response) {
				// Closes the loader, then stores the new email in the local user and saves it,
				// then shows the email in the account row.
				super.onSuccess(response);
				//HO AGGIORNATO L'UTENTE DA QUESTO VIA ANCHE L'EMAIL
				TabAccount.this.removeLoading();
				
				User myUser = LocalGameData.getUser();
				myUser.setEmail(userEmail);
				LocalGameData.saveUser(myUser);
				
				//aggiorno l'interfaccia
				TabAccount.this.refreshAccount(userEmail);
			}
			
			@Override
			public void onFail(Throwable t) {
				//AGGIORNAMENTO UTENTE FALLITO
				super.onFail(t);
				// On failure the local user keeps its old email; the error is only logged and the
				// loader closed.
				Gdx.app.error("TAG_LOG", "DataHelperManager OnFAIL "+t.toString());
				TabAccount.this.removeLoading();
			}
			
			@Override
			public void onCancel() {
				// A cancelled request also only closes the loader.
				super.onCancel();
				TabAccount.this.removeLoading();
			}
			
			@Override
			public void onWait() {
				super.onWait();
				// The null check stops repeated wait calls from stacking several loading dialogs.
				// The loader goes on the separate loading stage.
				if(TabAccount.this.loader == null)
					TabAccount.this.loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(TabAccount.this.stageLoading);
			}
			
		};
	}
	
	
	/**
	 * A successful sign-in only passes the email on; the account label changes after the server
	 * accepts it.
	 */
	@Override
	public void onFirebaseSignInSuccess(String vEmail) {
		//Aggiorniamo l'user sul server
		updateUser(vEmail);
	}
	
	
	@Override
	public void onFirebaseSignInError(FirebaseErrors error) {
		// Any error shows the generic sign-in message, except CREDENTIALS_ALREADY_ASSOCIATED,
		// which gets its own text; both go to the application's alert.
		String strToShow = LocalizedStrings.getString("genericSigninError");
		if(error == FirebaseErrors.CREDENTIALS_ALREADY_ASSOCIATED)
			strToShow = LocalizedStrings.getString("alreadyAssociatedError");
		
		((Main)Gdx.app.getApplicationListener()).showAlert(strToShow, AlertDialog.MESSAGE_TYPE.GENERIC);
	}
	
	
	/**
	 * Does nothing when no loader is shown, so every helper callback can call it even if onWait
	 * never ran. Otherwise it detaches the dialog from its parent at once, hides it, and clears
	 * the field so the next onWait creates a new one.
	 */
	protected void removeLoading(){
		if(loader != null){
			loader.getParent().removeActor(loader);
			loader.hide();
			loader = null;
		}
	}
}
