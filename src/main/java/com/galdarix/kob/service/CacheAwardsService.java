/*
 * Keeps the awards list in a static field and as JSON in the "awards" file. init replaces both,
 * and getAwards returns the memory list if it is non-empty, otherwise a fresh read of the file.
 * Each update or remove first reloads the list from the file, changes it in memory by award id and
 * writes it back, so after any of these calls memory matches what was written.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.Award;

import java.util.ArrayList;
import java.util.Iterator;

public class CacheAwardsService {
	private static ArrayList<Award> awardsList;
	
	public static void init(ArrayList<Award> awards) {
		writoOnFile(awards);
		writoOnMemory(awards);
	}
	
	public static ArrayList<Award> getAwards() {
		if (awardsList != null && awardsList.size() > 0) {
			return awardsList;
		} else {
			return getFromFile();
		}
	}
	
	public static void updateData(ArrayList<Award> awards) {
		
		// Reloading from the file discards any in-memory changes that were never written.
		awardsList = getFromFile();
		// A null list still rewrites the file with its current content.
		if (awards != null) {
			for (Award a : awards) {
				updateMemory(a);
			}
		}
		writoOnFile(awardsList);
	}
	
	public static void updateData(Award award) {
		awardsList =  getFromFile();
		updateMemory(award);
		writoOnFile(awardsList);
	}
	
	public static void remove(Award award) {
		awardsList = getFromFile();
		removeFromMemory(award);
		writoOnFile(awardsList);
	}
	
	private static void writoOnFile(ArrayList<Award> awards) {
		Json json = new Json();
		String data = json.prettyPrint(json.toJson(awards));

		FileHelper.writeToFile("awards", data, false, 2);
	}
	
	private static void writoOnMemory(ArrayList<Award> awards) {
		CacheAwardsService.awardsList = awards;
	}
	
	private static ArrayList<Award> getFromFile() {
		Json json = new Json();
		ArrayList<Award> delimitations = json.readValue(ArrayList.class, Award.class, LocalGameData.getDataFromFileSystem("awards"));

		return delimitations;
	}
	
	/**
	 * Removes only the first award with an equal id; if none matches, the list is unchanged.
	 */
	private static void removeFromMemory(Award award) {
		Iterator<Award> iterator = awardsList.iterator();
		while (iterator.hasNext()) {
			Award a = iterator.next();
			
			if (a.getIdAward().equals(award.getIdAward())) {
				iterator.remove();
				break;
			}
			
		}
	}
	
	/**
	 * Upsert by id: a matching award is replaced at the same index, otherwise it is appended. E.g.
	 * ids [5, 7] with 7 updated stay [5, 7]; adding 9 gives [5, 7, 9].
	 */
	private static ArrayList<Award> updateMemory(Award award)
	{
		boolean trovato=false;
		for(int i=0; i<awardsList.size(); i++)
		{
			if(awardsList.get(i).getIdAward().equals(award.getIdAward()))
			{
				awardsList.set(i, award);
				trovato=true;
				break;
			}
		}	
		if(!trovato)
			awardsList.add(award);
		
		return awardsList;
	}
}
