/*
 * Shows the player's messages in a scene2d dialog with four tabs: chat, association, special
 * industries and global. Lists come from DataHelperManager requests and are updated by SSE
 * callbacks. The constructor builds the title bar, side menu, message container and bottom bar,
 * then calls loadData, whose success caches the communications and replays the current tab through
 * onClickMenu. onClickMenu marks one menu item active, hands a list to ContainerMessages and
 * redraws the bottom bar as either a "new" button that opens DialogSelectPlayer or a text field
 * with a send button. clickedMenu and the four lists are shared by tab switching, sending and the
 * SSE handlers, and dispose detaches the dialog from both singleton models.
 */
package com.galdarix.kob.screen.dialogs.messages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.PlayersDialogModel;
import com.galdarix.kob.interfacesScambioDati.SSE.OnChatMessages_SSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.SSEMessageListenerModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.Communication;
import com.galdarix.kob.model.dataToServer.NewCommunicationData;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.screen.dialogs.inventory.ItemMenu;
import com.galdarix.kob.screen.dialogs.scores.DialogSelectPlayer;
import com.galdarix.kob.service.CacheCommunicationsService;
import com.galdarix.kob.ui.CustomIconButton;
import com.galdarix.kob.ui.CustomTextField;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

/**
 * Receives player and special-structure selections through PlayersDialogModel, and pushed chat,
 * special, global and association messages through the SSE model.
 */
public class DialogMessages extends BasicDialog implements PlayersDialogModel.OnCustomStateListener, OnChatMessages_SSEListener {

    public static final float SIZE_AVATAR = 114;

    /**
     * Index of the tab last shown: 0 chat, 1 association, 2 special industries, 3 global. It
     * starts at 0, so the first successful load shows chat, and the SSE handler reads it to decide
     * whether to redraw.
     */
    private int clickedMenu = 0;
    /**
     * Created in drawContent, which the constructor runs before loadData, so the load callback's
     * onClickMenu always finds it.
     */
    private ContainerMessages containerMessages;

    /**
     * Each item's index matches the number onClickMenu takes, which sets exactly one of them
     * active.
     */
    private ItemMenu itemMenu_0, itemMenu_1, itemMenu_2, itemMenu_3;
    /**
     * Replaced each time drawBottomSendMessages runs; sendMessage reads whichever instance is
     * current and its success handler clears it.
     */
    private CustomTextField textFieldSend;

    /**
     * Loading dialogs are shown on this stage rather than on the dialog stage.
     */
    private final Stage stageLoading;
    private final World3dMap world3dMap;
    private final Table contentT;
    private Table contentTable, menu;

    private Table tablTitle;

    //LIST OF MESSAGES
    private ArrayList<Communication> allCommunications, allGlobalCommunications, allAssociationsCommunications, allSpecialCommunications;
    /**
     * Tab identifiers passed to ContainerMessages and DialogDetailsConversation; onClickMenu maps
     * 0, 1, 2 and 3 to CHAT, ASSOCIATIONS, SPECIAL_INDUSTRIES and GLOBALS.
     */
    protected enum MENU {
        CHAT,
        ROOM_CHAT_DETAILS,
        ROOM_SPECIAL_DETAILS,
        SPECIAL_INDUSTRIES,
        ASSOCIATIONS,
        GLOBALS
    };
    /**
     * Set when the "new" button opens the player selector and removed before a conversation opens
     * from a selection made in it.
     */
    private DialogSelectPlayer selectPlayerDialog;

    public DialogMessages(World3dMap world3dMap,
                          String title, Window.WindowStyle windowStyle, Stage stageDialog, Stage stageLoading) {
        // The order below matters: contentTable must exist before drawMenu and drawContent add to
        // it, and the listeners are registered before any data request starts.
        super(title, windowStyle, stageDialog);

        ((Main) Gdx.app.getApplicationListener()).sendToAnaLytics("screen_view", "SCREEN_MESSAGES");

        this.stageLoading = stageLoading;
        stage = stageDialog;
        this.world3dMap = world3dMap;

        // Makes this dialog the singleton's listener, so the selection callbacks overridden below
        // are delivered here.
        PlayersDialogModel.getInstance().setListener(this);
        SSEMessageListenerModel.getInstance().setListener(this);

        this.title = title;

        drawTitleBar("messaggi");

        // Scaled by screen density, so a density of 2 gives a height of 84.
        button_height = 42 * Gdx.graphics.getDensity();

        contentT = getContentTable();
        contentT.setDebug(Configuration.DEBUG_GRAPHIC);
        contentTable = new Table();
        contentTable.setFillParent(true);

        contentT.add(contentTable).expandY().fillY();

        drawMenu();

        // This first bottom bar is only a placeholder: a successful load calls onClickMenu(0),
        // which redraws it for CHAT. A failed load leaves it as is, with no menu item active.
        drawBottom(MENU.SPECIAL_INDUSTRIES);

        drawContent();

        // Carico i dati
        loadData(false);

    }

