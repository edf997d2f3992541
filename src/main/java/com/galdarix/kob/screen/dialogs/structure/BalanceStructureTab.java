/*
 * Builds a structure's balance tab: the current and the previous fiscal period side by side with
 * the structure's bonus corrections, all inside a vertically scrolling table. The constructor
 * keeps only the sheets for idStructure whose period is the cached current period or the one
 * before it. It sums several sheets for the same period through calcFP, then calls draw once. A
 * period with no matching sheet leaves its field null and its section is skipped. drawCorrection
 * shows the percentages from StructureService only when both the structure and its config are
 * given.
 */
package com.galdarix.kob.screen.dialogs.structure;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.BalanceSheetStructure;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.internal.structure.Correction;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.Units;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BalanceStructureTab extends Table {

    private Table fiscalPeriodTable;
    private Table correctionTable;


    /**
     * Running totals for each period. They stay null until a matching sheet is found.
     */
    private BalanceSheetStructure currentFpData = null;
    private BalanceSheetStructure lastFpData = null;
    private final TextureAtlas atlas;

    private final Structure strutturaScelta;
    private final StructureCfg structureConfig;


    public BalanceStructureTab(TextureAtlas atlas, int idStructure, ArrayList<BalanceSheetStructure> balanceSheetList, Structure strutturaScelta, StructureCfg structureConfig) {
        this.atlas = atlas;
        this.strutturaScelta = strutturaScelta;
        this.structureConfig = structureConfig;
        this.top();

        int currentFp = CacheServerService.getDatas().getFiscalPeriod();
        // The previous period is taken as one less than the current period number, for example 12
        // gives 11.
        int lastFp = currentFp - 1;

        for (BalanceSheetStructure item : balanceSheetList) {
            if (item.getFiscalPeriod() == currentFp && item.getIdStructure() == idStructure) {
                this.currentFpData = calcFP(currentFpData, item);
            }

            if (item.getFiscalPeriod() == lastFp && item.getIdStructure() == idStructure) {
                this.lastFpData = calcFP(lastFpData, item);
            }
        }

        draw();
    }

    /**
     * The first sheet of a period is turned into a new object through clone. Later sheets are
     * added into that accumulator field by field. Amounts are strings parsed as BigDecimal, so
     * they must be valid decimal text. For example, costs "100.5" plus "20" are stored as "120.5".
     */
    private BalanceSheetStructure calcFP(BalanceSheetStructure itemToEdit, BalanceSheetStructure itemToAdd) {
        BalanceSheetStructure balanceSheetStructure = null;


        if (itemToEdit != null) {
            itemToEdit.setCosts(String.valueOf(new BigDecimal(itemToEdit.getCosts()).add(new BigDecimal(itemToAdd.getCosts()))));
            itemToEdit.setRevenues(String.valueOf(new BigDecimal(itemToEdit.getRevenues()).add(new BigDecimal(itemToAdd.getRevenues()))));
            itemToEdit.setInfrastructuresCosts(String.valueOf(new BigDecimal(itemToEdit.getInfrastructuresCosts()).add(new BigDecimal(itemToAdd.getInfrastructuresCosts()))));
            balanceSheetStructure = itemToEdit;
        } else {
            balanceSheetStructure = new BalanceSheetStructure().clone(itemToAdd);
        }

        return balanceSheetStructure;

    }

    private void draw() {
        Table tableScroll = new Table(); //Tabella che conterrò lo scrollPane

        Table generalContent = new Table();
        ScrollPane scrollPane = new ScrollPane(generalContent);
        scrollPane.setScrollingDisabled(true, false);

        tableScroll.add(scrollPane).fillX().expandX();
        add(tableScroll).expandX().fillX();

        // Spacing of 30 between the fiscal column, the separator and the correction column.
        generalContent.defaults().space(30f);

        fiscalPeriodTable = new Table();
        // The current period is drawn above the last one. The extra row keeps the second title
        // from landing beside the first block.
        if (currentFpData != null) {
            drawContentFiscalP(currentFpData, LocalizedStrings.getString("currentFiscal"));
            fiscalPeriodTable.row();
        }
        if (lastFpData != null) {
            drawContentFiscalP(lastFpData, LocalizedStrings.getString("lastFiscal"));
        }

        // Each side column takes 49% of the content width, leaving the rest for the separator
        // image.
        generalContent.add(fiscalPeriodTable).expandX().fillX().width(Value.percentWidth(0.49f, generalContent));


        generalContent.add(new Image(new TextureRegionDrawable(atlas.findRegion("separator_structures")))).top().expandX().center();


        correctionTable = new Table();
        correctionTable.top();
        drawCorrection();
        generalContent.add(correctionTable).expandX().fillX().width(Value.percentWidth(0.49f, generalContent)).top();

    }

    /**
     * Adds a title row and a background block with revenues, costs and earnings for one period.
     */
    private void drawContentFiscalP(BalanceSheetStructure fiscalP, String description) {

        Label.LabelStyle titleDescriptionStyle = LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE);
        Label titleDescriptionLabel = new Label(description, titleDescriptionStyle);
        fiscalPeriodTable.add(titleDescriptionLabel).expandX();
        fiscalPeriodTable.row();

        Table contentTable = new Table();
        contentTable.background(new NinePatchDrawable(atlas.createPatch("bg_details_structure")));

        contentTable.add(new ItemDetailStructura(LocalizedStrings.getString("revenues"), Currency.getFormattedValue(fiscalP.getRevenues()), "icon_revenue_small", false, false, null, null)).expandX().fillX();
        contentTable.row();
        contentTable.add(new ItemDetailStructura(LocalizedStrings.getString("costs"), Currency.getFormattedValue(fiscalP.getCosts()), "icon_cost_small", false, false, null, null)).expandX().fillX();
        contentTable.row();


        // Earnings are computed here as revenues minus costs, for example "500" minus "320" gives
        // 180.
        BigDecimal earn = new BigDecimal(fiscalP.getRevenues()).subtract(new BigDecimal(fiscalP.getCosts()));
        contentTable.add(new ItemDetailStructura(LocalizedStrings.getString("earns"), Currency.getFormattedValue(earn), "icon_earn_small", false, false, null, null)).expandX().fillX();
        contentTable.row();

        fiscalPeriodTable.add(contentTable).expandX().fillX().expandY().top();
    }

    private void drawCorrection() {
        // Without both the structure and its config the correction column stays an empty table.
        if (strutturaScelta!=null && structureConfig!=null){
            Correction correction = StructureService.getCorrection(strutturaScelta, structureConfig);

            Label.LabelStyle titleDescriptionStyle = LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE);
            Label titleDescriptionLabel = new Label(LocalizedStrings.getString("bonusUpper"), titleDescriptionStyle);
            correctionTable.add(titleDescriptionLabel).expandX();
            correctionTable.row();

            Table contentTable = new Table();
            contentTable.background(new NinePatchDrawable(atlas.createPatch("bg_details_structure")));

            // Each correction is shown as a percentage with two decimal places.
            contentTable.add(new ItemDetailStructura(LocalizedStrings.getString("revenues"), Units.getFormattedPercentage(correction.getRevenues(), 2), "icon_revenue_small", false, false, null, null)).expandX().fillX();
            contentTable.row();
            contentTable.add(new ItemDetailStructura(LocalizedStrings.getString("costs"), Units.getFormattedPercentage(correction.getCosts(), 2), "icon_cost_small", false, false, null, null)).expandX().fillX();
            contentTable.row();
            contentTable.add(new ItemDetailStructura(LocalizedStrings.getString("ProductionPerHour"), Units.getFormattedPercentage(correction.getProductionPerHour(), 2), "icon_unit_hour_small", false, false, null, null)).expandX().fillX();
            contentTable.row();

            correctionTable.add(contentTable).expandX().fillX().expandY().top();
            correctionTable.row();

            CustomTextButtonStyle buttonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.BLUE_GREY);
            TextButton storicoBt = new TextButton(LocalizedStrings.getString("storico"), buttonStyle);
            storicoBt.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onClickBtStorico();
                }
            });
        }
    }

    private void onClickBtStorico() {
    }

}
