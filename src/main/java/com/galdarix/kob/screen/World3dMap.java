/*
 * Drives the game's main isometric city screen: it loads a Tiled map, keeps an orthographic camera
 * inside the map edges and draws the player's structures as tile footprints on the numbered
 * "strutture_" layers. Screen taps become world points, then map cells, then areas, and each area
 * type opens its own dialog, build carousel or activation popup. Many of these actions are gated
 * by the current tutorial step number. Server-sent events arrive through the listener interfaces
 * and show notifications, menu badges, power celebrations or remove sold structures. Each frame,
 * render moves the camera, draws the map, vehicles and icons, then the three stages. Construction
 * order matters because later steps read widgets and managers built by earlier ones.
 */
package com.galdarix.kob.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.tiles.AnimatedTiledMapTile;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.AreeMapsManager;
import com.galdarix.kob.assetManager.AreeMapsManager.TYPES_AREE;
import com.galdarix.kob.assetManager.GameAssets;
import com.galdarix.kob.assetManager.TilesStructureManger;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.SSE.OnChatMessages_SSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.OnFactorySale_SSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.OnGenericSSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.OnPowerCelebrationSSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.SSEMessageListenerModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.Association;
import com.galdarix.kob.model.AssociationExpedition;
import com.galdarix.kob.model.AwardCfg;
import com.galdarix.kob.model.BalanceSheetGlobal.BalanceSheetGlobal;
import com.galdarix.kob.model.BalanceSheetStructure;
import com.galdarix.kob.model.Communication;
import com.galdarix.kob.model.Engagement;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.PowerCfg;
import com.galdarix.kob.model.StartUpEvent;
import com.galdarix.kob.model.StoreProductCfgs;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.StructureCreateData;
import com.galdarix.kob.model.StructureDeal;
import com.galdarix.kob.model.Summary;
import com.galdarix.kob.model.UserProperties;
import com.galdarix.kob.model.dataToServer.StructureUpdateData;
import com.galdarix.kob.screen.carousel.Carusel;
import com.galdarix.kob.screen.carousel.CaruselBuildStructures;
import com.galdarix.kob.screen.carousel.CaruselStructureWin;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog.DIALOG_COLOR;
import com.galdarix.kob.screen.dialogs.DialogCassa;
import com.galdarix.kob.screen.dialogs.DialogFiscalPeriod;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.screen.dialogs.activationStructure.DialogActivate;
import com.galdarix.kob.screen.dialogs.associations.DialogAssociations;
import com.galdarix.kob.screen.dialogs.bank.DialogBank;
import com.galdarix.kob.screen.dialogs.dialogsMessages.RateDialog;
import com.galdarix.kob.screen.dialogs.dialogsMessages.RePositionStructuresDialog;
import com.galdarix.kob.screen.dialogs.events.DialogEvents;
import com.galdarix.kob.screen.dialogs.globalBalance.DialogGlobalBalance;
import com.galdarix.kob.screen.dialogs.inventory.DialogInventory;
import com.galdarix.kob.screen.dialogs.marketTradingPortfolio.DialogMarket;
import com.galdarix.kob.screen.dialogs.messages.DialogMessages;
import com.galdarix.kob.screen.dialogs.mines.DialogMiniera;
import com.galdarix.kob.screen.dialogs.notifications.DialogNotifiche;
import com.galdarix.kob.screen.dialogs.powers.PowerJourney;
import com.galdarix.kob.screen.dialogs.research.DialogSearch;
import com.galdarix.kob.screen.dialogs.scores.DialogScores;
import com.galdarix.kob.screen.dialogs.settings.DialogSettings;
import com.galdarix.kob.screen.dialogs.shop.DialogShop;
import com.galdarix.kob.screen.dialogs.spedizioniAssociations.DialogSpedizioni;
import com.galdarix.kob.screen.dialogs.startUp.DialogStartUp;
import com.galdarix.kob.screen.dialogs.structure.DialogSpecialStructure;
import com.galdarix.kob.screen.dialogs.structure.DialogStructure;
import com.galdarix.kob.screen.dialogs.structuresManagement.DialogStructuresManagement;
import com.galdarix.kob.screen.dialogs.tradingStructures.DialogTradingStructures;
import com.galdarix.kob.screen.dialogs.userProfile.DialogUser;
import com.galdarix.kob.screen.map.CollectIconsManager;
import com.galdarix.kob.screen.map.RibbonsBuildingManager;
import com.galdarix.kob.screen.map.vehicles.VehiclesManager;
import com.galdarix.kob.screen.tutorial.Tutorial;
import com.galdarix.kob.service.CacheAwardCfgService;
import com.galdarix.kob.service.CacheBalanceSheetGlobalService;
import com.galdarix.kob.service.CacheCommunicationsService;
import com.galdarix.kob.service.CacheInventoryUserService;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.CacheStartUpEventsCfgService;
import com.galdarix.kob.service.CacheStartUpEventsService;
import com.galdarix.kob.service.CacheStoreOffertsCfgService;
import com.galdarix.kob.service.CacheStructureCfgService;
import com.galdarix.kob.service.CacheStructuresBalanceService;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.service.CacheUserResearchService;
import com.galdarix.kob.service.EngagementService;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.service.map.AreaTiles;
import com.galdarix.kob.service.map.HelperMapPoints;
import com.galdarix.kob.service.map.RenderMap;
import com.galdarix.kob.service.map.TilesStructureModel;
import com.galdarix.kob.ui.Notifica;
import com.galdarix.kob.ui.OverlayIndicator4;
import com.galdarix.kob.ui.SlideMenuHome;
import com.galdarix.kob.ui.WidgetAnimatedCta;
import com.galdarix.kob.utilities.AudioManager;
import com.galdarix.kob.utilities.DateTime;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import static com.galdarix.kob.screen.dialogs.BasicDialog.getStyleDialog;

/**
 * Serves as the GestureDetector listener for the map, so it gets only the touches the three stages
 * and the alert stage did not consume. It also receives four kinds of server-sent event callbacks,
 * registered with SSEMessageListenerModel in preloadData and removed in dispose.
 */
public class World3dMap extends BasicScreen implements GestureDetector.GestureListener, OnGenericSSEListener, OnPowerCelebrationSSEListener, OnFactorySale_SSEListener, OnChatMessages_SSEListener {


    /**
     * Stored under PREF_NAME_RATED: 0 means the rating prompt may still run, and stopRate writes
     * RATED (1), which stops checkValutateApp from scheduling any further prompt.
     */
    private static final int DEFAULT_NEVER_RATED = 0;
    /**
     * Name of the libGDX Preferences file shared by the engagement switch, the rating state and
     * the first-login date below.
     */
    public static final String PREFERENCES_APP = "app_preferences";
    private static final String PREF_NAME_RATED = "rated";
    /**
     * Holds the date string from which checkValutateApp counts days; it is reset to the current
     * date each time the rating dialog is shown.
     */
    private static final String PREF_FIRST_LOGIN_DATE = "firstLogInDate";
    private static final int RATED = 1;
    public static final String PREF_ENGAGEMENTS = "engagements";
    public static final String PREF_SOUND_EFFECTS = "soundEffect";
    public static final String PREF_MUSIC = "musicEffect";
    /**
     * Alias for this screen, so anonymous ClickListeners can reach the tutorial manager and pass
     * the screen to dialogs.
     */
    final World3dMap myClass = this;
    private final String TAG_LOG = "World3dMap";
    /**
     * World size used by checkCameraLimits: x runs from 0 to 8192, and y runs from -2048 to 2048
     * through halfMapH.
     */
    public static final int MAP_WIDTH = 8192;
    public static final int MAP_HEIGHT = 4096;
    public static final int TILE_WIDTH = 32;
    public static final int TILE_HEIGHT = 16;
    public static final int TILE_HEIGHT_32 = 32;
    /**
     * Half tile sizes, 32 / 2 = 16 and 16 / 2 = 8, for the 2:1 isometric diamond.
     */
    public static final int TILE_WIDTH_HALF = TILE_WIDTH / 2;
    public static final int TILE_HEIGHT_HALF = TILE_HEIGHT / 2;
    public static final float VISIBLE_AREA_W = 5903;
    public static final float VISIBLE_AREA_H = 3566;
    /**
     * Margins kept between the camera view and the map border, 1144.5 world units on each side in
     * x and 265 in y, so the view never reaches the map's outer strip.
     */
    public static final float SPICCHIO_MAP_W = 1144.5f;
    public static final float SPICCHIO_MAP_H = 265;
    public static final float HALF_VISIBLE_AREA_H = VISIBLE_AREA_H / 2;
    /**
     * Works out to 8192 * 16 / 32 = 4096, half the map width.
     */
    public static final float halfMapW = MAP_WIDTH * TILE_WIDTH_HALF / TILE_WIDTH;
    /**
     * Integer division, 4096 / 2 = 2048; checkCameraLimits uses it to centre the vertical range on
     * zero.
     */
    public static final float halfMapH = MAP_HEIGHT / 2;
    /**
     * Upper clamp for camera.zoom in zoom(). It is static and not final because checkCameraLimits
     * raises it to 5 when Configuration.DEBUGGING_MAP is set.
     */
    public static float MAX_ZOOM_ALLOWED = 1.8f;
    /**
     * World point the camera is first aimed at; the constructor passes it through
     * checkCameraLimits before use.
     */
    private final Vector2 centerCityPoint = new Vector2(4016, 685);
    /**
     * Base value that pinch gestures multiply in zoom(). It is synced with camera.zoom only in
     * panStop and zoomOn, so it stays fixed for the length of one pinch.
     */
    public float currentZoom = 1.7f;
    /**
     * Lower clamp for camera.zoom, and the zoom zoomOn(Vector2) always tweens to; debugging mode
     * lowers it to 0.
     */
    private static float MIN_ZOOM_ALLOWED = 0.3f;
    /**
     * Kinds of action dispatched by onClick(ActionType, int...); an action type without a case
     * there is only logged as an error.
     */
    public enum ActionType {STRUCTURE_DETAILS, SPECIAL_STRUCTURE_DETAILS,SPEEDUP_RESEARCH,OPEN_INVENTARY,OPEN_CHATROOM,ASSOCIATION,EXPEDITION_ASSOCIATION};
    /**
     * Seconds between calls to calculateProduction in render (5 * 60 = 300).
     */
    private static final float TIMEOUT_FOR_REFRESH_GOLD = 5 * 60f;
    /**
     * Seconds between rotations of the engagement overlay in render.
     */
    private static final float TIMEOUT_NEXT_ENGAGEMENT_SHOW = 7f;
    /**
     * Menu buttons dispatched by onClick(ButtonType) and used as keys for the right menu's badges.
     */
    public enum ButtonType {SHOP, RANCKING, SETTING, TRADING, SEARCH, ASSOCIATION, MESSAGE, NOTIFICATIONS}

    private final Main myMain;
    /**
     * Three stages drawn in the order map UI, notifications, loading, so the loading stage is
     * painted on top; restoreClicks gives them input in the reverse order.
     */
    private final Stage stage;
    private final Stage stageNotifiche;
    private final Stage stageLoading;
    private final Table tableTop;
    private final AudioManager audioManager;

    /**
     * Created lazily by drawEngagmentOverlay, then shown, hidden and rotated through
     * toogleEngagmentOverlay and render.
     */
    private EngagmentOverlay engagmentOverlay;
    private WidgetAnimatedCta widgetSpecialOfferts;
    /**
     * Non-null while a power celebration is on screen; it blocks a second celebration and any
     * notification toast until endCheckCelebration clears it.
     */
    private Dialog celebrationDialog;
    /**
     * Set while a chat dialog is open; SSE notifications and chat badges are suppressed until
     * onCloseDialogMessage clears it.
     */
    private Dialog dialogMessageOpen = null;
    /**
     * Last structure or bank dialog opened, so closeOpenDialog can hide it and move the tutorial
     * on.
     */
    private Dialog dialogOpen;
    private AlertDialog alertSSEdialog;
    private WidgetAnimatedCta widgetEventiStartup_1 = null;

    /**
     * Stays false until the constructor has finished the tutorial and engagement set-up;
     * toogleEngagmentOverlay ignores every call before that.
     */
    private boolean engagementFirstLoad = false;
    /**
     * Only ever set to true, in ceckCollectIcons, once any collect icon has been drawn;
     * collectActive reports it.
     */
    private boolean collectIconsActive = false;
    /**
     * Formatted date of the last throttled notification; the empty string means none has been
     * shown yet.
     */
    private String lastNotificationSeen = "";
    private EngagementService engagementService;
    /**
     * Minimum gap, in seconds, between two notifications of types 1 or 10.
     */
    private int secondsNotificationDelay = 4;
    /**
     * Accumulators for per-frame delta time, compared in render with the production and engagement
     * timeouts.
     */
    private float time;
    private float timeRefreshEngagements;

    /**
     * Orders powers by ascending level, so after sorting, index 0 is the lowest level and index 1
     * the next one passed to the celebration dialog.
     */
    public static class LevelComparator implements Comparator<PowerCfg> {
        @Override
        public int compare(PowerCfg o1, PowerCfg o2) {
            // Delegates to compareTo on the two levels, so powers with equal levels keep no
            // particular order among themselves.
            return o1.getLevel().compareTo(o2.getLevel());
        }
    }

    /**
     * Disposed and set to null in dispose; the non-null check there keeps a second dispose from
     * touching it again.
     */
    private TiledMap map;
    private RenderMap renderer;
    private final OrthographicCamera camera;
    /**
     * Maps image names to tile footprint models built from the map's tilesets; every draw and
     * remove path looks models up here.
     */
    private final TilesStructureManger tilesStructuresManager;
    /**
     * Holds every building area of the map and finds the area for a cell, a position or a
     * structure id.
     */
    private final AreeMapsManager areeManager;
    private final TextureAtlas atlas;
    private OverlayIndicator4 overlayCash;
    private OverlayIndicator4 overlayGold;
    private OverlayIndicator4 myOverlayPower;
    private Dialog dialogCassa;
    private SlideMenuHome slideMenuLeft;
    private SlideMenuHome slideMenuRight;
    private Carusel carousel;
    /**
     * Player structures whose stored position matches no area on the map. Filled by
     * drawAllMyStructure and addStructureOrphan, emptied by posAStructureOnMap, and offered first
     * when an empty plot of a matching type is tapped.
     */
    private ArrayList<Structure> structureMissingPosition;
    /**
     * Activation dialog for a special area not yet built; buyNewStructure removes it after a
     * purchase succeeds.
     */
    private Dialog activationPopup;
    public final TweenManager tweenManager;
    public CollectIconsManager mapIconsManager;
    private Notifica notifica;
    public final Tutorial tutorialManager;
    /**
     * Fiscal balance data handed in at construction; only its first element is shown, by
     * endCheckCelebration.
     */
    private final ArrayList<BalanceSheetGlobal> fiscalPeriod;
    /**
     * Loading dialog shown on the loading stage while a purchase request waits; removeLoading
     * hides it and clears the field.
     */
    private Dialog loaderDialog;
    private PowerJourney powerJourneyDialog;
    private Dialog shopDialog;
    private VehiclesManager veicleManager;
    private final RibbonsBuildingManager ribbonsManager;


