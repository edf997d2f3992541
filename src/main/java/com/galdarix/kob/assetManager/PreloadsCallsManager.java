/*
 * Runs the startup data requests to the game server strictly one after another, then opens the 3D
 * world screen. The constructor registers nine step names and starts step 1. Each success callback
 * in loadApi stores its data in a cache service and calls onLoadedApi, which marks the step done
 * and starts the next numbered case, so no two requests overlap. Step 1 reads the server's config
 * versions and decides which config downloads can be skipped. It holds back each new version until
 * commitVersion records it after the matching download succeeds.
 */
package com.galdarix.kob.assetManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.Main;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.AssociationRanking;
import com.galdarix.kob.model.BalanceSheetGlobal.BalanceSheetGlobal;
import com.galdarix.kob.model.InventoryCFG;
import com.galdarix.kob.model.PowerCfg;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.model.StartUpEventCfgs;
import com.galdarix.kob.model.StoreProductCfgs;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.service.AssociationsService;
import com.galdarix.kob.service.CacheBalanceSheetGlobalService;
import com.galdarix.kob.service.CacheInventoryCfgService;
import com.galdarix.kob.service.CachePowerCfgService;
import com.galdarix.kob.service.CacheStartUpEventsCfgService;
import com.galdarix.kob.service.CacheStoreCfgService;
import com.galdarix.kob.service.CacheStructureCfgService;
import com.galdarix.kob.service.ClientConfigService;
import com.galdarix.kob.service.PlayersService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manager che si occupa di precaricare su chiamate della durata del loading
 * tutti i dati che dobbiamo sul server prima di iniziare ad usare il gioco.
 */
public class PreloadsCallsManager {
	/**
	 * Maps each step name to whether it has completed. Its size (nine) is the upper bound that
	 * onLoadedApi compares the step index against; HashMap iteration order plays no part in which
	 * request runs next.
	 */
	HashMap<String, Boolean> loadedApi = new HashMap<String, Boolean>();
	/**
	 * One-based number of the step in progress, matching a case of the switch in loadApi; it is 0
	 * only until the constructor starts step 1.
	 */
	private int indexApiToLoad = 0;
	private final Main mainClass;
	private final int idServer;
	private final APIParameters apiParameters;
	/**
	 * The five load flags start true and are cleared only by the step-1 callback, when the server
	 * version equals the stored one and the matching cache already holds entries. A cleared flag
	 * makes its step call onLoadedApi without sending a request.
	 */
	private boolean needLoadStructureConfig = true;
	private boolean needLoadInventoryConfig = true;
	private boolean needLoadPowerConfig = true;
	private boolean needLoadStoreConfig = true;
	private boolean needLoadStartUPConfig = true;
	/**
	 * Copy of the client config as last handed to ClientConfigService; commitVersion edits it and
	 * republishes a fresh copy. It stays null if the step-1 response had no parameters, which
	 * makes commitVersion do nothing.
	 */
	private HashMap<String, String> storedClientCfg;
	/**
	 * Server versions of configs that still need downloading, keyed by version key. Each entry is
	 * removed by commitVersion once that download succeeds, and stays here if it fails or its data
	 * is missing.
	 */
	private final HashMap<String, String> pendingCfgVersions = new HashMap<String, String>();

	public PreloadsCallsManager(Main mainClass, int idServer) {
		this.mainClass = mainClass;
		this.idServer = idServer;
		printNow("START PRELOAD");

		/* DEFINISCO TUTTE LE API DA CHIAMARE
		 * questa è in cima perchè deve essere la prima
		 */
		addLoadingApi("GET_CLIENT_CFG");

		/* configurazione delle strutture */
		addLoadingApi("GET_STRUCTURES_CFG");

		/* bilancio globale */
		addLoadingApi("GET_BALANCE_SHEET_GLOBAL");

		/* configurazione degli item */
		addLoadingApi("GET_INVENTORY_CFG");

		/* lista utenti in classifica */
		addLoadingApi("GET_RANKING");
		
		/* lista config power up */
		addLoadingApi("GET_POWER_CFG");
		
		/* lista utenti in classifica per lobby */
		addLoadingApi("GET_LOBBY_RANKING");
		
		/* lista prodotti shop*/
		addLoadingApi("GET_STORE_PRODUCTS");
		
		/* eventi strartup*/
		addLoadingApi("GET_STARTUP_EVENT");
		
		/* parametri comuni alle chiamate: idServer e idUser */
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("idServer",String.valueOf(idServer));
		// The current user's id is read once, at construction, so the user must already be known
		// to LocalGameData when preloading starts.
		p.put("idUser", String.valueOf(LocalGameData.getUser().getIdUser()));
		// Steps 4, 8 and 9 do not use this object; they build their own parameters holding only
		// idServer.
		apiParameters = new APIParameters(p);
		
		//lancio il caricamento della prima
		indexApiToLoad = 1;
		// Only step 1 is started here and every later step is started from onLoadedApi. The order
		// is therefore fixed by the case numbers in loadApi, not by the order of the addLoadingApi
		// calls above.
		loadApi(indexApiToLoad);
	}

