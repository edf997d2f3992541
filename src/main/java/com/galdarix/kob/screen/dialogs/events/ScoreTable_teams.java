/*
 * Lists the team rankings that belong to a single industry, adding one full-width
 * RowItem_Team_SpecialStructures per matching ranking.
 */
package com.galdarix.kob.screen.dialogs.events;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.galdarix.kob.model.AwardRanking;

import java.util.ArrayList;
import java.util.Objects;

public class ScoreTable_teams extends Table {

	public ScoreTable_teams(float width, ArrayList<AwardRanking> items, String specialStructure, Integer idIndustry) {

		for (int i = 0; i < items.size(); i++) {
			AwardRanking awardRanking = items.get(i);
			// Objects.equals makes a null idIndustry match only rankings whose own idIndustry is
			// null; the index passed on is the ranking's position in the whole list, not among the
			// rows added.
			if (Objects.equals(idIndustry, awardRanking.getIdIndustry())) {
				add(new RowItem_Team_SpecialStructures(awardRanking, i, width, specialStructure)).expandX().fillX();
				row();
			}
		}
	}

	private void addRowItem() {
	}
}
