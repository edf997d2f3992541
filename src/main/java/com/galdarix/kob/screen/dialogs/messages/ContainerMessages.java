/*
 * A table that shows a list of messages in a vertically scrolling pane, or an empty-state image
 * when the list is empty. show rebuilds everything from a full list. For the room-list menus CHAT
 * and SPECIAL_INDUSTRIES it makes SimpleMessageUi rows, and for the detail, global and association
 * menus it makes ChatMessageUi bubbles. addNewReceivedMessages appends rows later and rebuilds the
 * scroll structure first if needed. When an owning DialogMessages is given, room rows become
 * clickable and open their conversation through it. listMessageToConsume collects the ids of
 * unread messages for the owner to report.
 */
package com.galdarix.kob.screen.dialogs.messages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.galdarix.kob.model.Communication;
import com.galdarix.kob.ui.CustomScrollPaneStyle;
import com.galdarix.kob.utilities.Colors;

import java.util.ArrayList;

public class ContainerMessages extends Table {

	private final DialogMessages dialogMessages;
	private DialogMessages.MENU menuType;
	/**
	 * Ids of communications whose state is 0. DialogDetailsConversation also adds to this list and
	 * reads it. This class only ever adds entries.
	 */
	public ArrayList<Integer> listMessageToConsume = new ArrayList<>();
	private final TextureAtlas atlas;
	private Table messagesTable;
	private Table innerTable;
	private ScrollPane scrollPane;

	public ContainerMessages(DialogMessages dd, TextureAtlas atl) {

		this.atlas = atl;
		dialogMessages = dd;
		top().left();
		drawBg();
	}

	private void drawBg() {

		NinePatch background = atlas.createPatch("bg_rounded_shadow_neutro");

		background.setColor(Colors.BG_POPUP_LIGHT);

		NinePatchDrawable bgBasic = new NinePatchDrawable(background);

		background(bgBasic);
	}

	private void addEmptyIcon() {

		// clear drops any list that was shown, so the image is the only cell and expand centres
		// it.
		clear();
		add(new Image(atlas.createSprite("empty_messages"))).expand();
	}

	/**
	 * Replaces all content with a new bottom-anchored messagesTable that holds a ScrollPane over a
	 * fresh innerTable. Rows that were added before are discarded with the old innerTable.
	 */
	private void createTable() {

		clear();
		messagesTable = new Table();
		add(messagesTable).expandX().fillX().bottom().expandY();

		innerTable = new Table();

		scrollPane = new ScrollPane(innerTable, new CustomScrollPaneStyle(atlas));
		// Only vertical scrolling is allowed, so rows are laid out to the pane's width.
		scrollPane.setScrollingDisabled(true, false);

		messagesTable.add(scrollPane).expandX().fillX().bottom();
		// Bottom alignment keeps a short list next to the input row instead of at the top.
		innerTable.bottom();
	}

	public void show(DialogMessages.MENU menuType, ArrayList<Communication> chatRooms2) {

		this.menuType = menuType;
		clear();

		// An empty list shows the empty icon. A non-empty list with a menu outside both groups
		// leaves the container cleared.
		if (chatRooms2.size() > 0) {
			if (menuType == DialogMessages.MENU.CHAT || menuType == DialogMessages.MENU.SPECIAL_INDUSTRIES) {
				drawChatRoomMessages(chatRooms2, menuType);
			} else if (menuType == DialogMessages.MENU.ROOM_CHAT_DETAILS || menuType == DialogMessages.MENU.ROOM_SPECIAL_DETAILS || menuType == DialogMessages.MENU.GLOBALS
							|| menuType == DialogMessages.MENU.ASSOCIATIONS) {
				drawChatDetailedMessages(chatRooms2, menuType);
				// pack computes innerTable's size before scrolling. scrollTo with a zero rectangle
				// at y 0 brings the bottom of the content into view in scene2d's y-up coordinates,
				// which is where the last rows are.
				innerTable.pack();
				scrollPane.scrollTo(0.0f, 0.0f, 0.0f, 0.0f);
			}
		}

		else addEmptyIcon();

	}

	private void drawChatRoomMessages(ArrayList<Communication> chatRooms2, final DialogMessages.MENU menuType2) {

		createTable();

		// Rows are added in list order, so element 0 becomes the top row.
		for (int i = 0; i < chatRooms2.size(); i++) {
			drawOneChatMessage(chatRooms2.get(i), menuType2);
		}

	}

