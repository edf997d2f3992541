/*
 * Builds the data behind an events screen: a colour and icon name per numeric event type, a sorted
 * list of events with prizes and rankings, per-industry totals for special structures, and reward
 * pack names. getEvents groups the ranking and inventory-config lists by event type 1 to 9. It
 * then turns each award configuration except types 7 and 8 into an Event. getSpecialStructureEvent
 * works only on type 6 rankings and checks each against the user's structures of industry type 3
 * or 4. The class holds no state, so its methods can be called in any order.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.Association;
import com.galdarix.kob.model.AwardCfg;
import com.galdarix.kob.model.AwardRanking;
import com.galdarix.kob.model.AwardSpecialStructure;
import com.galdarix.kob.model.InventoryCFG;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.User;
import com.galdarix.kob.model.internal.event.Event;
import com.galdarix.kob.model.internal.event.EventDetail;
import com.galdarix.kob.model.internal.event.EventPack;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.Units;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventService {

	/**
	 * Event state codes as read from AwardCfg.getState; the sort in getEvents puts a higher code
	 * first, so running events lead, then announced, then planned.
	 */
	public static final int STATE_PLANNED = 1;
	public static final int STATE_ANNOUNCED = 2;
	public static final int STATE_RUNNING = 3;
	
	/**
	 * Types 1 to 6 and 9 each pick a colour; any other type, such as 7, 8 or 0, falls back to the
	 * same dark green as type 2.
	 */
	public Color getColor(int type) {
		Color color = Colors.BG_DARCKGREEN;
		if(type == 1) {
			color = Colors.BG_BLACKGREEN;
		} else if(type == 2) {
			color = Colors.BG_DARCKGREEN;
		} else if(type == 3) {
			color = Colors.BG_ORANGE;
		} else if(type == 4) {
			color = Colors.BG_DARCKBLUE;
		} else if(type == 5) {
			color = Colors.BG_PURPLE;
		} else if(type == 6) {
			color = Colors.BG_DARCKERGREEN;
		} else if(type == 9) {
			color = Colors.BG_PURPLE_2;
		}
		return color;
	}
	
	
	/**
	 * Types 1 to 9 map to an asset name and any other type to an empty base, so off then yields
	 * just "_off". Types 7 and 8 log an error on every call but still return their name.
	 */
	public String getIcon(int type, boolean off) {
		String icon = "";
		if(type == 1) {
			icon = "event_commerce_big";
		} else if(type == 2) {
			icon = "event_market_big";
		} else if(type == 3) {
			icon = "event_mining_big";
		} else if(type == 4) {
			icon = "event_trading_big";
		} else if(type == 5) {
			icon = "event_real_estate_big";
		} else if(type == 6) {
			icon = "event_special_structures_big";
		} else if(type == 7) {
			Gdx.app.error("EVENTService", "icon asset missing? event_association_big");
			icon = "event_association_big";
		} else if(type == 8) {
			Gdx.app.error("EVENTService", "icon asset missing? event_daily_big");
			icon = "event_daily_big";
		} else if(type == 9) {
			icon = "event_spedizione_big";
		}
		
		if(off) {
			icon += "_off";
		}
		
		return icon;
	}
	
	
	/**
	 * Returns one Event per active award configuration, sorted. Its rankings and the user's
	 * position come from awardRankingList, and its prize text from inventoryCFGList grouped by
	 * type.
	 */
	public List<Event> getEvents(User myUser, List<InventoryCFG> inventoryCFGList, List<AwardCfg> awardCfgList, List<AwardRanking> awardRankingList) {
		List<Event> somethings = new ArrayList<Event>();
		HashMap<Integer, Integer> myAwards = new HashMap<Integer, Integer>();
		HashMap<Integer, List<AwardRanking>> rankings = new HashMap<Integer, List<AwardRanking>>();
		
		List<AwardRanking> rankingType1 = new ArrayList<AwardRanking>();
		List<AwardRanking> rankingType2 = new ArrayList<AwardRanking>();
		List<AwardRanking> rankingType3 = new ArrayList<AwardRanking>();
		List<AwardRanking> rankingType4 = new ArrayList<AwardRanking>();
		List<AwardRanking> rankingType5 = new ArrayList<AwardRanking>();
		List<AwardRanking> rankingType6 = new ArrayList<AwardRanking>();
		List<AwardRanking> rankingType7 = new ArrayList<AwardRanking>();
		List<AwardRanking> rankingType8 = new ArrayList<AwardRanking>();
		List<AwardRanking> rankingType9 = new ArrayList<AwardRanking>();
		
		for (AwardRanking aw : awardRankingList) {
			if(aw.getType().intValue() == 1) {
				rankingType1.add(aw);
			} else if(aw.getType().intValue() == 2) {
				rankingType2.add(aw);
			} else if(aw.getType().intValue() == 3) {
				rankingType3.add(aw);
			} else if(aw.getType().intValue() == 4) {
				rankingType4.add(aw);
			} else if(aw.getType().intValue() == 5) {
				rankingType5.add(aw);
			} else if(aw.getType().intValue() == 6) {
				rankingType6.add(aw);
			} else if(aw.getType().intValue() == 7) {
				rankingType7.add(aw);
			} else if(aw.getType().intValue() == 8) {
				rankingType8.add(aw);
			}  else if(aw.getType().intValue() == 9) {
				rankingType9.add(aw);
			}
			
			// Keeps the smallest position per type: positions 5 and then 2 for type 3 leave 3 ->
			// 2, and a later 7 changes nothing. A type where myUser has no entry stays absent, so
			// setMyPosition later receives null.
			if(aw.getIdUser().equals(myUser.getIdUser())) {
				Integer temp =  myAwards.get(aw.getType());
				if(temp != null) {
					if(aw.getPosition() < temp ) {
						myAwards.put(aw.getType(), aw.getPosition());
					}
				} else {
					myAwards.put(aw.getType(), aw.getPosition());
				}
			}
			
		}
		
		// All nine keys are filled even when a list is empty, so a lookup for any type from 1 to 9
		// gets a list, never null.
		rankings.put(1, rankingType1);
		rankings.put(2, rankingType2);
		rankings.put(3, rankingType3);
		rankings.put(4, rankingType4);
		rankings.put(5, rankingType5);
		rankings.put(6, rankingType6);
		rankings.put(7, rankingType7);
		rankings.put(8, rankingType8);
		rankings.put(9, rankingType9);
		
		HashMap<Integer, List<InventoryCFG>> invMap = createInventoryMap(inventoryCFGList);
		
		for (AwardCfg aw : awardCfgList) {
			if(isActive(aw)) {

				Event event = new Event();
				event.setType(aw.getType());
				event.setDescription(getDescription(aw.getType()));
				event.setClaim(getClaim(aw.getType()));
				List<InventoryCFG> invCfg = invMap.get(aw.getType());
				event.setInventoryCFGList(invCfg);
				event.setState(aw.getState());
				// Running events measure against their end time and the others against their start
				// time, both on the server-synchronised clock. Only running events can be hot,
				// when the difference is at most 64800 seconds (18 hours).
				if(event.getState() == STATE_RUNNING) {
					int secondsDifference = DateTime.secondsDifference(aw.getDateTimeEnd(), DateTime.getNow_ServerDateSincronized());
					event.setEndsIn(DateTime.getShortTime(secondsDifference));
					event.setHot(secondsDifference <= (60*60*18) ? true : false);
					event.setSecondsDifference(secondsDifference);
				} else {
					int secondsDifference = DateTime.secondsDifference(aw.getDateTimeStart(), DateTime.getNow_ServerDateSincronized()); 
					event.setEndsIn(DateTime.getShortTime(secondsDifference));
					event.setHot(false);
					event.setSecondsDifference(secondsDifference); 
				}
				
				// Type 9 shows its raw award data string as its single prize; other types show one
				// summed pack value built from their inventory configs.
				if(aw.getType().intValue() == 9) {
					ArrayList<String> auxPrizes = new ArrayList<String>();
					auxPrizes.add(aw.getAwardCfgData());
					event.setPrizes(auxPrizes);
				} else {
					event.setPrizes(getPrizes(invCfg));
				}
				
				
				// Every event gets the same map holding all nine types' rankings, not only its own
				// list, so readers must pick entries by the event's type.
				event.setAwards(rankings);
				event.setMyPosition(myAwards.get(aw.getType()));
				somethings.add(event);
			}
		}
		
		// Sorts by state descending, then by secondsDifference ascending, so the running event
		// with the smallest difference comes first.
		Collections.sort(somethings, new EventsStateComparator());
		
		return somethings;
	}
	
	/**
	 * Each (industry type, industry) pair among type 6 rankings becomes one AwardSpecialStructure.
	 * Its globalSold is the summed score and teams the number of rankings: scores 40 and 60 on one
	 * pair give 100 and 2. The output order follows HashMap iteration and is not sorted.
	 */
	public List<AwardSpecialStructure> getSpecialStructureEvent(List<Structure> userStructures, List<AwardRanking> awardRankings) {
		HashMap<Integer, HashMap<Integer, AwardSpecialStructure>> temp1 = new HashMap<Integer, HashMap<Integer, AwardSpecialStructure>>();
		HashMap<Integer, Integer> tempMyStructres = getSpecialStructuresOwned(userStructures);
		
		List<AwardSpecialStructure> awardsSpecialStructure = new ArrayList<AwardSpecialStructure>();
		for (AwardRanking aw : awardRankings) {
			if(aw.getType().equals(6)) {
				HashMap<Integer, AwardSpecialStructure> subTemp = temp1.get(aw.getIdIndustryType());
				if(subTemp == null) {
					subTemp = new HashMap<Integer, AwardSpecialStructure>();
				}
				
				AwardSpecialStructure awspecial = subTemp.get(aw.getIdIndustry());
				if(awspecial != null) {
					awspecial.setGlobalSold(awspecial.getGlobalSold() + aw.getScore());
					awspecial.setTeams(awspecial.getTeams() + 1);
				} else {
					awspecial = new AwardSpecialStructure();
					awspecial.setIdIndustryType(aw.getIdIndustryType());
					awspecial.setIdIndustry(aw.getIdIndustry());
					awspecial.setGlobalSold(aw.getScore());
					awspecial.setTeams(1);
					awspecial.setOwned(false);
				}
				
				// The check depends only on the pair, so it gives the same answer for every
				// ranking of that pair.
				if(isOwned(tempMyStructres, aw)) {
					awspecial.setOwned(true);
				}
				
				subTemp.put(aw.getIdIndustry(), awspecial);
				temp1.put(aw.getIdIndustryType(), subTemp);
			}
		}
		
		Iterator it1 = temp1.entrySet().iterator();
		while (it1.hasNext()) {
			Map.Entry pair = (Map.Entry)it1.next();
			HashMap<Integer, AwardSpecialStructure> hm = (HashMap<Integer, AwardSpecialStructure>) pair.getValue();
			Set set = hm.entrySet();
			Iterator i = set.iterator();
			while(i.hasNext()){
		         Map.Entry me = (Map.Entry)i.next();
		         awardsSpecialStructure.add((AwardSpecialStructure) me.getValue());
		    }
		}
		
		return awardsSpecialStructure;
	}
	
	/**
	 * Maps industry id to industry type for structures of type 3 or 4 only; if two such structures
	 * share an id, the later one in the list wins.
	 */
	private HashMap<Integer, Integer> getSpecialStructuresOwned(List<Structure> userStructures) {
		HashMap<Integer, Integer> hm = new HashMap<Integer, Integer>();
		for (Structure st : userStructures) {
			if(st.getIdIndustryType().equals(3) || st.getIdIndustryType().equals(4)) {
				hm.put(st.getIdIndustry(), st.getIdIndustryType());
			}
		}
		
		return hm;
	}
	
	/**
	 * Linear scan for an entry whose key equals the ranking's industry id and whose value equals
	 * its industry type; an empty map gives false.
	 */
	private boolean isOwned(HashMap<Integer, Integer> tempMyStructres, AwardRanking aw) {
		Iterator it1 = tempMyStructres.entrySet().iterator();
		while (it1.hasNext()) {
			Map.Entry sp = (Map.Entry) it1.next();
			Integer key = (Integer) sp.getKey();
			if(sp.getValue().equals(aw.getIdIndustryType()) && key.equals(aw.getIdIndustry())) {
				return true;
			}
		}
		
		return false;
	}
	public List<EventDetail> getEventDetail(int type) {
		List<EventDetail> eventsDetail = new ArrayList<EventDetail>();
		return eventsDetail;
	}
	
	public List<EventDetail> getAssociationEventDetail(int myAssociationPosition, List<Association> associationList) {
		List<EventDetail> eventsDetail = new ArrayList<EventDetail>();
		return eventsDetail;
	}
	
	/**
	 * Key is "event" plus the type, e.g. "event3"; getClaim does the same with "eventClaim".
	 */
	public String getDescription(int type) {
		return LocalizedStrings.getString("event" + type);
	}
	
	private String getClaim(int type) {
		return LocalizedStrings.getString("eventClaim" + type);
	}
	
	/**
	 * Each config pays its cost once per rank it covers: cost 100 for positions 4 to 10 adds 100 *
	 * 7 = 700. The single line is the localised "eventPack" label, a space and the formatted
	 * total; an empty list gives 0.
	 */
	private List<String> getPrizes(List<InventoryCFG> invCfg) {
		List<String> descriptions = new ArrayList<String>();
		int value = 0;
		for (InventoryCFG i : invCfg) {
			int positions = i.getPositionMax() - i.getPositionMin() + 1;
			value += i.getCost() * positions;
		}
		descriptions.add(LocalizedStrings.getString("eventPack") + " " + Units.getFormattedValue(value));
		return descriptions;
	}
	
	/**
	 * Buckets configs by event type 1 to 9 and drops configs of any other type. An award type
	 * outside that range therefore gets null from the map.
	 */
	private HashMap<Integer, List<InventoryCFG>> createInventoryMap(List<InventoryCFG> InventoryCFGList) {
		HashMap<Integer, List<InventoryCFG>> invMap = new HashMap<Integer, List<InventoryCFG>>();
		
		List<InventoryCFG> listType1 = new ArrayList<InventoryCFG>();
		List<InventoryCFG> listType2 = new ArrayList<InventoryCFG>();
		List<InventoryCFG> listType3 = new ArrayList<InventoryCFG>();
		List<InventoryCFG> listType4 = new ArrayList<InventoryCFG>();
		List<InventoryCFG> listType5 = new ArrayList<InventoryCFG>();
		List<InventoryCFG> listType6 = new ArrayList<InventoryCFG>();
		List<InventoryCFG> listType7 = new ArrayList<InventoryCFG>();
		List<InventoryCFG> listType8 = new ArrayList<InventoryCFG>();
		List<InventoryCFG> listType9 = new ArrayList<InventoryCFG>();
		
		for (InventoryCFG invCfg : InventoryCFGList) {
			if(invCfg.getEventType() == 1) {
				listType1.add(invCfg);
			} else if(invCfg.getEventType() == 2) {
				listType2.add(invCfg);
			} else if(invCfg.getEventType() == 3) {
				listType3.add(invCfg);
			} else if(invCfg.getEventType() == 4) {
				listType4.add(invCfg);
			} else if(invCfg.getEventType() == 5) {
				listType5.add(invCfg);
			} else if(invCfg.getEventType() == 6) {
				listType6.add(invCfg);
			} else if(invCfg.getEventType() == 7) {
				listType7.add(invCfg);
			} else if(invCfg.getEventType() == 8) {
				listType8.add(invCfg);
			}  else if(invCfg.getEventType() == 9) {
				listType9.add(invCfg);
			}
		}
		
		invMap.put(1, listType1);
		invMap.put(2, listType2);
		invMap.put(3, listType3);
		invMap.put(4, listType4);
		invMap.put(5, listType5);
		invMap.put(6, listType6);
		invMap.put(7, listType7);
		invMap.put(8, listType8);
		invMap.put(9, listType9);
		
		return invMap;
	}
	
	/**
	 * Types 7 and 8 are left out of getEvents; every other type, including ones outside 1 to 9,
	 * counts as active.
	 */
	private boolean isActive(AwardCfg aw) {
		if(aw.getType().equals(7) || aw.getType().equals(8)) {
			return false;
		}
		return true;
	}
	
	/**
	 * The name ends with the position itself for 1 to 3, then with a band: 4 to 10 -> 4, 11 to 20
	 * -> 5, 21 to 50 -> 6, 51 to 100 -> 7, 101 and up -> 8. Type 2, position 15 gives
	 * "event_pack_2_5"; a position of 0 or less is used as is.
	 */
	public EventPack getPackReward(List<InventoryCFG> inventoryCFG, int type, int position) {
		String pack = "event_pack_" + type + "_" + (position < 4 ? position : position < 11 ? "4" : position < 21 ? "5" : position < 51 ? "6": position < 101 ? "7" : "8");
		
		// Unlike getPrizes, each cost is added once, not multiplied by its position range; a null
		// list logs an error and leaves the value at 0.
		int i = 0;
		if(inventoryCFG != null) {
			for (InventoryCFG invCfg : inventoryCFG) {
				i += invCfg.getCost();
			}
		} else {
			Gdx.app.error("EventService", "inventoryCFGList IS NULL");
		}
		
		return new EventPack(pack, Units.getFormattedValue(i));
	}
	
	private class EventsStateComparator implements Comparator<Event> {
		
		EventsStateComparator() {}
		
        @Override
        public int compare(Event o1, Event o2) {
            int compare = o2.getState().compareTo(o1.getState());
            if (compare != 0) {
                return compare;
            } else {
            	return o1.getSecondsDifference().compareTo(o2.getSecondsDifference());
            }
        }
    }
}
