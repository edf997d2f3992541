/*
 * Shows an association's expedition in a three-tab dialog whose tabs depend on the phase the
 * server reports. The constructor registers the dialog as the SSE listener and reads the first
 * award config of type 9 to set the enabled state. It then loads the expedition atlas
 * synchronously and sends request 45. That request's success handler stores the phase, configs,
 * expeditions and end time, merges rankings through parseResponce, and only then builds the tabs
 * through initMe. Donation, start, join and delete actions each send their own request and refresh
 * the matching tab from the reply, while a one-second timer keeps the remaining-time label in step
 * with dateTimePhaseEnd.
 */
package com.galdarix.kob.screen.dialogs.spedizioniAssociations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Timer;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.GameAssets;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.OnAssociationCreated;
import com.galdarix.kob.interfacesScambioDati.SSE.OnSpeditionSSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.SSEMessageListenerModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.Association;
import com.galdarix.kob.model.AssociationExpedition;
import com.galdarix.kob.model.AssociationExpeditionGameData;
import com.galdarix.kob.model.AssociationUser;
import com.galdarix.kob.model.AwardAssociationCfgs;
import com.galdarix.kob.model.AwardAssociationExpedition;
import com.galdarix.kob.model.AwardCfg;
import com.galdarix.kob.model.ExpeditionDonation;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.RankingGlobalExpedition;
import com.galdarix.kob.model.RankingUserExpedition;
import com.galdarix.kob.model.RankingUsersListExpedition;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.DialogTabs;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.screen.dialogs.spedizioniAssociations.diplomazia.TabTargets;
import com.galdarix.kob.service.CacheAwardCfgService;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.ClientConfigService;
import com.galdarix.kob.ui.CustomTabButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Implements both callback interfaces: an association reply updates the cached association data,
 * and an expedition change from SSE triggers a full reload.
 */
public class DialogSpedizioni extends DialogTabs implements OnAssociationCreated, OnSpeditionSSEListener {
	private final Stage stageLoading;
	private final World3dMap world3dMap;
	private final TextureAtlas spedizioniAtlas;
	/**
	 * Stays 0 when local game data has no association, and is then sent as "0" in the load
	 * request.
	 */
	protected Integer idAssociation = 0;
	private RankingGlobalExpedition rankingGlobal;
	private TabDiplomazia diplomaziaTab;
	private TabContributers playersTab;
	private TabLevels tabLevels;
	private ExpeditionDonation donations;
	private ArrayList<AwardAssociationCfgs> associationCfgs;
	private AwardCfg awardCfg;
	private Label tempoResiduaLbl;
	private Association association;
	private ArrayList<AssociationUser> associationUsers;
	private Boolean canEdit;
	private ArrayList<RankingUsersListExpedition> rankingUsersList;
	private TabDonazioni donazioniTab;
	private TabTargets tabTargets;
	
	/**
	 * Only ever set to 3, and only when the first type-9 award config has state 3; the title bar
	 * shows a phase name only in that case.
	 */
	private int stateSpedizione = 0; // 3: abilitata
	/**
	 * Phase 0 and 1 both build the donation layout in initMe, 2 builds the negotiation layout, and
	 * any other value builds no tabs and leaves the tab titles empty.
	 */
	private Integer phase = 0; // 1 : potenziamento 2: negoziazione 0: nonDisponibile
	private Integer levelReachedDonation = 0;
	private ArrayList<AssociationExpedition> associationExpeditions;
	private AwardAssociationExpedition associationExpedition;
	/**
	 * While this is null the timer task runs but leaves the remaining-time label blank.
	 */
	private String dateTimePhaseEnd = null;
	
