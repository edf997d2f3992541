/*
 * Fills the map's "cars" layer with moving vehicles and boats. The constructor first builds pools
 * of atlas region names and lists of waypoints. It then creates Vehicle objects, which are kept in
 * allVehicles, and BoatOndeggia objects, which receive the tween manager and are not stored here.
 * The owner must call loopRender every frame to advance the stored vehicles. A libGDX Timer task
 * later spawns extra one-way vehicles.
 */
package com.galdarix.kob.screen.map.vehicles;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.ArrayUtils;

import java.util.ArrayList;

public class VehiclesManager {

    /**
     * Taken from UiAssetManager, so the cars atlas must already be loaded when the constructor
     * runs.
     */
    private final TextureAtlas atlas;

    /**
     * The map layer named "cars"; every Vehicle, boat and path marker created here is handed this
     * layer.
     */
    private final MapLayer layer;
    private final TweenManager tweenManager;

    private SpriteBatch spriteBatch;

    /**
     * Pools of atlas region names; the region names must exist in the cars atlas.
     */
    private ArrayList<String> boats_vele = new ArrayList<>();
    private ArrayList<String> boats_scafo = new ArrayList<>();
    private ArrayList<String> cars = new ArrayList<>();
    private ArrayList<String> vans = new ArrayList<>();

    /**
     * Waypoint lists in map coordinates, each filled by preparePaths before any vehicle is
     * created.
     */
    private ArrayList<Vector2> path_Residents_1;
    private ArrayList<Vector2> path_industrial_1;
    private ArrayList<Vector2> path_industrial_2;
    private ArrayList<Vector2> path_industrial_3_airp;

    private ArrayList<Vector2> path_city;

    private ArrayList<Vector2> path_westSide;
    private ArrayList<Vector2> path_westSide_2;
    private ArrayList<Vector2> path_2;
    private ArrayList<Vector2> path_Residents_2;
    private ArrayList<Vector2> path_boatToRight;

    /**
     * Fixed centre points passed to drawBoat, one for each boat.
     */
    private Vector2 positionBoat_molo_1 = new Vector2(4626, -789);
    private Vector2 positionBoat_molo_2 = new Vector2(4390, -745);
    private Vector2 positionBoat_molo_3 = new Vector2(4483, -664);
    private Vector2 positionBoat_molo_4 = new Vector2(4429, -692);
    private Vector2 positionBoat_cost_1 = new Vector2(4800, -840);
    private Vector2 positionBoat_cost_2 = new Vector2(3240, -1220);
    private Vector2 positionBoat_sea_1 = new Vector2(3930, -1380);
    private Vector2 positionBoat_sea_2 = new Vector2(3822, -1380);
    private Vector2 positionBoat_sea_3 = new Vector2(4200, -1240);
    private Vector2 positionBoat_sea_4 = new Vector2(3000, -1550);


    /**
     * Counts timer runs so that newVeicles can cancel the task.
     */
    private int timerCount = 0;

    /**
     * Holds only the path vehicles. Boats are not added, so loopRender never advances them.
     */
    private ArrayList<Vehicle> allVehicles = new ArrayList<>();

    public VehiclesManager(TiledMap map, TweenManager tweenManager) {
        this.atlas = UiAssetManager.getAssets().get(UiAssetManager.cars);
        this.layer = map.getLayers().get("cars");
        this.tweenManager  = tweenManager;

        // Order matters: the name pools and paths must exist before the draw calls, or the
        // vehicles would receive empty pools or null paths.
        prepareRandomArrays();
        preparePaths();

        // The list overload passes a whole name pool to Vehicle, while the String overload fixes
        // one region name. Passing true marks each of these first vehicles as cyclic.
        drawOneVehicle(vans, path_industrial_1, 1f, true);
        drawOneVehicle(vans, path_industrial_2, 1f, true);
        drawOneVehicle("limousine", path_industrial_3_airp, 0.9f, true);
        drawOneVehicle("rider", path_city, 0.6f, true);
        drawOneVehicle(cars, path_westSide_2, 1f, true);
        drawOneVehicle("bus", path_westSide, 0.8f, true);
        drawOneVehicle("minibus", path_Residents_1, 1f, true);
        drawOneVehicle(cars, path_Residents_2, 1f, true);

        // Each getRandomFrom call picks a hull name again, so the boats can differ on each run.
        // The two directions are given to BoatOndeggia as its start and end.
        drawBoat(getRandomFrom(boats_scafo), positionBoat_molo_2, VehicleBase.Directions.DOWN, VehicleBase.Directions.RIGHT);
        drawBoat(getRandomFrom(boats_scafo), positionBoat_molo_3, VehicleBase.Directions.DOWN, VehicleBase.Directions.RIGHT);
        drawBoat(getRandomFrom(boats_scafo), positionBoat_molo_4, VehicleBase.Directions.DOWN, VehicleBase.Directions.RIGHT);
        drawBoat(getRandomFrom(boats_scafo), positionBoat_cost_1, VehicleBase.Directions.DOWN, VehicleBase.Directions.RIGHT);
        drawBoat("jacht_11", positionBoat_cost_2, VehicleBase.Directions.DOWN, VehicleBase.Directions.RIGHT);
        drawBoat(getRandomFrom(boats_scafo), positionBoat_sea_1, VehicleBase.Directions.DOWN, VehicleBase.Directions.LEFT);
        drawBoat(getRandomFrom(boats_scafo), positionBoat_sea_2, VehicleBase.Directions.DOWN, VehicleBase.Directions.RIGHT);
        drawBoat("vela_8", positionBoat_sea_3, VehicleBase.Directions.DOWN, VehicleBase.Directions.RIGHT);
        drawBoat("vela_1", positionBoat_sea_4, VehicleBase.Directions.DOWN, VehicleBase.Directions.LEFT);

        // One non-cyclic vehicle at scale 0.3 along a two-point path.
        drawOneVehicle("big_boat", path_boatToRight, 0.3f, false);

        // myTimerTask is an instance field, so its initializer has already run before this body.
        // Cancelling first clears any earlier schedule of this task. The schedule then fires after
        // 6 seconds and repeats every 20 seconds.
        myTimerTask.cancel();
        Timer.schedule(myTimerTask, 6f, 20f);
    }

