/*
 * Shows one structure deal with its offers and lets the player bid on it or buy it. The
 * constructor subscribes to sale events, requests the deal's offers through request 36 and builds
 * the header. When the offers arrive they are merged into the offers cache and drawContent renders
 * them. drawContent rebuilds the body each time: on the left, the deal's offers sorted by price,
 * and on the right either a counter-offer panel or a buy panel. The panels call doAnOffer, which
 * checks locally that the player can take on the structure, then posts request 1014, refreshes the
 * caches and either redraws or closes. Sale events update the deals cache and redraw, and dispose
 * unsubscribes.
 */
package com.galdarix.kob.screen.dialogs.tradingStructures;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.SSE.OnFactorySale_SSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.SSEMessageListenerModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.ErrorResponse;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.StructureDeal;
import com.galdarix.kob.model.StructureDealsDetail;
import com.galdarix.kob.model.StructureOffer;
import com.galdarix.kob.model.dataToServer.StructureOfferData;
import com.galdarix.kob.model.internal.structure.StructureActivation;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.CacheStructureCfgService;
import com.galdarix.kob.service.CacheStructuresDealsService;
import com.galdarix.kob.service.CacheStructuresOffersService;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.service.ClientConfigService;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

//Struttura in asta o vendita diretta: non presenta tabs e riporta in alto una riga con il nome della struttura(icona), liv, giocatore e scadenza
//La struttura ha una colonna per le offerte presenti ed una colonna per poter controffrire oppure potrai comprare e basta
public class DialogTradingAsta extends BasicDialog implements OnFactorySale_SSEListener
{
    private final ArrayList<StructureOffer> thisStructureOfferts;
    private final DialogTradingStructures dialogTradingStructures;
    private final Structure structure;
    /**
     * Passed unchanged to OffersList each time the body is redrawn.
     */
    private final int typeStructure;
    private final Stage stageLoading;
    private final Ranking_v7 userDetail;
    private final String icona;
    private final World3dMap world3dMap;
    /**
     * Not final because drawContent replaces it with a fresher entry for the same deal id, so
     * dealType and the other fields follow the caches.
     */
    private StructureDealsDetail detailDealStructure;

    public DialogTradingAsta(final World3dMap world3dMap, final DialogTradingStructures dialogTradingStructures, final Structure structure, final int typeStructure, final String title, Window.WindowStyle style, Stage stageLoading, StructureDealsDetail detailDealStructure, ArrayList<StructureOffer> thisStructureOfferts, Ranking_v7 userDetail)
    {
        super(title, style);
        // Subscribing here means sale events arriving while the dialog is open reach
        // onSSE_SaleEvent; dispose removes the subscription again.
        SSEMessageListenerModel.getInstance().setListener(this);
        this.detailDealStructure = detailDealStructure;
        this.structure = structure;
        this.userDetail = userDetail;
        this.stageLoading = stageLoading;
        this.thisStructureOfferts = thisStructureOfferts;
        this.world3dMap = world3dMap;
        this.dialogTradingStructures = dialogTradingStructures;
        this.typeStructure = typeStructure;
        this.title = title;
        this.icona = "trading_strutture";
        // In this class drawContent is reached only from the success path of this request, so a
        // failed or cancelled request leaves the body undrawn and only the header shown.
        loadOffers();
        drawTitleBar();
    }

