/*
 * Shows one association in a three-tab dialog (overview, players, invites) and fills those tabs
 * from server responses. The constructor builds the tabs through initMe, which draws them before
 * reloadData starts any request, so the request callbacks always find the tabs in place. With an
 * association id above zero, loadData fetches that association and hands the response to
 * onAssociationCreated, which parses it into the shared fields and refreshes each tab. With no id,
 * loadInvitation fetches only the invitation list for the invites tab. Both requests share one
 * loading dialog while waiting and remove it on success, failure or cancel.
 */
package com.galdarix.kob.screen.dialogs.associations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.OnAssociationCreated;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.Association;
import com.galdarix.kob.model.AssociationUser;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.DialogTabs;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.ui.CustomTabButtonStyle;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class DialogAssociations extends DialogTabs implements OnAssociationCreated {
    /**
     * Association being shown. Zero means none, which makes reloadData load the invitation list
     * instead of calling loadData. Each parsed association replaces it later.
     */
    protected Integer idAssociation;
    private Association association;
    private ArrayList<AssociationUser> associationUsers;
    /**
     * canEdit starts false and canShareCash starts null, and both keep their last value when a
     * response lacks the matching key. canShareCash is still null when drawContents builds the
     * players tab.
     */
    private Boolean canEdit = false, canShareCash;
    private final Stage stageLoading;
    private TabOverview overviewTab;
    private TabPlayers playersTab;
    private TabInvites invitesTab;
    private final World3dMap world3dMap;

    public DialogAssociations(World3dMap worldMap, String title, Window.WindowStyle windowStyle, int idAssociation, Stage stage, Stage stageLoading) {
        super(title, windowStyle, 3, stage);
        this.stageLoading = stageLoading;
        this.stage = stage;
        this.title = title;
        world3dMap = worldMap;

        atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

        this.idAssociation = idAssociation;
        // An id of 0 falls back to the player's own saved association, if there is one. For
        // example, passing 0 while saved data holds 12 opens association 12, while passing 7 opens
        // 7.
        if (this.idAssociation == 0) {
            if (LocalGameData.getGameData().getIdAssociation() != null) {
                this.idAssociation = LocalGameData.getGameData().getIdAssociation();
            }
        }

        setTitlesTab(LocalizedStrings.getString("overview"), LocalizedStrings.getString("players2"), LocalizedStrings.getString("invites"));
        setColorsTabs(CustomTabButtonStyle.BT_COLORS.POPUP_GRY, CustomTabButtonStyle.BT_COLORS.POPUP_LIGHT, CustomTabButtonStyle.BT_COLORS.LIGHT_GREEN_BLUE);

        drawTitleBar("associations", title);
        initMe();
    }

    protected void initMe() {
        // The tabs must exist before reloadData runs, because the response handlers call refresh
        // on them directly.
        drawContents();
        reloadData();
    }

    protected void reloadData() {
        if (idAssociation > 0) {
            loadData();
        } else {
            loadInvitation();
        }
    }

    /**
     * Only the id is reset, so the next reloadData loads invitations instead of an association.
     */
    protected void clearAssociation() {
        idAssociation = 0;
    }

    private void drawTitleBar(String icon, String title) {
        Table table = getTitleTable();
        table.clear();
        table.left();

        this.title = title;

        table.add(iconaDialogTitle(icon, "bg_round_bt_blue"));
        table.add(new Label(this.title, LabelStyles.tit_dialog_green)).padLeft(45);

        addCloseButton();
    }

    @Override
    protected void onChangeTab(int tabIndex) {
        super.onChangeTab(tabIndex);

        // Tab 1: players, tab 2: invitations
        if (tabIndex == 1) {
            setBgColor(BasicDialog.DIALOG_COLOR.GREY_BG);
        } else if (tabIndex == 2) {
            setBgColor(BasicDialog.DIALOG_COLOR.LIGHT);
        } else {
            // Any other index, including 0 for the overview, falls back to the blue-green
            // background. The colour is set after the base class has switched the tab.
            setBgColor(BasicDialog.DIALOG_COLOR.BLUE_GREEN_LIGHT);
        }
    }

    private void drawContents() {
        // Clears earlier tab contents, so a second call replaces the three tabs rather than adding
        // to them. The order passed to addContents matches the order of the titles set in the
        // constructor.
        clearTabsContents();

        overviewTab = new TabOverview(atlas, this, idAssociation, stage, stageLoading);
        playersTab = new TabPlayers(atlas, stage, stageLoading, world3dMap, this, canShareCash);
        invitesTab = new TabInvites(world3dMap, atlas, this, stage, stageLoading);

        addContents(overviewTab, playersTab, invitesTab);
    }

    private void loadData() {
        // The request sends the server id, the current user id and the association id, each as a
        // string.
        HashMap<String, String> parms = new HashMap<>();
        parms.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        parms.put("idUser", LocalGameData.getUser().getIdUser().toString());
        parms.put("idAssociation", String.valueOf(idAssociation));

        APIParameters params = new APIParameters(parms);
        // Success passes the whole response to onAssociationCreated with 40 as the key. Because 40
        // is neither 1027 nor 1030, a plain load never rewrites the saved association id.
        new DataHelperManager(40, params) {
            @Override
            public void onSuccess(JsonValue jsonValue) {
                super.onSuccess(jsonValue);
                DialogAssociations.this.onAssociationCreated(jsonValue, 40);
                DialogAssociations.this.removeLoading();
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                Gdx.app.error(DialogAssociations.this.TAG_LOG, "DataHelperManager OnFAIL " + t.toString());
                DialogAssociations.this.removeLoading();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                DialogAssociations.this.removeLoading();
            }

            @Override
            public void onWait() {
                super.onWait();

                // The loading dialog is created only while loader is null, so repeated waits do
                // not stack dialogs on stageLoading.
                if (DialogAssociations.this.loader == null) {
                    DialogAssociations.this.loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }
            }
        };
    }

    private static final String ASSOCIATION_INVITE_TYPE = "2";

    private void loadInvitation() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("idUser", LocalGameData.getUser().getIdUser().toString());
        parms.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        // ASSOCIATION_INVITE_TYPE is sent as the type filter, together with the user and server
        // ids.
        parms.put("type", ASSOCIATION_INVITE_TYPE);

        APIParameters apiParams = new APIParameters(parms);

        new DataHelperManager(34, apiParams) {
            @Override
            public void onSuccess(JsonValue jsonValue) {
                super.onSuccess(jsonValue);
                Json json = new Json();
                json.setIgnoreUnknownFields(true);

                JsonValue jsonAssociationUsers = jsonValue.get("associationUsers");
                ArrayList<AssociationUser> associationUsers;
                // When the response has no associationUsers key, the invites tab is left as it
                // was. A present list that reads as null refreshes the tab with an empty list
                // instead.
                if (jsonAssociationUsers != null) {
                    associationUsers = json.readValue(ArrayList.class, AssociationUser.class, jsonAssociationUsers);
                    if (associationUsers != null) {
                        invitesTab.refreshInvites(associationUsers);
                    } else {
                        invitesTab.refreshInvites(new ArrayList<>());
                    }
                }

                DialogAssociations.this.removeLoading();
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                DialogAssociations.this.removeLoading();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                DialogAssociations.this.removeLoading();
            }

            @Override
            public void onWait() {
                super.onWait();

                if (DialogAssociations.this.loader == null) {
                    DialogAssociations.this.loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }
            }
        };
    }

    @Override
    public void onAssociationCreated(JsonValue jsonValue, Integer apiKey) {
        Json json = new Json();
        json.setIgnoreUnknownFields(true);

        JsonValue jsonAssociation = jsonValue.get("association");
        if (jsonAssociation != null) {
            association = json.readValue(Association.class, jsonAssociation);
            // The shown id switches to whatever association the server returned, and later
            // requests and the invites check use that id.
            idAssociation = association.getIdAssociation();

            // Only for keys 1027 and 1030 is the returned association id written into the saved
            // game data as the player's own.
            if (apiKey.equals(1027) || apiKey.equals(1030)) {
                GameData gameData = LocalGameData.getGameData();
                gameData.setIdAssociation(association.getIdAssociation());
                LocalGameData.saveGameData(gameData);
            }
        }

        JsonValue jsonAssociationUsers = jsonValue.get("associationUsers");
        if (jsonAssociationUsers != null) {
            associationUsers = json.readValue(ArrayList.class, AssociationUser.class, jsonAssociationUsers);
        }

        JsonValue jsonCanEditName = jsonValue.get("canEditName");
        if (jsonCanEditName != null) {
            canEdit = json.readValue(Boolean.class, jsonCanEditName);
        }

        JsonValue jsonCanShareCash = jsonValue.get("canShareCash");
        if (jsonCanShareCash != null) {
            canShareCash = json.readValue(Boolean.class, jsonCanShareCash);
        }

        JsonValue jsonGameData = jsonValue.get("gameData");
        // An empty gameData object is skipped, so it never overwrites the saved game data.
        if (jsonGameData != null && jsonGameData.size > 0) {
            GameData gameData = json.readValue(GameData.class, jsonGameData);
            LocalGameData.saveGameData(gameData);
        }

        overviewTab.refresh(association, idAssociation, canEdit);
        playersTab.refresh(associationUsers, canShareCash);

        // canDelete becomes true only if the current user is in the list with a role other than
        // ROLE_USER_ASSOCIATED. For example, role 1 or 2 gives true, while role 3 or absence from
        // the list leaves it false.
        boolean canDelete = false;
        if (associationUsers != null) {
            for (AssociationUser associationUser : associationUsers) {
                if (associationUser.getIdUser().equals(LocalGameData.getUser().getIdUser())) {
                    if (associationUser.getRole() != ROLE_USER_ASSOCIATED) { //Leader or executive
                        canDelete = true;
                    }
                }
            }
        }
        // The invited list is shown only when the displayed association is the player's own saved
        // one, compared null-safely. For any other association the invites tab calls showNotShow
        // instead.
        if (Objects.equals(idAssociation, LocalGameData.getGameData().getIdAssociation())) {
            invitesTab.refreshInvitated(associationUsers, canDelete);
        } else {
            invitesTab.showNotShow();
        }
    }


    /**
     * Runs the same parsing and refresh steps as onAssociationCreated, except that canShareCash is
     * never read here. The players tab therefore receives whatever value that field already held.
     */
    protected void onLoadedData(JsonValue jsonValue, Integer apiKey) {
        Json json = new Json();
        json.setIgnoreUnknownFields(true);

        JsonValue jsonAssociation = jsonValue.get("association");
        if (jsonAssociation != null) {
            association = json.readValue(Association.class, jsonAssociation);
            idAssociation = association.getIdAssociation();

            if (apiKey.equals(1027) || apiKey.equals(1030)) {
                GameData gameData = LocalGameData.getGameData();
                gameData.setIdAssociation(association.getIdAssociation());
                LocalGameData.saveGameData(gameData);
            }
        }

        JsonValue jsonAssociationUsers = jsonValue.get("associationUsers");
        if (jsonAssociationUsers != null) {
            associationUsers = json.readValue(ArrayList.class, AssociationUser.class, jsonAssociationUsers);
        }

        JsonValue jsonCanEditName = jsonValue.get("canEditName");
        if (jsonCanEditName != null) {
            canEdit = json.readValue(Boolean.class, jsonCanEditName);
        }

        JsonValue jsonGameData = jsonValue.get("gameData");
        if (jsonGameData != null && jsonGameData.size > 0) {
            GameData gameData = json.readValue(GameData.class, jsonGameData);
            LocalGameData.saveGameData(gameData);
        }

        overviewTab.refresh(association, idAssociation, canEdit);
        playersTab.refresh(associationUsers, canShareCash);

        boolean canDelete = false;
        if (associationUsers != null) {
            for (AssociationUser associationUser : associationUsers) {
                if (associationUser.getIdUser().equals(LocalGameData.getUser().getIdUser())) {
                    if (associationUser.getRole() != ROLE_USER_ASSOCIATED) { //Leader or executive
                        canDelete = true;
                    }
                }
            }
        }
        if (Objects.equals(idAssociation, LocalGameData.getGameData().getIdAssociation())) {
            invitesTab.refreshInvitated(associationUsers, canDelete);
        } else {
            invitesTab.showNotShow();
        }
    }

    protected enum modeView {
        MODE_LIST_PLAYERS, MODE_REMOVE_LEADER, MODE_LIST_INVITATED
    }

    /**
     * State and role codes for association members. The canDelete checks compare the role codes
     * with AssociationUser.getRole, and DialogInvitePlayer sends either the executive or the
     * associated role.
     */
    protected static final int STATE_USER_INVITED = 0;
    protected static final int STATE_USER_ASSOCIATED = 1;
    protected static final int ROLE_USER_LEADER = 1;
    protected static final int ROLE_USER_EXECUTIVE = 2;
    protected static final int ROLE_USER_ASSOCIATED = 3;
}
