/*
 * Boots and drives the game client. It builds the alert stage, the splash and the loading bar,
 * loads UI assets a slice at a time in render, then runs the sign-in chain and hands control to
 * the world screen. After assets finish, control passes through Firebase anonymous auth and a
 * native token callback to a local-user check. That check either logs the saved user in, or picks
 * a server, shows the login screen, and checks or creates the account before logging in. The login
 * response fills the static cache services, then the native event stream starts and common data is
 * preloaded. The instance shares stageAlerts, tweenManager, idServer and the render flags with the
 * screens and dialogs it creates, and routes analytics, crash logs, ads, notifications and
 * purchases to the platform handler.
 */
package com.galdarix.kob;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Elastic;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.galdarix.kob.assetManager.APIDefinition;
import com.galdarix.kob.assetManager.GameAssets;
import com.galdarix.kob.assetManager.PreloadsCallsManager;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.CacheHelper;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.helper.MemoryManagment;
import com.galdarix.kob.interfacesScambioDati.InterfaceMainToNative;
import com.galdarix.kob.interfacesScambioDati.InterfaceNativeToMain_Firebase;
import com.galdarix.kob.interfacesScambioDati.Interface_Firebase_NativeToGdx;
import com.galdarix.kob.interfacesScambioDati.android.VisibleView;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.Award;
import com.galdarix.kob.model.AwardCfg;
import com.galdarix.kob.model.AwardRanking;
import com.galdarix.kob.model.BalanceSheetGlobal.BalanceSheetGlobal;
import com.galdarix.kob.model.BalanceSheetStructure;
import com.galdarix.kob.model.Communication;
import com.galdarix.kob.model.Engagement;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.InitUser;
import com.galdarix.kob.model.PowerCfg;
import com.galdarix.kob.model.Research;
import com.galdarix.kob.model.ResearchCfg;
import com.galdarix.kob.model.Server;
import com.galdarix.kob.model.StartUpEvent;
import com.galdarix.kob.model.StoreProductCfgs;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureDeal;
import com.galdarix.kob.model.StructureOffer;
import com.galdarix.kob.model.User;
import com.galdarix.kob.model.UserInventory;
import com.galdarix.kob.model.UserResearch;
import com.galdarix.kob.screen.DialogReactivateUser;
import com.galdarix.kob.screen.FaqScreen;
import com.galdarix.kob.screen.LogInScreen;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.tutorial.Tutorial;
import com.galdarix.kob.service.CacheAwardCfgService;
import com.galdarix.kob.service.CacheAwardRankService;
import com.galdarix.kob.service.CacheAwardsService;
import com.galdarix.kob.service.CacheBalanceSheetGlobalService;
import com.galdarix.kob.service.CacheCommunicationsService;
import com.galdarix.kob.service.CacheEngagementsService;
import com.galdarix.kob.service.CacheInventoryUserService;
import com.galdarix.kob.service.CacheResearchCfgService;
import com.galdarix.kob.service.CacheResearchService;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.CacheStartUpEventsService;
import com.galdarix.kob.service.CacheStoreCfgService;
import com.galdarix.kob.service.CacheStoreOffertsCfgService;
import com.galdarix.kob.service.CacheStructuresBalanceService;
import com.galdarix.kob.service.CacheStructuresDealsService;
import com.galdarix.kob.service.CacheStructuresOffersService;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.service.CacheUserResearchService;
import com.galdarix.kob.service.purchase.MyPurchaseObserver;
import com.galdarix.kob.utilities.AudioManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.LocalManager;
import com.galdarix.kob.utilities.tweenAccessors.ActorAccessor;
import com.galdarix.kob.utilities.tweenAccessors.CameraMapAccessor;
import com.galdarix.kob.utilities.tweenAccessors.ObjectMapAccessor;

import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import pl.mk5.gdx.fireapp.GdxFIRApp;
import pl.mk5.gdx.fireapp.GdxFIRAuth;
import pl.mk5.gdx.fireapp.auth.GdxFirebaseUser;
import pl.mk5.gdx.fireapp.functional.BiConsumer;
import pl.mk5.gdx.fireapp.functional.Consumer;

import space.earlygrey.shapedrawer.ShapeDrawer;

/**
 * Main libGDX application listener. Native code also reaches it through
 * InterfaceNativeToMain_Firebase, and the token callback on that interface is what resumes the
 * startup chain after Firebase auth.
 */
public class Main extends Game implements InterfaceNativeToMain_Firebase {

    /**
     * Multiplier for the design resolution: 920 by 430 scaled by 3 gives a virtual screen of 2760
     * by 1290 units, which is the minimum world size of the alert stage's ExtendViewport.
     */
    public final static int SCALE_CORRECTION = 3;
    public final static int SCREEN_HEIGHT = 430 * SCALE_CORRECTION;
    public final static int SCREEN_WIDTH = 920 * SCALE_CORRECTION;
    /**
     * Compared with the GL maximum texture size when the world screen opens; a device reporting
     * less than this gets a warning dialog and an analytics event.
     */
    private static final int MINIMUM_TEXTURE_SIZE_NEEDED = 6000;
    private final String TAG_LOG = "Main";
    /**
     * Start as the design size and are overwritten in prepare with the alert stage's world size,
     * so any class reading these statics must do so after create has run.
     */
    public static int STAGE_HEIGHT = SCREEN_HEIGHT;
    public static int STAGE_WIDTH = SCREEN_WIDTH;
    /**
     * Set in prepare as the larger of design and stage size. Since an ExtendViewport only grows
     * its world beyond the minimum, they end up equal to the stage size. Used to place the splash
     * and loading bar vertically.
     */
    public static int MAX_SCREEN_HEIGHT, MAX_SCREEN_WIDTH;
    /**
     * Last dialog opened by showAlert; navigateTo hides it before switching screens, so an alert
     * left open does not stay over the new screen.
     */
    private AlertDialog alertDialog;
    public final ApplicationBundle dataFromNative;
    private final InterfaceMainToNative specificPlatformHandler;
    private AudioManager audioManager;
    private InputMultiplexer inputMultiPlex;
    /**
     * Stage holding splash, logos, login UI and dialogs. It is the processor added to the input
     * multiplexer and is drawn every frame after the current screen.
     */
    public Stage stageAlerts;
    public VisibleView view;
    public final String deviceId;
    private final String versionPlayService;
    private SpriteBatch batch;
    /**
     * Stage height divided by the real backbuffer height; for example a 1290-unit stage on a
     * 1080-pixel display gives about 1.19 stage units per pixel.
     */
    public float ratioDeviceGdx;
    private ShapeDrawer drawer;

    private TweenManager tweenManager;
    /**
     * Empty until native code calls onGetFirebaseToken. login sends whatever value is here, so it
     * stays empty when anonymous sign-in fails and the chain continues without a token.
     */
    public String firebasetoken = "";
    private UiAssetManager uiAssetsPrivate;
    private OrthographicCamera camera;
    private Sprite bgLoadingBar;
    private Texture bgScreenTexture;
    private FaqScreen faqScreen;
    private Label labelCaricamento;
    private String userEmail;
    private Timer timer;
    private Image splashScreenImg;
    private Texture bgloadingBarTexture;
    private Sprite loadingBarFront;
    private Sprite gear1;
    private Sprite gear2;
    private MemoryManagment memoryManager;
    private Server server;
    private PurchaseManager purchaseManager;
    private MyPurchaseObserver purchaseObserver;
    private Texture loadingBarFrontTexture;
    private Texture kingOfTexture, businessTexture;
    private Image kingOfImg, businessImg;
    HashMap<String, Boolean> loadedApi = new HashMap<>();
    /**
     * Public map keyed by integer, created empty in prepare so it exists before any screen or
     * request can use it.
     */
    public HashMap<Integer, JsonValue> cache;

