/*
 * One expandable team row in the special-structures ranking. An inner row table holds position,
 * team name, score, prize and a toggle arrow, and below it a hidden table lists the team's
 * members. Clicking the inner row toggles that list. The first opening asks the server for the
 * members through DataHelperManager, and the response fills the list. Later openings rebuild it
 * from the cached associationsUsers, and the member table is cleared before each rebuild.
 */
package com.galdarix.kob.screen.dialogs.events;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.AssociationUser;
import com.galdarix.kob.model.AwardRanking;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.model.internal.event.EventPack;
import com.galdarix.kob.service.EventService;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.ui.AvatarUi;
import com.galdarix.kob.utilities.Units;

import java.util.ArrayList;
import java.util.HashMap;

public class RowItem_Team_SpecialStructures extends RowItem_Base {

	/**
	 * The arrow region is fitted with Scaling.fit. Its origin is centred, which affects any
	 * rotation or scaling of the image.
	 */
	private final Image arrow;
	private final Table containerTeamUsers;
	/**
	 * Member list cached from the server. It stays null until a response containing
	 * associationUsers arrives.
	 */
	private ArrayList<AssociationUser> associationsUsers;

	public RowItem_Team_SpecialStructures(final AwardRanking myAwardRank, Integer position, float width, String title) {
		
		super(myAwardRank,position,width,title);
		Table tbRow = new Table();
		// The listener is on the inner row only, so clicks on the member list below do not toggle
		// it.
		tbRow.addListener(new ClickListener() {
			@Override
            public void clicked(InputEvent event, float x,float y) {
            	switchUsersContainer();
            }
		});
		//row ranking
		
		Cell cellPos = tbRow.add(addLabel(Integer.toString(myAwardRank.getPosition()), Align.left)).width( 10 * (width/100)  ).fillX().padRight(this.paddingR);
		
		
		tbRow.add(addLabel(myAwardRank.getAssociationName(), Align.left)).expandX().fillX().padRight(this.paddingR).padLeft(this.paddingL);
		//campo punteggio
		tbRow.add(addLabel(Units.getFormattedValue(myAwardRank.getScore()), Align.center)).width( 25 * (width/100) - this.paddingR  ).fillX().padRight(this.paddingR);
		//fine campo punteggio
		
  
	
		HorizontalGroup rewards = new HorizontalGroup();
		rewards.space(this.paddingR);
			
		EventPack pkPrize = new EventService().getPackReward(myAwardRank.getInventories(), myAwardRank.getType(), myAwardRank.getPosition());
		String pkName = LocalizedStrings.getString("eventPack") + " " + pkPrize.getPackValue();
		// With width 1000 the prize cell is 300-30=270 px, and the arrow cell after it is
		// 100-30=70 px.
		Cell clPremi = tbRow.add(addIconLabel(pkPrize.getPackName(), pkName,Align.left)).width(30 * (width/100) - this.paddingL).fillX().center().padLeft(this.paddingL);
		this.arrow = new Image(new TextureRegionDrawable(this.atlas.findRegion("switch_arrow")), Scaling.fit);
		this.arrow.setOrigin(this.arrow.getWidth()/2,this.arrow.getHeight()/2);
		
		Cell clArrow = tbRow.add(arrow).width(10 * (width/100) - this.paddingR).fillX().padRight(this.paddingR).right();
		
		tbRow.row();
		
		//we add a table to contain the filling
		this.containerTeamUsers = new Table();
		// Starts hidden. switchUsersContainer shows it and fills it when needed.
		this.containerTeamUsers.setVisible(false);
	
				
		// The team row and the member list each take their own row of this table, so the list
		// appears directly under its team.
		this.add(tbRow).expandX().fillX().expandY();
		this.row();
		this.add(this.containerTeamUsers).expandX().fillX().expandY();
		
	}
	
	private void switchUsersContainer() {
		
		// Clearing first means a collapse also drops the member cells, and every opening starts
		// from an empty table.
		this.containerTeamUsers.clear();
		
		if(this.containerTeamUsers.isVisible()) {
			this.containerTeamUsers.setVisible(false);
			return;
		}
		
		this.containerTeamUsers.setVisible(true);
		//se non ho già la lista utenti devo recuperarli
		if(this.associationsUsers == null || this.associationsUsers.size() == 0) {
			this.getUsers();
			return;
		}
		this.fillPlayersTable();
		
	}
	
	/**
	 * Each member becomes one row: role description, a 100x100 avatar and the name. A member with
	 * no ranking record gets an empty name, and AvatarUi receives null.
	 */
	protected void fillPlayersTable() {
		// Cleared again here because this method also runs from the network callback, not only
		// from switchUsersContainer.
		this.containerTeamUsers.clear();
		for(int i = 0;i<this.associationsUsers.size();i++) {
			AssociationUser au = this.associationsUsers.get(i);
			this.containerTeamUsers.add(addLabel(StructureService.getRoleDescription(au.getRole()), Align.left)).fillX().padRight(this.paddingR).padLeft(this.paddingL);
			
			Ranking_v7 user = PlayersService.getUserById(au.getIdUser());
			
			this.containerTeamUsers.add(new AvatarUi(this.atlas, user)).width(100).height(100).padRight(this.paddingR).padLeft(this.paddingL).padBottom(12);
			
			String uName = user == null ? "" : user.getName();			
			this.containerTeamUsers.add(addLabel(uName, Align.left)).expandX().fillX().padRight(this.paddingR).padLeft(this.paddingL).padBottom(12);
			this.containerTeamUsers.row();
		}
	}
	
	
	private void getUsers() {
		
		HashMap<String, String> postParameters = new HashMap<String, String>();
		// The request carries the server id, the local user's id and this row's association id as
		// string parameters.
		postParameters.put("idServer", LocalGameData.getGameData().getIdServer().toString());
		postParameters.put("idUser", String.valueOf(LocalGameData.getUser().getIdUser()));
		postParameters.put("idAssociation", String.valueOf(this.awardRank.getIdAssociation()));
		// Parameters to be sent to server
		APIParameters params = new APIParameters(postParameters);
		// Every override except onSuccess only calls its superclass method.
		new DataHelperManager(33, params) {
			@Override	
			public void onFail(Throwable t) {
				super.onFail(t);
				
			}
			@Override	
			public void onSuccess(JsonValue jSon) {
				super.onSuccess(jSon);
				
				Json json = new Json();
				// Unknown JSON fields are skipped, so extra fields from the server do not stop
				// AssociationUser parsing.
				json.setIgnoreUnknownFields(true);
			
				JsonValue jsonAssociationsUsers = jSon.get("associationUsers");
				
				// If the response has no associationUsers, the cached list stays as it was and the
				// open container stays empty.
				if(jsonAssociationsUsers != null) {
					associationsUsers = json.readValue(ArrayList.class,(AssociationUser.class),jsonAssociationsUsers);	
					fillPlayersTable();
				}
	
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
	

	
	

}
