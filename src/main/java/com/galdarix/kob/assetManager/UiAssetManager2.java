/*
 * Prepares the game's UI fonts, texture atlases and tile map, and exposes them through static
 * fields and a static AssetManager shared across the app. prepareLoad_1 creates a fresh manager,
 * derives an integer scale from the screen width, generates the Nunito fonts at once with
 * FreeType, and queues the Kristen fonts, the atlases and the TMX map for loading by the manager.
 * Once the manager reports that everything has loaded, onEndLoad must be called to fetch the
 * Kristen fonts and scale them. Every font is rendered at 3 × SCALE times its nominal size and
 * drawn with scale 1/SCALE, so glyphs are sharper on wide screens while keeping the same drawn
 * size.
 */
package com.galdarix.kob.assetManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;

public class UiAssetManager2 {

    /**
     * Static and null until filled: the Nunito Black fonts by prepareLoad_1, the Kristen fonts
     * only by onEndLoad.
     */
    public static BitmapFont font_NunitoBlack18;
    public static BitmapFont font_NunitoBlack22;
    public static BitmapFont font_Kristen_26;
    public static BitmapFont font_Kristen_16;
    public static BitmapFont font_NunitoBlack16;
    public static BitmapFont font_NunitoBlack33;
    public static BitmapFont font_Kristen_14;
    public static BitmapFont font_NunitoBlack14;

    /**
     * Replaced by a new instance on every call to prepareLoad_1; getAssets returns null before the
     * first call.
     */
    private static AssetManager manager;

    public static AssetManager getAssets() {
        return manager;
    }

    /**
     * Each descriptor pairs a file path with an asset type; the manager stores the loaded asset
     * under that pair. prepareLoad_1 queues only some of these descriptors (the map, the skins,
     * cars, structures and dialog); the rest must be loaded through getAssets() before they can be
     * fetched.
     */
    public static final AssetDescriptor<TextureAtlas> loginScreenSkin = new AssetDescriptor<TextureAtlas>("login_skin_3x/login_screen.atlas"
            , TextureAtlas.class);

