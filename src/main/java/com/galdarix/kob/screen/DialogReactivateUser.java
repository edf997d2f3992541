/*
 * Small dialog that asks the user whether to reactivate an account. It logs a screen view when it
 * is built. The NO and YES buttons each call the matching method on the Main instance, with YES
 * also passing the user, then hide the dialog and log a login analytics event.
 */
package com.galdarix.kob.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.User;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class DialogReactivateUser extends BasicDialog {
    private final User user;
    private final Main mainClass;

    public DialogReactivateUser(Main main, User user, String text, Window.WindowStyle style, Stage stage) {
        // This constructor variant also receives the stage.
        super(text, style, stage);
        ((Main) Gdx.app.getApplicationListener()).sendToAnaLytics("screen_view", "SCREEN_REACTIVATE");
        this.setBgSize(DIALOG_SIZE.SMALL_LOWER);

        addUniqueTitle(text);
        mainClass = main;
        this.user = user;

        Table contentTable = getContentTable();
        Label labelLevel = new Label(LocalizedStrings.getString("recuperaUser"), LabelStyles.getLabelRegular(14, Colors.TXT_DARKBLUE));
        labelLevel.setAlignment(Align.center);
        contentTable.add(labelLevel);


        Table tb = getButtonTable();

        CustomTextButtonStyle tbStyle = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.BLUE);
        // Both buttons use literal labels rather than localized strings, and share one blue style.
        TextButton refuse = new TextButton("NO", tbStyle);
        TextButton accept = new TextButton("YES", tbStyle);
        tb.add(refuse);
        tb.add(accept);

        refuse.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Order on each button: the Main callback runs first, then the dialog hides, then
                // the analytics event is sent.
                mainClass.reactiveAccountNo();
                hide();
                ((Main) Gdx.app.getApplicationListener()).sendToAnaLytics("login", "LOGIN_REACTIVATE_NO");
            }
        });
        accept.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mainClass.reactiveAccountYes(user);
                hide();
                ((Main) Gdx.app.getApplicationListener()).sendToAnaLytics("login", "LOGIN_REACTIVATE_YES");
            }
        });

    }

}
