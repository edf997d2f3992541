/*
 * Lists the award levels of association expeditions under a header row with level, name, state and
 * power-needed columns, one RowLevels row per level. Only phase-1 entries are drawn, and each row
 * gets its index in the full list and the current score.
 */
package com.galdarix.kob.screen.dialogs.spedizioniAssociations;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.AwardAssociationCfgs;
import com.galdarix.kob.model.RankingGlobalExpedition;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.structure.team.TeamTab;
import com.galdarix.kob.ui.HeaderLine;

import java.util.ArrayList;

public class TabLevels extends TeamTab {

private ArrayList<AwardAssociationCfgs> awardConfigs;
private Dialog loader;
private int score;

public TabLevels(TextureAtlas atlas, Stage stage, Stage cursorStage, World3dMap world3dMap, ArrayList<AwardAssociationCfgs> awardConfigs, RankingGlobalExpedition rankingGlobal) {
    super(atlas, stage,cursorStage, world3dMap);
    setDebug(Configuration.DEBUG_GRAPHIC);
    this.awardConfigs = awardConfigs;
    prepareStyles();
    add(getFirstRow()).expandX().fillX();
    row();
    prepareUi();
    if (rankingGlobal != null)
        score = rankingGlobal.getScore();
    else
        score = 0;
    // refreshTab keeps the list given here and only updates the score before redrawing.
    refreshTab(this.awardConfigs, score);
}

protected void refreshTab(ArrayList<AwardAssociationCfgs> awardConfigs, int score) {
    this.score = score;
    drawList();
}

public Table getFirstRow(){
    HeaderLine h = new HeaderLine(atlas);
    // Column width fractions: level 0.1, name null, state 0.3 and power needed 0.3.
    h.addLabel(LocalizedStrings.getString("level"), 0.1f);
    h.addLabel(LocalizedStrings.getString("name"), null);
    h.addLabel(LocalizedStrings.getString("state"), 0.3f);
    h.addLabel(LocalizedStrings.getString("powerNeeded"), 0.3f);
    return h;
}

private void drawList() {
    // The whole list is rebuilt on each call, so refreshing never duplicates rows.
    innerTable.clear();
    if (awardConfigs != null) {
        for (int i = 0; i < awardConfigs.size(); i++) {
            AwardAssociationCfgs awardAssociationCfg = awardConfigs.get(i);
            if(awardAssociationCfg .getPhase()==1) { //filtra solo quelle traversabili
                // i is the index in the full list, so indexes of skipped non-phase-1 entries leave
                // gaps between rows.
                RowLevels e = new RowLevels(world3dMap, atlas, null, i, awardAssociationCfg, style, styleBlack, bg1, bg2,score);
                innerTable.add(e).expandX().fillX().padBottom(12);
                innerTable.row();
            }
        }
    }

}

}
