/*
 * Renders one row of an invitation list for an AssociationUser. The constructor looks up the
 * association's ranking record by the invite's association id and, if it exists and has a ranking,
 * adds a crest, the name, the role, the ranking and a pair of buttons. The accept and trash
 * buttons pass the same invite item to the OnActionsListener, which decides what happens.
 * Background and styles come from RowBase.
 */
package com.galdarix.kob.screen.dialogs.associations;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.interfacesScambioDati.PlayersAssociationsModel;
import com.galdarix.kob.model.AssociationRanking;
import com.galdarix.kob.model.AssociationUser;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.service.AssociationsService;
import com.galdarix.kob.ui.AvatarLobbyStemmaUi;
import com.galdarix.kob.utilities.DateTime;

public class RowInviteOnAssociation extends RowBase {

    private final AssociationUser item;
    protected final PlayersAssociationsModel.OnActionsListener inviteTab;
    private final AssociationRanking associationData;

    public RowInviteOnAssociation(World3dMap world3dMap, TextureAtlas atlas, PlayersAssociationsModel.OnActionsListener inviteTab, int index, AssociationUser item, Label.LabelStyle style, Label.LabelStyle styleBlack, NinePatch  bg1, NinePatch  bg2) {
        super(atlas, world3dMap, index, style, styleBlack, bg1, bg2);
        this.item = item;
        this.inviteTab = inviteTab;
        // The lookup must finish before drawRowPlayer, which reads associationData.
        associationData = AssociationsService.getAssociationById(item.getIdAssociation());
        drawRowPlayer();

    }

    private void drawRowPlayer() {
        // When the association or its ranking is missing, no cells are added and the row shows
        // only its alternating background.
        if(associationData != null && associationData.getRanking() != null) {
            String ranking = associationData.getRanking().toString();
            // Column layout: a 150-pixel crest, a name that takes the leftover width, and three
            // columns each 20% of this row's width; for example, a 1000-pixel row gives 200 pixels
            // each.
            add(new AvatarLobbyStemmaUi(atlas,associationData)).height(150).width(150).fillX().padRight(paddingR);
            add(getName(associationData.getName())).expandX().fillX();
            add(getRole()).width(Value.percentWidth(0.20f, this)).center();
            Label label1 = new Label(ranking, style);
            label1.setAlignment(Align.center);
            add(label1).width(Value.percentWidth(0.20f, this)).center();
            add(getButtonsPlayers()).width(Value.percentWidth(0.20f, this)).center();
        }
    }

    private Label getRole() {
        // The role number selects the localized key, for example role 2 reads "associationRole2".
        Label labelPlayerData = new Label(LocalizedStrings.getString("associationRole"+item.getRole()), style);
        labelPlayerData.setAlignment(Align.center);
        return labelPlayerData;
    }

    private Label getTeamName() {
        String teamName = item.getAssociationName();
        Label labelPlayerData = new Label(teamName, styleBlack);
        labelPlayerData.setAlignment(Align.left);
        return labelPlayerData;
    }

    private Label getTeamDate() {
        // Seconds elapsed between the synchronized server time and the join time, formatted as a
        // short past-time string.
        String dateStr = DateTime.getShortPastTime(DateTime.secondsDifference(DateTime.getNow_ServerDateSincronized(), item.getDateTimeJoin()));
        Label labelPlayerData = new Label(dateStr, style);
        labelPlayerData.setAlignment(Align.center);
        return labelPlayerData;
    }

    private HorizontalGroup getButtonsPlayers() {
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        // Right-aligns the buttons inside the group, which sits in a centred 20% column.
        horizontalGroup.right();
        Image acceptBt = new Image(new TextureRegionDrawable(atlas.findRegion("button_accept_invite")));
        acceptBt.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {

                // The whole invite item is passed on, so the listener can identify which invite
                // was accepted.
                inviteTab.onClickAcceptInvite(item);
            }


        });
        horizontalGroup.addActor(acceptBt);

        Image trashBt = new Image(new TextureRegionDrawable(atlas.findRegion("button_trash")));
        trashBt.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {

                // The trash button sends the same invite item to the delete action.
                inviteTab.onClickDeletePlayer(item);
            }


        });
        horizontalGroup.addActor(trashBt);

        return horizontalGroup;
    }
}
