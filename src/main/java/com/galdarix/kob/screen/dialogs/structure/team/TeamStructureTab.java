/*
 * Shows the team tab for one special structure, where the player either manages the team tied to
 * that structure or creates one and answers invitations. Each refresh goes through start, which
 * wipes the tab and picks a path from the structure's association id. With an association,
 * loadData fetches the members and onLoadDataAssociation draws them. With none, the create panel
 * is drawn and pending invitations are fetched and listed. Join, create and add requests redraw
 * the tab from their responses. Remove and dismiss results come back through onUserDeleted and
 * onDismissStrcture and restart the whole cycle.
 */
package com.galdarix.kob.screen.dialogs.structure.team;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.OnDismissStructure;
import com.galdarix.kob.interfacesScambioDati.PlayersDialogModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.Association;
import com.galdarix.kob.model.AssociationUser;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.screen.dialogs.scores.DialogSelectPlayer;
import com.galdarix.kob.screen.dialogs.structure.DialogSpecialStructure;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.DismissStructureDialog;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.ui.AvatarUi;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the player-picker listener so that a pick from DialogSelectPlayer comes back to
 * onClickUser. Implements OnDismissStructure so the dismiss dialog can trigger a reload.
 */
public class TeamStructureTab extends Table implements PlayersDialogModel.OnCustomStateListener, OnDismissStructure {

    private final World3dMap world3dMap;
    private final DialogSpecialStructure dialogSpecialStructure;
    private Association association;
    private Table containerCreate;
    private Table header;
    private Table mainPlayersContent;
    private Table innerTable;
    private Label.LabelStyle style;
    private Label.LabelStyle styleBlack;
    private NinePatch bg1;
    private NinePatch bg2;
    /**
     * Right padding put between columns in the header rows and beside the avatar cell.
     */
    private float paddingR = 30;
    /**
     * Only one loading dialog is shared by the create, join and add requests; onWait shows it only
     * while this is null, and removeLoading resets it.
     */
    private Dialog loader;
    private final TextureAtlas atlas;
    private final Stage stage;
    private final Stage stageLoading;
    /**
     * Replaced whenever a response or the cache gives a newer copy; the other requests read their
     * structure id, type and industry values from here.
     */
    private Structure strutturaScelta;
    private int associationState;
    private Dialog selectPlayerDialog;
    private boolean canEditName;
    private boolean canDismissTeam;
    private Table containerInvitation;
    /**
     * Role of the row whose plus button was clicked last; associaUser sends it as the role of the
     * invited player.
     */
    private Integer selectedRole;
    /**
     * Set only when a response carries an association; openRemoveUser and associaUser read it.
     */
    private Integer idAssociation;

    /**
     * The header is cleared before start runs, because start and drawUsersAssociation use a null
     * header to mean that the members layout still has to be built.
     */
    public TeamStructureTab(TextureAtlas atlas, World3dMap world3dMap, DialogSpecialStructure dialogSpecialStructure, Stage stage, Structure stutturaScelta, Stage stageLoading) {
        super();
        header = null;
        this.atlas = atlas;
        this.stage = stage;
        this.stageLoading = stageLoading;
        this.strutturaScelta = stutturaScelta;
        this.world3dMap = world3dMap;
        this.dialogSpecialStructure = dialogSpecialStructure;
        top();
        start(null);
    }

    /**
     * With a null argument the structure is read again from CacheStructuresService by its current
     * id, so a reload after a dismiss sees cached changes. An id that is null or not greater than
     * 0 counts as having no team.
     */
    private void start(Structure structure) {
        cleanAll();

        if (structure == null) {
            strutturaScelta = CacheStructuresService.getStructureById(strutturaScelta.getIdStructure());
        } else {
            strutturaScelta = structure;
        }
        if (strutturaScelta.getIdAssociation() != null && strutturaScelta.getIdAssociation() > 0) {
            loadData(strutturaScelta.getIdAssociation());
        } else {
            drawCreateTeamUi();
            loadInvitation();
        }
    }

