/*
 * Builds the sign-in screen on a stage passed in by the caller: stacked background tables, logo
 * images, a nickname field prefilled with a random name, a Google button and a guest label. Both
 * the Google and the guest path check that the nickname is not blank and is 4 to 15 characters
 * long, then call goNext. goNext runs at most once, tears the screen down and hands the nickname
 * and email to the controller. Google sign-in runs asynchronously through GdxFIRAuth, and on
 * failure the button's listener is rebuilt so the user can retry. Analytics events are sent along
 * both paths.
 */
package com.galdarix.kob.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.ui.CustomTextField;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

import java.util.HashMap;
import java.util.Random;

import pl.mk5.gdx.fireapp.GdxFIRAuth;
import pl.mk5.gdx.fireapp.auth.GdxFirebaseUser;
import pl.mk5.gdx.fireapp.functional.BiConsumer;
import pl.mk5.gdx.fireapp.functional.Consumer;

public class LogInScreen extends BasicScreen {
    
    private final static String TAG_LOG = LogInScreen.class.getSimpleName();
    private static final boolean FACEBOOK_ENABLED = false;
    private final ImageButton buttonGoogle;
    private final Table sfondo;
    private final Table container, bgTable;
    private final TextureAtlas atlasLogin;
    private final Stage stage;
    private final Label accediButton;
    private final CustomTextField textField;
    /**
     * One-element flag set by goNext. Once it is true, any later goNext call does nothing, so a
     * Google success and a guest click cannot both proceed.
     */
    final boolean[] openingGoogle = {false};
    private String nickName = "";
    /**
     * Stays empty unless Google sign-in succeeds, so guest logins hand an empty email to the
     * controller.
     */
    private String userEmail = "";

