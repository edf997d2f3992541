/*
 * Static helpers for association rankings: the list is saved as JSON under "lobbyRanking", read
 * back, sorted, indexed by id, searched by name, and its avatar field is split into image and
 * background parts. rankingMap is filled from the file on first use and then returned as it is;
 * saveUsersRanking does not touch it. Avatar data is stored as "image;background", built by
 * getAvatarToSave or getDefaultAvatar and read by the two getAvatar methods.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.AssociationRanking;
import com.galdarix.kob.utilities.Colors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AssociationsService {
	private static HashMap<Integer, AssociationRanking> rankingMap;

	public static void saveUsersRanking(ArrayList<AssociationRanking> ranklist) {
		Json json = new Json();
		String data = json.prettyPrint(json.toJson(ranklist));
		FileHelper.writeToFile("lobbyRanking", data, false, 2);
	}

	public static ArrayList<AssociationRanking> getRanking() {
		Json json = new Json();
		ArrayList<AssociationRanking> ranking = json.readValue(ArrayList.class, AssociationRanking.class, LocalGameData.getDataFromFileSystem("lobbyRanking"));
		return ranking;
	}

	private static class RankingComparator implements Comparator<AssociationRanking> {
		@Override
		public int compare(AssociationRanking arg0, AssociationRanking arg1) {
			return arg0.getRanking().compareTo(arg1.getRanking());
		}
	}

	/**
	 * Sorts the given list in place and returns that same list. With asc true it sorts by ranking
	 * and then reverses, so [3, 1, 2] becomes [3, 2, 1]; with asc false the order stays ascending,
	 * giving [1, 2, 3].
	 */
	public static ArrayList<AssociationRanking> orderBy(ArrayList<AssociationRanking> rankList, Boolean asc) {
		if (asc) {
			Collections.sort(rankList, new RankingComparator());
			Collections.reverse(rankList);
		} else
			Collections.sort(rankList, new RankingComparator());

		return rankList;
	}

	/**
	 * Built only once from the file; if two entries share an id, the later one in the list
	 * replaces the earlier.
	 */
	public static HashMap<Integer, AssociationRanking> getRankingHashMap() {
		if (rankingMap != null)
			return rankingMap;
		else
			rankingMap = new HashMap<Integer, AssociationRanking>();

		for (AssociationRanking m : getRanking()) {
			rankingMap.put(m.getIdAssociation(), m);
		}

		return rankingMap;
	}

	public static AssociationRanking getAssociationById(int idAssociation) {
		return getRankingHashMap().get(idAssociation);
	}

	public static String getNameById(int idAssociation) {
		return getUserName(getAssociationById(idAssociation));
	}

	/**
	 * A null association shows as "-"; in debug mode the id is appended, e.g. "Foo id:7".
	 */
	public static String getUserName(AssociationRanking a) {
		if (a != null) {
			if (!Configuration.DEBUG)
				return a.getName();
			else
				return a.getName() + " id:" + a.getIdAssociation();
		} else
			return "-";

	}

	/**
	 * Case-insensitive substring match on the display name, so in debug mode a search for "id:7"
	 * also matches, and an empty value matches every entry.
	 */
	public static ArrayList<AssociationRanking> findUser(List<AssociationRanking> rankList, String value) {
		String searchInput = value.toLowerCase();
		ArrayList<AssociationRanking> rankFoundList = new ArrayList<AssociationRanking>();
		for (AssociationRanking m : rankList) {
			if (getUserName(m).toLowerCase().contains(searchInput))
				rankFoundList.add(m);
		}
		return rankFoundList;
	}

	/**
	 * The image is the first ";" field, e.g. "stemma_3;FF0000FF" gives "stemma_3"; missing or
	 * empty data falls back to "stemma_15".
	 */
	public static String getAvatarImage(AssociationRanking a) {
		if (a != null && a.getAssociationData() != null && !a.getAssociationData().isEmpty()) {
			String[] avatar = a.getAssociationData().split(";");
			int imagePosition = 0;
			return avatar[imagePosition].trim();

		} else {
			return "stemma_" + 15;
		}
	}

	/**
	 * The background is the second field; data with no ";" or no data at all falls back to the
	 * BG_AVATAR_2 colour string.
	 */
	public static String getAvatarBackground(AssociationRanking a) {
		if (a != null && a.getAssociationData() != null && !a.getAssociationData().isEmpty()) {
			String[] avatar = a.getAssociationData().split(";");
			int imgBackgroundPosition = 1;
			if (avatar.length > imgBackgroundPosition) {
				return avatar[imgBackgroundPosition].trim();

			} else
				return Colors.BG_AVATAR_2.toString();
		} else {
			return Colors.BG_AVATAR_2.toString();
		}
	}

	/**
	 * Same two-field format that getAvatarImage and getAvatarBackground parse.
	 */
	public static String getDefaultAvatar() {
		return "stemma_" + 15 + ";A1E3D8FF";
	}

	public static String getAvatarToSave(String imageStemma, String bgColor) {
		return imageStemma + ";" + bgColor;

	}

}
