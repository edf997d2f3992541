/*
 * Shows the notifications dialog: a left column of six category tabs and a ContainerMessages panel
 * for the chosen category. The constructor registers this dialog as the SSE listener, draws the
 * title, menu and content, and then calls loadData. On success, the events go into
 * CacheGameEventsService. prepareListe then splits them into six maps by event-type codes and
 * badges each tab that has new events, and the remembered tab is shown. Opening a tab displays its
 * full list and then moves its new events from state 0 to 1 in the cache. dispose undoes the
 * listener registration and tells the world map the dialog closed.
 */
package com.galdarix.kob.screen.dialogs.notifications;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.PlayersDialogModel;
import com.galdarix.kob.interfacesScambioDati.SSE.OnChatMessages_SSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.SSEMessageListenerModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.Communication;
import com.galdarix.kob.model.GameEvent;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.screen.dialogs.inventory.ItemMenu;
import com.galdarix.kob.service.CacheGameEventsService;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogNotifiche extends BasicDialog implements OnChatMessages_SSEListener {


    private final World3dMap world3dMap;
    private ContainerMessages containerMessages;
    private final Stage stageLoading;

    private Table tablTitle;
    private Table contentTable;
    private Table menu;

    /**
     * Events parsed on the last successful load; stays null when the response has no "events"
     * entry.
     */
    private ArrayList<GameEvent> allCommunications;
    /**
     * Per-category maps from the cache, read through the keys "listaNew" and "listaCompleta";
     * listaMessages_0 being null also tells onClickMenu that loading has not finished.
     */
    private HashMap<String, ArrayList<GameEvent>> listaMessages_0;
    private HashMap<String, ArrayList<GameEvent>> listaMessages_1;
    private HashMap<String, ArrayList<GameEvent>> listaMessages_2;
    private HashMap<String, ArrayList<GameEvent>> listaMessages_3;
    private HashMap<String, ArrayList<GameEvent>> listaMessages_4;
    private HashMap<String, ArrayList<GameEvent>> listaMessages_5;
    private ItemMenu itemMenu_0,itemMenu_1,itemMenu_2,itemMenu_3,itemMenu_4,itemMenu_5;
    /**
     * Starts at 0, so the structures tab is the one opened once data arrives, unless the user
     * clicked another tab first.
     */
    private int clickedMenu = 0;

    /**
     * Event-type codes per category; type0 through type5 match tab indices 0 through 5 and the
     * listaMessages_ maps of the same number.
     */
    int[] type0 = {1,4};           //strutture
    int[] type1 = {11};            //ricerca
    int[] type2 = {12,26};         //trading-indices
    int[] type3 = {5,6,7,8,9};     //trading-structures
    int[] type4 = {14};            //events
    int[] type5 = {28,30,31};      //others

    public DialogNotifiche(World3dMap world3dMp, String lang, Window.WindowStyle windowStyle, Stage stage, Stage stageLoading) {
        super(lang, windowStyle, stage);
        // Casts the application listener to Main to send the screen-view analytics event.
        Main MAIN_CLASS = (Main) Gdx.app.getApplicationListener();
        /*track analytics screen view*/
        MAIN_CLASS.sendToAnaLytics("screen_view", "SCREEN_NOTIFICATIONS");
        this.stageLoading = stageLoading;
        this.stage = stage;
        world3dMap = world3dMp;
        // Registers this dialog for SSE callbacks; dispose removes it again.
        SSEMessageListenerModel.getInstance().setListener(this);
        title = lang;

        drawTitleBar("notification");
        // Button height scales with screen density, e.g. density 2 gives 84.
        button_height = Gdx.graphics.getDensity() * 42;

        Table contentT = getContentTable();
        contentTable = new Table();
        contentTable.setFillParent(true);
        contentT.add(contentTable).expandY().fillY();

        // The menu is added before the content so it sits in the left cell. Both are built before
        // loadData, so containerMessages already exists when onSuccess calls onClickMenu.
        drawMenu();
        drawContent();

        loadData();
    }

    @Override
    public void dispose() {
        super.dispose();

        // Clears every listener held by PlayersDialogModel, not only ones added by this dialog.
        PlayersDialogModel.getInstance().clearAllListener();
        SSEMessageListenerModel.getInstance().removeListener(this);
        // Lets the world map react to the dialog closing.
        world3dMap.onCloseDialogMessage();
    }

    @Override
    public void onSSE_chatMessage(ArrayList<Communication> lista, int idSender) {
    }


    @Override
    public void onGetErrorSSE(Throwable t) {

    }

    /*----------- SSE Listener---------- */
    @Override
    public void onGetNewGenericSSEMessage(int action, String jsonMsg) {
    }


    private void consumeMessage(ArrayList<GameEvent> lista, int[] type) {
        // A shallow copy: the GameEvent objects are shared, so setState also changes the events
        // held in the category maps.
        ArrayList<GameEvent> newList = new ArrayList<>(lista);

        for (GameEvent ev:newList) {
           // Only events in state 0 move to state 1; events in any other state are left as they
           // are.
           if(ev.getState() == 0){
               ev.setState(1);
           }
        }
        // The whole copied list, changed or not, is passed to the cache.
        CacheGameEventsService.updateData(newList);
    }


    private void drawTitleBar(String lang) {
        tablTitle = getTitleTable();
        tablTitle.setDebug(false);
        // Empties the title table so the icon, label, spacer and close button are the only cells.
        tablTitle.clear();
        tablTitle.left();
        tablTitle.add(iconaDialogTitle(lang));
        Label tx = new Label(title, LabelStyles.tit_dialog_green);
        tablTitle.add(tx).padLeft(45);
        // An empty expanding actor pushes the close button to the far right.
        tablTitle.add(new Actor()).expand();
        addCloseButton(tablTitle);
    }

    private void loadData() {

        HashMap<String, String> par = new HashMap<>();
        // The request is scoped to the current server and user ids from LocalGameData.
        par.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        par.put("idUser", LocalGameData.getUser().getIdUser().toString());
        APIParameters parameters = new APIParameters(par);

        // The callbacks cover the request lifecycle: onWait shows the loading dialog on
        // stageLoading, and success, failure and cancel each remove it.
        new DataHelperManager(42, parameters) {
            @Override
            public void onSuccess(JsonValue data) {
                super.onSuccess(data);
                //prepare obj
                Json json = new Json();
                // Unknown JSON fields are skipped, so extra server fields do not break parsing
                // into GameEvent.
                json.setIgnoreUnknownFields(true);

                JsonValue jRes = data.get("events");
                // Without "events", the cache is not re-initialised here and prepareListe reads
                // whatever the cache already holds.
                if (jRes != null) {
                    allCommunications  = json.readValue(ArrayList.class, GameEvent.class, jRes);
                    CacheGameEventsService.initGameEvent(allCommunications);
                }
                // prepareListe must run before onClickMenu; otherwise listaMessages_0 is still
                // null and onClickMenu returns without showing anything.
                prepareListe();
                onClickMenu(clickedMenu);
                removeLoading();
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                // Failures are only logged; the lists stay unset, so tab clicks keep only updating
                // clickedMenu.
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
                loader = new LoadingDialog("loading", getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
            }

        };
    }

    private void drawMenu() {
        menu = new Table();

        // Each tab's click listener passes its own index 0 to 5 to onClickMenu, in the same order
        // as the switch cases and type arrays.
        itemMenu_0 = new ItemMenu(atlas, "icon_menu_structures",LocalizedStrings.getString("structures"), false);
        itemMenu_0.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClickMenu(0);
            }
        });
        menu.add(itemMenu_0).expandX().fillX().right().padBottom(21);
        menu.row();

        itemMenu_1 = new ItemMenu(atlas, "icon_menu_research",LocalizedStrings.getString("research"), false);
        itemMenu_1.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClickMenu(1);
            }
        });
        menu.add(itemMenu_1).expandX().fillX().padBottom(21);
        menu.row();

        itemMenu_2 = new ItemMenu(atlas, "icon_menu_trading",LocalizedStrings.getString("indexesTrading"), false);
        itemMenu_2.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClickMenu(2);
            }
        });
        menu.add(itemMenu_2).fillX().padBottom(21);
        menu.row();

        itemMenu_3 = new ItemMenu(atlas,"icon_menu_money",LocalizedStrings.getString("structuresTrading"), false);
        itemMenu_3.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClickMenu(3);
            }
        });
        menu.add(itemMenu_3).expandX().fillX().right().padBottom(21);
        menu.row();

        itemMenu_4 = new ItemMenu(atlas,"icon_menu_events",LocalizedStrings.getString("events"), false);
        itemMenu_4.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClickMenu(4);
            }
        });
        menu.add(itemMenu_4).expandX().fillX().right().padBottom(21);
        menu.row();

        itemMenu_5 = new ItemMenu(atlas,"icon_menu_bell",LocalizedStrings.getString("others"), false);
        itemMenu_5.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClickMenu(5);
            }
        });
        menu.add(itemMenu_5).expandX().fillX().right().padBottom(21);

        // The menu fills the content table's height; pack then sizes it to its preferred size.
        contentTable.add(menu).fillX().expandY().fillY();
        menu.pack();
    }

    private void prepareListe() {

        listaMessages_0 = CacheGameEventsService.getGameEventByType(type0);
        listaMessages_1 = CacheGameEventsService.getGameEventByType(type1);
        listaMessages_2 = CacheGameEventsService.getGameEventByType(type2);
        listaMessages_3 = CacheGameEventsService.getGameEventByType(type3);
        listaMessages_4 = CacheGameEventsService.getGameEventByType(type4);
        listaMessages_5 = CacheGameEventsService.getGameEventByType(type5);


        //-------------- adding badge -----------------------------//

        if(listaMessages_0.get("listaNew").size() > 0){
            itemMenu_0.addBadge();
        }

        if(listaMessages_1.get("listaNew").size() > 0){
            itemMenu_1.addBadge();
        }

        if(listaMessages_2.get("listaNew").size() > 0){
            itemMenu_2.addBadge();
        }
        if(listaMessages_3.get("listaNew").size() > 0){
            itemMenu_3.addBadge();
        }
        if(listaMessages_4.get("listaNew").size() > 0){
            itemMenu_4.addBadge();
        }
        if(listaMessages_5.get("listaNew").size() > 0){
            itemMenu_5.addBadge();
        }
    }

    /**
     * Highlights only the chosen tab, removes its badge, shows its full list and then marks its
     * new events. The lists are filled in prepareListe; until it has run, a click only updates
     * clickedMenu. An id outside 0–5 only updates clickedMenu.
     */
    private void onClickMenu(int id) {
        clickedMenu = id;
        // Only the first map is checked, since prepareListe fills all six together.
        if (listaMessages_0 == null) {
            return;
        }

        switch (id) {
            case 0:
                itemMenu_0.setActive(true);
                itemMenu_0.removeBadge();
                itemMenu_1.setActive(false);
                itemMenu_2.setActive(false);
                itemMenu_3.setActive(false);
                itemMenu_4.setActive(false);
                itemMenu_5.setActive(false);
                // The full list is shown before consumeMessage runs, so the rows are built while
                // this tab's new events are still in state 0.
                containerMessages.show(MENU.STRUCTURES,listaMessages_0.get("listaCompleta"));
                consumeMessage(listaMessages_0.get("listaNew"), type0);
                break;

            case 1:
                itemMenu_0.setActive(false);
                itemMenu_1.setActive(true);
                itemMenu_1.removeBadge();
                itemMenu_2.setActive(false);
                itemMenu_3.setActive(false);
                itemMenu_4.setActive(false);
                itemMenu_5.setActive(false);
                containerMessages.show(MENU.RESEARCH,listaMessages_1.get("listaCompleta"));
                consumeMessage(listaMessages_1.get("listaNew"), type1);
                break;
            case 2:
                itemMenu_0.setActive(false);
                itemMenu_1.setActive(false);
                itemMenu_2.setActive(true);
                itemMenu_2.removeBadge();
                itemMenu_3.setActive(false);
                itemMenu_4.setActive(false);
                itemMenu_5.setActive(false);
                containerMessages.show(MENU.TRADING_INDEXES,listaMessages_2.get("listaCompleta"));
                consumeMessage(listaMessages_2.get("listaNew"), type2);
                break;

            case 3:
                itemMenu_0.setActive(false);
                itemMenu_1.setActive(false);
                itemMenu_2.setActive(false);
                itemMenu_3.setActive(true);
                itemMenu_3.removeBadge();
                itemMenu_4.setActive(false);
                itemMenu_5.setActive(false);
                containerMessages.show(MENU.TRADING_STRUCTURES,listaMessages_3.get("listaCompleta"));
                consumeMessage(listaMessages_3.get("listaNew"), type3);
                break;
            case 4:
                itemMenu_0.setActive(false);
                itemMenu_1.setActive(false);
                itemMenu_2.setActive(false);
                itemMenu_3.setActive(false);
                itemMenu_4.setActive(true);
                itemMenu_4.removeBadge();
                itemMenu_5.setActive(false);
                containerMessages.show(MENU.EVENTS,listaMessages_4.get("listaCompleta"));
                consumeMessage(listaMessages_4.get("listaNew"), type4);
                break;
            case 5:
                itemMenu_0.setActive(false);
                itemMenu_1.setActive(false);
                itemMenu_2.setActive(false);
                itemMenu_3.setActive(false);
                itemMenu_4.setActive(false);
                itemMenu_5.setActive(true);
                itemMenu_5.removeBadge();
                containerMessages.show(MENU.OTHERS,listaMessages_5.get("listaCompleta"));
                consumeMessage(listaMessages_5.get("listaNew"), type5);
                break;
        }
    }

    private void drawContent() {
        // The panel receives this dialog and the shared atlas, and takes all remaining space to
        // the right of the menu.
        containerMessages = new ContainerMessages(this, atlas);

        contentTable.add(containerMessages).expandX().expandY().fillX().fillY();

    }

    //----------------------- Inner Class------------------------//

    protected enum MENU {
        STRUCTURES, RESEARCH, TRADING_INDEXES, TRADING_STRUCTURES, EVENTS, OTHERS
    }
}
