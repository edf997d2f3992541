/*
 * A dialog that shows sample text in several bitmap fonts, plus a select box and a tab-style
 * button, so the fonts and widgets can be checked on screen. The constructor builds the whole
 * content once, after the base dialog exists. Each label gets its own row in the dialog's content
 * table, and every font comes from the static fields of UiAssetManager.
 */
package com.galdarix.kob.screen;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.ui.CustomTabButtonStyle;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;

public class TestFonts extends BasicDialog {

    private final Stage stage;

    /**
     * The super call must run first, because getTitleTable and getContentTable read tables the
     * base dialog creates. The close button goes into the title bar before drawContent fills the
     * body.
     */
    public TestFonts(String title, Window.WindowStyle windowStyle, Stage stage) {
        super(title, windowStyle);
        this.stage = stage;
        addCloseButton(getTitleTable());
        drawContent();
    }

    private void drawContent() {
        Table contentTable = getContentTable();

        // The content table is cleared first, so a second call rebuilds the rows instead of
        // appending a duplicate set.
        contentTable.clear();
        contentTable.row();
        // Each row() call before an add() starts a new line, so every sample sits on its own row
        // in top-to-bottom order. The labels are listed from size 8 up to 26, then the Kristen
        // font.
        contentTable.add(new Label("Prova Font abcg 8 LINEAR", getStyle(UiAssetManager.font_Nunito100_linear_8, 1)));
        contentTable.row();
        contentTable.add(new Label("Prova Font abcg 12 LINEAR", getStyle(UiAssetManager.font_Nunito100_linear_12, 1)));
        contentTable.row();
        contentTable.add(new Label("Prova Font abcg 16 LINEAR", getStyle(UiAssetManager.font_Nunito100_linear_16, 1)));
        contentTable.row();
        contentTable.add(new Label("Prova Font abcg 26 LINEAR", getStyle(UiAssetManager.font_Nunito100_linear_26, 1)));
        contentTable.row();
        contentTable.add(new Label("Prova Font abcg 26 LINEAR font_Kristen_26", getStyle(UiAssetManager.font_Kristen_26, 1)));
        contentTable.row();

        // skin comes from the superclass. A libGDX SelectBox requires a selection, so the first
        // item, "XYZ", is shown as selected.
        SelectBox box = new SelectBox(skin);
        box.setItems("XYZ", "ABC", "PQR", "LMN");

        contentTable.add(box);
        contentTable.row();

        // The button style is built from the shared UI atlas, using the POPUP_LIGHT color set of
        // the tab style.
        TextButton b = new TextButton("Trading",new CustomTabButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTabButtonStyle.BT_COLORS.POPUP_LIGHT));

        contentTable.add(b);
        contentTable.row();

        TextButton b1 = new TextButton("Trading",new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.PURPLE));

    }


    /**
     * Each call returns a new LabelStyle, so the labels do not share a style object; every style
     * uses the dark blue text color.
     */
    private Label.LabelStyle getStyle(BitmapFont f, float scale) {
        return new Label.LabelStyle(f, Colors.TXT_DARCKBLUE);
    }

    private void disegnaTexture() {

        TextureAtlas.AtlasRegion r = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin).findRegion("bg_dialog_with_titleBig");
        TextureRegionDrawable bg = new TextureRegionDrawable(r);

        Window.WindowStyle gameDialogDarckBlue = new Window.WindowStyle(UiAssetManager.font_Nunito100_linear_13, Colors.WHITE, bg);
    }

    private void drawBg() {
    }

}
