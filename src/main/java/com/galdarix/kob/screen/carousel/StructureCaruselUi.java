/*
 * Builds one card of the structure carousel as a scene2d Table. The constructor stores its inputs,
 * then addBg tints the rounded background and draw stacks the description, the structure image, a
 * price row, an hourly earn row and a bottom row. The bottom row is a status message or an action
 * button, picked from the result code in canStartStructure. A PowerLabel is added as a loose actor
 * after the layout is packed, and sizeChanged moves it again whenever the card is resized. The
 * button goes through buyNewStructure, which either raises an alert or hands the config and id to
 * the carousel listener.
 */
package com.galdarix.kob.screen.carousel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.internal.structure.StructureActivation;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

public class StructureCaruselUi extends Table{

    /**
     * WIN_STRUCTURE switches the card to the orange palette and the activate wording; any other
     * mode uses blue and the start wording.
     */
    private final Carusel.CAROUSEL_MODE mode;

    private final TextureAtlas  atlas;
    private final TextureAtlas  atlasStructure;
    private final StructureCfg  strctConfig;

    /**
     * Passed back unchanged to the carousel listener together with strctConfig when the button is
     * clicked.
     */
    private final int idStructure;
    private Table imgTbl;
    /**
     * Not placed in a table cell: it is added with addActor after pack, so it overlaps the image
     * area instead of taking a row of its own.
     */
    private PowerLabel powerDetail;

    /**
     * Read twice: draw uses its result code to pick the bottom row, and buyNewStructure checks it
     * again when the button is clicked.
     */
    private final StructureActivation canStartStructure;
    private final boolean isRotated;
    private final Carusel.CarouselClassListener clickCarouselListener;

    public StructureCaruselUi( TextureAtlas atlasStructure, TextureAtlas atlas
            , Carusel.CarouselClassListener clickCarouselListener, Carusel.CAROUSEL_MODE mode
            , StructureCfg strctConfig, int idStructure, StructureActivation canStartStructure, boolean isRotated) {
        super();
        this.atlas              = atlas;
        this.atlasStructure     = atlasStructure;
        this.isRotated          = isRotated;
        this.mode               = mode;
        this.strctConfig        = strctConfig;
        this.canStartStructure  = canStartStructure;
        this.clickCarouselListener = clickCarouselListener;
        this.idStructure        = idStructure;
        // Both steps run from the constructor after every field is assigned, because draw reads
        // all of them.
        addBg();
        draw();
    }


    private void addBg() {
        // A fresh patch is created for each card, so the color set below affects only this card's
        // background.
        NinePatch nine = atlas.createPatch("rounded_border_neutro");

        if (mode == Carusel.CAROUSEL_MODE.WIN_STRUCTURE) {
            nine.setColor(Colors.BG_DARCKORANGE);
        } else {
            nine.setColor(Colors.BG_DARCKBLUE);
        }
        this.background(new NinePatchDrawable(nine));
    }


