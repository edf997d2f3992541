/*
 * Standalone login form screen. It owns its Skin and Stage, sends input to the stage, and places
 * username and password fields and a button at fixed positions in a 640x480 virtual area. Pressing
 * the button passes the entered text to logInToServer and then disposes the screen's skin and
 * stage.
 */
package com.galdarix.kob.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.galdarix.kob.model.APIParameters;

import java.util.HashMap;

public class MainMenuScreen implements Screen {

    private static final int SCREEN_WIDTH = 640;
    private static final int SCREEN_HEIGHT = 480;

    private static final String TAG_LOG = MainMenuScreen.class.getSimpleName();
    
    OrthographicCamera camera;
    private Skin uiSkin;
    private Stage stage;    
    private final Table table;
    
    
    public MainMenuScreen() {
        this.uiSkin = new Skin(Gdx.files.internal("skin/uiskin.json")); //loading the skin
        // FitViewport scales the fixed 640x480 layout to the window and keeps its aspect ratio
        // with letterboxing.
        this.stage = new Stage(new FitViewport(SCREEN_WIDTH,SCREEN_HEIGHT));
        // From construction on, all input goes to this stage, replacing whatever processor was set
        // before.
        Gdx.input.setInputProcessor(this.stage);
        this.table = new Table();
        this.table.setFillParent(true);
        this.stage.addActor(this.table);
        this.table.setDebug(true);

        drawRegistration();
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        // Clears the screen to a fixed green each frame before the stage draws.
        ScreenUtils.clear(0f, 173f / 255f, 101f / 255f, 1f);
        
        Gdx.input.isTouched();
        
        this.stage.draw();
        this.stage.act(delta);
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width,height,true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        Gdx.app.log(TAG_LOG,"dispose ME");
        // Frees both the skin and the stage, so the screen cannot render after this call.
        this.uiSkin.dispose();
        this.stage.dispose();
    }

    private void drawRegistration() {
        final TextField usernameTextField = new TextField("",this.uiSkin);
        usernameTextField.setMessageText("UserName");
        float tfWidth = 140, tfHeight = 40;
        usernameTextField.setSize(tfWidth,tfHeight);
        final TextField pswTextField = new TextField("",this.uiSkin);
        pswTextField.setSize(tfWidth,tfHeight);
        pswTextField.setMessageText("password");
        pswTextField.setPasswordCharacter('*');
        pswTextField.setPasswordMode(true);
        TextButton registerBt = new TextButton("LogIn", this.uiSkin);
        registerBt.setSize(tfWidth,tfHeight);
                
        //login box
        usernameTextField.setPosition(240f,440f);
        // Fields and button step 60 px down from y 440. With 40 px heights this leaves 20 px gaps,
        // all at x 240 in the 640x480 space.
        pswTextField.setPosition(240f,380f);
        registerBt.setPosition(240f,320f);
        
        //login stage
        this.stage.addActor(usernameTextField);
        this.stage.addActor(pswTextField);
        this.stage.addActor(registerBt);

        //login registration listener
        registerBt.addListener(new ClickListener() {
            // touchUp is overridden without calling super. The login therefore runs on any release
            // that follows a press on the button, even one dragged off it.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                logInToServer(usernameTextField.getText(),pswTextField.getText());
                dispose();
            }
        });
    }
    
    /**
     * Packs server id 1 with the entered username and password into a map and passes it to a new
     * APIParameters object.
     */
    private void logInToServer(String user, String psw) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("idServer",1);
        map.put("userName",user);
        map.put("password",psw);
        
        new APIParameters(map);
        Gdx.app.log(TAG_LOG,"LogIn responce: "+null);
        
    }
    
}
