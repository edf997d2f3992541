/*
 * Builds the list of Engagement cards shown to the player. Level-based suggestions and goals come
 * first, then an action or celebration hint depending on start-up events, then an association
 * prompt. Last come server-sent entries of types 4 to 7, rewritten into localized text. Each
 * card's id is its 1-based position when it is added, so ids stay contiguous even when server
 * entries fail to parse. show hides the cards during the first 20 tutorial steps, and
 * getTutorialEngagement supplies the single tutorial card.
 */
package com.galdarix.kob.service;

import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.Engagement;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.PowerCfg;
import com.galdarix.kob.screen.tutorial.Tutorial;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.Units;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class EngagementService {

	/**
	 * Holds no state; each call to getEngagements rebuilds the list from the caches.
	 */
	public EngagementService() {
		//1 SUGGERIMENTI
		//2 OBBIETTIVI
		//3 AZIONI
		//4 TRADING
		//5 COMPRA VENDITA IMMOBILI
		//6 - 7 MIGLIORI GIOCATORI
	}
	
	public boolean show(Tutorial tutorial) {
		
		// For example, a running tutorial at step 20 returns false, and at step 21 it returns
		// true.
		if(!tutorial.isRunning || tutorial.stepNow > 20) {
			return true;
		}
		
		return false;
	}
	
	public List<Engagement> getEngagements(){
		
		List<Engagement> engagementList = new ArrayList<Engagement>();
		GameData gameData = LocalGameData.getGameData();
		int level = gameData.getLevel();

		//***********
		//SUGGERIMENTI
		//***********
		
		if(level == 2) {
			Engagement engagement = new Engagement();
			engagement.setType(1);
			// size()+1 gives ids 1, 2, 3 and so on, in the order cards are appended.
			engagement.setId(engagementList.size()+1);
			engagement.setTitle(LocalizedStrings.getString("engagementTitleSuggestion"));
			engagement.setText(LocalizedStrings.getString("engagementBody_2"));
			engagementList.add(engagement);
		}
		
		// Level 2 gets both the _2 and the _6 suggestions; level 3 gets only _6.
		if(level == 2 || level == 3) {
			Engagement engagement = new Engagement();
			engagement.setType(1);
			engagement.setId(engagementList.size()+1);
			engagement.setTitle(LocalizedStrings.getString("engagementTitleSuggestion"));
			engagement.setText(LocalizedStrings.getString("engagementBody_6"));
			engagementList.add(engagement);
		}
		
		if(level == 4) {
			Engagement engagement = new Engagement();
			engagement.setType(1);
			engagement.setId(engagementList.size()+1);
			engagement.setTitle(LocalizedStrings.getString("engagementTitleSuggestion"));
			engagement.setText(LocalizedStrings.getString("engagementBody_7"));
			engagementList.add(engagement);
		}
		
		if(level == 4 || level == 5 || level == 6) {
			// The power values at list indices 5 and 6 fill the text. Levels 4 and 5 show both
			// values, and level 6 shows only the upper one.
			int nextLevelFrom = ((PowerCfg) CachePowerCfgService.getDatas().get(5)).getPower();
			int nextLevelTo = ((PowerCfg) CachePowerCfgService.getDatas().get(6)).getPower();
			Engagement engagement = new Engagement();
			engagement.setType(2);
			engagement.setId(engagementList.size()+1);
			engagement.setTitle(LocalizedStrings.getString("engagementTitleNextGoal"));
			if(level == 4 || level == 5) {
				engagement.setText(LocalizedStrings.getString("engagementBody_8", String.valueOf(nextLevelFrom), String.valueOf(nextLevelTo)));
			}else {
				engagement.setText(LocalizedStrings.getString("engagementBody_9", String.valueOf(nextLevelTo)));
			}
			engagementList.add(engagement);
		}

		//***********
		//OBBIETTIVI
		//***********
		PowerCfg powerCfg = (PowerCfg) CachePowerCfgService.getDatas().get(level);
		if(powerCfg != null && powerCfg.getBonusType() == 11 ) {
			Engagement engagement = new Engagement();
			engagement.setType(2);
			engagement.setId(engagementList.size()+1);
			engagement.setTitle(LocalizedStrings.getString("engagementTitleNextGoal"));
			if(level == 3) {
				engagement.setText(LocalizedStrings.getString("engagementBody_5", getPowerCfgAmount(level), String.valueOf(powerCfg.getPower())));
			}else {
				engagement.setText(LocalizedStrings.getString("engagementBody_3", getPowerCfgAmount(level), String.valueOf(powerCfg.getPower())));
			}
			engagementList.add(engagement);
		}
		
		//*********
		//AZIONI
        //*********
		if(CacheStartUpEventsService.getStartUpEventsByState(0).size()> 0) {
			Engagement engagement = new Engagement();
			engagement.setType(3);
			engagement.setId(engagementList.size()+1);
			engagement.setTitle(LocalizedStrings.getString("engagementTitleAction"));
			engagement.setText(LocalizedStrings.getString("engagementBody_4"));
			engagementList.add(engagement);
		}else {
			if(gameData.getLastPowerCelebration() <= 70) {
				Engagement engagement = new Engagement();
				engagement.setType(1);
				engagement.setId(engagementList.size()+1);
				engagement.setTitle(LocalizedStrings.getString("engagementTitleSuggestion"));
				engagement.setText(LocalizedStrings.getString("engagementBody_16"));
				engagementList.add(engagement);
			}

		}
		
		//*******************************************************
		//PROPOSTA ASSOCIAZIONE
		//*******************************************************
		if(level >= 7 && gameData.getIdAssociation().equals(0) ) {
			Engagement engagement = new Engagement();
			engagement.setType(1);
			engagement.setId(engagementList.size()+1);
			engagement.setTitle(LocalizedStrings.getString("engagementTitleSuggestion"));
			engagement.setText(LocalizedStrings.getString("engagementBody_11"));
			engagementList.add(engagement);
		}



		//****************************************************************************
		//TRADING - IMMOBILI - MIGLIORI GIOCATORI
		//**********************************************************************
		ArrayList<Engagement> engagementsServer = CacheEngagementsService.getEngagements();
		if(engagementsServer != null) {
			for(Engagement engServer : engagementsServer) {
				if(engServer.getType() != null && engServer.getType().equals(4)) {
					Engagement parsed = prepareBestTradingDeal(engServer);
					if(parsed != null) {
						parsed.setId(engagementList.size()+1);
						engagementList.add(parsed);
					}
				}else if(engServer.getType() != null && engServer.getType().equals(5)) {
					Engagement parsed = prepareBestRealEstateDeal(engServer);
					if(parsed != null) {
						parsed.setId(engagementList.size()+1);
						engagementList.add(parsed);
					}
				}else if(engServer.getType() != null && (engServer.getType().equals(6) || engServer.getType().equals(7))) {
					Engagement parsed = prepareBestPlayers(engServer);
					if(parsed != null) {
						parsed.setId(engagementList.size()+1);
						engagementList.add(parsed);
					}
				}
			}		
		}

		return engagementList;
	}
	
	private Engagement prepareBestTradingDeal(Engagement engServer) {
		
		try {
			Engagement engagement = new Engagement();
			engagement.setType(engServer.getType());
			engagement.setTitle(LocalizedStrings.getString(engServer.getTitle()));

			String who1 = "";
			// A user id of 0 or less shows the localized public-offers label instead of a player
			// name. A non-numeric id throws, which is caught below and drops the card.
			int idu1 = Integer.parseInt(engServer.getUser1());
			if(idu1 > 0) {
				who1 = PlayersService.getUserNameById(idu1);
			}else {
				who1 = LocalizedStrings.getString("publicOffers");
			}

			String who2 = "";
			int idu2 = Integer.parseInt(engServer.getUser2());
			if(idu2 > 0) {
				who2 = PlayersService.getUserNameById(idu2);
			}else {
				who2 = LocalizedStrings.getString("publicOffers");
			}

			// prepare the subject 1 - 2 and the verb
			String verb = null;
			String subject = null;
			// Action 1 selects the bought and from keys; every other value selects sold and to.
			int action = Integer.parseInt(engServer.getAction());
			if(action == 1) {
				verb = LocalizedStrings.getString("acquistato");
				subject = LocalizedStrings.getString("da");
			}else {
				verb = LocalizedStrings.getString("venduto");
				subject = LocalizedStrings.getString("a");
			}

			//parse quantity and price and format
			String quantity = Units.getFormattedValue(engServer.getAmount());
			String unitName = TradingService.getRawName(Integer.parseInt(engServer.getIdRaw()));
			String price = Currency.getFormattedValue(engServer.getValue());
			// The server's text field is itself a localization key, filled with these seven
			// arguments in this order.
			engagement.setText(LocalizedStrings.getString(engServer.getText(),who1, verb, subject, who2,  quantity , unitName, price));
			return engagement;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private Engagement prepareBestRealEstateDeal(Engagement engServer) {
		
		try {
			Engagement engagement = new Engagement();
			engagement.setType(engServer.getType());
			engagement.setTitle(LocalizedStrings.getString(engServer.getTitle()));
			// Both user ids go straight to a name lookup here, with no public-offers fallback for
			// ids of 0 or less.
			String who1 = PlayersService.getUserNameById(Integer.parseInt(engServer.getUser1()));
			String structName = LocalizedStrings.getString(StructureService.getDescription(engServer.getStructure()));
			String who2 = PlayersService.getUserNameById(Integer.parseInt(engServer.getUser2()));
			String price = Currency.getFormattedValue(engServer.getValue());
			engagement.setText(LocalizedStrings.getString(engServer.getText(),who1, structName, who2, price));
			return engagement;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private Engagement prepareBestPlayers(Engagement engServer) {
		
		try {
			Engagement engagement = new Engagement();
			engagement.setType(engServer.getType());
			engagement.setTitle(LocalizedStrings.getString(engServer.getTitle()));
			
//			prepare the string
			String text = LocalizedStrings.getString(engServer.getText());
			String user1 = preparePlayer(engServer.getUser1());
			// Without a first player the card is dropped. Otherwise names are appended,
			// comma-separated and ending with a period; for example, two players A and B produce
			// "text A, B.".
			if(user1.equals("")) return null;

			text += " "+user1;
			
			String user2 = preparePlayer(engServer.getUser2());
			if(user2.equals("")) {//manca il 2
				text+=".";
			}else {
				text+=", "+user2;
				
				// The third player is checked only when a second one exists.
				String user3 = preparePlayer(engServer.getUser3());
				if(user3.equals("")) {//manca il 3
					text+=".";

				}else {
					text+=", "+user3+".";

				}
			}
			engagement.setText(text);

			return engagement;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	private String getPowerCfgAmount(int level) {
		PowerCfg powerCfg = (PowerCfg) CachePowerCfgService.getDatas().get(level);
		int mult = 0;
		// Bonus codes 1 to 6 map to fixed multipliers; any other code leaves mult at 0, which
		// makes the amount zero. For example, amount 3 with code 2 gives 600000 before formatting.
		switch (powerCfg.getBonusCode()) {
		
			case 1:
				mult = 100000;
				break;
			case 2:
				mult = 200000;
				break;
			case 3:
				mult = 500000;
				break;
			case 4:
				mult = 1000000;
				break;
			case 5:
				mult = 2000000;
				break;
			case 6:
				mult = 5000000;
				break;
		}
		
		BigDecimal decimal = new BigDecimal(powerCfg.getAmount()).multiply(new BigDecimal(mult));
		String amount  =Currency.getFormattedValue(decimal);
		
		return amount;
	}
	
	
	
	public List<Engagement> getTutorialEngagement(int step){
		List<Engagement> engagementList = new ArrayList<Engagement>();
		
		// SUGGESTION
		if(step == 16) {
			Engagement suggestion = new Engagement();
			suggestion.setType(1);
			suggestion.setTitle(LocalizedStrings.getString("engagementTitleSuggestion"));
			suggestion.setText(LocalizedStrings.getString("engagementBody_1"));
			engagementList.add(suggestion);
		}
		
		return engagementList;
	}
	
	private String preparePlayer(String user) {
		// Null becomes an empty string, which prepareBestPlayers treats as an absent player.
		if(user == null) {
			return "";
		}
		
		return user;
	}
}