    /**
     * Delegates to ArrayUtils.getRandom. The pools are filled in prepareRandomArrays, so calls
     * made after it see non-empty lists.
     */
    private String getRandomFrom(ArrayList<String> arr) {
        return ArrayUtils.getRandom(arr);
    }

    private Timer.Task myTimerTask = new Timer.Task() {
        @Override
        public void run() {
            newVeicles();
        }
    };

    // Spawns extra non-cyclic vehicles; the task stops itself after its third run.
    private void newVeicles() {
        // Trace: run 1 at 6 s gives a count of 1 and run 2 at 26 s gives 2. Run 3 at 46 s gives 3,
        // which is greater than 2, so the task is cancelled.
        timerCount++;
        if (timerCount > 2) myTimerTask.cancel();
        // Cancelling does not return early, so the third run still adds its three vehicles, nine
        // in all.
        drawOneVehicle(cars, path_industrial_1, 1f, false );

        drawOneVehicle(cars, path_westSide_2, 1f, false );
        drawOneVehicle("limousine", path_westSide, 0.8f, false );
    }

    /**
     * Each string is looked up by name as a region in the cars atlas.
     */
    private void prepareRandomArrays() {
        cars.add("car1");
        cars.add("car2");
        cars.add("car3");
        cars.add("car4");
        cars.add("car5");
        cars.add("car6");
        cars.add("car7");
        cars.add("car8");
        cars.add("car9");
        cars.add("car10");

        vans.add("van1");
        vans.add("van2");

        boats_vele.add("vela_1");
        boats_vele.add("vela_2");
        boats_vele.add("vela_3");
        boats_vele.add("vela_4");
        boats_vele.add("vela_8");

        boats_scafo.add("scafo_6");
        boats_scafo.add("scafo_7");
        boats_scafo.add("scafo_9");
        boats_scafo.add("scafo_12");
    }

