/*
 * Displays one loan as a title, a clickable summary row and a table of DebitRow items, one per
 * deferred debit. The summary shows the financed amount, residual debt, number of deferred debits
 * and time to expiry. The item starts collapsed. Clicking the summary toggles between expand,
 * which first asks DetailsRateBankTab to collapse every other loan and mark this one active, and
 * contract, which hides the debit table and unchecks all its rows. getSelectedDebits collects the
 * ids of checked rows for the repay request.
 */
package com.galdarix.kob.screen.dialogs.bank.ratesTab;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.DeferredDebits;
import com.galdarix.kob.model.Loan;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;
import java.util.List;

public class ItemLoanDetails extends Table {

	private DetailsRateBankTab detailsRateBankTab;
	private Table detailsTbl;
	private final TextureAtlas atlas;
	private Label.LabelStyle styleDebits;
	private final Loan loan;
	private String currentServerDate;
	private final int index;
	private Image arrow;
	/**
	 * Every DebitRow of this loan, kept so contract can uncheck them even while the debit table is
	 * detached.
	 */
	private ArrayList<DebitRow> items;

	public ItemLoanDetails(DetailsRateBankTab detailsRateBankTab, TextureAtlas atlas, Loan loan, int index) {

		this.detailsRateBankTab = detailsRateBankTab;
		this.atlas = atlas;
		this.loan = loan;
		this.index = index;
		items = new ArrayList<>();

		draw();
		// Starts collapsed: contract hides and detaches the debit table that draw just added.
		contract();
	}

	private void draw() {
		int fontFiletto = 14;
		styleDebits = LabelStyles.getLabelRegular(fontFiletto, Colors.TXT_DARCKBLUE);
		// Captured once, so the expiry countdown in the summary is a snapshot.
		currentServerDate = CacheServerService.getDatas().getServerCurrentDate();

		setDebug(false);

		// TITOLO LOAN

		NinePatch patch = atlas.createPatch("bg_bank_loan_tit");
		Label.LabelStyle style = LabelStyles.getLabelRegular(16, Colors.TXT_DARCKBLUE);
		style.background = new NinePatchDrawable(patch);

		Label lbl = new Label(LocalizedStrings.getString("prestitoTit") + " " + (index + 1), style);
		lbl.setAlignment(Align.left);
		this.add(lbl).expandX().fillX();

		// SOTTO TITOLO LOAN

		Table subTitle = new Table();
		patch = atlas.createPatch("bg_bank_loan_sub_tit");
		subTitle.background(new NinePatchDrawable(patch));

		style = LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE);

		HorizontalGroup value = new HorizontalGroup();
		value.space(15);
		Image ic = new Image(new TextureRegionDrawable(atlas.findRegion("icon_amount_fin")));
		lbl = new Label(LocalizedStrings.getString("amountFinanced"), style);
		value.addActor(ic);
		value.addActor(lbl);
		subTitle.add(value).expandX().center();

		HorizontalGroup remaining = new HorizontalGroup();
		remaining.space(15);
		ic = new Image(new TextureRegionDrawable(atlas.findRegion("icon_debit")));
		lbl = new Label(LocalizedStrings.getString("residualDebt"), style);
		remaining.addActor(ic);
		remaining.addActor(lbl);
		subTitle.add(remaining).expandX().center();

		HorizontalGroup residualRates = new HorizontalGroup();
		residualRates.space(15);
		ic = new Image(new TextureRegionDrawable(atlas.findRegion("icon_rate")));
		lbl = new Label(LocalizedStrings.getString("residualRates"), style);
		residualRates.addActor(ic);
		residualRates.addActor(lbl);
		subTitle.add(residualRates).expandX().center();

		HorizontalGroup expireTime = new HorizontalGroup();
		expireTime.space(15);
		ic = new Image(new TextureRegionDrawable(atlas.findRegion("icon_rate")));
		lbl = new Label(LocalizedStrings.getString("scadenza"), style);
		expireTime.addActor(ic);
		expireTime.addActor(lbl);
		subTitle.add(expireTime).expandX().center();

		subTitle.row();

		style = LabelStyles.getLabelBlack(16, Colors.TXT_DARCKBLUE);

		lbl = new Label(Currency.getFormattedValue(loan.getValue()), style);
		subTitle.add(lbl).expandX().center();

		lbl = new Label(Currency.getFormattedValue(loan.getRemaining()), style);
		subTitle.add(lbl).expandX().center();