    /**
     * APP_VERSION is the native version code compared against the server's release version.
     * idServer is the chosen server shared by every request in this class. deviceMaxTextureSize is
     * read once assets finish loading.
     */
    private int APP_VERSION = 0, idServer = 0, deviceMaxTextureSize;
    /**
     * isfinishLoadResources stops the per-frame asset polling once true. refreshBg makes render
     * clear the frame to black after the current screen has drawn.
     */
    private boolean isfinishLoadResources = false, refreshBg = true;
    /**
     * Full width of the loading bar in pixels; render scales it by progress, so 40 percent loaded
     * draws the front sprite 1467 times 0.4, about 586 pixels wide.
     */
    private int wBarLoading = 1467, posXProgressBar;
    private int posYProgressBar = 10;
    private float newWProgressBar;
    public World3dMap world3D;
    /**
     * Gates the loading-bar and gear drawing in render. navigateTo turns it off; onLoginScreenDone
     * and restartApp turn it back on.
     */
    private boolean refreshProgress = true;
    /**
     * Used as the rotation angle of the gears; it grows by one per frame while the gears are
     * drawn.
     */
    private int degree = 0;
    /**
     * Filled from the login response and handed to World3dMap. login resets powersCfg first, so a
     * response without powerCelebration leaves it null rather than reusing a previous login's
     * list.
     */
    private ArrayList<PowerCfg> powersCfg = null;
    private ArrayList<BalanceSheetGlobal> fiscalPeriod = null;
    /**
     * Count of new game events read from the login response and passed to World3dMap.
     */
    private Integer numOfNewGameEvents = 0;

    /**
     * Reads device and build data from the native bundle. Debug mode keeps Configuration's other
     * flags as they are; release mode picks the other endpoint set, forces the forced-user id to
     * 0, turns every debug and log flag off and enables the app-version check.
     */
    public Main(InterfaceMainToNative specificPlatformHandler, ApplicationBundle dataFromNative) {
        this.dataFromNative = dataFromNative;
        this.specificPlatformHandler = specificPlatformHandler;

        APP_VERSION = dataFromNative.getVersionCode();

        this.view = dataFromNative.getVisibleView();

        deviceId = dataFromNative.getPhoneId();
        versionPlayService = dataFromNative.getVersionPlayService();

        boolean isDebugMode = dataFromNative.getDebugMode();
        if (isDebugMode) {
            Configuration.setEndPoints(false);
            System.out.println("isDebugMode:: " + isDebugMode);
        } else {
            Configuration.setEndPoints(true);
            Configuration.FORCE_USE_USER_ID = 0;
            Configuration.DEBUG = false;
            Configuration.DEBUG_GRAPHIC = false;
            Configuration.DEBUGGING_MAP = false;
            Configuration.CHECK_VERSIONAPP = true;
            Configuration.LOG_DETAILS = false;
            Configuration.LOG_MEDIUM = false;
        }
    }

    /**
     * Order matters: prepare builds the stage, batch and tween manager that loadAsset and render
     * use. loadAsset only queues assets; the loading itself happens frame by frame in render.
     */
    @Override
    public void create() {

        if (Configuration.DEBUG)
            writeInfoDevice();

        prepare();

        loadAsset();

    }

    /**
     * Only logs; resume and stop change no state in this class.
     */
    public void onAndroidResume() {
        Gdx.app.log(TAG_LOG, "android On resume");
        Gdx.app.log(TAG_LOG, "android On resume uiASSET:: " + UiAssetManager.getAssets() + " :: " + uiAssetsPrivate);
    }

    public void onAndroidStop() {
        Gdx.app.log(TAG_LOG, "android On stop");
    }

    /**
     * Configures Firebase before any auth call, then builds the alert stage and derives the static
     * stage sizes from it, which drawSplashScreen and loadAsset need for placement.
     */
    private void prepare() {
        sendToAnaLytics("login", "PREPARE_START");

        GdxFIRApp.inst().configure();

        initFaceBook();

        stageAlerts = new Stage(new ExtendViewport(SCREEN_WIDTH, SCREEN_HEIGHT));
        STAGE_HEIGHT = (int) stageAlerts.getHeight();
        STAGE_WIDTH = (int) stageAlerts.getWidth();

        MAX_SCREEN_HEIGHT = Math.max(SCREEN_HEIGHT, STAGE_HEIGHT);
        MAX_SCREEN_WIDTH = Math.max(SCREEN_WIDTH, STAGE_WIDTH);

        // Stage events reach the stage through the multiplexer, which is installed as the global
        // input processor. Catching BACK keeps the Android back key from being handled by the
        // system.
        inputMultiPlex = new InputMultiplexer();
        inputMultiPlex.addProcessor(stageAlerts);
        Gdx.input.setInputProcessor(inputMultiPlex);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        batch = new SpriteBatch();
        cache = new HashMap<>();
        // Computed from the stage just built, so it reflects the ExtendViewport's world height
        // rather than the design constant.
        ratioDeviceGdx = (float) STAGE_HEIGHT / (float) Gdx.graphics.getHeight();
        audioManager = new AudioManager();
        // The tween manager and accessors must exist before drawSplashScreen starts its logo
        // timeline on it.
        initTween();
        drawSplashScreen();

        // With a forced debug user, the Firebase session is signed out, so checkFirebaseAuth later
        // finds no current user and signs in anonymously again.
        if (Configuration.DEBUG && Configuration.FORCE_USE_USER_ID > 0) {
            GdxFIRAuth.inst().signOut();
        }

        sendToAnaLytics("login", "PREPARE_END");
    }

    /**
     * Creates the manager that render advances every frame and registers the accessors that tweens
     * on cameras, map objects and actors go through.
     */
    private void initTween() {
        tweenManager = new TweenManager();
        Tween.registerAccessor(Camera.class, new CameraMapAccessor());
        Tween.registerAccessor(TextureMapObject.class, new ObjectMapAccessor());
        Tween.registerAccessor(Actor.class, new ActorAccessor());
    }

    /**
     * Adds the full-stage background and two logos to stageAlerts. It is called again by
     * restartApp, so it allocates fresh textures each time; disposeSplash is what frees them.
     */
    private void drawSplashScreen() {
        sendToAnaLytics("login", "DRAW_SPLASH_SCREEN_START");
        bgScreenTexture = new Texture("splashScreen/splashpage.png");
        TextureRegionDrawable textureRegionDrawableBg = new TextureRegionDrawable(bgScreenTexture);
        splashScreenImg = new Image(textureRegionDrawableBg, Scaling.fill, Align.center);
        splashScreenImg.setSize(STAGE_WIDTH, STAGE_HEIGHT);
        stageAlerts.addActor(splashScreenImg);
        // Centers the background vertically; when MAX_SCREEN_HEIGHT equals the stage height, as
        // after prepare, the offset is 0.
        splashScreenImg.setY((MAX_SCREEN_HEIGHT - splashScreenImg.getHeight()) / 2);

        kingOfTexture = new Texture("splashScreen/king_of.png");
        businessTexture = new Texture("splashScreen/business.png");

        TextureRegionDrawable textureRegionDrawableLogoKingOf = new TextureRegionDrawable(kingOfTexture);
        TextureRegionDrawable textureRegionDrawableLogoBusiness = new TextureRegionDrawable(businessTexture);
        kingOfImg = new Image(textureRegionDrawableLogoKingOf, Scaling.fill, Align.center);
        businessImg = new Image(textureRegionDrawableLogoBusiness, Scaling.fill, Align.center);

        stageAlerts.addActor(kingOfImg);
        stageAlerts.addActor(businessImg);

        // Both logos start at x equal to SCREEN_WIDTH, 2760, the right edge of the design area,
        // before the timeline moves them.
        businessImg.setX(SCREEN_WIDTH);
        kingOfImg.setX(SCREEN_WIDTH);

        // The first logo is placed against the top of the screen, and the second logo's Y is 84
        // units below the first one's.
        kingOfImg.setY(MAX_SCREEN_HEIGHT - kingOfImg.getHeight());
        businessImg.setY(kingOfImg.getY() - 84);

        // Half the width difference between the logos, added to the first logo's target; widths
        // 600 and 400 give 100, so the first targets 200 while the second targets 100. render
        // advances the manager by 0.5 per frame, so from that loop alone the delay of 10 lasts 20
        // frames and a duration of 20 lasts 40 frames.
        float new_businesYpos = (businessImg.getWidth() - kingOfImg.getWidth()) / 2;

        //animazioni loghi
        Timeline.createSequence().delay(10)
                .push(Tween.to(kingOfImg, 3, 20).target(100 + new_businesYpos).ease(Elastic.OUT))
                .pushPause(1.3f)
                .push(Tween.to(businessImg, 3, 18).target(100).ease(Elastic.OUT))
                .start(tweenManager);

        sendToAnaLytics("login", "DRAW_SPLASH_SCREEN_END");
    }