	/**
	 * Builds no tab content itself; the tabs appear only when the load request succeeds, so after
	 * a failed or cancelled load the dialog stays empty apart from the base dialog.
	 */
	public DialogSpedizioni(World3dMap worldMapScr, String title, Window.WindowStyle style, Stage stage, Stage stageLoading, GameAssets.DIALOG_TYPE dialogType, boolean isFirstDialog) {
		super(title, style, 3, stage, dialogType, isFirstDialog);
		this.stageLoading = stageLoading;
		
		this.stage = stage;
		this.title = title;
		world3dMap = worldMapScr;

		AssetManager assets = UiAssetManager.getAssets();
		atlas = assets.get(UiAssetManager.uiAllSkin);
		// Must come before the load so that an expedition change pushed over SSE calls
		// onSpeditionChanged, which reloads everything.
		SSEMessageListenerModel.getInstance().setListener(this);
		if(LocalGameData.getGameData().getIdAssociation() != null) {
			idAssociation = LocalGameData.getGameData().getIdAssociation();
		}
		
		// Only the first config in the list is checked; with an empty list awardCfg stays null and
		// the expedition counts as not enabled.
		ArrayList<AwardCfg> awardCfgs = CacheAwardCfgService.getAwardsCfgByType(9);
		if(awardCfgs.size()>0) {
			awardCfg = awardCfgs.get(0);
			if(awardCfg.getState() == 3) {
				stateSpedizione = 3;
			}
		}
		
		// finishLoading blocks until the atlas is ready, so the get on the next line cannot fail
		// for an unloaded asset, and the final field is set before any tab needs it.
		assets.load(UiAssetManager.spedizioni);
		assets.finishLoading();
		spedizioniAtlas = assets.get(UiAssetManager.spedizioni);
		
		loadExpedition();
	}

	/**
	 * Runs after each successful load and replaces all tab contents. For example, phase 0 still
	 * yields the donation, contributors and levels tabs, only with "notActive" in the title.
	 */
	protected void initMe() {
		String name = "";
		String desc = "";
		String wid = "";
		if(phase<=1) { 
			name = LocalizedStrings.getString("donazioni");
			desc = LocalizedStrings.getString("contributi");
			wid =  LocalizedStrings.getString("livelli");
			drawContentsPotenziamento();
			
		}else if(phase==2) {
			name = LocalizedStrings.getString("diplomazia");
			desc = LocalizedStrings.getString("contributi");
			wid =  LocalizedStrings.getString("targetAvailable");
			drawContentsNegoziazione();
		}
		setTitlesTab(name, desc, wid);
		setColorsTabs(CustomTabButtonStyle.BT_COLORS.POPUP_GRY, CustomTabButtonStyle.BT_COLORS.POPUP_LIGHT, CustomTabButtonStyle.BT_COLORS.LIGHT_GREEN_BLUE);
		// Redraws the header after the tabs are built, which also restarts the remaining-time
		// timer.
		drawTitleBar("associations", title);
	}

	/**
	 * A single task instance shared by every header redraw; drawTitleBar and dispose cancel it so
	 * that it is never scheduled twice, which libGDX Timer does not allow.
	 */
	private Timer.Task myTimerTask = new Timer.Task() {
		
		@Override
		public void run() {
			refreshTimerEnd();
		}
	};
	
