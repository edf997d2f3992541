/*
 * Shows a market listing of indexes as a scene2d table: a row of six area filter buttons, a fixed
 * header row, and a scrolling list below them. At construction the shared indexes list is sorted
 * in place by last variation, highest first, and is then drawn under the dashboard filter. Each
 * filter change clears and refills only the inner scroll table. Area 0 shows favourites plus the
 * best and worst movers; other areas show that area's indexes followed by a section of upcoming
 * listings. Clicking an index row hands that index to the owning market dialog to open its
 * details.
 */
package com.galdarix.kob.screen.dialogs.marketTradingPortfolio;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.Indexes;
import com.galdarix.kob.model.IndexesCfg;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.service.TradingService;
import com.galdarix.kob.ui.CustomIconButton;
import com.galdarix.kob.ui.IconButton2;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class TabTradingListini extends Table {
    private final TextureAtlas atlas;
    /**
     * Same list object the caller passed in, so the sort in the constructor reorders the caller's
     * list as well; drawList relies on this order for its best and worst sections.
     */
    private final ArrayList<Indexes> indexes;
    private final ArrayList<IndexesCfg> indexesCfg;
    private final DialogMarket dialogMarket;
    private ScrollPane scrollPane;
    private Table content;
    private Table innerTable;
    private CustomIconButton bt0, bt1, bt2, bt3, bt4, bt5;
    /**
     * Horizontal gap applied between columns in both the header and every row, so that the column
     * edges line up.
     */
    private int paddingR = 30;
    private final TextureAtlas tradingIconsAtlas;

    private Image iconNewsP;

    public TabTradingListini(World3dMap game, DialogMarket dialog, TextureAtlas atlas, ArrayList cfgOrder,
                             ArrayList<IndexesCfg> indexesCfg, ArrayList<Indexes> indexes, Stage stage,
                             Stage stage1) {
        this.atlas = atlas;
        this.indexesCfg = indexesCfg;
        this.indexes = indexes;
        this.dialogMarket = dialog;
        this.tradingIconsAtlas = UiAssetManager.getAssets().get(UiAssetManager.iconsSection);
        // The comparator orders by lastVar ascending with priceLast as tie breaker, and reversed()
        // turns that into descending order; for example variations +3, -1 and +0.5 end up as +3,
        // +0.5, -1. This must happen before draw(), because drawList takes best entries from the
        // front and worst entries from the back.
        Collections.sort(indexes, new LastVarComparator().reversed());

        this.top();
        defaults().width(getWidth());

        draw();
    }

    /**
     * Adds the three rows in order: buttons, header, scroll area. prepareList must run before
     * drawList, because drawList writes into innerTable, which prepareList creates.
     */
    private void draw() {
        Table buttons = new Table();
        bt0 = new CustomIconButton(LocalizedStrings.getString("Dashboard"), Colors.BG_TRADING_1, Colors.BG_TRADING_1_OFF, "circle_dashboard");
        bt0.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                filtra(0);
            }
        });
        buttons.add(bt0).expandX().left();

        bt1 = new CustomIconButton(LocalizedStrings.getString("nordAmerica"), Colors.BG_TRADING_2, Colors.BG_TRADING_2_OFF, "circle_nord_america");
        bt1.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                filtra(1);
            }
        });
        buttons.add(bt1).expandX().left();

        bt2 = new CustomIconButton(LocalizedStrings.getString("europa"), Colors.BG_TRADING_3, Colors.BG_TRADING_3_OFF, "circle_europe");
        bt2.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                filtra(2);
            }
        });
        buttons.add(bt2).expandX().left();

        bt3 = new CustomIconButton(LocalizedStrings.getString("asia"), Colors.BG_TRADING_4, Colors.BG_TRADING_4_OFF, "circle_asia");
        bt3.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                filtra(3);
            }
        });
        buttons.add(bt3).expandX().left();

        bt4 = new CustomIconButton(LocalizedStrings.getString("sudAmerica"), Colors.BG_TRADING_5, Colors.BG_TRADING_5_OFF, "circle_sud_america");
        bt4.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                filtra(4);
            }
        });
        buttons.add(bt4).expandX().left();

        bt5 = new CustomIconButton(LocalizedStrings.getString("africa"), Colors.BG_TRADING_6, Colors.BG_TRADING_6_OFF, "circle_africa");
        bt5.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                filtra(5);
            }
        });
        buttons.add(bt5).expandX().left();
        add(buttons).expandX().fillX();
        row();
        drawFirstRow();
        prepareList();
        drawList(indexes, 0);
        // The dashboard button starts highlighted to match the area 0 list drawn just above.
        bt0.setActive(true);
    }

    /**
     * Clears every button's highlight, then redraws for the chosen area and highlights only that
     * button. For areas other than 0, the IPO section is appended after drawList has cleared and
     * filled innerTable, so it always sits below the filtered indexes. An area outside 1 to 5
     * still filters, but leaves no button highlighted.
     */
    private void filtra(int number) {
        bt0.setActive(false);
        bt1.setActive(false);
        bt2.setActive(false);
        bt3.setActive(false);
        bt4.setActive(false);
        bt5.setActive(false);

        if (number == 0) {
            drawList(indexes, number);
            bt0.setActive(true);
        } else {
            ArrayList<Indexes> filterIndexes = TradingService.filterByArea(indexes, indexesCfg, number);
            drawList(filterIndexes, number);
            ArrayList<IndexesCfg> filterIndexesCfg = TradingService.filterByAreaAndState(indexesCfg, number);
            drawNextIpoList(filterIndexesCfg);
            switch (number) {
                case 1:
                    bt1.setActive(true);
                    break;
                case 2:
                    bt2.setActive(true);
                    break;
                case 3:
                    bt3.setActive(true);
                    break;
                case 4:
                    bt4.setActive(true);
                    break;
                case 5:
                    bt5.setActive(true);
                    break;
            }
        }

    }

    /**
     * Builds a centred header label drawn over the table header background region from the UI
     * skin.
     */
    private Label addTitle(String title) {
        Label.LabelStyle labelStyle = LabelStyles.getLabelRegular(12, Colors.TXT_DARKBLUE);
        labelStyle.background = new TextureRegionDrawable(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin).findRegion("bg_header_txt_tabella"));
        Label label = new Label(title, labelStyle);
        label.setAlignment(Align.center);
        return label;
    }

    private void drawFirstRow() {
        Table rowTable = new Table();
        // Column widths of 50%, 25% and 25% of this tab match the ones used by the data rows, so
        // headers sit above their columns.
        rowTable.add(addTitle(LocalizedStrings.getString("Titolo"))).width(Value.percentWidth(0.5f, this)).fillX().padRight(paddingR);
        rowTable.add(addTitle(LocalizedStrings.getString("Price"))).width(Value.percentWidth(0.25f, this)).fillX().padRight(paddingR);
        rowTable.add(addTitle(LocalizedStrings.getString("Variation"))).width(Value.percentWidth(0.25f, this)).fillX();
        this.add(rowTable).expandX().fillX().padTop(3f);
        this.row();
    }

    /**
     * The null check makes this run once; later filter changes reuse the same scroll pane and only
     * refill innerTable.
     */
    private void prepareList() {
        if (content == null) {
            content = new Table();
            innerTable = new Table();
            scrollPane = new ScrollPane(innerTable);
            content.add(scrollPane).fillX().expandX();
            add(content).expandX().fillX();
            pack();
        }
    }

    private void drawList(ArrayList<Indexes> indexes, int area) {
        innerTable.clear();

        if (area == 0) {
            // Favourite ids are resolved against the full sorted list, not the indexes parameter;
            // ids with no match are skipped, and the section is left out entirely when there are
            // no favourites.
            ArrayList<Integer> indexesKeys = LocalGameData.getIndexesFavourite();
            if (indexesKeys.size() > 0) {
                drawSeparatorLine(LocalizedStrings.getString("favourites"));

                Indexes indexes1;
                for (Integer key : indexesKeys) {
                    indexes1 = this.getIndexFromIdRaw(key);
                    if (indexes1 != null) {
                        drawOneIndexRaw(indexes1);
                    }
                }
            }

            //Best
            drawSeparatorLine(LocalizedStrings.getString("bests"));
            // Capped at five but never more than the list size, so with 3 indexes bests becomes 3
            // and both loops stay in range; an empty list draws only the two separator labels.
            int bests = 5;
            if (indexes.size() < bests) {
                bests = indexes.size();
            }
            for (int i = 0; i < bests; i++) {
                drawOneIndexRaw(indexes.get(i));
            }

            //worst
            drawSeparatorLine(LocalizedStrings.getString("worsts"));

            // Walks back from the last entry over bests items, most negative first. With 8 indexes
            // it draws 7, 6, 5, 4, 3, so index 3 and index 4 also appear among the bests; with 3
            // indexes the same three rows are shown in reverse.
            for (int i = indexes.size() - 1; i >= indexes.size() - bests; i--) {
                drawOneIndexRaw(indexes.get(i));
            }
        } else {
            // In area views the filtered list keeps the descending variation order from the
            // constructor sort.
            for (int i = 0; i < indexes.size(); i++) {
                drawOneIndexRaw(indexes.get(i));
            }
        }
    }

    /**
     * Adds a separator and then one green row per configuration entry returned for the area, in
     * the order given.
     */
    private void drawNextIpoList(ArrayList<IndexesCfg> indexesCfg) {
        drawSeparatorLine(LocalizedStrings.getString("nextIpo"));
        for (int i = 0; i < indexesCfg.size(); i++) {
            drawOneIndexCfgRaw(indexesCfg.get(i));
        }
    }

    /**
     * Linear search over the full list, comparing with Objects.equals so that null ids compare
     * without failing; it returns the first match, or null when nothing matches.
     */
    private Indexes getIndexFromIdRaw(Integer idRaw) {
        for (Indexes indexes : this.indexes) {
            if (Objects.equals(indexes.getIdRaw(), idRaw)) {
                return indexes;
            }
        }
        return null;
    }

    private void drawSeparatorLine(String text) {
        Label label = new Label(text, LabelStyles.getLabelRegular(11, Colors.TXT_ALMOST_BLACK));
        innerTable.add(label).fillX().center();
        innerTable.row();
    }

    /**
     * Picks the arrow icon and sign from lastVar: positive gets a green up arrow and an explicit
     * "+", negative gets a red down arrow and relies on the minus sign already present in the
     * number's text, and zero gets the equal icon with no sign.
     */
    private void drawOneIndexRaw(Indexes indexes) {
        Label.LabelStyle labelStyle = LabelStyles.getLabelRegular(14, Colors.TXT_DARKBLUE);
        String iconKey;
        String segno = "";
        if (indexes.getLastVar().compareTo(BigDecimal.ZERO) > 0) {
            iconKey = "arrow-up-circle-green";
            segno = "+";
        } else if (indexes.getLastVar().compareTo(BigDecimal.ZERO) < 0) {
            iconKey = "arrow_down_circle_red";
        } else {
            iconKey = "equal_icon";
        }

        // The configuration entry for this id supplies the geographic area and sector used to
        // choose the row's icon.
        IndexesCfg indexesCfg = TradingService.getCfgByRaw(this.indexesCfg, indexes.getIdRaw());
        IconButton2 icon = TradingService.getIconByRaw(tradingIconsAtlas, indexesCfg.getGeoArea(), indexesCfg.getSector());
        icon.setWidth(90);
        icon.setHeight(90);

        String rawName = TradingService.getRawName(indexes.getIdRaw());

        Table rowTable = new Table();
        rowTable.background(UiUtils.getBg(atlas, "bg_item_structures", null));
        rowTable.setTouchable(Touchable.enabled);

        rowTable.add(addIconPosLabel(icon, rawName, Align.left)).width(Value.percentWidth(0.5f, this)).fillX();
        rowTable.add(new Label(Currency.getFormattedValue(indexes.getPriceLast(), true), labelStyle))
                .width(Value.percentWidth(0.25f, this)).fillX().padRight(paddingR).padLeft(paddingR);
        // The text is the sign plus the percentage formatted with 2 decimals from lastVar's string
        // form; for example a lastVar of 1.5 gets "+" in front of the text formatted from "1.5".
        // The label sits to the right, before the icon.
        rowTable.add(addIconPosLabel(iconKey, segno + Units.getFormattedPercentage(String.valueOf(indexes.getLastVar()), 2), Align.right))
                .expandX().fillX().padLeft(paddingR);

        // The listener captures this row's index, so a click opens details for exactly the entry
        // the row shows.
        rowTable.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                dialogMarket.openDetails(indexes);
            }
        });
        innerTable.add(rowTable).expandX().fillX();
        innerTable.row();
    }

    /**
     * Upcoming listing row: green background, start price instead of last price, and the
     * activation phase in the last column. It adds no click listener, so these rows do not open
     * details.
     */
    private void drawOneIndexCfgRaw(IndexesCfg indexesCfg) {
        Label.LabelStyle labelStyle = LabelStyles.getLabelRegular(14, Colors.TXT_DARKBLUE);

        String rawName = TradingService.getRawName(indexesCfg.getIdRaw());

        IconButton2 icon = TradingService.getIconByRaw(tradingIconsAtlas, indexesCfg.getGeoArea(), indexesCfg.getSector());
        icon.setWidth(90);
        icon.setHeight(90);

        Table rowTable = new Table();
        rowTable.background(UiUtils.getBg(atlas, "bg_item_structures_green", null));
        rowTable.setTouchable(Touchable.enabled);


        rowTable.add(addIconPosLabel(icon, rawName, Align.left)).width(Value.percentWidth(0.5f, this)).fillX();
        rowTable.add(new Label(Currency.getFormattedValue(indexesCfg.getPriceStart(), true), labelStyle))
                .width(Value.percentWidth(0.25f, this)).fillX().padRight(paddingR).padLeft(paddingR);
        rowTable.add(new Label(LocalizedStrings.getString("Level") + " " + indexesCfg.getActivationPhase(), labelStyle))
                .expandX().fillX().padLeft(paddingR);

        innerTable.add(rowTable).expandX().fillX();
        innerTable.row();
    }

    /**
     * With Align.right the label expands and the icon is placed after it at the right edge; any
     * other alignment places the icon first on the left. The leading space keeps the text off the
     * icon.
     */
    private Table addIconPosLabel(Actor icon, String text, int align) {
        Label label = new Label(" " + text, LabelStyles.getLabelRegular(14, Colors.TXT_DARKBLUE));
        label.setAlignment(align);

        Table table = new Table();
        if (align == Align.right) {
            table.add(label).expandX().right();
            table.add(icon).right();
        } else {
            table.add(icon).left();
            table.add(label).expandX().left();
        }
        return table;
    }

    /**
     * Builds an Image from the named sprite in the tab's atlas and then lays it out like any other
     * icon actor.
     */
    private Table addIconPosLabel(String iconKey, String label, int align) {
        Sprite icon = atlas.createSprite(iconKey);
        return addIconPosLabel(new Image(icon), label, align);
    }

    /**
     * Compares by lastVar and falls back to priceLast when the variations are equal; the
     * constructor uses it reversed, so ties put the higher price first.
     */
    private static class LastVarComparator implements Comparator<Indexes> {
        public int compare(Indexes i0, Indexes i1) {
            int value = i0.getLastVar().compareTo(i1.getLastVar());
            int value2 = i0.getPriceLast().compareTo(i1.getPriceLast());
            if (value == 0) {
                return value2;
            }
            return value;
        }
    }

    /**
     * Redraws the dashboard so that favourite changes show up, and also switches the tab back to
     * the dashboard filter whichever area was selected before.
     */
    public void refreshFavourites() {
        filtra(0);
    }
}