    public LogInScreen(Main game, Stage stage) {
        super(game);
        
        this.stage = stage;
        Main main = (Main) Gdx.app.getApplicationListener();
        main.sendToAnaLytics("screen_view","SCREEN_SIGN_UP");
        
        atlasLogin = UiAssetManager.getAssets().get(UiAssetManager.loginScreenSkin);
        
        TextureAtlas atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

        container = new Table();
        container.setFillParent(true);
        sfondo = new Table();
        sfondo.setFillParent(true);
        // The three full-screen tables are layered in the order they are added: blue background,
        // nine-patch panel, then the container holding the widgets.
        sfondo.setBackground(UiUtils.getBg(atlasLogin, "bg_blu", null));

        bgTable = new Table();
        bgTable.setFillParent(true);
        NinePatch nP = atlasLogin.createPatch("bg_login");
        NinePatchDrawable d = new NinePatchDrawable(nP);
        bgTable.add(new Image(d, Scaling.fit)).pad(30);

        //ADD ACTORS TO STAGE *****************************
        stage.addActor(sfondo);
        stage.addActor(bgTable);
        stage.addActor(container);

        Table table = new Table();
        container.add(table).padLeft(300);

        table.setDebug(Configuration.DEBUG_GRAPHIC);
        table.pad(new Value.Fixed(200)).padTop(20);
        
        Texture kingTex = new Texture("splashScreen/king_of.png");
        Texture businessTex = new Texture("splashScreen/business.png");
        Image king = new Image(new TextureRegionDrawable(kingTex), Scaling.fill, Align.center);
        Image business = new Image(new TextureRegionDrawable(businessTex), Scaling.fill, Align.center);
        table.add(king).center().spaceBottom(20);
        table.add(business).center().spaceBottom(20);
        
        table.row();

        CustomTextField.TextFieldStyle s = new CustomTextField.TextFieldStyle(atlas,  Colors.BG_GREENWATER);
        // The default from getDefaultUserName is 14 characters long, which already passes the
        // 4-to-15 check, so the user can continue without typing.
        textField = new CustomTextField(LocalizedStrings.getString("chooseYourName"), getDefaultUserName(), s, 1, CustomTextField.FILTERTYPE.Default, null, CustomTextField.TextFieldStyle.MODALITY.MOOVE_CAMERA);
        table.add(textField).colspan(2).spaceBottom(20).fillX().expandX().padRight(100).padLeft(100);
        
        table.row();
        table.add(new Label(LocalizedStrings.getString("dontLostProgress"), LabelStyles.getLabelRegular( 18, Colors.BG_DARCKERGREEN))).center().colspan(2).spaceBottom(20);
        table.row();

        TextureAtlas.AtlasRegion bt_google = atlasLogin.findRegion("bt_google");
        TextureRegionDrawable td = new TextureRegionDrawable(bt_google);
        buttonGoogle = new ImageButton(td);

        table.add(buttonGoogle).colspan(2);
        table.row();
        table.add(new Label(LocalizedStrings.getString("thinkLater"),LabelStyles.getLabelRegular( 14, Colors.TXT_BT_DARKGREY))).center().colspan(2).spaceBottom(20);
        table.row();

        accediButton = new Label(LocalizedStrings.getString("enterAsGuest"), LabelStyles.getLabelRegular( 18, Colors.BG_DARCKERGREEN));
        accediButton.setColor(Colors.TXT_DARK);
        table.add(accediButton).center().colspan(2).spaceBottom(20);
        table.row();
        
        accediButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                nickName = textField.getValue();
                
                // The blank test trims the name but the length test does not. For example, "bob"
                // (3) is refused while " bob" (4, with a space) passes.
                if (!nickName.trim().equals("") && nickName.length() > 3 && nickName.length() <= 15) {
                    goNext();
                    Main main = (Main) Gdx.app.getApplicationListener();
                    main.sendToAnaLytics("login","LOGIN_ANONYMOUS_START");
                } else {
                    Main main = (Main) Gdx.app.getApplicationListener();
                    main.showAlert(LocalizedStrings.getString("loginNeedUserName"), AlertDialog.MESSAGE_TYPE.GENERIC);
                    main.sendToAnaLytics("login","LOGIN_INVALID_NICKNAME");
                }
            }
        });
        
        googleBtAddListeners();
    
        setAudioOn();
    }

    /**
     * Returns "user" followed by a number from 2000000000 to 2147483646. nextInt(147483647) yields
     * 0 to 147483646, so the sum never passes Integer.MAX_VALUE and always has ten digits.
     */
    private String getDefaultUserName() {

        int min = 2000000000;
        int max = 147483647;
        Random r = new Random();
        int i2 = min + r.nextInt(max);

        return "user" + i2;
    }

    /**
     * Replaces every listener on the Google button with one fresh listener and re-enables touch.
     * The failure path and the invalid-name path call this again to re-arm the button.
     */
    private void googleBtAddListeners() {
        buttonGoogle.clearListeners();
        buttonGoogle.setTouchable(Touchable.enabled);
        buttonGoogle.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean b = super.touchDown(event, x, y, pointer, button);
                // Dropping the listeners at press time stops a second press from starting another
                // sign-in. The stage keeps this listener as touch focus, so touchUp still reaches
                // it.
                buttonGoogle.clearListeners();
                return b;
            }
            
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                Gdx.app.log(TAG_LOG, "firebase GoogleAuth touchUp");
                buttonGoogle.clearListeners();
                // Stays disabled while sign-in is pending, so no new touches reach the button
                // until it is re-armed.
                buttonGoogle.setTouchable(Touchable.disabled);
                
                nickName = textField.getValue();
                
                if (!nickName.trim().equals("") && nickName.length() > 3 && nickName.length() <= 15) {
                    
                    Main main = (Main) Gdx.app.getApplicationListener();
                    main.sendToAnaLytics("login","LOGIN_GOOGLE_START");
                    
                    Gdx.app.log(TAG_LOG, "firebase GoogleAuth OnCLick");
                    
                    // Asynchronous: both callbacks run later, after touchUp has returned.
                    GdxFIRAuth.inst().google().signIn()
                            .then(new Consumer<GdxFirebaseUser>() {
                                @Override
                                public void accept(GdxFirebaseUser firebaseUser) {
                                    //Log user in
                                    Main main = (Main) Gdx.app.getApplicationListener();
                                    main.sendToAnaLytics("login","LOGIN_GOOGLE_OK");

                                    // Read from the auth singleton's current user rather than from
                                    // the callback argument.
                                    userEmail = GdxFIRAuth.inst().getCurrentUser().getUserInfo().getEmail();
                                    
                                    goNext();
                                }
                            })
                            .fail(new BiConsumer<String, Throwable>() {
                                  @Override
                                  public void accept(String reason, Throwable throwable) {
                                      //Something went wrong or user canceled login
                                      Gdx.app.error(TAG_LOG, "GoogleAuthCanceled or error: " + reason + " T " + throwable.getLocalizedMessage());
                                      // Re-enables and re-arms the button so the user can try
                                      // again after a cancel or an error.
                                      buttonGoogle.setTouchable(Touchable.enabled);
                                      googleBtAddListeners();
                                      HashMap<String, String> map = new HashMap<>();
                                      map.put("reason",reason.toString());
                                      Main main = (Main) Gdx.app.getApplicationListener();
                                      main.sendToAnaLyticsWithParams("LOGIN_GOOGLE_FAILED",map);
                                  }
                            });
                } else {
                    // googleBtAddListeners also turns touch back on, undoing the disable done at
                    // the start of touchUp.
                    googleBtAddListeners();
                    Main main = (Main) Gdx.app.getApplicationListener();
                    main.showAlert(LocalizedStrings.getString("loginNeedUserName"), AlertDialog.MESSAGE_TYPE.GENERIC);
                    main.sendToAnaLytics("login","LOGIN_INVALID_NICKNAME");
                }
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Reached from super.touchUp when the release lands on the button; it clears the
                // listeners once more.
                buttonGoogle.clearListeners();
            }
        });
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void show() {
    }


    @Override
    public void render(float delta) {
        // Drawing happens before acting, so an action queued in a frame, such as the removeActor
        // in dispose, only shows from the next frame.
        stage.draw();
        stage.act(delta);
    }

    @Override
    public void resize(int i, int i1) {
        // Passing true re-centres the camera on the new viewport size.
        stage.getViewport().update(i,i1,true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // The container leaves the stage through an action, which takes effect the next time the
        // stage acts. The two background tables are removed at once.
        container.addAction(Actions.removeActor());
        bgTable.remove();
        sfondo.remove();
        try {
            // Unloading the login atlas frees its textures. A failure here is only logged, so the
            // hand-off to the controller still happens.
            UiAssetManager.getAssets().unload(UiAssetManager.loginScreenSkin.fileName);
        } catch (Exception e) {
            Gdx.app.error(TAG_LOG, "err: " + e);
        }
    }

    /**
     * Steps run in this order: hide, dispose tears down the actors and atlas, and listeners are
     * cleared so neither path fires again. Only then does the controller receive nickName and
     * userEmail.
     */
    private void goNext() {
        if (!openingGoogle[0]) {
            openingGoogle[0] = true;
            this.hide();
            this.dispose();
            buttonGoogle.clearListeners();
            accediButton.clearListeners();
            this.controller.onLoginScreenDone(nickName,userEmail);
        }
    }

    
    /**
     * Runs on every construction of this screen. It writes music, sound and engagements as true to
     * "app_preferences", flushing after each put, and mirrors music and sound into Configuration.
     */
    private void setAudioOn() {
        Preferences pref;
        pref = Gdx.app.getPreferences("app_preferences");
        pref.putBoolean("musicEffect", true).flush();
        pref.putBoolean("soundEffect", true).flush();
        pref.putBoolean("engagements", true).flush();
        Configuration.MUSIC_ON = true;
        Configuration.SOUND_EFFECT_ON = true;
    }
}
