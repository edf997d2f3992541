/*
 * Builds a table that shows one bonus: a dark rounded frame, a yellow-tinted icon chosen by bonus
 * type, an optional amount label at the top right and the bonus description under the icon. The
 * InventoryCFG constructor unpacks type, code and amount into the main constructor. The text comes
 * from BonusService.getBonus; when that returns null the table keeps its background but gets no
 * children, not even the icon.
 */
package com.galdarix.kob.screen.dialogs.events;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.model.InventoryCFG;
import com.galdarix.kob.model.internal.bonus.Bonus;
import com.galdarix.kob.service.BonusService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class BonusItem extends Table {

    private Image img;

    public BonusItem(TextureAtlas skin, InventoryCFG inventoryCFG, int incr) {
        this(skin, inventoryCFG.getBonusType(), inventoryCFG.getBonusCode(), inventoryCFG.getAmount());
    }

    public BonusItem(TextureAtlas skin, int bonusType, int bonusCode, Integer amount) {
        String assettName = BonusService.getBonusAsset(bonusType);
        NinePatch np_ = skin.createPatch("rounded_border_neutro");
        np_.setColor(Colors.BG_BLACKGREEN);
        this.background(new NinePatchDrawable(np_));
        // The icon region is looked up by the asset name BonusService returns for the bonus type,
        // while the text depends on both type and code.
        Drawable drw = new TextureRegionDrawable(skin.findRegion(assettName));
        img = new Image(drw);
        img.setColor(Colors.TXT_YELLOW);
        Bonus bon = BonusService.getBonus(bonusType, bonusCode);

        if (bon != null) {
            String textBon = bon.getDescription();
            // A null amount drops the amount row so the icon becomes the first row; e.g. amount 5
            // puts a right-aligned "5" above the icon.
            if (amount != null) {
                this.add(new Label(String.valueOf(amount), LabelStyles.getLabelRegular(12, Colors.TXT_YELLOW))).right();
                this.row();
            }
            Label label_descr = new Label(textBon, LabelStyles.getLabelBlack(16, Colors.TXT_SUCRE_PAPER));
            label_descr.setAlignment(Align.center);
            this.add(img);
            this.row();
            // The description spans the row width and sits 15 below the icon.
            this.add(label_descr).expandX().fillX().center().padTop(15);

        }
    }
}
