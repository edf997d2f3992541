/*
 * Runs one tab of the associations dialog that shows either the local user's pending invitations
 * to associations or the people invited to an association. Both views share one header table and
 * the inherited innerTable, and each refresh clears and rebuilds the header titles and then the
 * rows. The action callbacks send server requests through DataHelperManager. Each request shows a
 * single LoadingDialog while waiting and removes it on success, failure or cancel, and successes
 * hand back to DialogAssociations. Inviting opens DialogSelectPlayer with this tab registered on
 * PlayersDialogModel, and the chosen user comes back through onClickUser, which opens
 * DialogInvitePlayer.
 */
package com.galdarix.kob.screen.dialogs.associations;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.PlayersAssociationsModel;
import com.galdarix.kob.interfacesScambioDati.PlayersDialogModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.AssociationUser;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.screen.dialogs.scores.DialogSelectPlayer;
import com.galdarix.kob.screen.dialogs.structure.team.TeamTab;
import com.galdarix.kob.ui.CustomIconButton;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;
import java.util.HashMap;

public class TabInvites extends TeamTab implements PlayersAssociationsModel.OnActionsListener, PlayersDialogModel.OnCustomStateListener
{
    private final DialogAssociations dialogAssociations;
    /**
     * header holds headerInner; only headerInner is cleared and refilled with column titles.
     */
    private Table header, headerInner;
    private ArrayList<AssociationUser> associationUsers;
    private ArrayList<AssociationUser> invitesOnAssociations;
    /**
     * Created at most once; the null check in addBtInvite keeps repeated refreshes from adding a
     * second button.
     */
    private CustomIconButton btInvita;
    /**
     * Shared by all three requests; onWait creates it only while it is null, so overlapping waits
     * show one dialog.
     */
    private Dialog loader;
    /**
     * Removed once a user has been picked in onClickUser.
     */
    private Dialog selectPlayerDialog;

    public TabInvites(World3dMap _world3dMap, TextureAtlas atlas, DialogAssociations dialogAssociations, Stage dialogStage, Stage LoadingsStage ) {
        super(atlas, dialogStage,  LoadingsStage, _world3dMap);
        this.dialogAssociations = dialogAssociations;

        setDebug(Configuration.DEBUG_GRAPHIC);
        prepareStyles();

        header = new Table();
        // The header takes the first row; row() then starts a new row for what prepareUi adds.
        add(header).expandX().fillX();

        headerInner = new Table();
        header.add(headerInner);
        // The tab starts out with the invitations column titles.
        getFirstRowInvites();
        row();
        prepareUi();
    }

    /**
     * canShare decides whether the new-invite button is added; a later call with canShare false
     * does not remove a button this method already added.
     */
    public void refreshInvitated(ArrayList<AssociationUser> associationUsers, boolean canShare) {

        this.associationUsers = associationUsers;
        getFirstRowInvited();
        drawListInvitati();

        if (canShare) {
            addBtInvite();
        }
    }

    public void refreshInvites(ArrayList<AssociationUser> invitesOnAssociations) {

        this.invitesOnAssociations = invitesOnAssociations;
        getFirstRowInvites();
        // An empty list clears the rows but keeps the column titles.
        if (invitesOnAssociations.size() > 0) {
            drawListInviti();
        } else {
            if (innerTable != null) {
                innerTable.clear();
            }
        }


    }

    /**
     * Replaces every row with a message; the header is left as it is.
     */
    public void showNotShow() {
        innerTable.clear();
        innerTable.add(new Label(LocalizedStrings.getString("neetToJoinForView"), LabelStyles.getLabelRegular(18, Colors.TXT_DARKBLUE))).expandX().center();
    }

