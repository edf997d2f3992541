/*
 * Builds a catalogue of map structure models from the tiles of seven named tilesets and hands them
 * out by area type. The constructor walks each tileset once and reads each tagged tile's
 * properties into a TilesStructureModel. It derives the model's type from characters in its image
 * name and files the model into one full list plus one bucket per free type. getRandomTileModel
 * draws from a bucket and falls back to the full list when the bucket is empty.
 * getTileModelByImageName searches the full list by name and falls back to a random resident
 * model.
 */
package com.galdarix.kob.assetManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TiledMapTileSets;
import com.galdarix.kob.assetManager.AreeMapsManager.TYPES_AREE;
import com.galdarix.kob.service.map.TilesStructureModel;

import java.util.ArrayList;
import java.util.Iterator;

//CONTIENE TUTTI I TILE STRUCT DELLA MAPPA
public class TilesStructureManger {

    /**
     * Every model built, in tileset scan order, including NEUTRO models and those whose type came
     * back null.
     */
    private ArrayList<TilesStructureModel> models = new ArrayList<>();

    /**
     * Disjoint subsets of models, one per free type; a model with type NEUTRO or null is in none
     * of them.
     */
    private ArrayList<TilesStructureModel> modelsOrdinary = new ArrayList<>();
    private ArrayList<TilesStructureModel>modelsResident = new ArrayList<>();
    private ArrayList<TilesStructureModel>modelsResident_rotated = new ArrayList<>();
    private ArrayList<TilesStructureModel>modelsSpecial = new ArrayList<>();




    /**
     * Each named tileset must be present in the map, because autoGenerateAllModels calls
     * iterator() on it directly. The call order fixes list order, which decides the first match in
     * getTileModelByImageName when two tiles share an image name.
     */
    public TilesStructureManger(TiledMapTileSets tilesets)
    {
        autoGenerateAllModels(tilesets.getTileSet("structure_resident"), 256);
        autoGenerateAllModels(tilesets.getTileSet("structure_resident2"), 256);
        autoGenerateAllModels(tilesets.getTileSet("structure_resident_rotated2"), 256);
        autoGenerateAllModels(tilesets.getTileSet("structure_resident_rotated"), 256);
        autoGenerateAllModels(tilesets.getTileSet("structure_special_l3"), 512);
        autoGenerateAllModels(tilesets.getTileSet("structure_ordinary_l3"), 256);
        autoGenerateAllModels(tilesets.getTileSet("utils_map"), 512);
    }

    private void autoGenerateAllModels(TiledMapTileSet tileset, int tileSizeInPixel)
    {
        Iterator<TiledMapTile> tilesIt= tileset.iterator();
        int firstygid = (int)tileset.getProperties().get("firstgid");
        while (tilesIt.hasNext()) {
            TiledMapTile tile = tilesIt.next();
            // Tiles without this property are skipped; tiles with it must also carry the three
            // numeric properties as integers, or the casts fail.
            if (tile.getProperties().containsKey("1_imageName")) {
                String name = (String) tile.getProperties().get("1_imageName");
                int w = (int) tile.getProperties().get("2_width");
                int h = (int) tile.getProperties().get("3_height");
                int corner = (int) tile.getProperties().get("4_corner");
                int tileSetID = 1;//id del tileset
                TYPES_AREE type = getTypeFromName(name);

               // Width and height are scaled by 32, so a 2_width of 3 becomes 96.
               TilesStructureModel model= new TilesStructureModel(type, name,tileset,tileSetID, tileSizeInPixel, w * 32, h * 32, corner, tile.getId());
                models.add(model);
                if(type == TYPES_AREE.FREE_ORDINARY){
                    modelsOrdinary.add(model);
                }else if(type == TYPES_AREE.FREE_SPECIAL){
                   modelsSpecial.add(model);
                }else if(type == TYPES_AREE.FREE_RESIDENT){
                   modelsResident.add(model);
                }else if(type == TYPES_AREE.FREE_RESIDENT_ROTATED){
                   modelsResident_rotated.add(model);
                }
            }
        }
    }


    /**
     * Classifies a name by checks in a fixed order: "neutro_" first, then "_r", then the
     * characters at index 10 and 12. A name that lacks "neutro_" and is shorter than 13 characters
     * makes substring throw StringIndexOutOfBoundsException.
     */
    private TYPES_AREE getTypeFromName(String name)
    {

        if(name.contains("neutro_"))
        {
            return TYPES_AREE.NEUTRO;
        }else {
            String part1 = name.substring(10, 11);
            String part2 = name.substring(12, 13);

            // Checked before the digit tests, so "_r" anywhere in the name wins; for example,
            // part1 "1" and part2 "3" still give FREE_RESIDENT_ROTATED.
            if (name.contains("_r")) {
                return TYPES_AREE.FREE_RESIDENT_ROTATED;
            } else {
                if (part1.equals("1") && !part2.equals("3")) {
                    return TYPES_AREE.FREE_ORDINARY;
                } else if (part1.equals("1") && part2.equals("3")) {
                    return TYPES_AREE.FREE_SPECIAL;
                } else if (part1.equals("2")) {
                    return TYPES_AREE.FREE_RESIDENT;
                }else {
                    // PACK NON RESTITUISCONO QUESTA TIPOLOGIA DI TYPE, SEMPLICEMENTE VENGONO ESCLUSI DALLA LISTA
                    return null;//purtroppo
                }
            }
        }


    }

    /**
     * NEUTRO or null matches no branch, so the draw is made from every model.
     */
    public TilesStructureModel getRandomTileModel(TYPES_AREE typeArea)
    {

        ArrayList<TilesStructureModel>_models = this.models;

        if(typeArea == TYPES_AREE.FREE_ORDINARY) {
            _models =modelsOrdinary;
       }else  if(typeArea == TYPES_AREE.FREE_SPECIAL) {
            _models =modelsSpecial;
        }else  if(typeArea == TYPES_AREE.FREE_RESIDENT) {
            _models =modelsResident;
        }else  if(typeArea == TYPES_AREE.FREE_RESIDENT_ROTATED) {
            _models =modelsResident_rotated;
        }


        // An empty bucket is logged and replaced by the full list, so the caller may receive a
        // model of another type.
        if(_models.size() <= 0){
            Gdx.app.log("tileStructureManager","nessun model of type : "+typeArea);
            _models = this.models;
        }


           // The index stays within 0..size-1, for example size 4 gives random*4 truncated to 0..3.
           // If models is empty as well, get throws.
           int i = (int)(Math.random()*_models.size());
           TilesStructureModel model = _models.get(i);
        Gdx.app.log("tileStructureManager","model of type : "+typeArea+" == "+ model.getName());
           return model;
    }


    /**
     * Linear search that returns the first model whose name is exactly equal.
     */
    public TilesStructureModel getTileModelByImageName(String imageName)
    {
        for(TilesStructureModel model:models)
        {
            if(model.getName().equals(imageName))
                return model;
        }
        Gdx.app.error("TileStructureManager ","not found Structure:  "+imageName);
        // An unknown name still yields a model, a random resident one, which may itself come from
        // the full list if that bucket is empty.
        return getRandomTileModel(TYPES_AREE.FREE_RESIDENT);
    }


}