	private void printNow(String string) {
		mainClass.printNow(string);
	}

	private void onLoadedApi(String api){
		printNow(api +" PROCESSED");
		// This log evaluates isAllPreloaded before the current step is marked, so it shows the
		// state before the update.
		Gdx.app.log("PRELOAD","loaded APi: " + api + ":" + loadedApi.get(api) + " allLoaded: " + isAllPreloaded() + " loadedApi.size() " + loadedApi.size());
		loadedApi.put(api, true);

		// The index is pre-incremented, then compared with the nine registered steps. After step 9
		// it becomes 10, which exceeds 9, so no request starts and the all-done check decides. A
		// name registered without a matching case would hit the default branch, and the chain
		// would never advance again.
		if(++indexApiToLoad <= loadedApi.size()) {
			Gdx.app.log("PRELOAD","load next");
			loadApi(indexApiToLoad);
		}
		else if(isAllPreloaded()) {
			Gdx.app.log("PRELOAD","load ALLL ");
			// Reached only when every flag is true; since each step marks itself before getting
			// here, finishing step 9 after eight successful steps is what opens the world screen.
			mainClass.navigateTo(Main.Screens.WORLD3d);
		}
	}

	private void addLoadingApi(String api) {
		loadedApi.put(api, false);
	}

	/**
	 * Returns false at the first step not yet done. When it returns true it also writes a log
	 * line, so every such call logs again.
	 */
	private boolean isAllPreloaded() {
		for (Boolean v : loadedApi.values()) {
			if(!v)
				return false;
		}
		mainClass.addLog("ALL DATA LOADED FROM SERVER");
		return true;
	}

	/**
	 * Each of these reads the version currently recorded in ClientConfigService. It returns "-1"
	 * when no client config is stored at all, and null when the config exists but lacks the key;
	 * null never equals a server version, so a missing key forces the download.
	 */
	private String getOldVersionStartUpEventCnfg() {
		return ClientConfigService.getClientConfig() != null ? ClientConfigService.getClientConfig().get("startUpEventCfgVersion") : "-1";
	}
	private String getOldVersionStructureCnfg() {
		return ClientConfigService.getClientConfig() != null ? ClientConfigService.getClientConfig().get("structureCfgVersion") : "-1";
	}
	private String getOldVersionInventoryCnfg() {
		return ClientConfigService.getClientConfig() != null ? ClientConfigService.getClientConfig().get("inventoryCfgVersion") : "-1";
	}
	private String getOldVersionStoreCnfg() {
		return ClientConfigService.getClientConfig() != null ? ClientConfigService.getClientConfig().get("storeProductsCfgVersion") : "-1";
	}
	private String getOldVersionPowerCnfg() {
		return ClientConfigService.getClientConfig() != null ? ClientConfigService.getClientConfig().get("powerCfgVersion") : "-1";
	}

	/**
	 * Acts only for a config that will be downloaded and whose key the server sent. It moves the
	 * new version into pendingCfgVersions and puts the old one back in cfg, or drops the key when
	 * there was none, so ClientConfigService does not report the new version before its data
	 * arrives. Example: stored "3", server "4" gives pending "4", while cfg keeps "3".
	 */
	private void holdVersion(HashMap<String, String> cfg, String key, boolean needLoad, String oldVersion) {
		if(needLoad && cfg.containsKey(key)) {
			pendingCfgVersions.put(key, cfg.get(key));
			if(oldVersion != null) cfg.put(key, oldVersion); else cfg.remove(key);
		}
	}

