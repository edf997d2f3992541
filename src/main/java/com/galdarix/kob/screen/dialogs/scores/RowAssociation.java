/*
 * Draws one row of the association ranking: the association's rank, a 150 by 150 coat-of-arms
 * avatar, its name and its formatted score. The rank and score cells take 10% and 30% of the row
 * width, matching the position and power columns of the header in TabAssociationsScore; the name
 * cell expands to fill the rest.
 */
package com.galdarix.kob.screen.dialogs.scores;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.interfacesScambioDati.PlayersAssociationsModel;
import com.galdarix.kob.model.AssociationRanking;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.associations.RowBase;
import com.galdarix.kob.ui.AvatarLobbyStemmaUi;
import com.galdarix.kob.utilities.Units;

public class RowAssociation extends RowBase {
    private final AssociationRanking association;

    public RowAssociation(World3dMap world3dMap, TextureAtlas atlas, PlayersAssociationsModel.OnActionsListener listener, int position, AssociationRanking association, Label.LabelStyle style, Label.LabelStyle styleBlack, NinePatch bg1, NinePatch bg2) {
        super(atlas, world3dMap, position, style, styleBlack, bg1, bg2);
        this.association = association;
        // Builds the cells right away, so the row is complete once constructed.
        drawRowPlayer();
    }

    private void drawRowPlayer() {
        // Shows the association's own ranking value, not the position passed to the constructor.
        final Label rankingCounter = new Label(association.getRanking().toString(), style);
        rankingCounter.setAlignment(Align.center);
        add(rankingCounter).width(Value.percentWidth(0.1f, this)).center();

        // paddingR comes from RowBase and separates the avatar from the name.
        add(new AvatarLobbyStemmaUi(atlas, association)).height(150).width(150).fillX().padRight(paddingR);
        add(getName(association.getName())).expandX().fillX();

        // The score is formatted from its string form by Units before display.
        String score = Units.getFormattedValue(association.getScore().toString());
        Label playerValue = new Label(score, style);
        playerValue.setAlignment(Align.center);
        add(playerValue).width(Value.percentWidth(0.3f, this)).center();
    }
}