    @Override
    public void dispose() {
        // clearAllListener empties every PlayersDialogModel listener, while the SSE model drops
        // only this one. World3dMap is told last that the dialog has closed.
        super.dispose();

        PlayersDialogModel.getInstance().clearAllListener();
        SSEMessageListenerModel.getInstance().removeListener(this);

        world3dMap.onCloseDialogMessage();
    }

    @Override
    public void onConsumeMessage(int messageId) {
        containerMessages.consumeMessage(messageId);
    }

    @Override
    public void onClickSpecialStructure(Integer idStruct, Integer roomId) {
        // Closes the selector first so the conversation dialog is not stacked on top of it.
        if (selectPlayerDialog != null) selectPlayerDialog.remove();

        // The cached association room for roomId supplies the conversation and communication ids.
        // When none is cached both stay 0, and the details dialog opens with zeros and the room
        // id.
        Communication room = CacheCommunicationsService.getRoomAssociation(roomId);

        int idConversation = 0, idCommunication = 0;

        if (room != null) {
            idCommunication = room.getIdCommunication();
            idConversation = room.getIdConversation();
        }

        // Apro le chat con l'ultima
        openDetailsConversations(MENU.SPECIAL_INDUSTRIES, null, idConversation, idCommunication, roomId);
    }

    @Override
    public void onClickUser(int userID) {
        if (selectPlayerDialog != null) selectPlayerDialog.remove();

        // The cached room between the current user and the selected user is found the same way as
        // in onClickSpecialStructure, and userID is passed as the details dialog's last argument.
        Communication room = CacheCommunicationsService.getRoom_fromUsers(LocalGameData.getUser().getIdUser(), userID);
        Gdx.app.log(TAG_LOG, "ELSE OBJ " + room);

        int idConversation = 0, idCommunication = 0;

        if (room != null) {
            idCommunication = room.getIdCommunication();
            idConversation = room.getIdConversation();
        }

        // Apro le chat con l'ultima
        openDetailsConversations(MENU.CHAT, null, idConversation, idCommunication, userID);
    }

    @Override
    public void onClickAssociation(Integer idAssociation) {}

    private void drawTitleBar(String iconName) {
        tablTitle = getTitleTable();
        tablTitle.setDebug(false);
        // Cleared first so that a redraw does not append a second icon and title after the table's
        // existing content.
        tablTitle.clear();

        tablTitle.left();

        tablTitle.add(iconaDialogTitle(iconName));
        Label labelTitle = new Label(title, LabelStyles.tit_dialog_green);
        tablTitle.add(labelTitle).padLeft(45);
        // An expanding empty actor takes up the free width and pushes the close button to the
        // right edge.
        tablTitle.add(new Actor()).expand();

        addCloseButton(tablTitle);
    }

    /**
     * Replaces the bottom bar with a "new" button. The menu argument picks the selector's starting
     * tab: 1 for SPECIAL_INDUSTRIES, 0 for anything else.
     */
    private void drawBottom(MENU menu) {

        Table table = getButtonTable();
        table.clear();


        CustomIconButton buttonSend = new CustomIconButton(
                LocalizedStrings.getString("new"),
                Colors.BG_BT_DARCKBLUE,
                "send_icon",
                "button_neutro_bg",
                LabelStyles.getLabelKristen(14, Colors.TXT_YELLOW)
        );

        table.add(buttonSend).expandX().right();
        buttonSend.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // show returns the dialog itself, so the cast lets the selector's tab be switched
                // right after it appears.
                selectPlayerDialog = (DialogSelectPlayer) new DialogSelectPlayer(
                        world3dMap,
                        LocalizedStrings.getString("messages"),
                        BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.LIGHT),
                        stage
                ).show(stage);

