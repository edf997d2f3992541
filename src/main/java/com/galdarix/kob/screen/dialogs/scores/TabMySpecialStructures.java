/*
 * A tab listing the user's factories from CacheStructuresService that belong to an association. A
 * header with position and name columns takes 10% and 90% of the tab width; below it, prepareUi
 * from TeamTab is followed by one RowStructure per qualifying factory. Clicking a row reports that
 * structure to the PlayersDialogModel singleton.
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
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.structure.team.TeamTab;
import com.galdarix.kob.service.CacheStructuresService;

import java.util.ArrayList;

public class TabMySpecialStructures extends TeamTab {
    private Table headerInner;

    public TabMySpecialStructures(World3dMap world3dMap, TextureAtlas atlas, Stage stageBack, Stage stageLoading) {
        super(atlas, stageBack, stageLoading, world3dMap);

        // Styles are prepared first because the rows are built with style, styleBlack, bg1 and
        // bg2.
        prepareStyles();

        headerInner = new Table();
        add(headerInner).expandX().fillX();

        getFirstRowInvites();
        row();
        prepareUi();

        drawList();
    }

    public Table getFirstRowInvites() {
        // Clearing first means a repeated call rebuilds the header instead of appending to it.
        if (headerInner != null) headerInner.clear();
        headerInner.add(addTitle(LocalizedStrings.getString("position")))//Posizione
                .width(Value.percentWidth(0.1f, this)).fillX();
        headerInner.add(addTitle(LocalizedStrings.getString("name")))//Nome
                .width(Value.percentWidth(0.9f, this)).fillX();
        return headerInner;
    }

    private void drawList() {
        // Clearing first lets drawList replace the rows rather than add to them.
        innerTable.clear();
        ArrayList<Structure> list = CacheStructuresService.getMyFactories(true);
        // position counts only the listed factories, so the displayed indexes are consecutive from one.
        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            final Structure structure = list.get(i);
            // The null check comes before unboxing; factories with no or a non-positive
            // association id get no row and do not advance position.
            if (structure.getIdAssociation()!=null && structure.getIdAssociation()>0) {
                position++;
                RowStructure rowPlayer = new RowStructure(world3dMap, atlas, null, position, structure, style, styleBlack, bg1, bg2);
                innerTable.add(rowPlayer).expandX().fillX().padBottom(12);
                innerTable.row();
                // Each listener captures its own final structure, so a click reports that row's
                // structure and association ids.
                rowPlayer.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        if (structure.getIdAssociation()>0) {
                            PlayersDialogModel.getInstance().onClickSpecialStructure(structure.getIdStructure(), structure.getIdAssociation());
                        }
                    }
                });
            }
        }
    }
}
