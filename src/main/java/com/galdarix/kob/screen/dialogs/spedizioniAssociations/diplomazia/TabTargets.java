/*
 * Lists expedition targets taken from the award configurations whose phase is 2, one RowTargets
 * per entry, under a header whose column widths match those rows. The tab also serves as the rows'
 * click callback and forwards a clicked level to the dialog's startExpedition. refreshTab stores a
 * new donation level and redraws the list, so start buttons appear for newly reached levels.
 */
package com.galdarix.kob.screen.dialogs.spedizioniAssociations.diplomazia;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.interfacesScambioDati.InterfaceClick;
import com.galdarix.kob.model.AwardAssociationCfgs;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.spedizioniAssociations.DialogSpedizioni;
import com.galdarix.kob.screen.dialogs.structure.team.TeamTab;
import com.galdarix.kob.ui.HeaderLine;

import java.util.ArrayList;

public class TabTargets extends TeamTab implements InterfaceClick {

    private ArrayList<AwardAssociationCfgs> awardConfigs;

    private final DialogSpedizioni dialogSpedizioni;
    /**
     * Reference to this tab, handed to each row as its InterfaceClick.
     */
    private final TabTargets myClass;
    private int levelReachedDonation = 0;

    public TabTargets(TextureAtlas atlas, Stage scene2d1, Stage scene2d2, World3dMap world3dMap, DialogSpedizioni dialogSpedizioni,
            ArrayList<AwardAssociationCfgs> award, int levelReachedDonation) {
        super(atlas, scene2d1, scene2d2, world3dMap);

        setDebug(Configuration.DEBUG_GRAPHIC);

        awardConfigs = award;
        this.dialogSpedizioni = dialogSpedizioni;
        this.levelReachedDonation = levelReachedDonation;

        myClass = this;

        prepareStyles();

        // 1 - header line
        Table header = getFirstRow();
        add(header).expandX().fillX();
        row();

        // drawList comes after prepareStyles and prepareUi because it reads style, styleBlack,
        // bg1, bg2 and innerTable from the base tab.
        prepareUi();

        drawList();
    }

    public void refreshTab(int levelReachedDonation) {
        this.levelReachedDonation = levelReachedDonation;
        drawList();
    }

    public Table getFirstRow() {
        HeaderLine headerLine = new HeaderLine(atlas);
        headerLine.addLabel(LocalizedStrings.getString("level"), 0.1f);
        headerLine.addLabel(LocalizedStrings.getString("target"), null);
        headerLine.addLabel(LocalizedStrings.getString("power"), 0.25f);
        headerLine.addLabel(LocalizedStrings.getString("points"), 0.1f);
        headerLine.addLabel(LocalizedStrings.getString("actions"), 0.15f);
        return headerLine;
    }

    private void drawList() {
        // Clearing before refilling makes each redraw replace the rows rather than stack them; a
        // null config list leaves the tab empty.
        innerTable.clear();
        if (awardConfigs != null) {

            for (int i = 0; i < awardConfigs.size(); i++) {
                final AwardAssociationCfgs it = awardConfigs.get(i);
                // The index passed to each row is its position in the full list, so skipped
                // non-phase-2 entries leave gaps in the indices.
                if (it.getPhase() == 2) {
                    final RowTargets el = new RowTargets(world3dMap, atlas, myClass, i, it, levelReachedDonation,
                            style, styleBlack, bg1, bg2);
                    innerTable.add(el).expandX().fillX().padBottom(12f);
                    innerTable.row();
                }
            }
        }
    }

    @Override
    public void onClicked(int... data) {
        // Calls with no payload are ignored; data[0] is the level, and 0 is always passed as the
        // second argument.
        if (data != null && data.length > 0) {
            int iLevel = data[0];
            dialogSpedizioni.startExpedition(iLevel, 0);
        }
    }
}
