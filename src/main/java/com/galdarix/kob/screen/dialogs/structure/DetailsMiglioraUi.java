/*
 * Shows a two-row, right-aligned summary of a structure upgrade: its cost and its duration, both
 * taken from the given StructureCfg. The cost format depends on the config type, and the time is
 * turned into text through DateTime.getSimpleTime. Padding below separates the summary from
 * whatever follows it.
 */
package com.galdarix.kob.screen.dialogs.structure;

import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.Units;

public class DetailsMiglioraUi extends Table {

    public DetailsMiglioraUi(StructureCfg structureCfg){
        Label.LabelStyle descrStyle= LabelStyles.getLabelRegular(14, Colors.BG_DARCKGREEN);
        Label.LabelStyle valStyle= LabelStyles.getLabelRegular(12, Colors.TXT_ALMOST_BLACK);

        HorizontalGroup hgCosto=new HorizontalGroup();
        hgCosto.space(15);
        String upgradeTime= DateTime.getSimpleTime(structureCfg.getUpgradeTime());

        Label labelCostoDescription=new Label(LocalizedStrings.getString("Costo")+":",descrStyle);
        hgCosto.addActor(labelCostoDescription);
        // Type 3 prices the upgrade as a whole number followed by the localized word for gold. All
        // other types use the Currency formatter on the raw cost.
        if (structureCfg.getType()==3){
            String val=Units.getFormattedValue(structureCfg.getUpgradeCost().doubleValue(),0)+" "+LocalizedStrings.getString("gold");
            Label labelCostoValue=new Label(val,valStyle);
            hgCosto.addActor(labelCostoValue);
        }else{
            Label labelCostoValue=new Label(Currency.getFormattedValue(structureCfg.getUpgradeCost()),valStyle);
            hgCosto.addActor(labelCostoValue);
        }
        add(hgCosto).right();

        row();

        HorizontalGroup hgTime=new HorizontalGroup();
        hgTime.space(15);
        Label labelTimeDescription=new Label(LocalizedStrings.getString("Tempo")+":",descrStyle);
        hgTime.addActor(labelTimeDescription);
        Label labelTimeValue=new Label(upgradeTime,valStyle);
        hgTime.addActor(labelTimeValue);
        add(hgTime).right();

        // The bottom padding leaves space between this summary and the next actor in the parent
        // layout.
        this.padBottom(30);
    }



}