	/**
	 * Clears and rebuilds the whole header, so tempoResiduaLbl always points at the label in the
	 * current header. The phase label reads potenziamento for phase 1 and negozazione for phase 2
	 * when state is 3, and notActive when state is not 3 or phase is 0.
	 */
	private void drawTitleBar(String icon, String title) {
		Table headerTable = getTitleTable();
		
		headerTable.clear();
		headerTable.left();
		this.title = title;
		headerTable.add(iconaDialogTitle(icon, "bg_round_bt_blue"));
		headerTable.add(new Label(LocalizedStrings.getString("faseSpedizione") + ": ", LabelStyles.tit_dialog_green)).padLeft(45);
		
		if(stateSpedizione == 3 && phase!=0) {
			if(phase==1) {
				headerTable.add(new Label(LocalizedStrings.getString("potenziamento"), LabelStyles.getLabelRegular(14, Colors.TXT_YELLOW)));
			}else if(phase==2) {
				headerTable.add(new Label(LocalizedStrings.getString("negozazione"), LabelStyles.getLabelRegular(14, Colors.TXT_YELLOW)));
			}
		}else {
			headerTable.add(new Label(LocalizedStrings.getString("notActive"), LabelStyles.getLabelRegular(14, Colors.TXT_YELLOW)));
		}
		
		headerTable.add(drawVerticalLine()).expandY().fillY().padLeft(45).padTop(45).padBottom(45);
		headerTable.add(new Label(LocalizedStrings.getString("timeRemain") +": ", LabelStyles.tit_dialog_green)).padLeft(45);
		tempoResiduaLbl = new Label("", LabelStyles.getLabelRegular(14, Colors.TXT_YELLOW));
		headerTable.add(tempoResiduaLbl);
		clearTimerTask();
		// Delay 0 and interval 1 run the task at once and then every second until it is cancelled.
		Timer.schedule(myTimerTask,0,1);
		
		addCloseButton();
	}
	
	private void clearTimerTask() {
		if(myTimerTask!=null) {
			myTimerTask.cancel();
		}
	}

	/**
	 * Takes the seconds between the phase end and the cached, server-synchronized time and formats
	 * them; it is called on the timer's thread, so it writes the label directly.
	 */
	private void refreshTimerEnd() {
		if(dateTimePhaseEnd != null) {
			String nowS = CacheServerService.getNow_ServerDateSincronized();
			int diffNowAndEndAssS = DateTime.secondsDifference(dateTimePhaseEnd, nowS);
			String tm = DateTime.getSimpleTime(diffNowAndEndAssS);

			if(tempoResiduaLbl != null) {
				tempoResiduaLbl.setText(tm);
			}
		}
	}

	@Override
	protected void onChangeTab(int tabIndex) {
		super.onChangeTab(tabIndex); 
		if(tabIndex == 1) {
			setBgColor(BasicDialog.DIALOG_COLOR.GREY_BG);		
		}else if(tabIndex == 2) {
			setBgColor(BasicDialog.DIALOG_COLOR.LIGHT);			
		}else {
			setBgColor(BasicDialog.DIALOG_COLOR.BLUE_GREEN_LIGHT);			
		}
	}

	/**
	 * Sends request 45 for the current user, server and association; every result field is
	 * optional, and an absent key keeps the value from the previous load.
	 */
	private void loadExpedition() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("idUser", LocalGameData.getUser().getIdUser().toString());
		paramMap.put("idServer", LocalGameData.getGameData().getIdServer().toString());
		paramMap.put("idAssociation", idAssociation.toString());
		APIParameters params = new APIParameters(paramMap);