	/**
	 * Called only from success callbacks after a cache has been replaced. It takes the held
	 * version, writes it into storedClientCfg and republishes a new copy. It does nothing for a
	 * skipped config (nothing was held) or when step 1 received no parameters.
	 */
	private void commitVersion(String key) {
		String version = pendingCfgVersions.remove(key);
		if(version != null && storedClientCfg != null) {
			storedClientCfg.put(key, version);
			ClientConfigService.initClientConfig(new HashMap<String, String>(storedClientCfg));
		}
	}
	
	
	/**
	 * Carica l'api passata
	 * @param apiIndex
	 */
	private void loadApi(final int apiIndex) {
		// Each case sends one request through a DataHelperManager identified by the number given
		// to its constructor, and advances the chain only from its success callback. The instances
		// are not kept, so those callbacks are the only link back to this manager.
		if(Configuration.LOG_MEDIUM) Gdx.app.log("PRELOAD","start loaded APi: " + apiIndex);

		switch(apiIndex) {

		case 1:
			mainClass.addLog("GET_CLIENT_CFG");
			printNow("GET_CLIENT_CFG START");
			new DataHelperManager(29,apiParameters) {

				@Override
				public void onFail(Throwable t) {
					// In step 1, nothing in the fail, cancel or wait overrides calls onLoadedApi
					// or onFailCall, so a failed client-config request never moves this manager to
					// step 2.
					super.onFail(t);
				}

				@Override 
				public void onSuccess(JsonValue jResponse) {
					printNow("GET_CLIENT_CFG SUCCESS");
					super.onSuccess(jResponse);

                    Json data = new Json();
                    data.setIgnoreUnknownFields(true);
					
					JsonValue jsonValue = jResponse.get("parameters");
					
					// Without a parameters object the client config is left untouched, all five
					// load flags stay true so every config is downloaded, and storedClientCfg
					// stays null.
					if(jsonValue!=null) {						
						
						//versioni delle configurazioni già salvate
						
						String oldStructureCfgVersion = getOldVersionStructureCnfg();
						
						String oldInventoryCfgVersion = getOldVersionInventoryCnfg();
						
						String oldPowerCfgVersion = getOldVersionPowerCnfg();
						
						String oldStoreCfgVersion = getOldVersionStoreCnfg();
						
						String oldStartUpCfgVersion = getOldVersionStartUpEventCnfg();
						
						HashMap<String, String> clientCfgMap = new HashMap<String, String>();
		                // Every parameter is copied as a string, and the five version keys also
		                // decide their load flag. Example: stored structureCfgVersion "3", server
		                // "3" and a non-empty structure cache clears the flag and skips step 2. A
		                // server value of "4", or an empty cache, leaves the flag true.
		                for (JsonValue value : jsonValue) {
		                	clientCfgMap.put(value.name, value.asString());
		                	
		                	if(value.name.equals("structureCfgVersion")) {
		                		String structureCfgVersion = value.asString();
		            			ArrayList<StructureCfg> structureCfg = CacheStructureCfgService.getStructureCfg();
		                		Boolean hasData = structureCfg != null && structureCfg.size() > 0;
		                		if(structureCfgVersion.equals(oldStructureCfgVersion) && hasData) {
		                			needLoadStructureConfig = false;
		                		}
		                	} else if(value.name.equals("inventoryCfgVersion")) {
		                		String inventoryCfgVersion = value.asString();
		            			ArrayList<InventoryCFG> inventoryCfg = CacheInventoryCfgService.getInventoryCFG();
		                		Boolean hasData = inventoryCfg != null && inventoryCfg.size() > 0;
		                		if(inventoryCfgVersion.equals(oldInventoryCfgVersion) && hasData) {
		                			needLoadInventoryConfig = false;
		                		}
		                	} else if(value.name.equals("powerCfgVersion")) {
		                		String powerCfgVersion = value.asString();
		            			ArrayList<PowerCfg> powerCfg = CachePowerCfgService.getDatas();
		                		Boolean hasData = powerCfg != null && powerCfg.size() > 0;
		                		if(powerCfgVersion.equals(oldPowerCfgVersion) && hasData) {
		                			needLoadPowerConfig = false;
		                		}
		                	} else if(value.name.equals("storeProductsCfgVersion")) {
		                		String storeProductsCfgVersion = value.asString();
		            			ArrayList<StoreProductCfgs> structureCfg = CacheStoreCfgService.getStoreProductCfgs();
		                		Boolean hasData = structureCfg != null && structureCfg.size() > 0;
		                		if(storeProductsCfgVersion.equals(oldStoreCfgVersion) && hasData) {
		                			needLoadStoreConfig = false;
		                		}
		                	} else if(value.name.equals("startUpEventCfgVersion")) {
		                		String startUpEventCfgVersion = value.asString();
		            			ArrayList<StartUpEventCfgs> startUpEventCfgs = CacheStartUpEventsCfgService.getStartUpEventsCfgs();
		                		Boolean hasData = startUpEventCfgs != null && startUpEventCfgs.size() > 0;
		                		if(startUpEventCfgVersion.equals(oldStartUpCfgVersion) && hasData) {
		                			needLoadStartUPConfig = false;
		                		}
		                	} 
		                }
		                
		                // Runs after the loop so the flags are final, swapping the new version for
		                // the old one on each config still to download.
		                holdVersion(clientCfgMap, "structureCfgVersion", needLoadStructureConfig, oldStructureCfgVersion);
		                holdVersion(clientCfgMap, "inventoryCfgVersion", needLoadInventoryConfig, oldInventoryCfgVersion);
		                holdVersion(clientCfgMap, "powerCfgVersion", needLoadPowerConfig, oldPowerCfgVersion);
		                holdVersion(clientCfgMap, "storeProductsCfgVersion", needLoadStoreConfig, oldStoreCfgVersion);
		                holdVersion(clientCfgMap, "startUpEventCfgVersion", needLoadStartUPConfig, oldStartUpCfgVersion);
		                // A separate copy lets commitVersion edit and republish without touching
		                // the map handed to ClientConfigService.
		                storedClientCfg = new HashMap<String, String>(clientCfgMap);
		                ClientConfigService.initClientConfig(clientCfgMap);
					}					

					// Called even when parameters were missing, so the chain continues with all
					// configs marked for download.
					onLoadedApi("GET_CLIENT_CFG");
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

			break;
		case 2:
			printNow("GET_STRUCTURES_CFG START");
			// False only when step 1 found the same version and cached data; the skip branch still
			// marks the step done so the chain goes on.
			if(needLoadStructureConfig) {
				mainClass.addLog("GET_STRUCTURES_CFG");
				new DataHelperManager(20,apiParameters) {
					@Override 
					public void onSuccess(JsonValue jResponse) {
						printNow("GET_STRUCTURES_CFG SUCCESS");
						super.onSuccess(jResponse);
						Json data = new Json();
	                    data.setIgnoreUnknownFields(true);
						JsonValue jsonValue = jResponse.get("structuresCfg");
						
						@SuppressWarnings("unchecked")
						ArrayList<StructureCfg> structureCfg = (ArrayList<StructureCfg>) data.readValue(ArrayList.class, StructureCfg.class, jsonValue);

						ArrayList<StructureCfg> structureCfgTmp = CacheStructureCfgService.getStructureCfg();
						CacheStructureCfgService.initStructureCfg(structureCfg);
						// The version is committed only after the cache holds the new list, so a
						// failure earlier keeps the old version recorded and the download is
						// requested again next time.
						commitVersion("structureCfgVersion");
						onLoadedApi("GET_STRUCTURES_CFG");
					}

					@Override
					public void onFail(Throwable t) {
						onFailCall();
					}

					@Override
					public void onCancel() {
						onFailCall();
					}
				};
			} else{
				onLoadedApi("GET_STRUCTURES_CFG");
			}
			
			break;
		case 3:
			printNow("GET_BALANCE_SHEET_GLOBAL START");
			mainClass.addLog("GET_BALANCE_SHEET_GLOBAL");
			// Balance sheets have no version check and are requested on every preload, replacing
			// the cached list.
			new DataHelperManager(12,apiParameters) {

				@SuppressWarnings("unchecked")
				@Override 
				public void onSuccess(JsonValue jResponse) {
					printNow("GET_BALANCE_SHEET_GLOBAL SUCCESS");
					super.onSuccess(jResponse);
					Json data = new Json();
                    data.setIgnoreUnknownFields(true);
					JsonValue jsonValue = jResponse.get("balanceSheetGlobals");
					
					ArrayList<BalanceSheetGlobal> structuresBalance = (ArrayList<BalanceSheetGlobal>) data.readValue(ArrayList.class, BalanceSheetGlobal.class, jsonValue);
					CacheBalanceSheetGlobalService.initStructuresBalance(structuresBalance);
					onLoadedApi("GET_BALANCE_SHEET_GLOBAL");
				}

				@Override
				public void onFail(Throwable t) {
					onFailCall();
				}

				@Override
				public void onCancel() {
					onFailCall();
				}
			};

			break;
		case 4:
			if(needLoadInventoryConfig) {
				printNow("GET_INVENTORY_CFG START");
				HashMap<String, String> p = new HashMap<String, String>();
				p.put("idServer",String.valueOf(idServer));
				// Shadows the shared field, so this request carries idServer without idUser.
				APIParameters apiParameters = new APIParameters(p);
				
				mainClass.addLog("GET_INVENTORY_CFG");
				new DataHelperManager(21,apiParameters) {

					@Override 
					public void onSuccess(JsonValue jResponse) {
						printNow("GET_INVENTORY_CFG SUCCESS");
						super.onSuccess(jResponse);
						// On a null response the cache and version are left as they were, but the
						// step is still marked done.
						if (jResponse != null) {
							
							Json data = new Json();
		                    data.setIgnoreUnknownFields(true);
							 JsonValue jsonValue = jResponse.get("inventoriesCfg");
							
							@SuppressWarnings("unchecked")
							ArrayList<InventoryCFG> inventoryCFG = (ArrayList<InventoryCFG>) data.readValue(ArrayList.class, InventoryCFG.class, jsonValue);
							
							CacheInventoryCfgService.initInventoryCFG(inventoryCFG);
							commitVersion("inventoryCfgVersion");
							Gdx.app.log("PRELOAD","GET_INVENTORY_CFG inventoryCFG OK");
						} else {
							Gdx.app.error("PRELOAD","GET_INVENTORY_CFG inventoryCFG: data return null");
						}
						onLoadedApi("GET_INVENTORY_CFG");
					}

					@Override
					public void onFail(Throwable t) {
						onFailCall();
					}

					@Override
					public void onCancel() {
						onFailCall();
					}
				};
			} else {
				onLoadedApi("GET_INVENTORY_CFG");
			}
			
			break;
		case 5:
			printNow("GET_RANKING START");
			mainClass.addLog("GET_RANKING");
			new DataHelperManager(4,apiParameters) {

				@SuppressWarnings("unchecked")
				@Override 
				public void onSuccess(JsonValue jResponse) {
					printNow("GET_RANKING SUCCESS");
					super.onSuccess(jResponse);
					
					Json data = new Json();
                    data.setIgnoreUnknownFields(true);
					// The array is looked up under the entity name that APIDefinition gives for
					// request 4, the same id this request uses, rather than a fixed key.
					JsonValue jsonValue = jResponse.get(APIDefinition.getAPIDefinition(4).getEntity());
					
					ArrayList<Ranking_v7> userDataList = (ArrayList<Ranking_v7>) data.readValue(ArrayList.class, Ranking_v7.class, jsonValue);
					PlayersService.saveUsersRanking(userDataList);
					
					onLoadedApi("GET_RANKING");
				}

				@Override
				public void onFail(Throwable t) {
					onFailCall();
				}

				@Override
				public void onCancel() {
					onFailCall();
				}
			};
			break;
		case 6:		
			printNow("GET_POWER_CFG START");
			if(needLoadPowerConfig) {
				mainClass.addLog("GET_POWER_CFG");
				new DataHelperManager(39,apiParameters) {
					@Override 
					public void onSuccess(JsonValue jResponse) {
						printNow("GET_POWER_CFG SUCCESS");
						super.onSuccess(jResponse);
						
						Json data = new Json();
	                    data.setIgnoreUnknownFields(true);
						JsonValue jsonValue = jResponse.get("powersCfg");						
						
						// If "powersCfg" is missing, the old cache stays, no version is committed
						// and the step still completes.
						if(jsonValue!=null) {	
							@SuppressWarnings("unchecked")
							ArrayList<PowerCfg> list = (ArrayList<PowerCfg>) data.readValue(ArrayList.class, PowerCfg.class, jsonValue);
							CachePowerCfgService.initData(list);
							commitVersion("powerCfgVersion");
						} 						

						onLoadedApi("GET_POWER_CFG");
					}

					@Override
					public void onFail(Throwable t) {
						onFailCall();
					}

					@Override
					public void onCancel() {
						onFailCall();
					}
				};
			} else {
				onLoadedApi("GET_POWER_CFG");
			}
			break;
			
		case 7:
			printNow("GET_LOBBY_RANKING START");
			mainClass.addLog("GET_LOBBY_RANKING");
			new DataHelperManager(41,apiParameters) {

				@SuppressWarnings("unchecked")
				@Override 
				public void onSuccess(JsonValue jResponse) {
					printNow("GET_LOBBY_RANKING SUCCESS");
					super.onSuccess(jResponse);
					Json data = new Json();
                    data.setIgnoreUnknownFields(true);
                    if(jResponse!=null) {   
                    	// The whole response is read as the list, not a named field inside it.
                    	ArrayList<AssociationRanking> list = (ArrayList<AssociationRanking>) data.readValue(ArrayList.class, AssociationRanking.class, jResponse);
						AssociationsService.saveUsersRanking(list);
					}							
					
					onLoadedApi("GET_LOBBY_RANKING");
				}

				@Override
				public void onFail(Throwable t) {
					onFailCall();
				}

				@Override
				public void onCancel() {
					onFailCall();
				}
			};
			break;
		
		case 8:
			
			if(needLoadStoreConfig) {
				printNow("GET_STORE_PRODUCTS START");
				HashMap<String, String> p = new HashMap<String, String>();
				p.put("idServer",String.valueOf(idServer));
				// Same idServer-only parameters as step 4.
				APIParameters apiParameters = new APIParameters(p);
				
				mainClass.addLog("GET_STORE_PRODUCTS");			
				new DataHelperManager(43,apiParameters) {
					@Override 
					public void onSuccess(JsonValue jResponse) {
						printNow("GET_STORE_PRODUCTS SUCCESS");
						super.onSuccess(jResponse);
						Json data = new Json();
	                    data.setIgnoreUnknownFields(true);
						JsonValue jsonValue = jResponse.get("storeProductCfgs");						
						
						// A missing "storeProductCfgs" leaves the cache and version unchanged
						// while the chain still advances.
						if(jsonValue!=null) {	
							@SuppressWarnings("unchecked")
							ArrayList<StoreProductCfgs> list = (ArrayList<StoreProductCfgs>) data.readValue(ArrayList.class, StoreProductCfgs.class, jsonValue);
							CacheStoreCfgService.initStoreProductCfgs(list);
							commitVersion("storeProductsCfgVersion");
						} 						

						onLoadedApi("GET_STORE_PRODUCTS");
					}
	
					@Override
					public void onFail(Throwable t) {
						onFailCall();
					}
	
					@Override
					public void onCancel() {
						onFailCall();
					}
				};
			} else {
				onLoadedApi("GET_STORE_PRODUCTS");
			}
			break;
			
		case 9:
		
			if(needLoadStartUPConfig) {
				printNow("GET_STARTUP_EVENT START");
				HashMap<String, String> p = new HashMap<String, String>();
				p.put("idServer",String.valueOf(idServer));
				APIParameters apiParameters = new APIParameters(p);
				
				mainClass.addLog("GET_STARTUP_EVENT");			
				new DataHelperManager(46,apiParameters) {
					@Override 
					public void onSuccess(JsonValue jResponse) {
						printNow("GET_STARTUP_EVENT SUCCESS");
						super.onSuccess(jResponse);
						Json data = new Json();
	                    data.setIgnoreUnknownFields(true);
						JsonValue jsonValue = jResponse.get("startUpEventCfgs");						
						
						// A missing "startUpEventCfgs" leaves the cache and version unchanged;
						// this is the last step, so onLoadedApi then checks for completion.
						if(jsonValue!=null) {	
							@SuppressWarnings("unchecked")
							ArrayList<StartUpEventCfgs> list = (ArrayList<StartUpEventCfgs>) data.readValue(ArrayList.class, StartUpEventCfgs.class, jsonValue);
							CacheStartUpEventsCfgService.initEventsCfgs(list);
							commitVersion("startUpEventCfgVersion");
						} 						

						onLoadedApi("GET_STARTUP_EVENT");
					}
	
					@Override
					public void onFail(Throwable t) {
						onFailCall();
					}
	
					@Override
					public void onCancel() {
						onFailCall();
					}
				};
			} else {
				onLoadedApi("GET_STARTUP_EVENT");
			}
			break;
		default:break;

		}
	}

	/**
	 * Shared by steps 2 to 9 on failure or cancel. It shows a connection alert with an empty title
	 * through the running application listener, and does not call onLoadedApi, so the index stays
	 * on the failed step.
	 */
	private void onFailCall() {
		((Main)Gdx.app.getApplicationListener()).showAlert("", AlertDialog.MESSAGE_TYPE.CONNECTION);
	}

}
