/*
 * Shows a modal alert whose title, icon, two text lines and button label all come from switches on
 * MESSAGE_TYPE, which init calls during construction. Both constructors assign messageType before
 * calling init, so those switches always see the final type. LOADING gets no button. A click runs
 * onClick, which for connection types restarts the app before hiding. The hide(Action) override
 * tells Main which type was closed. text() replaces the second line after construction and
 * repacks.
 */
package com.galdarix.kob.screen.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

public class AlertDialog extends BasicDialog {

    /**
     * Chosen at construction and never changed. It drives every switch below and is passed to Main
     * on hide.
     */
    protected final MESSAGE_TYPE messageType;
    private  TextureAtlas atlasSmiles;
    protected final boolean blockScreen;

    private Label myLabel;
    private Label myLabel2;

    public enum MESSAGE_TYPE {
        GENERIC, GOOD, LOADING, CONNECTION, USER_BANNED, USER_BROKEN, UPGRADE_APP,POWER_RESEARCH, POWER_TRADING, CONNECTION_SSE, POWER_INVENTORY
    }

    /**
     * Takes a caller-supplied window style; the other constructor uses the purple bar style from
     * BasicDialog.
     */
    public AlertDialog(Stage stage, final MESSAGE_TYPE messageType,  Window.WindowStyle style, boolean blockScreen) {
        super("", style , stage);
        this.messageType = messageType;
        this.blockScreen = blockScreen;
        init();
    }

    public AlertDialog(Stage stage, final MESSAGE_TYPE messageType,   boolean blockScreen) {
        super("", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.PURPLE_BAR ), stage);
        this.messageType = messageType;
        this.blockScreen = blockScreen;
        init();
    }

    private void init(){
        setBgSize(391, 325,true,true);
        // The icon atlas comes from the shared asset manager and must already be loaded when the
        // dialog is built.
        atlasSmiles = (TextureAtlas) UiAssetManager.getAssets().get(UiAssetManager.dialog);
        addUniqueTitle(getTitle());
        final Table mainTable = getContentTable();
        mainTable.top();
        Container cont1= new Container();
        cont1.background(UiUtils.getBg(atlas, "bg_added_cornice", null));

        TextureRegionDrawable drwImg = new TextureRegionDrawable(atlasSmiles.findRegion(getIconSmile()));
        Image img = new Image(drwImg, Scaling.fit);
        cont1.setActor(img);

        // Both text labels wrap at the dialog width minus padding on each side. For example, a
        // width of 400 with padding 20 gives 360.
        float w = dialog_width-dialog_padding*2;

        mainTable.add(cont1).center().fillX().expandX();
        mainTable.row();
        final Label.LabelStyle labelStyle = LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE);
        // For types without specific text, such as GENERIC or CONNECTION, this label and the next
        // are empty strings. Callers fill the second one through text().
        myLabel = new Label(getLabel(),labelStyle );
        myLabel.setAlignment(Align.center);
        myLabel.setWrap(true);
        myLabel.setWidth(w);
        mainTable.add(myLabel).width(w).fillX().center();
        mainTable.row();
        final Label.LabelStyle labelStyle2 = LabelStyles.getLabelBlack(16, Colors.TXT_DARKBLUE);
        myLabel2 = new Label(getLabel2(),labelStyle2 );
        myLabel2.setAlignment(Align.center);
        myLabel2.setWrap(true);
        myLabel2.setWidth(w);
        mainTable.add(myLabel2).width(w).fillX().bottom();
        mainTable.row();

        // LOADING gets no button, so it has no click path to close it.
        if (messageType != MESSAGE_TYPE.LOADING) {
            addBts();
        }

    }

    /**
     * Public, so a caller could add a second button. Each call appends another button to the
     * button table.
     */
    public void addBts() {

        // The button style is built from the dialog's own atlas, not from the skin asset.
        TextButton bt = new TextButton(getLabelButton(), new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.BLUE_GREY ));
        bt.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClick();
            }
        });
        this.getButtonTable().add(bt);

    }

    protected void onClick() {

        // Types not listed here just close. The connection types restart the app first and then
        // still reach hide.
        switch (messageType) {
            case UPGRADE_APP:
                // the dialog stays open after sending the user to the store
                Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.galdarix.kob");
                return;

            case CONNECTION:
            case CONNECTION_SSE:
                final Main main = (Main) Gdx.app.getApplicationListener();
                main.restartApp();
                break;
        }

        hide();

    }

    /**
     * Overridden so that Main learns which type was closed before the normal hide action runs.
     */
    @Override
    public void hide(Action action) {
        final Main main = (Main) Gdx.app.getApplicationListener();
        main.onCloseAlertDialog(messageType);
        super.hide(action);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * GOOD shares the upgrade icon. Every type not listed, LOADING and GENERIC included, falls
     * back to the connection icon.
     */
    private String getIconSmile() {
        switch (messageType){
            case USER_BROKEN:
                return "emo_broken";
            case USER_BANNED:
                return "emo_banned";
            case UPGRADE_APP:
            case GOOD:
                return "emo_upgrade";
            default:
                return "emo_connection";
        }
    }

    /**
     * CONNECTION_SSE and USER_BROKEN say reload, matching the restart that onClick does for
     * CONNECTION_SSE. Every other type says close.
     */
    protected String getLabelButton() {
        switch (messageType){
            case UPGRADE_APP:
                return LocalizedStrings.getString("gotostore");
            case CONNECTION_SSE:
                return LocalizedStrings.getString("reload");
            case CONNECTION:
                return LocalizedStrings.getString("close");
            case USER_BROKEN:
                return LocalizedStrings.getString("reload");
            case USER_BANNED:
                return LocalizedStrings.getString("close");
            default:
                return LocalizedStrings.getString("close");
        }
    }
    private CharSequence getLabel() {
        switch (messageType){
            case UPGRADE_APP:
                return LocalizedStrings.getString("txtUpgradeAvailable");
            case USER_BROKEN:
                return LocalizedStrings.getString("txtBrokenUser");
            case USER_BANNED:
                return LocalizedStrings.getString("bannedUser");
            default:
                return "";
        }
    }

    private CharSequence getLabel2() {
        switch (messageType){
            case UPGRADE_APP:
                return LocalizedStrings.getString("txtUpgradeAvailable2");
            case USER_BROKEN:
                return LocalizedStrings.getString("txtBrokenUser2");
            case USER_BANNED:
                return LocalizedStrings.getString("txtBannedUser2");
            default:
                return "";
        }
    }

    /**
     * LOADING returns a fixed literal that is not localized. Types not listed, such as GOOD or the
     * power types, get an empty title.
     */
    protected String getTitle(){
        switch (messageType) {
            case UPGRADE_APP:
                return LocalizedStrings.getString("upgradeAvailable");
            case CONNECTION_SSE:
            case CONNECTION:
                return LocalizedStrings.getString("connectionError");
            case USER_BROKEN:
                return LocalizedStrings.getString("brokenUser");
            case USER_BANNED:
                return LocalizedStrings.getString("bannedUser_tit");
            case GENERIC:
                return LocalizedStrings.getString("alert");
            case LOADING:
                return "loading";
            default:
                return "";
        }
    }

    /**
     * Writes to the second (bold) label, not the first. The repack lets the dialog grow to fit the
     * wrapped text.
     */
    @Override
    public Dialog text(String text) {
        myLabel2.setText(text);
        pack();
        return this;
    }
}