		new DataHelperManager(45, params) {
			@Override
			public void onSuccess(JsonValue result) {
				super.onSuccess(result);
				Json js = new Json();
				js.setIgnoreUnknownFields(true);

				JsonValue v = result.get("phase");
				if(v!=null) {
					phase = js.readValue(Integer.class, v);
				}
				// Drawn as soon as phase is known, so the header reflects the new phase even
				// before the tabs are rebuilt in initMe.
				drawTitleBar("associations", title);
				JsonValue v2 = result.get("awardAssociationCfgs");
				if(v2!=null) {
					associationCfgs = js.readValue(ArrayList.class, AwardAssociationCfgs.class, v2);
				}
				JsonValue v3 = result.get("associationExpeditions");
				if(v3!=null) {
					associationExpeditions = js.readValue(ArrayList.class, AssociationExpedition.class, v3);
				}
				JsonValue v4 = result.get("levelReachedDonation");
				if(v4!=null) {
					levelReachedDonation = js.readValue(Integer.class, v4);
				}
				JsonValue v5 = result.get("dateTimePhaseEnd");
				if(v5!=null) {
					dateTimePhaseEnd = js.readValue(String.class, v5);
				}	
				JsonValue v6 = result.get("awardAssociationExpedition");
				if(v6!=null) {
					associationExpedition = js.readValue(AwardAssociationExpedition.class, v6);
				}
				JsonValue v7 = result.get("association");
				if(v7!=null) {
					association = js.readValue(Association.class, v7);
				}
			
				// Parses donation and ranking data before the tabs are refreshed or rebuilt, so
				// they receive the new lists.
				parseResponce(result);

				// Refreshes tabs left from a previous load; on the first load these fields are
				// still null and the lines are skipped.
				if(playersTab!=null)playersTab.refreshTab(rankingUsersList);
				Gdx.app.log(TAG_LOG, levelReachedDonation + "A associationExpedition.getLevelReachedDonation() " + levelReachedDonation);
				if(tabTargets!=null)tabTargets.refreshTab(levelReachedDonation);
			
				removeLoading();
	
				// Called last so the new tabs are built from every field parsed above.
				initMe();
			};

			@Override
			public void onFail(Throwable arg0) {
				super.onFail(arg0);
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
				// Creates the loading overlay only once; success, failure and cancel all call
				// removeLoading.
				if(loader == null) {
					loader = new LoadingDialog("loading", getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
				}
			}
		};
	}
	
	/**
	 * Tab order matters: diplomacy at index 0, contributors at 1 and targets at 2 line up with the
	 * titles and backgrounds chosen by index.
	 */
	private void drawContentsNegoziazione() {
		clearTabsContents();
		diplomaziaTab = new TabDiplomazia(atlas, world3dMap, spedizioniAtlas, this, associationExpeditions,rankingGlobal);
		playersTab = new TabContributers(atlas, stage, stageLoading, world3dMap, this, rankingUsersList);
		Gdx.app.log(TAG_LOG, "BB associationExpedition.getLevelReachedDonation() " + levelReachedDonation);
		tabTargets = new TabTargets(atlas, stage, stageLoading, world3dMap, this, associationCfgs, levelReachedDonation);
		addContents(diplomaziaTab, playersTab, tabTargets);
	}

	/**
	 * Also fills the tab fields that newDonation dereferences, so donations can only refresh
	 * correctly while this layout is shown.
	 */
	private void drawContentsPotenziamento() {
		clearTabsContents();
		donazioniTab = new TabDonazioni(atlas, world3dMap, this, rankingGlobal, awardCfg, association, associationCfgs, phase, idAssociation, stateSpedizione, stage, stageLoading);
		playersTab = new TabContributers(atlas, stage, stageLoading, world3dMap, this, rankingUsersList);
		tabLevels = new TabLevels(atlas, stage, stageLoading, world3dMap, associationCfgs, rankingGlobal);
		addContents(donazioniTab, playersTab, tabLevels);
	}
	
	/**
	 * Returns 0 until a response has supplied donation data; otherwise it returns the seconds
	 * between the next donation date and now from DateTime's server-synchronized clock.
	 */
	public int getNextDonationTime() {
		int nextDonaS = 0;
		if(donations != null) {
			String nowS = DateTime.getNow_ServerDateSincronized();
			nextDonaS = DateTime.secondsDifference(donations.getNextDonationDate(), nowS);
		}
		return nextDonaS;
	}

