/*
 * Lists an association's members in a team table and handles the row actions they trigger. refresh
 * sorts the member list by role and drawList fills innerTable with a RowPlayerOfTeam for each
 * active member, passing this tab as the action listener. onClickDeletePlayer routes delete clicks
 * in one of two ways. Usually it opens a confirmation dialog that leads to a removal request. When
 * the local role-1 user clicks their own row while another active role-2 member exists, it
 * switches to a view listing only those members so one can be promoted through
 * onClickUpLevelPlayer. Both server requests share one loading dialog held in loader, shown on
 * wait and taken down by removeLoading, and on success they re-run dialogAssociations.initMe.
 */
package com.galdarix.kob.screen.dialogs.associations;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.PlayersAssociationsModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.AssociationUser;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog2;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.screen.dialogs.spedizioniAssociations.DialogCassaDivide;
import com.galdarix.kob.screen.dialogs.structure.team.TeamTab;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class TabPlayers extends TeamTab implements PlayersAssociationsModel.OnActionsListener{
	private  final DialogAssociations dialogAssociations;
	/**
	 * Text shown by notesTbl once the tab switches to leader selection.
	 */
	private  final Label notes;
	private  final Table notesTbl;
	private ArrayList<AssociationUser> associationUsers;
	private Table header;
	private Dialog loader;
	/**
	 * Set to true only when drawList meets an active role-2 member who is not the local user;
	 * reset to false at the start of each drawList.
	 */
	private boolean thereAreOtherThanMe = false;
	/**
	 * Right padding after each of the first three header columns.
	 */
	private float paddingR = 30;
	/**
	 * Set by refresh and handed to every row that drawList or drawListCandidatesToLeader builds.
	 */
	private boolean canShareCash = false;

	public TabPlayers(TextureAtlas atlas, Stage stage, Stage stageLoading, World3dMap world3d, DialogAssociations dialogAssociations, Boolean showHelp) {
		super(atlas, stage, stageLoading, world3d);
		this.dialogAssociations = dialogAssociations;

			// Runs before bg1 is read for notesTbl and before later rows receive style,
			// styleBlack, bg1 and bg2.
			prepareStyles();

		notes = new Label("", LabelStyles.getLabelRegular(16, Colors.TXT_DARCKBLUE));
		notesTbl = new Table();
		notesTbl.background(new NinePatchDrawable(bg1));
		notesTbl.add(notes).expandX().fillX();


		// change default content tabel.
		add(new Actor()).expandX().fillX();
		// The empty full-width actor above fills a row of its own; changeModallityTo later
		// replaces the actor of this table's first cell with notesTbl.
		row();
		// The header row is added before prepareUi, so the column titles sit above whatever
		// prepareUi adds.
		add (getFirstRow());
		row();
		prepareUi();


	}

	public Table getFirstRow() {
		 header = new Table();
		 // Widths are fractions of this tab's width (0.2, 0.4, 0.2, 0.2): a 1000-wide tab gives
		 // 200, 400, 200 and 200, plus paddingR after each of the first three.
		 Cell cel = header.add(addTitle(LocalizedStrings.getString("role"))).width(Value.percentWidth(0.2f, this)).fillX();
		cel.padRight(paddingR);
		cel = header.add(addTitle(LocalizedStrings.getString("player"))).width(Value.percentWidth(0.4f, this)).fillX();
		cel.padRight(paddingR);
		cel = header.add(addTitle(LocalizedStrings.getString("power"))).width(Value.percentWidth(0.2f, this)).fillX();
		cel.padRight(paddingR);
		header.add(addTitle(LocalizedStrings.getString("actions"))).width(Value.percentWidth(0.2f, this)).fillX();

		return  header;
	}

	/**
	 * The caller's list object is stored and then sorted in place, so the caller sees the new
	 * order too.
	 */
	public void refresh(ArrayList<AssociationUser> associationUsers, Boolean _canShareCash) {
		this.associationUsers = associationUsers;
		canShareCash = _canShareCash;
		// sort by role.
		Collections.sort(associationUsers, new Comparator<AssociationUser>() {
			public int compare(AssociationUser s1, AssociationUser s2) {
				// Ascending role puts role 1 before role 2; a null role on s1 would throw here
				// through compareTo.
				return s1.getRole().compareTo(s2.getRole());
			}
		});
		// Filter players.
		drawList();
	}



	// draw members of the team.
	private void drawList() {
		innerTable.clear();
		thereAreOtherThanMe = false;
		AssociationUser user;
		for (int p = 0; p < associationUsers.size(); p++) {
			user = associationUsers.get(p);
			if (user.getState() == 1) {
				// p is the index in the full sorted list, not a count of visible rows, since
				// inactive members are skipped.
				RowPlayerOfTeam row = new RowPlayerOfTeam(DialogAssociations.modeView.MODE_LIST_PLAYERS, world3dMap, atlas,this, p, canShareCash, user, style, styleBlack, bg1, bg2);
				innerTable.add(row).expandX().fillX().padBottom(12f);
				innerTable.row();
				// notify leader.
				if (!thereAreOtherThanMe && !(user.getIdUser().equals(LocalGameData.getUser().getIdUser())) && user.getRole() == 2)
					thereAreOtherThanMe = true;
			}

		}
	}

	private void drawListCandidatesToLeader (){
		innerTable.clear();
		AssociationUser user;
		for (int p = 0; p < associationUsers.size(); p++) {
			user = associationUsers.get(p);
			// Only active role-2 members are offered as new leaders, shown as MODE_REMOVE_LEADER
			// rows.
			if (user.getState() == 1 && user.getRole() == 2) {
				RowPlayerOfTeam row = new RowPlayerOfTeam(DialogAssociations.modeView.MODE_REMOVE_LEADER,world3dMap, atlas, this, p, canShareCash, user, style, styleBlack, bg1, bg2);
				innerTable.add(row).expandX().fillX().padBottom(12f);
				innerTable.row();
			}

		}
	}

	/// LISTENERS.
	@Override
	public void onClickDeletePlayer(final AssociationUser userCLicked) {
		String title = "";
		String message = "";

		// Example: if the local user has role 1 and another active role-2 member exists, the flag
		// from the last drawList is true. The first branch fails, IsMyUser blocks the second, and
		// the third switches to leader selection with no dialog. If that leader were alone, the
		// first branch would show the exit dialog instead.
		Boolean IsMyUser = userCLicked.getIdUser().equals(LocalGameData.getUser().getIdUser());
		// Elimino me stesso (player).
		if ( (IsMyUser && userCLicked.getRole() >1)  || (userCLicked.getRole() == 1 && !thereAreOtherThanMe)) {
			message = LocalizedStrings.getString("exitFromAssociation");
			title = LocalizedStrings.getString("exit");
		}
		// Elimino altro user
		else if (!IsMyUser){
			message = LocalizedStrings.getString("deleteFromAssociation");
			title = LocalizedStrings.getString("deletePlayer");

		}
		// Leadere vuole uscire ed esiste un altro leder.
		else if (IsMyUser && userCLicked.getRole() == 1){
			//Uscirò quando sarà stato promosso un altro leader.
			changeModallityTo(DialogAssociations.modeView.MODE_REMOVE_LEADER);
		}

		// Only the first two branches set a title; the leader-selection branch and any unmatched
		// case show no dialog.
		if (!title.trim().isEmpty()) {
			((AlertDialog2) new AlertDialog2(stage, AlertDialog2.MESSAGE_TYPE.SAD, BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.GREEN), title, message, true)
					.setLabelBt(LocalizedStrings.getString("elimina"))
					.addCloseBt()
					.show(stage))
					.getButton().addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (true)
						onConfirmDeleteUser(userCLicked);
				}
			});
		}
	}

	private void changeModallityTo(DialogAssociations.modeView modeRemoveLeader) {
		// Swaps the first cell's actor for the notes panel and lists only candidate leaders; a
		// later refresh redraws the full list but does not undo this cell swap.
		getCells().get(0).setActor(notesTbl);
		notes.setText(LocalizedStrings.getString("newLeaderRequest"));
		drawListCandidatesToLeader();
	}

	@Override
	public void onClickUpLevelPlayer(AssociationUser user) {

			HashMap<String, String > parameters = new HashMap<>();
			// The local user sends the request, and idUserLeader names the clicked member.
			parameters.put("idServer", LocalGameData.getGameData().getIdServer().toString());
			parameters.put("idUser", LocalGameData.getUser().getIdUser().toString());
			parameters.put("idUserLeader", user.getIdUser().toString());
			parameters.put("idAssociation", user.getIdAssociation().toString());
			APIParameters par = new APIParameters(parameters);

			// change association leader
			new DataHelperManager(1031, par) {
				@Override
				public void onSuccess(JsonValue response) {
					super.onSuccess(response);
					dialogAssociations.initMe();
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
					// The null check keeps repeated onWait calls from stacking loading dialogs;
					// both requests share this one field.
					if (loader == null)
						loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);

				}
			};
		}

    @Override
    public void onClickInvitePlayer(AssociationUser user) {

    }

    @Override
    public void onClickAcceptInvite(AssociationUser user) {

    }

    @Override
    public void openCassaDivide(int quantityAffordable) {

			// Uses the parent dialog's idAssociation, not an id from a member row.
			new DialogCassaDivide(world3dMap, dialogAssociations.idAssociation, quantityAffordable,  LocalizedStrings.getString("divideCassa"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.GREEN), stage, stageLoading).show(stage);

	}


	/// WEB SERVICES
	private void onConfirmDeleteUser(final AssociationUser userSelected) {
		HashMap<String, String > parameters = new HashMap<>();
		// Declared final so the anonymous callback below can capture it.
		final Boolean IsMyUser = userSelected.getIdUser().equals(LocalGameData.getUser().getIdUser());

		parameters.put("idServer", LocalGameData.getGameData().getIdServer().toString());
		parameters.put("idUser", LocalGameData.getUser().getIdUser().toString());
		parameters.put("idUserToDelete", userSelected.getIdUser().toString());
		parameters.put("idAssociation", userSelected.getIdAssociation().toString());



		APIParameters par = new APIParameters(parameters);

		// remove user from association
		new DataHelperManager(1029, par) {
			@Override
			public void onSuccess(JsonValue response) {
				super.onSuccess(response);
				//Remove local associationid
				if (IsMyUser) {
					GameData gameData = LocalGameData.getGameData();
					gameData.setIdAssociation(0);
					LocalGameData.saveGameData(gameData);
					dialogAssociations.clearAssociation();

				}
					dialogAssociations.initMe();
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
				if (loader == null)
					loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);

			}
		};
	}



	protected void removeLoading() {
		if (loader != null) {
			// Detaches the dialog from its parent before hide, then nulls loader so the next
			// onWait creates a fresh one.
			loader.getParent().removeActor(loader);
			loader.hide();
			loader = null;
		}
	}


}