    /**
     * Nulls each container as well as detaching it, so that prepareUi and drawFirstRow rebuild
     * them later. The closing clear() also drops anything not tracked by a field, such as the
     * create panel and the close button.
     */
    private void cleanAll() {
        if (header != null) {
            header.remove();
            header = null;
        }
        if (innerTable != null) {
            innerTable.remove();
            innerTable = null;
        }
        if (mainPlayersContent != null) {
            mainPlayersContent.remove();
            mainPlayersContent = null;
        }
        if (containerInvitation != null) {
            containerInvitation.remove();
            containerInvitation = null;
        }
        clear();
    }

    /**
     * Asks for the invitations that match this structure's type and industry, sending the local
     * user and server ids. The list is drawn only when the response holds a non-empty
     * associationUsers array, so with no invitations the tab shows just the create panel.
     */
    private void loadInvitation() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("idUser", LocalGameData.getUser().getIdUser().toString());
        params.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        params.put("type", strutturaScelta.getType().toString());
        params.put("idIndustryType", strutturaScelta.getIdIndustryType().toString());
        params.put("idIndustry", strutturaScelta.getIdIndustry().toString());
        APIParameters parameters = new APIParameters(params);
        // No loader is shown for this request, so onWait only forwards to the base class.
        DataHelperManager helperManager = new DataHelperManager(34, parameters) {
            @Override
            public void onSuccess(JsonValue jsonValue) {
                super.onSuccess(jsonValue);
                Json json = new Json();
                json.setIgnoreUnknownFields(true);

                JsonValue associationUsersJson = jsonValue.get("associationUsers");
                if (associationUsersJson != null) {
                    ArrayList<AssociationUser> associationUsers = (ArrayList<AssociationUser>) json.readValue(ArrayList.class, AssociationUser.class, associationUsersJson);
                    if (associationUsers != null && associationUsers.size() > 0) {
                        drawInvitations(associationUsers);
                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);

            }

            @Override
            public void onCancel() {
                super.onCancel();

            }

            @Override
            public void onWait() {
                super.onWait();
            }
        };

    }

    /**
     * Order matters: prepareUi must run before drawTeamInviti, because it creates innerTable and
     * the row styles and patches that the rows use. The scroll pane is added to the tab itself,
     * below the invitation container.
     */
    private void drawInvitations(final ArrayList<AssociationUser> associationUsers) {
        containerInvitation = new Table();
        add(containerInvitation).expandX().fillX();
        Label labelTitle = new Label(LocalizedStrings.getString("accessToTeam"), LabelStyles.getLabelRegular(16, Colors.BG_GREENWATER));
        containerInvitation.add(labelTitle).left().expandX().padLeft(30);
        containerInvitation.row();
        drawFirstRowInvited();
        prepareUi();
        drawTeamInviti(PlayersService.getRanking(), associationUsers);
    }

    /**
     * Column widths are 20, 40, 20 and 20 percent of this tab's width, which adds up to the full
     * width. The row cells in drawTeamInviti mostly use the same fractions.
     */
    private void drawFirstRowInvited() {
        Table row = new Table();
        row.add(addTitle(LocalizedStrings.getString("roleOfferd"))).width(Value.percentWidth(0.2f, this)).fillX().padRight(paddingR);
        row.add(addTitle(LocalizedStrings.getString("team"))).width(Value.percentWidth(0.4f, this)).fillX().padRight(paddingR);
        row.add(addTitle(LocalizedStrings.getString("dateInvited"))).width(Value.percentWidth(0.2f, this)).fillX().padRight(paddingR);
        row.add(addTitle(LocalizedStrings.getString("actions"))).width(Value.percentWidth(0.2f, this)).fillX();
        containerInvitation.add(row).expandX().fillX().padTop(30);
        row();
    }