	@Override
	public void onAssociationCreated(JsonValue result, Integer codeSuccess) {
		Json js = new Json();
		js.setIgnoreUnknownFields(true);

		JsonValue jV2 = result.get("association");
		if(jV2 != null) {
			association = js.readValue(Association.class, jV2);
			idAssociation = association.getIdAssociation();
			if (codeSuccess.equals(1027) || codeSuccess.equals(1030)) {				
				GameData igd = LocalGameData.getGameData();
				igd.setIdAssociation(association.getIdAssociation());
				LocalGameData.saveGameData(igd);
			}
		}

		JsonValue jV3 = result.get("associationUsers");
		if(jV3 != null) {
			associationUsers = js.readValue(ArrayList.class, AssociationUser.class, jV3);
		}
		
		jV3 = result.get("canEditName");
		if(jV3 != null) {
			canEdit = js.readValue(Boolean.class, jV3);
		}
		
		// Salviamo in locale i GameData ricevuti dal server
		jV3 = result.get("gameData");
		if(jV3!=null) {
			// An empty gameData object is skipped, so it never overwrites the saved game data.
			if(jV3.size > 0) {
				GameData gm = js.readValue(GameData.class, jV3);
				LocalGameData.saveGameData(gm);
			}
		}
	}
	
	/**
	 * Sends request 1034 with state as the mode. It expects associationExpedition from a previous
	 * load, the donation-layout tabs from drawContentsPotenziamento, and rankingGlobal set by the
	 * response.
	 */
	protected void newDonation(final int state) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("idUser", LocalGameData.getUser().getIdUser().toString());
		paramMap.put("idServer", LocalGameData.getGameData().getIdServer().toString());
		paramMap.put("idAwardExpedition", String.valueOf(associationExpedition.getIdAwardExpedition()));
		paramMap.put("mode", String.valueOf(state));
		APIParameters params = new APIParameters(paramMap);

		new DataHelperManager(1034, params) {
			@Override
			public void onSuccess(JsonValue result) {
				super.onSuccess(result);
				
				parseResponce(result);

				
				donazioniTab.refreshTab(rankingGlobal);
				if(playersTab!=null)playersTab.refreshTab(rankingUsersList);
				tabLevels.refreshTab(associationCfgs, rankingGlobal.getScore());
				
				removeLoading();
			}
			
			@Override
			public void onFail(Throwable arg0) {
				super.onFail(arg0);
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
				if(loader == null) {
					loader = new LoadingDialog("loading", getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
				}
			}
		};
	}
	
	/**
	 * Shared by the load and donation handlers. Each key is optional, so a missing key keeps the
	 * current field, and non-empty gameData is both saved locally and pushed to the map screen.
	 */
	private void parseResponce(JsonValue result) {
		Json js = new Json();
		js.setIgnoreUnknownFields(true);
		JsonValue jV = result.get("gameData");
		if(jV!=null) {
			if(jV.size > 0) {
				GameData gd = js.readValue(GameData.class, jV);
				LocalGameData.saveGameData(gd);
				world3dMap.refreshGameDate(gd);
			}
		}
		JsonValue jV2 = result.get("donation");
		if(jV2!=null) {
			donations = js.readValue(ExpeditionDonation.class, jV2);
		}
		JsonValue jV3 = result.get("rankingGlobal");
		if(jV3!=null) {
			rankingGlobal = js.readValue(RankingGlobalExpedition.class, jV3);
		}
		JsonValue jV4 = result.get("rankingUsersList");
		if(jV4!=null) {
			rankingUsersList = js.readValue(ArrayList.class, RankingUsersListExpedition.class, jV4);
		}
		// Merges one user's score into the list: matching entries take the new score, otherwise an
		// entry is appended. For example, with users 5 (score 10) and 8, an update {user 5, score
		// 14} sets user 5 to 14, and an update for user 9 appends a new entry.
		JsonValue jV5 = result.get("rankingUsers");
		if(jV5!=null) {
			
		
			RankingUserExpedition ruExpedition = js.readValue(RankingUserExpedition.class, jV5);
			
			boolean hasFound = false;
			if(rankingUsersList!=null) {
				for (final RankingUsersListExpedition raRankingUsersListExpedition : rankingUsersList) {
					if(raRankingUsersListExpedition.getIdUser() == ruExpedition.getIdUser()) {
						raRankingUsersListExpedition.setScore(ruExpedition.getScore());
						hasFound = true;
					}
				}
				if(!hasFound) {
					RankingUsersListExpedition rankingUsersListExpedition = new RankingUsersListExpedition();
					rankingUsersListExpedition.setScore(ruExpedition.getScore());
					rankingUsersListExpedition.setIdUser(ruExpedition.getIdUser());
					rankingUsersList.add(rankingUsersListExpedition);
				}
			}else {
				rankingUsersList = new ArrayList<RankingUsersListExpedition>();
				RankingUsersListExpedition rankingUsersListExpedition = new RankingUsersListExpedition();
				rankingUsersListExpedition.setScore(ruExpedition.getScore());
				rankingUsersListExpedition.setIdUser(ruExpedition.getIdUser());
				rankingUsersList.add(rankingUsersListExpedition);
			}
		
		}
		
		
	}

