/*
 * Draws one row of structure details: an icon, a label, a value and, when hasMore is set, a plus
 * button that forwards the row's ITEM_CLICKED value to DialogMiniera.onClick. Rows without the
 * button get an empty cell of the same 120 by 120 size, so the columns of stacked rows line up.
 */
package com.galdarix.kob.screen.dialogs.mines;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

@Deprecated
public class ItemDetailMine extends Table {
    private final DialogMiniera.ITEM_CLICKED type;
    private final DialogMiniera dialogMiniera;
    private final TextureAtlas atlas;

    public ItemDetailMine(String typeItem, String value, String icon, Boolean hasMore, DialogMiniera dialogMiniera, DialogMiniera.ITEM_CLICKED type) {
        this.type = type;
        this.dialogMiniera = dialogMiniera;
        // Each cell gets 30 units of space on its left and right and none above or below.
        defaults().space(0, 30, 0, 30);
        atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
        drawBg();
        draw(typeItem, value, icon, hasMore);
    }

    private void draw(String typeItem, String value, String icon, Boolean hasMore) {
        add(addIcon(icon));
        Label.LabelStyle labelStyle = LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE);
        add(new Label(typeItem, labelStyle)).left().expandX();
        // The 120 by 120 size is kept in both branches, so rows with and without the button have
        // equal width.
        add(new Label(value.toString(), labelStyle)).right();
        if (hasMore) {
            add(addPlus()).right().width(120).height(120);
        } else {
            add(new Container()).right().width(120).height(120);
        }
    }

    private void drawBg() {
        NinePatch np = atlas.createPatch("bg_item_structures");
        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(np);
        // Zeroing all four paddings lets the nine-patch still stretch behind the row without
        // insetting the cells.
        ninePatchDrawable.setTopHeight(0);
        ninePatchDrawable.setRightWidth(0);
        ninePatchDrawable.setBottomHeight(0);
        ninePatchDrawable.setLeftWidth(0);
        setBackground(ninePatchDrawable);
    }

    private Button addPlus() {
        Button bt = new Button(new TextureRegionDrawable(atlas.findRegion("plus_icon_botton")));
        bt.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // onClick reacts only to CLOSE and MIGLIORA, so a plus button with any other type
                // does nothing.
                dialogMiniera.onClick(type);
            }
        });
        return bt;
    }

    private Image addIcon(String icon) {
        // An icon name missing from the atlas gives a null region from findRegion.
        return new Image(new TextureRegionDrawable(atlas.findRegion(icon)));
    }

}
