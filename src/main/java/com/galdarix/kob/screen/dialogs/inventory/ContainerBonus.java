package com.galdarix.kob.screen.dialogs.inventory;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.model.InventoryDatas;
import com.galdarix.kob.screen.dialogs.events.BonusItem;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

import java.util.ArrayList;

/**
 * Vertically scrolling grid of bonus tiles beside the category menu of InventoryMenuContainer.
 * On the owned tab a tile shows the owned count; on the shop tab it shows the gold cost and a tap
 * opens the buy dialog through DialogInventory.onClickOpenBuy.
 */
public class ContainerBonus extends Table {

    private static final int ITEMS_PER_ROW = 6;

    private final TextureAtlas atlas;
    private final DialogInventory.BONUS_TOSHOW bonusToShow;
    private final DialogInventory dialogInventory;
    private ScrollPane scrollPane;
    private Table details;

    public ContainerBonus(TextureAtlas atlas, DialogInventory.BONUS_TOSHOW bonusToShow, DialogInventory dialogInventory) {
        this.atlas = atlas;
        this.bonusToShow = bonusToShow;
        this.dialogInventory = dialogInventory;
        this.top().left();
        // Same tint as the highlighted menu button of this tab (see ItemMenu), so the two join.
        if (bonusToShow == DialogInventory.BONUS_TOSHOW.POSSEDUTI) {
            background(UiUtils.getBg(atlas, "bg_rounded_shadow_neutro", Colors.BG_POPUP_GREY));
        } else {
            background(UiUtils.getBg(atlas, "bg_rounded_shadow_neutro", Colors.BG_POPUP_LIGHT));
        }
    }

    /**
     * Replaces the grid with the given list; an empty list leaves an empty scroll pane.
     */
    public void load(ArrayList<InventoryDatas> list) {
        if (details != null)
            details.clear();
        details = new Table();
        details.top().left();
        details.setDebug(Configuration.DEBUG_GRAPHIC);
        Cell cell = null;
        // The existing cell is reused, so the new scroll pane takes the old one's place.
        if (scrollPane != null) {
            cell = getCell(scrollPane);
            cell.clearActor();
            scrollPane.remove();
            removeActor(scrollPane);
        }

        scrollPane = new ScrollPane(details);
        scrollPane.setScrollingDisabled(true, false);
        if (cell != null) {
            cell.setActor(scrollPane);
        } else {
            add(scrollPane).expand().fill().pad(30);
        }

        for (int n = 1; n < list.size() + 1; n++) {
            details.add(drawItem(list.get(n - 1))).top().padRight(15).padBottom(15);
            if (n % ITEMS_PER_ROW == 0)
                details.row();
        }
    }

    private Table drawItem(final InventoryDatas item) {
        Table tile = new Table();
        if (bonusToShow == DialogInventory.BONUS_TOSHOW.POSSEDUTI) {
            tile.add(new BonusItem(atlas, item.getBonusType(), item.getBonusCode(), item.getOwned())).size(270, 270);
        } else {
            tile.add(new BonusItem(atlas, item.getBonusType(), item.getBonusCode(), null)).size(270, 270);
            tile.row();
            Table cost = new Table();
            cost.add(new Image(new TextureRegionDrawable(atlas.findRegion("gold_icon")))).padRight(9);
            cost.add(new Label(String.valueOf(item.getCost()), LabelStyles.getLabelBlack(16, Colors.TXT_DARCKBLUE)));
            tile.add(cost).center().padTop(9);

            // Only shop tiles react to a tap; owned bonuses are spent from the dialogs that use
            // them.
            tile.setTouchable(Touchable.enabled);
            tile.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    dialogInventory.onClickOpenBuy(item);
                }
            });
        }
        return tile;
    }
}