    /**
     * Creates the loading-bar sprites and a new UiAssetManager, queues the first batch with
     * prepareLoad_1 and returns at once; render then calls update each frame until the queue
     * drains. An error on any asset is logged, sent to the platform crash log and to analytics.
     */
    private void loadAsset() {
        sendToAnaLytics("login", "LOAD_ASSET_START");

        bgloadingBarTexture = new Texture("loadingBarBg.png");
        loadingBarFrontTexture = new Texture("loadingBarFront.png");
        bgLoadingBar = new Sprite(bgloadingBarTexture);
        loadingBarFront = new Sprite(loadingBarFrontTexture);

        // Initial X is 2760 / 2 − 1467 = −87. render overwrites both positions with
        // posXProgressBar and posYProgressBar before each draw, so these values do not reach the
        // screen.
        loadingBarFront.setX((SCREEN_WIDTH / 2) - wBarLoading);
        loadingBarFront.setY(MAX_SCREEN_HEIGHT / 2);
        bgLoadingBar.setX((SCREEN_WIDTH / 2) - wBarLoading);
        bgLoadingBar.setY(MAX_SCREEN_HEIGHT / 2);

        uiAssetsPrivate = new UiAssetManager();

        uiAssetsPrivate.prepareLoad_1();

        UiAssetManager.getAssets().setErrorListener(new AssetErrorListener() {
            @Override
            public void error(AssetDescriptor asset, Throwable throwable) {
                Gdx.app.error(TAG_LOG, "LOAD ASSETS|| Error:" + asset + "::T: " + throwable);
                specificPlatformHandler.sendLogToCrashlytics("getAssets() ErrorListener onLoad: " + asset + " " + throwable);
                sendToAnaLytics("login", "LOAD_ASSET_ERROR");
            }
        });
    }

    /**
     * Runs once, from render, on the frame the asset queue finishes. It reads the GL texture
     * limit, builds the loading label and gears from the now-loaded atlas, then starts the sign-in
     * chain through run.
     */
    private void onFinishLoadResources() {
        sendToAnaLytics("login", "LOAD_ASSET_END");
        deviceMaxTextureSize = getMaxTextureSize();
        labelCaricamento = new Label(LocalizedStrings.getString("caricamento"), LabelStyles.getLabelRegular(14, Colors.TXT_ALMOST_BLACK));
        // Centers the label on the backbuffer width, since render draws it with the raw batch and
        // not through the stage.
        float labelX = (Gdx.graphics.getWidth() - labelCaricamento.getWidth()) / 2;
        labelCaricamento.setPosition(labelX, 20);
        // From here Texture uses the same AssetManager, which libGDX relies on to reload managed
        // textures after the GL context is lost.
        Texture.setAssetManager(UiAssetManager.getAssets());
        uiAssetsPrivate.onEndLoad();
        Gdx.app.log(TAG_LOG, "END LOAD ASSETS");
        // The atlas must be fully loaded here; the update that returned true guarantees it before
        // this method runs.
        TextureAtlas atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

        gear1 = new Sprite(atlas.createSprite("gear1"));
        gear2 = new Sprite(atlas.createSprite("gear2"));
        // The ShapeDrawer takes the batch of the running application listener, which must be a
        // Main, and uses the neutral rectangle region as its pixel source.
        drawer = new ShapeDrawer(((Main) Gdx.app.getApplicationListener()).batch, atlas.findRegion("bg_rect_neutro"));
        run();
    }

    /**
     * Each frame runs, in this order: the current screen, tweens, an optional clear, the alert
     * stage, asset polling, then the loading overlay.
     */
    @Override
    public void render() {
        super.render();

        // Advances tweens by a fixed 0.5 per frame rather than the elapsed time, so animation
        // speed follows the frame rate; at 60 frames per second, 30 tween units pass each second.
        tweenManager.update(0.5f);

        // Runs only while a memory manager is set.
        if (memoryManager != null)
            memoryManager.waitForGarbageCollector(null);

        // The clear comes after super.render. While refreshBg is true, anything the current screen
        // drew is erased and only stageAlerts and the bar remain. Opening WORLD3d turns it off so
        // the world screen's drawing is kept.
        if (refreshBg) {
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }

        // Drawn after the screen every frame, so dialogs on this stage appear above any screen.
        stageAlerts.getViewport().apply();
        stageAlerts.act();
        stageAlerts.draw();

        // CONTROLLO CHE CARICAMENTO ASSET SIA FINITO
        if (!isfinishLoadResources) {
            // update loads a slice of the queue and returns true once everything is loaded.
            // isfinishLoadResources is set before onFinishLoadResources runs, so that method runs
            // only once per load.
            if (!UiAssetManager.getAssets().update()) {
                if (Configuration.LOG_DETAILS)
                    Gdx.app.log(TAG_LOG, "LOAD ASSETS|| LoadedAssets/QueuedAssets:" + UiAssetManager.getAssets().getLoadedAssets() + "/" + UiAssetManager.getAssets().getQueuedAssets());

                // Width tracks progress; 0.25 gives 1467 × 0.25, about 367. X centers the bar
                // texture on the backbuffer width.
                float progressLoading = UiAssetManager.getAssets().getProgress();
                if (progressLoading < 1.0f) {
                    newWProgressBar = wBarLoading * progressLoading;
                    posXProgressBar = (Gdx.graphics.getWidth() - bgloadingBarTexture.getWidth()) / 2;
                }
            } else {
                newWProgressBar = wBarLoading;
                isfinishLoadResources = true;
                Gdx.app.log(TAG_LOG, "FINISH LOAD");
                onFinishLoadResources();
            }
        }
        // RENDERING PROGRESSBAR

        if (refreshProgress) {
            // The front sprite is flipped horizontally once, and then sized from a bottom-left
            // origin with a fixed height of 100.
            if (!loadingBarFront.isFlipX())
                loadingBarFront.flip(true, false);
            loadingBarFront.setOrigin(0, 0);
            loadingBarFront.setSize((int) newWProgressBar, 100);

            batch.begin();
            bgLoadingBar.setPosition(posXProgressBar, posYProgressBar);
            bgLoadingBar.draw(batch);
            loadingBarFront.setPosition(posXProgressBar, posYProgressBar);
            loadingBarFront.draw(batch);


            // Label and gears exist only after onFinishLoadResources, and disposeSplash clears the
            // gears, so this block is skipped before loading ends and after the world screen
            // opens.
            if (gear1 != null && gear2 != null && labelCaricamento != null) {
                labelCaricamento.draw(batch, 1);
                degree += 1;

                gear1.setX(labelCaricamento.getX() + labelCaricamento.getWidth() + 20);
                gear1.setY(labelCaricamento.getY());
                gear1.setRotation(degree);
                gear1.draw(batch);

                // The second gear turns the opposite way; at degree 90 it is set to 270.
                int reverseDegree = 360 - degree;
                gear2.setX(gear1.getX() + gear1.getWidth() + 5);
                gear2.setY(labelCaricamento.getY());
                gear2.setRotation(reverseDegree);
                gear2.draw(batch);
            }

            batch.end();
        }
    }

    /**
     * Makes sure the cache summary exists before any request, then starts Firebase auth;
     * everything after that continues from callbacks.
     */
    private void run() {
        if (CacheHelper.getCacheSummary() == null)
            CacheHelper.initCacheSummary();
        checkFirebaseAuth();
    }

    /**
     * Chooses between resuming and first access from locally stored ids. If both the server and
     * user ids are positive, getServerInfo(false) runs and then logs in; otherwise the server list
     * is fetched so a server can be chosen and the login screen shown.
     */
    private void checkLocalUser() {
        int tmp_idUser = 0;

        //RECUPERO VALORI DA LOCALE PER TROVARE USER LOGGATO
        if (LocalGameData.getGameData() != null && LocalGameData.getGameData().getIdServer() > 0)
            idServer = LocalGameData.getGameData().getIdServer();

        if (LocalGameData.getUser() != null && LocalGameData.getUser().getIdUser() > 0)
            tmp_idUser = LocalGameData.getUser().getIdUser();

        if (Configuration.LOG_DETAILS)
            Gdx.app.log(TAG_LOG, "ID SERVER: " + idServer + " ID USER: " + tmp_idUser);

        // FORZATURA CONFIGURAZIONE UTENTE
        if (Configuration.DEBUG && Configuration.FORCE_USE_USER_ID > 0) {
            // logAsFakeUser also writes the forced server and user to local storage, so
            // getServerInfo later logs in with the forced user id it reads back.
            idServer = Configuration.FORCE_USE_SERVER_NUM;
            tmp_idUser = Configuration.FORCE_USE_USER_ID;
            logAsFakeUser(idServer, tmp_idUser);
        }

        if (idServer > 0 && tmp_idUser > 0) {
            //SELECT WORL START
            getServerInfo(false);
            sendToAnaLytics("login", "ALREADY_LOGGED");
        } else if (idServer == 0 || tmp_idUser == 0) {
            //SELECT WORL LANGUAGE
            getServerList();
            sendToAnaLytics("sign_up", "FIRST_ACCESS");
        }
    }