    /**
     * Public and also called by the constructor. It never clears the table, so calling it again
     * would append a second set of rows below the first.
     */
    public void draw(){
        final Label.LabelStyle labelDesc = LabelStyles.getLabelRegular(18, Colors.TXT_YELLOW);
        Label desc = new Label(LocalizedStrings.getString(StructureService.getDescription(strctConfig)), labelDesc);
        add(desc);
        row();
        imgTbl = new Table();
        Color colorTab = Colors.BG_BT_BLUE_LIGHT;
        if (mode == Carusel.CAROUSEL_MODE.WIN_STRUCTURE) {
            colorTab= Colors.BG_ORANGE_LIGHT;
        }
        imgTbl.setBackground(UiUtils.getBg(atlas,"bg_rect_neutro", colorTab));
        // The region name depends on isRotated. If the atlas has no such region, the image row is
        // left out and only an error is logged, but imgTbl still exists and is still used below to
        // place the power label.
        final TextureAtlas.AtlasRegion reg = atlasStructure.findRegion(StructureService.getImage(strctConfig,isRotated));
        if (reg != null) {
            final TextureRegionDrawable trd= new TextureRegionDrawable(reg);
            Image icon = new Image(trd , Scaling.fit);
            icon.setAlign(Align.center);
            imgTbl.add(icon).expandX().fillX().fillY().expandY().center();
            add(imgTbl).expandX().fillX().fillY().expandY().maxHeight(400).center();
            row();
        } else {
            Gdx.app.error("CAROUSEL","image Missing: "+ StructureService.getImage(strctConfig,isRotated));
        }

        // Created before the rows are laid out but attached only after the final pack, so it does
        // not affect the card's packed size.
        powerDetail = new PowerLabel("", Units.getFormattedValue(strctConfig.getPower()),  "power_icon_star");
        powerDetail.pack();
        imgTbl.pack();

        final Label.LabelStyle labelSmall = LabelStyles.getLabelRegular(15, Colors.TXT_YELLOW);
        row();
        Table priceTable = new Table();
        priceTable.add(new Image(atlas.findRegion("cost_small_bluebg")));
        priceTable.add(new Label(LocalizedStrings.getString("Price"), labelSmall));
        Label valueTxt = new Label(Currency.getFormattedValue(strctConfig.getUpgradeCost()), labelSmall);
        valueTxt.setAlignment(Align.right);
        priceTable.add(valueTxt).expandX().right();
        add(priceTable).expandX().fillX();
        row();
        Table earnTable = new Table();
        earnTable.add(new Image(atlas.findRegion("earn_hour_bluebg")));
        earnTable.add(new Label(LocalizedStrings.getString("earnH"), labelSmall));
        Label earnTxt = new Label(Currency.getFormattedValue(strctConfig.getEarn()), labelSmall);
        earnTxt.setAlignment(Align.right);
        earnTable.add(earnTxt).expandX().right();
        add(earnTable).expandX().fillX();
        row();

        // Each result code picks a different bottom row. Codes 2 and 3 show the neededPower text
        // followed by the raw message. Code 1 formats the message as currency after the needed
        // text. Code 5 shows alreadyOwned. Every other code, 4 included, gets a button.
        if(canStartStructure.getResult() == 2 || canStartStructure.getResult() == 3) {
            Label msg = new Label( LocalizedStrings.getString("neededPower")+" "+canStartStructure.getMessage(), labelSmall);
            msg.setAlignment(Align.center);
            // The minimum height of 150 keeps cards with a message roughly as tall as cards with a
            // button.
            add(msg).expandX().fillX().minHeight(150);
        } else if (canStartStructure.getResult() == 1){
            Label msg = new Label( LocalizedStrings.getString("needed")+" "+Currency.getFormattedValue(canStartStructure.getMessage()), labelSmall);
            msg.setAlignment(Align.center);
            add(msg).expandX().fillX().minHeight(150);
        } else if (canStartStructure.getResult() == 5){
            Label msg = new Label( LocalizedStrings.getString("alreadyOwned"), labelSmall);
            msg.setAlignment(Align.center);
            add(msg).expandX().fillX().minHeight(150);
        } else {

            // Any code not matched above ends here, so code 4 also shows a button; the refusal for
            // that code happens on click in buyNewStructure.
            CustomTextButtonStyle.BT_COLORS buttonColors = CustomTextButtonStyle.BT_COLORS.BLUE_LIGHT;
            String txtBuy = LocalizedStrings.getString("avvia");

            if (mode == Carusel.CAROUSEL_MODE.WIN_STRUCTURE) {
                buttonColors= CustomTextButtonStyle.BT_COLORS.ORANGE;
                txtBuy = LocalizedStrings.getString("attivate");
            }

            TextButton bt = new TextButton(txtBuy, new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), buttonColors ));

            bt.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    buyNewStructure();
                }
            });
            add(bt);
        }
        // The table must be packed first so that getWidth and imgTbl.getY hold laid-out values.
        // For example, with a card 300 wide and a label 80 wide, x = 300 - 80 + 20 = 240, so the
        // label sticks 20 px past the right edge.
        pack();
        addActor(powerDetail);
        powerDetail.pack();
        powerDetail.setPosition(getWidth()-powerDetail.getWidth()+20,imgTbl.getY()+30);
    }

    /**
     * Runs after the first layout as well, whenever the card is resized. The null guard covers any
     * size change that happens before draw has created powerDetail.
     */
    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        if (powerDetail!=null) {
            powerDetail.pack();
            // Unlike draw, this keeps the label 15 px inside the right edge. With the same 300 and
            // 80, x = 205.
            powerDetail.setPosition(getWidth() - powerDetail.getWidth() - 15, imgTbl.getY() + 30);
        }

    }

    /**
     * Re-checks the activation result at click time. Code 4 shows the maxNumStructures alert,
     * filled in with the message. Every other code that reaches a button goes to the listener.
     */
    private void buyNewStructure() {
        if (canStartStructure.getResult() == 4) {
            final Main main = (Main) Gdx.app.getApplicationListener();
            String strMax= LocalizedStrings.getString("maxNumStructures", canStartStructure.getMessage());
            main.showAlert(strMax , AlertDialog.MESSAGE_TYPE.GENERIC);

        } else {
            clickCarouselListener.onClick(strctConfig, idStructure);
        }

    }

}
