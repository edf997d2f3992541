/*
 * A two-tab dialog listing the player ranking from PlayersService.getRanking and the special
 * structures of the user's own that belong to an association. Unlike the scores dialog, it passes
 * the main stage to the tab base class, does not register with PlayersDialogModel, and gives both
 * tabs a null loading stage. Its title bar is built the same way as the scores dialog's, with an
 * icon, a padded title and a right-aligned close button.
 */
package com.galdarix.kob.screen.dialogs.scores;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.DialogTabs;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.ui.CustomTabButtonStyle;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;

public class DialogSelectPlayer extends DialogTabs {

    private Table tablTitle;
    private final World3dMap world3dMap;

    public DialogSelectPlayer(World3dMap world3dMap, String title, Window.WindowStyle style, Stage mainStage) {
        // The main stage goes to the base class as well as to the stage field used by the tabs.
        super(title, style, 2, mainStage);
        this.stage = mainStage;
        this.title = title;
        this.world3dMap = world3dMap;

        // Must be set before drawContents, which hands atlas to both tabs.
        atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

        drawTitleBar("cerca_giocatore");
        setTitlesTab(
                LocalizedStrings.getString("scoresTab1"),//Punteggio
                LocalizedStrings.getString("specialIndustries")
        );
        setColorsTabs(CustomTabButtonStyle.BT_COLORS.POPUP_LIGHT, CustomTabButtonStyle.BT_COLORS.POPUP_GRY);
        drawContents(PlayersService.getRanking());
    }

    @Override
    protected void onChangeTab(int idx) {
        super.onChangeTab(idx);
        // Index 1 gets the light background and every other index the grey one.
        if (idx == 1) setBgColor(BasicDialog.DIALOG_COLOR.LIGHT);
        else setBgColor(BasicDialog.DIALOG_COLOR.GREY_BG);
    }

    /**
     * Clears the default title table; the empty expanding actor pushes the close button to the
     * right edge.
     */
    private void drawTitleBar(String icoName) {
        tablTitle = getTitleTable();
        tablTitle.setDebug(false);
        tablTitle.clear();
        tablTitle.left();

        tablTitle.add(iconaDialogTitle(icoName));

        Label title = new Label(this.title, LabelStyles.tit_dialog_green);
        tablTitle.add(title).padLeft(45);
        tablTitle.add(new Actor()).expand();
        addCloseButton(tablTitle);
    }

    private void drawContents(ArrayList<Ranking_v7> ranking) {
        // Both tabs get null in place of a loading stage.
        addContents(new TabPlayerScore(world3dMap, atlas, ranking, stage, null), new TabMySpecialStructures(world3dMap, atlas, stage, null));
    }

}
