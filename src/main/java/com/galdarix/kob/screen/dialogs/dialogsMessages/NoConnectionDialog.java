/*
 * An AlertDialog with no behaviour of its own; stage, message type and icon flag go straight to
 * the superclass.
 */
package com.galdarix.kob.screen.dialogs.dialogsMessages;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.galdarix.kob.screen.dialogs.AlertDialog;

public class NoConnectionDialog extends AlertDialog {
    public NoConnectionDialog(Stage stage, MESSAGE_TYPE type, boolean hasIcon) {
        super(stage, type, hasIcon);
    }
}