	@Override
	public void onGetNewGenericSSEMessage(int type, String message) {

	}

	@Override
	public void onGetErrorSSE(Throwable arg0) {
		
	}

	/**
	 * Counts how many times the current user appears in the participant lists of all loaded
	 * expeditions, then compares the count with the configured limit. For example, with limit "2"
	 * and the user in two expeditions, it returns true. A non-numeric limit makes parseInt throw
	 * NumberFormatException.
	 */
	private boolean moreThanMax() {
		String s = (String) ClientConfigService.getClientConfig().get(ClientConfigService.MAX_EXPEDITION_PER_TIME);
		int cont = 0;
		
		if(associationExpeditions!=null) {
			Integer currentUserId = LocalGameData.getUser().getIdUser();
			for (int k = 0; k < associationExpeditions.size(); k++) {
				AssociationExpedition ae = associationExpeditions.get(k);
				if(ae!=null && ae.getGameDataList()!=null) {
					for (AssociationExpeditionGameData aeGd : ae.getGameDataList()) {
						if(Objects.equals(aeGd.getIdUser(), currentUserId))
						cont++;
					}
				}				
			}
		}
		if(cont>=Integer.parseInt(s)) {
			return true;
		} 
		return false;
	

	}
	
	/**
	 * Stops with an alert when the user is at the limit. An idAwardExpeditionTemp of 0 means the
	 * id from the last loaded associationExpedition is used instead.
	 */
	public void startExpedition(final int level, final int idAwardExpeditionTemp) {
		if (moreThanMax()) {
			String s = (String) ClientConfigService.getClientConfig().get(ClientConfigService.MAX_EXPEDITION_PER_TIME);
			((Main) Gdx.app.getApplicationListener()).showAlert(LocalizedStrings.getString("maxExpedition",s), AlertDialog.MESSAGE_TYPE.GENERIC);
			return;
		}
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("idUser", LocalGameData.getUser().getIdUser().toString());
		paramMap.put("idServer", LocalGameData.getGameData().getIdServer().toString());
		paramMap.put("idAwardExpedition",
				String.valueOf(idAwardExpeditionTemp == 0 ? associationExpedition.getIdAwardExpedition() : idAwardExpeditionTemp));
		paramMap.put("level", String.valueOf(level));
		
		APIParameters params = new APIParameters(paramMap);

		new DataHelperManager(1035, params) {
			@Override
			public void onSuccess(JsonValue result) {
				super.onSuccess(result);
				Json js = new Json();
				js.setIgnoreUnknownFields(true);
				JsonValue v3 = result.get("associationExpeditions");
				if(v3!=null) {
					// Only the expedition list is read from this reply, and only the diplomacy tab
					// is refreshed if it exists.
					associationExpeditions = js.readValue(ArrayList.class, AssociationExpedition.class, v3);
				}
				if(diplomaziaTab!=null) {
					diplomaziaTab.refreshTab(associationExpeditions);
				}
				world3dMap.showNotificaSSE(271); //simulo l'arrivo dal socket
			};		
		};
	}
	