    /**
     * The constructor's order matters: the top overlays and side menus must exist before the
     * engagement overlay, the icon manager must exist before preloadData reads it, and the
     * tutorial decides whether engagements show at start.
     */
    public World3dMap(Main myMain, AudioManager audioManager, Stage stage, Stage stageNotifiche, Stage stageLoading, TweenManager tweenManager,
                      ArrayList<PowerCfg> powers, ArrayList<BalanceSheetGlobal> fiscalPeriod, Integer nNotifiche) {
        super(myMain);
        ((Main) Gdx.app.getApplicationListener()).sendToAnaLytics("screen_view", "SCREEN_WORLD_3D");
        // Screen-wide Main reference taken from the running application listener.
        this.myMain = (Main) Gdx.app.getApplicationListener();

        // Each stage uses a 2760 x 1290 ExtendViewport, so layout coordinates below, such as the
        // 2760-wide carousel, are in this virtual space.
        this.stage = new Stage(new ExtendViewport(2760f, 1290f));
        this.stageNotifiche = new Stage(new ExtendViewport(2760f, 1290f));
        this.stageLoading = new Stage(new ExtendViewport(2760f, 1290f));

        // Top-aligned table that fills the notification stage and holds the row of resource
        // indicators drawn by drawOverlays.
        this.tableTop = new Table().top();
        tableTop.setFillParent(true);
        this.stageNotifiche.addActor(tableTop);
        this.audioManager = audioManager;
        this.engagementService = new EngagementService();

        //restore clicks methos.
        restoreClicks();
        /// MAP INIT
        this.map = UiAssetManager.getAssets().get(UiAssetManager.mapp);
        renderer = new RenderMap(map);
        // Crea la Zoom finestra dello schermo di gioco
        camera = new OrthographicCamera();

        // The camera's viewport is still 0 x 0 here, before the first resize, so only the edge
        // margins bound the point: x must lie in [1144.5, 7047.5] and y in [-1783, 1783], and
        // (4016, 685) passes unchanged.
        Vector3 ajstedPoi = checkCameraLimits(new Vector3(centerCityPoint.x, centerCityPoint.y, currentZoom));
        // The clamped z goes into the camera position's z, not into camera.zoom, which keeps its
        // default until a pinch, pan or tween sets it.
        camera.position.set(ajstedPoi.x, ajstedPoi.y, ajstedPoi.z);
        camera.update();
        this.tilesStructuresManager = new TilesStructureManger(this.map.getTileSets());
        this.areeManager = new AreeMapsManager();

        //END MAP INIT
        this.atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
        this.tweenManager = tweenManager;

        // Overlays read the saved game data and the cash bonus from inventory, and the bottom menu
        // must exist before drawEngagmentOverlay, which needs slideMenuRight for its position.
        drawOverlays();
        drawBottomMenu();
        // Created before preloadData because drawAllMyStructure and checkCapResearchVisibility
        // draw icons through it.
        mapIconsManager = new CollectIconsManager(this, map, camera, tweenManager);

        tutorialManager = new Tutorial(this, this.stage, tweenManager, engagementService);
        // Engagements are drawn at start only when tutorial init returns false and the engagement
        // service agrees to show them for the tutorial's state.
        if (!tutorialManager.init() && engagementService.show(tutorialManager)) {
            drawEngagmentOverlay(engagementService.getEngagements());
        }
        // Set after the set-up above, so toogleEngagmentOverlay calls made during construction are
        // ignored.
        engagementFirstLoad = true;
        this.fiscalPeriod = fiscalPeriod;

        // With no new powers the fiscal-period dialog and tutorial jump run at once, through
        // endCheckCelebration(0), which moves no tutorial step. Otherwise the powers are sorted by
        // level and the celebration is shown first.
        if (powers == null || powers.size() <= 0) {
            endCheckCelebration(0);
        } else {
            Collections.sort(powers, new LevelComparator());
            showCelebrationPower(powers);
        }

        veicleManager = new VehiclesManager(this.map, this.tweenManager);
        ribbonsManager = new RibbonsBuildingManager(this.map);
        // Draws the player's structures, registers this screen for SSE and sets research icon
        // visibility; the widgets below read caches this may already have used.
        preloadData();
        checkSpedition();
        checkStartUpEvents();
        checkOffertsStore();

        // Unread messages and pending notifications from start-up become badges on the right menu.
        if (CacheCommunicationsService.hasUnReadMessage()) {
            if (slideMenuRight != null)
                slideMenuRight.addBadgeOnButton(ButtonType.MESSAGE);
        }
        if (nNotifiche > 0) {
            if (slideMenuRight != null)
                slideMenuRight.addBadgeOnButton(ButtonType.NOTIFICATIONS);
        }
        this.myMain.askNotificationPermission();
        checkValutateApp();
        // Debug shortcut that jumps the tutorial straight to step 33.
        if (Configuration.DEBUG && Configuration.SKIP_TUTORIAL) {
            this.tutorialManager.goToStep(33);
        }
        audioManager.playMusic();


    }

    /**
     * Builds a new multiplexer in which earlier processors see events first: loading stage, alert
     * stage, notifications, map UI stage, and last the map gestures. A touch handled by any dialog
     * or widget therefore never reaches tap or pan.
     */
    private void restoreClicks() {
        GestureDetector gd = new GestureDetector(this);
        inputMultiPlex = new InputMultiplexer();
        inputMultiPlex.addProcessor(stageLoading);
        inputMultiPlex.addProcessor(myMain.stageAlerts);
        inputMultiPlex.addProcessor(stageNotifiche);
        inputMultiPlex.addProcessor(stage);
        inputMultiPlex.addProcessor(gd);
        Gdx.input.setInputProcessor(inputMultiPlex);
    }

    /**
     * Clears the global input processor, so no input reaches the screen until restoreClicks
     * installs a new multiplexer.
     */
    private void removeClicks() {
        GestureDetector gd = new GestureDetector(this);
        inputMultiPlex = new InputMultiplexer();
        Gdx.input.setInputProcessor(null);
    }

    /**
     * Structures are drawn before SSE registration, so events such as a sale find the map already
     * filled when they remove tiles.
     */
    private void preloadData() {
        drawAllMyStructure();
        drawAllAree();
        checkCapResearchVisibility();
        SSEMessageListenerModel.getInstance().setWorl3D(this);
        SSEMessageListenerModel.getInstance().setListener(this);
    }

    /**
     * Safe to call when nothing is loading: it hides the loader only if one is set, then forgets
     * it so onWait can create a new one.
     */
    private void removeLoading() {
        if (loaderDialog != null) {
            loaderDialog.hide();
            loaderDialog = null;
        }
    }

    /**
     * Runs when a celebration ends or is skipped. It frees the celebration slot, shows the first
     * fiscal-period dialog if one exists, and during the tutorial maps the celebration type to a
     * step: 1 to 4, 2 to 11, 3 to 21, 4 to 24, 6 to 27, 7 to 30, 10 to 32. Types such as 0, 5 or 8
     * leave the step as it is.
     */
    public void endCheckCelebration(int celebrationType) {
        celebrationDialog = null;
        if (fiscalPeriod != null && fiscalPeriod.size() > 0 && fiscalPeriod.get(0) != null) {
            showDialogFiscalPeriod(fiscalPeriod.get(0));
        }
        if (this.tutorialManager != null && this.tutorialManager.isRunning) {

            if (celebrationType == 1) {
                this.tutorialManager.goToStep(4);
            } else if (celebrationType == 2) {
                this.tutorialManager.goToStep(11);
            } else if (celebrationType == 3) {
                this.tutorialManager.goToStep(21);
            } else if (celebrationType == 4) {
                this.tutorialManager.goToStep(24);
            } else if (celebrationType == 6) {
                this.tutorialManager.goToStep(27);
            } else if (celebrationType == 7) {
                this.tutorialManager.goToStep(30);
            } else if (celebrationType == 10) {
                this.tutorialManager.goToStep(32);
            }
        }
    }

    /**
     * Shows the lowest power in the list and, if present, the next one. The null check on
     * celebrationDialog lets only one celebration be open, so powers arriving while one is shown
     * are dropped.
     */
    private void showCelebrationPower(ArrayList<PowerCfg> powers) {
        PowerCfg secondpPower = null;
        if (powers.size() > 1) {
            secondpPower = powers.get(1);
        }
        Gdx.app.log(TAG_LOG, "PowerCelebration  is null?::> " + celebrationDialog);
        if (celebrationDialog == null) {
            // The engagement overlay is hidden so it does not cover the celebration.
            hideEngagmentOverlay();
            celebrationDialog = new Celebration_Dialog(this, powers.get(0), secondpPower, "", getStyleDialog(DIALOG_COLOR.EMPTY), stageLoading, this.tutorialManager).show(stage);
            getAudioManager().playSound(AudioManager.EFFECTS.CELEBRATION);
        }
    }

    /**
     * Pairs the given fiscal balance with the cached one of the period before it, so period 5 is
     * compared with period 4.
     */
    private void showDialogFiscalPeriod(BalanceSheetGlobal balanceSheetNow) {
        BalanceSheetGlobal balanceSheetLast = CacheBalanceSheetGlobalService.getBalanceByPeriod(balanceSheetNow.getFiscalPeriod() - 1);
        new DialogFiscalPeriod(this, "", getStyleDialog(DIALOG_COLOR.FISCAL_PERIOD), balanceSheetNow, balanceSheetLast, stage, stageLoading).show(stage);
    }

    /**
     * Refresh Amount resource on board
     */
    public void refreshGameDate(GameData gameData, String... refreshStructureRemoved) {
        // A null game data does nothing; otherwise the data is saved locally first and the cash,
        // gold and power indicators are redrawn from it.
        if (gameData != null) {
            LocalGameData.saveGameData(gameData);
            overlayGold.refreshValue(gameData.getGold() + "");
            myOverlayPower.refreshValue(gameData.getPower() + "");
            overlayCash.refreshValue(gameData.getCashAvailable(), true);
        }
    }

