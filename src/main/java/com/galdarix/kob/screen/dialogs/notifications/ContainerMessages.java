/*
 * Lists game events for one notification category inside a vertically scrolling table, or shows a
 * single empty-messages image when the list has none. Each call to show clears the content and
 * rebuilds it from scratch. Each event row gets its list position and the category. The rounded
 * background is set once, in the constructor.
 */
package com.galdarix.kob.screen.dialogs.notifications;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.galdarix.kob.model.GameEvent;
import com.galdarix.kob.ui.CustomScrollPaneStyle;
import com.galdarix.kob.utilities.Colors;

import java.util.ArrayList;

public class ContainerMessages extends Table {

    private final TextureAtlas atlas;
    private final DialogNotifiche dialogNotifiche;
    private Table messagesTable;
    private Table innerTable;
    private ScrollPane scrollPane;
    private DialogNotifiche.MENU menuType;

    public ContainerMessages(DialogNotifiche dialog, TextureAtlas atlas) {
        this.atlas = atlas;
        dialogNotifiche = dialog;
        // Aligns content to the top-left, so short lists sit at the top instead of being centred.
        top().left();

        drawBg();
    }

    private void drawBg() {
        NinePatch patch = atlas.createPatch("bg_rounded_shadow_neutro");
        patch.setColor(Colors.BG_POPUP_LIGHT);
        background(new NinePatchDrawable(patch));
    }


    /**
     * Rebuilds the layout: an outer table holding a scroll pane, which wraps innerTable, where the
     * rows go.
     */
    private void createTable() {
        clear();
        messagesTable = new Table();
        add(messagesTable).expandX().fillX().expandY().top();

        innerTable = new Table();
        scrollPane = new ScrollPane(innerTable, new CustomScrollPaneStyle(atlas));
        // Only vertical scrolling is allowed; horizontal scrolling is disabled, so rows fill the
        // width.
        scrollPane.setScrollingDisabled(true, false);
        messagesTable.add(scrollPane).expandX().fillX().top();

        innerTable.top();
    }

    private void addEmptyIcon() {
        clear();

        Image icon = new Image(atlas.createSprite("empty_messages"));
        add(icon).expand();
    }

    public void show(DialogNotifiche.MENU menu, ArrayList<GameEvent> lista) {
        menuType = menu;
        // Clears old content before choosing a branch; createTable and addEmptyIcon clear again
        // themselves.
        clear();

        // The list must not be null; an empty list shows the empty icon.
        if (lista.size() > 0) {
            drawChatRoomMessages(lista, menuType);
        } else {
            addEmptyIcon();
        }
    }

    private void drawChatRoomMessages(ArrayList<GameEvent> lista, DialogNotifiche.MENU menuType) {
        createTable();

        for (int x = 0; x < lista.size(); x++) {
            GameEvent msg = lista.get(x);

            // Each row receives its index x in the list, together with the category.
            SimpleMessageUi simpleMessage = new SimpleMessageUi(atlas, x, menuType, msg);
            innerTable.add(simpleMessage).expandX().fillX();

            innerTable.row();
        }

    }

    public void consumeMessage(int index) {
    }

}
