/*
 * Builds one row of an expedition contributor ranking on top of RowBase, showing the 1-based
 * position, the player's avatar with name, and the formatted score next to a share button.
 * Clicking the share button asks the owning DialogSpedizioni to open its cash-dividing view for
 * that player. The row is filled in the constructor right after RowBase is set up, so it is
 * complete once constructed.
 */
package com.galdarix.kob.screen.dialogs.spedizioniAssociations;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.interfacesScambioDati.PlayersAssociationsModel;
import com.galdarix.kob.model.RankingUsersListExpedition;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.associations.RowBase;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.ui.AvatarUi;
import com.galdarix.kob.utilities.Units;

public class RowContributer extends RowBase {

	private final DialogSpedizioni dialogSpedizioni;
	private final RankingUsersListExpedition user;
	/**
	 * Zero-based position in the list, shown as index + 1, so index 0 reads "1".
	 */
	private final int index;

	public RowContributer(World3dMap world3dMap, TextureAtlas atlas, DialogSpedizioni dialogSpedizioni, PlayersAssociationsModel.OnActionsListener listener, int index, RankingUsersListExpedition user, Label.LabelStyle labelStyle, Label.LabelStyle labelStyleTitles, NinePatch bgLine, NinePatch bgLine2) {
		super(atlas,world3dMap, index, labelStyle, labelStyleTitles, bgLine, bgLine2);
		this.user = user;
		this.index = index;
		this.dialogSpedizioni = dialogSpedizioni;
		drawRowPlayer();
	}


	private void drawRowPlayer() {
		String countOrder = String.valueOf(index + 1);
		Label lblIndex = new Label(countOrder, style);
		lblIndex.setAlignment(Align.center);
		// The position and score columns take fixed 10% and 30% shares of the row width, and the
		// expanding middle column gets the rest.
		add(lblIndex).width(Value.percentWidth(0.1F, this)).center();

		// The full player record for the avatar and the display name are both looked up by id
		// through PlayersService, not taken from the ranking entry.
		Ranking_v7 userEsteso = PlayersService.getUserById(user.getIdUser());
		AvatarUi avatarWidget = new AvatarUi(atlas, userEsteso);

		String userName = PlayersService.getUserNameById(user.getIdUser());
		Table table = new Table();
		table.add(avatarWidget).height(150).width(150).fillX().padRight(paddingR);
		table.add(getName(userName)).expandX().left();
		add(table).expandX().fillX().left();

		Table tablePuntiCondividi = new Table();
		Label lblProduction = new Label(Units.getFormattedValue(Integer.valueOf(user.getScore())), style);
		lblProduction.setAlignment(Align.center);

		tablePuntiCondividi.add(lblProduction).expandX();
		// The share control is a plain Image with a ClickListener rather than a Button, so it has
		// no pressed or disabled style.
		Image btShare = new Image(atlas.createSprite("button_share"));

		tablePuntiCondividi.add(btShare).right();
		add(tablePuntiCondividi).width(Value.percentWidth(0.3f, this));

		btShare.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				dialogSpedizioni.openCassaDivide(user.getIdUser());
			}
		});
	}
}
