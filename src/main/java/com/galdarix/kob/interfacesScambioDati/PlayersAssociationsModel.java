/*
 * Holds only the listener for player actions within an association (invite, delete, accept, level
 * up), plus opening the split for an alliance id.
 */
package com.galdarix.kob.interfacesScambioDati;

import com.galdarix.kob.model.AssociationUser;

public class PlayersAssociationsModel {

    public interface OnActionsListener{

        void onClickInvitePlayer(AssociationUser user);

        void onClickDeletePlayer(AssociationUser user);

        void onClickAcceptInvite(AssociationUser user);

        void onClickUpLevelPlayer(AssociationUser user);

        void openCassaDivide(int allianceId);
    }
}
