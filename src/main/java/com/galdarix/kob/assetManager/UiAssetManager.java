/*
 * Holds the game's shared libGDX AssetManager and the descriptors for atlases, sounds, music and
 * the tiled map, plus static fonts used across the UI. prepareLoad_1 must run first: it picks the
 * localized atlas, creates the manager, computes the screen scale, builds two font families
 * synchronously, queues three FreeType fonts and queues every descriptor. Loading then runs
 * elsewhere through the manager returned by getAssets. Once the manager has finished, onEndLoad
 * copies the queued fonts into their static fields. The static startedLoadBlockNum counter lets
 * haveOtherToLoad report whether prepareLoad_1 has been reached.
 */
package com.galdarix.kob.assetManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.galdarix.kob.Main;
import com.galdarix.kob.utilities.LocalManager;

public class UiAssetManager {

    /**
     * Static and replaced with a new instance on each prepareLoad_1 call; getAssets returns null
     * before the first call.
     */
    private  static AssetManager manager;

    //LOGIN PAGE
    public static final AssetDescriptor<TextureAtlas> loginScreenSkin =
            new AssetDescriptor<TextureAtlas>("login_skin_3x/login_screen.atlas", TextureAtlas.class);


    //ATLAS LOCALIZTED
    public static AssetDescriptor<TextureAtlas>localized_assets;

    //news paper
    public static final AssetDescriptor<TextureAtlas> tradingNewsPaper =
            new AssetDescriptor<TextureAtlas>("all_skin/trading.atlas", TextureAtlas.class);

    //research page
    public static final AssetDescriptor<TextureAtlas> research =
            new AssetDescriptor<TextureAtlas>("all_skin/research.atlas", TextureAtlas.class);

    //events page
    public static final AssetDescriptor<TextureAtlas> events =
            new AssetDescriptor<TextureAtlas>("all_skin/events.atlas", TextureAtlas.class);
    //TUTORIAL
    public static final AssetDescriptor<TextureAtlas> tutorial =
            new AssetDescriptor<TextureAtlas>("all_skin/tutorial.atlas", TextureAtlas.class);
    //spedizioni
    public static final AssetDescriptor<TextureAtlas> spedizioni=
            new AssetDescriptor<TextureAtlas>("all_skin/spedizioni.atlas", TextureAtlas.class);




    //SONS
    public static final  AssetDescriptor<Music> music_loop =
            new AssetDescriptor<Music>("sounds/loop_bg.ogg", Music.class);
    public static final  AssetDescriptor<Sound> sound_coins =
            new AssetDescriptor<Sound>("sounds/coins.wav", Sound.class);
    public static final  AssetDescriptor<Sound> sound_building =
            new AssetDescriptor<Sound>("sounds/building.wav", Sound.class);
    public static final  AssetDescriptor<Sound> sound_cash =
            new AssetDescriptor<Sound>("sounds/cash.wav", Sound.class);
    public static final  AssetDescriptor<Sound> sound_notification =
            new AssetDescriptor<Sound>("sounds/notification.wav", Sound.class);
    public static final  AssetDescriptor<Sound> sound_tapButton =
            new AssetDescriptor<Sound>("sounds/tapButton.wav", Sound.class);
    public static final  AssetDescriptor<Sound> sound_powerCelebration =
            new AssetDescriptor<Sound>("sounds/powerCelebration.wav", Sound.class);
    public static final  AssetDescriptor<Sound> sound_mechanical =
            new AssetDescriptor<Sound>("sounds/mechanical_item.wav", Sound.class);
    public static final  AssetDescriptor<Sound> sound_hehe =
            new AssetDescriptor<Sound>("sounds/hehehe.wav", Sound.class);
    public static final  AssetDescriptor<Sound> sound_acceleration =
            new AssetDescriptor<Sound>("sounds/acceleration.wav", Sound.class);


    //MAPPA
    public static final AssetDescriptor<TiledMap> mapp =
            new AssetDescriptor<TiledMap>("map/map_256tiles_sized32x16.tmx", TiledMap.class);


