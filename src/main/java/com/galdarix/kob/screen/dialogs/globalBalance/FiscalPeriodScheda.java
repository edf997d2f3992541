/*
 * Card for one fiscal period: a header with gross result, taxes and net result, above a two-column
 * detail area of costs on the left and revenues on the right. drawContent builds the detail rows
 * and adds up the cost and revenue totals while doing so; the header figures are computed from
 * those totals afterwards. In the historical variant the header also shows the period number and
 * an arrow, and clicking the header shows or hides the detail area, which starts hidden. A null
 * balance leaves the card empty.
 */
package com.galdarix.kob.screen.dialogs.globalBalance;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.BalanceSheetGlobal.BalanceSheetGlobal;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.ui.CustomScrollPaneStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

import java.math.BigDecimal;

public class FiscalPeriodScheda extends VerticalGroup {

	private final TextureAtlas atlas;
	/**
	 * A single balance sheet, despite the plural name; every figure on the card comes from it.
	 */
	private final BalanceSheetGlobal balanceSheetGlobals;
	private final boolean isHistoricalTab;
	private final Color tabColor;
	private Table contentTable;
	private Table leftTable;
	private Table rightTable;
	private Image arrow;
	private Label lordoLbl;
	private Label taxesLbl;
	private Label resultLbl;
	/**
	 * Starts true because the constructor always draws the details once; for historical cards,
	 * toggleDetails then flips it to false and removes them.
	 */
	private boolean detailsVisible = true;
	/**
	 * Both totals are reset to zero and refilled each time drawContent runs, so redrawing the
	 * details never counts any item twice.
	 */
	private BigDecimal revenuesTotal;
	private BigDecimal costsTotal;

	public FiscalPeriodScheda(final TextureAtlas atlas, BalanceSheetGlobal balanceSheetGlobals, Color tabColor, boolean isHistoricalTab) {
		this.atlas = atlas;
		this.balanceSheetGlobals = balanceSheetGlobals;
		this.tabColor = tabColor;
		this.isHistoricalTab = isHistoricalTab;
		expand();
		fill();
		top();
		// With no balance sheet the card stays an empty group, and toggleDetails is never reached.
		if (balanceSheetGlobals == null) {
			return;
		}
		drawHeader();
		drawContent();
		// These labels are filled only after drawContent, because getResultLordo needs the totals
		// that the detail rows add up; calling it earlier would find both totals still null.
		lordoLbl.setText(Currency.getFormattedValue(getResultLordo()));
		taxesLbl.setText(Currency.getFormattedValue(getTaxes()));
		resultLbl.setText(Currency.getFormattedValue(getResultNet()));

		// Historical cards start collapsed: the toggle removes the details that were just drawn
		// and sets the arrow to 0 degrees.
		if (isHistoricalTab) {
			toggleDetails();
		}
	}

