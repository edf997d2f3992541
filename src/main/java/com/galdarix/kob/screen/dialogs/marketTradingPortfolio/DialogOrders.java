/*
 * Shows a scrollable table of market orders for one resource and lets the player answer an order
 * from another player. The constructor reads the available transaction count, then builds the
 * title bar and column header, and fetches the orders from the server. The reply fills
 * indexesOrders, which drawContent turns into rows after filtering by the ShowOrder mode. Header
 * clicks sort that same list in place and redraw it. The action icons pass the chosen order back
 * to dialogDetailIndex, which opens the buy or sell flow.
 */
package com.galdarix.kob.screen.dialogs.marketTradingPortfolio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.Indexes;
import com.galdarix.kob.model.IndexesCfg;
import com.galdarix.kob.model.IndexesOrders;
import com.galdarix.kob.model.IndexesPortfolios;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.service.TradingService;
import com.galdarix.kob.ui.AvatarUi;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DialogOrders extends BasicDialog {

	/**
	 * Decides which order types drawContent keeps: type 1 orders are labelled as buys and type 2
	 * orders as sells.
	 */
	public enum ShowOrder{
		ALL,
		ONLY_BUY,
		ONLY_SELL
	};
	private DialogDetailIndex dialogDetailIndex;
	private Indexes myIndex;
	private Table contentTable;
	private Table innerTable;
	/**
	 * Filled by onLoadData from the server reply and kept as the list that reOrderBy sorts in
	 * place; stays null if the reply has no "indexesOrders" key.
	 */
	private ArrayList<IndexesOrders> indexesOrders;
	/**
	 * Portfolio entries passed in by the caller; ownThisRaw scans them to decide whether a buy
	 * order can be answered.
	 */
	private ArrayList<IndexesPortfolios> indexesPortfolios;

	private int paddingR = 30;
	private final IndexesCfg myIndexConfig;
	private Label.LabelStyle style;
	private Label.LabelStyle style2;

	private Image arrowTypo;
	private Image arrowPrice;
	private Image arrowQuantity;
	/**
	 * Read once in the constructor; when it is 0 or less, both the header and every row leave out
	 * the action column, so the columns stay aligned.
	 */
	private int transactionAvailable;
	private Stage stageLoading;
	private ShowOrder showOrders;
	
	public DialogOrders(World3dMap currentMap, DialogDetailIndex dialogDetailIndex, ShowOrder showOrders, String title, Window.WindowStyle style, Indexes myIndex, IndexesCfg myIndexConfig, ArrayList<IndexesPortfolios> indexesPortfolios, Stage stage, Stage stageLoading) {
		super(title, style);
		this.title = title;
		this.dialogDetailIndex = dialogDetailIndex;
		this.indexesPortfolios = indexesPortfolios;
		this.myIndex = myIndex;
		this.stage = stage;
		this.stageLoading = stageLoading;
		this.showOrders = showOrders;
		this.myIndexConfig = myIndexConfig;
		
		// Computed before init() because drawFirstRow and drawOneLine both read
		// transactionAvailable to decide whether to add the action column.
		transactionAvailable = TradingService.getAvailableTransactions(CacheServerService.getDatas(), LocalGameData.getGameData());

		init();
	}

	private void init() {
		
		top();
		
		// Replaces whatever the base dialog put in the title table with the icon, the title and
		// the transactions counter.
		drawTitleBar("trading_structure_icon", title);

		contentTable = getContentTable();
		contentTable.top();

		// The header row must exist before the orders arrive, because the rows are added below it
		// in the content table.
		drawFirstRow();
		
		if(indexesOrders == null){
			//va a scaricare gli ordini
			loadData();
		}else{
			//ha già gli ordini della risorsa selezionata
			onGettedIndexOrders();
		}

	}



	/**
	 * Clears the title table and rebuilds it from left to right: a round icon, the title, a
	 * vertical divider, the localized "transactions" label with its value from TradingService, and
	 * the close button.
	 */
	private void drawTitleBar(String iconName, String title) {
		Table title_table = getTitleTable();
		title_table.clear();
		title_table.left();

		this.title = title;
		title_table.add(iconaDialogTitle(iconName, "bg_round_bt_blue"));

		title_table.add(new Label(title, LabelStyles.getLabelBlack(14,Colors.TXT_YELLOW))).padLeft(45);
		//linea verticale a destra
		title_table.add(drawVerticalLine()).expandY().fillY().padLeft(45).padTop(45).padBottom(45);

		String transactions = TradingService.getTransactions(CacheServerService.getDatas(), LocalGameData.getGameData());
		title_table.add(new Label(LocalizedStrings.getString("transactions")+" ",LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45);

		title_table.add(new Label(transactions,LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));

		addCloseButton(title_table);
	}


	/**
	 * Asks the server for page 0 of the orders for this server, resource id and item type. The
	 * answer arrives later in onSuccess, so the content is drawn only after the reply comes back.
	 */
	private void loadData(){		
		HashMap<String, String> param = new HashMap<>();
		param.put("idServer", LocalGameData.getGameData().getIdServer().toString());
		param.put("idRaw",myIndex.getIdRaw().toString());
		param.put("itemType",myIndex.getItemType().toString());
		param.put("currentPage", 0+"");
		
		APIParameters params = new APIParameters(param);

		new DataHelperManager(17,params) {
			@Override
			public void onSuccess(JsonValue response) {
				super.onSuccess(response);
				removeLoading();

				// Loading is removed first, so the spinner is gone even if parsing or drawing the
				// reply fails.
				onLoadData(response);
			}
			@Override
			public void onFail(Throwable t) {
				super.onFail(t);
				Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL "+t.toString());
				// On failure the orders stay null, and no rows are drawn because onLoadData is
				// never reached.
				removeLoading();
			}
			@Override
			public void onCancel() {
				super.onCancel();
				removeLoading();
			}
			@Override
			public void onWait() {
				// onWait may fire more than once; the loader null check keeps a single loading
				// dialog on stageLoading.
				super.onWait();
				//mostra il loader se non e' gia' presente
				if(loader == null){
					loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA));
					loader.show(stageLoading);	
				}
			}

		};    	
	}


	private void onLoadData(JsonValue val) {

		Json jsonOld = new Json();
		// Unknown fields are ignored so extra keys in the server's order objects do not stop them
		// from mapping onto IndexesOrders.
		jsonOld.setIgnoreUnknownFields(true);

		//ORDINI INDICE
		JsonValue jsonOrdIndex = val.get("indexesOrders");
		if(jsonOrdIndex!=null){
			indexesOrders = jsonOld.readValue(ArrayList.class, IndexesOrders.class, jsonOrdIndex);
		}

		// Runs even when the key is missing; drawContent then returns early on the null list and
		// leaves the table empty.
		onGettedIndexOrders();
	}

	private void onGettedIndexOrders() {

		// Only in sell-only mode: when no other player offers this resource, a notice and a buy
		// button are shown instead of an empty list. The notice row is added before the scroll
		// pane that prepareContent creates.
		if(showOrders.equals(ShowOrder.ONLY_SELL)){
			if(!sellingOrders_availables()){
				drawEsito();
				drawBtAcquista();
			}
		}
		
		// prepareContent must run before drawContent, because it creates innerTable and the two
		// label styles that drawOneLine uses.
		prepareContent();
		//prendo solo gli ordini relativi alla risorsa su cui sono entrato
		drawContent(indexesOrders);
	}

	/**
	 * Returns true when at least one type 2 order belongs to a user other than the current one. It
	 * scans the whole list without stopping early, and returns false for a null list.
	 */
	private boolean sellingOrders_availables(){
		boolean sellingOrders = false;
		
		if(indexesOrders!= null){
			Integer idUser = LocalGameData.getUser().getIdUser();

			for (int i = 0; i < indexesOrders.size(); i++) {
				IndexesOrders ord = indexesOrders.get(i);
				//cerco un ordine di vendita non mio per la stessa risorsa
				if( ord.getIdUser()!=idUser && ord.getType()==2){
					sellingOrders = true;
				}
			}
		}
		
		return sellingOrders;
	}
	
	/**
	 * Adds a full-width wrapped notice to the content table, sized to dialog_width so long
	 * translations break into lines.
	 */
	private void drawEsito() {
		Table row = new Table();
		row.background(UiUtils.getBg(atlas,"bg_rounded_shadow_neutro",Colors.BG_POPUP_LIGHT));

		String text = LocalizedStrings.getString("noOthersOrder");
		Label title = new Label(text, LabelStyles.getLabelRegular(18,Colors.TXT_DARKGREEN));
		title.setWrap(true);
		title.setWidth(dialog_width);
		row.add(title).expandX().fillX();

		contentTable.add(row).expandX().fillX();
		contentTable.row();
		contentTable.setDebug(Configuration.DEBUG_GRAPHIC);
	}
	
	/**
	 * The buy button goes into the dialog's button table, not into the scrolling list, so it stays
	 * visible below the orders.
	 */
	private void drawBtAcquista() {
		Table buttonTable = getButtonTable();

		CustomTextButtonStyle btStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.GREEN);
		TextButton btBuy = new TextButton(LocalizedStrings.getString("acquista"), btStyle);
		btBuy.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);		
				
				dialogDetailIndex.openBuy(true);
			}
		});

		buttonTable.add(btBuy);

	}

	/**
	 * Builds the header row. The tipo, price, quantity, dividend and action cells use 10%, 10%,
	 * 20%, 20% and 10% of contentTable's width, the same fractions drawOneLine uses for its cells,
	 * so headers line up with the values. The player column takes the remaining width.
	 */
	private void drawFirstRow() {
		TextureRegionDrawable	bg_ord = new TextureRegionDrawable(atlas.findRegion("arrow_order"));


		TextureRegionDrawable	btDraw = new TextureRegionDrawable(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin).findRegion("bg_header_txt_tabella"));

		//tit
		Label current_title = new Label(LocalizedStrings.getString("orders"),LabelStyles.getLabelBlack(15, Colors.TXT_DARKGREEN));
		contentTable.add(current_title);
		contentTable.row();


		Table divideTable = new Table();
		contentTable.add(divideTable).expandX().fillX().padTop(30);
		contentTable.row();

		//PLAYER
		divideTable.add(addTitle(LocalizedStrings.getString("player"), true)).expandX().fillX();

		//TIPO
		Table tipoTable = new Table();
		tipoTable.background(btDraw);
		tipoTable.add(addTitle(LocalizedStrings.getString("tipology2"), false)).padRight(15);

		// The whole header cell is made touchable so a click anywhere on it reaches its listener,
		// not only a click on the label.
		tipoTable.setTouchable(Touchable.enabled);
		arrowTypo = new Image(bg_ord,Scaling.fit);
		// The origin is centered so that a 180 degree turn in reOrderBy flips the arrow in place
		// instead of moving it around a corner.
		arrowTypo.setOrigin(Align.center);
		tipoTable.add(arrowTypo);

		tipoTable.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {	
				reOrderBy("tipo");
			}
		});
		divideTable.add(tipoTable).width(Value.percentWidth(0.1f, contentTable)).fillX().center();


		//PREZZO
		Table buyPriceTable = new Table();
		buyPriceTable.background(btDraw);
		buyPriceTable.add(addTitle(LocalizedStrings.getString("price"), false)).padRight(15);

		buyPriceTable.setTouchable(Touchable.enabled);
		arrowPrice = new Image(bg_ord,Scaling.contain);
		arrowPrice.setOrigin(Align.center);
		buyPriceTable.add(arrowPrice);



		buyPriceTable.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {	
				reOrderBy("price");
			}
		});

		divideTable.add(buyPriceTable).width(Value.percentWidth(0.1f, contentTable)).fillX().center();

		//QNT
		Table drawBuyQnt = new Table();
		drawBuyQnt.background(btDraw);
		drawBuyQnt.add(addTitle(LocalizedStrings.getString("quantity2"), false)).padRight(15);

		drawBuyQnt.setTouchable(Touchable.enabled);
		arrowQuantity = new Image(bg_ord,Scaling.contain);
		arrowQuantity.setOrigin(Align.center);
		drawBuyQnt.add(arrowQuantity);

		drawBuyQnt.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {	
				reOrderBy("quantity");
			}
		});

		divideTable.add(drawBuyQnt).width(Value.percentWidth(0.2f, contentTable)).fillX();

		//TOTALE DIVIDENDI
		Table valueDividendiTable = new Table();
		valueDividendiTable.background(btDraw);
		valueDividendiTable.add(addTitle(LocalizedStrings.getString("totalDividendi"), false)).padRight(15);
		valueDividendiTable.setTouchable(Touchable.enabled);
		divideTable.add(valueDividendiTable).width(Value.percentWidth(0.2f, contentTable)).fillX();

		// verifica se rendere visibile opzione acquisto/vendita
		if (transactionAvailable > 0) {
			divideTable.add(addTitle(LocalizedStrings.getString("action"), true)).width(Value.percentWidth(0.1f, contentTable)).fillX();
		}
	}

	/**
	 * With bckg true the label gets the table-header background itself; with false it stays plain
	 * because its parent table already has that background.
	 */
	private Label addTitle(String title, Boolean bckg) {
		Label.LabelStyle lS = LabelStyles.getLabelRegular(12,Colors.TXT_DARKBLUE);

		if(bckg)
			lS.background = new TextureRegionDrawable(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin).findRegion("bg_header_txt_tabella"));

		Label title_label = new Label(title,lS);
		title_label.setAlignment(Align.center);

		return title_label;
	}

	/**
	 * Puts innerTable inside a ScrollPane so a long order list scrolls within the dialog. Both
	 * label styles are set here, once, for every later row.
	 */
	private void prepareContent() {
		
		Table space = new Table();
		innerTable = new Table();

		space.add(new ScrollPane(innerTable)).expandX().fillX();

		contentTable.add(space).expandX().fillX();

		contentTable.setDebug(Configuration.DEBUG_GRAPHIC);
		style = LabelStyles.getLabelBlack(16, Colors.TXT_DARKGREEN);
		style2 = LabelStyles.getLabelRegular(18 , Colors.TXT_DARKBLUE);
	}

	/**
	 * Clears and rebuilds every row, which lets reOrderBy redraw after sorting. The current user's
	 * orders, orders filtered out by the ShowOrder mode, and orders with no amount or price are
	 * skipped. For example, in ONLY_BUY mode a type 2 order from another player is hidden.
	 */
	private void drawContent(ArrayList<IndexesOrders> indexesOrders) {
		innerTable.clear();
		if(indexesOrders == null)
			return;
		

		Integer idUser = LocalGameData.getUser().getIdUser(); 
		//cerco gli ordini della risorsa in esame
		for (int i = 0; i < indexesOrders.size(); i++) {
			IndexesOrders ord = indexesOrders.get(i);

			boolean showThis = true;
			//se e' un mio ordine non deve essere mostrato
			if (ord.getIdUser() == idUser) {
				showThis = false;
			}

			if(showOrders.equals(ShowOrder.ONLY_SELL) && ord.getType()==1)
				showThis = false;
			else if(showOrders.equals(ShowOrder.ONLY_BUY) && ord.getType()==2)
				showThis = false;

			//se mancano quantita' o prezzo non la visualizzo
			if(ord.getAmount() == null || ord.getPrice() == null){
				showThis = false;
			}

			if(showThis){
				drawOneLine(ord);
			}
		}

	}

	/**
	 * disegna la riga con le caratteristiche dell'ordine
	 * @param indexesOrd
	 */
	private void drawOneLine(IndexesOrders indexesOrd) {

		// A blank Actor is the fallback for the first cell; both branches below replace it.
		Actor playerImg = new Actor();
		String name = "";

		Table line_acquistato = new Table();
		line_acquistato.setDebug(Configuration.DEBUG_GRAPHIC);

		//player
		if(indexesOrd.getIdUser() > 0){
			//annuncio di player
			name = PlayersService.getUserNameById(indexesOrd.getIdUser());

			Ranking_v7 rTmp = PlayersService.getUserById(indexesOrd.getIdUser());
			playerImg = new AvatarUi(atlas, rTmp);
		}else{
			//ha azioni di general AI
			name = LocalizedStrings.getString("publicOffers");
			TextureAtlas musicAtlas = UiAssetManager.getAssets().get(UiAssetManager.iconsSection);
			playerImg = new Image(musicAtlas.createSprite("ipo"));
		}

		line_acquistato.add(playerImg).height(150).width(150).fillX().padRight(paddingR);
		line_acquistato.add(new Label(name,style)).expandX().fillX().padRight(paddingR);

		//Tipo
		String tipoOrd = indexesOrd.getType()==1?"acquisto":"vendita";
		Label ordL_tipoOrd = new Label(LocalizedStrings.getString(tipoOrd),style2);
		ordL_tipoOrd.setAlignment(Align.center);
		line_acquistato.add(ordL_tipoOrd).width(Value.percentWidth(0.1f, contentTable)).fillX();

		//Prezzo (prezzo di ogni singolo pezzo)
		String ordP = indexesOrd.getPrice()!=null?indexesOrd.getPrice():"0";
		Label ordL_price = new Label(Currency.getFormattedValue(ordP, true),style2);
		ordL_price.setAlignment(Align.center);
		line_acquistato.add(ordL_price).width(Value.percentWidth(0.1f, contentTable)).center();


		//quantita
		int ordQ = 0;
		if(indexesOrd.getAmount()!=null)
			ordQ = indexesOrd.getAmount();
		Gdx.app.log("DialogOrders ", "indexesOrders.getAmount() "+indexesOrd.getAmount());

		Label ordL_qnt = new Label(Units.getFormattedValue(ordQ),style2);
		ordL_qnt.setAlignment(Align.center);
		line_acquistato.add(ordL_qnt).width(Value.percentWidth(0.2f, contentTable)).center();

		// The forecast scales the per-unit dividend from the config by the order quantity. For
		// example, 40 units at a forecast of 2.5 gives 100.0, which is formatted with the fixed
		// 100.0d argument.
		double dividendForecast = ordQ*myIndexConfig.getDividendForecast();
		Label ordL_dividend = new Label(Currency.getFormattedValueSized(dividendForecast,100.0d),style2);
		ordL_dividend.setAlignment(Align.center);
		line_acquistato.add(ordL_dividend).width(Value.percentWidth(0.2f, contentTable)).center();

		//ACTION
		if(transactionAvailable > 0){
			line_acquistato.add(getActionActor(indexesOrd)).width(Value.percentWidth(0.1f, contentTable)).fillX();
		}
		innerTable.add(line_acquistato).expandX().fillX().padBottom(15);
		innerTable.row();

	}

	/**
	 * Returns a clickable icon when the order can be answered, otherwise an empty Actor, so the
	 * row still keeps its action cell. A buy order needs a positive holding of its resource in the
	 * portfolio, and a sell order needs a non-zero amount.
	 */
	private Actor getActionActor(final IndexesOrders indexOrd) {
		Actor ret = new Actor();
		
		//a seconda del tipo di ordine, e se la mia quotatRaw è 0 oppure quantity array è 0 faccio vedere o meno 
		//in base a che tipo di ordine è e in base al fatto se la risorsa l'abbiamo oppure no
		boolean orderAvailable = true;
		boolean ownStructure;
		boolean availableSellingOrder;
		int ordQ = indexOrd.getAmount()!=null?indexOrd.getAmount():0;
		
		//se è di tipo a acquisto e NON ho 
		ownStructure = (indexOrd.getType()==1 && !ownThisRaw(indexOrd.getIdRaw()));
		if(ownStructure){
			//1 se acquisto e NON ho struttura
			orderAvailable = false;
		}
		
		availableSellingOrder = indexOrd.getType()==2 && ordQ==0;
		if(availableSellingOrder){
			//2 se vendita e NON ho quota rimasta in visione
			orderAvailable = false;
		}
		
			

		//stato 2: ordine chiuso
		if(indexOrd.getState()!= 2 && orderAvailable){

			Image imgAction = new Image(new TextureRegionDrawable(atlas.findRegion("transaction_action")),Scaling.contain);
			imgAction.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Answering a sell order opens the buy form, prefilled with its amount, id and
					// price; answering a buy order opens the sell form with the whole order.
					if(indexOrd.getType()==2)						
						dialogDetailIndex.openBuy(false , indexOrd.getAmount(), indexOrd.getIdOrder(),indexOrd.getPrice());
					else				
						dialogDetailIndex.openSell(indexOrd);

				}
			});

			ret = imgAction;
		}

		return ret;
	}

	/**
	 * Scans the portfolios in order and stops at the first entry for this resource whose amount is
	 * above zero. An entry with zero or less does not count, but the scan goes on to later entries
	 * for the same resource.
	 */
	private boolean ownThisRaw(int idRaw) {
		boolean found= false;

		for (int i = 0; i < indexesPortfolios.size(); i++) {
			//se ho una raw che corrisponde con quantita' positiva
			if(indexesPortfolios.get(i).getIdRaw() == idRaw){
				if(indexesPortfolios.get(i).getAmount()> 0){
					found = true;
					break;
				}
			}
		}

		return found;
	}

	/**
	 * Each header keeps its own direction in its arrow's rotation. At 0 it turns to 180 and sorts
	 * ascending (the argument false); otherwise it goes back to 0 and sorts descending. For
	 * example, two price clicks give 3, 12.5 and then 12.5, 3. The loaded list is sorted in place
	 * and then redrawn.
	 */
	private void reOrderBy(String orderBy){
		if(indexesOrders == null || innerTable == null)
			return;
		if(orderBy.equals("tipo")){

			if(arrowTypo.getRotation()==0){
				arrowTypo.setRotation(180);

				sortedByType(false);
			}else{
				arrowTypo.setRotation(0);
				sortedByType(true);
			}


		}else if(orderBy.equals("quantity")){

			if(arrowQuantity.getRotation()==0){
				arrowQuantity.setRotation(180);
				sortedByQuantity(false);
			}else{
				arrowQuantity.setRotation(0);
				sortedByQuantity(true);
			}

		}else if(orderBy.equals("price")){
			if(arrowPrice.getRotation()==0){
				arrowPrice.setRotation(180);
				sortedByPrice(false);
			}else{
				arrowPrice.setRotation(0);
				sortedByPrice(true);
			}
		}

		drawContent(indexesOrders);
	}

	/**
	 * Orders by the numeric type code, so type 1 (buy) comes before type 2 (sell) when ascending.
	 */
	static private class TypeComparator implements Comparator<IndexesOrders> {
		public int compare(IndexesOrders o1, IndexesOrders o2) {
			return o1.getType().compareTo(o2.getType());
		}
	}
	/**
	 * A missing amount counts as 0, so those orders sort first when ascending.
	 */
	static private class QuantityComparator implements Comparator<IndexesOrders> {
		public int compare(IndexesOrders o1, IndexesOrders o2) {
			Integer a1 = o1.getAmount()!=null?o1.getAmount():Integer.valueOf(0);
			Integer a2 = o2.getAmount()!=null?o2.getAmount():Integer.valueOf(0);
			return a1.compareTo(a2);
		}
	}
	/**
	 * Prices are parsed as doubles so they sort by value: "12.5" comes after "3", unlike a plain
	 * string comparison. A missing price counts as "0".
	 */
	static private class PriceComparator implements Comparator<IndexesOrders> {
		public int compare(IndexesOrders o1, IndexesOrders o2) {
			String p1 = o1.getPrice()!=null?o1.getPrice():"0";
			String p2 = o2.getPrice()!=null?o2.getPrice():"0";
			return Double.compare(Double.valueOf(p1), Double.valueOf(p2));
		}
	}
	/**
	 * With reside false the list is sorted ascending by type. With reside true it is reversed only
	 * when the native data reports an SDK of 24 or higher; below that the list keeps its current
	 * order.
	 */
	public List<IndexesOrders> sortedByType(boolean reside) {
		if(reside){
			if(((Main) Gdx.app.getApplicationListener()).dataFromNative.getSdk() >= 24)
				Collections.sort(indexesOrders, new TypeComparator().reversed());
		}else
			Collections.sort(indexesOrders, new TypeComparator());    

		return indexesOrders;
	}
	/**
	 * The argument true sorts descending through Collections.reverseOrder and false sorts
	 * ascending. The list is changed in place, and the same reference is returned.
	 */
	public List<IndexesOrders> sortedByQuantity(boolean reside) {
		if(reside)
			Collections.sort(indexesOrders, Collections.reverseOrder(new QuantityComparator()));
		else
			Collections.sort(indexesOrders, new QuantityComparator());    

		return indexesOrders;
	}
	/**
	 * Sorts in place by the parsed price, descending when reside is true and ascending otherwise.
	 * It returns the same list that drawContent then redraws.
	 */
	public List<IndexesOrders> sortedByPrice(boolean reside) {
		if(reside)
			Collections.sort(indexesOrders, Collections.reverseOrder(new PriceComparator()));
		else
			Collections.sort(indexesOrders, new PriceComparator());    

		return indexesOrders;
	}
	
}