    /**
     * Requests the server list (API 1); only success moves on to onGetServersList, while fail and
     * cancel are reported to analytics.
     */
    private void getServerList() {
        sendToAnaLytics("sign_up", "GET_SERVER_LIST_START");
        addLog("getServerList");
        // API 1: server list
        new DataHelperManager(1, null) {
            @Override
            public void onSuccess(JsonValue jsonValue) {
                super.onSuccess(jsonValue);
                onGetServersList(jsonValue);
                sendToAnaLytics("sign_up", "GET_SERVER_LIST_SUCCESS");
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL " + this.toString());
                sendToAnaLytics("sign_up", "GET_SERVER_LIST_FAIL");
            }

            @Override
            public void onCancel() {
                super.onCancel();
                sendToAnaLytics("sign_up", "GET_SERVER_LIST_CANCEL");
            }

            @Override
            public void onWait() {
                super.onWait();
            }
        };
    }

    /**
     * Picks one server in three passes over the same list: a type 1 server in the device language,
     * then a type 1 English server, then the first type 1 server. The first match calls
     * onServerChoosed and returns. Example: with a type 1 it server, a type 1 en server and a type
     * 2 de server, device language de finds nothing in pass one and chooses en in pass two.
     */
    private void onGetServersList(JsonValue jsonValue) {
        Json json = new Json();
        json.setIgnoreUnknownFields(true);

        JsonValue jsonValueServerList = jsonValue.get(APIDefinition.getAPIDefinition(1).getEntity());

        if (jsonValueServerList != null) {
            // idServer is reset before each entry and set only right before a return, so reaching
            // a later check means every earlier pass found nothing and idServer is 0.
            idServer = 0;
            for (JsonValue serverValue : jsonValueServerList) {
                idServer = 0;
                Server server = (json.readValue(Server.class, serverValue));
                Gdx.app.log(TAG_LOG, "server file getServerName " + server.getServerName() + " TYPE: " + server.getType() + " ID: " + server.getIdServer() + " lang:" + server.getLanguage());
                if (server.getType() == 1 && Objects.equals(server.getLanguage(), LocalManager.getLanguage())) {
                    idServer = server.getIdServer();
                    onServerChoosed(server);
                    sendToAnaLytics("sign_up", "SERVER_MY_LANGUAGE");
                    return;
                }
            }

            if (idServer == 0) {
                for (JsonValue serverValue : jsonValueServerList) {
                    idServer = 0;
                    Server server = (json.readValue(Server.class, serverValue));
                    if (server.getType() == 1 && Objects.equals(server.getLanguage(), "en")) {
                        idServer = server.getIdServer();
                        onServerChoosed(server);
                        sendToAnaLytics("sign_up", "SERVER_EN");
                        return;
                    }
                }

            }

            if (idServer == 0) {
                for (JsonValue serverValue : jsonValueServerList) {
                    idServer = 0;
                    Server server = (json.readValue(Server.class, serverValue));
                    if (server.getType() == 1) {
                        idServer = server.getIdServer();
                        onServerChoosed(server);
                        sendToAnaLytics("sign_up", "SERVER_FIRST_ACTIVE");
                        return;
                    }
                }
            }
            // An empty list, or one with no type 1 server, leaves idServer at 0 and shows a
            // connection alert.
            if (idServer == 0) {
                Gdx.app.error(TAG_LOG, "server 0");
                showAlert("No servers available at the moment (idServer: 0)", AlertDialog.MESSAGE_TYPE.CONNECTION);
                sendToAnaLytics("sign_up", "SERVER_NOT_FOUND");
            }
        } else {
            // The response lacks the entity key of API 1, so there is nothing to choose from.
            Gdx.app.error(TAG_LOG, "server null");
            showAlert("server file null", AlertDialog.MESSAGE_TYPE.CONNECTION);
            sendToAnaLytics("sign_up", "SERVER_NO_DATA");
        }
    }

    /**
     * Requests the details of the server already stored in idServer, with isFirstSetup true, which
     * leads to the login screen.
     */
    private void onServerChoosed(Server s) {
        getServerInfo(true);
    }

    //RITORNO DOPO SCELTA DA PAGINA DI LOGIN
    public void onLoginScreenDone(String userName, String email) {
        sendToAnaLytics("login", "LOGIN_SCREEN_DONE");
        showHideSplah(true);
        Gdx.app.log(TAG_LOG, "firebase GoogleAuth onLoginScreenDone");
        addLog("navigateTo createUser");
        // Kept in fields because createNewUser, also reached from the reactivate dialog, reads
        // them there.
        this.nickName = userName;
        this.userEmail = email;
        restartRefreshRenderProgress();
        restartRefreshRenderBg();
        if (this.userEmail != null && !this.userEmail.isEmpty())
            checkUser(nickName, userEmail);
        else
            createNewUser();
    }


    /**
     * Each image is null-checked, and any that has not been created yet is skipped.
     */
    private void showHideSplah(boolean isVisible) {
        if (splashScreenImg != null)
            splashScreenImg.setVisible(isVisible);
        if (kingOfImg != null)
            kingOfImg.setVisible(isVisible);
        if (businessImg != null)
            businessImg.setVisible(isVisible);
    }

    // CHECK USER ALREADY EXIST
    private void checkUser(String nickName, String userEmail) {
        sendToAnaLytics("login", "GET_SERVER_INFO_START");
        addLog("GET_USER: check User Mail");
        HashMap<String, String> param = new HashMap<>();
        param.put("email", userEmail);

        APIParameters apiParameters = new APIParameters(param);
        // API 7: user lookup by e-mail
        new DataHelperManager(7, apiParameters) {
            @Override
            public void onSuccess(JsonValue jsonValue) {
                super.onSuccess(jsonValue);

                sendToAnaLytics("login", "GET_SERVER_INFO_SUCCESS");

                Json json = new Json();
                json.setIgnoreUnknownFields(true);

                // gameData is an array; only its first element is read, and an empty array leaves
                // idServer unchanged.
                JsonValue gameData = jsonValue.get("gameData");
                if (gameData != null && gameData.size > 0) {
                    GameData gameDataRead = json.readValue(GameData.class, gameData.get(0));

                    idServer = gameDataRead.getIdServer();
                    LocalGameData.saveGameData(gameDataRead);
                }

                JsonValue user = jsonValue.get("user");
                if (user != null) {
                    User userRead = json.readValue(User.class, user);
                    //se l'utiente esiste gia quindi chiedo se vuole riattivare account
                    reactivateUserDialog(userRead, nickName, userEmail);
                } else {
                    //creo nuovo utente
                    createNewUser();
                }

            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL " + t.toString());
                sendToAnaLytics("login", "GET_SERVER_INFO_FAIL");
            }

            @Override
            public void onCancel() {
                super.onCancel();
                sendToAnaLytics("login", "GET_SERVER_INFO_CANCEL");
            }

            @Override
            public void onWait() {
                super.onWait();
            }
        };
    }

    private void reactivateUserDialog(User userRead, String nickName, String userEmail) {
        // The dialog receives this Main, so the player's choice comes back through
        // reactiveAccountYes or reactiveAccountNo.
        DialogReactivateUser dialog = new DialogReactivateUser(this, userRead, LocalizedStrings.getString("reactivateUser"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.GREEN), stageAlerts);

        dialog.show(stageAlerts);
    }

    /**
     * Reactivating runs tutorial step 33 on the alert stage, then logs in with the existing user's
     * id.
     */
    public void reactiveAccountYes(User readValue) {
        new Tutorial(null, stageAlerts, tweenManager, null).goToStep(33);
        login(readValue.getIdUser());
    }

