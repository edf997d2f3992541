/*
 * Shows a scrollable ranking of players: a header row with position, player and a clickable power
 * column, followed by one row per entry with position, avatar, name and formatted power. The
 * constructor builds the header, then the styles, row backgrounds and scroll area, then fills the
 * rows from the list it was given. Clicking the power header sorts the held list, redraws the rows
 * and flips the arrow to track the direction. Clicking a row passes that player's id to the shared
 * players dialog model.
 */
package com.galdarix.kob.screen.dialogs.scores;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.PlayersDialogModel;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.ui.AvatarUi;
import com.galdarix.kob.ui.CustomTextField;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.Units;

import java.util.ArrayList;
import java.util.List;

public class TabPlayerScore extends Table{

	/**
	 * The list passed in at construction; users starts out as this same list object.
	 */
	private final ArrayList<Ranking_v7> rankList;
	private final TextureAtlas atlas;
	private LabelStyle style, styleBlack;
	/**
	 * Three separate patches cut from one atlas region, so each can carry its own tint. bg1 and
	 * bg2 tint even and odd rows, and bg3 is retinted on every row for the current user's
	 * highlight.
	 */
	private NinePatch bg1, bg2, bg3;
	private Table innerTable;
	/**
	 * Entries the power sort works from. reOrderBy reads this list but keeps the sorted result
	 * only in the redrawn rows.
	 */
	private ArrayList<Ranking_v7> users;
	private Image arrowPower;
	private CustomTextField textField;
	private Table searchContainer;
	private final Stage stage;
	private final Stage stageLoading;
	private final World3dMap myClass;
	