    private void addBtInvite() {
        if (btInvita == null) {
            String button_neutro_bg = "button_neutro_bg";
            // The button is appended to the tab's current row, after the header and list content.
            add(btInvita = new CustomIconButton(LocalizedStrings.getString("newinvite"),Colors.BG_BT_DARCKGREEN, "invite_user", button_neutro_bg, LabelStyles.getLabelKristen(14,Colors.TXT_YELLOW)));
            btInvita.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // null is passed because the button belongs to no row; onClickInvitePlayer
                    // does not read its argument.
                    onClickInvitePlayer(null);
                }
            });
        }
    }

    public Table getFirstRowInvites() {
        if (headerInner != null) {
            headerInner.clear();;
        }

        // Columns are association 40% and role, ranking and actions 20% each, all of the tab
        // width; only the last column has no right padding.
        headerInner.add(addTitle(LocalizedStrings.getString("association"))).width(Value.percentWidth(.4f, TabInvites.this)).fillX().padRight(paddingR);
        headerInner.add(addTitle(LocalizedStrings.getString("inviteToRole"))).width(Value.percentWidth(.2f, TabInvites.this)).fillX().padRight(paddingR);
        headerInner.add(addTitle(LocalizedStrings.getString("ranking"))).width(Value.percentWidth(.2f, TabInvites.this)).fillX().padRight(paddingR);
        headerInner.add(addTitle(LocalizedStrings.getString("actions"))).width(Value.percentWidth(.2f, TabInvites.this)).fillX();

        return headerInner;
    }

    public Table getFirstRowInvited() {
        if (headerInner != null) {
            headerInner.clear();;
        }
        // Columns are role 20%, player 40%, state 20% and actions 20%, matching the cell order of
        // RowPlayerOfTeam.
        headerInner.add(addTitle(LocalizedStrings.getString("role"))).width(Value.percentWidth(.2f, TabInvites.this)).fillX().padRight(paddingR);
        headerInner.add(addTitle(LocalizedStrings.getString("player"))).width(Value.percentWidth(.4f, TabInvites.this)).fillX().padRight(paddingR);
        headerInner.add(addTitle(LocalizedStrings.getString("stato"))).width(Value.percentWidth(.2f, TabInvites.this)).fillX().padRight(paddingR);
        headerInner.add(addTitle(LocalizedStrings.getString("actions"))).width(Value.percentWidth(.2f, TabInvites.this)).fillX();

        return headerInner;
    }

    private void drawListInviti() {
        innerTable.clear();

        for ( int i = 0; i < invitesOnAssociations.size(); i++) {
            AssociationUser  item = invitesOnAssociations.get(i);
            // Only state 0 entries get a row. The index passed is the position in the full list,
            // so skipped entries leave gaps, for example entries 0 and 2 drawn with 1 skipped.
            if (item.getState()== 0){
                RowInviteOnAssociation row = new RowInviteOnAssociation(world3dMap, atlas, this, i, item, style, styleBlack, bg1, bg2);
                innerTable.add(row).expandX().fillX().padBottom(12);
                innerTable.row();
            }
        }
    }

    private void drawListInvitati() {
        innerTable.clear();
        for ( int i = 0; i < associationUsers.size(); i++) {

            AssociationUser  item = associationUsers.get(i);

            // Entries in state 1 and entries with a non-positive user id are skipped.
            if (item.getState() != 1) {
                if (item.getIdUser() > 0) {
                    // canShareCash is false, so these rows never get a share button, and this tab
                    // receives their clicks.
                    RowPlayerOfTeam rowInvites = new RowPlayerOfTeam(DialogAssociations.modeView.MODE_LIST_INVITATED, world3dMap,atlas ,this, i, false, item, style, styleBlack, bg1, bg2);
                    innerTable.add(rowInvites).expandX().fillX().padBottom(12);
                    innerTable.row();
                }
            }
        }
    }

    protected void removeLoading() {
        if (loader != null) {
            // It is removed from its parent and hidden, then nulled so the next onWait can create
            // a fresh dialog.
            loader.getParent().removeActor(loader);
            loader.hide();
            loader = null;
        }
    }

    /**
     * This callback, like onClickSpecialStructure, onClickAssociation, onClickUpLevelPlayer and
     * openCassaDivide, has an empty body and does nothing in this tab.
     */
    @Override
    public void onConsumeMessage(int messageId) {

    }

    @Override
    public void onClickSpecialStructure(Integer idStructure, Integer idSpecial) {

    }

    @Override
    public void onClickDeletePlayer(AssociationUser item) {
        // The local user is sent as idUser and the row's user as idUserToDelete, together with the
        // row's association id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        params.put("idUser", LocalGameData.getUser().getIdUser().toString());
        params.put("idUserToDelete", String.valueOf(item.getIdUser()));
        params.put("idAssociation", String.valueOf(item.getIdAssociation()));
        APIParameters apiParameters = new APIParameters(params);
        new DataHelperManager(1029, apiParameters) {
            @Override
            public void onSuccess(JsonValue data) {
                super.onSuccess(data);
                // After a successful delete the whole dialog reloads instead of removing the row
                // locally.
                dialogAssociations.reloadData(); //si aggiorna la lista
                removeLoading();

            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                removeLoading();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                removeLoading();
            }

            @Override
            public void onWait() {
                super.onWait();
                if (loader == null) {
                    // The loader is shown on the loading stage, separate from the dialog stage.
                    loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }
            }
        };
    }

    @Override
    public void onClickAssociation(Integer idAssociation) {

    }

    @Override
    public void onClickUser(int userId) {

        // The local user's own id is ignored; any other id opens the invite dialog for that user.
        if (userId  != LocalGameData.getUser().getIdUser()) {
            new DialogInvitePlayer(TabInvites.this,  dialogAssociations,  userId, LocalizedStrings.getString("invitePlayer"),
                    BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.GREEN),
                    stage, stageLoading).show(stage);
        }

        // The selection dialog is removed even when the own id was picked.
        if (selectPlayerDialog != null) {
            selectPlayerDialog.remove();
        }
    }

    @Override
    public void onClickUpLevelPlayer(AssociationUser item) {
    }

    @Override
    public void onClickInvitePlayer(AssociationUser item) {
        // The listener must be registered before the selection dialog opens, so that the picked
        // user reaches onClickUser.
        PlayersDialogModel.getInstance().setListener(TabInvites.this);
       selectPlayerDialog = new DialogSelectPlayer(world3dMap, LocalizedStrings.getString("messages"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.LIGHT), stage).show(stage);
    }

    @Override
    public void onClickAcceptInvite(AssociationUser item) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        params.put("idUser", LocalGameData.getUser().getIdUser().toString());
        // Only the invitation's association id is sent, together with the local user and server.
        params.put("idAssociation", String.valueOf(item.getIdAssociation()));

        APIParameters apiParameters = new APIParameters(params);
        new DataHelperManager(1030, apiParameters) {
            @Override
            public void onSuccess(JsonValue data) {
                super.onSuccess(data);
                // The same code used for the request is passed on, so DialogAssociations receives
                // it with the response data.
                dialogAssociations.onAssociationCreated(data, 1030);

                removeLoading();
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                removeLoading();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                removeLoading();
            }

            @Override
            public void onWait() {
                super.onWait();
                if (loader == null) {
                    loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }
            }
        };
    }

    /**
     * The target association is dialogAssociations.idAssociation, not one taken from a row, and
     * the role number is sent as its decimal string, for example 3 becomes "3".
     */
    public void addPlayer(int userId, int role) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        params.put("idUser", LocalGameData.getUser().getIdUser().toString());
        params.put("idUserToCreate", String.valueOf(userId));
        params.put("idAssociation", dialogAssociations.idAssociation.toString());
        params.put("role", String.valueOf(role));

        APIParameters apiParameters = new APIParameters(params);
        new DataHelperManager(1023, apiParameters) {
            @Override
            public void onSuccess(JsonValue data) {
                super.onSuccess(data);

                // The response goes to the same handler as accepting an invite, with this
                // request's code.
                dialogAssociations.onAssociationCreated(data, 1023);
                removeLoading();

            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                removeLoading();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                removeLoading();
            }

            @Override
            public void onWait() {
                super.onWait();
                if (loader == null) {
                    loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }
            }
        };
    }

    @Override
    public void openCassaDivide(int userId) {
    }
}
