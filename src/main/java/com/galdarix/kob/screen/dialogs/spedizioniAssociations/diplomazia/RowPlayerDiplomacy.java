/*
 * Renders one expedition participant as a table row: avatar, name, formatted power and an action
 * column. The constructor stores the expedition context and then draws the row, so every field is
 * assigned before drawRowPlayer runs. The buttons depend on who is viewing. Other players' rows
 * get a chat button. When the viewer started the expedition, those rows also get a trash button
 * that asks the owning dialog to remove that participant. The local player's own row keeps an
 * empty action column.
 */
package com.galdarix.kob.screen.dialogs.spedizioniAssociations.diplomazia;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.AssociationExpeditionGameData;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.associations.RowBase;
import com.galdarix.kob.screen.dialogs.spedizioniAssociations.DialogSpedizioni;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.ui.AvatarUi;
import com.galdarix.kob.utilities.Units;

import java.util.Objects;

public class RowPlayerDiplomacy extends RowBase {

    private final AssociationExpeditionGameData user;
    private final DialogSpedizioni dialogSpedizioni;
    private final String idExpedition;
    /**
     * Id of the user who started the expedition; it is compared with the local user through
     * Objects.equals to decide whether trash buttons appear.
     */
    private final Integer idUserStarter;

    public RowPlayerDiplomacy(TextureAtlas atlas, World3dMap world3dMap, DialogSpedizioni dialogSpedizioni,
            String idExpedition, Integer idUserStarter, AssociationExpeditionGameData user,
            int rowIndex, Label.LabelStyle style, Label.LabelStyle styleBlack, NinePatch bg1, NinePatch bg2) {
        super(atlas, world3dMap, rowIndex, style, styleBlack, bg1, bg2);

        this.user = user;
        this.dialogSpedizioni = dialogSpedizioni;
        this.idExpedition = idExpedition;
        this.idUserStarter = idUserStarter;

        // Drawing runs last in the constructor because the click listeners read user, idExpedition
        // and dialogSpedizioni, which must already be set.
        drawRowPlayer();
    }

    private void drawRowPlayer() {
        String userName = PlayersService.getUserNameById(user.getIdUser());
        Ranking_v7 u = PlayersService.getUserById(user.getIdUser());

        add(new AvatarUi(atlas, u)).width(90f).height(90f).padRight(15f);

        Label lblUserName = new Label(userName, styleBlack);
        lblUserName.setAlignment(Align.left);
        add(lblUserName).expandX().fillX();

        Label lblPowerHerePlayer = new Label(Units.getFormattedValue(user.getPower()), style);
        lblPowerHerePlayer.setAlignment(Align.center);
        // Power and action columns each take a quarter of the row width, matching the 0.25 widths
        // of the player header built in SchedaExpedition.showPlayers.
        add(lblPowerHerePlayer).width(Value.percentWidth(.25f, this)).center();

        HorizontalGroup hgButton = new HorizontalGroup();
        hgButton.setDebug(Configuration.DEBUG);
        hgButton.center();
        hgButton.space(30f);

        // sono io?
        if (!user.getIdUser().equals(LocalGameData.getUser().getIdUser())) {
            Image imgChat = new Image(atlas.createSprite("button_chat"));
            imgChat.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Asks the map screen to open a chat room with this player, passing the id
                    // unboxed to int.
                    world3dMap.onClick(World3dMap.ActionType.OPEN_CHATROOM, user.getIdUser().intValue());
                }
            });
            hgButton.addActor(imgChat);

            // gli altri li posso cassare solo se sono io la guida
            if (Objects.equals(idUserStarter, LocalGameData.getUser().getIdUser())) {
                Image imgTrash = new Image(atlas.createSprite("button_trash"));
                imgTrash.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Removal is delegated to the owning dialog with this expedition's id and
                        // the participant's id.
                        dialogSpedizioni.deleteFromExpedition(idExpedition, user.getIdUser());
                    }
                });
                hgButton.addActor(imgTrash);
            }
        }
        // The group is added even when empty, so every row keeps the same column count and stays
        // aligned under the header.
        add(hgButton).width(Value.percentWidth(.25f, this)).center();
    }
}