    /**
     * Rows alternate between the green and the azure patch by index, so row 0 is green, row 1
     * azure, row 2 green again. Each row shows the offered role, the team name, how long ago the
     * invitation was made, and the actions.
     */
    private void drawTeamInviti(final ArrayList<Ranking_v7> list, final ArrayList<AssociationUser> associationUsers) {
        innerTable.clearChildren();
        for (int i = 0; i < associationUsers.size(); i++) {
            final AssociationUser associationUser = associationUsers.get(i);
            Table row = new Table();
            if (i % 2 == 0) {
                row.background(new NinePatchDrawable(bg1));
            } else {
                row.background(new NinePatchDrawable(bg2));
            }
            Label labelRole = new Label(StructureService.getRoleDescription(associationUser.getRole()), style);
            labelRole.setAlignment(Align.center);
            row.add(labelRole).width(Value.percentWidth(0.2f, this)).center();

            String associationName = associationUser.getAssociationName();
            // The gap in seconds between the synchronised server time and the invitation's join
            // time is turned into a short text showing the time elapsed.
            int seconds = DateTime.secondsDifference(DateTime.getNow_ServerDateSincronized(), associationUser.getDateTimeJoin());
            String pastime = DateTime.getShortPastTime(seconds);
            Label labelName = new Label(associationName, styleBlack);
            labelName.setAlignment(Align.left);
            row.add(labelName).expandX().fillX();
            Label labelT = new Label(pastime, style);
            labelT.setAlignment(Align.center);
            row.add(labelT).width(Value.percentWidth(0.2f, this)).center();

            HorizontalGroup group = new HorizontalGroup();
            group.right();
            boolean isUserLocal = associationUser.getIdUser().equals(LocalGameData.getUser().getIdUser());
            Image actorTrash = new Image(new TextureRegionDrawable(atlas.findRegion("button_trash")));
            actorTrash.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Passes the invitation's own association id rather than the field, because
                    // the field is unset while the player has no team.
                    RemovePlayerDialog dialog = new RemovePlayerDialog(TeamStructureTab.this, stage, stageLoading, AlertDialog.MESSAGE_TYPE.GENERIC, associationUser.getIdUser(), associationUser.getIdAssociation());
                    dialog.show(stage).text(LocalizedStrings.getString("removePlayerTeam"));
                }
            });
            group.addActor(actorTrash);

            Image check = new Image(new TextureRegionDrawable(atlas.findRegion("button_check")));
            check.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Accepts the invitation with the role and association it offers.
                    joinToTeam(associationUser.getRole(), associationUser.getIdAssociation());
                }
            });
            group.addActor(check);


            row.add(group).width(Value.percentWidth(0.2f, this)).center();
            row.setDebug(Configuration.DEBUG_GRAPHIC);
            innerTable.add(row).expandX().fillX();
            innerTable.row();
        }
    }

    /**
     * On success the tab is wiped before the response is drawn. Because of that, header is null
     * again and drawUsersAssociation builds the members header, the scroll pane and the close
     * button anew.
     */
    private void joinToTeam(Integer role, Integer idAssociation) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("idUser", LocalGameData.getUser().getIdUser().toString());
        params.put("idStructure", strutturaScelta.getIdStructure().toString());
        params.put("idAssociation", String.valueOf(idAssociation));
        params.put("role", String.valueOf(role));
        APIParameters parameters = new APIParameters(params);
        DataHelperManager helperManager = new DataHelperManager(1026, parameters) {
            @Override
            public void onSuccess(JsonValue jsonValue) {
                super.onSuccess(jsonValue);
                cleanAll();
                onLoadDataAssociation(jsonValue);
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
                    // Shown on the separate loading stage so it sits above the dialog holding this
                    // tab.
                    loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }
            }
        };

    }

    /**
     * Builds the rounded panel with the team icon, a text label and a yellow create button. The
     * button sends the create request from createTeam.
     */
    private void drawCreateTeamUi() {

        containerCreate = new Table();
        Drawable bg = UiUtils.getBg(atlas, "bg_rounded_shadow_neutro", Colors.BG_POPUP_TAB_LIGHTGREENBLUE);
        containerCreate.setBackground(bg);
        add(containerCreate).expandX().fillX().top();
        Image team = new Image(atlas.findRegion("team_group_icon"));
        containerCreate.add(team).left().padRight(paddingR);

        Label labelCreate = new Label(LocalizedStrings.getString("createTeamLabel"), LabelStyles.getLabelRegular(18, Colors.BG_GREENWATER));
        containerCreate.add(labelCreate).left().expandX();

        CustomTextButtonStyle buttonStyle = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.YELLOW);
        TextButton textButton = new TextButton(LocalizedStrings.getString("createTeam"), buttonStyle);
        containerCreate.add(textButton).right();

        textButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                createTeam();
            }
        });
        row();
    }

    /**
     * Creates a team for this structure and uses the structure's current name as the team name.
     * The success path redraws the tab the same way joinToTeam does.
     */
    private void createTeam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("idUser", LocalGameData.getUser().getIdUser().toString());
        params.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        params.put("idStructure", strutturaScelta.getIdStructure().toString());
        params.put("name", strutturaScelta.getName().toString());
        APIParameters parameters = new APIParameters(params);
        DataHelperManager helperManager = new DataHelperManager(1022, parameters) {

            @Override
            public void onSuccess(JsonValue jsonValue) {
                super.onSuccess(jsonValue);
                // Wiping first drops the create panel and any invitation list with its scroll
                // pane, so the members view is built from scratch.
                cleanAll();
                onLoadDataAssociation(jsonValue);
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
     * Parses the response shared by loadData, createTeam, joinToTeam and associaUser. The keys
     * associationState, canEditName and canDismissTeam must be present, because JsonValue.get
     * returns null for a missing key and asInt or asBoolean would then fail. Members are drawn
     * before strutturaScelta is replaced, so the local player's level and stored values come from
     * the structure held before this response.
     */
    private void onLoadDataAssociation(JsonValue jsonValue) {
        Json json = new Json();
        json.setIgnoreUnknownFields(true);

        associationState = jsonValue.get("associationState").asInt();
        canEditName = jsonValue.get("canEditName").asBoolean();
        canDismissTeam = jsonValue.get("canDismissTeam").asBoolean();
        // Only disables editing of the name in the parent dialog; nothing here enables it again.
        if (!canEditName) {
            dialogSpecialStructure.disableEditName();
        }
        JsonValue jsonValueAssociation = jsonValue.get("association");
        if (jsonValueAssociation != null) {
            association = json.readValue(Association.class, jsonValueAssociation);
            idAssociation = association.getIdAssociation();
        }

        JsonValue associationUsersJson = jsonValue.get("associationUsers");
        if (associationUsersJson != null) {
            ArrayList<AssociationUser> associationUsers = (ArrayList<AssociationUser>) json.readValue(ArrayList.class, AssociationUser.class, associationUsersJson);
            drawUsersAssociation(associationUsers);
        }

        // The new structure is also written to CacheStructuresService, so a later start(null)
        // reads this copy.
        JsonValue structureValue = jsonValue.get("structure");
        if (structureValue != null) {
            Structure structure = json.readValue(Structure.class, structureValue);
            strutturaScelta = structure;
            CacheStructuresService.updateData(strutturaScelta);
        }
     }

    /**
     * Reads the members of an existing team. Unlike the create, join and add requests, it shows no
     * loading dialog and has no cleanup to do.
     */
    private void loadData(Integer idAssociation) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("idAssociation", String.valueOf(idAssociation));
        params.put("idUser", LocalGameData.getUser().getIdUser().toString());

        APIParameters parameters = new APIParameters(params);
        DataHelperManager helperManager = new DataHelperManager(33, parameters) {

            @Override
            public void onSuccess(JsonValue jsonValue) {
                super.onSuccess(jsonValue);
                onLoadDataAssociation(jsonValue);

            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);

            }

            @Override
            public void onCancel() {
                super.onCancel();

            }

            @Override
            public void onWait() {
                super.onWait();
            }
        };
    }

    /**
     * Added as the last row under the scroll pane. drawUsersAssociation adds it only on the first
     * build and only when canDismissTeam is true.
     */
    private void addClose() {
        CustomTextButtonStyle buttonStyle = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.YELLOW);
        TextButton textButton = new TextButton(LocalizedStrings.getString("closeTeam"), buttonStyle);
        add(textButton).left();

        textButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeTeam();
            }
        });
    }

    /**
     * Detaches the loader from its parent before hiding it and then nulls the field, so the next
     * onWait can show a new one.
     */
    protected void removeLoading() {
        if (loader != null) {
            loader.getParent().removeActor(loader);
            loader.hide();
            loader = null;
        }
    }

    /**
     * Can be called several times for the same layout, for example after associaUser. When header
     * already exists, only the rows inside innerTable are rebuilt, so neither the header nor the
     * close button is added twice.
     */
    private void drawUsersAssociation(final ArrayList<AssociationUser> associationUsers) {
        if (containerInvitation != null) {
            containerInvitation.remove();
            containerInvitation = null;
        }
        // The create panel is detached here but the field keeps its reference.
        if (containerCreate != null) {
            containerCreate.remove();

        }

        boolean init = header == null;
        if (init) {
            drawFirstRow();
            prepareUi();
        }

        drawPlayers(PlayersService.getRanking(), associationUsers);

        if (init && canDismissTeam) {
            addClose();
        }
    }

    /**
     * Five columns at 15, 35, 10, 20 and 20 percent of the tab width, for role, player, level,
     * stored amount and actions.
     */
    private void drawFirstRow() {

        header = new Table();
        header.add(addTitle(LocalizedStrings.getString("role"))).width(Value.percentWidth(0.15f, this)).fillX().padRight(paddingR);
        header.add(addTitle(LocalizedStrings.getString("player"))).width(Value.percentWidth(0.35f, this)).fillX().padRight(paddingR);
        header.add(addTitle(LocalizedStrings.getString("level"))).width(Value.percentWidth(0.1f, this)).fillX().padRight(paddingR);
        header.add(addTitle(LocalizedStrings.getString("magazzino"))).width(Value.percentWidth(0.2f, this)).fillX().padRight(paddingR);
        header.add(addTitle(LocalizedStrings.getString("actions"))).width(Value.percentWidth(0.2f, this)).fillX();
        add(header).expandX().fillX().padTop(30);
        row();

    }

    /**
     * Builds the styled title cell used by both header rows: a 12-point dark blue label, centred
     * on the table header background taken from the shared UI skin.
     */
    private Label addTitle(String s) {
        Label.LabelStyle style = LabelStyles.getLabelRegular(12, Colors.TXT_DARKBLUE);
        Drawable background = new TextureRegionDrawable(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin).findRegion("bg_header_txt_tabella"));
        style.background = background;
        Label label = new Label(s, style);
        label.setAlignment(Align.center);
        return label;
    }

    /**
     * Both patches come from the same atlas region and differ only in tint, which gives the
     * alternating row colours. Scrolling is turned off along x and left on along y, so the list
     * scrolls only vertically and rows fill the width.
     */
    private void prepareUi() {
        style = LabelStyles.getLabelRegular(16, Colors.TXT_DARCKBLUE);
        styleBlack = LabelStyles.getLabelBlack(16, Colors.TXT_DARCKBLUE );
        bg1 = atlas.createPatch("bg_rect_shadow_neutro");
        bg2 = atlas.createPatch("bg_rect_shadow_neutro");
        bg1.setColor(Colors.BG_SCORE_GREEN);
        bg2.setColor(Colors.BG_SCORE_AZURE);

        mainPlayersContent = new Table();
        innerTable = new Table();
        ScrollPane scrollPane = new ScrollPane(innerTable);
        scrollPane.setScrollingDisabled(true, false);
        mainPlayersContent.add(scrollPane).fillX().expandX();
        add(mainPlayersContent).fillX();
        row();

    }

    /**
     * Assumes prepareUi has already run, because it uses innerTable, bg1, bg2 and the label
     * styles. The ranking list passed in is not read; avatars and names are looked up by user id
     * instead.
     */
    private void drawPlayers(final ArrayList<Ranking_v7> list, final ArrayList<AssociationUser> associationUsers) {
        innerTable.clearChildren();

        for (int i = 0; i < associationUsers.size(); i++) {
            final AssociationUser associationUser = associationUsers.get(i);
            Table row = new Table();
            if (i % 2 == 0) {
                row.background(new NinePatchDrawable(bg1));
            } else {
                row.background(new NinePatchDrawable(bg2));
            }

            Label labelRole = new Label(StructureService.getRoleDescription(associationUser.getRole()), style);
            labelRole.setAlignment(Align.center);
            row.add(labelRole).width(Value.percentWidth(0.15f, this)).center();

            String level;
            String stored;
            String name = ("-");


            Actor actorAvatar;
            // A user id of 0 marks a row with no player. It gets the team icon and dashes for
            // level and stored amount, and it gets no chat button because that button needs an id
            // greater than 0.
            if (associationUser.getIdUser() != 0) {
                Ranking_v7 rank = PlayersService.getUserById(associationUser.getIdUser());
                actorAvatar = new AvatarUi(atlas, rank);
                name = PlayersService.getUserNameById(associationUser.getIdUser());
                // State 0 means the player has been invited but has not joined yet, so the stored
                // column shows the invited text and the level shows a dash.
                if (associationUser.getState() == 0) {
                    stored = LocalizedStrings.getString("userInvited");
                    level = "-";
                } else {
                    boolean isUserLocal = associationUser.getIdUser().equals(LocalGameData.getUser().getIdUser());
                    // For the local player, level and stored amount come from the structure held
                    // by this tab rather than from the member record.
                    if (isUserLocal) {
                        stored = Units.getFormattedValue(strutturaScelta.getStored().toString());
                        level = strutturaScelta.getLevel().toString();
                    } else {
                        stored = Units.getFormattedValue(associationUser.getStored());
                        level = associationUser.getLevel().toString();
                    }
                }
            } else {
                actorAvatar = new Image(atlas.findRegion("icon_team"));
                stored = "-";
                level = "-";
            }
            // The avatar cell is fixed at 150 by 150, while the other columns are fractions of the
            // tab width.
            row.add(actorAvatar).height(150).width(150).fillX().padRight(paddingR);

            Label labelName = new Label(name, styleBlack);
            labelName.setAlignment(Align.left);
            row.add(labelName).expandX().fillX();

            Label labelLevel = new Label(level, styleBlack);
            labelLevel.setAlignment(Align.center);
            row.add(labelLevel).width(Value.percentWidth(0.1f, this)).center();

            Label labelStored = new Label(stored, style);
            labelStored.setAlignment(Align.center);
            row.add(labelStored).width(Value.percentWidth(0.2f, this)).center();

            HorizontalGroup group = new HorizontalGroup();
            group.right();
            boolean isUserLocal = associationUser.getIdUser().equals(LocalGameData.getUser().getIdUser());
            if (associationUser.getIdUser() > 0 && !isUserLocal) {
                Image actorChat = new Image(new TextureRegionDrawable(atlas.findRegion("button_chat")));
                actorChat.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        openChatWithUser(associationUser.getIdUser());
                    }
                });
                group.addActor(actorChat);
            }

            // Which action buttons appear depends on the canDelete and canInvite flags of each
            // member record.
            if (associationUser.getCanDelete()) {
                Image actorTrash = new Image(new TextureRegionDrawable(atlas.findRegion("button_trash")));
                actorTrash.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        openRemoveUser(associationUser.getIdUser());
                    }
                });
                group.addActor(actorTrash);
            }

            if (associationUser.getCanInvite()) {
                Image plus = new Image(new TextureRegionDrawable(atlas.findRegion("button_plus")));
                plus.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The clicked row's role is saved before the picker opens, because the
                        // pick comes back later through onClickUser with only a user id.
                        selectedRole = associationUser.getRole();
                        openAddUser();
                    }
                });
                group.addActor(plus);
            }
            row.add(group).width(Value.percentWidth(0.2f, this)).center();
            row.setDebug(Configuration.DEBUG_GRAPHIC);
            innerTable.add(row).expandX().fillX();
            innerTable.row();
        }

    }

    /**
     * Uses idAssociation, which was set by the last response that carried an association.
     */
    private void openRemoveUser(Integer idUser) {
        RemovePlayerDialog dialog = new RemovePlayerDialog(this, stage, stageLoading, AlertDialog.MESSAGE_TYPE.GENERIC, idUser, idAssociation);

        dialog.show(stage).text(LocalizedStrings.getString("removePlayerTeam"));
    }

    /**
     * Called with the response to a removal. The tab is rebuilt through start only when that
     * response holds a structure that can be parsed; otherwise nothing changes.
     */
    public void onUserDeleted(JsonValue jsonValue) {
        JsonValue structureValue = jsonValue.get("structure");
        if (structureValue != null) {
            Json json = new Json();
            json.setIgnoreUnknownFields(true);
            Structure structure = json.readValue(Structure.class, structureValue);
            if (structure != null) {
                start(structure);
            }
        }
    }

    /**
     * Registers this tab on the PlayersDialogModel singleton so that the pick is delivered to
     * onClickUser. The dialog is kept so it can be closed after a pick.
     */
    private void openAddUser() {
        PlayersDialogModel.getInstance().setListener(this);
        selectPlayerDialog = new DialogSelectPlayer(world3dMap, LocalizedStrings.getString("messages"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.LIGHT), stage).show(stage);
    }

    @Override
    public void onClickUser(final int idUser) {
        if (idUser != LocalGameData.getUser().getIdUser()) {
            associaUser(idUser);
            if (selectPlayerDialog != null) {
                selectPlayerDialog.remove();
            }
        }
    }

    @Override
    public void onClickAssociation(Integer idAssociation) {

    }

    private void openChatWithUser(Integer idUser) {
        // Chat is handled by World3dMap, which receives the open-chat action with the other user's
        // id.
        world3dMap.onClick(World3dMap.ActionType.OPEN_CHATROOM, idUser);
    }

    /**
     * Checks canDismissTeam again, because a newer response may have cleared the flag after the
     * button was drawn. This tab is passed as the OnDismissStructure callback, so a dismiss leads
     * back to start(null).
     */
    private void closeTeam() {
        if (canDismissTeam) {
            new DismissStructureDialog(stage, world3dMap, LocalizedStrings.getString("closeTeam"), strutturaScelta, this, BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.YELLOW), stageLoading,true). show(stage );
        }
    }

    @Override
    public void onClickSpecialStructure(Integer idStructure, Integer type) {

    }

    /**
     * Reloads from the cached structure, as onDismissStrcture does.
     */
    public void onDismiss() {
        start(null);
    }

    @Override
    public void onDismissStrcture() {
        start(null);
    }



    /**
     * Adds the picked user to the current association with the role saved from the clicked plus
     * button. The tab is not wiped first, so with the header already built only the member rows
     * are redrawn.
     */
    private void associaUser(int idUser) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("idUser", LocalGameData.getUser().getIdUser().toString());
        params.put("idUserToCreate", String.valueOf(idUser));
        params.put("idAssociation", String.valueOf(idAssociation));
        params.put("role", String.valueOf(selectedRole));
        APIParameters parameters = new APIParameters(params);
        DataHelperManager helperManager = new DataHelperManager(1023, parameters) {

            @Override
            public void onSuccess(JsonValue jsonValue) {
                super.onSuccess(jsonValue);
                onLoadDataAssociation(jsonValue);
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
    public void onConsumeMessage(int idMessage) {

    }
}
