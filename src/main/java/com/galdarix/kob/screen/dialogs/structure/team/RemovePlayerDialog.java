/*
 * Confirmation dialog that removes one player from an association on the server. The constructor
 * only stores the target user, the association and the stage for the loading indicator. Nothing is
 * sent until onClick, which builds the request parameters and starts request 1025 through an
 * anonymous DataHelperManager. Its callbacks close the dialog and remove the loading indicator in
 * every outcome. Only success passes the server response back to the calling TeamStructureTab.
 */
package com.galdarix.kob.screen.dialogs.structure.team;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class RemovePlayerDialog extends AlertDialog {

    /************************************* ATTRIBUTES **************************************/

    private final Integer idUserToDelete;
    private final Integer idAssociation;
    private final Stage stageLoading;
    private final TeamStructureTab caller;

    /*************************************** CONSTRUCTOR *******************************************/

    public RemovePlayerDialog(final TeamStructureTab caller, final Stage stage, final Stage stageLoading,
                              final MESSAGE_TYPE type, final Integer idUserToDelete, final Integer idAssociation) {
        super(stage, type, BasicDialog.getStyleDialog(DIALOG_COLOR.GREEN), false);
        this.idUserToDelete = idUserToDelete;
        this.idAssociation = idAssociation;
        this.stageLoading = stageLoading;
        this.caller = caller;
        addCloseButton();
    }

    /*************************************** METHODS *******************************************/

    @Override
    protected String getTitle() {
        return LocalizedStrings.getString("deletePlayer");
    }

    @Override
    protected String getLabelButton() {
        return LocalizedStrings.getString("elimina");
    }

    @Override
    protected void onClick(){

        Map<String,String> map = new HashMap<>();
        // The acting user comes from the locally stored user; the two ids are converted with
        // String.valueOf, which yields the text "null" for a null Integer.
        map.put("idUser", LocalGameData.getUser().getIdUser().toString());
        map.put("idUserToDelete", String.valueOf(idUserToDelete));
        map.put("idAssociation", String.valueOf(idAssociation));

        final APIParameters parameters = new APIParameters(map);

        // 1025: rimozione utente dall'associazione
        new DataHelperManager(1025,parameters) {

            @Override
            public void onSuccess(JsonValue value) {
                super.onSuccess(value);
                // The dialog closes before the caller is given the response, and the loader is
                // cleared last.
                RemovePlayerDialog.this.hide();
                RemovePlayerDialog.this.caller.onUserDeleted(value);
                RemovePlayerDialog.this.removeLoading();
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                RemovePlayerDialog.this.removeLoading();
                RemovePlayerDialog.this.hide();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                RemovePlayerDialog.this.removeLoading();
                RemovePlayerDialog.this.hide();
            }

            @Override
            public void onWait() {
                super.onWait();
                // The null check keeps repeated wait notifications from stacking a second loading
                // dialog, which is shown on stageLoading rather than the dialog's own stage.
                if (RemovePlayerDialog.this.loader == null)
                    RemovePlayerDialog.this.loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(RemovePlayerDialog.this.stageLoading);
            }
        };
    }
}
