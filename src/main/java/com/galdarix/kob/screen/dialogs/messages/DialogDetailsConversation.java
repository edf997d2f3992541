/*
 * Dialog for one conversation, either with a player or, for SPECIAL_INDUSTRIES, with an
 * association. The constructor picks the detail menu type and the avatar, registers itself as the
 * SSE chat listener, builds the title bar and a ContainerMessages with no owner, loads page 0 when
 * idConversation is positive, and adds the input row. A loaded page is reversed, its unread ids
 * are queued, it is drawn, and the queue is then reported to the server. Sending posts a
 * NewCommunicationData and appends the returned communications both here and in the parent
 * DialogMessages. SSE pushes append only the messages that match this conversation. dispose must
 * run so the listener is removed.
 */
package com.galdarix.kob.screen.dialogs.messages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.PlayersDialogModel;
import com.galdarix.kob.interfacesScambioDati.SSE.OnChatMessages_SSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.SSEMessageListenerModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.Communication;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.model.dataToServer.NewCommunicationData;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.ui.AvatarSpecialIndustry;
import com.galdarix.kob.ui.AvatarUi;
import com.galdarix.kob.ui.CustomTextField;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DialogDetailsConversation extends BasicDialog implements OnChatMessages_SSEListener {

	private Table contentT;
	private Table contentTable;
	private CustomTextField textField;
	private Table tablTitle;

	/**
	 * The stage on which the loading dialog is shown, separate from the stage passed to the
	 * superclass.
	 */
	private final Stage stageLoading;

	/**
	 * The messages of this conversation in display order. A successful load replaces the list and
	 * addNewReceivedMessages extends it.
	 */
	private ArrayList<Communication> allCommunications = new ArrayList<>();
	private String otherUserName = "";
	
	private ContainerMessages containerMessages;

	/**
	 * Holds a user id or an association id, depending on menuType. The filters in sendMessage and
	 * onSSE_chatMessage read it the same way.
	 */
	private final int idOtherUserOrAssciat;
	private final int idConversation;
	private final int idCommunication;
	
	private final DialogMessages.MENU uiType;
	private final Table avatar;
	private final DialogMessages.MENU menuType;
	private final DialogMessages dialogMessages;
	private final Communication message;

	public DialogDetailsConversation(DialogMessages messagesDialog, DialogMessages.MENU menuTypee, String titleR, Communication comm, int idOtherUserOrAssciat, int idConversation, int idCommunication,
									 Window.WindowStyle atlasStyle, Stage stageR, Stage loadingStage) {
		super(titleR, atlasStyle, stageR);

		menuType = menuTypee;
		stageLoading = loadingStage;
		this.idOtherUserOrAssciat = idOtherUserOrAssciat;
		this.idConversation = idConversation;
		this.idCommunication = idCommunication;
		dialogMessages = messagesDialog;
		
		message = comm;

		// Association conversations take their name from the message, and a null message leaves
		// the name empty. All other menus look the player up by id.
		if (menuType == DialogMessages.MENU.SPECIAL_INDUSTRIES) {
			uiType = DialogMessages.MENU.ROOM_SPECIAL_DETAILS;
			avatar = new AvatarSpecialIndustry();
			
			if (message!=null) otherUserName = message.getAssociationName();
		} else {
			uiType = DialogMessages.MENU.ROOM_CHAT_DETAILS;
			Ranking_v7 userById = PlayersService.getUserById(idOtherUserOrAssciat);
			avatar = new AvatarUi(atlas, userById);
			otherUserName = PlayersService.getUserName(userById);
			
		}

		Gdx.app.log("dialogMessages.TAG_LOG", "uiType " + uiType);

		SSEMessageListenerModel.getInstance().setListener(this);
		title = titleR;

		// drawTitleBar reads avatar and otherUserName, so it must run after the branch above.
		drawTitleBar("messaggi");

		contentT = getContentTable();

		contentTable = new Table();
		contentTable.setFillParent(true);
		contentT.add(contentTable).expandY().fillY();


		// Passing a null owner makes the bubbles in this dialog non-clickable.
		containerMessages = new ContainerMessages(null, atlas);
		contentTable.add(containerMessages).expandX().expandY().fillX().fillY();


		// When idConversation is 0 or negative, no request is made. The container then shows only
		// its background until a message is sent or pushed.
		if (idConversation>0) getConversations (0);
		
		
		float proportion = 42;
		// The button height scales with screen density. For example, a density of 2 gives 42 × 2 =
		// 84.
		button_height = (Gdx.graphics.getDensity() * proportion);

		drawBottom();
	}

	private void drawTitleBar(String title2) {

		tablTitle = getTitleTable();
		tablTitle.setDebug(false);

		tablTitle.clear();
		tablTitle.left();

		// The avatar gets a 150 by 150 cell at the left of the title bar.
		tablTitle.add(avatar).width(150).height(150);

		Cell<Image> vertical_line_cell = tablTitle.add(drawVerticalLine()).expandY().fillY();
		int MARGIN_VERTICAL_LINE = 45;
		vertical_line_cell.padLeft(MARGIN_VERTICAL_LINE).padTop(MARGIN_VERTICAL_LINE).padBottom(MARGIN_VERTICAL_LINE);

		tablTitle.add(new Label(otherUserName, LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(MARGIN_VERTICAL_LINE);
		tablTitle.add(new Actor()).expand();

		addCloseButton(tablTitle);

	}

	
	/**
	 * Requests one page of the conversation with idServer, idConversation and page. onWait shows a
	 * loader on stageLoading only if none exists yet, and success, failure and cancel all remove
	 * it.
	 */
	private void getConversations (final int pageRequested) {
		
		
		
		HashMap<String, String> aMap = new HashMap<>();
		aMap.put("idServer", LocalGameData.getGameData().getIdServer().toString());
		aMap.put("idConversation", String.valueOf(idConversation));
		aMap.put("page", String.valueOf( pageRequested));
		APIParameters aParameters = new APIParameters(aMap);

		new DataHelperManager(31, aParameters) {

			
			@Override
			public void onSuccess(JsonValue content) {
				super.onSuccess(content);
				
				Json json = new Json();
				json.setIgnoreUnknownFields(true);

				JsonValue jsonCommunications = content.get("communications");

				if (jsonCommunications != null) {
					// Unknown JSON fields are ignored. When the response has no "communications"
					// key, the previous list is kept and drawn again.
					allCommunications = json.readValue(ArrayList.class, Communication.class, jsonCommunications);
					// Reversed before drawing, so the server's last element becomes the top row.
					Collections.reverse(allCommunications);
				}
				
				
				for (Communication de : allCommunications) {
					
					// Unread messages are queued here so that consumeMessage, which runs right
					// after drawing, can report them.
					if (de.getState() == 0) containerMessages.listMessageToConsume.add(de.getIdCommunication());

				}
				
				// drawContent renders the list first and only then reports the queued ids.
				drawContent();
				
				removeLoading();
			}

			@Override
			public void onFail(Throwable t) {
				super.onFail(t);

				Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL " + t.toString());
				removeLoading();
			}

			@Override
			public void onCancel() {
				super.onCancel();
				removeLoading();
			}

			@Override
			public void onWait() {
				super.onWait();

				if (loader == null) {
					loader = (LoadingDialog) new LoadingDialog("loading", getStyleDialog(DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
				}
			}
		};

	}

	/**
	 * Does nothing when the queue is empty. On success it notifies PlayersDialogModel with the
	 * idCommunication this dialog was opened with, not with each id that was sent.
	 */
	private void consumeMessage() {

		if (containerMessages.listMessageToConsume != null && containerMessages.listMessageToConsume.size() > 0) {
			// Ids are joined with the extra key between them. For [5, 8, 9] this gives
			// "5&idsCommunication=8&idsCommunication=9", sent as the value of idsCommunication.
			String messagesToConsume = "";
			for (int i = 0; i < containerMessages.listMessageToConsume.size(); i++) {
				if (i == 0) {
					messagesToConsume = String.valueOf(containerMessages.listMessageToConsume.get(i));
				} else {

					messagesToConsume = messagesToConsume + "&idsCommunication=" + String.valueOf(containerMessages.listMessageToConsume.get(i));
				}

			}

			final HashMap<String, String> aMap = new HashMap<>();

			aMap.put("idServer", LocalGameData.getGameData().getIdServer().toString());
			aMap.put("idUser", LocalGameData.getUser().getIdUser().toString());
			aMap.put("idConversation", String.valueOf(idConversation));
			aMap.put("idsCommunication", messagesToConsume);

			APIParameters aParameters = new APIParameters(aMap);

			new DataHelperManager(1019, aParameters) {

				@Override
				public void onSuccess(JsonValue content) {
					super.onSuccess(content);
					
					PlayersDialogModel.getInstance().onConsumeMessage(idCommunication);

				}

			};

		}
	}


	private void drawBottom() {

		Table tab = getButtonTable();

		CustomTextField.TextFieldStyle textFieldStyle = new CustomTextField.TextFieldStyle(atlas, CustomTextField.TextFieldStyle.BG.OUTLINED_SLIM, Colors.BG_POPUP_LIGHT, Colors.TXT_BT_DARKGREY);

		tab.add(
						textField = new CustomTextField(LocalizedStrings.getString("inputMessageHint"), "", textFieldStyle,
										8)).left().expandX().fillX();

		Image sendMessage = new Image(atlas.createSprite("button_send_messages"));
		tab.add(sendMessage).right();

		sendMessage.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);


				// Only a fully empty value is skipped, so text made only of spaces is still sent.
				if (!textField.getValue().isEmpty()) {
					
					sendMessage();

				}
			}
		});

	}

	private void sendMessage() {


		// This local variable hides the field message.
		String message = textField.getValue();

		NewCommunicationData messageData = new NewCommunicationData();
		messageData.setIdServer(LocalGameData.getGameData().getIdServer());
		messageData.setType(1);
		messageData.setIdUserSender(LocalGameData.getUser().getIdUser());

		int idUserRec = 0;
		int idAssociatRec = 0;

		// An association target sends 0 as the receiver user and the association id, with type 4.
		// A player target sends the user id and 0 as the association, with type 1.
		if (menuType == DialogMessages.MENU.SPECIAL_INDUSTRIES) {
			idAssociatRec = idOtherUserOrAssciat;
			messageData.setType(4);
		} else {
			idUserRec = idOtherUserOrAssciat;
			messageData.setType(1);
		}

		messageData.setIdUserReceiver(String.valueOf(idUserRec));
		messageData.setIdAssociationReceiver(String.valueOf(idAssociatRec)); // 0 se è a user ALTRIMENTI a Association
		messageData.setText(message);

		Json json = new Json();
		json.setOutputType(JsonWriter.OutputType.json);
		json.setIgnoreUnknownFields(true);

		// The whole object is serialized to standard JSON and used as the request body, with no
		// key map.
		String serializedMessage = json.toJson(messageData);

		APIParameters aParameters = new APIParameters(serializedMessage);

		// Copies uiType into a final local so the anonymous callback can use it.
		final DialogMessages.MENU finalUiType = uiType;
		new DataHelperManager(1020, aParameters) {

			@Override
			public void onSuccess(JsonValue content) {
				super.onSuccess(content);
				
				Json json = new Json();
				json.setIgnoreUnknownFields(true);

				JsonValue jsonCommunications = content.get("communications");

				// The field is cleared only on success, so after a failure or cancel the typed
				// text stays in place.
				textField.setValue("");

				if (jsonCommunications != null) {
					ArrayList<Communication> allCommunications = json.readValue(ArrayList.class, Communication.class, jsonCommunications);
					addNewReceivedMessages(allCommunications, finalUiType);
					// The parent DialogMessages receives the same new communications, with the
					// true flag, so its own view can be updated too.
					dialogMessages.addComunications(allCommunications, true);

				}

				removeLoading();
			}

			@Override
			public void onFail(Throwable t) {
				super.onFail(t);

				Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL " + t.toString());
				removeLoading();
			}

			@Override
			public void onCancel() {
				super.onCancel();
				removeLoading();
			}

			@Override
			public void onWait() {
				super.onWait();

				if (loader == null) {
					loader = (LoadingDialog) new LoadingDialog("loading", getStyleDialog(DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
				}
			}

		};

	}

	/**
	 * The container is appended first, then allCommunications is extended, so both keep the same
	 * messages.
	 */
	private void addNewReceivedMessages(ArrayList<Communication> dataFromServer, DialogMessages.MENU menuD) {

		Gdx.app.log("ContainerMessages", "add One message addNewReceivedMessages " + menuD);

		containerMessages.addNewReceivedMessages(dataFromServer, menuD);
		allCommunications.addAll(dataFromServer);
	}

	private void drawContent() {

		containerMessages.show(uiType, allCommunications);
		consumeMessage();

	}

	@Override
	public void dispose() {
		// Unregisters first, so SSE pushes stop reaching this dialog once it is closed.
		SSEMessageListenerModel.getInstance().removeListener(this);
		super.dispose();

	}

	/**
	 * Keeps only the pushed messages for this conversation. For a player chat these are messages
	 * whose sender is the other user, and for an association chat these are messages addressed to
	 * the association. They are appended only for push types 10 and 24. For example, a type 10
	 * push with messages from users 7 and 9, while the other user is 7, appends only user 7's
	 * message.
	 */
	@Override
	public void onSSE_chatMessage(ArrayList<Communication> newCommunications, int type) {

		// Solo le notizioni che mi riguardano

		ArrayList<Communication> myCommunications = new ArrayList<>();

		for (Communication de : newCommunications) {

			if (uiType == DialogMessages.MENU.ROOM_CHAT_DETAILS) {
				if (de.getIdUserSender() == idOtherUserOrAssciat) myCommunications.add(de);

			}

			else if (uiType == DialogMessages.MENU.ROOM_SPECIAL_DETAILS) {
				// The receiver id is checked for null before intValue unboxes it.
				if (de.getIdAssociationReceiver() != null && de.getIdAssociationReceiver().intValue() == idOtherUserOrAssciat) {
					myCommunications.add(de);
				}

			}

		}

		Gdx.app.log(TAG_LOG, "chat newCommunications type " + type);

		if (type == 10 || type == 24) {
			

			addNewReceivedMessages(myCommunications, uiType);


		}
	}

	@Override
	public void onGetErrorSSE(Throwable e) {

	}

	/**
	 * Generic SSE messages are ignored here, and only chat messages are handled.
	 */
	@Override public void onGetNewGenericSSEMessage(int messageCode, String message) {

	}
}
