/*
 * Saves the player ranking as a JSON file, reads it back, and serves names, search and avatar
 * parts from it. getRankingHashMap reads the file once into a static map keyed by user id, and
 * getUserById and getUserNameById use that map. Avatars are stored as one "image;background"
 * string that getAvatarToSave builds and the getAvatar methods split.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.utilities.Colors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PlayersService {
	
	/**
	 * Built on first use and kept from then on; saveUsersRanking does not clear it, so lookups do
	 * not see later saves.
	 */
	private static HashMap<Integer, Ranking_v7> rankingMap;
	
	public static void saveUsersRanking(ArrayList<Ranking_v7> userRankingList) {
		Json json = new Json();
		String data = json.toJson(userRankingList);
		String prettyJson = json.prettyPrint(data);
		FileHelper.writeToFile("rankingData", prettyJson, false, 2);
	}

	public static ArrayList<Ranking_v7> getRanking() {
		Json json = new Json();
		
		@SuppressWarnings("unchecked")
		ArrayList<Ranking_v7> ranking = json.readValue(ArrayList.class, Ranking_v7.class, LocalGameData.getDataFromFileSystem("rankingData"));
		
		return ranking;
	}
	
	/**
	 * Sorts the given list in place by power, ascending, and reverses it when descending is true;
	 * the returned list is the same object.
	 */
	public static ArrayList<Ranking_v7> orderBy(ArrayList<Ranking_v7> ranking, Boolean descending) {
		if(descending) {
			Collections.sort(ranking, new PowerComparator());
			Collections.reverse(ranking);
		} else {
			Collections.sort(ranking, new PowerComparator()); 
		}
		
		return ranking;
	}

	public static HashMap<Integer, Ranking_v7> getRankingHashMap() {
		if(rankingMap != null) {
			return rankingMap;
		}
		
		rankingMap = new HashMap<Integer, Ranking_v7>();
		for (Ranking_v7 r : getRanking()) {
			rankingMap.put(r.getIdUser(), r);
		}
		
		return rankingMap;
	}
	
	public static Ranking_v7 getUserById(int id) {
		return getRankingHashMap().get(id);
	}
	
	public static String getUserNameById(int id) {
		return getUserName(getUserById(id));
	}
	
	public static String getUserName(Ranking_v7 ranking_v7) {
		String userName = "-";
		if(ranking_v7 != null) {
			// In debug builds the id is appended, as in "name id:42"; a null entry shows as "-".
			userName = !Configuration.DEBUG ? ranking_v7.getName() : ranking_v7.getName() + " id:" + ranking_v7.getIdUser();
		}
		
		return userName;
	}
	

	/**
	 * Case-insensitive substring match against the shown name. In debug mode the appended id text
	 * also matches, and a null entry matches a search for "-".
	 */
	public static ArrayList<Ranking_v7> findUser(List<Ranking_v7> users, String searchString) {
		searchString = searchString.toLowerCase();
		
		ArrayList<Ranking_v7> findedUsers = new ArrayList<Ranking_v7>();
		for (Ranking_v7 user : users) {
			String username = getUserName(user);
			username = username.toLowerCase();
			if(username.contains(searchString)) {
				findedUsers.add(user);
			}
		}
		return findedUsers;
	}
	
	/**
	 * Takes the trimmed part before the first ';', so "av3;A1E3D8FF" gives "av3"; a null user or
	 * an empty avatar gives "av15".
	 */
	public static String getAvatarImage(Ranking_v7 user) {
		String userAvatar = "av15";
		if(user != null && user.getAvatar() != null && !user.getAvatar().isEmpty()) {
			String[] strSplit = user.getAvatar().split(";");
			userAvatar = strSplit[0].trim();
		}
		return userAvatar;
	}
	
	public static String getAvatarImage(GameData gData) {
		String userAvatar = "av15";
		if(gData.getAvatar() != null && !gData.getAvatar().isEmpty()) {
			String[] strSplit = gData.getAvatar().split(";");
			userAvatar = strSplit[0].trim();
		}
		return userAvatar;
	}
	
	/**
	 * Returns the trimmed second ';'-separated part, or the neutral colour's string when the
	 * avatar is empty or has no ';'.
	 */
	public static String getAvatarBackground(GameData gData) {
		String userAvatarBG = Colors.BG_AVATAR_NEUTRO.toString();
		if(gData.getAvatar() != null && !gData.getAvatar().isEmpty()) {
			String[] strSplit = gData.getAvatar().split(";");
			if(strSplit.length > 1) {
				userAvatarBG = strSplit[1].trim();
			}
		}
		return userAvatarBG;
	}
	
	public static String getAvatarBackground(Ranking_v7 ranking) {
		String userAvatarBG = Colors.BG_AVATAR_NEUTRO.toString();
		if(ranking != null && ranking.getAvatar() != null && !ranking.getAvatar().isEmpty()) {
			String[] strSplit = ranking.getAvatar().split(";");
			if(strSplit.length > 1) {
				userAvatarBG = strSplit[1].trim();
			}
		}
		return userAvatarBG;
	}
	
	public static String getAvatarToSave(String avatarId, String avatarBg) {
		return avatarId + ";" + avatarBg;
	}
	
	public static String getDefaultAvatar() {
		return "av15;A1E3D8FF";
	}
	
	private static class PowerComparator implements Comparator<Ranking_v7> {
        @Override
        public int compare(Ranking_v7 left, Ranking_v7 right) {
            return left.getPower().compareTo(right.getPower());
        }
    }
}