		// The residual rates column shows the count of deferred debits in the loan.
		lbl = new Label(String.valueOf(loan.getDeferredDebits().size()), style);
		subTitle.add(lbl).expandX().center();

		int seconds = DateTime.secondsDifference(loan.getDateTimeExpire(), currentServerDate);

		String msg = DateTime.getSimpleTime(seconds);

		lbl = new Label(msg, style);
		subTitle.add(lbl).expandX().center();

		arrow = new Image(atlas.findRegion("arrow-down"));
		arrow.setOrigin(Align.center);
		// Rotation 180 marks expanded and 0 marks collapsed; contract resets it to 0 right after
		// construction.
		arrow.setRotation(180);
		subTitle.add(arrow);

		// listner
		this.row();
		this.add(subTitle).expandX().fillX();

		subTitle.setTouchable(Touchable.enabled);
		subTitle.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Toggles based on the debit table's visibility, which expand and contract keep in
				// step with whether the table is attached.
				if (detailsTbl != null)
					if (detailsTbl.isVisible())
						contract();
					else
						expand();
			}
		});

		this.row();

		// TABELLA DEBITI
		detailsTbl = new Table();

		Label.LabelStyle styleToletti = LabelStyles.getLabelRegular(12, Colors.TXT_DARCKBLUE);

		detailsTbl.add(drawTitoletti(styleToletti)).expandX().fillX();

		detailsTbl.row();

		List<DeferredDebits> deferredDebits = loan.getDeferredDebits();

		for (int i = 0; i < deferredDebits.size(); i++) {
			DeferredDebits debit = deferredDebits.get(i);
			// The tab reference is handed to each row, so checkbox changes reach
			// DetailsRateBankTab.onChangeSelection directly.
			DebitRow item = new DebitRow(atlas, detailsRateBankTab, debit, styleDebits, i);
			items.add(item);
			detailsTbl.add(item).expandX().fillX();
			detailsTbl.row();
		}

		this.row();
		this.add(detailsTbl).expandX().fillX();
		this.row();

	}

	private void expand() {
		// Collapses every other loan first, which also unchecks their rows, so the selection is
		// confined to the loan being opened.
		detailsRateBankTab.contractOthers(this);
		detailsTbl.setVisible(true);
		// Appended again as a new cell at the end, since contract removed the debit table from
		// this table.
		this.add(detailsTbl).expandX().fillX();
		arrow.setRotation(180);
		this.row();

	}

	public void contract() {
		detailsTbl.setVisible(false);
		this.removeActor(detailsTbl);

		arrow.setRotation(0);

		// Unchecking fires each checked row's change listener, which refreshes the tab's button;
		// rows that are already unchecked raise no event.
		for (DebitRow row : items)
			row.deCheck();

	}

	private Table drawTitoletti(Label.LabelStyle style) {
		Table block = new Table();
		NinePatch patch = atlas.createPatch("bg_item_score_alpha5");
		block.background(new NinePatchDrawable(patch));

		Label lbl = new Label(LocalizedStrings.getString("rate"), style);
		lbl.setAlignment(Align.center);
		// Widths are percentages of this loan item, matching the DebitRow columns beneath.
		block.add(lbl).width(Value.percentWidth(0.1f, this)).center();

		lbl = new Label(LocalizedStrings.getString("amount"), style);
		lbl.setAlignment(Align.center);
		block.add(lbl).expandX().center();

		lbl = new Label(LocalizedStrings.getString("scadenza"), style);
		lbl.setAlignment(Align.center);
		block.add(lbl).width(Value.percentWidth(0.25f, this)).center();

		// The empty image only reserves the checkbox column.
		block.add(new Image()).width(Value.percentWidth(0.2f, this)).center();

		return block;
	}

	public List<Integer> getSelectedDebits() {

		List<Integer> selectedDebits = new ArrayList<>();

		// Reads checked rows from the debit table's children; the header block is not a DebitRow
		// and is skipped. After contract the rows have all been unchecked, so the list comes back
		// empty.
		for (Actor act : detailsTbl.getChildren()) {
			if (act instanceof DebitRow) {
				DebitRow row = (DebitRow) act;
				if (row.isSelect())
					selectedDebits.add(row.getId());
			}
		}

		return selectedDebits;
	}

	public Loan getLoan() {
		return loan;
	}

}
