/*
 * Builds a dialog that lists the player's own structures, showing industries when type is 1 and
 * buildings otherwise. Data comes synchronously from the structure, balance and server caches and
 * goes through StructureService into a StructureManagement. That object feeds, from top to bottom,
 * the title-bar counters, a summary header, a sortable column header and a scrolling list of
 * RowStructure rows. The dialog registers itself with the SSE and custom-state models, and each
 * upgrade message or state change rebuilds the whole content. The rebuild keeps the scroll
 * position and the sort field that was last chosen.
 */
package com.galdarix.kob.screen.dialogs.structuresManagement;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.AreeMapsManager;
import com.galdarix.kob.assetManager.GameAssets;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.interfacesScambioDati.CustomModel;
import com.galdarix.kob.interfacesScambioDati.SSE.OnUpgradeSSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.SSEMessageListenerModel;
import com.galdarix.kob.model.BalanceSheetStructure;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.internal.structure.StructureManagement;
import com.galdarix.kob.model.internal.structure.StructureManagementDetail;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.CacheStructuresBalanceService;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.ui.HeaderLine;
import com.galdarix.kob.ui.HeaderLine_ItemWithOrder;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DialogStructuresManagement extends BasicDialog
	implements OnUpgradeSSEListener, CustomModel.OnCustomStateListener {

	/**
	 * Rebuilt on every draw from fresh cache data; it supplies the title and summary totals and
	 * every sorted list shown below.
	 */
	private StructureManagement structureManager;
	/**
	 * Rows currently displayed, in display order; each reOrderBy call replaces it before the list
	 * is refilled.
	 */
	private List<StructureManagementDetail> strutures;
	private Table contentTable;
	private Table innerTable;
	private ScrollPane scrollPane;
	private HeaderLine_ItemWithOrder arrowLevel, arrowState, arrowRevenues, arrowCosts, arrowEarn;
	protected final String TAG_LOG = "DialogStructuresManagement";
	/**
	 * Sort key last clicked, kept across rebuilds so refreshAll re-applies it; the empty string
	 * selects the unsorted detail list.
	 */
	private String selectedField = "";
	/**
	 * Scroll offset from the top, saved by refreshAll just before the content is cleared and used
	 * by fillStructuresTable to scroll back near the same place.
	 */
	private float prevScrollPosY = 0f;
	private final World3dMap myWorld;
	private int type;
	private Table tablTitle;
	private final String icona;
	
	/**
	 * Listeners are registered before draw(), so an upgrade message or state change can arrive
	 * before the first build has created the scroll pane.
	 */
	public DialogStructuresManagement(World3dMap myWorld, String title, Window.WindowStyle ws, int type, Stage stage, GameAssets.DIALOG_TYPE dtype, boolean closable){
		super(title,ws, null, dtype, closable);
		((Main) Gdx.app.getApplicationListener()).sendToAnaLytics("screen_view", "SCREEN_STRUCTURE_MANAGEMENT");
		this.myWorld = myWorld;
		this.title = title;
		this.type = type;
		this.atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

		SSEMessageListenerModel.getInstance().setListener(this);
		CustomModel.getInstance().setListener(this);

		tablTitle = getTitleTable();

		addCloseButton(tablTitle);

		// icona is final and must be assigned on both branches, and the localized title chosen
		// here replaces the title argument.
		if (this.type == 1) {
			this.title = LocalizedStrings.getString("manageIndustry");
			icona = "gestione_fabbriche";
		} else {
			this.title = LocalizedStrings.getString("manageBuilding");
			icona = "gestione_edifici";
		}

		draw();

	}

	private void draw(){
		Gdx.app.log(TAG_LOG, "update draw structures--");
		onFinishLoadData(CacheStructuresService.getOnlyMyStructures(), CacheStructuresBalanceService.getStructuresBalance());
	}
	
	/**
	 * The order of the draw calls sets the vertical order of contentTable rows: summary header,
	 * then column header, then the scrolling list.
	 */
	private void onFinishLoadData(ArrayList<Structure> structures, ArrayList<BalanceSheetStructure> balance){
		Gdx.app.log(TAG_LOG, "update Change structureManager");
		this.structureManager = StructureService.getStructureManagement(CacheServerService.getDatas(), structures, balance, type);
		contentTable = getContentTable();
		contentTable.top();

		drawTitleBar(icona);

		drawHeader();
		drawTh();
		drawStructures();
	}

	/**
	 *
	 * @param iconName il nome dell'icona
	 */
	private void drawTitleBar(String iconName){

		// Clearing first lets refreshAll call this repeatedly without stacking cells; it also
		// drops the close button the constructor added, which is re-added at the end.
		tablTitle.clear();
		tablTitle.left();
		String onUpgrade = String.valueOf(structureManager.getOnUpgrade());
		String onSale = String.valueOf(structureManager.getOnSale());

		tablTitle.add((iconaDialogTitle(iconName)));
		tablTitle.add((addTitleLabel())).padLeft(45);


		tablTitle.add(drawVerticalLine()).expandY().fillY().padLeft(171).padTop(45).padBottom(45);
		tablTitle.add(new Label(LocalizedStrings.getString("onUpgrade") + ": ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(171);
		tablTitle.add(new Label(onUpgrade, LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));

		tablTitle.add(drawVerticalLine()).expandY().fillY().padLeft(171).padTop(45).padBottom(45);
		tablTitle.add(new Label(LocalizedStrings.getString("onSell") + ": ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(171);
		tablTitle.add(new Label(onSale, LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));

		// This empty actor expands to take the free space, pushing the close button to the far
		// right of the title bar.
		tablTitle.add(new Actor()).expand();

		addCloseButton(tablTitle);

	}

	/**
	 *
	 * @return creo la label per il titolo
	 */
	protected Label addTitleLabel() {
		//title header
		Label title = new Label(this.title, LabelStyles.tit_dialog_green);
		return title;
	}
	
	private void drawHeader(){
		Table headerTab = new Table();
		// The background tint tells the industry view (type 1) apart from the building view.
		Color bgColor = type == 1 ? Colors.BG_POPUP_GREY : Colors.BG_POPUP_LIGHT;
		headerTab.background(UiUtils.getBg(atlas, "bg_rounded_shadow_neutro", bgColor));
		
		Label.LabelStyle labelStyle = LabelStyles.getLabelRegular(18, Colors.BG_DARCKGREEN);
		
		Label label = new Label(LocalizedStrings.getString("owned"), labelStyle);
		headerTab.add(label).expandX().center();
		
		label = new Label(LocalizedStrings.getString("revenues"), labelStyle);
		headerTab.add(label).expandX().center();
		
		label = new Label(LocalizedStrings.getString("costs"), labelStyle);
		headerTab.add(label).expandX().center();
		
		label = new Label(LocalizedStrings.getString("earns"), labelStyle);
		headerTab.add(label).expandX().center();	
		
		headerTab.row();
		
		labelStyle = LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE);
		
		// The second row holds the values and lines up under the four captions above, with totals
		// formatted as currency.
		label = new Label(String.valueOf(structureManager.getOwned()), labelStyle);
		headerTab.add(label).expandX().center();
		
		label = new Label(Currency.getFormattedValue(structureManager.getRevenues()), labelStyle);
		headerTab.add(label).expandX().center();
		
		label = new Label(Currency.getFormattedValue(structureManager.getCosts()), labelStyle);
		headerTab.add(label).expandX().center();
		
		label = new Label(Currency.getFormattedValue(structureManager.getEarnings()), labelStyle);
		headerTab.add(label).expandX().center();
		
		contentTable.add(headerTab).expandX().fillX();
		contentTable.row();
	}
		
	
	private void drawTh(){
		//configuro la tr di table gestione strutture
		final HeaderLine headerLine = new HeaderLine(atlas);
		contentTable.add(headerLine).expandX().fillX().height(90);
		contentTable.row();
		
		headerLine.addLabel(LocalizedStrings.getString("Name"), null);
		
		// These width fractions (0.1, 0.1, 0.18, 0.18, 0.18) match the percentWidth columns in
		// RowStructure; change both together or the headers drift off their columns.
		arrowLevel = headerLine.addLabelArrow(LocalizedStrings.getString("level"), 0.1f);
		arrowState = headerLine.addLabelArrow(LocalizedStrings.getString("state"), 0.1f);
		arrowRevenues = headerLine.addLabelArrow(LocalizedStrings.getString("revenues"), 0.18f);
		arrowCosts = headerLine.addLabelArrow(LocalizedStrings.getString("costs"), 0.18f);
		arrowEarn = headerLine.addLabelArrow(LocalizedStrings.getString("earns"), 0.18f);
			
		
		// Each arrow passes a fixed key to reOrderBy; note that earnings use "earn", not the
		// "earns" caption key.
		arrowLevel.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				reOrderBy("level");
			}
		});
		
		arrowState.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				reOrderBy("state");
			}
		});
		
		arrowRevenues.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				reOrderBy("revenues");
			}
		});
		
		arrowCosts.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				reOrderBy("costs");
			}
		});
		
		arrowEarn.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				reOrderBy("earn");
			}
		});
		
	}
	
	/**
	 * Each column toggles on the arrow's rotation. At 0 it turns the arrow to 180 and sorts with
	 * false; at any other rotation it resets to 0 and sorts with true. After refreshAll the arrows
	 * are new, so the remembered field's direction follows whatever rotation the new arrow starts
	 * with.
	 */
	private void reOrderBy(String field){
		selectedField = field;
		if(field.equals("revenues")){
			if(arrowRevenues.getRotation() == 0 ){
				arrowRevenues.setRotation(180);					
				strutures = structureManager.sortedByRevenues(false);
			}else{
				arrowRevenues.setRotation(0);
				strutures = structureManager.sortedByRevenues(true);
			}
		}else if(field.equals("costs")){
			if(arrowCosts.getRotation() == 0 ){
				arrowCosts.setRotation(180);					
				strutures = structureManager.sortedByCosts(false);
			}else{
				arrowCosts.setRotation(0);
				strutures = structureManager.sortedByCosts(true);
			}	
		}else if(field.equals("earn")){
			if(arrowEarn.getRotation() == 0 ){
				arrowEarn.setRotation(180);					
				strutures = structureManager.sortedByEarns(false);
			}else{
				arrowEarn.setRotation(0);
				strutures = structureManager.sortedByEarns(true);
			}	
		}else if(field.equals("level")){
			if(arrowLevel.getRotation() == 0 ){
				arrowLevel.setRotation(180);					
				strutures = structureManager.sortedByLevel(false);
			}else{
				arrowLevel.setRotation(0);
				strutures = structureManager.sortedByLevel(true);
			}	
		}else if(field.equals("state")){
			if(arrowState.getRotation() == 0 ){
				arrowState.setRotation(180);					
				strutures = structureManager.sortedByState(false);
			}else{
				arrowState.setRotation(0);
				strutures = structureManager.sortedByState(true);
			}	
		}else{
			// Any key not matched above, including the initial empty string, shows the manager's
			// list in its own order.
			Gdx.app.log(TAG_LOG, "update getDetails structureManager");
			strutures = structureManager.getStructuresManagementDetail();
		}
		
		fillStructuresTable();
	}
	
	
	/**
	 * The list lives in innerTable inside a ScrollPane, so only the rows scroll while the two
	 * header rows stay fixed.
	 */
	private void drawStructures(){
		new Table();
		innerTable = new Table();
		scrollPane = new ScrollPane(innerTable);
		contentTable.add(scrollPane).expandX().fillX();
		// Filling goes through reOrderBy so a rebuild reapplies the sort field remembered from
		// before.
		reOrderBy(selectedField);
	}
	
	private void fillStructuresTable(){
		Gdx.app.log(TAG_LOG, "update innerTable.clear()");
		innerTable.clear();
		RowStructure rowStructure;
		
		// A single background drawable is created per fill and shared by every row.
		NinePatchDrawable ninePatchDrawable = getBgRow("bg_item_structures");
		
		// Iterating over a copy means that if strutures is replaced or changed during the loop,
		// the loop keeps its own snapshot.
		for (final StructureManagementDetail detailStructure : new CopyOnWriteArrayList<StructureManagementDetail>(strutures)) {
			rowStructure = new RowStructure(atlas, detailStructure, ninePatchDrawable);
			innerTable.add(rowStructure).expandX().fillX();
			innerTable.row();
			// Each listener is a separate instance for each row and captures that row's detail;
			// the id comes from the row actor that the listener is attached to.
			rowStructure.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					RowStructure targetRow = ((RowStructure) event.getListenerActor());
					// Special free areas open a different details action than ordinary structures;
					// both pass the structure id to the world map.
					if(StructureService.getVerboseType(detailStructure) == AreeMapsManager.TYPES_AREE.FREE_SPECIAL)
						myWorld.onClick(World3dMap.ActionType.SPECIAL_STRUCTURE_DETAILS, targetRow.getId().intValue());
					else
						myWorld.onClick(World3dMap.ActionType.STRUCTURE_DETAILS, targetRow.getId().intValue());
				}
			});
		}	
		Gdx.app.log(TAG_LOG, "update fillStructuresTable FInish------------------");
		
		innerTable.pack();
		// The table is packed first so its height and row heights are final. For example, with
		// height 1000, saved scroll 300 and row height 100, the target rectangle starts at y 600
		// and is 100 high. scene2d's y axis points up while getScrollY counts from the top, which
		// is why the saved offset is subtracted from the height. An empty list uses 0 instead of a
		// row height.
		float vDifferebce = innerTable.getRows() >  0 ? innerTable.getRowHeight(0): 0;
		scrollPane.scrollTo(0f, innerTable.getHeight() - prevScrollPosY - vDifferebce, 0f, 100f, true, true);
	}
	
	private NinePatchDrawable getBgRow(String bg){
		NinePatch ninePatch = atlas.createPatch(bg);
		NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(ninePatch);
		return ninePatchDrawable;
	}

	/**
	 * The scroll offset must be read before the content is cleared, because clearing throws away
	 * the old scroll pane.
	 */
	private void refreshAll() {
		// ricorda la posizione dello scroll
		if(scrollPane!=null) {
			prevScrollPosY = scrollPane.getScrollY();
		}
		Gdx.app.log(TAG_LOG, "update refreshAll-------------------");
		contentTable = getContentTable();
		contentTable.clear();
		this.draw();
	}

	@Override
	public void dispose() {
		// Unregistering stops later upgrade messages and state changes from rebuilding a disposed dialog.
		super.dispose();
		SSEMessageListenerModel.getInstance().removeListener(this);
		CustomModel.getInstance().setListener(null);
	}

	/**
	 * The message type is ignored; any upgrade message triggers a full rebuild from the caches.
	 */
	@Override
	public void onGetNewSSEMessageUPGRADE(int type) {
		refreshAll();
	}

	@Override
	public void stateChanged() {
		refreshAll();
	}
	
	/**
	 * Errors and generic SSE messages are deliberately left without any effect on this dialog.
	 */
	@Override
	public void  onGetErrorSSE(Throwable errorActual) {}
	@Override
	public void onGetNewGenericSSEMessage(int type, String key) {}

}
