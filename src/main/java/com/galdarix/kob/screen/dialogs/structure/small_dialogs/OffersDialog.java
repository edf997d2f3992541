/*
 * Small fixed-size dialog of 391×278 that lists the given offers for the chosen structure through
 * an OffersList, built from the structure's type and deal type and filling the whole content area.
 */
package com.galdarix.kob.screen.dialogs.structure.small_dialogs;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureDeal;
import com.galdarix.kob.model.StructureOffer;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.tradingStructures.OffersList;
import com.galdarix.kob.utilities.Colors;

import java.util.ArrayList;
import java.util.HashMap;

public class OffersDialog extends BasicDialog {

	private Table contentTable;

	public OffersDialog(Stage stage, String id, Window.WindowStyle dialogStyle, HashMap<Integer, Ranking_v7> allStructureInRegion,
						ArrayList<StructureOffer> myOffers, ArrayList<StructureDeal> myDeals, Structure choosedStructure) {
		super(id, dialogStyle, stage);

		top();

		setBgSize(391, 278, true, true);
		addUniqueTitle(id);
		addCloseButton(getTitleTable());
		contentTable = getContentTable();
		// Top alignment keeps the list anchored under the title when it is shorter than the
		// content area.
		contentTable.top();

		contentTable.add(new OffersList(null, atlas, choosedStructure.getType().intValue(), myOffers, choosedStructure.getDealType(),
				Colors.TXT_SUCRE_PAPER)).expandX().fillX().expandY().fillY();
	}
}
