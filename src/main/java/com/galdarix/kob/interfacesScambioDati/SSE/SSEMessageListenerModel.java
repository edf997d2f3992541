/*
 * Routes server-sent event messages, each a type code plus a JSON text, into the client's caches
 * and registered listeners. onGetMessage hands each message to a new worker thread, where
 * updateChacheDatas parses the JSON, reads each recognised top-level key into model objects and
 * updates the matching cache service, some directly and some via the render thread. It then posts
 * one render-thread runnable that calls the generic callback on the registered listeners and the
 * typed callbacks chosen by the type code. The listener list and the optional World3dMap are
 * shared state held by the single instance.
 */
package com.galdarix.kob.interfacesScambioDati.SSE;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.model.BalanceSheetStructure;
import com.galdarix.kob.model.Communication;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.PowerCfg;
import com.galdarix.kob.model.Research;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.StructureDeal;
import com.galdarix.kob.model.StructureOffer;
import com.galdarix.kob.model.UserResearch;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.service.CacheResearchService;
import com.galdarix.kob.service.CacheStructureCfgService;
import com.galdarix.kob.service.CacheStructuresBalanceService;
import com.galdarix.kob.service.CacheStructuresDealsService;
import com.galdarix.kob.service.CacheStructuresOffersService;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.service.CacheUserResearchService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public class SSEMessageListenerModel {
    /**
     * Created lazily by getInstance; the private constructor means only this instance is handed
     * out.
     */
    private static SSEMessageListenerModel mInstance;
    /**
     * Registered listeners in add order; add, remove and the per-message snapshot lock on this
     * list, while the generic and error callbacks iterate it directly on the render thread.
     */
    private ArrayList<OnGenericSSEListener> mListeners = new ArrayList<>();

    private SSEMessageListenerModel() {}

    /**
     * Target for gameData refreshes; while null, the gameData key is not even parsed.
     */
    private World3dMap world3dMap;

    public static SSEMessageListenerModel getInstance(){
        if (mInstance == null) {
            mInstance = new SSEMessageListenerModel();
        }
        return mInstance;
    }

    /**
     * Appends without a duplicate check, so a listener added twice receives every callback twice
     * until it is removed twice.
     */
    public void setListener(OnGenericSSEListener listener) {
        synchronized (this.mListeners) {
            this.mListeners.add(listener);
        }
        Gdx.app.log("SSEMOdel","SSE: addListener sizeAFter:" + mListeners.size());
    }

    /**
     * Removes one occurrence matched by equals; removing a listener that is not registered leaves
     * the list unchanged.
     */
    public void removeListener(OnGenericSSEListener listener) {
        synchronized (this.mListeners) {
            this.mListeners.remove(listener);
        }
        Gdx.app.log("SSEMOdel","SSE: removeListener sizeAfter:" + mListeners.size());

    }

    /**
     * Returns at once; parsing, cache updates and callbacks all happen after this call, off the
     * calling thread.
     */
    public void onGetMessage(int type, String message) {
        Gdx.app.log("SSEMOdel","SSE: onGetNewSSEMessage: "+type);
        final int finalType = type;
        final String finalMessage = message;

        // A fresh thread per message means two messages may finish processing, and post their
        // callbacks, in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateChacheDatas(finalType, finalMessage);
            }
        }).start();
    }

    /**
     * Null or empty message text produces no cache change and no callback at all, not even the
     * generic one.
     */
    private void updateChacheDatas(int type, String message) {

        final int finalType = type;
        final String finalMessage = message;
        // Typed callbacks use this message's own snapshot of the listeners, so adds and removes
        // made while it is processed do not break those loops.
        final CopyOnWriteArrayList<OnGenericSSEListener> safeListeners;
        synchronized (mListeners) {
            safeListeners = new CopyOnWriteArrayList<>(mListeners);
        }

        if (message != null && !message.isEmpty()) {
            Gdx.app.log("SSEMOdel", "SSE: updateChacheDatas: " + finalType);
            final Json json = new Json();
            // Fields absent from the model classes are skipped instead of failing the read.
            json.setIgnoreUnknownFields(true);
            // Malformed JSON is reported through onFail, and that message reaches no other
            // listener callback.
            final JsonValue jsonData;
            try {
                jsonData = new JsonReader().parse(message);
            } catch (RuntimeException e) {
                onFail(e);
                return;
            }


            Structure structure;
            StructureDeal structureDeal;
            ArrayList<PowerCfg> powersCfgList;
            //-- GAMEDATA
            final JsonValue gameData = jsonData.get("gameData");
            // Read once, so a concurrent setWorl3D call cannot change the target between the null
            // check and the posted refresh.
            final World3dMap finalWorld3dMap = world3dMap;
            if (gameData != null && finalWorld3dMap != null) {
                // GameData is parsed on the worker thread; only the refresh itself runs on the
                // render thread.
                final GameData newGameData = json.readValue(GameData.class, gameData);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        finalWorld3dMap.refreshGameDate(newGameData);
                    }
                });
            }
            //-- STRUCTURES
            final JsonValue structures = jsonData.get("structures");
            if (structures != null) {
                final ArrayList<Structure> ownedStructures = json.readValue(ArrayList.class, Structure.class, structures);

                // The structure list is applied on the render thread, whereas the single structure
                // below updates the same cache directly on this worker thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        CacheStructuresService.updateData(ownedStructures);
                    }
                });
            }

            //-- STRUCTURE
            final JsonValue structure1 = jsonData.get("structure");
            // Reset so the final copy below is null when the message has no structure key, which
            // then suppresses the upgrade callbacks.
            structure = null;
            if (structure1 != null) {
                Gdx.app.log("SSEMOdel", "SSE: structure update");
                structure = json.readValue(Structure.class, structure1);
                CacheStructuresService.updateData(structure);
            }
            //-- STRUCTURES_CFG
            final JsonValue structuresCfg = jsonData.get("structuresCfg");
            if (structuresCfg != null) {
                // Config, deal, offer, research and user research caches are updated on this
                // worker thread as soon as each value is parsed.
                ArrayList<StructureCfg> structureCfgs = json.readValue(ArrayList.class, StructureCfg.class, structuresCfg);
                CacheStructureCfgService.updateData(structureCfgs);
            }
            //-- POWERS_CFG
            powersCfgList = null;
            final JsonValue powersCfg = jsonData.get("powersCfg");
            if (powersCfg != null) {
                powersCfgList = json.readValue(ArrayList.class, PowerCfg.class, powersCfg);
                // Sorted with World3dMap.LevelComparator before it can reach power listeners.
                Collections.sort(powersCfgList, new World3dMap.LevelComparator());
            }
            // When both keys are present, this powerCfg list replaces the powersCfg list read
            // above; both are sorted the same way.
            final JsonValue powerCfg = jsonData.get("powerCfg");
            if (powerCfg != null) {
                powersCfgList = json.readValue(ArrayList.class, PowerCfg.class, powerCfg);
                Collections.sort(powersCfgList, new World3dMap.LevelComparator());
            }
            final ArrayList<PowerCfg> finalPowersCfg = powersCfgList;

            //-- STRUCTURE DEAL
            structureDeal = null;
            // Stays null without this key, yet the sale callbacks below still fire, passing the
            // null deal.
            final JsonValue structureDeal2 = jsonData.get("structureDeal");
            if (structureDeal2 != null) {
                structureDeal = json.readValue(StructureDeal.class, structureDeal2);
                CacheStructuresDealsService.updateData(structureDeal);
            }
            //-- STRUCTURE OFFER
            final JsonValue structureOffer = jsonData.get("structureOffer");
            if (structureOffer != null) {
                StructureOffer structureOffer_ = json.readValue(StructureOffer.class, structureOffer);
                CacheStructuresOffersService.updateData(structureOffer_);
            }

            //-- BALANCESHEETSTRUCTURES
            final JsonValue balanceSheetStructures = jsonData.get("balanceSheetStructures");
            if (balanceSheetStructures != null) {
                Gdx.app.log("SSEMOdel","SSE: balanceSheetStructures update");
                final ArrayList<BalanceSheetStructure> balanceSheetStructures1 = json.readValue(ArrayList.class, BalanceSheetStructure.class, balanceSheetStructures);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        CacheStructuresBalanceService.updateData(balanceSheetStructures1);
                    }
                });
            }
            //-- RESEARCH
            final JsonValue research = jsonData.get("research");
            if (research != null) {
                ArrayList<Research> researches = json.readValue(ArrayList.class, Research.class, research);
                CacheResearchService.updateData(researches);
            }

            //-- USER RESEARCH
            final JsonValue userResearch = jsonData.get("userResearch");
            if (userResearch != null) {
                ArrayList<UserResearch> userResearches = json.readValue(ArrayList.class, UserResearch.class, userResearch);
                CacheUserResearchService.updateData(userResearches);
            }

            final Structure finalStructure = structure;
            final StructureDeal finalStructureDeal = structureDeal;
            // libGDX runs posted runnables in posting order, so the render-thread cache updates
            // queued above for this message have completed before any listener here is called.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {

                    // The generic callback walks the live list rather than the snapshot and runs
                    // before any typed callback.
                    if (mListeners != null) {
                        for (OnGenericSSEListener listener : mListeners) {
                            listener.onGetNewGenericSSEMessage(finalType, finalMessage);
                        }
                    }

                    JsonValue communications = jsonData.get("communications");
                    // Parsed on the render thread; without the key, chat listeners receive an
                    // empty list rather than null.
                    ArrayList<Communication> communications2 = new ArrayList<>();
                    if (communications != null) {
                        communications2 = json.readValue(ArrayList.class, Communication.class, communications);
                    }
                    JsonValue conversations = jsonData.get("conversations");

                    // Chat listeners receive the list with the type code as status; for example,
                    // type 22 with no communications key yields an empty list and 22.
                    if (finalType == 10 || finalType == 22 || finalType == 24 || finalType == 25) {
                        if (safeListeners != null) {
                            for (OnGenericSSEListener listener : safeListeners) {
                                if (listener instanceof OnChatMessages_SSEListener) {
                                    ((OnChatMessages_SSEListener) listener).onSSE_chatMessage(communications2, finalType);
                                }
                            }
                        }
                    }

                    // These types only signal; no parsed data is passed.
                    if (finalType == 28 || finalType == 32 || finalType == 27 || finalType == 31) {
                        if (safeListeners != null) {
                            for (OnGenericSSEListener listener : safeListeners) {
                                if (listener instanceof OnSpeditionSSEListener) {
                                    ((OnSpeditionSSEListener) listener).onSpeditionChanged();
                                }
                            }
                        }
                    }

                    if (finalType == 1) {
                        // Needs a structure key in the message; a type 1 message without one
                        // reaches no upgrade listener.
                        if (safeListeners != null && finalStructure != null) {
                            for (OnGenericSSEListener listener : safeListeners) {
                                if (listener instanceof OnUpgradeSSEListener) {
                                    Gdx.app.log("SSEMOdel","SSE: IS INSTANCE OF OnUpgradeSSEListener?: "+(listener instanceof OnUpgradeSSEListener));
                                    ((OnUpgradeSSEListener) listener).onGetNewSSEMessageUPGRADE(finalStructure.getIdStructure());
                                }
                            }
                        }
                    }

                    // Example: type 8 carrying a structureDeal key caches the deal on the worker,
                    // then calls onSSE_SaleEvent(8, deal); without the key the deal argument is
                    // null.
                    if (finalType == 8 || finalType == 9 || finalType == 6 || finalType == 7 || finalType == 5) {
                        Gdx.app.log("SSEMOdel", "SSE:  FACTORY_SALE>>>> " + finalType);
                        if (safeListeners != null) {
                            for (OnGenericSSEListener listener : safeListeners) {
                                if (listener instanceof OnFactorySale_SSEListener) {
                                    Gdx.app.log("SSEMOdel", "SSE:  FACTORY_SALE SEND>>>> " + finalStructureDeal);
                                    ((OnFactorySale_SSEListener) listener).onSSE_SaleEvent(finalType, finalStructureDeal);
                                }
                            }
                        }
                    }

                    // Type 11 only signals speed listeners and passes no data.
                    if (finalType == 11) {
                        if (safeListeners != null) {
                            for (OnGenericSSEListener listener : safeListeners) {
                                if (listener instanceof OnSpeedResearchSSEListener) {
                                    ((OnSpeedResearchSSEListener) listener).onGetNewSSEMessageSpeed();
                                }
                            }
                        }
                    }

                    if (finalType == 21) {
                        // Fires only when powersCfg or powerCfg was present, passing the sorted
                        // list.
                        if (safeListeners != null && finalPowersCfg != null) {
                            for (OnGenericSSEListener listener : safeListeners) {
                                if (listener instanceof OnPowerCelebrationSSEListener) {
                                    ((OnPowerCelebrationSSEListener) listener).onGetNewSSEMessagePowerCelebration(finalPowersCfg);
                                }
                            }
                        }
                    }

                }
            });

        }
    }

    /**
     * Can be set or replaced at any time; a null value turns off gameData handling for messages
     * processed afterwards.
     */
    public void setWorl3D(World3dMap world3dMap) {
        this.world3dMap = world3dMap;
    }

    /**
     * Posted to the render thread, like the messages, and uses the live listener list.
     */
    public void onFail(final Throwable e) {
        // Each listener registered when the runnable runs is notified, so a listener removed
        // before then gets no error callback.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (mListeners != null) {
                    for (OnGenericSSEListener listener : mListeners) {
                        listener.onGetErrorSSE(e);
                    }
                }
            }
        });
    }
}