    /**
     * Coordinates are in map units. Some paths nearly close on themselves, for example
     * path_Residents_1, which starts at (1132, -269) and ends at (1143, -216).
     */
    private void preparePaths() {

        // Named points shared by path_westSide, which uses them in order b_1 to b_7.
        Vector2 point_b_1 = new Vector2(7037, 1400);
        Vector2 point_b_2 = new Vector2(4766, 258);
        Vector2 point_b_3 = new Vector2(3652, 837);
        Vector2 point_b_4 = new Vector2(3029, 522);
        Vector2 point_b_5 = new Vector2(3108, 474);
        Vector2 point_b_6 = new Vector2(4221, -81);
        Vector2 point_b_7 = new Vector2(1149, -1616);


        path_westSide = new ArrayList<>();
        path_westSide.add(point_b_1);
        path_westSide.add(point_b_2);
        path_westSide.add(point_b_3);
        path_westSide.add(point_b_4);
        path_westSide.add(point_b_5);
        path_westSide.add(point_b_6);
        path_westSide.add(point_b_7);


        path_westSide_2 = new ArrayList<>();
        path_westSide_2.add(new Vector2(1162, -1661));
        path_westSide_2.add(new Vector2(3010, -729));
        path_westSide_2.add(new Vector2(1961, -194));
        path_westSide_2.add(new Vector2(3237, 442));
        path_westSide_2.add(new Vector2(3096, 513));
        path_westSide_2.add(new Vector2(3684, 809));
        path_westSide_2.add(new Vector2(1758, 1771));

        path_2 = new ArrayList<>();
        path_2.add(new Vector2(7044, 1372));
        path_2.add(new Vector2(4850, 279));

        path_Residents_1 = new ArrayList<>();
        path_Residents_1.add(new Vector2(1132, -269));
        path_Residents_1.add(new Vector2(1569, -47));
        path_Residents_1.add(new Vector2(2627, -577));
        path_Residents_1.add(new Vector2(3878, 50));
        path_Residents_1.add(new Vector2(3947, 88));
        path_Residents_1.add(new Vector2(3552, 287));
        path_Residents_1.add(new Vector2(2915, -35));
        path_Residents_1.add(new Vector2(2215, 317));
        path_Residents_1.add(new Vector2(1143, -216));

        path_Residents_2 = new ArrayList<>();
        path_Residents_2.add(new Vector2(2970, 1782));
        path_Residents_2.add(new Vector2(5332, 599));
        path_Residents_2.add(new Vector2(5419, 550));
        path_Residents_2.add(new Vector2(5816, 750));
        path_Residents_2.add(new Vector2(5143, 1095));
        path_Residents_2.add(new Vector2(4790, 916));
        path_Residents_2.add(new Vector2(3053, 1787));

        path_industrial_1 = new ArrayList<>();
        path_industrial_1.add(new Vector2(7044, 1185));
        path_industrial_1.add(new Vector2(5140, 232));
        path_industrial_1.add(new Vector2(5745, -75));
        path_industrial_1.add(new Vector2(7042, 572));


        path_industrial_2 = new ArrayList<>();
        path_industrial_2.add(new Vector2(7050, 610));
        path_industrial_2.add(new Vector2(5663, -82));
        path_industrial_2.add(new Vector2(7049, -787));

        path_industrial_3_airp = new ArrayList<>();
        path_industrial_3_airp.add(new Vector2(5935, -600));
        path_industrial_3_airp.add(new Vector2(5280, -276));
        path_industrial_3_airp.add(new Vector2(5223, -308));
        path_industrial_3_airp.add(new Vector2(4690, -40));
        path_industrial_3_airp.add(new Vector2(4993, 116));
        path_industrial_3_airp.add(new Vector2(5518, -151));
        path_industrial_3_airp.add(new Vector2(5470, -178));
        path_industrial_3_airp.add(new Vector2(7057, -981));



        // Starts and ends at (3649, 765), so the route closes into a loop.
        path_city = new ArrayList<>();
        path_city.add(new Vector2(3649, 765));
        path_city.add(new Vector2(4764, 202));
        path_city.add(new Vector2(4295, -42));
        path_city.add(new Vector2(3172, 518));
        path_city.add(new Vector2(3649, 765));

        path_boatToRight = new ArrayList<>();
        path_boatToRight.add(new Vector2(4150, -850));
        path_boatToRight.add(new Vector2(6103, -1978));

    }


    /**
     * Wraps the new Vehicle and records it so that loopRender drives it. The cyclic flag is passed
     * through as a boxed Boolean.
     */
    private void drawOneVehicle( ArrayList <String> vehiclesType, ArrayList<Vector2> path, float scale, Boolean cyclyc) {
        Vehicle vehicle = new Vehicle( atlas, this.layer,  vehiclesType, path, scale,cyclyc);
        allVehicles.add(vehicle);
    }

    /**
     * Same as the list version, but with one fixed region name instead of a pool.
     */
    private void drawOneVehicle( String vehiclesType, ArrayList<Vector2> path, float scale, Boolean cyclyc) {
        Vehicle vehicle = new Vehicle( atlas, this.layer,   vehiclesType, path, scale,cyclyc);
        allVehicles.add(vehicle);
    }

    /**
     * The boat is created with the layer and tween manager and is not kept. Anything it does
     * afterwards must run through those objects.
     */
    private void drawBoat( String boatType, Vector2 centroMolo, VehicleBase.Directions start, VehicleBase.Directions end ) {
        BoatOndeggia vehicleOndeggia = new BoatOndeggia( atlas,  this.layer,
                 boatType, centroMolo, this.tweenManager,  start,  end);
    }


    /**
     * Passes the same vTime to every stored vehicle each frame. The timer adds to allVehicles
     * while the game runs.
     */
    public void loopRender(float vTime) {

        for (Vehicle vehicle : allVehicles) {

            vehicle.loop(vTime);
        }

    }

    /**
     * Adds a "point" marker object to the layer at each waypoint, with a separate TextureRegion
     * for each marker, so a path can be shown on the map.
     */
    private void drowPointsPath (ArrayList<Vector2> path ) {


        for (Vector2 point : path) {
            TextureRegion pointRegion = new TextureRegion(atlas.findRegion("point"));
            TextureMapObject cn2 = new TextureMapObject(pointRegion);
            layer.getObjects().add(cn2);
            cn2.setX(point.x);
            cn2.setY(point.y);
        }
    }



}