	private void drawOneChatMessage(Communication communication, final DialogMessages.MENU menuType2) {

		// Builds the list when the container was showing the empty icon or was never filled.
		if (innerTable == null || messagesTable.getParent() != this) createTable();

		SimpleMessageUi messUI = new SimpleMessageUi(atlas, menuType2, communication);
		innerTable.add(messUI).expandX().fillX();
		innerTable.row();

		// Rows get a click handler only when an owner was given. DialogDetailsConversation passes
		// null, so its rows do nothing when clicked.
		if (dialogMessages != null) {
			messUI.setTouchable(Touchable.enabled);
			messUI.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {

					super.clicked(event, x, y);

					// getListenerActor returns the row the listener is attached to, even when the
					// click landed on one of the row's children.
					SimpleMessageUi m = (SimpleMessageUi) event.getListenerActor();

					int idOtherUserRoom = 0;

					Integer idConversation = m.getIdConversation();
					if (idConversation != null) {

						m.removeBadge();

						// For SPECIAL_INDUSTRIES the id passed on as the other party is the
						// association id. For other menus it is the other user's id.
						if (menuType2 == DialogMessages.MENU.SPECIAL_INDUSTRIES) {
							int idAssociat = m.getIdAssociat();
							idOtherUserRoom = idAssociat;

						} else {
							idOtherUserRoom = m.getIdOtherUser();
						}

						dialogMessages.openDetailsConversations(menuType2, m.getMessage(), m.getIdConversation(), m.getIdCommunication(), idOtherUserRoom);
					} else {
						// Without a conversation id the click is only logged. The badge stays and
						// no dialog opens.
						Gdx.app.error("ContainerMessages", "getIdConversation() is NULL for idCommunication: " + m.getIdCommunication());

					}
				}
			});
		}

	}

	private void drawChatDetailedMessages(ArrayList<Communication> chatRooms2, final DialogMessages.MENU menuType2) {

		createTable();

		for (int i = 0; i < chatRooms2.size(); i++) {
			drawOneChatDetailedMessage(chatRooms2.get(i), menuType2);
		}

	}

	private void drawOneChatDetailedMessage(Communication communication, final DialogMessages.MENU menuType2) {

		// Lets appends work even if show never ran createTable or the empty icon is showing.
		if (innerTable == null || messagesTable.getParent() != this) createTable();

		Gdx.app.log("ContainerMessages", "add One message " + innerTable);
		ChatMessageUi messUI = new ChatMessageUi(atlas, menuType2, communication);
		// padBottom 15 leaves a gap between consecutive bubbles.
		innerTable.add(messUI).expandX().fillX().padBottom(15);
		innerTable.row();
	}

	public void addNewReceivedMessages(ArrayList<Communication> cc, DialogMessages.MENU mm) {

		Gdx.app.log("ContainerMessages", cc.size() + "add One message mCHAT_DETAILS menuType" + mm);

		for (int i = 0; i < cc.size(); i++) {
			final Communication daFare = cc.get(i);

			// The same two menu groups as in show decide the row type for each message. For enums,
			// == and equals behave the same way.
			if (mm == DialogMessages.MENU.CHAT || mm.equals(DialogMessages.MENU.SPECIAL_INDUSTRIES))
				drawOneChatMessage(daFare, mm);
			else if (mm.equals(DialogMessages.MENU.ROOM_CHAT_DETAILS) || mm.equals(DialogMessages.MENU.ROOM_SPECIAL_DETAILS) || mm.equals(DialogMessages.MENU.GLOBALS) || mm.equals(DialogMessages.MENU.ASSOCIATIONS)) {

				Gdx.app.log("ContainerMessages", "add One message mCHAT_DETAILS");

				drawOneChatDetailedMessage(daFare, mm);
				// Only the detail menus queue unread messages for consumption.
				if (daFare.getState() == 0) {
					listMessageToConsume.add(daFare.getIdCommunication());
				}

				scrollPane.scrollTo(0.0f, 0.0f, 0.0f, 0.0f);

			}
		}
	}

	/**
	 * Sets state 1 on every row whose communication id matches. Each child of innerTable is cast
	 * to SimpleMessageUi, so this expects the room-list rows.
	 */
	public void consumeMessage(int idCommunication) {

		for (int i = 0; i < innerTable.getChildren().size; i++) {

			SimpleMessageUi actor = (SimpleMessageUi) innerTable.getChild(i);

			if (actor.getMessage().getIdCommunication() == idCommunication) {
				actor.setStateMessage(1);
			}
		}

	}
}
