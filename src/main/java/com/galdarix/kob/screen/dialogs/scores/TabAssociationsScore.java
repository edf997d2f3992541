/*
 * A tab listing the association ranking. A header table with position, association and power
 * columns takes 10%, 60% and 30% of the tab width; below it, prepareUi from TeamTab is followed by
 * one RowAssociation per entry of AssociationsService.getRanking. Clicking a row reports the
 * association id to the PlayersDialogModel singleton.
 */
package com.galdarix.kob.screen.dialogs.scores;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.interfacesScambioDati.PlayersDialogModel;
import com.galdarix.kob.model.AssociationRanking;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.structure.team.TeamTab;
import com.galdarix.kob.service.AssociationsService;

import java.util.ArrayList;

public class TabAssociationsScore extends TeamTab {
    private Table headerInner;

    public TabAssociationsScore(World3dMap world3dMap, TextureAtlas atlas, Stage stageBack, Stage stageLoading) {
        super(atlas, stageBack, stageLoading, world3dMap);

        // Styles are prepared first because the rows below are built with style, styleBlack, bg1
        // and bg2.
        prepareStyles();

        headerInner = new Table();
        add(headerInner).expandX().fillX();

        getFirstRowInvites();
        row();
        prepareUi();

        drawList();
    }

    public Table getFirstRowInvites() {
        // Clearing first means a repeated call rebuilds the header instead of appending a second
        // set of titles.
        if (headerInner != null) headerInner.clear();
        // The three widths add up to the full tab width: 0.1 + 0.6 + 0.3.
        headerInner.add(addTitle(LocalizedStrings.getString("position")))//Posizione
                .width(Value.percentWidth(0.1f, this)).fillX();
        headerInner.add(addTitle(LocalizedStrings.getString("association")))//Associazione
                .width(Value.percentWidth(0.6f, this)).fillX();
        headerInner.add(addTitle(LocalizedStrings.getString("power")))//Potere
                .width(Value.percentWidth(0.3f, this)).fillX();
        return headerInner;
    }

    private void drawList() {
        // Clearing first lets drawList replace the rows; an empty ranking leaves the list empty.
        innerTable.clear();
        ArrayList<AssociationRanking> listPlayers = AssociationsService.getRanking();
        for (int i = 0; i < listPlayers.size(); i++) {
            final AssociationRanking association = listPlayers.get(i);
            // The zero-based index goes to RowBase, while the rank shown comes from the
            // association itself.
            RowAssociation rowPlayer = new RowAssociation(world3dMap, atlas, null, i, association, style, styleBlack, bg1, bg2);
            innerTable.add(rowPlayer).expandX().fillX().padBottom(6);
            innerTable.row();
            // Each listener captures its own final association, so a click reports the id of that
            // row.
            rowPlayer.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    PlayersDialogModel.getInstance().onClickAssociation(association.getIdAssociation());
                }
            });
        }
    }
}