    public static final AssetDescriptor<TextureAtlas> tradingNewsPaper = new AssetDescriptor<TextureAtlas>("all_skin/trading.atlas"
            , TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> research = new AssetDescriptor<TextureAtlas>("all_skin/research.atlas"
            , TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> events = new AssetDescriptor<TextureAtlas>("all_skin/events.atlas"
            , TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> tutorial = new AssetDescriptor<TextureAtlas>("all_skin/tutorial.atlas"
            , TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> overlayMap = new AssetDescriptor<TextureAtlas>("all_skin/overlay_map.atlas"
            , TextureAtlas.class);

    /**
     * Loading a TiledMap needs TmxMapLoader, which prepareLoad_1 registers before queuing this
     * descriptor.
     */
    public static final AssetDescriptor<TiledMap> mapp = new AssetDescriptor<TiledMap>("map/map_256tiles_sized32x16.tmx",
            TiledMap.class);

    public static final AssetDescriptor<TextureAtlas> uiAllSkin = new AssetDescriptor<TextureAtlas>("all_skin/all_skin_3x.atlas"
            , TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> addOnMap = new AssetDescriptor<TextureAtlas>("all_skin/addOnMap.atlas"
            , TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> cars = new AssetDescriptor<TextureAtlas>("all_skin/cars.atlas"
            , TextureAtlas.class);

    public static final AssetDescriptor<TextureAtlas> iconsSection = new AssetDescriptor<TextureAtlas>("all_skin/section_icons.atlas"
            , TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> avatars = new AssetDescriptor<TextureAtlas>("all_skin/avatars.atlas"
            , TextureAtlas.class);

    public static final AssetDescriptor<TextureAtlas> structuresResidentAtlas = new AssetDescriptor<TextureAtlas>("map/tilesets/structure_resident.atlas"
            , TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> structuresResident_rotatedAtlas = new AssetDescriptor<TextureAtlas>("map/tilesets/structure_resident_rotated.atlas"
            , TextureAtlas.class);

    public static final AssetDescriptor<TextureAtlas> structuresSpecial1Atlas = new AssetDescriptor<TextureAtlas>("map/tilesets/structure_special_l3.atlas"
            , TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> structuresOridnary1Atlas = new AssetDescriptor<TextureAtlas>("map/tilesets/structure_ordinary_l3.atlas",
            TextureAtlas.class);

    public static final AssetDescriptor<TextureAtlas> dialog = new AssetDescriptor<TextureAtlas>("all_skin/dialog.atlas"
            , TextureAtlas.class);


    /**
     * SCALE is a whole-number multiplier, at least 1; SCALE_down is its reciprocal. Both are per
     * instance and are set by calculateScaleAssets before any font is built.
     */
    private int SCALE = 1;
    private float SCALE_down = 1;

    /**
     * Stays 0 until prepareLoad_1 sets it to 1.
     */
    private static int startedLoadBlockNum;

    /**
     * True only while no prepareLoad_1 call has run on any instance; after that it returns false.
     */
    public boolean haveOtherToLoad() {
        return startedLoadBlockNum < 1;
    }

    public void loadNext() {
    }

    // Pauses the calling thread for the given number of seconds
    private void blockThread(int seconds) {
        try {
            Gdx.app.log("UiAssetManager", "LOAD ASSETS|| PAUSE THREAD ");
            Thread.sleep(seconds* 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void prepareLoad_1() {
        manager = new AssetManager();
        // Must come before the font methods, which read SCALE and SCALE_down when choosing sizes.
        calculateScaleAssets();
        generate_FontNunito100_linear();
        generate_FontNunitoBlack16();
        // Needs the manager created above, because it registers loaders and queues fonts on it.
        generate_FontKristen100_linear();

        startedLoadBlockNum = 1;

        // The loader has to be registered before load(mapp), or the manager has no loader for
        // TiledMap.
        manager.setLoader(TiledMap.class, new TmxMapLoader());
        manager.load(mapp);

        manager.load(uiAllSkin);
        manager.load(overlayMap);
        manager.load(addOnMap);
        manager.load(iconsSection);
        manager.load(avatars);

        manager.load(cars);

        manager.load(structuresResidentAtlas);
        manager.load(structuresResident_rotatedAtlas);
        manager.load(structuresSpecial1Atlas);
        manager.load(structuresOridnary1Atlas);
        manager.load(dialog);


    }

    private void calculateScaleAssets() {

        // Integer division would truncate, so 2760.0 forces a floating-point ratio. Example: a
        // width of 1920 gives 0.696, ceil 1, SCALE 1; a width of 3000 gives 1.087, ceil 2, SCALE
        // 2.
        SCALE = (int) Math.ceil(Gdx.graphics.getWidth() / 2760.0);
        // A zero width gives ceil(0) = 0; this clamp keeps SCALE at 1 so SCALE_down never divides
        // by zero.
        if (SCALE < 1) SCALE = 1;

        // With SCALE 2 this is 0.5, halving the doubled glyph size back when drawing.
        SCALE_down = 1.0f / SCALE;


        Gdx.app.log("UIASSET MANAGER", "INFO DEVICE: SCREEN_WIDTH:" + 2760 + " / deviceW: " + Gdx.graphics.getWidth() + "= FontScale=" + 2760.0 / Gdx.graphics.getWidth() + "==" + SCALE + " SCALE_down: " + SCALE_down);
        Gdx.app.log("UIASSET MANAGER", "INFO DEVICE: Scala Rapporto=" + 2760.0 / Gdx.graphics.getWidth() + "Scala RapportoInverso" + Gdx.graphics.getWidth() / 2760.0);
    }


    /**
     * Filled synchronously by generate_FontNunito100_linear, so they can be used as soon as
     * prepareLoad_1 returns.
     */
    public static BitmapFont font_Nunito100_linear_8;
    public static BitmapFont font_Nunito100_linear_10;
    public static BitmapFont font_Nunito100_linear_11;
    public static BitmapFont font_Nunito100_linear_12;
    public static BitmapFont font_Nunito100_linear_13;
    public static BitmapFont font_Nunito100_linear_14;
    public static BitmapFont font_Nunito100_linear_16;
    public static BitmapFont font_Nunito100_linear_18;
    public static BitmapFont font_Nunito100_linear_22;
    public static BitmapFont  font_Nunito100_linear_26;


    private void generate_FontNunito100_linear() {
        Gdx.app.log("TAG_LOG", "LOAD ASSETS|| generate_FontNunito100_linear");
        // One generator serves all ten sizes; it is disposed at the end, and the fonts it has
        // already produced remain usable.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/NunitoSans-Bold.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

        // Mip maps with linear filtering keep the large glyph textures smooth when drawn at
        // SCALE_down.
        parameter.genMipMaps = true;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.borderStraight = true;


        // Example: SCALE 1 gives a 24-pixel font drawn at scale 1; SCALE 2 gives 48 pixels drawn
        // at 0.5, so both appear 24 units tall.
        parameter.size = 8 * SCALE * 3;
        font_Nunito100_linear_8 = generator.generateFont(parameter);
        // Scale is set on the font data, so it applies wherever this font is used.
        font_Nunito100_linear_8.getData().setScale(SCALE_down);

        parameter.size = 10 * SCALE * 3;
        font_Nunito100_linear_10 = generator.generateFont(parameter);
        font_Nunito100_linear_10.getData().setScale(SCALE_down);

        parameter.size = 11 * SCALE * 3;
        font_Nunito100_linear_11 = generator.generateFont(parameter);
        font_Nunito100_linear_11.getData().setScale(SCALE_down);

        parameter.size = 12 * SCALE * 3;
        font_Nunito100_linear_12 = generator.generateFont(parameter);
        font_Nunito100_linear_12.getData().setScale(SCALE_down);

        parameter.size = 13 * SCALE * 3;
        font_Nunito100_linear_13 = generator.generateFont(parameter);
        font_Nunito100_linear_13.getData().setScale(SCALE_down);

        parameter.size = 14 * SCALE * 3;
        font_Nunito100_linear_14 = generator.generateFont(parameter);
        font_Nunito100_linear_14.getData().setScale(SCALE_down);

        parameter.size = 16 * SCALE * 3;
        font_Nunito100_linear_16 = generator.generateFont(parameter);
        font_Nunito100_linear_16.getData().setScale(SCALE_down);

        parameter.size = 18 * SCALE * 3;
        font_Nunito100_linear_18 = generator.generateFont(parameter);
        font_Nunito100_linear_18.getData().setScale(SCALE_down);

        parameter.size = 22 * SCALE * 3;
        font_Nunito100_linear_22 = generator.generateFont(parameter);
        font_Nunito100_linear_22.getData().setScale(SCALE_down);


        parameter.size = 26 * SCALE * 3;
        font_Nunito100_linear_26 = generator.generateFont(parameter);
        font_Nunito100_linear_26.getData().setScale(SCALE_down);

        generator.dispose();
        Gdx.app.log("TAG_LOG", "LOAD ASSETS|| generate_FontNunito100_linear FINISHH");
    }

    // Queues the Kristen fonts on the asset manager; they are fetched in onEndLoad()
    private void generate_FontKristen100_linear() {
        Gdx.app.log("TAG_LOG", "LOAD ASSETS|| generate_FontKristen100_linear");

        InternalFileHandleResolver resolver = new InternalFileHandleResolver();
        // FreetypeFontLoader depends on a FreeTypeFontGenerator loader. Registering BitmapFont
        // only for the ".ttf" suffix sends the keys below to FreeType while other font files keep
        // the default loader.
        manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        manager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

        FreetypeFontLoader.FreeTypeFontLoaderParameter  parameter_1 = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        // The real font file comes from fontFileName; the name passed to load is only the key used
        // later with manager.get.
        parameter_1.fontFileName = "font/ITCKRIST.TTF";
        // Like the Nunito fonts, these are given setScale(SCALE_down), in onEndLoad() once they
        // have loaded.
        parameter_1.fontParameters.size = 14 * SCALE * 3;
        // Each size uses its own key and parameter object, so the manager builds three separate
        // fonts from the same file.
        manager.load("font_Kristen_14.ttf", BitmapFont.class, parameter_1);

        FreetypeFontLoader.FreeTypeFontLoaderParameter  parameter_2 = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        parameter_2.fontFileName = "font/ITCKRIST.TTF";
        // Size 48 at SCALE 1, 96 at SCALE 2.
        parameter_2.fontParameters.size = 16 * SCALE * 3;
        manager.load("font_Kristen_16.ttf", BitmapFont.class, parameter_2);


        FreetypeFontLoader.FreeTypeFontLoaderParameter  parameter_3 = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        parameter_3.fontFileName = "font/ITCKRIST.TTF";
        parameter_3.fontParameters.size = 26 * SCALE * 3;
        manager.load("font_Kristen_26.ttf", BitmapFont.class, parameter_3);

    }

    private void generate_FontNunitoBlack16() {
        Gdx.app.log("TAG_LOG", "LOAD ASSETS|| generate_FontNunitoBlack16");
        // Same process as the Nunito Sans Bold fonts, using the Black weight at sizes 14 to 33.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/NunitoSans-Black.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

        parameter.genMipMaps = true;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.borderStraight = true;

        parameter.size = 14 * SCALE * 3;
        font_NunitoBlack14 = generator.generateFont(parameter);
        font_NunitoBlack14.getData().setScale(SCALE_down);

        parameter.size = 16 * SCALE * 3;
        font_NunitoBlack16 = generator.generateFont(parameter);
        font_NunitoBlack16.getData().setScale(SCALE_down);

        parameter.size = 18 * SCALE * 3;
        font_NunitoBlack18 = generator.generateFont(parameter);
        font_NunitoBlack18.getData().setScale(SCALE_down);

        parameter.size = 22 * SCALE * 3;
        font_NunitoBlack22 = generator.generateFont(parameter);
        font_NunitoBlack22.getData().setScale(SCALE_down);


        // 33 × 3 = 99 pixels at SCALE 1, the largest generated glyph size.
        parameter.size = 33 * SCALE * 3;
        font_NunitoBlack33 = generator.generateFont(parameter);
        font_NunitoBlack33.getData().setScale(SCALE_down);

        generator.dispose();
    }


    /**
     * Valid only after the manager has finished loading; getting an asset that is not loaded makes
     * AssetManager throw. These fonts belong to the manager, so disposing it disposes them too.
     */
    public void onEndLoad() {
        font_Kristen_16 = manager.get("font_Kristen_16.ttf", BitmapFont.class);
        font_Kristen_14 = manager.get("font_Kristen_14.ttf", BitmapFont.class);
        font_Kristen_26 = manager.get("font_Kristen_26.ttf", BitmapFont.class);
        // The FreeType loader does not apply SCALE_down, so it is set here to match the fonts
        // generated directly.
        font_Kristen_16.getData().setScale(SCALE_down);
        font_Kristen_14.getData().setScale(SCALE_down);
        font_Kristen_26.getData().setScale(SCALE_down);
    }


}
