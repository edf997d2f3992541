/*
 * Shows a small rating prompt that asks the player how the game feels and branches on the answer.
 * The constructor loads the tutorial atlas synchronously, builds the centre label, fills the
 * button table with two answer buttons and places a character image at the left. addBts rebuilds
 * the button table on each call: the thumbs-down answer swaps in sad text, a sad image and a
 * button that opens an e-mail compose screen, while the thumbs-up answer swaps in happy text and a
 * button that opens the store page. Both answers call world3dMap.stopRate.
 */
package com.galdarix.kob.screen.dialogs.dialogsMessages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.ui.CustomIconButton;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class RateDialog extends BasicDialog {

    private final World3dMap world3dMap;
    private final TextureAtlas tutorialAtlas;
    /**
     * Current character image; addMan replaces it and dispose removes it.
     */
    private Image man;
    /**
     * Centre text label, created in drawCenterContent and rewritten by changeText when an answer
     * is chosen.
     */
    private Label myLabel;

    public RateDialog(Stage stage, World3dMap world3dMap, String title, Window.WindowStyle style) {
        super(title, style, stage);
        // STAGE
        this.setBgSize(BasicDialog.DIALOG_SIZE.SMALL);
        this.stage = stage;
        this.world3dMap = world3dMap;
        addUniqueTitle(title);
        // TEXTURE ATLAS
        UiAssetManager.getAssets().load(UiAssetManager.tutorial);
        // finishLoading blocks until the tutorial atlas is ready, so the get on the next line and
        // the addMan call below can use it.
        UiAssetManager.getAssets().finishLoading();
        tutorialAtlas = UiAssetManager.getAssets().get(UiAssetManager.tutorial);
        // BT TITLE
        addCloseButton(getTitleTable());
        // Must run before any button handler fires, because the handlers call changeText and
        // myLabel is only created here.
        drawCenterContent();
        // Any name other than write or rate selects the default branch, which shows the two answer
        // buttons.
        addBts("");
        addMan("kingman_happy");
        padLeft(0);
        padRight(0);
    }

    @Override
    public Dialog show(Stage stage) {
        return super.show(stage);
    }

    protected void addBts(String btName) {
        // BOTTOM BUTTON
        Table tBt = getButtonTable();
        // Clearing first makes each call replace the current buttons rather than append to them.
        tBt.clear();
        switch (btName) {
            case "write":
                // The write branch shows a single button that opens an e-mail compose screen, with
                // the user's name in the subject.
                CustomIconButton mailBt = new CustomIconButton(LocalizedStrings.getString("writeUs"), Colors.BG_DARCKGREEN, "pencil", "button_neutro_bg", LabelStyles.getLabelKristen(14, Colors.TXT_YELLOW));
                mailBt.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // SEND EMAIL
                        ((Main) Gdx.app.getApplicationListener()).navToEmailCompose("support@company.example", "Supporto per " + LocalGameData.getUser().getName(), "");
                    }
                });
                tBt.add(mailBt);
                break;
            case "rate":
                // The rate branch shows a single button that opens the store page through
                // Gdx.net.openURI.
                CustomIconButton rateBt = new CustomIconButton(LocalizedStrings.getString("fiveStars"), Colors.BG_DARCKGREEN, "star_yellow", "button_neutro_bg", LabelStyles.getLabelKristen(14, Colors.TXT_YELLOW));
                rateBt.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // URL RATE
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=YOUR_APP_ID");
                    }
                });
                tBt.add(rateBt);
                break;
            // HAPPY / NOT HAPPY
            default:
                CustomIconButton notWellBt = new CustomIconButton(LocalizedStrings.getString("notWell"), Colors.BG_DARCKGREEN, "pollice_giu", "button_neutro_bg", LabelStyles.getLabelKristen(14, Colors.TXT_YELLOW));
                notWellBt.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Thumbs-down path: sad text and sad image, then the single write button
                        // replaces both answer buttons.
                        changeText(LocalizedStrings.getString("sadRate"));
                        addMan("kingman_sad");
                        addBts("write");
                        // STOP RATE
                        world3dMap.stopRate();
                    }
                });
                // padLeft(90) offsets the pair of answer buttons from the left edge of the button
                // table.
                tBt.add(notWellBt).padLeft(90);
                CustomIconButton superBt = new CustomIconButton(LocalizedStrings.getString("superGood"), Colors.BG_DARCKGREEN, "pollice_su", "button_neutro_bg", LabelStyles.getLabelKristen(14, Colors.TXT_YELLOW));
                superBt.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Thumbs-up keeps the current happy image and only swaps the text and the
                        // buttons.
                        changeText(LocalizedStrings.getString("happyRate"));
                        addBts("rate");
                        // STOP RATE
                        world3dMap.stopRate();
                    }
                });
                tBt.add(superBt);
                break;
        }
    }

    /**
     * CENTRAL CONTENT
     */
    private void drawCenterContent() {
        Table tCont = getContentTable();
        tCont.clear();
        Table contTable = new Table();
        NinePatchDrawable npCenter = getCenterBackGrnd();
        contTable.background(npCenter);
        // CONTENT
        tCont.add(contTable);
        contTable.pack();
        // LABEL
        myLabel = new Label(LocalizedStrings.getString("howExperience"), LabelStyles.getLabelRegular(22, Colors.TXT_DARCKBLUE));
        myLabel.setAlignment(Align.center);
        myLabel.setWrap(true);
        // Width leaves 300 on the left and 30 on the right inside the padded dialog; e.g. with
        // dialog_width 1000 and dialog_padding 20 the label is 1000 - 40 - 300 - 30 = 630 wide.
        myLabel.setWidth(dialog_width - (dialog_padding * 2) - 300 - 30);
        // padLeft(300) reserves the left part of the panel, matching the 300 taken off the width
        // above, so the wrapped text stays right of the character image.
        contTable.add(myLabel).width(dialog_width - (dialog_padding * 2) - 300 - 30).fillX().expandY().center().padLeft(300).padRight(30);
    }

    /**
     * GET An Instance of: CENTER BACKGROUND
     */
    private NinePatchDrawable getCenterBackGrnd() {
        // Uses the inherited atlas, not tutorialAtlas, for the framed background.
        NinePatch np = atlas.createPatch("bg_added_cornice");
        return new NinePatchDrawable(np);
    }

    private void changeText(String text) {
        myLabel.setText(text);
    }

    private void addMan(String alias) {
        // TUTORIAL MAN
        if (man != null) {
            man.remove();
            man = null;
        }
        // createSprite returns null when the alias is not in the tutorial atlas.
        man = new Image(tutorialAtlas.createSprite(alias));
        man.setX(0);
        man.setY(45);
        // Added with addActor at (0, 45), outside the dialog's tables, so table layout does not
        // move it.
        this.addActor(man);
        // BLOCK
        if (man != null) {
            man.addListener(new ActorGestureListener());
            man.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // BLOCK
                }
            });
            // With touch disabled the image is skipped by hit detection, so taps on it reach the
            // actors beneath.
            man.setTouchable(Touchable.disabled);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Detaches the character image, which was added outside the dialog's tables.
        if (man != null) {
            man.remove();
        }
    }

}