	/**
	 * size is the expedition's current participant count given by the caller; both the per-user
	 * limit and the participant cap must pass before request 1036 is sent.
	 */
	public void joinExpedition(final String idExpedition, int size) {
		
		if (moreThanMax()) {
			String s = (String) ClientConfigService.getClientConfig().get(ClientConfigService.MAX_EXPEDITION_PER_TIME);
			((Main) Gdx.app.getApplicationListener()).showAlert(LocalizedStrings.getString("maxExpedition",s), AlertDialog.MESSAGE_TYPE.GENERIC);
			return;
		}
		
		if (maxUsersNumInExpedition(size)) {
			String errore = LocalizedStrings.getString("maxNumOfPlayersInExpedition");
			((Main) Gdx.app.getApplicationListener()).showAlert(errore, AlertDialog.MESSAGE_TYPE.GENERIC);
			return;
		}
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("idUser", LocalGameData.getUser().getIdUser().toString());
		paramMap.put("idServer", LocalGameData.getGameData().getIdServer().toString());
		paramMap.put("idExpedition", String.valueOf(idExpedition));
		APIParameters params = new APIParameters(paramMap);

		new DataHelperManager(1036, params) {
			@Override
			public void onSuccess(JsonValue result) {
				super.onSuccess(result);
				Json js = new Json();
				js.setIgnoreUnknownFields(true);
				JsonValue v3 = result.get("associationExpeditions");
				if(v3!=null) {
					associationExpeditions = js.readValue(ArrayList.class, AssociationExpedition.class, v3);
				}
				if(diplomaziaTab!=null) {
					diplomaziaTab.refreshTab(associationExpeditions);
				}
				
			};		
		};
	}

	/**
	 * Sends request 1037 to remove idUserToDelete from the expedition, then refreshes the
	 * diplomacy tab from the returned list.
	 */
	public void deleteFromExpedition(String idExpedition, int idUserToDelete) {
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("idUser", LocalGameData.getUser().getIdUser().toString());
		paramMap.put("idServer", LocalGameData.getGameData().getIdServer().toString());
		paramMap.put("idExpedition", String.valueOf(idExpedition));
		paramMap.put("idUserToDelete", String.valueOf(idUserToDelete));
		APIParameters params = new APIParameters(paramMap);

		new DataHelperManager(1037, params) {
			@Override
			public void onSuccess(JsonValue result) {
				super.onSuccess(result);
				Json js = new Json();
				js.setIgnoreUnknownFields(true);
				JsonValue v3 = result.get("associationExpeditions");
				if(v3!=null) {
					associationExpeditions = js.readValue(ArrayList.class, AssociationExpedition.class, v3);
				}
				if(diplomaziaTab!=null) {
					diplomaziaTab.refreshTab(associationExpeditions);
				}
				
			};		
		};
	}

	/**
	 * Opens the divide dialog on the same stage, passing the association id and the total to
	 * divide.
	 */
	public void openCassaDivide(int total) {
		new DialogCassaDivide(world3dMap, idAssociation, total, LocalizedStrings.getString("divideCassa"), getStyleDialog(BasicDialog.DIALOG_COLOR.GREEN), stage, stageLoading).show(stage);		
	}
	

	// Callbacks 
	
	@Override
	public void onSpeditionChanged() {
		// A full reload: each SSE change re-requests all data and rebuilds every tab through
		// initMe.
		loadExpedition();
	}
	
	// Overrides

	@Override
	public void dispose() {
		// Removing the listener stops SSE changes from reloading a disposed dialog, and cancelling
		// the timer stops updates to its label.
		super.dispose();
		SSEMessageListenerModel.getInstance().removeListener(this);
		clearTimerTask();
	}
	
	/**
	 * Caps joining at fewer than 7 participants: a size of 6 passes and 7 or more is rejected.
	 */
	private boolean maxUsersNumInExpedition(int sizeTemp) {
		
		if (sizeTemp >= 7) {
			return true;
		} else {
			return false;
		}
	}
}