    public void reactiveAccountNo() {
        createNewUser();
    }

    /**
     * Builds default game data and a default user, adds device details and posts them together as
     * an InitUser (API 2). The game data is saved locally before the call. The returned user is
     * then saved, a firstLogged marker written and login started with its id.
     */
    private void createNewUser() {
        GameData gameData = getStandartdGameData();
        User newUser = getStandartdUser(nickName, userEmail);

        InitUser initUser = new InitUser();
        initUser.setIdServer(idServer);

        newUser.setOperatingSystem("Android");
        newUser.setPhoneModel(dataFromNative.getManufactor() + " " + dataFromNative.getModel());
        newUser.setSdkVersion(dataFromNative.getSdk());
        newUser.setScreenDensity(String.valueOf(Gdx.graphics.getDensity()));
        newUser.setScreenW(Gdx.graphics.getWidth());
        newUser.setScreenH(Gdx.graphics.getHeight());
        newUser.setAppVersion(dataFromNative.getVersionName());

        initUser.setUser(newUser);
        initUser.setGameData(gameData);

        // Output is plain JSON with no class tags; turning prototypes off writes fields even when
        // they equal their defaults, such as state 0 and empty strings.
        Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);
        json.setTypeName(null);
        json.setUsePrototypes(false);
        json.setIgnoreUnknownFields(true);
        String jsonUser = json.toJson(initUser);

