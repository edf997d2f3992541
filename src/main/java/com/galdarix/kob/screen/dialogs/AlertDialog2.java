/*
 * Shows a simpler alert that takes its title and body text from the caller and picks one of three
 * icons from its own MESSAGE_TYPE. The constructor stores the title, text and default close label
 * before init builds the icon, the body label and the single button. So bottone is set once
 * construction ends, and setLabelBt and getButton rely on it. A click only hides the dialog;
 * unlike AlertDialog, nothing is reported to Main. The builder-style methods return this so calls
 * can be chained.
 */
package com.galdarix.kob.screen.dialogs;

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
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

public class AlertDialog2 extends BasicDialog {

    private final MESSAGE_TYPE messageType;
    private  TextureAtlas atlasSmiles;
    protected final boolean blockScreen;

    private Label myLabel;
    private Label myLabel2;
    /**
     * Only the initial body text; text() later changes the label, not this field.
     */
    private final String testo;
    private String labelButton;
    private TextButton bottone;


    public enum MESSAGE_TYPE {
        GENERIC, SAD, SLEEP
    }

    public AlertDialog2(Stage stage, final MESSAGE_TYPE messageType, Window.WindowStyle style, String title, String text, boolean blockScreen) {
        super("", style , stage);
        this.messageType = messageType;
        this.blockScreen = blockScreen;
        // title is assigned before init because init passes it to addUniqueTitle.
        this.title = title;
        this.testo = text;
        // Must be set before init, since addBts reads it through getLabelButton to label the
        // button.
        this.labelButton = LocalizedStrings.getString("close");
        init();
    }

    private void init(){
        setBgSize(391, 325,true,true);
        atlasSmiles = (TextureAtlas) UiAssetManager.getAssets().get(UiAssetManager.dialog);
        addUniqueTitle(title);
        final Table mainTable = getContentTable();
        mainTable.top();
        Container cont1= new Container();
        cont1.background(UiUtils.getBg(atlas, "bg_added_cornice", null));

        TextureRegionDrawable drwImg = new TextureRegionDrawable(atlasSmiles.findRegion(getIconSmile()));
        Image img = new Image(drwImg, Scaling.fit);
        cont1.setActor(img);

        float w = dialog_width-dialog_padding*2;

        mainTable.add(cont1).center().fillX().expandX();
        mainTable.row();
        final Label.LabelStyle labelStyle = LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE);
        myLabel = new Label(testo,labelStyle );
        myLabel.setAlignment(Align.center);
        myLabel.setWrap(true);
        myLabel.setWidth(w);
        mainTable.add(myLabel).width(w).fillX().center();
        mainTable.row();

        addBts();

    }

    protected void addBts() {

        TextButton bt = new TextButton(getLabelButton(), new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.BLUE_GREY ));
        bt.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClick();
            }
        });
        // The reference is kept so that setLabelBt can relabel the button and dispose can strip
        // its listeners.
        bottone = bt;
        this.getButtonTable().add(bt);

    }

    protected void onClick() {

        hide();

    }

    @Override
    public void hide(Action action) {
        super.hide(action);
    }

    @Override
    public void dispose() {
        // Removes the click listener so the button no longer calls back into this dialog before
        // the base disposal runs.
        if (bottone != null) {
            bottone.clearListeners();
        }
        super.dispose();
    }

    /**
     * SLEEP reuses the broken icon and SAD the banned icon. GENERIC falls back to the connection
     * icon.
     */
    private String getIconSmile() {
        switch (messageType){
            case SAD:
                return "emo_banned";
            case SLEEP:
                return "emo_broken";
            default:
                return "emo_connection";
        }
    }

    protected String getLabelButton() {
        return labelButton;
    }


    @Override
    public Dialog text(String text) {
        // Replaces the single body label and repacks, so the dialog resizes to the wrapped text.
        myLabel.setText(text);
        pack();
        return this;
    }

    public AlertDialog2 addCloseBt(){
        addCloseButton();
        return this;
    }

    /**
     * Updates both the stored label and the button that already exists, since the button was built
     * during construction.
     */
    public AlertDialog2 setLabelBt(String label){
        this.labelButton =label;
        bottone.setText(labelButton);
    return this;
    }

    public TextButton getButton() {
        return bottone;

    }

}
