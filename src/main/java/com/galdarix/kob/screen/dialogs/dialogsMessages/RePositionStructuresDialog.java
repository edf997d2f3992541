/*
 * An AlertDialog whose click action calls reAllocateRandomically on the held World3dMap and then
 * hides the dialog; stage, message type and icon flag pass straight to AlertDialog.
 */
package com.galdarix.kob.screen.dialogs.dialogsMessages;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;

public class RePositionStructuresDialog extends AlertDialog {

    private final World3dMap world3dMap;

    public RePositionStructuresDialog(World3dMap world3dMap, Stage stage, MESSAGE_TYPE type, boolean hasIcon) {
        super(stage, type, hasIcon);
        this.world3dMap = world3dMap;
    }

    @Override
    protected void onClick() {
        world3dMap.reAllocateRandomically();
        hide();

    }
}