        LocalGameData.saveGameData(gameData);
        Gdx.app.log(TAG_LOG, "createNewUser initUser");
        APIParameters apiParameters = new APIParameters(jsonUser);
        // API 2: new user
        new DataHelperManager(2, apiParameters) {
            @Override
            public void onWait() {
            }

            @Override
            public void onSuccess(JsonValue jsonValue) {
                super.onSuccess(jsonValue);
                // A null response counts as a failed creation and shows a connection alert without
                // logging in.
                if (jsonValue == null) {
                    Gdx.app.error(TAG_LOG, "DataHelperManager OnSuccess NewUser " + jsonValue);
                    showAlert("Errore creazione new User", AlertDialog.MESSAGE_TYPE.CONNECTION);
                    sendToAnaLytics("sign_up", "SIGN_UP_DATA_NULL");
                } else {
                    Json json = new Json();
                    json.setIgnoreUnknownFields(true);

                    // The user object is read from the key named by API 7's entity, the same key
                    // used by the lookup call.
                    User user = json.readValue(User.class, jsonValue.get(APIDefinition.getAPIDefinition(7).getEntity()));

                    LocalGameData.saveUser(user);
                    FileHelper.writeToFile("firstLogged", "true", false, 2);
                    login(user.getIdUser());
                    sendToAnaLytics("sign_up", "SIGN_UP");
                }
            }

            // A failure shows a connection alert; a cancel is only reported to analytics.
            @Override
            public void onFail(Throwable t) {
                Gdx.app.log(TAG_LOG, "DataHelperManager OnFAil NewUser " + t);
                showAlert("init fail", AlertDialog.MESSAGE_TYPE.CONNECTION);
                sendToAnaLytics("sign_up", "SIGN_UP_FAIL");
            }

            @Override
            public void onCancel() {
                sendToAnaLytics("sign_up", "SIGN_UP_CANCEL");
            }
        };
    }

    //FORZATURA DATI DA COMANDI IN DEBUG
    private void logAsFakeUser(int serverToCompare, int user) {
        GameData gameData = getStandartdGameData();
        gameData.setIdServer(serverToCompare);
        LocalGameData.saveGameData(gameData);
        User user1 = getStandartdUser("TEST", "player@test.example");
        user1.setIdUser(user);
        LocalGameData.saveUser(user1);
    }

    //CAPISCO SE NUOVO UTENTE O GIA UTENTE REGISTRATO
    private void getServerInfo(Boolean isFirstSetup) {
        sendToAnaLytics("login", "GET_SERVER_INFO_START");

        HashMap param = new HashMap<>();
        param.put("idServer", idServer);
        APIParameters apiParameters = new APIParameters(param);

        // API 28: server info
        new DataHelperManager(28, apiParameters) {

            @Override
            public void onSuccess(JsonValue jsonValue) {
                super.onSuccess(jsonValue);

                sendToAnaLytics("login", "GET_SERVER_INFO_SUCCESS");

                Json json = new Json();
                json.setIgnoreUnknownFields(true);
                JsonValue jsonvalue_server = jsonValue.get("server");
                server = json.readValue(Server.class, jsonvalue_server);
                CacheServerService.initData(server);

                if (checkUpgradeApp(server))
                    return;
                if (isFirstSetup) {
                    addLog("navigateTo LOGIN");
                    navigateTo(Screens.LOGIN);
                } else
                    login(LocalGameData.getUser().getIdUser());
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL " + t.toString());
                sendToAnaLytics("login", "GET_SERVER_INFO_FAIL");
            }

            @Override
            public void onCancel() {
                super.onCancel();
                sendToAnaLytics("login", "GET_SERVER_INFO_CANCEL");
            }

            @Override
            public void onWait() {
                super.onWait();
            }
        };
    }

    //LOGIN CHIAMATA A SERVER PER CARICAMENTO DATI USER
    private void login(int idUser) {
        sendToAnaLytics("login", "LOGIN_STARTED");

        // Cleared so that a response without powerCelebration does not reuse powers from an
        // earlier login.
        powersCfg = null;

        printNow("LOGIN START");
        addLog("Login");

        Gdx.app.log(TAG_LOG, "login: Firebase: " + firebasetoken);

        HashMap<String, String> param = new HashMap<>();
        param.put("idServer", String.valueOf(idServer));
        param.put("idUser", String.valueOf(idUser));
        param.put("deviceId", deviceId);
        param.put("firebaseToken", firebasetoken);
        param.put("playServiceVersion", versionPlayService);
        param.put("operatingSystem", "Android");
        param.put("phoneModel", dataFromNative.getManufactor() + " " + dataFromNative.getModel());
        param.put("sdkVersion", String.valueOf(dataFromNative.getSdk()));
        param.put("screenDensity", String.valueOf(Gdx.graphics.getDensity()));
        param.put("screenW", String.valueOf(Gdx.graphics.getWidth()));
        param.put("screenH", String.valueOf(Gdx.graphics.getHeight()));
        param.put("appVersion", dataFromNative.getVersionName());

        APIParameters apiParameters = new APIParameters(param);

        // API 6: login
        new DataHelperManager(6, apiParameters) {
            @Override
            public void onSuccess(JsonValue jsonValue) {
                printNow("LOGIN SUCCESS");
                super.onSuccess(jsonValue);

                onLogged(jsonValue);

                sendToAnaLytics("login", "LOGIN_COMPLETED");
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                sendToAnaLytics("login", "LOGIN_ERROR");
            }

            @Override
            public void onWait() {
                super.onWait();
            }
        };
    }

    /**
     * Reads each known key of the login response into its cache service; an absent key is skipped
     * and its cache keeps earlier data. For gameData, a state of 3 or 2 shows the banned or broken
     * dialog and returns before the user is saved, the event stream started or common data loaded,
     * so the flow ends there.
     */
    private void onLogged(JsonValue jsonValue) {
        Json json = new Json();
        json.setIgnoreUnknownFields(true);

        JsonValue i_structures = jsonValue.get("structures");
        if (i_structures != null) {
            CacheStructuresService.initStructures(json.readValue(ArrayList.class, Structure.class, i_structures));
        }

        JsonValue i_structuresBalance = jsonValue.get("balanceSheetStructures");
        if (i_structuresBalance != null) {
            CacheStructuresBalanceService.initStructuresBalance(json.readValue(ArrayList.class, BalanceSheetStructure.class, i_structuresBalance));
        }

        JsonValue i_newGameEvents = jsonValue.get("newGameEvents");
        if (i_newGameEvents != null) {
            numOfNewGameEvents = json.readValue(Integer.class, i_newGameEvents);
        }

        JsonValue i_gameData = jsonValue.get("gameData");
        if (i_gameData != null) {
            // The array must hold at least one element; only the first is saved and checked.
            ArrayList<GameData> list = json.readValue(ArrayList.class, GameData.class, i_gameData);
            LocalGameData.saveGameData(list.get(0));
            if (list.get(0).getState().equals(3)) {
                openBannedPopup();
                return;
            } else if (list.get(0).getState().equals(2)) {
                openBrokenPopup();
                return;
            }
        }
        JsonValue i_user = jsonValue.get("user");
        // initSSE below reads the user from local data, so a response without user falls back to
        // the one saved earlier.
        if (i_user != null) {
            User user = json.readValue(User.class, i_user);
            LocalGameData.saveUser(user);
            initAnalytics(user.getIdUser(), user.getName());
        }

        JsonValue i_structureDeals = jsonValue.get("structureDeals");
        if (i_structureDeals != null) {
            CacheStructuresDealsService.initData(json.readValue(ArrayList.class, StructureDeal.class, i_structureDeals));
        }

        JsonValue i_storeResponse = jsonValue.get("skuOfferResponse");
        if (i_storeResponse != null) {

            JsonValue i_storeOfferts = i_storeResponse.get("storeProductCfgs");
            if (i_storeOfferts != null) {
                ArrayList<StoreProductCfgs> listStoreOfferts = json.readValue(ArrayList.class, StoreProductCfgs.class, i_storeOfferts);
                Gdx.app.log("main", "storeOffertsList " + listStoreOfferts.size());
                CacheStoreOffertsCfgService.initStoreProductCfgs(listStoreOfferts);
            }
        }

        JsonValue i_startUpEvents = jsonValue.get("startUpEvents");
        if (i_startUpEvents != null) {
            ArrayList<StartUpEvent> list = json.readValue(ArrayList.class, StartUpEvent.class, i_startUpEvents);
            CacheStartUpEventsService.updateDatas(list);
        }

        JsonValue i_StructureOffers = jsonValue.get("structureOffers");
        if (i_StructureOffers != null) {
            CacheStructuresOffersService.initData(json.readValue(ArrayList.class, StructureOffer.class, i_StructureOffers));
        }

        JsonValue i_userInventories = jsonValue.get("userInventories");
        if (i_userInventories != null) {
            CacheInventoryUserService.initUserInventory(json.readValue(ArrayList.class, UserInventory.class, i_userInventories));
        }

        JsonValue research = jsonValue.get("research");
        if (research != null) {
            CacheResearchService.initData(json.readValue(ArrayList.class, Research.class, research));
        }

        JsonValue userResearch = jsonValue.get("userResearch");
        if (userResearch != null) {
            CacheUserResearchService.initData(json.readValue(ArrayList.class, UserResearch.class, userResearch));
        }

        JsonValue resourcesCfg = jsonValue.get("resourcesCfg");
        if (resourcesCfg != null) {
            CacheResearchCfgService.initData(json.readValue(ArrayList.class, ResearchCfg.class, resourcesCfg));
        }

        JsonValue balanceSheetGlobal = jsonValue.get("balanceSheetGlobal");
        if (balanceSheetGlobal != null) {
            BalanceSheetGlobal balanceSheetGlobal1 = json.readValue(BalanceSheetGlobal.class, balanceSheetGlobal);

            // A missing or empty cache is seeded with a one-element list; otherwise the single
            // entry is passed to updateData.
            ArrayList<BalanceSheetGlobal> cacheList = CacheBalanceSheetGlobalService.getBalanceSheetGlobal();

            if (cacheList == null || cacheList.size() == 0) {
                ArrayList<BalanceSheetGlobal> list = new ArrayList<>();

                list.add(balanceSheetGlobal1);

                CacheBalanceSheetGlobalService.initStructuresBalance(list);
            } else
                CacheBalanceSheetGlobalService.updateData(balanceSheetGlobal1);
        }

        JsonValue awardsCFG = jsonValue.get("awardsCFG");
        if (awardsCFG != null) {
            CacheAwardCfgService.init(json.readValue(ArrayList.class, AwardCfg.class, awardsCFG));
        }
        JsonValue awardRankings = jsonValue.get("awardRankings");
        if (awardRankings != null) {
            CacheAwardRankService.init(json.readValue(ArrayList.class, AwardRanking.class, awardRankings));
        }
        JsonValue awards = jsonValue.get("awards");
        if (awards != null) {
            CacheAwardsService.init(json.readValue(ArrayList.class, Award.class, awards));
        }

        // powersCfg and fiscalPeriod are kept in fields rather than cache services, and reach
        // World3dMap through navigateTo.
        JsonValue powerCelebration = jsonValue.get("powerCelebration");
        if (powerCelebration != null) {
            powersCfg = json.readValue(ArrayList.class, PowerCfg.class, powerCelebration);
        }

        JsonValue i_fiscalPeriod = jsonValue.get("fiscalPeriod");
        if (i_fiscalPeriod != null) {
            fiscalPeriod = json.readValue(ArrayList.class, BalanceSheetGlobal.class, i_fiscalPeriod);
        }

        JsonValue engagements = jsonValue.get("engagements");
        if (engagements != null) {
            CacheEngagementsService.createData(json.readValue(ArrayList.class, Engagement.class, engagements));
        }

        JsonValue communications = jsonValue.get("communications");
        if (communications != null) {
            CacheCommunicationsService.init(json.readValue(ArrayList.class, Communication.class, communications));
        }

        // Starts the native event stream for the logged user and server, then moves on to
        // preloading.
        initSSE(LocalGameData.getUser().getIdUser(), idServer);

        getCommonData();
    }

    /**
     * Records the version code in a file and creates PreloadsCallsManager with this Main and
     * idServer; the steps after login are driven by that manager.
     */
    private void getCommonData() {
        addLog("getCommonData");
        FileHelper.writeToFile("app_version_number", String.valueOf(APP_VERSION), false, 2);

        new PreloadsCallsManager(this, idServer);
    }

    /**
     * Thin forwarders to the platform handler; each passes its arguments on unchanged.
     */
    public void navToEmailCompose(String to, String topic, String body) {
        specificPlatformHandler.navToEmailCompose(to, topic, body);
    }

    /**
     * Prefixes the text with ": " before sending it to the platform crash log.
     */
    public void sendToCrashLytics(String s) {
        specificPlatformHandler.sendLogToCrashlytics(": " + s);
    }

    public void sendToAnaLytics(String category, String message) {
        specificPlatformHandler.sendToAnaLytics(category, message);
    }

    public void sendToAnaLyticsWithParams(String category, HashMap<String, String> params) {
        specificPlatformHandler.sendToAnaLytics(category, params);
    }

    /**
     * Passes Configuration.endpoint_SSE along with the user and server ids to native code, which
     * owns the connection.
     */
    public void initSSE(int idUser, int idServer) {
        Gdx.app.log(TAG_LOG, "NEWSSE initSSE ");
        specificPlatformHandler.initSSE(idUser, Configuration.endpoint_SSE, idServer);
    }

    public void showControlBar() {
        specificPlatformHandler.showControlBar();
    }

    public void hideControlBar() {
        specificPlatformHandler.hideControlBar();
    }

    private void initAnalytics(Integer idUser, String name) {
        specificPlatformHandler.initAnalytics(idUser, name);
    }

    /**
     * With no current Firebase user, it signs in anonymously. On success, or with an existing
     * user, it asks native code for the token, whose callback continues the chain. A sign-in
     * failure is logged and checkLocalUser runs anyway, so login goes on with an empty token.
     */
    private void checkFirebaseAuth() {
        GdxFIRAuth auth = GdxFIRAuth.inst();
        GdxFirebaseUser user = auth.getCurrentUser();

        if (user == null) {
            Gdx.app.log(TAG_LOG, "Firebase: User NOT YET register");
            auth.signInAnonymously()
                    .then(new Consumer<GdxFirebaseUser>() {
                        @Override
                        public void accept(GdxFirebaseUser gdxFirebaseUser) {
                            Gdx.app.log(TAG_LOG, "Firebase: User ANONIMUS register");
                            askFirebaseToken();
                        }
                    })
                    .fail(new BiConsumer<String, Throwable>() {
                        @Override
                        public void accept(String code, Throwable throwable) {
                            specificPlatformHandler.sendLogToCrashlytics("GdxFIRAuth getToken: " + code + " " + throwable);
                            Gdx.app.error(TAG_LOG, "GoogleAuthError: " + code + " T " + throwable.getLocalizedMessage());
                            checkLocalUser();
                        }
                    });
        } else {
            Gdx.app.log(TAG_LOG, "Firebase: User ALREADY register");
            askFirebaseToken();
        }
    }

    /**
     * Passes this as the callback; native code answers through onGetFirebaseToken.
     */
    private void askFirebaseToken() {
        Gdx.app.log(TAG_LOG, "Firebase: TokenASKED");
        specificPlatformHandler.getFirebaseToken(this);
    }

    @Override
    public void onGetFirebaseToken(String token) {
        Gdx.app.log(TAG_LOG, "Firebase: Token generated: " + token);
        firebasetoken = token;
        checkLocalUser();
    }

    /**
     * The callback object is handed straight to native code, which reports the result through it.
     */
    public void startConnectWithGoogle(Interface_Firebase_NativeToGdx iFirebase) {
        specificPlatformHandler.startConnectWithGoogle(iFirebase);
    }

    public void askNotificationPermission() {
        specificPlatformHandler.askNotificationPermission();
    }

    /**
     * Targets for navigateTo. FAQ has no case there and is ignored; showFaq opens that screen
     * instead.
     */
    public enum Screens {
        LOGIN, WORLD3d, FAQ,
    }

    /**
     * Set by onLoginScreenDone and read by createNewUser.
     */
    private String nickName;

    /**
     * Hides the last alert, then switches to the requested screen.
     */
    public void navigateTo(Screens screen) {

        if (alertDialog != null)
            alertDialog.hide(null);

        switch (screen) {
            case LOGIN:
                // finishLoading blocks until the login skin is loaded, so it is available when
                // LogInScreen is created.
                UiAssetManager.getAssets().load(UiAssetManager.loginScreenSkin);
                UiAssetManager.getAssets().finishLoading();
                stopRefreshRenderProgress();
                showHideSplah(false);
                setScreen(new LogInScreen(this, stageAlerts));
                break;
            case WORLD3d:
                // configPurchase needs purchaseManager set and the store caches filled beforehand.
                // The alert stage is then emptied and splash textures freed, and frame clearing
                // stops so the world screen's drawing is kept.
                configPurchase();

                stageAlerts.clear();
                stopRefreshRenderBg();
                stopRefreshRenderProgress();
                disposeSplash();

                // World3dMap receives the shared audio and tween managers along with the data kept
                // from login.
                world3D = new World3dMap(this, audioManager, null, null, null, tweenManager, powersCfg, fiscalPeriod, numOfNewGameEvents);
                setScreen(world3D);

                // Example: a limit of 4096 is below 6000 and shows the warning. If the GL query
                // threw, getMaxTextureSize returned 10000000 and no warning appears.
                if (deviceMaxTextureSize < MINIMUM_TEXTURE_SIZE_NEEDED) {
                    showAlert(LocalizedStrings.getString("alert_gl_max_texture_size"), AlertDialog.MESSAGE_TYPE.GENERIC);
                    sendToAnaLytics("screen_view", "MAX_TEXTURE_SIZE");
                }
                break;
            default:
                break;

        }
    }

    /**
     * Pauses and hides the world before switching; backToWord3d reverses this.
     */
    public void showFaq(GameAssets.DIALOG_TYPE type) {
        pauseWorld3D();

        faqScreen = new FaqScreen(this, type);
        setScreen(faqScreen);

    }

    private void pauseWorld3D() {
        if (world3D != null) {
            world3D.pause();
            world3D.hide();
        }
    }

    /**
     * setScreen shows the world again before the FAQ screen is disposed, then the world resumes;
     * world3D must exist.
     */
    public void backToWord3d() {
        setScreen(world3D);
        deleteFAQ();
        world3D.resume();

    }

    private void deleteFAQ() {
        if (faqScreen != null) {
            faqScreen.dispose();
            faqScreen = null;
        }
    }

    /**
     * Frees the textures made in loadAsset and drawSplashScreen and removes the images from the
     * stage. The gear sprites are nulled so render skips them. It needs all these objects to
     * exist.
     */
    private void disposeSplash() {
        bgloadingBarTexture.dispose();
        loadingBarFrontTexture.dispose();

        splashScreenImg.remove();
        kingOfImg.remove();
        businessImg.remove();

        bgScreenTexture.dispose();
        kingOfTexture.dispose();
        businessTexture.dispose();

        gear1 = null;
        gear2 = null;
    }

    private void stopRefreshRenderProgress() {
        refreshProgress = false;
    }

    private void stopRefreshRenderBg() {
        refreshBg = false;
    }

    private void restartRefreshRenderBg() {
        refreshBg = true;
    }

    private void restartRefreshRenderProgress() {
        refreshProgress = true;
    }

    /**
     * Example: server release 42 with app version 41 shows the mandatory upgrade dialog and
     * returns true, which stops getServerInfo. Equal versions, or CHECK_VERSIONAPP off, return
     * false.
     */
    private boolean checkUpgradeApp(Server server) {
        if (Configuration.LOG_DETAILS)
            Gdx.app.log(TAG_LOG, "APP VERSION fromServer: " + server.getAppReleaseVersion() + " >= my: " + APP_VERSION);
        if (Configuration.CHECK_VERSIONAPP && (server.getAppReleaseVersion() > APP_VERSION)) {
            AlertDialog upgrade = new AlertDialog(stageAlerts, AlertDialog.MESSAGE_TYPE.UPGRADE_APP, true);
            upgrade.show(stageAlerts);
            return true;
        } else
            return false;
    }

    /**
     * Mandatory dialog; onLogged returns right after opening it, leaving the player on it.
     */
    private void openBannedPopup() {
        AlertDialog banned = new AlertDialog(stageAlerts, AlertDialog.MESSAGE_TYPE.USER_BANNED, true);
        banned.show(stageAlerts);
    }

    private void openBrokenPopup() {
        AlertDialog broken = new AlertDialog(stageAlerts, AlertDialog.MESSAGE_TYPE.USER_BROKEN, true);
        broken.show(stageAlerts);
    }

    public void showAlert(String msg, AlertDialog.MESSAGE_TYPE type) {
        showAlert(msg, type, false);
    }

    /**
     * Each call replaces alertDialog with a new dialog, so navigateTo hides only the latest one.
     * The type is also sent to analytics.
     */
    public AlertDialog showAlert(String msg, AlertDialog.MESSAGE_TYPE type, boolean isMandatory) {

        sendToAnaLytics("screen_view", "SCREEN_DIALOG_" + type);

        alertDialog = new AlertDialog(stageAlerts, type, isMandatory);
        alertDialog.text(msg).show(stageAlerts);
        return alertDialog;
    }

    /**
     * Receives the closed dialog's type; no action is taken here.
     */
    public void onCloseAlertDialog(AlertDialog.MESSAGE_TYPE type) {
    }

    /**
     * Forwards to the world screen, which must already have been created.
     */
    public void closeAlert_SSEDialog() {
        world3D.closeAlert_SSEDialog();
    }

    /**
     * Hides and disposes the current screen and clears Game's screen field directly, so the next
     * setScreen does not hide the disposed screen again.
     */
    private void disposeWorld3d() {
        if (getScreen() != null) {
            Screen screenTmp = getScreen();
            screenTmp.hide();
            screenTmp.dispose();
            screen = null;
        }
    }

    /**
     * Setting isfinishLoadResources to false makes render poll assets and call
     * onFinishLoadResources again, which restarts the whole sign-in chain.
     */
    private void resetInitValues() {
        isfinishLoadResources = false;
        refreshBg = true;
        powersCfg = null;
        fiscalPeriod = null;
    }

    /**
     * Tears down the current screen and both stages' actors, resets state, rebuilds the splash and
     * queues the assets again; the rest follows from render as on first start.
     */
    public void restartApp() {
        disposeWorld3d();

        if (world3D != null)
            world3D.clearStage();

        stageAlerts.clear();

        resetInitValues();

        drawSplashScreen();
        // The loaded assets are disposed before loadAsset creates a new UiAssetManager and queues
        // them again.
        UiAssetManager.getAssets().dispose();
        loadAsset();
        restartRefreshRenderProgress();
    }

    /**
     * Must be called before the world screen opens, since configPurchase installs the observer on
     * this manager.
     */
    public void setPurchaseManager(PurchaseManager purchaseManager) {
        this.purchaseManager = purchaseManager;
    }

    /**
     * Registers every SKU from both store caches as a consumable offer, skipping a null list.
     * install gets a new observer each time the world screen opens.
     */
    private void configPurchase() {
        PurchaseManagerConfig config = new PurchaseManagerConfig();

        ArrayList<StoreProductCfgs> offertCfgs1 = CacheStoreCfgService.getStoreProductCfgs();
        ArrayList<StoreProductCfgs> offertCfgs2 = CacheStoreOffertsCfgService.getStoreProductCfgs();

        if (offertCfgs1 != null)
            for (StoreProductCfgs o : offertCfgs1) {
                config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier(o.getSku()));
            }

        if (offertCfgs2 != null)
            for (StoreProductCfgs o : offertCfgs2) {
                config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier(o.getSku()));
            }

        purchaseObserver = new MyPurchaseObserver();
        purchaseManager.install(purchaseObserver, config, true);
    }

    /**
     * Returns null until the observer reports ready.
     */
    public Information getSkuInfo(String sku) {
        if (purchaseObserver.isReady())
            return purchaseManager.getInformation(sku);
        else
            Gdx.app.error(TAG_LOG, "purchaseObserver Is not ready");
        return null;
    }

    /**
     * A pending marker with the server-synced time is stored before the purchase starts, so
     * restorePurchase can tell a purchase is outstanding.
     */
    public void purchase(String sku) {
        LocalGameData.addPendingPurchase(DateTime.getNow_ServerDateSincronized());
        purchaseManager.purchase(sku);
    }

    /**
     * Restores only when a manager is set and at least one pending purchase has been recorded.
     */
    public void restorePurchase() {
        Gdx.app.log(TAG_LOG, "handle restorePurchase " + purchaseManager + " ready " + purchaseObserver.isReady());
        if (purchaseManager != null) {
            if (LocalGameData.getPendingPurchase().size() > 0)
                purchaseManager.purchaseRestore();
        }

    }

    /**
     * Defaults for a new account. userData records the device limit, for example
     * deviceMaxTexture=8192, and idServer must already be chosen.
     */
    private GameData getStandartdGameData() {
        String deviceMaxTextureDataUser = "deviceMaxTexture=" + deviceMaxTextureSize;
        GameData gameData = new GameData();

        gameData.setCompanyName("");
        gameData.setState(0);
        gameData.setDay(0);
        gameData.setEmployees(1);
        gameData.setEventsAlignment(0);
        gameData.setFactories(1);
        gameData.setLocalDay(1);
        gameData.setMarketDay(1);
        gameData.setUserData(deviceMaxTextureDataUser);
        gameData.setCash("0");
        gameData.setCashBlocked(0);
        gameData.setGold(0);
        gameData.setPower(0);
        gameData.setTradingTrx(0);
        gameData.setLevel(0);
        gameData.setLastPowerCelebration(0);
        gameData.setAvatar("");
        gameData.setCashAvailable("0");
        gameData.setDateTimeLastLogin("");
        gameData.setDateTimeJoin("");
        gameData.setIdServer(idServer);
        return gameData;
    }

    private User getStandartdUser(String userName, String userEmail) {

        // A blank name becomes Player plus time digits: the text from index 12 drops the first
        // hour digit, so 13:45:07.123 yields 3:45:07.123 and then Player34507123. The name must
        // not be null.
        if (userName.equals(""))
            userName = "Player" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Calendar.getInstance().getTime()).substring(12)
                    .replace(":", "")
                    .replace(".", "");

        User standardUser = new User();
        standardUser.setEmail(userEmail);
        standardUser.setName(userName);
        standardUser.setSurname("");
        standardUser.setState(0);
        standardUser.setCountry("");
        standardUser.setAge(0);
        standardUser.setDeviceID(deviceId);
        standardUser.setUserData("");
        standardUser.setIdUser(0);
        standardUser.setAppReleaseVersion(APP_VERSION);

        return standardUser;
    }

    /**
     * The callback is handed to native code, which reports the ad's progress through it.
     */
    public void showAds(InterfaceComunicationWhithPlatformCode callBackFromAdvise) {
        specificPlatformHandler.showAds(callBackFromAdvise);
    }

    //INTERFACCIA COMUNICAZIONE AD -> MAIN
    public interface InterfaceComunicationWhithPlatformCode {
        /**
         * Ad flow callbacks: the first when the ad starts, the second once the reward is earned.
         */
        void onAdvertisingStarted();

        void onUserEarnedReward();

    }

    /**
     * Logs device, screen and Firebase user details; create calls it only with DEBUG on.
     */
    private void writeInfoDevice() {
        Gdx.app.log("INFO DEVICE ", "model: " + dataFromNative.getModel() + " " + dataFromNative.getManufactor());
        Gdx.app.log("INFO DEVICE ", "SDK: " + dataFromNative.getSdk());
        Gdx.app.log("INFO DEVICE ", "deviceId: " + deviceId);

        Gdx.app.log("INFO DEVICE ", "Density: " + Gdx.graphics.getDensity());
        Gdx.app.log("INFO DEVICE ", "Width: " + Gdx.graphics.getWidth());
        Gdx.app.log("INFO DEVICE ", "Heigth: " + Gdx.graphics.getHeight());

        Gdx.app.log("INFO Gdx", "gdx Version: 1.11.0");
        Gdx.app.log("INFO ", "STAGE_HEIGHT: " + STAGE_HEIGHT + " gdxGrphH:" + Gdx.graphics.getHeight() + " SCREEN_HEIGHT: " + SCREEN_HEIGHT);
        if (GdxFIRAuth.inst().getCurrentUser() != null) {
            Gdx.app.log(TAG_LOG, "FIRAuth USER INFO: " + GdxFIRAuth.inst().getCurrentUser().getUserInfo().getDisplayName());
            Gdx.app.log(TAG_LOG, "FIRAuth USER INFO: " + GdxFIRAuth.inst().getCurrentUser().getUserInfo().getEmail());
            Gdx.app.log(TAG_LOG, "FIRAuth USER INFO: " + GdxFIRAuth.inst().getCurrentUser().getUserInfo().getProviderId());
            Gdx.app.log(TAG_LOG, "FIRAuth USER INFO: " + GdxFIRAuth.inst().getCurrentUser().getUserInfo().getUid());
            Gdx.app.log(TAG_LOG, "FIRAuth USER INFO: " + GdxFIRAuth.inst().getCurrentUser().getUserInfo().getPhotoUrl());
        }
    }

    /**
     * Logs a millisecond timestamp with a label, used to time the login and preload steps; it runs
     * only with LOG_DETAILS on.
     */
    public void printNow(String string) {
        if (Configuration.LOG_DETAILS)
            Gdx.app.log("PRELOAD", "Thread TIME LOAD NOW ::\t " + Calendar.getInstance().getTimeInMillis() + " :: " + string);
    }

    /**
     * Both advertising methods show an alert and report the case to analytics.
     */
    public void advertisingWaiting() {
        showAlert(LocalizedStrings.getString("adsNotLoadingYet"), AlertDialog.MESSAGE_TYPE.GENERIC);
        sendToAnaLytics("screen_view", "ADVERTISING_WAITING");
    }

    public void advertisingError(String msg) {
        showAlert(msg, AlertDialog.MESSAGE_TYPE.CONNECTION);
        sendToAnaLytics("screen_view", "ADVERTISING_ERROR");
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    /**
     * Queries GL_MAX_TEXTURE_SIZE into a 16-int buffer and uses the first value. A limit under
     * 6000 is reported to the crash log and to analytics. Any exception returns 10000000, which is
     * above MINIMUM_TEXTURE_SIZE_NEEDED, so navigateTo shows no warning.
     */
    private int getMaxTextureSize() {
        try {
            IntBuffer buffer = BufferUtils.newIntBuffer(16);
            Gdx.gl20.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, buffer);
            int maxTextureSizeM1 = buffer.get();
            int maxTextureSizeM2 = buffer.get();


            System.out.println("METHOD_4 maxTextureSize: " + maxTextureSizeM2 + " size " + maxTextureSizeM1);

            int maxTextureSize = maxTextureSizeM1;

            if (maxTextureSize < 6000) {
                sendToCrashLytics("GL_MAX_TEXTURE_SIZE: " + maxTextureSize);
                sendToAnaLytics("GL_MAX_TEXTURE_SIZE", maxTextureSize + "");

            }
            return maxTextureSize;
        } catch (Exception e) {
        }
        return 10000000;
    }

    private void initFaceBook() {
    }

    private void servers() {
    }

    public void addLog(String value) {
    }

}
