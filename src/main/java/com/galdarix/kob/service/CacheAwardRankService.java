/*
 * Caches award rankings both in a static list and as JSON in the "awardRanking" file; init writes
 * the file and then the memory copy. getAwardsRank prefers a non-empty memory list and otherwise
 * reads the file. getAwardsRankByType stores that result in the static list before filtering a
 * copy of it by type.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.AwardRanking;

import java.util.ArrayList;
import java.util.Iterator;

public class CacheAwardRankService {

	private static ArrayList<AwardRanking> awardsRankingList;
	
	public static void init(ArrayList<AwardRanking> awards) {
		writoOnFile(awards);
		writoOnMemory(awards);
	}
	
	public static ArrayList<AwardRanking> getAwardsRank() {
		if (awardsRankingList != null && awardsRankingList.size() > 0) {
			return awardsRankingList;
		} else {
			
			// The file result is not kept here, so while the cache is empty every call reads the
			// file again.
			return getFromFile();
		}
	}
	
	public static ArrayList<AwardRanking> getAwardsRankByType(int type) {
		// Must be assigned before filtering, because filterAwardsRankingByType reads the static
		// field.
		awardsRankingList = getAwardsRank();
		
		return filterAwardsRankingByType(type);
	}
	
		
	private static void writoOnFile(ArrayList<AwardRanking> ranking) {
		Json json = new Json();
		String data = json.prettyPrint(json.toJson(ranking));

		FileHelper.writeToFile("awardRanking", data, false, 2);
	}
	
	private static ArrayList<AwardRanking> filterAwardsRankingByType(int type)
	{
		// Filters a copy so the cached list keeps every type, e.g. types [1, 2, 1] filtered by 1
		// return two entries.
		ArrayList<AwardRanking> listCopy = new ArrayList<AwardRanking>(awardsRankingList);
		Iterator<AwardRanking> iterator = listCopy.iterator();
		while (iterator.hasNext()) {
			AwardRanking ar = iterator.next();
			
			if(ar.getType() != type)
				iterator.remove();
		}
		
		
		return listCopy;
	}
	
	private static void writoOnMemory(ArrayList<AwardRanking> awards) {
		CacheAwardRankService.awardsRankingList = awards;
	}
	
	private static ArrayList<AwardRanking> getFromFile() {
		Json json = new Json();
		ArrayList<AwardRanking> ranking = json.readValue(ArrayList.class, AwardRanking.class, LocalGameData.getDataFromFileSystem("awardRanking"));

		return ranking;
	}
}
