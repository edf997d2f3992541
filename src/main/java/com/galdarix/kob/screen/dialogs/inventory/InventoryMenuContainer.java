/*
 * Lays out one inventory tab as a row: a column of four category buttons on the left and a
 * ContainerBonus filling the rest. Clicking a category highlights its button and maps it to a
 * fixed list of charge numbers. That list filters either the user's cached inventory or the shop
 * configuration, and the result goes to the ContainerBonus. The selected index is kept, so refresh
 * can reload the same category after the cache changes.
 */
package com.galdarix.kob.screen.dialogs.inventory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.InventoryDatas;
import com.galdarix.kob.service.CacheInventoryCfgService;
import com.galdarix.kob.service.CacheInventoryUserService;

import java.util.ArrayList;

public class InventoryMenuContainer extends Table {


    private final TextureAtlas atlas;
    private final DialogInventory.BONUS_TOSHOW bonusToShow;
    private final DialogInventory dialogInventory;
    private ItemMenu itemMenu_0;
    private ItemMenu itemMenu_1;
    private ItemMenu itemMenu_2;
    private ItemMenu itemMenu_3;
    private ContainerBonus containerBonus;
    /**
     * Selected category, 0 to 3; it starts at 0, so the first button is highlighted on open.
     */
    private int activedMenu = 0;

    public InventoryMenuContainer(TextureAtlas atlas, DialogInventory.BONUS_TOSHOW bonusToShow, DialogInventory dialogInventory) {
        this.atlas = atlas;
        this.bonusToShow = bonusToShow;
        this.dialogInventory = dialogInventory;
        // drawMenu and drawContent must run before onClickMenu, which sets the four buttons and
        // loads containerBonus; both would be null otherwise.
        drawMenu();
        drawContent();
        onClickMenu(activedMenu);
    }
    /**
     * Rereads the cache for the current category; DialogInventory calls this after a purchase.
     */
    public void refresh(){
        onClickMenu(activedMenu);
    }
    private void drawMenu() {
        Table tablMenu = new Table();
        tablMenu.setDebug(Configuration.DEBUG_GRAPHIC);
        // The tab decides each ItemMenu's colour pair, so owned and shop buttons use swapped
        // active and inactive tints.
        boolean posseduti = bonusToShow == DialogInventory.BONUS_TOSHOW.POSSEDUTI;
        itemMenu_0 = new ItemMenu(atlas, "icon_menu_velocizza", LocalizedStrings.getString("velocizza"), posseduti);
        itemMenu_0.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClickMenu(0);
            }
        });
        tablMenu.add(itemMenu_0).expandX().fillX().right().padBottom(21);
        tablMenu.row();
        itemMenu_1 = new ItemMenu(atlas, "icon_menu_potenziamento", LocalizedStrings.getString("potenziamento"), posseduti);
        itemMenu_1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClickMenu(1);
            }
        });
        tablMenu.add(itemMenu_1).expandX().fillX().padBottom(21);
        tablMenu.row();
        itemMenu_2 = new ItemMenu(atlas, "icon_menu_trading", LocalizedStrings.getString("trading"), posseduti);
        itemMenu_2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClickMenu(2);
            }
        });
        tablMenu.add(itemMenu_2).fillX().padBottom(21);
        tablMenu.row();
        itemMenu_3 = new ItemMenu(atlas, "icon_menu_soldi", LocalizedStrings.getString("soldi"), posseduti);
        itemMenu_3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClickMenu(3);
            }
        });
        tablMenu.add(itemMenu_3).expandX().fillX().right().padBottom(21);
        add(tablMenu).fillX().expandY().fillY();
        // Computes the menu column's preferred size from its four rows.
        tablMenu.pack();
    }
    private void drawContent() {
        containerBonus = new ContainerBonus(atlas, bonusToShow, dialogInventory);
        add(containerBonus).expandX().expandY().fillX().fillY();
    }

    /**
     * Each index highlights one button and fixes the charge numbers to filter on; for example, idx
     * 1 gives [3, 4, 5, 10]. An index outside 0 to 3 highlights nothing and filters with an empty
     * list.
     */
    private void onClickMenu(int idx) {
        activedMenu = idx;
        ArrayList<Integer> charges = new ArrayList<>();
        Boolean active = true;
        Boolean deactive = false;
        if (idx == 0) {
            itemMenu_0.setActive(active);
            itemMenu_1.setActive(deactive);
            itemMenu_2.setActive(deactive);
            itemMenu_3.setActive(deactive);
            charges.add(1);
            charges.add(2);
        } else if (idx == 1) {
            itemMenu_0.setActive(deactive);
            itemMenu_1.setActive(active);
            itemMenu_2.setActive(deactive);
            itemMenu_3.setActive(deactive);
            charges.add(3);
            charges.add(4);
            charges.add(5);
            charges.add(10);
        } else if (idx == 2) {
            itemMenu_0.setActive(deactive);
            itemMenu_1.setActive(deactive);
            itemMenu_2.setActive(active);
            itemMenu_3.setActive(deactive);
            charges.add(7);
            charges.add(8);
        } else if (idx == 3) {
            itemMenu_0.setActive(deactive);
            itemMenu_1.setActive(deactive);
            itemMenu_2.setActive(deactive);
            itemMenu_3.setActive(active);
            charges.add(11);
            charges.add(12);
            charges.add(9);
        }
        if (bonusToShow == DialogInventory.BONUS_TOSHOW.POSSEDUTI) {
            // The owned branch passes active, which is always true here, as the filter's second
            // argument.
            ArrayList al = CacheInventoryUserService.getFiltredByType(charges, active);
            Json j = new Json();
            j.setOutputType(JsonWriter.OutputType.json);
            j.setTypeName(null);
            j.setUsePrototypes(false);
            j.setIgnoreUnknownFields(true);
            j.setOutputType(JsonWriter.OutputType.json);
            // Serializes the cached list and reads it back as ArrayList<InventoryDatas>, so the
            // container gets new objects of that type. setTypeName(null) drops class tags,
            // setUsePrototypes(false) writes fields even when they equal defaults, and ignoring
            // unknown fields lets entries carry fields InventoryDatas lacks.
            changeContent(j.readValue(ArrayList.class, InventoryDatas.class, new JsonReader().parse(j.toJson(al))));
            if (Configuration.LOG_DETAILS) {
                Gdx.app.log("Bonus Type INventary", "inventary: " + bonusToShow + " : " + al.size());
            }
        } else {
            // The shop branch filters the shop configuration by the charge numbers alone.
            ArrayList al = CacheInventoryCfgService.getFiltredShop(charges);
            Json j = new Json();
            j.setOutputType(JsonWriter.OutputType.json);
            j.setTypeName(null);
            j.setUsePrototypes(false);
            j.setIgnoreUnknownFields(true);
            j.setOutputType(JsonWriter.OutputType.json);
            changeContent(j.readValue(ArrayList.class, InventoryDatas.class, new JsonReader().parse(j.toJson(al))));
            if (Configuration.LOG_DETAILS) {
                Gdx.app.log("Bonus Type INventary", "inventary: " + bonusToShow + " : " + al.size());
            }
        }
    }

    private void changeContent(ArrayList<InventoryDatas> invd) {
        containerBonus.load(invd);
    }
}