	private void drawHeader() {
		Table root = new Table();
		Drawable bgDrawable = UiUtils.getBg(atlas, "bg_header_border_green", null);
		root.background(bgDrawable);
		final Label.LabelStyle labelRegular = LabelStyles.getLabelRegular(18, Colors.BG_DARCKGREEN);

		Table subTable = new Table();
		// Only historical headers are clickable, and only they get the period icon and period
		// column, so the header and value rows line up column for column.
		if (isHistoricalTab) {
			root.setTouchable(Touchable.enabled);
			root.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					toggleDetails();
				}
			});

			final Cell<Image> imageCell = root.add(new Image(new TextureRegionDrawable(atlas.findRegion("fp_big_icon"))));
			float padding = 30;
			imageCell.padRight(padding);
			subTable.add(new Label(LocalizedStrings.getString("period"), labelRegular)).center();
		}
		subTable.add(new Label(LocalizedStrings.getString("risultatoLordo"), labelRegular)).expandX().center();
		subTable.add(new Label(LocalizedStrings.getString("tasse"), labelRegular)).expandX().center();
		subTable.add(new Label(LocalizedStrings.getString("risultato"), labelRegular)).expandX().center();

		subTable.row();
		final Label.LabelStyle labelRegular1 = LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE);
		if (isHistoricalTab) {
			subTable.add(new Label(String.valueOf(balanceSheetGlobals.getFiscalPeriod()), labelRegular1)).center();
		}
		lordoLbl = new Label("", labelRegular1);
		subTable.add(lordoLbl).expandX().center();
		// The taxesCalculated value shown here is only the initial text; the constructor replaces
		// it with the result of getTaxes.
		taxesLbl = new Label(String.valueOf(balanceSheetGlobals.getTaxesCalculated()), labelRegular1);
		subTable.add(taxesLbl).expandX().center();
		resultLbl = new Label("", labelRegular1);
		subTable.add(resultLbl).expandX().center();
		root.add(subTable).expandX().fillX();

		if (isHistoricalTab) {
			arrow= new Image(new TextureRegionDrawable(atlas.findRegion("switch_arrow")));
			// The origin is set to the image centre so that the rotations in toggleDetails turn
			// the arrow in place.
			arrow.setOrigin(arrow.getWidth()/2, arrow.getHeight()/2);
			root.add(arrow);
		}
		addActor(root);
	}

	/**
	 * Hiding removes the current detail table from its parent; showing builds a new one with
	 * drawContent, which recomputes both totals from the same balance, so the header figures stay
	 * valid.
	 */
	private void toggleDetails() {
		detailsVisible = !detailsVisible;
		if (!detailsVisible && contentTable != null) {
			contentTable.getParent().removeActor(contentTable);
			arrow.setRotation(0f);
		} else {
			arrow.setRotation(180f);
			drawContent();
		}
	}

	private void drawContent() {
		contentTable = new Table();
		Table table = new Table();
		ScrollPane scrollPane = new ScrollPane(table, new CustomScrollPaneStyle(atlas));
		// The negative top padding pulls the detail area up by 50 so that it overlaps the bottom
		// of the header.
		contentTable.add(scrollPane).expandX().fillX().padTop(-50);
		addActor(contentTable);

		Drawable drawable = UiUtils.getBg(atlas, "bg_rounded_shadow_neutro", tabColor);
		table.background(drawable);

		leftTable = new Table();
		leftTable.defaults().expandX().fillX();
		drawLeftTable();

		final Cell<Table> leftCell = table.add(leftTable).top();
		float padding = 30;
		leftCell.padRight(padding).padLeft(padding).expandX().fillX();
		// Packing here gives the left table its real height, which sizes the separator image next
		// to it.
		leftTable.pack();

		final Cell<Image> imageCell = table.add(new Image(new TextureRegionDrawable(atlas.findRegion("separator_structures")))).top();
		imageCell.height(leftTable.getHeight());

		rightTable = new Table();
		rightTable.defaults().expandX().fillX();
		drawRightTable();
		final Cell<Table> rightCell = table.add(rightTable).top();
		rightCell.padRight(padding).padLeft(padding).expandX().fillX();
	}

	private void drawLeftTable() {
		Label.LabelStyle labelRegular = LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE);
		Label costsLabel = new Label(LocalizedStrings.getString("costs"), labelRegular);
		costsLabel.setAlignment(Align.center);
		leftTable.add(costsLabel).expandX().center();
		leftTable.row();

		// Each addTotalCosts call below adds its item to costsTotal, so the totals row must be
		// created after all six items.
		costsTotal = new BigDecimal(0);
		ActualDetailRow fabbriche = new ActualDetailRow(LocalizedStrings.getString("fabbriche"), addTotalCosts(balanceSheetGlobals.getFactoriesCosts()), "icon_industry");
		leftTable.add(fabbriche).expandX().fillX();
		leftTable.row();
		ActualDetailRow edifici = new ActualDetailRow(LocalizedStrings.getString("edifici"), addTotalCosts(balanceSheetGlobals.getBuildingsCosts()), "icon_building");
		leftTable.add(edifici);
		leftTable.row();
		ActualDetailRow infrastrutture = new ActualDetailRow(LocalizedStrings.getString("infrastrutture"), addTotalCosts(balanceSheetGlobals.getInfrastructuresCosts()), "icon_infras");
		leftTable.add(infrastrutture);
		leftTable.row();
		ActualDetailRow trading = new ActualDetailRow(LocalizedStrings.getString("trading"), addTotalCosts(balanceSheetGlobals.getTradingCosts()), "icon_trading");
		leftTable.add(trading);
		leftTable.row();
		ActualDetailRow ricerca = new ActualDetailRow(LocalizedStrings.getString("ricerca"), addTotalCosts(balanceSheetGlobals.getResearch()), "icon_research");
		leftTable.add(ricerca);
		leftTable.row();
		ActualDetailRow interessi = new ActualDetailRow(LocalizedStrings.getString("interessi"), addTotalCosts(balanceSheetGlobals.getInterests()), "icon_interessi");
		leftTable.add(interessi);
		leftTable.row();
		// A null icon name gives the totals row no icon; its value is the sum of the six cost
		// items above it.
		ActualDetailRow totalCostsRow = new ActualDetailRow(LocalizedStrings.getString("totalCosts"), Currency.getFormattedValue(costsTotal), null);
		leftTable.add(totalCostsRow);
		leftTable.row();
	}

	private void drawRightTable() {
		Label.LabelStyle labelRegular = LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE);

		Label revenuesLabel = new Label(LocalizedStrings.getString("revenues"), labelRegular);
		revenuesLabel.setAlignment(Align.center);
		rightTable.add(revenuesLabel).expandX();
		rightTable.row();

		// The five revenue items are summed in the same way, with the total row added last.
		revenuesTotal = new BigDecimal(0);
		ActualDetailRow fabbriche = new ActualDetailRow(LocalizedStrings.getString("fabbriche"), addTotalRevenues(balanceSheetGlobals.getFactoriesRevenues()), "icon_industry");
		rightTable.add(fabbriche).expandX().fillX();
		rightTable.row();
		ActualDetailRow edifici = new ActualDetailRow(LocalizedStrings.getString("edifici"), addTotalRevenues(balanceSheetGlobals.getBuildingsRevenues()), "icon_building");
		rightTable.add(edifici);
		rightTable.row();
		ActualDetailRow infrastrutture = new ActualDetailRow(LocalizedStrings.getString("infrastrutture"), addTotalRevenues(balanceSheetGlobals.getInfrastructuresRevenues()), "icon_infras");
		rightTable.add(infrastrutture);
		rightTable.row();
		ActualDetailRow trading = new ActualDetailRow(LocalizedStrings.getString("trading"), addTotalRevenues(balanceSheetGlobals.getTradingRevenues()), "icon_trading");
		rightTable.add(trading);
		rightTable.row();
		ActualDetailRow otherRevenuesRow = new ActualDetailRow(LocalizedStrings.getString("othersrevenues"), addTotalRevenues(balanceSheetGlobals.getOtherRevenues()), "icon_cost_small");
		rightTable.add(otherRevenuesRow);
		rightTable.row();
		ActualDetailRow TotalRevenuesRow = new ActualDetailRow(LocalizedStrings.getString("totalRevenues"), Currency.getFormattedValue(revenuesTotal), null);
		rightTable.add(TotalRevenuesRow);
		rightTable.row();
	}

	/**
	 * Adds the item to the running cost total and returns it formatted, so one call both fills the
	 * row and updates the sum.
	 */
	private String addTotalCosts (BigDecimal cost) {
		costsTotal = costsTotal.add(cost);
		return Currency.getFormattedValue(cost);
	}

	private String addTotalRevenues (BigDecimal cost) {
		revenuesTotal= revenuesTotal.add(cost);
		return Currency.getFormattedValue(cost);
	}

	/**
	 * Gross result is total revenues minus total costs, e.g. 1000 - 600 = 400.
	 */
	private BigDecimal getResultLordo() {
		return revenuesTotal.subtract(costsTotal);
	}

	/**
	 * Historical cards use the taxes stored on the balance sheet; the actual card multiplies the
	 * gross result by the server's tax rate string, e.g. 400 × 0.2 = 80.
	 */
	private BigDecimal getTaxes() {
		BigDecimal v;
		if (isHistoricalTab) {
			//dati composti dalla risposta
			v = balanceSheetGlobals.getTaxes();
		} else {
			//calcolo attuale
			String taxesRate = CacheServerService.getDatas().getTaxesRate();
			v = getResultLordo().multiply(new BigDecimal(taxesRate));
		}
		// Zero or negative taxes become zero, so a loss is never taxed: a gross result of -100 at
		// rate 0.2 gives -20, which is shown as 0.
		return v.compareTo(BigDecimal.ZERO) <= 0 ? BigDecimal.ZERO : v;
	}

	/**
	 * Net result is gross minus the clamped taxes, e.g. 400 - 80 = 320, while a loss of -100 stays
	 * -100.
	 */
	private BigDecimal getResultNet() {
		return getResultLordo().subtract(getTaxes());
	}
}
