/*
 * Shows another player's or the local player's profile in a dialog. The constructor sizes the
 * dialog, adds the close button and starts the profile request. The request's callbacks show a
 * loader on a separate stage while waiting and remove it when the request ends. A successful reply
 * is parsed into userData and gameData, and then drawContent builds the two columns: avatar and
 * nickname on the left, stats and actions on the right. Which rows and buttons appear depends on
 * whether idUser matches the logged-in user.
 */
package com.galdarix.kob.screen.dialogs.userProfile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.model.User;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.service.AssociationsService;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.ui.AvatarUi;
import com.galdarix.kob.ui.ItemDetail;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Profile dialog for one user. The content is built only after the profile request succeeds with
 * a gameData section. On failure or cancel, only the loader is removed and the dialog stays empty.
 */
public class DialogUser extends BasicDialog {
	private final TextureAtlas						atlasAvatar;
	protected int									idUser;
	private Table									content;
	private Table									leftTB;
	/**
	 * Holds this dialog so the edit button's listener can pass it to DialogModifyUser, since
	 * inside the anonymous listener "this" is the listener.
	 */
	private DialogUser								targetClass;
	private Table									rightTB;
	private User									userData;
	private final Stage								stageLoading;
	/**
	 * Horizontal unit for the left column: the avatar is padded by three times it and the column
	 * width is derived from it.
	 */
	private int										padinternalTableForSide;
	private final World3dMap						world3dMap;
	private GameData gameData;

	/**
	 * The request starts here, so the dialog is usually shown while its content is still empty and
	 * fills in when the reply arrives.
	 */
	public DialogUser(World3dMap world3dMap, int idUser, Window.WindowStyle style, Stage stage, Stage stageLoading) {
		super("", style, stage);
		((Main) Gdx.app.getApplicationListener()).sendToAnaLytics("screen_view", "SCREEN_PROFILE");
		this.idUser = idUser;
		this.stageLoading = stageLoading;
		this.world3dMap = world3dMap;
		atlasAvatar = UiAssetManager.getAssets().get(UiAssetManager.avatars);
		setBgSize(688, 341, true, true);
		addCloseButton();
		loadData();
	}