                if (menu == MENU.SPECIAL_INDUSTRIES) {
                    selectPlayerDialog.switchtoTabNum(1);
                } else {
                    selectPlayerDialog.switchtoTabNum(0);
                }
            }
        });
    }

    //LOAD DATA
    private void loadData(boolean silentLoading) {

        // Request 3 takes the server and user ids. silentLoading only suppresses the loading
        // dialog in onWait, and the constructor passes false.
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        mapParams.put("idUser", LocalGameData.getUser().getIdUser().toString());

        APIParameters params = new APIParameters(mapParams);

        new DataHelperManager(3, params) {
            @Override
            public void onSuccess(JsonValue jsonResult) {
                super.onSuccess(jsonResult);
                Json json = new Json();
                json.setIgnoreUnknownFields(true);

                JsonValue _objComunications = jsonResult.get("communications");

                // If the response has no "communications", allCommunications keeps its previous
                // value, which is null before any load. The tab is still redrawn below.
                if (_objComunications != null) {
                    allCommunications = json.readValue(ArrayList.class, Communication.class, _objComunications);

                    CacheCommunicationsService.updateData(allCommunications);
                }

                // Replays whichever tab was current, so a reload keeps the user's selection.
                onClickMenu(clickedMenu);

                removeLoading();
            }

            @Override
            public void onFail(Throwable er) {
                super.onFail(er);

                Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL " + er.toString());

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

                // The null check on the inherited loader stops a second loading dialog from being
                // stacked while one is already showing.
                if (loader == null && !silentLoading) {
                    loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }
            }
        };
    }

    //MENU
    private void drawMenu() {
        menu = new Table();

        // Vertical gap between the four stacked menu items.
        int margin = 21;

        itemMenu_0 = new ItemMenu(atlas, "icon_menu_chat", LocalizedStrings.getString("chat"), false);
        itemMenu_0.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                onClickMenu(0);
            }
        });
        menu.add(itemMenu_0).expandX().fillX().right().padBottom(margin);
        menu.row();

        itemMenu_1 = new ItemMenu(atlas, "icon_menu_group", LocalizedStrings.getString("assicuration"), false);
        itemMenu_1.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The association tab loads only for a user whose association id is above 0.
                // Otherwise the click does nothing and the current tab stays.
                if (LocalGameData.getGameData().getIdAssociation() > 0) {
                    loadGlobalComunications(3);
                }
            }
        });
        menu.add(itemMenu_1).expandX().fillX().padBottom(margin);
        menu.row();

        itemMenu_2 = new ItemMenu(atlas, "icon_menu_stars", LocalizedStrings.getString("specialIndustries2Lines"), false);
        itemMenu_2.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Loads type 4, and success then calls onClickMenu(2). That tab displays
                // getSpecialIndustiresMessages, which filters allCommunications rather than the
                // allSpecialCommunications list this load fills.
                loadGlobalComunications(4);

            }
        });
        menu.add(itemMenu_2).expandX().fillX().padBottom(margin);
        menu.row();

        itemMenu_3 = new ItemMenu(atlas, "icon_menu_global", LocalizedStrings.getString("global"), false);
        itemMenu_3.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                loadGlobalComunications(2);

            }
        });
        menu.add(itemMenu_3).expandX().fillX().right().padBottom(margin);

        contentTable.add(menu).fillX().expandY().fillY();
        menu.pack();
    }

    private void onClickMenu(int menu) {
        // Stored first so that SSE messages arriving afterwards are checked against the new tab.
        // Values other than 0 to 3 only change this field.
        clickedMenu = menu;
        Boolean active = true;
        Boolean disactive = false;

        if (menu == 0) {
            itemMenu_0.setActive(active);
            itemMenu_1.setActive(disactive);
            itemMenu_2.setActive(disactive);
            itemMenu_3.setActive(disactive);

            //CHAT MESSAGES
            containerMessages.show(MENU.CHAT, getChatMessages());

            //Ridisegno il bottonbe
            drawBottom(MENU.CHAT);

        } else if (menu == 1) {
            itemMenu_0.setActive(disactive);
            itemMenu_1.setActive(active);
            itemMenu_2.setActive(disactive);
            itemMenu_3.setActive(disactive);

            //ASSOCIATION MESSAGES
            containerMessages.show(MENU.ASSOCIATIONS, getAssociationsMessages());

            //Ridisegno il bottonbe
            drawBottomSendMessages(3);

        } else if (menu == 2) {
            itemMenu_0.setActive(disactive);
            itemMenu_1.setActive(disactive);
            itemMenu_2.setActive(active);
            itemMenu_3.setActive(disactive);

            //SPECIAL_INDUSTIRES MESSAGES
            containerMessages.show(MENU.SPECIAL_INDUSTRIES, getSpecialIndustiresMessages());

            //Ridisegno il bottonbe
            drawBottom(MENU.SPECIAL_INDUSTRIES);

        } else if (menu == 3) {
            itemMenu_0.setActive(disactive);
            itemMenu_1.setActive(disactive);
            itemMenu_2.setActive(disactive);
            itemMenu_3.setActive(active);

            //GLOBAL MESSAGES
            containerMessages.show(MENU.GLOBALS, getGlobalMessages());

            //Ridisegno il bottonbe
            drawBottomSendMessages(2);

        }
    }

    /**
     * Returns a filtered copy, so allCommunications itself is left unchanged. Before the first
     * load it returns an empty list.
     */
    private ArrayList<Communication> getChatMessages() {
        Integer idUser = LocalGameData.getUser().getIdUser();
        ArrayList<Communication> chatMsgs;

        if (allCommunications != null) {
            chatMsgs = new ArrayList<>(allCommunications);

            //ELIMINO LE COMUNICATION NON NATE PER LA CHAT
            Iterator<Communication> iterator = chatMsgs.iterator();
            Communication communication;

            while (iterator.hasNext()) {
                communication = iterator.next();

                // Keeps a communication only when it has a receiving user id above 0 and the
                // current user is either its sender or its receiver. Association and global
                // messages are dropped here.
                if (communication.getIdUserReceiver() <= 0 || !(communication.getIdUserSender() == idUser || Objects.equals(communication.getIdUserReceiver(), idUser))) {
                    iterator.remove();
                }
            }

            //Ordino la lista
            if (((Main) Gdx.app.getApplicationListener()).dataFromNative.getSdk() >= 24) {
                // Newest first: a message dated later sorts ahead of an earlier one.
                Collections.sort(chatMsgs, new DateComparator().reversed());
            }

        } else {
            chatMsgs = new ArrayList<>();
        }

        return chatMsgs;
    }

    private ArrayList<Communication> getSpecialIndustiresMessages() {

        LocalGameData.getGameData().getIdAssociation();
        ArrayList<Communication> altrMsgs;

        if (allCommunications != null) {
            altrMsgs = new ArrayList<>(allCommunications);

            // Keep only communications addressed to an association
            Iterator<Communication> iterator = altrMsgs.iterator();
            Communication communication;

            while (iterator.hasNext()) {
                communication = iterator.next();

                // Only communications with an association receiver id above 0 are kept; chat
                // messages addressed to a user have none and drop out.
                if (communication.getIdAssociationReceiver() <= 0) {
                    iterator.remove();
                }
            }

        } else {
            altrMsgs = new ArrayList<>();
        }

        return altrMsgs;
    }

    private ArrayList<Communication> getGlobalMessages() {
        // Returns the stored list itself, not a copy. onClickMenu reaches tab 3 only after a
        // type-2 load has set this list, so whatever is shown is the list that later sends and SSE
        // messages append to.
        return allGlobalCommunications;
    }

    private ArrayList<Communication> getAssociationsMessages(){
        // Same as getGlobalMessages: tab 1 is shown only after a type-3 load has filled this list.
        return allAssociationsCommunications;
    }

    /**
     * Request 37 fetches the first page (page 0) of one message type: 2 global, 3 association, 4
     * special. idAssociation is sent only for type 3.
     */
    private void loadGlobalComunications(final int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        map.put("idUser", LocalGameData.getUser().getIdUser().toString());
        map.put("type", String.valueOf(type));
        if (type == 3) map.put("idAssociation", LocalGameData.getGameData().getIdAssociation().toString());
        map.put("page", "" + 0);

        APIParameters params = new APIParameters(map);

        new DataHelperManager(37, params) {
            @Override
            public void onSuccess(JsonValue jsonResult) {
                super.onSuccess(jsonResult);
                Json json = new Json();
                json.setIgnoreUnknownFields(true);

                jsonResult.get("paging");
                JsonValue _objComunications = jsonResult.get("communications");

                // The tab switch happens only inside this block, so a failed or empty response
                // leaves the previous tab and its bottom bar in place.
                if (_objComunications != null) {
                    if (type == 2) {
                        allGlobalCommunications = json.readValue(ArrayList.class, Communication.class, _objComunications);
                        // Reverses the order received from the server before the tab is shown; the
                        // same reversal is applied for types 3 and 4.
                        Collections.reverse(allGlobalCommunications);

                        onClickMenu(3);

                    } else if (type == 3) {
                        allAssociationsCommunications = json.readValue(ArrayList.class, Communication.class, _objComunications);
                        Collections.reverse(allAssociationsCommunications);
                        Gdx.app.log(TAG_LOG, "type: CLICK2");
                        onClickMenu(1);

                    } else if (type == 4) {
                        allSpecialCommunications = json.readValue(ArrayList.class, Communication.class, _objComunications);
                        Collections.reverse(allSpecialCommunications);
                        Gdx.app.log(TAG_LOG, "type: CLICK2");
                        onClickMenu(2);
                    }
                }

                removeLoading();
            }
            @Override
            public void onFail(Throwable er) {
                super.onFail(er);

                Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL " + er.toString());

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

                // Unlike loadData there is no silent option, so a menu click always brings up the
                // loading dialog while the request waits.
                if (loader == null) {
                    loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }
            }
        };
    }

    /**
     * The menu argument is the communication type, 2 or 3, and sendMessage receives it unchanged.
     */
    private void drawBottomSendMessages(final int menu) {
        Table table = getButtonTable();
        table.clear();

        CustomTextField.TextFieldStyle textFieldStyle = new CustomTextField.TextFieldStyle(
                atlas,
                CustomTextField.TextFieldStyle.BG.OUTLINED_SLIM,
                Colors.BG_POPUP_LIGHT,
                Colors.TXT_BT_DARKGREY
        );

        //INPUT
        textFieldSend = new CustomTextField(
                LocalizedStrings.getString("inputMessageHint"),
                "",
                textFieldStyle,
                8
        );

        table.add(textFieldSend).left().expandX().fillX();

        Image button = new Image(atlas.createSprite("button_send_messages"));
        table.add(button).right();
        button.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Only an empty field is ignored; text made only of spaces is still sent.
                if (!textFieldSend.getValue().isEmpty()) {
                    sendMessage(menu);
                }

            }
        });

    }

    /**
     * Maps the type to the tab the reply is added to: 2 gives GLOBALS with no association, 3 gives
     * ASSOCIATIONS with the user's association, and any other value gives SPECIAL_INDUSTRIES.
     */
    private void sendMessage(final int menu) {
        MENU _menuSelected;
        int idAssociation;

        if (menu == 2) {
            _menuSelected = MENU.GLOBALS;
            idAssociation = 0;

        } else if (menu == 3){
            _menuSelected = MENU.ASSOCIATIONS;
            idAssociation = LocalGameData.getGameData().getIdAssociation();

        } else {
            _menuSelected = MENU.SPECIAL_INDUSTRIES;
            idAssociation = 0;
        }

        //Preparo il messaggio da mandare
        String textToSend = textFieldSend.getValue();

        NewCommunicationData newCommunicationData = new NewCommunicationData();
        newCommunicationData.setIdServer(LocalGameData.getGameData().getIdServer());
        newCommunicationData.setType(menu);
        newCommunicationData.setIdUserSender(LocalGameData.getUser().getIdUser());
        // Group messages carry 0 as the receiving user, written as a string.
        newCommunicationData.setIdUserReceiver(String.valueOf(0));
        newCommunicationData.setIdAssociationReceiver(String.valueOf(idAssociation));
        newCommunicationData.setText(textToSend);

        Json json = new Json(JsonWriter.OutputType.json);
        json.setIgnoreUnknownFields(true);

        // The payload is serialized as strict JSON and sent as the body of request 1020.
        String body = json.toJson(newCommunicationData);
        APIParameters params = new APIParameters(body);

        //SEND messages
        final MENU menuSelected = _menuSelected;
        new DataHelperManager(1020, params) {
            @Override
            public void onSuccess(JsonValue jsonResult) {
                super.onSuccess(jsonResult);
                Json json = new Json();
                json.setIgnoreUnknownFields(true);

                JsonValue _objComunications = jsonResult.get("communications");

                // The input is cleared as soon as any success response arrives, even one without
                // "communications".
                textFieldSend.setValue("");

                if (_objComunications != null) {
                    ArrayList<Communication> communications =
                            json.readValue(ArrayList.class, Communication.class, _objComunications);

                    // The returned messages are appended to the list the tab displays, and then
                    // handed to the container so they appear without a reload.
                    if (menu == 2) allGlobalCommunications.addAll(communications);
                    else if (menu == 3) allAssociationsCommunications.addAll(communications);
                    else if (menu == 4) allSpecialCommunications.addAll(communications);

                    containerMessages.addNewReceivedMessages(communications, menuSelected);
                }

                removeLoading();
            }
            @Override
            public void onFail(Throwable er) {
                super.onFail(er);

                Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL " + er.toString());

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
                    loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }
            }
        };

    }

    private void drawContent() {

        containerMessages = new ContainerMessages(this, atlas);
        // Takes the remaining width and height next to the side menu added in drawMenu.
        contentTable.add(containerMessages).expandX().expandY().fillX().fillY();

    }

    // OPEN DETAILS CONVERSATIONS
    public void openDetailsConversations(MENU explandedMenu, Communication room, int idConversation, int idCommunication, int myRoom) {

        // The new dialog gets this dialog, the tab to open, the room, the room or user id, the
        // conversation and communication ids, and both stages.
        new DialogDetailsConversation(
                this, explandedMenu, title, room, myRoom, idConversation, idCommunication,
                BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.LIGHT), stage, stageLoading
        ).show(stage);

    }

    /**
     * Orders communications by date, oldest first. getChatMessages reverses it, so one dated later
     * comes before one dated earlier.
     */
    private static class DateComparator implements Comparator<Communication> {
        @Override
        public int compare(Communication messages1, Communication messages2) {
            return messages1.getDateTime().compareTo(messages2.getDateTime());
        }
    }

    //LISTENER SSE
    @Override
    public void onSSE_chatMessage(ArrayList<Communication> communications, int SSE_type) {
        // Chat (10) and special (24) messages always go into the cache, and the tab redraws only
        // if it is showing. Global (22) and association (25) messages are appended only while
        // their tab is showing; otherwise they are not stored and come in with the next tab load.
        Gdx.app.log(TAG_LOG, "onSSE_chatMessage " + SSE_type + " clickedMenu: " + clickedMenu);

        //NUOVO MESSAGGIO DI CHAT
        if (SSE_type == 10) addComunications(communications, clickedMenu == 0);

        //NUOVO MESSAGGIO SPECIALE
        else if (SSE_type == 24) addComunications(communications, clickedMenu == 2);

        //NUOVO MESSAGGIO GLOBALE
        else if (clickedMenu == 3 && SSE_type == 22) {
            Gdx.app.log(TAG_LOG, "MESSAGE_FOR_ALLMESSAGE_FOR_ALL " + communications.size());

            // Safe to append here because tab 3 is only ever current after a type-2 load has set
            // this list.
            allGlobalCommunications.addAll(communications);
            containerMessages.addNewReceivedMessages(communications, MENU.GLOBALS);

        //NUOVO MESSAGGIO DI ALLEANZA
        } else if (clickedMenu == 1 && SSE_type == 25) {
            allAssociationsCommunications.addAll(communications);
            containerMessages.addNewReceivedMessages(communications, MENU.ASSOCIATIONS);

        }

    }
    public void addComunications(ArrayList<Communication> communications, boolean showSnowComunications) {

        for (Communication communication : communications) {
            // Each message replaces a cached one with the same room or is added. allCommunications
            // is then reloaded from the cache, so the chat and special filters see the new
            // messages.
            CacheCommunicationsService.replaceIfSameRoomIdOrAdd(communication);
        }

        allCommunications = CacheCommunicationsService.getAllCommunications();

        // Redraws the current tab only when the caller says it shows these messages; otherwise the
        // new data appears at the next tab switch.
        if (showSnowComunications) onClickMenu(clickedMenu);
    }

    @Override
    public void onGetNewGenericSSEMessage(int messageType, String message) {

    }

    @Override
    public void onGetErrorSSE(Throwable error) {

    }
}
