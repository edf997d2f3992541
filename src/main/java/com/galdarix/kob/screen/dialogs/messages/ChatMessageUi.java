/*
 * Builds one chat bubble row for a conversation's detailed view. It looks up the sender, turns the
 * name, a readable time and the text into labels on a nine-patch background, and lays them out
 * between an avatar column and an empty spacer column of the same width. Messages sent by the
 * local user are right-aligned, use the outgoing background and show the local user's avatar on
 * the right. All other messages are left-aligned, use the incoming background and show the
 * sender's avatar on the left. The whole layout is built once, in the constructor.
 */
package com.galdarix.kob.screen.dialogs.messages;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.Communication;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.ui.AvatarUi;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;

public class ChatMessageUi extends Table {
	
	
	private final Communication messg;
	private final DialogMessages.MENU menuType;
	private TextureAtlas atlas;

	public ChatMessageUi (TextureAtlas atl, DialogMessages.MENU menuType, Communication message) {
		
		this.atlas = atl;
		this.messg = message;
		this.menuType = menuType;
		// draw runs last because getBg and isMyUser read atlas and messg, so both fields must
		// already be set.
		draw();
	}

	private void draw() {
		
		Ranking_v7 u = PlayersService.getUserById(messg.getIdUserSender());

		String name;
		// Falls back to the localized "player" text when the sender is not found or has no name.
		if (u!=null && u.getName() != null ) name = u.getName();
		else name = LocalizedStrings.getString("player");
		String messageTxt = messg.getText();

		Label nameLabel = new Label(name,LabelStyles.getLabelBlack(16, Colors.TXT_DARKGREEN));
		// The server timestamp string is parsed to a Date, shifted from server to local time, and
		// then formatted by DateTime.getReadableMissingTime.
		String compactDateTime = DateTime.getReadableMissingTime(DateTime.convertServerToLocalDate(DateTime.convertToDate(messg.getDateTime())));
		Label messageData = new Label(compactDateTime,LabelStyles.getLabelRegular(16, Colors.TXT_DARKGREEN));
		Label messageLabel = new Label(messageTxt,LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE));
		// Wrapping lets long texts break across lines inside the bubble, which spans both columns
		// and fills the width.
		messageLabel.setWrap(true);
		Table textTable = new Table();
		textTable.background(getBg());

		
		if (isMyUser()) {
			messageLabel.setAlignment(Align.right);
			nameLabel.setAlignment(Align.right);
			messageData.setAlignment(Align.right);
			
			
			textTable.add(nameLabel).right().expandX().padRight(15);
			textTable.add(messageData).right();
			textTable.row();
			textTable.add(messageLabel).right().expandX().fillX().colspan(2);
			

			// The avatar for the local player comes from LocalGameData and not from the sender
			// lookup above.
			AvatarUi avatarUi = new AvatarUi(atlas, LocalGameData.getGameData());
			// An empty 114-wide actor mirrors the 114-wide avatar on the other side, so own and
			// received bubbles get the same width.
			add(new Actor()).width(114).padRight(15);
			add(textTable).expandX().fillX();
			add(avatarUi).height(114).width(114).top().padLeft(15);
		} else {
			
			messageLabel.setAlignment(Align.left);
			nameLabel.setAlignment(Align.left);
			messageData.setAlignment(Align.left);
			
			textTable.add(nameLabel).left().padRight(15);
			textTable.add(messageData).left().expandX();
			textTable.row();
			textTable.add(messageLabel).left().expandX().fillX().colspan(2);
			
			
			Ranking_v7 userById = PlayersService.getUserById(messg.getIdUserSender());
			AvatarUi avatarUi = new AvatarUi(atlas, userById);
			add(avatarUi).height(114).width(114).top().padRight(15);
			add(textTable).expandX().fillX();
			add(new Actor()).width(114).padLeft(15);
			
		}
	}
	
	/**
	 * Both patches are created, and the outgoing one is used only for the local user's own
	 * messages.
	 */
	private NinePatchDrawable getBg () {
		
		NinePatch background = atlas.createPatch("bg_outcoming_chat");
		NinePatch background1 = atlas.createPatch("bg_incoming_chat");
		
		if (isMyUser()) {
			return
					new NinePatchDrawable(background);
		} else return
				new NinePatchDrawable(background1);
	}
		
	
	/**
	 * True when the sender id equals the logged-in user's id. This one test picks the alignment,
	 * the background and the avatar side.
	 */
	private boolean isMyUser () {
		
		return messg.getIdUserSender() == LocalGameData.getUser().getIdUser();
	}
	
}