	private void loadData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Both values go to the request as strings: the server from the local game data and the
		// user whose profile is viewed.
		params.put("idServer", LocalGameData.getGameData().getIdServer().toString());
		params.put("idUser", String.valueOf(idUser));
		APIParameters parameters = new APIParameters(params);
		// The anonymous subclass reacts to the request's lifecycle through the overridden
		// callbacks, each of which first runs the base behaviour.
		new DataHelperManager(7, parameters) {

			@Override
			public void onSuccess(JsonValue resultJson) {
				super.onSuccess(resultJson);
				removeLoading();
				Json json = new Json();
				// Keeps parsing from failing when the reply has fields that User or GameData don't
				// declare.
				json.setIgnoreUnknownFields(true);
				JsonValue jsonUser = resultJson.get("user");
				userData = json.readValue(User.class, jsonUser);
				JsonValue jsonGameData = resultJson.get("gameData");
				// Only the first element of the gameData array is read. The world map date is
				// refreshed only when the viewed profile is the logged-in user's. Both columns
				// read gameData, so a reply without it leaves the dialog empty.
				if (jsonGameData != null) {
					gameData = json.readValue(GameData.class, jsonGameData.get(0));
					if (isMyProfile()) {
						world3dMap.refreshGameDate(gameData);
					}

					drawContent();
				}
			}

			@Override
			public void onFail(Throwable t) {
				super.onFail(t);
				Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL " + t.toString());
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
				// Guarded so repeated waiting notices create only one loader, shown on
				// stageLoading rather than on the dialog's own stage.
				if (loader == null) {
					loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
				}

			}

		};

	}

	private void drawContent() {
		content = getContentTable();
		// Each column defaults to half the dialog width minus twice the padding; the explicit
		// widths set below override this per cell.
		content.defaults().width(dialog_width / 2f - dialog_padding * 2f);
		leftTB = new Table();
		rightTB = new Table();
		Table separator = new Table();
		separator.background(UiUtils.getBg(atlas, "separator_profile", null));
		drawLeftTable();
		drawRightTable();
		float separatorWitdh = 8f;
		padinternalTableForSide = 20;
		// The left column is fixed at (20 + 140) * 3 = 480 units wide, while the right column
		// expands into the remaining space.
		content.add(leftTB).expandY().fillY().top().padLeft(120f).width((padinternalTableForSide+140)*3);
		content.add(separator).expandY().fillY().width(separatorWitdh);
		content.add(rightTB).expand().fill().padRight(120f);

	}

	private void drawLeftTable() {
		// The banner and nickname are added with addActor, so they sit at fixed coordinates over
		// the content table rather than in its layout.
		Image banconota = new Image(atlas.createSprite("banconota"));
		banconota.setPosition(0, 0);
		content.addActor(banconota);

		String userNick = PlayersService.getUserNameById(userData.getIdUser());
		// Other players' names come from the players service lookup, while the logged-in user's
		// name comes from the profile reply itself.
		if (isMyProfile()) {
			userNick = userData.getName();
		}
		Label nick = new Label(userNick, LabelStyles.getLabelKristen(29, Colors.BG_DARCKBLUE));
		// Centres the label on the banner: with a 300-wide banner and a 120-wide label, x = (300 -
		// 120) / 2 = 90.
		float x = 0 + (banconota.getWidth() - nick.getWidth()) / 2;
		float y = 0 + (banconota.getHeight() - nick.getHeight()) / 2;
		nick.setPosition(x, y);
		content.addActor(nick);

		AvatarUi avatarUI = new AvatarUi(atlas, gameData);

		leftTB
			  .add(avatarUI)
			  .expandY()
			  .top()
			  .padLeft(padinternalTableForSide * 3)
			  .padRight(padinternalTableForSide * 3);

		if (isMyProfile()) {
			targetClass = this;
			Image editButton = new Image(atlas.createSprite("button_edit"));
			// Placed just above the banner, at x 420, and shown only on the user's own profile.
			editButton.setPosition(420, banconota.getHeight());
			content.addActor(editButton);
			editButton.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					new DialogModifyUser(targetClass, userData.getIdUser(), LocalizedStrings.getString("modifyProfile"), BasicDialog.getStyleDialog(DIALOG_COLOR.GREEN), stage, stageLoading).show(stage);
				}

			});
		}
	}

	private void drawRightTable() {
		ArrayList<Ranking_v7> ranking = PlayersService.getRanking();
		// The shown "score" is the 1-based position in the ranking list. It defaults to the list
		// size when the user is absent, so 30 entries with no match give 30, and a match at index
		// 4 gives 5; if the id appears twice, the later position wins.
		int score = ranking.size();
		for (int i = 0; i < ranking.size();i++) { 
			if(ranking.get(i).getIdUser() == idUser){
				score = i+1;
			}
		}
		ItemDetail scoreDetail = new ItemDetail(LocalizedStrings.getString("score"), Units.getFormattedValue(score), "icon_score");
		rightTB.add(scoreDetail).right().expandX().fillX().colspan(2);
		rightTB.row();

		
		ItemDetail powerDetail = new ItemDetail(LocalizedStrings.getString("power"), Units.getFormattedValue(gameData.getPower()), "power_icon_star");
		rightTB.add(powerDetail).right().expandX().fillX().colspan(2);
		rightTB.row();

		// Time since joining: the seconds between the synchronised server time and the join time,
		// formatted as a short duration.
		String formatDate = DateTime.getShortTime(DateTime.secondsDifference(CacheServerService.getNow_ServerDateSincronized(), gameData.getDateTimeJoin()));
		ItemDetail registrationDetail = new ItemDetail(LocalizedStrings.getString("registration"), String.valueOf(formatDate) , "icon_registration");
		rightTB.add(registrationDetail).right().expandX().fillX().colspan(2);
		rightTB.row();
		
		if(isMyProfile()){
			ItemDetail lockDetail = new ItemDetail(LocalizedStrings.getString("locks"), Currency.getFormattedValue(gameData.getCashBlocked()), "icon_lock");
			rightTB.add(lockDetail).right().expandX().fillX().colspan(2);
			rightTB.row();
		}
				
		// Stays "-" when the association id is zero or negative. The own profile reads the id from
		// local game data, another player's from the fetched gameData.
		String nomeAss="-";
		if(isMyProfile()){
			if(LocalGameData.getGameData().getIdAssociation()>0)
				nomeAss = AssociationsService.getNameById(LocalGameData.getGameData().getIdAssociation());
		}else{
			if(gameData.getIdAssociation() >0 )
				nomeAss = AssociationsService.getAssociationById(gameData.getIdAssociation()).getName();
		}
		
		ItemDetail associationDetail = new ItemDetail(LocalizedStrings.getString("association"), nomeAss, "icon_employee_small");
		rightTB.add(associationDetail).right().expandX().fillX().colspan(2);
		rightTB.row();

		if (!isMyProfile()) {
			Image chatButton = new Image(new TextureRegionDrawable(atlas.findRegion("button_chat")), Scaling.contain);
			chatButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Hands the chat request to the world map with the viewed user's id and then
					// closes this dialog.
					world3dMap.onClick(World3dMap.ActionType.OPEN_CHATROOM, idUser);
					remove();
				}

			});

			Image banButton = new Image(new TextureRegionDrawable(atlas.findRegion("button_ban")), Scaling.contain);

			rightTB.add(chatButton).right().expandX();
		}

	}

	private boolean isMyProfile() {
		// Every own-versus-other branch in this class goes through this check against the
		// logged-in user's id.
		return idUser == LocalGameData.getUser().getIdUser();
	}

	/**
	 * leftTB, rightTB and content are assigned only in drawContent, so this must follow a
	 * successful load; the tables are emptied before loadData rebuilds them from a new reply.
	 */
	public void refreshData() {
		leftTB.clearChildren();
		leftTB.clear();
		rightTB.clearChildren();
		rightTB.clear();
		content.clear();
		loadData();
	}
}