    /**
     * Fills the top table left to right: cash, gold, power and, when server data is loaded, the
     * fiscal period indicator, which takes the remaining width with expandX.
     */
    private void drawOverlays() {
        int widthIndicator;
        GameData gameData = LocalGameData.getGameData();
        // Cash strings longer than 9 characters get a wider indicator: "1234567890" gives 250, so
        // a 750-wide cell, while shorter values give 200 and a 600-wide cell.
        if (gameData.getCashAvailable().length() > 9) {
            widthIndicator = 250;
        } else {
            widthIndicator = 200;
        }
        this.overlayCash = new OverlayIndicator4("money_bag_icon", LocalizedStrings.getString("Cash"), gameData.getCashAvailable() + "", true, 186, "currency", widthIndicator, OverlayIndicator4.TYPE.CASH);
        // Needs overlayCash to exist, since it adds or removes the bonus animation on it.
        checkBonusCassa();
        tableTop.add(overlayCash).padLeft(30).top().left().height(186).width(widthIndicator * 3);
        World3dMap superThis = this;
        overlayCash.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Before tutorial step 19 the cash dialog is refused with a "wait a little" alert.
                if (myClass.tutorialManager.isRunning && myClass.tutorialManager.stepNow < 19) {
                    myMain.showAlert(LocalizedStrings.getString("waitAlittle"), AlertDialog.MESSAGE_TYPE.GENERIC);
                } else {
                    // Hides any earlier cash dialog so at most one is kept in dialogCassa.
                    if (dialogCassa != null)
                        dialogCassa.hide();
                    dialogCassa = new DialogCassa(superThis, LocalizedStrings.getString("increaseCash"), getStyleDialog(DIALOG_COLOR.GREEN), stage, stageLoading).show(stage);
                }
            }
        });
        widthIndicator = 200;
        this.overlayGold = new OverlayIndicator4("gold_icon", LocalizedStrings.getString("Gold"), gameData.getGold() + "", false, 186, "units", widthIndicator, OverlayIndicator4.TYPE.GOLD);
        tableTop.add(overlayGold).padLeft(30).top().left().height(186).width(600);
        overlayGold.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
            }
        });

        this.myOverlayPower = new OverlayIndicator4("power_icon", LocalizedStrings.getString("power"), gameData.getPower() + "", true, 186, "units", widthIndicator, OverlayIndicator4.TYPE.POWER);
        tableTop.add(myOverlayPower).padLeft(30).top().left().height(186).width(600);
        myOverlayPower.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (myClass.tutorialManager.isRunning && myClass.tutorialManager.stepNow < 19) {
                    myMain.showAlert(LocalizedStrings.getString("waitAlittle"), AlertDialog.MESSAGE_TYPE.GENERIC);
                } else {
                    // Removes any earlier power journey dialog before a new one is built, keeping
                    // a single instance.
                    if (powerJourneyDialog != null) {
                        powerJourneyDialog.remove();
                        powerJourneyDialog = null;
                    }
                    powerJourneyDialog = new PowerJourney(getStyleDialog(DIALOG_COLOR.PROFILE), stage, stageLoading, true);
                }
            }
        });
        // Without server data the fiscal indicator is left out and only an error is logged.
        if (CacheServerService.getDatas() != null) {
            Integer fiscalPeriod = CacheServerService.getDatas().getFiscalPeriod();
            OverlayIndicator4 investmentBar = new OverlayIndicator4("clock_icon", LocalizedStrings.getString("fiscalPeriod"), fiscalPeriod + "", false, 186, "none", widthIndicator, OverlayIndicator4.TYPE.FISCALP);
            tableTop.add(investmentBar).padLeft(30).top().left().height(186).expandX();
        } else {
            Gdx.app.error(TAG_LOG, "Server Not yet loaded");
        }
    }

    /**
     * The right menu is anchored to the right edge, and the 2D/3D toggle image sits right above it
     * at the same edge.
     */
    private void drawBottomMenu() {
        slideMenuLeft = new SlideMenuHome(this, "sinistro", stage, engagementService);
        stage.addActor(slideMenuLeft);

        slideMenuRight = new SlideMenuHome(this, "destro", stage, engagementService);

        slideMenuRight.setPosition(Main.MAX_SCREEN_WIDTH - slideMenuRight.getWidth(), 0);
        stage.addActor(slideMenuRight);

        Image buttonToggle = new Image(atlas.createSprite("btn_geometry"));
        buttonToggle.setPosition(Main.MAX_SCREEN_WIDTH - buttonToggle.getWidth(), slideMenuRight.getHeight());
        stage.addActor(buttonToggle);

        buttonToggle.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // The toggle works outside the tutorial or from step 20 on; at step 19 itself it
                // is still blocked.
                if (!myClass.tutorialManager.isRunning || myClass.tutorialManager.stepNow > 19) {
                    // MODE_MAP flips only after the redraw, and buildStructureOnMap reads it to
                    // choose between the real model and the neutral 2D placeholder.
                    if (MODE_MAP == MapMode.THREE_D) {
                        mapTo2d();
                        MODE_MAP = MapMode.TWO_D;
                    } else {
                        mapTo3d();
                        MODE_MAP = MapMode.THREE_D;
                    }
                }
            }
        });
    }

    public void closeBottomMenu() {
        slideMenuRight.close();
        slideMenuLeft.close();
    }

    /**
     * Turns the engagements on or off and saves the choice.
     *
     * @param checked
     */
    public void changeEngagementsState(boolean checked) {
        // Writes the choice both to Configuration and to preferences, and flush persists it; the
        // stored value is what toogleEngagmentOverlay and drawEngagmentOverlay read later.
        Preferences prefs = Gdx.app.getPreferences(PREFERENCES_APP);

        Configuration.ENGAGEMENTS_ON = checked;
        prefs.putBoolean(PREF_ENGAGEMENTS, checked).flush();
        if (checked) {
            toogleEngagmentOverlay(engagementService.getEngagements(), true);
        } else {
            hideEngagmentOverlay();
        }
    }

    /**
     * Asks the engagement service whether engagements may show at the current tutorial state
     * before toggling them on.
     */
    public void showEngagmentOverlay() {
        if (engagementService != null && this.tutorialManager != null
                && (engagementService.show(tutorialManager))) {
            toogleEngagmentOverlay(engagementService.getEngagements(), true);
        }
    }

    public void hideEngagmentOverlay() {
        toogleEngagmentOverlay(null, false);
    }

    /**
     * Does nothing until construction has finished. With no overlay yet and show true, it creates
     * one if the saved preference allows. With an overlay, it shows it only when the preference
     * allows and both side menus are closed, and hides it when show is false or the preference is
     * off. A show request while a menu is open changes nothing.
     */
    public void toogleEngagmentOverlay(List<Engagement> engagements, Boolean show) {
        if (!engagementFirstLoad) {
            return;
        }
        Preferences prefs = Gdx.app.getPreferences(PREFERENCES_APP);
        // The saved preference wins over Configuration.ENGAGEMENTS_ON, which is only the default
        // when nothing is stored.
        boolean showEngagements = prefs.getBoolean(PREF_ENGAGEMENTS, Configuration.ENGAGEMENTS_ON);
        if (engagmentOverlay == null && show) {
            if (showEngagements) {
                drawEngagmentOverlay(engagements);
            }
        } else if (engagmentOverlay != null) {
            if (show && showEngagements) {
                if (!slideMenuRight.getIsOpen() && !slideMenuLeft.getIsOpen()) {
                    engagmentOverlay.show(engagements);
                }
            } else {
                engagmentOverlay.hide();
            }
        }
    }

    private void drawEngagmentOverlay(List<Engagement> engagements) {
        Preferences prefs = Gdx.app.getPreferences(PREFERENCES_APP);
        boolean showEngagements = prefs.getBoolean(PREF_ENGAGEMENTS, Configuration.ENGAGEMENTS_ON);
        // No overlay is built for a null or empty list or when the right menu does not exist yet.
        if (showEngagements && engagements != null && engagements.size() != 0) {
            if (slideMenuRight != null) {
                // Placed 36 units above the right menu's bottom and starting at the closed menu's
                // width. With closed width w it spans MAX_SCREEN_WIDTH - 2w, centred between the
                // two closed menus, and is 144 high.
                float yPos = slideMenuRight.getY() + 36f;
                engagmentOverlay = new EngagmentOverlay(atlas, yPos, engagements, engagementService);
                engagmentOverlay.setX(slideMenuRight.getWithOnCLose());

                engagmentOverlay.setWidth(Main.MAX_SCREEN_WIDTH - (slideMenuRight.getWithOnCLose() * 2));
                engagmentOverlay.setHeight(144);

                engagmentOverlay.show(engagements);
                stage.addActor(engagmentOverlay);
            }
        }
    }

    public void refreshEngagementOverlay() {
        if (engagmentOverlay != null) {
            engagmentOverlay.refresh();
        }
    }

//========================== RENDER MAP ==========================

    @Override
    public void render(float delta) {
        // Frame order: clear, update the camera, draw map tiles, then vehicles and icons, run the
        // timers, and finally draw the three stages so UI sits above the map.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();
        if (renderer != null) {
            renderer.setView(camera);
            renderMap();
            if (veicleManager != null) {
                veicleManager.loopRender(delta);
            }
            if (mapIconsManager != null) {
                mapIconsManager.loopRender(delta);
            }
        }
        // Both timers use Gdx.graphics delta time and add up regardless of whether the map
        // renderer exists.
        time += Gdx.graphics.getDeltaTime();
        timeRefreshEngagements += Gdx.graphics.getDeltaTime();


        // Subtracting the period instead of resetting keeps the leftover time, so production
        // requests stay about 300 seconds apart: 301.2 leaves 1.2 toward the next one.
        if (time > TIMEOUT_FOR_REFRESH_GOLD) {
            time -= TIMEOUT_FOR_REFRESH_GOLD;
            calculateProduction();
        }
        // The timer is reset only when an overlay exists, so without one it keeps growing, and an
        // overlay created later rotates on the next frame.
        if (timeRefreshEngagements > TIMEOUT_NEXT_ENGAGEMENT_SHOW) {
            if (engagmentOverlay != null) {
                engagmentOverlay.showNext();
                timeRefreshEngagements = 0;
            }
        }
        // Applies the stage viewport before drawing, since the map renderer drew with the camera's
        // own projection.
        stage.getViewport().apply();
        stage.act();
        stage.draw();
        stageNotifiche.act();
        stageNotifiche.draw();
        stageLoading.act();
        stageLoading.draw();

    }

    private void renderMap() {
        // Draws every map layer with the view set by renderer.setView in render.
        renderer.render();
        for (MapObject object : map.getLayers().get("cars").getObjects()) {
        }
    }

    @Override
    public void resize(int width, int height) {
        Gdx.app.log(TAG_LOG, "INFO resize WINFO resize W: " + width + " H: " + height);
        // The camera viewport is in screen pixels, so the visible world span is pixels times zoom;
        // checkCameraLimits builds its bounds on exactly this product.
        camera.viewportWidth = width;
        camera.viewportHeight = height;
        camera.update();

    }


    @Override
    public void pause() {
        // Input is removed while paused, and resume installs a fresh multiplexer.
        removeClicks();

    }

    @Override
    public void resume() {
        removeClicks();
        restoreClicks();
    }


    @Override
    public void hide() {

    }


    @Override
    public void dispose() {
        // Unregisters from SSE before disposing the stages and the map, so later events are no
        // longer delivered to this screen; map is then set to null so a repeated dispose skips
        // this block.
        if (map != null) {
            SSEMessageListenerModel.getInstance().removeListener(this);
            SSEMessageListenerModel.getInstance().setWorl3D(null);
            stage.dispose();
            stageNotifiche.dispose();
            stageLoading.dispose();
            map.dispose();
            map = null;
        }
        if (renderer != null) {
            renderer.dispose();
            renderer = null;
        }
        super.dispose();
    }

