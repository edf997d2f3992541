/*
 * A scene2d table that, when constructed, asks the server for the fixed-price and auction deals of
 * one structure type and builds its layout only after the reply arrives. The request runs through
 * DataHelperManager callbacks, and a loading dialog is shown on the separate loading stage while
 * waiting. On success the deals, structures and the player's own offers are parsed, pushed into
 * their caches, joined into detail records and counted, then drawn in a fixed order: summary
 * header, column titles, scrollable rows. Clicking another player's row opens a DialogTradingAsta,
 * and the header's offers image opens MyOffersDialog, both on the main stage.
 */
package com.galdarix.kob.screen.dialogs.tradingStructures;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureDeal;
import com.galdarix.kob.model.StructureDealsDetail;
import com.galdarix.kob.model.StructureOffer;
import com.galdarix.kob.model.dataToServer.StructuresDealData;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.screen.dialogs.tradingStructures.myOffers.MyOffersDialog;
import com.galdarix.kob.service.CacheStructuresDealsService;
import com.galdarix.kob.service.CacheStructuresOffersService;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class TabTrading extends Table {
    /**
     * Built in onGetDeals by joining the parsed deals with their structures; drawContent creates
     * one row per entry.
     */
    List<StructureDealsDetail> structureDealsDetails;
    private final TextureAtlas atlas;
    private ArrayList<StructureDeal> structureDeals;
    private ArrayList<Structure> structures;
    private String TAG_LOG = "TabTrading";
    private final Stage stageLoading;
    private final DialogTradingStructures dialogTradingStructures;
    /**
     * Structure type sent in the request and passed to setNumOnSell and DialogTradingAsta;
     * drawHeader uses the grey background when it is 1 and the light one otherwise.
     */
    private final int type;
    /**
     * Both counters are reset and recomputed by calculateDeals on every reply.
     */
    private int fixedPriceQuantity = 0;
    private int allAstaQuantity;
    private final Stage stage;
    /**
     * Non-null only while a loading dialog is on screen, so onWait can skip showing a second one
     * and removeLoading knows there is one to remove.
     */
    private Dialog loader;
    private final World3dMap world3dMap;
    private Dialog tradingAstaDialog;
    private ArrayList<StructureOffer> myStructureOffers;
    /**
     * Assigned in drawContent, which runs right after the header is built, so it already holds the
     * map by the time the offers image can be clicked.
     */
    private HashMap<Integer, Ranking_v7> rankMapList;

    public TabTrading(World3dMap world3dMap, DialogTradingStructures dialogTradingStructures, Stage stage, TextureAtlas atlas, int type, Stage stageLoading) {
        this.atlas = atlas;
        this.stageLoading = stageLoading;
        this.type = type;
        this.world3dMap = world3dMap;
        this.dialogTradingStructures = dialogTradingStructures;
        this.stage = stage;

        // Aligns the children at the top, so the rows added later stack downward from the top
        // edge.
        this.top();
        // The table stays empty until the server reply reaches onGetDeals.
        getDatas();
    }

    protected void removeLoading() {
        if (loader != null) {
            // The dialog was added to the loading stage by show, so it is detached from its parent
            // before hiding; nulling the field lets a later onWait show a fresh one.
            loader.getParent().removeActor(loader);
            loader.hide();
            loader = null;
        }
    }

    private void getDatas() {
        // Request body: server, buying user, structure type and the deal types wanted.
        StructuresDealData uD = new StructuresDealData();
        uD.setIdServer(LocalGameData.getGameData().getIdServer());

        uD.setIdUserBuyer(LocalGameData.getUser().getIdUser());

        uD.setStructureType(type);

        // deal types: 1 = fixed price, 2 = auction
        ArrayList<Integer> types = new ArrayList<>();
        types.add(1);
        types.add(2);
        uD.setDealTypes(types);

        // Writes plain JSON with no class-name field, and with prototypes off every field is
        // written even when it holds its default value.
        Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);
        json.setTypeName(null);
        json.setUsePrototypes(false);
        json.setIgnoreUnknownFields(true);
        String oString = json.toJson(uD);

        APIParameters param = new APIParameters(oString);
        // 1013 = GET_STRUCTURES_DEALS
        new DataHelperManager(1013, param) {
            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL GET_STRUCTURES_DEALS " + t.toString());
                // On failure only the loader is removed, so nothing is drawn and the table stays
                // empty.
                removeLoading();
            }

            @Override
            public void onSuccess(JsonValue result) {
                super.onSuccess(result);
                onGetDeals(result);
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
                    // Created only once per loading period, even if onWait is called several
                    // times.
                    loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }
            }
        };
    }

    /**
     * Runs once per successful reply; every draw call adds rows to this table, so the call order
     * below sets their vertical order.
     */
    private void onGetDeals(JsonValue result) {
        removeLoading();

        Json json = new Json();
        json.setIgnoreUnknownFields(true);
        // Parses the "structureDeals" array into StructureDeal objects; the caches are refreshed
        // with each list so other dialogs see the same data.
        structureDeals = json.readValue(ArrayList.class, StructureDeal.class, result.get("structureDeals"));
        CacheStructuresDealsService.updateData(structureDeals);

        Json json2 = new Json();
        json2.setIgnoreUnknownFields(true);
        structures = json2.readValue(ArrayList.class, Structure.class, result.get("structures"));
        CacheStructuresService.updateData(structures);

        // Same parser reused for the player's own offers, which feed the header count, the offers
        // dialog and the per-deal filtering in onClickRow.
        myStructureOffers = json2.readValue(ArrayList.class, StructureOffer.class, result.get("structureOffers"));
        CacheStructuresOffersService.updateData(myStructureOffers);

        // Tells the parent dialog how many deals of this type are on sale.
        dialogTradingStructures.setNumOnSell(type, structureDeals.size());

        structureDealsDetails = StructureService.getStructureDealsDetails(structureDeals, structures);

        // The counts must be ready before drawHeader, which displays them.
        calculateDeals();

        drawHeader();

        drawTh();

        drawContent();

    }

    /**
     * Example: deal types 2, 1, 2 and 3 give two auctions and one fixed price; type 3 is counted
     * in neither, while the header's on-sale value still shows all four.
     */
    private void calculateDeals() {
        fixedPriceQuantity = 0;
        allAstaQuantity = 0;
        for (StructureDeal e : structureDeals) {
            if (e.getDealType() == 2) {
                allAstaQuantity++;
            } else if (e.getDealType() == 1) {
                fixedPriceQuantity++;
            }
        }
    }

    private void drawHeader() {
        Table tb = new Table();
        Color color = type == 1 ? Colors.BG_POPUP_GREY : Colors.BG_POPUP_LIGHT;
        tb.background(UiUtils.getBg(atlas, "bg_rounded_shadow_neutro", color));
        Label.LabelStyle myStyle = LabelStyles.getLabelRegular(18, Colors.BG_DARCKGREEN);
        // Four headings; the value row below fills the same four columns in the same order.
        tb.add(new Label(LocalizedStrings.getString("onSell"), myStyle)).expandX().center();
        tb.add(new Label(LocalizedStrings.getString("onAuction"), myStyle)).expandX().center();
        tb.add(new Label(LocalizedStrings.getString("fixedPrice"), myStyle)).expandX().center();
        tb.add(new Label(LocalizedStrings.getString("offersDone"), myStyle)).expandX().center();
        tb.row();
        Label.LabelStyle myStyleVal = LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE);
        tb.add(new Label(String.valueOf(structureDeals.size()), myStyleVal)).expandX().center();
        tb.add(new Label(String.valueOf(allAstaQuantity), myStyleVal)).expandX().center();
        tb.add(new Label(String.valueOf(fixedPriceQuantity), myStyleVal)).expandX().center();
        tb.add(new Label(String.valueOf(myStructureOffers.size()), myStyleVal)).expandX().center();

        // The offers image appears only when the player has at least one offer; it sits as a fifth
        // cell at the end of the value row.
        if (myStructureOffers.size() > 0) {
            TextureAtlas atlas1 = UiAssetManager.getAssets().get(UiAssetManager.localized_assets);
            Image offersCTA = new Image(new TextureRegionDrawable(atlas1.findRegion("offers_cta")));
            tb.add(offersCTA).padLeft(30);

            offersCTA.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    openMyOffers();

                }
            });
        }

        add(tb).expandX().fillX();
        this.row();
    }

    private void openMyOffers() {
        // Hands over the lists from the last reply and the ranking map built in drawContent.
        new MyOffersDialog(stage, LocalizedStrings.getString("myOffers"),
            BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.GREEN), rankMapList, myStructureOffers, structureDeals, structures)
            .show(stage);
    }

    private void drawTh() {
        Table tb = new Table();
        Label.LabelStyle myStyle = LabelStyles.getLabelRegular(12, Colors.TXT_DARCKBLUE);
        tb.add(new Label(LocalizedStrings.getString("building"), myStyle)).expandX().center();
        Label labTx = new Label(LocalizedStrings.getString("type"), myStyle);
        labTx.setAlignment(Align.center);
        // Widths are fractions of this inner table: 10, 20, 10, 20 and 20 percent make 80 percent,
        // and the expanding building column takes the remaining space.
        tb.add(labTx).center().fillX().width(Value.percentWidth(0.1f, tb));
        labTx = new Label(LocalizedStrings.getString("player"), myStyle);
        labTx.setAlignment(Align.center);
        tb.add(labTx).center().fillX().width(Value.percentWidth(0.2f, tb));
        labTx = new Label(LocalizedStrings.getString("level"), myStyle);
        labTx.setAlignment(Align.center);
        tb.add(labTx).center().fillX().width(Value.percentWidth(0.1f, tb));
        labTx = new Label(LocalizedStrings.getString("price"), myStyle);
        labTx.setAlignment(Align.center);
        tb.add(labTx).center().fillX().width(Value.percentWidth(0.2f, tb));
        labTx = new Label(LocalizedStrings.getString("expire"), myStyle);
        labTx.setAlignment(Align.center);
        tb.add(labTx).center().fillX().width(Value.percentWidth(0.2f, tb));

        add(tb).expandX().fillX();
        this.row();
    }

    private void drawContent() {
        Table scroller = new Table();
        Table tb = new Table();
        // The rows go into tb inside a ScrollPane, so only the content scrolls while the header
        // and titles stay fixed.
        scroller.add(new ScrollPane(tb)).expandX().fillX();
        add(scroller).expandX().fillX();

        // One background drawable is shared by every row.
        NinePatchDrawable bgRow = getBgRow("bg_item_structures");
        rankMapList = PlayersService.getRankingHashMap();

        for (StructureDealsDetail str : structureDealsDetails) {
            // Ranking entry for the seller; HashMap.get gives null when the seller is not in the
            // map, and that null is passed on as is.
            Ranking_v7 userDetail = rankMapList.get(str.getIdUserSeller());

            RowStructureDeal row =
                new RowStructureDeal(atlas, str, bgRow, rankMapList, userDetail);
            tb.add(row).expandX().fillX();
            tb.row();

            // the player's own deals are not clickable
            if (!str.getIdUserSeller().equals(LocalGameData.getUser().getIdUser())) {
                row.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        RowStructureDeal rw = (RowStructureDeal) event.getListenerActor();
                        // The lambda captures this row's deal detail and seller ranking, while
                        // type comes from the field.
                        onClickRow(type, str, userDetail);
                    }
                });
            }
        }
    }

    private void onClickRow(int type, StructureDealsDetail dealData, Ranking_v7 userDetail) {

        // Offers for this deal are taken from the cache filled in onGetDeals.
        ArrayList<StructureOffer> filteredOffers = CacheStructuresOffersService.getFiltredByDeal(dealData.getIdDeal(), false);

        // getStructureFromId returns null when no parsed structure has the deal's structure id,
        // and that null is passed to the dialog.
        tradingAstaDialog = new DialogTradingAsta(world3dMap, dialogTradingStructures,
            getStructureFromId(dealData.getIdStructure()), type, LocalizedStrings.getString(""),
            BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.LIGHT), stageLoading, dealData, filteredOffers, userDetail).show(stage);
    }

    /**
     * Linear search of the last parsed structures; Objects.equals lets null ids be compared
     * without an exception, and the first match is returned, or null when there is none.
     */
    private Structure getStructureFromId(Integer idStructure) {
        for (Structure structure : structures) {
            if (Objects.equals(structure.getIdStructure(), idStructure)) {
                return structure;
            }
        }
        return null;
    }

    private NinePatchDrawable getBgRow(String item) {
        // Builds a stretchable nine-patch from the named atlas region so the row background can
        // scale to the row's size.
        NinePatch patch = atlas.createPatch(item);
        NinePatchDrawable patchDrawable = new NinePatchDrawable(patch);
        return patchDrawable;
    }
}
