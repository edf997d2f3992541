/*
 * Draws one row of the special-structures list: a position label, a 150 by 150 industry avatar,
 * the structure's name and, when the structure belongs to an association, a chat-button image. The
 * position is handed both to RowBase and kept here for the label.
 */
package com.galdarix.kob.screen.dialogs.scores;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.interfacesScambioDati.PlayersAssociationsModel;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.associations.RowBase;
import com.galdarix.kob.ui.AvatarSpecialIndustry;

public class RowStructure extends RowBase {
    private final Structure structure;
    /**
     * Kept separately because the label below is built from it.
     */
    private final int indice;

    public RowStructure(World3dMap world3dMap, TextureAtlas atlas, PlayersAssociationsModel.OnActionsListener listener, int indice, Structure structuresRanking, Label.LabelStyle style, Label.LabelStyle styleBlack, NinePatch bg1, NinePatch bg2) {
        super(atlas, world3dMap, indice, style, styleBlack, bg1, bg2);
        this.structure = structuresRanking;
        this.indice = indice;
        drawRowPlayer();
    }

    private void drawRowPlayer() {
        // Shows the position the caller passes, counted from one over the listed rows.
        Label positionLabel = new Label("" + indice, style);
        positionLabel.setAlignment(Align.center);
        add(positionLabel).width(Value.percentWidth(0.1f, this)).center();

        // AvatarSpecialIndustry takes no arguments, so the avatar does not depend on the
        // structure.
        add(new AvatarSpecialIndustry()).height(150).width(150).fillX().padRight(paddingR);
        add(getName(structure.getName())).expandX().fillX();
        // The null check comes first so unboxing the id cannot throw; only a positive association
        // id adds the chat image.
        if (structure.getIdAssociation()!=null && structure.getIdAssociation()>0){
            add( new Image(new TextureRegionDrawable(atlas.findRegion("button_chat"))));
        }
    }
}