    private void loadOffers()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        // The request carries a single parameter, the id of the deal being shown.
        map.put("idDeal", String.valueOf(detailDealStructure.getIdDeal()));
        APIParameters parameters = new APIParameters(map);
        new DataHelperManager(36, parameters)
        {
            @Override
            public void onSuccess(JsonValue response)
            {
                super.onSuccess(response);
                onOffersLoaded(response);
                removeLoading();
            }

            @Override
            public void onFail(Throwable failException)
            {
                super.onFail(failException);
                removeLoading();
            }

            @Override
            public void onCancel()
            {
                super.onCancel();
                removeLoading();
            }

            // A loading dialog is created only when none is open yet, so repeated waits do not
            // stack overlays.
            @Override
            public void onWait()
            {
                super.onWait();
                if (loader == null)
                    loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
            }
        };
    }

    private void onOffersLoaded(JsonValue response)
    {
        Json json = new Json();
        json.setIgnoreUnknownFields(true);
        // If the response has no structureOffers section, the cache is left as it is and
        // drawContent still renders whatever the cache already holds.
        JsonValue structureOffersJs = response.get("structureOffers");
        if (structureOffersJs != null)
        {
            // The element class must be given explicitly, because a raw ArrayList would otherwise
            // be filled with untyped values.
            ArrayList<StructureOffer> structureOffers = json.readValue(ArrayList.class, StructureOffer.class, structureOffersJs);
            CacheStructuresOffersService.updateData(structureOffers);
        }
        drawContent();
    }

    /**
     * The header is built once, from the deal detail given to the constructor; later redraws of
     * the body do not refresh the description, level or remaining time shown here.
     */
    private void drawTitleBar()
    {
        Table tablTitle = getTitleTable();
        tablTitle.setDebug(false);
        tablTitle.clear();
        tablTitle.left();

        tablTitle.add(iconaDialogTitle(icona));
        tablTitle.add(new Label(LocalizedStrings.getString("building") + ": ", LabelStyles.tit_dialog_green)).padLeft(45f);

        tablTitle.add(new Label(LocalizedStrings.getString(detailDealStructure.getDescription()), LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));
        tablTitle.add(drawVerticalLine()).expandY().fillY().padLeft(45f).padTop(45f).padBottom(45f);

        tablTitle.add(new Label(LocalizedStrings.getString("level") + ": ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45f);

        tablTitle.add(new Label(String.valueOf(detailDealStructure.getLevel()), LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));
        tablTitle.add(drawVerticalLine()).expandY().fillY().padLeft(45f).padTop(45f).padBottom(45f);

        tablTitle.add(new Label(LocalizedStrings.getString("player") + ": ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45f);

        tablTitle.add(new Label(PlayersService.getUserName(userDetail), LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));
        tablTitle.add(drawVerticalLine()).expandY().fillY().padLeft(45f).padTop(45f).padBottom(45f);

        tablTitle.add(new Label(LocalizedStrings.getString("expire") + ": ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45f);

        // Remaining time is measured against the server-synchronized clock rather than the device
        // clock, then formatted as a short future duration.
        String nowSincronized = CacheServerService.getNow_ServerDateSincronized();
        String timeExpire = DateTime.getShortTimeFuture(DateTime.secondsDifference(detailDealStructure.getDateTimeExpire(), nowSincronized));
        tablTitle.add(new Label(timeExpire, LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));

        // An expanding empty actor takes up the free width, so the close button ends up at the
        // right edge.
        tablTitle.add(new Actor()).expand();

        addCloseButton(tablTitle);
    }


    public void drawContent()
    {
        Table contentTable = getContentTable();
        contentTable.clear();
        contentTable.top();


        // Only offers belonging to this deal are kept, ordered by price, and the same list feeds
        // both the offer list and the right-hand panel.
        ArrayList<StructureOffer> offerts = CacheStructuresOffersService.sortByPrice(CacheStructuresOffersService.getFiltredByDeal(detailDealStructure.getIdDeal(), false));

        ArrayList<StructureDeal> structureDealsServer = CacheStructuresDealsService.getStructureDeals();
        ArrayList<Structure> myStructures = CacheStructuresService.getStructures();

        // Deal details are rebuilt from the current deals cache and the player's structures. The
        // entry with a matching id replaces the stored one, so an update applied by
        // onSSE_SaleEvent reaches the panels. If nothing matches, the previous detail is kept.
        java.util.List<StructureDealsDetail> structureDealsDetails = StructureService.getStructureDealsDetails(structureDealsServer, myStructures);
        for (StructureDealsDetail dealsDetails : structureDealsDetails)
        {
            if (dealsDetails.getIdDeal().equals(detailDealStructure.getIdDeal()))
            {
                detailDealStructure = dealsDetails;
            }
        }


        Gdx.app.log(TAG_LOG, "detailDealStructure.getIdDeal() " + detailDealStructure.getIdDeal());
        OffersList listTrading = new OffersList(world3dMap, atlas, typeStructure, offerts, detailDealStructure.getDealType(), Colors.BG_POPUP_LIGHT);
        // Each column is given half of the content table's width as it stands at draw time.
        contentTable.add(listTrading).width(contentTable.getWidth() / 2f).fillX().expandX().fillY().expandY().top();

        // A dealType of 2 shows the counter-offer panel. Any other value shows the buy panel,
        // which also receives the parent trading dialog.
        if (detailDealStructure.getDealType() == 2)
        {
            MyOfferPanelRight myOfferPanel = new MyOfferPanelRight(world3dMap, this, structure, offerts, detailDealStructure, stageLoading);
            contentTable.add(myOfferPanel).width(contentTable.getWidth() / 2f).top().expandY().fillY().fillX().expandX();
        } else
        {
            MyBuyPanelRight myOfferPanel = new MyBuyPanelRight(world3dMap, this.dialogTradingStructures, this, structure, offerts, detailDealStructure, stageLoading);
            contentTable.add(myOfferPanel).width(contentTable.getWidth() / 2f).top().expandY().fillY().fillX().expandX();
        }
    }


    /**
     * The response argument is a preset message. A non-empty value always ends in an alert and no
     * request, so a caller must pass an empty string to send the offer. from tells the success
     * handler what to do afterwards.
     */
    protected void doAnOffer(String response, final Double price, final String from)
    {
        StructureCfg structureCfg = CacheStructureCfgService.getCfgByStructure(structure);
        ArrayList<Structure> myStructure_mineAndBuy = CacheStructuresService.getOnlyMyStructures();
        // The price is converted with new BigDecimal(double), which keeps the exact binary value;
        // for example, 0.1 becomes 0.1000000000000000055511151231257827021181583404541015625.
        StructureActivation structureActivation = StructureService.canStartStructure(LocalGameData.getGameData(), structureCfg, myStructure_mineAndBuy, ClientConfigService.getClientConfig(), new BigDecimal(price.doubleValue()));
        Gdx.app.log("doAnOffer", "canStartStructure " + structureActivation.getResult());
        // Results 1, 3 and 4 replace the response with a localized reason; 3 and 4 also pass along
        // the activation message. Any other result keeps the caller's response. For example,
        // result 4 with message m shows the maxNumStructures text filled with m, and nothing is
        // sent.
        if (structureActivation.getResult() == 1)
            response = LocalizedStrings.getString("noEnoughMoney");
        else if (structureActivation.getResult() == 3)
            response = LocalizedStrings.getString("notEnoughPower_buyBuild", structureActivation.getMessage());
        else if (structureActivation.getResult() == 4)
            response = LocalizedStrings.getString("maxNumStructures", structureActivation.getMessage());

        if (!response.isEmpty())
        {
            ((Main) Gdx.app.getApplicationListener()).showAlert(response, AlertDialog.MESSAGE_TYPE.GENERIC);
        } else
        {
            // The payload holds the deal id, the buyer's user id, the offered price and the server
            // id.
            StructureOfferData structureOfferData = new StructureOfferData();
            structureOfferData.setIdDeal(detailDealStructure.getIdDeal());
            structureOfferData.setIdUserBuyer(LocalGameData.getUser().getIdUser());
            structureOfferData.setPrice(price);
            structureOfferData.setIdServer(LocalGameData.getGameData().getIdServer());

            Json json = new Json();
            // Output type json writes standard quoted JSON instead of libGDX's default minimal
            // format.
            json.setOutputType(JsonWriter.OutputType.json);
            String offerDataSerialized = json.toJson(structureOfferData);

            APIParameters parameters = new APIParameters(offerDataSerialized);
            new DataHelperManager(1014, parameters)
            {
                @Override
                public void onSuccess(JsonValue response)
                {
                    super.onSuccess(response);

                    Json json = new Json();
                    json.setIgnoreUnknownFields(true);
                    // When the server reports an error, its code is shown through the map, this
                    // dialog is closed and none of the caches are touched.
                    JsonValue errorHandler = response.get("errorHandler");
                    if (errorHandler != null)
                    {
                        removeLoading();
                        ErrorResponse errorResponse = json.readValue(ErrorResponse.class, errorHandler);
                        world3dMap.showAlertByServer(errorResponse.getErrorCode(), null);
                        DialogTradingAsta.this.dispose();
                    } else
                    {
                        // gameData is read without a null check, unlike the optional sections that
                        // follow.
                        GameData gameData = json.readValue(GameData.class, response.get("gameData"));
                        world3dMap.refreshGameDate(gameData);

                        JsonValue structures = response.get("structures");
                        if (structures != null)
                        {
                            ArrayList<Structure> structuresServer = json.readValue(ArrayList.class, Structure.class, structures);
                            CacheStructuresService.updateData(structuresServer);
                        }

                        // This local variable hides the structure field, which is why the field is
                        // reached below as DialogTradingAsta.this.structure.
                        JsonValue structure = response.get("structure");
                        if (structure != null)
                        {
                            Structure newStructure = json.readValue(Structure.class, structure);
                            CacheStructuresService.updateData(newStructure);
                        }

                        JsonValue structureOffers = response.get("structureOffers");
                        if (structureOffers != null)
                        {
                            ArrayList<StructureOffer> structureOffersServer = json.readValue(ArrayList.class, StructureOffer.class, structureOffers);
                            CacheStructuresOffersService.updateData(structureOffersServer);
                        }

                        removeLoading();
                        // "offerPanel" redraws the body so the new offer list appears. "buyPanel"
                        // adds the structure to the map and closes both this dialog and the parent
                        // trading dialog. Any other value only removes the loader.
                        if (from.equals("offerPanel"))
                        {
                            drawContent();
                        } else if (from.equals("buyPanel"))
                        {
                            world3dMap.addStructureOrphan(DialogTradingAsta.this.structure);
                            dialogTradingStructures.dispose();
                            DialogTradingAsta.this.dispose();
                        }
                    }
                }

                @Override
                public void onFail(Throwable failException)
                {
                    super.onFail(failException);
                    Gdx.app.error("NEW_STRUCTURE_OFFER", "DataHelperManager OnFAIL " + failException.toString());
                    removeLoading();
                }

                @Override
                public void onCancel()
                {
                    super.onCancel();
                    removeLoading();
                }

                @Override
                public void onWait()
                {
                    super.onWait();
                    if (loader == null)
                        loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }
            };
        }
    }

    @Override
    public void dispose()
    {
        // The listener is removed before the base dispose runs, so no sale event redraws a dialog
        // that is being torn down.
        SSEMessageListenerModel.getInstance().removeListener(this);
        super.dispose();
    }

    @Override
    public void onGetNewGenericSSEMessage(int typeMessage, String msg)
    {

    }

    @Override
    public void onGetErrorSSE(Throwable e)
    {

    }

    @Override
    public void onSSE_SaleEvent(int typeSSE, StructureDeal deal)
    {
        // Events are not filtered by deal id or typeSSE, so any sale update redraws this dialog.
        // drawContent then picks up the updated deal through the rebuilt details.
        Gdx.app.log("trading asta", "Update Deal: " + deal);
        CacheStructuresDealsService.updateData(deal);
        drawContent();
    }
}
