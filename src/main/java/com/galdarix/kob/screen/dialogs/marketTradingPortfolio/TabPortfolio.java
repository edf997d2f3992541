/*
 * Builds a scene2d table that shows the player's index holdings: a summary box with portfolio
 * totals and an orders button, a row of column titles, and a scrolling list with one row per
 * holding. The constructor runs its steps in a fixed order: calculateHeaderValues fills the total
 * fields that drawHeader reads, drawFirstRow creates the arrow images that reOrderBy rotates, and
 * prepareContent creates innerTable and the row styles that drawContent and drawOneLine use.
 * Clicking a sortable column title sorts indexesPortfolios in place and rebuilds only the rows.
 * Clicking a row asks dialogMarket to open the details of the matching market index.
 */
package com.galdarix.kob.screen.dialogs.marketTradingPortfolio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.Indexes;
import com.galdarix.kob.model.IndexesCfg;
import com.galdarix.kob.model.IndexesOrders;
import com.galdarix.kob.model.IndexesPortfolios;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.service.TradingService;
import com.galdarix.kob.ui.IconButton2;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TabPortfolio extends Table {

	/**
	 * Totals over indexesPortfolios, reset and summed by calculateHeaderValues; drawHeader shows
	 * portfolioTotal, lossProfit, variation and dividendi.
	 */
	private int amount;
	private double portfolioTotal;
	private double dividendi;
	private double variation;
	private double lossProfit;
	private final Stage stage;
	private final Stage stageLoading;
	/**
	 * Receives one row per holding inside the scroll pane; prepareContent must create it before
	 * drawContent clears and refills it.
	 */
	private Table innerTable;
	/**
	 * Row label styles set in prepareContent; drawOneLine uses styleRed for holdings whose
	 * profit/loss is zero or negative.
	 */
	private LabelStyle style;
	private LabelStyle styleRed;
	/**
	 * Rotation of each arrow, 0 or 180, is the sort-direction state that reOrderBy reads and
	 * flips, so each column keeps its own direction.
	 */
	private Image arrowQuantity, arrowPrice, arrowControvalore, arrowGuadagno, arrowVariazione;	
	/**
	 * Padding applied on both sides of every data cell in drawOneLine.
	 */
	private float paddingR = 0f;
	private final World3dMap world3dMap;	
	private final TextureAtlas atlas;
	private final DialogMarket dialogMarket;
	private final ArrayList<Indexes> indexes;
	private ArrayList<IndexesOrders> indexesOrders;
	private final ArrayList<IndexesCfg> indexesCfg;	
	/**
	 * The sort methods reorder this list object in place and setPortfolioIndex replaces it;
	 * drawContent always renders it in its current order.
	 */
	private ArrayList<IndexesPortfolios> indexesPortfolios;
	private final TextureAtlas tradingIconsAtlas;	
	
	public TabPortfolio(World3dMap world3dMap, DialogMarket dialogMarket, TextureAtlas atlas, 
			ArrayList<IndexesOrders> indexesOrders, ArrayList<IndexesCfg> indexesCfg,
			ArrayList<Indexes> indexes, Stage stage, Stage stageLoading) {
				
		this.world3dMap = world3dMap;	
		this.atlas = atlas;		
		this.stage = stage;
		this.stageLoading = stageLoading;
		this.dialogMarket = dialogMarket;
		this.indexes = indexes;
		this.indexesOrders = indexesOrders;
		this.indexesPortfolios = dialogMarket.getPortfolios();
		this.indexesCfg = indexesCfg;
		this.tradingIconsAtlas = UiAssetManager.getAssets().get(UiAssetManager.iconsSection);
		
		// Aligns the stacked rows to the top of the tab instead of centring them vertically.
		top();
		
		// calculateHeaderValues must run before drawHeader, which only reads the fields it fills;
		// prepareContent must run before drawContent, which needs innerTable, style and styleRed.
		calculateHeaderValues();
		drawHeader();
		drawFirstRow();
		prepareContent();
		drawContent();
	}

	/**
	 * Summary box of two rows, four localized titles above four values, followed by the orders
	 * button that opens the orders dialog.
	 */
	private void drawHeader() {
		Table outerTable = new Table();
		Table header = new Table();
		header.background(UiUtils.getBg(atlas,"bg_rounded_shadow_neutro", Colors.BG_POPUP_LIGHT));

		LabelStyle style1 = LabelStyles.getLabelRegular(18, Colors.BG_DARCKGREEN);
		header.add(new Label(LocalizedStrings.getString("portfolioValue"), style1)).expandX().center();
		header.add(new Label(LocalizedStrings.getString("earn"), style1)).expandX().center();
		header.add(new Label(LocalizedStrings.getString("variation"), style1)).expandX().center();
		header.add(new Label(LocalizedStrings.getString("nextDividendi"), style1)).expandX().center();
		
		header.row();
		LabelStyle style = LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE);
		header.add(new Label(Currency.getFormattedValueSized(portfolioTotal, 100.0), style)).expandX().center();
		header.add(new Label(Currency.getFormattedValueSized(lossProfit, 100.0), style)).expandX().center();
		// Only a positive variation gets an explicit plus sign; for example 5.0 shows with "+",
		// while -5.0 keeps its own minus and 0 gets no prefix.
		String sign = variation>0?"+":"";
		header.add(new Label(sign+Units.getFormattedValue(variation, 2)+"%", style)).expandX().center();
		header.add(new Label(Currency.getFormattedValueSized(dividendi, 100.0), style)).expandX().center();
		
		/** draw orders button **/
		TextureAtlas mapActionAtlas = UiAssetManager.getAssets().get(UiAssetManager.localized_assets);
		Image orderCta = new Image(new TextureRegionDrawable(mapActionAtlas.findRegion("order_cta")), Scaling.contain);
		header.add(orderCta).padLeft(30);
		// The listener reads the indexesOrders field at click time, so a list passed later to
		// setOrdersIndex is what the dialog shows.
		orderCta.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				new SmallDIalogTotalOrders(world3dMap, indexesOrders, LocalizedStrings.getString("orders"), 
						BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.LIGHT), stage, stageLoading).show(stage);
			};
		});
		// outerTable places the summary box, stretched across the width, with the orders button
		// centred beside it.
		outerTable.add(header).expandX().fillX();
		outerTable.add(orderCta).fillX().center();
		
		add(outerTable).expandX().fillX();
		row();
	}
	
	/**
	 * For every holding adds its amount, current value, profit/loss and total purchase price, and
	 * its forecast dividend as amount times the per-unit forecast from the config with the same
	 * raw id.
	 */
	private void calculateHeaderValues () {
		amount = 0;
		portfolioTotal = 0l;
		lossProfit = 0l;
		variation = 0l;
		dividendi = 0l;
		double totalprice = 0l;
		IndexesPortfolios indxPort;
		for (int i = 0; i < indexesPortfolios.size(); i++) {
			indxPort = indexesPortfolios.get(i);
			amount += indxPort.getAmount();
			portfolioTotal += indxPort.getCurrentValue();
			lossProfit += indxPort.getProfitLoss();
			totalprice += indxPort.getTotalPrice();
			
			IndexesCfg ic = TradingService.getCfgByRaw(indexesCfg, indxPort.getIdRaw());
			dividendi += indxPort.getAmount() * ic.getDividendForecast();
		}
		
		Gdx.app.log("Portfolio", "Portfolio "+portfolioTotal+" tP "+totalprice);
		// Variation is the percentage gain over the total purchase price, for example bought for
		// 200 and now worth 250 gives (250-200)/200*100 = 25; an empty list or a zero purchase
		// total gives 0 instead of a division by zero.
		if (totalprice == 0) {
			variation = 0;
		} else {
			variation = ((portfolioTotal-totalprice)/totalprice)*100;
		}
		Gdx.app.log("Portfolio", "Portfolio variation"+variation);
	}
	
	/**
	 * Column title row. Its widths are fractions of this tab's width, while drawOneLine sizes its
	 * cells as fractions of innerTable, so column changes need edits in both places.
	 */
	private void drawFirstRow() {
		TextureRegionDrawable arrowUpRegion = new TextureRegionDrawable(atlas.findRegion("arrow_order"));
		TextureRegionDrawable headerBg = new TextureRegionDrawable(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin).findRegion("bg_header_txt_tabella"));
		Table header = new Table();
		add(header).expandX().fillX().padTop(6);
		row();
		
		/** header title **/
		header.add(addTitle(LocalizedStrings.getString("title"), true)).width(Value.percentWidth(0.22f,this)).fillX();
		
		/** header price **/
		Table title1Table = new Table();
		title1Table.background(headerBg);
		title1Table.add(addTitle(LocalizedStrings.getString("Price"), false)).padRight(15);
		// Makes the whole title cell, background included, receive clicks rather than only its
		// child label and arrow.
		title1Table.setTouchable(Touchable.enabled);
		header.add(title1Table).width(Value.percentWidth(0.1f,this)).fillX();
		
		/** header quantity **/
		Table title2Table = new Table();
		title2Table.background(headerBg);
		title2Table.add(addTitle(LocalizedStrings.getString("quantity2"), false)).padRight(15);
		title2Table.setTouchable(Touchable.enabled);
		// The arrow starts at rotation 0, so the first click sorts ascending and turns it to 180,
		// and the next click sorts descending.
		arrowQuantity = new Image(arrowUpRegion, Scaling.contain);
		arrowQuantity.setOrigin(Align.center);
		title2Table.add(arrowQuantity);
		title2Table.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				reOrderBy("quantity");
			};
		});
		header.add(title2Table).width(Value.percentWidth(0.13f,this)).fillX();
		
		/** header controvalore **/
		Table title3Table = new Table();
		title3Table.background(headerBg);
		title3Table.add(addTitle(LocalizedStrings.getString("controvalore"), false)).padRight(15);
		title3Table.setTouchable(Touchable.enabled);
		arrowControvalore = new Image(arrowUpRegion, Scaling.fit);
		arrowControvalore.setOrigin(Align.center);
		title3Table.add(arrowControvalore);
		title3Table.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				reOrderBy("controvalore");
			};
		});
		header.add(title3Table).width(Value.percentWidth(0.13f,this)).fillX().center();
		
		/** header purchase price **/
		Table title4Table = new Table();
		title4Table.background(headerBg);
		title4Table.add(addTitle(LocalizedStrings.getString("priceBuy"), false)).padRight(15);
		title4Table.setTouchable(Touchable.enabled);
		arrowPrice = new Image(arrowUpRegion, Scaling.contain);
		arrowPrice.setOrigin(Align.center);
		title4Table.add(arrowPrice);
		title4Table.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				reOrderBy("priceBuy");
			};
		});
		header.add(title4Table).width(Value.percentWidth(0.13f,this)).fillX().center();
		
		/** header guadagno **/
		Table title5Table = new Table();
		title5Table.background(headerBg);
		title5Table.add(addTitle(LocalizedStrings.getString("earnLoss"), false)).padRight(15);
		title5Table.setTouchable(Touchable.enabled);
		arrowGuadagno = new Image(arrowUpRegion, Scaling.fit);
		arrowGuadagno.setOrigin(Align.center);
		title5Table.add(arrowGuadagno);
		title5Table.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				reOrderBy("guadagno");
			};
		});
		header.add(title5Table).width(Value.percentWidth(0.14f,this)).fillX().center();
		
		/** header dividendi **/
		Table title6Table = new Table();
		title6Table.background(headerBg);
		title6Table.add(addTitle(LocalizedStrings.getString("nextDividendi"), false)).padRight(15);
		title6Table.setTouchable(Touchable.enabled);
		arrowVariazione = new Image(arrowUpRegion, Scaling.fit);
		arrowVariazione.setOrigin(Align.center);
		header.add(title6Table).width(Value.percentWidth(0.15f,this)).fillX().center();		
	}	

	/**
	 * Returns a centred label in a regular style of size 12; with bg true the header background is
	 * set on the label's own style, which the title column uses since it has no wrapping table.
	 */
	private Label addTitle(String text, Boolean bg) {
		LabelStyle labelStyleData = LabelStyles.getLabelRegular(12, Colors.TXT_DARKBLUE);
		if (bg) {
			labelStyleData.background = new TextureRegionDrawable(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin).findRegion("bg_header_txt_tabella"));
		}
		Label label = new Label(text, labelStyleData);
		label.setAlignment(Align.center);
		return label;
	}
	
	/**
	 * Wraps innerTable in a ScrollPane so a long list scrolls while the summary and title rows
	 * above it stay in place.
	 */
	private void prepareContent() {
		Table scrollTable = new Table();
		innerTable = new Table();
		
		scrollTable.add(new ScrollPane(innerTable)).expandX().fillX();
		add(scrollTable).expandX().fillX();
		
		style = LabelStyles.getLabelRegular(14, Colors.TXT_DARKBLUE);
		styleRed = LabelStyles.getLabelRegular(14, Colors.TXT_DARK_RED);
	}
	
	/**
	 * Rebuilds every row from the list's current order; clearing first keeps a redraw after
	 * sorting from appending a second copy of the rows.
	 */
	private void drawContent() {
		innerTable.clear();
		for (int i = 0; i < indexesPortfolios.size(); i++) {
			drawOneLine(indexesPortfolios.get(i));
		}
	}

	/**
	 * Appends one holding as a row: icon, name, last market price, quantity, current value,
	 * average purchase price, profit/loss and forecast dividend, each cell sized as a fraction of
	 * innerTable's width.
	 */
	private void drawOneLine(final IndexesPortfolios indexPortfolio) {
		Table outerTable = new Table();
		
		/* take the indexesCFG for the dividend and the icon */
		IndexesCfg ic = TradingService.getCfgByRaw(indexesCfg, indexPortfolio.getIdRaw());
		// The icon is picked by the config's geographic area and sector, not by the holding
		// itself.
		IconButton2 icon = TradingService.getIconByRaw(tradingIconsAtlas, ic.getGeoArea(), ic.getSector());
		outerTable.add(icon).height(90).fillX().padRight(15).left();
		icon.setWidth(90f);
		icon.setHeight(90f);
		
		/** Title **/
		Label titolo = new Label(TradingService.getRawName(indexPortfolio.getIdRaw()), style);
		titolo.setWrap(true);
		outerTable.add(titolo).width(Value.percentWidth(0.17f,innerTable)).fillX().padRight(paddingR).padLeft(paddingR);
		
		/** prezzo mercato **/
		Indexes indexMaster = TradingService.getIndexByRaw(indexes, indexPortfolio.getIdRaw());
		outerTable.add( new Label(Currency.getFormattedValue(indexMaster.getPriceLast(), true), style) )
		.width(Value.percentWidth(0.1f,innerTable)).fillX().padRight(paddingR).padLeft(paddingR);
		
		/** quantità **/
		outerTable.add(new Label(Units.getFormattedValue(indexPortfolio.getAmount()), style)).width(Value.percentWidth(0.13f,innerTable))
		.fillX().padRight(paddingR).padLeft(paddingR);
		
		/** controvalore **/
		outerTable.add(new Label(Currency.getFormattedValueSized(indexPortfolio.getCurrentValue(),100.0), style))
		.width(Value.percentWidth(0.13f,innerTable)).fillX().padRight(paddingR).padLeft(paddingR);
		
		/** prezzo di acquisto **/
		outerTable.add(new Label(Currency.getFormattedValue(indexPortfolio.getAveragePrice(), true), style))
		.width(Value.percentWidth(0.13f,innerTable)).fillX().padRight(paddingR).padLeft(paddingR);
		
		/** Profitto/perdita **/
		LabelStyle ls = indexPortfolio.getProfitLoss()>0? style : styleRed;
		outerTable.add(new Label(Currency.getFormattedValueSized(indexPortfolio.getProfitLoss(),100.0), ls))
		.width(Value.percentWidth(0.14f,innerTable)).fillX().padRight(paddingR).padLeft(paddingR);
		
		/** dividendo **/
		double dividendo = indexPortfolio.getAmount() * ic.getDividendForecast();
		Label variation = new Label(Currency.getFormattedValueSized(dividendo, 100.0), style);
		variation.setAlignment(Align.right);
		
		outerTable.add(variation).width(Value.percentWidth(0.1f,innerTable))
		.right().fillX().padRight(paddingR).padLeft(paddingR);	
		
		outerTable.setTouchable(Touchable.enabled);
		// The click handler captures this holding and opens the detail view for each market index
		// whose raw id matches it.
		outerTable.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				for (Indexes i : indexes) {
					if (i.getIdRaw()==indexPortfolio.getIdRaw()) {
						dialogMarket.openDetails(i);
					}
				}
			}
		});
		outerTable.padBottom(15);
		innerTable.add(outerTable).expandX().fillX();
		innerTable.row();
	}

	/**
	 * Percentage change of one holding's current value over its total purchase price, for example
	 * 120 against 100 gives 20.
	 */
	private double getVariation(IndexesPortfolios indexPortfolio) {
		double totalPrice = indexPortfolio.getTotalPrice();
		return ((indexPortfolio.getCurrentValue()-totalPrice)/totalPrice)*100;
	}

	/**
	 * At rotation 0 the matching column is sorted ascending and its arrow turned to 180; otherwise
	 * it is sorted descending and the arrow reset to 0. Rows are then rebuilt; header totals stay
	 * the same because order does not change the sums.
	 */
	private void reOrderBy(String param) {
		if (param.equals("quantity")) {
			if (arrowQuantity.getRotation()==0) {
				arrowQuantity.setRotation(180);
				sortedByQuantity(false);
			} else {
				arrowQuantity.setRotation(0);
				sortedByQuantity(true);
			}	
		
		} else if (param.equals("priceBuy")) {
			if (arrowPrice.getRotation()==0) {
				arrowPrice.setRotation(180);
				sortedByPrice(false);
			} else {
				arrowPrice.setRotation(0);
				sortedByPrice(true);
			}
		} else if (param.equals("controvalore")) {
			if (arrowControvalore.getRotation()==0) {
				arrowControvalore.setRotation(180);
				sortedByControvalore(false);
			} else {
				arrowControvalore.setRotation(0);
				sortedByControvalore(true);
			}
		} else if (param.equals("guadagno")) {
			if (arrowGuadagno.getRotation()==0) {
				arrowGuadagno.setRotation(180);
				sortedByEarn(false);
			} else {
				arrowGuadagno.setRotation(0);
				sortedByEarn(true);
			}
		} else if (param.equals("variazione")) {
			if (arrowVariazione.getRotation()==0) {
				arrowVariazione.setRotation(180);
				sortedByVariazione(false);
			} else {
				arrowVariazione.setRotation(0);
				sortedByVariazione(true);
			}
		}
		drawContent();
	}
	
	/**
	 * Orders holdings by amount, smallest first; reversed() gives largest first.
	 */
	private static class QuantityComparator implements Comparator<IndexesPortfolios> {
		public int compare(final IndexesPortfolios i1, final IndexesPortfolios i2) {
			return Double.compare( i1.getAmount(), i2.getAmount());
	    }
	}
	
	/**
	 * Sorts the list in place and returns that same list object; Collections.sort is stable, so
	 * equal amounts keep their previous relative order.
	 */
	public List<IndexesPortfolios> sortedByQuantity(boolean desc) {
		if (desc) {
			Collections.sort(indexesPortfolios, new QuantityComparator().reversed());
		} else {
			Collections.sort(indexesPortfolios, new QuantityComparator());
		}
		return indexesPortfolios;
	}
	
	/**
	 * Orders holdings by average purchase price, lowest first.
	 */
	private static class PriceComparator implements Comparator<IndexesPortfolios> {
		public int compare(final IndexesPortfolios i1, final IndexesPortfolios i2) {
			return Double.compare( i1.getAveragePrice(), i2.getAveragePrice());
	    }
	}
	
	public List<IndexesPortfolios> sortedByPrice(boolean desc) {
		if (desc) {
			Collections.sort(indexesPortfolios, new PriceComparator().reversed());
		} else {
			Collections.sort(indexesPortfolios, new PriceComparator());
		}
		return indexesPortfolios;
	}
	
	/**
	 * Orders holdings by current value, lowest first.
	 */
	private static class ControvaloreComparator implements Comparator<IndexesPortfolios> {
		public int compare(final IndexesPortfolios i1, final IndexesPortfolios i2) {
			return Double.compare( i1.getCurrentValue(), i2.getCurrentValue());
	    }
	}
	
	public List<IndexesPortfolios> sortedByControvalore(boolean desc) {
		if (desc) {
			Collections.sort(indexesPortfolios, new ControvaloreComparator().reversed());
		} else {
			Collections.sort(indexesPortfolios, new ControvaloreComparator());
		}
		return indexesPortfolios;
	}
	
	/**
	 * Orders holdings by profit/loss, biggest loss first.
	 */
	private static class EarnComparator implements Comparator<IndexesPortfolios> {
		public int compare(final IndexesPortfolios i1, final IndexesPortfolios i2) {
			return Double.compare( i1.getProfitLoss(), i2.getProfitLoss());
	    }
	}
	
	public List<IndexesPortfolios> sortedByEarn(boolean desc) {
		if (desc) {
			Collections.sort(indexesPortfolios, new EarnComparator().reversed());
		} else {
			Collections.sort(indexesPortfolios, new EarnComparator());
		}
		return indexesPortfolios;
	}
	
	/**
	 * Returns the list in its current order; desc is not read.
	 */
	public List<IndexesPortfolios> sortedByVariazione(boolean desc) {
		return indexesPortfolios;
	}	
	
	/**
	 * Replaces the displayed list and rebuilds the rows; the summary totals keep the values
	 * computed in the constructor, and the arrows keep their rotation.
	 */
	public void setPortfolioIndex(ArrayList<IndexesPortfolios> indexes) {
		this.indexesPortfolios = indexes;
		drawContent();
	}

	/**
	 * Only swaps the orders list without redrawing; the orders button reads this field on its next
	 * click.
	 */
	public void setOrdersIndex(ArrayList<IndexesOrders> indexes) {
		this.indexesOrders = indexes;
	}
}