//========================== GESTURE LISTENER ==========================


    public void zoomOn(Vector3 zone) {
        // Clamps the target first and records its z as currentZoom, so the next pinch starts from
        // the zoom the tween ends at.
        zone = checkCameraLimits(zone);
        currentZoom = zone.z;
        // Tween type 5 animates the camera toward x, y and z, using whatever accessor the tween
        // engine has registered for cameras; the tween runs as tweenManager is updated.
        Tween.to(camera, 5, 20f)
                .target(zone.x, zone.y, zone.z)
                .ease(Sine.OUT)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                    }
                }).start(tweenManager);
    }

    /**
     * Zooms all the way in, to MIN_ZOOM_ALLOWED, on a map point, and when the tween completes (the
     * tween engine's default callback trigger) draws the red tutorial arrow there.
     */
    public void zoomOn(final Vector2 zone) {
        Vector3 zone3d = new Vector3(zone.x, zone.y, MIN_ZOOM_ALLOWED);
        zone3d = checkCameraLimits(zone3d);
        currentZoom = MIN_ZOOM_ALLOWED;
        Tween.to(camera, 5, 20f)
                .target(zone3d.x, zone3d.y, zone3d.z)
                .ease(Sine.OUT)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        showRedArrow(zone);
                    }
                })
                .start(tweenManager);
    }



    /**
     * Sends request code 44 with the server and user ids and, on success, triggers the regular
     * production request.
     */
    public void calculateProductionForTutorial() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("idServer", LocalGameData.getGameData().getIdServer() + "");
        params.put("idUser", LocalGameData.getUser().getIdUser() + "");

        APIParameters data = new APIParameters(params);
        new DataHelperManager(44, data) {
            @Override
            public void onSuccess(JsonValue response) {
                super.onSuccess(response);
                calculateProduction();
            }
        };
    }


    /**
     * The arrow is registered under the name "red_arrow_prospect", which removeRedTutorialArrow
     * uses to take it away.
     */
    private void showRedArrow(Vector2 zone) {
        mapIconsManager.drawRedArrow(zone, "red_arrow_prospect");
    }

    /**
     * Outside the tutorial this does nothing; during it, both the red arrow and the resident
     * highlight are removed by name.
     */
    private void removeRedTutorialArrow() {
        if (tutorialManager.isRunning) {
            mapIconsManager.removeIconByName("red_arrow_prospect");
            mapIconsManager.removeIconByName("resident_highlight");
        }
    }

    /**
     * Closing the tracked dialog at tutorial step 13 moves the tutorial to step 14.
     */
    public void closeOpenDialog() {
        if (dialogOpen != null) {
            dialogOpen.hide();
            dialogOpen = null;
            if (this.tutorialManager.isRunning && this.tutorialManager.stepNow == 13)
                tutorialManager.goToStep(14);
        }
    }

    /**
     * Called when the chat dialog closes, so notifications and chat badges resume.
     */
    public void onCloseDialogMessage() {
        if (dialogMessageOpen != null) {
            dialogMessageOpen = null;
        }
    }

    /**
     * Converts the touch to world coordinates with camera.unproject, then to a map cell. A collect
     * or map icon hit consumes the tap and returns true; otherwise the cell is tried against the
     * areas and false is returned.
     */
    public boolean tap(float x, float y, int count, int button) {
        Vector3 inWorldCordinate = new Vector3(x, y, 0);
        camera.unproject(inWorldCordinate);
        Vector2 cell = HelperMapPoints.mapPointFromScreen(inWorldCordinate.x, inWorldCordinate.y);
        Gdx.app.log(TAG_LOG, "TOUCH DeviceScreen X:" + x + " Y:" + y);
        Gdx.app.log(TAG_LOG, "TOUCH inWorldCordinate X:" + inWorldCordinate.x + " Y:" + inWorldCordinate.y + " currentZoom: " + currentZoom);
        Gdx.app.log(TAG_LOG, "TOUCH CELL X:" + cell.x + " Y:" + cell.y);
        if (mapIconsManager != null && mapIconsManager.touchAndfly(inWorldCordinate.x, inWorldCordinate.y)) {
            return true;
        } else {
            addItemOnMap((int) cell.x, (int) cell.y);
        }

        return false;
    }

    public boolean longPress(float x, float y) {
        Gdx.app.log(TAG_LOG, "Gesture: On long Press");
        return false;
    }

    public boolean fling(float velX, float velY, int button) {
        Gdx.app.log(TAG_LOG, "Gesture: On Fling velX:" + velX + " velY:" + velY);

        return false;
    }

    /**
     * Panning is allowed outside the tutorial or at steps above 18 except 25.
     */
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        if (!tutorialManager.isRunning || (tutorialManager.stepNow > 18 && tutorialManager.stepNow != 25)) {
            panMap(deltaX, deltaY, camera.zoom);
        }

        return false;
    }

    /**
     * Called when a pan or pinch ends. It re-clamps the camera, makes currentZoom match
     * camera.zoom so the next pinch starts from the real zoom, and hides the ribbons that panMap
     * may just have shown.
     */
    public boolean panStop(float x, float y, int pointer, int button) {
        panMap(0, 0, camera.zoom);
        currentZoom = camera.zoom;
        showRibbon(false);
        return false;
    }

    /**
     * Ribbons show only when zoomed in below 0.9, e.g. 0.6 shows them and 1.2 hides them.
     */
    private void onChangeZoom(float currentZoom) {
        if (currentZoom < 0.9) {
            showRibbon(true);
        } else {
            showRibbon(false);
        }
    }

    /**
     * During the tutorial, before step 19 or at step 25, the pinch is consumed by returning true
     * and the zoom does not change.
     */
    public boolean zoom(float deviceInitialDistance, float deviceDistance) {
        if (tutorialManager.isRunning) {
            if (tutorialManager.stepNow < 19 || tutorialManager.stepNow == 25) {
                return true;
            }
        }
        // Spreading the fingers makes deviceDistance larger, so the ratio drops below 1 and the
        // view zooms in: from 200 to 400 pixels at currentZoom 1.0 gives 0.5.
        float ratio = (deviceInitialDistance / deviceDistance);
        float futureZoom = ratio * currentZoom;

        // Result clamped to [0.3, 1.8], e.g. a ratio of 0.1 at 1.0 would give 0.1 and becomes 0.3.
        if (futureZoom > MAX_ZOOM_ALLOWED) {
            futureZoom = MAX_ZOOM_ALLOWED;
        } else if (futureZoom < MIN_ZOOM_ALLOWED) {
            futureZoom = MIN_ZOOM_ALLOWED;
        }
        camera.zoom = futureZoom;
        // Re-clamps the camera position for the new zoom, since a wider view needs a wider
        // distance from the edges.
        panMap(0, 0, futureZoom);
        return false;
    }

    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 p1, Vector2 p2) {
        return false;
    }

    public void pinchStop() {

    }

    //========================== HELPER ==========================
    private Vector3 checkCameraLimits(Vector3 pointForCheck) {

        // Returns a copy, so the caller's vector is never changed, and z passes through unchanged
        // in every branch.
        Vector3 finalPoint = new Vector3(pointForCheck);

        //physical size visible screen on map on a giver z
        float xDiffVWh = ((camera.viewportWidth * pointForCheck.z) / 2);
        // Half the visible world span at zoom z: a 1920 x 1080 viewport at z 1 gives 960 and 540.
        float yDiffVWh = ((camera.viewportHeight * pointForCheck.z) / 2);

        // max pointin x and Y
        float maxPointX = MAP_WIDTH - xDiffVWh - SPICCHIO_MAP_W;
        // With those halves, x must stay in [960 + 1144.5, 8192 - 960 - 1144.5] = [2104.5,
        // 6087.5], and y in [-1243, 1243], since the vertical bounds are symmetric around 0. If
        // the visible span is wider than the allowed band, min exceeds max and the point lands on
        // whichever bound it fails first.
        float minPointX = xDiffVWh + SPICCHIO_MAP_W;
        float maxPointY = halfMapH - yDiffVWh - SPICCHIO_MAP_H;
        float minPointY = yDiffVWh + halfMapH - MAP_HEIGHT + SPICCHIO_MAP_H;

        // A point outside the x band is moved to the nearest bound, e.g. x 7000 becomes 6087.5 in
        // the example above.
        if (pointForCheck.x > maxPointX || pointForCheck.x < minPointX) {
            finalPoint.z = pointForCheck.z;
            if (pointForCheck.x > maxPointX) {
                finalPoint.x = maxPointX;
            } else if (pointForCheck.x < minPointX) {
                finalPoint.x = minPointX;
            }

        } else {
            finalPoint.x = pointForCheck.x;
            finalPoint.z = pointForCheck.z;
        }
        //check mapped scrren pointed on Y

        if (pointForCheck.y > maxPointY || pointForCheck.y < minPointY) {
            finalPoint.z = pointForCheck.z;
            if (pointForCheck.y > maxPointY) {
                finalPoint.y = maxPointY;
            } else if (pointForCheck.y < minPointY) {
                finalPoint.y = minPointY;
            }

        } else {
            finalPoint.y = pointForCheck.y;
            finalPoint.z = pointForCheck.z;
        }
        // Debug map mode widens the static zoom limits to 0 and 5 for all later calls and returns
        // the point unclamped.
        if (Configuration.DEBUGGING_MAP) {
            MAX_ZOOM_ALLOWED = 5;
            MIN_ZOOM_ALLOWED = 0;
            finalPoint.x = pointForCheck.x;
            finalPoint.y = pointForCheck.y;
            finalPoint.z = pointForCheck.z;
        }


        return finalPoint;
    }

    /**
     * Moves the camera by the screen drag times the zoom, so the map follows the finger at any
     * zoom. x is negated and y is not, because screen y grows downward: dragging 100 pixels right
     * at zoom 0.5 moves the camera 50 units left.
     */
    private void panMap(float deviceDX, float deviceDY, float z) {

        float oldX = camera.position.x;
        float oldY = camera.position.y;
        float futureX = camera.position.x + (-deviceDX) * z;
        float futureY = camera.position.y + (deviceDY) * z;

        Vector3 pointForCheck = new Vector3(futureX, futureY, z);
        pointForCheck = checkCameraLimits(pointForCheck);

        camera.position.x = pointForCheck.x;
        camera.position.y = pointForCheck.y;

        // The clamped z is written to camera.zoom, so a zoom value passed in here becomes the
        // camera's zoom.
        camera.zoom = pointForCheck.z;
        camera.update();
        onChangeZoom(camera.zoom);

    }

    /**
     * Diamond test: the point is inside when |dx| / semiXDiag + |dy| / semiYDiag <= 0.5. With
     * centre (0, 0) and semis 100 and 50, the point (25, 10) gives 0.25 + 0.2 = 0.45 and is
     * inside.
     */
    private boolean pointInsideMap(Vector2 poiPoint, float semiXDiag, float semiYDiag, float centerX, float centerY) {
        // inside the diamond when abs(x - x_c) / semiX + abs(y - y_c) / semiY <= 0.5
        float midpoint = 0.5f;
        return (Math.abs(poiPoint.x - centerX) / semiXDiag + Math.abs(poiPoint.y - centerY) / semiYDiag) <= midpoint;
    }

    /**
     * Routes a tapped area to its action. Free resident and free ordinary plots always pass the
     * gate. Any other type passes when it is the bank or the step is above 19, and also it is the
     * mine or the step is not 25. So the bank passes at step 10, the mine is refused at step 10
     * and passes at step 25, and a stadium at step 25 is refused with the "wait a little" alert.
     */
    public void onClickAction(AreaTiles areaClicked) {
        // The step number is read even when the tutorial is not running, so stepNow's value after
        // the tutorial also takes part in this gate.
        if (areaClicked.getType() == TYPES_AREE.FREE_RESIDENT || areaClicked.getType() == TYPES_AREE.FREE_ORDINARY || ((areaClicked.getType() == TYPES_AREE.BANK || myClass.tutorialManager.stepNow > 19) && (areaClicked.getType() == TYPES_AREE.MINE || myClass.tutorialManager.stepNow != 25))) {
            List<StructureCfg> listCarousel = new ArrayList<>();
            // Fixed buildings (HQ, market, research, mine, bank and so on) open their own dialogs;
            // the four free plot types fall to the building branch below.
            if (areaClicked.getType() != TYPES_AREE.FREE_RESIDENT && areaClicked.getType() != TYPES_AREE.FREE_RESIDENT_ROTATED && areaClicked.getType() != TYPES_AREE.FREE_ORDINARY && areaClicked.getType() != TYPES_AREE.FREE_SPECIAL) {
                if (areaClicked.getType() == TYPES_AREE.BUILD_HQ) {
                    new DialogGlobalBalance(LocalizedStrings.getString("datiEconomici"), getStyleDialog(DIALOG_COLOR.GREY_BG), stage, stageLoading, GameAssets.DIALOG_TYPE.HQ, true).show(stage);
                } else if (areaClicked.getType() == TYPES_AREE.TRADING_STRUCTURES) {
                    // Trading structures, the market and research all refuse before step 13 with
                    // the "power 3 needed" alert.
                    if (tutorialManager.isRunning && tutorialManager.stepNow < 13) {
                        myMain.showAlert(LocalizedStrings.getString("power3needed"), AlertDialog.MESSAGE_TYPE.GENERIC);
                        return;
                    }
                    new DialogTradingStructures(this, LocalizedStrings.getString("tradingStructuresTit"), getStyleDialog(DIALOG_COLOR.GREY_BG), stage, stageLoading, GameAssets.DIALOG_TYPE.TRADING_STRUCTURES, true).show(stage);
                } else if (areaClicked.getType() == TYPES_AREE.BUILD_TRADING) {
                    if (tutorialManager.isRunning && tutorialManager.stepNow < 13) {
                        myMain.showAlert(LocalizedStrings.getString("power3needed"), AlertDialog.MESSAGE_TYPE.GENERIC);
                        return;
                    } else if (tutorialManager.isRunning && tutorialManager.stepNow == 31) {
                        removeRedTutorialArrow();
                    }
                    new DialogMarket(this, LocalizedStrings.getString("market"), getStyleDialog(DIALOG_COLOR.GREY_BG), stage, stageLoading, GameAssets.DIALOG_TYPE.MARKET, true).show(stage);
                } else if (areaClicked.getType() == TYPES_AREE.BUILD_EVENTS) {
                    new DialogEvents(LocalizedStrings.getString("centroEventiTit"), getStyleDialog(DIALOG_COLOR.LIGHT), stage, stageLoading, GameAssets.DIALOG_TYPE.EVENTS, true).show(stage);
                } else if (areaClicked.getType() == TYPES_AREE.BUILD_RESEARCH) {
                    if (tutorialManager.isRunning && tutorialManager.stepNow < 13) {
                        myMain.showAlert(LocalizedStrings.getString("power3needed"), AlertDialog.MESSAGE_TYPE.GENERIC);
                        return;
                    } else if (tutorialManager.isRunning && tutorialManager.stepNow == 29) {
                        removeRedTutorialArrow();
                        tutorialManager.goToStep(31);
                        showEngagmentOverlay();
                    }
                    new DialogSearch(this, LocalizedStrings.getString("ricerca"), getStyleDialog(DIALOG_COLOR.GREY_BG), stage, stageLoading, GameAssets.DIALOG_TYPE.RESEARCH, true).show(stage);
                } else if (areaClicked.getType() == TYPES_AREE.MINE) {
                    ArrayList<Structure> miniera = CacheStructuresService.getStructureMiniera();
                    // An existing mine opens its management dialog for the first cached mine;
                    // without one, the activation popup offers to build it, and at step 25 the
                    // tutorial arrow is cleared first.
                    if (miniera.size() > 0) {
                        new DialogMiniera(this, LocalizedStrings.getString("miniera"), getStyleDialog(DIALOG_COLOR.GREY_BG), miniera.get(0).getIdStructure(), stage, stageLoading, GameAssets.DIALOG_TYPE.MINE, true).show(stage);
                    } else {
                        if (tutorialManager != null && tutorialManager.isRunning && tutorialManager.stepNow == 25) {
                            removeRedTutorialArrow();
                        }
                        activationPopup = new DialogActivate(this, this.tutorialManager, TYPES_AREE.MINE, "", CacheStructureCfgService.getStructureCfgMiniera(), LocalizedStrings.getString("miniera"), getStyleDialog(DIALOG_COLOR.GREEN), stage).show(stage);
                    }
                } else if (areaClicked.getType() == TYPES_AREE.STRUCTURE_FACTORY_BUILD_FACTORIES) {
                    // The numeric argument selects the managed group: 1 for factories here, 2 for
                    // real estate below.
                    new DialogStructuresManagement(this, LocalizedStrings.getString("manageIndustry"), getStyleDialog(DIALOG_COLOR.GREY_BG), 1, stageLoading, GameAssets.DIALOG_TYPE.STRUCTUREMANAGMENT, false).show(stage);
                } else if (areaClicked.getType() == TYPES_AREE.STRUCTURE_BUILDING_REAL_ESTATE) {
                    new DialogStructuresManagement(this, LocalizedStrings.getString("manageIndustry"), getStyleDialog(DIALOG_COLOR.LIGHT), 2, stageLoading, GameAssets.DIALOG_TYPE.STRUCTUREMANAGMENT, false).show(stage);
                } else if (areaClicked.getType() == TYPES_AREE.INVENTORY) {
                    openInventario(0);
                } else if (areaClicked.getType() == TYPES_AREE.BANK) {
                    // The bank is refused before tutorial step 14.
                    if (tutorialManager.isRunning && tutorialManager.stepNow < 14) {
                        // the bank is not available yet at this tutorial step
                        myMain.showAlert(LocalizedStrings.getString("waitAlittleBank"), AlertDialog.MESSAGE_TYPE.GENERIC);
                    } else {
                        removeRedTutorialArrow();
                        dialogOpen = new DialogBank(this, tutorialManager, LocalizedStrings.getString("back"), getStyleDialog(DIALOG_COLOR.GREY_BG), stageLoading, GameAssets.DIALOG_TYPE.BANK, true).show(stage);
                    }

                } else if (areaClicked.getType() == TYPES_AREE.NAVY_INDUSTRY) {
                    // Special industries and venues follow the same pattern: if the player already
                    // owns one, its first cached instance opens in a detail dialog; otherwise an
                    // activation popup sells it.
                    ArrayList<Structure> nvyInd = CacheStructuresService.getStructureCfgNavyIndustry();
                    if (nvyInd.size() > 0) {
                        new DialogSpecialStructure(this, this.tutorialManager, LocalizedStrings.getString("navy"), getStyleDialog(DIALOG_COLOR.GREY_BG), nvyInd.get(0).getIdStructure(), stage, stageLoading).show(stage);
                    } else {
                        activationPopup = new DialogActivate(this, this.tutorialManager, TYPES_AREE.NAVY_INDUSTRY, "", CacheStructureCfgService.getStructureCfgNavyIndustry(), LocalizedStrings.getString("navyIndustry"), getStyleDialog(DIALOG_COLOR.YELLOW), stage).show(stage);
                    }
                } else if (areaClicked.getType() == TYPES_AREE.AIR_INDUSTRY) {
                    ArrayList<Structure> arInd = CacheStructuresService.getStructureCfgAirIndustry();
                    if (arInd.size() > 0) {
                        new DialogSpecialStructure(this, this.tutorialManager, LocalizedStrings.getString("air"), getStyleDialog(DIALOG_COLOR.GREY_BG), arInd.get(0).getIdStructure(), stage, stageLoading).show(stage);
                    } else {
                        activationPopup = new DialogActivate(this, this.tutorialManager, TYPES_AREE.AIR_INDUSTRY, "", CacheStructureCfgService.getStructureCfgAirIndustry(), LocalizedStrings.getString("airIndustry"), getStyleDialog(DIALOG_COLOR.YELLOW), stage).show(stage);
                    }
                } else if (areaClicked.getType() == TYPES_AREE.AIRPORT) {
                    ArrayList<Structure> air = CacheStructuresService.getStructureCfgAiroport();
                    if (air.size() > 0) {
                        dialogOpen = new DialogStructure(this, this.tutorialManager, LocalizedStrings.getString("airport"), getStyleDialog(DIALOG_COLOR.GREY_BG), air.get(0).getIdStructure(), stage, stageLoading, 2, GameAssets.DIALOG_TYPE.STRUCTURE, false).show(stage);
                    } else {
                        activationPopup = new DialogActivate(this, this.tutorialManager, TYPES_AREE.AIRPORT, "", CacheStructureCfgService.getStructureCfgAiroport(), LocalizedStrings.getString("airport"), getStyleDialog(DIALOG_COLOR.YELLOW), stage).show(stage);
                    }
                } else if (areaClicked.getType() == TYPES_AREE.STADIUM) {
                    ArrayList<Structure> sta = CacheStructuresService.getStructureCfgStadium();
                    if (sta.size() > 0) {
                        dialogOpen = new DialogStructure(this, this.tutorialManager, LocalizedStrings.getString("stadium"), getStyleDialog(DIALOG_COLOR.GREY_BG), sta.get(0).getIdStructure(), stage, stageLoading, 2, GameAssets.DIALOG_TYPE.STRUCTURE, false).show(stage);
                    } else {
                        activationPopup = new DialogActivate(this, this.tutorialManager, TYPES_AREE.STADIUM, "", CacheStructureCfgService.getStructureCfgStadium(), LocalizedStrings.getString("stadium"), getStyleDialog(DIALOG_COLOR.YELLOW), stage).show(stage);
                    }
                } else if (areaClicked.getType() == TYPES_AREE.EXPEDITION_ASSOCIATION) {
                    onClick(ActionType.EXPEDITION_ASSOCIATION);
                }

            } else {
                // Fixed plot corners the tutorial points at; while it runs, only these plots
                // react, each at its own steps.
                Vector2 basement1 = new Vector2(128, 119);
                Vector2 basement2 = new Vector2(121, 119);
                Vector2 basement3 = new Vector2(150, 144);

                Vector2 startingPoint = areaClicked.getCells().get(0);
                if (!areaClicked.isBuilded()) {
                    // An empty plot opens the build carousel outside the tutorial or from step 13,
                    // at any step for basement1, at step 8 for basement2 and at step 10 for
                    // basement3.
                    if (!tutorialManager.isRunning || tutorialManager.stepNow >= 13 || Objects.equals(startingPoint, basement1) || (Objects.equals(startingPoint, basement2) && tutorialManager.stepNow == 8) || (Objects.equals(startingPoint, basement3) && tutorialManager.stepNow == 10)) {

                        listCarousel = CacheStructureCfgService.getFiltredByType(areaClicked.getType());
                        // Only one carousel is allowed at a time, checked by looking for it among
                        // the stage actors.
                        if (!stage.getActors().contains(carousel, true)) {
                            ArrayList<Structure> listOrphan = getOrphanStructuresFor(areaClicked);
                            // Orphan structures of the matching type take priority: the carousel
                            // then places an existing structure instead of selling a new one.
                            if (listOrphan.size() > 0) {
                                carousel = new CaruselStructureWin(this, this.tutorialManager, listOrphan, areaClicked, Carusel.CAROUSEL_MODE.WIN_STRUCTURE);

                            } else {
                                carousel = new CaruselBuildStructures(this, this.tutorialManager, listCarousel, areaClicked, Carusel.CAROUSEL_MODE.NEW_STRUCTURE);
                            }
                            carousel.setWidth(2760f);
                            carousel.setHeight(1050f);
                            stage.addActor(carousel);
                            removeRedTutorialArrow();
                        }
                    }
                } else {
                    // A built plot opens its details outside the tutorial or from step 13, for
                    // basement1 before step 8, for basement2 at step 9 only, and for basement3
                    // after step 10.
                    if (!tutorialManager.isRunning || tutorialManager.stepNow >= 13 || (Objects.equals(startingPoint, basement1) && tutorialManager.stepNow < 8) || (Objects.equals(startingPoint, basement2) && tutorialManager.stepNow > 8 && tutorialManager.stepNow < 10) || (Objects.equals(startingPoint, basement3) && tutorialManager.stepNow > 10)) {

                        if (areaClicked.getType() == TYPES_AREE.FREE_SPECIAL) {
                            onClick(ActionType.SPECIAL_STRUCTURE_DETAILS, areaClicked.getIdStructure());
                        } else {
                            onClick(ActionType.STRUCTURE_DETAILS, areaClicked.getIdStructure());
                        }
                    }
                }
            }
        } else {
            myMain.showAlert(LocalizedStrings.getString("waitAlittle"), AlertDialog.MESSAGE_TYPE.GENERIC);
        }
    }

    /**
     * Collects orphan structures whose area type matches the plot. Rotated resident plots count as
     * resident, so a resident orphan is offered on both kinds of plot.
     */
    private ArrayList<Structure> getOrphanStructuresFor(AreaTiles areaClicked) {
        TYPES_AREE target = areaClicked.getType();
        if (target == TYPES_AREE.FREE_RESIDENT_ROTATED) {
            target = TYPES_AREE.FREE_RESIDENT;
        }
        ArrayList<Structure> filtered = new ArrayList<>();
        if (structureMissingPosition != null && structureMissingPosition.size() > 0) {
            for (Structure structure : structureMissingPosition) {
                TYPES_AREE areaType = StructureService.getVerboseType(structure);
                if (target == areaType) {
                    filtered.add(structure);
                }
            }
        }
        return filtered;
    }

    /**
     * Only acts when power is above 60: the research icon is removed while research is incomplete
     * and drawn once it is complete; at 60 or below the icon is left as it is.
     */
    public void checkCapResearchVisibility() {
        GameData gameData = LocalGameData.getGameData();
        if (gameData.getPower() > 60) {
            if (!CacheUserResearchService.isResearchCompleted()) {
                mapIconsManager.removeIcon(TYPES_AREE.BUILD_RESEARCH);
            } else {
                mapIconsManager.drawIcon(TYPES_AREE.BUILD_RESEARCH);
            }
        }
    }

    /**
     * Tab index 0 is used for the inventory area and 1 for the OPEN_INVENTARY action.
     */
    private void openInventario(int tabNumber) {
        final DialogInventory diag = (DialogInventory) new DialogInventory(this, LocalizedStrings.getString("inventoryTit"), getStyleDialog(DIALOG_COLOR.GREY_BG), stage, stageLoading, GameAssets.DIALOG_TYPE.INVENTORY, true).show(stage);
        diag.switchtoTabNum(tabNumber);

    }

    /**
     * The first extra int is the id the action works on, a structure id for details and a user id
     * for OPEN_CHATROOM, and defaults to 0 when absent; ASSOCIATION reads a second int as the tab
     * to open.
     */
    public void onClick(ActionType type, int... params) {
        int idStructure = 0;
        if (params != null && params.length > 0) {
            idStructure = params[0];
        }

        switch (type) {
            case STRUCTURE_DETAILS:
                removeRedTutorialArrow();
                dialogOpen = new DialogStructure(this, this.tutorialManager, "", getStyleDialog(BasicDialog.DIALOG_COLOR.GREY_BG), idStructure, stage, stageLoading, 2, GameAssets.DIALOG_TYPE.STRUCTURE, true).show(stage);
                break;
            case SPECIAL_STRUCTURE_DETAILS:
                new DialogSpecialStructure(this, this.tutorialManager, "", getStyleDialog(BasicDialog.DIALOG_COLOR.GREY_BG), idStructure, stage, stageLoading).show(stage);
                break;
            case OPEN_INVENTARY:
                openInventario(1);
                break;
            case OPEN_CHATROOM:
                DialogMessages dm = (DialogMessages) new DialogMessages(myClass, LocalizedStrings.getString("messages"), getStyleDialog(DIALOG_COLOR.LIGHT), stage, stageLoading).show(stage);
                // Registered as the open chat dialog, which silences chat notifications while it
                // is shown.
                dialogMessageOpen = dm;
                dm.onClickUser(idStructure);
                break;
            case ASSOCIATION:
                DialogAssociations assDialog = (DialogAssociations) new DialogAssociations(myClass, LocalizedStrings.getString("associations"), getStyleDialog(DIALOG_COLOR.LIGHT), idStructure, stage, stageLoading).show(stage);
                if (params != null && params.length > 1) {
                    assDialog.switchtoTabNum(params[1]);
                }
                break;
            case EXPEDITION_ASSOCIATION:
                // An association id of 0 means the player has no association, so expeditions show
                // an invitation alert instead of the dialog.
                if (LocalGameData.getGameData().getIdAssociation() == 0) {
                    myMain.showAlert(LocalizedStrings.getString("wantPartecipateSped"), AlertDialog.MESSAGE_TYPE.GENERIC);
                } else {
                    new DialogSpedizioni(myClass, "", getStyleDialog(DIALOG_COLOR.LIGHT), stage, stageLoading, GameAssets.DIALOG_TYPE.SPEDIZIONI, true).show(stage);
                }
                break;
            default:
                Gdx.app.error(TAG_LOG, "onClick unmanaged type: " + type + ":" + type.name());

        }

    }

    /**
     * Buttons with no case, such as TRADING, do nothing. Opening messages or notifications also
     * clears that button's badge.
     */
    public void onClick(ButtonType type) {

        switch (type) {

            case RANCKING:
                new DialogUser(myClass, LocalGameData.getUser().getIdUser(), getStyleDialog(DIALOG_COLOR.PROFILE), stage, stageLoading).show(stage);
                break;
            case SETTING:
                new DialogSettings(myClass, getStyleDialog(DIALOG_COLOR.GREY_BG), stage, stageLoading).show(stage);

                break;
            case SEARCH:
                new DialogScores(myClass, LocalizedStrings.getString("scoresTit"), getStyleDialog(DIALOG_COLOR.LIGHT), stage, stageLoading).show(stage);
                break;
            case ASSOCIATION:
                new DialogAssociations(myClass, LocalizedStrings.getString("associations"), getStyleDialog(DIALOG_COLOR.LIGHT), 0, stage, stageLoading).show(stage);
                break;
            case SHOP:
                openDialogShop();
                break;
            case MESSAGE:
                slideMenuRight.removeBadgeOnButton(ButtonType.MESSAGE);
                DialogMessages dm = (DialogMessages) new DialogMessages(myClass, LocalizedStrings.getString("messages"), getStyleDialog(DIALOG_COLOR.LIGHT), stage, stageLoading).show(stage);
                dialogMessageOpen = dm;
                break;
            case NOTIFICATIONS:
                slideMenuRight.removeBadgeOnButton(ButtonType.NOTIFICATIONS);
                new DialogNotifiche(myClass, LocalizedStrings.getString("notifiche"), getStyleDialog(DIALOG_COLOR.LIGHT), stage, stageLoading).show(stage);
                break;
        }

    }

    /**
     * The shop uses its own store atlas for the dialog style, and any earlier shop dialog is
     * removed so only one exists.
     */
    private void openDialogShop() {
        final TextureAtlas atlas = UiAssetManager.getAssets().get(UiAssetManager.storeAtlas);
        if (shopDialog != null) {
            shopDialog.remove();
            shopDialog = null;
        }
        shopDialog = new DialogShop(this, getStyleDialog(DIALOG_COLOR.STORE_BG, atlas), stage, stageLoading).show(stage);
    }

    /**
     * A cell that belongs to no area is ignored, so taps on roads or scenery have no effect.
     */
    private void addItemOnMap(int x, int y) {
        if (areeManager != null) {
            if (Configuration.DEBUGGING_MAP) {
                Gdx.app.log(TAG_LOG, "TOUCH CELL X:" + x + " Y:" + y);
            }
            AreaTiles areaClicked = areeManager.checkIfInArea(x, y);
            if (areaClicked != null) {
                if (Configuration.DEBUGGING_MAP) {
                    Gdx.app.log(TAG_LOG, "TOUCH CELL X:" + x + " Y:" + y + " AreaCorner: " + areaClicked.getStartingIsoCorner());
                }
                onClickAction(areaClicked);

            }

        }
    }

    /**
     * Clears all structure layers and redraws the stored 3D model of every built free plot.
     */
    private void mapTo3d() {
        clearAllStructureLevels();
        for (AreaTiles area : areeManager.getAllAree()) {
            if (area.isBuilded()) {
                if (area.getType() == TYPES_AREE.FREE_ORDINARY || area.getType() == TYPES_AREE.FREE_RESIDENT || area.getType() == TYPES_AREE.FREE_SPECIAL || area.getType() == TYPES_AREE.FREE_RESIDENT_ROTATED) {
                    drawOneStructureOnMap(area);
                }
            }
        }
    }

    /**
     * Clears all structure layers and draws a neutral placeholder for every built area; area types
     * without a placeholder model are skipped by drawOne2DArea.
     */
    private void mapTo2d() {
        clearAllStructureLevels();
        for (AreaTiles area : areeManager.getAllAree()) {
            if (area.isBuilded()) {

                drawOne2DArea(area);
            }
        }
    }

    private void clearAllStructureLevels() {
        // Structure layers are named "strutture_0" to "strutture_22", one per area level; a
        // missing layer comes back null and clearLayer skips it.
        for (int i = 0; i < 23; i++) {
            clearLayer((TiledMapTileLayer) map.getLayers().get("strutture_" + i));
        }
    }

    private void clearLayer(TiledMapTileLayer layer) {
        if (layer != null) {
            for (int x = 0; x < layer.getWidth(); x++) {
                for (int y = 0; y < layer.getHeight(); y++) {
                    // Empties the tile of each existing cell instead of removing the cell.
                    if (layer.getCell(x, y) != null) {
                        layer.getCell(x, y).setTile(null);
                    }
                }
            }
        }
    }

    /**
     * Returns the neutral model for the four free plot types, with a highlighted variant only for
     * the plain resident type; any other type gets null, which callers must check.
     */
    private TilesStructureModel getTileModel2d(AreaTiles area, Boolean highlight) {
        TilesStructureModel model = null;
        if (area.getType() == TYPES_AREE.FREE_ORDINARY) {
            model = tilesStructuresManager.getTileModelByImageName("neutro_factory");
        } else if (area.getType() == TYPES_AREE.FREE_SPECIAL) {
            model = tilesStructuresManager.getTileModelByImageName("neutro_factory_special");
        } else if (area.getType() == TYPES_AREE.FREE_RESIDENT) {
            if (!highlight) {
                model = tilesStructuresManager.getTileModelByImageName("neutro_resident");

            } else {
                model = tilesStructuresManager.getTileModelByImageName("neutro_resident_highlight");
            }
        } else if (area.getType() == TYPES_AREE.FREE_RESIDENT_ROTATED) {
            model = tilesStructuresManager.getTileModelByImageName("neutro_resident_rotated");
        }
        return model;
    }

    private void drawOne2DArea(AreaTiles area) {
        TilesStructureModel model = getTileModel2d(area, false);
        if (model != null) {
            drawOneStructureOnMap(model, area);
        }
    }

    public void highLightOneArea(Vector2 areaCorner) {
        highLightOneArea2(areaCorner, null);

    }

    /**
     * Turns the area's corner cell into a world position and draws a pulsing basement highlight
     * named "resident_highlight", which removeRedTutorialArrow later removes.
     */
    public void highLightOneArea2(Vector2 areaCorner, AreaTiles area) {
        Vector2 cornerMapPoint = areaCorner;
        Vector2 pointOnScreen = HelperMapPoints.get3dPosFromCellPos(cornerMapPoint);

        Gdx.app.log(TAG_LOG, "TOUCH cornerMapPoint Area: " + cornerMapPoint.x + " Y: " + cornerMapPoint.y);
        Gdx.app.log(TAG_LOG, "TOUCH pointOnScreen Area: " + pointOnScreen.x + " Y: " + pointOnScreen.y);

        Vector2 finalPoint = new Vector2(pointOnScreen.x, pointOnScreen.y);

        Gdx.app.log(TAG_LOG, "mapIconsManagermapIconsManager " + mapIconsManager);
        TextureMapObject basement = mapIconsManager.drawHighLightBasement(finalPoint, "resident_highlight");
        mapIconsManager.addAnimationAlpha(basement);

    }

    /**
     * Draw on first loading.
     */
    private void drawAllAree() {

        // Only runs when Configuration.DEBUGGING_MAP is set.
        if (Configuration.DEBUGGING_MAP) {
            for (AreaTiles area : areeManager.getAllAree()) {
                if (!area.isBuilded() && (area.getType() == TYPES_AREE.FREE_ORDINARY || area.getType() == TYPES_AREE.FREE_RESIDENT || area.getType() == TYPES_AREE.FREE_SPECIAL || area.getType() == TYPES_AREE.FREE_RESIDENT_ROTATED)) {
                } else if (!area.isBuilded() && area.getType() != TYPES_AREE.STRUCTURE_FACTORY_BUILD_FACTORIES && area.getType() != TYPES_AREE.STRUCTURE_BUILDING_REAL_ESTATE && area.getType() != TYPES_AREE.BUILD_RESEARCH && area.getType() != TYPES_AREE.BUILD_TRADING && area.getType() != TYPES_AREE.BUILD_HQ && area.getType() != TYPES_AREE.BANK && area.getType() != TYPES_AREE.TRADING_STRUCTURES && area.getType() != TYPES_AREE.INVENTORY) {
                }
            }
        }
    }

    /**
     * Paints each cell of the area on "debug_layer" with one tile of the "utils_map" tileset, then
     * redraws the 2D placeholders of every area.
     */
    private void drawAcqua(AreaTiles area) {
        for (Vector2 point : area.getCells()) {
            TiledMapTileSet tileS = map.getTileSets().getTileSet("utils_map");

            // Tile ids in a map are global: a tileset's local index is added to its firstgid to
            // get the id getTile expects.
            int firstGid = (int) tileS.getProperties().get("firstgid");
            int tileId = firstGid + 176 + 33;

            TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("debug_layer");
            TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();
            cell.setTile(tileS.getTile(tileId));

            layer.setCell((int) point.x, (int) point.y, cell);
            Gdx.app.log(TAG_LOG, "TOUCH CELL DRAW:  x:" + point.x + " pointY " + point.y);
        }

        for (AreaTiles area2 : areeManager.getAllAree()) {
            drawOne2DArea(area2);
        }

    }

    /**
     * Rebuilds the orphan list from scratch, then matches each owned structure to the area at its
     * stored position. Matched structures are attached to the area and drawn, with the rotated
     * image on rotated plots; unmatched ones become orphans. Collect icons are checked for every
     * structure, and an orphan dialog appears at the end if any were found.
     */
    private void drawAllMyStructure() {
        Vector2 point;
        ArrayList<Structure> myStrucutres = CacheStructuresService.getOnlyMyStructures();
        structureMissingPosition = new ArrayList<>();
        for (Structure s : myStrucutres) {
            point = new Vector2(s.getPositionX(), s.getPositionY());
            AreaTiles areaTiles = areeManager.getArea(point);
            if (areaTiles != null) {
                boolean rotated = areaTiles.getType() == TYPES_AREE.FREE_RESIDENT_ROTATED;
                areaTiles.setBuildedStructure(s);
                areaTiles.setModelType(tilesStructuresManager.getTileModelByImageName(StructureService.getImage(s, rotated)));
                drawOneStructureOnMap(areaTiles);
            } else {
                TYPES_AREE areaType = StructureService.getVerboseType(s);
                if (areaType != null) {
                    // Stadium, airport and the naval and air industries are not listed as orphans
                    // when their position matches no area, and a structure with no known area type
                    // is skipped as well.
                    if (!areaType.equals(TYPES_AREE.STADIUM) && !areaType.equals(TYPES_AREE.AIRPORT) && !areaType.equals(TYPES_AREE.NAVY_INDUSTRY) && !areaType.equals(TYPES_AREE.AIR_INDUSTRY)) {

                        Gdx.app.log(TAG_LOG, "Orphan Structure id:" + s.getIdStructure() + " name: " + s.getName());
                        structureMissingPosition.add(s);
                    }
                }
            }
            ceckCollectIcons(s);
        }
        checkMissingStructures();
    }

    /**
     * A collect icon is drawn when the structure's revenue state is 1, it has stored goods and the
     * seconds difference of its next-revenue time against synchronized server time is negative.
     * Types 1, 2 and 3 map to factories, real estate and the mine, and hasIconType keeps one icon
     * per type.
     */
    private void ceckCollectIcons(Structure s) {
        int diff = DateTime.secondsDifference(s.getDateTimeNextRevenues(), CacheServerService.getNow_ServerDateSincronized());

        if (s.getStateNextRevenues() == 1 && s.getStored() > 0 && diff < 0) {
            if (!mapIconsManager.hasIconType(TYPES_AREE.STRUCTURE_FACTORY_BUILD_FACTORIES) && s.getType() == 1) {
                mapIconsManager.drawIcon(TYPES_AREE.STRUCTURE_FACTORY_BUILD_FACTORIES);
                collectIconsActive = true;
            } else if (!mapIconsManager.hasIconType(TYPES_AREE.STRUCTURE_BUILDING_REAL_ESTATE) && s.getType() == 2) {
                mapIconsManager.drawIcon(TYPES_AREE.STRUCTURE_BUILDING_REAL_ESTATE);
                collectIconsActive = true;

            } else if (!mapIconsManager.hasIconType(TYPES_AREE.MINE) && s.getType() == 3) {
                mapIconsManager.drawIcon(TYPES_AREE.MINE);
                collectIconsActive = true;
            }
        }
    }

    public boolean collectActive() {
        return collectIconsActive;
    }

    /**
     * Shows the count of orphan structures in a dialog; with none it shows nothing.
     */
    private void checkMissingStructures() {
        if (structureMissingPosition != null && structureMissingPosition.size() > 0) {
            new RePositionStructuresDialog(this, stage, AlertDialog.MESSAGE_TYPE.GENERIC, false).text(LocalizedStrings.getString("orphanStructure", structureMissingPosition.size() + "")).show(stage);
        }
    }

    /**
     * Creates the list if needed and shows the orphan dialog again on every call.
     */
    public void addStructureOrphan(Structure storage) {
        if (structureMissingPosition == null) {
            structureMissingPosition = new ArrayList<>();
        }
        structureMissingPosition.add(storage);
        checkMissingStructures();
    }

    /**
     * Places an orphan on the chosen area: it draws the model, copies the area's corner cell into
     * the structure's position, sends it to the server, and drops the structure from the orphan
     * list. A null area does nothing.
     */
    public void posAStructureOnMap(Structure struct, AreaTiles dstAreaTile, boolean rotated) {
        if (dstAreaTile != null) {
            dstAreaTile.setBuildedStructure(struct);
            dstAreaTile.setModelType(tilesStructuresManager.getTileModelByImageName(StructureService.getImage(struct, rotated)));
            drawOneStructureOnMap(dstAreaTile);
            struct.setPositionX((int) dstAreaTile.getStartingIsoCorner().x);
            struct.setPositionY((int) dstAreaTile.getStartingIsoCorner().y);
            updateSructurePosOnServer(struct);
            // Removal goes through the iterator so the list can shrink while it is walked, and ids
            // are compared with Objects.equals.
            Iterator<Structure> iterator = structureMissingPosition.iterator();
            while (iterator.hasNext()) {
                if (Objects.equals(iterator.next().getIdStructure(), struct.getIdStructure())) {
                    iterator.remove();
                }
            }

        }
    }

    /**
     * Sends id, name, map position and x/y cell to the server as request 1007; only success is
     * handled, by a log line.
     */
    private void updateSructurePosOnServer(Structure struct) {
        StructureUpdateData sData = new StructureUpdateData();
        sData.setIdStructure(struct.getIdStructure());
        sData.setName(struct.getName());
        sData.setPositionX(struct.getPositionX());
        sData.setPositionY(struct.getPositionY());
        sData.setPositionMap(struct.getPositionMap());

        Json json = new Json();
        // OutputType.json makes libGDX write standard JSON with quoted names instead of its
        // relaxed default format.
        json.setOutputType(JsonWriter.OutputType.json);
        String parser = json.toJson(sData);
        APIParameters params = new APIParameters(parser);
        new DataHelperManager(1007, params) {
            @Override
            public void onSuccess(JsonValue result) {
                super.onSuccess(result);
                Gdx.app.log(TAG_LOG, "Struttura aggiornata " + result);
            }
        };
    }

    /**
     * Attaches the new structure to the area and stores its real model. In 2D mode the neutral
     * placeholder is drawn instead, so the real model appears when the map switches back to 3D.
     * The build sound plays even if no model is found.
     */
    private void buildStructureOnMap(AreaTiles dst, StructureCfg structureCfg, Structure str, Boolean rotated) {
        dst.setBuildedStructure(str);
        String modelName = StructureService.getImage(structureCfg, rotated);
        TilesStructureModel model = this.tilesStructuresManager.getTileModelByImageName(modelName);
        if (model != null) {
            dst.setModelType(model);
            TilesStructureModel model2redraw = MODE_MAP == MapMode.TWO_D ? getTileModel2d(dst, false) : model;
            drawOneStructureOnMap(model2redraw, dst);
        }
        audioManager.playSound(AudioManager.EFFECTS.BUILDING);
    }


    /**
     * Detaches the structure and puts the same empty Cell instance into every footprint cell on
     * the area's level layer, blanking the building.
     */
    private void removeOneStructureFromMap(TilesStructureModel model, AreaTiles area) {
        area.setBuildedStructure(null);
        ArrayList<HashMap<String, Integer>> tileInfo = model.getTiles();
        Vector2 cornerAreaPos = area.getStartingIsoCorner();
        int x = (int) cornerAreaPos.x;
        int y = (int) cornerAreaPos.y;
        int level = area.getLevel();
        TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("strutture_" + level);
        TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();
        HashMap<String, Integer> tile;
        for (int i = 0; i < tileInfo.size(); i++) {
            tile = tileInfo.get(i);

            Integer cellX = tile.get("cellX") + x;
            Integer cellY = tile.get("cellY") + y;

            layer.setCell(cellX, cellY, cell);
        }

    }

    private void drawOneStructureOnMap(AreaTiles area) {
        TilesStructureModel model = area.getModelTile();
        drawOneStructureOnMap(model, area);
    }

    /**
     * Draws a footprint: each entry gives a tile id and a cell offset from the area's corner on
     * the layer of the area's level. A corner of (120, 119) with offset (2, 1) writes cell (122,
     * 120).
     */
    private void drawOneStructureOnMap(TilesStructureModel model, AreaTiles area) {
        Vector2 cornerAreaPos = area.getStartingIsoCorner();
        TiledMapTileSet tileset = model.getTileset();
        int level = area.getLevel();
        TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("strutture_" + level);
        ArrayList<HashMap<String, Integer>> tileInfo = model.getTiles();
        int x = (int) cornerAreaPos.x;
        int y = (int) cornerAreaPos.y;
        HashMap<String, Integer> tile;
        for (int i = 0; i < tileInfo.size(); i++) {
            tile = tileInfo.get(i);
            int idTile = tile.get("idTile");
            Integer cellX = tile.get("cellX") + x;
            Integer cellY = tile.get("cellY") + y;

            // Tiles whose "type" property is "transparent" are not written, so whatever that layer
            // cell already held stays.
            MapProperties properties = tileset.getTile(idTile).getProperties();
            // transparent tiles are skipped
            if (!properties.containsKey("type") || !properties.get("type").equals("transparent")) {
                TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();

                // The cell goes into the layer before its tile is set; the layer keeps the cell
                // object, so setting the tile afterwards still takes effect.
                layer.setCell(cellX, cellY, cell);	//DRAW TILE
                cell.setTile(tileset.getTile(idTile));
            }
        }

    }

    /**
     * Removes the structure from the cache first, then blanks its tiles if an area still holds it;
     * without an area only the cache changes.
     */
    private void removeStructureFromMapById(int idStructure) {
        Structure st = CacheStructuresService.getStructureById(idStructure);
        CacheStructuresService.remove(st);
        AreaTiles areaTiles = areeManager.getAreaFromId(idStructure);
        if (areaTiles == null) {
            return;
        }
        TilesStructureModel model = areaTiles.getModelTile();

        areaTiles.setBuildedStructure(null);
        clearOneStructureOnMap(model, areaTiles);

    }

    /**
     * Blanks the footprint with a fresh empty cell per position, leaving the area's attachment
     * unchanged.
     */
    private void clearOneStructureOnMap(TilesStructureModel model, AreaTiles area) {
        Vector2 cornerAreaPos = area.getStartingIsoCorner();
        int level = area.getLevel();
        TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("strutture_" + level);
        ArrayList<HashMap<String, Integer>> tileInfo = model.getTiles();
        int x = (int) cornerAreaPos.x;
        int y = (int) cornerAreaPos.y;
        HashMap<String, Integer> tile;


        for (int i = 0; i < tileInfo.size(); i++) {
            tile = tileInfo.get(i);
            Integer cellX = tile.get("cellX") + x;
            Integer cellY = tile.get("cellY") + y;
            TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();

            layer.setCell(cellX, cellY, cell);
        }
    }

    /**
     * Collects all revenue of one structure type (1 factories, 2 real estate, 3 mine). Before
     * tutorial step 14 it returns at once; at steps 14 to 16 a successful collect moves the
     * tutorial to step 17.
     */
    public void collectAll(int type) {
        if (tutorialManager.isRunning) {
            if (tutorialManager.stepNow < 14) {
                return;
            }
        }
        final int iitype = type;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("idServer", LocalGameData.getGameData().getIdServer() + "");
        params.put("idUser", LocalGameData.getUser().getIdUser() + "");
        params.put("type", type + "");
        params.put("positionMap", 0 + "");

        APIParameters data = new APIParameters(params);
        // Request 1001 is sent with the server id, user id, type and map position 0; failures are
        // only logged.
        new DataHelperManager(1001, data) {
            @Override
            public void onSuccess(final JsonValue result) {
                super.onSuccess(result);
                final Json json = new Json();
                json.setIgnoreUnknownFields(true);

                if (tutorialManager.isRunning && (tutorialManager.stepNow == 16 || tutorialManager.stepNow == 15 || tutorialManager.stepNow == 14)) {
                    tutorialManager.goToStep(17);
                }

                // JSON parsing and cache updates run on a new thread, and the UI changes are
                // posted back to the render thread with Gdx.app.postRunnable, as libGDX scene
                // changes must run there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // One-element arrays act as mutable holders the inner Runnable can read,
                        // since captured locals must be effectively final.
                        UserProperties[] incomesProps = new UserProperties[1];
                        incomesProps[0] = null;
                        UserProperties[] userP = incomesProps;
                        Summary[] summ = new Summary[1];
                        summ[0] = null;
                        GameData myGameData = LocalGameData.getGameData();
                        JsonValue balanceSheetStructures = result.get("balanceSheetStructures");
                        ArrayList<BalanceSheetStructure> bSheetsStructll = null;
                        if (balanceSheetStructures != null) {
                            bSheetsStructll = json.readValue(ArrayList.class, BalanceSheetStructure.class, balanceSheetStructures);
                        }
                        JsonValue structParser = result.get("structures");
                        ArrayList<Structure> structuresRes = json.readValue(ArrayList.class, Structure.class, structParser);

                        // The mine (type 3) answers with user properties carrying the new gold;
                        // the other types answer with a revenue and cost summary.
                        if (type == 3) {
                            JsonValue incomesDataParser = result.get("userProperties");
                            incomesProps[0] = json.readValue(UserProperties.class, incomesDataParser);
                        } else {
                            JsonValue incomesDataParser = result.get("summary");
                            summ[0] = json.readValue(Summary.class, incomesDataParser);

                        }
                        if (bSheetsStructll != null) {
                            CacheStructuresBalanceService.updateData(bSheetsStructll);
                        }
                        CacheStructuresService.updateData(structuresRes);

                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (incomesProps[0] != null) {
                                    overlayGold.refreshValue(userP[0].getGold() + "");
                                    myGameData.setGold(userP[0].getGold());
                                    audioManager.playSound(AudioManager.EFFECTS.COINS);
                                }
                                if (summ[0] != null) {
                                    BigDecimal rev = new BigDecimal(summ[0].getTotalRevenue());
                                    BigDecimal costs = new BigDecimal(summ[0].getTotalCost());
                                    BigDecimal myCash = new BigDecimal(myGameData.getCashAvailable());

                                    // New cash is cash plus revenue minus costs, rounded to whole
                                    // units with HALF_DOWN: 1000 + 250.5 - 100 = 1150.5 becomes
                                    // 1150.
                                    String newCashValue = myCash.add(rev).subtract(costs).setScale(0, RoundingMode.HALF_DOWN) + "";
                                    overlayCash.refreshValue(newCashValue, true);
                                    audioManager.playSound(AudioManager.EFFECTS.COINS);
                                    myGameData.setCashAvailable(newCashValue);
                                    // The current fiscal period's balance accumulates the
                                    // collected revenue and costs under factories for type 1 or
                                    // buildings for type 2; a period not in the cache is skipped.
                                    BalanceSheetGlobal currentBalance = CacheBalanceSheetGlobalService.getBalanceByPeriod(CacheServerService.getDatas().getFiscalPeriod());
                                    if (currentBalance != null) {
                                        if (iitype == 1) {
                                            BigDecimal totalRevencu = currentBalance.getFactoriesRevenues().add(rev);
                                            currentBalance.setFactoriesCosts(currentBalance.getFactoriesCosts().add(costs).toString());
                                            currentBalance.setFactoriesRevenues(totalRevencu.toString());
                                        } else if (iitype == 2) {
                                            BigDecimal totalRevencu = currentBalance.getBuildingsRevenues().add(rev);
                                            currentBalance.setBuildingsCosts(currentBalance.getBuildingsCosts().add(costs).toString());
                                            currentBalance.setBuildingsRevenues(totalRevencu.toString());
                                        }
                                        CacheBalanceSheetGlobalService.updateData(currentBalance);

                                    }

                                }
                                // The game data is saved and the type's collect icon removed
                                // whichever branch above ran.
                                LocalGameData.saveGameData(myGameData);
                                mapIconsManager.removeIcon(iitype);
                            }
                        });

                    }
                }).start();
            }


            @Override
            public void onFail(Throwable failError) {
                super.onFail(failError);
                Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL " + failError.toString());

            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onWait() {
                super.onWait();
            }
        };

    }


    /**
     * Sends request 38 with the server and user ids; render calls it every 300 seconds and the
     * success handler does nothing more.
     */
    private void calculateProduction() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("idServer", LocalGameData.getGameData().getIdServer() + "");
        params.put("idUser", LocalGameData.getUser().getIdUser() + "");

        APIParameters data = new APIParameters(params);
        new DataHelperManager(38, data) {
            public void onSuccess(JsonValue result) {
                super.onSuccess(result);
            }
        };

    }

    /**
     * Removes the structure from the cache and blanks its tiles, using the image model for the
     * area's rotation; without an area only an error is logged.
     */
    public void dismissStructure(Structure structure) {
        CacheStructuresService.remove(structure);
        AreaTiles areaTiles = areeManager.getAreaFromId(structure.getIdStructure());
        if (areaTiles != null) {
            boolean rotated = areaTiles.getType() == TYPES_AREE.FREE_RESIDENT_ROTATED;
            String modelName = StructureService.getImage(structure, rotated);
            removeOneStructureFromMap(tilesStructuresManager.getTileModelByImageName(modelName), areaTiles);
        } else {
            Gdx.app.error(TAG_LOG, "ATTENZIONE try to remove a structure not finded on area: " + structure.getName());
        }
    }

    public void showAlertNoCash() {
        myMain.showAlert(LocalizedStrings.getString("noEnoughMoney"), AlertDialog.MESSAGE_TYPE.GENERIC);
    }

    /**
     * The error code picks the text key, e.g. 12 gives "alertByServer_12"; a non-empty param is
     * substituted into it, and the same key is sent as an analytics screen view.
     */
    public void showAlertByServer(int errorCode, String param) {
        String key = "alertByServer_" + errorCode;
        String text;
        if (param != null && !param.isEmpty()) {
            text = LocalizedStrings.getString(key, param);
        } else {
            text = LocalizedStrings.getString(key);
        }
        ((Main) Gdx.app.getApplicationListener()).sendToAnaLytics("screen_view", key);
        myMain.showAlert(text, AlertDialog.MESSAGE_TYPE.GENERIC);
    }

    public void showAlertNoGold() {
        myMain.showAlert(LocalizedStrings.getString("noEnoughGold"), AlertDialog.MESSAGE_TYPE.GENERIC);
    }

    /**
     * Research, trading and inventory each have their own key, and the needed power is passed into
     * the text.
     */
    public void showAlertNoPower(AlertDialog.MESSAGE_TYPE type, int powerNeeded) {
        String key = "";
        if (type.equals(AlertDialog.MESSAGE_TYPE.POWER_RESEARCH)) {
            key = "notEnoughPower_1";
        } else if (type.equals(AlertDialog.MESSAGE_TYPE.POWER_TRADING)) {
            key = "notEnoughPower_2";
        } else if (type.equals(AlertDialog.MESSAGE_TYPE.POWER_INVENTORY)) {
            key = "notEnoughPower_3";
        }
        myMain.showAlert(LocalizedStrings.getString(key, Integer.valueOf(powerNeeded)), AlertDialog.MESSAGE_TYPE.GENERIC);
    }

    /**
     * Builds the purchase request from the configuration. A null area sends position 0, 0, and the
     * purchase then changes caches and game data but draws nothing. The name is the localized
     * description of the configuration.
     */
    public void buyNewStructure(StructureCfg strctConfig, AreaTiles area, boolean rotated) {
        final StructureCfg structureCfg = strctConfig;
        final AreaTiles areaFinal = area;
        final boolean rotatedFinal = rotated;
        StructureCreateData sData = new StructureCreateData();
        sData.setIdServer(LocalGameData.getGameData().getIdServer() + "");
        sData.setIdUser(LocalGameData.getUser().getIdUser() + "");
        sData.setType(structureCfg.getType() + "");
        sData.setIdIndustryType(structureCfg.getIdIndustryType() + "");
        sData.setIdIndustry(structureCfg.getIdIndustry() + "");
        sData.setIdRaw(structureCfg.getIdRaw() + "");
        sData.setItemType(structureCfg.getItemType() + "");
        sData.setBuildingType(structureCfg.getBuildingType() + "");
        sData.setCodBuilding(structureCfg.getCodBuilding() + "");
        if (area != null) {
            sData.setPositionX(area.getStartingIsoCorner().x + "");
            sData.setPositionY(area.getStartingIsoCorner().y + "");
        } else {
            sData.setPositionX(0 + "");
            sData.setPositionY(0 + "");
        }
        sData.setName(LocalizedStrings.getString(StructureService.getDescription(strctConfig)));

        sData.setPositionMap(0 + "");
        sData.setIdAssociation(0 + "");
        sData.setRole(0 + "");

        Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);
        json.setIgnoreUnknownFields(true);
        String parser = json.toJson(sData);

        if (Configuration.levelLog == Configuration.LOG_LEVELS.DETAILS) {
            Gdx.app.log("CAROUSEL ", "CArousel Param " + parser);
        }
        APIParameters params = new APIParameters(parser);

        // Request 1012: the loader appears while waiting, failure and cancel remove it, and
        // success closes the carousel and activation popup before applying the result.
        new DataHelperManager(1012, params) {
            @Override
            public void onSuccess(JsonValue result) {
                super.onSuccess(result);
                if (result != null) {
                    if (carousel != null) {
                        carousel.remove();
                        carousel = null;
                    }
                    if (activationPopup != null) {
                        activationPopup.remove();
                        activationPopup = null;
                    }
                    onBuyedRefreshData(result, structureCfg, areaFinal, rotatedFinal);
                } else {
                    Gdx.app.error("CAROUSEL", "ERRORE BUY RESULT " + result);
                }
            }

            @Override
            public void onFail(Throwable failError) {
                super.onFail(failError);
                Gdx.app.error("CAROUSEL", "DataHelperManager OnFAIL NEW_STRUCTURES " + failError.toString());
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
                // Only one loader is created even if onWait fires more than once.
                if (loaderDialog == null) {
                    loaderDialog = new LoadingDialog("loading", getStyleDialog(DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }

            }
        };


    }


    /**
     * Applies a purchase response: it draws the new structure when an area was given, moving the
     * tutorial from step 8 to 9, then refreshes the caches, game data and optional balance and
     * start-up sections, and finally removes the loader.
     */
    private void onBuyedRefreshData(JsonValue result, StructureCfg structureCfg, AreaTiles areaFinal, boolean rotatedFinal) {

        final Json json = new Json();
        json.setIgnoreUnknownFields(true);
        Structure structureOne = json.readValue(Structure.class, result.get("structure"));

        if (areaFinal != null) {
            if (tutorialManager.isRunning) {
                removeRedTutorialArrow();
                if (tutorialManager.stepNow == 8) {
                    tutorialManager.goToStep(9);
                }
            }
            buildStructureOnMap(areaFinal, structureCfg, structureOne, rotatedFinal);
        }
        CacheStructuresService.updateData(structureOne);
        json.setIgnoreUnknownFields(true);
        refreshGameDate(json.readValue(GameData.class, result.get("gameData")));
        CacheStructuresService.updateData(json.readValue(ArrayList.class, Structure.class, result.get("structures")));
        CacheStructureCfgService.updateData(json.readValue(ArrayList.class, StructureCfg.class, result.get("structuresCfg")));
        CacheStructuresBalanceService.updateData(json.readValue(ArrayList.class, BalanceSheetStructure.class, result.get("balanceSheetStructures")));
        JsonValue balanceSheetGlobals = result.get("balanceSheetGlobals");
        if (balanceSheetGlobals != null) {
            CacheBalanceSheetGlobalService.updateData(json.readValue(ArrayList.class, BalanceSheetGlobal.class, balanceSheetGlobals));
        }
        // A returned start-up event also refreshes the start-up widget, which may appear or gain a
        // badge.
        JsonValue startUpEvent_Response = result.get("startUpEvent");
        if (startUpEvent_Response != null) {
            CacheStartUpEventsService.updateData(json.readValue(StartUpEvent.class, startUpEvent_Response));
            checkStartUpEvents();
        }
        JsonValue balanceSheetGlobal = result.get("balanceSheetGlobal");
        if (balanceSheetGlobal != null) {
            CacheBalanceSheetGlobalService.updateData(json.readValue(BalanceSheetGlobal.class, balanceSheetGlobal));
        }
        removeLoading();


    }


    private void showRibbon(boolean b) {
        if (ribbonsManager != null) {
            ribbonsManager.toggleVisibility(b);
        }
    }

    /**
     * Collects the "cespuglio" frames from "tileset_1" in tileset order, builds one animated tile
     * at a third of a second per frame, and puts it on every matching cell of the "Alberi" layer.
     * Sharing one instance keeps all bushes in step.
     */
    private void animateTiles() {
        Array<StaticTiledMapTile> frames = new Array<StaticTiledMapTile>(2);

        for (TiledMapTile tile : this.map.getTileSets().getTileSet("tileset_1")) {
            if (tile.getProperties().containsKey("animations") && tile.getProperties().get("animations", String.class).equals("cespuglio")) {
                Gdx.app.log(TAG_LOG, "cell Title Prop preparo ANIM");
                frames.add((StaticTiledMapTile) tile);
            }
        }
        final AnimatedTiledMapTile horse = new AnimatedTiledMapTile(1 / 3f, frames);
        final TiledMapTileLayer layer = (TiledMapTileLayer) this.map.getLayers().get("Alberi");
        for (int x = 0; x < layer.getWidth(); x++) {
            for (int y = 0; y < layer.getHeight(); y++) {
                TiledMapTileLayer.Cell cell = layer.getCell(x, y);
                if (cell == null) {
                    continue;
                }
                if (cell.getTile().getProperties().containsKey("animations") && cell.getTile().getProperties().get("animations", String.class).equals("cespuglio")) {
                    Gdx.app.log(TAG_LOG, "cell Title Prop" + cell.getTile().getProperties());
                    cell.setTile(horse);
                }
            }
        }
    }

    /**
     * Removes and hides the SSE connection alert and forgets it, so a later error can show a new
     * one.
     */
    public void closeAlert_SSEDialog() {
        if (alertSSEdialog != null) {
            alertSSEdialog.remove();
            alertSSEdialog.hide();
            alertSSEdialog = null;
        }
    }

    @Override
    public void onGetErrorSSE(Throwable failError) {
        // Replaces any earlier connection alert, so at most one is on screen.
        if (alertSSEdialog != null) {
            alertSSEdialog.hide();
            alertSSEdialog = null;
        }
        String textError = LocalizedStrings.getString("connectionErrorSSE");
        alertSSEdialog = myMain.showAlert(textError, AlertDialog.MESSAGE_TYPE.CONNECTION_SSE, true);
    }

    @Override
    public void onGetNewGenericSSEMessage(int typeEvent, String result) {
        // Type 4 carries an association and notifies with its name, but only while no chat is
        // open.
        if (typeEvent == 4 && dialogMessageOpen == null) {
            Json json = new Json();
            json.setIgnoreUnknownFields(true);
            JsonValue jParser = new JsonReader().parse(result);
            JsonValue strctParser = jParser.get("association");
            Association structureOne = null;
            if (strctParser != null) {
                structureOne = json.readValue(Association.class, strctParser);
                Gdx.app.log("World", "TEAM SSSE NAME " + structureOne.getName());
                showNotificaSSE(typeEvent, structureOne.getName());
            }
        } else if (typeEvent == 27 && dialogMessageOpen == null) {
            // Type 27 carries expeditions, and the first one's starter name goes into the
            // notification.
            Json json = new Json();
            json.setIgnoreUnknownFields(true);
            JsonValue jParser = new JsonReader().parse(result);
            JsonValue strctParser = jParser.get("associationExpeditions");
            ArrayList<AssociationExpedition> associationExpeditions = null;
            if (strctParser != null) {
                associationExpeditions = json.readValue(ArrayList.class, AssociationExpedition.class, strctParser);
                AssociationExpedition e = associationExpeditions.get(0);
                String userNamme = PlayersService.getUserNameById(e.getIdUserStarter());
                showNotificaSSE(typeEvent, userNamme);
            }
        } else if (typeEvent != 21 &&
                typeEvent != 23 &&
                typeEvent != 10 &&
                typeEvent != 22 &&
                typeEvent != 24 &&
                typeEvent != 25 &&
                typeEvent != 4 &&
                typeEvent != 29) {
            // Any other type outside the excluded list gets a plain toast; the list also keeps
            // type 27 from showing a second, generic toast.
            showNotificaSSE(typeEvent);
        }
        // These event types also put a badge on the notifications button, whether or not a toast
        // was shown.
        if (typeEvent == 1 || typeEvent == 4 || typeEvent == 5
                || typeEvent == 6 || typeEvent == 7 || typeEvent == 8
                || typeEvent == 9 || typeEvent == 11 || typeEvent == 12 || typeEvent == 14 || typeEvent == 26 || typeEvent == 28 || typeEvent == 30 || typeEvent == 31) {
            if (slideMenuRight != null) {
                slideMenuRight.addBadgeOnButton(ButtonType.NOTIFICATIONS);
            }
        }

        // Type 1 delivers a start-up event: at tutorial step 6 it moves the tutorial to 7, then
        // caches the event and refreshes the start-up widget. Parsing errors are caught and
        // ignored.
        if (typeEvent == 1) {
            if (tutorialManager.isRunning && tutorialManager.stepNow == 6) {
                tutorialManager.goToStep(7);
            }
            Json json = new Json();
            json.setIgnoreUnknownFields(true);
            JsonValue jParser = new JsonReader().parse(result);
            JsonValue strctParser = jParser.get("startUpEvent");
            StartUpEvent e = null;
            if (strctParser != null) {
                try {
                    e = json.readValue(StartUpEvent.class, strctParser);
                    CacheStartUpEventsService.updateData(e);
                    checkStartUpEvents();
                } catch (Exception x) {
                }
            }
        } else if (typeEvent == 23) {
            for (Structure s : CacheStructuresService.getOnlyMyStructures()) {
                ceckCollectIcons(s);
            }
        }
        // Research icon visibility is re-checked after every event type.
        checkCapResearchVisibility();
    }

    /**
     * Shows a toast only at tutorial step 19, only when none is already on stage, and not while a
     * celebration or chat is open.
     */
    public void showNotifica(String type) {

        if (notifica == null || !notifica.hasParent()) {
            if (celebrationDialog == null && dialogMessageOpen == null) {
                if (tutorialManager.stepNow == 19) {
                    String text = LocalizedStrings.getString(type);
                    notifica = new Notifica(text);
                    notifica.setPosition((stageNotifiche.getWidth() - notifica.getWidth()) / 2f, 0);
                    stageNotifiche.addActor(notifica);
                }
            }
        }
    }

    public void showNotificaSSE(int typeEvent) {
        showNotificaSSE(typeEvent, "");
    }

    /**
     * Type 1 and 10 toasts are throttled first. A toast is added only when no other is on stage
     * and no celebration or chat is open; the text key is "notifica_" plus the type, with the name
     * inserted for types 4, 10 and 27, centred horizontally 30 units from the bottom.
     */
    public void showNotificaSSE(int typeEvent, String nameTeam) {
        if (!canShowNotificaSSE(typeEvent)) {
            return;
        }
        if (notifica == null || !notifica.hasParent()) {
            if (celebrationDialog == null && dialogMessageOpen == null) {

                Gdx.app.log(TAG_LOG, "SSE: NOTIFICA CREA! type:" + typeEvent);
                String text = LocalizedStrings.getString("notifica_" + typeEvent);
                if (typeEvent == 10 || typeEvent == 4 || typeEvent == 27) {
                    text = LocalizedStrings.getString("notifica_" + typeEvent, nameTeam);
                }
                notifica = new Notifica(text);
                notifica.setPosition((stageNotifiche.getWidth() - notifica.getWidth()) / 2f, 30);
                stageNotifiche.addActor(notifica);
            }
        }
    }

    /**
     * Only types 1 and 10 are throttled: the first always passes, and later ones pass when more
     * than 4 seconds have passed since the last one that was shown; every other type always
     * passes.
     */
    private boolean canShowNotificaSSE(int typeEvent) {
        if ((typeEvent == 1 || typeEvent == 10)) {
            if (lastNotificationSeen.equals("")) {
                lastNotificationSeen = DateTime.convertToString(new Date());
                return true;
            }
            String currentNDate = DateTime.convertToString(new Date());
            int difference = DateTime.secondsDifference(currentNDate, lastNotificationSeen);
            if (difference > secondsNotificationDelay) {
                lastNotificationSeen = currentNDate;
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public void onSSE_chatMessage(ArrayList<Communication> communications, int eventType) {
        // Events 22 and 25 are skipped, as is everything while the chat is open; otherwise the
        // first sender's name is shown as a type 10 toast and the messages button gets a badge.
        if (eventType != 22 && eventType != 25 && dialogMessageOpen == null) {
            showNotificaSSE(10, PlayersService.getUserNameById(communications.get(0).getIdUserSender()));
            if (slideMenuRight != null) {
                slideMenuRight.addBadgeOnButton(ButtonType.MESSAGE);
            }
        }
    }

    @Override
    public void onGetNewSSEMessagePowerCelebration(ArrayList<PowerCfg> powerCfgS) {
        Gdx.app.log(TAG_LOG, "onGetNewSSEMessage PowerCelebration " + powerCfgS.size());
        if (powerCfgS.size() > 0) {
            showCelebrationPower(powerCfgS);
        }
    }

    @Override
    public void onSSE_SaleEvent(int typeEvent, StructureDeal structureDealSOLD) {
        // Only type 6 with a positive structure id removes the sold structure from the cache and
        // the map.
        if (typeEvent == 6 && structureDealSOLD != null && structureDealSOLD.getIdStructure() > 0) {
            removeStructureFromMapById(structureDealSOLD.getIdStructure());
        }
    }

    public enum MapMode {TWO_D, THREE_D}

    /**
     * Current map view mode; the toggle button flips it and buildStructureOnMap reads it.
     */
    private MapMode MODE_MAP = MapMode.THREE_D;
    private InputMultiplexer inputMultiPlex;

    private void checkSpedition() {
        // The expedition widget appears only when the first type 9 award configuration has state
        // 3; it sits at half the stage height and opens the expedition action.
        ArrayList<AwardCfg> spedizioni = CacheAwardCfgService.getAwardsCfgByType(9);
        if (spedizioni.size() > 0 && spedizioni.get(0).getState() == 3) {
            WidgetAnimatedCta speditionsEvents = new WidgetAnimatedCta(atlas, "pergamena", LocalizedStrings.getString("spedizione"), WidgetAnimatedCta.TYPE.SPEDIZIONI);
            stage.addActor(speditionsEvents);
            speditionsEvents.setY(Main.STAGE_HEIGHT / 2);
            speditionsEvents.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    onClick(ActionType.EXPEDITION_ASSOCIATION);
                }
            });
            return;
        }
    }

    public void checkOffertsStore() {
        // Store offers are advertised only from tutorial step 19, with a widget at the right edge,
        // half way up, that opens the shop.
        if (myClass.tutorialManager.stepNow >= 19) {
            ArrayList<StoreProductCfgs> storeOffertsList = CacheStoreOffertsCfgService.getStoreProductCfgs();
            if (storeOffertsList != null && storeOffertsList.size() > 0) {
                widgetSpecialOfferts = new WidgetAnimatedCta(atlas, "pacco_regalo", LocalizedStrings.getString("specialOffert"), WidgetAnimatedCta.TYPE.SPEDIZIONI);
                stage.addActor(widgetSpecialOfferts);
                Gdx.app.log("World3d", "storeOffertsList ww: " + widgetSpecialOfferts.getWidth());
                widgetSpecialOfferts.setX(Main.STAGE_WIDTH - widgetSpecialOfferts.getWidth());
                widgetSpecialOfferts.setY(Main.STAGE_HEIGHT / 2);
                widgetSpecialOfferts.addListener(new ClickListener() {
                    public void clicked(InputEvent event, float x, float y) {
                        openDialogShop();
                    }
                });
            }
        }
    }

    /**
     * From tutorial step 19 on, the start-up widget is created once when there are fewer start-up
     * events than configurations or any uncollected event (state 0). It animates with a badge
     * while any event is uncollected. Example: 3 configurations, 2 events, 0 uncollected creates
     * the widget without a badge.
     */
    public void checkStartUpEvents() {
        int startUpEventsSize = CacheStartUpEventsService.getStartUpEvents().size();
        int startUpEventsSize_Uncollected = CacheStartUpEventsService.getStartUpEventsByState(0).size();
        int startUpCfgSize = CacheStartUpEventsCfgService.getStartUpEventsCfgs().size();
        Gdx.app.log(TAG_LOG, "StartUpEvents eventsToCollect " + startUpEventsSize_Uncollected);
        if (myClass.tutorialManager.stepNow >= 19) {
            if (startUpEventsSize < startUpCfgSize || startUpEventsSize_Uncollected > 0) {
                if (widgetEventiStartup_1 == null) {
                    widgetEventiStartup_1 = new WidgetAnimatedCta(atlas, "razzo_1", LocalizedStrings.getString("startup"), WidgetAnimatedCta.TYPE.START_UP);
                    stage.addActor(widgetEventiStartup_1);
                    widgetEventiStartup_1.setY(Main.STAGE_HEIGHT / 2 - 180);
                    widgetEventiStartup_1.addListener(new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            new DialogStartUp(BasicDialog.getStyleDialogFromImg("all_skin/base_start_up.png"), myClass, stage, stageLoading).show(stage);
                        }
                    });
                }
            }
            if (widgetEventiStartup_1 != null) {
                if (startUpEventsSize_Uncollected > 0) {
                    widgetEventiStartup_1.addBadge();
                    widgetEventiStartup_1.anima(this);
                } else {
                    widgetEventiStartup_1.removeBadge();
                    widgetEventiStartup_1.removeAnima();
                }

            }
        }

        // The engagement overlay is refreshed on every call, including before step 19.
        refreshEngagementOverlay();
    }

    public void onCloseStartUpEvents() {
        Gdx.app.log(TAG_LOG, "StartUpEvents ON CLOSE ");
        checkStartUpEvents();
    }

    public void checkBonusCassa() {
        // Owning inventory item 11 shows the plus animation on the cash indicator; otherwise it is
        // removed.
        if (CacheInventoryUserService.checkIfOwned(11)) {
            overlayCash.addAnimationPlus();
        } else {
            overlayCash.removeAnim();
        }
    }

    //==================================================================================
    // METHODS FOR THE APP RATING
    private void checkValutateApp() {
        // Nothing runs once the player is marked as rated.
        Preferences prefs = Gdx.app.getPreferences(PREFERENCES_APP);
        int rate = prefs.getInteger(PREF_NAME_RATED, DEFAULT_NEVER_RATED);
        if (rate == DEFAULT_NEVER_RATED) {

            // On the first run the current date is stored and no prompt is shown.
            String savedDate = prefs.getString(PREF_FIRST_LOGIN_DATE);
            String dateNow = DateTime.getNow_ServerDateSincronized();
            Gdx.app.log(TAG_LOG, "firstLogInDate " + savedDate);
            //prima volta setto la data
            if (savedDate.isEmpty()) {
                prefs.putString(PREF_FIRST_LOGIN_DATE, dateNow).flush();
                Gdx.app.log(TAG_LOG, "firstLogInDate Setted " + DateTime.getNow_ServerDateSincronized());
            } else {

                // The prompt appears when the whole-day difference is odd, since (days + 1) % 2 is
                // then 0: a difference of 1 or 3 days prompts, 2 does not. Showing it also resets
                // the stored date, so counting starts again.
                long differenceInSec = DateTime.secondsDifference(savedDate, dateNow);
                long diffInDays = TimeUnit.SECONDS.toDays(differenceInSec);
                Gdx.app.log(TAG_LOG, "handleRestore differenceInSec:: " + differenceInSec + " diffInDays:" + diffInDays);
                float rest = (diffInDays + 1) % 2;
                if (rest == 0) {
                    prefs.putString(PREF_FIRST_LOGIN_DATE, dateNow).flush();
                    new RateDialog(stage, this, LocalizedStrings.getString("game"), getStyleDialog(DIALOG_COLOR.GREEN)).show(stage);
                }
            }
        }

    }

    public void stopRate() {

        // Marks the app as rated, which stops every later rating prompt.
        Gdx.app.getPreferences(PREFERENCES_APP).putInteger(PREF_NAME_RATED, RATED).flush();
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // Returning false lets the gesture detector keep tracking the touch, so tap, pan and zoom
        // still follow.
        return false;
    }

    public void clearStage() {
        // Removes every actor from all three stages, including the top table and the side menus.
        stage.clear();
        stageNotifiche.clear();
        stageLoading.clear();
    }


    public void reAllocateRandomically() {

    }

}
