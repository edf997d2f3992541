/*
 * A two-tab ranking dialog: the first tab lists players from PlayersService.getRanking and the
 * second lists associations. The constructor sends a screen_view analytics event and registers the
 * dialog as listener of the PlayersDialogModel singleton, the same model the association tab
 * reports row clicks to. It then sets tab titles and colours, builds the title bar and fills both
 * tabs. onClickUser opens a user profile dialog, and onClickAssociation hands the id to the 3D
 * map.
 */
package com.galdarix.kob.screen.dialogs.scores;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.interfacesScambioDati.PlayersDialogModel;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.DialogTabs;
import com.galdarix.kob.screen.dialogs.userProfile.DialogUser;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.ui.CustomTabButtonStyle;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;

public class DialogScores extends DialogTabs implements PlayersDialogModel.OnCustomStateListener {

    private Table tablTitle;
    private final Stage stageLoading;
    private final World3dMap world3dMap;

    public DialogScores(World3dMap world3dMap, String title, Window.WindowStyle style, Stage mainStage, Stage stageLoading) {
        super(title, style, 2);
        ((Main) Gdx.app.getApplicationListener()).sendToAnaLytics("screen_view", "SCREEN_RANKING");
        this.stageLoading = stageLoading;
        this.stage = mainStage;
        this.title = title;
        this.world3dMap = world3dMap;

        // Registers this dialog with the shared model before the tabs that report clicks to it are
        // built.
        PlayersDialogModel.getInstance().setListener(this);

        // atlas is inherited and passed to both tabs in drawContents, so it must be set before
        // that call.
        atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

        setTitlesTab(
                LocalizedStrings.getString("scoresTab1"),//Punteggio
                LocalizedStrings.getString("scoresTab2")//Potere
        );
        setColorsTabs(CustomTabButtonStyle.BT_COLORS.POPUP_LIGHT, CustomTabButtonStyle.BT_COLORS.POPUP_GRY);
        drawTitleBar("cerca_giocatore");
        drawContents(PlayersService.getRanking());
    }

    @Override
    protected void onChangeTab(int idx) {
        // Switches the dialog background to match the selected tab; any index other than 1 or 2
        // gets BLUE_GREEN_LIGHT.
        super.onChangeTab(idx);

        if (idx == 1) setBgColor(BasicDialog.DIALOG_COLOR.LIGHT);
        else if (idx == 2) setBgColor(BasicDialog.DIALOG_COLOR.GREY_BG);
        else setBgColor(BasicDialog.DIALOG_COLOR.BLUE_GREEN_LIGHT);
    }

    /**
     * Clears the default title table and rebuilds it as icon, padded title label, an expanding
     * empty actor that pushes the close button to the right edge, then the close button.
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
        // Both tabs share the dialog's atlas, main stage and loading stage.
        addContents(new TabPlayerScore(world3dMap, atlas, ranking, stage, stageLoading), new TabAssociationsScore(world3dMap, atlas, stage, stageLoading));
    }

    @Override
    public void onClickUser(int idUser) {
        // Builds a new profile dialog for each click and shows it on the main stage.
        new DialogUser(world3dMap, idUser, BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.PROFILE), stage, stageLoading).show(stage);
    }

    @Override
    public void onClickAssociation(Integer idAssociation) {
        // Association clicks are handed to the map as an ASSOCIATION action with the clicked id.
        world3dMap.onClick(World3dMap.ActionType.ASSOCIATION, idAssociation);
    }

    @Override
    public void onClickSpecialStructure(Integer idAssociation, Integer idStructure) {

    }

    @Override
    public void onConsumeMessage(int action) {

    }
}
