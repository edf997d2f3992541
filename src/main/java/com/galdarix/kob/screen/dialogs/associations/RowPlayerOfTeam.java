/*
 * Builds one table row for a member of an association: a role label, an avatar, the player name, a
 * power-or-status label and a group of action buttons. The constructor stores its inputs and works
 * out whether the row belongs to the local user, highlighting it if so, before drawRowPlayer adds
 * the cells. The buttons depend on modeView: remove-leader mode shows only an up-level button,
 * while other modes can offer chat, delete, invite and share. Clicks go to the OnActionsListener,
 * or to World3dMap for chat.
 */
package com.galdarix.kob.screen.dialogs.associations;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.PlayersAssociationsModel;
import com.galdarix.kob.model.AssociationUser;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.ui.AvatarUi;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.Units;

import java.util.Objects;

public class RowPlayerOfTeam extends RowBase{

    /**
     * Selects which buttons getButtonsPlayers builds.
     */
    private final DialogAssociations.modeView modeView;
    private float paddingR = 30;
    private final AssociationUser item;
    private final PlayersAssociationsModel.OnActionsListener teamTab;
    /**
     * Set once in the constructor; it hides the chat button and switches on the highlighted
     * background.
     */
    private final boolean isMyUser;
    private final boolean canShareCash;

    public RowPlayerOfTeam(DialogAssociations.modeView modeView, World3dMap _world3dMap, TextureAtlas atlas, PlayersAssociationsModel.OnActionsListener teamTab , int _indexRow, boolean canShareCash, AssociationUser item, Label.LabelStyle _style, Label.LabelStyle _styleBlack, NinePatch bg1, NinePatch bg2) {
        super(atlas, _world3dMap,  _indexRow, _style, _styleBlack, bg1, bg2);
        this.modeView = modeView;
        this.item = item;
        this.canShareCash = canShareCash;
        this.teamTab = teamTab;
        // equals compares the two ids by value, so the result does not depend on the ids being the
        // same boxed object.
        this.isMyUser = item.getIdUser().equals(LocalGameData.getUser().getIdUser()) ;

        // The background is set before drawRowPlayer adds any cell.
        if (isMyUser) {
            setMyUserBg();
        }

        drawRowPlayer();

    }

    /**
     * Cells go in the order role, avatar, name, power, buttons. Role, power and buttons each take
     * 20% of the row width and the name fills the rest, which lines up with the "invited" header
     * of TabInvites.
     */
    private void drawRowPlayer() {
        // Stays "0" when the user lookup returns null.
        String fPower = "0";
        Actor avatar;
        String player_name;
        Ranking_v7 user = null;
        add(getRole()).width(Value.percentWidth(.2f, RowPlayerOfTeam.this)).center();

        // An id of 0 gets the team icon and a "-" name instead of a player lookup, and no power
        // value.
        if (item.getIdUser() != 0) {
           user = PlayersService.getUserById(item.getIdUser());
            avatar = new AvatarUi(atlas,user);
            player_name = PlayersService.getUserNameById(item.getIdUser());
            if (user != null) {
                fPower = Units.getFormattedValue(user.getPower());
            }
            // State 0 replaces the power figure with the localized invited text, so a pending
            // invite shows its status instead of power.
            if (item.getState() == 0) {
                LocalizedStrings.getString("userInvited");
                fPower = LocalizedStrings.getString("userInvited");
            } else {
                item.getStored();
            }
        }else{
            avatar = new Image(atlas.findRegion("icon_team"));
            player_name ="-";
        }

        // The avatar cell is fixed at 150 by 150, with paddingR separating it from the name.
        add(avatar).height(150).width(150).fillX().padRight(paddingR);
        add(getUserName(player_name)).expandX().fillX();
        Label lblPowerOfMember = new Label(fPower, style);
        lblPowerOfMember.setAlignment(Align.center);
        add(lblPowerOfMember).width(Value.percentWidth(.2f, RowPlayerOfTeam.this)).center();
        add(getButtonsPlayers()).width(Value.percentWidth(.2f, RowPlayerOfTeam.this)).center();
    }

    private Label getRole() {
        // The key is built by appending the role number, for example role 2 looks up
        // "associationRole2".
        String roleName = LocalizedStrings.getString("associationRole" + item.getRole());
        Label lblRole = new Label(roleName, this.style);
        lblRole.setAlignment(Align.center);
        return lblRole;
    }

    private Label getTeamName() {
        String userName = item.getAssociationName();
        Label lbl = new Label(userName, styleBlack);
        lbl.setAlignment(Align.left);
        return lbl;
    }

    private Label getTeamDate() {
        // Takes the seconds between the synchronized server time and the join time and formats
        // them as a short elapsed time.
        String date = DateTime.getShortPastTime(DateTime.secondsDifference(DateTime.getNow_ServerDateSincronized(), item.getDateTimeJoin()));
        Label lbl = new Label(date, style);
        lbl.setAlignment(Align.center);
        return lbl;
    }

    private Label getUserName(String user) {
        Label lbl = new Label(user, styleBlack);
        lbl.setAlignment(Align.left);
        return lbl;
    }

    private HorizontalGroup getButtonsPlayers() {
        HorizontalGroup g = new HorizontalGroup();
        g.right();
        // In this mode the row has only the up-level button, and no chat, delete, invite or share.
        if (modeView == DialogAssociations.modeView.MODE_REMOVE_LEADER) {
            Image i = new Image((new TextureRegionDrawable(atlas.findRegion("button_uplevel"))));
            i.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    teamTab.onClickUpLevelPlayer(item);
                }
            });
            g.addActor(i);
        } else {

            // Objects.equals also returns true when both association ids are null.
            boolean canEdit = Objects.equals(item.getIdAssociation(), LocalGameData.getGameData().getIdAssociation());

            // Chat is offered only for a positive id other than the local user's.
            if (item.getIdUser() > 0) {
                if (!isMyUser) {
                    Image i = new Image((new TextureRegionDrawable(atlas.findRegion("button_chat"))));
                    i.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            world3dMap.onClick(World3dMap.ActionType.OPEN_CHATROOM, item.getIdUser());
                        }
                    });
                    g.addActor(i);
                }
            }

            // Delete and invite need both the item's own flag and canEdit.
            if (item.getCanDelete() && canEdit) {
                Image i = new Image((new TextureRegionDrawable(atlas.findRegion("button_trash"))));
                i.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        teamTab.onClickDeletePlayer(item);
                    }
                });
                g.addActor(i);
            }

            if (item.getCanInvite() && canEdit) {
                Image i = new Image((new TextureRegionDrawable(atlas.findRegion("button_plus"))));
                i.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        teamTab.onClickInvitePlayer(item);
                    }
                });
                g.addActor(i);
            }

            /**
             * Button share
             */
            if (canShareCash) {
                // Unlike the other buttons, this one is made from a sprite, and only the user id
                // is passed to openCassaDivide.
                Image share = new Image(atlas.createSprite("button_share"));
                g.addActor(share);
                share.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        teamTab.openCassaDivide(item.getIdUser());
                    }
                });
            }
        }

        return g;
    }

}