	public TabPlayerScore(World3dMap myClass, TextureAtlas atlas, ArrayList<Ranking_v7> rankList, Stage stage, Stage stageLoading){
		this.atlas = atlas;
		this.rankList = rankList;
		this.users = rankList;
		this.stage = stage;
		this.stageLoading = stageLoading;
		this.myClass = myClass;
		
		// Aligns the content to the top, so the header stays at the top when the rows are shorter
		// than the tab.
		top();
		
		draw();
		// prepareUi must run before drawPlayers because it creates innerTable, the label styles
		// and the row patches that drawPlayers uses. It also adds the scroll area as the row under
		// the header.
		prepareUi();
		drawPlayers(this.users);
	}
	
	
	private void drawSearch(){
		searchContainer = new Table();
		CustomTextField.TextFieldStyle ctfieldStyle = new CustomTextField.TextFieldStyle(atlas, CustomTextField.TextFieldStyle.BG.FULL_ROUNDED_BLACK,
				Colors.BLACK, Colors.WHITE);
		
		textField = new CustomTextField("", "", ctfieldStyle, 8, null, null, CustomTextField.TextFieldStyle.MODALITY.NATIVEDIALOG);
		searchContainer.add(textField).width(Value.percentWidth(0.5f, searchContainer)).fillX().left();

		//dalla textfield a questo punto si puo eliminare il focus
		Gdx.input.setOnscreenKeyboardVisible(false);
		
		Image searchImage = new Image(new TextureRegionDrawable(atlas.findRegion("search_circle")), Scaling.fit);
		searchImage.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				//Searching..
				users = PlayersService.findUser(rankList, textField.getValue());
				drawPlayers(users);
			}
		});
		searchContainer.add(searchImage).left().expandX();
		
		add(searchContainer).left().expandX().fillX();
		row();
	}
	
	
	
	/**
	 * Builds the header row. The position and power cells take 15% and 40% of this table's width,
	 * the same fractions drawPlayers gives those cells, so header and rows line up; the player
	 * cell takes what remains.
	 */
	private void draw(){
		Table headerTable = new Table();
		LabelStyle xsStyle = LabelStyles.getLabelRegular(12, Colors.TXT_DARCKBLUE);
		
		NinePatch scoreHeader = atlas.createPatch("bg_bank_loan_sub_tit");
		headerTable.background(new NinePatchDrawable(scoreHeader));

		//Position
		Label lblPosition = new Label(LocalizedStrings.getString("Position"), xsStyle);
		lblPosition.setAlignment(Align.center);
		headerTable.add(lblPosition).width(Value.percentWidth(0.15f, this)).center().fillX();
		
		//Player
		Label lblPlayer = new Label(LocalizedStrings.getString("player"), xsStyle);
		lblPlayer.setAlignment(Align.center);
		headerTable.add(lblPlayer).expandX().center().expandX().fillX();
		
		//Power label + img
		Label lblPower = new Label(LocalizedStrings.getString("power"), xsStyle);
		lblPower.setAlignment(Align.center);
		Drawable up = new TextureRegionDrawable(atlas.findRegion("arrow_order"));
		
		HorizontalGroup hgPowerTemp = new HorizontalGroup();
		hgPowerTemp.grow().center().expand().space(15);
		hgPowerTemp.addActor(lblPower);
		hgPowerTemp.setTouchable(Touchable.enabled);
		// The arrow's rotation doubles as the sort state read by reOrderBy; centering the origin
		// makes a 180-degree turn flip the arrow in place.
		arrowPower = new Image(up, Scaling.fit);
		arrowPower.setOrigin(Align.center);;
		hgPowerTemp.addActor(arrowPower);
		// The listener sits on the whole group, made touchable above, so a tap on either the label
		// or the arrow starts the sort.
		hgPowerTemp.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				reOrderBy("power");
			}
		});
		
		headerTable.add(hgPowerTemp).width(Value.percentWidth(0.4f, this)).center().fillX();
		
		add(headerTable).expandX().fillX().colspan(2);
		row();
	}
	
	private void prepareUi(){
		style = LabelStyles.getLabelRegular(16, Colors.TXT_DARCKBLUE);
		styleBlack = LabelStyles.getLabelBlack(16, Colors.TXT_DARCKBLUE);
		
		bg1 = atlas.createPatch("bg_rect_inner_shadow_neutro");
		bg2 = atlas.createPatch("bg_rect_inner_shadow_neutro");
		bg3 = atlas.createPatch("bg_rect_inner_shadow_neutro");
		bg1.setColor(Colors.BG_SCORE_GREEN);
		bg2.setColor(Colors.BG_SCORE_AZURE);
		bg3.setColor(Colors.BG_SCORE_ACTIVE);
		
		//Tabella esterna con l'area di scorrimento
		Table tablExternal = new Table();
		// Rows go into innerTable inside the scroll pane, so a long ranking scrolls while the
		// header above stays fixed.
		innerTable = new Table();
		ScrollPane scrollArea = new ScrollPane(innerTable);
		tablExternal.add(scrollArea).fillX().expandX();
		add(tablExternal).expandX().fillX().colspan(2);
	}
	
	
	private void drawPlayers(List<Ranking_v7> rankingList){
		// Drops the previous rows first, so a redraw after sorting replaces the rows rather than
		// appending to them.
		innerTable.clearChildren();
		
		for (int i = 0; i < rankingList.size(); i++) {
			final Ranking_v7 item = rankingList.get(i);
			Table tablePlayer = new Table();
			
			// Alternates tints by index: index 0 (position 1) gets the green bg1, index 1 the
			// azure bg2, and so on. bg3 is set to the full shade of the same colour in case this
			// row belongs to the current user.
			if(i % 2 == 0){
				tablePlayer.background(new NinePatchDrawable(bg1));
				bg3.setColor(Colors.BG_SCORE_GREEN_FULL);
			}else{
				tablePlayer.background(new NinePatchDrawable(bg2));
				bg3.setColor(Colors.BG_SCORE_AZURE_FULL);
			}
			
			//Ma se questo utente sono io?
			if(item.getIdUser().equals(LocalGameData.getUser().getIdUser())){
				// The row whose id matches the logged-in user gets a copy of bg3, which freezes
				// the colour just set. Sharing bg3 itself would let later rows' setColor calls
				// repaint this row; a user at index 3, for example, keeps the azure full shade.
				tablePlayer.background(new NinePatchDrawable(new NinePatch(bg3)));
			}
			
			String uName = PlayersService.getUserName(item);
			//Position
			Label lblPosition = new Label(String.valueOf(i+1), style);
			// The position shown is the row index plus one, so it follows the order of the list
			// passed in, not a stored rank. After a sort the numbers start again from 1 at the
			// top.
			lblPosition.setAlignment(Align.center);
			tablePlayer.add(lblPosition).width(Value.percentWidth(0.15f, this)).center();
			
			//Image
			AvatarUi avatar = new AvatarUi(atlas, item);
			// The avatar column has no matching header cell; the header's expanding player cell
			// takes up its width.
			tablePlayer.add(avatar).width(90).height(90).padRight(15);
			
			//Player
			Label lblPlayer = new Label(uName, styleBlack);
			lblPlayer.setAlignment(Align.left);
			tablePlayer.add(lblPlayer).expandX().fillX();
			
			//Power
			Label lblPower = new Label(Units.getFormattedValue(item.getPower()), style);
			lblPower.setAlignment(Align.center);
			tablePlayer.add(lblPower).width(Value.percentWidth(0.4f, this)).center();
			
			innerTable.add(tablePlayer).expandX().fillX().padBottom(6);
			innerTable.row();
			
			//Registriamo gli eventi di clic
			tablePlayer.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// item is captured per iteration, so each row reports its own player's id.
					PlayersDialogModel.getInstance().onClickUser(item.getIdUser());
				}
			});
		}
	}
	
	
	/**
	 * Only "power" is handled; any other value leaves the rows as they are.
	 */
	private void reOrderBy(String what){
		
		if(what.equals("power")){
			ArrayList<Ranking_v7> ordered;
			// The arrow's rotation stores the direction. At 0, a click turns it to 180 and sorts
			// with false; the next click turns it back to 0 and sorts with true. Each click sorts
			// users afresh and redraws the result.
			if(arrowPower.getRotation() == 0.0f){
				arrowPower.setRotation(180);
				ordered = PlayersService.orderBy(users, false);
			}else{
				arrowPower.setRotation(0);
				ordered = PlayersService.orderBy(users, true);
			}
			drawPlayers(ordered);
		}
		
	}
}
