/*
 * Renders one expedition target level as a row: level number, icon with localized target name,
 * required power, score and an action cell. A start button appears only when the target's level is
 * at or below the donation level reached. Clicking it reports the level through the InterfaceClick
 * callback supplied by the caller, which decides what starting means. Locked levels get an empty
 * placeholder actor in the action column instead.
 */
package com.galdarix.kob.screen.dialogs.spedizioniAssociations.diplomazia;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.interfacesScambioDati.InterfaceClick;
import com.galdarix.kob.model.AwardAssociationCfgs;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.associations.RowBase;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Units;

public class RowTargets extends RowBase {


    private final InterfaceClick interfaceToCaller;
    private final AwardAssociationCfgs item;
    /**
     * Highest level unlocked by donations. With 3 reached, levels 1 to 3 show the start button and
     * level 4 shows an empty cell.
     */
    private final int levelReachedDonation;


    public RowTargets(World3dMap world3dMap, TextureAtlas atlas, InterfaceClick interfaceToCaller, int rowIndex, AwardAssociationCfgs item, int levelReachedDonation,
                      Label.LabelStyle style, Label.LabelStyle styleBlack, NinePatch bg1, NinePatch bg2) {
        super(atlas, world3dMap, rowIndex, style, styleBlack, bg1, bg2);

        this.item = item;
        this.levelReachedDonation = levelReachedDonation;
        this.interfaceToCaller = interfaceToCaller;

        drawRowPlayer();
    }

    private void drawRowPlayer() {
        Label lblLevelRequired = new Label(String.valueOf(item.getLevel()), style);
        lblLevelRequired.setAlignment(Align.center);
        // Column widths of 10%, expanding, 25%, 10% and 15% mirror the header from
        // TabTargets.getFirstRow, keeping each cell under its title.
        add(lblLevelRequired).width(Value.percentWidth(.10f, this)).center();

        HorizontalGroup hgTarget = new HorizontalGroup();
        hgTarget.space(30f);

        // The key is built from the level, so level 2 looks up associationExpeditionTarget_2;
        // SchedaExpedition's title uses the same scheme.
        String nameTarget = LocalizedStrings.getString("associationExpeditionTarget_" + item.getLevel());

        hgTarget.addActor(new Image(atlas.createSprite("target_small_brown")));
        hgTarget.addActor(new Label(nameTarget, style));
        add(hgTarget).center().expandX().fillX();

        Label powerLabel = new Label(
                LocalizedStrings.getString("powerX", Units.getFormattedValue(Integer.valueOf(item.getPowerRequired()))), style);
        powerLabel.setAlignment(Align.center);
        add(powerLabel).width(Value.percentWidth(.25f, this)).center();

        Label lblScore = new Label(Units.getFormattedValue(Integer.valueOf(item.getScore())), style);
        lblScore.setAlignment(Align.center);
        add(lblScore).width(Value.percentWidth(.10f, this)).center();

        CustomTextButtonStyle btStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.GREEN);
        // The button is always created but is added to the row only when the level is unlocked.
        TextButton btn = new TextButton(LocalizedStrings.getString("avvia"), btStyle);

        if (item.getLevel() <= levelReachedDonation) {
            add(btn).width(Value.percentWidth(.15f, this)).center();
            btn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The level is the single int payload; TabTargets.onClicked reads data[0] as
                    // the level to start.
                    interfaceToCaller.onClicked(item.getLevel());
                }
            });
        } else {
            // A bare Actor keeps the fifth column present, so locked rows stay aligned with
            // unlocked ones.
            Actor a = new Actor();
            add(a).width(Value.percentWidth(.15f, this)).center();
        }

    }
}