    //SKIN
    public static final AssetDescriptor<TextureAtlas> uiAllSkin =  new AssetDescriptor<TextureAtlas>("all_skin/all_skin_3x.atlas", TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> animatedButtons =   new AssetDescriptor<TextureAtlas>("all_skin/animatedButtons.atlas", TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> storeAtlas =   new AssetDescriptor<TextureAtlas>("all_skin/store.atlas", TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> addOnMap =   new AssetDescriptor<TextureAtlas>("all_skin/addOnMap.atlas", TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> cars =   new AssetDescriptor<TextureAtlas>("all_skin/cars.atlas", TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> iconsSection =   new AssetDescriptor<TextureAtlas>("all_skin/section_icons.atlas", TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> avatars =   new AssetDescriptor<TextureAtlas>("all_skin/avatars.atlas", TextureAtlas.class);



    /**
     * These atlases are queued with the rest in prepareLoad_1 and are read from the manager once
     * it has loaded them.
     */
    public static final AssetDescriptor<TextureAtlas> structuresResidentAtlas =   new AssetDescriptor<TextureAtlas>("map/tilesets/structure_resident.atlas", TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> structuresResident_rotatedAtlas =   new AssetDescriptor<TextureAtlas>("map/tilesets/structure_resident_rotated.atlas", TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> structuresSpecial1Atlas =   new AssetDescriptor<TextureAtlas>("map/tilesets/structure_special_l3.atlas", TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> structuresOridnary1Atlas =   new AssetDescriptor<TextureAtlas>("map/tilesets/structure_ordinary_l3.atlas", TextureAtlas.class);



    //dialog
    public static final AssetDescriptor<TextureAtlas> dialog =   new AssetDescriptor<TextureAtlas>("all_skin/dialog.atlas", TextureAtlas.class);

    //FONT
    public static BitmapFont font_NunitoBlack14, font_NunitoBlack16, font_NunitoBlack18,font_NunitoBlack33,font_NunitoBlack22;
    /**
     * Null until onEndLoad reads them from the manager.
     */
    public static BitmapFont font_Kristen_14, font_Kristen_16, font_Kristen_26;
    /**
     * Built synchronously in prepareLoad_1, so they can be used as soon as it returns.
     */
    public static BitmapFont font_Nunito100_linear_8, font_Nunito100_linear_10,font_Nunito100_linear_11, font_Nunito100_linear_12, font_Nunito100_linear_13, font_Nunito100_linear_14, font_Nunito100_linear_16,font_Nunito100_linear_18,font_Nunito100_linear_22,font_Nunito100_linear_26;
    /**
     * Integer multiplier applied to every generated font's pixel size; set by calculateScaleAssets
     * and never below 1.
     */
    private int SCALE = 1;
    /**
     * Reciprocal of SCALE, applied as the draw scale so a font generated larger is drawn at its
     * base size.
     */
    private float SCALE_down = 1f;


    /**
     * Static, so the count is shared by every instance; prepareLoad_1 sets it to 1.
     */
    private static int startedLoadBlockNum=0;
    public static AssetManager getAssets(){
        return manager;
    }

    /**
     * Returns true only while the counter is still 0, that is, before any prepareLoad_1 has passed
     * its font step.
     */
    public boolean haveOtherToLoad(){

        if(startedLoadBlockNum<1)//numero di blocchi dopo i quali avviare il caricamento di altri ,, esempio blocco1(carica: mappa,font) potrebbe essere eseguito carica:lista utenti(font),fla caso max 2blocchi dopo
        {
            return true;
        }

        return false;
    }


    /**
     * Sleeps the calling thread for sec seconds; an interruption is printed and the method returns
     * early.
     */
    private void blockThread(int sec) {

        try {
            Gdx.app.log("UiAssetManager","LOAD ASSETS|| PAUSE THREAD ");
            int secSleep = sec*1000;
            Thread.sleep(secSleep);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks only in internal (packaged) files, so a file elsewhere is reported as missing.
     */
    public boolean fileExists(String filePath){
        FileHandle file = Gdx.files.internal(filePath);
        if(file.exists()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * The order matters: SCALE and SCALE_down must be set before the fonts are generated, and the
     * manager must exist before generate_FontKristen100_linearTEST registers loaders on it. The
     * load calls only queue work; nothing is loaded until the manager is updated or finished by
     * its caller.
     */
    public void prepareLoad_1() {

        String currentLanguage = LocalManager.getLanguage();
        String infoLocalisedAtlas="";
        // A language such as "EN" becomes "en/localized_en.atlas"; a null or empty language, or a
        // path that does not exist, falls back to "it/localized_it.atlas".
        if(currentLanguage !=null && currentLanguage.length()>0){
            currentLanguage = currentLanguage.toLowerCase();
            infoLocalisedAtlas = currentLanguage+"/localized_"+currentLanguage+".atlas";
            if(!fileExists(infoLocalisedAtlas)){
                infoLocalisedAtlas = "it/localized_it.atlas";
            }
        }else{
            infoLocalisedAtlas = "it/localized_it.atlas";
        }
        // Reassigned on every call, so the static descriptor always matches the last chosen
        // language.
        localized_assets = new AssetDescriptor<TextureAtlas>(infoLocalisedAtlas, TextureAtlas.class);//locale


        manager = new AssetManager();




        calculateScaleAssets();

        ((Main)Gdx.app.getApplicationListener()).sendToAnaLytics("login","LOAD_FONT_START");
        generate_FontNunito100_linear();
        generate_FontNunitoBlack16();
        generate_FontKristen100_linearTEST();
        // Set after the synchronous fonts are built, so haveOtherToLoad turns false from this
        // point on.
        startedLoadBlockNum = 1;
        ((Main)Gdx.app.getApplicationListener()).sendToAnaLytics("login","LOAD_MAP_START");

        // The loader is registered before the map is queued, so the .tmx file is handled by this
        // TmxMapLoader instance.
        manager.setLoader(TiledMap.class, new  TmxMapLoader());
        manager.load(mapp);

        ((Main)Gdx.app.getApplicationListener()).sendToAnaLytics("login","LOAD_SKIN_START");
        manager.load(uiAllSkin);
        manager.load(localized_assets);
        manager.load(animatedButtons);
        manager.load(addOnMap);
        manager.load(iconsSection);
        manager.load(avatars);
        manager.load(cars);
        manager.load(structuresResidentAtlas);
        manager.load(structuresResident_rotatedAtlas);
        manager.load(structuresSpecial1Atlas);
        manager.load(structuresOridnary1Atlas);
        manager.load(storeAtlas);
        manager.load(dialog);
        manager.load(music_loop);
        manager.load(sound_coins);
        manager.load(sound_building);
        manager.load(sound_cash);
        manager.load(sound_notification);
        manager.load(sound_tapButton);
        manager.load(sound_powerCelebration);
        manager.load(sound_mechanical);
        manager.load(sound_hehe);
        manager.load(sound_acceleration);

    }




    /**
     * Returns the display density clamped to at least 1, and returns 1 if the graphics object is
     * not yet available.
     */
    private float calculateScaleBasedOnDensity( ) {
        try {
            return Math.max(1f,Gdx.graphics.getDensity());
        }catch (NullPointerException e)
        {
            e.printStackTrace();
            return 1f;
        }
    }

    private void calculateScaleAssets(){
        int SCREEN_WIDTH = 2760;
        // Integer division would truncate, so the width is divided as a double before the ceiling.
        // For example, a width of 1080 gives ceil(0.39) = 1, and a width of 3000 gives ceil(1.09)
        // = 2 with SCALE_down 0.5; a width of 0 gives 0, which the next check raises to 1.
        SCALE = (int) Math.ceil((Gdx.graphics.getWidth()/(double)SCREEN_WIDTH));
        if(SCALE<1){
            SCALE=1;
        }
        SCALE_down = 1f/(float)SCALE;

        Gdx.app.log("UIASSET MANAGER", "INFO DEVICE: SCREEN_WIDTH:"+SCREEN_WIDTH+" / deviceW: "+Gdx.graphics.getWidth()+"= FontScale="+(SCREEN_WIDTH/(double)Gdx.graphics.getWidth())+"=="+SCALE+" SCALE_down: "+SCALE_down);
        Gdx.app.log("UIASSET MANAGER", "INFO DEVICE: Scala Rapporto="+(SCREEN_WIDTH/(double)Gdx.graphics.getWidth())+"Scala RapportoInverso"+(Gdx.graphics.getWidth()/(double)SCREEN_WIDTH));
    }

    private void generate_FontNunito100_linear() {
        //CREATE FONT SCALA 3
        Gdx.app.log("TAG_LOG", "LOAD ASSETS|| generate_FontNunito100_linear");
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/NunitoSans-Bold.ttf"));

        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.genMipMaps = true;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.borderStraight = true;
        // Each size is the base point size times 3 times SCALE; with SCALE 2, size 8 becomes 48
        // pixels and is then drawn at 0.5.
        parameter.size = SCALE * 8*3;
        font_Nunito100_linear_8 = generator.generateFont(parameter);
        font_Nunito100_linear_8.getData().setScale(SCALE_down);

        parameter.size = SCALE * 10*3;
        font_Nunito100_linear_10 = generator.generateFont(parameter);
        font_Nunito100_linear_10.getData().setScale(SCALE_down);

        parameter.size = SCALE * 11*3;
        font_Nunito100_linear_11 = generator.generateFont(parameter);
        font_Nunito100_linear_11.getData().setScale(SCALE_down);
        //MIDDLE_FONT NORMAL

        parameter.size = SCALE * 12*3;
        font_Nunito100_linear_12 = generator.generateFont(parameter);
        font_Nunito100_linear_12.getData().setScale(SCALE_down);

        parameter.size = SCALE * 13*3;
        font_Nunito100_linear_13 = generator.generateFont(parameter);
        font_Nunito100_linear_13.getData().setScale(SCALE_down);


        parameter.size = SCALE * 14*3;
        font_Nunito100_linear_14 = generator.generateFont(parameter);
        font_Nunito100_linear_14.getData().setScale(SCALE_down);

        //LARG FONT 16
        parameter.size = SCALE * 16*3;
        font_Nunito100_linear_16 = generator.generateFont(parameter);
        font_Nunito100_linear_16.getData().setScale(SCALE_down);

        //EXTRA LARG FONT 18
        parameter.size = SCALE * 18*3;
        font_Nunito100_linear_18 = generator.generateFont(parameter);
        font_Nunito100_linear_18.getData().setScale(SCALE_down);

        //MOLTO LARG FONT 22
        parameter.size = SCALE * 22*3;
        font_Nunito100_linear_22 = generator.generateFont(parameter);
        font_Nunito100_linear_22.getData().setScale(SCALE_down);

        //MOLTO LARG FONT 26
        parameter.size = SCALE * 26*3;
        font_Nunito100_linear_26 = generator.generateFont(parameter);
        font_Nunito100_linear_26.getData().setScale(SCALE_down);


        // The generator is disposed only after all ten sizes are built, since each generateFont
        // call needs the open font face.
        generator.dispose();
        Gdx.app.log("TAG_LOG", "LOAD ASSETS|| generate_FontNunito100_linear FINISHH");
    }



    /**
     * Queues fonts in the manager instead of building them now, so they become available only
     * after the manager has loaded and onEndLoad has been called.
     */
    private void generate_FontKristen100_linearTEST() {
        FileHandleResolver resolver = new InternalFileHandleResolver();

        manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        // The ".ttf" suffix routes BitmapFont requests whose names end in ".ttf" to the FreeType
        // loader, so the names passed to load below act as keys, while fontFileName gives the real
        // file.
        manager.setLoader(BitmapFont.class,  ".ttf", new FreetypeFontLoader(resolver));

        FreetypeFontLoader.FreeTypeFontLoaderParameter size1Params = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        size1Params.fontFileName = "font/Rubik-Regular.ttf";
        // These sizes are fixed and not multiplied by SCALE: 42, 48 and 78 are 3 times 14, 16 and
        // 26, and SCALE_down is not applied to them.
        size1Params.fontParameters.size = 42;
        manager.load("font_Kristen_14.ttf", BitmapFont.class, size1Params);

        FreetypeFontLoader.FreeTypeFontLoaderParameter size0Params = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        size0Params.fontFileName = "font/Rubik-Regular.ttf";
        size0Params.fontParameters.size = 48;
        manager.load("font_Kristen_16.ttf", BitmapFont.class, size0Params);

        FreetypeFontLoader.FreeTypeFontLoaderParameter size2Params = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        size2Params.fontFileName = "font/Rubik-Regular.ttf";
        size2Params.fontParameters.size = 78;
        manager.load("font_Kristen_26.ttf", BitmapFont.class, size2Params);
    }

    private void generate_FontNunitoBlack16() {
        Gdx.app.log("TAG_LOG", "LOAD ASSETS|| generate_FontNunitoBlack16");
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/NunitoSans-Black.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.genMipMaps = true;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.borderStraight = true;
        parameter.size = SCALE * 14*3;
        font_NunitoBlack14 = generator.generateFont(parameter);
        font_NunitoBlack14.getData().setScale(SCALE_down);

        parameter.size = SCALE * 16*3;
        font_NunitoBlack16 = generator.generateFont(parameter);
        font_NunitoBlack16.getData().setScale(SCALE_down);

        parameter.size = SCALE * 18*3;
        font_NunitoBlack18 = generator.generateFont(parameter);
        font_NunitoBlack18.getData().setScale(SCALE_down);

        parameter.size = SCALE * 22*3;
        font_NunitoBlack22 = generator.generateFont(parameter);
        font_NunitoBlack22.getData().setScale(SCALE_down);

        parameter.size = SCALE * 33*3;
        font_NunitoBlack33 = generator.generateFont(parameter);
        font_NunitoBlack33.getData().setScale(SCALE_down);
        generator.dispose();
    }


    /**
     * Must run only after the manager has finished loading these three keys; AssetManager.get
     * throws for an asset that is not loaded.
     */
    public void onEndLoad() {
        font_Kristen_14 = manager.get("font_Kristen_14.ttf", BitmapFont.class);
        font_Kristen_16 = manager.get("font_Kristen_16.ttf", BitmapFont.class);
        font_Kristen_26 = manager.get("font_Kristen_26.ttf", BitmapFont.class);
    }
}
